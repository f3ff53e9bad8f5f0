/*
 * Crosshair tool of one stored point: draw spans the current plot area with a vertical and a
 * horizontal line through that point, and hitTest treats either line as a hit.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;

import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

/**
 * 십자선: a vertical and a horizontal line crossing at one point.
 */
public class BarOverlay extends BaseTool {

	public BarOverlay(ChartHost host) {
		super(host);
		pointCount = 1;
		// The single point stays null until the first touch adds it, so draw and hitTest do
		// nothing before then.
		points = new DoublePair[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		bounds = host.getPlotArea();
		if (points[0] == null) {
			return;
		}
		int x = toX(points[0].first);
		int y = toY(points[0].second);
		drawLine(canvas, x, bounds.top, x, bounds.bottom, false);
		drawLine(canvas, bounds.left, y, bounds.right, y, false);
	}

	@Override
	public boolean hitTest(Point point) {
		if (points[0] == null) {
			return false;
		}
		int x = toX(points[0].first);
		int y = toY(points[0].second);
		// Uses the bounds kept by the last draw, so before any draw both lines collapse to the
		// empty starting rectangle.
		return isNearSegment(point, x, bounds.top, x, bounds.bottom, false) || isNearSegment(point, bounds.left, y, bounds.right, y, false);
	}

	@Override
	public String getName() {
		return "십자선";
	}
}
