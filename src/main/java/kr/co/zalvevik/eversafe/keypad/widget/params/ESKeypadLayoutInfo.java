/*
 * Turns a list of cell descriptions into a jagged grid of rows for a keypad of width by height
 * slots. Cells are collected with addCellLayoutInfo, then generateLayoutMatrix places them in four
 * passes, from fully fixed cells to fully free ones, and compacts each row. The result is cached
 * until addCellLayoutInfo, setWidth or setHeight sets the modified flag again.
 */
package kr.co.zalvevik.eversafe.keypad.widget.params;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <pre>
 * 파일명   : kr/co/zalvevik/eversafe/keypad/widget/params/ESKeypadLayoutInfo.java
 * 요약     : QWERTY 자판에 대한 레이아웃 배치를 관리해주는 클래스
 * 상세     : 레이아웃 배치에 요소(위치 및 길이, 값) 설정 기능
 * </pre>
 *
 */
/* This cell layout facilitates the settings of cell coordinates. */
public class ESKeypadLayoutInfo {

    /** 가로 길이 */
    private int width;
    /** 세로 길이 */
    private int height;
    /** QWERTY 자판에 대한 레이아웃 배치 캐시 클래스들*/
    private ArrayList<ESKeypadCellLayoutInfo> cellInfo;
    /** 수정 여부 */
    private boolean modified;
    /**
     * Last result of generateLayoutMatrix, valid only while modified is false.
     */
    private ESKeypadCellLayoutInfo[][] layoutInfoCache;

    /**
     * width와 height값 설정
     * 수정됨으로 설정.
     * @param width 가로 길이
     * @param height 세로 길이
     */
    public ESKeypadLayoutInfo(int width, int height) {
        // Starting as modified makes the first generateLayoutMatrix call build the grid instead of
        // returning the null cache.
        modified = true;
        layoutInfoCache = null;
        cellInfo = new ArrayList<ESKeypadCellLayoutInfo>();
        setWidth(width);
        setHeight(height);
    }

    /**
     * 레이아웃 배열 클래스들을 캐시에 저장한다.
     *
     * @param cellLayoutinfo 레이아웃 배열 클래스
     */
    public void addCellLayoutInfo(ESKeypadCellLayoutInfo... cellLayoutinfo) {
        // Cells keep their call order, and each pass of generateLayoutMatrix places its cells in
        // that order.
        for (ESKeypadCellLayoutInfo cli : cellLayoutinfo) {
            cellInfo.add(cli);
        }
        modified = true;
    }

