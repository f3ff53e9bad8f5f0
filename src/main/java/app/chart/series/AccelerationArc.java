/*
 * Draws a two-point tool: a line between the points plus two arcs centred on the second point,
 * with radii of one and two thirds of the distance between the points. draw maps the stored value
 * pairs to pixels, clips to the host's plot area and paints. hitTest maps the pairs again and
 * records in dragIndex whether a press hit the first handle, the second handle or the line. Both
 * do nothing until the second point is set.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.draw2.ChartRenderer;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

@SuppressWarnings("serial")
public class AccelerationArc extends BaseTool {

    /**
     * Both arrays start with null slots. draw and hitTest check only points[1], so points[0] must
     * already be filled whenever points[1] is.
     */
    public AccelerationArc(ChartHost host) {
        super(host);
        pointCount = 2;
        points = new DoublePair[pointCount];
        prevPoints = new DoublePair[pointCount];
    }

    private void drawArcs(Canvas canvas, int x1, int y1, int x2, int y2) {
        drawLine(canvas, x1, y1, x2, y2, false);

        int h1 = Math.abs(y1 - y2);
        int h2 = Math.abs(x1 - x2);
        // The segment length is truncated to an int; e.g. (0,0) to (30,40) gives h1 = 40, h2 = 30
        // and h = 50.
        int h = (int) Math.sqrt(h1 * h1 + h2 * h2);
        Point p = new Point(x2, y2);

        // arcs at one and two thirds of the distance, around the second point
        if (y2 < y1) {
            // On an Android canvas y grows downward, so this branch runs when the second point is
            // above the first; otherwise the same radii are passed negated.
            host.renderer.drawArc(canvas, (int) (h * 1 / 3), p, false, colors);
            host.renderer.drawArc(canvas, (int) (h * 2 / 3), p, false, colors);
        } else {
            // Integer division truncates before negation: h = 50 gives radii -16 and -33.
            host.renderer.drawArc(canvas, (int) (h * 1 / 3) * -1, p, false, colors);
            host.renderer.drawArc(canvas, (int) (h * 2 / 3) * -1, p, false, colors);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        bounds = host.getPlotArea();
        ChartRenderer cr = host.renderer;
        cr.getBounds();
        if (points[1] == null) {
            return;
        }
        // x is snapped to a bar by turning the value into a bar index and back into a pixel, while
        // y is mapped straight from the stored value.
        int i1 = toIndex(points[0].first);
        int x1 = indexToX(i1);
        int y1 = toY(points[0].second);

        int i2 = toIndex(points[1].first);
        int x2 = indexToX(i2);
        int y2 = toY(points[1].second);

        // save and restore bracket the clip, so this tool is cut off at the plot area without
        // clipping whatever is drawn later. The early return comes before save, which keeps the
        // two calls paired.
        canvas.save();
        canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());

        drawArcs(canvas, x1, y1, x2, y2);
        if (selected) {
            cr.drawRectOutline(canvas, x1 - 2 - (handleSize / 2), y1 - 2 - (handleSize / 2), handleSize, handleSize,
                    colors);
            cr.drawRectOutline(canvas, x2 - 2 - (handleSize / 2), y2 - 2 - (handleSize / 2), handleSize, handleSize,
                    colors);
        }
        canvas.restore();
    }

    @Override
    public String getName() {
        return "\uac00\uc18d\uc800\ud56d\ud638";
    }

    @Override
    public boolean hitTest(Point p) {
        if (points[1] == null) {
            return false;
        }
        int x1 = toX(points[0].first);
        int x2 = toX(points[1].first);
        int y1 = toY(points[0].second);
        int y2 = toY(points[1].second);

        // The first handle box sits on its point; the handles are tested before the
        // line, so they take priority.
        Rect r1 = new Rect(x1 - 2 - (handleSize / 2), y1 - (handleSize / 2), (x1 - 2) - (handleSize / 2) +
                handleSize, y1 - (handleSize / 2) + handleSize);
        Rect r2 = new Rect(x2 - 2 - (handleSize / 2), y2 - (handleSize / 2), (x2 - 2) - (handleSize / 2) +
                handleSize, y2 - (handleSize / 2) + handleSize);
        if (r1.contains(p.x, p.y)) {
            dragIndex = 1;
            return true;
        }
        if (r2.contains(p.x, p.y)) {
            dragIndex = 2;
            return true;
        }
        if (isNearSegment(p, x1, y1, x2, y2, false)) {
            dragIndex = 0;
            return true;
        }
        return false;
    }

}
