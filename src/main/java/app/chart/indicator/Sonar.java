package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Sonar: the params[0]-bar EMA of the close less that EMA params[0] bars before, and its
 * params[1]-bar average as signal.
 */
public class Sonar extends FormulaIndicator {

	public Sonar(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		int n = params[0];
		double[] e = ema(in[0], n), out = new double[count];
		for (int i = n; i < count; i++)
			out[i] = e[i] - e[i - n];
		return new double[][]{out, average(out, params[1], n)};
	}
}
