/*
 * Shows a full-screen secure keypad with a title, description, input field and cancel and done
 * buttons, then hands the typed result back to the caller. Parameters and results travel between
 * caller and activity only as long handles in intent extras: makeIntent stores the params in a
 * static map, and onCreate takes them back out by handle. On done, the result goes into a second
 * static map, and getResult reads it back. Each handle is read once, because lookups remove the
 * entry. The keypad height is a percentage of the display height that is recomputed for each
 * orientation.
 */
package kr.co.zalvevik.eversafe.keypad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import kr.co.zalvevik.eversafe.keypad.R;
import kr.co.zalvevik.eversafe.keypad.params.ESDefaultParams;
import kr.co.zalvevik.eversafe.keypad.params.ESEditTextParams;
import kr.co.zalvevik.eversafe.keypad.params.ESKeypadParams;
import kr.co.zalvevik.eversafe.keypad.widget.ESEditText;
import kr.co.zalvevik.eversafe.keypad.widget.ESKeypadException;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultQwertyKeypadAppearanceManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultQwertyKeypadBtnLayoutManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyViewInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadBtnAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESSecureKeypadResult;

public class ESSecureKeypadBtnActivity extends Activity implements ESDefaultParams {
    private LinearLayout mESKeypadLayout, mBoxLayout;
    private TextView mTitle, mDescription;
    private LinearLayout mInputLayout;
    private ESEditText mInputField;
    private LinearLayout mKeypadLayout;
    private FrameLayout mKeypadMagLayout;
    // btn area
    private LinearLayout mBtnLayout;
    private RelativeLayout mCancelBtn, mDoneBtn;
    private ImageView mCancelNormalBg, mCancelNormalFg, mCancelPressedBg, mCancelPressedFg;
    private ImageView mDoneNormalBg, mDoneNormalFg, mDonePressedBg, mDonePressedFg;

    /**
     * Percent of display height given to the keypad area in each orientation; these defaults are
     * replaced in initialize with the values from the params.
     */
    private int keypadLayoutLandHeightRate = 50;
    private int keypadLayoutPortHeightRate = 50;

    /**
     * Result code sent back when the done path finishes; it comes from the params. The cancel path
     * always sends RESULT_CANCELED instead.
     */
    private int mResult;
    /**
     * Starts as the launch params; initialize replaces it with the derived copy that carries the
     * target layout, keypad listener and activity flag.
     */
    private ESEditTextParams mKeypadParams;
    /**
     * Keeps the caller's params as they were before derivation, so that onSaveInstanceState can
     * re-register them for a recreated instance.
     */
    private ESEditTextParams mLaunchParams;
    /**
     * Long.MIN_VALUE means not yet registered; ParamsHandler never issues that value as a handle.
     */
    private long mSavedHandle = Long.MIN_VALUE;

    private ESKeypadBtnAppearanceManageable mBtnAppearanceManager;

    /**
     * onDoneBtnClick returns whether the activity should finish; returning false keeps the keypad
     * open and stores no result.
     */
    public interface ESSecureKeypadBtnActivityBtnClickListener {
        void onCancelBtnClick();
        boolean onDoneBtnClick(ESSecureKeypadResult pResult);
    }

    private ESSecureKeypadBtnActivityBtnClickListener btnActivityKeypadListener = null;

    /**
     * Routes the keypad's own cancel and done events into the same response methods the on-screen
     * buttons use.
     */
    private ESEditText.OnKeypadListener keypadListener = new ESEditText.OnKeypadListener() {
        @Override
        public void secureKeypadCancel() {
            responseCancelResult();
        }

        @Override
        public void secureKeypadDone(ESEditText pField) {
            responseConfirmResult(pField);
        }

        @Override
        public void secureKeypadTextLengthChanged(ESEditText pField) {

        }
    };

