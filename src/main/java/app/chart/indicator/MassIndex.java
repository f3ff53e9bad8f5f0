package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Mass Index: the 9-bar EMA of the range (high - low) over the 9-bar EMA of that EMA, summed over
 * params[0] bars.
 */
public class MassIndex extends FormulaIndicator {

	public MassIndex(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] range = new double[count], ratio = new double[count], out = new double[count];
		for (int i = 0; i < count; i++)
			range[i] = in[0][i] - in[1][i];
		double[] single = ema(range, 9), twice = ema(single, 9);
		for (int i = 0; i < count; i++)
			ratio[i] = twice[i] == 0 ? 0 : single[i] / twice[i];
		for (int i = params[0] - 1; i < count; i++)
			out[i] = sum(ratio, i, params[0]);
		return new double[][]{out};
	}
}
