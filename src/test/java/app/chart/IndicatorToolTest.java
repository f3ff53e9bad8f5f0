/*
 * Adds indicators by their catalogue tags and places drawing tools with synthetic touches on the
 * 60-bar chart built by ChartCoreTest. Results are read back as the last value of named columns
 * and compared with reference formulas computed here (ema, mean). Drawing is checked by counting
 * saturated or green pixels inside each block's plot rectangle. Tools go through
 * ChartUtil.handleToolbarAction and then touch or drag, whose looper idling lets queued handlers
 * run. Saving tools uses ChartUtil's static preferences, which closePreferences clears after every
 * test.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannedString;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.chart.comp.RangeInputFilter;
import app.chart.draw2.ChartData;
import app.chart.host.ChartHost;
import app.chart.indicator.Indicator;
import app.chart.series.BaseTool;
import app.chart.ui.ChartUtil;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Indicators added by their list tags and drawing tools placed by touch, on the chart the engine
 * builds (ChartCoreTest's 60 bars).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorToolTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own engine and chart.
     */
    ChartCoreTest core = new ChartCoreTest();

    /** The saved tools' preferences stay open (ChartUtil): the next test starts without them. */
    @After
    public void closePreferences() {
        // The fields are static, so without this a later test would see the editor and saved tools
        // of an earlier one.
        ChartUtil.preferences = null;
        ChartUtil.preferencesEditor = null;
    }

    ChartData data() {
        return core.chart.chartController;
    }

    /**
     * Throws NullPointerException when the column is absent; removed indicators make getValues
     * return null.
     */
    double last(String column) {
        double[] v = data().getValues(column);
        return v[v.length - 1];
    }

    ChartHost block(String name) {
        for (ChartHost b : core.chart.getBlocks()) {
            if (b.getName().equals(name)) return b;
        }
        return null;
    }

    /**
     * Null when no catalogue entry has the tag.
     */
    static String name(String tag) {
        for (Hashtable<String, String> item : ChartUtil.getIndicatorList()) {
            if (item.get("tag").equals(tag)) return item.get("name");
        }
        return null;
    }

    /** Pixels of a colour (0: any saturated colour, 1: the tools' green). */
    static int colored(Bitmap b, Rect r, int kind) {
        int n = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int p = b.getPixel(x, y), red = (p >> 16) & 255, g = (p >> 8) & 255, bl = p & 255;
                // Kind 0 wants channels spread by more than 80; kind 1 wants green above both red
                // and blue by more than 40, so (40, 200, 60) counts for both.
                if (kind == 0 ? Math.max(red, Math.max(g, bl)) - Math.min(red, Math.min(g, bl)) > 80 : g > red + 40 && g > bl + 40) n++;
            }
        }
        return n;
    }

    static double ema(double[] v, int n) {
        double e = v[0];
        // Seeded with the first value and smoothed by 2/(n+1), which is 2/13 for n = 12, over the
        // whole series.
        for (int i = 1; i < v.length; i++) e += 2.0 / (n + 1) * (v[i] - e);
        return e;
    }

    static double mean(double[] v, int n) {
        double s = 0;
        // Averages the last n values; n above the length gives a negative index and throws.
        for (int i = v.length - n; i < v.length; i++) s += v[i];
        return s / n;
    }

    @Test
    public void trendsComputeOverThePriceDrawWithLegendsAndLeave() throws Exception {
        core.load();
        Rect plot = block("가격차트").getPlotArea();
        int before = colored(core.draw("trends0"), plot, 0);
        for (String tag : new String[]{"40006", "40001", "30021", "40009", "40000", "40004", "11000"}) {
            ChartUtil.addIndicator(tag);
            // Each trend joins the price block as its last indicator.
            assertEquals(name(tag), block("가격차트").getIndicators().lastElement().getTitle());
        }
        double[] close = data().getValues("종가"), high = data().getValues("고가"), low = data().getValues("저가");
        assertEquals(mean(close, 5), last("이평 5"), 1e-6);
        double[] typical = new double[close.length];
        for (int i = 0; i < close.length; i++) typical[i] = (high[i] + low[i] + close[i]) / 3;
        // The band centre is the 20-bar mean of (high + low + close) / 3, not of the close.
        assertEquals(mean(typical, 20), last("BB중심"), 1e-6);
        assertTrue(last("BB상한") > last("BB중심") && last("BB중심") > last("BB하한"));
        // This column holds 10 values, not one per bar.
        assertEquals(10, data().getValues("매물대").length);
        int after = colored(core.draw("trends"), plot, 0);
        assertTrue("averages, bands, channels, mesh and 매물대 drawn " + before + " -> " + after, after > before + 3000);
        // The price block already holds its own indicator before these seven, so index 2 is the
        // second one added, 40001.
        assertEquals("BB상한(20,2.00)", block("가격차트").getIndicators().elementAt(2).getSeries().get(0).getValueLabel());
        // Bands and channels over the price are shown in the price's unit.
        assertEquals(data().getUnit(), data().getColumn("BB상한").getScaleLabel());
        assertEquals(data().getUnit(), data().getColumn("MAC하한").getScaleLabel());

        ChartUtil.removeIndicator("40001");
        assertNull(data().getValues("BB중심"));
        // 1 + 7 − 1 = 7 indicators remain after removing the bands.
        assertEquals(7, block("가격차트").getIndicators().size());

        // 거래량이동평균 goes into the volume block and averages the volume.
        ChartUtil.addIndicator("40007");
        assertEquals("거래량이동평균", block("거래량").getIndicators().lastElement().getTitle());
        assertEquals(mean(data().getValues("기본거래량"), 5), last("거래량이평5"), 1e-6);
    }

    @Test
    public void aRangeFieldTakesTheFirstDigitOfAValueInItsRange() {
        RangeInputFilter filter = new RangeInputFilter("10", "99");
        assertNull(filter.filter("1", 0, 1, new SpannedString(""), 0, 0));
        // A null return keeps "1" as typed; "0" after "99" would make 990, outside 10–99, so ""
        // drops it.
        assertEquals("", filter.filter("0", 0, 1, new SpannedString("99"), 2, 2));
    }

    @Test
    public void indicatorBlocksComputeDrawWithLegendsAndLeave() throws Exception {
        core.load();
        String[] tags = {"30001", "30008", "30019", "30005", "30015", "30041", "30002", "30029", "30031", "30014", "30034", "30020"};
        for (String tag : tags) {
            String name = name(tag);
            ChartUtil.addIndicator(tag);
            ChartHost block = block(name);
            assertNotNull(name, block);
            Indicator indicator = block.getIndicators().get(0);
            String column = indicator.getSeries().get(0).getName();
            // The first series' last value must be neither 0 nor NaN.
            assertTrue(name, last(column) != 0 && !Double.isNaN(last(column)));
            Bitmap b = core.draw("indicator" + tag);
            assertTrue(name + " drawn", colored(b, block.getPlotArea(), 0) > 150);
            // The whole block area, legend included, must hold more than 20 coloured pixels.
            assertTrue(name + " legend", colored(b, block.getArea(), 0) > 20);
            if (tag.equals("30001")) {
                // MACD is EMA12 − EMA26 of the close, both seeded at the first bar.
                assertEquals(ema(data().getValues("종가"), 12) - ema(data().getValues("종가"), 26), last("MACD"), 1e-6);
                assertEquals("MACD(12,26)", indicator.getSeries().get(0).getValueLabel());
                assertEquals("Signal(9)", indicator.getSeries().get(1).getValueLabel());
            }
            ChartUtil.removeIndicator(tag);
            assertNull(name, block(name));
            // Removal takes away the block and the first series' column too.
            assertNull(name, data().getValues(column));
        }
        double[] volume = data().getValues("기본거래량");
        ChartUtil.addIndicator("30034");
        // Twelve bars back: volumes 6900 and 5700 give 1200 / 5700 × 100 ≈ 21.05.
        assertEquals((volume[59] - volume[47]) / volume[47] * 100, last("VROC"), 1e-6);

        // Chart types stand as their own blocks.
        for (int code : new int[]{20011, 20020, 20021}) {
            // Reloaded for each code, so the newest block is the only chart-type block, and it is
            // last.
            core.load();
            ChartUtil.handleToolbarAction(code);
            ChartHost block = core.chart.getBlocks().lastElement();
            assertTrue(block.getName() + " drawn", colored(core.draw("type" + code), block.getPlotArea(), 0) > 300);
        }
    }

    void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state.
        core.chart.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // One midpoint move before the end, so the tool sees motion as well as both ends.
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void eachToolIsCreatedByItsCodePlacedByTouchAndDrawn() throws Exception {
        core.load();
        Rect plot = block("가격차트").getPlotArea();
        // No green in the price plot before any tool, so each count below is the tool's alone.
        assertEquals(0, colored(core.draw("tools0"), plot, 1));
        // 50014 is not listed: it is sent after each tool below and must leave drawTools empty.
        int[] codes = {50001, 50002, 50003, 50004, 50005, 50006, 50007, 50008, 50009, 50010, 50011, 50012, 50013,
                50016, 50018, 50019, 50020, 50022, 50023, 50024, 50025, 50026, 50027, 50028, 50030, 50031};
        for (int code : codes) {
            ChartUtil.handleToolbarAction(code);
            if (code == 50013) {
                // This code is placed by three separate taps, one per point.
                for (int[] p : new int[][]{{150, 250}, {300, 100}, {330, 300}}) {
                    touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
                    touch(MotionEvent.ACTION_UP, p[0], p[1]);
                }
            } else {
                drag(200, 100, 400, 250);
            }
            if (code == 50016) {
                // This code asks for text in the right panel's field, and the IME action DONE
                // commits it.
                EditText field = ((ChartView) core.chart).rightPanel.findViewById(core.chart.getResources().getIdentifier("analtooltextfield_middle", "id", core.chart.getContext().getPackageName()));
                field.setText("목표가");
                field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            BaseTool tool = core.chart.drawTools.lastElement();
            assertEquals(1, core.chart.drawTools.size());
            // Names are indexed by code − 50001, so 50001 maps to index 0.
            assertEquals(ChartUtil.analToolNames[code - 50001], tool.getName());
            for (int i = 0; i < tool.pointCount; i++) assertNotNull(code + " point " + i, tool.points[i]);
            assertTrue(tool.getName() + " drawn", colored(core.draw("tool" + code), plot, 1) > 40);
            if (code == 50003) {
                // The vertical line names its bar's date.
                java.util.List<String> texts = new java.util.ArrayList<>();
                // The Canvas subclass records drawText strings instead of drawing them.
                tool.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        texts.add(text);
                    }
                });
                // The first text must be four digits, two and two, separated by slashes.
                assertTrue(texts.toString(), texts.get(0).matches("2024/\\d\\d/\\d\\d"));
            }
            ChartUtil.handleToolbarAction(50014);
            assertTrue(core.chart.drawTools.isEmpty());
        }
    }

    @Test
    public void toolIsHitMovedDeletedAndRestoredWithItsSymbol() throws Exception {
        core.load();
        core.draw("move0");
        ChartUtil.loadChartSetting("stock");
        ChartUtil.handleToolbarAction(50001);
        drag(200, 100, 400, 300);
        ChartUtil.handleToolbarAction(50002);
        // A single tap places the horizontal line.
        touch(MotionEvent.ACTION_DOWN, 500, 200);
        touch(MotionEvent.ACTION_UP, 500, 200);
        core.chart.setChartToolBar(9999);
        BaseTool line = core.chart.drawTools.get(0), level = core.chart.drawTools.get(1);
        // Each point pairs a bar index (first) with a value (second).
        double index = line.points[1].first, value = line.points[1].second;

        // A press on the line selects it and shows its sub toolbar; a drag moves both ends.
        drag(300, 200, 340, 160);
        assertTrue(line.selected);
        assertEquals(View.VISIBLE, ((ChartView) core.chart).leftPanel.getVisibility());
        // Dragging right and up must raise both the bar index and the value of the end point.
        assertTrue(line.points[1].first > index && line.points[1].second > value);
        // Saved tools are keyed by symbol and name.
        String key = data().info.symbol + ":" + data().info.name;
        assertTrue(ChartUtil.preferences.getString(key, "").contains("title=추세선/cnt=2"));

        // 삭제 takes the selected tool away; the horizontal line stays saved.
        ((ChartView) core.chart).leftPanel.findViewById(core.chart.getResources().getIdentifier("button01", "id", core.chart.getContext().getPackageName())).performClick();
        assertEquals(1, core.chart.drawTools.size());
        assertFalse(ChartUtil.preferences.getString(key, "").contains("추세선"));

        // A fresh reply of the symbol clears the tools and puts the saved ones back.
        StringBuilder records = new StringBuilder("    ");
        for (int i = 0; i < 30; i++) {
            records.append(String.format("202403%02d%10d%10d%10d%10d%10d%12d%12d%12d%1d%1d", i + 1, 49000, 50600, 48900, 50550, 5000, 0, 0, 0, 0, 0));
        }
        byte[] head = ChartCoreTest.header(30), body = records.toString().getBytes("ms949"), reply = new byte[head.length + body.length];
        System.arraycopy(head, 0, reply, 0, head.length);
        System.arraycopy(body, 0, reply, head.length, body.length);
        core.chart.setData(reply);
        // Of the two tools, only the horizontal line was still saved.
        assertEquals(1, core.chart.drawTools.size());
        assertEquals("수평선", core.chart.drawTools.get(0).getName());
        // The restored level keeps the value it was saved with.
        assertEquals(level.points[0].second, core.chart.drawTools.get(0).points[0].second, 1e-9);
        // Another symbol has none.
        ChartUtil.symbolCode = "000660";
        core.chart.setData(reply);
        assertEquals(0, core.chart.drawTools.size());
        // Set back so later tests see the header's symbol.
        ChartUtil.symbolCode = "005930";
    }
}