    private View.OnTouchListener viewBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View pView, MotionEvent pEvent) {
            // Swaps the normal and pressed image layers on press and release; returning false lets
            // the click listener still receive the tap.
            switch (pEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drawCancelDoneButtons(pView, true);
                    break;
                case MotionEvent.ACTION_UP:
                    drawCancelDoneButtons(pView, false);
                    break;
            }
            return false;
        }
    };

    // button click listener
    private View.OnClickListener viewBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View pView) {
            // Dispatch is by view id, so this listener only acts on the two buttons it is attached
            // to in initCancelDoneButtons.
            int viewId = pView.getId();
            if (viewId == R.id.es_cancel_btn) {
                responseCancelResult();
            } else if (viewId == R.id.es_done_btn) {
                responseConfirmResult(mInputField);
            }

        }
    };


    /* Super class override */
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.es_secure_keypad_btn_activity);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is applied
        // only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        mESKeypadLayout = findViewById(R.id.eversafe_keypad_layout);
        // header area
        mTitle = findViewById(R.id.es_title_text);
        mBoxLayout = findViewById(R.id.es_box_layout);
        mDescription = findViewById(R.id.es_description_text);
        // input area
        mInputLayout = findViewById(R.id.es_input_layout);
        mInputField = findViewById(R.id.es_input_field);
        // keypad area
        mKeypadLayout = findViewById(R.id.es_keypad_layout);
        mKeypadMagLayout = findViewById(R.id.es_keypad_mag_layout);
        // btn area
        mBtnLayout = findViewById(R.id.es_btn_layout);
        mCancelBtn = findViewById(R.id.es_cancel_btn);
        mDoneBtn = findViewById(R.id.es_done_btn);
        mCancelNormalBg = findViewById(R.id.es_cancel_normal_bg);
        mCancelNormalFg = findViewById(R.id.es_cancel_normal_fg);
        mCancelPressedBg = findViewById(R.id.es_cancel_pressed_bg);
        mCancelPressedFg = findViewById(R.id.es_cancel_pressed_fg);

        mDoneNormalBg = findViewById(R.id.es_done_normal_bg);
        mDoneNormalFg = findViewById(R.id.es_done_normal_fg);
        mDonePressedBg = findViewById(R.id.es_done_pressed_bg);
        mDonePressedFg = findViewById(R.id.es_done_pressed_fg);

        Intent launchIntent = getIntent();
        // A fresh launch reads the handle from the intent, and a recreated instance reads the one
        // saved in onSaveInstanceState. Either lookup removes the map entry.
        if (pSavedInstanceState == null) {
            mKeypadParams = ParamsHandler.getESSecureKeypadParams(launchIntent.getLongExtra("kr.co.zalvevik.eversafe.keypad.handle_es", Long.MIN_VALUE));
        } else {
            mKeypadParams = ParamsHandler.getESSecureKeypadParams(pSavedInstanceState.getLong("kr.co.zalvevik.eversafe.keypad.handle_es", Long.MIN_VALUE));
        }
        // A missing extra yields Long.MIN_VALUE, which is never a key, so the lookup returns null.
        // A handle that was already consumed also returns null; either way the activity closes
        // without showing the keypad.
        if (mKeypadParams == null) {
            finish();
            return;
        }
        // Must be captured here, before initialize overwrites mKeypadParams with the derived
        // params.
        mLaunchParams = mKeypadParams;
        mResult = mKeypadParams.getResultCode();

        initialize(mKeypadParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle pOutState) {
        super.onSaveInstanceState(pOutState);
        if (mLaunchParams == null) {
            return;
        }
        // Registers the launch params only once per instance, so repeated saves reuse one handle
        // instead of adding a map entry each time.
        if (mSavedHandle == Long.MIN_VALUE) {
            mSavedHandle = ParamsHandler.addESSecureKeypadParams(mLaunchParams);
        }
        pOutState.putLong("kr.co.zalvevik.eversafe.keypad.handle_es", mSavedHandle);
    }

    @Override
    public void onConfigurationChanged(Configuration pNewConfig) {
        super.onConfigurationChanged(pNewConfig);
        // When the activity handles the orientation change itself, only the sizes and orientations
        // are recomputed; the keypad is not rebuilt.
        resetScreenLayout(pNewConfig.orientation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero animations suppress the exit transition; this applies to both the cancel and done
        // paths, which finish through here.
        overridePendingTransition(0, 0);

        // Runs after the super call has started finishing the activity, so the keypad's sound
        // resources are released on every close that goes through back.
        mInputField.releaseSoundPool();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only when it reports a keypad view, which is not the case if onCreate
        // finished early.
        if (mInputField.getKeypadView() != null) mInputField.clear();
    }

    /* ESSecureKeypadBtnActivity instance methods */
    private void initialize(ESEditTextParams pParams) {
        ESEditTextParams tempParams = null;

        // The rates must be set before resetScreenLayout, which reads them.
        this.keypadLayoutLandHeightRate = pParams.getKeypadLayoutLandHeightRate();
        this.keypadLayoutPortHeightRate = pParams.getKeypadLayoutPortHeightRate();

        int configOrientation;
        // Orientation is inferred from the display size rather than the current Configuration; for
        // example, 1920 wide by 1080 high counts as landscape.
        if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
            configOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            configOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        resetScreenLayout(configOrientation);

        String tTitleText = pParams.getTitle();
        if (tTitleText != null && tTitleText.length() > 0) {
            mTitle.setText(tTitleText);
            // The title uses 80% of the params text size in the params unit; for example, 20 gives
            // 16.
            mTitle.setTextSize(pParams.getTextSizeUnit(), pParams.getTextSize() * 0.8f);
            mTitle.setTextColor(Color.WHITE);
            mTitle.setBackgroundColor(Color.DKGRAY);
        }

        String tDescriptionText = pParams.getDescription();
        if (tDescriptionText != null && tDescriptionText.length() > 0) {
            mDescription.setText(tDescriptionText);
            mDescription.setTextSize(pParams.getTextSizeUnit(), pParams.getTextSize() * 0.8f);
        }

        // The builder starts from the caller's params and adds the pieces only this activity can
        // supply: the container the keypad draws into, the activity-mode flag and the listener
        // that routes keypad events back here.
        ESEditTextParams.Builder tempBuilder = new ESEditTextParams.Builder(pParams)
                .setTargetLayout(mKeypadLayout)
                .setKeypadActivity(true)
                .setOnKeypadListener(keypadListener);

        // A qwerty keypad without a caller-supplied layout manager gets the default one for this
        // button layout.
        if (ESKeypadParams.KeypadType.e_qwerty == pParams.getKeypadType() && pParams.getLayoutManager() == null) {
            tempBuilder.setKeypadLayoutManager(new ESDefaultQwertyKeypadBtnLayoutManager());
        }

        // The magnifier container is attached only when the params ask for key magnification.
        if (pParams.isKeyMagnifier()) {
            tempBuilder.setKeyMagLayout(mKeypadMagLayout);
        }

        tempParams = tempBuilder.build();
        // From here on, mKeypadParams holds the derived params, which initCancelDoneButtons reads
        // its appearance manager from.
        mKeypadParams = tempParams;
        try {
            // If init fails, the activity finishes without calling setResult, so the caller
            // receives the Activity default of RESULT_CANCELED.
            mInputField.init(tempParams);
        } catch (ESKeypadException iException) {
            iException.printStackTrace();
            finish();
            return;
        }

        mInputField.showSecureKeypad();

        // Null when the caller gave no listener; both response methods check for null before
        // calling it.
        btnActivityKeypadListener = pParams.getOnKeypadBtnActivityListener() != null
                ? pParams.getOnKeypadBtnActivityListener()
                : null;

        // Buttons are wired last, after the keypad is built and mKeypadParams holds the derived
        // params.
        initCancelDoneButtons();

    }

    private void resetScreenLayout(int pConfiguration) {
        int keypadLayoutHeight;
        if (pConfiguration == Configuration.ORIENTATION_PORTRAIT) {
            // Integer math multiplies first, then divides; for example, a 1920 px height at a 50%
            // rate gives 960 px, and a 1080 px landscape height gives 540 px.
            keypadLayoutHeight = (getWindowManager().getDefaultDisplay().getHeight()) * keypadLayoutPortHeightRate / 100;
        } else {
            keypadLayoutHeight = (getWindowManager().getDefaultDisplay().getHeight()) * keypadLayoutLandHeightRate / 100;
        }
        // keypad area
        @SuppressWarnings("deprecation")
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, keypadLayoutHeight);
        mKeypadLayout.setLayoutParams(lp);
        mKeypadLayout.setBackgroundColor(Color.WHITE);
        //input area
        if (pConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
            mInputLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mInputLayout.setOrientation(LinearLayout.VERTICAL);
        }
        if (pConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 10), 0, 0, 0);
        } else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 30), 0, ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 30), 0);
        }
        mInputField.setLayoutParams(lp);

        //btn area
        if (pConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
            // Button strip sizes are in dp converted to pixels: 200 by 40 in landscape, centred,
            // and 240 by 50 in portrait.
            lp = new LinearLayout.LayoutParams(ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 200), ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 40));
            lp.setMargins(ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 10), ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 5), ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 10), 0);
            mBtnLayout.setGravity(Gravity.CENTER);

        } else {
            lp = new LinearLayout.LayoutParams(ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 240), ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 50));
            lp.setMargins(0, ESEditText.getPixelFromDp(ESSecureKeypadBtnActivity.this, 10), 0, 0);
        }
        mBtnLayout.setLayoutParams(lp);
        mBtnLayout.setOrientation(LinearLayout.HORIZONTAL);

    }

    private void initCancelDoneButtons() {
        // May be null; getBtnAppearanceManager then falls back to the default qwerty appearance
        // manager.
        mBtnAppearanceManager = mKeypadParams.getBtnAppearanceManager();

        ESKeyViewInfo mCancelBtnInfo = getBtnAppearanceManager().getCustomForCancelBtn();
        ESKeyViewInfo mDoneBtnInfo = getBtnAppearanceManager().getCustomForDoneBtn();

        // A button with no appearance info gets no listeners, so it stays inert and its image
        // layers keep their layout defaults.
        if (mCancelBtnInfo != null) {
            mCancelNormalBg.setImageDrawable(mCancelBtnInfo.getBackgroundNormal());
            mCancelNormalFg.setImageDrawable(mCancelBtnInfo.getForgroundNormal());
            mCancelPressedBg.setImageDrawable(mCancelBtnInfo.getBackgroundPressed());
            mCancelPressedFg.setImageDrawable(mCancelBtnInfo.getForgroundPressed());
            mCancelBtn.setOnClickListener(viewBtnClickListener);
            mCancelBtn.setOnTouchListener(viewBtnTouchListener);
        }
        if (mDoneBtnInfo != null) {
            mDoneNormalBg.setImageDrawable(mDoneBtnInfo.getBackgroundNormal());
            mDoneNormalFg.setImageDrawable(mDoneBtnInfo.getForgroundNormal());
            mDonePressedBg.setImageDrawable(mDoneBtnInfo.getBackgroundPressed());
            mDonePressedFg.setImageDrawable(mDoneBtnInfo.getForgroundPressed());
            mDoneBtn.setOnClickListener(viewBtnClickListener);
            mDoneBtn.setOnTouchListener(viewBtnTouchListener);
        }
    }

    /**
     * Notifies the listener first, then sets RESULT_CANCELED and closes through onBackPressed.
     */
    private void responseCancelResult() {
        if (btnActivityKeypadListener != null) {
            btnActivityKeypadListener.onCancelBtnClick();
        }
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    private void responseConfirmResult(ESEditText pField) {
        // The result is read from the field before the listener can veto closing, so the listener
        // sees the same object that may later be stored.
        ESSecureKeypadResult tResult = pField.getSecureKeypadResult();
        boolean doFinish = true;

        if (btnActivityKeypadListener != null) {
            doFinish = btnActivityKeypadListener.onDoneBtnClick(tResult);
        }

        // Only the handle goes into the intent; the caller exchanges it through getResult, which
        // removes the stored result.
        if (doFinish) {
            long l_result = ResultHandler.addESSecureKeypadParams(tResult);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("kr.co.zalvevik.eversafe.keypad.result_es", l_result);
            setResult(mResult, resultIntent);
            onBackPressed();
        }
    }

    /**
     * Lazily falls back to the default appearance manager when the params supplied none.
     */
    private ESKeypadBtnAppearanceManageable getBtnAppearanceManager() {
        if (mBtnAppearanceManager == null) {
            mBtnAppearanceManager = new ESDefaultQwertyKeypadAppearanceManager(this);
        }
        return mBtnAppearanceManager;
    }

    public static Intent makeIntent(Context context) {
        // Uses params built with every builder default.
        return makeIntent(context, new ESEditTextParams.Builder().build());
    }

    public static Intent makeIntent(Context context, ESEditTextParams params) {
        // The entry stays in the static map until an activity instance reads it in onCreate.
        long handle = ParamsHandler.addESSecureKeypadParams(params);
        Intent i = new Intent(context, ESSecureKeypadBtnActivity.class);
        i.putExtra("kr.co.zalvevik.eversafe.keypad.handle_es", handle);

        return i;
    }

    public static ESSecureKeypadResult getResult(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A missing extra gives Long.MIN_VALUE, which never matches, so the method returns null. A
        // second call for the same intent also returns null, because the first call removed the
        // entry.
        return ResultHandler.getESSecureKeypadParams(intent.getLongExtra("kr.co.zalvevik.eversafe.keypad.result_es", Long.MIN_VALUE));
    }

    /** handle for params and result **/

    private static class ParamsHandler {
        private ParamsHandler() {
        }

        /**
         * Both map methods are synchronized on the class, so the handle increment and the put
         * happen atomically with respect to each other.
         */
        public static synchronized long addESSecureKeypadParams(ESEditTextParams obj) {
            long handle = getHandle();
            getParamsMap().put(handle, obj);
            return handle;
        }

        public static synchronized ESEditTextParams getESSecureKeypadParams(long handle) {
            // Read-and-remove makes every handle single-use.
            ESEditTextParams retval = getParamsMap().get(handle);
            getParamsMap().remove(handle);
            return retval;
        }

        private static long handle = 0;

        private static final HashMap<Long, ESEditTextParams> paramsMap = new HashMap<Long, ESEditTextParams>();

        public static long getHandle() {
            // After Long.MAX_VALUE the counter jumps to -Long.MAX_VALUE, skipping Long.MIN_VALUE,
            // which stays free as the no-handle value.
            handle = handle == Long.MAX_VALUE ? -Long.MAX_VALUE : handle + 1;
            return handle;
        }

        public static HashMap<Long, ESEditTextParams> getParamsMap() {
            return paramsMap;
        }
    }

    /**
     * Same one-shot handle scheme as ParamsHandler, with its own counter and map, so a result
     * handle may equal a params handle without clashing.
     */
    private static class ResultHandler {
        private ResultHandler() {
        }

        /**
         * Called only when the done path finishes; the stored result remains until getResult reads
         * it.
         */
        public static synchronized long addESSecureKeypadParams(ESSecureKeypadResult obj) {
            long handle = getHandle();
            getParamsMap().put(handle, obj);
            return handle;
        }

        public static synchronized ESSecureKeypadResult getESSecureKeypadParams(long handle) {
            ESSecureKeypadResult retval = getParamsMap().get(handle);
            getParamsMap().remove(handle);
            return retval;
        }

        private static long handle = 0;

        private static final HashMap<Long, ESSecureKeypadResult> resultMap = new HashMap<Long, ESSecureKeypadResult>();

        public static long getHandle() {
            // Wraps the same way as ParamsHandler.getHandle, so Long.MIN_VALUE is never issued as
            // a result handle.
            handle = handle == Long.MAX_VALUE ? -Long.MAX_VALUE : handle + 1;
            return handle;
        }

        public static HashMap<Long, ESSecureKeypadResult> getParamsMap() {
            return resultMap;
        }
    }

    /* view 에 배경이미지 표시하기위한 함수 */
    private void drawCancelDoneButtons(View pView, boolean pIsTouch){
        // Pressed shows only the pressed layers and released shows only the normal ones; views
        // other than the two buttons are ignored.
        int viewId = pView.getId();
        if (viewId == R.id.es_cancel_btn) {
            if(pIsTouch){
                mCancelNormalBg.setVisibility(View.INVISIBLE);
                mCancelNormalFg.setVisibility(View.INVISIBLE);
                mCancelPressedBg.setVisibility(View.VISIBLE);
                mCancelPressedFg.setVisibility(View.VISIBLE);
            } else {
                mCancelNormalBg.setVisibility(View.VISIBLE);
                mCancelNormalFg.setVisibility(View.VISIBLE);
                mCancelPressedBg.setVisibility(View.INVISIBLE);
                mCancelPressedFg.setVisibility(View.INVISIBLE);
            }
        } else if (viewId == R.id.es_done_btn) {
            if(pIsTouch){
                mDoneNormalBg.setVisibility(View.INVISIBLE);
                mDoneNormalFg.setVisibility(View.INVISIBLE);
                mDonePressedBg.setVisibility(View.VISIBLE);
                mDonePressedFg.setVisibility(View.VISIBLE);
            } else {
                mDoneNormalBg.setVisibility(View.VISIBLE);
                mDoneNormalFg.setVisibility(View.VISIBLE);
                mDonePressedBg.setVisibility(View.INVISIBLE);
                mDonePressedFg.setVisibility(View.INVISIBLE);
            }
        }
    }
}
