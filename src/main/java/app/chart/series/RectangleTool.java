/*
 * Draws an axis-aligned rectangle outline whose opposite corners are the tool's two points, with a
 * marker and a value label at each corner. draw snaps each x to a bar, maps each y to a pixel,
 * clips to the plot area and hands the corners to drawBox, which normalises them. hitTest rebuilds
 * the corners, tests both corner handles before the body and records the result in dragIndex.
 * Nothing is drawn or hit until the second point is set.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.draw2.ChartRenderer;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;
import app.chart.ui.ThemeColors;

@SuppressWarnings("serial")
public class RectangleTool extends BaseTool {

    /**
     * Two-point tool. draw and hitTest check only points[1], so points[0] must be set whenever
     * points[1] is.
     */
    public RectangleTool(ChartHost host) {
        super(host);
        pointCount = 2;
        points = new DoublePair[pointCount];
        prevPoints = new DoublePair[pointCount];
    }

    /**
     * Takes the smaller x and the smaller y as the origin, so width and height are never negative.
     * E.g. (50,80) and (20,30) take the first branch and draw from (20,30) at 30 by 50. Equal
     * coordinates give a zero width or height.
     */
    private void drawBox(Canvas canvas, int x1, int y1, int x2, int y2) {
        ChartRenderer cr = host.renderer;
        if (y1 > y2) {
            if (x1 > x2) {
                cr.drawRectOutline(canvas, x2, y2, x1 - x2, y1 - y2, ThemeColors.leafGreen);
            } else {
                cr.drawRectOutline(canvas, x1, y2, x2 - x1, y1 - y2, ThemeColors.leafGreen);
            }
        } else {
            if (x1 > x2) {
                cr.drawRectOutline(canvas, x2, y1, x1 - x2, y2 - y1, ThemeColors.leafGreen);
            } else {
                cr.drawRectOutline(canvas, x1, y1, x2 - x1, y2 - y1, ThemeColors.leafGreen);
            }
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

        int i1 = toIndex(points[0].first);
        int x1 = indexToX(i1);
        int y1 = toY(points[0].second);

        int i2 = toIndex(points[1].first);
        int x2 = indexToX(i2);
        int y2 = toY(points[1].second);

        // save and restore bracket the clip to the plot area, so later drawing is not clipped. The
        // early return above comes before save, which keeps the calls paired.
        canvas.save();
        canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());

        drawBox(canvas, x1, y1, x2, y2);

        // Each 5-pixel marker starts 2 pixels up and left of its corner, so it sits roughly
        // centred on the point.
        cr.drawRectOutline(canvas, x1 - 2, y1 - 2, 5, 5, colors);
        cr.drawRectOutline(canvas, x2 - 2, y2 - 2, 5, 5, colors);

        // The labels show the stored y values of the two points.
        this.drawValueLabel(canvas, x1, y1, i1, "" + points[0].second);
        this.drawValueLabel(canvas, x2, y2, i2, "" + points[1].second);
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
        return "\uc0ac\uac01\ud615";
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

        // These handle boxes use the same y - 2 offset as the outlines that draw paints when
        // selected, so the hit area lines up with what is shown.
        Rect r1 = new Rect(x1 - 2 - (handleSize / 2), y1 - 2 - (handleSize / 2), (x1 - 2) - (handleSize / 2) +
                handleSize, (y1 - 2) - (handleSize / 2) + handleSize);
        Rect r2 = new Rect(x2 - 2 - (handleSize / 2), y2 - 2 - (handleSize / 2), (x2 - 2) - (handleSize / 2) +
                handleSize, (y2 - 2) - (handleSize / 2) + handleSize);
        // Rect takes left, top, right, bottom; sort() swaps them when the second point is left of
        // or above the first. Rect.contains excludes the right and bottom edges and is false for
        // an empty rect, so a box with zero width or height can be hit only on its handles.
        Rect r3 = new Rect(x1, y1, x2, y2);
        r3.sort();

        // Handles are tested before the body, so a press on a corner moves that corner (dragIndex 1
        // or 2), not the whole box (0).
        if (r1.contains(p.x, p.y)) {
            dragIndex = 1;
            return true;
        }
        if (r2.contains(p.x, p.y)) {
            dragIndex = 2;
            return true;
        }
        if (r3.contains(p.x, p.y)) {
            dragIndex = 0;
            return true;
        }
        return false;
    }

}
