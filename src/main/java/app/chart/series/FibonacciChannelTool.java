/*
 * Draws a channel between two points: horizontals at each point's y, the diagonal joining them,
 * and one horizontal per entry of ratios between the two y values. With auto-scale on, the two y
 * positions come from levelsFor over the points' index range, not from the stored values. hitTest
 * accepts the handles, the spanned rectangle, the two horizontals or any ratio line, in that
 * order.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

//] 피보나치조정대
public class FibonacciChannelTool extends BaseTool {
	public FibonacciChannelTool(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}

	private void drawChannelLevels(Canvas c, int x1, int y1, int x2, int y2) {
		// Ratio 0 lands on y2 and ratio 1 on y1. For example, y1=300 and y2=100 give diff 200, and
		// ratio 0.382 puts a line at 100+76=176. Swapping the points gives 300-76=224, which is
		// still measured from the second point.
		int MAX_Y = Math.max(y1, y2),
				MIN_Y = Math.min(y1, y2),
				diff = MAX_Y - MIN_Y,
				px1 = x1,
				px2 = x2,
				y = 0;
		for(int i = 0; i < ratios.length; i++) {
			if(y1 > y2) {
				y = (int) (MIN_Y + (diff * ratios[i]));
			} else {
				y = (int) (MAX_Y - (diff * ratios[i]));
			}
			drawLine(c, px1, y, px2, y, true);
		}
	}

	@Override
	public void draw(Canvas c) {
		bounds = host.getPlotArea();
		host.renderer.getBounds();
		if(points[1] == null)
			return;

		int px1 = toIndex(points[0].first), x1 = indexToX(px1), y1 = toY(points[0].second);
		int px2 = toIndex(points[1].first), x2 = indexToX(px2), y2 = toY(points[1].second);
		// If levelsFor yields null, the whole tool, labels and handles included, is skipped for
		// this frame.
		if(host.renderer.getAutoScale()) {
			double[] p = levelsFor(px1, px2);
			if (p == null)
				return;
			y1 = toY(p[0]);
			y2 = toY(p[1]);
		}

		c.save();
		c.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());
		// These draw the top at y1, the diagonal from point to point, and the bottom at y2, all
		// spanning x1 to x2.
		host.renderer.drawSegment(c, x1, y1, x2, y1, colors, 1);
		host.renderer.drawSegment(c, x1, y1, x2, y2, colors, 1);
		host.renderer.drawSegment(c, x1, y2, x2, y2, colors, 1);

		drawChannelLevels(c, x1, y1, x2, y2);

		// Labels show the stored values even when auto-scale has replaced the pixel y positions.
		drawValueLabel(c, x1, y1, px1, points[0].second + "");
		drawValueLabel(c, x2, y2, px2, points[1].second + "");

		if(selected) {
			host.renderer.drawRectOutline(c, x1 - 2 - handleSize / 2, y1 - 2 - handleSize / 2, handleSize, handleSize, colors);
			host.renderer.drawRectOutline(c, x2 - 2 - handleSize / 2, y2 - 2 - handleSize / 2, handleSize, handleSize, colors);
		}
		c.restore();
	}

	@Override
	public String getName() {
		return "피보나치조정대";
	}

	@Override
	public boolean hitTest(Point pt) {
		if(points[1] == null)
			return false;

		int x1 = toX(points[0].first), x2 = toX(points[1].first), y1 = toY(points[0].second), y2 = toY(points[1].second);
		// These boxes match the handle outlines drawn in draw, including the 2 px shift left and
		// up.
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
			// Rect.contains leaves out the bottom and right edges, so these checks also catch
			// touches on the horizontal at the larger y and just outside the box.
			if(isNearSegment(pt, x1, y1, x2, y1, true)) {
				dragIndex = 0;
				return true;
			} else if(isNearSegment(pt, x1, y2, x2, y2, true)) {
				dragIndex = 0;
				return true;
			} else {
				// Levels are measured from the second point's end, as in drawing.
				int MAX_Y = y1, MIN_Y = y2;
				if(y1 <= y2) {
					MAX_Y = y2;
					MIN_Y = y1;
				}
				int y = 0, diff = MAX_Y - MIN_Y;
				// This repeats the formula in drawChannelLevels, so a change to one must be
				// mirrored in the other.
				for(int i = 0; i < ratios.length; i++) {
					y = y1 > y2 ? (int) (MIN_Y + (diff * ratios[i])) : (int) (MAX_Y - (diff * ratios[i]));
					if(isNearSegment(pt, x1, y, x2, y, true)) {
						dragIndex = 0;
						return true;
					}
				}
			}
		}
		return false;
	}
}
