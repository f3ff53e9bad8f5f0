package app.chart.indicator;

import android.graphics.Canvas;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.draw2.IndicatorData;
import app.chart.ui.ChartUtil;

/**
 * This indicator class draws the simple moving average (SMA) solely or the
 * simple, linear weighted and exponential moving averages.
 *
 *
 */
public class MovingAverage extends Indicator {

    /**
     * Length of the source price array from the last calculate or prepare. Its last index is the
     * bar that calculate updates.
     */
    int dataLength;
    String[] names2 = { "종가" };

    public MovingAverage(ChartRenderer settings, ChartData dataSource) {
        super(settings, dataSource);
        setSourceNames(names2);

    }

    /**
     * This method calculates the weighted average of a given set of numbers
     *
     * @param a
     *            The doubles for which to determine the average
     * @param n
     *            The number of terms of data to use for calculating the average
     * @return The weighted average of the doubles
     */
    private double weightedAverage2(double[] a, int n) {
        // Needs at least n+1 values because start = end - n. With exactly n values the result is
        // 0.
        if (a == null || n <= 0) {
            return 0.0;
        }
        double sum = 0.0;
        int end = a.length - 1;
        int start = end - n;
        if (start < 0) {
            return 0.0;
        }

        int den = 0;
        // The newest value gets weight n, falling to 1 for the oldest, and den sums the same
        // weights, n(n+1)/2. For n = 3 over ..., 4, 5, 6 this is (18+10+4)/6 ≈ 5.33.
        for (int i = end, j = n; i > start; i--) {
            sum += a[i] * j--;
            den += n--;
        }
        if (den != 0) {
            sum /= den;
        }
        return sum;
    }

    /**
     * This method calculates the simple average of a given set of numbers
     *
     * @param a
     *            The doubles for which to determine the average
     * @param n
     *            The number of terms of data to use for calculating the average
     * @return The simple average of the doubles
     */
    private double simpleAverage2(double[] a, int n) {
        if (a == null || n <= 0) {
            return 0d;
        }
        double sum = 0.0;
        int end = a.length - 1;
        // Like the weighted version, fewer than n+1 values return 0. For n = 3 over ..., 4, 5, 6
        // the result is 5.
        int start = end - n;
        if (start < 0) {
            return 0d;
        }

        for (int i = end; i > start; i--) {
            sum += a[i];
        }
        if (n != 0) {
            sum /= n;
        }
        return sum;
    }

    /**
     * Updates only the newest bar of each series. It falls back to a full prepare when a series
     * has no data, is shorter than the source, or uses type 2.
     */
    @Override
    public void calculate() {
        double closing[] = null;
        // Must be false before any prepare() call below, since prepare does nothing while hidden
        // is true.
        hidden = false;

        // getDigits picks the price array: 0 "시가", 1 "고가", 2 "저가", 3 "종가". Any other value leaves
        // closing null and nothing is updated.
        if (settings.getDigits() == 0)
            closing = dataSource.getValues("시가");
        else if (settings.getDigits() == 1)
            closing = dataSource.getValues("고가");
        else if (settings.getDigits() == 2)
            closing = dataSource.getValues("저가");
        else if (settings.getDigits() == 3)
            closing = dataSource.getValues("종가");
        // The volume block's averages (거래량이동평균) run over the volume.
        if (title.startsWith("거래량"))
            closing = dataSource.getValues("기본거래량");

        if (closing == null)
            return;

        if (closing != null) {
            dataLength = closing.length;

            for (int i = 0; i < series.size(); i++) {
                ChartSeries ts = (ChartSeries) series.elementAt(i);
                double[] data = dataSource.getValues(ts.getTitle());

                // Type 2 has no single-bar formula here, so it is always rebuilt in full.
                if (data == null || settings.getStepCount() == 2) {

                    prepare();
                    return;
                }

                // With shiftOnUpdate the series slides one bar left so the newest value lands in
                // the last slot. Otherwise the last slot is overwritten in place.
                if (ChartUtil.shiftOnUpdate) {
                    int last = data.length - 1;

                    if (data.length < dataLength) {

                        prepare();
                        return;
                    }

                    // Shift the values left and recompute the last one
                    System.arraycopy(data, 1, data, 0, last);
                    if (settings.getStepCount() == 0) {
                        data[dataLength - 1] = simpleAverage2(closing, params[i]);
                    } else if (settings.getStepCount() == 1) {
                        data[dataLength - 1] = weightedAverage2(closing, params[i]);
                    }

                } else {

                    if (data.length < dataLength) {

                        prepare();
                        return;
                    }
                    if (settings.getStepCount() == 0) {
                        data[dataLength - 1] = simpleAverage2(closing, params[i]);
                    } else if (settings.getStepCount() == 1) {
                        data[dataLength - 1] = weightedAverage2(closing, params[i]);
                    }
                }

                // The array is modified in place and then stored again under the series title.
                dataSource.setValues(ts.getTitle(), data);

            }

            hidden = true;
        }

    }

    /**
     * Rebuilds every series from scratch. It does nothing when hidden is already true, so callers
     * must clear hidden first.
     */
    @Override
    public void prepare() {
        if (hidden == false) {

            double closing[] = null;

            if (settings.getDigits() == 0)
                closing = dataSource.getValues("시가");
            else if (settings.getDigits() == 1)
                closing = dataSource.getValues("고가");
            else if (settings.getDigits() == 2)
                closing = dataSource.getValues("저가");
            else if (settings.getDigits() == 3)
                closing = dataSource.getValues("종가");
            if (title.startsWith("거래량"))
                closing = dataSource.getValues("기본거래량");

            if (closing == null)
                return;
            double[] result = null;
            for (int i = 0; i < series.size(); i++) {

                ChartSeries ts = (ChartSeries) series.elementAt(i);

                dataLength = closing.length;

                // A type other than 0, 1 or 2 stores null for every series.
                if (settings.getStepCount() == 0) {
                    result = sma(closing, params[i]); // Generates simple moving average
                } else if (settings.getStepCount() == 1) {
                    result = weightedAverage(closing, params[i]); // Generates linear weighted moving average
                } else if (settings.getStepCount() == 2) {
                    result = ema(closing, params[i]); // Generates exponential moving average
                }
                dataSource.setValues(ts.getTitle(), result); // Saves moving average result
                // to the ChartData object
                if (dataSource.indexBase > 0) {
                    dataSource.indexSeries(ts.getTitle()); // Indexing the indicator

                } else {

                    IndicatorData data = dataSource.getColumn("종가");

                    if (data.getType() == 14) {

                        dataSource.setScaleLabel(ts.getTitle(), "× 0.01"); // Multiplier of 0.01
                    } else if (data.getType() == 15) {

                        dataSource.setScaleLabel(ts.getTitle(), "× 0.001"); // Multiplier of 0.001

                    } else if (data.getType() == 16) {

                        dataSource.setScaleLabel(ts.getTitle(), "× 0.0001"); // Multiplier of
                        // 0.0001.

                    }

                }

            }
            hidden = true;
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (hidden == false)
            prepare();

        for (int i = 0; i < series.size(); i++) {
            ChartSeries ts = (ChartSeries) series.elementAt(i);
            try {
                double[] data = dataSource.getValues(ts.getTitle());
                // All moving average series are drawn with indexed off.
                settings.indexed = false;
                ts.drawSeries(canvas, data);
            } catch (ArrayIndexOutOfBoundsException | NullPointerException exception) {
                return;
            }
        }
    }

    @Override
    public String getDescription() {

        return "이동평균선";
    }

}
