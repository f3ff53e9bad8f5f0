/*
 * Collects the settings for a secure keypad edit text or keypad screen in plain fields that only
 * the nested Builder writes, while the outer class exposes read-only getters. A Builder either
 * creates a fresh instance or edits an existing one in place. Each setter returns the builder for
 * chaining, and build hands back that same instance rather than a copy. Fields start from the
 * ESDefaultParams constants, and the only validation is the pairing of encryption method and key
 * in setEncryptMethodWithKey.
 */
package kr.co.zalvevik.eversafe.keypad.params;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kr.co.zalvevik.eversafe.keypad.activity.ESSecureKeypadActivity;
import kr.co.zalvevik.eversafe.keypad.activity.ESSecureKeypadBtnActivity;
import kr.co.zalvevik.eversafe.keypad.widget.ESEditText;
import kr.co.zalvevik.eversafe.keypad.widget.ESKeypadException;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadBtnAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadLayoutManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadMagAppearanceManageable;

@SuppressWarnings("serial")
public class ESEditTextParams implements ESDefaultParams {
	/**
	 * A null title or hint means none was set, while the description defaults to
	 * DEFAULT_DESCRIPTION.
	 */
	private String title = null;
	private int maxInputLength = ESDefaultParams.DEFAULT_MAX_INPUT_LENGTH;
	private float textSize = ESDefaultParams.DEFAULT_TEXT_SIZE;
	private int textSizeUnit = ESDefaultParams.DEFAULT_TEXT_SIZE_UNIT;
	private String description = ESDefaultParams.DEFAULT_DESCRIPTION;
	private long lastCharDisplayTime = ESDefaultParams.DELAY_DEFALT_INTV_TIME;
	
	/**
	 * Defaults to qwerty, whereas ESKeypadParams.getKeypadType falls back to numeric when no type
	 * is stored.
	 */
	private ESKeypadParams.KeypadType keypadType = ESKeypadParams.KeypadType.e_qwerty;
	private ESKeypadAppearanceManageable appearanceManager = null;
	private ESKeypadLayoutManageable layoutManager = null;
	
	private ViewGroup targetLayout = null;
	private int targetLayoutId = 0;
	
	/**
	 * Holds RESULT_OK until setActivityResultCode replaces it.
	 */
	private int resultCode = Activity.RESULT_OK;
	/**
	 * The method and key change together only through setEncryptMethodWithKey, and under the
	 * default method the key stays null.
	 */
	private ESKeypadParams.EncryptMethod encryptMethod = ESKeypadParams.EncryptMethod.e_default;
	private String encryptKeyValue = null;
	private String hintText = null;
	
	private boolean clickSound = ESDefaultParams.DEFAULT_KEY_CLICK_SOUND;
	/**
	 * -1 marks that no custom click sound resource was given, and keyClickSoundResId returns it
	 * unchanged.
	 */
	private int clickSoundResId = -1;
	
	/* listener */
	private ESEditText.OnKeypadListener keypadListener = null;
	private ESSecureKeypadActivity.ESSecureKeypadActivityBtnClickListener keypadActivityListener = null;
	private ESSecureKeypadBtnActivity.ESSecureKeypadBtnActivityBtnClickListener keypadBtnActivityListener = null;
	
	/**
	 * Key mag
	 */
	private boolean keyMagFlag = false;
	private FrameLayout keyMagLayout = null;
	private ESKeypadMagAppearanceManageable magAppearanceMgr = null;

	/**
	 * Keypad Button Image
	 */
	private ESKeypadBtnAppearanceManageable btnAppearanceMgr = null;
	
	// OPTIONS
	private boolean transparent = false;
	private int transparentViewBackgroundColor = 0xFFD1D2D4;
	/**
	 * Both height rates start at 50 from ESDefaultParams and are stored as given, with no range
	 * check.
	 */
	private int keypadLayoutLandHeightRate = ESDefaultParams.KEYPAD_LAYOUT_LAND_HEIGHT_RATE;
	private int keypadLayoutPortHeightRate = ESDefaultParams.KEYPAD_LAYOUT_PORT_HEIGHT_RATE;
	
	private boolean keypadActivity = false;
	
	/**
	 * Writes straight into the private fields of one params object, so every setter change is
	 * visible through the instance that build returns.
	 */
	public static class Builder {
		private ESEditTextParams params;
		
		public Builder() {
			this.params = new ESEditTextParams();
		}
		
