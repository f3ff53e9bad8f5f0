package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * OBV (on balance volume): the running sum of the volume, added on a rising close and taken
 * away on a falling one, and its params[0]-bar average as signal.
 */
public class Obv extends FormulaIndicator {

	public Obv(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가", "기본거래량");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] c = in[0], v = in[1], obv = new double[count];
		for (int i = 1; i < count; i++)
			obv[i] = obv[i - 1] + Math.signum(c[i] - c[i - 1]) * v[i];
		return new double[][]{obv, average(obv, params[0], 0)};
	}
}
