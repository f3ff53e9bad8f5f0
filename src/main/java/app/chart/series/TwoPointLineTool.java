/*
 * Draws an oval in the box spanned by two points, labelled with the larger value at the left
 * corner and the smaller at the right. draw orders the x positions by data coordinate and the y
 * positions by value before drawing, so either placement order gives the same shape. hitTest uses
 * the raw points, with handle boxes around each and the whole spanned rectangle as the body.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

//] 원형
public class TwoPointLineTool extends BaseTool {
	public TwoPointLineTool(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}

	/**
	 * This private helper draws an oval through the renderer, not a straight segment.
	 */
	private void drawSegment(Canvas c, int x1, int y1, int x2, int y2) {
		host.renderer.drawOval(c, x1, y1, x2, y2, false, colors);
	}

	@Override
	public void draw(Canvas c) {
		bounds = host.getPlotArea();
		host.renderer.getBounds();
		if(points[1] == null)
			return;
		int px1, px2;
		// For example, points (10, 50) and (4, 80) give px1 from 4, y1 from 80 and y2 from 50. The
		// left corner then gets the label 80 and the right corner 50.
		if(points[0].first > points[1].first) {
			px1 = toIndex(points[1].first);
			px2 = toIndex(points[0].first);
		} else {
			px1 = toIndex(points[0].first);
			px2 = toIndex(points[1].first);
		}
		int x1 = indexToX(px1), x2 = indexToX(px2);

		int y1, y2;
		if(points[0].second > points[1].second) {
			y1 = toY(points[0].second);
			y2 = toY(points[1].second);
		}else {
			y1 = toY(points[1].second);
			y2 = toY(points[0].second);
		}

		c.save();
		c.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());
		drawSegment(c, x1, y1, x2, y2);

		drawValueLabel(c, x1, y1, px1, Math.max(points[0].second, points[1].second) + "");
		drawValueLabel(c, x2, y2, px2, Math.min(points[0].second, points[1].second) + "");

		if(selected) {
			// The handles sit on the placed points, which the drag moves, at two opposite corners.
			host.renderer.drawRectOutline(c, toX(points[0].first) - 2 - handleSize / 2, toY(points[0].second) - 2 - handleSize / 2, handleSize, handleSize, colors);
			host.renderer.drawRectOutline(c, toX(points[1].first) - 2 - handleSize / 2, toY(points[1].second) - 2 - handleSize / 2, handleSize, handleSize, colors);
		}
		c.restore();
	}

	@Override
	public String getName() {
		return "원형";
	}

	@Override
	public boolean hitTest(Point pt) {
		if(points[1] == null)
			return false;

		int x1 = toX(points[0].first), x2 = toX(points[1].first), y1 = toY(points[0].second), y2 = toY(points[1].second);
		Rect handle1 = new Rect(x1 - 2 - handleSize / 2,
				y1 - 2 - handleSize / 2,
				x1 - 2 - handleSize / 2 + handleSize,
				y1 - 2 - handleSize / 2 + handleSize);
		Rect handle2 = new Rect(x2 - 2 - handleSize / 2,
				y2 - 2 - handleSize / 2,
				x2 - 2 - handleSize / 2 + handleSize,
				y2 - 2 - handleSize / 2 + handleSize);

		// The corners are sorted so the box holds whatever the order of the two points.
		Rect area = new Rect(x1, y1, x2, y2);
		area.sort();
		// The handles are checked before the body. The body is the full rectangle, so a touch
		// inside it but off the oval itself still counts.
		if(handle1.contains(pt.x, pt.y)) {
			dragIndex = 1;
			return true;
		} else if(handle2.contains(pt.x, pt.y)) {
			dragIndex = 2;
			return true;
		} else if(area.contains(pt.x, pt.y)) {
			dragIndex = 0;
			return true;
		} else {
			return false;
		}
	}
}
