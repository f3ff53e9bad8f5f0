package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.security.ChartView;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The bar and spider charts of accrued values (loadChartLayout's AccrueName, setAccrueData).
 */
public class ChartAccrueTest extends ChartPluginBase {

    Bitmap accrue(String type) throws Exception {
        ChartView chart = open(type, type, new JSONObject().put("AccrueName", "개인,외국인,기관,기타"));
        run("setAccrueData", type, "[450,270,180,100]");
        AppStart.settle(() -> true, 100);
        Bitmap b = shot(chart);
        save(b, "chart-" + type);
        return b;
    }

    @Test
    public void barsAndSpiderDrawTheGivenProportions() throws Exception {
        double[] parts = {270 / 450.0, 180 / 450.0, 100 / 450.0};
        // Four bars side by side, each as high as its value's part of the largest.
        Bitmap b = accrue("bar");
        int w = b.getWidth(), h = b.getHeight(), first = count(b, w / 8, 0, w / 8 + 1, h, RED);
        int[] colors = {BLUE, Color.rgb(0, 176, 124), Color.rgb(192, 182, 162)};
        for (int i = 0; i < 3; i++) {
            int x = w / 8 + w * (i + 1) / 4;
            assertEquals(parts[i], count(b, x, 0, x + 1, h, colors[i]) / (double) first, 0.03);
        }
        // The polygon in the first colour reaches each value along its axis: up, right, down, left.
        b = accrue("spider");
        int x = w / 2, y = h / 2, up = count(b, x, 0, x + 1, y, RED);
        assertEquals(parts[0], count(b, x, y, w, y + 1, RED) / (double) up, 0.03);
        assertEquals(parts[1], count(b, x, y, x + 1, h, RED) / (double) up, 0.03);
        assertEquals(parts[2], count(b, 0, y, x, y + 1, RED) / (double) up, 0.03);
    }
}
