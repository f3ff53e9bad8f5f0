package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ArrayStats;

/**
 * +DI and -DI: directional movement smoothed over params[0] bars, divided by the true range
 * smoothed the same way, in percent.
 */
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

		pdi = new double[count];
		ndi = new double[count];
		double[] d = new double[3];
		double[] tr = new double[count];

		// Starts at 1 because each bar needs the previous one, so index 0 stays 0.
		for (int i = 1; i < count; i++) {
			// Only the larger of the up move and the down move counts, and a tie gives both 0. For
			// highs 10→12 and lows 10→9, pdi is 2 and ndi is 0.
			if (high[i] > high[i - 1]
					&& (high[i] - high[i - 1]) > (low[i - 1] - low[i]))
				pdi[i] = high[i] - high[i - 1];
			else
				pdi[i] = 0;
			if (low[i] < low[i - 1]
					&& (high[i] - high[i - 1]) < (low[i - 1] - low[i]))
				ndi[i] = low[i - 1] - low[i];
			else
				ndi[i] = 0;

			d[0] = Math.abs(high[i] - low[i]);
			d[1] = Math.abs(close[i - 1] - high[i]);
			d[2] = Math.abs(close[i - 1] - low[i]);

			tr[i] = ArrayStats.minPositive(d);

		}

		pdi = smoothedAverageOffset(pdi, params[0], params[0]);
		ndi = smoothedAverageOffset(ndi, params[0], params[0]);
		double[] atr = smoothedAverageOffset(tr, params[0], params[0]);

		// Bars before params[0] keep their smoothed values without the percent scaling.
		for (int i = params[0]; i < count; i++) {
			pdi[i] = ((pdi[i] / atr[i]) * 100.0d);
			ndi[i] = ((ndi[i] / atr[i]) * 100.0d);

		}
		// Needs at least two series, and only the first two are filled.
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
			// Only the first line is drawn with indexed on.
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
