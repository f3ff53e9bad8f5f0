package kr.co.zalvevik.eversafe.keypad.widget.params;

/**
 * <pre>
 * 파일명   : ESDefaultQwertyKeypadBtnLayoutManager.java
 * 요약     :  QWERTY 키패드 자판에 대한 레이아웃 배치를 설정해주는 클래스
 * </pre>
 *
 */
public class ESDefaultQwertyKeypadBtnLayoutManager extends ESKeypadLayoutManageable {

    /**
     * QWERTY 키페드 자판 기본값에 대한 레이아웃 배치 설정
     */
    public ESDefaultQwertyKeypadBtnLayoutManager() {
        // Arguments are column, row and cell length. Row 4 runs Shuffle, Toggle, Space, Cancel,
        // Done across columns 0 to 10 with no gap.
        super.setSpecialKeyAt(ESSpecialKeyTypes.BackSpace, 9, 3, 2);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Shift, 0, 3, 1);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Toggle, 2, 4, 2);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Space, 4, 4, 2);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Shuffle, 0, 4, 2);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Done, 8, 4, 3);
        super.setSpecialKeyAt(ESSpecialKeyTypes.Cancel, 6, 4, 2);
    }
}
