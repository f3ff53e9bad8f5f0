/*
 * Builds a volume-by-price histogram for a window of bars. The closing prices in the window are
 * split into params[0] equal price bins, and each bar's volume is added to the bin holding its
 * close. The bins are stored as percentages of the window's total volume, along with a copy in
 * thousands. drawContent calls prepare on every draw before drawing the percentages for the first
 * series.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ArrayStats;

public class VolumeProfile extends Indicator {

	double[] priceRange;

	double[] volumeBins;
  int binCount ;
  double[] volumeInThousands;

	public VolumeProfile(final ChartRenderer settings, final ChartData dataSource) {
		super(settings, dataSource);
       binCount = 10;
	}

	@Override
	public void calculate() {

		prepare();

		hidden = true;
	}

	@Override
	public void prepare() {

		double closing[] = dataSource.getValues("종가");
		double[] vol = dataSource.getValues("기본거래량");
		if (closing == null)
			return;
		int n = closing.length;
		binCount = params[0];
		int count = settings.getCount() + settings.spacing;
		int countPerPage = settings.getDotSize();
		


		// No profile is built when the page already covers every bar, and the bin arrays keep
		// their earlier contents.
		if (countPerPage >= closing.length) {
			return;
		}

		int shiftPos = (dataSource.getEndIndex() - (n - countPerPage));

		int stopPos = dataSource.getStopIndex();

		// Shrinks the window so that it ends at stopPos at the latest.
		if (countPerPage + count > stopPos) {
			count = (int) (stopPos - countPerPage);
		}


		priceRange = new double[2];
		priceRange[0] = ArrayStats.minInRange(closing, countPerPage + count, count);
		priceRange[1] = ArrayStats.maxInRange(closing, countPerPage + count, count);

		double range = priceRange[1] - priceRange[0];
		
		double binSize = range / (double) binCount;
		volumeBins = new double[binCount];
		volumeInThousands = new double[binCount];
		double[] bins = new double[binCount + 1];
		float volumeTotal = 0;

		for (int k = 0; k < binCount + 1; k++) {
			bins[k] = priceRange[0] + k * binSize;

		}
		// Raising the top edge by 1 keeps the maximum close inside the last bin. Example: min 100,
		// max 150 and 5 bins give edges 100, 110, 120, 130, 140 and 151, and a close of 125 lands
		// in bin 2.
		bins[binCount] = priceRange[1] + 1;
		// For each candlestick within a certain price range,
		// add volume to the total sum for a bin number.
		for (int j = countPerPage; j < countPerPage + count; j++) {

			for (int q = 0; q < binCount; q++) {
				try {
					// Both edges are inclusive, so a close exactly on a boundary goes to the lower
					// bin because of the break.
					if (closing[j] >= bins[q] && closing[j] <= bins[q + 1]) {

						volumeBins[q] += vol[j];
						volumeTotal += vol[j];
						break;
					}
				} catch (Exception ex) {

				}
			}

		}

		// The thousands copy must be taken before volumeBins is rewritten as percentages below;
		// for example, 30 out of a 120 total becomes 25.
		for (int m = 0; m < binCount; m++) {
			volumeInThousands[m] = (volumeBins[m] / 1000);
		}


		// Share of each bin in the total volume, in percent
		for (int m = 0; m < binCount; m++) {

			volumeBins[m] = (volumeBins[m] * 100) / volumeTotal;

		}


		for (int p = 0; p < series.size(); p++) {
			ChartSeries ts = (ChartSeries) series.elementAt(p);

			if (p == 0) {
				dataSource.setValues(ts.getTitle(), volumeBins);
				// The thousands copy is stored under the first series title with a suffix, next to
				// the percentages.
				dataSource.setValues(ts.getTitle() +"거래량", volumeInThousands);
			}


		}


		hidden = true;
	}

	@Override
	public void drawContent(Canvas canvas) {

		for (int p = 0; p < series.size(); p++) {
			ChartSeries ts = (ChartSeries) series.elementAt(p);

			if ( p == 0) {
				prepare();
				ts.drawScaled(canvas, volumeBins);
			}else{

				ts.drawDots(canvas, dataSource.getValues(ts.getTitle()));
			}


		}

	}

	@Override
	public String getDescription() {
		return "매물대";
	}

}
