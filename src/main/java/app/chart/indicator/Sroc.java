package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * SROC (smoothed rate of change): the params[0]-bar EMA of the close in percent of that EMA
 * params[1] bars before, and its params[2]-bar average as signal.
 */
public class Sroc extends FormulaIndicator {

	public Sroc(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] e = ema(in[0], params[0]), out = new double[count];
		for (int i = params[1]; i < count; i++)
			out[i] = percent(e[i], e[i - params[1]]);
		return new double[][]{out, average(out, params[2], params[1])};
	}
}
