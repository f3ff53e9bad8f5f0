package kr.co.zalvevik.eversafe.keypad.widget.params;

/**
 * <pre>
 * 파일명   : ESDefaultQwertyKeypadLayoutManager.java
 * 요약     :  QWERTY 키패드 자판에 대한 레이아웃 배치를 설정해주는 클래스
 * </pre>
 *
 */
public class ESDefaultQwertyKeypadLayoutManager extends ESKeypadLayoutManageable {

    /**
     * QWERTY 키페드 자판 기본값에 대한 레이아웃 배치 설정
     */
    public ESDefaultQwertyKeypadLayoutManager() {
        super.setSpecialKeyAt(ESSpecialKeyTypes.BackSpace, 9, 3, 2);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Shift, 0, 3, 1);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Toggle, 2, 4, 2);
        // Space is four cells wide here, covering columns 4 to 7, so row 4 still ends at column 10
        // without a Cancel key.
        super.setSpecialKeyAt(ESSpecialKeyTypes.Space, 4, 4, 4);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Shuffle, 0, 4, 2);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Done, 8, 4, 3);
    }
}
