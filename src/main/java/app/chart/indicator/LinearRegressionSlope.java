/*
 * Computes, for each bar, the least-squares slope of the "종가" values over the last params[0] bars
 * against their 1-based positions, then smooths that slope with period params[1] through
 * emaOffset. prepare stores the raw slope in the first chart series and the smoothed slope in
 * every later series, and gives each series a "× 0.01" scale label. drawContent reads the values
 * back by series title and draws them, with only the first series indexed. calculate and prepare
 * both leave hidden true, and drawContent treats that as a sign that the data is ready.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class LinearRegressionSlope extends Indicator {

    public LinearRegressionSlope(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
    }

    double[] slopeValues;
    double[] smoothedSlope;

    /**
     * Returns null when the source is missing. Otherwise the result has the source length, and its
     * first N-1 entries stay 0. Each window recomputes its sums from scratch, so the work is about
     * N steps per bar.
     */
    private double[] slope(int N) {
        String symbol = "종가";
        double[] source = dataSource.getValues(symbol);
        if(source == null) return null;

        int size = source.length;

        double[] X = new double[size];
        double[] sumX = new double[size];
        double[] sumY = new double[size];
        double[] sumXY = new double[size];
        double[] sumX2 = new double[size];
        double[] sumXM = new double[size];
        double[] slope = new double[size];

        for(int i=0;i<size; i++) {
            X[i] = i+1;
        }

        for(int i=N-1;i<size;i++) {
            for(int j=i;j>i-N;j--) {
                sumX[i] += X[j];
                sumY[i] += source[j];
                sumXY[i] += (X[j] * source[j]);
                sumX2[i] += (X[j] * X[j]);
            }
            // This is the usual slope formula (N·Σxy − Σx·Σy)/(N·Σx² − (Σx)²). Example with N = 3
            // and closes 10, 12, 14 at x = 1..3: Σx=6, Σy=36, Σxy=76 and Σx²=14, so the slope is
            // (228−216)/(42−36) = 2. N must be at least 2, because N = 1 makes sumXM zero.
            sumXM[i] = N * sumX2[i] - sumX[i]*sumX[i];
            slope[i] = (N*sumXY[i] - sumX[i] * sumY[i])/sumXM[i];
        }

        return slope;
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }

    @Override
    public void prepare() {

        slopeValues = slope(params[0]);
        if(slopeValues == null) return;

        // Smoothed with params[1], passing params[0]-1 as the first filled slope index.
        smoothedSlope = emaOffset(slopeValues, params[1], params[0] - 1);

        // Order matters here: series 0 gets the raw slope and every other series gets the smoothed
        // one.
        for(int k=0; k<lines.size(); k++) {
            ChartSeries series = lines.elementAt(k);
            if(k == 0) {
                dataSource.setValues(series.getTitle(), slopeValues);
            } else {
                dataSource.setValues(series.getTitle(), smoothedSlope);
            }
            dataSource.setScaleLabel(series.getTitle(), "× 0.01");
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
        return "LRS";
    }

}
