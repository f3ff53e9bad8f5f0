/*
 * Draws a least-squares line fitted to a value series from host.data over the bars between the
 * tool's two points, rather than a line through the points themselves. draw and hitTest both snap
 * each point to a bar index and ask computeEndpoints for the fitted screen y at those two bars. So
 * the line, its end markers and its handles all sit on the fit, and only the value labels show the
 * stored y values. hitTest records in dragIndex whether a handle or the line was hit.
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
public class LinearRegressionLine extends BaseTool {

    /**
     * Two-point tool. draw and hitTest check only points[1], so points[0] must be set whenever
     * points[1] is.
     */
    public LinearRegressionLine(ChartHost host) {
        super(host);
        pointCount = 2;
        points = new DoublePair[pointCount];
        prevPoints = new DoublePair[pointCount];
    }

    @Override
    public void draw(Canvas canvas) {
        // Returns before touching the canvas when no host is attached.
        if (host == null) return;
        bounds = host.getPlotArea();
        ChartRenderer cr = host.renderer;
        cr.getBounds();
        if (points[1] == null) {
            return;
        }

        // first point
        int i1 = toIndex(points[0].first);
        int x1 = indexToX(i1);

        // second point
        int i2 = toIndex(points[1].first);
        int x2 = indexToX(i2);

        // The stored y values are not used for the line; both ends come from the fit.
        Point p = computeEndpoints(i1, i2);
        float y1 = p.x;
        float y2 = p.y;

        canvas.save();
        canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());

        cr.drawSegment(canvas, x1, y1, x2, y2, ThemeColors.leafGreen, 1.0f);


        cr.drawRect(canvas, x1 - 5, y1 - 2, 5, 5, colors, 1.0f);
        cr.drawRect(canvas, x2 - 5, y2 - 2, 5, 5, colors, 1.0f);

        // Each label prints the stored y value as text, while the point is drawn at the fitted
        // height, so a label and its line end can show different values.
        this.drawValueLabel(canvas, x1, (int) y1, i1, "" + points[0].second);
        this.drawValueLabel(canvas, x2, (int) y2, i2, "" + points[1].second);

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
        return "\uc9c1\uc120\ud68c\uadc0\uc120";
    }

    @Override
    public boolean hitTest(Point p) {
        if (points[1] == null) {
            return false;
        }
        int x1 = toX(points[0].first);
        int x2 = toX(points[1].first);
        int i1 = toIndex(points[0].first);
        int i2 = toIndex(points[1].first);
        Point f = computeEndpoints(i1, i2);
        int y1 = f.x;
        int y2 = f.y;

        // Both handle boxes are shifted 2px left of their points; both are
        // centred vertically on the fitted line.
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
        // The line test uses the fitted ends, so it matches the line that draw paints.
        if (isNearSegment(p, x1, y1, x2, y2, false)) {
            dragIndex = 0;
            return true;
        }
        return false;
    }

    /**
     * Least-squares fit of the closing prices between both indices; returns the screen y of the
     * fitted line at indexA (x) and at indexB (y).
     */
    public Point computeEndpoints(int indexA, int indexB) {
        // both indices are inclusive, i.e. the sublist is [indexA, indexB].
        int index1 = indexA;
        int index2 = indexB;
        // Swaps so index1 is the larger index, which lets the two points come in either order.
        // indexA and indexB keep the caller's order for the result.
        if (index1 < index2) {
            index1 = indexB;
            index2 = indexA;
        }
        // The series is read by a fixed key, and both indices must lie inside the returned array,
        // or the loops read past its end.
        double[] closes = host.data.getValues("\uc885\uac00");

        // The count is inclusive: indices 2 and 4 give n = 3.
        int n = index1 - index2 + 1;
        double xMean = 0.0, yMean = 0.0;

        // find mean
        for (int i = index2; i <= index1; i++) {
            xMean += i;
            yMean += closes[i];
        }
        // Example: indices 2 to 4 with values 10, 12 and 17 give xMean = 3 and yMean = 13.
        xMean /= n;
        yMean /= n;

        // find coefficients
        double Sxy = 0.0, Sxx = 0.0;

        // Same example: Sxy = (-1)(-3) + 0 + (1)(4) = 7 and Sxx = 1 + 0 + 1 = 2.
        for (int i = index2; i <= index1; i++) {
            double curX = i - xMean;
            Sxy += curX * (closes[i] - yMean);
            Sxx += curX * curX;
        }

        // Sxx is 0 when both indices are equal
        double gradient = Sxx == 0 ? 0.0 : Sxy / Sxx;
        // The intercept makes the line pass through the mean point. The example gives gradient 3.5
        // and gain 13 - 10.5 = 2.5. With a single bar the line is flat at that bar's value.
        double gain = yMean - gradient * xMean;

        // Example: index 2 gives 9.5 and index 4 gives 16.5, which toY maps to pixels. The int
        // casts below truncate toward zero.
        double x1 = toY(gradient * indexA + gain);
        double x3 = toY(gradient * indexB + gain);

        return new Point((int) x1, (int) x3);
    }

}
