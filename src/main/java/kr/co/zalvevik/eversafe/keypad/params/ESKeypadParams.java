/*
 * Stores keypad request and result parameters in one JSON object, which toString serializes for
 * passing in an intent. Each getter reads one key and swallows any exception, returning a fixed
 * default when the key is absent or of the wrong type. Each setter writes one key, ignores
 * failures and returns this for chaining. Enums are stored as ordinals, so reordering their
 * constants changes what stored values mean. getInputValue combines several stored values to
 * decrypt the entered text.
 */
package kr.co.zalvevik.eversafe.keypad.params;

import kr.co.zalvevik.eversafe.keypad.Base64;
import kr.co.zalvevik.eversafe.keypad.SecureKeypad;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class ESKeypadParams implements ESDefaultParams {
	/**
	 * Public and shared: KeypadMessage replaces it when parsing an intent, and any direct edits
	 * show up in toString.
	 */
	public JSONObject json;

	/**
	 * Fallback values for the height percent getters, returned when the key is absent.
	 */
	public static final float DEFAULT_KEYPAD_HEIGHT_PERCENT_FOR_PORTRAIT =  0.5f;
	public static final float DEFAULT_KEYPAD_HEIGHT_PERCENT_FOR_LANDSCAPE = 0.8f;

	
	public ESKeypadParams() {
		super();
		this.json = new JSONObject();
	}

	/**
	 * Uses the given object directly, so later changes through either reference are shared.
	 */
	public ESKeypadParams(JSONObject json) {
		super();
		this.json = json;
	}

	public String getDisplayName() {
		try {
			return json.getString(Field.displayName);
		} catch (Exception e) {
			return null;
		}
	}

	public String getEncryptKeyValue() {
		try {
			return json.getString(Field.encryptKeyValue);
		} catch (Exception e) {
			return null;
		}
	}

	public EncryptMethod getEncryptMethod() {
		try {
			// The stored ordinal indexes the enum, so 1 gives e_seed, while a missing key or an
			// out-of-range value such as 5 falls back to e_default.
			return EncryptMethod.values()[json.getInt(Field.encryptMethod)];
		} catch (Exception e) {
			return EncryptMethod.e_default;
		}
	}

	public String getHintText() {
		try {
			return json.getString(Field.hintText);
		} catch (Exception e) {
			return null;
		}
	}

	public String getInputCipherText() {
		try {
			return json.getString(Field.inputCipherText);
		} catch (Exception e) {
			return null;
		}
	}

	public int getInputLength() {
		try {
			return json.getInt(Field.inputLength);
		} catch (Exception e) {
			return 0;
		}
	}

	public String getInputThirdPartyCipherText() {
		try {
			return json.getString(Field.inputThirdPartyCipherText);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 
	 * @return 사용자가 입력한 값.
	 */
	public String getInputValue()  {
		SecureKeypad secureKeypad=null;
		
		try {
			// The keypad type picks the SecureKeypad variant: e_numeric and e_numeric_line map to
			// their own types, and anything else, including e_qwerty, maps to Qwerty. With no
			// stored type, getKeypadType falls back to numeric.
			if (getKeypadType() == KeypadType.e_numeric) {
				secureKeypad = new SecureKeypad(SecureKeypad.KeypadType.Numeric, getMax());

			} else if (getKeypadType() == KeypadType.e_numeric_line) {
				secureKeypad = new SecureKeypad(SecureKeypad.KeypadType.NumericLine, getMax());
				
			} else {
				secureKeypad = new SecureKeypad(SecureKeypad.KeypadType.Qwerty, getMax());
			}

			// The seed key is Base64-decoded to bytes, whereas the RSA public key below is passed
			// on still as a Base64 string, and a null or empty value skips its step.
			if( getSeedKeyBase64String()!=null && getSeedKeyBase64String().length()>0) {
				secureKeypad.setSeedEncryptionKey(Base64.decodeBase64(getSeedKeyBase64String()));
			}

			if( getPublicKeyBase64String()!=null && getPublicKeyBase64String().length()>0) {
				secureKeypad.setRsaPublicKey(getPublicKeyBase64String());
			}

			// Any exception here or in the steps above makes the method return null rather than
			// throw.
			return secureKeypad.getPlainTextForEncodedString(getInputCipherText());			
		} catch( Exception e ) {
			return null;
		}
	}

	public float getKeypadHeightPercentForLandscape() {
		try {
			// A float stored by the setter is read back as a double and narrowed, so 0.5f
			// round-trips exactly.
			return (float) json.getDouble(Field.keypadHeightPercentForLandscape);
		} catch (Exception e) {
			return DEFAULT_KEYPAD_HEIGHT_PERCENT_FOR_LANDSCAPE;
		}
	}

	public float getKeypadHeightPercentForPortrait() {
		try {
			return (float) json.getDouble(Field.keypadHeightPercentForPortrait);
		} catch (Exception e) {
			return DEFAULT_KEYPAD_HEIGHT_PERCENT_FOR_PORTRAIT;
		}
	}

	/**
	 * 
	 * @return 키패드 타입
	 */
	public KeypadType getKeypadType() {
		try {
			// The ordinal selects the type, and a missing or out-of-range value yields e_numeric.
			return KeypadType.values()[json.getInt(Field.keypadType)];

		} catch (Exception e) {
			return KeypadType.e_numeric;
		}
	}

	public int getMax() {
		try {
			return json.getInt(Field.max);
		} catch (Exception e) {
			// 16 is used when no max is stored, unlike the 10 in DEFAULT_MAX_INPUT_LENGTH.
			return 16;
		}
	}

	public int getMin() {
		try {
			return json.getInt(Field.min);
		} catch (Exception e) {
			return 1;
		}
	}

	public String getPublicKeyBase64String() {
		try {
			return json.getString(Field.publicKeyBase64String);
		} catch (Exception e) {
			return null;
		}
	}

	public int getRequestCode() {
		try {
			return json.getInt(Field.requestCode);
		} catch (Exception e) {
			// Returns -1 when absent, so a message without a request code passes -1 to
			// startActivityForResult in KeypadIntegrator.
			return -1;
		}
	}

	public int getResultCode() {
		try {
			return json.getInt(Field.resultCode);
		} catch (Exception e) {
			// Returns 0 when absent, which is the value of Activity.RESULT_CANCELED.
			return 0;
		}
	}

	public ScreenOrientation getScreenOrientation() {
		try {
			return ScreenOrientation.values()[json
					.getInt(Field.screenOrientation)];
		} catch (Exception e) {
			return ScreenOrientation.portrait;
		}
	}

	public String getSeedKeyBase64String() {
		try {
			return json.getString(Field.seedKeyBase64String);
		} catch (Exception e) {
			return null;
		}
	}


	public boolean isAnimatedOnStart() {
		try {
			return json.getBoolean(Field.animatedOnStart);
		} catch (Exception e) {
			// An absent value means animated, so only an explicit false disables the start
			// animation.
			return true;
		}
	}

	public boolean isKeyMagnifier() {
		try {
			return json.getBoolean(Field.keyMagnifier);
		} catch (Exception e) {
			return false;
		}
	}	

	public boolean isSpecialCharsEnabled() {
		try {
			return json.getBoolean(Field.specialCharsEnabled);
		} catch (Exception e) {
			// Special characters count as enabled unless false is stored.
			return true;
		}
	}	

	public ESKeypadParams setAnimatedOnStart(boolean animatedOnStart) {
		try {
			json.put(Field.animatedOnStart, animatedOnStart);
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * Putting a null value removes the key in org.json, so the matching getter then returns its
	 * default, and the other String setters behave the same way.
	 */
	public ESKeypadParams setDisplayName(String displayName) {
		try {
			json.put(Field.displayName, displayName);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setEncryptKeyValue(String encryptKeyValue) {
		try {
			json.put(Field.encryptKeyValue, encryptKeyValue);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setEncryptMethod(EncryptMethod encryptMethod) {
		try {
			// A null enum throws here before the put, and the catch swallows it, leaving any
			// earlier value in place.
			json.put(Field.encryptMethod, encryptMethod.ordinal());
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setHintText(String hintText) {
		try {
			json.put(Field.hintText, hintText);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setInputCipherText(String cipherText) {
		try {
			json.put(Field.inputCipherText, cipherText);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setInputLength(int inputLength) {
		try {
			json.put(Field.inputLength, inputLength);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setInputThirdPartyCipherText(String thirdPartyCipherText) {
		try {
			json.put(Field.inputThirdPartyCipherText, thirdPartyCipherText);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setKeyMagnifier(boolean keyMagnifier) {
		try {
			json.put(Field.keyMagnifier, keyMagnifier);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setKeypadHeightPercentForLandscape(float percent) {
		try {
			// The float is stored as a number, and a NaN or infinite value makes put throw, which
			// is ignored and leaves the old value.
			json.put(Field.keypadHeightPercentForLandscape, percent);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setKeypadHeightPercentForPortrait(float percent) {
		try {
			json.put(Field.keypadHeightPercentForPortrait, percent);
		} catch (Exception e) {
		}
		return this;	
	}

	public ESKeypadParams setKeypadType(KeypadType keypadType) {
		try {
			json.put(Field.keypadType, keypadType.ordinal());
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setMax(int max) {
		try {
			json.put(Field.max, max);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setMin(int min) {
		try {
			json.put(Field.min, min);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setPublicKeyBase64String(String publicKeyBase64String) {
		try {
			json.put(Field.publicKeyBase64String, publicKeyBase64String);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setRequestCode(int requestCode) {
		try {
			json.put(Field.requestCode, requestCode);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setResultCode(int resultCode) {
		try {
			json.put(Field.resultCode, resultCode);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setScreenOrientation(ScreenOrientation screenOrientation) {
		try {
			json.put(Field.screenOrientation, screenOrientation.ordinal());
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setSeedKeyBase64String(String seedKeyBase64String) {
		try {
			json.put(Field.seedKeyBase64String, seedKeyBase64String);
		} catch (Exception e) {
		}
		return this;
	}

	public ESKeypadParams setSpecialCharsEnabled(boolean specialCharsEnabled) {
		try {
			json.put(Field.specialCharsEnabled, specialCharsEnabled);
		} catch (Exception e) {
		}
		return this;
	}

	@Override
	public String toString() {
		// This JSON text is what KeypadMessage.asIntent puts in its extra.
		return json.toString();
	}
	
	/**
	 * JSON key names, where the two height keys differ from their constant names, so stored JSON
	 * uses keypadHeightPercentPort and keypadHeightPercentLand.
	 */
	public static final class Field {
		public static final String displayName = "displayName";
		public static final String encryptMethod = "encryptMethod";
		public static final String encryptKeyValue = "encryptKeyValue";
		public static final String hintText = "hintText";
		public static final String inputThirdPartyCipherText = "inputThirdPartyCipherText";
		public static final String inputText = "inputText";

		public static final String inputCipherText = "inputCipherText";
		public static final String inputLength = "inputLength";

		public static final String keyMagnifier = "keyMagnifier";
		public static final String keypadType = "keypadType";
		public static final String publicKeyBase64String = "publicKeyBase64String";
		public static final String seedKeyBase64String = "seedKeyBase64String";
		public static final String specialCharsEnabled = "specialCharsEnabled";

		public static final String max = "max";

		public static final String min = "min";

		public static final String requestCode = "requestCode";
		public static final String resultCode = "resultCode";

		public static final String screenOrientation = "screenOrientation";

		public static final String keypadHeightPercentForPortrait = "keypadHeightPercentPort";
		public static final String keypadHeightPercentForLandscape = "keypadHeightPercentLand";

		public static final String animatedOnStart = "animatedOnStart";
	}

	/**
	 * Stored by ordinal, so new constants must go at the end to keep existing JSON readable.
	 */
	public static enum EncryptMethod {
		e_default, 
		e_seed, 
		e_rsa; 
	}

	public static enum KeypadType {
		e_numeric, 
		e_numeric_line,
		e_qwerty; 
	}

	/**
	 * A missing or invalid stored value reads as portrait, not auto.
	 */
	public static enum ScreenOrientation {
		auto,
		portrait,
		landscape;
	}
}
