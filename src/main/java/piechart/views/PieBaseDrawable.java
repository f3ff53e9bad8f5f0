package piechart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Base for bounds-positioned chart drawables. originX and originY follow the top-left corner of
 * the bounds.
 */
public class PieBaseDrawable extends Drawable {


    protected int originX;
    protected int originY;

    public PieBaseDrawable(PieChartView view, Context context, Rect rect, float size) {
        this.getClass().getSimpleName();
        this.originX = 0;
        this.originY = 0;
        updateRect(rect);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public void draw(Canvas c) {
    }

    /**
     * Subclasses draw from the origin, so moving a drawable must go through this method and not
     * setBounds alone.
     */
    public void updateRect(Rect rect) {
        this.setBounds(rect);

        // keep the drawing origin at the top-left corner of the new bounds
        if(getBounds().left != this.originX || getBounds().top != this.originY ){
            this.originX = rect.left;
            this.originY = rect.top;

        }

    }
}
