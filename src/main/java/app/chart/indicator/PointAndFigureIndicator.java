/*
 * Copies the close series into pnfValues and stores it under the first line's title. drawContent
 * does not call prepare; it asks the data source for a window of that series and draws it.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * PnF지표를 표현한다.
 */

public class PointAndFigureIndicator extends Indicator
{
    double[] pnfValues;
    int length;

    public PointAndFigureIndicator(ChartRenderer settings, ChartData data) {
        super(settings, data);
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }

    @Override
    public void prepare()
    {
        double[] cval = dataSource.getValues("종가");
        if (cval == null)
            return;

        length = cval.length;
        pnfValues = new double[length];

        for (int i = 0; i < length; i++)
            pnfValues[i] = cval[i];

        ChartSeries line = lines.elementAt(0);

        dataSource.setValues(line.getTitle(), pnfValues);

        hidden = true;
    }

    @Override
    public void drawContent(Canvas g)
    {
        int i = settings.getCount();
        int j = settings.getDotSize();

        // The start index is the data source's count minus the rows beyond the dot size, floored
        // at 0. Example: count 100, length 100, dot size 5 gives 5.
        int si = dataSource.getCount() - (length - j);
        if (si <= 0) si = 0;

        ChartSeries line = lines.elementAt(0);

        // Passes the dot size, the renderer's count and the start index to getValueRange.
        double[] vals = dataSource.getValueRange(line.getTitle(), j, i, si);
        line.drawSeries(g, vals);
    }

    @Override
    public String getDescription() {
        return "PnF";
    }

}
