/*
 * Draws a horizontal line across the plot at a single point's value. The line has an optional
 * value label near the left edge and a handle at mid-width when selected. The point's first
 * coordinate is never used; only its value sets the line's y. hitTest accepts the handle or a band
 * 20 px tall around the line.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;
import app.chart.ui.DoublePair;

//] 수평선
public class HorizontalLineTool extends BaseTool {
	public HorizontalLineTool(ChartHost host) {
		super(host);
		pointCount = 1;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}

	@Override
	public void draw(Canvas c) {
		bounds = host.getPlotArea();
		host.renderer.getBounds();
		if(points[0] == null)
			return;
		int y = toY(points[0].second);
		c.save();
		c.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());
		host.renderer.drawSegment(c, bounds.left, y, bounds.left + bounds.right, y, ThemeColors.leafGreen, 1);
		// The label is fitted to the renderer's text paint before it is drawn.
		String yLabel = TextUtil.fit(points[0].second + "", host.renderer.textPaint);

		host.renderer.measureText(yLabel);

		// The label sits 5 dp right of the plot's left edge and 7 px plus 1 dp below the line.
		if(ChartUtil.showValueLabels)
			host.renderer.drawLabel(c, colors, bounds.left + (int) ChartUtil.dpToPx(5), y + 7 + (int) ChartUtil.dpToPx(1), yLabel);

		if(selected) {
			int hx = bounds.width() / 2 - 2 - handleSize / 2, hy = y - 2 - handleSize / 2;
			host.renderer.drawRectOutline(c, hx, hy, handleSize, handleSize, colors);
		}
		c.restore();
	}

	@Override
	public boolean hitTest(Point pt) {
		if(points[0] == null)
			return false;

		// Any exception during the hit test is swallowed, and the method falls through to return
		// false.
		try {
			int y = toY(points[0].second);
			Rect handle = new Rect(bounds.width() / 2 - 2 - handleSize / 2,
					y - 2 - handleSize / 2,
					bounds.width() / 2 - 2 - handleSize / 2 + handleSize,
					y - 2 - handleSize / 2 + handleSize);

			// Both the handle and this band set dragIndex 0, since the tool has one point and the
			// whole line moves.
			Rect area = new Rect(bounds.left, y - 10, bounds.left + bounds.width(), y + 10);
			if(handle.contains(pt.x, pt.y)) {
				dragIndex = 0;
				return true;
			}
			if(area.contains(pt.x, pt.y)) {
				dragIndex = 0;
				return true;
			}
		}catch(Exception e) {}
		return false;
	}

	@Override
	public String getName() {
		return "수평선";
	}
}
