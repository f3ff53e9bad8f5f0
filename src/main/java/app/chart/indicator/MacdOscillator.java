/*
 * Computes the MACD oscillator. It is the MACD line (the short EMA minus the long EMA of "종가",
 * with periods params[0] and params[1]) minus that line's params[2]-period signal. Only the
 * oscillator is kept. It is written to the first chart series, and its "× 0.01" label is set or
 * cleared depending on dataSource.scaleMode. drawContent draws every series from dataSource, with
 * only the first indexed.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class MacdOscillator extends Indicator {

    double[] oscillatorValues;

    public MacdOscillator(ChartRenderer renderer, ChartData dataSource) {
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

        double[] sema = ema(source, params[0]);
        double[] lema = ema(source, params[1]);

        int size = source.length;
        double[] macdLine = new double[size];
        oscillatorValues = new double[size];

        for(int i=params[1]-1;i<size;i++) macdLine[i] = sema[i] - lema[i];

        // The third argument is params[1]-1, the first MACD index the loop above fills.
        double[] signalLine = emaOffset(macdLine, params[2], params[1]-1);

        // The oscillator starts at params[1]+params[2]-2, where both the MACD and its signal have
        // data. For example, periods 12, 26, 9 start it at index 33, and everything before that
        // stays 0.
        for(int i=params[1]+params[2]-2;i<size;i++) oscillatorValues[i] = macdLine[i] - signalLine[i];

        // Only the first series receives data, and elementAt(0) throws if lines is empty.
        ChartSeries series = lines.elementAt(0);
        dataSource.setValues(series.getTitle(), oscillatorValues);

        if(dataSource.scaleMode > 0) {
            dataSource.clearScaleLabel(series.getTitle());
        } else {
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
    }


    @Override
    public String getDescription() {
        return "MACD OSC";
    }

}
