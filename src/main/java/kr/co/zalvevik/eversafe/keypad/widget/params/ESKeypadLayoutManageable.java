package kr.co.zalvevik.eversafe.keypad.widget.params;

import java.util.HashMap;

/**
 * <pre>
 * 파일명   : ESKeypadLayoutManageable.java
 * 요약     : 스페셜키를 가로 세로 크기에 따른 값 설정 클래스
 * </pre>
 *
 */
public class ESKeypadLayoutManageable {
    /** 특수 키패드 버튼 데이터. x,y 좌표 / 길이 / 활성화 여부를 포함한다. */
    private HashMap<ESSpecialKeyTypes, int[]> specialKeyTypesMap;
    /** 특수 키패드 버튼 길이의 합 */
    private int specialCellSize = -1;

    /**
     * ESKeypadLayoutManageable 생성시 데이타를 생성한다.
     */
    public ESKeypadLayoutManageable() {
        specialKeyTypesMap = new HashMap<ESSpecialKeyTypes, int[]>();
    }
    
    /**
     * 스페셜 키 타입에 매핑 되는 Enum을 반환한다.
     * @param specialKeyTypes
     * @return
     */
    private ESKeyTypes getKeyTypeFromSpecialKeyType(ESSpecialKeyTypes specialKeyTypes) {
        switch (specialKeyTypes) {
            case Shift:
                return ESKeyTypes.Shift;
            case Shuffle:
                return ESKeyTypes.Shuffle;
            case Done:
                return ESKeyTypes.Done;
            case Toggle:
                return ESKeyTypes.Toggle;
            case Space:
                return ESKeyTypes.Space;
            case BackSpace:
                return ESKeyTypes.BackSpace;
            case Cancel:
                return ESKeyTypes.Cancel;
            default:
                return null;
        }
    }

    public ESSpecialKeyTypes[] getAllSpecialKeyTypes() {
        // HashMap key order is unspecified, so the returned order need not match the order the
        // keys were set in.
        ESSpecialKeyTypes[] ret = new ESSpecialKeyTypes[specialKeyTypesMap.keySet().size()];
        specialKeyTypesMap.keySet().toArray(ret);
        return ret;
    }
    
    public ESKeypadCellLayoutInfo[] getSpecialCellLayoutInfos() {
        ESSpecialKeyTypes[] sts = getAllSpecialKeyTypes();
        ESKeypadCellLayoutInfo[] ret = new ESKeypadCellLayoutInfo[sts.length];
        
        // Recomputed on every call, and disabled keys still count their len. Example: the default
        // QWERTY button layout sums to 2+1+2+2+2+3+2 = 14.
        specialCellSize = 0; 
        for(int i = 0; i < sts.length; ++i) {
            ESSpecialKeyTypes st = sts[i];
            int x = getSpecialKeyX(st);
            int y = getSpecialKeyY(st);
            int len = getSpecialKeyLen(st);
            // A disabled key keeps its slot and len but becomes an Empty cell.
            ESKeyTypes type = isSpecialKeyEnabled(st) ? getKeyTypeFromSpecialKeyType(st) : ESKeyTypes.Empty;
            ret[i] = new ESKeypadCellLayoutInfo(x, y, len, type);
            specialCellSize += len; 
        }
        
        return ret;
    }
    
    /**
     * 마지막으로 계산된 특수 버튼 길이의 합을 반환.
     * @return
     */
    public int getSpecialCellSize() {
        // -1 until getSpecialCellLayoutInfos has run at least once.
        return specialCellSize;
    }

    public int getSpecialKeyLen(ESSpecialKeyTypes keyType) {
        // The getters throw NullPointerException for a key type that was never set.
        return specialKeyTypesMap.get(keyType)[2];
    }

    /**
     * 특수 키패드 버튼 X 좌표값 반환
     *
     * @param keyType
     * @return
     */
    public int getSpecialKeyX(ESSpecialKeyTypes keyType) {
        return specialKeyTypesMap.get(keyType)[0];
    }

    /**
     * 특수 키패드 버튼 Y좌표값 반환
     *
     * @param keyType
     * @return
     */
    public int getSpecialKeyY(ESSpecialKeyTypes keyType) {
        return specialKeyTypesMap.get(keyType)[1];
    }

    public boolean isSpecialKeyEnabled(ESSpecialKeyTypes keyType) {
        return specialKeyTypesMap.get(keyType)[3] == 1;
    }

    /**
     * 특수 키패드 버튼에 대한 x,y,len 값 설정
     *
     * @param keyType 버튼 종류
     * @param xx x좌표
     * @param yy y좌표
     * @param len 길이
     */
    public void setSpecialKeyAt(ESSpecialKeyTypes keyType, int xx, int yy, int len) {
        setSpecialKeyAt(keyType, xx, yy, len, true);
    }

    /**
     * Setting the same key type again replaces its earlier entry. The array order {x, y, len,
     * visible} is what the getters index.
     */
    public void setSpecialKeyAt(ESSpecialKeyTypes keyType, int xx, int yy, int len, boolean visible) {
        int[] points = {
                xx, yy, len, visible ? 1 : 0
        };
        specialKeyTypesMap.put(keyType, points);
    }
}
