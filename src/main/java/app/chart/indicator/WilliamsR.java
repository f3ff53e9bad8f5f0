package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Williams %R: how far the close lies below the high of params[0] bars, in percent of their range
 * (0 to -100), and its params[1]-bar average as signal.
 */
public class WilliamsR extends FormulaIndicator {

	public WilliamsR(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가", "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		int n = params[0];
		double[] out = new double[count];
		for (int i = n - 1; i < count; i++) {
			double high = highest(in[0], i, n);
			out[i] = -percent(high - in[2][i], high - lowest(in[1], i, n));
		}
		return new double[][]{out, average(out, params[1], n - 1)};
	}
}
