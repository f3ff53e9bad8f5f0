package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * AD Line: the running sum of each bar's volume weighted by where the close lies in its range
 * ((close - low) - (high - close)) / (high - low), and its params[0]-bar average as signal.
 */
public class AdLine extends FormulaIndicator {

	public AdLine(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가", "종가", "기본거래량");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] h = in[0], l = in[1], c = in[2], v = in[3], ad = new double[count];
		for (int i = 0; i < count; i++) {
			double flow = h[i] == l[i] ? 0 : ((c[i] - l[i]) - (h[i] - c[i])) / (h[i] - l[i]) * v[i];
			ad[i] = (i > 0 ? ad[i - 1] : 0) + flow;
		}
		return new double[][]{ad, average(ad, params[0], 0)};
	}
}
