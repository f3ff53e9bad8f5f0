/*
 * Draws bar-style chart series on an Android Canvas: volume bars colored by a comparison mode,
 * bars growing from a baseline, band and group bars, and a horizontal histogram with percent
 * labels, plus hit testing for touched bars. drawLine is the main path: it maps each visible value
 * to a screen y through the inherited valueToY and sorts the bar coordinates into up, down and
 * neutral buffers. It then draws each buffer with one drawRects call, and may add a price tag at
 * the last bar. Geometry comes from ChartSeries state (bounds, top, bottom, labelPadding,
 * stepWidth) and from the shared ChartRenderer, whose getDotSize gives the first visible index and
 * whose indexed flag drawLine clears once the tag is drawn. drawGroup routes most bars through
 * drawBarByType, which picks a plain, step, split or marker shape by series index.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ArrayStats;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;

/**
 * Reads and writes the fields it inherits from ChartSeries, such as drawer, model, values,
 * extents, top, bottom, labelPadding, stepWidth and the color arrays.
 */
public class BarSeriesRenderer extends ChartSeries {

    /**
     * drawLine reloads these open, high and close series from the model on each call. Only its
     * coloring modes 1, 2 and 4 read them, and a null series sends those bars to the up group.
     */
    double[] closeSeries;
    double[] openSeries;
    double[] highSeries;

    public BarSeriesRenderer(ChartRenderer drawerArg, ChartData modelArg) {
        super(drawerArg, modelArg);
    }

    /**
     * Draws a bar between topArg and the baseline at bottomArg, over a grid-colored baseline
     * stroke the width of the slot.
     */
    private void drawStepBar(Canvas canvasArg, int leftArg, int topArg, int widthArg, int heightArg, int bottomArg) {
        // A slot narrower than one pixel is still drawn one pixel wide.
        if (widthArg <= 1) widthArg = 1;
        drawer.drawSegment(canvasArg, leftArg, bottomArg, leftArg + widthArg, bottomArg, drawer.gridColors, 1);
        // When topArg is above the baseline (a smaller y on the canvas), the first accent
        // rectangle runs down from topArg to the baseline. Otherwise the second accent rectangle
        // runs from the baseline down to topArg.
        if (topArg < bottomArg) {
            drawer.drawRect(canvasArg, leftArg, topArg, widthArg, bottomArg - topArg, ThemeColors.AccentColors[0], 1);
        } else {
            // A baseline above the plot's top edge is moved to top first, so this rectangle starts
            // inside the plot.
            if (bottomArg < top) {
                bottomArg = top;
            }
            drawer.drawRect(canvasArg, leftArg, bottomArg, widthArg, topArg - bottomArg, ThemeColors.AccentColors[1], 1);
        }
    }

    /**
     * Outlines two stacked boxes that meet at middleArg: the upper one from topArg in colors, the
     * lower one down to the plot bottom in fillColors.
     */
    private void drawSplitBar(Canvas canvasArg, int leftArg, int topArg, int widthArg, int heightArg, int middleArg) {
        drawer.drawRectOutline(canvasArg, leftArg, topArg, widthArg, middleArg - topArg, colors);
        drawer.drawRectOutline(canvasArg, leftArg, middleArg, widthArg, bottom - middleArg, fillColors);
    }

    /**
     * Tests the point against the bar between topArg and the baseline, taking the two in whichever
     * order they fall, and widens it by one pixel on each side. Android's Rect.contains excludes
     * the right and bottom edges and returns false for an empty rectangle, so a bar whose top
     * equals its baseline is never hit. Example: leftArg 10 and widthArg 6 give x from 9 up to,
     * but not including, 17.
     */
    private boolean hitTestBar(int leftArg, int topArg, int widthArg, int heightArg, int bottomArg, Point pointArg) {
        if (widthArg <= 1) widthArg = 1;
        Rect rect;
        // Rect takes right and bottom edges, not width and height
        if (topArg < bottomArg) {
            rect = new Rect(leftArg - 1, topArg, leftArg - 1 + widthArg + 2, bottomArg);
        } else {
            rect = new Rect(leftArg - 1, bottomArg, leftArg - 1 + widthArg + 2, topArg);
        }
        if (rect.contains(pointArg.x, pointArg.y)) {
            return true;
        }
        return false;
    }

