/*
 * Draws a single white text string with its left baseline at the top-left corner of its bounds.
 * The text size is set once, from the bounds width at construction, so later updateRect calls move
 * the label without rescaling it.
 */
package piechart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class PieLabelDrawable extends PieBaseDrawable {

    private Paint textPaint;
    private String text;

    public PieLabelDrawable(PieChartView pie, Context context, Rect rect, float size) {
        super(pie, context, rect, size);
        new Rect();
        this.text = "";
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
        // Example: the 14 dp square rect built by the slice gives text 1.5 times its pixel width,
        // so 14 px bounds give 21 px text.
        this.textPaint.setTextSize(this.getBounds().width() * 1.5f);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // drawText treats y as the baseline, so the glyphs rise above the top edge of the bounds.
        canvas.drawText(this.text, this.originX, this.originY, this.textPaint);
    }

    public void setText(String text) {
        // Null becomes an empty string, so draw never passes null text.
        this.text = text == null ? "" : text;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Alpha is applied to the text paint, and invalidateSelf asks the callback to redraw.
        this.textPaint.setAlpha(alpha);
        this.invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
