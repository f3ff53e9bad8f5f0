/*
 * Turns the "종가" series into Renko bricks of a fixed height. The height is half of one
 * twenty-third of the range from ArrayStats.minNonZero of "저가" to ArrayStats.maxNonZero of "고가".
 * buildBricks walks the prices twice: first to count the bricks, then to fill rows of [direction,
 * lower edge, upper edge]. It keeps a row copy in brickCopy for drawing. prepare copies the source
 * into closeValues and writes it to the first series before building. A completed build then
 * replaces that series with the two-value range [min low, max high]. drawContent draws only
 * brickCopy, as a matrix.
 */
package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ArrayStats;

public class RenkoChart extends Indicator {

    int brickCount = 0;
    double[][] brickData;
    double[][] brickCopy;
    double[] closeValues;

    public RenkoChart(ChartRenderer renderer, ChartData dataSource) {
        super(renderer, dataSource);
    }

    /**
     * Returns early, with brickCount 0 and the brick arrays left as they were, when there are
     * fewer than two prices or the range is flat. In that case the first series keeps the prices
     * that prepare wrote.
     */
    private void buildBricks(double[] closeValues) {

        // 기본 변수 설정
        brickCount = 0;
        int size = closeValues.length;
        if(size <= 1) return;

        double from = closeValues[0];
        double close = from;
        double baseTop = from;
        double baseBottom = baseTop;

        double[] high = dataSource.getValues("고가");
        double[] low = dataSource.getValues("저가");
        double maxh = ArrayStats.maxNonZero(high);
        double minl = ArrayStats.minNonZero(low);
        // Example: a range of 46 gives diff 2 and a brick height dist of 1.
        double diff = (maxh - minl) / 23.0;
        double dist = diff / 2.0;
        // A flat range gives no brick size, so nothing is built.
        if(!(dist > 0)) return;

        // Calculate count of bricks
        for(int i=0; i<size; i++) {

            // baseTop and baseBottom are the edges of the last brick in the order it grew, not
            // sorted low and high, so each loop first realigns baseTop to the edge the new brick
            // grows from. Example from 100 with dist 1: a close of 102.5 adds up bricks 100–101
            // and 101–102, then stops, because 103 is not reached.
            while(close >= baseTop + dist && close >= baseBottom + dist ) {
                if(!(baseBottom < baseTop)) {
                    baseTop = baseBottom;
                }
                baseBottom = baseTop + dist;
                brickCount ++;
            }
            // Falls mirror rises. After an up brick spanning 101–102, the price must drop to 100
            // before a down brick of 100–101 appears.
            while(close <= baseBottom - dist && close <= baseTop - dist ) {
                if(baseBottom < baseTop) {
                    baseTop = baseBottom;
                }
                baseBottom = baseTop - dist;
                brickCount ++;
            }

            // close advances only at the end of each pass, so the first pass tests closeValues[0]
            // against its own starting edges and adds nothing.
            if(i < size -1) {
                close = closeValues[i+1];
            }
        }

        // The count gets one more row than the bricks found. The fill loops never reach that last
        // row, so it stays all zeros.
        brickCount ++;

        brickData = new double[brickCount][3];
        brickCount = 0;

        // The fill pass restarts from the same state as the counting pass, so both passes find the
        // same bricks.
        close = closeValues[0];
        baseTop = close;
        baseBottom = baseTop;

        // Filling values
        for(int i=0; i<size; i++) {

            while(close >= baseTop + dist && close >= baseBottom + dist) {
                if(!(baseBottom < baseTop)) {
                    baseTop = baseBottom;
                }
                baseBottom = baseTop + dist;

                // This length check keeps the fill from writing past the rows counted in the first
                // pass.
                if(brickData.length <= brickCount) break;
                brickData[brickCount][0] = 1.0;
                brickData[brickCount][1] = baseTop;
                brickData[brickCount][2] = baseBottom;
                brickCount++;
            }
            while(close <= baseBottom - dist && close <= baseTop - dist) {
                if(baseBottom < baseTop) {
                    baseTop = baseBottom;
                }
                baseBottom = baseTop - dist;

                if(brickData.length <= brickCount) break;
                brickData[brickCount][0] = -1.0;
                brickData[brickCount][1] = baseBottom;
                brickData[brickCount][2] = baseTop;
                brickCount++;
            }

            if(i < size -1) {
                close = closeValues[i+1];
            }
        }

        brickCount ++;

        double[] values = new double[2];
        values[0] = minl;
        values[1] = maxh;

        brickCount = brickData.length;
        brickCopy = new double[brickCount][3];

        // System.arraycopy on a 2D array copies the row references, so brickCopy shares its rows
        // with brickData.
        System.arraycopy(brickData, 0, brickCopy, 0, brickCount);

        ChartSeries series = lines.get(0);
        // This replaces the prices that prepare put in the first series with [minl, maxh].
        dataSource.setValues(series.getTitle(), values);
    }

    @Override
    public void calculate() {
        prepare();
        hidden = true;
    }


    @Override
    public void prepare() {
        String symbol = "종가";
        double[] source = dataSource.getValues(symbol);
        if(source == null) return;

        int size = source.length;
        closeValues = new double[size];
        for(int i=0;i<size;i++) {
            this.closeValues[i] = source[i];
        }

        ChartSeries series = lines.elementAt(0);
        dataSource.setValues(series.getTitle(), this.closeValues);

        buildBricks(source);

        hidden = true;
    }


    @Override
    public void drawContent(Canvas canvas) {

        ChartSeries series = lines.elementAt(0);
        // drawContent never calls prepare, so brickCopy is null until the first build completes.
        series.drawMatrix(canvas, brickCopy);
    }


    @Override
    public String getDescription() {
        return "렌코";
    }

}
