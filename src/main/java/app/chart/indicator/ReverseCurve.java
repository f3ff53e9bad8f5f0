/*
 * Computes a 25-bar simple moving average of the "시가" values, publishes it to the first series
 * through dataSource and draws it. A 25-bar average of "고가" is also computed into the high field,
 * but only the open average is drawn.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class ReverseCurve extends Indicator {

    double high[];
    double open[];

    int period = 25;

    public ReverseCurve(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
        lines = getSeries();
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }


    @Override
    public void prepare() {
        double[] openSource = dataSource.getValues("시가");
        double[] highSource = dataSource.getValues("고가");
        dataSource.getValues("저가");
        double[] close = dataSource.getValues("종가");

        // A missing "종가" series ends prepare before anything is allocated. Its length sets the
        // size of both copies.
        if(close == null) return;
        ChartSeries series = lines.get(0);

        this.high = new double[close.length];
        this.open = new double[close.length];

        // With fewer than period bars, high and open stay zero-filled, curveValues keeps its
        // previous value, and hidden is not set.
        if(close.length < period) return;

        for(int i=0;i<close.length;i++) {
            this.high[i] = highSource[i];
            this.open[i] = openSource[i];
        }

        // The averages replace the copied arrays held in the fields.
        high = sma(high, period);
        open = sma(open, period);
        dataSource.setValues(series.getTitle(), open);
        curveValues = open;

        hidden = true;
    }

    double[] curveValues;

    @Override
    public void drawContent(Canvas canvas) {
        ChartSeries series = lines.get(0);
        // Draws from curveValues directly, without reading dataSource or calling prepare.
        if(curveValues != null) series.drawSeries(canvas, curveValues);
    }



    @Override
    public String getDescription() {
        return "역시계곡선";
    }

}
