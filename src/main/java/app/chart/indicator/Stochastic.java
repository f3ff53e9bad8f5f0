package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Stochastic: %K, where the close lies in the range of params[0] bars in percent, and %D, its
 * average over the last param. Slow (three params) first averages %K over params[1] bars; fast
 * (two) takes it as it is.
 */
public class Stochastic extends FormulaIndicator {

	public Stochastic(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가", "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		int n = params[0], first = n - 1;
		double[] k = new double[count];
		for (int i = first; i < count; i++) {
			double low = lowest(in[1], i, n);
			k[i] = percent(in[2][i] - low, highest(in[0], i, n) - low);
		}
		if (params.length > 2) {
			k = average(k, params[1], first);
			first += params[1] - 1;
		}
		return new double[][]{k, average(k, params[params.length - 1], first)};
	}
}
