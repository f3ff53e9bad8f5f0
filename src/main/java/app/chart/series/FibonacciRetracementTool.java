/*
 * Draws a fan from the first point: the segment to the second point plus three rays. The rays run
 * to the plot's side edge in the second point's horizontal direction, with slopes 0.382, 0.5 and
 * 0.618 times the segment's slope. draw converts the points to pixels, clips, and draws the
 * handles when selected. hitTest accepts only the two handles and the main segment, not the rays.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

//] 피보나치팬
public class FibonacciRetracementTool extends BaseTool {
	public FibonacciRetracementTool(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}

	private void drawRetracementLevels(Canvas c, int x1, int y1, int x2, int y2) {
		host.renderer.drawSegment(c, x1, y1, x2, y2, colors, 1);
		int left = bounds.left, w = bounds.width();
		int y = 0;
		double[] yy = new double[4];
		double[] fibonach = new double[] {0.618, 0.5, 0.382};

		int h = Math.abs(y1 - y2);
		int w_diff = Math.abs(x1 - x2);
		for(int i = 0; i < 3; i++) {
			// Because fibonach[2 - i] is used, the ratios are taken in the order 0.382, 0.5,
			// 0.618. Each slope is pixels of rise per pixel of run. For example, h=100 and
			// w_diff=200 with 0.5 give 0.25.
			yy[i] = h * fibonach[2 - i] / (double) w_diff;
			//up and left
			if(x1 > x2) {
				if(y1 > y2) {
					// Leftward rays end at x 0, so their run is x1 itself. Subtracting moves y up
					// the screen, following a second point that lies above.
					y = y1 - (int) (x1 * yy[i]);
					host.renderer.drawSegment(c, x1, y1, 0, y, colors, 1);
					//down and left
				} else {
					y = y1 + (int) (x1 * yy[i]);
					host.renderer.drawSegment(c, x1, y1, 0, y, colors, 1);
				}
				//right
			} else {
				//up and right
				if(y1 > y2) {
					// Rightward rays end at the plot's right edge, left + w, so their run is that
					// edge minus x1.
					y = y1 - (int) ((left + w - x1) * yy[i]);
					host.renderer.drawSegment(c, x1, y1, left + w, y, colors, 1);
					//down and right
				} else {
					y = (int) ((double) y1 + (int) ((left + w - x1) * yy[i]));
					host.renderer.drawSegment(c, x1, y1, left + w, y, colors, 1);
				}
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		bounds = host.getPlotArea();
		host.renderer.getBounds();
		if(points[1] == null)
			return;

		int x1 = indexToX(toIndex(points[0].first));
		int y1 = toY(points[0].second);
		int x2 = indexToX(toIndex(points[1].first));
		int y2 = toY(points[1].second);

		c.save();
		c.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());
		drawRetracementLevels(c, x1, y1, x2, y2);

		if(selected) {
			host.renderer.drawRectOutline(c, x1 - 2 - handleSize / 2, y1 - 2 - handleSize / 2, handleSize, handleSize, colors);
			host.renderer.drawRectOutline(c, x2 - 2 - handleSize / 2, y2 - 2 - handleSize / 2, handleSize, handleSize, colors);
		}
		c.restore();
	}

	@Override
	public String getName() {
		return "피보나치팬";
	}

	@Override
	public boolean hitTest(Point pt) {
		if(points[1] == null)
			return false;

		int x1 = toX(points[0].first), x2 = toX(points[1].first), y1 = toY(points[0].second), y2 = toY(points[1].second);

		// Each handle box is 10 px square around a point. The first is tested first, so it wins
		// where they overlap.
		Rect handle1 = new Rect(x1 - 5,
				y1 - 5,
				x1 + 5,
				y1 + 5);
		Rect handle2 = new Rect(x2 - 5,
				y2 - 5,
				x2 + 5,
				y2 + 5);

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
