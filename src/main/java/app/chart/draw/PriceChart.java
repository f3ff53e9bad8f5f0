/*
 * Draws a price series on an Android Canvas as candlesticks, OHLC bars, a value line, or a line
 * split at a base value, and adds max and min labels, horizontal price levels and a target line.
 * drawGroup keeps the row arrays for hitTest and dispatches on getSeriesIndex, to drawBars for
 * index 0 or drawOhlcBars for index 1. Both finish with drawPriceLevels, and drawBars also calls
 * drawTargetLine. drawLine draws one value array and hands off to drawStepLine when the renderer
 * is not selectable and the model has a reference price. Each bar and line pass reads its window
 * from the renderer, with getDotSize as the first row and getCount as the row count, and maps
 * values to pixels with valueToY. Each pass also clears maxLabelShown and minLabelShown at its
 * start, so no later row that matches the range max or min gets a second label.
 */
package app.chart.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ChartInfo;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;

public class PriceChart extends ChartSeries {
    /**
     * Rows passed to drawGroup, kept for hitTest, which reads column 1 and column 2 of a row as
     * the two ends of its vertical hit span; stays null until the first drawGroup call.
     */
    double[][] data;
    /**
     * Set once the max label has been placed in the current pass; each bar or line method clears
     * it at its start, so the flag does not carry over from one draw to the next.
     */
    private boolean maxLabelShown;
    /**
     * Plays the same role as maxLabelShown for the min label. The min check sits in the else
     * branch of the max check, so a row that matches the range max is not tested for the min in
     * the same step.
     */
    private boolean minLabelShown;

    /**
     * Hands the renderer and the data model to ChartSeries and starts with no stored rows and both
     * label flags cleared.
     */
    public PriceChart(ChartRenderer chartRenderer, ChartData chartData) {
        super(chartRenderer, chartData);
        Color.rgb(196, 212, 209);
        // While data is null, hitTest returns false, so hit testing only works after drawGroup has
        // supplied rows.
        this.data = null;
        this.minLabelShown = false;
        this.maxLabelShown = false;
    }

