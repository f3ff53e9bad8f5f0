/*
 * Takes the first column of the matrix from getData(1) as a single line and stores that same array
 * under every series title. Each series gets a draw style looked up through sourceNames at the
 * same position. drawContent then plots each series, as a threshold trace when the first threshold
 * entry is non-zero.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.draw2.IndicatorData;

public class LinePriceChart extends Indicator {

	double[][] matrix;
	double[] threshold = {0.0D};
	public boolean showLine = true;

	public LinePriceChart(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource);
	}

	@Override
	public void calculate(){

		prepare();
		hidden = true;
	}

	@Override
	public void prepare(){

		matrix = getData(1);
		int priceRange = matrix.length;
		double[] bins = new double[priceRange];

		for(int i = 0; i < priceRange; i++){
			bins[i] = matrix[i][0];
		}


		for (int p = 0; p < series.size(); p++){
			ChartSeries ts = (ChartSeries)series.elementAt(p);
			dataSource.setValues(ts.getTitle(), bins);

			// sourceNames must have at least as many entries as there are series, and the title
			// check below overrides the looked-up style.
			int sel = dataSource.getDrawStyle(sourceNames[p]);
			
			
			if (ts.getTitle().equals("미결제약정")) sel =11;
			
			IndicatorData iData = dataSource.getColumn(ts.getTitle());

			iData.setDrawStyle(sel);
		}
		
		hidden = true;
	}

	//Draw dots or line with threshold line
	@Override
	public void drawContent(Canvas canvas){

		double[] data = null;

		for(int i = 0; i < this.series.size(); i++){
			ChartSeries ts = (ChartSeries) this.series.elementAt(i);
			try {
				data = this.dataSource.getValues(ts.getTitle());
			}
			catch (ArrayIndexOutOfBoundsException eae)
			{
				return;
			}
			catch (NullPointerException npe)
			{
				return;
			}

			this.settings.indexed = this.showLine;
				String str = ts.getValueLabel();
				// An empty, non-null value label ends drawing for this series and all later ones.
				if ((str != null) && (str.equals(""))) {
					return;
				}
					if(this.threshold[0] != 0.0D) {
						ts.drawThresholdSeries(canvas, data, this.threshold);
					}else{
				ts.drawSeries(canvas, data);
					}
			}
	}

	@Override
	public String getDescription() {

		return "가격차트(선)";
	}

}
