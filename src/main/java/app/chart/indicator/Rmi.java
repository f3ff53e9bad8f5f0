package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * RMI (relative momentum index): RSI of the close's change over params[0] bars instead of one,
 * the rises averaged over params[1] bars in percent of rises and falls.
 */
public class Rmi extends FormulaIndicator {

	public Rmi(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		int m = params[0], n = params[1];
		double[] c = in[0], up = new double[count], down = new double[count], out = new double[count];
		for (int i = m; i < count; i++) {
			up[i] = Math.max(c[i] - c[i - m], 0);
			down[i] = Math.max(c[i - m] - c[i], 0);
		}
		double[] rise = average(up, n, m), fall = average(down, n, m);
		for (int i = m + n - 1; i < count; i++)
			out[i] = percent(rise[i], rise[i] + fall[i]);
		return new double[][]{out};
	}
}
