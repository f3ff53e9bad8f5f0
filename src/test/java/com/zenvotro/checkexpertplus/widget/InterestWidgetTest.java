/*
 * Quotes come from an HTTP server that is started once per class and reads its answers from a temp
 * JSON file; quote() rewrites that file, so later requests get the new price. widget() places a
 * widget, stores its watch list and display settings, sends APPWIDGET_UPDATE and waits for the
 * static InterestWidget.loadedItems to fill. Because loadedItems is shared by all tests, widget()
 * resets it each time. Rows are read back through a new WidgetService factory and inflated with
 * RemoteViews.apply. The configuration screen and the web activity are built and driven directly
 * through Robolectric.
 */
package com.zenvotro.checkexpertplus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The watch-list widget as the home screen drives it: update and button broadcasts, its list rows
 * from WidgetService, the row tap, the configuration screen, and the in-app web page. Quotes come
 * from the quotes server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InterestWidgetTest.NoWallpaper.class)
public class InterestWidgetTest {
    /**
     * There are two groups: 관심1 holds stock 005930 on market 001 and code "29" on market 002,
     * which is shown as 코스피200 and quoted as D2029; 관심2 holds only the stock. getString(index)
     * yields one group's JSON text, which the tests store as the watch list.
     */
    private static final String GROUPS = "[[\"관심1\",[[\"005930\",\"001\"],[\"29\",\"002\"]]],[\"관심2\",[[\"005930\",\"001\"]]]]";
    private static File quotes;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MS_699", 0);
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    /** Robolectric 4.18.1's own wallpaper shadow names an SDK 36 class and fails on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            return null;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // A single file serves the whole class; quote() overwrites it, and the refresh test relies
        // on the server seeing the new content on its next request.
        quotes = File.createTempFile("quotes", ".json");
        // The server's URL is published as the quotes.url system property before any test runs.
        System.setProperty("quotes.url", new server.QuotesServer(quotes, 0).url());
    }

    private static void quote(String price) throws Exception {
        // The D2029 entry has an empty itemNm, yet its row shows 코스피200, so the row name does not
        // come from this field; its negative change "-2.50" is shown as "▼ 2.50".
        Files.write(quotes.toPath(), ("{\"005930\":{\"itemNm\":\"삼성전자\",\"curPrice\":\"" + price + "\",\"change\":\"1500\","
                + "\"changeRate\":\"2.14\",\"volume\":\"1234567\"},\"D2029\":{\"itemNm\":\"\",\"curPrice\":\"350.25\","
                + "\"change\":\"-2.50\",\"changeRate\":\"-0.71\",\"volume\":\"98765\"}}").getBytes(StandardCharsets.UTF_8));
    }

    /** A widget on the home screen, updated by the APPWIDGET_UPDATE broadcast until its quotes came. */
    private int widget(String watchList) throws Exception {
        // The price is reset to 71500 on every call, because the refresh test writes 72000 into
        // the shared file.
        quote("71500");
        int id = shadowOf(manager).createWidget(InterestWidget.class, R.layout.interestwidget);
        prefs.edit().putString("widgetInterest", watchList).putInt("alphaValue", 55).putInt("fontSize", 1).commit();
        // Clearing the static list first keeps the wait below from passing on items left by an
        // earlier test.
        InterestWidget.loadedItems = new JSONArray();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, InterestWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // With an empty watch list the condition holds at once; otherwise the wait ends when items
        // arrive or after 10 s. The result is not checked here, so a slow fetch shows up in the
        // test's own assertions.
        AppStart.settle(() -> watchList.isEmpty() || InterestWidget.loadedItems.length() > 0, 10000);
        return id;
    }

    private RemoteViews row(int position) {
        // A new service is built on each call, so its factory reflects the current preferences and
        // loadedItems; row() is only used with the first group, whose two entries give the
        // asserted count of 2.
        WidgetService service = Robolectric.buildService(WidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent(app, WidgetService.class));
        assertEquals(2, factory.getCount());
        return factory.getViewAt(position);
    }

