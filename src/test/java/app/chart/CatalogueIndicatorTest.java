package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import app.chart.draw.ChartSeries;
import app.chart.host.ChartHost;
import app.chart.indicator.Indicator;
import app.chart.ui.ChartUtil;

import java.util.Hashtable;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each entry of the indicator catalogue added by its tag on the engine's chart: computed, drawn,
 * taken away; the reply's own columns stay when an indicator leaves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueIndicatorTest {
    ChartCoreTest core = new ChartCoreTest();

    ChartHost blockOf(String title) {
        for (ChartHost b : core.chart.getBlocks()) {
            for (Indicator indicator : b.getIndicators()) {
                if (indicator.getTitle().equals(title)) return b;
            }
        }
        return null;
    }

    double[] values(String column) {
        return core.chart.chartController.getValues(column);
    }

    double last(String column) {
        double[] v = values(column);
        return v[v.length - 1];
    }

    static int away(int p, int color) {
        return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color));
    }

    /** Strongly coloured pixels in the block's plot area; over the price, those not of the candles. */
    int drawn(ChartHost block) {
        Bitmap b = Bitmap.createBitmap(ChartCoreTest.W, ChartCoreTest.H, Bitmap.Config.ARGB_8888);
        core.chart.draw(new Canvas(b));
        Rect r = block.getPlotArea();
        int n = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int p = b.getPixel(x, y), max = Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p)));
                boolean candle = block.isPriceBlock() && (away(p, Color.rgb(255, 62, 71)) < 90 || away(p, Color.rgb(0, 122, 255)) < 90);
                n += max - Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p))) > 80 && !candle ? 1 : 0;
            }
        }
        return n;
    }

    /** The chart over a reply of these bars, each opening at the close before. */
    void load(double[] c, double[] h, double[] l, double[] v) throws Exception {
        String[] dates = new String[c.length];
        double[] o = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            dates[i] = String.format("2024%02d%02d", 1 + i / 28, 1 + i % 28);
            o[i] = c[Math.max(i - 1, 0)];
        }
        core.open();
        core.engine.setChartData(ChartCoreTest.header(c.length), dates, o, h, l, c, v, v, "캔들");
    }

    @Test
    public void everyCatalogueEntryComputesAndDraws() throws Exception {
        // 80 bars of a random walk, with random ranges and volumes.
        Random r = new Random(1);
        double[] c = new double[80], h = new double[80], l = new double[80], v = new double[80];
        for (int i = 0; i < 80; i++) {
            c[i] = (i > 0 ? c[i - 1] : 50000) + 300 * r.nextGaussian();
            h[i] = Math.max(c[i], i > 0 ? c[i - 1] : c[i]) + 300 * r.nextDouble();
            l[i] = Math.min(c[i], i > 0 ? c[i - 1] : c[i]) - 300 * r.nextDouble();
            v[i] = 1000 + r.nextInt(5000);
        }
        load(c, h, l, v);
        int before = drawn(blockOf("일본식봉"));
        for (Hashtable<String, String> item : ChartUtil.getIndicatorList()) {
            String name = item.get("name");
            ChartUtil.addIndicator(item.get("tag"));
            ChartHost block = blockOf(name);
            assertNotNull(name, block);
            Indicator indicator = null;
            for (Indicator i : block.getIndicators()) if (i.getTitle().equals(name)) indicator = i;
            // Each series' column (그물차트 keeps none) holds numbers, the first one a value on the last bar.
            for (ChartSeries line : indicator.getSeries()) {
                double[] column = values(line.getName());
                for (int i = 0; column != null && i < column.length; i++) assertTrue(name + " " + line.getName(), Double.isFinite(column[i]));
            }
            double[] first = values(indicator.getSeries().get(0).getName());
            assertTrue(name, first == null || first[first.length - 1] != 0);
            boolean trend = item.get("type").equals("Trend");
            assertEquals(name, trend ? (name.equals("거래량이동평균") ? "거래량" : "가격차트") : name, block.getName());
            assertTrue(name + " drawn", drawn(block) > (trend && block.getName().equals("가격차트") ? before + 1000 : 150));
            assertTrue(name + " legend", trend || indicator.getSeries().get(0).getValueLabel().startsWith(indicator.getSeries().get(0).label));
            if (!name.equals("거래량")) {
                ChartUtil.removeIndicator(item.get("tag"));
                assertEquals(name, null, blockOf(name));
            }
        }
    }

    @Test
    public void formulasOnASmallSeries() throws Exception {
        // 20 bars rising by 1 from 100 but the last, back at 116; high and low 1 either side;
        // volume rising by 10 from 100.
        double[] c = new double[20], h = new double[20], l = new double[20], v = new double[20];
        for (int i = 0; i < 20; i++) {
            c[i] = i < 19 ? 100 + i : 116;
            h[i] = c[i] + 1;
            l[i] = c[i] - 1;
            v[i] = 100 + 10 * i;
        }
        load(c, h, l, v);
        for (String tag : new String[]{"30028", "30004", "30003", "30017", "30016", "30009", "30013", "40005", "40002"}) {
            ChartUtil.addIndicator(tag);
        }
        // Of the last 9 closes 118 ranks first, 117 second, the two 116s share 3.5: d² sums to 8.5.
        assertEquals((1 - 6 * 8.5 / 720) * 100, last("RCI1"), 1e-9);
        // %K of 5 bars: 5/6 while rising, then (116 - 114) / (119 - 114) = 40.
        double k = 500.0 / 6, slowK = (2 * k + 40) / 3;
        assertEquals(40, last("Sto Fast%K"), 1e-9);
        assertEquals(slowK, last("%D"), 1e-9);
        assertEquals(slowK, last("Sto %K"), 1e-9);
        assertEquals((2 * k + slowK) / 3, last("Sto %D"), 1e-9);
        // %R of 14 bars: -1/15 while rising, then -(119 - 116) / (119 - 105).
        assertEquals(-300.0 / 14, last("Williams R"), 1e-9);
        assertEquals((-200.0 / 15 - 300.0 / 14) / 3, last("R Signal"), 1e-9);
        assertEquals(90, last("심리도"), 1e-9);
        // Volumes 110 + ... + 280 added, the last one (290) taken away.
        assertEquals(3510 - 290, last("OBV"), 1e-9);
        // Volume averages of 5 and 10 bars: 270 and 245.
        assertEquals(25.0 / 270 * 100, last("Volume OSC"), 1e-9);
        // Pivot from bar 18 (high 119, low 117, close 118).
        assertEquals(118, last("피봇"), 1e-9);
        assertEquals(119, last("1차저항"), 1e-9);
        assertEquals(116, last("2차지지"), 1e-9);
        assertEquals((2190 - 3) / 20.0 * 1.06, last("Envelope상한"), 1e-9);
    }

    @Test
    public void volumeBlockLeavesTheReplyVolumeAndComesBack() throws Exception {
        core.load();
        double[] volume = values("기본거래량");
        ChartUtil.removeIndicator("30000");
        assertEquals(null, blockOf("거래량"));
        assertSame(volume, values("기본거래량"));
        ChartUtil.addIndicator("30014");
        assertTrue(last("VR") > 0);
        ChartUtil.addIndicator("30000");
        assertTrue("volume bars drawn", drawn(blockOf("거래량")) > 1000);
    }
}
