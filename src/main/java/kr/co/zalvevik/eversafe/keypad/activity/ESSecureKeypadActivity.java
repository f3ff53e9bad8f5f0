/*
 * Runs a full-screen secure keypad screen and passes its settings and results between the caller
 * and the screen through process-wide tables keyed by long handles, not through Intent extras.
 * makeIntent stores the params in ParamsHandler and puts only the handle in the Intent. onCreate
 * takes the params out of the table, builds the views and starts ESEditText with settings that
 * point at this activity's keypad layout and listener. On Done, the result goes into
 * ResultHandler, and the caller passes the returned Intent to getResult to take it out.
 * onSaveInstanceState puts the params back into the table, because reading a handle removes its
 * entry.
 */
package kr.co.zalvevik.eversafe.keypad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import kr.co.zalvevik.eversafe.keypad.params.ESDefaultParams;
import kr.co.zalvevik.eversafe.keypad.params.ESEditTextParams;
import kr.co.zalvevik.eversafe.keypad.widget.ESEditText;
import kr.co.zalvevik.eversafe.keypad.widget.ESKeypadException;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESSecureKeypadResult;

/**
 *
 * ESSecureKeypadActivity is the external Activity embedding the secure keypad.
 *
 */
public class ESSecureKeypadActivity extends Activity implements
		ESDefaultParams {

	private FrameLayout layout = null;
	/**
	 * Overlay stacked above viewLayout inside layout. It is handed to ESEditText only when the key
	 * magnifier is enabled.
	 */
	private FrameLayout magLayout = null;
	private LinearLayout viewLayout = null;
	private TextView title = null;
	private LinearLayout etLayout = null;
	private TextView label = null;
	private ESEditText editText = null;
	private LinearLayout keypad = null;
	private ESEditTextParams etParams = null;
	/**
	 * Keypad height as a percent of screen height. These defaults are replaced from the params in
	 * onCreate; for example, a 1920 px portrait screen at rate 50 gives a 960 px keypad.
	 */
	private int keypadLayoutLandHeightRate = 50;
	private int keypadLayoutPortHeightRate = 50;
	/**
	 * Result code sent with the Done result, taken from the params in onCreate. The cancel paths
	 * ignore it and send RESULT_CANCELED.
	 */
	private int result = Activity.RESULT_CANCELED;

	private static final String encryptedStringForThirdPartyTag = "encryptedStringForThirdParty";
	private static final String encryptedStringTag = "encryptedString";
	private static final String plainTextTag = "plainText";
	private static final String enctyptedDataTag = "enctyptedData";
	private static final String enteredCharactersTag = "enteredCharacters";

	/**
	 * Optional host callback taken from the params; may be null.
	 */
	private ESSecureKeypadActivityBtnClickListener activityKeypadListener = null;

	//키패드 리스너
	private ESEditText.OnKeypadListener keypadListener = new ESEditText.OnKeypadListener() {
		@Override
		public void secureKeypadDone(ESEditText view) {
			ESSecureKeypadResult keypadResult = view.getSecureKeypadResult();
			// With no host listener the result is always returned. When the listener returns
			// false, the activity stays open with no result set.
			boolean isReturn = true;
			if(activityKeypadListener != null){
				isReturn = activityKeypadListener.onDoneBtnClick(keypadResult);
			}

			if(isReturn){
				// The result object is placed in a static table, and only its long handle travels
				// in the Intent; getResult removes it again.
				long handle = ResultHandler.addESSecureKeypadParams(keypadResult);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("kr.co.zalvevik.eversafe.keypad.result_es",
						handle);

				setResult(result, resultIntent);
				// Goes through the override below, which finishes the activity, drops the exit
				// animation and releases the edit text's sound pool.
				onBackPressed();
			}
		}

		@Override
		public void secureKeypadCancel() {
			if(activityKeypadListener != null){
				activityKeypadListener.onCancelBtnClick();
			}
			setResult(Activity.RESULT_CANCELED);
			onBackPressed();
		}

		@Override
		public void secureKeypadTextLengthChanged(ESEditText view) {}
	};

	/**
	 * Attached only in transparent mode, to etLayout; tapping the empty area above the keypad
	 * cancels like the Cancel key.
	 */
	private View.OnClickListener inVisibleLayoutClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			setResult(RESULT_CANCELED);
			onBackPressed();
		}
	};
	/**
	 * Create an intent to invoke Activity.
	 * 
	 * @param context
	 *            - The context of the caller Activity
	 * @return The Intent object to invoke Activity.
	 * */
	public static Intent makeIntent(Context context) {
		return makeIntent(context, new ESEditTextParams.Builder().build());
	}

	public static Intent makeIntent(Context context, ESEditTextParams params) {
		// Registers a new entry on every call. onCreate removes it, so a second launch with the
		// same Intent finds no params and finishes.
		long handle = ParamsHandler.addESSecureKeypadParams(params);
		Intent i = new Intent(context, ESSecureKeypadActivity.class);
		i.putExtra("kr.co.zalvevik.eversafe.keypad.handle_es", handle);
		
		return i;
	}

	/**
	 * Returns null for a null intent. A missing extra yields Long.MIN_VALUE, which getHandle never
	 * issues, so the lookup also returns null. Each result can be read only once.
	 */
	public static ESSecureKeypadResult getResult(Intent intent) {
		if(intent != null){
			long handle = intent.getLongExtra(
					"kr.co.zalvevik.eversafe.keypad.result_es",
					Long.MIN_VALUE);

			return ResultHandler.getESSecureKeypadParams(handle);
		}else{
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
		
		editText.releaseSoundPool();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The keypad is the last child, so removing it and adding it back with a new height keeps
		// it at the bottom. Magnifier views made for the old size are dropped first.
		viewLayout.removeView(keypad);
		if (magLayout != null) {
			if (etParams != null && etParams.isKeyMagnifier()) {
				magLayout.removeAllViews();
			}
		}

		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int calKeyboardViewHeight;
		// Landscape rate unless portrait; undefined orientation falls back to the screen ratio.
		if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
				&& (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || screenWidth > screenHeight)) {
			// For example, a 1080 px tall landscape screen with rate 40 gives 1080 * 40 / 100 =
			// 432 px.
			calKeyboardViewHeight = screenHeight
					* keypadLayoutLandHeightRate / 100;
		} else {
			calKeyboardViewHeight = screenHeight
					* keypadLayoutPortHeightRate / 100;
		}
		LinearLayout.LayoutParams keypadLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, calKeyboardViewHeight);
		viewLayout.addView(keypad, keypadLayoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and screen recordings.
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(LayoutParams.FLAG_SECURE,
					LayoutParams.FLAG_SECURE);
		}

		long handle;

		// After recreation, the handle comes from onSaveInstanceState, because the Intent's entry
		// was already removed by the first onCreate.
		if (null == savedInstanceState) {
			handle = getIntent().getLongExtra(
					"kr.co.zalvevik.eversafe.keypad.handle_es", Long.MIN_VALUE);
		} else {
			handle = savedInstanceState.getLong(
					"kr.co.zalvevik.eversafe.keypad.handle_es", Long.MIN_VALUE);
		}

		// layout is the root FrameLayout contains all layouts.
		layout = new FrameLayout(this);
		magLayout = new FrameLayout(this);
		// viewLayout holds the title, the input area and the keypad.
		viewLayout = new LinearLayout(this);
		title = new TextView(this);
		// etLayout holds the description label and the edit text.
		etLayout = new LinearLayout(this);
		label = new TextView(this);
		editText = new ESEditText(this);
		// Secure Keypad View
		keypad = new LinearLayout(this);

		//
		// Configuration Layouts
		//
		// viewLayout Configuration should be differed from keypad
		// Configuration, for transparent mode.
		
		viewLayout.setBackgroundColor(Color.TRANSPARENT);
		viewLayout.setOrientation(LinearLayout.VERTICAL);
		// keypad Configuration
		keypad.setOrientation(LinearLayout.VERTICAL);

		// Get the params registered for the handle.
		etParams = ParamsHandler.getESSecureKeypadParams(handle);
		// An unknown or already used handle closes the screen with no result set, so the caller
		// gets RESULT_CANCELED.
		if (etParams == null) {
			finish();
			return;
		}
		
		//OnKeypadActivityListener Setting
		activityKeypadListener = etParams.getOnKeypadActivityListener();
		
		result = etParams.getResultCode();

		// Keypad height as a percentage of the screen height, depending on
		// orientation.
		keypadLayoutLandHeightRate = etParams.getKeypadLayoutLandHeightRate();
		keypadLayoutPortHeightRate = etParams.getKeypadLayoutPortHeightRate();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int calKeyboardViewHeight;
		// Chooses the rate only by comparing width to height, unlike onConfigurationChanged, which
		// checks the configuration's orientation first.
		if (screenWidth > screenHeight) {
			calKeyboardViewHeight = screenHeight * keypadLayoutLandHeightRate / 100;
		} else {
			calKeyboardViewHeight = screenHeight * keypadLayoutPortHeightRate / 100;
		}

		// Apply keypad Layout params to keypad layout.
		LinearLayout.LayoutParams keypadLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, calKeyboardViewHeight);
		keypad.setLayoutParams(keypadLayoutParams);
		keypad.setBackgroundColor(Color.WHITE);

		// Head TextView
		String strTitle = etParams.getTitle();
		// The title gets text and styling only here, but non-transparent mode adds it to
		// viewLayout even when it is empty.
		if (strTitle != null && strTitle.length() > 0) {
			title.setText(etParams.getTitle());
			title.setTextSize(etParams.getTextSizeUnit(), etParams.getTextSize() * 0.8f);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setTextColor(Color.WHITE);
			title.setBackgroundColor(Color.DKGRAY);
			title.setGravity(Gravity.CENTER);
			title.setPadding(ESEditText.getPixelFromDp(this, 0), ESEditText.getPixelFromDp(this, 10), ESEditText.getPixelFromDp(this, 0), ESEditText.getPixelFromDp(this , 10));

		}

		// Description label initialization and configuration
		label.setText(etParams.getDescription());
		label.setTextColor(Color.GRAY);
		label.setTextSize(etParams.getTextSizeUnit(), etParams.getTextSize() * 0.8f);
		label.setPadding(ESEditText.getPixelFromDp(this, 10), ESEditText.getPixelFromDp(this, 0), ESEditText.getPixelFromDp(this, 10), ESEditText.getPixelFromDp(this, 0));
		label.setGravity(Gravity.CENTER_HORIZONTAL);

		// keypad setting.
		ESEditTextParams.Builder etParamsBuilder = new ESEditTextParams.Builder(etParams);
		// These overrides go into the params passed to editText.init, so the keys draw into the
		// keypad layout and events reach keypadListener.
		etParamsBuilder.setTargetLayout(keypad);
		etParamsBuilder.setOnKeypadListener(keypadListener);
		etParamsBuilder.setKeypadActivity(true);
		
		if(etParams.isKeyMagnifier()){
			etParamsBuilder.setKeyMagLayout(magLayout);
		}

		try {
			
			// If init throws, the activity finishes with no result, as it does when the params are
			// missing.
			editText.init(etParamsBuilder.build());
		} catch (ESKeypadException e) {
			e.printStackTrace();
			finish();
			return;
		}

		LinearLayout.LayoutParams etLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// entire input area layout weight
		LinearLayout.LayoutParams etParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

		// In transparent mode, BOTTOM puts the input box just above the keypad; non-transparent
		// mode changes it to CENTER below.
		etLayoutParams.gravity = Gravity.BOTTOM;
		
		if (!etParams.isTransparent()) {
			etLayout.setGravity(Gravity.CENTER);
			etLayout.setOrientation(LinearLayout.VERTICAL);
			
			viewLayout.addView(title);
									
			etLayout.addView(label);

			//edittext align center
			etLayoutParams.gravity = Gravity.CENTER;
			
			viewLayout.setBackgroundColor(Color.WHITE);
			// These margins apply to the whole etLayout inside viewLayout, not to the edit text
			// alone.
			etParam.setMargins(ESEditText.getPixelFromDp(this, 50), ESEditText.getPixelFromDp(this, 5), ESEditText.getPixelFromDp(this, 50), ESEditText.getPixelFromDp(this, 5));
			etLayout.addView(editText, etLayoutParams);
		} else {
			// In transparent mode, only the input box gets the configured background, and the rest
			// of the screen stays see-through.
			FrameLayout inputLayout = new FrameLayout(this);
			editText.setPadding(ESEditText.getPixelFromDp(this, 5), ESEditText.getPixelFromDp(this, 5), ESEditText.getPixelFromDp(this, 5), ESEditText.getPixelFromDp(this, 5));
			inputLayout.setBackgroundColor(etParams.getTransParentViewBackgroundColor());
			//남은 공백 터치시, 입력창 사라짐
			etLayout.setOnClickListener(inVisibleLayoutClicked);
			etLayout.setBackgroundColor(Color.TRANSPARENT);

			FrameLayout.LayoutParams inputbox_param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			inputLayout.addView(editText, inputbox_param);
			etLayout.addView(inputLayout, etLayoutParams);
		}
		viewLayout.addView(etLayout, etParam);
		viewLayout.addView(keypad);

		layout.addView(viewLayout, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// magLayout is added after viewLayout, so magnifier views draw on top of the keypad.
		layout.addView(magLayout, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setContentView(layout);

		editText.showSecureKeypad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear runs only when the edit text reports a keypad view.
		if (editText.getKeypadView() != null) editText.clear();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The entry read in onCreate was removed, so the same params are put back under a new
		// handle on each save.
		long value = ParamsHandler.addESSecureKeypadParams(etParams);
		outState.putLong("kr.co.zalvevik.eversafe.keypad.handle_es", value);
	}

	/**
	 * Static table from handles to params, shared across all instances. Adding and taking are
	 * synchronized, and taking removes the entry, so each handle can be used only once.
	 */
	private static class ParamsHandler {
		private static final HashMap<Long, ESEditTextParams> paramsMap = new HashMap<Long, ESEditTextParams>();
		private static long handle = 0;

		public synchronized static long addESSecureKeypadParams(
				ESEditTextParams params) {
			long handle = getHandle();
			paramsMap.put(handle, params);

			return handle;
		}

		public synchronized static ESEditTextParams getESSecureKeypadParams(long handle) {
			ESEditTextParams value = paramsMap.get(handle);
			paramsMap.remove(handle);

			return value;
		}

		/**
		 * Counts up from 1. After Long.MAX_VALUE it wraps to -Long.MAX_VALUE, so Long.MIN_VALUE,
		 * the "absent" default used by readers, is never issued. It is only called from the
		 * synchronized add.
		 */
		public static long getHandle() {
			if (handle == Long.MAX_VALUE) {
				handle = -Long.MAX_VALUE;
			} else {
				handle++;
			}
			return handle;
		}

		public static HashMap<Long, ESEditTextParams> getParamsMap() {
			return paramsMap;
		}
	}

	/**
	 * Same one-use handle table as ParamsHandler, but for Done results, with its own counter, so
	 * the two kinds of handle may hold equal numbers.
	 */
	private static class ResultHandler {
		private static final HashMap<Long, ESSecureKeypadResult> resultMap = new HashMap<Long, ESSecureKeypadResult>();
		private static long handle = 0;

		public synchronized static long addESSecureKeypadParams(
				ESSecureKeypadResult result) {
			long handle = getHandle();
			resultMap.put(handle, result);

			return handle;
		}

		public synchronized static ESSecureKeypadResult getESSecureKeypadParams(long handle) {
			ESSecureKeypadResult value = resultMap.get(handle);
			resultMap.remove(handle);

			return value;
		}

		public static long getHandle() {
			if (handle == Long.MAX_VALUE) {
				handle = -Long.MAX_VALUE;
			} else {
				handle++;
			}
			return handle;
		}

		public static HashMap<Long, ESSecureKeypadResult> getParamsMap() {
			return resultMap;
		}
	}

	/* Interface */
	public static interface ESSecureKeypadActivityBtnClickListener {
		/**
		 * Return true to have the activity return the result and close, or false to keep it open.
		 */
		boolean onDoneBtnClick(ESSecureKeypadResult result);
		/**
		 * Called before the activity sets RESULT_CANCELED and closes.
		 */
		void onCancelBtnClick();
	}

}
