package kr.co.zalvevik.eversafe.keypad.widget.params;

/**
 * <pre>
 * 파일명   : ESKeypadCellLayoutInfo.java
 * 요약     :  키패드 셀 하나의 위치, 길이, 타입 정보 클래스
 * </pre>
 *
 */
public class ESKeypadCellLayoutInfo {

    /** x 좌표 값 */
    public final int x;
    /** y 좌표 값 */
    public final int y;
    /** 좌표 값 길이 */
    public final int len;
    /** 좌표 값 타입 */
    public final ESKeyTypes type;

    /**
     * @param x x 좌표 값
     * @param y y 좌표 값
     * @param len 좌표 값 길이
     * @param type 좌표 값 타입
     */
    public ESKeypadCellLayoutInfo(int x, int y, int len, ESKeyTypes type) {
        this.x = x;
        this.y = y;
        this.len = len;
        this.type = type;
    }

    /**
     * @param len 좌표 값 길이
     * @param type 좌표 값 타입
     */
    public ESKeypadCellLayoutInfo(int len, ESKeyTypes type) {
        // -1 for both x and y leaves the position to generateLayoutMatrix, which places such cells
        // in its free-cell phase.
        this(-1, -1, len, type);
    }

    /**
     * @param type 좌표 값 타입
     */
    public ESKeypadCellLayoutInfo(ESKeyTypes type) {
        // Default length is one cell.
        this(1, type);
    }
};
