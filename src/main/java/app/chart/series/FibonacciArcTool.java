/*
 * Draws a line between two placed points and five arcs centred on the second point. The arc radii
 * are the full pixel distance between the points and 0.5, 0.618, 0.382 and 0.236 of it. draw maps
 * each stored point to pixels, clips to the plot area and hands off to drawArcLevels. hitTest
 * rebuilds the pixel positions to decide whether a touch grabs a handle or the line. Until the
 * second point exists, nothing is drawn or hit.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

//] 피보나치아크
public class FibonacciArcTool extends BaseTool {

	public FibonacciArcTool(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}

	private void drawArcLevels(Canvas c, int x1, int y1, int x2, int y2) {
		drawLine(c, x1, y1, x2, y2, false);
		// The base radius is the Euclidean pixel distance, truncated to int. For example, offsets
		// of 30 and 40 give 50, so the arcs get radii 50, 25, 30, 19 and 11.
		int h = Math.abs(y1 - y2), w = Math.abs(x1 - x2), center = (int) Math.sqrt(h * h + w * w), half = (int) (center * 0.5), level1 = (int) (center * 0.618), level2 = (int) (center * 0.382), level3 = (int) (center * 0.236);
		Point center_Pt = new Point(x2, y2);
		// The branches differ only in the sign of each radius: positive when the second point is
		// above the first on screen (smaller y), negative otherwise.
		if(y2 < y1) {
			host.renderer.drawArc(c, center, center_Pt, false, colors);
			host.renderer.drawArc(c, half, center_Pt, false, colors);
			host.renderer.drawArc(c, level1, center_Pt, false, colors);
			host.renderer.drawArc(c, level2, center_Pt, false, colors);
			host.renderer.drawArc(c, level3, center_Pt, false, colors);
		} else {
			host.renderer.drawArc(c, center * -1, center_Pt, false, colors);
			host.renderer.drawArc(c, half * -1, center_Pt, false, colors);
			host.renderer.drawArc(c, level1 * -1, center_Pt, false, colors);
			host.renderer.drawArc(c, level2 * -1, center_Pt, false, colors);
			host.renderer.drawArc(c, level3 * -1, center_Pt, false, colors);
		}
	}

	@Override
	public void draw(Canvas c) {
		bounds = host.getPlotArea();
		host.renderer.getBounds();
		// This returns before c.save(), so an early exit never leaves the canvas state unbalanced.
		if(points[1] == null)
			return;

		int x1 = indexToX(toIndex(points[0].first));
		int y1 = toY(points[0].second);
		int x2 = indexToX(toIndex(points[1].first));
		int y2 = toY(points[1].second);

		// The clip keeps the line, arcs and handles inside the plot area, and restore at the end
		// removes it for whatever is drawn next.
		c.save();
		c.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());

		drawArcLevels(c, x1, y1, x2, y2);

		if(selected) {
			host.renderer.drawRectOutline(c, x1 - 2 - handleSize / 2, y1 - 2 - handleSize / 2, handleSize, handleSize, colors);
			host.renderer.drawRectOutline(c, x2 - 2 - handleSize / 2, y2 - 2 - handleSize / 2, handleSize, handleSize, colors);
		}
		c.restore();
	}

	@Override
	public String getName() {
		return "피보나치아크";
	}

	@Override
	public boolean hitTest(Point pt) {
		if(points[1] == null)
			return false;

		// Each handle box is 10 px square around a point. Rect.contains excludes the right and
		// bottom edges.
		int x1 = toX(points[0].first), x2 = toX(points[1].first), y1 = toY(points[0].second), y2 = toY(points[1].second);
		Rect handle1 = new Rect(x1 - 5,
				y1 - 5,
				x1 + 5,
				y1 + 5);
		Rect handle2 = new Rect(x2 - 5,
				y2 - 5,
				x2 + 5,
				y2 + 5);
		// The first handle is tested first, so where the two boxes overlap, dragIndex 1 wins.
		if(handle1.contains(pt.x, pt.y)) {
			dragIndex = 1;
			return true;
		} else if(handle2.contains(pt.x, pt.y)) {
			dragIndex = 2;
			return true;
		} else if(isNearSegment(pt, x1, y1, x2, y2, false)) {
			dragIndex = 0;
			return true;
		} else {
			return false;
		}
	}

}
