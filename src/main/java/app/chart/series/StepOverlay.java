/*
 * Draws three segments from the first point, all ending at the second point's x, at one-third,
 * two-thirds and all of the vertical distance to its y. The first two pass true as drawLine's
 * flag. hitTest uses only the full segment to the second point.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;

import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

/**
 * 스피드라인: from the first point, lines through the second point's height and through its
 * one-third and two-thirds rises.
 */
public class StepOverlay extends BaseTool {

	public StepOverlay(ChartHost host) {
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
		for (int i = 1; i <= 3; i++) {
			// Integer division truncates toward zero, so y1 100 and y2 90 give ends at 97, 94 and
			// 90.
			drawLine(canvas, x1, y1, x2, y1 + (y2 - y1) * i / 3, i < 3);
		}
	}

	@Override
	public boolean hitTest(Point point) {
		return points[1] != null
				&& isNearSegment(point, toX(points[0].first), toY(points[0].second), toX(points[1].first), toY(points[1].second), false);
	}

	@Override
	public String getName() {
		return "스피드라인";
	}
}
