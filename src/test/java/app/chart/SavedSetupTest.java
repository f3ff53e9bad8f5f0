/*
 * Drives the chart's save, load, edit and delete popups by clicking their views, then checks the
 * savedChart table, the indicator files and the chart's own state. Each test starts from a chart
 * loaded through ChartCoreTest, with a fixed symbol and period and a faked running task. Helpers
 * find views by their resource-id names and click them, then idle the main looper so posted work
 * finishes before any assertion. They also read the table back as name/memo strings.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.chart.base.ChartDbHelper;
import app.chart.series.BaseTool;
import app.chart.ui.ChartUtil;
import app.chart.ui.DoublePair;

import com.zenvotro.checkexpertplus.AppStart;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Saved chart setups in the running chart: saved from the save popup, listed, loaded back,
 * renamed and deleted from the edit list; the baseline settings and the last-state save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedSetupTest {
    /**
     * Supplies the loaded chart, the engine whose requestBody shows the request sent, reply, and
     * draw.
     */
    ChartCoreTest core = new ChartCoreTest();
    ChartView chart;

    @Before
    public void openChart() throws Exception {
        // Resets the static request flag, symbol and period before each load, since ChartUtil
        // holds them across tests.
        ChartUtil.isRequesting = false;
        ChartUtil.symbolCode = "005930";
        ChartUtil.periodType = "2";
        core.load();
        chart = core.chart;
        // A device lists the app's own task first; the save reads its package from it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(ChartUtil.activity, "Main");
        shadowOf(ChartUtil.activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    static View find(View root, String id) {
        // Resolves the id from its name within the view's own package, then searches under root.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    static void click(View root, String id) {
        press(find(root, id));
    }

    static void press(View view) {
        view.performClick();
        // Idling runs whatever the click posted, such as dismissing a popup or refreshing a list,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list row's view by its text (the adapters give row views their positions as ids). */
    static View byText(View row, String text) {
        ArrayList<View> out = new ArrayList<>();
        row.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view carrying the text in traversal order. get(0) throws if no view
        // carries it.
        return out.get(0);
    }

    /** The save popup as the toolbar opens it, filled in and accepted. */
    static void save(String name, String memo) {
        ChartUtil.showChartSavePopup(null);
        View form = ChartUtil.chartSavePopup.getContentView();
        ((TextView) find(form, "chartsave_editname")).setText(name);
        ((TextView) find(form, "memo_box")).setText(memo);
        // Accepting validates the name. A blank name gives a toast, a taken name or an eleventh
        // save gives an alert dialog, and a valid save clears chartSavePopup.
        click(form, "acceptbtn");
    }

    static List<String> names() {
        SQLiteDatabase db = new ChartDbHelper(ChartUtil.activity, "savedChart").getReadableDatabase();
        List<String> out = new Vector<>();
        try (Cursor c = db.rawQuery("SELECT saveTitleName, detail FROM savedChart", null)) {
            while (c.moveToNext()) {
                // Each row becomes "name/memo", so an empty memo gives "first/".
                out.add(c.getString(0) + "/" + c.getString(1));
            }
        }
        return out;
    }

    /** The list popup's rows, laid out. */
    static ListView list() {
        ListView list = (ListView) find(ChartUtil.chartLoadPopup.getContentView(), "chartload_list");
        // The list must be measured and laid out before it creates any row children; before that,
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list;
    }

    static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void savesByNameRefusingBlankTakenAndEleventhAndListsThem() {
        save("", "");
        assertEquals("저장명을 입력하셔야 합니다.", ShadowToast.getTextOfLatestToast());
        // The refused save writes no row.
        assertTrue(names().isEmpty());

        save("일봉 셋업", "memo");
        assertNull("the popup closes", ChartUtil.chartSavePopup);
        assertEquals(Arrays.asList("일봉 셋업/memo"), names());
        assertTrue("indicator file", new File(ChartUtil.getIndicatorFileDir() + "일봉 셋업").exists());

        save("일봉 셋업", "again");
        assertEquals("저장명이 중복되었습니다.", dialogText());
        // The duplicate left the popup open; dismissing it lets each following save open a fresh
        // one.
        ChartUtil.dismissChartSavePopup();
        // Nine more saves (2 through 10) plus the first make ten, so the eleventh is refused.
        for (int i = 2; i <= 10; i++) {
            save("setup" + i, "");
        }
        save("setup11", "");
        assertEquals("최대 10개까지 저장 가능합니다.", dialogText());
        assertEquals(10, names().size());

        ChartUtil.showChartLoadPopup(null);
        // texts reads only the rows laid out within the list's 1200 pixels.
        List<String> shown = AppStart.texts(list());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("일봉 셋업", "setup2", "setup10")));
    }

    @Test
    public void loadRestoresSymbolPeriodIndicatorsAndTools() throws Exception {
        // A fresh vector means the saved setup holds exactly this one tool.
        chart.drawTools = new Vector<>();
        BaseTool level = chart.createOverlay(50002, chart.mainBlock);
        level.points[0] = new DoublePair(12, 50500);
        chart.drawTools.add(level);
        // These colours are changed to 1, 2, 3 later, so reading 10 back proves the load restored
        // them.
        chart.mainBlock.getIndicators().get(0).getSeries().get(0).setColors(new int[]{10, 20, 30});
        save("daily", "");

        // The user moves on: another symbol by week, no volume, no tools, other candle colours.
        ChartUtil.symbolCode = "000660";
        ChartUtil.handleToolbarAction(ChartUtil.periodActionWeek);
        // The week action sends a request for the new symbol at once.
        assertTrue(core.engine.requestBody.startsWith("000660 99999999"));
        core.reply();
        ChartUtil.removeIndicator("30000");
        ChartUtil.handleToolbarAction(50021);
        chart.mainBlock.getIndicators().get(0).getSeries().get(0).setColors(new int[]{1, 2, 3});
        assertFalse(chart.getGraphList().contains("거래량"));

        ChartUtil.showChartLoadPopup(null);
        // Pressing a row's name loads that setup.
        press(byText(list().getChildAt(0), "daily"));
        assertEquals("005930", ChartUtil.symbolCode);
        // The request for the saved symbol by day goes out although a request went before it.
        assertTrue(core.engine.requestBody, core.engine.requestBody.startsWith("005930 99999999" + "0200" + "001" + "2"));
        assertTrue("volume back", chart.getGraphList().contains("거래량"));
        assertEquals(10, chart.mainBlock.getIndicators().get(0).getSeries().get(0).getColors()[0]);
        assertEquals(1, chart.drawTools.size());
        assertEquals("수평선", chart.drawTools.get(0).getName());
        assertEquals(50500, chart.drawTools.get(0).points[0].second, 0);
        core.reply();
        assertTrue("volume bars", ChartCoreTest.count(core.draw("loaded"), 0, 450, 700, 570, 1) > 1000);
        // The tool keeps its saved price after the reply's data replaces the chart's data.
        assertEquals("the tools stay with the data", 50500, chart.drawTools.get(0).points[0].second, 0);
    }

    @Test
    public void editsNameAndMemoThenDeletes() {
        save("old", "m1");
        // The edit list is read through chartLoadPopup, as list() does. Its rows carry edit (수정)
        // and delete (삭제) texts.
        ChartUtil.showChartLoadModifyPopup(null);
        press(byText(list().getChildAt(0), "수정"));
        View form = ChartUtil.modifySavedPopup.getContentView();
        // The edit form opens filled with the stored memo.
        assertEquals("m1", ((TextView) find(form, "memo_box")).getText().toString());
        ((TextView) find(form, "chartsave_editname")).setText("new");
        ((TextView) find(form, "memo_box")).setText("m2");
        click(form, "acceptbtn");
        assertEquals(Arrays.asList("new/m2"), names());
        // Renaming moves the indicator file to the new name.
        assertTrue("file follows the name", new File(ChartUtil.getIndicatorFileDir() + "new").exists());
        assertTrue(AppStart.texts(list()).contains("new"));

        press(byText(list().getChildAt(0), "삭제"));
        assertTrue(names().isEmpty());
        assertEquals(0, list().getAdapter().getCount());
        // Deleting removes the row, empties the list's adapter and removes the file.
        assertFalse(new File(ChartUtil.getIndicatorFileDir() + "new").exists());
    }

    @Test
    public void withPeriodGraphsOnASecondSetupIsSavedBesideTheFirst() {
        core.engine.usePeriodGraphs = true;
        save("first", "");
        save("second", "");
        // With period graphs on, the second save adds a row instead of replacing or refusing the
        // first.
        assertEquals(Arrays.asList("first/", "second/"), names());
        assertNull("the popup closes", ChartUtil.chartSavePopup);
    }

    @Test
    public void anIndicatorSavedWithoutSettingsStaysOnTheChartWhenLoaded() {
        save("plain", "");
        SQLiteDatabase db = new ChartDbHelper(ChartUtil.activity, "savedChart").getWritableDatabase();
        // The UPDATE has no WHERE, but only one row exists. It stores indicator names split by ~
        // with no settings after them.
        db.execSQL("UPDATE savedChart SET jipyodata = '일본식봉~거래량~'");
        db.close();
        ChartUtil.showChartLoadPopup(null);
        press(byText(list().getChildAt(0), "plain"));
        assertTrue(chart.getGraphList().toString(), chart.getGraphList().contains("거래량"));
    }

    @Test
    public void trashOnARecycledRowDeletesThatRowsSetup() {
        for (String name : new String[]{"s1", "s2", "s3", "s4"}) {
            save(name, "");
        }
        ChartUtil.showChartLoadModifyPopup(null);
        // A list one row high: jumping down twice binds the third setup into the first row's view.
        ListView list = (ListView) find(ChartUtil.chartLoadPopup.getContentView(), "chartload_list");
        // A 30-pixel height leaves room for one row.
        int width = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), height = View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY);
        list.measure(width, height);
        list.layout(0, 0, 600, 30);
        View first = list.getChildAt(0);
        for (int row : new int[]{3, 2}) {
            list.setSelection(row);
            // Each jump is measured and laid out again, so the list rebinds its one row view to
            // the selected position.
            list.measure(width, height);
            list.layout(0, 0, 600, 30);
        }
        assertTrue("recycled", list.getChildAt(0) == first && AppStart.texts(first).contains("s3"));
        press(byText(first, "삭제"));
        // Delete acts on the setup the view holds now (s3), not the one first bound to it (s1).
        assertEquals(Arrays.asList("s1/", "s2/", "s4/"), names());
    }

    @Test
    public void baselineSettingsSaveAndLoad() {
        chart.state.baselines.addAll(Arrays.asList(1, 5));
        ChartUtil.saveBaselineSetting("gijunChartSetting");
        chart.state.baselines.clear();
        assertTrue(ChartUtil.loadChartSetting("gijunChartSetting"));
        assertEquals(Arrays.asList(1, 5), chart.state.baselines);
        // Loading copies the baselines into the settings the price chart draws from as well.
        assertEquals("the price chart draws them", chart.state.baselines, chart.settings.baselines);
    }

    @Test
    public void lastStateIsWrittenAndReadUnderTheSaveSchema() {
        ChartUtil.saveChartSetting("stock");
        // The stored text holds the symbol as symbol:code followed by the /@/ separator.
        assertTrue(ChartUtil.readSaveData(ChartUtil.activity, "stock").contains("symbol:005930/@/"));
        ChartUtil.symbolCode = "000660";
        assertTrue(ChartUtil.loadChartSetting("stock"));
        // Loading puts the saved symbol back over the changed one.
        assertEquals("005930", ChartUtil.symbolCode);
    }
}
