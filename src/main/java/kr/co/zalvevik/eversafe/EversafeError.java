/*
 * Holds the error state reported for a session: a flag, the raw message, a code parsed from that
 * message, an optional threat list and an error kind. setDetails derives the code from digits in
 * the message, setThreats forces THREATS, and setErrorType maps a handler constant to a kind. Each
 * of these three setters also turns the flag on, while clear resets every field.
 */
package kr.co.zalvevik.eversafe;

import java.util.ArrayList;

import kr.co.zalvevik.eversafe.log.EversafeLog;

final class EversafeError {
    private static final String TAG = EversafeError.class.getSimpleName();

    private boolean error;
    private String details;
    private ErrorCode code;
    private ArrayList<EversafeThreat> threats;
    private Type errorType;


    final void clear() {
        this.error = false;
        this.details = null;
        this.threats = null;
        this.code = null;
        this.errorType = null;
    }

    final ErrorCode getCode() {
        return code;
    }

    final String getDetails() {
        return details;
    }

    /**
     * Reads the three characters at indices 4 to 6, so "ERR-901 blocked" yields 901. Messages
     * shorter than seven characters, or non-numeric at those indices, throw.
     */
    final int getErrorCodeFromMsg(String msg) {
        return Integer.parseInt(msg.substring(4, 7));
    }

    final Type getErrorType() {
        return this.errorType;
    }

    final ArrayList<EversafeThreat> getThreats() {
        return this.threats;
    }

    final boolean isError() {
        return this.error;
    }

    public void setCode(ErrorCode code) {
        this.code = code;
    }

    /**
     * A message whose number matches no ErrorCode, or that cannot be parsed, maps to INTERNAL; the
     * flag and details are set either way.
     */
    final void setDetails(String errorDetails) {
        this.error = true;
        this.details = errorDetails;
        try {
            int errorInt = getErrorCodeFromMsg(errorDetails);
            this.code = null;
            // Linear scan that takes the first enum constant whose numeric code equals the parsed
            // value.
            for (ErrorCode item : ErrorCode.values()) {
                if (errorInt == item.code) {
                    this.code = item;
                    break;
                }
            }
            if (this.code == null) {
                this.code = ErrorCode.INTERNAL;
            }
        } catch (Exception e) {
            EversafeLog.w(TAG, "Eversafe Session Error, not exist Error Code : " + errorDetails);
            this.code = ErrorCode.INTERNAL;
        }
    }

    final void setError(boolean error) {
        this.error = error;
    }

    /**
     * An unknown constant yields a null kind while still flagging the error.
     */
    final void setErrorType(int errorType) {
        this.error = true;
        this.errorType = Type.value(errorType);
    }

    final void setThreats(ArrayList<EversafeThreat> threats) {
        this.error = true;
        this.threats = threats;
        this.code = ErrorCode.THREATS;
    }

    /**
     * Each numeric code is compared with the number getErrorCodeFromMsg parses; detail is a
     * display label.
     */
    static enum ErrorCode {
        UNSPECIFIED(-1,"UNSPECIFIED"),
        NON_REGISTERED(401,"NON-REGISTERED"),
        BLACK_DEVICE(901,"BLACK-DEVICE"),
        LOSS(900,"LOSS"),
        INITIALIZE_TIMEOUT(902,"INITIALIZE-TIMEOUT"),
        MODULE_LOADING_ERROR(903,"MODULE-LOADING-ERROR"),
        INTERNAL(999,"INTERNAL"),
        THREATS(998,"Threats");

        private int code;
        private String detail;

        ErrorCode(int code, String detail){
            this.code = code;
            this.detail = detail;
        }

        public int getCode() {
            return this.code;
        }

        public String getDetail() {
            return this.detail;
        }
    }

    static enum Type {
        SESSION_ERROR,
        THREAT_ERROR;

        static Type value(int errorType) {
            switch (errorType) {
                case EversafeHandler.SESSION_ERROR:
                    return SESSION_ERROR;
                case EversafeHandler.THREATS_FOUND:
                    return THREAT_ERROR;
                default:
                    return null;
            }
        }
    }
}
