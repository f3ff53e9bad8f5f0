/*
 * Draws a regression channel over the bars between the tool's two points. The middle line is the
 * least-squares fit to a value series from host.data, and two parallel lines are shifted up and
 * down by a fixed share of the first end's screen y. draw and hitTest both snap the points to bar
 * indices and get the fitted screen y at both bars from computeEndpoints. hitTest records in
 * dragIndex whether a handle or the middle line was hit. Nothing is drawn or hit until the second
 * point is set.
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
public class RegressionChannel extends BaseTool {

    /**
     * Two-point tool. draw and hitTest check only points[1], so points[0] must be set whenever
     * points[1] is.
     */
    public RegressionChannel(ChartHost host) {
        super(host);
        pointCount = 2;
        points = new DoublePair[pointCount];
        prevPoints = new DoublePair[pointCount];
    }

    @Override
    public void draw(Canvas canvas) {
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

        // Both ends of the middle line come from the fit, not from the stored y values.
        Point p = computeEndpoints(i1, i2);
        float y1 = p.x;
        float y2 = p.y;

        canvas.save();
        canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());

        // channel offset is a fraction of the first endpoint's y
        float yBase = y1;
        float factor = 0.10f;

        cr.drawSegment(canvas, x1, y1, x2, y2, ThemeColors.leafGreen, 1.0f);

        // The upper line (smaller screen y) comes first, then the lower one.
        cr.drawSegment(canvas, x1, y1 - (yBase * factor), x2, y2 - (yBase * factor), ThemeColors.leafGreen, 1.0f);

        cr.drawSegment(canvas, x1, y1 + (yBase * factor), x2, y2 + (yBase * factor), ThemeColors.leafGreen, 1.0f);

        cr.drawRect(canvas, x1 - 5, y1 - 2, 5, 5, colors, 1.0f);
        cr.drawRect(canvas, x2 - 5, y2 - 2, 5, 5, colors, 1.0f);

        // The labels print the stored y values, which can differ from the fitted heights where the
        // markers are drawn.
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
        return "\uc9c1\uc120\ud68c\uadc0\ucc44\ub110";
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
        Point e = computeEndpoints(i1, i2);
        int y1 = e.x;
        int y2 = e.y;

        // The handles are built from the fitted prices; the line test below covers only the middle
        // line, not the outer two.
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

    /**
     * Least-squares fit of the closing prices between both indices; returns the screen y of the
     * fitted line at indexA (x) and at indexB (y).
     */
    public Point computeEndpoints(int indexA, int indexB) {
        // both indices are inclusive, i.e. the sublist is [indexA, indexB].
        int index1 = indexA;
        int index2 = indexB;
        // Swaps so index1 is the larger index, letting the two points come in either order. indexA
        // and indexB keep the caller's order for the result.
        if (index1 < index2) {
            index1 = indexB;
            index2 = indexA;
        }
        // The series is read by a fixed key, and both indices must lie inside the returned array,
        // or the loops read past its end.
        double[] closes = host.data.getValues("\uc885\uac00");

        // Example with indexA = 5 and indexB = 3: after the swap index1 = 5 and index2 = 3, so n =
        // 3.
        int n = index1 - index2 + 1;
        double xMean = 0.0, yMean = 0.0;

        // find mean
        for (int i = index2; i <= index1; i++) {
            xMean += i;
            yMean += closes[i];
        }
        // With values 4, 6 and 11 at indices 3 to 5: xMean = 4 and yMean = 7.
        xMean /= n;
        yMean /= n;

        // find coefficients
        double Sxy = 0.0, Sxx = 0.0;

        // Same example: Sxy = (-1)(-3) + 0 + (1)(4) = 7 and Sxx = 2.
        for (int i = index2; i <= index1; i++) {
            double curX = i - xMean;
            Sxy += curX * (closes[i] - yMean);
            Sxx += curX * curX;
        }

        // Sxx is 0 when both indices are equal
        double gradient = Sxx == 0 ? 0.0 : Sxy / Sxx;
        // The intercept puts the mean point on the line: gradient 3.5 gives gain 7 - 14 = -7. With
        // a single bar the gradient is 0 and the line is flat at that value.
        double gain = yMean - gradient * xMean;

        // The fit is evaluated at the unswapped indices, so in the example x gets the fit at 5
        // (10.5) and y the fit at 3 (3.5), each mapped by toY. The casts truncate toward zero.
        double x1 = toY(gradient * indexA + gain);
        double x3 = toY(gradient * indexB + gain);

        return new Point((int) x1, (int) x3);
    }

}
