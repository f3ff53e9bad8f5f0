/*
 * Calls ChartPlugin actions that change a chart's look or what it reports, then checks the result
 * by counting pixels of a shot of the chart in fixed regions, by reading the inner chart's state,
 * or by finding the call made to the page in its scripts. near is given a colour tolerance, while
 * count is called with a colour alone. The accent list and the line and text colours are static
 * and shared, so the @After method restores them after every test.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.zenvotro.checkexpertplus.security.ChartView;

import app.chart.base.ChartPanel;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

import java.util.Arrays;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * The page's chart settings (ChartPlugin actions and layout keys) as the chart draws them and as
 * the page is told of them.
 */
public class ChartSettingsTest extends ChartPluginBase {
    /**
     * GREEN is the colour the layout gives as "0,176,124" and setChartColorInfos as "00b07c" (0x00
     * = 0, 0xb0 = 176, 0x7c = 124); GRAPHITE is the colour expected of the base line.
     */
    static final int GREEN = Color.rgb(0, 176, 124), GRAPHITE = Color.rgb(66, 66, 66);

    /** The page's colours are the chart's shared colours: the next test starts from the defaults. */
    @After
    public void restoreColors() {
        // Accent colours go back to RED, BLUE and GREEN in that order and the line and text
        // colours to empty, undoing whatever the page's colour actions and layout keys set.
        ThemeColors.loadAccentColors(new Vector<>(Arrays.asList(RED, BLUE, GREEN)));
        ChartUtil.lineColor = "";
        ChartUtil.textColor = "";
    }

    @Test
    public void setStandardValueDrawsTheBaseLineAndSetIsBaseLineTakesItAway() throws Exception {
        ChartView chart = open("c1", "line", new JSONObject());
        run("updateOutputData", "c1", reply(60));
        assertEquals("one colour without a base", 0, near(shot(chart), 0, 20, 250, 160, BLUE, 30));
        // A base value adds the GRAPHITE line and a second colour, BLUE, for the part below it;
        // setIsBaseLine "0" takes both away again.
        run("setStandardValue", "c1", "50000");
        Bitmap b = shot(chart);
        assertTrue("the base line", near(b, 0, 20, 250, 160, GRAPHITE, 20) > 150);
        assertTrue("below it in blue", near(b, 0, 20, 250, 160, BLUE, 30) > 50);
        run("setIsBaseLine", "c1", "0");
        assertEquals(0, near(shot(chart), 0, 20, 250, 160, BLUE, 30));
    }

    @Test
    public void setShowCrossLineShowsAndHidesTheCrosshair() throws Exception {
        ChartView chart = withData();
        int orange = Color.rgb(255, 186, 137);
        // With a tight tolerance of 8, no pixel matches the crosshair orange before
        // setShowCrossLine "1" or after "0".
        assertEquals(0, near(shot(chart), 0, 20, 250, 190, orange, 8));
        run("setShowCrossLine", "c1", "1");
        Bitmap b = shot(chart);
        assertTrue(near(b, 0, 20, 250, 190, orange, 8) > 100);
        run("setShowCrossLine", "c1", "0");
        assertEquals(0, near(shot(chart), 0, 20, 250, 190, orange, 8));
    }

    @Test
    public void lineAndTextColoursOfTheLayoutAndSetLineColor() throws Exception {
        // The layout gives LineColor as comma-separated decimal channels and TextColor as six hex
        // digits without '#', so both forms are read.
        JSONObject layout = new JSONObject().put("ChartType", "line").put("LineColor", "0,176,124").put("TextColor", "ff33ff");
        // loadChartLayout is run directly, not through open, to pass these keys; the new chart is
        // then found as the content view's last child.
        run("loadChartLayout", 0, 0.1, 1, 0.5, "c1", layout, new JSONObject());
        ViewGroup content = app.findViewById(android.R.id.content);
        ChartView chart = (ChartView) content.getChildAt(content.getChildCount() - 1);
        run("updateOutputData", "c1", reply(60));
        Bitmap b = shot(chart);
        assertTrue("the line", near(b, 0, 20, 250, 190, GREEN, 30) > 100);
        assertTrue("the texts", near(b, 0, 0, 321, 237, MAGENTA, 60) > 50);
        // setLineColor takes the hex form: after it no GREEN is left in the plot region and the
        // line matches BLUE.
        run("setLineColor", "c1", "007aff");
        b = shot(chart);
        assertEquals(0, near(b, 0, 20, 250, 190, GREEN, 30));
        assertTrue(near(b, 0, 20, 250, 190, BLUE, 30) > 100);
    }

