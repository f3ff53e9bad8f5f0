/*
 * Draws a bundle of simple moving averages of "종가", all using the style of the first series. There
 * are params[2] averages, with periods params[0]+i·params[1] for i = 1..params[2]; for example, 5,
 * 5, 3 gives periods 10, 15 and 20. The averages live only in windowValues and are never written
 * to dataSource.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import java.util.Vector;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

public class MeshChart extends Indicator {

    Vector<double[]> windowValues;

    public MeshChart(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
    }

    @Override
    public void calculate() {
        // prepare does nothing while hidden is true, so calculate clears the flag first to force a
        // rebuild.
        hidden = false;
        prepare();
        hidden = true;
    }

    @Override
    public void prepare() {
        if(hidden) return;
        windowValues = new Vector<double[]>();

        double[] source = dataSource.getValues("종가");
        // With no source, windowValues stays empty and hidden stays false, so every frame retries
        // prepare and draws nothing.
        if(source == null) return;

        for(int i=1; i<=params[2]; i++) {
            windowValues.addElement(sma(source, params[0]+ i*params[1]));
        }

        hidden = true;
    }

    @Override
    public void drawContent(Canvas canvas) {

        if(!hidden) prepare();
        ChartSeries solidLine = lines.elementAt(0);

        for(int i=0; i<windowValues.size() ;i++) {
            solidLine.drawSeries(canvas, windowValues.elementAt(i));
        }
    }


    @Override
    public String getDescription() {
        return "그물차트";
    }

}
