/*
 * Holds chart display settings and draws shapes, lines, gradient areas, text and bitmaps onto an
 * Android Canvas, with colors passed as three-element RGB int arrays fed to Color.rgb. Most draw
 * methods reuse one shared strokePaint and path and change style, color and alpha per call, so
 * settings a call leaves behind, such as anti-aliasing, stroke join and cap, or a shadow layer,
 * carry into later calls on that paint. The setters for dot size, count, zoom level and palette,
 * plus refresh, wrap the renderer in a ChartEvent with a kind code and pass it to notifyListeners,
 * which calls the matching method on each registered ChartObserver. clear2 drops all observers and
 * labels and resets the three direct byte buffers.
 */
package app.chart.draw2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.chart.events.ChartObserver;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class ChartRenderer implements ChartSource {

    public Vector series;
    boolean autoScale;

    public String caption;
    public Vector<String> labels;
    public int paletteIndex;
    public Vector dataSets;

    public int offset;



    private boolean enabled;
    public boolean locked;
    private boolean frozen;
    public int minValue;
    public int margin;
    public int gap;
    private boolean reversed;
    private boolean filled;

    private boolean smooth;

    private boolean stacked;
    boolean hidden;

    /**
     * Number of bars; setCount keeps it between 1 and 999 once set, starting from 0.
     */
    private int count;
    boolean highlighted;
    public int sampleSize;
    private float scale;

    public int padding;
    public boolean selectable;
    public boolean shadowed;
    public boolean glow;
    public String format;
    private boolean hasLabel;
    private String label;
    private boolean busy;
    private int limit;
    public int leftPad;
    public int topPad;
    public int rightPad;
    public int bottomPad;
    public int spacing;
    public boolean selected;
    public boolean inverted;
    private int dotSize;
    /**
     * Replaced only through setPalette, which also notifies observers with kind 4.
     */
    private int[] palette;

    /**
     * RGB triples, each component in the 0 to 255 range expected by Color.rgb.
     */
    public int[] lineColors;
    public int[] axisColors;
    public int[] gridColors;
    public int[] textColors;


    private int zoomLevel;
    /**
     * Parallel to intervalEnabled: entry i of one describes entry i of the other, so both must
     * keep the same length.
     */
    public int[] intervals;
    public int[] smallIntervals;
    public boolean[] intervalEnabled;
    public boolean[] smallEnabled;
    private int precision;
    private int gridStep;
    private int labelStep;

    public int minIndex;
    public int maxIndex;
    public boolean sorted;
    public boolean indexed;
    public boolean clamped;
    /**
     * Each direct buffer is sized at four bytes per float of its companion array, set in the
     * constructor.
     */
    private ByteBuffer vertexBuffer;
    private float[] vertexData;
    private ByteBuffer colorBuffer;
    private float[] colorData;
    private ByteBuffer indexBuffer;
    private float[] indexData;
    public Vector pending;

    /**
     * Shared by most draw methods; each sets only the attributes it needs, so untouched ones keep
     * the values from the previous call.
     */
    Paint strokePaint;
    public Paint textPaint;
    /**
     * Reset and rebuilt by the triangle methods on each call.
     */
    Path path;
    Rect bounds;

    String legend;
    private boolean overridden;
    /**
     * Mirrors the last count accepted by setCount unless overridden or frozen is set; -1 means
     * setCount has not yet stored a value.
     */
    private int stepOverride;

    public boolean snapping;
    public boolean tooltips;
    public boolean honeycomb;
    public boolean rotated;
    public boolean pulsing;
    public boolean animated;
    public boolean mirrored;
    public boolean dotted;
    public boolean dashed;
    public boolean wrapped;
    public ArrayList<Integer> baselines;
    public boolean expanded;
    public boolean collapsed;
    public String defaultLabel;
    public boolean masked;
    public boolean logScale;
    public float threshold;


    private int stepCount;
    private int digits;
    public boolean bounded;
    public boolean trimmed;
    public boolean showGrid;
    /**
     * Observers called by notifyListeners; filled by addListener and emptied by clear2.
     */
    private Vector<ChartObserver> listeners;
    public boolean fullRange;
    public boolean compactMode;
    public boolean previewMode;
    public boolean signalMode;
    public int displayMode;
    public int endN;
    public ArrayList<String> priceList;
    private boolean scrolled;
    private boolean scrolling;
    private boolean zooming;


    /**
     * Sets every default; the margin is 20 dp converted to pixels, and 25 dp when
     * ChartUtil.deviceType is "honeycomb".
     */
    public ChartRenderer() {
        super();

        this.minValue = 0;
        this.margin = (int) ChartUtil.dpToPx(20);
        this.gap = 0;
        this.count = 0;
        // Matches the floor of 200 that setSampleSize enforces.
        this.sampleSize = 200;



        // Defaults
        this.padding = 0;
        this.enabled = true;
        this.locked = false;
        this.frozen = false;
        this.reversed = false;
        this.filled = false;
        this.smooth = true;
        this.stacked = false;
        this.hidden = false;
        this.highlighted = false;
        this.selectable = false;
        this.shadowed = false;
        this.glow = false;
        this.format = "";
        this.hasLabel = false;
        this.label = "";
        this.busy = false;
        this.limit = 9999;
        this.leftPad = 0;
        this.topPad = 0;
        this.rightPad = 0;
        this.bottomPad = 0;
        this.spacing = 0;
        this.selected = false;
        this.inverted = false;
        this.palette = ThemeColors.black;
        this.lineColors = ThemeColors.backgroundDark;
        this.axisColors = ThemeColors.silver;
        // These literal RGB triples are the values in effect after construction, as they are
        // assigned after the ThemeColors arrays.
        this.lineColors = new int[]{39, 147, 13};
        this.axisColors = new int[]{225, 225, 225};
        this.gridColors = new int[]{92, 102, 117};
        this.textColors = new int[]{153, 153, 153};
        this.zoomLevel = 1;

        this.intervals = ThemeColors.red;
        this.intervals = new int[]{5, 10, 20, 60, 120, 240};
        // The last interval, 240, starts disabled while the first five start enabled.
        this.intervalEnabled = new boolean[]{true, true, true, true, true, false};
        this.smallIntervals = new int[]{5, 10, 20, 60, 120, 240};
        this.smallEnabled = new boolean[]{true, true, true, true, true, false};
        this.precision = 3;
        this.gridStep = 1;
        this.labelStep = 1;
        // -1 for both marks that no index range has been chosen.
        this.minIndex = -1;
        this.maxIndex = -1;
        this.sorted = false;
        this.indexed = false;
        this.clamped = false;
        this.vertexBuffer = null;
        this.vertexData = new float[4];
        this.colorBuffer = null;
        this.colorData = new float[8];
        this.indexBuffer = null;
        this.indexData = new float[6];
        this.pending = null;
        this.legend = "";
        this.overridden = false;

        this.stepOverride = -1;

        this.snapping = false;
        this.tooltips = false;
        this.honeycomb = false;
        this.rotated = false;
        this.pulsing = false;
        this.animated = false;
        this.mirrored = false;
        this.dotted = false;
        this.dashed = false;
        this.wrapped = false;
        this.baselines = new ArrayList<Integer>();
        this.expanded = false;
        this.collapsed = false;
        this.defaultLabel = "0";
        this.masked = false;
        this.logScale = false;
        this.threshold = 0f;

        this.stepCount = 0;
        this.digits = 3;
        this.bounded = false;
        this.trimmed = false;
        this.showGrid = false;
        this.listeners = new Vector<ChartObserver>();

        // Sizes come to 16, 32 and 24 bytes for arrays of 4, 8 and 6 floats.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
        colorBuffer = ByteBuffer.allocateDirect(colorData.length * 4);
        indexBuffer = ByteBuffer.allocateDirect(indexData.length * 4);

        dataSets = new Vector();

        this.strokePaint = new Paint();
        this.strokePaint.setStrokeWidth(1);

        this.textPaint = new Paint();

        // When no regular typeface is loaded, the Paint keeps its default typeface.
        if(ChartUtil.regularTypeface != null) {
            textPaint.setTypeface(ChartUtil.regularTypeface);
        }
        this.textPaint.setTextSize(ChartUtil.textSize);
        this.textPaint.setAntiAlias(true);
        path=new Path();

        if(ChartUtil.deviceType.equals("honeycomb")) {
            this.margin = (int) ChartUtil.dpToPx(25);
        }
    }

    public String getLegend() {
        return this.legend;
    }

    public void setAxisColors(int[] value) {
        this.axisColors = value;
    }

    public int getDotSize() {
        return dotSize;
    }

    /**
     * Sends kind 3, which reaches onRangeChanged, on every call, even when the level does not
     * change.
     */
    public void setZoomLevel(int value) {
        this.zoomLevel = value;

        // The renderer is both the event source and its payload.
        ChartEvent event = new ChartEvent(this, this, 3);

        notifyListeners(event);
    }

    public boolean getInverted() {
        return this.inverted;
    }

    public void setGridColors(int[] value) {
        this.gridColors = value;
    }

    public boolean getShowGrid() {
        return showGrid;
    }

    /**
     * The honeycomb flag takes priority over the index: for example, with honeycomb false, index 0
     * selects lightGray and any other index selects slate; no observers are notified.
     */
    public void setPaletteIndex(int value) {
        this.paletteIndex = value;

        if (honeycomb) {
            this.gridColors = ThemeColors.white;
        } else {
            if (value == 0) {
                this.gridColors = ThemeColors.lightGray;
            } else {
                this.gridColors = ThemeColors.slate;
            }
        }
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Turning the flag off also empties the label text, while turning it on leaves the existing
     * label as it was.
     */
    public void setHasLabel(boolean value) {
        this.hasLabel = value;

        if (!this.hasLabel) {
            this.label = "";
        }
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public boolean getSmooth() {
        return smooth;
    }

    public void setLimit(int value) {
        this.limit = value;
    }

    public int getStepOverride() {
        return stepOverride;
    }

    public void setAutoScale(boolean value) {
        this.autoScale = value;
    }

    /**
     * Returns the constant 1 whatever the renderer's state.
     */
    public int getKind() {
        return 1;
    }

    public void setStacked(boolean value) {
        this.stacked = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLegacyFlag(boolean value) {}

    public int getLimit() {
        return limit;
    }

    public void setFilled(boolean value) {
        this.filled = value;
    }

    public boolean getAutoScale() {
        return autoScale;
    }

    /**
     * Zero or negative values are ignored completely. Example: 1500 with neither overridden nor
     * frozen set first puts 1500 in stepOverride, then caps count at 999 and lowers stepOverride
     * to 999, and fires kind 2 because the old count differs from 1500.
     */
    public void setCount(int value) {
        int oldValue = this.count;

        // Read once so both stepOverride updates below use the same flag value.
        boolean isOverridden = this.overridden;

        if (value > 0) {

            if (!isOverridden && !this.frozen) {
                stepOverride = value;
            }

            this.count = value;

            if (this.count > 999) {

                this.count = 999;

                if (!isOverridden && !this.frozen) {
                    stepOverride = 999;
                }
            }

            // Compares against the requested value, not the capped one, so a repeated 1500 call
            // when count is already 999 still notifies.
            if(oldValue != value) {
                ChartEvent event = new ChartEvent(this,
                        this, 2);

                notifyListeners(event);
            }
        }
    }

    public int getCount() {
        return this.count;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }

    public int getPrecision() {
        return precision;
    }

    public boolean getReversed() {
        return reversed;
    }

    /**
     * Divides by count plus spacing in float math; for example, count 100 with spacing 0 maps 50
     * to 0.5. A zero denominator yields Infinity or NaN rather than an exception.
     */
    public float scaleValue(int value) {
        return value * 1.0F / (count + this.spacing);
    }

    public boolean getTrimmed() {
        return trimmed;
    }

    /**
     * Same calculation as scaleValue, with the divisor y supplied by the caller instead of count.
     */
    public float scaleRatio(int x, int y) {
        return x * 1.0F / (y + this.spacing);
    }

    public boolean getEnabled() {
        return enabled;
    }


    /**
     * Restores both interval tables, stepCount and digits to their constructor values; the enabled
     * flag arrays are left unchanged.
     */
    public void resetIntervals() {

        intervals = new int[]{5, 10, 20, 60, 120, 240};
        smallIntervals = new int[]{5, 10, 20, 60, 120, 240};

        stepCount = 0;
        this.digits = 3;
    }



    public boolean getHidden() {
        return hidden;
    }

    public boolean getFrozen() {
        return frozen;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public boolean getBusy() {
        return busy;
    }

    public boolean getStacked() {
        return stacked;
    }

    public boolean getHasLabel() {
        return hasLabel;
    }

    public boolean getFilled() {
        return filled;
    }

    // Kinds: 1 dot size, 2 count, 3 zoom level, 4 palette
    protected synchronized void notifyListeners(ChartEvent event) {

        // Each observer, in registration order, gets only the callback matching the event kind;
        // kinds outside 1 to 4 reach no callback.
        Enumeration<ChartObserver> enumeration = this.listeners.elements();

        while(enumeration.hasMoreElements())
        {
            ChartObserver listener = enumeration.nextElement();

            switch (event.getKind()) {

                case 1:
                    listener.onIndexChanged(event);
                    break;

                case 2:
                    listener.onCountChanged(event);
                    break;

                case 3:
                    listener.onRangeChanged(event);
                    break;

                case 4:
                    listener.onLayoutChanged(event);
                    break;
            }
        }
    }

    public void setLineColors(int[] value) {
        this.lineColors = value;
    }

    /**
     * Truncates the float width, and depends on textPaint's current typeface and size, which the
     * label methods overwrite.
     */
    public int measureText(String value) {

        return (int) this.textPaint.measureText(value);
    }

    public void setStepCount(int value) {
        this.stepCount = value;
    }

    public void addListener(ChartObserver value) {

        this.listeners.addElement(value);
    }

    public void setDigits(int value) {
        this.digits = value;
    }

    /**
     * Once observers are removed, later setter notifications reach nobody. ByteBuffer.clear resets
     * each buffer's position and limit but does not zero its contents.
     */
    public void clear2() {
        this.listeners.removeAllElements();

        if( labels != null) {
            this.labels.removeAllElements();
        }

        this.vertexBuffer.clear();
        this.colorBuffer.clear();
        this.indexBuffer.clear();

    }

    /**
     * Kind 4 reaches onLayoutChanged on each observer.
     */
    public void setPalette(int[] value) {
        this.palette = value;

        ChartEvent event = new ChartEvent(this, this, 4);

        notifyListeners(event);
    }

    /**
     * Always strokes, whatever fill is. A positive radius sweeps 0 to 180 degrees, the lower half
     * on screen. A negative radius flips the rectangle corners, so radius -10 at (50, 50) gives
     * RectF(40, 40, 60, 60) swept from 180 degrees, the upper half.
     */
    public void drawArc(Canvas canvas, int radius, Point point,
            boolean fill, int[] color) {

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));
        int x = point.x;
        int y = point.y;
        if(radius > 0) {


            canvas.drawArc(new RectF(x-radius, y-radius, x + radius, y+radius), 0, 180, false, strokePaint);

        } else {
            canvas.drawArc(new RectF(x+radius, y+radius, x-radius, y-radius), 180, 180, false, strokePaint);
        }
    }

    /**
     * Sends the same kind-4 notification as setPalette without changing the stored palette.
     */
    public void refresh(int[] palette) {
        ChartEvent event = new ChartEvent(this, this, 4);

        notifyListeners(event);
    }

    /**
     * fill selects a filled oval or an outline on the shared paint.
     */
    public void drawOval(Canvas canvas, int x1, int y1, float x2, float y2,
            boolean fill, int[] color) {
        strokePaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));

        canvas.drawOval(new RectF(x1, y1, x2, y2), strokePaint);
    }

    public void setMarker(int value) {}

    /**
     * Builds a fresh Paint so the 4-on, 4-off dash effect does not reach strokePaint. The 0 to 1
     * alpha is scaled to 0 to 255, so 0.5 becomes 127.
     */
    public void drawDashedLine(Canvas canvas, float x1, float y1, float x2,
            float y2, int[] color, float alpha) {
        Paint p = new Paint();
        p.setColor(Color.rgb(color[0], color[1], color[2]));
        p.setAlpha((int) (alpha * 255));

        p.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0 ));
        canvas.drawLine(x1, y1, x2, y2, p);
        p.setAlpha(255);
    }

    public void setGap(int value) {
        this.gap = value;
    }

    /**
     * width and height are added to x and y to form the right and bottom edges. Alpha is restored
     * to 255 afterwards, but the FILL style remains on the shared paint.
     */
    public void drawRect(Canvas canvas, float x, float y, float width,
            float height, int[] color, float opacity) {
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));
        strokePaint.setAlpha((int) (opacity * 255));
        strokePaint.setStyle(Paint.Style.FILL);

         canvas.drawRect(x, y, (x + width), (y + height), strokePaint);
        strokePaint.setAlpha(255);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.bounds = new Rect(left, top, right, bottom);
    }

    /**
     * Reads points in groups of four (left, top, right, bottom); 1 to 3 trailing values are
     * skipped by the integer division.
     */
    public void drawRects(Canvas canvas, float[] points, int[] color,
            float alpha) {
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));

        for (int i = 0; i < points.length / 4; i++) {
            int pointIndex = i * 4;
            float x1 = points[pointIndex];
            float y1 = points[pointIndex + 1];
            float x2 = points[pointIndex + 2];
            float y2 = points[pointIndex + 3];
            canvas.drawRect(x1, y1, x2, y2, strokePaint);
        }
    }

    public void setGridStep(int value) {
        this.gridStep = value;
    }

    /**
     * Builds a filled triangle with its tip at (x, y) and its vertical base at x + width, centred
     * on y; for example, x=0, y=10, width=6, height=4 gives corners (0,10), (6,8) and (6,12).
     */
    public void drawTriangleUp(Canvas canvas, float x, float y, float width,
            float height, int[] color) {
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));
        path.reset();
        path.moveTo(x, y);
        path.lineTo((x+width), (y-(height/2)));
        path.lineTo(x+width, (y+(height/2)));
        path.lineTo(x, y);
        path.close();
        canvas.drawPath(path, strokePaint);
    }

    public void setLabelStep(int value) {
        labelStep = value;
    }

    /**
     * With a positive height the tip is at the top centre (x + width/2, y) and the base lies at y
     * + height. With a negative height the base lies on y and the tip drops below it, so y=10,
     * height=-4 puts the tip at y 14.
     */
    public void drawTriangleDown(Canvas canvas, float x, float y, float width,
            float height, int[] color) {
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));
        path.reset();
        if (height > 0) {
            path.moveTo((x+(width/2)), y);
            path.lineTo(x, y+height);
            path.lineTo(x+width, y+height);
            path.lineTo((x+(width/2)), y);
        }
        else {
            path.moveTo(x, y);
            path.lineTo(x+(width/2), y-height);
            path.lineTo(x+width, y);
            path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, strokePaint);
    }

    public void setHiddenFlag(boolean value) {
        this.hidden = value;
    }

    /**
     * A null source rectangle scales the whole bitmap into the target rectangle. Alpha here is
     * already in 0 to 255 units, unlike the float alphas of the line methods.
     */
    public void drawBitmap(Canvas canvas, int left, int top, int width,
            int height, Bitmap bitmap, int alpha) {
        Rect rect = new Rect();
        rect.set(left, top, left+width, top+height);

        strokePaint.setAlpha(alpha);
         canvas.drawBitmap(bitmap, null, rect, strokePaint);
        strokePaint.setAlpha(255);
    }

    public void setScale(float value) {
        this.scale = value;
    }

    /**
     * Alpha is restored afterwards, but anti-aliasing, round join and cap, and any shadow layer
     * stay on the shared paint.
     */
    public void drawSegment(Canvas canvas, float x1, float y1, float x2,
            float y2, int[] color, float alpha) {
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));
        strokePaint.setAlpha((int) (alpha * 255));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        if (shadowed) {
            // Soft shadow of radius 2 offset by 2 pixels, in translucent black.
            strokePaint.setShadowLayer(2f, 2f, 2f, 0x30000000);
        }
        canvas.drawLine(x1, y1, x2, y2, strokePaint);
        strokePaint.setAlpha(255);
    }

    public void setLegend(String value) {
        this.legend = value;

    }

    /**
     * Uses a fresh Paint, so the shared strokePaint's width, shadow and caps do not affect this
     * line.
     */
    public void drawThinLine(Canvas canvas, float x1, float y1, float x2,
            float y2, int[] color, float alpha, int strokeWidth) {

        Paint strokePaintThin = new Paint();

        strokePaintThin.setColor(Color.rgb(color[0], color[1], color[2]));

        strokePaintThin.setAlpha((int) (alpha * 255));
        strokePaintThin.setAntiAlias(true);
        strokePaintThin.setStyle(Paint.Style.STROKE);

        canvas.drawLine(x1, y1, x2, y2, strokePaintThin);
        strokePaintThin.setAlpha(255);
    }

    /**
     * Kind 1 reaches onIndexChanged on each observer.
     */
    public void setDotSize(int value) {
        this.dotSize = value;

        ChartEvent event = new ChartEvent(this, this, 1);

        notifyListeners(event);
    }

    /**
     * points holds interleaved x, y pairs, and size is the number of floats used; under 2 nothing
     * is drawn. The path follows the points, drops to bottom under the last x, runs back to the
     * first x and closes. alphaEnd is 255 only when alpha is 255, so other alphas fade to
     * transparent.
     */
    public void drawGradientArea(Canvas canvas, float[] points, float bottom,
            int[] color, int alpha, int size, float start) {
        if (size < 2) {
            return;
        }

        Path path = new Path();
        path.moveTo(points[0], points[1]);

        for (int i = 0; i < size; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }

        path.lineTo(points[size - 2], bottom);
        path.lineTo(points[0], bottom);
        path.lineTo(points[0], points[1]);

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(color[0], color[1], color[2]));

        Shader shader = null;

        int alphaEnd = alpha == 255 ? 255 : 0;

        // Example: alpha 128, start 100 and bottom 400 shade from alpha 128 at y 100 to 0 at y
        // 400, mirrored beyond that span.
        if (start > 0) {
            shader = new LinearGradient(0, start, 0, bottom,
                    Color.argb(alpha, color[0], color[1], color[2]),
                    Color.argb(alphaEnd, color[0], color[1], color[2]),
                    Shader.TileMode.MIRROR);

            paint.setShader(shader);
        } else if (start < 0) {

            shader = new LinearGradient(0, bottom, 0, start * -1,
                    Color.argb(alphaEnd, color[0], color[1], color[2]),
                    Color.argb(alpha, color[0], color[1], color[2]),
                    Shader.TileMode.MIRROR);

            paint.setShader(shader);
        } else {
            paint.setAlpha(alpha);
        }
        canvas.drawPath(path, paint);
        paint.setAlpha(255);
    }

    /**
     * Values below 200 are raised to 200, so 150 becomes 200.
     */
    public void setSampleSize(int value) {
        sampleSize = value;

        if (sampleSize < 200) {
            sampleSize = 200;
        }
    }

    /**
     * Canvas.drawLines reads four floats per separate segment (x1, y1, x2, y2), not a connected
     * polyline.
     */
    public void drawLines(Canvas canvas, float[] points, int[] color, float alpha) {
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));
        strokePaint.setAlpha((int) (alpha * 255));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        if (shadowed) {
            strokePaint.setShadowLayer(3f, 3f, 3f, 0x30000000);
        }
        canvas.drawLines(points, strokePaint);
        strokePaint.setAlpha(255);
    }

    public void setInverted(boolean value) {
        this.inverted = value;
    }

    /**
     * Leaves STROKE style set on the shared paint.
     */
    public void drawRectOutline(Canvas canvas, float x1, float y1, float width,
            float height, int[] color) {
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));
        strokePaint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(x1, y1, (x1 + width), (y1 + height), strokePaint);
    }

    public void setShowGrid(boolean value) {
        this.showGrid = value;
    }

    /**
     * A null value draws nothing. Resets textPaint to the regular typeface at 10.5 dp, aligned
     * left, and moves the baseline 4 dp down from y.
     */
    public void drawLabel(Canvas canvas, int[] color,  int x, int y, String value) {
        if (value == null) {
            return;
        }
        textPaint.setColor(Color.rgb(color[0], color[1], color[2]));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(ChartUtil.regularTypeface);
        textPaint.setTextSize(ChartUtil.dpToPx(10.5f));
         canvas.drawText(value, x, y + ChartUtil.dpToPx(4), textPaint);
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    /**
     * textSize is used as given in pixels, with no dp conversion; the baseline still moves 4 dp
     * down.
     */
    public void drawLabelWithFont(Canvas canvas, int[] color, int x, int y,
            String value, float textSize, Typeface font) {
        if (value == null) {
            return;
        }

        textPaint.setColor(Color.rgb(color[0], color[1], color[2]));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(font);
        textPaint.setTextSize(textSize);
         canvas.drawText(value, x, y + ChartUtil.dpToPx(4), textPaint);

    }

    public void setOverridden(boolean value) {
        this.overridden = value;
    }

    /**
     * Strokes three lines: two from the top centre (x + width/2, y) down to the base corners, and
     * the base along y + height.
     */
    public void drawArrow(Canvas canvas, float x, float y, float width,
            float height, int[] color) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.rgb(color[0], color[1], color[2]));
         canvas.drawLine(x+(width/2), y, x, y+height, strokePaint);
         canvas.drawLine(x+(width/2), y, x+width, y+height, strokePaint);
         canvas.drawLine(x, y+height, x+width, y+height, strokePaint);
    }

    /**
     * Doubles the width when 1 dp is at least 3 pixels; for example, 1.5 becomes 3 on such a
     * screen.
     */
    public void setStrokeWidth2(float value) {
        float strokeW = ChartUtil.dpToPx(1);
        if (strokeW >= 3) {
            value *= 2f;
        }

        this.strokePaint.setStrokeWidth(value);
    }

    public boolean isScrolled() {
        return scrolled;
    }

    public void setScrolled(boolean value) {
        this.scrolled = value;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isZooming() {
        return zooming;
    }

    public int getStepCount() {
        return stepCount;
    }

    /**
     * Applies the width as given, with no density check.
     */
    public void setRawStrokeWidth(float value) {
        this.strokePaint.setStrokeWidth(value);
    }

    public int getDigits() {
        return digits;
    }

    public void setTopPad(int value) {
        this.topPad = value;
    }

    public int[] getPalette() {
        return this.palette;
    }

    public void setRightPad(int value) {
        this.rightPad = value;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBottomPad(int value) {
        this.bottomPad = value;
    }

    public int getGridStep() {
        return gridStep;
    }

    public void setLeftPad(int value) {
        this.leftPad = value;
    }

    public int getLabelStep() {
        return labelStep;
    }

    /**
     * Any nonzero value freezes; while frozen, setCount leaves stepOverride unchanged.
     */
    public void setFrozen(int value) {
        if (value == 0) {
            this.frozen = false;
        } else {
            this.frozen = true;
        }
    }

    public float getScale() {
        return scale;
    }

    public void setHighlighted(boolean value) {
        this.highlighted = value;
    }


}
