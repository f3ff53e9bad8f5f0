package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * TRIX: the one-bar rate of change, in percent, of the triple params[0]-bar EMA of the close,
 * and its params[1]-bar EMA as signal.
 */
public class Trix extends FormulaIndicator {

	public Trix(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		int n = params[0];
		double[] e = ema(ema(ema(in[0], n), n), n), out = new double[count];
		for (int i = 1; i < count; i++)
			out[i] = percent(e[i] - e[i - 1], e[i - 1]);
		return new double[][]{out, ema(out, params[1])};
	}
}
