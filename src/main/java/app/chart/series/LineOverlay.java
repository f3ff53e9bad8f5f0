/*
 * Draws a segment between the two placed points, with false as drawLine's last flag. hitTest tests
 * the same segment, and both do nothing until the second point exists.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;

import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

/**
 * 추세선: a trend line through two points.
 */
public class LineOverlay extends BaseTool {

	public LineOverlay(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		// The plot area is read again on each draw; hitTest works with the area the last draw
		// stored.
		bounds = host.getPlotArea();
		if (points[1] == null) {
			return;
		}
		drawLine(canvas, toX(points[0].first), toY(points[0].second), toX(points[1].first), toY(points[1].second), false);
	}

	@Override
	public boolean hitTest(Point point) {
		return points[1] != null
				&& isNearSegment(point, toX(points[0].first), toY(points[0].second), toX(points[1].first), toY(points[1].second), false);
	}

	@Override
	public String getName() {
		return "추세선";
	}
}
