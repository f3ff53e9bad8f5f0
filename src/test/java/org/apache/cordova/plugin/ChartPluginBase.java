/*
 * Starts the app with ChartPlugin before each test and holds what the chart tests share. run hands
 * an action and its arguments to the plugin as the page would, and reply and minutes build the
 * page's replies. open and withData put a chart over the page, scripts drains the queue of scripts
 * sent to the page, and shot, count, near and bars read the drawn pixels. setUp gives the page the
 * content's size so that ratio arguments resolve to pixels. tearDown resets ChartUtil's static
 * text style and preferences, which would otherwise carry into the next test.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.security.ChartView;

import app.chart.base.BaseChart;
import app.chart.ui.ChartUtil;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * ChartPlugin, as Cordova creates it in the running CordovaApp: the app, the page's callbacks and
 * scripts, the replies the page sends and the screen checks (views, pixels) that the chart tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ChartPluginBase {
    CordovaApp app;
    CordovaPlugin plugin;
    /**
     * Receives every result the plugin sends back. Tests that send ticks wait for cb.results to
     * grow, because those answers come later.
     */
    AppStart.Results cb;
    /**
     * The plugin's scripts for the page wait here until scripts() drains them.
     */
    NativeToJsMessageQueue js;

    @Before
    public void setUp() throws Exception {
        app = AppStart.create();
        plugin = AppStart.plugin(app, "ChartPlugin");
        cb = new AppStart.Results(AppStart.webView(app));
        js = AppPluginTest.jsQueue(app);
        // Robolectric's WebView measures to nothing: it takes the window, as on a device.
        ViewGroup content = app.findViewById(android.R.id.content);
        // Waits up to 5000 ms for the content to get its size, then stretches the page to that
        // size. The ratio arguments of loadChartLayout and openDlg then resolve against a real
        // size, 320x470 in these tests.
        AppStart.settle(() -> content.getWidth() > 0, 5000);
        View page = AppStart.webView(app).getView();
        page.setRight(content.getWidth());
        page.setBottom(content.getHeight());
    }

    /**
     * The chart screen sets the shared text style and opens the tools' preferences (ChartUtil): the
     * next test starts from the defaults.
     */
    @After
    public void tearDown() {
        ChartUtil.textSize = 14.0F;
        ChartUtil.regularTypeface = null;
        ChartUtil.boldTypeface = null;
        ChartUtil.preferences = null;
        ChartUtil.preferencesEditor = null;
    }

    void run(String action, Object... args) throws Exception {
        // The arguments go into the JSONArray in the order given, as the page passes them.
        // AppStart.settle then runs with a condition that already holds and no wait, the same step
        // the tests take after clicks.
        plugin.execute(action, new JSONArray(Arrays.asList(args)), cb);
        AppStart.settle(() -> true, 0);
    }

    /** The scripts sent to the page since the last call. */
    String scripts() {
        StringBuilder all = new StringBuilder();
        // popAndEncodeAsJs returns null once the queue is empty, so the loop takes every waiting
        // script and a later call returns only newer ones.
        for (String s; (s = js.popAndEncodeAsJs()) != null; ) {
            all.append(s);
        }
        return all.toString();
    }

    int id(String name) {
        // Resolves a layout id from its resource name; getIdentifier gives 0 for a name the app
        // does not define.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** A TR reply of n daily bars, newest first, as the page sends it. */
    static JSONObject reply(int n) throws Exception {
        JSONArray data = new JSONArray();
        // The loop runs i from n - 1 down to 0, so the first row has the latest date. For n = 60
        // that is 20240304 (month 1 + 59 / 28, day 1 + 59 % 28), and the last row is 20240101.
        // Dates stay valid only while n <= 336, twelve 28-day months.
        for (int i = n - 1; i >= 0; i--) {
            // Prices swing by up to 1000 around 50000. Even i rise 600 from open to close and odd
            // i fall 600, so rising and falling candles alternate, with the high and low 600
            // beyond the base. Volume 1000 + 100 * i grows from the oldest bar to the newest.
            double base = 50000 + 1000 * Math.sin(i / 5.0);
            boolean up = i % 2 == 0;
            data.put(new JSONObject().put("D1입회일", String.format("2024%02d%02d", 1 + i / 28, 1 + i % 28))
                    .put("D1시가", up ? base - 300 : base + 300).put("D1현재가", up ? base + 300 : base - 300)
                    .put("D1고가", base + 600).put("D1저가", base - 600)
                    .put("D1거래량_30608과동일", 1000 + 100 * i).put("D1거래대금_30609과동일", 1e7));
        }
        // The current quote comes as formatted strings, unlike the numeric bars.
        JSONObject ref = new JSONObject().put("D1단축코드", "005930").put("D1종목명", "삼성전자").put("D1현재가", "52,000")
                .put("D1등락구분", "2").put("D1대비", "500").put("D1등락율", "0.97").put("D1시장분류코드", "1")
                .put("D1거래량_30608과동일", "123456").put("D1시가", "51500").put("D1고가", "52500").put("D1저가", "51000");
        return new JSONObject().put("data", data).put("ref", ref);
    }

    /** The same bars as five-minute bars of one day, with the intraday fields. */
    static JSONObject minutes(int n) throws Exception {
        JSONObject reply = reply(n);
        JSONArray data = reply.getJSONArray("data");
        for (int i = 0; i < n; i++) {
            JSONObject row = data.getJSONObject(i);
            // Minutes since midnight. Row 0 is the newest bar: for n = 30 it is 9 * 60 + 5 * 29 =
            // 685, written 11250000, and the last row is 09:00. Times stay within the day only for
            // n <= 180.
            int m = 9 * 60 + 5 * (n - 1 - i);
            // Each row is replaced rather than extended, so the daily fields are gone and only the
            // prices carry over.
            data.put(i, new JSONObject().put("D1Intra체결일자", "20240315").put("D1체결Intra생성시간", String.format("%02d%02d0000", m / 60, m % 60))
                    .put("D1Intra시가", row.get("D1시가")).put("D1Intra고가", row.get("D1고가")).put("D1Intra저가", row.get("D1저가"))
                    .put("D1Intra종가", row.get("D1현재가")).put("D1Intra체결량", 500).put("D1Intra거래대금", 1e6));
        }
        return reply;
    }

    /** A chart over the upper half of the page (below its top tenth). */
    ChartView open(String id, String type, JSONObject accrue) throws Exception {
        // The ratios are x 0, y 0.1, width 1 and height 0.5 of the page. The new chart is the last
        // child added to the content.
        run("loadChartLayout", 0, 0.1, 1, 0.5, id, new JSONObject().put("ChartType", type), accrue);
        ViewGroup content = app.findViewById(android.R.id.content);
        return (ChartView) content.getChildAt(content.getChildCount() - 1);
    }

    ChartView withData() throws Exception {
        ChartView chart = open("c1", "base", new JSONObject());
        // Loads 120 bars, draws them once and drains the scripts, so a test starts from a drawn
        // chart and an empty script queue.
        run("updateOutputData", "c1", reply(120));
        shot(chart);
        scripts();
        return chart;
    }

    static BaseChart inner() {
        // Read through static ChartUtil state, so it returns whatever main chart the engine holds
        // now and needs a chart loaded first.
        return ChartUtil.chartEngine.controller.panel.mainChart;
    }

    static Bitmap shot(View v) throws Exception {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void save(Bitmap b, String name) throws Exception {
        // Writes under target/, relative to the working directory, and replaces any file of the
        // same name. No test reads these images back.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Pixels of the colour in the rectangle. */
    static int count(Bitmap b, int left, int top, int right, int bottom, int color) {
        return near(b, left, top, right, bottom, color, 0);
    }

    /** Pixels within tol of the colour in each channel (lines are smoothed). */
    static int near(Bitmap b, int left, int top, int right, int bottom, int color, int tol) {
        int n = 0;
        // Right and bottom are clipped to the bitmap, so a rectangle reaching past the chart's
        // edge counts only what lies inside. Left and top must not be negative.
        for (int y = top; y < Math.min(bottom, b.getHeight()); y++) {
            for (int x = left; x < Math.min(right, b.getWidth()); x++) {
                int p = b.getPixel(x, y);
                // Each channel is compared on its own and alpha is ignored. With tol 30 and RSI's
                // (53, 133, 221), a pixel (70, 150, 240) counts, since it is off by 17, 17 and 19.
                n += Math.abs(Color.red(p) - Color.red(color)) <= tol && Math.abs(Color.green(p) - Color.green(color)) <= tol
                        && Math.abs(Color.blue(p) - Color.blue(color)) <= tol ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * RED and BLUE are the colours the tests look for in rising and falling candles and volume
     * bars. MAGENTA is what the volume colour test expects after its palette choice.
     */
    static final int RED = Color.rgb(255, 62, 71), BLUE = Color.rgb(0, 122, 255), MAGENTA = Color.parseColor("#ff33ff");

    /** Coloured runs along the bottom row of the volume bars, one a bar. */
    static int bars(Bitmap b) {
        // Scans one row 3 px above the bottom of block 1, the volume block, and counts each switch
        // from another colour to RED or BLUE. Two touching bars of the same colour make one run,
        // so tests allow a few bars either way.
        int n = 0, y = inner().blocks.get(1).getPlotArea().bottom - 3;
        boolean in = false;
        for (int x = 0; x < b.getWidth(); x++) {
            int p = b.getPixel(x, y);
            boolean bar = p == RED || p == BLUE;
            n += bar && !in ? 1 : 0;
            in = bar;
        }
        return n;
    }

    static MotionEvent touch(long down, int action, float... xs) {
        // Every pointer sits at y 100, with ids 0, 1 and so on in order. All events of one gesture
        // share the down time, while the event time is now.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // After the coordinates come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void menu(ChartView chart, String item) throws Exception {
        // Opens the save menu in a small box near the top right and clicks the first view whose
        // text contains item. findViewsWithText matches substrings ignoring case; with no match,
        // get(0) throws IndexOutOfBoundsException.
        run("openDlg", 0.7, 0, 0.2, 0.1, "c1", "save");
        ArrayList<View> found = new ArrayList<>();
        chart.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
