package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * 심리도: the share of rising closes among the last params[0] bars, in percent.
 */
public class Psychology extends FormulaIndicator {

	public Psychology(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] c = in[0], out = new double[count];
		int n = params[0];
		for (int i = n; i < count; i++) {
			int up = 0;
			for (int j = i - n + 1; j <= i; j++)
				up += c[j] > c[j - 1] ? 1 : 0;
			out[i] = up * 100.0 / n;
		}
		return new double[][]{out};
	}
}
