package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.host.ChartHost;
import app.chart.ui.ChartUtil;
import app.chart.ui.DoublePair;
import app.chart.ui.ThemeColors;

/**
 * A drawing tool on a chart block: its points are held as (bar index, value) so the drawing
 * follows scrolling and scaling. Points come from touches (addPoint); a selected tool is moved as a
 * whole, or by the handle hitTest found, with updatePoints.
 */
public abstract class BaseTool {

	public ChartHost host;
	public int pointCount;
	public DoublePair[] points;
	// The points as they were when the current drag began.
	protected DoublePair[] prevPoints;
	// The plot area of the last draw.
	protected Rect bounds = new Rect();
	protected int[] colors = ThemeColors.leafGreen;
	protected int handleSize = (int) ChartUtil.dpToPx(9);
	// Fibonacci levels between two prices.
	protected double[] ratios = {0.236, 0.382, 0.5, 0.618};
	public boolean selected;
	public boolean moved;
	// What the last hitTest found: 0 the tool itself, k the handle of point k - 1.
	protected int dragIndex;
	private int added;

	public BaseTool(ChartHost host) {
		this.host = host;
	}

	public abstract void draw(Canvas canvas);

	public abstract boolean hitTest(Point point);

	public String getName() {
		return "";
	}

	/**
	 * The next point of the tool at a touch; a touch past the last point moves the last one.
	 */
	public void addPoint(Point point) {
		DoublePair pair = new DoublePair(host.labelFormatter.xToIndex(point.x), host.getAxes()[0].valueAt(point.y));
		if (added < pointCount) {
			points[added++] = pair;
		} else {
			points[pointCount - 1] = pair;
		}
	}

	/**
	 * Drags the tool from one touch to another: the hit handle follows the touch, otherwise every
	 * point moves by the same bars and value.
	 */
	public void updatePoints(Point from, Point to) {
		if (prevPoints == null || !moved) {
			prevPoints = new DoublePair[points.length];
			for (int i = 0; i < points.length; i++) {
				prevPoints[i] = points[i] == null ? null : new DoublePair(points[i].first, points[i].second);
			}
		}
		double bars = host.labelFormatter.xToIndex(to.x) - host.labelFormatter.xToIndex(from.x);
		double value = host.getAxes()[0].valueAt(to.y) - host.getAxes()[0].valueAt(from.y);
		for (int i = 0; i < points.length; i++) {
			if (prevPoints[i] != null && (dragIndex == 0 || dragIndex == i + 1)) {
				points[i] = new DoublePair(prevPoints[i].first + bars, prevPoints[i].second + value);
			}
		}
	}

	public void finishDrag() {
		moved = false;
		prevPoints = null;
		dragIndex = 0;
	}

	public int toIndex(double index) {
		return (int) Math.round(index);
	}

	public int indexToX(int index) {
		return (int) host.labelFormatter.indexToX(index);
	}

	public int toX(double index) {
		return indexToX(toIndex(index));
	}

	public int toY(double value) {
		return (int) host.getAxes()[0].toPixel(value);
	}

	public float slope(int x1, int y1, int x2, int y2) {
		return x2 == x1 ? 0 : (float) (y2 - y1) / (x2 - x1);
	}

	/**
	 * Highest high and lowest low of the bars between two indexes, null when none is in the data.
	 */
	public double[] levelsFor(int index1, int index2) {
		double[] highs = host.data.getValues("고가");
		double[] lows = host.data.getValues("저가");
		int from = Math.max(Math.min(index1, index2), 0);
		int to = Math.max(index1, index2);
		if (highs == null || lows == null || from >= highs.length) {
			return null;
		}
		double high = highs[from];
		double low = lows[from];
		for (int i = from; i <= to && i < highs.length; i++) {
			high = Math.max(high, highs[i]);
			low = Math.min(low, lows[i]);
		}
		return new double[]{high, low};
	}

	public void drawLine(Canvas canvas, int x1, int y1, int x2, int y2, boolean dashed) {
		if (dashed) {
			host.renderer.drawDashedLine(canvas, x1, y1, x2, y2, colors, 1);
		} else {
			host.renderer.drawSegment(canvas, x1, y1, x2, y2, colors, 1);
		}
	}

	public void drawValueLabel(Canvas canvas, int x, int y, int index, String text) {
		if (ChartUtil.showValueLabels) {
			host.renderer.drawLabel(canvas, colors, x + (int) ChartUtil.dpToPx(3), y - (int) ChartUtil.dpToPx(8), text);
		}
	}

	/**
	 * Whether the point lies within a handle's size of the segment; a horizontal level only
	 * counts between its ends.
	 */
	public boolean isNearSegment(Point p, int x1, int y1, int x2, int y2, boolean level) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double length = dx * dx + dy * dy;
		double t = length == 0 ? 0 : ((p.x - x1) * dx + (p.y - y1) * dy) / length;
		if (level && (t < 0 || t > 1)) {
			return false;
		}
		t = Math.max(0, Math.min(1, t));
		double nx = x1 + t * dx - p.x;
		double ny = y1 + t * dy - p.y;
		return nx * nx + ny * ny <= handleSize * handleSize;
	}
}