		/**
		 * Wraps an existing instance, so the setters modify it in place instead of working on a
		 * copy.
		 */
		public Builder(ESEditTextParams params) {
			this.params = params;
		}
		
		/**
		 * Returns the same object each time, so setter calls made after build still change what
		 * earlier callers hold.
		 */
		public ESEditTextParams build() {
			return this.params;
		}
		
		public Builder setKeyClickSound(boolean use) {
			this.params.clickSound = use;
			return this;
		}
		
		public Builder setKeyClickSoundResId(int resId) {
			this.params.clickSoundResId = resId;
			return this;
		}
		
		public Builder setActivityResultCode(int code) {
			this.params.resultCode = code;
			return this;
		}
		
		public Builder setDescription(String desc) {
			this.params.description = desc;
			return this;
		}
		
		/**
		 * Sets encryption, allowing at most one non-default method per params object. With
		 * e_default, a non-empty key throws, while a null or empty key changes nothing, so an
		 * earlier seed or RSA setting stays. With e_seed or e_rsa, the call throws if a
		 * non-default method is already set or if the key is null or empty; otherwise both fields
		 * are stored. For example, e_seed with key k followed by e_rsa with k throws on the second
		 * call. A null method throws NullPointerException at the switch.
		 */
		public Builder setEncryptMethodWithKey(ESKeypadParams.EncryptMethod method, String key) 
				throws ESKeypadException {
			switch (method) {
			case e_default:
				if (key != null && key.length() > 0) {
					throw new ESKeypadException("!! encrypt key value is not necessary !!");
				}
				break;
				
			case e_seed:
			case e_rsa:
				if (this.params.encryptMethod != ESKeypadParams.EncryptMethod.e_default) {
					throw new ESKeypadException("!! already setting encrypt method !!");
				}
				
				if (key == null || key.length() <= 0) {
					throw new ESKeypadException("!! this encrypt method need to encrypt key value !!");
				}
				this.params.encryptMethod = method;
				this.params.encryptKeyValue = key;
				break;
				
			default:
				throw new ESKeypadException("!! this encrypt method is wrong !!");
			}
			return this;
		}
		
		public Builder setHintText(String hintText) {
			this.params.hintText = hintText;
			return this;
		}
		
		public Builder setKeyMagLayout(FrameLayout layout) {
			params.keyMagLayout = layout;
			return this;
		}
		
		public Builder setKeyMagnifier(boolean keyMagnifier) {
			params.keyMagFlag = keyMagnifier;
			return this;
		}
		
		public Builder setKeypadActivity(boolean flag) {
			params.keypadActivity = flag;
			return this;
		}
		
		public Builder setKeypadAppearanceManager(ESKeypadAppearanceManageable appearanceManager) {
			this.params.appearanceManager = appearanceManager;
			return this;
		}
		
		public Builder setKeypadBtnAppearanceManager(
				ESKeypadBtnAppearanceManageable manager) {
			params.btnAppearanceMgr = manager;
			return this;
		}
		
		public Builder setKeypadLayoutLandHeightRate(
				int keypadLayoutLandHeightRate) {
			params.keypadLayoutLandHeightRate = keypadLayoutLandHeightRate;
			return this;
		}
		
		public Builder setKeypadLayoutManager(ESKeypadLayoutManageable layoutManager) {
			this.params.layoutManager = layoutManager;
			return this;
		}
		
		public Builder setKeypadLayoutPortHeightRate(
				int keypadLayoutPortHeightRate) {
			params.keypadLayoutPortHeightRate = keypadLayoutPortHeightRate;
			return this;
		}
		
		public Builder setKeypadMagAppearanceManager(
				ESKeypadMagAppearanceManageable appearanceManager) {
			params.magAppearanceMgr = appearanceManager;
			return this;
		}
		
		public Builder setKeypadType(ESKeypadParams.KeypadType keypadType) {
			this.params.keypadType = keypadType;
			return this;
		}
		
		/**
		 * Stored as given in milliseconds, and the default is 0.
		 */
		public Builder setLastCharDisplayTime(long millis) {
			this.params.lastCharDisplayTime = millis;
			return this;
		}
		
		public Builder setMaxInputLength(int maxInputLength) {
			this.params.maxInputLength = maxInputLength;
			return this;
		}
		
		public Builder setOnKeypadActivityListener(ESSecureKeypadActivity.ESSecureKeypadActivityBtnClickListener listener) {
			this.params.keypadActivityListener = listener;
			return this;
		}
		
