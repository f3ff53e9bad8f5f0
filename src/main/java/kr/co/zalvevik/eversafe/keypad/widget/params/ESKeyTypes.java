package kr.co.zalvevik.eversafe.keypad.widget.params;

/**
 * <pre>
 * 파일명   : ESKeyTypes.java
 * 요약     : 키패드 버튼 타입 정의 Enum 클래스
 * </pre>
 *
 */
public enum ESKeyTypes {
    /** 일반 문자 키 */
    Letter,
    /** 공백 객체 (버튼 아님) */
    Null,
    /** Empty 버튼 (비활성화) */
    Empty,
    /** Shift 버튼 */
    Shift,
    /** Shuffle 버튼*/
    Shuffle,
    /** Done 버튼 */
    Done,
    /** 한/영, 영/한 전환 버튼 */
    Toggle,
    /** Space 버튼 */
    Space,
    /** BackSpace 버튼 */
    BackSpace,
    /** Cancel 버튼 */
    Cancel,
};
