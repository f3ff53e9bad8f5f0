/*
 * Fits a least-squares line to the last params[0] "종가" values against their 0-based bar indexes
 * and returns the fitted value at the current bar. forecast builds each fit from moving averages
 * of the index, its square, the price, and price times index. prepare publishes the result to the
 * first series with a "× 0.01" label. drawContent draws every series plus the level lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class TimeSeriesForecast extends Indicator {

    public TimeSeriesForecast(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
    }

    double[] forecastValues;

    /**
     * Returns null when the source is missing. Indexes below N-1 stay 0, and N must be at least 2,
     * or d below is zero.
     */
    private double[] forecast(int N) {
        String symbol = "종가";
        double[] source = dataSource.getValues(symbol);
        if(source == null) return null;

        int size = source.length;

        double[] c = new double[size];
        double[] c2 = new double[size];
        double[] ty = new double[size];
        double[] y2 = new double[size];

        double[] cty = new double[size];
        double[] SMAc = new double[size];
        double[] SMAty = new double[size];
        double[] SMAy = new double[size];

        double[] ret = new double[size];

        for(int i=0;i<size;i++) {
            c[i] = i;
            c2[i] = c[i] * c[i];
        }

        SMAc = sma(c, N);
        SMAty = sma(c2, N);

        // ty holds the squared mean of the index, so SMAty − ty is the window's variance of x. cty
        // holds price times index for the covariance term.
        for(int i=0;i<size;i++) {
            ty[i] = SMAc[i] * SMAc[i];
            cty[i] = source[i] * (double)i;
        }

        SMAy = sma(cty, N);
        double[] SMAtyp = sma(source, N);
        for(int i=N-1; i<size; i++) {
            double d = SMAty[i] - ty[i];
            double b = (SMAy[i] - SMAc[i] * SMAtyp[i]) / d;

            // Evaluates the fitted line at the current index. Example with N = 3 and prices 10,
            // 12, 14 at indexes 0..2: the mean index is 1, the mean price 12, the mean x² 5/3 and
            // the mean xy 40/3. Then d = 2/3, b = (40/3 − 12)/(2/3) = 2, and ret = 2·(2 − 1) + 12
            // = 14.
            ret[i] = b * (c[i] - SMAc[i]) + SMAtyp[i];
        }

        return ret;
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }

    @Override
    public void prepare() {

        forecastValues = forecast(params[0]);
        if(forecastValues == null) return;

        for(int k=0; k<lines.size(); k++) {
            ChartSeries series = lines.elementAt(k);
            if(k == 0) {
                // Only the first series receives the forecast and the label. Any later series
                // keeps whatever dataSource already holds for it.
                dataSource.setValues(series.getTitle(), forecastValues);
                dataSource.setScaleLabel(series.getTitle(), "× 0.01");
            }
        }
        hidden = true;
    }

    @Override
    public void drawContent(Canvas canvas) {

        if(!hidden) prepare();

        double values[];

        for(int k=0; k<lines.size(); k++) {
            ChartSeries series = lines.elementAt(k);

            values = dataSource.getValues(series.getTitle());

            if(k == 0) {
                // main line
                settings.indexed = true;
            } else {
                settings.indexed = false;
            }

            series.drawSeries(canvas, values);
        }

        drawLevels(canvas);
    }

    @Override
    public String getDescription() {
        return "LRL";
    }

}
