/*
 * Builds the MACD line as the difference between two EMAs of the "종가" values, with periods
 * params[0] and params[1]. The signal line is the params[2]-period EMA of that difference. prepare
 * writes the MACD line into the first series and the signal into the rest. It sets or clears each
 * series' "× 0.01" label depending on dataSource.scaleMode. drawContent redraws from the stored
 * series, then draws the level lines. When hasLevels is set, it also draws band markers between
 * the two lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class MacdIndicator extends Indicator {

    double[] macdLine;
    double[] signalLine;

    public MacdIndicator(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
        sourceNames = new String[] { "종가"};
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

        double[] sema = ema(source, params[0]);
        double[] lema = ema(source, params[1]);

        int size = source.length;

        macdLine = new double[size];

        // Entries below index params[1]-1 stay 0, so the MACD starts only once the params[1]
        // window can be filled.
        for(int i=params[1]-1;i<size;i++) {
            macdLine[i] = sema[i] - lema[i];
        }

        // The signal EMA is given the whole MACD array, leading zeros included, with no start
        // offset.
        signalLine = ema(macdLine, params[2]);

        // Update chart-series data
        for(int k=0; k<lines.size(); k++) {
            ChartSeries series = lines.elementAt(k);
            if(k == 0) {
                dataSource.setValues(series.getTitle(), macdLine);
            } else {
                dataSource.setValues(series.getTitle(), signalLine);
            }

            // A positive dataSource.scaleMode clears the "× 0.01" label. Otherwise every series carries
            // it.
            if(dataSource.scaleMode > 0) {
                dataSource.clearScaleLabel(series.getTitle());
            } else {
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

            // If a lookup by title throws, the method returns at once, so later series, the levels
            // and the markers are not drawn in this frame.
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
        }

        // With no series there is nothing to draw levels for, and lines.elementAt(0) below would
        // throw on an empty Vector.
        if(lines.size() == 0) return;

        drawLevels(canvas);

        ChartSeries macdSeries = lines.elementAt(0);

        if(hasLevels) {
            // The markers use the arrays held in the fields, not the values read back from
            // dataSource.
            macdSeries.drawBandMarkers(canvas, macdLine, signalLine);
        }
    }

    @Override
    public String getDescription() {
        return "MACD";
    }

}
