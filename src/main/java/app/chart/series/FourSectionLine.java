/*
 * Draws horizontal lines that split a vertical span into four equal pixel bands between the x
 * positions of two anchors. The span's two prices come from levelsFor for the anchors' bar indices
 * rather than from the stored prices, so the height follows the data over the chosen range. draw
 * and hitTest each rebuild the same geometry. hitTest tests the handles first, then the enclosed
 * box, then each level line.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

public class FourSectionLine extends BaseTool {
	public FourSectionLine(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}
	/**
	 * The y values are ordered so lines step downward from the top. The integer step puts any
	 * leftover pixels in the last band. For example, y1 100 and y2 210 give step 27, lines at 100,
	 * 127, 154 and 181, and the bottom line at 210.
	 */
	private void drawLevels(Canvas canvas, int startX, int startY, int endX, int endY, double[] value) {
		int y1,y2;
		if (startY > endY) {
			y1 = endY;
			y2 = startY;
		} else {
			y1 = startY;
			y2 = endY;
		}
		int divider = 4;
		int step = (y2 - y1) / divider;
		for (int i = 0; i < divider; i++) {
			// Only the middle line (i == 2) goes through drawLine; the other lines are plain
			// segments.
			if (i == divider / 2) {
				drawLine(canvas, startX, y1 + i * step, endX, y1 + i * step, true);
			} else
				host.renderer.drawSegment(canvas, startX, y1 + i * step, endX, y1 + i * step, colors, 1);
		}
		// The loop draws four lines, so the fifth, bottom edge is drawn here.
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
		// Returns only when both indices are negative; a single negative index still goes through
		// to levelsFor.
		if (startIndex < 0 && endIndex < 0)
			return ;
		double[] value =levelsFor(startIndex, endIndex);
		// A null result from levelsFor means there are no levels to show, so nothing is drawn.
		if (value == null)
			return;
		int startY = toY(value[0]);
		int endY = toY(value[1]);
		
		canvas.save();
		canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());
		drawLevels(canvas, startX, startY, endX, endY, value);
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
		return "사등분선";
	}

	@Override
	public boolean hitTest(Point point) {
		if (points[1] == null)
			return false;
		int startX = toX(points[0].first);
		int endX = toX(points[1].first);
		// Same guard and the same level source as draw, so the hit areas match what was drawn.
		if (toIndex(points[0].first) < 0 && toIndex(points[1].first) < 0)
			return false;
		double[] value =levelsFor(toIndex(points[0].first), toIndex(points[1].first));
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
		int divider = 4;
		int step = (y2 - y1) / divider;
		Rect r1 = new Rect(startX - 2 - handleSize / 2, startY - 2 - handleSize / 2, startX - 2 - handleSize / 2 + handleSize, startY - 2 - handleSize / 2 +
		handleSize);
		Rect r2 = new Rect(endX - 2 - handleSize / 2, endY - 2 - handleSize / 2, endX - 2 - handleSize / 2 + handleSize, endY - 2 - handleSize / 2 +
		handleSize);
		// The corners are sorted so the box holds whatever the order of the two points.
		Rect r3 = new Rect(startX, startY, endX, endY);
		r3.sort();
		// Handles come first so an anchor press grabs that endpoint. Any press inside the box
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
		// Starts at i = 0, so the top line is tested too, and the bottom line is tested after the
		// loop.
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
