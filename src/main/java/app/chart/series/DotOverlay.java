/*
 * Draws a two-point tool by passing the box that the two points span to the host renderer's
 * drawArrow. Hit tests check only the bottom edge of that box, using the plot area that the last
 * draw stored in bounds.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;

import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

/**
 * 삼각형: a triangle on a base between two points, its apex above the base's middle.
 */
public class DotOverlay extends BaseTool {

	public DotOverlay(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		bounds = host.getPlotArea();
		if (points[1] == null) {
			return;
		}
		int x1 = toX(points[0].first);
		int y1 = toY(points[0].second);
		int x2 = toX(points[1].first);
		int y2 = toY(points[1].second);
		// Min and abs make the box the same whichever point came first: (50,10) and (20,40) give
		// left 20, top 10, width 30 and height 30.
		host.renderer.drawArrow(canvas, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), colors);
	}

	@Override
	public boolean hitTest(Point point) {
		if (points[1] == null) {
			return false;
		}
		int x1 = toX(points[0].first);
		int y1 = toY(points[0].second);
		int x2 = toX(points[1].first);
		int y2 = toY(points[1].second);
		// Bottom is the larger y because screen y grows downward.
		int bottom = Math.max(y1, y2);
		return isNearSegment(point, Math.min(x1, x2), bottom, Math.max(x1, x2), bottom, true);
	}

	@Override
	public String getName() {
		return "삼각형";
	}
}
