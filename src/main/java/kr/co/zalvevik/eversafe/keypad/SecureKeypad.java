package kr.co.zalvevik.eversafe.keypad;

import android.os.Handler;
import android.util.Log;

public final class SecureKeypad {

    /**
     * No Java code in this class reads or writes these fields. Renaming them or changing their
     * type would break any native code that looks them up by name.
     */
    private long nativeObject;
    private long decoderNativeObject;
    private Handler handler;

    private final static String TAG = "SecureKeypad";

    static {
        try {
            // Runs once, when the class is first loaded, so the native library is in place before
            // any native method of this class can be called. An Exception from loading is only
            // logged and does not stop class initialisation.
            System.loadLibrary("eversafe_keypad");
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());

        }
    }

    public enum KeypadType {
        Numeric, NumericLine, Qwerty, QwertyOnly,
    }

    /**
     * Constructor. Initializes the native keypad of the given type.
     * <p>
     * Constructor. 지정한 종류의 키패드 객체를 생성합니다.
     *
     * @param inKeypadType 키패드 종류
     * @param inTitleMode  타이틀 노출 모드
     */
    public SecureKeypad(KeypadType inKeypadType, int inTitleMode) {
        super();
        // A null inKeypadType throws NullPointerException here. There is no default case, so a new
        // KeypadType value added without a case would leave the object with no native keypad
        // initialised.
        switch (inKeypadType) {
            case Numeric:
                // inTitleMode is passed through unchanged. This class sets no range for it.
                this.initNumericKeypad(inTitleMode);
                break;

            case NumericLine:
                this.initNumericLineKeypad(inTitleMode);
                break;

            case Qwerty:
                this.initQwertyKeypad(inTitleMode);
                break;

            case QwertyOnly:
                this.initQwertyOnlyKeypad(inTitleMode);
                break;
        }
    }

    /**
     * 키패드 핸들러를 설정합니다.
     *
     * @param inHandler 키패드 핸들러
     */
    public void setHandler(Handler inHandler) {
        // Nothing in this class's Java code reads the handler after it is stored.
        this.handler = inHandler;
    }

    /**
     * Retrieve the whole key array of the keypad. 키패드 전체 키 배열을 조회합니다.
     */
    public native Key[][] getKeyArray();

    public native Key getKeyAtIndexes(int x, int y);

    public native void pressKeyAtIndexes(int x, int y);

    /**
     * Initialize secure numeric keypad. 보안 숫자패드를 초기화 합니다.
     *
     * @param inTitleMode 타이틀 노출 모드
     */
    public native void initNumericKeypad(int inTitleMode);

    /**
     * Initialize secure numeric line keypad. 보안 숫자일직선패드를 초기화 합니다.
     *
     * @param inTitleMode 타이틀 노출 모드
     */
    public native void initNumericLineKeypad(int inTitleMode);

    /**
     * Initialize secure QWERTY keypad. 보안 쿼티 키패드를 초기화합니다.
     *
     * @param inTitleMode 타이틀 노출 모드
     */
    public native void initQwertyKeypad(int inTitleMode);

    /**
     * Initialize secure QWERTY-only keypad. 영문 쿼티 전용 키패드를 초기화 합니다.
     *
     * @param inTitleMode 타이틀 노출 모드
     */
    public native void initQwertyOnlyKeypad(int inTitleMode);

    /**
     * Set SEED encryption key value. SEED 암호화키 값을 설정합니다.
     *
     * @param inKeyData SEED 암호화 키 값
     */
    public native void setSeedEncryptionKey(byte[] inKeyData);

    /**
     * Get Bulk encrypted String from secure keypad. 보안 키패드 내부 데이터를 일괄로 암호화 하여
     * 제공합니다.
     *
     * @return 암호화된 키패드 입력값(String)
     */
    public native String getEncodedString();

    /**
     * Get Bulk encrypted String from secure keypad. 보안 키패드 내부 데이터를 일괄로 암호화 하여 제공합니다.
     *
     * @return 암호화된 키패드 입력값(byte형식)
     */
    public native byte[] getEncodedBytes();

    /**
     * Get number of input characters. 현재 키패드의 입력된 글자 수를 조회합니다.
     *
     * @return 현재 키패드의 입력된 글자 수
     */
    public native int getEnteredCharacters();

    /**
     * Set RSA Public key value. RSA 공개키 값을 설정합니다.
     *
     * @param inKeyData RSA공개키
     */
    public native void setRsaPublicKey(String inKeyData);

    /**
     * Get encoded string with third party public key. 3자 RSA공개키로 암호화 한 데이터를 반환합니다.
     *
     * @return 3자 RSA공개키로 암호화된 스트링
     */
    public native String getThirdPartyEncodedString();

    /**
     * Return plain text. 복호화된 Plain Text를 제공합니다.
     *
     * @return 복호화된 결과
     */
    public native String getPlainText();

    /**
     * Return plain text decoded from the specified encoded string. 암호화 문자열을 복호화한
     * 문자열을 제공합니다.
     *
     * @param inEncodedStr 암호화 문자열
     * @return 복호화된 결과
     */
    public native String getPlainTextForEncodedString(String inEncodedStr);

    /**
     * Return plain char array decoded from the specified encoded string. 복호화된 문자열
     * 정보를 통해 char 배열을 구성하여 제공합니다.
     *
     * @param inEncodedStr 암호화 문자열
     * @return 복호화된 결과
     */
    public native char[] getPlainCharArrayForEncodedString(String inEncodedStr);

    /**
     * Delete all entered data. 키패드 객체 내 갖고 있는 자원 등을 초기화 합니다.
     */
    public native void deleteAll();
}
