package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * MFI: the money flow (typical price (high + low + close) / 3 times volume) of the bars whose
 * typical price rose, in percent of all money flow over params[0] bars, and its params[1]-bar
 * average as signal.
 */
public class Mfi extends FormulaIndicator {

	public Mfi(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가", "종가", "기본거래량");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		int n = params[0];
		double[] tp = new double[count], up = new double[count], down = new double[count], mfi = new double[count];
		for (int i = 0; i < count; i++) {
			tp[i] = (in[0][i] + in[1][i] + in[2][i]) / 3;
			if (i > 0 && tp[i] > tp[i - 1])
				up[i] = tp[i] * in[3][i];
			else if (i > 0 && tp[i] < tp[i - 1])
				down[i] = tp[i] * in[3][i];
		}
		for (int i = n; i < count; i++) {
			double rising = sum(up, i, n);
			mfi[i] = percent(rising, rising + sum(down, i, n));
		}
		return new double[][]{mfi, average(mfi, params[1], n)};
	}
}
