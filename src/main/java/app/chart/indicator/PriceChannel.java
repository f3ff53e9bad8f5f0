/*
 * Derives an upper line from the highs and a lower line from the lows over params[0]-bar windows,
 * stores them under the series titles, and draws them. calculate clears hidden so that prepare
 * recomputes the bands. When hidden is already true, prepare only republishes the bands kept in
 * the fields.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ArrayStats;

/*
 * The upper channel line is the highest high and the lower channel
 * line the lowest low over the last params[0] bars.
*/

public class PriceChannel extends Indicator{
	
	double[] upperBand; 
	double[] lowerBand;
	int barCount;

	public  PriceChannel(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource);
		barCount = 0;
	}

	@Override
	public void calculate(){
		hidden = false;
		prepare();
		hidden = true;
	}
	
	@Override
	public void prepare(){
		
		if (hidden == false){
		double high[] =  dataSource.getValues("고가");
		double low[] = dataSource.getValues("저가");
		if (low == null) return;
		barCount = high.length;
		// sma supplies arrays of the right length; entries below params[0] keep its output, and
		// later entries are overwritten below.
		upperBand = sma(high, params[0]);
		lowerBand = sma(low, params[0]);
		
		for (int i = params[0]; i < barCount; i++){
			//Find max high and min low
			upperBand[i] = ArrayStats.maxInRange(high, i, params[0]);
			lowerBand[i] = ArrayStats.minInRange(low, i, params[0]);
			
		}
		

	}
		
		
		// This part runs on every call, even when nothing was recomputed; every series after the
		// first gets lowerBand.
		for (int i = 0; i < series.size(); i++) {
			ChartSeries ts = (ChartSeries) series.elementAt(i);
			
			if(i == 0){
				dataSource.setValues(ts.getTitle(), upperBand);
		  }else{
				dataSource.setValues(ts.getTitle(), lowerBand);
		  }

			// With an index base set, the values are rebased; otherwise a type-14 close column
			// adds a scale label.
			if (dataSource.indexBase > 0) {
				dataSource.indexSeries(ts.getTitle()); // Indexing the indicator
			} else if (dataSource.getColumn("종가").getType() == 14) {
				dataSource.setScaleLabel(ts.getTitle(), "× 0.01"); // Multiplier of 0.01
			}

		}
		
		hidden = true;
	}
	
	@Override
	public void drawContent(Canvas canvas){
		
		if (hidden == false)
			prepare();
		double[] data = null;

		for (int i = 0; i < series.size(); i++) {
			ChartSeries ts = (ChartSeries) series.elementAt(i);
			try {
				data = dataSource.getValues(ts.getTitle());

			} catch (ArrayIndexOutOfBoundsException aioob) {
				System.out.println(aioob.getMessage());
				return;
			}
			settings.indexed = false;
			ts.drawSeries(canvas, data);
		}
		
	}

	@Override
	public String getDescription() {

		return "Price Channel";
	}
	
}
