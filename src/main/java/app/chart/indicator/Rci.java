package app.chart.indicator;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * RCI (rank correlation index), one line per param: Spearman's correlation, in percent, of the
 * closes' ranks (highest first) with their dates' ranks (newest first) over that many bars.
 */
public class Rci extends FormulaIndicator {

	public Rci(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource, "종가");
	}

	@Override
	double[][] compute(double[][] in, int count) {
		double[] c = in[0];
		double[][] out = new double[params.length][count];
		for (int k = 0; k < params.length; k++) {
			int n = params[k];
			for (int i = n - 1; i < count; i++) {
				double d = 0;
				for (int j = 0; j < n; j++) {
					// Equal closes share the mean of their ranks.
					double rank = 1;
					for (int m = 0; m < n; m++)
						rank += c[i - m] > c[i - j] ? 1 : c[i - m] == c[i - j] && m != j ? 0.5 : 0;
					d += (rank - j - 1) * (rank - j - 1);
				}
				out[k][i] = (1 - 6 * d / (n * (n * n - 1.0))) * 100;
			}
		}
		return out;
	}
}
