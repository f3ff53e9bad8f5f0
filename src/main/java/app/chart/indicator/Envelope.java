package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Envelope over the price: the params[0]-bar average of the close, with bands params[1] percent
 * above and params[2] percent below it.
 */
public class Envelope extends FormulaIndicator {

	public Envelope(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
		overPrice = true;
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] middle = sma(in[0], params[0]), upper = new double[count], lower = new double[count];
		for (int i = params[0] - 1; i < count; i++) {
			upper[i] = middle[i] * (100 + params[1]) / 100;
			lower[i] = middle[i] * (100 - params[2]) / 100;
		}
		return new double[][]{upper, middle, lower};
	}
}
