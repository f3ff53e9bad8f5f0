/*
 * Computes a vertical horizontal filter. For each bar it divides the high-low range over nPeriod
 * bars by the sum of absolute close-to-close changes in the same window. prepare stores the result
 * under every line's title with the "× 0.01" label. drawContent draws only the first line, then
 * the level lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ArrayStats;

/**
 * 수평파동지표를 표현한다.
 */

public class VhfIndicator extends Indicator
{
    double[] values2;

    public VhfIndicator(ChartRenderer settings, ChartData data) {
        super(settings, data);
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }

    /**
     * vals1 supplies the closes, while the high and low arrays are fetched here from the data
     * source. Bars before nPeriod - 1 stay 0.
     */
    public double[] computeVhf(double[] vals1, int nPeriod)
    {
        double[] hval = dataSource.getValues("고가");
        double[] lval = dataSource.getValues("저가");

        int i, len = vals1.length;
        double[] result = new double[len];

        for (i = nPeriod - 1; i < len; i++)
        {
            // Passes i + 1 and nPeriod to ArrayStats for the low minimum and the high maximum.
            double min = ArrayStats.minInRange(lval, i + 1, nPeriod);
            double max = ArrayStats.maxInRange(hval, i + 1, nPeriod);

            // 변동폭 합계는 실수로 누적한다.
            double sigma = 0;
            // Walks back nPeriod steps from i and stops at j = 1, because index 0 has no earlier
            // close.
            for (int j = i; j > i - nPeriod; j--)
            {
                if (j - 1 < 0) break;
                sigma = sigma + Math.abs(vals1[j - 1] - vals1[j]);
            }

            // A window with no close changes yields 0 instead of a division by zero. Example:
            // range 12 - 10 = 2 over change sum 4 gives 0.5.
            if (sigma == 0)
                result[i] = 0.0;
            else
                result[i] = Math.abs(max - min) / sigma;
        }
        return result;
    }

    @Override
    public void prepare() {
        double[] vals = dataSource.getValues("종가");
        if (vals == null)
            return;

        values2 = computeVhf(vals, params[0]);

        for (int o = 0; o < lines.size(); o++) {
            ChartSeries line = lines.elementAt(o);
            dataSource.setValues(line.getTitle(), values2);
            dataSource.setScaleLabel(line.getTitle(), "× 0.01");
        }
        hidden = true;
    }

    @Override
    public void drawContent(Canvas g)
    {
        if (!hidden) prepare();

        ChartSeries line = lines.elementAt(0);

        double[] vals = dataSource.getValues(line.getTitle());
        // The first line is drawn with indexed set to true.
        settings.indexed = true;
        line.drawSeries(g, vals);
        drawLevels(g);
    }

    @Override
    public String getDescription() {
        return "VHF";
    }

}
