/*
 * Draws a channel made of two simple moving averages over params[0] bars: one of the "고가" values
 * and one of the "저가" values. prepare recomputes them only while hidden is false, which calculate
 * arranges. Otherwise it republishes the cached arrays. The first series gets the high average and
 * every other series gets the low one.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class MovingAverageChannel extends Indicator {

    public MovingAverageChannel(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
    }

    double[] highAverage;
    double lowAverage[];

    @Override
    public void calculate() {
        hidden = false;
        prepare();
        hidden = true;
    }

    @Override
    public void prepare() {

        // When hidden is already true, the stored averages are reused, and the loop below still
        // rewrites the series values and labels.
        if (!hidden) {

            double[] high = dataSource.getValues("고가");
            double[] low = dataSource.getValues("저가");

            // If "저가" is missing, nothing is published and hidden stays false.
            if (low == null) return;
            int size = high.length;
            highAverage = sma(high, params[0]);
            lowAverage = sma(low, params[0]);
        }

        for (int k = 0; k < lines.size(); k++) {
            ChartSeries series = lines.elementAt(k);
            if(k == 0) {
                dataSource.setValues(series.getTitle(), highAverage);
            } else {
                dataSource.setValues(series.getTitle(), lowAverage);
            }

            // When scaleMode is not positive, the label is set only if the "종가" column reports
            // type 14. For other types the series label is left as it was.
            if (dataSource.scaleMode > 0) {
                dataSource.clearScaleLabel(series.getTitle());
            } else if (dataSource.getColumn("종가").getType() == 14) {
                dataSource.setScaleLabel(series.getTitle(), "× 0.01");
            }
        }

        this.hidden = true;
    }

    @Override
    public void drawContent(Canvas canvas) {

        if(!hidden) prepare();

        double values[];

        for(int k=0; k<lines.size(); k++) {
            ChartSeries series = lines.elementAt(k);
            try {
                values = dataSource.getValues(series.getTitle());
            } catch(ArrayIndexOutOfBoundsException e) {
                System.out.println(e.getMessage());
                return;
            }

            // Both channel lines are drawn with indexed turned off.
            settings.indexed = false;
            series.drawSeries(canvas, values);
        }
    }


    @Override
    public String getDescription() {
        return "MAC";
    }

}
