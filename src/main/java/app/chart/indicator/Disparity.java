package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/*
The disparity indicator is made up of the degree of 
separation between the price and its moving average, 
over a specified period, quoted in percent. For example 
a 95% disparity to a 125-day moving average would mean 
the security closing price is 5% below the average. 
Disparity is plotted as an index to base line of 100. 
*/


public class Disparity extends Indicator{


	public Disparity(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource);

	}

	@Override
	public void calculate() {

		prepare();
		hidden = true;
	}
	
	@Override
	public void prepare() {

		double closing[] = dataSource.getValues("종가");
		if (closing == null) return; 
		int n = closing.length; 

		int size = series.size();

		for (int i = 0; i < size; i++) {
			
			ChartSeries ts = (ChartSeries) series.elementAt(i);
			// A close of 95 against an average of 100 gives 95, so 100 means the price equals its
			// average.
			double[] sma = sma(closing, params[i]);
			double[] disparity = new double[n];
			for( int q = 0; q < n; q++){
				
				// The first params[i] bars are 0, and a zero average gives close × 100.
				if (q < params[i]) disparity[q] = 0;
				else if(sma[q] != (double)0) disparity[q] = ( closing[q]*100.0)/ sma[q];
				else disparity[q] = (closing[q]* 100.0);
			}
			
			
			dataSource.setValues(ts.getTitle(), disparity);

			
			dataSource.setScaleLabel(ts.getTitle(), "× 0.01"); // Multiplier of 0.01
		}

		hidden = true;

	}

/* Overlay graphs*/
@Override
public void drawContent(Canvas canvas) {

	if(hidden == false)prepare();

	double[] data = null;

	for (int i = 0; i < series.size(); i++) {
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
		timeseries.drawSeries(canvas, data);

	}

	drawLevels(canvas);
     
	// Needs at least two series. Band markers use series 0 and series 1 and are drawn only when
	// hasLevels is set.
	ChartSeries sma10 = series.elementAt(0);
	ChartSeries cl = series.elementAt(1);
	double d1[] = dataSource.getValues(sma10.getTitle());
    double d2[] = dataSource.getValues(cl.getTitle());
	if(hasLevels)
	{
	     sma10.drawBandMarkers(canvas, d1, d2);
	}
}
	@Override
	public String getDescription() {
		
		return "이격도";
	}

}