    @Test
    public void setVisibleUserGraphHidesABlockAndShowsItAgain() throws Exception {
        ChartView chart = withData();
        // Hiding the volume block leaves one block shown and moves it to hiddenBlocks; showing it
        // again brings the bar count back to 40, within 3.
        run("setVisibleUserGraph", "c1", "거래량", "0");
        assertEquals(1, inner().blocks.size());
        assertEquals("거래량", inner().hiddenBlocks.get(0).getName());
        run("setVisibleUserGraph", "c1", "거래량", "1");
        assertEquals(40, bars(shot(chart)), 3);
    }

    @Test
    public void setChartColorInfosColoursTheMainChart() throws Exception {
        ChartView chart = withData();
        // The first colour goes to rising candles and the second to falling ones, so no RED of the
        // default colours is left in the plot region.
        run("setChartColorInfos", "c1", new JSONArray().put("ff33ff").put("00b07c"));
        Bitmap b = shot(chart);
        assertEquals(0, count(b, 0, 20, 250, 190, RED));
        assertTrue("rising candles", count(b, 0, 20, 250, 190, MAGENTA) > 2000);
        assertTrue("falling candles", count(b, 0, 20, 250, 190, GREEN) > 2000);
    }

    @Test
    public void setMarketDataFillsTheIndicatorThePageWasAskedFor() throws Exception {
        withData();
        // Adding RSI makes the plugin ask the page for the indicator's data with a count of 120;
        // the answer below gives exactly 120 values.
        run("setAddIndicaBlock", "c1", "RSI");
        assertTrue(scripts().contains("ChartManager.onRequestMarketIndicatorName(\"c1\",\"RSI\",\"120\" );"));
        JSONArray values = new JSONArray();
        for (int i = 0; i < 120; i++) {
            values.put(i);
        }
        run("setMarketData", "c1", new JSONObject().put("data", values).put("ref", new JSONObject().put("marketIndicatorTitle", "RSI")));
        // The values come back in reverse: data[i] ends at rsi[119 - i], so rsi[0] holds 119 and
        // rsi[119] holds 0.
        double[] rsi = inner().chartController.getValues("RSI");
        assertEquals(119, rsi[0], 0);
        assertEquals(0, rsi[119], 0);
    }

    @Test
    public void linefillDrawsTheLineWithTheAreaUnderIt() throws Exception {
        ChartView chart = open("c1", "linefill", new JSONObject());
        run("updateOutputData", "c1", reply(60));
        Bitmap b = shot(chart);
        assertEquals("no candles", 0, count(b, 0, 20, 250, 190, RED));
        // More than 1000 pixels of the light fill colour, matched within 12, show the area under
        // the line and not just the line.
        assertTrue("the filled area", near(b, 0, 20, 250, 190, Color.rgb(225, 243, 217), 12) > 1000);
    }

    @Test
    public void signalChartSendsThePageItsSignals() throws Exception {
        open("c1", "signalchart", new JSONObject());
        run("setAddIndicaBlock", "c1", "RSI");
        run("updateOutputData", "c1", reply(120));
        String page = scripts();
        // (?s) lets .* run across line breaks in the scripts; the list's first entry must be eight
        // digits, RSI and one of the two texts the pattern allows, joined by ';'. Passing page as
        // the message prints the scripts when the match fails.
        assertTrue(page, page.matches("(?s).*ChartManager\\.onIndicatorSignalList\\(\"c1\",\"\",\\['\\d{8};RSI;매[수도];.*"));
    }

    @Test
    public void setSyncPeriodValueToChartSetsThePeriodUnits() throws Exception {
        withData();
        // Two groups split at '/', each of eight "1:n" pairs; only the number after each colon is
        // kept, the first group going to minutePeriods and the second to tickPeriods, so "1:20"
        // becomes 20.
        String units = "1:2;1:4;1:6;1:8;1:10;1:20;1:0;1:0/1:3;1:6;1:9;1:12;1:15;1:0;1:0;1:0";
        run("setSyncPeriodValueToChart", "c1", units);
        ChartPanel panel = ChartUtil.chartEngine.controller.panel;
        assertArrayEquals(new int[]{2, 4, 6, 8, 10, 20, 0, 0}, panel.minutePeriods);
        assertArrayEquals(new int[]{3, 6, 9, 12, 15, 0, 0, 0}, panel.tickPeriods);
        // The page gets the same string back with each '/' escaped as "\/".
        assertTrue(scripts().contains("ChartManager.onChangePeriodOnStorage(\"c1\",\"" + units.replace("/", "\\/") + "\");"));
    }
}
