/*
 * Draws one pie wedge as a filled arc plus two radial edge lines, sized from its bounds with sweep
 * = percent × 360 degrees. The arc and both edge paths are rebuilt only when setBounds runs, and
 * draw uses those paths. layoutLabel separately places a PieLabelDrawable at the slice's middle
 * angle, measured from baseAngle rather than startAngle.
 */
package piechart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.chart.ui.ChartUtil;

public class PieSliceDrawable extends Drawable {
    private PieLabelDrawable labelDrawable;
    private String position;
    private Path startLinePath;
    private Path endLinePath;
    private String subText;
    /**
     * Fraction of the full circle; getSweepAngle multiplies it by 360, so 0.25 gives 90 degrees.
     */
    private float percent;
    /**
     * Angle used only for label placement, in degrees, kept below 360 by setBaseAngle.
     */
    private float baseAngle;
    private Paint fillPaint;
    private Paint linePaint;
    private int inset;
    private RectF arcBounds;
    private Context context;
    private float startAngle;
    private Paint textPaint;
    private String text;
    private boolean showLabel;

    public PieSliceDrawable(Drawable.Callback callback, Context context) {
        this.baseAngle = 0f;
        this.arcBounds = new RectF();
        new Paint();
        this.labelDrawable = null;
        this.showLabel = false;
        this.setCallback(callback);
        this.context = context;
        ChartUtil.dpToPx(0f);
        this.inset = 0;
        this.initPaints();
    }

    /**
     * Builds a segment from the arc centre to the given offset. close() adds the return segment,
     * which the stroked paint draws back over the same line.
     */
    private Path createLinePath(float x, float y) {
        Path path = new Path();
        path.moveTo(this.arcBounds.centerX(), this.arcBounds.centerY());
        path.lineTo(this.arcBounds.centerX() + x, this.arcBounds.centerY() + y);
        path.close();
        return path;
    }

    private void initPaints() {
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint = new Paint(this.fillPaint);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new Paint(this.fillPaint);
        this.textPaint.setTypeface(Typeface.SANS_SERIF);
        this.textPaint.setStrokeWidth(ChartUtil.dpToPx(24.0f));
        this.textPaint.setTextSize(ChartUtil.dpToPx(15.0f));
        this.textPaint.setColor(Color.WHITE);
    }

    /**
     * With inset 0 the arc rect equals the bounds. Angles follow the canvas convention of degrees
     * clockwise from 3 o'clock with y pointing down. Example: startAngle 0, percent 0.25 and a 200
     * px wide rect give an end angle of 90° and radius 100, so the end line runs from the centre
     * to (cx, cy + 100).
     */
    private void updateGeometry() {
        this.arcBounds.left = getBounds().left + this.inset;
        this.arcBounds.top = getBounds().top + this.inset;
        this.arcBounds.right = getBounds().right - this.inset;
        this.arcBounds.bottom = getBounds().bottom - this.inset;
        double stringAngle = Math.toRadians(this.startAngle + this.getSweepAngle());
        double radius = this.arcBounds.width() / 2f;
        double cosVal = Math.cos(stringAngle);
        double x = cosVal * radius;
        double sinVal = Math.sin(stringAngle);
        this.endLinePath = this.createLinePath((float) x, (float) (sinVal * radius));
        stringAngle = Math.toRadians(this.startAngle);
        cosVal = Math.cos(stringAngle);
        x = cosVal * radius;
        sinVal = Math.sin(stringAngle);
        this.startLinePath = this.createLinePath((float) x, (float) (radius * sinVal));
        this.invalidateSelf();
    }

    public float getSweepAngle() {
        return this.percent * 360;
    }

    public String getText() {
        return this.text;
    }

    public float getPercent() {
        return this.percent;
    }

    @Override
    public void draw(Canvas canvas) {
        // The arc reads startAngle and percent at draw time, but the edge lines use values from
        // the last setBounds. Set the angle and percent before setBounds so the two match.
        canvas.drawArc(this.arcBounds, this.startAngle, this.getSweepAngle(), true, this.fillPaint);
        canvas.drawPath(this.endLinePath, this.linePaint);
        canvas.drawPath(this.startLinePath, this.linePaint);
    }

