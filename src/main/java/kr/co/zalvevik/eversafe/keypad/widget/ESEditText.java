/*
 * A custom Android input field that takes text from an in-app secure keypad instead of the system
 * keyboard and shows it masked. It is built either from XML attributes or from an ESEditTextParams
 * object passed to init(params). That call creates the text view and blinking caret, chooses a
 * keypad view and a SecureKeypad by keypad type, and sets the encryption key. On focus or touch it
 * hides the soft keyboard and attaches the keypad to a target layout, found by id on the hosting
 * Activity. The keypad watcher then redraws the field as mask characters, can briefly reveal the
 * last typed character, and forwards events to an OnKeypadListener.
 */
package kr.co.zalvevik.eversafe.keypad.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.zalvevik.eversafe.keypad.R;
import kr.co.zalvevik.eversafe.keypad.SecureKeypad;
import kr.co.zalvevik.eversafe.keypad.params.ESDefaultParams;
import kr.co.zalvevik.eversafe.keypad.params.ESEditTextParams;
import kr.co.zalvevik.eversafe.keypad.params.ESKeypadParams;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESSecureKeypadResult;

/**
 * The Class ESEditText. ESEditText is an advanced EditTextView class view that originates from standard android. ESEditText supports the
 * function of EditView that is protected with input information of SecureKeypad.
 * 
 */
public class ESEditText extends LinearLayout implements ESDefaultParams {
	/**
	 * Callbacks are raised from the keypad watcher. Cancel and done fire only when the target
	 * layout can be found.
	 */
	public interface OnKeypadListener {
		/**
		 * Secure keypad cancel.
		 */
		void secureKeypadCancel();

		/**
		 * Secure keypad done.
		 * 
		 * @param v
		 *            the v
		 */
		void secureKeypadDone(ESEditText v);

		/**
		 * Secure keypad text length changed.
		 * 
		 * @param v
		 *            the v
		 */
		void secureKeypadTextLengthChanged(ESEditText v);
	}

	private String TAG = "ESEditText";
	/** Single text line option. */
	private final int SINGLE_LINE = 0x01;

	/** The is initialized. */
	private boolean initialized = false;

	/** The field layout. */
	private LinearLayout layoutInputField;

	// 입력창

	/** The layout text field. */
	private LinearLayout layoutTextField;

	/** The caret. */
	private View caret;

	/** The under line. */
	private View underLine;

	/** The keypad. */
	private AbstractKeypadCore keypad = null;

	/**
	 * The target layout is cached here. When it is null it is looked up again by targetId, which
	 * stays -1 until attributes or params set it.
	 */
	private ViewGroup targetLayout;
	private int targetId = -1;

	/** The secure keypad. */
	private SecureKeypad secureKeypad;

	/** The mag view layout. */
	private FrameLayout magViewLayout = null;

	/** The mask char. */
	private char maskChar = '*';

	/** The editable. */
	private boolean editable = true;

	/** The params. */
	private ESEditTextParams params = null;

	/** The keypad listener. */
	private OnKeypadListener keypadListener = null;

	/**
	 * Builds no child views, so init(params) must be called before any method that uses tv, caret,
	 * params, keypad or secureKeypad.
	 */
	public ESEditText(Context context) {
		super(context);

		initialized = true;

	}

	/**
	 * The inflation path: it reads the styled attributes and builds the field through
	 * init(context, attrs).
	 */
	public ESEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ESEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	/**
	 * Gets the pixel from dp.
	 * 
	 * @param context
	 *            the context
	 * @param dps
	 *            the dps
	 * @return the pixel from dp
	 */
	public static int getPixelFromDp(Context context, float dps) {
		// applyDimension scales dp by the display density and the cast truncates. For example, 2
		// dp at density 1.5 gives 3 px.
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
		return (int) px;
	}

