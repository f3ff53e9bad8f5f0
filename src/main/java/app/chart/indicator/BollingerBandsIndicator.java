/*
 * Builds Bollinger-style bands around a simple moving average of the typical price, (high + low +
 * close) / 3, over params[0] bars. The band width is params[1] hundredths of the standard
 * deviation. prepare does all the work and writes the upper, middle and lower arrays into the data
 * source under the titles of the first three lines. drawContent reads those arrays back by title
 * and draws them. calculate always runs prepare, while drawContent reruns it only when hidden is
 * false.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * 볼린저밴드를 표현한다.
 */

public class BollingerBandsIndicator extends Indicator
{
    double[] upper, middle, lower;

    public BollingerBandsIndicator(ChartRenderer settings, ChartData data) {
        super(settings, data);
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }

    /**
     * Computes a population standard deviation of the typical price around sma[i] for each bar
     * from months - 1 onward: squared deviations over the window j = i down to i - months + 1,
     * divided by months, then square-rooted. Earlier entries stay 0, and null comes back when
     * close is null or shorter than months. Example: months 2, typical prices 10 and 12, sma 11
     * gives sqrt((1 + 1) / 2) = 1.
     */
    public double[] computeStdDev(double[] hval, double[] lval, double[] cval, double[] sma, int months, int base) {
        if (cval == null || cval.length < months)
            return null;

        int i, j, len = cval.length;
        double[] result1 = new double[len];

        for (i = months - 1; i < len; i++) {
            double[] ddev = new double[len];

            for (j = i; j > i - months; j--)
                ddev[i] += Math.pow((((hval[j] + lval[j] + cval[j]) / 3.0) - sma[i]), 2);

            result1[i] = Math.sqrt(ddev[i] / (double)months);
        }
        return result1;
    }

    @Override
    public void prepare() {
        double[] cval = dataSource.getValues("종가");
        if (cval == null)
            return;

        int len = cval.length;

        double[] hval = dataSource.getValues("고가");
        double[] lval = dataSource.getValues("저가");
        double[] b1 = new double[len];

        int i;

        for (i = 0; i < len; i++)
            b1[i] = (hval[i] + lval[i] + cval[i]) / 3.0;

        middle = sma(b1, params[0]);
        upper = new double[len];
        lower = new double[len];

        double[] b2 = computeStdDev(hval, lval, cval, middle, params[0], 0);
        // Turns params[1] into a multiplier, e.g. 200 gives 2.0. With middle 11 and deviation 1,
        // upper becomes 13 and lower 9.
        double dw1 = ((double)params[1]) / 100.0;
        for (i = params[0] - 1; i < len; i++) {
            upper[i] = middle[i] + b2[i] * dw1;
            lower[i] = middle[i] - b2[i] * dw1;
        }

        for (int k = 0; k < lines.size(); k++) {

            ChartSeries line = lines.elementAt(k);

            switch (k) {
                case 0:
                    dataSource.setValues(line.getTitle(), upper);
                    break;
                case 1:
                    dataSource.setValues(line.getTitle(), middle);
                    break;
                case 2:
                    dataSource.setValues(line.getTitle(), lower);
                    break;
            }

            // A positive scaleMode clears the line's scale label. Otherwise a close column of type
            // 14 gets the "× 0.01" label.
            if (dataSource.scaleMode > 0)
                dataSource.clearScaleLabel(line.getTitle());
            else if (dataSource.getColumn("종가").getType() == 14)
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

            double[] vals;
            // A lookup that throws ArrayIndexOutOfBoundsException stops drawing this line and
            // every line after it.
            try {
                vals = dataSource.getValues(line.getTitle());
            } catch (ArrayIndexOutOfBoundsException ex) {
                break;
            }
            settings.indexed = false;
            line.drawSeries(g, vals);
        }
    }

    @Override
    public String getDescription() {
        return "Bollinger Band";
    }
}