    /**
     * Draws one bar slot in the shape chosen by getSeriesIndex: 0 gives a filled rectangle, 2 a
     * step bar against the baseline at extents[0], 3 a split outline at that baseline and 5 an
     * oval marker. Any other index draws nothing.
     */
    private void drawBarByType(Canvas canvasArg, int leftArg, int topArg, int widthArg, int heightArg, int[] colorsArg) {
        // Bars of height 0 or 1 are raised and given height 2 so they stay visible. Example: top
        // 100 with height 0 becomes top 98 with height 2, still ending at 100.
        if (heightArg == 0) {
            topArg -= 2;
            heightArg = 2;
        }
        if (heightArg == 1) {
            topArg -= 1;
            heightArg = 2;
        }
        switch (getSeriesIndex()) {
            case 0:
                drawer.drawRect(canvasArg, leftArg, topArg, widthArg, heightArg, colorsArg, 1);
                break;
            case 2:
                // Here the baseline is clamped only at the plot bottom, and drawStepBar clamps it
                // at the top.
                int y = (int) valueToY(extents[0]);
                y = y > bottom ? bottom : y;
                drawStepBar(canvasArg, leftArg, topArg, widthArg, heightArg, y);
                break;
            case 3:
                int y5 = (int) valueToY(extents[0]);
                drawSplitBar(canvasArg, leftArg, topArg, widthArg, heightArg, y5);
                break;
            case 5:
                drawMarker(canvasArg, leftArg, topArg, widthArg);
                break;
            default:
                break;
        }
    }

    /**
     * Gives drawOval a box inset 2 px from each side of the slot and widthArg tall, ending at
     * topArg, so the marker sits on top of the bar rather than over it.
     */
    private void drawMarker(Canvas canvasArg, int leftArg, int topArg, int widthArg) {
        drawer.drawOval(canvasArg, leftArg + 2, topArg - widthArg, leftArg + widthArg - 2, topArg, false, colors);
    }