    /**
     * 레이아웃 배열 매트릭스 클래스를 생성한다.
     * @return cache matrix 배열 매트릭스 클래스
     */
    public ESKeypadCellLayoutInfo[][] generateLayoutMatrix() {
        ESKeypadCellLayoutInfo[][] ret = null;

        if (!modified) {
            return layoutInfoCache;
        }

        ret = new ESKeypadCellLayoutInfo[height][width];
        int x;
        int y;

        for (y = 0; y < height; ++y) {
            for (x = 0; x < width; ++x) {
                ret[y][x] = null;
            }
        }

        ArrayList<ESKeypadCellLayoutInfo> cell = (ArrayList<ESKeypadCellLayoutInfo>)cellInfo.clone();
        ArrayList<ESKeypadCellLayoutInfo> cellphase = new ArrayList<ESKeypadCellLayoutInfo>();

        // phase 0: fixed cells, 1: fixed column, 2: fixed row, 3: free cells
        for (int phase = 0; phase < 4; ++phase) {

            switch (phase) {
                case 0:
                    // Pass 0 takes cells whose x and y are both set and writes each only into its
                    // starting slot. The extra columns its len covers stay empty, so later passes
                    // may fill them.
                    for (ESKeypadCellLayoutInfo i : cell) {
                        if (i.x >= width && i.y >= height) {
                            throw new IndexOutOfBoundsException(String.format(
                                    Locale.KOREA, "generateKeypadLayout: phase 0: (%2d, %2d)",
                                    i.x, i.y));
                        }
                        if (i.x > -1 && i.y > -1) {
                            cellphase.add(i);
                        }
                    }
                    for (ESKeypadCellLayoutInfo i : cellphase) {
                        // Two fixed cells on the same slot are rejected rather than one
                        // overwriting the other.
                        if (ret[i.y][i.x] != null) {
                            throw new InvalidParameterException(String.format(
                                    "generateKeypadLayout: phase 0: (%d, %d) Duplicated Cell",
                                    i.x, i.y));
                        } else
                            ret[i.y][i.x] = i;
                    }
                    break;
                case 1:
                    for (ESKeypadCellLayoutInfo i : cell) {
                        if (i.x > -1 && i.y == -1) {
                            cellphase.add(i);
                        }
                    }
                    // yy is a single row cursor shared by every cell in this pass, whatever its
                    // column, so each cell lands below the row the previous one took. For example,
                    // on an empty grid a cell for column 2 takes row 0 and sets yy to 1, so a
                    // following cell for column 5 starts scanning at row 1.
                    int yy = 0;

                    for (ESKeypadCellLayoutInfo i : cellphase) {
                        for (y = yy; y < height; ++y) {
                            if (ret[y][i.x] == null) {
                                ret[y][i.x] = i;
                                yy = y + 1;
                                break;
                            }
                        }
                        // y equals height only when the scan found no empty row from yy down in
                        // that column.
                        if (y == height) {
                            throw new IndexOutOfBoundsException(String.format(
                                    Locale.KOREA, "generateKeypadLayout: phase 1: (%2d, %2d)",
                                    i.x, y));
                        }
                    }
                    break;
                case 2:
                    for (ESKeypadCellLayoutInfo i : cell) {
                        if (i.x == -1 && i.y > -1) {
                            cellphase.add(i);
                        }
                    }
                    // the column cursor is shared by all cells of this phase
                    x = 0;
                    // Pass 2 takes cells with a fixed row and x of -1. After every slot it looks
                    // at, filled or not, the cursor moves on by the current cell's len. For
                    // example, with width 10 and row 4 empty, cells of len 2 and 3 land at x 0 and
                    // 2, leaving the cursor at 5.
                    for (ESKeypadCellLayoutInfo i : cellphase) {
                        boolean fSet = false;

                        do {
                            if (x >= width) {
                                throw new IndexOutOfBoundsException(
                                        String.format(Locale.KOREA,
                                                "generateKeypadLayout: phase 2: (%2d, %2d)", x, i.y
                                        ));
                            }
                            if (ret[i.y][x] == null) {
                                ret[i.y][x] = i;
                                fSet = true;
                            }
                            x += i.len;
                            // Ending exactly at width is accepted, but the next cell in this pass
                            // then fails the width check at the top of the loop.
                            if (x > width) {
                                throw new InvalidParameterException(String.format(
                                        Locale.KOREA,
                                        "generateKeypadLayout: phase 3: Too Long Width Size, "
                                                +
                                                "Should be %d but reached %d", width, x
                                ));
                            }
                        } while (fSet == false);
                    }
                    break;
                case 3:
                    for (ESKeypadCellLayoutInfo i : cell) {
                        if (i.x == -1 && i.y == -1) {
                            cellphase.add(i);
                        }
                    }
                    // Pass 3 scans row by row from (0, 0) with a cursor that persists across cells
                    // and steps by the current cell's len, as in pass 2.
                    y = 0;
                    x = 0;
                    for (ESKeypadCellLayoutInfo i : cellphase) {
                        boolean fSet = false;

                        while (y < height) {
                            if (ret[y][x] == null) {
                                ret[y][x] = i;
                                fSet = true;
                            }
                            x += i.len;
                            // A row filled exactly to width wraps the cursor to column 0 of the
                            // next row before the cell finishes. For example, with width 10 on an
                            // empty grid, ten cells of len 1 fill row 0 and the eleventh goes to
                            // (0, 1).
                            if (x == width) {
                                x = 0;
                                ++y;
                            } else if (x > width) {
                                throw new InvalidParameterException(String.format(
                                        Locale.KOREA,
                                        "generateKeypadLayout: phase 3: Too Long Width Size, " +
                                                "Should be %d but reached %d", width, x
                                ));
                            }
                            if (fSet) {
                                break;
                            }
                        }
                        // The loop ends without placing the cell only when y reaches height.
                        if (fSet == false) {
                            throw new IndexOutOfBoundsException(
                                    String.format(Locale.KOREA,
                                            "generateKeypadLayout: phase 3: (%2d, %2d)",
                                            x, y
                                    ));
                        }
                    }
                    break;
            }

            // cellphase is reused by every pass, so without clearing it each pass would place the
            // previous pass's cells again.
            cellphase.clear();
        }

        // Trim Cells
        ESKeypadCellLayoutInfo[][] map = new ESKeypadCellLayoutInfo[ret.length][];

        // Each row is compacted to its non-null cells in column order, so a row's length is its
        // cell count, possibly zero, and a cell's index no longer equals its column.
        for (y = 0; y < ret.length; ++y) {
            int len = 0;
            for (x = 0; x < ret[y].length; ++x) {
                if (ret[y][x] != null) {
                    ++len;
                }
            }
            map[y] = new ESKeypadCellLayoutInfo[len];
            len = 0;
            for (x = 0; x < ret[y].length; ++x) {
                if (ret[y][x] != null) {
                    map[y][len++] = ret[y][x];
                }
            }
        }

        // The array stored here is the same one returned, so a caller's changes to it also appear
        // in later cached results.
        layoutInfoCache = map;
        modified = false;

        return map;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * @param height 세로 길이 설정
     * height 세로 길이 수정 여부 설정 true
     */
    public void setHeight(int height) {
        // Marking the layout as modified makes the next generateLayoutMatrix call rebuild the grid
        // at the new size.
        this.height = height;
        this.modified = true;
    }

    /**
     * @param width 가로 길이 설정
     * width 가로 길이 수정 여부 설정 true
     */
    public void setWidth(int width) {
        this.width = width;
        modified = true;
    }
}