	/**
	 * Gets the target layout.
	 * 
	 * @return the targetLayout
	 */
	private ViewGroup getTargetLayout() {
		// Requires the context to be an Activity. A lookup that finds nothing leaves the field
		// null, so the lookup is tried again on the next call.
		if (targetLayout == null) {
			targetLayout = (ViewGroup) ((Activity) getContext()).findViewById(targetId);
		}

		return targetLayout;
	}

	/**
	 * Inits the.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	private void init(Context context, AttributeSet attrs) {

		// Parameters are built only when attributes were supplied and the view was not flagged as
		// initialized.
		if (attrs != null) {
			if (initialized == false) {

				// ////////////////////////////////////
				// parameter 분석
				// ////////////////////////////////////

				TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ESEditText);
				// Defaults to a maximum input length of 10 when the attribute is absent.
				int maxLength = a.getInt(R.styleable.ESEditText_maxLength, 10);

				int textSize = a.getDimensionPixelSize(R.styleable.ESEditText_textSize, -1);

				int textSizeUnit;
				// A dimension attribute is already resolved to pixels, so it is paired with PX.
				// With no attribute, SP is paired with the -1 default and both go to the builder.
				if (textSize != -1)
					textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
				else
					textSizeUnit = TypedValue.COMPLEX_UNIT_SP;

				// The value is 0 when no target attribute is given. In that case findViewById
				// below finds no layout.
				int targetID = a.getResourceId(R.styleable.ESEditText_target, 0);

				String inputType = a.getString(R.styleable.ESEditText_inputType);

				String encMethod = a.getString(R.styleable.ESEditText_encryptMethod);

				String encKeyValue = a.getString(R.styleable.ESEditText_encryptKeyValue);

				String hintText = a.getString(R.styleable.ESEditText_hintText);

				targetId = targetID;

				// This local shadows the field. It only feeds the builder, and init(params) later
				// copies the builder's value into the field.
				ViewGroup targetLayout = (ViewGroup) ((Activity) getContext()).findViewById(targetID);

				ESKeypadParams.KeypadType keyPadType = ESKeypadParams.KeypadType.e_qwerty;

				// "1" selects numeric and "2" selects numeric-line. Any other value, including
				// null, keeps QWERTY.
				if (inputType != null && inputType.equals("1"))
					keyPadType = ESKeypadParams.KeypadType.e_numeric;
				else if (inputType != null && inputType.equals("2"))
					keyPadType = ESKeypadParams.KeypadType.e_numeric_line;

				ESKeypadParams.EncryptMethod encryptMethod = ESKeypadParams.EncryptMethod.e_default;

				// "12" selects SEED and "13" selects RSA. Any other value, including null, keeps
				// the default method.
				if (encMethod != null && encMethod.equals("12"))
					encryptMethod = ESKeypadParams.EncryptMethod.e_seed;
				else if (encMethod != null && encMethod.equals("13"))
					encryptMethod = ESKeypadParams.EncryptMethod.e_rsa;

				// The TypedArray is recycled only after every attribute has been read.
				a.recycle();

				// If building or applying the params throws ESKeypadException, the stack trace is
				// printed and the hosting Activity is finished.
				try {
					ESEditTextParams params = new ESEditTextParams.Builder().setKeypadType(keyPadType).setEncryptMethodWithKey(
							encryptMethod, encKeyValue).setMaxInputLength(maxLength).setTargetLayout(targetLayout).setTargetLayoutId(
							targetID).setHintText(hintText).setTextSize(textSizeUnit, textSize).build();

					init(params);
				} catch (ESKeypadException e) {
					e.printStackTrace();
					((Activity) context).finish();
				}
			}

		}

	}

	/***
	 * SecureKeypad Watcher
	 */
	AbstractKeypadCore.SecureKeypadWatcher watcher = new AbstractKeypadCore.SecureKeypadWatcher() {

		@Override
		public void onCharacterKeyClicked(char character, AbstractKeypadCore keypadView) {
		}

		// The keypad uses this return value to accept or reject a key press. editable starts true
		// and is set true again whenever the field gains focus.
		@Override
		public boolean onCharacterKeyClicking(char character, AbstractKeypadCore keypadView) {
			return editable;
		}

		@Override
		public void onInputCancel() {
			// The keypad is hidden only when it is not shown as an activity. The listener is told
			// only if the target layout resolves.
			ViewGroup targetLayout = getTargetLayout();
			if (targetLayout != null) {
				if (!params.isKeypadActivity())
					targetLayout.setVisibility(View.GONE);

				if (keypadListener != null)
					keypadListener.secureKeypadCancel();
			}

		}

		@Override
		public void onInputComplete(AbstractKeypadCore keypadView) {
			ViewGroup targetLayout = getTargetLayout();
			if (targetLayout != null) {
				if (!params.isKeypadActivity())
					targetLayout.setVisibility(View.GONE);

				if (keypadListener != null)
					keypadListener.secureKeypadDone(ESEditText.this);
			}
		}

		@Override
		public void onInputLetter(char inputChar, int length) {
			// May reveal the typed character briefly before it is masked.
			updateTextFieldWithChar(inputChar, length);
		}

		@Override
		public void onStringChangedFromCoreHandler() {
			// Forwards length changes reported by the keypad core so the listener can react, for
			// example to a full input.
			if (keypadListener != null)
				keypadListener.secureKeypadTextLengthChanged(ESEditText.this);
		}

		@Override
		public void onStringLengthChanged(int length, AbstractKeypadCore keypadView) {
			// Redraws the field as length mask characters, which drops any revealed character.
			updateTextFieldWithMask(length);
		}

		@Override
		public boolean onStringLengthChanging(int length, AbstractKeypadCore keypadView) {
			// Never blocks a length change.
			return true;
		}
	};