    /**
     * Reports whether the point falls on the bar at ohlcIndexArg. Series indices 0, 3 and 4 check
     * only that the point lies at or below the bar's top y, with no horizontal test. Index 2
     * checks the full slot rectangle, and every other index reports no hit.
     */
    @Override
    public boolean hitTest(Point pointArg, int ohlcIndexArg) {
        if (values == null) return false;
        // The incoming index is shifted by the dot size to give the bar's screen slot.
        int valueIndex = ohlcIndexArg - drawer.getDotSize();
        // An index before the first visible bar, or past the end of values, reports no hit.
        if (ohlcIndexArg >= values.length || valueIndex < 0) return false;
        float y = valueToY(values[ohlcIndexArg]);
        switch (getSeriesIndex()) {
            case 0:
                if (pointArg.y >= y) return true;
                break;
            case 2:

                // labelPadding is added and then subtracted, so left is the bounds' left edge plus
                // valueIndex slot widths, which is the slot's left edge. Example: bounds left 0,
                // stepWidth 8 and valueIndex 3 give 24.
                float left = (getBounds().left + labelPadding + (stepWidth * valueIndex) - labelPadding);
                int baseY = (int) valueToY(extents[0]);
                // The baseline is clamped into the plot, between top and bottom, before the test.
                baseY = baseY > bottom ? bottom : (baseY < top ? top : baseY);
                return hitTestBar((int) left, (int) y, (int) (labelPadding * 2), bottom - (int) y, baseY, pointArg);
            case 3:
                if (pointArg.y >= y) return true;
                break;
            case 4:
                if (pointArg.y >= y) return true;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void drawValue(Canvas canvasArg, double valueArg) {
    }

    /**
     * Draws the visible bars. putLine writes four floats for each bar into the up, down or neutral
     * buffer, chosen by the coloring mode held in precision. After the loop, fallbackColors and
     * pointType describe the last bar processed, which is the bar the price tag labels.
     */
    @Override
    public void drawLine(Canvas canvasArg, double[] valuesArg) {
        if (valuesArg == null) return;
        // Keeping values lets hitTest map indices to y from the same data.
        values = valuesArg;
        openSeries = model.getValues("시가");
        highSeries = model.getValues("고가");
        closeSeries = model.getValues("종가");
        float x = getBounds().left + labelPadding;
        int bottomY = bottom;
        // The drawer's dot size is the first visible index. If it is at or past the model's count,
        // drawing starts from 0.
        int firstIndex = drawer.getDotSize();
        if (firstIndex >= model.getCount()) firstIndex = 0;
        int count = drawer.getCount();
        // The range covers getCount bars plus spacing extra slots from firstIndex, cut off at the
        // array end. Example: firstIndex 100, count 50, spacing 2 and a 200-long array give bars
        // 100 to 151.
        count += firstIndex;
        count += drawer.spacing;
        int lastIndex = count > valuesArg.length ? valuesArg.length : count;
        int width = (int) (labelPadding * 2);
        width = width < 1 ? 1 : width;
        // Each buffer has room for 12 floats per bar, which is enough because a bar adds at most
        // four floats to any one buffer. An empty range returns before anything is drawn.
        int length = (lastIndex - firstIndex) * 4 * 3;
        if (length <= 0) return;
        float[] neutralPoints = new float[length];
        float[] upPoints = new float[length];
        float[] downPoints = new float[length];
        int neutralCount = 0;
        int upCount = 0;
        int downCount = 0;
        float y = 0;
        float y2 = 0;
        int pointType = -1;
        // precision works as the coloring mode here. Only a series named 기본거래량 keeps the drawer's
        // value. 매수매도거래량 uses mode 5, series index 2 uses baseline mode 10, and every other series
        // uses mode 0.
        int precision = drawer.getPrecision();
        if (!getName().equals("기본거래량")) {
            if (getName().equals("매수매도거래량")) {
                precision = 5;
            } else if (getSeriesIndex() == 2) {
                precision = 10;
            } else {
                precision = 0;
            }

        }
        double[] volumeSell = null;
        if (precision == 5)
            volumeSell = model.getValues("매도거래량");

        for (int i = firstIndex; i < lastIndex; i++) {
            // A failed read is swallowed, so y and y2 keep the previous bar's values. A sell
            // series shorter than valuesArg gives a flat sell bar past its end.
            try {
                y = valueToY(valuesArg[i]);
                if (volumeSell != null) y2 = i < volumeSell.length ? valueToY(volumeSell[i]) : bottomY;
            } catch (Exception ignored) {
            }
            // Outside mode 10, bar tops are clamped at the plot bottom and heights are kept
            // non-negative, so a value that maps below the plot draws with zero height.
            y = precision == 10 ? y : (y > bottomY) ? bottomY : y;
            float height = bottomY - y;
            height = height < 0 ? 0 : height;
            // x is the slot's centre. The bar starts one pixel left of the slot's left edge and is
            // 2 * labelPadding wide, at least 1.
            int left = (int) (x - labelPadding - 1);
            int right = left + width;
            if (precision != 10) {
                // Outside mode 10, a non-zero bar under two pixels tall is raised to two pixels.
                // Example: height 0.5 lifts y by 1.5.
                if (height <= 1 && valuesArg[i] != 0) {
                    y = y - (2 - height);
                }
                if (volumeSell != null && i < volumeSell.length) {
                    float height2 = bottomY - y2;
                    if (height2 <= 1 && volumeSell[i] != 0) {
                        y2 = y2 - (2 - height2);
                    }
                }
            }
            switch (precision) {
                case 0:
                    // Mode 0 also lifts short zero-value bars, so zero values show a stub too.
                    if (height <= 1 && valuesArg[i] == 0) y = y - (2 - height);
                    putLine(neutralPoints, neutralCount, left, y, right, bottomY);
                    neutralCount += 4;
                    // fallbackColors follows the group of each bar as it is drawn. The tag uses it
                    // when pointType stays -1.
                    fallbackColors = pointColors;
                    break;
                // Modes 1 and 2 color a bar by its change from the previous bar's close or high: a
                // drop goes to the down group, a rise to up and no change to neutral. The first
                // bar, or a missing series, goes to up.
                case 1:
                    if (closeSeries == null || i <= 0) {
                        putLine(upPoints, upCount, left, y, right, bottomY);
                        upCount += 4;
                        fallbackColors = colors;
                    } else if (closeSeries[i - 1] > closeSeries[i]) {
                        putLine(downPoints, downCount, left, y, right, bottomY);
                        downCount += 4;
                        fallbackColors = fillColors;
                    } else if (closeSeries[i - 1] < closeSeries[i]) {
                        putLine(upPoints, upCount, left, y, right, bottomY);
                        upCount += 4;
                        fallbackColors = colors;
                    } else {
                        putLine(neutralPoints, neutralCount, left, y, right, bottomY);
                        neutralCount += 4;
                        fallbackColors = pointColors;
                    }
                    break;
                // Same rule as mode 1, using the high series instead of the close.
                case 2:
                    if (highSeries == null || i <= 0) {
                        putLine(upPoints, upCount, left, y, right, bottomY);
                        upCount += 4;
                        fallbackColors = colors;
                    } else if (highSeries[i - 1] > highSeries[i]) {
                        putLine(downPoints, downCount, left, y, right, bottomY);
                        downCount += 4;
                        fallbackColors = fillColors;
                    } else if (highSeries[i - 1] < highSeries[i]) {
                        putLine(upPoints, upCount, left, y, right, bottomY);
                        upCount += 4;
                        fallbackColors = colors;
                    } else {
                        putLine(neutralPoints, neutralCount, left, y, right, bottomY);
                        neutralCount += 4;
                        fallbackColors = pointColors;
                    }
                    break;
                // Mode 3 compares the series' own values. A drop from the previous bar goes to
                // down, and anything else, ties included, goes to up.
                case 3:
                    if (i <= 0) {
                        putLine(upPoints, upCount, left, y, right, bottomY);
                        upCount += 4;
                        fallbackColors = colors;
                    } else if (valuesArg[i - 1] > valuesArg[i]) {
                        putLine(downPoints, downCount, left, y, right, bottomY);
                        downCount += 4;
                        fallbackColors = fillColors;
                    } else {
                        putLine(upPoints, upCount, left, y, right, bottomY);
                        upCount += 4;
                        fallbackColors = colors;
                    }
                    break;
                // Bars are compared with their own close series. If open and close are equal and
                // the label step is 1, the bar is compared with the previous close, and ties go to
                // the down group. With any other label step, the bar goes to the neutral buffer. A
                // missing series or the first bar goes to the up group.
                case 4:

                    if (closeSeries != null && openSeries != null && i > 0) {

                        if (closeSeries[i] > openSeries[i]) {
                            putLine(upPoints, upCount, left, y, right, bottomY);
                            upCount += 4;
                            fallbackColors = colors;
                        } else if (closeSeries[i] < openSeries[i]) {
                            putLine(downPoints, downCount, left, y, right, bottomY);
                            downCount += 4;
                            fallbackColors = fillColors;
                        } else {
                            if (drawer.getLabelStep() == 1) {

                                if (closeSeries[i - 1] < closeSeries[i]) {
                                    putLine(upPoints, upCount, left, y, right, bottomY);
                                    upCount += 4;
                                    fallbackColors = colors;
                                } else if (closeSeries[i - 1] >= closeSeries[i]) {

                                    putLine(downPoints, downCount, left, y, right, bottomY);
                                    downCount += 4;
                                    fallbackColors = fillColors;
                                } else {
                                    putLine(neutralPoints, neutralCount, left, y, right, bottomY);
                                    neutralCount += 4;
                                    fallbackColors = pointColors;
                                }
                            } else {
                                putLine(neutralPoints, neutralCount, left, y, right, bottomY);
                                neutralCount += 4;
                                fallbackColors = pointColors;
                            }
                        }
                    } else {
                        putLine(upPoints, upCount, left, y, right, bottomY);
                        upCount += 4;
                        fallbackColors = colors;
                    }
                    break;
                // Mode 5 lays two bars over one slot: a neutral bar for valuesArg and a down-group
                // bar for the sell value at y2. fallbackColors follows only the neutral bar.
                case 5:
                    putLine(neutralPoints, neutralCount, left, y, right, bottomY);
                    neutralCount += 4;
                    fallbackColors = pointColors;
                    putLine(downPoints, downCount, left, y2, right, bottomY);
                    downCount += 4;
                    break;
                case 10:
                    // Bars grow up or down from the baseline at extents[0]
                    int bottomY2 = (int) valueToY(extents[0]);
                    int refereneceY = (int) y;
                    // The baseline is clamped into the plot, between top and bottom.
                    if (bottomY2 > bottom) {
                        bottomY2 = bottom;
                    } else {
                        bottomY2 = bottomY2 < top ? top : bottomY2;
                    }
                    // Values at or above the baseline value draw up from the baseline, and lower
                    // values draw down. A bar whose top lands exactly on the baseline moves one
                    // pixel away from it so it keeps a one-pixel height. pointType records the
                    // last bar's direction for the tag color.
                    if (valuesArg[i] >= extents[0]) {
                        refereneceY = (refereneceY == bottomY2) ? refereneceY - 1 : refereneceY;
                        putLine(upPoints, upCount, left, refereneceY, right, bottomY2);
                        upCount += 4;
                        pointType = 1;
                    } else {
                        refereneceY = (refereneceY == bottomY2) ? refereneceY + 1 : refereneceY;
                        putLine(downPoints, downCount, left, bottomY2, right, refereneceY);
                        downCount += 4;
                        pointType = 2;
                    }
                    break;
                default:
                    break;
            }

            // x moves on to the next slot's centre.
            x += stepWidth;
        }

        // Each buffer is trimmed to its written length before drawRects, so the array passed holds
        // only filled entries. snapping gives all three groups one fixed color, while wrapped
        // changes only the neutral group.
        if (neutralCount > 0) {
            float[] neutralRects = new float[neutralCount];
            System.arraycopy(neutralPoints, 0, neutralRects, 0, neutralCount);
            if (drawer.snapping) {
                drawer.drawRects(canvasArg, neutralRects, new int[]{31, 76, 115}, 1);
            } else if (drawer.wrapped) {
                drawer.drawRects(canvasArg, neutralRects, ThemeColors.ashGray, 1);
            } else if (getName().equals("기본거래량")) {
                if (precision == 0) {
                    drawer.drawRects(canvasArg, neutralRects, pointColors, 1);
                } else {
                    if (drawer.getKind() == 0) {
                        drawer.drawRects(canvasArg, neutralRects, ThemeColors.AccentColors[7], 1);
                    } else {
                        drawer.drawRects(canvasArg, neutralRects, ThemeColors.AccentColors[2], 1);
                    }
                }
            } else {
                drawer.drawRects(canvasArg, neutralRects, colors, 1);
            }
        }
        if (upCount > 0) {
            float[] upRects = new float[upCount];
            System.arraycopy(upPoints, 0, upRects, 0, upCount);
            if (drawer.snapping) {
                drawer.drawRects(canvasArg, upRects, new int[]{31, 76, 115}, 1);
            } else {
                // Only baseline mode 10 gives up bars an accent color, switching on mirrored. For
                // down bars, mirrored applies in every mode.
                if (precision == 10) {
                    if (drawer.mirrored) {
                        drawer.drawRects(canvasArg, upRects, ThemeColors.AccentColors[14], 1);
                    } else
                        drawer.drawRects(canvasArg, upRects, ThemeColors.AccentColors[4], 1);
                } else
                    drawer.drawRects(canvasArg, upRects, colors, 1);
            }
        }
        if (downCount > 0) {
            float[] downRects = new float[downCount];
            System.arraycopy(downPoints, 0, downRects, 0, downCount);
            if (drawer.snapping) {
                drawer.drawRects(canvasArg, downRects, new int[]{31, 76, 115}, 1);
            } else if (drawer.mirrored) {
                drawer.drawRects(canvasArg, downRects, ThemeColors.AccentColors[15], 1);
            } else
                drawer.drawRects(canvasArg, downRects, fillColors, 1);
        }


        // The tag is drawn for the last visible bar only while the drawer's indexed flag is set.
        // Clearing the flag afterwards means later calls skip the tag until something sets it
        // again.
        if (drawer.indexed && !drawer.snapping && !drawer.wrapped) {
            int index = lastIndex - 1;
            double value = valuesArg[index];

            String title = (formatTooltip(index));
            if (getName().equals("기본거래량") || getName().equals("거래대금") || getName().equals("개인") || getName().equals("외국인") || getName().equals("기관") || getName().equals("전체")) {
                // Shorten long values with a unit suffix
                if (title.toString().length() - 9 > 0) {
                    // The divisor comes from the absolute value, and each threshold is ten times
                    // its divisor so at least two digits remain. Values under 1e7 divide by 1000
                    // with K, then come M, G and T. Example: 25,400,000 reaches 1e7, so 25.4
                    // rounds to 25 and gives 25M. The rounded number keeps the sign of value.
                    double temp = Math.abs(value);
                    double temp2 = 1000;
                    String k = "K";
                    if (temp >= 10000000000000L) {
                        temp2 = 1000000000000L;
                        k = "T";
                    } else if (temp >= 10000000000L) {
                        temp2 = 1000000000L;
                        k = "G";
                    } else if (temp >= 10000000) {
                        temp2 = 1000000;
                        k = "M";
                    }
                    String a = Math.round(value / temp2) + "";
                    title = TextUtil.formatDigits(a, 11) + k;
                }
            }
            // The tag is centred on the last bar's y. tooltipLeft is the drawer's right edge, less
            // bottomPad, plus 1 dp. A 4 dp triangle sits there, followed by a 52 by 14 dp box
            // spanning 7 dp above and below labelY.
            float labelY = valueToY(value);
            int maxWidth = (getBounds().right);
            int tooltipLeft = (drawer.getBounds().left) + (drawer.getBounds().width()) - drawer.bottomPad;
            tooltipLeft = tooltipLeft + (int) ChartUtil.dpToPx(1);
            int toolTipWidth = (int) ChartUtil.dpToPx(52);
            // Mode 10 colors the tag by the last bar's direction. Otherwise 기본거래량 and 거래대금 take
            // the last bar's group color, and other series use colors.
            if (pointType == 1) {
                drawer.drawTriangleUp(canvasArg, tooltipLeft, labelY, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14), ThemeColors.AccentColors[14]);
                drawer.drawRect(canvasArg, (int) ChartUtil.dpToPx(4) + tooltipLeft, labelY - (int) ChartUtil.dpToPx(7), toolTipWidth, (int) ChartUtil.dpToPx(14), ThemeColors.AccentColors[14], 1);
            } else if (pointType == 2) {
                drawer.drawTriangleUp(canvasArg, tooltipLeft, labelY, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14), ThemeColors.AccentColors[15]);
                drawer.drawRect(canvasArg, (int) ChartUtil.dpToPx(4) + tooltipLeft, labelY - (int) ChartUtil.dpToPx(7), toolTipWidth, (int) ChartUtil.dpToPx(14), ThemeColors.AccentColors[15], 1);
            } else {
                if (getName().equals("기본거래량") || getName().equals("거래대금")) {
                    drawer.drawTriangleUp(canvasArg, tooltipLeft, labelY, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14), fallbackColors);
                    drawer.drawRect(canvasArg, tooltipLeft + (int) ChartUtil.dpToPx(4), labelY - (int) ChartUtil.dpToPx(7), toolTipWidth, (int) ChartUtil.dpToPx(14), fallbackColors, 1);
                } else {
                    drawer.drawTriangleUp(canvasArg, tooltipLeft, labelY, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14), colors);
                    drawer.drawRect(canvasArg, (int) ChartUtil.dpToPx(4) + tooltipLeft, labelY - (int) ChartUtil.dpToPx(7), toolTipWidth, (int) ChartUtil.dpToPx(14), colors, 1);
                }
            }


