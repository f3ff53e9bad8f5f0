package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * ATR: the true range smoothed over params[0] bars as DMI smooths it.
 */
public class Atr extends FormulaIndicator {

	public Atr(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "고가", "저가", "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] tr = directionalMovement(in[0], in[1], in[2])[2];
		return new double[][]{smoothedAverageOffset(tr, params[0], params[0])};
	}
}
