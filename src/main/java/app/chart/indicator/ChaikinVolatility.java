/*
 * Computes a volatility line from each bar's high-low range, plus a smoothed copy of that line,
 * and stores both in the shared chart data. prepare writes its results under the titles of the
 * first two series. drawContent reruns prepare only while hidden is false, then draws whatever
 * values the data source holds for each series title.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class ChaikinVolatility extends Indicator {
	double[] volatility;
	double[] smoothed;

	public ChaikinVolatility(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource);

	}

	@Override
	public void calculate() {
		prepare();
		hidden = true;
	}

	@Override
	public void prepare() {

		double high[] = dataSource.getValues("고가");
		double low[] = dataSource.getValues("저가");
		if (high == null)
			return;
		int count = high.length;

		volatility = new double[count];

		double[] var = new double[count];

		for (int i = 0; i < count; i++) {
			var[i] = high[i] - low[i];

		}

		// The range is smoothed over params[0] bars, and params[1] later smooths the percentage
		// line, so params needs at least two entries.
		double[] ma = ema(var, params[0]);

		// Percentage change of the smoothed high-low range over params[0] bars
		for (int i = 0; i < count; i++) {
			// Example: with params[0]=10, ma[i]=12 and ma[i-10]=10, the value is (12-10)/10*100 =
			// 20.
			if (i < params[0] || (i - params[0]) < 0 || ma[i - params[0]] == 0)
				volatility[i] = 0;
			else
				volatility[i] = ((ma[i] - ma[i - params[0]]) / ma[i - params[0]]) * 100;
		}

		double[] s_vol = ema(volatility, params[1]);
		smoothed = s_vol;

		for (int i = 0; i < series.size(); i++) {
			ChartSeries ts = (ChartSeries) series.elementAt(i);

			if (i == 0)
				dataSource.setValues(ts.getTitle(), volatility);
			else if (i == 1)
				dataSource.setValues(ts.getTitle(), s_vol);
			dataSource.setScaleLabel(ts.getTitle(), "× 0.01");

		}
		hidden = true;
	}

	/* Draw the indicator */
	@Override
	public void drawContent(Canvas canvas) {

		if (hidden == false)
			prepare();
		double[] data = null;

		for (int i = 0; i < series.size(); i++) {

			ChartSeries timeseries = (ChartSeries) series.elementAt(i);
			try {

				data = dataSource.getValues(timeseries.getTitle());

			} catch (ArrayIndexOutOfBoundsException eae) {
				return;
			}
			if (i == 0) {
				// Only the first series is drawn with indexed set.
				settings.indexed = true;
			} else {
				settings.indexed = false;
			}
			// Draws the graph trace.
			timeseries.drawSeries(canvas, data);
			drawLevels(canvas);
		}

	}

	@Override
	public String getDescription() {

		return "Chaikins Volatility";
	}

}
