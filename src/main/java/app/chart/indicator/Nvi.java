package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * NVI (negative volume index): from 1000, moves by the close's rate of change on the bars whose
 * volume fell, and its params[0]-bar average as signal.
 */
public class Nvi extends FormulaIndicator {

	public Nvi(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가", "기본거래량");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] c = in[0], v = in[1], nvi = new double[count];
		for (int i = 0; i < count; i++)
			nvi[i] = i == 0 ? 1000 : v[i] < v[i - 1] && c[i - 1] != 0 ? nvi[i - 1] * c[i] / c[i - 1] : nvi[i - 1];
		return new double[][]{nvi, average(nvi, params[0], 0)};
	}
}