    public String getSubText() {
        return this.subText;
    }

    public float getEndAngle() {
        return this.startAngle + this.getSweepAngle();
    }

    public int getColor() {
        return this.fillPaint.getColor();
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public PieLabelDrawable getLabelDrawable() {
        return this.labelDrawable;
    }

    public void setPosition(String s) {
        this.position = s;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setText(String s) {
        this.text = s;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        this.invalidateSelf();
    }

    public void setSubText(String s) {
        this.subText = s;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setColor(int color) {
        this.fillPaint.setColor(color);
        this.invalidateSelf();
    }

    /**
     * The middle angle is baseAngle + sweep/2 degrees. labelXTmp keeps it in degrees for the y
     * term. labelAngle is converted to radians and then reused to hold the label's x coordinate.
     * Both coordinates sit on a circle of radius minus 35 dp, offset by -16 dp in x and +10 dp in
     * y. Example: baseAngle 0, percent 0.5 gives 90°, so x = cx − 16 dp and y = cy + radius − 35
     * dp + 10 dp.
     */
    public void layoutLabel(PieChartView pie, Context context) {
        // label sits at the middle angle of the slice, converted from degrees to radians
        double labelAngle = this.baseAngle + this.getSweepAngle() / 2;
        double labelXTmp = labelAngle;
        labelAngle = labelAngle * 0.017453292519943295;
        labelAngle = Math.cos(labelAngle) * ((this.arcBounds.right -
                this.arcBounds.left)/ 2f - ChartUtil.dpToPx(35.0f))
                + this.arcBounds.centerX() - ChartUtil.dpToPx(16f);
        double labelY = Math.sin(labelXTmp * 0.017453292519943295) * ((this.arcBounds.right - this.arcBounds.left)
                / 2 - ChartUtil.dpToPx(35)) +
                this.arcBounds.centerY() + ChartUtil.dpToPx(10f);
        // When showLabel is true, position must already be set because it is dereferenced here.
        // "B" pins y to a quarter of the height below centre plus 14 dp, ignoring the angle; "R"
        // and "RT" shift x 30 dp left.
        if (this.showLabel) {
            if (this.position.equals("B")) {
                labelY = this.arcBounds.centerY() + ((this.arcBounds.bottom - this.arcBounds.top) / 4f) + (int) ChartUtil.dpToPx(14f);
            } else if (this.position.equals("R") || this.position.equals("RT")) {
                labelAngle -= (int) ChartUtil.dpToPx(30.0f);
            }
        }
        // A 14 dp square whose top-left corner is the computed point, truncated to whole pixels.
        Rect rect = new Rect((int) labelAngle, (int) labelY, (int) ChartUtil.dpToPx(14f) + (int) labelAngle, (int) ChartUtil.dpToPx(14f) + (int) labelY);
        // The label is created on the first call and only moved afterwards; its text is copied
        // again each time.
        if (this.labelDrawable == null) {
            this.labelDrawable = new PieLabelDrawable(pie, context, rect, ChartUtil.dpToPx(50f));
        } else {
            this.labelDrawable.updateRect(rect);
        }
        this.labelDrawable.setText(this.text);
    }

    public void setBaseAngle(float baseAngle) {
        // Equal values return early. Values of 360 or more wrap with %, so 450 becomes 90 and 360
        // becomes 0, while negative values are kept as given.
        if (baseAngle == this.baseAngle) {
            return;
        }
        this.baseAngle = baseAngle >= 360 ? baseAngle % 360f : baseAngle;
    }

    @Override
    public void setAlpha(int alpha) {
        // Applies to the fill and edge lines only; the label drawable has its own setAlpha, and no
        // redraw is requested here.
        this.fillPaint.setAlpha(alpha);
        this.linePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Every bounds change rebuilds the arc rect and edge paths, then invalidates.
        super.setBounds(left, top, right, bottom);
        this.updateGeometry();
    }
}
