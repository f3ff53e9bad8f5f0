/*
 * Opens the two lists that openDlg shows on a chart and works them through their views. The
 * indicator popup's rows are the layout's IndicatorList, and its check boxes add or remove a block
 * on the main chart. The save menu's edit entry opens its own list. Each test builds its chart
 * through the plugin's actions, as the page would, and finds views by resource name with id from
 * ChartPluginBase.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.security.ChartView;

import app.chart.ui.ChartUtil;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The chart's lists opened by openDlg: the indicator popup's list and the save menu's edit list.
 */
public class ChartListPopupTest extends ChartPluginBase {

    @Test
    public void indicatorListOfThePageAddsAndRemovesAnIndicator() throws Exception {
        // The assertion below expects the popup to be half the page wide plus one pixel, which is
        // 320 / 2 + 1 = 161 on the test page.
        JSONObject layout = new JSONObject().put("ChartType", "base").put("IndicatorList", "RSI,MACD,DMI,CCI")
                .put("IndicatorPopupSize", "0;0;0.5;0.5");
        run("loadChartLayout", 0, 0.1, 1, 0.5, "c1", layout, new JSONObject());
        // The chart is the last view added to the content, as in open.
        ViewGroup content = app.findViewById(android.R.id.content);
        ChartView chart = (ChartView) content.getChildAt(content.getChildCount() - 1);
        run("updateOutputData", "c1", reply(120));
        run("openDlg", 0, 0, 1, 0.6, "c1", "indicator");
        assertEquals(AppStart.webView(app).getView().getWidth() / 2 + 1, chart.findViewWithTag(ChartUtil.indicatorViewTag).getLayoutParams().width);
        ViewGroup list = chart.findViewById(id("indicator_list"));
        assertEquals(Arrays.asList("RSI", "MACD", "DMI", "CCI"), AppStart.texts(list));
        CheckBox rsi = list.getChildAt(0).findViewById(id("indicator_row_check"));
        assertFalse(rsi.isChecked());
        rsi.performClick();
        // A click on the unchecked row adds RSI after the two default blocks. The pixel check
        // shows it is drawn without a further action.
        assertEquals(Arrays.asList("일본식봉", "거래량", "RSI"), inner().getGraphList());
        assertTrue("drawn at once", near(shot(inner()), 0, inner().blocks.get(2).getTop(), 250, 237, ChartPluginTest.RSI, 30) > 100);

        // Closing and reopening builds the list afresh, so the row is looked up again. Its check
        // now follows the block on the chart, and a second click removes it.
        chart.findViewById(id("btnchartsettingclose")).performClick();
        run("openDlg", 0, 0, 1, 0.6, "c1", "indicator");
        rsi = ((ViewGroup) chart.findViewById(id("indicator_list"))).getChildAt(0).findViewById(id("indicator_row_check"));
        assertTrue("checked while on the chart", rsi.isChecked());
        rsi.performClick();
        assertEquals(Arrays.asList("일본식봉", "거래량"), inner().getGraphList());
    }

    @Test
    public void saveMenuOpensTheEditList() throws Exception {
        menu(withData(), "편집");
        // The edit entry shows its list in ChartUtil.chartLoadPopup, the same popup the load entry
        // uses in ChartPluginTest, so only the header text tells them apart here.
        View list = ChartUtil.chartLoadPopup.getContentView();
        assertEquals("차트 편집", ((TextView) list.findViewById(id("popup_header_title"))).getText().toString());
    }
}
