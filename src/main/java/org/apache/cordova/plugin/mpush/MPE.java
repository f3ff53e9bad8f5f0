/*
 * Defines the plugin's result codes. Each code string is paired with a message whose %1-style
 * placeholders can be filled in, and static helpers write a code and message into a JSONObject as
 * error_cd and error_msg or log through android.util.Log. Codes are not unique: OK, SUCCESS and
 * ALLOW all carry "0", and AUTH_USER_ERROR and AUTH_MANAGER_ERROR share "135", so a code alone
 * cannot tell them apart. Each constant's message can change: setMessage rewrites it from the
 * stored template, and the JSON helpers and ret read whatever message was last set.
 */
package org.apache.cordova.plugin.mpush;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;

public enum MPE {

    OK("0","OK."),
    ERROR("1","Error."),
    SUCCESS("0","Success."),
    FAIL("1","Fail."),
    ALLOW("0","Allow"),
    DENY("2","Deny"),

    // Token 관리
    NOT_EXIST_TOKEN("10", "토큰이 존재하지 않습니다.[%1]"),
    NOT_TOKEN_REFRESHED("11", "토큰이 갱신되지 않았습니다.[%1]"),

    // REST URL
    INVALID_QUERY       ("121", "요청 URL 요류 입니다."),
    NOT_FOUND_TRCODE    ("122", "전문코드를 찾을 수 없습니다."),
    INVALID_TYPE        ("123", "타입이 유효하지 않습니다."),
    INVALID_STATE       ("124", "상태가 유효하지 않습니다."),
    INVALID_ARGUMENT    ("125", "입력 아큐먼트가 유효하지 않습니다."),
    INVALID_TRCODE      ("126", "TR코드가 유효하지 않습니다."),
    INVALID_TXCODE      ("127", "처리유형이 유효하지 않습니다."),

    // COMMON
    INVALID_SESSION     ("128", "세션이 유효하지 않습니다."),
    TIMEOUT_RECV_MSG    ("129", "데이터 수신 시간을 초과했습니다."),
    CONFIG_FILE_ERROR   ("130", "환경파일정보를 가져올 수 없습니다."),
    CONFIG_ERROR        ("131", "환경정보를 가져올 수 없습니다."),
    UNSUPPORTED         ("132", "지원할 수 없는 서비스 입니다."),
    INTERNAL_ERROR      ("133", "터미널 오류 입니다."),
    SERVER_SOCKET_ERROR ("134", "서버 소켓 오류 입니다."),
    AUTH_USER_ERROR     ("135", "사용자 인증 오류입니다."),
    AUTH_MANAGER_ERROR	("135", "관리자 인증 오류입니다."),

    INPUT_VALUE_NULL    ("200", "입력정보가 존재하지 않습니다."),
    INPUT_VALUE_NULL2   ("201", "입력정보가 존재하지 않습니다.[%1]"),
    INPUT_VALUE_ERROR   ("202", "입력정보 오류 입니다."),

    OUTPUT_VALUE_NULL   ("300", "Output value is null.[%1]"),
    OUTPUT_VALUE_ERROR  ("302", "Output data error.[%1]"),

    PARSE_ERROR         ("400", "Input data parse error.[%1]"),
    ENCRYPTION_ERROR    ("501", "Encryption error.[%1]"),
    DECRYPTION_ERROR    ("502", "Decryption error.[%1]"),

    // DB
    DB_ERROR            ("601", "DB오류 입니다."),
    DB_DUPLICATION_ERROR("602", "이미 등록되었습니다."),
    DB_NOT_FOUND        ("603", "해당 정보를 찾을 수 없습니다."),
    DB_INVALID_VALUE    ("604", "유효하지 않는 구문이 포함되어있습니다."),

    // Exception
    NULL_POINTER_EXCEPTION("800", "Null Pointer Exception."),
    EXCEPTION_MSG_PRINT("801", "Exception Message: %1"),
    APP_EXCEPTION_MSG_PRINT("802", "App Exception Message: %1"),
    INSTANCE_ERROR("803", "Get Instance Error."),

