/*
 * Opens the imported secure keypad activity for a Cordova page and returns the encrypted input to
 * the page by calling SecurePadManager.padWorkDone. showKeypad() turns a JSON options object into
 * keypad parameters and starts the activity for result on behalf of the plugin. onKeypadResult()
 * formats the outcome for the page, and the static decrypt helpers turn keypad output back into
 * plain text with a SEED Decoder. Most fields are static, so all instances share one decoder, one
 * public key and the last result.
 */
package com.zenvotro.checkexpertplus.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import kr.co.zalvevik.eversafe.keypad.Decoder;
import kr.co.zalvevik.eversafe.keypad.activity.ESSecureKeypadBtnActivity;
import kr.co.zalvevik.eversafe.keypad.params.ESEditTextParams;
import kr.co.zalvevik.eversafe.keypad.params.ESKeypadParams;
import kr.co.zalvevik.eversafe.keypad.widget.ESKeypadException;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESSecureKeypadResult;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONObject;

/**
 * 보안기능을 사용하기 위한 클래스
 *
 * 이 클래스에서 암호화 모듈의 기능을 사용하기 위해,
 * 공개키, 암호화 종류, 출력 방식등을 설정하고 Intent를 실행시킨다.
 *
 */
public class SecureKeypad2 {

    /**
     * Created when the class is first used, so it posts to the Looper of that thread.
     */
    private final static Handler handler = new Handler();

    private static String keyData = null;
    /**
     * Also serves as the request code for startActivityForResult: 1 for RSA, 2 for SEED.
     */
    private static int encryptMethod = 1;

    private static Decoder decoder = null;

    /**
     * Static, even though it is set through this, so the latest value applies to every instance.
     */
    private static String publicKey = null;

    private static int enteredCount = -1;
    private static String encryptedResult = null;

    private CordovaPlugin plugin = null;
    private CordovaWebView webView = null;
    private CordovaInterface cordova = null;

    public SecureKeypad2(CordovaPlugin plugin, CordovaWebView view, CordovaInterface cordova) {
       this.plugin = plugin;
        this.webView = view;
        this.cordova = cordova;
        // Each construction resets the shared public key and replaces the shared decoder; if the
        // decoder cannot be built it stays null, and decryption returns null until a key is passed
        // in.
        this.publicKey = "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx4kaDBT4vukf/sKrvy6/\n9QAGxnpxSdTFtLmWD91/vwODUdLU56GcGzx7vxBs9yMOD20QxHuwptIjoUpPwRZa\ni5VlpMrkubeOGqYLrSqZTirm0K+z6uDskt2lopoJlyAYObyozdDH1Ccztb/lCZmw\nEC68It9FV7IPqOJjlRjkl6f/lP6DlzJBHM7iezZF1GvRN5uBBkLs7Lxqa8MTx3da\ngoZMBpA45a8x42r3d6pD9uZhO/brE/OE1+cduNPGZR3WJa0anqsB5SwXy05KfNYG\n27PxzaOjIQQx40aBdsMi2dnIg/kJqKFynTwqUMCBZw03LyxqVPe2PNHflnuqBskX\noQIDAQAB\n-----END PUBLIC KEY-----\n";

        try {
            this.decoder = new Decoder(ESKeypadParams.EncryptMethod.e_seed, "MjEyOTZrb3Njb20yMTI5Nw==");
        } catch (ESKeypadException e) {
            this.decoder = null;
            e.printStackTrace();
        }
    }

    /**
     * 암호화 데이터를 복호화 한다. (char 형태로 리턴)
     * 키 데이터가 null이 아닌 경우, 키 데이터를 이용하여 복호화 객체를 생성한다.
     * 키 데이터가 null인 경우, 기존 디코더 객체를 사용한다.
     * 암호화 데이터가 비어 있거나 복호화 객체가 없으면 null을 리턴한다.
     *
     * @param decryptValue	[암호화된 데이터]
     * @param decryptKey		[암호 복호화 키]
     * @return 					복호화 된 문자 배열
     */
    public static char[] decryptChars(String decryptValue, String decryptKey) {
        if (decryptValue == null || decryptValue.equals("")){
            return null;
        }

        // A non-null key replaces the shared decoder for this call and later ones; if the key is
        // rejected the decoder becomes null, so later calls without a key also return null.
        if (decryptKey != null) {
            try {
                decoder = new Decoder(ESKeypadParams.EncryptMethod.e_seed, decryptKey);
            } catch (ESKeypadException e) {
                decoder = null;
                e.printStackTrace();
            }
        }

        if (decoder == null)
            return null;
        return decoder.getPlainCharArrayForEncryptedString(decryptValue);
    }

