/*
 * Opens popups over a chart from withData through the plugin's openDlg action, clicks one button
 * in each by its view tag, and checks the outcome either on the inner chart (draw tools, graph
 * list, series scale, blocks) or in the scripts the page was sent. pick reads a popup's texts
 * before its click, so each test can check both the labels and the effect, and drag feeds the
 * chart one touch gesture. ChartUtil keeps the period in static fields, which the @After method
 * puts back after every test.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.security.ChartView;

import app.chart.draw.ChartSeries;
import app.chart.ui.ChartUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The popups that openDlg opens over a loaded chart: the analysis toolbar (tools and chart types),
 * the period popups and the divide popup, each choice checked on the chart or in the page's scripts.
 */
public class ChartPopupTest extends ChartPluginBase {

    /** A chosen period stays in ChartUtil: the next test starts from the day chart. */
    @After
    public void dayChart() {
        // These fields outlive the chart, so without this reset a period picked in one test would
        // still be set when the next test's chart starts.
        ChartUtil.periodType = "2";
        ChartUtil.periodUnit = "1";
    }

    /** The popup of openDlg's key: its texts, then a click on the button of that code. */
    List<String> pick(ChartView chart, String key, String tag, String code) throws Exception {
        // The texts are read before the click because the click closes the popup, as the later
        // lookups of the popup's tag that return null show.
        run("openDlg", 0.5, 0, 0.2, 0.1, "c1", key);
        // With no tag the texts come from the whole chart view, so the tools test checks slices of
        // the list (the first six, and entries 28 to 30) instead of its full contents.
        List<String> texts = AppStart.texts(tag == null ? chart : chart.findViewWithTag(tag));
        chart.findViewWithTag(code).performClick();
        AppStart.settle(() -> true, 0);
        return texts;
    }

