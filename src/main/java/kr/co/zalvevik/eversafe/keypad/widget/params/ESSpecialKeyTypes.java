package kr.co.zalvevik.eversafe.keypad.widget.params;

/**
 * <pre>
 * 파일명   : ESSpecialKeyTypes.java
 * 요약     : 특수 키패드 버튼 타입 정의 Enum 클래스
 * </pre>
 *
 */
public enum ESSpecialKeyTypes {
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
}
