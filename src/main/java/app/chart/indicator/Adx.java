package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * ADX: the directional index |+DI - -DI| / (+DI + -DI) of params[0] bars, smoothed over params[1]
 * bars as DMI smooths, with +DI and -DI.
 */
public class Adx extends FormulaIndicator {

	public Adx(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가", "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		int n = params[0], m = params[1];
		double[][] dm = directionalMovement(in[0], in[1], in[2]);
		double[] pdi = smoothedAverageOffset(dm[0], n, n), mdi = smoothedAverageOffset(dm[1], n, n);
		double[] tr = smoothedAverageOffset(dm[2], n, n), dx = new double[count];
		for (int i = n; i < count; i++) {
			pdi[i] = percent(pdi[i], tr[i]);
			mdi[i] = percent(mdi[i], tr[i]);
			dx[i] = percent(Math.abs(pdi[i] - mdi[i]), pdi[i] + mdi[i]);
		}
		// The first ADX averages the first m DX values.
		double[] adx = count >= n + m ? smoothedAverageOffset(dx, m, n + m - 1) : new double[count];
		return new double[][]{adx, pdi, mdi};
	}
}
