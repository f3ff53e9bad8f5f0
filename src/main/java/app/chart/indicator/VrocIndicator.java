/*
 * Computes the percentage change of base volume against the value params[0] bars earlier. The
 * result is stored under the first line's title only, with the "× 0.01" scale label. drawContent
 * draws that single line with the level lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * 거래량 변화율 지표를 표현한다.
 */

public class VrocIndicator extends Indicator
{
    double[] rocValues;

    public VrocIndicator(ChartRenderer settings, ChartData data) {
        super(settings, data);

        String[] str = new String[3];
        str[0] = "고가"; str[1] = "저가"; str[2] = "종가";
        sourceNames = str;
    }

    /**
     * Returns 0 for a null array, an index before nPeriod, or a period below 1. Otherwise it
     * returns (current - earlier) / earlier × 100, e.g. 150 against 100 gives 50.
     */
    private double computeRoc(int index, int nPeriod, double[] vals)
    {
        if (vals == null)
            return 0.0;
        if (index < nPeriod || nPeriod < 1)
            return 0.0;

        double roc = 0.0;

        double v1 = vals[index];
        double v2 = vals[index - nPeriod];

        roc = (v1 - v2) / v2 * 100.0f;
        return roc;
    }

    @Override
    public void calculate() {
        prepare(); hidden = true;
    }

    @Override
    public void prepare()
    {
        double[] volumes = dataSource.getValues("기본거래량");
        if (volumes == null)
            return;

        int i, len = volumes.length;
        rocValues = new double[len];
        double[] vsma = new double[len];

        // Entries before params[0] stay 0.
        for (i = params[0]; i < len; i++)
        {
            rocValues[i] = computeRoc(i, params[0], volumes);
        }

        // The loop bound of 1 means only the first line gets values and a label.
        for (int o = 0; o < 1; o++) {

            ChartSeries line = lines.elementAt(o);

            if (o == 0)
                dataSource.setValues(line.getTitle(), rocValues);
            dataSource.setScaleLabel(line.getTitle(), "× 0.01");
        }
        hidden = true;
    }

    @Override
    public void drawContent(Canvas g)
    {
        if (!hidden) prepare();

        for (int o = 0; o < 1; o++) {

            ChartSeries line = lines.elementAt(o);

            double[] vals;

            // A lookup that throws ArrayIndexOutOfBoundsException ends drawing without calling
            // drawLevels.
            try {
                vals = dataSource.getValues(line.getTitle());
            } catch (ArrayIndexOutOfBoundsException ex) {
                break;
            }

            if (o == 0)
                settings.indexed = true;
            else
                settings.indexed = false;

            line.drawSeries(g, vals);
            drawLevels(g);
        }
    }

    @Override
    public String getDescription() {
        return "VROC";
    }

}
