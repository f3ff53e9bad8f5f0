package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * 일목균형표 over the price: 전환선 and 기준선, the middles of the high-low range of params[0] and
 * params[1] bars; 후행스팬, the close drawn params[1] bars back; 선행스팬1, the middle of the two
 * lines, and 선행스팬2, the middle of params[2] bars, drawn params[1] bars ahead (the bar itself
 * counted as the first), as far as the bars go.
 */
public class Ichimoku extends FormulaIndicator {

	public Ichimoku(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가", "종가");
		overPrice = true;
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] turn = middle(in, params[0]), base = middle(in, params[1]), far = middle(in, params[2]);
		double[] lag = new double[count], lead1 = new double[count], lead2 = new double[count];
		int shift = params[1] - 1;
		for (int i = 0; i + shift < count; i++) {
			lag[i] = in[2][i + shift];
			lead1[i + shift] = turn[i] == 0 || base[i] == 0 ? 0 : (turn[i] + base[i]) / 2;
			lead2[i + shift] = far[i];
		}
		return new double[][]{turn, base, lag, lead1, lead2};
	}

	// The middle of the highest high and the lowest low of the n bars ending at each bar.
	static double[] middle(double[][] in, int n) {
		double[] out = new double[in[0].length];
		for (int i = n - 1; i < out.length; i++)
			out[i] = (highest(in[0], i, n) + lowest(in[1], i, n)) / 2;
		return out;
	}
}
