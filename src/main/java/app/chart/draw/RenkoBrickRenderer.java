package app.chart.draw;

import android.graphics.Canvas;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ThemeColors;

/**
 * The series of the Renko chart (렌코). RenkoChart hands drawMatrix its bricks as rows of
 * {direction (1 up, -1 down, 0 none), bottom, top}; each brick takes one step, rising bricks in
 * the up colour and falling ones in the down colour.
 */
public class RenkoBrickRenderer extends PriceChartRenderer {

	public RenkoBrickRenderer(ChartRenderer r, ChartData d) {
		super(r, d);
	}

	@Override
	public void drawGroup(Canvas canvas, double[][] bricks) {
		if (bricks == null) {
			return;
		}
		float x = getBounds().left + labelPadding;
		for (double[] brick : bricks) {
			if (brick[0] == 0) {
				continue;
			}
			float top = valueToY(brick[2]);
			drawer.drawRect(canvas, x, top, Math.max(stepWidth - 1, 1), valueToY(brick[1]) - top,
					brick[0] > 0 ? ThemeColors.AccentColors[0] : ThemeColors.AccentColors[1], 1f);
			x += stepWidth;
		}
	}
}
