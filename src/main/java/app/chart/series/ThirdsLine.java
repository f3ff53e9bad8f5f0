/*
 * Draws horizontal lines that split a vertical span into three equal pixel bands between the x
 * positions of two anchors. The span's prices come from levelsFor for the anchors' bar indices.
 * The outer edges are drawn as plain segments and the two inner lines through drawLine. hitTest
 * rebuilds the same geometry and tests the handles, the enclosed box, then each line.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

public class ThirdsLine extends BaseTool {
	public ThirdsLine(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}

	/**
	 * Orders the y values so inner lines are offset from the top. The integer step truncates. For
	 * example, y1 100 and y2 200 give step 33, with inner lines at 133 and 166.
	 */
	private void drawLevels(Canvas canvas, int startX, int startY, int endX, int endY) {
		int y1,y2;
		if (startY > endY) {
			y1 = endY;
			y2 = startY;
		} else {
			y1 = startY;
			y2 = endY;
		}
		int divider = 3;
		int step = (y2 - y1) / divider;
		// Starting at 1 skips the top edge, which is drawn with the bottom edge after the loop.
		for (int i = 1; i < divider; i++) {
			drawLine(canvas, startX, y1 + i * step, endX, y1 + i * step, true);
		}
		host.renderer.drawSegment(canvas, startX, y1, endX, y1, colors, 1);
		host.renderer.drawSegment(canvas, startX, y2, endX, y2, colors, 1);
	}

	@Override
	public void draw(Canvas canvas) {
		bounds = host.getPlotArea();
		host.renderer.getBounds();
		if (points[1] == null)
			return;
		int startIndex = toIndex(points[0].first);
		int startX = indexToX(startIndex);
		int endIndex = toIndex(points[1].first);
		int endX = indexToX(endIndex);
		// The span's heights come from levelsFor over the two indices, not from the stored anchor
		// prices.
		double[] value = levelsFor(startIndex, endIndex);
		// A null result means no levels, and the tool is not drawn at all.
		if (value == null)
			return;
		int startY = toY((double) value[0]);
		int endY = toY(value[1]);

		canvas.save();
		canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());
		drawLevels(canvas, startX, startY, endX, endY);
		host.renderer.drawRectOutline(canvas, startX - 2, startY - 2, 5, 5, colors);
		host.renderer.drawRectOutline(canvas, endX - 2, endY - 2, 5, 5, colors);
		drawValueLabel(canvas, startX, startY, startIndex, "" + value[0]);
		drawValueLabel(canvas, endX, endY, endIndex, "" + value[1]);
		if (selected) {
			host.renderer.drawRectOutline(canvas, startX - 2 - handleSize / 2, startY - 2 - handleSize / 2, handleSize, handleSize, colors);
			host.renderer.drawRectOutline(canvas, endX - 2 - handleSize / 2, endY - 2 - handleSize / 2, handleSize, handleSize, colors);
		}
		canvas.restore();
	}

	@Override
	public String getName() {
		return "삼등분선";
	}

	@Override
	public boolean hitTest(Point point) {
		if (points[1] == null)
			return false;
		int startX = toX(points[0].first);
		int endX = toX(points[1].first);
		// Nothing is cached from draw, so the levels are recomputed here from the same indices.
		double[] value = levelsFor(toIndex(points[0].first), toIndex(points[1].first));
		if (value == null)
			return false;
		int startY = toY(value[0]);
		int endY = toY(value[1]);

		int y1, y2;

		if (startY > endY) {
			y1 = endY;
			y2 = startY;
		} else {
			y1 = startY;
			y2 = endY;
		}
		int divider = 3;
		int step = (y2 - y1) / divider;
		Rect r1 = new Rect(startX - 2 - handleSize / 2, startY - 2 - handleSize / 2, startX - 2 - handleSize / 2 + handleSize, startY - 2 - handleSize / 2 +
		handleSize);
		Rect r2 = new Rect(endX - 2 - handleSize / 2, endY - 2 - handleSize / 2, endX - 2 - handleSize / 2 + handleSize, endY - 2 - handleSize / 2 +
		handleSize);
		// The corners are sorted so the box holds whatever the order of the two points.
		Rect r3 = new Rect(startX, startY, endX, endY);
		r3.sort();
		// Handles first so an anchor press grabs that endpoint; any press inside the box then
		// moves the whole tool.
		if (r1.contains(point.x, point.y)) {
			dragIndex = 1;
			return true;
		}
		if (r2.contains(point.x, point.y)) {
			dragIndex = 2;
			return true;
		}
		if (r3.contains(point.x, point.y)) {
			dragIndex = 0;
			return true;
		}
		// Starting at 0 tests the top edge and both inner lines with the same step as draw. The
		// bottom edge is tested separately after the loop.
		for (int i = 0; i < divider; i++) {
			if (isNearSegment(point, startX, y1 + i * step, endX, y1 + i * step, true)) {
				dragIndex = 0;
				return true;
			}

		}
		if (isNearSegment(point, startX, y2, endX, y2, true)) {
			dragIndex = 0;
			return true;
		}

		return false;
	}

}
