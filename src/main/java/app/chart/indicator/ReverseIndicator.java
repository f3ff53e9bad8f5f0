/*
 * Measures how the total fall compares with the total rise over the last params[0] bar-to-bar
 * changes of "종가", scaled to the range −100 to 100. prepare writes the same array to every series
 * with a "× 0.01" label. drawContent draws only the first series, indexed, plus the level lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class ReverseIndicator extends Indicator {

    double[] ratioValues;

    public ReverseIndicator(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }

    @Override
    public void prepare() {
        String symbol = "종가";
        double[] source = dataSource.getValues(symbol);
        if(source == null) return;

        int size = source.length;
        ratioValues = new double[size];

        // Starting at params[0] keeps j-1 at 0 or above for the oldest change in each window.
        // Earlier entries stay 0.
        for(int i=params[0];i<size;i++) {
            // The sums are floats, so each double difference is rounded when it is added.
            float up = 0.0f, down = 0.0f;
            for(int j=i; j>i-params[0]; j--) {
                double diff = source[j] - source[j-1];
                if(diff < 0) down += Math.abs(diff);
                else up += diff;
            }

            // The result is (down − up)·100 / max(down, up), so it is positive when falls
            // dominate. Example: falls totalling 3 and rises totalling 1 give (3−1)·100/3 ≈ 66.7.
            // A flat window gives 0.
            ratioValues[i] = Math.max(down, up) == 0 ? 0 : (down - up) * 100.0f / Math.max(down, up);
        }

        // Update chart-series data
        for (int k = 0; k < lines.size(); k++) {
            ChartSeries series = lines.elementAt(k);
            dataSource.setValues(series.getTitle(), ratioValues);
            dataSource.setScaleLabel(series.getTitle(), "× 0.01");
        }

        hidden = true;
    }

    @Override
    public void drawContent(Canvas canvas) {

        if (!hidden) prepare();

        ChartSeries series = lines.elementAt(0);
        double[] values = dataSource.getValues(series.getTitle());

        settings.indexed = true;
        series.drawSeries(canvas, values);

        drawLevels(canvas);
    }


    @Override
    public String getDescription() {
        return "Reverse";
    }

}