            // The title is right-aligned so it ends half a dp short of tooltipLeft + toolTipWidth.
            int titleLength = drawer.measureText(title);
            int textOffset = (int) ChartUtil.dpToPx(0.5f);
            drawer.drawLabel(canvasArg, ThemeColors.white, tooltipLeft + toolTipWidth - titleLength - textOffset, (int) labelY, title);


            drawer.indexed = false;
        }
    }

    /**
     * Draws a grid line at each level in extentss, then one bar per slot from the last level's y
     * to each value. The last level serves as the baseline, and with an empty extentss it stays at
     * y 0. Bars above the baseline use colors, and those at or below it use fillColors.
     */
    @Override
    public void drawBand(Canvas canvas, double[] values, double[] extentss) {
        if (values == null) return;
        float x = getBounds().left;
        x = x + labelPadding;
        float invBarY = 0;
        for (int index = 0; index < extentss.length; index++) {
            invBarY = valueToY(extentss[index]);
            drawer.drawSegment(canvas, (int) (x - labelPadding), invBarY, getBounds().right, invBarY, drawer.gridColors, 1);
        }
        // When slots are under two pixels wide, each bar is a one-pixel line at the slot centre
        // instead of an outlined box.
        if (labelPadding < 1) {
            for (int i = 0; i < values.length; i++) {
                float y = valueToY(values[i]);
                // Values that map below the plot are clamped to its bottom.
                y = (y > bottom) ? bottom : y;
                if (y < invBarY) {
                    drawer.drawSegment(canvas, (int) x, y, (int) x, invBarY, colors, 1);
                } else {
                    drawer.drawSegment(canvas, (int) x, invBarY, (int) x, y, fillColors, 1);
                }
                x += stepWidth;
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                float y = valueToY(values[i]);
                y = (y > bottom) ? bottom : y;
                if (y < invBarY) {
                    drawer.drawRectOutline(canvas, (int) (x - labelPadding), y, (int) (labelPadding * 2), invBarY - y, colors);
                    drawer.drawRectOutline(canvas, (int) (x - labelPadding), y, (int) (labelPadding * 2), invBarY - y, colors);
                } else {
                    drawer.drawRectOutline(canvas, (int) (x - labelPadding), invBarY, (int) (labelPadding * 2), y - invBarY, fillColors);
                    drawer.drawRectOutline(canvas, (int) (x - labelPadding), invBarY, (int) (labelPadding * 2), y - invBarY, fillColors);
                }
                x += stepWidth;
            }
        }
    }

    /**
     * Draws one bar per row from the first column of each row, over a silver baseline at the plot
     * bottom. Narrow slots on series index 0 get one-pixel outlines at the slot centre. Every
     * other case goes through drawBarByType with the slot's left edge and full width.
     */
    @Override
    public void drawGroup(Canvas canvas, double[][] values) {
        if (values == null) return;
        float x = getBounds().left;
        x = x + labelPadding;
        int bottomY = bottom;
        drawer.drawSegment(canvas, (int) x, bottomY, (int) x + getBounds().width() - (int) labelPadding, bottomY, ThemeColors.silver, 1);
        if (labelPadding < 1 && getSeriesIndex() == 0) {
            for (int i = 0; i < values.length; i++) {
                float y = valueToY(values[i][0]);
                y = (y > bottomY) ? bottomY : y;
                drawer.drawRectOutline(canvas, (int) x, y, 1, bottomY - y, colors);
                x += stepWidth;
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                float y = valueToY(values[i][0]);
                y = (y > bottomY) ? bottomY : y;
                drawBarByType(canvas, (int) (x - labelPadding), (int) y, (int) (labelPadding * 2), bottom - (int) y, colors);
                x += stepWidth;
            }
        }
    }

    @Override
    public void drawBar(Canvas canvasArg, double[] valueArg) {
    }

    /**
     * Draws a horizontal histogram from the bounds' left edge. Row d of valuesArg is a bar
     * stepWidth times its value long, and the rows are stacked evenly upward between the y of
     * valueMin and the y of valueMax. The row holding the close at destinationPosition - 1 is
     * drawn in pointColors and the longest row in fillColors. When filled is set, each row gets a
     * percent label with its volume from 매물대거래량.
     */
    @Override
    public void drawDots(Canvas canvasArg, double[] valuesArg) {
        double[] prevValues = model.getValues("종가");
        // An empty close series draws nothing.
        if (prevValues.length < 1) return;
        int itemLength = drawer.getCount();
        itemLength += drawer.spacing;
        int modelLength = model.getCount();
        int startPosition = drawer.getDotSize();
        // The range is cut so that start plus length stays within the model's count.
        if (startPosition + itemLength > modelLength) {
            itemLength = modelLength - startPosition;
        }
        int destinationPosition = startPosition + itemLength;
        int minIndex = -1;
        int maxIndex = -1;
        double valueMin = ArrayStats.minInRange(prevValues, destinationPosition, itemLength);
        double valueMax = ArrayStats.maxInRange(prevValues, destinationPosition, itemLength);
        float left = getBounds().left;
        float y = valueToY(valueMin);
        float y2 = valueToY(valueMax);
        // Each row takes an equal share of the vertical span. y is the bottom of row 0, and row
        // d's top is y - (d + 1) * calcValue.
        float calcValue = (y - y2) / valuesArg.length;
        double[] data4 = model.getValues("매물대거래량");
        if (data4 == null) return;

        int checkpoint2 = model.getOption("기본거래량");
        int length = valuesArg.length;
        double index = -1;
        // Find the largest bar and the bar holding the last close price
        if ((destinationPosition - 1) > 0) {
            int referenceBars = -1;
            double realPrice = prevValues[destinationPosition - 1];
            float referencePoint = valueToY(realPrice);
            for (int d = 0; d < length; d++) {
                if (index < valuesArg[d]) {
                    index = valuesArg[d];
                    referenceBars = d;
                }
                if ((int) (referencePoint * 100) >= (int) ((y - ((d + 1) * calcValue)) * 100) && minIndex < 0) {
                    minIndex = d;
                }
            }
            maxIndex = referenceBars;
        }
        for (int d = 0; d < length; d++) {
            double realData = valuesArg[d];
            // The row value is rounded to two decimals for the label, so 12.3456 becomes 12.35.
            realData = Math.round(realData * 100);
            realData = realData / 100d;
            String aaa = "";
            String volume = "";
            // A volume strictly between 0 and 1 is scaled by 1000, stored back into data4[d] and
            // shown with no suffix, in the volume label only. Other non-zero volumes get both an M
            // label and a T label, and a zero volume gets no label.
            if (data4[d] != 0) {
                if ((data4[d] > 0 && data4[d] < 1)) {
                    data4[d] = data4[d] * 1000;
                    volume = TextUtil.formatNumber(data4[d], 11) + "";
                } else {
                    aaa = TextUtil.formatNumber(data4[d], 11) + "M";
                    volume = TextUtil.formatNumber(data4[d], 11) + "T";
                }
            }
            String redOrBlueStrokeRef = "";
            String redOrBlueStrokeComma = "";

            if (!aaa.equals("")) {
                aaa = "[" + aaa + "]";
                redOrBlueStrokeComma = realData + "%" + aaa;
            }

            if (!volume.equals("")) {
                volume = "[" + volume + "]";
                redOrBlueStrokeRef = realData + "%" + volume;
            }

            // Option 12 on 기본거래량 selects the M-suffixed label, which is empty for the scaled small
            // volumes.
            if (checkpoint2 == 12) {
                redOrBlueStrokeRef = redOrBlueStrokeComma;
            }

            // The bar length is stepWidth times the row value. Its absolute value is drawn, so a
            // negative value still extends to the right of left.
            float maxWidth = (float) (stepWidth * valuesArg[d]);

            int textWidth = drawer.measureText(redOrBlueStrokeRef);
            float _y = y - ((d + 1) * calcValue);
            int[] _c = colors;
            // When the close row is also the longest row, the close color wins.
            if (minIndex == d) _c = pointColors;
            else if (maxIndex == d) _c = fillColors;
            if (Math.abs(maxWidth) > 0) {
                // The row height is cut by 1 dp to leave a gap between rows.
                drawer.drawRect(canvasArg, left, _y, Math.abs(maxWidth), calcValue - ChartUtil.dpToPx(1), _c, 0.3f);
            }

            if (filled) {


                // When the bar is at least as long as the text, the label ends at the bar's end;
                // otherwise it starts at left. Example: an 80 px bar with 50 px of text places the
                // label at left + 30.
                if (left + maxWidth - textWidth < left) {
                    drawer.drawLabel(canvasArg, _c, (int) left, (int) (_y + ChartUtil.dpToPx(5)), redOrBlueStrokeRef);
                } else {
                    maxWidth = left + maxWidth - textWidth;
                    drawer.drawLabel(canvasArg, _c, (int) maxWidth, (int) (_y + ChartUtil.dpToPx(5)), redOrBlueStrokeRef);
                }
            }
        }
    }
}
