package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Price Oscillator and Volume Oscillator: the params[0]-bar average of a column less its
 * params[1]-bar average, in percent of the first.
 */
public class Oscillator extends FormulaIndicator {

	/**
	 * The oscillator of the column: "종가" for the price, "기본거래량" for the volume.
	 */
	public Oscillator(ChartRenderer settings, ChartData dataSource, String column) {
		super(settings, dataSource, column);
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] first = sma(in[0], params[0]), second = sma(in[0], params[1]), out = new double[count];
		for (int i = Math.max(params[0], params[1]) - 1; i < count; i++)
			out[i] = percent(first[i] - second[i], first[i]);
		return new double[][]{out};
	}
}
