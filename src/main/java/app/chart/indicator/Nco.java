package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * NCO (net change oscillator): the close less the close params[0] bars before.
 */
public class Nco extends FormulaIndicator {

	public Nco(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] c = in[0], out = new double[count];
		for (int i = params[0]; i < count; i++)
			out[i] = c[i] - c[i - params[0]];
		return new double[][]{out};
	}
}
