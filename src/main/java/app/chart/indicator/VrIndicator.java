/*
 * Computes a volume ratio over params[0] bars. Volume on up, down and unchanged closes is summed
 * separately, and the result is (up + unchanged / 2) × 100 / (down + unchanged / 2). Only the
 * first line receives the result, with the "× 0.01" scale label, and drawContent draws it with the
 * level lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * VR지표를 표현한다.
 */

public class VrIndicator extends Indicator
{
    double[] vrValues;

    public VrIndicator(ChartRenderer settings, ChartData data) {
        super(settings, data);
        // Sets sourceNames directly to the close and base-volume columns.
        String[] str = new String[2]; str[0] = "종가"; str[1] = "기본거래량";
        sourceNames = str;
    }

    @Override
    public void calculate()
    {
        prepare();
        hidden = true;
    }

    @Override
    public void prepare()
    {
        int i, k;

        double[] cval = dataSource.getValues("종가");
        double[] volumes = dataSource.getValues("기본거래량");

        if (cval == null)
            return;

        int len = cval.length;
        double uu = 0.0, dd = 0.0, cc = 0.0;
        vrValues = new double[len];

        // Starting at params[0] keeps k - 1 at 0 or above inside the window.
        for (i = params[0]; i < len; i++)
        {
            uu = 0.0; dd = 0.0; cc = 0.0;
            for (k = i; k > i - params[0]; k--)
            {
                double temp = cval[k] - cval[k - 1];
                if (temp < 0.0)
                    dd += volumes[k];
                else
                if (temp > 0.0)
                    uu += volumes[k];
                else
                    cc += volumes[k];
            }

            // Example: up 300, down 100, unchanged 100 gives 350 × 100 / 150 ≈ 233.3. A zero
            // denominator repeats the previous bar's value, which is 0 at the first computed bar.
            if (dd + cc * 0.5f != 0.0)
                vrValues[i] = (uu + cc * 0.5f) * 100.0f / (dd + cc * 0.5f);
            else
                vrValues[i] = vrValues[i - 1];
        }

        ChartSeries line = lines.elementAt(0);

        dataSource.setValues(line.getTitle(), vrValues);
        dataSource.setScaleLabel(line.getTitle(), "× 0.01");

        hidden = true;
    }

    @Override
    public void drawContent(Canvas g)
    {
        if (!hidden) prepare();

        ChartSeries line = lines.elementAt(0);

        double[] vals = dataSource.getValues(line.getTitle());
        settings.indexed = true;

        line.drawSeries(g, vals);
        drawLevels(g);
    }

    @Override
    public String getDescription() {
        return "VR";
    }

}
