package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ArrayStats;

/**
 * An indicator of one formula over the columns it reads (sourceNames): compute() gives one array
 * per series, kept in the data under the series' titles and drawn as lines, in its own block with
 * its levels and the crossings of a line and its signal, or over the price.
 */
abstract class FormulaIndicator extends Indicator {

	// Lines over the price carry no value tag, levels or crossing marks.
	boolean overPrice;

	double[][] results;

	FormulaIndicator(ChartRenderer settings, ChartData dataSource, String... sources) {
		super(settings, dataSource);
		sourceNames = sources;
	}

	/**
	 * One array per series, count values each, from the columns in sourceNames order.
	 */
	abstract double[][] compute(double[][] in, int count);

	@Override
	public void calculate() {
		prepare();
	}

	@Override
	public void prepare() {
		double[][] in = new double[sourceNames.length][];
		for (int k = 0; k < in.length; k++) {
			if ((in[k] = dataSource.getValues(sourceNames[k])) == null)
				return;
		}
		results = compute(in, in[0].length);
		for (int k = 0; k < lines.size() && k < results.length; k++) {
			String title = lines.elementAt(k).getTitle();
			dataSource.setValues(title, results[k]);
			if (dataSource.scaleMode > 0)
				dataSource.clearScaleLabel(title);
			else
				dataSource.setScaleLabel(title, "× 0.01");
		}
		hidden = true;
	}

	@Override
	public void drawContent(Canvas canvas) {
		if (!hidden)
			prepare();
		if (results == null)
			return;
		for (int k = 0; k < lines.size(); k++) {
			ChartSeries line = lines.elementAt(k);
			settings.indexed = k == 0 && !overPrice;
			line.drawSeries(canvas, dataSource.getValues(line.getTitle()));
		}
		if (overPrice)
			return;
		drawLevels(canvas);
		if (hasLevels && results.length == 2)
			lines.elementAt(0).drawBandMarkers(canvas, results[0], results[1]);
	}

	@Override
	public String getDescription() {
		return title;
	}

	/** a in percent of b, 0 when b is 0. */
	static double percent(double a, double b) {
		return b == 0 ? 0 : a / b * 100;
	}

	/** The sum of the n values ending at i. */
	static double sum(double[] v, int i, int n) {
		double s = 0;
		for (int j = i - n + 1; j <= i; j++)
			s += v[j];
		return s;
	}

	/** The highest of the n values ending at i. */
	static double highest(double[] v, int i, int n) {
		return ArrayStats.maxInRange(v, i + 1, n);
	}

	/** The lowest of the n values ending at i. */
	static double lowest(double[] v, int i, int n) {
		return ArrayStats.minInRange(v, i + 1, n);
	}

	/**
	 * The n-bar simple average of v counted from index first on (a line's signal); 0 until n
	 * values have come.
	 */
	static double[] average(double[] v, int n, int first) {
		double[] out = new double[v.length];
		for (int i = first + n - 1; i < v.length; i++)
			out[i] = sum(v, i, n) / n;
		return out;
	}

	/** The standard deviation of the n values ending at each bar, from bar n - 1. */
	static double[] deviation(double[] v, int n) {
		double[] out = new double[v.length];
		for (int i = n - 1; i < v.length; i++) {
			double mean = sum(v, i, n) / n, s = 0;
			for (int j = i - n + 1; j <= i; j++)
				s += (v[j] - mean) * (v[j] - mean);
			out[i] = Math.sqrt(s / n);
		}
		return out;
	}
}
