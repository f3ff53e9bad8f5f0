package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Standard Deviation: the standard deviation of the close over params[0] bars.
 */
public class StandardDeviation extends FormulaIndicator {

	public StandardDeviation(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		return new double[][]{deviation(in[0], params[0])};
	}
}