    DEFAULT_EXCEPTION("804", "서버 오류 입니다."),
    ERROR_MSG_DEFINE("900", "%1");

    private String errCode;
    /**
     * Holds the current message, which starts equal to template and is replaced by setMessage for
     * every user of the constant.
     */
    private String msg;
    /**
     * Stays unchanged so that each setMessage call fills placeholders from the original text
     * rather than from an earlier result.
     */
    private final String template;

    MPE(String errCode, String msg){
        this.errCode = errCode;
        this.msg = msg;
        this.template = msg;
    }

    /**
     * logger 로그
     */
    public static void d(String logger, String msg) {

        // A null or empty tag falls back to "Debug", and a null or empty message is not logged at
        // all.
        if (logger == null || logger.isEmpty()) {
            logger = "Debug";
        }

        if (msg != null && !msg.isEmpty()) {
            Log.d(logger, msg);
        }
    }

    public static void e(String logger, String msg) {

        // Follows the same rules as d, with "Error" as the fallback tag.
        if (logger == null || logger.isEmpty()) {
            logger = "Error";
        }

        if (msg != null&& !msg.isEmpty()) {
            Log.e(logger, msg);
        }
    }



    /**
     * Writes into the caller's object in place and returns its serialized text, using the current
     * message with no placeholders filled.
     */
    public static String jsonAddErrMsg(JSONObject jsonObject, MPE msg) throws JSONException {
        jsonObject.put("error_cd", msg.getErrCode());
        jsonObject.put("error_msg", msg.getMessage());
        d("MPE", "jsonAddErrMsg: " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Works the same as jsonAddErrMsg but returns the changed object itself instead of its text.
     */
    public static JSONObject jsonAddErrMsg2(JSONObject jsonObject, MPE msg) throws JSONException {
        jsonObject.put("error_cd", msg.getErrCode());
        jsonObject.put("error_msg", msg.getMessage());
        d("MPE", "jsonAddErrMsg: " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Builds a fresh object that holds only error_cd and error_msg.
     */
    public static String jsonErrMsg(MPE msg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error_cd", msg.getErrCode());
        jsonObject.put("error_msg", msg.getMessage());

        d("MPE", "jsonErrMsg: " + jsonObject.toString());
        return jsonObject.toString();
    }

    public static JSONObject jsonErrMsg2(MPE msg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error_cd", msg.getErrCode());
        jsonObject.put("error_msg", msg.getMessage());

        d("MPE", "jsonErrMsg: " + jsonObject.toString());
        return jsonObject;
    }

    // Replaces the placeholders %1, %2, ... with the given arguments in order
    private String parseMessage(String msg, String... args) {

        // A blank message or no arguments returns msg unchanged, and the split only checks that a
        // % occurs at all. For example, template "Exception Message: %1" with argument "a$b" gives
        // "Exception Message: a$b", because quoteReplacement keeps $ and backslashes literal.
        if (msg != null && msg.trim().length() > 0 && args != null && args.length > 0) {

            String[] splits = msg.split("%");

            if (splits != null && splits.length > 1) {

                for (int i=0; i < args.length; i++) {

                    msg = msg.replaceFirst("%"+(i+1), Matcher.quoteReplacement(args[i]));
                }
            }
        }

        return msg;
    }

    public String getErrCode() {
        return errCode;
    }

    /**
     * With no arguments, args is an empty array, so this returns the current msg as it is.
     */
    public String getMessage(String...args) {
        return parseMessage(msg, args);
    }

    public String ret() {
        return ret(0);
    }


    /**
     * Code and message are joined with no separator: FAIL.ret() gives "1Fail." and FAIL.ret(3)
     * gives "1Fail.[3]". A num of 0 leaves out the bracketed suffix.
     */
    public String ret(int num) {
        d("MPE", "ret errCode:" + errCode + " msg:" + msg);
        if (num==0)
            return errCode + msg;
        else
            return errCode + msg + "["+num+"]" ;

    }

    /**
     * valueOf(name()) returns this same constant, so the new message is seen by every caller until
     * the next setMessage.
     */
    public MPE setMessage(String...args) {

        msg = parseMessage(template, args);
        return valueOf(name());
    }

}
