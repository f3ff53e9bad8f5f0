package kr.co.zalvevik.eversafe.keypad.widget.params;

import kr.co.zalvevik.eversafe.keypad.SecureKeypad;

/**
 * <pre>
 * 파일명   : ESSecureKeypadResult.java
 * 요약     : 보안키패드 입력 결과 조회용 Wrapper 클래스
 * 상세     : 보안키패드 호출 중 예외가 발생하면 null(또는 0)을 반환한다.
 * </pre>
 *
 */
public class ESSecureKeypadResult {

    /** EverSafe 키패드 솔루션 객체 */
    private final SecureKeypad secureKeypad;

    /**
     * 결과를 조회할 보안키패드 설정
     *
     * @param secureKeypad 보안키패드 객체
     */
    public ESSecureKeypadResult(SecureKeypad secureKeypad) {
        // A null keypad is accepted here; each getter then catches the NullPointerException and
        // returns null or 0.
        this.secureKeypad = secureKeypad;
    }

    /**
     * EverSafe 키패드 입력 데이터에 대한 인코딩된 바이트 데이터를 반환
     * (null 반환 가능 - null 반환 시 보안키패드 비정상)
     *
     * @return 인코딩된 바이트 데이터
     */
    public byte[] getEncryptedData() {
        byte[] ret;
        try {
            // Any exception from the keypad is swallowed, and null is the only failure signal.
            ret = this.secureKeypad.getEncodedBytes();
        } catch (Exception ex) {
            ret = null;
        }
        return ret;
    }

    /**
     * EverSafe 키패드 입력 데이터에 대한 인코딩된 문자열을 반환
     * (null 반환 가능 - null 반환 시 보안키패드 비정상)
     *
     * @return 인코딩된 문자열 데이터
     */
    public String getEncryptedString() {
        String ret;
        try {
            ret = this.secureKeypad.getEncodedString();
        } catch (Exception ex) {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns 0 both for no input and for a failed call; the two can't be told apart here.
     */
    public int getEnteredCharacters() {
        int ret;
        try {
            ret = this.secureKeypad.getEnteredCharacters();
        } catch (Exception ex) {
            ret = 0;
        }
        return ret;
    }

    /**
     * EverSafe 키패드 입력 데이터에 대한 평문 문자열을 반환
     * (null 반환 가능 - null 반환 시 보안키패드 비정상)
     *
     * @return 텍스트 문자열
     */
    public String getPlainText() {
        String ret;
        try {
            ret = this.secureKeypad.getPlainText();
        } catch (Exception ex) {
            ret = null;
        }
        return ret;
    }

    /**
     * 서드파티용으로 인코딩된 입력 데이터 문자열을 반환
     * (null 반환 가능 - null 반환 시 보안키패드 비정상)
     * 
     * @return 인코딩된 문자열
     */
    public String getThirdPartyEncodedString() {
        String ret;
        try {
            ret = this.secureKeypad.getThirdPartyEncodedString();
        } catch (Exception ex) {
            ret = null;
        }
        return ret;
    }
}
