package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * AB Ratio: A Ratio sums (high - open) over (open - low) for params[0] bars, B Ratio (high -
 * previous close) over (previous close - low) for params[1] bars, both in percent.
 */
public class AbRatio extends FormulaIndicator {

	public AbRatio(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "시가", "고가", "저가", "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] o = in[0], h = in[1], l = in[2], c = in[3];
		double[] ho = new double[count], ol = new double[count], hc = new double[count], cl = new double[count];
		double[] a = new double[count], b = new double[count];
		for (int i = 0; i < count; i++) {
			ho[i] = h[i] - o[i];
			ol[i] = o[i] - l[i];
			hc[i] = i > 0 ? h[i] - c[i - 1] : 0;
			cl[i] = i > 0 ? c[i - 1] - l[i] : 0;
		}
		for (int i = params[0] - 1; i < count; i++)
			a[i] = percent(sum(ho, i, params[0]), sum(ol, i, params[0]));
		for (int i = params[1]; i < count; i++)
			b[i] = percent(sum(hc, i, params[1]), sum(cl, i, params[1]));
		return new double[][]{a, b};
	}
}
