package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.widget.RelativeLayout;

import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

/**
 * 문자: a text the user typed, written at the point it was placed.
 */
public class MeasureOverlay extends BaseTool {

	private String text;

	public MeasureOverlay(ChartHost host) {
		super(host);
		pointCount = 1;
		points = new DoublePair[pointCount];
	}

	/**
	 * The typed text; the field it was typed in sat at those margins of the layout.
	 */
	public void applyText(String text, RelativeLayout layout, RelativeLayout.LayoutParams params, int top, int left) {
		this.text = text;
	}

	@Override
	public void draw(Canvas canvas) {
		bounds = host.getPlotArea();
		if (points[0] == null || text == null) {
			return;
		}
		host.renderer.drawLabel(canvas, colors, toX(points[0].first), toY(points[0].second), text);
	}

	@Override
	public boolean hitTest(Point point) {
		if (points[0] == null || text == null) {
			return false;
		}
		int x = toX(points[0].first);
		int y = toY(points[0].second);
		return point.x >= x && point.x <= x + host.renderer.measureText(text) && Math.abs(point.y - y) <= handleSize;
	}

	public void release() {
		text = null;
	}

	public void dispose() {
		text = null;
	}

	@Override
	public String getName() {
		return "문자";
	}
}
