/*
 * Drives the chart core through ChartEngine under Robolectric with native graphics. Each test
 * first calls open to build an activity, a layout and an engine, then fetches the current chart
 * and sizes it to W×H. Bars then arrive through setChartData or through raw fixed-width replies
 * built from header, and the results are checked either by reading columns from chartController or
 * by counting coloured pixels in fixed rectangles of a rendered bitmap. The other test classes
 * reuse this one's fields, header and open/load/draw helpers, so changes here reach them too.
 * Several tests switch ChartUtil statics and set them back afterwards.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.RelativeLayout;

import app.chart.base.ChartBaseData;
import app.chart.ui.ChartUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chart core as the engine joins it: a TR reply (header and bars) drawn as candles, OHLC
 * bars, a line and volume bars with both axes labelled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartCoreTest {
    /**
     * The pixel rectangles below assume this 800×600 size; BARS is the bar count reply sends.
     */
    static final int W = 800, H = 600, BARS = 60;

    ChartEngine engine;
    /**
     * Both are set by open; nothing here works before it runs.
     */
    ChartBaseData chart;

    /** The reply header as the page's TR data is packed for the engine (EUC-KR columns). */
    static byte[] header(int count) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Text fields are padded on the right, numbers on the left, and the count is zero-filled
        // to five digits (60 → 00060). The widths before the count add up to 159, plus 6 for the
        // 256 field, so the count sits at bytes 165–169.
        sb.append(pad("SAMPLE", 50, false)).append(pad("", 10, false)).append(pad("52000", 12, true)).append("2")
                .append(pad("500", 10, true)).append(pad("0.97", 6, true)).append(pad("123456", 10, true))
                .append(pad("51500", 12, true)).append(pad("52500", 12, true)).append(pad("51000", 12, true))
                .append(pad("005930", 10, true)).append(pad("", 14, false)).append(pad("256", 6, true))
                .append(String.format("%05d", count)).append("0252")
                .append(pad("UM=E@UD=1@UT=1@RDATET=YYYYMMDD@PREVPRICE=@", 252, false));
        // Every character is ASCII, so byte offsets equal character offsets, which the TYPE_C test
        // relies on when it blanks bytes by index.
        return sb.toString().getBytes("ms949");
    }

    /**
     * Never truncates: a string already n or longer comes back unchanged; pad("500", 10, true)
     * gives seven spaces, then 500.
     */
    static String pad(String s, int n, boolean left) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) {
            if (left) b.insert(0, ' '); else b.append(' ');
        }
        return b.toString();
    }

    /**
     * Builds a started activity and hangs the engine on a fresh layout; the chart itself comes
     * from ChartUtil's static current chart.
     */
    void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        engine = new ChartEngine(activity, layout);
        chart = ChartUtil.getCurrentChart();
        // Sized before any data so block areas match the bitmap that draw creates.
        chart.resize(0, 0, W, H);
    }

    void load() throws Exception {
        open();
        reply();
    }

    /** The page's answer to a request: 60 daily bars. */
    void reply() throws Exception {
        String[] dates = new String[BARS];
        double[] o = new double[BARS], h = new double[BARS], l = new double[BARS], c = new double[BARS];
        double[] v = new double[BARS], a = new double[BARS];
        // Month is 1 + i/28 and day 1 + i%28, so every month has 28 days and 60 bars span three
        // months.
        for (int i = 0; i < BARS; i++) {
            dates[i] = String.format("2024%02d%02d", 1 + i / 28, 1 + i % 28);
            // i = 0 gives base 50000, open 49700, close 50300, high 50600, low 49400; even bars
            // close above their open, odd ones below.
            double base = 50000 + 1000 * Math.sin(i / 5.0);
            boolean up = i % 2 == 0;
            o[i] = up ? base - 300 : base + 300;
            c[i] = up ? base + 300 : base - 300;
            h[i] = base + 600;
            l[i] = base - 600;
            v[i] = 1000 + 100 * i;
            a[i] = v[i] * base;
        }
        engine.setChartData(header(BARS), dates, o, h, l, c, v, a, "캔들");
        // Idling the main looper runs the work the engine posted, so the chart holds the bars
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap draw(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        // The PNG is kept for inspection; FileOutputStream throws if the target directory is
        // missing.
        try (FileOutputStream out = new FileOutputStream(new File("target/" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return b;
    }

    /** Pixels in the rectangle: red bodies, blue bodies, dark text. */
    static int count(Bitmap b, int left, int top, int right, int bottom, int kind) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = b.getPixel(x, y);
                // Alpha is ignored; kind 0 is strong red, kind 1 is blue with mid green, and any
                // other kind counts dark pixels with every channel under 140.
                int r = (p >> 16) & 255, g = (p >> 8) & 255, bl = p & 255;
                if (kind == 0 ? r > 200 && g < 100 && bl < 100 : kind == 1 ? r < 60 && bl > 200 && g > 90 && g < 160 : r < 140 && g < 140 && bl < 140) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void priceSeriesDrawsAsCandlesBarsAndLineOverVolume() throws Exception {
        load();
        Bitmap candles = draw("candles");
        // x 0–700, y 40–420 is read as the price plot, y 450–570 as the volume block, x 720–800 as
        // the value axis and the bottom 18 rows as the time axis.
        int red = count(candles, 0, 40, 700, 420, 0), blue = count(candles, 0, 40, 700, 420, 1);
        assertTrue("rising candle bodies " + red, red > 3000);
        assertTrue("falling candle bodies " + blue, blue > 3000);
        assertTrue("volume bars", count(candles, 0, 450, 700, 570, 0) > 1000 && count(candles, 0, 450, 700, 570, 1) > 1000);
        assertTrue("value axis labels", count(candles, 720, 60, 800, 420, 2) > 50);
        assertTrue("time axis labels", count(candles, 0, 582, 800, 600, 2) > 50);

        chart.setChartType("바");
        Bitmap bars = draw("bars");
        int barRed = count(bars, 0, 40, 700, 420, 0), barBlue = count(bars, 0, 40, 700, 420, 1);
        // OHLC ticks must show in both colours yet stay under a third of the candle body pixels.
        assertTrue("OHLC ticks, no bodies " + barRed + "/" + barBlue, barRed > 30 && barBlue > 30 && barRed < red / 3 && barBlue < blue / 3);

        chart.setChartType("라인");
        Bitmap line = draw("line");
        assertTrue("close line", count(line, 0, 40, 700, 420, 0) > 300);
        // The close line counts as red, so any blue in the plot would mean bars are still drawn.
        assertTrue("no bars in line mode", count(line, 0, 40, 700, 420, 1) == 0);
        assertTrue("volume stays", count(line, 0, 450, 700, 570, 1) > 1000);
    }

    /** A TR reply with its records: fixed-width fields laid out by the real type's column table. */
    @Test
    public void replyRecordsLoadByTheColumnTable() throws Exception {
        open();
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            // Each record is an 8-digit date, five 10-wide numbers, three 12-wide and two 1-digit
            // fields; the fourth number at i = 29 is 24550 + 290 = 24840, the close asserted
            // below.
            records.append(String.format("202403%02d%10d%10d%10d%10d%10d%12d%12d%12d%1d%1d", i + 1,
                    24000 + i * 10, 24600 + i * 10, 23900 + i * 10, 24550 + i * 10, 5000 + i, 0, 0, 0, 0, 0));
        }
        // The records follow a four-character prefix after the header.
        byte[] head = header(30), body = ("    " + records).getBytes("ms949");
        byte[] reply = new byte[head.length + body.length];
        System.arraycopy(head, 0, reply, 0, head.length);
        System.arraycopy(body, 0, reply, head.length, body.length);

        chart.setData(reply);
        assertEquals(30, chart.chartController.getCount());
        assertEquals(24840, chart.chartController.getValues("종가")[29], 0);
        assertEquals("24,840", chart.chartController.getValueText("종가", 29));
        assertEquals("20240330", chart.chartController.getValue("자료일자", 29));
        assertTrue("candles drawn", count(draw("records"), 0, 40, 700, 420, 0) > 1000);

        // SC0 items carry prices in hundredths.
        ChartUtil.realType = "SC0";
        chart.setData(reply);
        // Under SC0 the same raw 24840 reads as 248.4 and is shown with two decimals.
        assertEquals(248.4, chart.chartController.getValues("종가")[29], 1e-9);
        assertEquals("248.40", chart.chartController.getValueText("종가", 29));
        // Set back by hand so later tests read records as S31.
        ChartUtil.realType = "S31";
    }

    /** A reply of the third layout (TYPE_C) whose record count is blank ends the request. */
    @Test
    public void aTypeCReplyWithABlankCountLeavesTheChartReadyForTheNextRequest() throws Exception {
        open();
        byte[] head = header(BARS);
        // The count ("tmp") follows the 159 bytes of the quote and the 6 of the options' length.
        Arrays.fill(head, 165, 170, (byte) ' ');
        // The layout switch goes back to TYPE_A in finally, so a throwing onDataReceived cannot
        // leak it.
        ChartUtil.currentCode = ChartUtil.TYPE_C;
        // Marked busy first, so the assertion below shows that the blank count cleared the flag.
        ChartUtil.isRequesting = true;
        try {
            chart.onDataReceived(head, "캔들");
        } finally {
            ChartUtil.currentCode = ChartUtil.TYPE_A;
        }
        assertFalse("no longer busy", ChartUtil.isRequesting);
    }
}