    /**
     * x and y are the point's position, and row is the row whose 자료일자 label is shown. isMax
     * true draws the red max label above the point; false draws the blue min label below it.
     * Nothing is drawn while pulsing or snapping.
     */
    private void drawLabel(Canvas canvas, int x, int y, int row, boolean isMax) {
        ChartRenderer renderer = this.drawer;
        // Pulsing and snapping suppress every max and min label, including the ones that drawBars,
        // drawOhlcBars, drawLine and drawStepLine ask for, since all of them go through this
        // method.
        if (!renderer.pulsing && !renderer.snapping) {
            int labelX;
            if (renderer.selectable) {
                // Only a selectable renderer gets this 5dp start offset; the non-selectable path
                // below either moves the text 12dp right of the point or flips it to the left.
                labelX = x + (int) ChartUtil.dpToPx(5.0f);
            } else {
                labelX = x;
            }
            int labelY;
            double maxValue;
            int[] color;
            if (isMax) {
                maxValue = getRangeMax();
                color = ThemeColors.LuxStrike;
                // The max text sits 5dp above the point, while the min branch puts its text 2dp
                // below it.
                labelY = y - (int) ChartUtil.dpToPx(5.0f);
            } else {
                double rangeMin = getRangeMin();
                // A range min of Double.MAX_VALUE is printed as 0.
                maxValue = rangeMin == Double.MAX_VALUE ? 0.0d : rangeMin;
                color = ThemeColors.EmeraldGlow;
                labelY = y + (int) ChartUtil.dpToPx(2.0f);
            }
            // The full text is the value formatted with the model's unit, followed by this row's
            // 자료일자 text in parentheses. Only the non-selectable path draws this form; the
            // selectable path draws the formatted value alone.
            String timeLabel = TextUtil.formatValue(maxValue, this.model.getUnit()) + "(" + this.model.getValueText("자료일자", row) + ")";
            if (!this.drawer.selectable) {
                // Near the right edge the label is flipped to the left of the point.
                if (getBounds().width() - x < ChartUtil.dpToPx(130.0f)) {
                    // When flipped, the text ends 12dp left of the point. With 1dp as 1px, a
                    // 600px-wide area, x 500 and a 60px text: 600 - 500 = 100 is under 130, so
                    // labelX = 500 - 60 - 12 = 428. The 7x6dp left arrow starts 7dp left of x, so
                    // it ends at the point.
                    labelX = x - this.drawer.measureText(timeLabel) - (int) ChartUtil.dpToPx(12.0f);
                    // The arrow drawable is looked up by name and decoded from resources on every
                    // call; the pink name goes with the max label and the blue name with the min
                    // label.
                    int identifier = ChartUtil.rootView.getContext().getResources()
                            .getIdentifier(isMax ? "chart_arrow_l_pink" : "chart_arrow_l_blue", "drawable",
                            ChartUtil.rootView.getContext().getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(ChartUtil.rootView.getContext().getResources(), identifier);
                    this.drawer.drawBitmap(canvas, x - (int) ChartUtil.dpToPx(7.0f), labelY - (int) ChartUtil.dpToPx(3.0f),
                            (int) ChartUtil.dpToPx(7.0f), (int) ChartUtil.dpToPx(6.0f), bitmap, 255);
                } else {
                    // Otherwise the text starts 12dp right of the point, which leaves room for the
                    // 7dp-wide right arrow that is drawn starting at x.
                    labelX += (int) ChartUtil.dpToPx(12.0f);
                    int identifier = ChartUtil.rootView.getContext().getResources()
                            .getIdentifier(isMax ? "chart_arrow_r_pink" : "chart_arrow_r_blue", "drawable",
                            ChartUtil.rootView.getContext().getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(ChartUtil.rootView.getContext().getResources(), identifier);
                    this.drawer.drawBitmap(canvas, x, labelY - (int) ChartUtil.dpToPx(3.0f), (int) ChartUtil.dpToPx(7.0f),
                            (int) ChartUtil.dpToPx(6.0f), bitmap, 255);
                }
            } else if (getBounds().width() - x < ChartUtil.dpToPx(70.0f)) {
                labelX = x - this.drawer.measureText("" + maxValue) + (int) ChartUtil.dpToPx(3.0f);
            }
            ChartRenderer target = this.drawer;
            if (!target.selectable) {
                target.drawLabel(canvas, color, labelX, labelY, timeLabel);
            } else {
                target.drawLabel(canvas, color, labelX, labelY, TextUtil.formatValue(maxValue, this.model.getUnit()));
            }
        }
    }

    /**
     * x is the bar x, highY the high Y, lowY the low Y and row the row index. Buy arrows go below
     * the low and sell arrows above the high.
     */
    private void drawTradeArrows(Canvas canvas, int x, int highY, int lowY, int row) {
        // An empty log draws nothing. Once the log is non-empty, it needs an entry at index row.
        if (this.model.tradeLog.size() < 1) {
            return;
        }
        // Each log entry is matched to the chart by its first ';'-separated part, which must equal
        // this row's 자료일자 text. An entry also needs at least one more part before any arrow can be
        // drawn.
        String timeLabel = this.model.getValueText("자료일자", row);
        String[] parts = this.model.tradeLog.get(row).split(";");
        int index = 0;
        String first = parts[0];
        if (parts.length >= 2 && first.equals(timeLabel)) {
            int buyCount = 0;
            int sellCount = 0;
            // The scan covers every part from index 0, and parts other than "매수" and "매도" are
            // ignored. If d equals the row's text, the entry "d;매수;매수;매도" gives buyCount 2 and
            // sellCount 1.
            for (; index < parts.length; index++) {
                String part = parts[index];
                if (part.equals("매수")) {
                    buyCount++;
                } else if (part.equals("매도")) {
                    sellCount++;
                }
            }
            // A fixed RGB used for the count digits that are written beside each arrow.
            int[] rgb = {112, 124, 139};
            // One arrow stands for all the buys in the row. The ar_up bitmap is 5x9dp and sits 3dp
            // left of x and 1dp below the low, and the count is written 16dp below the low.
            if (buyCount > 0) {
                int identifier = ChartUtil.rootView.getContext().getResources()
                        .getIdentifier("ar_up", "drawable", ChartUtil.rootView.getContext().getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(ChartUtil.rootView.getContext().getResources(), identifier);
                this.drawer.drawBitmap(canvas, x - (int) ChartUtil.dpToPx(3.0f), lowY + (int) ChartUtil.dpToPx(1.0f),
                        (int) ChartUtil.dpToPx(5.0f), (int) ChartUtil.dpToPx(9.0f), bitmap, 255);
                // Counts are written only while getCount is 100 or less; above that, only the
                // arrows appear.
                if (this.drawer.getCount() <= 100) {
                    this.drawer.drawLabelWithFont(canvas, rgb, x - (int) ChartUtil.dpToPx(3.0f), lowY + (int) ChartUtil.dpToPx(16.0f),
                            String.valueOf(buyCount), ChartUtil.dpToPx(11.0f), ChartUtil.boldTypeface);
                }
            }
            // Sells mirror the buys above the high. ar_down starts 10dp above highY and is 9dp
            // tall, so it ends 1dp above the high, and the count is written 16dp above the high.
            if (sellCount > 0) {
                int identifier = ChartUtil.rootView.getContext().getResources()
                        .getIdentifier("ar_down", "drawable", ChartUtil.rootView.getContext().getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(ChartUtil.rootView.getContext().getResources(), identifier);
                this.drawer.drawBitmap(canvas, x - (int) ChartUtil.dpToPx(3.0f), highY - (int) ChartUtil.dpToPx(10.0f),
                        (int) ChartUtil.dpToPx(5.0f), (int) ChartUtil.dpToPx(9.0f), bitmap, 255);
                if (this.drawer.getCount() <= 100) {
                    this.drawer.drawLabelWithFont(canvas, rgb, x - (int) ChartUtil.dpToPx(3.0f), highY - (int) ChartUtil.dpToPx(16.0f),
                            String.valueOf(sellCount), ChartUtil.dpToPx(11.0f), ChartUtil.boldTypeface);
                }
            }
        }
    }

    /**
     * Each code in drawer.baselines draws a horizontal level with a tag. The first code outside
     * 1..11 ends the loop.
     */
    public void drawPriceLevels(Canvas canvas) {
        for (Integer level : this.drawer.baselines) {
            int code = level;
            // Codes are read in list order, so a valid code placed after an out-of-range one is
            // not drawn.
            if (code < 1 || code > 11) {
                break;
            }
            // The default accent index 5 is the color that code 6 uses, because that branch never
            // assigns colorIndex.
            int colorIndex = 5;
            // refRow uses slot 1 for open, 2 for high, 3 for low and 4 for price, the same slots
            // the info values fill. When the row is built from info, slot 0 stays null and is not
            // read.
            String[] refRow = new String[5];
            String open = this.model.info.open;
            // The info values are used only when open, high, low and price are all non-empty;
            // otherwise the last model row serves as the reference.
            if (open != null && !open.equals("") && !this.model.info.high.equals("") && !this.model.info.low.equals("")
                    && !this.model.info.price.equals("")) {
                ChartInfo info = this.model.info;
                refRow[1] = info.open;
                refRow[2] = info.high;
                refRow[3] = info.low;
                refRow[4] = info.price;
            } else {
                ChartData chartData = this.model;
                refRow = chartData.getRow(chartData.getCount() - 1);
            }
            String[] prevRow = null;
            // Previous-day levels need mode "2", which picks the second-to-last model row. In any
            // other mode prevRow stays null, and codes 8 to 11 end the method.
            if (this.model.info.mode.equals("2")) {
                ChartData chartData = this.model;
                prevRow = chartData.getRow(chartData.getCount() - 2);
            }
            float levelY;
            String tag;
            // Codes 1 to 4 parse without a catch, so a non-numeric value ends this method with an
            // exception. Codes 5 to 11 catch the failure and skip only that level.
            if (code == 1) {
                levelY = valueToY(Double.parseDouble(refRow[1]));
                tag = "시가";
                colorIndex = 0;
            } else if (code == 2) {
                levelY = valueToY(Double.parseDouble(refRow[2]));
                tag = "고가";
                colorIndex = 1;
            } else if (code == 3) {
                levelY = valueToY(Double.parseDouble(refRow[3]));
                tag = "저가";
                colorIndex = 2;
            } else if (code == 4) {
                levelY = valueToY(Double.parseDouble(refRow[4]));
                tag = "현재가";
                colorIndex = 3;
            } else if (code == 5) {
                try {
                    levelY = valueToY(Double.parseDouble(this.model.info.upperLimit));
                    tag = "상한가";
                    colorIndex = 4;
                } catch (Exception e) {
                    tag = "";
                    levelY = 0.0f;
                    colorIndex = 0;
                    continue;
                }
            } else if (code == 6) {
                try {
                    levelY = valueToY(Double.parseDouble(this.model.info.lowerLimit));
                    tag = "하한가";
                } catch (Exception e) {
                    tag = "";
                    levelY = 0.0f;
                    colorIndex = 0;
                    continue;
                }
            } else if (code == 7) {
                try {
                    // Code 7 averages the reference row's open, high and low: 100, 130 and 91 give
                    // 321 / 3 = 107.
                    levelY = valueToY((Double.parseDouble(refRow[1]) + Double.parseDouble(refRow[2]) + Double.parseDouble(refRow[3])) / 3.0);
                    tag = "시고저/3";
                    colorIndex = 6;
                } catch (Exception e) {
                    tag = "";
                    levelY = 0.0f;
                    colorIndex = 0;
                    continue;
                }
            } else if (code == 8) {
                if (prevRow == null) {
                    // Returning here also skips every later code in baselines.
                    return;
                }
                try {
                    levelY = valueToY(Double.parseDouble(prevRow[1]));
                    tag = "전일시가";
                    colorIndex = 7;
                } catch (Exception e) {
                    tag = "";
                    levelY = 0.0f;
                    colorIndex = 0;
                    continue;
                }
            } else if (code == 9) {
                if (prevRow == null) {
                    return;
                }
                try {
                    levelY = valueToY(Double.parseDouble(prevRow[2]));
                    tag = "전일고가";
                    colorIndex = 8;
                } catch (Exception e) {
                    tag = "";
                    levelY = 0.0f;
                    colorIndex = 0;
                    continue;
                }
            } else if (code == 10) {
                if (prevRow == null) {
                    return;
                }
                try {
                    levelY = valueToY(Double.parseDouble(prevRow[3]));
                    tag = "전일저가";
                    colorIndex = 9;
                } catch (Exception e) {
                    tag = "";
                    levelY = 0.0f;
                    colorIndex = 0;
                    continue;
                }
            } else {
                if (code != 11) {
                    return;
                }
                if (prevRow == null) {
                    return;
                }
                try {
                    levelY = valueToY(Double.parseDouble(prevRow[4]));
                    tag = "전일종가";
                    colorIndex = 10;
                } catch (Exception e) {
                    tag = "";
                    levelY = 0.0f;
                    colorIndex = 0;
                    continue;
                }
            }
            Rect bounds = getBounds();
            int boundsTop = bounds.top;
            // A level is drawn only when its Y lies within the bounds, edges included. A level
            // outside them is skipped without ending the loop.
            if (!(levelY < boundsTop) && !(levelY > boundsTop + bounds.height())) {
                // The level is a segment across the full bounds width, drawn in its accent color.
                this.drawer.drawSegment(canvas, bounds.left, levelY, bounds.right, levelY, ThemeColors.AccentColors[colorIndex], 1.0f);
                ChartRenderer renderer = this.drawer;
                // A tag box starts at the left edge 1px under the line; it is as wide as the tag
                // text plus 4dp, 14dp tall, and in the same accent color.
                renderer.drawRect(canvas, bounds.left, levelY + 1.0f, renderer.measureText(tag) + (int) ChartUtil.dpToPx(4.0f),
                        ChartUtil.dpToPx(14.0f), ThemeColors.AccentColors[colorIndex], 1.0f);
                // The tag text is drawn 2dp in from the left and 8dp below the line, in
                // swatchGroups[1], over that box.
                this.drawer.drawLabel(canvas, ThemeColors.swatchGroups[1], bounds.left + (int) ChartUtil.dpToPx(2.0f),
                        (int) (levelY + ChartUtil.dpToPx(8.0f)), tag);
            }
        }
    }

    /**
     * Rows come from the model's 시가, 고가, 저가 and 종가 columns. Labels or trade arrows are drawn per
     * row inside the loop, and the candle buffers are drawn after it, so the candles paint over
     * those marks. Price levels and the target line come last and sit on top of everything.
     */
    public void drawBars(Canvas canvas, double[][] dArr) {
        // Kind 0 passes accent color 7 to setPointColors, and every other kind passes accent color
        // 2.
        if (this.drawer.getKind() == 0) {
            setPointColors(ThemeColors.AccentColors[7]);
        } else {
            setPointColors(ThemeColors.AccentColors[2]);
        }
        // f is the x from which each row's body position, labels and arrows are derived; it starts
        // labelPadding in from the left edge and grows by stepWidth per row.
        float f = getBounds().left + this.labelPadding;
        this.maxLabelShown = false;
        this.minLabelShown = false;
        int dotSize = this.drawer.getDotSize();
        // The end row is getCount plus getDotSize plus the renderer's spacing, capped first at the
        // model row count and then at the length of the close array.
        int count = this.drawer.getCount() + dotSize + this.drawer.spacing;
        int rowCount = this.model.getCount();
        if (count > rowCount) {
            count = rowCount;
        }
        double[] opens = this.model.getValues("시가");
        double[] highs = this.model.getValues("고가");
        double[] lows = this.model.getValues("저가");
        double[] closes = this.model.getValues("종가");
        if (closes == null) {
            return;
        }
        int end = count > closes.length ? closes.length : count;
        // dotSize is clamped only after the end row has been computed, so a negative value moves
        // the start up to row 0 without changing the end.
        if (dotSize < 0) {
            dotSize = 0;
        }
        // Four floats per segment: dotSize 10 and end 60 give 200. The doji buffer then gets 400
        // floats (8 per row) and each other buffer 1200 (24 per row, wick plus body), which is
        // enough even if every row lands in the same buffer.
        int segmentCount = (end - dotSize) * 4;
        if (segmentCount <= 0) {
            return;
        }
        // Candles are collected per category and drawn in one call each.
        float[] dojiLines = new float[segmentCount * 2];
        int bufferSize = segmentCount * 6;
        float[] risingUpLines = new float[bufferSize];
        float[] fallingLines = new float[bufferSize];
        float[] risingLines = new float[bufferSize];
        float[] fallingUpLines = new float[bufferSize];
        // An even width above 2 is made odd so that center = left + barWidth / 2 splits the body
        // evenly. labelPadding 4 gives 8, then 7, with the center at left + 3 and 3px on each
        // side.
        int barWidth = (int) (this.labelPadding * 2.0f);
        if (barWidth % 2 == 0 && barWidth > 2) {
            barWidth--;
        }
        float onePx = ChartUtil.dpToPx(1.0f);
        int risingCount = 0;
        int risingUpCount = 0;
        int dojiCount;
        int upFromPrev;
        int wickWidth;
        int dojiMode;
        int fallingCount;
        int fallingUpCount;
        // A density where 1dp is 3px or more gets 2px-wide wick rectangles, and lower densities
        // get 1px. All other counters start the same in both branches.
        if (onePx >= 3.0f) {
            dojiCount = 0;
            fallingUpCount = 0;
            upFromPrev = 0;
            // dojiMode 1 and upFromPrev 0 apply to row 0, because both are recomputed only for
            // rows after it.
            dojiMode = 1;
            fallingCount = 0;
            wickWidth = 2;
        } else {
            dojiCount = 0;
            fallingUpCount = 0;
            upFromPrev = 0;
            dojiMode = 1;
            fallingCount = 0;
            wickWidth = 1;
        }
        for (; dotSize < end; dotSize++) {
            float openY = valueToY(opens[dotSize]);
            float highY = valueToY(highs[dotSize]);
            float lowY = valueToY(lows[dotSize]);
            float closeY = valueToY(closes[dotSize]);
            int bottom = this.bottom;
            // A close below the plot bottom collapses all four Y values onto the bottom, which
            // flattens the whole candle there.
            if (closeY > bottom) {
                highY = bottom;
                openY = bottom;
                closeY = bottom;
                lowY = bottom;
            }
            // left is truncated, so bodies land on whole pixels; the extra 1 moves the body one
            // pixel left of f - labelPadding.
            int left = (int) (f - this.labelPadding - 1.0f);
            int center = left + barWidth / 2;
            int right = left + barWidth;
            if (dotSize > 0) {
                // With getGridStep 1, a row counts as up when its close is above the previous
                // close. Otherwise its open is compared with the previous close, so a gap up marks
                // the row.
                if (this.drawer.getGridStep() == 1 ? closes[dotSize] > closes[dotSize - 1] : opens[dotSize] > closes[dotSize - 1]) {
                    upFromPrev = 1;
                } else {
                    upFromPrev = 0;
                }
                // getLabelStep 0 sets mode 2. getLabelStep 1 sets mode 0 when the close rose over
                // the previous close and mode 1 otherwise. Any other value keeps the mode from the
                // previous row.
                if (this.drawer.getLabelStep() == 0) {
                    dojiMode = 2;
                } else if (this.drawer.getLabelStep() == 1) {
                    if (closes[dotSize] > closes[dotSize - 1]) {
                        dojiMode = 0;
                    } else {
                        dojiMode = 1;
                    }
                }
            }
            // A flat row, where open equals close, is routed by dojiMode: mode 2 becomes a doji
            // cross, mode 0 joins the rising buffers and mode 1 joins the falling ones. With
            // getLabelStep 1, a flat row at 105 after a close of 100 gets mode 0 and is drawn as a
            // thin rising candle.
            if (!(opens[dotSize] > closes[dotSize]) && (dojiMode != 1 || opens[dotSize] != closes[dotSize])) {
                if (!(opens[dotSize] < closes[dotSize]) && (dojiMode != 0 || opens[dotSize] != closes[dotSize])) {
                    // A doji is two segments: the wick from high to low at the center, and a bar
                    // across the full body width at the open Y.
                    float centerX = center;
                    dojiLines[dojiCount++] = centerX;
                    dojiLines[dojiCount++] = highY;
                    dojiLines[dojiCount++] = centerX;
                    dojiLines[dojiCount++] = lowY;
                    dojiLines[dojiCount++] = left;
                    dojiLines[dojiCount++] = openY;
                    dojiLines[dojiCount++] = right;
                    dojiLines[dojiCount++] = openY;
                } else if (upFromPrev != 0) {
                    if (isShowLines()) {
                        // The first rectangle entry is the wick, from center to center + wickWidth
                        // between high and low; the second is the body between close and open.
                        putLine(risingUpLines, risingUpCount, center, highY, center + wickWidth, lowY);
                        risingUpCount += 4;
                        if (isReversed()) {
                            putLine(risingUpLines, risingUpCount, left, openY, right, closeY);
                        } else {
                            // A body shorter than 1px is stretched by moving the open Y down 1px,
                            // so open equal to close at Y 200 becomes 200 to 201. The reversed
                            // order skips this step.
                            if (openY - closeY < 1.0f) {
                                openY += 1.0f;
                            }
                            putLine(risingUpLines, risingUpCount, left, closeY, right, openY);
                        }
                        risingUpCount += 4;
                    } else {
                        // In segment form the wick is split into two segments, high to close and
                        // open to low, so it stops at the body; putQuad then adds 16 floats for
                        // the body.
                        float centerX = center;
                        risingUpLines[risingUpCount++] = centerX;
                        risingUpLines[risingUpCount++] = highY;
                        risingUpLines[risingUpCount++] = centerX;
                        risingUpLines[risingUpCount++] = closeY;
                        risingUpLines[risingUpCount++] = centerX;
                        risingUpLines[risingUpCount++] = openY;
                        risingUpLines[risingUpCount++] = centerX;
                        risingUpLines[risingUpCount++] = lowY;
                        if (isReversed()) {
                            putQuad(risingUpLines, risingUpCount, left, openY, right, closeY);
                        } else {
                            putQuad(risingUpLines, risingUpCount, left, closeY, right, openY);
                        }
                        risingUpCount += 16;
                    }
                } else if (dojiMode == 1 && opens[dotSize] == closes[dotSize]) {
                    float centerX = center;
                    dojiLines[dojiCount++] = centerX;
                    dojiLines[dojiCount++] = highY;
                    dojiLines[dojiCount++] = centerX;
                    dojiLines[dojiCount++] = lowY;
                    dojiLines[dojiCount++] = left;
                    dojiLines[dojiCount++] = openY;
                    dojiLines[dojiCount++] = right;
                    dojiLines[dojiCount++] = openY;
                } else if (isShowMarkers()) {
                    putLine(risingLines, risingCount, center, highY, center + wickWidth, lowY);
                    risingCount += 4;
                    if (isReversed()) {
                        putLine(risingLines, risingCount, left, openY, right, closeY);
                    } else {
                        if (openY - closeY < 1.0f) {
                            openY += 1.0f;
                        }
                        putLine(risingLines, risingCount, left, closeY, right, openY);
                    }
                    risingCount += 4;
                } else {
                    float centerX = center;
                    risingLines[risingCount++] = centerX;
                    risingLines[risingCount++] = highY;
                    risingLines[risingCount++] = centerX;
                    risingLines[risingCount++] = closeY;
                    risingLines[risingCount++] = centerX;
                    risingLines[risingCount++] = openY;
                    risingLines[risingCount++] = centerX;
                    risingLines[risingCount++] = lowY;
                    if (isReversed()) {
                        putQuad(risingLines, risingCount, left, openY, right, closeY);
                        risingCount += 16;
                    } else {
                        putQuad(risingLines, risingCount, left, closeY, right, openY);
                        risingCount += 16;
                    }
                }
            } else if (upFromPrev != 0) {
                if (isShowPoints()) {
                    putLine(fallingUpLines, fallingUpCount, center, highY, center + wickWidth, lowY);
                    fallingUpCount += 4;
                    if (isReversed()) {
                        putLine(fallingUpLines, fallingUpCount, left, closeY, right, openY);
                    } else {
                        // For a falling body the close Y is the lower edge, so it is the one
                        // pushed down 1px when the body is flat.
                        if (closeY - openY < 1.0f) {
                            closeY += 1.0f;
                        }
                        putLine(fallingUpLines, fallingUpCount, left, openY, right, closeY);
                    }
                    fallingUpCount += 4;
                } else {
                    float centerX = center;
                    fallingUpLines[fallingUpCount++] = centerX;
                    fallingUpLines[fallingUpCount++] = highY;
                    fallingUpLines[fallingUpCount++] = centerX;
                    fallingUpLines[fallingUpCount++] = openY;
                    fallingUpLines[fallingUpCount++] = centerX;
                    fallingUpLines[fallingUpCount++] = closeY;
                    fallingUpLines[fallingUpCount++] = centerX;
                    fallingUpLines[fallingUpCount++] = lowY;
                    if (isReversed()) {
                        putQuad(fallingUpLines, fallingUpCount, left, closeY, right, openY);
                        fallingUpCount += 16;
                    } else {
                        putQuad(fallingUpLines, fallingUpCount, left, openY, right, closeY);
                        fallingUpCount += 16;
                    }
                }
            } else if (isShowBars()) {
                putLine(fallingLines, fallingCount, center, highY, center + wickWidth, lowY);
                fallingCount += 4;
                if (isReversed()) {
                    putLine(fallingLines, fallingCount, left, closeY, right, openY);
                } else {
                    if (closeY - openY < 1.0f) {
                        closeY += 1.0f;
                    }
                    putLine(fallingLines, fallingCount, left, openY, right, closeY);
                }
                fallingCount += 4;
            } else {
                float centerX = center;
                fallingLines[fallingCount++] = centerX;
                fallingLines[fallingCount++] = highY;
                fallingLines[fallingCount++] = centerX;
                fallingLines[fallingCount++] = openY;
                fallingLines[fallingCount++] = centerX;
                fallingLines[fallingCount++] = closeY;
                fallingLines[fallingCount++] = centerX;
                fallingLines[fallingCount++] = lowY;
                boolean reversed = isReversed();
                float leftX = left;
                float rightX = right;
                if (reversed) {
                    putQuad(fallingLines, fallingCount, leftX, closeY, rightX, openY);
                } else {
                    putQuad(fallingLines, fallingCount, leftX, openY, rightX, closeY);
                }
                fallingCount += 16;
            }
            // With logScale set, trade arrows take the place of the max and min labels on every
            // row.
            if (this.drawer.logScale) {
                drawTradeArrows(canvas, (int) f, (int) highY, (int) lowY, dotSize);
            } else if (highs[dotSize] == getRangeMax()) {
                if (!this.maxLabelShown) {
                    drawLabel(canvas, (int) f, (int) highY, dotSize, true);
                    this.maxLabelShown = true;
                }
            } else if (lows[dotSize] == getRangeMin() && !this.minLabelShown) {
                drawLabel(canvas, (int) f, (int) lowY + 2, dotSize, false);
                this.minLabelShown = true;
            }
            f += this.stepWidth;
        }
        // Each buffer is drawn only when it has received entries in this pass.
        if (dojiCount > 0) {
            this.drawer.drawLines(canvas, dojiLines, this.pointColors, 1.0f);
        }
        if (risingUpCount > 0) {
            // Only the filled part is copied out, so the renderer sees just the entries written in
            // this pass.
            float[] copy = new float[risingUpCount];
            System.arraycopy(risingUpLines, 0, copy, 0, risingUpCount);
            if (isShowLines()) {
                // The same show flag that chose the entry form also picks drawRects or drawLines,
                // so the two checks must stay in step. Otherwise 4-float rectangles would be read
                // as segments, or the reverse.
                this.drawer.drawRects(canvas, copy, this.colors, 1.0f);
            } else {
                this.drawer.drawLines(canvas, copy, this.colors, 1.0f);
            }
        }
        if (risingCount > 0) {
            float[] copy = new float[risingCount];
            System.arraycopy(risingLines, 0, copy, 0, risingCount);
            if (isShowMarkers()) {
                this.drawer.drawRects(canvas, copy, this.barColors, 1.0f);
            } else {
                this.drawer.drawLines(canvas, copy, this.barColors, 1.0f);
            }
        }
        if (fallingUpCount > 0) {
            float[] copy = new float[fallingUpCount];
            System.arraycopy(fallingUpLines, 0, copy, 0, fallingUpCount);
            if (isShowPoints()) {
                this.drawer.drawRects(canvas, copy, this.lineColors, 1.0f);
            } else {
                this.drawer.drawLines(canvas, copy, this.lineColors, 1.0f);
            }
        }
        if (fallingCount > 0) {
            float[] copy = new float[fallingCount];
            System.arraycopy(fallingLines, 0, copy, 0, fallingCount);
            if (isShowBars()) {
                this.drawer.drawRects(canvas, copy, this.fillColors, 1.0f);
            } else {
                this.drawer.drawLines(canvas, copy, this.fillColors, 1.0f);
            }
        }
        // Price levels and the target line are drawn after the candles, so they sit on top of
        // them.
        drawPriceLevels(canvas);
        drawTargetLine(canvas);
    }

    /**
     * Draws a line at the price held in the renderer's legend text, across the full bounds width
     * and not limited to the visible Y range, plus a "목표가 : " label 2dp in and 8dp below the line.
     * Kind 0 uses RGB 255,255,255 and other kinds 0,0,0.
     */
    public void drawTargetLine(Canvas canvas) {
        if (this.drawer.getLegend() != null && !this.drawer.getLegend().equals("")) {
            Rect bounds = getBounds();
            // A non-numeric legend text makes parseDouble throw, and nothing in this method
            // catches it.
            float targetY = valueToY(Double.parseDouble(this.drawer.getLegend()));
            int[] iArr = {0, 0, 0};
            if (this.drawer.getKind() == 0) {
                iArr[2] = 255;
                iArr[1] = 255;
                iArr[0] = 255;
            }
            this.drawer.drawSegment(canvas, bounds.left, targetY, bounds.right, targetY, iArr, 1.0f);
            this.drawer.drawLabel(canvas, iArr, bounds.left + (int) ChartUtil.dpToPx(2.0f), (int) (targetY + ChartUtil.dpToPx(8.0f)),
                    "목표가 : " + this.drawer.getLegend());
        }
    }

    /**
     * Converts the absolute row index i to an index into data by subtracting getDotSize, then
     * reports a hit when point.y lies between the Y of column 1 and the Y of column 2, both
     * inclusive. Column 1 must map above column 2: Y values 120 and 180 give a hit for point.y
     * 150, while the reversed order can never hit.
     */
    @Override
    public boolean hitTest(Point point, int i) {
        if (this.data == null) {
            return false;
        }
        int dotSize = i - this.drawer.getDotSize();
        double[][] rows = this.data;
        if (dotSize < rows.length && dotSize >= 0) {
            float highY = valueToY(rows[dotSize][1]);
            float lowY = valueToY(this.data[dotSize][2]);
            int y = point.y;
            if (y >= highY && y <= lowY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws nothing for this series.
     */
    @Override
    public void drawValue(Canvas canvas, double d) {
    }

    /**
     * Draws one value array as segments between neighboring points, from getDotSize up to
     * getDotSize plus getCount, then marks the max and min. Snapping adds a gradient area,
     * tooltips set the stroke width from format, and a selectable renderer adds labels and ovals.
     */
    @Override
    public void drawLine(Canvas canvas, double[] dArr) {
        if (dArr != null && dArr.length >= 1) {
            boolean selectable = this.drawer.selectable;
            int pointCount = 0;
            int prevStep = 2;
            if (!selectable) {
                String labelText = this.model.info.referencePrice;
                if (labelText != null && labelText.length() > 0) {
                    // A text with more than two '|'-separated parts passes only its first part as
                    // the base value. A text with one or two parts is passed whole; a two-part
                    // text does not parse in drawStepLine, which leaves its base at 0 unless
                    // honeycomb or logScale picks the midpoint there.
                    String[] parts = this.model.info.referencePrice.split("\\|");
                    drawStepLine(canvas, dArr, parts.length > 2 ? parts[0] : this.model.info.referencePrice);
                    return;
                }
            }
            this.values = dArr;
            float x = getBounds().left + this.labelPadding;
            this.maxLabelShown = false;
            this.minLabelShown = false;
            // offset 2 is the width in px of the stub drawn when only one value is in range.
            this.offset = 2;
            int dotSize = this.drawer.getDotSize();
            int count = this.drawer.getCount() + dotSize;
            if (count > dArr.length) {
                count = dArr.length;
            }
            // Nothing is drawn when the window is empty. A count of exactly 1 always takes the
            // stub path, which uses the first value of dArr.
            if (count != 1 && count <= dotSize) {
                return;
            }
            // There is one 4-float segment for each pair of neighboring points: dotSize 0 and
            // count 50 give 49 segments, or 196 floats.
            float[] points = new float[count == 1 ? 4 : (count - dotSize - 1) * 4];
            float minX;
            float maxY;
            float maxX;
            float minY;
            if (count == 1) {
                float valueToY = (int) valueToY(dArr[0]);
                points[0] = x;
                points[1] = valueToY;
                points[2] = this.offset + x;
                points[3] = valueToY;
                maxX = -1.0f;
                // pointCount is set to a nonzero value so that the drawing block below runs for
                // the stub.
                pointCount = 3;
                minX = -1.0f;
                minY = -1.0f;
                maxY = -1.0f;
            } else {
                minX = -1.0f;
                minY = -1.0f;
                maxX = -1.0f;
                maxY = -1.0f;
                int next;
                for (int index = dotSize; index < count - 1; index = next) {
                    // Y values are truncated to whole pixels before use.
                    float y1 = (int) valueToY(dArr[index]);
                    next = index + 1;
                    float y2 = (int) valueToY(dArr[next]);
                    int bottom = this.bottom;
                    // A segment is left out when either of its ends lies below the plot bottom.
                    if (y1 <= bottom && y2 <= bottom) {
                        double slope = ((double) y2 - (double) y1) / (double) (this.stepWidth * 2.0f);
                        int step;
                        if (slope < 0.0) {
                            step = Math.abs((int) ((slope - 0.99) * -1.0));
                        } else {
                            step = (int) (slope + 0.99);
                        }
                        if (step <= prevStep) {
                            step = this.offset;
                        }
                        prevStep = step;
                        points[pointCount++] = x;
                        points[pointCount++] = y1;
                        points[pointCount++] = this.stepWidth + x;
                        points[pointCount++] = y2;
                        // isShowValues adds a 5x5 outline marker at every fifth index.
                        if (isShowValues() && index % 5 == 0) {
                            this.drawer.drawRectOutline(canvas, (int) x, (int) y1, 5.0f, 5.0f, ThemeColors.LuxStrike);
                        }
                    }
                    if (dArr[index] == getRangeMax()) {
                        if (!this.maxLabelShown) {
                            ChartRenderer renderer = this.drawer;
                            // With tooltips on a non-selectable renderer the label is not drawn,
                            // but the flag and the position are still recorded.
                            if (!renderer.tooltips || renderer.selectable) {
                                drawLabel(canvas, (int) x, (int) y1, index, true);
                            }
                            this.maxLabelShown = true;
                            maxY = y1;
                            maxX = x;
                        }
                    } else if (dArr[index] == getRangeMin() && !this.minLabelShown) {
                        ChartRenderer renderer = this.drawer;
                        if (!renderer.tooltips || renderer.selectable) {
                            drawLabel(canvas, (int) x, (int) y1, index, false);
                        }
                        this.minLabelShown = true;
                        minY = y1;
                        minX = x;
                    }
                    x += this.stepWidth;
                }
            }
            // The loop stops before the last point, so the last value is checked for the max here.
            // x is then the last point's x.
            int last = count - 1;
            try {
                if (dArr[last] == getRangeMax() && !this.maxLabelShown) {
                    float lastY = (int) valueToY(dArr[last]);
                    drawLabel(canvas, (int) x, (int) lastY, last, true);
                    maxY = lastY;
                    maxX = x;
                }
            } catch (Exception e) {
                // an empty range has no last point to label
            }
            // Stroke width 2 is the default inside this block; it is set back to 1 at the end.
            if (pointCount > 0) {
                this.drawer.setStrokeWidth2(2.0f);
                ChartRenderer renderer = this.drawer;
                // Snapping draws the line in a page-adjusted fixed RGB, then a gradient area from
                // the points down to 8dp below the bottom, passing 127 and the top edge.
                if (renderer.snapping) {
                    renderer.setRawStrokeWidth(2.0f);
                    this.drawer.drawLines(canvas, points, ChartUtil.pageColor(ChartUtil.lineColor, new int[]{138, 214, 104}), 1.0f);
                    int[] areaColor = {137, 210, 105};
                    this.drawer.drawGradientArea(canvas, points, this.bottom + (int) ChartUtil.dpToPx(8.0f), areaColor, 127, pointCount, this.top);
                } else if (renderer.tooltips) {
                    if (!renderer.selectable) {
                        // Non-selectable tooltips add a dashed line at the reference price's Y
                        // minus the renderer margin, kept at 0 or more. A price that does not
                        // parse leaves the line at 0.
                        String referencePrice = this.model.info.referencePrice;
                        float zero = 0.0f;
                        float refY = 0.0f;
                        try {
                            float y = (float) (int) valueToY(Double.parseDouble(referencePrice)) - this.drawer.margin;
                            refY = !(y < 0.0f) ? y : zero;
                        } catch (Exception e) {
                            // keep the line at the top when the reference price is not a number
                        }
                        this.drawer.setRawStrokeWidth(2.0f);
                        this.drawer.drawDashedLine(canvas, 0.0f, refY, getBounds().width(), refY, this.drawer.textColors, 0.5f);
                    }
                    float strokeWidth;
                    // A numeric format string sets the stroke width directly, and a non-numeric
                    // one gives 1.2. With no format, a count above 180 gives 1.0. count is the end
                    // row, not the number of rows shown: dotSize 100 with getCount 90 gives 190,
                    // so 1.0 applies although only 90 rows are in view.
                    if (!this.drawer.format.equals("")) {
                        try {
                            strokeWidth = Integer.parseInt(this.drawer.format);
                        } catch (Exception e) {
                            strokeWidth = 1.2f;
                        }
                    } else if (count > 180) {
                        strokeWidth = 1.0f;
                    } else {
                        strokeWidth = 1.2f;
                    }
                    this.drawer.setStrokeWidth2(strokeWidth);
                    ChartRenderer target = this.drawer;
                    target.drawLines(canvas, points, target.textColors, 1.0f);
                } else {
                    // The color comes from pageColor over colors. With altColorEnabled, mode 0
                    // uses fillColors instead, and any mode other than 0 and 1 uses pointColors.
                    int[] lineColor = ChartUtil.pageColor(ChartUtil.lineColor, this.colors);
                    if (ChartUtil.altColorEnabled) {
                        int altColorMode = ChartUtil.altColorMode;
                        if (altColorMode != 1) {
                            lineColor = altColorMode == 0 ? this.fillColors : this.pointColors;
                        }
                    }
                    renderer.drawLines(canvas, points, lineColor, 1.0f);
                }
                if (this.drawer.selectable) {
                    // -1 in both min coordinates means no row matched the range min. In that case
                    // the min label goes 4px left of the last point, and the min oval below is
                    // placed at that last point.
                    if (minX == -1.0f && minY == -1.0f) {
                        minY = (int) valueToY(dArr[last]);
                        drawLabel(canvas, (int) x - 4, (int) minY, last, false);
                    } else {
                        // From here x holds the min x for the oval below.
                        x = minX;
                    }
                    int maxMarkX = (int) maxX;
                    // Either coordinate being set counts as a recorded max, while the -1 values
                    // leave both checks false. The oval spans from 2px above and left of the point
                    // to 8px below and right of it.
                    if (maxMarkX >= 0 || (int) maxY > 0) {
                        int maxMarkY = (int) maxY;
                        this.drawer.drawOval(canvas, maxMarkX - 2, maxMarkY - 2, maxMarkX + 8, maxMarkY + 8, true, ThemeColors.LuxStrike);
                    }
                    int minMarkX = (int) x;
                    if (minMarkX >= 0 || (int) minY > 0) {
                        int minMarkY = (int) minY;
                        this.drawer.drawOval(canvas, minMarkX - 2, minMarkY - 2, minMarkX + 8, minMarkY + 8, true, ThemeColors.EmeraldGlow);
                    }
                }
                // Stroke width is put back to 1 for later drawing.
                this.drawer.setStrokeWidth2(1.0f);
            }
        }
    }

    @Override
    public void drawBand(Canvas canvas, double[] dArr, double[] dArr2) {
    }

    /**
     * Stores dArr for hitTest before drawing. With getBusy set, it also passes 락구분 and the visible
     * range to addBoundary. Index 0 draws candles, index 1 draws OHLC bars, and any other index
     * draws nothing.
     */
    @Override
    public void drawGroup(Canvas canvas, double[][] dArr) {
        this.data = dArr;
        if (this.drawer.getBusy()) {
            this.model.addBoundary("락구분", this.drawer.getDotSize(), this.drawer.getCount());
        }
        switch (getSeriesIndex()) {
            case 0:
                drawBars(canvas, dArr);
                return;
            case 1:
                drawOhlcBars(canvas, dArr);
                return;
            default:
                return;
        }
    }

    @Override
    public void drawBar(Canvas canvas, double[] dArr) {
    }

    @Override
    public void drawDots(Canvas canvas, double[] dArr) {
    }

    /**
     * Draws dArr split at a base value. Segments at or above the base line, that is with smaller
     * Y, use one color and segments below it another, and a segment that crosses the line is cut
     * at the crossing point. Without snapping or tooltips each piece is drawn at once; otherwise
     * the pieces are collected in aboveLines and belowLines and drawn after the loop.
     */
    public void drawStepLine(Canvas canvas, double[] dArr, String str) {
        if (dArr != null && dArr.length >= 1) {
            ChartRenderer renderer = this.drawer;
            String format;
            if (!renderer.honeycomb && !renderer.logScale) {
                format = str;
            } else {
                // With honeycomb or logScale the base is the midpoint of maxValue and minValue,
                // written with no decimals: 120 and 100 give "110". That text also becomes the
                // base label.
                format = String.format("%.0f", Double.valueOf((this.maxValue + this.minValue) / 2.0));
            }
            double d = 0.0;
            try {
                d = Double.parseDouble(format);
            } catch (Exception e) {
                // fall back to zero for a non-numeric base value
            }
            // y is the base line's pixel row; later steps clamp it into the plot for labels and
            // areas.
            int y = (int) valueToY(d);
            this.values = dArr;
            float f15 = getBounds().left + this.labelPadding;
            this.maxLabelShown = false;
            this.minLabelShown = false;
            this.offset = 2;
            int dotSize = this.drawer.getDotSize();
            int count = dotSize + this.drawer.getCount();
            if (dArr.length < count) {
                count = dArr.length;
            }
            int size = 4;
            // Buffers hold 4 floats per segment, and a count of 1 keeps 4. With fullRange the loop
            // end moves to getDotSize plus all model rows, and the buffers grow to match: dotSize
            // 0, count 50 and 80 values give 79 segments, or 316 floats. Each segment adds at most
            // 4 floats to either buffer.
            int segmentSize = (count - dotSize - 1) * 4;
            if (count != 1) {
                size = segmentSize;
            }
            int end = this.drawer.fullRange ? dotSize + this.model.getCount() : count;
            // Segments above the base line and below it.
            int bufferSize = Math.max(0, Math.max(size, (Math.min(end, dArr.length) - dotSize - 1) * 4));
            float[] aboveLines = new float[bufferSize];
            float[] belowLines = new float[bufferSize];
            String currentPrice = this.model.info.price;
            int trend;
            // trend compares the current price with the base: 1 when above, 2 when below, and 0
            // when equal or missing. It only picks the masked tooltip color, and a non-numeric
            // price throws here.
            if (currentPrice != null && currentPrice.length() > 0) {
                if (Double.parseDouble(this.model.info.price) > d) {
                    trend = 1;
                } else if (Double.parseDouble(this.model.info.price) < d) {
                    trend = 2;
                } else {
                    trend = 0;
                }
            } else {
                trend = 0;
            }
            ChartRenderer stateRenderer = this.drawer;
            // Tooltips with a maxValue of 0 or less draw nothing at all.
            if (stateRenderer.tooltips && this.maxValue <= 0.0) {
                return;
            }
            float minX = -1.0f;
            int aboveCount;
            int belowCount;
            float maxY;
            float maxIndex;
            float maxX;
            float minIndex;
            float minY;
            if (end != 1) {
                stateRenderer.setStrokeWidth2(2.0f);
                ChartRenderer lineRenderer = this.drawer;
                // The base line is drawn in graphite across the bounds only in plain mode, and
                // only when it lies within the plot.
                if (!lineRenderer.snapping && !lineRenderer.tooltips && y >= this.top && y <= this.bottom) {
                    float left = getBounds().left;
                    float baseLineY = y;
                    lineRenderer.drawSegment(canvas, left, baseLineY, getBounds().right, baseLineY, ThemeColors.graphite, 1.0f);
                }
                double[] highs = this.model.getValues("고가");
                double[] lows = this.model.getValues("저가");
                int prevStep = 2;
                minY = -1.0f;
                minIndex = -1.0f;
                maxX = -1.0f;
                maxY = -1.0f;
                maxIndex = -1.0f;
                aboveCount = 0;
                belowCount = 0;
                int next;
                // With fullRange the loop end can pass the end of dArr, so the loop stops once the
                // next index is out of range.
                for (int index = dotSize; index < end - 1; index = next) {
                    float y1 = (int) valueToY(dArr[index]);
                    int length = dArr.length;
                    next = index + 1;
                    if (length <= next) {
                        break;
                    }
                    float y2 = (int) valueToY(dArr[next]);
                    int bottom = this.bottom;
                    if (y1 <= bottom && y2 <= bottom) {
                        double slope = ((double) y2 - (double) y1) / (double) (this.stepWidth * 2.0f);
                        int step;
                        if (slope < 0.0) {
                            step = Math.abs((int) ((slope - 0.99) * -1.0));
                        } else {
                            step = (int) (slope + 0.99);
                        }
                        if (step <= prevStep) {
                            step = this.offset;
                        }
                        float stepWidth = this.stepWidth;
                        // x where the segment crosses the base line
                        double nextX = f15 + stepWidth;
                        double deltaY = y2 - y1;
                        double startX = f15;
                        float baseY = y;
                        double offsetY = baseY - y1;
                        // shift solves the segment's line for the base Y, and both branches give
                        // startX + |shift|. For x 100, stepWidth 10, y1 50, y2 70 and base 60: the
                        // slope is 20 / -10 = -2 and shift is 10 / -2 = -5, so the crossing is at
                        // 105.
                        double shift = offsetY / (deltaY / (startX - nextX));
                        double crossX;
                        if (shift > 0.0) {
                            crossX = startX + shift;
                        } else {
                            crossX = startX - shift;
                        }
                        // When both ends are at or above the base, the whole segment goes to the
                        // above set, drawn with LuxStrike in plain mode.
                        if (y1 <= baseY && y2 <= baseY) {
                            ChartRenderer segmentRenderer = this.drawer;
                            if (!segmentRenderer.snapping && !segmentRenderer.tooltips) {
                                segmentRenderer.drawSegment(canvas, (int) f15, (int) y1, (int) (stepWidth + f15), (int) y2, ThemeColors.LuxStrike, 1.0f);
                            } else {
                                aboveLines[aboveCount++] = f15;
                                aboveLines[aboveCount++] = y1;
                                aboveLines[aboveCount++] = stepWidth + f15;
                                aboveLines[aboveCount++] = y2;
                            }
                        } else if (y1 > baseY && y2 > baseY) {
                            ChartRenderer segmentRenderer = this.drawer;
                            if (!segmentRenderer.snapping && !segmentRenderer.tooltips) {
                                segmentRenderer.drawSegment(canvas, (int) f15, (int) y1, (int) (f15 + stepWidth), (int) y2, ThemeColors.EmeraldGlow, 1.0f);
                            } else {
                                belowLines[belowCount++] = f15;
                                belowLines[belowCount++] = y1;
                                belowLines[belowCount++] = stepWidth + f15;
                                belowLines[belowCount++] = y2;
                            }
                        } else if (y1 > baseY && y2 <= baseY) {
                            ChartRenderer segmentRenderer = this.drawer;
                            if (!segmentRenderer.snapping && !segmentRenderer.tooltips) {
                                float crossPoint = (int) crossX;
                                segmentRenderer.drawSegment(canvas, (int) f15, (int) y1, crossPoint, baseY, ThemeColors.EmeraldGlow, 1.0f);
                                this.drawer.drawSegment(canvas, crossPoint, baseY, (int) (this.stepWidth + f15), (int) y2, ThemeColors.LuxStrike, 1.0f);
                            } else {
                                belowLines[belowCount++] = f15;
                                belowLines[belowCount++] = y1;
                                float crossPoint = (int) crossX;
                                belowLines[belowCount++] = crossPoint;
                                belowLines[belowCount++] = baseY;
                                aboveLines[aboveCount++] = crossPoint;
                                aboveLines[aboveCount++] = baseY;
                                aboveLines[aboveCount++] = stepWidth + f15;
                                aboveLines[aboveCount++] = y2;
                            }
                        } else if (y1 <= baseY && y2 > baseY) {
                            ChartRenderer segmentRenderer = this.drawer;
                            if (!segmentRenderer.snapping && !segmentRenderer.tooltips) {
                                float crossPoint = (int) crossX;
                                segmentRenderer.drawSegment(canvas, (int) f15, (int) y1, crossPoint, baseY, ThemeColors.LuxStrike, 1.0f);
                                this.drawer.drawSegment(canvas, crossPoint, baseY, (int) (this.stepWidth + f15), (int) y2, ThemeColors.EmeraldGlow, 1.0f);
                            } else {
                                aboveLines[aboveCount++] = (int) f15;
                                aboveLines[aboveCount++] = y1;
                                float crossPoint = (int) crossX;
                                aboveLines[aboveCount++] = crossPoint;
                                aboveLines[aboveCount++] = baseY;
                                belowLines[belowCount++] = crossPoint;
                                belowLines[belowCount++] = baseY;
                                belowLines[belowCount++] = stepWidth + f15;
                                belowLines[belowCount++] = y2;
                            }
                        } else {
                            this.drawer.drawSegment(canvas, (int) f15, (int) y1, (int) (f15 + stepWidth), (int) y2, ThemeColors.MintGreenAccent, 1.0f);
                        }
                        if (isShowValues() && index % 5 == 0) {
                            this.drawer.drawRectOutline(canvas, (int) f15, (int) y1, 5.0f, 5.0f, ThemeColors.LuxStrike);
                        }
                        prevStep = step;
                    }
                    // Extremes are tracked on the high and low columns rather than on dArr, and
                    // their labels are drawn only after the lines. A null column turns that check
                    // off.
                    if (highs != null && highs[index] == getRangeMax()) {
                        if (!this.maxLabelShown) {
                            maxY = (int) valueToY(highs[index]);
                            this.maxLabelShown = true;
                            maxIndex = index;
                            maxX = f15;
                        }
                    } else if (lows != null && lows[index] == getRangeMin() && !this.minLabelShown) {
                        minY = (int) valueToY(lows[index]);
                        this.minLabelShown = true;
                        minIndex = index;
                        minX = f15;
                    }
                    f15 += this.stepWidth;
                }
                this.drawer.setStrokeWidth2(1.0f);
            } else {
                // A single value draws a stub offset px wide at the first value, and no labels.
                float firstY = (int) valueToY(dArr[0]);
                ChartRenderer lineRenderer = this.drawer;
                float pointY = (int) firstY;
                lineRenderer.drawSegment(canvas, (int) f15, pointY, (int) (f15 + this.offset), pointY, ThemeColors.LuxStrike, 1.0f);
                maxX = -1.0f;
                minIndex = -1.0f;
                minY = -1.0f;
                minX = -1.0f;
                maxIndex = -1.0f;
                aboveCount = 0;
                maxY = -1.0f;
                belowCount = 0;
            }
            ChartRenderer areaRenderer = this.drawer;
            int labelY;
            if (areaRenderer.tooltips) {
                areaRenderer.setRawStrokeWidth(2.0f);
                int[] lineColor = new int[3];
                // In tooltip mode the label row is the base Y clamped into top to bottom. Masked
                // renderers draw both sets in 255,255,255 when the price is above or below the
                // base and in 193,195,203 when equal or missing; unmasked renderers draw them in
                // 0,0,0.
                labelY = this.bottom;
                if (y <= labelY) {
                    labelY = y;
                }
                int top = this.top;
                if (labelY < top) {
                    labelY = top;
                }
                ChartRenderer maskRenderer = this.drawer;
                if (maskRenderer.masked) {
                    if (trend == 1) {
                        lineColor[0] = 255;
                        lineColor[1] = 255;
                        lineColor[2] = 255;
                    } else if (trend == 2) {
                        lineColor[0] = 255;
                        lineColor[1] = 255;
                        lineColor[2] = 255;
                    } else if (trend == 0) {
                        lineColor[0] = 193;
                        lineColor[1] = 195;
                        lineColor[2] = 203;
                    }
                } else {
                    lineColor[0] = 0;
                    lineColor[1] = 0;
                    lineColor[2] = 0;
                }
                maskRenderer.setRawStrokeWidth(2.0f);
                if (aboveCount > 0) {
                    this.drawer.drawLines(canvas, aboveLines, lineColor, 0.3f);
                }
                if (belowCount > 0) {
                    this.drawer.drawLines(canvas, belowLines, lineColor, 0.3f);
                }
            } else if (areaRenderer.snapping) {
                // Snapping clamps the base Y into the plot, draws the above and below sets in
                // their fixed RGBs, and shades each set toward the base line. When no segment lies
                // below, the above shade runs down to 8dp under the bottom instead.
                areaRenderer.setRawStrokeWidth(2.0f);
                int[] lineColor = new int[3];
                int[] areaColor = new int[3];
                int bottom = this.bottom;
                if (y > bottom) {
                    y = bottom;
                }
                labelY = this.top;
                if (y >= labelY) {
                    labelY = y;
                }
                if (aboveCount > 0) {
                    lineColor[0] = 218;
                    lineColor[1] = 63;
                    lineColor[2] = 66;
                    this.drawer.drawLines(canvas, aboveLines, lineColor, 1.0f);
                    areaColor[0] = 253;
                    areaColor[1] = 240;
                    areaColor[2] = 241;
                    if (belowCount > 0) {
                        this.drawer.drawGradientArea(canvas, aboveLines, labelY, areaColor, 255, aboveCount, this.top);
                    } else {
                        this.drawer.drawGradientArea(canvas, aboveLines, this.bottom + (int) ChartUtil.dpToPx(8.0f), areaColor, 255, aboveCount, this.top);
                    }
                }
                if (belowCount > 0) {
                    lineColor[0] = 24;
                    lineColor[1] = 112;
                    lineColor[2] = 213;
                    this.drawer.drawLines(canvas, belowLines, lineColor, 1.0f);
                    areaColor[0] = 239;
                    areaColor[1] = 244;
                    areaColor[2] = 254;
                    this.drawer.drawGradientArea(canvas, belowLines, labelY, areaColor, 255, belowCount, this.bottom * -1);
                }
            } else {
                // Plain mode keeps the unclamped base Y for the label check below.
                labelY = y;
            }
            if (labelY >= this.top && labelY <= this.bottom && !this.drawer.tooltips) {
                // The base label goes 7dp above the line when it would come within 7dp of the
                // bottom, and 7dp below the line otherwise.
                if ((int) ChartUtil.dpToPx(7.0f) + labelY >= this.bottom) {
                    this.drawer.drawLabel(canvas, ThemeColors.graphite, getBounds().left, labelY - (int) ChartUtil.dpToPx(7.0f),
                            TextUtil.formatText(format, this.model.getUnit()));
                } else {
                    this.drawer.drawLabel(canvas, ThemeColors.graphite, getBounds().left, labelY + (int) ChartUtil.dpToPx(7.0f),
                            TextUtil.formatText(format, this.model.getUnit()));
                }
            }
            // Max and min labels come last, so they sit over the lines; drawLabel still skips them
            // while pulsing or snapping.
            if (maxX >= 0.0f) {
                drawLabel(canvas, (int) maxX, (int) maxY, (int) maxIndex, true);
            }
            if (minX >= 0.0f) {
                drawLabel(canvas, (int) minX, (int) minY, (int) minIndex, false);
            }
            // Stroke width is left at 2 when the method returns.
            this.drawer.setStrokeWidth2(2.0f);
        }
    }

    /**
     * Draws each visible row as an OHLC bar: a vertical high-to-low line at f, a close tick
     * reaching labelPadding to the right, and an open tick reaching left only when defaultLabel is
     * "1". The end row is getDotSize plus getCount, capped at the length of the close array,
     * without the spacing that drawBars adds.
     */
    public void drawOhlcBars(Canvas canvas, double[][] dArr) {
        float f = getBounds().left + this.labelPadding;
        this.maxLabelShown = false;
        this.minLabelShown = false;
        int dotSize = this.drawer.getDotSize();
        int count = this.drawer.getCount() + dotSize;
        double[] opens = this.model.getValues("시가");
        double[] highs = this.model.getValues("고가");
        double[] lows = this.model.getValues("저가");
        double[] closes = this.model.getValues("종가");
        if (closes == null) {
            return;
        }
        if (count > closes.length) {
            count = closes.length;
        }
        for (; dotSize < count; dotSize++) {
            float openY = valueToY(opens[dotSize]);
            float highY = valueToY(highs[dotSize]);
            float lowY = valueToY(lows[dotSize]);
            float closeY = valueToY(closes[dotSize]);
            // Falling rows use EmeraldGlow and rising rows LuxStrike; flat rows use pointColors
            // and get no close tick.
            if (opens[dotSize] > closes[dotSize]) {
                float x = (int) f;
                int[] color = ThemeColors.EmeraldGlow;
                this.drawer.drawSegment(canvas, x, highY, x, lowY, color, 1.0f);
                if (this.drawer.defaultLabel.equals("1")) {
                    this.drawer.drawSegment(canvas, (int) (f - this.labelPadding), openY, x, openY, color, 1.0f);
                }
                this.drawer.drawSegment(canvas, x, closeY, (int) (this.labelPadding + f), closeY, color, 1.0f);
            } else if (opens[dotSize] < closes[dotSize]) {
                float x = (int) f;
                int[] color = ThemeColors.LuxStrike;
                this.drawer.drawSegment(canvas, x, highY, x, lowY, color, 1.0f);
                if (this.drawer.defaultLabel.equals("1")) {
                    this.drawer.drawSegment(canvas, (int) (f - this.labelPadding), openY, x, openY, color, 1.0f);
                }
                this.drawer.drawSegment(canvas, x, closeY, (int) (this.labelPadding + f), closeY, color, 1.0f);
            } else {
                float x = (int) f;
                this.drawer.drawSegment(canvas, x, highY, x, lowY, this.pointColors, 1.0f);
                if (this.drawer.defaultLabel.equals("1")) {
                    this.drawer.drawSegment(canvas, (int) (f - this.labelPadding), openY, x, openY, this.pointColors, 1.0f);
                }
            }
            // The same label rule as in drawBars: the first exact match of the range max gets the
            // max label, otherwise a match of the range min gets the min label, 2px below the low.
            if (highs[dotSize] == getRangeMax()) {
                if (!this.maxLabelShown) {
                    drawLabel(canvas, (int) f, (int) highY, dotSize, true);
                    this.maxLabelShown = true;
                }
            } else if (lows[dotSize] == getRangeMin() && !this.minLabelShown) {
                drawLabel(canvas, (int) f, (int) lowY + 2, dotSize, false);
                this.minLabelShown = true;
            }
            f += this.stepWidth;
        }
        // Levels are drawn last, over the bars; this path draws no target line.
        drawPriceLevels(canvas);
    }
}
