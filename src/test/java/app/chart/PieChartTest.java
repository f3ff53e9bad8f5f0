/*
 * Draws a three-slice pie into a 200x200 bitmap and counts the pixels of each slice colour. The
 * test checks that each colour's share of those pixels matches its value's share within five
 * points. It also checks that white labels appear in the middle and where the first slice starts.
 */
package app.chart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.chart.adapter.PieSliceAdapter;
import app.chart.ui.ChartUtil;
import piechart.views.PieChartView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A pie from labels and values: each slice takes its share of the circle in its colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartTest {

    @Test
    public void slicesTakeTheirShareInTheirColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ChartUtil keeps the activity in a static field, so it is set before the view and adapter
        // are created.
        ChartUtil.activity = activity;
        PieChartView pie = new PieChartView(activity);
        // The values come both as text and as fractions summing to 1. Red, green and blue should
        // therefore get 60%, 30% and 10% of the circle.
        pie.setAdapter(new PieSliceAdapter(activity, Arrays.asList("600", "300", "100"), Arrays.asList(0.6f, 0.3f, 0.1f),
                Arrays.asList("A", "B", "C"), Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), null));
        // Layout without a measure pass still gives the view 200x200 bounds, matching the bitmap
        // it draws into.
        pie.layout(0, 0, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(b));

        int[] counts = new int[3];
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                for (int i = 0; i < 3; i++) {
                    // Only exact colour matches count, so blended edge pixels fall into no slice
                    // and each share is taken over solid pixels only.
                    if (b.getPixel(x, y) == colors[i]) counts[i]++;
                }
            }
        }
        int total = counts[0] + counts[1] + counts[2];
        // The square has 40000 pixels, and a circle spanning it covers about 3.14 x 100 x 100, or
        // about 31400. Over 25000 solid pixels means the pie fills most of it.
        assertTrue(Arrays.toString(counts), total > 25000);
        // The margin is absolute: for red's 0.6, any share from 0.55 to 0.65 passes.
        assertTrue(Arrays.toString(counts), Math.abs(counts[0] / (double) total - 0.6) < 0.05);
        assertTrue(Arrays.toString(counts), Math.abs(counts[1] / (double) total - 0.3) < 0.05);
        assertTrue(Arrays.toString(counts), Math.abs(counts[2] / (double) total - 0.1) < 0.05);
        int white = 0;
        // The scan looks only at the inner 160x160 window, where it counts exact white pixels.
        for (int y = 20; y < 180; y++) {
            for (int x = 20; x < 180; x++) {
                if (b.getPixel(x, y) == Color.WHITE) white++;
            }
        }
        assertTrue("slice labels drawn " + white, white > 10);
        // The first slice starts at the top and runs clockwise: right of the top centre is red.
        assertTrue(b.getPixel(130, 40) == Color.RED);
    }
}
