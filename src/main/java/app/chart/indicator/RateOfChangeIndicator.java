/*
 * Computes the rate of change of "종가" over params[0] bars as a percentage ratio: the current value
 * divided by the value params[0] bars back, times 100. An unchanged price therefore reads 100.
 * prepare writes the result into the first chart series only, with a "× 0.01" label. drawContent
 * draws just that series plus the level lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class RateOfChangeIndicator extends Indicator {

    double[] rocValues;

    public RateOfChangeIndicator(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
        sourceNames = new String[]{ "고가", "저가", "종가" };
    }

    /**
     * Returns 0 for a null source, a period below 1, or an index with fewer than period earlier
     * bars. Example: a value of 110 against 100 five bars back, with period 5, gives 110.0.
     */
    private double rateOfChange(int currIdx, int period, double[] source) {

        double result = 0.0;

        if(source == null) return result;

        if(currIdx >= period && period >= 1) {
            result = (source[currIdx] / source[currIdx - period] * 100.0);
        }

        return result;
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }

    @Override
    public void prepare() {
        String symbol = "종가";
        double[] datasrc = dataSource.getValues(symbol);
        if(datasrc == null) return;
        int size = datasrc.length;

        rocValues = new double[size];

        // Indexes below params[0] stay 0, which matches the guard in rateOfChange.
        for(int i=params[0];i<size;i++) {
            rocValues[i] = rateOfChange(i, params[0], datasrc);
        }

        // Update chart-series data
        for (int k = 0; k < 1; k++) {
            // The loop makes exactly one pass, so only the first series is touched even when more
            // exist. It still needs at least one series.
            ChartSeries series = lines.elementAt(k);
            if(k == 0) {
                dataSource.setValues(series.getTitle(), rocValues);
            }
            dataSource.setScaleLabel(series.getTitle(), "× 0.01");
        }

        hidden = true;
    }

    @Override
    public void drawContent(Canvas canvas) {

        if(!hidden) prepare();

        double values[];

        for(int k=0; k<1; k++) {
            ChartSeries series = lines.elementAt(k);

            try {
                values = dataSource.getValues(series.getTitle());
            } catch(ArrayIndexOutOfBoundsException e) {
                return;
            }

            if(k == 0) {
                // main line
                settings.indexed = true;
            } else {
                settings.indexed = false;
            }

            series.drawSeries(canvas, values);

            // The levels are drawn inside the loop, once per pass, which here means once.
            drawLevels(canvas);
        }

    }

    @Override
    public String getDescription() {
        return "ROC";
    }

}