    /**
     * One gesture: down at x1, a single move at the midpoint, up at x2, all sharing one down time;
     * drag(chart, 60, 180) moves through x = 120.
     */
    void drag(ChartView chart, float x1, float x2) {
        long down = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x1));
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, (x1 + x2) / 2));
        chart.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, x2));
        AppStart.settle(() -> true, 0);
    }

    @Test
    public void toolsPicksAToolThatATouchPlacesAndGivesPointerModeBack() throws Exception {
        ChartView chart = withData();
        // Button 50001 arms a drawing tool: the popup closes, and the next drag places one tool
        // whose name is the sixth text of the toolbar.
        List<String> texts = pick(chart, "tools", null, "50001");
        assertEquals(Arrays.asList("선택", "초기화", "차트설정", "삭제", "전체삭제", "추세선"), texts.subList(0, 6));
        assertEquals(Arrays.asList("캔들", "바", "라인"), texts.subList(28, 31));
        assertNull(chart.findViewWithTag("50001"));
        drag(chart, 60, 180);
        assertEquals(1, inner().drawTools.size());
        assertEquals("추세선", inner().drawTools.get(0).getName());
        // In pointer mode a drag places nothing.
        pick(chart, "tools", null, "9999");
        drag(chart, 200, 230);
        // Still one: the tool placed before the switch to pointer mode stays.
        assertEquals(1, inner().drawTools.size());
    }

    @Test
    public void toolsAppliesAChartTypeInPlaceOfThePrevious() throws Exception {
        ChartView chart = withData();
        // Chart type 20020 is added after the two default graphs; 20001 then takes its place,
        // leaving just the defaults rather than a fourth graph, so a chart type replaces only the
        // previous chart type.
        pick(chart, "tools", null, "20020");
        assertEquals(Arrays.asList("일본식봉", "거래량", "렌코"), inner().getGraphList());
        pick(chart, "tools", null, "20001");
        assertEquals(Arrays.asList("일본식봉", "거래량"), inner().getGraphList());
    }

    @Test
    public void toolsLogPutsThePriceOnALogScaleAndLinearTakesItOff() throws Exception {
        ChartView chart = withData();
        // The bar count is taken before the switch so the linear chart can be compared with the
        // starting picture.
        int volume = bars(shot(chart));
        pick(chart, "tools", null, "20010");
        // The series is fetched after the switch to log and read again after the switch back, so
        // both checks rely on the same series object following the current scale.
        ChartSeries price = inner().mainBlock.getIndicators().get(0).getSeries().get(0);
        // On a log scale 40,000 to 50,000 is a longer way up than 50,000 to 60,000; the log chart
        // shows the price block alone.
        assertTrue(price.valueToY(40000) - price.valueToY(50000) > 1.1 * (price.valueToY(50000) - price.valueToY(60000)));
        assertEquals(0, bars(shot(chart)));
        pick(chart, "tools", null, "20009");
        // On the linear scale equal steps of 10,000 must span equal heights within half a pixel,
        // whereas on the log scale the two gaps go as ln(1.25) ≈ 0.223 against ln(1.2) ≈ 0.182, a
        // ratio near 1.22 that clears the 1.1 bound above.
        assertEquals(price.valueToY(40000) - price.valueToY(50000), price.valueToY(50000) - price.valueToY(60000), 0.5);
        // The volume block comes back below the price block, its plot area starting no higher than
        // the price area ends.
        assertTrue(inner().blocks.get(0).getPlotArea().bottom <= inner().blocks.get(1).getPlotArea().top);
        // With the volume block drawn again the bar count is at least what it was before the log
        // scale.
        assertTrue(bars(shot(chart)) >= volume);
    }

    @Test
    public void bunPopupRequestsTheMinuteUnitFromThePage() throws Exception {
        ChartView chart = withData();
        // Each period popup is checked the same way: its labels, the layout gone after the click,
        // and the exact onRequestData call in the page's scripts, whose last two fields differ
        // from popup to popup.
        assertEquals(Arrays.asList("1분", "3분", "5분", "10분", "30분", "60분"), pick(chart, "bunPopup", ChartUtil.periodLayoutTag, "30012"));
        assertNull(chart.findViewWithTag(ChartUtil.periodLayoutTag));
        assertTrue(scripts().contains("ChartManager.onRequestData(\"c1\",\"0\",\"005930;;1;6;5\");"));
    }

    @Test
    public void tickPopupRequestsTicks() throws Exception {
        ChartView chart = withData();
        assertEquals(Arrays.asList("1틱"), pick(chart, "tickPopup", ChartUtil.periodLayoutTag, "30005"));
        assertTrue(scripts().contains("ChartManager.onRequestData(\"c1\",\"0\",\"005930;;1;7;1\");"));
    }

    @Test
    public void dwmPopupRequestsTheWeek() throws Exception {
        ChartView chart = withData();
        assertEquals(Arrays.asList("일", "주", "월"), pick(chart, "dwmPopup", ChartUtil.periodLayoutTag, "30002"));
        assertTrue(scripts().contains("ChartManager.onRequestData(\"c1\",\"0\",\"005930;;1;2;1\");"));
    }

    @Test
    public void periodAllPopupRequestsTheYear() throws Exception {
        ChartView chart = withData();
        // The all-periods popup joins the tick, minute and day/week/month choices of the other
        // three popups in one list, with one more choice at the end.
        assertEquals(Arrays.asList("1틱", "1분", "3분", "5분", "10분", "30분", "60분", "일", "주", "월", "년"),
                pick(chart, "periodAllPopup", ChartUtil.periodLayoutTag, "30006"));
        assertTrue(scripts().contains("ChartManager.onRequestData(\"c1\",\"0\",\"005930;;1;5;1\");"));
    }

    @Test
    public void dividePopupTellsThePageTheDivision() throws Exception {
        ChartView chart = withData();
        // Here the button tags are the division counts themselves: clicking "2" sets the panel's
        // divideType to 2 and sends the same count to the page with onDivideChart.
        assertEquals(Arrays.asList("1", "2", "3", "4"), pick(chart, "divide", ChartUtil.divideLayoutTag, "2"));
        assertNull(chart.findViewWithTag(ChartUtil.divideLayoutTag));
        assertEquals(2, ChartUtil.chartEngine.controller.panel.divideType);
        assertTrue(scripts().contains("ChartManager.onDivideChart(\"c1\",\"2\",\"005930\",\"S31\",\"1\");"));
    }
}
