/*
 * Builds the two DMI lines from high, low and close. Directional movement is smoothed over
 * params[0] bars, and the two direction lines are then turned into percentages of the smoothed
 * third component. The results are stored under the first two series titles. Both prepare and
 * drawContent use exactly series 0 and 1, so the series list must hold at least two entries.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class Dmi extends Indicator {

	double[] pdi;
	double[] ndi;

	public Dmi(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource);

		sourceNames = new String[] { "고가", "저가", "종가" };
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
		double[] close = dataSource.getValues("종가");
		if (close == null)
			return;
		int count = close.length;

		// dm[0] and dm[1] feed the two direction lines, and dm[2] is smoothed into the divisor.
		double[][] dm = directionalMovement(high, low, close);
		pdi = smoothedAverageOffset(dm[0], params[0], params[0]);
		ndi = smoothedAverageOffset(dm[1], params[0], params[0]);
		double[] atr = smoothedAverageOffset(dm[2], params[0], params[0]);

		// Entries before params[0] keep their smoothed values; from there on, for example, a pdi
		// of 5 over an atr of 20 becomes 25.
		for (int i = params[0]; i < count; i++) {
			pdi[i] = ((pdi[i] / atr[i]) * 100.0d);
			ndi[i] = ((ndi[i] / atr[i]) * 100.0d);

		}
		for (int i = 0; i < 2; i++) {
			ChartSeries ts = (ChartSeries) series.elementAt(i);

			if (i == 0)
				dataSource.setValues(ts.getTitle(), pdi);
			else
				dataSource.setValues(ts.getTitle(), ndi);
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

		for (int i = 0; i < 2; i++) {

			ChartSeries timeseries = (ChartSeries) series.elementAt(i);
			try {

				data = dataSource.getValues(timeseries.getTitle());

			} catch (ArrayIndexOutOfBoundsException eae) {
				return;
			}
			if (i == 0) {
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

		return "DMI";
	}

}
