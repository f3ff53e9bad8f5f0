package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * This class draws a volume bar graph trace.
 *
 */
public class Volume extends Indicator {

	String[] names3 = { "기본거래량" };

	public Volume(final ChartRenderer settings, final ChartData dataSource) {
		super(settings, dataSource);
		// The volume is read as it is from "기본거래량".
		setSourceNames(names3);
		
		
	}

	@Override
	public void calculate() {

		prepare();

		hidden = true;
	}

	/**
	 * Marks the indicator as prepared; the volume data is drawn as it is.
	 */
	@Override
	public void prepare() {

		hidden = true;

	}

	@Override
	public void drawContent(Canvas canvas) {
		
		if(hidden == false)prepare();

		double[] data = null;

		for (int i = 0; i < series.size(); i++) {

			ChartSeries timeseries = (ChartSeries) series.elementAt(i);
			try {

				data = dataSource.getValues(timeseries.getTitle());
				// Missing data stops drawing of this series and every series after it.
				if(data == null)return;

			} catch (ArrayIndexOutOfBoundsException eae) {
				return;
			}
			// Only the first series is drawn with indexed on.
			if (i == 0) {
				settings.indexed = true;
			} else {
				settings.indexed = false;
			}

			timeseries.drawSeries(canvas, data);

		}

	}

	@Override
	public String getDescription() {
		return "거래량";
	}

	/**
	 * The volume settings {mode, up r,g,b, down r,g,b, unchanged r,g,b}: the mode is the bars'
	 * colouring (the renderer's precision), the colours those of rising, falling and unchanged bars.
	 */
	public void saveColors(int[] colors) {
		settings.setPrecision(colors[0]);
		ChartSeries bars = series.elementAt(0);
		bars.setColors(new int[] {colors[1], colors[2], colors[3]});
		bars.setFillColors(new int[] {colors[4], colors[5], colors[6]});
		bars.setPointColors(new int[] {colors[7], colors[8], colors[9]});
	}

}
