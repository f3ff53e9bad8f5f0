/*
 * Computes the commodity channel index from the typical price and a moving-average smoothing of
 * it. Both are stored in the data source for drawing. prepare writes the raw index under the first
 * line's title and the smoothed one under every other line's title, and all of them get the "×
 * 0.01" scale label. drawContent draws the lines, then the level lines, then band markers built
 * from the two arrays kept in the fields.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * 상품통로지수를 표현한다.
 */

public class CciIndicator extends Indicator
{
    double[] cciValues;
    double[] cciSmoothed;

    public CciIndicator(ChartRenderer settings, ChartData data) {
        super(settings, data);
    }

    @Override
    public void calculate() {
        prepare(); hidden = true;
    }

    @Override
    public void prepare()
    {
        double[] hval = dataSource.getValues("고가");
        double[] lval = dataSource.getValues("저가");
        double[] cval = dataSource.getValues("종가");

        if (cval == null)
            return;

        int len = cval.length, i, k;
        double[] b1 = new double[len];
        double[] b2 = new double[len];

        for (i = 0; i < len; i++)
        {
            b1[i] = (hval[i] + lval[i] + cval[i]) / 3.0f;
        }

        double[] sma = sma(b1, params[0]);
        // Mean absolute deviation from sma[i] is computed for every bar. Near the start the window
        // is cut short at index 0 but is still divided by the full params[0].
        for (i = 0; i < len; i++)
        {
            double sigma = 0.0;
            for (k = 0; k < params[0]; k++)
            {
                if (i - k < 0) break;
                sigma += Math.abs(b1[i - k] - sma[i]);
            }
            b2[i] = sigma / (double)params[0];
        }

        cciValues = new double[len];
        for (i = params[0] - 1; i < len; i++)
        {
            // A zero deviation divides by 0.015 alone, which avoids dividing by zero. Example:
            // typical price 105, average 100, deviation 2 gives 5 / 0.03 ≈ 166.7.
            if (b2[i] != 0.0)
                cciValues[i] = (b1[i] - sma[i]) / (0.015 * b2[i]);
            else
                cciValues[i] = (b1[i] - sma[i]) / 0.015;
        }

        // cciValues entries before params[0] - 1 are zero when they are passed to emaOffset
        // together with params[1] and params[0].
        cciSmoothed = emaOffset(cciValues, params[1], params[0]);

        for (int o = 0; o < lines.size(); o++) {

            ChartSeries line = lines.elementAt(o);

            if (o == 0)
                dataSource.setValues(line.getTitle(), cciValues);
            else
                dataSource.setValues(line.getTitle(), cciSmoothed);
            dataSource.setScaleLabel(line.getTitle(), "× 0.01");
        }
        hidden = true;
    }

    @Override
    public void drawContent(Canvas g)
    {
        if (!hidden) prepare();

        for (int o = 0; o < lines.size(); o++) {

            ChartSeries line = lines.elementAt(o);

            double[] vals = dataSource.getValues(line.getTitle());
            // Only the raw index line is drawn with indexed set to true.
            if (o == 0)
                settings.indexed = true;
            else
                settings.indexed = false;

            line.drawSeries(g, vals);
        }
        drawLevels(g);

        // Element 0 is read unconditionally, so lines must hold at least one series. Band markers
        // need both arrays from the last prepare.
        ChartSeries line = lines.elementAt(0);
        if (hasLevels)
            line.drawBandMarkers(g, cciValues, cciSmoothed);
    }

    @Override
    public String getDescription() {
        return "CCI";
    }

}
