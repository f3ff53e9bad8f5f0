package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Sigma: how many standard deviations of params[0] bars the close lies from its params[0]-bar
 * average, and its params[1]-bar average as signal.
 */
public class Sigma extends FormulaIndicator {

	public Sigma(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		int n = params[0];
		double[] c = in[0], mean = sma(c, n), sd = deviation(c, n), out = new double[count];
		for (int i = n - 1; i < count; i++)
			out[i] = sd[i] == 0 ? 0 : (c[i] - mean[i]) / sd[i];
		return new double[][]{out, average(out, params[1], n - 1)};
	}
}
