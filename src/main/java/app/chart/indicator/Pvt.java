package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * PVT (price volume trend): the running sum of the volume times the close's rate of change, and
 * its params[0]-bar average as signal.
 */
public class Pvt extends FormulaIndicator {

	public Pvt(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가", "기본거래량");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] c = in[0], v = in[1], pvt = new double[count];
		for (int i = 1; i < count; i++)
			pvt[i] = pvt[i - 1] + (c[i - 1] == 0 ? 0 : v[i] * (c[i] - c[i - 1]) / c[i - 1]);
		return new double[][]{pvt, average(pvt, params[0], 0)};
	}
}