    /**
     * 암호화 데이터(decryptValue)를 복호화 한다. (String 형태로 리턴)
     * 키 데이터가 null이 아닌 경우, 키 데이터를 이용하여 복호화 객체를 생성한다.
     * 키 데이터가 null인 경우, 기존 디코더 객체를 사용한다.
     * 복호화 객체가 없으면 null을 리턴한다.
     *
     * @param decryptValue	[암호화된 데이터]
     * @param decryptKey		[암호 복호화 키]
     * @return 					복호화 된 문자열
     */
    public static String decryptString(String decryptValue, String decryptKey) {
        // Unlike decryptChars, a null or empty value goes straight to the decoder.
        if (decryptKey != null) {
            try {
                decoder = new Decoder(ESKeypadParams.EncryptMethod.e_seed, decryptKey);
            } catch (ESKeypadException e) {
                decoder = null;
                e.printStackTrace();
            }
        }

        if (decoder == null)
            return null;
        return decoder.getPlainTextForEncryptedString(decryptValue);
    }

    /**
     * 보안키패드창을 종료한 결과를 처리한다.
     * 결과 코드, 암호문, 입력길이를 javascript에 전달한다.
     *
     * @param resultCode
     * @param intent
     * @param requestCode
     */
    public void onKeypadResult(int resultCode, Intent intent, int requestCode) {
        String e_ckeckOK = "0";

        // A cancel reports code 3 with an empty result and a count of 0; any other result code
        // reads the keypad result from the Intent and reports code 1.
        if (resultCode == Activity.RESULT_CANCELED) {
            //뒤로가기 or 취소
            encryptedResult = "";
            enteredCount = 0;
            e_ckeckOK = "3";

        } else {
            // Without an Intent nothing is sent to the page, and the previous static result stays.
            if (intent == null)
                return;

            e_ckeckOK = "1";

            ESSecureKeypadResult result = ESSecureKeypadBtnActivity.getResult(intent);

            encryptedResult = result.getEncryptedString();
            enteredCount = result.getEnteredCharacters();

        }

        // All three values are sent as quoted strings, e.g. padWorkDone('3', '', '0') after a
        // cancel.
        String javaScript = "SecurePadManager.padWorkDone('" + e_ckeckOK + "', '" + encryptedResult + "', '" + enteredCount + "')";
        webView.sendJavascript(javaScript);
    }


    /**
     * 보안키패드를 보여준다.
     * 자바스크립트에서 받아온 값을 조합하여 ESEditTextParams.Builder를 만들고,
     * 값을 설정한 뒤 보안키패드창을 실행시킨다.
     *
     * @param encriptValue json값
     */
    public void showKeypad(final JSONObject encriptValue) {

        // The setup is posted to the shared handler, so building the parameters and starting the
        // activity happen on its thread; a null options object does nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (encriptValue == null) {
                    return;
                }

                LOG.d("zenvotro","input type " +encriptValue.has("inputType")); ;

                //키데이터 처리
                keyData = encriptValue.has("keydata") ? encriptValue.optString("keydata") : (publicKey != null ? publicKey : null);

                //빌더 초기화
                ESEditTextParams.Builder builder = new ESEditTextParams.Builder();

