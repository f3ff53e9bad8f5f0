/*
 * Draws one horizontal price level across the whole plot area, with the price text 12 pixels above
 * its left end. The price comes only from setValue, and hitTest returns false for every point.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;

import app.chart.host.ChartHost;
import app.chart.ui.ThemeColors;

/**
 * A price level across the plot (the upper or lower price limit), dashed, with its price.
 */
public class ExtraLine extends BaseTool {

	private String value = "";

	public ExtraLine(ChartHost host) {
		super(host);
		colors = ThemeColors.graphite;
	}

	public void setValue(String value) {
		// A null value throws here. The default empty text, like any text Double.parseDouble
		// rejects, makes draw return before drawing.
		this.value = value.trim();
	}

	@Override
	public void draw(Canvas canvas) {
		bounds = host.getPlotArea();
		double price;
		try {
			price = Double.parseDouble(value);
		} catch (Exception e) {
			return;
		}
		int y = toY(price);
		// A price whose y falls outside the plot is skipped, not clamped to an edge.
		if (y < bounds.top || y > bounds.bottom) {
			return;
		}
		drawLine(canvas, bounds.left, y, bounds.right, y, true);
		host.renderer.drawLabel(canvas, colors, bounds.left, y - 12, value);
	}

	@Override
	public boolean hitTest(Point point) {
		return false;
	}
}
