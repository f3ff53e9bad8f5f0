/*
 * Computes a Parabolic SAR series from high, low and close. It first finds the opening trend
 * direction, then walks bar by bar, moving the stop toward the extreme point and reversing when
 * price crosses it. prepare stores one result array under every line's title and sets or clears a
 * scale label. drawContent draws only the first line, followed by the level lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * Parabolic SAR 지표를 표현한다.
 */

public class ParabolicSarIndicator extends Indicator
{
    String[] sourceKeys;

    /**
     * Registers high, low and close as this indicator's source names through setSourceNames.
     */
    public ParabolicSarIndicator(ChartRenderer settings, ChartData data) {
        super(settings, data);

        String[] str = new String[3];

        str[0] = "고가";      // 0
        str[1] = "저가";      // 1
        str[2] = "종가";      // 2

        sourceKeys = str;
        setSourceNames(sourceKeys);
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

        int  i, len = cval.length;

        double[] result = new double[len];
        // Both params are in hundredths: 20 gives a maximum factor of 0.20, and 2 gives a step of
        // 0.02. The factor starts at one step.
        double afmax = ((double)params[0]) / 100.0;
        double afstep = ((double)params[1]) / 100.0;
        // af, ep and sar carry the acceleration factor, the extreme point and the current stop
        // from bar to bar.
        double af = afstep, ep = 0.0, sar = 0.0;
        boolean b_raising = false, b_falling = false;

        // 최초 추세 방향을 찾는다.
        for (i = 1; i < len - 1; i++)
        {
            // The first bar whose close differs from the one before fixes the direction. A rise
            // starts with the low as stop and the high as extreme, and a fall does the opposite.
            // If every close up to len - 2 is flat, neither flag is set and sar and ep stay 0.
            if (cval[i] > cval[i - 1]) {
                b_raising = true;
                b_falling = false;
                result[i] = lval[i];
                ep = hval[i];
                sar = lval[i];
                break;
            }

            if (cval[i] < cval[i - 1]) {
                b_raising = false;
                b_falling = true;
                result[i] = hval[i];
                ep = lval[i];
                sar = hval[i];
                break;
            }
        }

        // Resumes at the bar after the one that set the direction.
        for (i++; i < len; i++)
        {
            // A reversal flips the direction. The stop jumps to the previous extreme point, the
            // extreme resets to this bar's price, and af drops back to one step.
            if (b_raising && sar > lval[i]) {
                b_raising = false;
                b_falling = true;
                sar = ep;
                ep = lval[i];
                af = afstep;

            } else
            if (b_falling && sar < hval[i]) {
                b_raising = true;
                b_falling = false;
                sar = ep;
                ep = hval[i];
                af = afstep;

            } else
            {
                // Without a reversal the stop moves toward the extreme by af, e.g. sar 10, ep 12,
                // af 0.02 gives 10.04. A new extreme adds one step to af, capped at afmax.
                sar = sar + af * (ep - sar);
                if (b_raising) {
                    if (ep < hval[i]) {
                        ep = hval[i];
                        af += afstep;
                    }
                } else
                if (b_falling) {
                    if (ep > lval[i]) {
                        ep = lval[i];
                        af += afstep;
                    }
                }
                if (af > afmax) af = afmax;
            }

            result[i] = sar;
        }

        for (int k = 0; k < lines.size(); k++) {

            ChartSeries line = lines.elementAt(k);

            dataSource.setValues(line.getTitle(), result);
            // Same labelling rule as the other price overlays: a positive scaleMode clears the
            // label, and a close column of type 14 gets "× 0.01".
            if (dataSource.scaleMode > 0)
                dataSource.clearScaleLabel(line.getTitle());
            else
            if (dataSource.getColumn("종가").getType() == 14)
                dataSource.setScaleLabel(line.getTitle(), "× 0.01");
        }
        hidden = true;
    }

    @Override
    public void drawContent(Canvas g)
    {
        if (!hidden) prepare();

        ChartSeries line = lines.elementAt(0);
        line.drawSeries(g, dataSource.getValues(line.getTitle()));
        drawLevels(g);
    }

    @Override
    public String getDescription() {
        return "Parabolic SAR";
    }

}
