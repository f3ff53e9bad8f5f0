/*
 * Draws a vertical value axis on an Android Canvas. It maps values to pixel rows inside `bounds`
 * and picks a tick spacing. It then draws tick marks, grid lines or bands, labels and a unit
 * caption, plus optional price, range-bar and series markers. Call setScaleMode before setRange:
 * setScaleMode stores the mode in `pendingScale`, and setRange copies it into `scaleMode`, may
 * scale the range by 10000, chooses `unitLabel` and calls computeTicks, which fills `tickStep`,
 * `subdivisions` and `firstTick` for draw to read. computeTicks, toPixel and valueAt read
 * `bounds`, so setBounds must run before setRange; setLabelBounds must run before any grid line is
 * drawn.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Locale;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ChartInfo;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;

/**
 * Keeps the axis state between calls; all drawing goes through the ChartRenderer, whose flags
 * (snapping, tooltips, gap, paletteIndex, mirrored) also steer layout and colours.
 */
public class YAxisRenderer {
    /**
     * Supplies the quote fields in `info`, the series values, the bar count, the decimal count and
     * `unitScale`.
     */
    private ChartData model;
    private ChartRenderer painter;
    /**
     * Gates the price tag in draw and the range bars in drawRangeBars.
     */
    private boolean visible = false;
    /**
     * Holds min at index 0 and max at index 1 in axis units; for modes 14 to 16 on a linear axis,
     * setRange stores them multiplied by 10000.
     */
    public double[] range = new double[2];
    /**
     * Set by computeTicks to the lowest labelled value; it is never below range[0].
     */
    double firstTick = 0;
    /**
     * Set by computeTicks to the gap between labelled ticks, taken from `niceSteps` and possibly
     * multiplied by a whole number.
     */
    double tickStep;
    /**
     * Pixel rectangle the value range is mapped onto: range[1] goes to `top` and range[0] to `top
     * + height`.
     */
    public Rect bounds;
    /**
     * Horizontal extent that grid lines and bands span.
     */
    Rect labelBounds;
    /**
     * 2 draws evenly spaced minor marks, 1 draws `levels` when they are set, and anything else
     * draws the normal tick loop.
     */
    private int drawMode = 0;
    /**
     * Caption drawn at the top of the axis; its value also decides how many digits formatLabel
     * drops and which K/M/G/T suffix drawTickLabel adds.
     */
    private String unitLabel = "";
    /**
     * 0 draws a two-pixel grid line, 3 draws alternating bands, and other values draw no grid.
     */
    private int gridMode = 0;
    /**
     * Colour used for grid lines, and the fallback text colour passed to ChartUtil.pageColor for
     * labels.
     */
    private int[] lineColors = ThemeColors.black;
    /**
     * When true, toPixel and valueAt work on natural logs, so range values must then be positive;
     * valueAt overwrites it from painter.selected.
     */
    boolean logScale = false;
    /**
     * Mode stored by setScaleMode and copied into `scaleMode` by setRange.
     */
    private int pendingScale;
    public int scaleMode;
    /**
     * Count of decimals split from a mode above 1000, or -1 when none was given; formatLabel reads
     * it for mode 16.
     */
    private int decimalShift = -1;
    /**
     * Set by computeTicks to 1, 2 or 3 from the number of intervals in the range.
     */
    int subdivisions = 1;
    /**
     * 0 puts marks and labels at the right edge, while 1 and 2 put them at the left edge; 1 also
     * enables the price tag.
     */
    int type;
    double[] levels;
    /**
     * Set by setScaleMode; setRange compares it in mode 11 when percent mode is off, so it must be
     * non-null by then.
     */
    private String title;
    /**
     * Band state for gridMode 3: -1 means no band drawn yet this frame, 0 means the next row opens
     * a band, and a positive value is the row where an open band started.
     */
    int dividerStart = -1;