		public Builder setOnKeypadBtnActivityListener(ESSecureKeypadBtnActivity.ESSecureKeypadBtnActivityBtnClickListener listener) {
			params.keypadBtnActivityListener = listener;
			return this;
		}
		
		public Builder setOnKeypadListener(ESEditText.OnKeypadListener listener) {
			this.params.keypadListener = listener;
			return this;
		}
		
		public Builder setTargetLayout(ViewGroup layout) {
			this.params.targetLayout = layout;
			return this;
		}
		
		public Builder setTargetLayoutId(int layoutId) {
			this.params.targetLayoutId = layoutId;
			return this;
		}
		
		/**
		 * The unit comes first, as in setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f), which repeats
		 * the defaults.
		 */
		public Builder setTextSize(int textSizeUnit, float textSize) {
			this.params.textSizeUnit = textSizeUnit;
			this.params.textSize = textSize;
			return this;
		}
		
		public Builder setTitle(String title) {
			this.params.title = title;
			return this;
		}
		
		/**
		 * Stored independently of the background color, which keeps its own default until
		 * setTransparentViewBackgroundColor is called.
		 */
		public Builder setTransparent(boolean transParent) {
			params.transparent = transParent;
			return this;
		}
		
		public Builder setTransparentViewBackgroundColor(
				int transParentViewBackgroundColor) {
			params.transparentViewBackgroundColor = transParentViewBackgroundColor;
			return this;
		}
		
	}
	
	/**
	 * Getters return fields as stored, so managers, listeners and layouts stay null unless their
	 * setters were called.
	 */
	public ESKeypadAppearanceManageable getAppearanceManager() {
		return appearanceManager;
	}
	
	public ESKeypadBtnAppearanceManageable getBtnAppearanceManager() {
		return btnAppearanceMgr;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getEncryptKeyValue() {
		return encryptKeyValue;
	}

	/**
	 * Stays e_default unless setEncryptMethodWithKey accepted a seed or RSA method together with
	 * its key.
	 */
	public ESKeypadParams.EncryptMethod getEncryptMethod() {
		return encryptMethod;
	}
	
	public String getHintText() {
		return hintText;
	}
	
	/**
	 * Null unless setKeyMagLayout was called, and the magnifier on/off flag is kept separately, in
	 * isKeyMagnifier.
	 */
	public FrameLayout getKeyMagLayout() {
		return keyMagLayout;
	}
	
	public int getKeypadLayoutLandHeightRate() {
		return keypadLayoutLandHeightRate;
	}
	
	public int getKeypadLayoutPortHeightRate() {
		return keypadLayoutPortHeightRate;
	}
	
	public ESKeypadParams.KeypadType getKeypadType() {
		return keypadType;
	}
	
	public long getLastCharDisplayTime(){
		return lastCharDisplayTime;
	}
	
	public ESKeypadLayoutManageable getLayoutManager() {
		return layoutManager;
	}
	
	public ESKeypadMagAppearanceManageable getMagAppearanceManager() {
		return magAppearanceMgr;
	}
	
	public int getMaxInputLength() {
		return maxInputLength;
	}
	
	public ESSecureKeypadActivity.ESSecureKeypadActivityBtnClickListener getOnKeypadActivityListener() {
		return keypadActivityListener;
	}
	
	public ESSecureKeypadBtnActivity.ESSecureKeypadBtnActivityBtnClickListener getOnKeypadBtnActivityListener() {
		return keypadBtnActivityListener;
	}
	
	public ESEditText.OnKeypadListener getOnKeypadListener() {
		return keypadListener;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	public ViewGroup getTargetLayout() {
		return targetLayout;
	}
	
	public int getTargetLayoutId() {
		return targetLayoutId;
	}

	public float getTextSize() {
		return textSize;
	}
	
	public int getTextSizeUnit() {
		return textSizeUnit;
	}
	
	public String getTitle() {
		return title;
	}

	public int getTransParentViewBackgroundColor() {
		return transparentViewBackgroundColor;
	}
	
	public boolean isKeyClickSound() {
		return clickSound;
	}
	
	public boolean isKeyMagnifier() {
		return keyMagFlag;
	}

	/**
	 * False unless setKeypadActivity(true) was called.
	 */
	public boolean isKeypadActivity() {
		return keypadActivity;
	}

	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * Returns -1 when no resource id was set.
	 */
	public int keyClickSoundResId() {
		return clickSoundResId;
	}
}
