package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Pivot over the price, on each bar from the bar before: the pivot P = (high + low + close) / 3,
 * 1차저항 2P - low, 1차지지 2P - high, 2차저항 P + (high - low), 2차지지 P - (high - low).
 */
public class Pivot extends FormulaIndicator {

	public Pivot(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가", "종가");
		overPrice = true;
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[][] out = new double[5][count];
		for (int i = 1; i < count; i++) {
			double h = in[0][i - 1], l = in[1][i - 1], p = (h + l + in[2][i - 1]) / 3;
			out[0][i] = p + h - l;
			out[1][i] = 2 * p - l;
			out[2][i] = p;
			out[3][i] = 2 * p - h;
			out[4][i] = p - h + l;
		}
		return out;
	}
}