    public YAxisRenderer(ChartData model, ChartRenderer painter) {
        this.model = model;
        this.painter = painter;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLineColors(int[] colors) {
        this.lineColors = colors;
    }

    public void setLevels(double[] levels) {
        this.levels = levels;
    }

    /**
     * Ascending candidate tick spacings; the long literals widen to double.
     */
    private final double[] niceSteps = new double[]{1, 2, 5, 10,20,30, 40,50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000,  1000000, 2000000, 5000000,  10000000, 20000000, 50000000, 100000000, 200000000, 500000000, 1000000000, 2000000000, 5000000000L, 10000000000L, 20000000000L, 50000000000L, 100000000000L, 200000000000L, 500000000000L, 1000000000000L, 2000000000000L, 5000000000000L, 10000000000000L, 20000000000000L, 50000000000000L, 100000000000000L, 200000000000000L, 500000000000000L, 1000000000000000L, 2000000000000000L, 5000000000000000L, 10000000000000000L, 20000000000000000L, 50000000000000000L};

    /**
     * Draws one frame of the axis; it returns without drawing when `bounds` or `range` is missing,
     * or when a type 1 axis has no width.
     */
    public void draw(Canvas canvas) {
        // Resets the band alternation so every frame starts with the first band at the bottom.
        this.dividerStart = -1;
        if (this.bounds == null) {
            return;
        }

        if (this.type == 1 && this.bounds.width() < 1) {
            return;
        }

        if (this.range == null) {
            return;
        }
        if (this.drawMode == 2) {
            this.drawMinorTicks(canvas, 10);
        } else {
            // Level mode draws only the percent labels and skips ticks, the unit caption and the
            // markers.
            if (this.drawMode == 1 && this.levels != null) {
                this.drawLevels(canvas, this.levels);
                return;
            }
            // distance in pixels between minor ticks (five per tick step)
            float h = (toPixel(firstTick) - toPixel(firstTick + tickStep))/5f;
            // This also keeps the tick loop below from running forever when tickStep is 0, or the
            // range was never set (h is then NaN).
            if (!(h > 0)) return;
            // Steps from `firstTick` up to range[1]; for example, range 0..100 with step 20 and
            // first tick 20 labels 20, 40, 60, 80 and 100.
            for (double value = firstTick; value >= firstTick && value <= range[1]; value += tickStep) {
                // On a log axis the equal value steps cover fewer pixels as values grow, so the
                // minor spacing is recomputed for each tick.
                if (logScale){
                    h = (toPixel(value) - toPixel(value + tickStep))/5f;
                }
                float y = toPixel(value);
                // Only the first tick also gets minor marks below it, reaching down to the bottom
                // edge, because nothing lower is labelled.
                if (value == firstTick) {
                    for (int m = 1; m < 5; m++) {
                        float k = y + (h*m);
                        if (k > bounds.top + bounds.height()) {
                            break;
                        }
                        drawTickMark(canvas, 0, (int) k,false);
                    }

                }
                // Puts four minor marks above each tick and stops at the top edge.
                for (int m = 1; m < 5; m++) {
                    float k = y - (h*m);
                    if (k < bounds.top) {
                        break;
                    }
                    drawTickMark(canvas, 0, (int) k,false);
                }
                if (((value - firstTick) / tickStep) % subdivisions != 0) {
                    int mode = this.gridMode;
                }

                // Kind 2 draws the major mark; passing false keeps grid lines off this path.
                this.drawTickMark(canvas, 2, (int) y, false);

                int pixel = (int) y;
                String label;
                // Log labels truncate to an integer, modes 14 to 16 divide by 10000 to undo the
                // scaling from setRange, and the rest round to a whole number using the default
                // locale.
                if (this.logScale) {
                    label = "" + (int) value;
                } else if (scaleMode == 14 || scaleMode == 15 || scaleMode == 16){
                    label = ""+value/10000;
                } else {
                    label = String.format("%.0f", value);
                }

                this.drawTickLabel(canvas, pixel, label, true);

            }
            // Mode 11 shows the caption unless it reads "× 1" while `model.unitScale` is not 1000;
            // modes 12, 17 and 18 always show it.
            boolean showUnit=false;
            if (scaleMode == 11) {
                if (!unitLabel.equals("× 1") || model.unitScale == 1000) showUnit=true;
            } else if (scaleMode == 12 || scaleMode == 17 || scaleMode == 18){
                showUnit=true;
            }

            if (showUnit) {
                this.drawTickLabel(canvas, bounds.top, unitLabel, false);
            }

            if (type == 1 && visible) {
                if (!painter.mirrored && !painter.snapping && !painter.tooltips && !painter.compactMode) {
                    String info = painter.getCount()+"봉";
                    painter.measureText(info);
                    int x = painter.leftPad;
                    ChartUtil.dpToPx(8.0F);
                    int[] boxColors = ThemeColors.white;
                    if (painter.paletteIndex != 0) {
                        boxColors = ThemeColors.backgroundDark;
                    }
                }
                // The price tag is drawn only for a visible type 1 axis when the global
                // `showPriceLine` flag is set.
                if (ChartUtil.showPriceLine) {
                    drawPriceLine(canvas);
                }

            }

            // Series markers appear only while painter.gap equals ChartUtil.percentMode.
            if (painter.gap == ChartUtil.percentMode) {
                drawSeriesLabels(canvas);
            }
        }
    }

    /**
     * Splits the range into `count` equal parts and draws the `count - 1` inner marks with grid
     * and a raw double label; for example, range 0..50 with count 10 marks 5, 10, ..., 45. The
     * step is computed in float, so labels may show float rounding.
     */
    public void drawMinorTicks(Canvas canvas, int count) {
        float step = (float) (this.range[1] - this.range[0]) / (float) count;

        for (int i = 1; i < count; ++i) {
            double value = this.range[0] + (double) ((float) i * step);
            int y = (int) this.toPixel(value);
            this.drawTickMark(canvas, 4, y,true);
            this.drawTickLabel(canvas, y + 5, "" + value,true);
        }

    }

    /**
     * Draws two 2dp bars just left of the axis: one runs from the high to the current price in
     * changeColors[0], the other from the price to the low in changeColors[1]. A null or empty
     * field counts as 0, and a non-numeric field makes parseDouble throw.
     */
    public void drawRangeBars(Canvas canvas) {
        if (visible && ChartUtil.none != ChartUtil.percentMode && ChartUtil.rangeBarsEnabled && ChartUtil.chartEngine.enabled) {
            double topValue = 0;
            double midValue = 0;
            double bottomValue = 0;
            ChartInfo info = this.model.info;
            if (info.high != null && !info.high.equals("")) {
                topValue = Double.parseDouble(info.high);
            }

            if (info.price != null && !info.price.equals("")) {
                midValue = Double.parseDouble(info.price);
            }

            if (info.low != null && !info.low.equals("")) {
                bottomValue = Double.parseDouble(info.low);
            }

            // Scales the values by the same factor setRange applied to `range` for modes 14 to 16,
            // so toPixel compares like with like.
            if (!logScale && (this.scaleMode == 14 || this.scaleMode == 15 || this.scaleMode == 16)) {
                topValue *= 10000;
                midValue *= 10000;
                bottomValue *= 10000;
            }
            // The allowed band reaches 22dp above the axis top and 8dp below its bottom.
            int top = this.bounds.top - (int)ChartUtil.dpToPx(22);
            float y1 = this.toPixel(topValue);
            float y2 = this.toPixel(bottomValue);
            float y = this.toPixel(midValue);
            int btm = this.bounds.bottom + (int)ChartUtil.dpToPx(8);
            // Skips the bars when the low lies above the band or the high lies below it, since
            // pixel rows grow downward; otherwise each end is clamped into the band.
            if (!(y2 < (float) top) && !(y1 > (float) btm)) {
                if (y1 < (float) top) {
                    y1 = top;
                }

                if (y < (float) top) {
                    y = top;
                }

                if (y2 > (float) btm) {
                    y2 = btm;
                }

                if (y > (float) btm) {
                    y = btm;
                }

                float h = y - y1;
                float h1 = y2 - y;
                this.painter.drawRect(canvas, this.bounds.left - ChartUtil.dpToPx(1), y1, ChartUtil.dpToPx(2), h, ThemeColors.changeColors[0], 1.0f);
                this.painter.drawRect(canvas, this.bounds.left - ChartUtil.dpToPx(1), y, ChartUtil.dpToPx(2), h1, ThemeColors.changeColors[1], 1.0f);
            }
        }
    }

    /**
     * Draws one percent label per value, from the last value to the first, advancing `position` by
     * height divided by the value count; an empty array makes that integer division throw
     * ArithmeticException.
     */
    public void drawLevels(Canvas canvas, double[] values) {
        int position = this.getBounds().left;
        int step = this.getBounds().height() / values.length;

        for (int i = values.length - 1; i > -1; --i) {
            // Rounds to two decimals; for example, 12.345 becomes 1234.5, then 1235, then
            // "12.35%".
            double rounded = (double) Math.round(values[i] * 100.0D);
            this.drawTickLabel(canvas, position + 20, rounded / 100.0D + "%",true);
            position += step;
        }

    }

    public Rect getBounds() {
        return this.bounds;
    }

    /**
     * Inverts toPixel for a pixel row. For example, range 0..100 with top 0 and height 500 turns
     * row 125 into a ratio of 0.75 and a value of 75. Modes 14 to 16 divide by 10000 so callers
     * get the unscaled value.
     */
    public double valueAt(int y) {
        // Copies painter.selected into `logScale`, which also changes how later toPixel and draw
        // calls map values.
        this.logScale = this.painter.selected;
        if (this.range == null) {
            return 0.0D;
        } else {
            double min = this.range[0];
            double max = this.range[1];
            if (this.logScale) {
                int offset = y - this.bounds.top;
                // The factor of 1000 cancels on the way back, because the interpolated log is
                // divided by 1000 before exp.
                double logMin = Math.log(min) * 1000.0D;
                double logMax = Math.log(max) * 1000.0D;
                double offsetValue = (double) offset;
                double height = (double) this.bounds.height();
                return Math.exp((logMin + (logMax - logMin) * (1.0D - offsetValue / height)) / 1000.0D);
            } else {
                double ratio = 1.0 - (double) (y - this.bounds.top) / (double) this.bounds.height();
                if (scaleMode != 14 && scaleMode != 15 && scaleMode != 16) {
                    return min + (max - min) * ratio;
                } else {
                    return (min + (max - min) * ratio) / 10000;
                }
            }
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Maps a value linearly, or by natural log, from range to a row: min lands on the bottom row
     * and max on `bounds.top`. For example, range 0..100 with top 0 and height 500 puts 40 at 500
     * − 500 × 0.4 = 300. Values outside the range give rows outside `bounds` because nothing is
     * clamped, and a missing or short range gives 0.
     */
    public float toPixel(double value) {
        if (this.range != null && this.range.length >= 2) {
            double scaled = value;
            double min;
            double max;
            if (logScale) {
                scaled = Math.log(scaled) * 1000.0;
                min = Math.log(this.range[0]) * 1000.0D;
                max = Math.log(this.range[1]) * 1000.0D;
            } else {
                min = this.range[0];
                max = this.range[1];
            }

            double offset = scaled - min;
            double span = max - min;
            double height = (double)this.bounds.height();
            double bottom = (double)(this.bounds.top + this.bounds.height());
            return (float)(bottom - height * (offset / span));
        } else {
            return 0.0F;
        }
    }

    /**
     * Picks the tick step, subdivision count and first tick for the current range and bounds
     * height. For example, range 0..100 with height 300 gives a target of 14.3 and first picks 20;
     * 5 intervals give 60 pixels each, which is under 70, so it moves up one step to 30, and the
     * first tick becomes 30.
     */
    private void computeTicks() {
        double dif = range[1]-range[0];
        // aim for about seven intervals, rounded up to the next step in the table
        double target = dif / 7.0;
        int i=0;

        // Stops at the first table entry larger than the target and stores that entry in
        // `tickStep`; `i` keeps its index for the adjustments below.
        for(; i < this.niceSteps.length; ++i) {
            this.tickStep = target-this.niceSteps[i];
            if (this.tickStep < 0.0D) {
                this.tickStep = this.niceSteps[i];
                break;
            }

        }

        double intervals;
        // A range shorter than one step counts as one interval, so the pixel spacing below stays
        // finite.
        if ( (int)(dif/ tickStep)== 0) {
            intervals = 1.0D;
        } else {
            intervals = dif/ tickStep;
        }

        // pixels between ticks; adjust the step when ticks are too dense or too sparse
        double pixelsPerTick = (double)this.bounds.height() / intervals;
        // The spacing is measured with the step before adjustment: under 10 pixels moves up two
        // table entries, under 70 moves up one, and over 120 moves back one unless the step is
        // already the smallest.
        if (pixelsPerTick < 10.0D) {
            if (i + 2 < this.niceSteps.length) {
                this.tickStep = this.niceSteps[i + 2];
            }
        } else if (pixelsPerTick < 70.0D) {
            if (i < this.niceSteps.length - 1) {
                this.tickStep = this.niceSteps[i + 1];
            }
        }

        if (pixelsPerTick > 120.0D && i != 0) {
            this.tickStep = this.niceSteps[i - 1];
        }

        // Counts intervals after the adjustment: 12 or more gives 3 subdivisions, 6 or more (or 5
        // or more when ticks sit under 50 pixels apart) gives 2, and fewer gives 1.
        if (dif / this.tickStep >= 12.0D) {

            subdivisions = 3;
        } else if (dif / this.tickStep >= 6.0D || dif / this.tickStep >= 5.0D && pixelsPerTick < 50.0D) {
            this.subdivisions = 2;
        } else {
            this.subdivisions = 1;
        }

        // Caps the labels near ten by multiplying the step; for example, 25 intervals give 25 / 10
        // + 1 = 3, so the step triples.
        if (dif / this.tickStep > 10.0D) {
            this.tickStep = this.tickStep * (double)((int)(dif / this.tickStep) / 10 + 1);
        }

        double start;
        // For a negative min, the long division truncates toward zero, so −45 with step 20 gives
        // −2 and a first tick of −40. For a non-negative min, it takes the multiple above min, so
        // 40 with step 20 starts at 60.
        if (range[0] < 0) {
            start = (double)((long)range[0] / (long)this.tickStep);
        } else {
            start = (double)(int)((range[0] + tickStep) / this.tickStep);
        }

        double first = start * this.tickStep;
        // Clamps the first tick up to range[0] so it never lies below the axis.
        if (first < range[0]) {
            first = range[0];
        }

        this.firstTick = first;
    }



    /**
     * Draws a price tag on the axis. When `quoteLabelEnabled` is set and the quote has a nonzero
     * price and a sign, it uses the quote fields. Otherwise it takes the value and its predecessor
     * from the model's series and passes them to drawReferenceLabel.
     */
    private void drawPriceLine(Canvas canvas) {
        String text = this.model.info.price;
        if (text == null)return;
        String priceText = text;
        // Parses without a leading minus; if parsing fails, price stays 0, which sends the code
        // down the series path.
        if (text.startsWith("-")) {
            priceText = text.substring(1);
        }

        double price=0;
        try {
            price = Double.parseDouble(priceText);
        } catch (Exception ex) {
            System.out.println("YScale:"+ex.getMessage());
        }
        String signText = this.model.info.sign;

        boolean draw=false;
        if (price!=0 && signText!=null&&signText.length()>=1) {
            if (ChartUtil.quoteLabelEnabled) {
                draw = true;
            }
        }

        if (!draw) {
            // Caps the sum of dot size, painter count and spacing at the model's bar count;
            // closes[count - 1] becomes the current value and the entry before it the previous
            // one.
            int count = this.painter.getDotSize()+this.painter.getCount()+this.painter.spacing;
            int total = this.model.getCount();
            if (count > total) {
                count = total;
            }

            if (count <= 0 ||count>= total && price < 0) {
                return;
            } else {
                double[] closes = this.model.getValues("종가");
                if (closes == null) {
                    return;
                } else {
                    double previous = closes[count - 1];
                    if (count > 1) {
                        previous = closes[count - 2];
                    }
                    String reference = this.model.info.referencePrice;
                    // At the last bar a non-empty `referencePrice` replaces the previous value,
                    // using its first part when the string splits into more than two '|' parts; if
                    // parsing fails, the series value is kept.
                    if (reference != null && reference.length() > 0 && count == total) {
                        try {
                            String[] parts = this.model.info.referencePrice.split("\\|");
                            if (parts.length > 2) {
                                previous = Double.parseDouble(parts[0]);
                            } else {
                                previous = Double.parseDouble(this.model.info.referencePrice);
                            }
                        } catch (Exception ex) {
                        }

                    }

                    // Formats with Locale.US and eight decimals so the parseDouble calls in
                    // drawReferenceLabel read a dot as the decimal point.
                    String current = String.format(Locale.US, "%.8f",closes[count - 1]);
                    String previousText = String.format(Locale.US, "%.8f",previous);
                    this.drawReferenceLabel(canvas, current, previousText);
                }
            }

        } else {
            // An unparsable sign stays 3, which selects changeColors[2]; signs above 3 use
            // changeColors[1] and signs below 3 use changeColors[0].
            int sign = 3;

            try {
                sign = Integer.parseInt(signText);
            } catch (Exception ex) {
            }

            String label = "";
            try {
                label = TextUtil.formatValue(this.model.info.price,this.model.getDecimals());
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }

            if (!logScale && (this.scaleMode == 14 || this.scaleMode == 15 || this.scaleMode == 16)) {
                price *= 10000;
            }
            // Pins an out-of-range price to the nearest range end so the tag stays on the axis.
            if (price >= range[0] && price <= range[1]) {
            } else {
                if (price<range[0]) {
                    price = range[0];
                } else {
                    price = range[1];
                }
            }

                float y = this.toPixel(price);
                int[] colors;
                if (sign > 3) {
                    colors = ThemeColors.changeColors[1];
                } else if (sign < 3) {
                    colors = ThemeColors.changeColors[0];
                } else {

                    colors = ThemeColors.changeColors[2];
                }

                int x = this.bounds.left+(int)ChartUtil.dpToPx(1);
                int w = painter.bottomPad-(int)ChartUtil.dpToPx(6);
                int h = (int)ChartUtil.dpToPx(28);

                if (label.startsWith("-")) {
                    label = label.substring(1);
                }

                // Snapping or tooltip mode draws a single 14dp line centred on the row; otherwise
                // a 28dp tag leaves room below for the change text.
                if (painter.snapping || painter.tooltips) {
                    h = (int)ChartUtil.dpToPx(14);
                    this.painter.drawRect(canvas, (float)x+ChartUtil.dpToPx(4), y - (int)ChartUtil.dpToPx(7), w, h, colors, 1.0f);
                    int textWidth = this.painter.measureText(label);
                    this.painter.drawLabel(canvas, ThemeColors.white, this.bounds.right - textWidth+ (int)ChartUtil.dpToPx(4), (int)y - (int)ChartUtil.dpToPx(1), label);
                } else {
                    this.painter.drawRect(canvas, (float)x+ChartUtil.dpToPx(4), y - (int)ChartUtil.dpToPx(14), w, h, colors, 1.0f);
                    int textWidth = this.painter.measureText(label);
                    this.painter.drawLabel(canvas, ThemeColors.white, this.bounds.right - textWidth+ (int)ChartUtil.dpToPx(4), (int)y - (int)ChartUtil.dpToPx(7), label);
                }

                this.painter.drawTriangleUp(canvas, x, y, ChartUtil.dpToPx(4),h, colors);
                String suffix = this.model.info.change;
                if (suffix == null) {
                    return;
                }
                if (suffix.startsWith("-")) {
                    suffix = suffix.substring(1);
                }

                // A sign above 3 prefixes a minus to the change text after any existing minus has
                // been removed.
                if (sign > 3) {
                    suffix = "-" + suffix;
                }

                if (painter.snapping||painter.tooltips) {

                } else {
                    int suffixWidth = this.painter.measureText(suffix);
                    this.painter.drawLabel(canvas, ThemeColors.white, this.bounds.right - suffixWidth+ (int)ChartUtil.dpToPx(4), (int)y + (int)ChartUtil.dpToPx(5), suffix);
                }

        }
    }

    /**
     * Colours the tag by comparing the value with the reference: a lower value uses
     * changeColors[1], a higher one changeColors[0], and an equal one changeColors[2]. The tag
     * shows the formatted value and, outside compact modes, the percent change.
     */
    private void drawReferenceLabel(Canvas canvas, String valueText, String referenceText) {
        double value = 0.0;
        try {
            value = Double.parseDouble(valueText);
        } catch (Exception ex) {
            return;
        }
        String txt = TextUtil.formatValue(valueText,this.model.getDecimals());
        // Has no try block, so the reference text must parse as a number; the caller passes it
        // formatted with Locale.US.
        double reference = Double.parseDouble(referenceText);

        int[] colors;
        if (value < reference) {
            colors = ThemeColors.changeColors[1];
        } else if (value > reference) {
            colors = ThemeColors.changeColors[0];
        } else {
            colors = ThemeColors.changeColors[2];
        }

        if (!logScale && (this.scaleMode == 14 || this.scaleMode == 15 || this.scaleMode == 16)) {
            value *= 10000;
        }

        // values outside the range are pinned just beyond the nearest edge
        float y;
        if (value >= range[0] && value <= range[1]) {
            y = this.toPixel(value);
        } else {
            // toPixel(range[0]) is the bottom row, so subtracting 10 places the tag 10 pixels
            // above it; for range[1], adding 10 places it 10 pixels below the top.
            if (value < range[0]) {
                y = toPixel(range[0])-10;
            } else {
                y = toPixel(range[1])+10;
            }
        }


        int x = this.bounds.left+(int)ChartUtil.dpToPx(1);
        int w;
        int h;
        if (painter.snapping || painter.tooltips) {
            w = painter.bottomPad-(int)ChartUtil.dpToPx(6);
            h =(int)ChartUtil.dpToPx(14);
            this.painter.drawRect(canvas, (float)x+ChartUtil.dpToPx(4), y - (int)ChartUtil.dpToPx(7), w, h, colors, 1.0f);
            int textWidth = this.painter.measureText(txt);
            this.painter.drawLabel(canvas, ThemeColors.white, this.bounds.right - textWidth+ (int)ChartUtil.dpToPx(4), (int)y - (int)ChartUtil.dpToPx(1), txt);
        } else {
            w = painter.bottomPad-(int)ChartUtil.dpToPx(6);
            h =(int)ChartUtil.dpToPx(28);
            this.painter.drawRect(canvas, (float)x+ChartUtil.dpToPx(4), y - (int)ChartUtil.dpToPx(14), w, h, colors, 1.0f);
            int textWidth = this.painter.measureText(txt);
            this.painter.drawLabel(canvas, ThemeColors.white, this.bounds.right - textWidth+ (int)ChartUtil.dpToPx(4), (int)y - (int)ChartUtil.dpToPx(7), txt);
        }

        this.painter.drawTriangleUp(canvas, x, y, ChartUtil.dpToPx(4),h, colors);
        if (referenceText.length() != 0) {
            if (!logScale && (this.scaleMode == 14 || this.scaleMode == 15 || this.scaleMode == 16)) {
                reference *= 10000;
            }
            double change;
            if (reference != 0.0) {
                // Both numbers carry the same scale factor, so the ratio is unaffected; for
                // example, 110 against 100 gives "10.00%". A zero reference gives 0 to avoid
                // dividing by zero.
                change = (value - reference) * 100.0 / reference;
            } else {
                change = 0.0;
            }

            String percentText = String.format("%.2f%%", change);
            if (painter.snapping||painter.tooltips) {
            } else {
                int textWidth = this.painter.measureText(percentText);
                this.painter.drawLabel(canvas, ThemeColors.white, this.bounds.right - textWidth+ (int)ChartUtil.dpToPx(4), (int)y + (int)ChartUtil.dpToPx(5), percentText);
            }
        }
    }

    public void setAxisColors(int[] colors) {
    }

    /**
     * Marks up to five compared series with a coloured tag at their `key + "_1"` value, labelled
     * with the series text at the last bar. The loop stops at the first empty key, skips series
     * whose compare check is off, and uses HighlightColors[i + 1].
     */
    private void drawSeriesLabels(Canvas canvas) {
        int x = this.bounds.left + 5;
        int[] flatColors = ThemeColors.changeColors[2];
        for (int i = 0; i < 5 && this.model.seriesKeys[i].length() >= 1; ++i) {
            if (!ChartUtil.compareChecks[i]) continue;
            String key = this.model.seriesKeys[i];
            String text = this.model.getValue(key + "_1");
            // A missing or empty value becomes NaN and is skipped; a non-numeric one makes
            // parseDouble throw.
            double value = text == null || text.length() == 0 ? Double.NaN : Double.parseDouble(text);
            if (!Double.isNaN(value)) {
                String label = this.model.getValueText(key, model.getCount() - 1);
                int[] colors = ThemeColors.HighlightColors[i + 1];
                float y = this.toPixel(value);
                this.painter.drawTriangleUp(canvas, x, y, (int)ChartUtil.dpToPx(4), (int)ChartUtil.dpToPx(14), colors);
                this.painter.drawRect(canvas, (int)ChartUtil.dpToPx(4) + x, y - (int)ChartUtil.dpToPx(7), (int)ChartUtil.dpToPx(54), (int)ChartUtil.dpToPx(14), colors, 1.0f);
                this.painter.drawLabel(canvas, ThemeColors.white, x + (int)ChartUtil.dpToPx(6), (int)y - (int)ChartUtil.dpToPx(1), label);
            }
        }
    }

    /**
     * Replaces the rectangle on every call, so earlier references to the old Rect no longer follow
     * the axis.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.bounds = new Rect(left, top, right, bottom);
    }

    public void setTickColors(int[] colors) {
    }

    public void setClipRect(Rect rect) {
    }

    public void setLabelBounds(int left, int top, int right, int bottom) {
        this.labelBounds = new Rect(left, top, right, bottom);
    }

    /**
     * valueAt later overwrites this flag from painter.selected.
     */
    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }

    public void setMargins(int left, int top, int right, int bottom) {
    }

    /**
     * Stores the axis type and grid mode; the label argument is not kept.
     */
    public void configure(int type, String label, int gridMode) {
        this.type = type;
        this.gridMode = gridMode;
    }

    /**
     * Copies both ends into the existing array and widens an empty span by 1 on each side, so 5..5
     * becomes 4..6 and toPixel never divides by zero. It then applies the pending mode, unit label
     * and scaling before computing ticks.
     */
    public void setRange(double[] values) {
        this.range[0] = values[0];
        this.range[1] = values[1];
        if (this.range[0] == this.range[1]) {
            this.range[0] -= 1.0D;
            this.range[1] += 1.0D;
        }

        this.scaleMode = this.pendingScale;
        // A negative pending mode returns before the unit label and ticks are recomputed.
        if (this.scaleMode < 0) {
            return;
        }

        try {
            // An index outside the table is caught and the old unit label is kept.
            this.unitLabel = TextUtil.unitLabels[this.scaleMode];
        } catch (Exception ex) {
            System.out.println("YScale exception : " + ex.getMessage());
        }

        // In percent mode the range keeps its raw values and the unit label is not adjusted.
        if (painter.gap != ChartUtil.percentMode) {
            switch (this.scaleMode) {
                case 11:
                    // Later checks override earlier ones, so the largest threshold passed wins;
                    // for example, a max of 5e7 gives "× 10⁶". The first title group needs a
                    // non-negative min, while the second also reacts to a large negative min.
                    if (title.equals("기본거래량") || title.equals("거래대금")|| title.equals("시가총액")) {
                    if (range[1] > 1000000&&range[0] >= 0){
                        unitLabel = "× 1000";
                    }
                    if (range[1] > 10000000&&range[0] >= 0){
                        unitLabel = "× 10⁶";
                    }
                    if (range[1] > 10000000000L&&range[0] >= 0){
                        unitLabel = "× 10⁹";
                    }
                    if (range[1] > 10000000000000L&&range[0] >= 0){
                        unitLabel = "× 10¹²";
                    }

                    } else if (title.startsWith("프로그램순매수")||title.startsWith("data")){

                        if (range[1] > 1000000||range[0] < -1000000){
                            unitLabel = "× 1000";
                        }
                        if (range[1] > 10000000||range[0] < -10000000){
                            unitLabel = "× 10⁶";
                        }
                        if (range[1] > 10000000000L||range[0] < -10000000000L){
                            unitLabel = "× 10⁹";

                        }
                        if (range[1] > 10000000000000L||range[0] < -10000000000000L){
                            unitLabel = "× 10¹²";
                        }

                    }

                    break;
                case 14:
                case 15:
                case 16:
                    // these scales are stored scaled by 10000 on a linear axis
                    if (!logScale){
                        // Scaling by 10000 lets the tick table's whole-number steps fit small
                        // values; draw and valueAt divide by 10000 again.
                        range[0] *= 10000;
                        range[1] *= 10000;
                    }
                    break;
                default:
                    break;
            }
        }


        this.computeTicks();
    }

    /**
     * Draws a 3dp stub for any nonzero kind: at the right edge for type 0 and at the left edge
     * otherwise, in one of two grey shades chosen by painter.getKind(). When `grid` is set it also
     * draws the grid according to `gridMode`.
     */
    private void drawTickMark(Canvas canvas, int kind, int y, boolean grid){
        if (type == 0) {
            if (kind != 0){
                this.painter.setRawStrokeWidth(ChartUtil.dpToPx(1));
                if (painter.getKind() == 1){
                    int[] colors = new int[]{0xa4,0xaa,0xb3};
                    this.painter.drawSegment(canvas, this.bounds.right - (int)ChartUtil.dpToPx(3), y, this.bounds.right, y, colors, 1.0F);
                } else {
                    int[] colors = new int[]{0x4f,0x4f,0x4f};
                    this.painter.drawSegment(canvas, this.bounds.right - (int)ChartUtil.dpToPx(3), y, this.bounds.right, y, colors, 1.0F);

                }
                // Restores the stroke width after the 1dp stub.
                this.painter.setStrokeWidth2(1);
            }
        } else if (kind != 0) {
            this.painter.setRawStrokeWidth(ChartUtil.dpToPx(1));
            if (painter.getKind() == 1){
                int[] colors = new int[]{0xa4,0xaa,0xb3};
                this.painter.drawSegment(canvas, this.bounds.left, y, this.bounds.left +(int)ChartUtil.dpToPx(3), y, colors, 1.0F);
            } else {
                int[] colors = new int[]{0x4f,0x4f,0x4f};
                this.painter.drawSegment(canvas, this.bounds.left, y, this.bounds.left + (int)ChartUtil.dpToPx(3), y, colors, 1.0F);

            }
            this.painter.setStrokeWidth2(1);
        }
        if (grid) {
            if (this.gridMode != 0) {
                if (this.gridMode == 3) {
                    // alternate bands: the first line opens a band, the next one fills it
                    if (this.dividerStart > 0) {
                        this.painter.drawRect(canvas, this.labelBounds.left, y, this.labelBounds.left + this.labelBounds.width()-this.labelBounds.left-1, this.dividerStart- y, ThemeColors.paleGray, 1.0F);
                        dividerStart = 0;
                    } else if (this.dividerStart < 0) {
                        this.painter.drawRect(canvas, this.labelBounds.left, y, this.labelBounds.left + this.labelBounds.width()- this.labelBounds.left-1, this.labelBounds.top+this.labelBounds.height()-y, ThemeColors.paleGray, 1.0F);
                        dividerStart = 0;
                    } else if (this.dividerStart == 0) {
                        this.dividerStart = y;
                    }
                }
            } else {

                // Draws the line twice, one pixel apart, to make it two pixels thick.
                this.painter.drawSegment(canvas, this.labelBounds.left, y, this.labelBounds.left + this.labelBounds.width(), y, this.lineColors, 1.0F);
                this.painter.drawSegment(canvas, this.labelBounds.left, y+1, this.labelBounds.left + this.labelBounds.width(), y+1, this.lineColors, 1.0F);

            }
        }
    }

    /**
     * Draws a tick value when `dir` is true, or the unit caption when false. Before anything else,
     * "× 1000" is rewritten as "x 1000", which is the form the unitScale check below tests for.
     */
    private void drawTickLabel(Canvas canvas, int y, String text, boolean dir) {
        if (text.equals("× 1000")) text = "x 1000";
        // The page's text colour, if it gives one, for the tick values.
        int[] lineColors = ChartUtil.pageColor(ChartUtil.textColor, this.lineColors);
        int[] textColors = ThemeColors.backgroundDark;
        int[] boxColors = ThemeColors.white;
        if (painter.paletteIndex != 0) {
            textColors = ThemeColors.white;
            boxColors = ThemeColors.backgroundDark;
        }

        String label;
        // Type 0 right-aligns values 5dp inside the right edge and puts the caption 5dp from the
        // canvas's left, 16 pixels above `y`.
        if (this.type == 0) {
            if (dir) {
                label = this.formatLabel(text);
                if (painter.gap == ChartUtil.percentMode)label += "%";
                int width = this.painter.measureText(label);
                this.painter.drawLabel(canvas, lineColors, this.bounds.right - width - (int)ChartUtil.dpToPx(5), y, label);
            } else {
                this.painter.drawLabel(canvas, lineColors, (int)ChartUtil.dpToPx(5), y-16, text);
            }
        } else if (this.type == 1||this.type==2) {
            if (dir) {
                label = this.formatLabel(text);
                if (painter.gap == ChartUtil.percentMode)label += "%";
                // Adds the suffix that matches the digits formatLabel dropped; for example, in
                // mode 11 under "× 1000", "250000" loses three digits and ends with "K".
                if (this.unitLabel.equals("× 1000"))label += "K";
                if (this.unitLabel.equals("× 10⁶"))label += "M";
                if (this.unitLabel.equals("× 10⁹"))label += "G";
                if (this.unitLabel.equals("× 10¹²"))label += "T";
                float width = this.painter.measureText(label);
                // An axis with no width draws no values.
                if (this.bounds.width() > 0) {

                    this.painter.drawLabel(canvas, lineColors, this.bounds.right - (int)width+ (int)ChartUtil.dpToPx(4), y, label);
                }


            } else {
                label = text;
                // A unitScale of 1000 moves the caption up one power: "x 1000" becomes "x
                // 1000000", "× 10⁶" becomes "× 10⁹", and so on; any other caption, "× 1" included,
                // becomes "x 1000".
                if (this.model.unitScale == 1000) {
                    if (text.equals("x 1000")){
                        label = "x 1000000";
                    } else if (text.equals("× 10⁶")) {
                        label = "× 10⁹";
                    } else if (text.equals("× 10⁹")) {
                        label = "× 10¹²";
                    } else if (text.equals("× 10¹²")) {
                        label = "× 10¹⁵";
                    } else {
                        label = "x 1000";
                    }
                }
                this.painter.measureText(label);
                this.painter.drawLabel(canvas, lineColors, this.bounds.left + 6, y-15, label);
            }

        }
    }

    /**
     * Formats a tick value for the current scale mode using ChartUtil.formatNumberString; modes it
     * does not list return the text unchanged.
     */
    private String formatLabel(String text){
        switch(this.scaleMode){
            case 11:
                // Drops trailing characters to match the unit, 3 for "× 1000" up to 12 for "×
                // 10¹²"; on the whole-number strings from draw this truncates, so "12345678"
                // becomes "12" under "× 10⁶". Texts shorter than three characters are returned as
                // they are.
                if (text.length() < 3) return text; else {
                    if (unitLabel.equals("× 1000")){
                        text = new String(text.substring(0,text.length()-3));
                        text = ChartUtil.formatNumberString(text,0,3);
                    } else if (unitLabel.equals("× 10⁶")) {
                        text = new String(text.substring(0,text.length()-6));
                        text = ChartUtil.formatNumberString(text,0,3);
                    } else if (unitLabel.equals("× 10⁹")) {
                        text = new String(text.substring(0,text.length()-9));
                        text = ChartUtil.formatNumberString(text,0,3);
                    } else if (unitLabel.equals("× 10¹²")) {
                        text = new String(text.substring(0,text.length()-12));
                        text = ChartUtil.formatNumberString(text,0,3);
                    } else {
                        text = ChartUtil.formatNumberString(text,0,3);
                    }
                }

                break;
            case 12:
                if (unitLabel.equals("× 1000")){
                    if (text.length() < 3) return text;
                    text = new String(text.substring(0,text.length()-3));
                    text = ChartUtil.formatNumberString(text,0,3);
                    break;
                } else {
                    text = ChartUtil.formatNumberString(text,0,3);
                    break;
                }
            case 13:
                text = ChartUtil.formatNumberString(text,1,3);
                break;
            case 14:
                text = ChartUtil.formatNumberString(text,2,3);
                break;
            case 15:
                text = ChartUtil.formatNumberString(text,3,3);
                break;
            case 16:
                // A decimal count of 8 or more goes through TextUtil.formatPrice, and an
                // unparsable text counts as 0. A count from 0 to 7 is passed as the decimals
                // argument, and no count uses 4.
                if (decimalShift>=8) {
                    if (text==null||text.length()<=0) return "";
                    double dd = 0;
                    try {
                        dd = Double.parseDouble(text);
                    } catch (Exception ex) {}
                    text = TextUtil.formatPrice(dd,decimalShift);
                    break;
                } else  if (decimalShift>=0) {
                    text = ChartUtil.formatNumberString(text,decimalShift,3);
                    break;
                } else  {
                    text = ChartUtil.formatNumberString(text,4,3);
                    break;
                }
            case 17:
                text = text + "%";
                break;
            case 18:
                text = ChartUtil.formatNumberString(text,0,3);
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Stores the title and mode for the next setRange; a negative mode is ignored completely. A
     * mode above 1000 carries its decimal count in the last three digits, so 16008 becomes mode 16
     * with decimalShift 8. A mode index outside the unit table leaves an empty unit label.
     */
    public void setScaleMode(int mode, String title) {
        if (mode<0)return;
        this.title = title;
        // values above 1000 carry the decimal count in the lower three digits
        if(mode > 1000) {
            decimalShift = mode % 1000;
            mode = mode / 1000;
        } else {
            decimalShift = -1;
        }

        this.scaleMode = mode;
        this.pendingScale = this.scaleMode;

        try {
            this.unitLabel = TextUtil.unitLabels[this.scaleMode];
        } catch (Exception ex) {
            this.unitLabel = "";
        }

    }

    public void setGridMode(int gridMode) {
        this.gridMode = gridMode;
    }

}