	/** The input length. */
	private int inputLength = 0;
	/** The is hint text. */
	private boolean isHintText = false;

	/**
	 * Update text field.
	 */
	private void updateTextField() {
		// An empty string makes updateTextField show the hint whenever one is set.
		updateTextField("");
	}

	/** The tv. */
	private TextView tv;

	/**
	 * Update text field.
	 * 
	 * @param str
	 *            the str
	 */
	private void updateTextField(String str) {

		String hintText = params.getHintText();

		// Both children are removed before being re-added. Adding a view that already has a parent
		// throws IllegalStateException.
		layoutTextField.removeAllViewsInLayout();

		// With a hint, the caret is placed before the gray hint text. With input, it follows the
		// black text.
		if ((str == null || str.length() <= 0) && (hintText != null && hintText.length() > 0)) {
			isHintText = true;
			layoutTextField.addView(caret, new LayoutParams(0, 0));
			layoutTextField.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setTextColor(Color.LTGRAY);
			tv.setText(hintText);
		} else {
			isHintText = false;
			layoutTextField.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layoutTextField.addView(caret, new LayoutParams(0, 0));
			tv.setTextColor(Color.BLACK);
			tv.setText(str);

			// Trims long masked text so its tail stays visible next to the caret.
			viewLastInputLetter();
		}

		if (editable && caret != null) {

			// The caret is 2 dp wide and as tall as tv. Before layout, tv.getHeight() is 0, so the
			// caret stays invisible in size.
			LayoutParams params = new LayoutParams(getPixelFromDp(getContext(), 2), tv.getHeight());
			caret.setLayoutParams(params);

			if (caret.getAnimation() != null)
				caret.getAnimation().startNow();

			caret.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Update text field with char.
	 * 
	 * @param ch
	 *            the ch
	 * @param realInputLength
	 *            the real input length
	 */
	private void updateTextFieldWithChar(final char ch, final int realInputLength) {

		// The length is recorded before any delay, so a pending reveal can tell whether it is
		// stale.
		inputLength = realInputLength;

		final StringBuilder str = new StringBuilder();

		// Input is shown only while the hint is displayed or the shown text is below the maximum
		// length.
		if (isHintText || tv.getText().length() < params.getMaxInputLength()) {
			if (params.getLastCharDisplayTime() > 0) {

				// For example, at length 3 with character 'a', the field shows "**a". When the
				// hint was showing, the field was empty, so no mask characters are prefixed.
				if (!isHintText) {
					for (int i = 0; i < (realInputLength - 1); i++)
						str.append(maskChar);
				}

				str.append(ch);

				updateTextField(str.toString());

				// The Handler binds to the calling thread's Looper. The runnable re-masks after
				// the configured display time.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						updateTextFieldWithMask(ch, realInputLength);
					}
				}, params.getLastCharDisplayTime());
			} else {
				updateTextFieldWithMask(ch, realInputLength);
			}
		}
	}

	/**
	 * Update text field with mask.
	 * 
	 * @param ch
	 *            the ch
	 * @param realInputLength
	 *            the real input length
	 */
	private void updateTextFieldWithMask(char ch, int realInputLength) {

		// Skips stale reveals. If 'a' arrives at length 3 and 'b' at length 4 before the delay
		// ends, the first runnable sees 4 != 3 and does nothing.
		if (inputLength == realInputLength) {
			updateTextFieldWithMask(realInputLength);
		}
	}

	/**
	 * Update text field with mask.
	 * 
	 * @param length
	 *            the length
	 */
	private void updateTextFieldWithMask(int length) {

		// Resetting inputLength here also voids any pending reveal whose length differs, such as
		// after clear() sets it to 0.
		this.inputLength = length;

		StringBuilder str = new StringBuilder();

		for (int i = 0; i < length; i++)
			str.append(maskChar);

		updateTextField(str.toString());
	}

	/** The display length. */
	private int displayLength = 0;

	/**
	 * View last input letter.
	 */
	private void viewLastInputLetter() {

		// The usable width is the field width minus the caret width minus a fixed 38 px allowance.
		// Before measurement this is negative, so displayLength keeps its previous value.
		int limitPinela = layoutTextField.getMeasuredWidth() - caret.getMeasuredWidth() - 38;// "|"
		int currentTextLen = (int) tv.getPaint().measureText(tv.getText().toString());
		int lettLen = (int) tv.getPaint().measureText(String.valueOf(maskChar));
		String currentText = tv.getText().toString();
		// displayLength is the number of mask-width characters that fit. For example, 400 px
		// divided by 20 px gives 20.
		if (limitPinela > 0 && lettLen > 0)
			displayLength = (limitPinela / lettLen);

		if (currentTextLen >= limitPinela) {
			if (displayLength < currentText.length()) {
				// Keeps only the last displayLength characters. For example, with 25 characters
				// and room for 20, substring(5, 25) is shown.
				tv.setText(currentText.substring(currentText.length() - displayLength, currentText.length()));
			}
		}
	}

	/**
	 * TextWatcher.
	 */
	private TextWatcher tvWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Restarts the caret fade on every text change, so the caret is fully visible right
			// after input.
			if (caret != null && caret.getAnimation() != null) {
				caret.getAnimation().startNow();
			}
		}
	};

	/**
	 * Clears the input and resets the masked text.
	 */
	public void clear() {
		// Empties the keypad's stored input first. The zero-length redraw then shows the hint if
		// one is set.
		secureKeypad.deleteAll();
		updateTextFieldWithMask(0);
	}

	/***
	 * get Encrypted data
	 * 
	 * @return encrytped data(null)
	 */
	public byte[] getEncryptedData() {
		return null;
	}

	/***
	 * get Keypad View
	 * 
	 * @return the keypad view - AbstractKeypadCore
	 */
	public AbstractKeypadCore getKeypadView() {
		return keypad;
	}

	/***
	 * get secure keypad parameter
	 * 
	 * @return the params
	 */
	public ESEditTextParams getParams() {
		return this.params;
	}

	/***
	 * get secure keypad result
	 * 
	 * @return the secure keypad result
	 */
	public ESSecureKeypadResult getSecureKeypadResult() {
		// Wraps the current SecureKeypad in a new result object on every call.
		return new ESSecureKeypadResult(secureKeypad);
	}

	/**
	 * hide the keypad
	 * <p>
	 * Hide the keypad instead of releasing the keypad.
	 */
	public void hideSecureKeypad() {

		// The keypad stays attached to the target layout and is only made GONE.
		ViewGroup targetLayout = getTargetLayout();

		if (targetLayout == null)
			return;

		targetLayout.setVisibility(View.GONE);
	}

	/**
	 * Hide soft keyboard.
	 */
	public void hideSoftKeyboard() {

		InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the system keyboard for the currently focused window so that only the secure
		// keypad appears.
		mgr.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), 0);
	}

	/***
	 * initialize the parameter(inner valiable)
	 * 
	 * @param params
	 *            secure keypad parameter
	 */
	public void init(ESEditTextParams params) throws ESKeypadException {
		// Calling init again discards the previously built children before rebuilding.
		if (getChildCount() > 0)
			removeAllViews();

		setFocusable(true);
		setEnabled(true);
		setFocusableInTouchMode(true);

		setOrientation(VERTICAL);

		layoutTextField = new LinearLayout(getContext());
		layoutTextField.setOrientation(HORIZONTAL);

		tv = new TextView(getContext());
		tv.setMaxLines(SINGLE_LINE);
		tv.addTextChangedListener(tvWatcher);
		// A unit of -1 means the size is applied in TextView's default unit.
		if (params.getTextSizeUnit() == -1)
			tv.setTextSize(params.getTextSize());
		else
			tv.setTextSize(params.getTextSizeUnit(), params.getTextSize());

		caret = new View(getContext());
		caret.setBackgroundColor(Color.GRAY);
		caret.setMinimumWidth(0);
		caret.setMinimumHeight(0);

		// The caret fades from opaque to transparent over 950 ms, repeating without end.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(950);
		anim.setRepeatMode(Animation.RESTART);
		anim.setRepeatCount(Animation.INFINITE);
		caret.setAnimation(anim);

		underLine = new View(getContext());
		underLine.setBackgroundColor(Color.BLACK);

		// The default branch covers QWERTY. Both numeric types use NumericKeypadView and differ
		// only in the SecureKeypad type.
		switch (params.getKeypadType()) {
		default:
			secureKeypad = new SecureKeypad(SecureKeypad.KeypadType.Qwerty, params.getMaxInputLength());
			keypad = new QwertyKeypadView(getContext());
			break;
		case e_numeric:
			secureKeypad = new SecureKeypad(SecureKeypad.KeypadType.Numeric, params.getMaxInputLength());
			keypad = new NumericKeypadView(getContext());
			break;
		case e_numeric_line:
			secureKeypad = new SecureKeypad(SecureKeypad.KeypadType.NumericLine, params.getMaxInputLength());
			keypad = new NumericKeypadView(getContext());
			break;
		}

		// 키패드 설정
		keypad.initialize(params.getAppearanceManager(), params.getLayoutManager(), params.getMagAppearanceManager());

		keypad.setKeySound(params.isKeyClickSound());

		// -1 means no custom key click sound resource is set.
		if (params.keyClickSoundResId() != -1)
			keypad.setKeySoundId(params.keyClickSoundResId());

		keypad.setKeypadWatcher(watcher);

		layoutInputField = new LinearLayout(getContext());
		// The dark gray parent shows around the white child's 1-pixel margins, forming a border.
		layoutInputField.setBackgroundColor(Color.DKGRAY);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.setMargins(1, 1, 1, 1);
		layoutTextField.setLayoutParams(layoutParams);
		layoutTextField.setBackgroundColor(Color.WHITE);
		layoutTextField.setPadding(20, 10, 20, 10);

		layoutInputField.addView(layoutTextField);

		addView(layoutInputField, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// 간격
		setPadding(getPixelFromDp(getContext(), 4), getPixelFromDp(getContext(), 10), getPixelFromDp(getContext(), 4),
				getPixelFromDp(getContext(), 1));

		// Takes the target from params. If that layout is null, getTargetLayout resolves it later
		// by id.
		targetLayout = params.getTargetLayout();
		targetId = params.getTargetLayoutId();

		switch (params.getEncryptMethod()) {
		case e_seed:
			// A SEED key is supplied Base64-encoded and decoded to bytes. An RSA public key is
			// passed on as a string.
			secureKeypad.setSeedEncryptionKey(Base64.decode(params.getEncryptKeyValue(), Base64.DEFAULT));
			break;
		case e_rsa:
			secureKeypad.setRsaPublicKey(params.getEncryptKeyValue());
			break;
		case e_default:
			break;
		}

		keypadListener = params.getOnKeypadListener();

		// The magnifier layout is kept only when the magnifier is enabled and a layout was
		// supplied.
		if (params.isKeyMagnifier() && params.getKeyMagLayout() != null) {
			magViewLayout = params.getKeyMagLayout();
		}

		// params is assigned before updateTextField, which reads the hint from it. The watcher
		// callbacks also dereference it.
		this.params = params;
		updateTextField();
	}

	/**
	 * Sets the text size.
	 * 
	 * @param unit
	 *            the unit
	 * @param size
	 *            the size
	 */
	public void setTextSize(int unit, float size) {
		tv.setTextSize(unit, size);
	}

	/**
	 * Shows the secure keypad in the target layout.
	 */
	public void showSecureKeypad() {

		ViewGroup targetLayout = getTargetLayout();

		if (targetLayout == null) {
			return;
		}

		// Clearing the target first also detaches this keypad if it is already shown, so addView
		// does not fail on a second show.
		if (targetLayout.getChildCount() > 0) {
			targetLayout.removeAllViews();
		}

		if (magViewLayout != null)
			keypad.setKeyMagLayout(magViewLayout);

		targetLayout.addView(keypad);
		keypad.showKeypad(secureKeypad);
		targetLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#onFocusChanged(boolean, int,
	 * android.graphics.Rect)
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		// The text height is captured once and used as the caret height.
		final int H = tv.getHeight();

		// Gaining focus restarts a fresh caret blink and swaps the system keyboard for the secure
		// keypad. Losing focus collapses the caret and hides the keypad.
		if (gainFocus) {
			editable = true;

			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(950);
			anim.setRepeatMode(Animation.RESTART);
			anim.setRepeatCount(Animation.INFINITE);
			caret.setAnimation(anim);
			caret.setLayoutParams(new LayoutParams(getPixelFromDp(getContext(), 2), H));
			caret.getAnimation().startNow();
			caret.setVisibility(View.VISIBLE);
			hideSoftKeyboard();
			showSecureKeypad();
		} else {
			caret.setLayoutParams(new LayoutParams(0, 0));
			caret.getAnimation().cancel();
			caret.setVisibility(View.INVISIBLE);
			hideSecureKeypad();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On first touch, requestFocus already shows the keypad through onFocusChanged. This
		// second call removes and re-adds it.
		requestFocus();
		hideSoftKeyboard();
		showSecureKeypad();

		return super.onTouchEvent(event);
	}

	/***
	 * release sound pool when you finish using keypad
	 * <P>
	 * delete sound data from memory such as destroying
	 */
	public void releaseSoundPool() {
		// Delegates releasing the key sound resources to the keypad view.
		keypad.releaseSoundPool();
	}
}
