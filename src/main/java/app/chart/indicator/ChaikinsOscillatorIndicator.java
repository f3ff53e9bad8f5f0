/*
 * Builds a Chaikin-style oscillator. It accumulates a volume-weighted close-location value into a
 * running line and subtracts a params[1]-period EMA of that line from a params[0]-period EMA.
 * prepare stores the one result array under every line's title, and drawContent draws each of
 * them.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * 체이킨오실레이터를 표현한다.
 */

public class ChaikinsOscillatorIndicator extends Indicator
{
    double[] oscValues;

    public ChaikinsOscillatorIndicator(ChartRenderer settings, ChartData data) {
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
        double[] volumes = dataSource.getValues("기본거래량");

        if (cval == null)
            return;

        int len = cval.length, i;
        oscValues = new double[len];
        double[] accd = new double[len];

        // Seeds the running sum from bar 0. When high equals low the range divisor is skipped, and
        // the unscaled term is zero if the close sits at that same price.
        if (hval[0] != lval[0])
            accd[0] = (2.0f * cval[0] - lval[0] - hval[0]) * volumes[0] / (hval[0] - lval[0]);
        else
            accd[0] = (2.0f * cval[0] - lval[0] - hval[0]) * volumes[0];

        // Example bar: high 12, low 10, close 11.5, volume 100 adds (23 - 10 - 12) × 100 / 2 = 50.
        // A bar whose high equals its low adds nothing.
        for (i = 1; i < len; i++)
        {
            if (hval[i] != lval[i]) {
                accd[i] = accd[i - 1] +
                        (2.0f * cval[i] - lval[i] - hval[i]) * volumes[i] / (hval[i] - lval[i]);
            } else
                accd[i] = accd[i - 1];
        }

        double[] b1 = ema(accd, params[0]);
        double[] b2 = ema(accd, params[1]);

        for (i = 0; i < len; i++)
            oscValues[i] = b1[i] - b2[i];

        // Every line receives the same oscillator array.
        for (int o = 0; o < lines.size(); o++) {

            ChartSeries line = lines.elementAt(o);

            dataSource.setValues(line.getTitle(), oscValues);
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
            // drawLevels runs inside the loop, so the levels are drawn once per line.
            drawLevels(g);
        }
    }

    @Override
    public String getDescription() {
        return "Chaikins OSC";
    }

}
