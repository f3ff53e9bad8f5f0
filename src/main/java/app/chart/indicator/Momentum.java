package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Momentum: the close in percent of the close params[0] bars before, and its params[1]-bar average
 * as signal.
 */
public class Momentum extends FormulaIndicator {

	public Momentum(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] c = in[0], out = new double[count];
		for (int i = params[0]; i < count; i++)
			out[i] = percent(c[i], c[i - params[0]]);
		return new double[][]{out, average(out, params[1], params[0])};
	}
}
