/*
 * Runs each chart action the page can send to ChartPlugin and checks its effect on the screen, in
 * the chart's data or in the scripts sent back. Most tests build a chart with open or withData and
 * feed it replies from reply or minutes. They then read pixels through shot, count, near and bars,
 * or values through inner().chartController. Touch tests dispatch synthetic MotionEvents from
 * touch and idle the main looper so long presses and scrolling run. Where earlier scripts could
 * match, a test drains scripts() before the action under test.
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
import android.graphics.Rect;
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
import app.chart.host.ChartHost;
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
 * ChartPlugin, as Cordova creates it in the running CordovaApp: each chart job from its action with
 * the page's JSON, checked on the screen (views, pixels) and in the scripts sent to the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartPluginTest extends ChartPluginBase {
    @Test
    public void loadChartLayoutPutsAChartOverThePageAndTellsIt() throws Exception {
        // The page learns of the new chart through ChartManager.onChartInit with the chart's id.
        ChartView chart = open("c1", "base", new JSONObject());
        assertTrue(scripts().contains("ChartManager.onChartInit('c1');"));
        // Ratios of the page's 320x470: top a tenth down, full width and half the height (+1/+2 px).
        assertEquals(47, chart.getTop());
        assertEquals(321, chart.getWidth());
        assertEquals(237, chart.getHeight());
        // The wrapper's layout holds the drawing view from the app.chart package, a different
        // class from the wrapper that shares its simple name.
        assertTrue(chart.getChartLayout().getChildAt(0) instanceof app.chart.ChartView);
    }

    @Test
    public void updateOutputDataDrawsTheBarsOfTheReply() throws Exception {
        ChartView chart = open("c1", "base", new JSONObject());
        // Sixty bars fill the plot. The boxes separate the candle area (y 20 to 190) from the
        // volume area (y 200 to 235), both left of x 250.
        run("updateOutputData", "c1", reply(60));
        Bitmap b = shot(chart);
        save(b, "chart-data");
        assertTrue("rising candles", count(b, 0, 20, 250, 190, RED) > 2000);
        assertTrue("falling candles", count(b, 0, 20, 250, 190, BLUE) > 2000);
        assertTrue("volume bars", count(b, 0, 200, 250, 235, RED) > 500 && count(b, 0, 200, 250, 235, BLUE) > 500);
        // Index 0 holds 20240101, the oldest date, even though reply lists it last, so the chart
        // keeps bars oldest first.
        assertEquals("20240101", inner().chartController.getValue("자료일자", 0));
    }

    @Test
    public void aStockThatDoesNotMoveStillDrawsItsCandlesAndItsFlatIndicator() throws Exception {
        // Every bar opens, closes, peaks and bottoms at 12000 with equal volume, so the price
        // range is zero.
        JSONObject reply = reply(40);
        JSONArray data = reply.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            data.getJSONObject(i).put("D1시가", 12000).put("D1현재가", 12000).put("D1고가", 12000).put("D1저가", 12000)
                    .put("D1거래량_30608과동일", 700);
        }
        ChartView chart = open("c1", "base", new JSONObject());
        run("updateOutputData", "c1", reply);
        // 심리도 counts the rising days: 0 throughout.
        run("setAddIndicaBlock", "c1", "심리도");
        Bitmap b = shot(chart);
        for (int k : new int[]{0, 2}) {
            ChartHost block = inner().blocks.get(k);
            // Block 0 holds the candles at 12000 and block 2 the 심리도 line at 0. Each value must
            // map to a row strictly inside its plot, not onto an edge.
            int y = (int) block.getIndicators().get(0).getSeries().get(0).valueToY(k == 0 ? 12000 : 0);
            Rect plot = block.getPlotArea();
            assertTrue(y > plot.top && y < plot.bottom);
            // Along the value's row the pixels differ from those a little below it (the grid's
            // columns do not).
            int drawn = 0;
            for (int x = plot.left; x < plot.right; x++) {
                // A column counts when row y differs from the row 8 px below, or row y + 1 does,
                // which covers a line landing on either of two rows. More than half the plot's
                // width must count.
                drawn += b.getPixel(x, y) != b.getPixel(x, y + 8) || b.getPixel(x, y + 1) != b.getPixel(x, y + 8) ? 1 : 0;
            }
            assertTrue(block.getName(), drawn > plot.width() / 2);
        }
    }

    @Test
    public void updateRealDataMovesTheLastCandle() throws Exception {
        ChartView chart = withData();
        // Counts red pixels in the box the assertion names as the last candle's reach, before the
        // tick raises the day's high to 56000.
        int before = count(shot(chart), 235, 15, 255, 60, RED);
        JSONObject tick = new JSONObject().put("D1단축코드", "005930").put("D1현재가", "56000").put("D1등락구분", "2")
                .put("D1대비", "4500").put("D1등락율", "8.7").put("D1시가", "51000").put("D1고가", "56000").put("D1저가", "50800")
                .put("D1거래량_30608과동일", "5000").put("D1체결량", "10").put("D1거래대금_30609과동일", "100000")
                .put("D1체결시간", "153000");
        // The tick goes as a JSON string, unlike the object replies. Its answer arrives later, so
        // the test waits up to 5000 ms for the first result.
        run("updateRealData", "c1", tick.toString());
        assertTrue(AppStart.settle(() -> cb.results.size() == 1, 5000));
        double[] close = inner().chartController.getValues("종가");
        // The last close becomes the tick's price.
        assertEquals(56000, close[close.length - 1], 0);
        Bitmap b = shot(chart);
        save(b, "chart-tick");
        assertTrue("the last candle reaches the new high " + before, count(b, 235, 15, 255, 60, RED) > before + 100);
    }

    /** A tick at time (HHMMSS) at the price, with the day's open, high and low and one trade's volume. */
    private void tick(String time, int price) throws Exception {
        // Taking the count before sending lets the wait below see this tick's own answer, whatever
        // came earlier.
        int sent = cb.results.size();
        // The day's open, high and low stay the same on every tick. The asserts show the bar takes
        // only the tick's price from them, not the day's 60000 high.
        run("updateRealData", "c1", new JSONObject().put("D1단축코드", "005930").put("D1현재가", "" + price).put("D1등락구분", "2")
                .put("D1대비", "500").put("D1등락율", "1.0").put("D1시가", "40000").put("D1고가", "60000").put("D1저가", "39000")
                .put("D1거래량_30608과동일", "900000").put("D1체결량", "10").put("D1체결시간", time).toString());
        assertTrue(AppStart.settle(() -> cb.results.size() > sent, 5000));
    }

    @Test
    public void ticksOnAMinuteChartUpdateTheLastBarOrStartTheNext() throws Exception {
        open("c1", "base", new JSONObject());
        // Five-minute bars: minutes(30) runs from 09:00 to 11:25, so index 29 is the 11:25 bar.
        run("setPeriod", "c1", "6", "5");
        run("updateOutputData", "c1", minutes(30));
        app.chart.draw2.ChartData data = inner().chartController;
        double open = data.getValues("시가")[29], volume = data.getValues("기본거래량")[29];
        // 11:27 falls inside the 11:25 bar, so no bar is added and the open stays. The high
        // becomes at least 50100 though the day's high is 60000, the close is 50100, and the
        // volume grows by the trade's 10.
        tick("112700", 50100);
        assertEquals(30, data.getCount());
        assertEquals(open, data.getValues("시가")[29], 0);
        assertEquals(Math.max(data.getValues("고가")[29], 50100), data.getValues("고가")[29], 0);
        assertEquals(50100, data.getValues("종가")[29], 0);
        assertEquals(volume + 10, data.getValues("기본거래량")[29], 0);
        // 11:31 opens the 11:30 bar (index 30) and 11:36 opens the 11:35 bar (index 31), which
        // 11:37 then updates. Bar 30 saw only 50200, so its low is 50200. Bar 31 ends with high
        // 50300, close 50250 and volume 10 + 10 = 20.
        tick("113100", 50200);
        tick("113600", 50300);
        tick("113700", 50250);
        assertEquals(32, data.getCount());
        // Labels are MMDDHHMM, built from the reply's 20240315 date.
        assertEquals(Arrays.asList("03151130", "03151135"), Arrays.asList(data.getLabels("자료일자")).subList(30, 32));
        assertEquals(50200, data.getValues("저가")[30], 0);
        assertEquals(50300, data.getValues("고가")[31], 0);
        assertEquals(50250, data.getValues("종가")[31], 0);
        assertEquals(20, data.getValues("기본거래량")[31], 0);
        // The first shown bar plus the number shown reach the newest bar, just as withData's 120
        // bars start at 80 and show about 40.
        assertEquals("the window follows the new bars", 32, inner().settings.getDotSize() + inner().settings.getCount());
    }

    @Test
    public void aTickWithoutAPriceStartsTheNextMinuteBarAtTheLastClose() throws Exception {
        open("c1", "base", new JSONObject());
        run("setPeriod", "c1", "6", "5");
        run("updateOutputData", "c1", minutes(30));
        app.chart.draw2.ChartData data = inner().chartController;
        double close = data.getValues("종가")[29];
        // {time, open, high, low, price, volume}: 11:31 falls past the last five-minute bar (11:25).
        data.updateRealData(new String[]{"113100", "", "", "", "", "10"}, 0, 4);
        // The new bar has no price of its own, so its open, high, low and close all take the last
        // close, and its volume is the tick's 10.
        assertEquals(31, data.getCount());
        for (String column : new String[]{"시가", "고가", "저가", "종가"}) {
            assertEquals(column, close, data.getValues(column)[30], 0);
        }
        assertEquals(10, data.getValues("기본거래량")[30], 0);
    }

    @Test
    public void setPeriodReadsTheMinuteBars() throws Exception {
        ChartView chart = open("c1", "base", new JSONObject());
        run("updateOutputData", "c1", minutes(60));
        // The chart is still daily and finds none of the daily fields that minutes() replaced, so
        // nothing red is drawn.
        assertEquals("a day chart finds no daily fields", 0, count(shot(chart), 0, 0, 250, 190, RED));
        run("setPeriod", "c1", "6", "5");
        // After setPeriod, the same reply is read as minute bars and fills the plot.
        run("updateOutputData", "c1", minutes(60));
        assertTrue(count(shot(chart), 0, 20, 250, 190, RED) > 2000);
        // MMDDHHMM keys; the query asks for minutes (UD=4).
        assertEquals("03151355", inner().chartController.getValue("자료일자", 59));
        assertEquals(4, inner().chartController.getPeriodType());
        // The time axis reads the keys as month, day, hour and minute.
        assertEquals("03/15 13:55", inner().mainBlock.labelFormatter.formatLabel("03151355", 20));
    }

    @Test
    public void setViewDataCountShowsThatManyBars() throws Exception {
        ChartView chart = withData();
        // withData shows about 40 of its 120 bars. bars() can merge touching runs, hence the
        // tolerance.
        assertEquals(40, bars(shot(chart)), 3);
        run("setViewDataCount", "c1", "20");
        assertEquals(20, bars(shot(chart)), 2);
    }

    @Test
    public void setChartSizeMovesTheChart() throws Exception {
        ChartView chart = withData();
        // Ratios of 320x470 with the same extra pixels as loadChartLayout: left 32, top 94, width
        // 256 + 1 = 257 and height 188 + 2 = 190. The wait of up to 1000 ms lets the new size land
        // first.
        run("setChartSize", 0.1, 0.2, 0.8, 0.4, "c1");
        AppStart.settle(() -> chart.getWidth() == 257, 1000);
        assertEquals(32, chart.getLeft());
        assertEquals(94, chart.getTop());
        assertEquals(190, chart.getHeight());
        assertEquals(257, inner().getWidth());
        assertTrue(count(shot(chart), 0, 0, 257, 190, RED) > 1000);
    }

    @Test
    public void hideChartAndShowChart() throws Exception {
        ChartView chart = withData();
        // Only the wrapper's chart layout goes GONE. The wrapper still draws, but with no red.
        run("hideChart", "c1");
        assertEquals(View.GONE, chart.getChartLayout().getVisibility());
        assertEquals(0, count(shot(chart), 0, 0, 321, 237, RED));
        run("showChart", "c1");
        assertTrue(count(shot(chart), 0, 0, 321, 237, RED) > 1000);
    }

    @Test
    public void destroyAndDestroyAllTakeTheChartsAway() throws Exception {
        ChartView one = open("c1", "base", new JSONObject());
        ChartView two = open("c2", "base", new JSONObject());
        run("destroy", "c1");
        // destroy empties the wrapper with its id and leaves the other chart; destroyAll then
        // empties the rest.
        assertEquals(0, one.getChildCount());
        assertEquals(1, two.getChildCount());
        run("destroyAll");
        assertEquals(0, two.getChildCount());
    }

    @Test
    public void compareListHoldsFiveItemsAndAsksThePageForTheirData() throws Exception {
        open("c1", "compare", new JSONObject());
        scripts();
        // Each item is code;name;flag. The request lists items as ^code^name^flag, followed by
        // five check flags, all "1" here.
        run("setCompareData", "c1", "005930;삼성전자;1");
        assertTrue(scripts().contains("ChartManager.onCompareDataRequest(\"c1\",[\"^005930^삼성전자^1\"],[\"1\",\"1\",\"1\",\"1\",\"1\"]);"));
        // Five more items after the first leave a list of five. The first item is gone and the
        // five new ones remain in order.
        for (int i = 1; i <= 5; i++) {
            run("setCompareData", "c1", "00066" + i + ";종목" + i + ";1");
        }
        scripts();
        run("getComparePopupData", "c1");
        String popup = scripts();
        assertTrue(popup, popup.contains("ChartManager.onComparePopupData(\"c1\",[\"^000661^종목1^1\",\"^000662^종목2^1\","
                + "\"^000663^종목3^1\",\"^000664^종목4^1\",\"^000665^종목5^1\"]"));
        // The popup's list replaces the items and sets the first two checks to "1" and "0"; the
        // other three stay "1".
        run("setCompareArrayFromPopup", "c1", "[\"^000660^SK하이닉스^1\",\"^035420^NAVER^1\"]", "[\"1\",\"0\"]");
        assertTrue(scripts().contains("ChartManager.onCompareDataRequest(\"c1\",[\"^000660^SK하이닉스^1\",\"^035420^NAVER^1\"],"
                + "[\"1\",\"0\",\"1\",\"1\",\"1\"]);"));
    }

    @Test
    public void comparePopupEditsTheList() throws Exception {
        ChartView chart = open("c1", "compare", new JSONObject());
        run("setCompareData", "c1", "005930;삼성전자;1");
        run("setCompareData", "c1", "000660;SK하이닉스;1");
        run("openDlg", 0, 0, 0.5, 0.5, "c1", "comparePopup");
        // The texts come in order: the header and close, then each item's name, code and delete,
        // then confirm.
        assertEquals(Arrays.asList("비교종목", "닫기", "삼성전자", "005930", "삭제", "SK하이닉스", "000660", "삭제", "확인"), AppStart.texts(chart));
        // compare_checkbox02 is the second item's check, and clearing it clears index 1 of the
        // engine's checks. Next the first item (item01) is deleted, and confirm closes the popup,
        // leaving no texts.
        chart.findViewById(id("compare_checkbox02")).performClick();
        assertFalse(ChartUtil.chartEngine.getCompareChecks()[1]);
        chart.findViewById(id("item01")).findViewById(id("del_button")).performClick();
        chart.findViewById(id("frameabtnfunction")).performClick();
        assertEquals(Arrays.asList(), AppStart.texts(chart));
        scripts();
        run("getComparePopupData", "c1");
        assertTrue(scripts().contains("(\"c1\",[\"^000660^SK하이닉스^1\"],[\"1\",\"0\",\"1\",\"1\",\"1\"]);"));
    }

    @Test
    public void compareDataDrawsEachCheckedItemAsItsRateLine() throws Exception {
        ChartView chart = open("c1", "compare", new JSONObject());
        run("setCompareData", "c1", "005930;삼성전자;1");
        run("updateOutputData", "c1", reply(60));
        // The page answers each item after naming it; the second one falls through the period.
        run("setCompareData", "c1", "000660;SK하이닉스;1");
        // The second item's close falls by 500 a row, from 150000 in the newest row to 150000 -
        // 500 * 59 = 120500 in the oldest.
        JSONObject second = reply(60);
        for (int i = 0; i < 60; i++) {
            second.getJSONArray("data").getJSONObject(i).put("D1현재가", 150000 - 500 * i);
        }
        run("updateOutputData", "c1", second);
        Bitmap b = shot(chart);
        save(b, "chart-compare");
        // Its rate line, stored in the column code_flag, is measured from the oldest close:
        // (150000 / 120500 - 1) * 100, about 24.48 %, at the newest index 59.
        assertEquals((150000 / 120500.0 - 1) * 100, inner().chartController.getValues("000660_1")[59], 1e-9);
        assertTrue("삼성전자 in red", near(b, 0, 20, 250, 190, RED, 40) > 60);
        assertTrue("SK하이닉스 in blue", near(b, 0, 20, 250, 190, BLUE, 40) > 60);
        // Unchecking the second item leaves its blue line out entirely, while the first item's
        // line stays red.
        run("setCompareArrayFromPopup", "c1", "[\"^005930^삼성전자^1\",\"^000660^SK하이닉스^1\"]", "[\"1\",\"0\"]");
        b = shot(chart);
        assertTrue(near(b, 0, 20, 250, 190, RED, 40) > 60);
        assertEquals("an unchecked item is not drawn", 0, near(b, 0, 0, 321, 237, BLUE, 40));
    }

    @Test
    public void accrueNameAndDataDrawThePie() throws Exception {
        // Three names with shares 600, 300 and 100 of 1000. The red and blue pixel shares should
        // be near 0.6 and 0.3, with green (0, 176, 124) taking the rest of the three-colour total.
        ChartView chart = open("p1", "pie", new JSONObject().put("AccrueName", "개인,외국인,기관"));
        run("setAccrueData", "p1", "[600,300,100]");
        AppStart.settle(() -> true, 100);
        Bitmap b = shot(chart);
        save(b, "chart-pie");
        int red = count(b, 0, 0, 321, 237, RED), blue = count(b, 0, 0, 321, 237, BLUE);
        int green = count(b, 0, 0, 321, 237, Color.rgb(0, 176, 124));
        assertEquals(0.6, red / (double) (red + blue + green), 0.05);
        assertEquals(0.3, blue / (double) (red + blue + green), 0.05);
    }

    @Test
    public void openDlgSetsTheVolumeColoursAndResetsThem() throws Exception {
        ChartView chart = withData();
        run("openDlg", 0, 0, 1, 0.6, "c1", "indicator");
        // The volume colour tab of the indicator popup lists its labels once settled.
        chart.findViewById(id("tab_volumecolor")).performClick();
        AppStart.settle(() -> true, 0);
        assertTrue(AppStart.texts(chart).containsAll(Arrays.asList("거래량 색상", "일반", "상승/하락(거래량)", "상승", "하락", "보합", "초기화", "확인")));
        // The colour of rising volume from the palette, bars coloured by the volume's rise.
        chart.findViewById(id("volumecolor_up")).performClick();
        Dialog palette = AppStart.showing();
        // The palette shows as a dialog. The view with id 4 is the choice the later check finds as
        // MAGENTA, and confirm closes the dialog.
        palette.findViewById(4).performClick();
        palette.findViewById(id("btn_confirm")).performClick();
        assertNull(AppStart.showing());
        ListView modes = chart.findViewById(id("volumeList"));
        // The second row of volumeList colours bars by the volume's rise, and confirm applies it.
        // reply's volume grows by 100 every bar toward the newest, so every bar rises and none is
        // BLUE.
        modes.getChildAt(1).findViewById(id("fctb_TextViewA01")).performClick();
        chart.findViewById(id("frameabtnfunction")).performClick();
        AppStart.settle(() -> true, 0);
        Bitmap b = shot(chart);
        save(b, "chart-volume");
        assertTrue(count(b, 0, 200, 250, 235, MAGENTA) > 1000);
        assertEquals(0, count(b, 0, 200, 250, 235, BLUE));

        run("openDlg", 0, 0, 1, 0.6, "c1", "indicator");
        // Reset asks first. The question's text also contains 초기화, so the last match is the
        // button.
        chart.findViewById(id("btn_reset")).performClick();
        View question = AppStart.showing().getWindow().getDecorView();
        assertEquals(Arrays.asList("설정을 초기화하시겠습니까?", "취소", "초기화"), AppStart.texts(question));
        ArrayList<View> found = new ArrayList<>();
        question.findViewsWithText(found, "초기화", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        AppStart.settle(() -> true, 0);
        // The rising swatch keeps its colour as a decimal string tag, now back to RED. Closing the
        // popup brings BLUE bars back and leaves no MAGENTA.
        assertEquals(String.valueOf(RED), chart.findViewById(id("volumecolor_up")).getTag());
        chart.findViewById(id("btnchartsettingclose")).performClick();
        AppStart.settle(() -> true, 0);
        b = shot(chart);
        assertEquals(0, count(b, 0, 200, 250, 235, MAGENTA));
        assertTrue(count(b, 0, 200, 250, 235, BLUE) > 500);
    }

    @Test
    public void dragScrollsBackAndAsksThePageForOlderData() throws Exception {
        ChartView chart = withData();
        // withData's 120 bars start at index 80, with the newest 40 shown.
        assertEquals(80, inner().settings.getDotSize());
        long down = SystemClock.uptimeMillis();
        // A drag to the right, from x 20 to 240 in 20 px steps, moves back in time and lowers the
        // start below 60. This first drag has no UP.
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 20));
        for (int x = 40; x <= 240; x += 20) {
            chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x));
        }
        assertTrue(inner().settings.getDotSize() < 60);
        // Three further full drags reach index 0, and reaching the oldest bar sends onScrollEnd to
        // the page.
        for (int i = 0; i < 3; i++) {
            chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 20));
            for (int x = 40; x <= 240; x += 20) {
                chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x));
            }
            chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 240));
        }
        AppStart.settle(() -> true, 0);
        assertEquals(0, inner().settings.getDotSize());
        assertTrue(scripts().contains("ChartManager.onScrollEnd(\"c1\");"));
    }

    @Test
    public void pinchZoomShowsFewerBarsAndTellsThePage() throws Exception {
        ChartView chart = withData();
        long down = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 140));
        // The second pointer goes down at index 1, 20 px from the first. Six moves spread the
        // pointers 10 px each way to 90 and 210, a 120 px gap.
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 160));
        for (int i = 0; i < 6; i++) {
            chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 140 - i * 10, 160 + i * 10));
        }
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 210));
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 90));
        AppStart.settle(() -> true, 0);
        // The spread leaves 25 bars shown, which are drawn and reported to the page through
        // onByNumber.
        assertEquals(25, inner().settings.getCount());
        assertEquals(25, bars(shot(chart)), 2);
        assertTrue(scripts().contains("ChartManager.onByNumber(\"c1\",\"25\");"));
    }

    @Test
    public void longPressShowsTheCrosshairWithItsTableAndTellsThePage() throws Exception {
        ChartView chart = withData();
        long down = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 150));
        // Idling the main looper for 1 s lets the long press fire while the pointer is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap b = shot(chart);
        save(b, "chart-crosshair");
        int orange = 0;
        // Counts orange near x 150, in columns 135 to 164 over the candle rows: red above 250,
        // green near 186 and blue near 137.
        for (int y = 20; y < 170; y++) {
            for (int x = 135; x < 165; x++) {
                int p = b.getPixel(x, y);
                orange += Color.red(p) > 250 && Math.abs(Color.green(p) - 186) < 8 && Math.abs(Color.blue(p) - 137) < 8 ? 1 : 0;
            }
        }
        assertTrue("vertical line " + orange, orange > 100);
        // The table is checked after a further 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View table = inner().tableView;
        assertEquals(View.VISIBLE, table.getVisibility());
        assertTrue(table.getWidth() > 0 && table.getHeight() > 0);
        // On the light chart its white texts stand on a grey box.
        assertTrue(near(shot(table), 0, 0, table.getWidth(), table.getHeight(), Color.rgb(142, 145, 150), 4) > table.getWidth() * table.getHeight() / 2);
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 150));
        AppStart.settle(() -> true, 0);
        // On UP the page gets onChartTouchData, whose first value is the first field of the row at
        // settings.maxIndex.
        String[] row = inner().chartController.getRow(inner().settings.maxIndex);
        assertTrue(scripts().contains("ChartManager.onChartTouchData(\"c1\",\"" + row[0] + "\","));
    }

    /**
     * The RSI line's colour, matched with tolerance 30 because lines are smoothed;
     * ChartListPopupTest uses it too.
     */
    static final int RSI = Color.rgb(53, 133, 221);

    @Test
    public void setAddIndicaBlockAndSetDeleteIndicaBlock() throws Exception {
        ChartView chart = withData();
        // RSI becomes a third block under the volume, drawn from that block's top down to the
        // chart's bottom at 237.
        run("setAddIndicaBlock", "c1", "RSI");
        assertEquals(Arrays.asList("일본식봉", "거래량", "RSI"), inner().getGraphList());
        Bitmap b = shot(chart);
        save(b, "chart-rsi");
        int top = inner().blocks.get(2).getTop();
        assertTrue("the RSI line under the volume", near(b, 0, top, 250, 237, RSI, 30) > 100);
        // Deleting by the same name restores the two blocks and leaves no RSI pixel anywhere.
        run("setDeleteIndicaBlock", "c1", "RSI");
        assertEquals(Arrays.asList("일본식봉", "거래량"), inner().getGraphList());
        assertEquals(0, near(shot(chart), 0, 0, 321, 237, RSI, 30));
    }

    @Test
    public void toolsOfASymbolComeBackWithItsNextReply() throws Exception {
        // Both charts in this test load with LoadChart "stock".
        JSONObject stock = new JSONObject().put("ChartType", "base").put("LoadChart", "stock");
        run("loadChartLayout", 0, 0.1, 1, 0.5, "c1", stock, new JSONObject());
        ViewGroup content = app.findViewById(android.R.id.content);
        ChartView chart = (ChartView) content.getChildAt(content.getChildCount() - 1);
        run("updateOutputData", "c1", reply(60));
        shot(chart);
        // A toolbar action followed by a tap at x 100 makes drawing tool 0. The second value of
        // its first point is the level kept for the check.
        ChartUtil.handleToolbarAction(50002);
        long down = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100));
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 100));
        double level = inner().drawTools.get(0).points[0].second;
        run("destroy", "c1");
        // A new chart with the same LoadChart gets the tool back, named 수평선 and at the same level,
        // once its reply arrives.
        run("loadChartLayout", 0, 0.1, 1, 0.5, "c2", stock, new JSONObject());
        run("updateOutputData", "c2", reply(60));
        assertEquals("수평선", inner().drawTools.get(0).getName());
        assertEquals(level, inner().drawTools.get(0).points[0].second, 1e-9);
    }

    @Test
    public void openDlgSaveMenuSavesTheSetupAndListsTheSaved() throws Exception {
        ChartView chart = withData();
        // A device lists the app's own task first; the save reads its package from it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = app.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Saving under 셋업1 closes the form, leaving no view with the save/load tag.
        menu(chart, "저장");
        View form = ChartUtil.chartSavePopup.getContentView();
        ((TextView) form.findViewById(id("chartsave_editname"))).setText("셋업1");
        form.findViewById(id("acceptbtn")).performClick();
        assertNull(chart.findViewWithTag(ChartUtil.saveLoadLayoutTag));
        menu(chart, "불러오기");
        ListView list = ChartUtil.chartLoadPopup.getContentView().findViewById(id("chartload_list"));
        // The list is measured and laid out by hand at 600 x 1200 so its rows exist as children to
        // read and click.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        assertTrue(AppStart.texts(list).contains("셋업1"));
        // Loading it asks the page for the symbol in the market of its reply.
        scripts();
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "셋업1", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The request names 005930 with an empty field and 1, the market field of the reply's ref.
        assertTrue(scripts().contains("005930;;1;"));
    }

    @Test
    public void setSaveChartKeepsTheSetupThatLoadChartRestores() throws Exception {
        open("c1", "base", new JSONObject());
        // setLoadChart sets the key after opening, so setSaveChart keeps the RSI setup under
        // "stock".
        run("setLoadChart", "c1", "stock");
        run("updateOutputData", "c1", reply(120));
        run("setAddIndicaBlock", "c1", "RSI");
        run("setSaveChart", "c1");
        run("destroy", "c1");
        ChartView chart = open("c2", "base", new JSONObject());
        // A chart opened without LoadChart starts from the two default blocks.
        run("updateOutputData", "c2", reply(120));
        assertEquals(Arrays.asList("일본식봉", "거래량"), inner().getGraphList());
        // Only a chart loaded with LoadChart "stock" gets RSI back, and draws it under the volume.
        run("loadChartLayout", 0, 0.1, 1, 0.5, "c3", new JSONObject().put("ChartType", "base").put("LoadChart", "stock"), new JSONObject());
        ViewGroup content = app.findViewById(android.R.id.content);
        chart = (ChartView) content.getChildAt(content.getChildCount() - 1);
        run("updateOutputData", "c3", reply(120));
        assertEquals(Arrays.asList("일본식봉", "거래량", "RSI"), inner().getGraphList());
        assertTrue(near(shot(chart), 0, inner().blocks.get(2).getTop(), 250, 237, RSI, 30) > 100);
    }
}
