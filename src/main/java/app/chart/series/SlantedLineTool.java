/*
 * Draws a line at 45 degrees from a single point, rising to the plot's right edge. A fixed 5 px
 * marker and a value label mark the anchor, and a handle is added when selected. hitTest accepts
 * the handle or a band that follows the line to the right of the anchor.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

//] 갠선
public class SlantedLineTool extends BaseTool {
	public SlantedLineTool(ChartHost host) {
		super(host);
		pointCount = 1;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}

	private void drawSlantedLine(Canvas c, int x, int y) {
		int x2 = bounds.left + bounds.width();
		// 45 degrees
		double a = Math.PI / 4;
		double w = Math.abs(x2 - x);
		// With tan(π/4) about 1, the rise equals the run. For example, an anchor at x=100 with the
		// right edge at 400 ends 300 px higher on screen.
		int y2 = (int) (y - w * Math.tan(a));
		host.renderer.drawSegment(c, x, y, x2, y2, colors, 1);
	}

	@Override
	public void draw(Canvas c) {
		bounds = host.getPlotArea();
		host.renderer.getBounds();
		if(points[0] == null)
			return;

		int px = toIndex(points[0].first);
		int x = indexToX(px), y = toY(points[0].second);

		c.save();
		c.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());

		drawSlantedLine(c, x, y);
		// This small marker is drawn whether or not the tool is selected.
		host.renderer.drawRectOutline(c, x - 2, y - 2, 5, 5, colors);
		drawValueLabel(c, x, y, px, points[0].second + "");

		if(selected) {
			host.renderer.drawRectOutline(c, x - 2 - handleSize / 2, y - 2 - handleSize / 2, handleSize, handleSize, colors);
		}
		c.restore();
	}

	@Override
	public String getName() {
		return "갠선";
	}

	@Override
	public boolean hitTest(Point pt) {
		if(points[0] == null)
			return false;

		// When the touch lies left of the anchor, ly is still computed, but the band starts at x,
		// so it does not contain the touch.
		int x = toX(points[0].first), y = toY(points[0].second);

		Rect handle = new Rect(x - 2 - handleSize / 2,
				y - 2 - handleSize / 2,
				x - 2 - handleSize / 2 + handleSize,
				y - 2 - handleSize / 2 + handleSize);

		// A touch in a 10 px tall band around the drawn line, from the anchor to the right edge, also counts as a hit.
		int ly = (int) (y - (pt.x - x) * Math.tan(Math.PI / 4));
		Rect area = new Rect(x,
				ly - 5,
				bounds.left + bounds.width(),
				ly + 5);

		if(handle.contains(pt.x, pt.y) || area.contains(pt.x, pt.y)) {
			dragIndex = 0;
			return true;
		} else {
			return false;
		}
	}
}
