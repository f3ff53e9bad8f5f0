/*
 * Draws a two-anchor tool: a segment between the anchors plus full-height vertical lines that
 * repeat at the anchors' bar-index distance, going backward from the first anchor and forward from
 * the second. draw converts the stored anchors to bar indices and pixels through BaseTool helpers
 * and clips to the plot area. hitTest sets dragIndex to 1 or 2 when a handle is hit and to 0 when
 * the segment is hit.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;
import app.chart.ui.ThemeColors;

public class CycleSection extends BaseTool {
	public CycleSection(ChartHost host) {
		super(host);
		pointCount = 2;
		points = new DoublePair[pointCount];
		prevPoints = new DoublePair[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		if (host == null)
			return;
		bounds = host.getPlotArea();
		host.renderer.getBounds();
		// Until the second anchor is placed, nothing is drawn.
		if (points[1] == null)
			return;
		int startIndex = toIndex(points[0].first);
		int startX = indexToX(startIndex);
		int startY = toY(points[0].second);
		int endIndex = toIndex(points[1].first);
		int endX = indexToX(endIndex);
		int endY = toY(points[1].second);
		// The save/restore pair keeps the plot-area clip from affecting later drawing on the same
		// canvas.
		canvas.save();
		canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());

		host.renderer.drawSegment(canvas, startX, startY, endX, endY, ThemeColors.leafGreen, 1);

		int dotSize = host.renderer.getDotSize();
		int count = host.renderer.getCount();
		// 두 점의 간격마다 세로선을 반복해서 그림
		if (endIndex != startIndex) {
			// Steps left by |end - start| bars while the index is at least dotSize. For example,
			// start 10, end 14 and dotSize 2 draw lines at 10, 6 and 2.
			for (int i = startIndex; i >= dotSize; i -= Math.abs(endIndex - startIndex)) {
				int x = indexToX(i);
				host.renderer.drawSegment(canvas, x, bounds.top, x, bounds.top + bounds.height(), ThemeColors.leafGreen, 1);
			}
			// Steps right from the second anchor while the index is below count + dotSize. For
			// example, end 14, step 4, count 20 and dotSize 2 draw lines at 14 and 18.
			for (int i = endIndex; i < count + dotSize; i += Math.abs(endIndex - startIndex)) {
				int x = indexToX(i);
				host.renderer.drawSegment(canvas, x, bounds.top, x, bounds.top + bounds.height(), ThemeColors.leafGreen, 1);
			}
		}
		if (selected) {
			host.renderer.drawRectOutline(canvas, startX - 2 - handleSize / 2, startY - 2 - handleSize / 2, handleSize, handleSize, colors);
			host.renderer.drawRectOutline(canvas, endX - 2 - handleSize / 2, endY - 2 - handleSize / 2, handleSize, handleSize, colors);
		}
		canvas.restore();
	}

	@Override
	public String getName() {
		return "사이클구간";
	}

	@Override
	public boolean hitTest(Point point) {
		if (points[1] == null)
			return false;
		int startX = toX(points[0].first);
		int endX = toX(points[1].first);
		int startY = toY(points[0].second);
		int endY = toY(points[1].second);
		Rect r1 = new Rect(startX - 2 - handleSize / 2, startY - handleSize / 2, startX - 2 - handleSize / 2 + handleSize, startY - handleSize / 2 + handleSize);
		Rect r2 = new Rect(endX - 2 - handleSize / 2, endY - handleSize / 2, endX - 2 - handleSize / 2 + handleSize, endY - handleSize / 2 + handleSize);
		// Handles are tested before the segment, so a press on an anchor grabs that endpoint
		// rather than the whole tool.
		if (r1.contains(point.x, point.y)) {
			dragIndex = 1;
			return true;
		}
		if (r2.contains(point.x, point.y)) {
			dragIndex = 2;
			return true;
		}
		if (isNearSegment(point, startX, startY, endX, endY, false)) {
			dragIndex = 0;
			return true;
		}
		return false;
	}

}