                //암호화방식 설정
                if (encriptValue.has("encryptMethod")) {
                    // Only the value seed, in any letter case, selects SEED with the fixed key and
                    // request code 2. Any other value, or no encryptMethod field, selects RSA with
                    // keyData, which comes from the keydata field or else the shared public key.
                    String encryptStr = encriptValue.optString("encryptMethod");
                    if(encryptStr.equalsIgnoreCase("seed")) {
                        encryptMethod = 2;
                        try {
                            builder.setEncryptMethodWithKey(ESKeypadParams.EncryptMethod.e_seed, "MjEyOTZrb3Njb20yMTI5Nw==");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        encryptMethod = 1;
                        try {
                            builder.setEncryptMethodWithKey(ESKeypadParams.EncryptMethod.e_rsa, keyData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    encryptMethod = 1;
                    try {
                        builder.setEncryptMethodWithKey(ESKeypadParams.EncryptMethod.e_rsa, keyData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                builder.setTitle("보안키패드");
                // The title field sets only the description line; the window title stays fixed.
                builder.setDescription(encriptValue.has("title") ? encriptValue.optString("title") : "보안입력");
                builder.setKeyMagnifier(true);
                builder.setKeypadMagAppearanceManager(new MagKeypadAppearance(plugin.cordova.getActivity()));

                //키패드 설정
                if (encriptValue.has("padType")) {
                    // alpha_u and alpha_l give the same QWERTY keypad with the full appearance,
                    // and number gives the numeric keypad; any other value sets no type.
                    String padTypeStr = encriptValue.optString("padType");

                    if (padTypeStr.equalsIgnoreCase("alpha_u")) {
                        //쿼티키패드
                        builder.setKeypadType(ESKeypadParams.KeypadType.e_qwerty);
                        FullKeypadAppearance fullKeypadAppearance = new FullKeypadAppearance(plugin.cordova.getActivity());
                        builder.setKeypadAppearanceManager(fullKeypadAppearance);
                        builder.setKeypadBtnAppearanceManager(fullKeypadAppearance);

                    } else if (padTypeStr.equalsIgnoreCase("alpha_l")) {
                        //쿼티키패드
                        builder.setKeypadType(ESKeypadParams.KeypadType.e_qwerty);
                        FullKeypadAppearance fullKeypadAppearance = new FullKeypadAppearance(plugin.cordova.getActivity());
                        builder.setKeypadAppearanceManager(fullKeypadAppearance);
                        builder.setKeypadBtnAppearanceManager(fullKeypadAppearance);
                    } else if (padTypeStr.equalsIgnoreCase("number")) {
                        //숫자
                        builder.setKeypadType(ESKeypadParams.KeypadType.e_numeric);
                        NumericKeypadAppearance numericKeypadAppearance = new NumericKeypadAppearance(plugin.cordova.getActivity());
                        builder.setKeypadAppearanceManager(numericKeypadAppearance);
                        builder.setKeypadBtnAppearanceManager(numericKeypadAppearance);
                    }

                }

                //비밀번호 입력방식 설정
                if (encriptValue.has("inputType")) {
                    // pwd shows the last typed character for 2000 ms and pwdl hides it at once;
                    // other values leave the display time unset.
                    String inputTypeStr = encriptValue.optString("inputType");

                    if (inputTypeStr.equalsIgnoreCase("pwd")) {
                        //pwd입력일 경우 마지막 문자를 잠시 보여주기
                        builder.setLastCharDisplayTime(2000);
                    } else if (inputTypeStr.equalsIgnoreCase("pwdl")) {
                        //pwdl입력일 경우 마지막 문자를 보여주지 않기
                        builder.setLastCharDisplayTime(0);
                    }
                }

                //최대길이 설정
                builder.setMaxInputLength(encriptValue.has("maxLength") ? encriptValue.optInt("maxLength") : 16);

                //최소길이 설정
                if (encriptValue.has("minLength")) {
                    // Holds the field's integer value, or 0 when optInt cannot read it as a
                    // number.
                    final int minLength = encriptValue.has("minLength") ? encriptValue.optInt("minLength") : 0;



                    builder.setOnKeypadBtnActivityListener(new ESSecureKeypadBtnActivity.ESSecureKeypadBtnActivityBtnClickListener() {
                        @Override
                        public boolean onDoneBtnClick(ESSecureKeypadResult result) {
                            // The Done press is refused with a toast below minLength characters,
                            // e.g. with minLength 6, five characters are refused.
                            if (result.getEnteredCharacters() < minLength) {
                                Toast.makeText(cordova.getActivity(), minLength + "글자 이상 입력하세요 ", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            return true;
                        }
                        @Override
                        public void onCancelBtnClick() {
                        }
                    });

                }

                Intent intent = ESSecureKeypadBtnActivity.makeIntent(plugin.cordova.getActivity(), builder.build());
                // Registers the plugin as the activity result receiver before starting, so the
                // result reaches the plugin with encryptMethod as its request code.
                cordova.setActivityResultCallback(plugin);
                plugin.cordova.getActivity().startActivityForResult(intent, encryptMethod);


            }
        });
    }

    /**
     * Replaces the shared static key used by later RSA keypads that have no keydata field; the
     * next constructor call overwrites it again.
     */
    public void setPublicKey(String key) {
        this.publicKey = key;
    }

}
