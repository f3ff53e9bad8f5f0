/*
 * Computes the RSI of "종가" over params[0] bars from simple averages of the bar-to-bar rises and
 * falls. It adds a signal line smoothed by emaOffset with period params[1]. prepare stores the RSI
 * in the first series and the signal in every later one, all labelled "× 0.01". drawContent draws
 * them and the level lines. When hasLevels is set, it also draws band markers from the two field
 * arrays.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class RelativeStrengthIndex extends Indicator {

    double[] rsiValues;
    double[] signalValues;

    public RelativeStrengthIndex(ChartRenderer renderer, ChartData dataSource) {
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

        rsiValues = new double[size];
        double[] up = new double[size];
        double[] down = new double[size];

        // up[0] and down[0] stay 0 because bar 0 has no predecessor. Each later index holds the
        // size of the rise or fall into that bar, never both. For closes 10, 12, 11: up = 0, 2, 0
        // and down = 0, 0, 1.
        for(int i=0; i<size-1;i++) {
            up[i+1] = source[i+1] - source[i] > 0 ? source[i+1] - source[i] : 0.0;
            down[i+1] = source[i+1] - source[i] < 0 ? source[i] - source[i+1] : 0.0;
        }

        // Both averages use period params[0]. RSI indexes below params[0] are never filled and
        // stay 0.
        double[] up_avg = simpleAverage(up, params[0]);
        double[] down_avg = simpleAverage(down, params[0]);
        // RS = Avg(U) / Avg(D);
        // RSI = 100 - 100 / (1 + RS);

        for(int i=params[0];i<size;i++) {
            // Same as 100 - 100 / (1 + RS), rearranged so a zero average fall gives 100 rather
            // than dividing inside RS. For example, averages of 2 up and 1 down give 66.67.
            // A window with no rise and no fall gives the neutral midpoint 50.
            double total = down_avg[i] + up_avg[i];
            rsiValues[i] = total == 0.0 ? 50.0 : (up_avg[i]*100.0) / total;
        }

        // The signal's start index is params[0], the first RSI index that the loop above fills.
        signalValues = emaOffset(rsiValues, params[1], params[0]);

        // Update chart-series data
        for (int k = 0; k < lines.size(); k++) {
            ChartSeries series = lines.elementAt(k);
            if(k == 0) {
                dataSource.setValues(series.getTitle(), rsiValues);
            } else {
                dataSource.setValues(series.getTitle(), signalValues);
            }
            dataSource.setScaleLabel(series.getTitle(), "× 0.01");
        }

        hidden = true;
    }

    @Override
    public void drawContent(Canvas canvas) {

        if(!hidden) prepare();
        // A missing or empty series list ends drawing before any lookup, because
        // lines.elementAt(0) is needed below.
        if(lines == null || lines.size() == 0) return;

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

        ChartSeries rsiSeries = lines.elementAt(0);
        if(hasLevels) {
            // The markers use the RSI and signal arrays held in the fields, not the values read
            // back by title.
            rsiSeries.drawBandMarkers(canvas, rsiValues, signalValues);
        }
    }

    @Override
    public String getDescription() {
        return "RSI";
    }

}