    private static int color(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void updateShowsEachQuoteInTheList() throws Exception {
        View view = shadowOf(manager).getViewFor(widget(new JSONArray(GROUPS).getString(0)));
        assertEquals("관심1", ((TextView) view.findViewById(R.id.group_name)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.txf_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The title alpha is 255 minus alphaValue: 255 − 55 = 200 here, and 255 − 155 = 100 in the
        // configuration test.
        assertEquals(Color.argb(200, 0x22, 0x2a, 0x43), ((ColorDrawable) view.findViewById(R.id.title).getBackground()).getColor());

        View rising = row(0).apply(app, null);
        // Texts in view order: name, volume 1234567 as "1,234,567", price 71500 as "71,500",
        // change 1500 as "▲ 1,500", and rate "2.14" with a percent sign.
        assertEquals(Arrays.asList("삼성전자", "1,234,567", "71,500", "▲ 1,500", "2.14%"), AppStart.texts(rising));
        assertEquals(Color.rgb(255, 79, 98), color(rising, R.id.changeTxf));
        // fontSize 1, set in widget(), gives a 15 px name text.
        assertEquals(15f, ((TextView) rising.findViewById(R.id.snameTxf)).getTextSize(), 0.01);
        View falling = row(1).apply(app, null);
        assertEquals(Arrays.asList("코스피200", "98,765", "350.25", "▼ 2.50", "-0.71%"), AppStart.texts(falling));
        // A falling quote colors its price rgb(0, 139, 255), while the rising row above colors its
        // change rgb(255, 79, 98).
        assertEquals(Color.rgb(0, 139, 255), color(falling, R.id.smountTxf));
    }

    @Test
    public void refreshButtonRequestsTheQuotesAgain() throws Exception {
        View view = shadowOf(manager).getViewFor(widget(new JSONArray(GROUPS).getString(0)));
        quote("72000");
        // The click goes through the view rendered from the widget's RemoteViews; the wait below
        // then needs a new fetch that returns the 72000 just written.
        view.findViewById(R.id.btn_event).performClick();
        assertTrue(AppStart.settle(() -> InterestWidget.loadedItems.toString().contains("72000"), 10000));
        assertEquals("72,000", ((TextView) row(0).apply(app, null).findViewById(R.id.smountTxf)).getText().toString());
    }

    @Test
    public void emptyWatchListShowsTheEmptyView() throws Exception {
        View view = shadowOf(manager).getViewFor(widget(""));
        // With no watch list, the empty-text view is shown, the progress view is hidden, and
        // nothing is loaded.
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_view_tv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.empty_view_pg).getVisibility());
        assertEquals(0, InterestWidget.loadedItems.length());
    }

    @Test
    public void settingsButtonOpensTheConfiguration() throws Exception {
        int id = widget("");
        shadowOf(manager).getViewFor(id).findViewById(R.id.btn_call_activity).performClick();
        // The click's activity start may be posted, so the test waits up to 2 s before taking it.
        AppStart.settle(() -> shadowOf(app).peekNextStartedActivity() != null, 2000);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InterestConfig.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("appWidgetId", -1));
    }

    @Test
    public void rowTapOpensTheApp() throws Exception {
        ListView list = shadowOf(manager).getViewFor(widget(new JSONArray(GROUPS).getString(0))).findViewById(R.id.list_interest);
        // The list holds the factory's rows as the home screen's adapter does.
        final RemoteViews row = row(0);
        // Marks the row as a collection child, as the home screen does, so that its click fill-in
        // intent is combined with the list's pending intent template rather than sent on its own.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View v, ViewGroup parent) { return row.apply(app, parent); }
        });
        // Without measure and layout the list has no child at position 0 to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(CordovaApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configurationSavesAndRedrawsTheWidget() throws Exception {
        int id = widget("");
        // The configuration spinner offers the groups from Interest, so index 1 below picks 관심2.
        prefs.edit().putString("Interest", GROUPS).commit();
        Activity config = Robolectric.buildActivity(InterestConfig.class, new Intent(app, InterestConfig.class)
                .putExtra("appWidgetId", id)).setup().get();
        ((Spinner) config.findViewById(R.id.spinner_change)).setSelection(1);
        // The condition never holds, so this only runs the looper for 100 ms, which lets the
        // spinner's selection reach the screen before saving.
        AppStart.settle(() -> false, 100);
        ((SeekBar) config.findViewById(R.id.alpha_seekbar)).setProgress(155);
        ((RadioButton) config.findViewById(R.id.fontsize_rb2)).setChecked(true);
        config.findViewById(R.id.btn_save).performClick();

        // Saving stores the chosen group's JSON text as the widget's watch list.
        assertEquals(new JSONArray(GROUPS).getString(1), prefs.getString("widgetInterest", null));
        assertEquals(155, prefs.getInt("alphaValue", -1));
        assertEquals(1, prefs.getInt("fontSize", -1));
        assertTrue(config.isFinishing());
        // After saving, the screen finishes and starts the home screen.
        assertTrue(shadowOf(config).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The redraw fetches again, and 관심2's single entry gives one loaded item.
        assertTrue(AppStart.settle(() -> InterestWidget.loadedItems.length() == 1, 10000));
        View view = shadowOf(manager).getViewFor(id);
        assertEquals("관심2", ((TextView) view.findViewById(R.id.group_name)).getText().toString());
        assertEquals(Color.argb(100, 0x22, 0x2a, 0x43), ((ColorDrawable) view.findViewById(R.id.title).getBackground()).getColor());
    }

    @Test
    public void configurationCancelKeepsTheSettings() throws Exception {
        prefs.edit().putString("Interest", GROUPS).putInt("alphaValue", 55).commit();
        // The id 7 needs no placed widget here; the test only checks that it comes back in the
        // cancel result under EXTRA_APPWIDGET_ID.
        Activity config = Robolectric.buildActivity(InterestConfig.class, new Intent(app, InterestConfig.class)
                .putExtra("appWidgetId", 7)).setup().get();
        ((SeekBar) config.findViewById(R.id.alpha_seekbar)).setProgress(200);
        config.findViewById(R.id.btn_cancel).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The seek bar moved to 200 is not stored on cancel, so alphaValue keeps 55.
        assertEquals(55, prefs.getInt("alphaValue", -1));
        assertTrue(config.isFinishing());
    }

    @Test
    public void inWebShowsTheGivenUrl() {
        Activity web = Robolectric.buildActivity(InWebActivity.class, new Intent(app, InWebActivity.class)
                .putExtra("URL", "https://guide.example/page.html")).setup().get();
        android.webkit.WebView webView = web.findViewById(R.id.webview);
        assertEquals("https://guide.example/page.html", shadowOf(webView).getLastLoadedUrl());
        // An app link opens the app that handles it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "zenvotro://open?code=1"));
        // The overridden link is started as an activity with the link as its data.
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("zenvotro://open?code=1"), view.getData());
        // Without a URL it closes.
        assertTrue(Robolectric.buildActivity(InWebActivity.class).setup().get().isFinishing());
    }
}
