/*
 * Keeps one chart screen's shared state in static fields (symbol, TR code, period, options,
 * toolbar order and open popups) and acts on it through static helpers. Most helpers reach the
 * charts through chartEngine.controller.panel, so activity, chartEngine and rootView must be set
 * first. requestData lets the engine take a request; otherwise it builds a fixed-width body for
 * trCode, sends it and holds later calls back with isRequesting. saveChartSetting writes
 * single-row SQLite tables from the get* serializers. loadChartSetting, applyBaselines and the
 * parse* helpers read those formats back, and readSaveData exports them as text.
 */
package app.chart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ResultListener;
import app.chart.ChartEngine;
import app.chart.ChartView;
import app.chart.draw2.AddedIndicatorData;
import app.chart.draw2.ChartState;
import app.chart.series.BaseTool;
import app.chart.hub.ChartHub;
import app.chart.toolbar.ToolbarHolder;
import app.chart.toolbar.ToolbarHost;
import app.chart.base.BaseChart;
import app.chart.base.ChartBaseData;
import app.chart.base.BaselineSettingDbHelper;
import app.chart.base.ChartController;
import app.chart.base.ChartLoadModifyView;
import app.chart.base.ChartLoadView;
import app.chart.base.ChartPanel;
import app.chart.base.ChartSaveView;
import app.chart.base.CompareLastSaveDbHelper;
import app.chart.base.ConveniencesDbHelper;
import app.chart.base.ModifySavedView;
import app.chart.base.ChartDbHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every field and method is static, so all charts and screens in the process read and write the
 * same values. A change made for one chart, such as to periodType or trCode, is seen by the next
 * request that any of them sends.
 */
public class ChartUtil {
    /**
     * Codes in the 200000 range that the engine's ResultListener receives as the first argument of
     * onResult. In this class actionSetPeriod goes out from setPeriodValues and actionCode1 from
     * loadChartSetting, each with a Hashtable of values.
     */
    public static int actionCode20 = 200020;
    public static int actionCode23 = 200023;
    public static int actionCompare = 200024;
    public static int actionSetOrder = 200025;
    public static int actionSetSkin = 200026;
    public static int actionSetCandle = 200029;
    public static int actionSetIndex = 200030;
    public static int actionSetPeriod = 200032;
    public static int actionSetBoard = 200033;
    public static int actionSetCursor = 200034;
    public static int actionSetFrame = 200035;
    public static String extraString1;
    public static int actionSetRange = 200036;
    public static int actionSetLabelTag = 200037;
    public static String extraString2;
    /**
     * Supplies the context for databases, shared preferences, toasts, resources and popups.
     * setActivity assigns it, and dpToPx, scaleByDensity, getIndicatorFileDir, loadChartSetting
     * and the popup builders use it without a null check.
     */
    public static Activity activity;
    public static ToolbarHolder toolbarHolder;
    public static Rect displayRect;
    /**
     * Supplies requestCount for fresh request bodies and the chart-type state that
     * onChartTypeClick updates. The body builders fall back to a count of "0" while it is null.
     */
    public static ChartView chartView;
    /**
     * Reached through chartEngine.controller.panel by the savers, serializers, loaders and toolbar
     * handlers, so it has to be set before they run. setRequestType, getRequestType and
     * onDivisionClick test it for null; the others dereference it directly.
     */
    public static ChartEngine chartEngine;
    public static Vector<BaseChart> chartList;
    public static ChartLoadView chartLoadView;
    public static ChartLoadModifyView chartLoadModifyView;
    public static int extraInt1;
    public static int extraInt2;
    public static int extraInt3;
    /**
     * Selects embedded behaviour. onDivisionClick tells the engine about a new division instead of
     * removing the divide layout, and loadChartSetting resets the panel's charts when a save table
     * yields nothing.
     */
    public static boolean embeddedMode;
    public static int eventCode100002 = 100002;
    public static int eventCode100003 = 100003;
    /**
     * Width and height given to the dimmed backdrop layouts of the save, load and modify popups.
     */
    public static int layoutWidth;
    public static int eventCode100009 = 100009;
    public static int layoutHeight;
    /**
     * Every popup is shown through getRootView() of this view, and its context resolves the ids of
     * the popup controls from their resource names.
     */
    public static ViewGroup rootView;
    public static int eventCode100012 = 100012;
    public static RelativeLayout mainLayout;
    public static int eventCode100013 = 100013;
    public static int eventCode10015 = 10015;
    /**
     * The layout that removeOverlayLayout empties and detaches from chartEngine.rootLayout.
     */
    private static RelativeLayout overlayLayout;
    public static int eventCode10016 = 10016;
    /**
     * applyTypeface gives regularTypeface to text views that have no face or a non-bold one, and
     * boldTypeface to those whose face is bold.
     */
    public static Typeface regularTypeface;
    public static int eventCode10018 = 10018;
    public static Typeface boldTypeface;
    public static int actionCode1 = 200001;
    public static int actionCode2 = 200002;
    public static int extraInt4;
    public static int actionCode3 = 200003;
    public static int actionCode4 = 200004;
    public static int actionCode5 = 200005;
    public static int actionCode6 = 200006;
    public static int actionCode7 = 200007;
    public static int actionCode8 = 200008;
    public static boolean extraFlag1;
    public static int actionCode9 = 200009;
    public static int actionCode10 = 200010;
    public static boolean extraFlag2;
    public static int actionCode12 = 200012;
    public static int actionCode14 = 200014;
    public static int actionCode15 = 200015;
    public static int actionCode16 = 200016;
    public static boolean extraFlag3;
    public static int actionCode17 = 200017;
    public static int actionCode18 = 200018;
    public static int actionCode19 = 200019;
    /**
     * Made with the no-argument constructor when the class loads, so it posts to the looper of the
     * thread that first touches ChartUtil. showToast posts through it, so toasts appear on that
     * thread.
     */
    public static Handler handler = new Handler();
    /**
     * Written into each request body by requestData, padded with spaces or cut to the code width
     * of the current TR: six characters for 03815 and 03090, fifteen for 03816 and 03091, four for
     * 03020 and 03092.
     */
    public static String symbolCode = "005930";
    public static String extraString3 = "";
    /**
     * Stored in column 6 of the chart save row.
     */
    public static String symbolName = "\uc0bc\uc131\uc804\uc790";
    public static String extraString4 = "0";
    public static String defaultCount = "200";
    public static Hashtable<String, Object> valueTable = new Hashtable<>();
    /**
     * Graph configurations per period. Each key is getPeriodKeyPrefix() followed by the period key
     * (or, with several charts, a data type name), then "_" and the chart index. savePeriodGraphs
     * fills the table and getPeriodGraphList turns it into save column 2.
     */
    public static Hashtable<String, Object> periodGraphTable = new Hashtable<>();
    public static int extraInt5 = 45;
    public static int extraInt6 = 150;
    /**
     * Period type shared by request bodies, saves and labels. handleToolbarAction sets "2" for
     * periodActionDay, "3" for week, "4" for month, "1" for the minute codes, "0" for
     * periodActionTick and "5" for year. Most body builders treat every value but "1" as a period
     * without a unit.
     */
    public static String periodType = "2";
    /**
     * Unit for minute periods, taken from minuteUnits for the 30010 to 30015 codes. Every TR
     * layout except 03816 sends "001" in its place when periodType is not "1".
     */
    public static String periodUnit = "1";
    public static String comparePeriodType = "2";
    public static String comparePeriodUnit = "1";
    /**
     * Compared against chartModeCompare. In compare mode loadChartSetting returns true without
     * reading, and handleToolbarAction swaps the stock and future TRs for their compare TRs.
     */
    public static int chartMode = 0;
    /**
     * "1" marks a continuation (requestAddData) and "0" a fresh request. It goes into every body,
     * and for 03816 it decides whether nextKey or blanks are sent.
     */
    public static String nextFlag = "0";
    /**
     * Continuation key, padded or cut to 14 characters. 03815, 03090 and 03091 send it on every
     * request, 03816 only when nextFlag is "1", and 03020 and 03092 never send it.
     */
    public static String nextKey = "";
    /**
     * Current TR. requestData sets it from a request that names one of the known TRs, chooses the
     * body layout by it and sends under it. getApCodes saves it for a single chart.
     */
    public static String trCode = "03815";
    /**
     * Real-time feed type that requestData sets alongside trCode: "S31" with 03815 and 03090,
     * "SC0" with 03816, 03091 and 03092.
     */
    public static String realType = "S31";
    public static boolean extraFlag4 = false;
    public static boolean extraFlag5 = false;
    /**
     * requestData returns at once while this is true and sets it after sending, so it must be
     * cleared before another request can go out. A request the engine handles itself never looks
     * at it.
     */
    public static boolean isRequesting = false;
    public static boolean extraFlag6 = false;
    public static String extraString5 = null;
    /**
     * The value "honeycomb" gives the save, load and modify popups a fixed 600 by 400 dp size. Any
     * other value passes -1 for both sizes.
     */
    public static String deviceType = "";
    public static String extraString6 = "";
    public static String appPackageName = "com.example.chartapp";
    public static String extraString7 = "";
    public static String extraString8 = "";
    public static String extraString9 = "";
    public static boolean extraFlag7 = false;
    public static boolean extraFlag8 = false;
    public static boolean extraFlag9 = false;
    public static boolean extraFlag10 = false;
    public static boolean extraFlag11 = false;
    public static boolean extraFlag12 = false;
    /**
     * Display options, saved in this order as the first nine '/'-separated fields of the
     * combChartSetting options column. loadChartSetting always restores fields 1 to 5, and fields
     * 6 to 8 only when the row has them.
     */
    public static boolean optionFlag0 = true;
    public static boolean optionFlag3 = true;
    public static boolean optionFlag2 = true;
    public static boolean optionFlag1 = true;
    public static boolean optionFlag8 = true;
    public static boolean optionFlag5 = false;
    public static boolean optionFlag6 = true;
    public static boolean optionFlag9 = false;
    public static boolean optionFlag4 = true;
    public static boolean optionFlag7 = true;
    public static String[] analToolNames;
    // Real-time updates slide the moving averages one bar left instead of rewriting the last bar.
    public static boolean shiftOnUpdate;
    public static String screenBaseName;
    public static String closeKey;
    public static String openIndicatorKey;
    /**
     * Holds 27 ids. loadChartSetting copies a saved toolbar order into toolbarIds only when it has
     * exactly as many ids as this array; otherwise it keeps the current order.
     */
    public static int[] defaultToolbarIds;
    public static int[] toolbarIds;
    public static String[] toolbarVisibility;
    public static String[] defaultToolbarVisibility;
    /**
     * Period action codes for handleToolbarAction. The six codes from periodActionMinuteFirst to
     * periodActionMinuteLast index minuteUnits by their distance from 30010, so 30012 selects "5".
     */
    public static int periodActionDay;
    public static int periodActionWeek;
    public static int periodActionMonth;
    public static int periodActionYear;
    public static int periodActionMinute;
    public static int periodActionMinuteFirst;
    public static int periodActionMinuteLast;
    public static int periodActionTick;
    /**
     * chartMode values. saveChartSetting writes chartModeMulti or chartModeNormal as the layout
     * mode, depending on the panel's chart count.
     */
    public static int chartModeNormal;
    public static int chartModeCompare;
    public static int chartModeMulti;
    /**
     * TR codes recognised by requestData and handleToolbarAction; each one chooses a different
     * request body layout.
     */
    public static String tr03815;
    public static String tr03816;
    public static String tr03020;
    public static String tr03030;
    public static String tr03090;
    public static String tr03092;
    public static String tr03091;
    public static String tickerTypeKey;
    public static String tickerKey;
    public static String tickerItemKey;
    public static String tickerItemFutKey;
    public static String tickerItemForKey;
    public static String gwansimKey;
    public static String gwansimItemKey;
    /**
     * Tags by which overlay layouts are found with findViewWithTag under chartEngine.rootLayout.
     * layoutTags lists twelve of them, in the index order that setLayoutOpen uses.
     */
    public static String signalLayoutTag;
    public static String historyLayoutTag;
    public static String indicatorViewTag;
    public static String indicatorViewForDefaultTag;
    public static String saveLoadLayoutTag;
    public static String periodLayoutTag;
    public static String divideLayoutTag;
    public static String periodSettingLayoutTag;
    public static String syncLayoutTag;
    public static String autoTrendViewTag;
    public static String baselineViewTag;
    public static String detailLayoutTag;
    public static String setInquiryViewLayoutTag;
    /**
     * Open flags of the overlay layouts, set through setLayoutOpen. closeAllLayouts clears the
     * flag of every layout it finds and removes.
     */
    public static boolean isSignalLayoutOpen;
    public static boolean isHistoryLayoutOpen;
    public static boolean isPeriodLayoutOpen;
    public static boolean isDivideLayoutOpen;
    public static boolean isIndicatorViewOpen;
    public static boolean isSaveLoadLayoutOpen;
    public static boolean isInquiryLayoutOpen;
    public static boolean extraFlag13;
    public static boolean extraFlag14;
    public static int extraInt7;
    public static int extraInt8;
    public static int extraInt9;
    public static int extraInt10;
    public static int extraInt11;
    public static int layoutSubType;
    public static boolean extraFlag15;
    public static boolean extraFlag16;
    public static boolean isMultiChart;
    public static float textSize;
    public static float labelTextSize;
    public static boolean extraFlag17;
    public static boolean extraFlag18;
    public static String compareData;
    public static int extraInt12;
    public static boolean extraFlag19;
    public static boolean extraFlag20;
    public static boolean extraFlag21;
    public static boolean extraFlag22;
    public static int extraInt13;
    public static int extraInt14;
    public static int extraInt15;
    /**
     * When true, getAnalToolInfo shows a toast each time it cuts a chart's tool list down to ten.
     */
    public static boolean showTrendLimitToast;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor preferencesEditor;
    /**
     * Cleared by onChartTypeClick once a skin tag changes the panel's skin; no method here sets it
     * back to true.
     */
    public static boolean skinUnchanged;
    /**
     * Column tables of four strings per row: a label, a number, a scale ("× 1", "× 0.01") or the
     * "YYYYMMDD" pattern, and a flag. The first row of every table is the one with the "YYYYMMDD"
     * pattern.
     */
    public static String[][] stockColumns;
    public static String[][] customColumns;
    public static String[][] customDecimalColumns;
    public static String[][] decimalPriceColumns;
    public static String[][] spreadColumns;
    public static String[][] decimalPriceColumnsShort;
    /**
     * saveExtra1, saveTitle and saveDetail go into columns 4, 7 and 8 of saveChartSetting's
     * insert.
     */
    public static String saveExtra1;
    public static String saveTitle;
    public static String saveDetail;
    public static String saveName;
    public static String extraString10;
    /**
     * Minute units that periodActionMinuteFirst to periodActionMinuteLast select by index.
     * getMinuteUnitList writes them into save column 18.
     */
    public static String[] minuteUnits;
    /**
     * Each field holds its popup while it is shown. The close listeners dismiss the popup and set
     * the field back to null, and showChartLoadModifyPopup reuses chartLoadPopup.
     */
    public static PopupWindow chartSavePopup;
    public static PopupWindow chartLoadPopup;
    public static PopupWindow modifySavedPopup;
    public static Dialog dialog;
    public static String[] extraStrings;
    public static boolean[] compareChecks;
    /**
     * Created by the first formatNumber call and reused afterwards; every call resets its fraction
     * digits.
     */
    static DecimalFormat decimalFormat;
    /**
     * Cache for getChartTypeList, built on first use.
     */
    private static Vector<Hashtable<String, String>> chartTypeList;
    private static Toast toast;
    /**
     * Indicators the user added. addIndicator and removeIndicator read their "tag", "type" and
     * "name" keys. getAddedIndicatorList creates the list lazily and setAddedIndicatorList
     * replaces it.
     */
    private static Vector<Hashtable<String, String>> addedIndicatorList;
    /**
     * Cache for the catalogue that getIndicatorList builds on first use.
     */
    private static Vector<Hashtable<String, String>> indicatorList;
    /**
     * Single-entry groups derived from addedIndicatorList. getAddedIndicatorGroups rebuilds them,
     * and setting a null list drops them.
     */
    private static ArrayList<Vector<Hashtable<String, String>>> addedIndicatorGroups;
    static String[] layoutTags;
    public static ModifySavedView modifySavedView;
    public static ChartSaveView chartSaveView;

    // Packet layouts of a TR reply (PacketParser reads currentCode's FieldSpec table) and the
    // current symbol state the chart view keeps here.
    public static String TYPE_A = "03815";
    public static String TYPE_B = "03816";
    public static String TYPE_C = "03020";
    public static String TYPE_D = "03090";
    /**
     * These copy the TYPE_ values at class load, because field initializers run in declaration
     * order. A later change to a TYPE_ field does not reach them.
     */
    public static String typeStockCode = TYPE_A;
    public static String typeFutureCode = TYPE_B;
    public static String typeOptionCode = TYPE_C;
    public static String dataTypeOther = TYPE_A;
    public static String dataTypeSC0 = TYPE_B;
    public static String dataTypeExtra = "03091";
    public static String dataTypeP = "03092";
    public static String dataTypeQ = "03030";
    public static String dataTypeR = "10101";
    public static String symbolType_None = "";
    public static String currentCode = TYPE_A;
    public static String compareCode = "";
    public static String emptyText = "";
    public static String symbolText = "";
    public static String nullText = "";
    public static String chartTypeName = "\uce94\ub4e4";
    public static String chartTypeCode = "2";
    public static String typeCode = "";
    public static String kindCode = "";
    public static String selectedType = "";
    public static String selectedPeriod = "";
    public static String lastTypeIndex = "";
    public static String lastPeriodIndex = "";
    public static String defaultIndex = "";
    public static String savedKey = "";
    public static int dataTypeA;
    public static int dataTypeB;
    public static int dataTypeC;
    public static int periodLength;
    public static int pageCount;
    public static int themeMode;
    public static int altColorMode;
    public static Rect chartBounds;
    public static int databaseVersion = 12;
    // Modes of ChartRenderer.gap; the plain chart has gap 0, which is none of them.
    public static int defaultKind = 1;
    public static int modeDefault = 2;
    public static int defaultGap = 3;
    public static int tableMode = 4;
    public static int markerMode = 5;
    // The compare chart's mode, read under four names: a close column per compared code (applyData,
    // setData, ticks) drawn as rates against a percent axis.
    public static int GAP_COMPARE = 7;
    public static int idleFlag = GAP_COMPARE;
    public static int TYPE_LOCAL = GAP_COMPARE;
    public static int percentMode = GAP_COMPARE;
    public static int MODE_WIDE = 8;
    public static int offMode = 11;
    public static int modeNone = 12;
    public static int modeCurrent = 13;
    public static int none = 14;
    public static int defaultMode = 1;
    // Codes the chart view reports to its ResultListener.
    public static int EVENT_CHANGED = 200041;
    public static int EVENT_REFRESH = 200042;
    public static int EVENT_UPDATE = 200043;
    public static int eventChanged = 200044;
    public static int eventPending = 200045;
    public static int toolCleared = 200046;
    public static int toolbarEvent = 200047;
    // The chart made itself current; the data it needs (symbol, market, period, unit, index).
    public static int TAG_ACTIVATE_CHART = 200048;
    public static int TAG_STORAGE_TYPE = 200049;
    public static int actionSetDivision = 200050;
    // Codes the engine reports to the chart screen's listener (security.ChartView.onResult), and
    // the popups it opens. Period, touch, news, signal and period-list events use the action codes
    // above (periodAction*, actionSetLabelTag, actionSetCursor, actionSetFrame, actionSetPeriod).
    public static int TAG_INDICATOR = 200101;
    public static int TAG_DIVIDE = 200102;
    public static int TAG_SAVE = 200103;
    public static int TAG_SYNC = 200104;
    public static int TAG_TOOLS = 200105;
    public static int TAG_BUN_POPUP = 200106;
    public static int TAG_TICK_POPUP = 200107;
    public static int TAG_DWM_POPUP = 200108;
    public static int TAG_PERIOD_ALL_POPUP = 200109;
    public static int TAG_INDICATOR_MINI = 200110;
    public static int TAG_COMPARE_POPUP = 200111;
    public static int TAG_EXIT = 200112;
    public static int TAG_SCROLL_END = 200113;
    public static int TAG_MARKET_INDICATOR = 200114;
    public static int TAG_SET_PERIOD_UNITS = 200115;
    public static int TAG_ADJUSTED_STOCK = 200116;
    public static int TAG_VIEW_NUM = 200117;
    public static int TAG_RESET_MULTICODES = 200118;
    public static int TAG_IGNORE = 200119;
    public static int TAG_SELECTED_CHART = 200120;
    public static int TAG_COMPARE_ITEM = 200121;
    public static int TAG_LEVEL_DATA = 200122;
    public static int TAG_CONFIG_VIEW_PANEL = 200123;
    public static int TAG_PASS = 200124;
    public static int TAG_WEEK = 200125;
    public static int TAG_MONTH = 200126;
    public static int TAG_PERIOD4 = 200127;
    public static int TAG_DAY = 200128;
    public static int TAG_UNIT_START = 200130;
    public static int TAG_UNIT_END = 200139;
    public static int TAG_PERIOD_NONE = 200140;
    // What the chart screen (security.ChartView.createChart) sets for the charts it makes.
    public static boolean isInitialized;
    public static boolean isCompareChart;
    public static boolean compareChanged;
    public static boolean hasToolbar = true;
    // The page's colours of the price line and of the axis texts (see pageColor).
    public static String lineColor = "";
    public static String textColor = "";
    public static String roundMode = "";
    public static float fontSize;
    public static int viewWidth;
    public static int viewHeight;
    public static boolean inlineInfo;
    public static boolean narrowLayout;
    public static boolean compactLayout;
    public static boolean lockQ2;
    public static boolean lockR2;
    public static boolean useAdjustedPrice;
    public static boolean ignoreSavedCount;
    public static boolean titleListMode;
    public static boolean altColorEnabled;
    public static boolean showValueLabels = true;
    public static boolean showDateLabel = true;
    public static boolean showPriceLine = true;
    public static boolean showYearDividers = true;
    public static boolean quoteLabelEnabled = true;
    public static boolean rangeBarsEnabled;
    private static ChartHub supportView = new ChartHub();

    /**
     * The chart the screen shows, the main chart of the engine's panel.
     */
    public static ChartBaseData getCurrentChart() {
        return (ChartBaseData) chartEngine.controller.panel.mainChart;
    }

    /**
     * Where charts register for real-time feeds.
     */
    public static ChartHub getSupportView() {
        return supportView;
    }

    /**
     * Whether the name is in the indicator catalogue.
     */
    public static boolean isKnownIndicator(String name) {
        Vector<Hashtable<String, String>> list = getIndicatorList();
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).get("name"))) {
                return true;
            }
        }
        return false;
    }

    static {
        // Runs once when the class loads, after every field initializer above, and gives defaults
        // to the fields declared without one.
        new ArrayList<>();
        new ArrayList<>();
        analToolNames = new String[]{"\ucd94\uc138\uc120", "\uc218\ud3c9\uc120", "\uc218\uc9c1\uc120", "\uc0ac\uac01\ud615",
                "\uc2ed\uc790\uc120", "\uc6d0\ud615", "\uc0bc\ub4f1\ubd84\uc120", "\uc0ac\ub4f1\ubd84\uc120",
                "\uc2a4\ud53c\ub4dc\ub77c\uc778", "\ud53c\ubcf4\ub098\uce58\ud32c",
                "\ud53c\ubcf4\ub098\uce58\uc870\uc815\ub300", "\ud53c\ubcf4\ub098\uce58\uc2dc\uac04\ub300",
                "\uc564\ub4dc\ub958\uc2a4\ud53c\uce58\ud3ec\ud06c", "\uc0ad\uc81c", "\uc5f0\ud544", "\ubb38\uc790",
                "\uc874\ucd94\uc138\uc120", "\ud53c\ubcf4\ub098\uce58\uc544\ud06c", "\uac20\ud32c",
                "\ud558\ud5a5\uac20\ud32c", "\uc804\uccb4\uc0ad\uc81c", "\uac20\uc120",
                "\uac00\uc18d\uc800\ud56d\ud638", "\uac00\uc18d\uc800\ud56d\ud32c", "\uc0ac\uc774\ud074\uad6c\uac04",
                "\uc5d8\ub9ac\uc5b4\ud2b8\ud30c\ub3d9\uc120", "\uc9c1\uc120\ud68c\uadc0\uc120",
                "\uc9c1\uc120\ud68c\uadc0\ucc44\ub110", "\uc77c\uc8fc\uc6d4\ubd84", "\uc0bc\uac01\ud615",
                "\uac20\uadf8\ub9ac\ub4dc", "\uae30\uc900\uc120", "\uc790\ub3d9\ucd94\uc138\uc120",
                "\ucd08\uae30\ud654", "\ucc28\ud2b8\uc124\uc815", "\ubd84\ud560", "\uc9c0\ud45c\uc124\uc815",
                "\ucc28\ud2b8\uc800\uc7a5\ud558\uae30", "\ucc28\ud2b8\ubd88\ub7ec\uc624\uae30",
                "\uc2ed\uc790\uc120 \uc218\uce58\uc870\ud68c", ""};
        screenBaseName = "base11";
        closeKey = "close";
        openIndicatorKey = "openindicator";
        // Starting toolbar order. toolbarIds begins as a separate array holding the same ids, so
        // changing one array leaves the other as it is.
        defaultToolbarIds = new int[]{50034, 50035, 50014, 50021, 50001, 50005, 50002, 50003, 50032, 50033, 50006, 50004, 50030, 50007,
                50008, 50028, 50027, 50018, 50010, 50011, 50012, 50025, 50031, 50013, 50026, 50024, 50023};
        toolbarIds = new int[]{50034, 50035, 50014, 50021, 50001, 50005, 50002, 50003, 50032, 50033, 50006, 50004, 50030, 50007,
                50008, 50028, 50027, 50018, 50010, 50011, 50012, 50025, 50031, 50013, 50026, 50024, 50023};
        // One "1" per toolbar position. saveChartSetting writes every entry after the ':' of the
        // toolbar value.
        toolbarVisibility = new String[]{"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
                "1", "1", "1", "1", "1", "1", "1", "1", "1"};
        defaultToolbarVisibility = new String[]{"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
                "1", "1", "1", "1", "1", "1", "1", "1", "1"};
        periodActionDay = 30001;
        periodActionWeek = 30002;
        periodActionMonth = 30003;
        periodActionYear = 30006;
        periodActionMinute = 30004;
        periodActionMinuteFirst = 30010;
        periodActionMinuteLast = 30015;
        periodActionTick = 30005;
        chartModeNormal = 0;
        chartModeCompare = 1;
        chartModeMulti = 2;
        tr03815 = "03815";
        tr03816 = "03816";
        tr03020 = "03020";
        tr03030 = "03030";
        tr03090 = "03090";
        tr03092 = "03092";
        tr03091 = "03091";
        tickerTypeKey = "TICKER_TYPE_O";
        tickerKey = "TICKER_O";
        tickerItemKey = "TICKER_ITEM_O";
        tickerItemFutKey = "TICKER_ITEM_FUT_O";
        tickerItemForKey = "TICKER_ITEM_FOR_O";
        gwansimKey = "GWANSIM_O";
        gwansimItemKey = "GWANSIM_ITEM_O";
        signalLayoutTag = "signalLayout";
        historyLayoutTag = "historyLayout";
        indicatorViewTag = "indicatorview";
        indicatorViewForDefaultTag = "indicatorviewfordefaultLayout";
        saveLoadLayoutTag = "saveloadLayout";
        periodLayoutTag = "periodLayout";
        divideLayoutTag = "divideLayout";
        periodSettingLayoutTag = "periodsettingLayout";
        syncLayoutTag = "syncLayout";
        autoTrendViewTag = "autotrendView";
        baselineViewTag = "baselineView";
        detailLayoutTag = "detailLayout";
        setInquiryViewLayoutTag = "setinquiryviewlayout";
        isSignalLayoutOpen = false;
        isHistoryLayoutOpen = false;
        isPeriodLayoutOpen = false;
        isDivideLayoutOpen = false;
        isIndicatorViewOpen = false;
        isSaveLoadLayoutOpen = false;
        isInquiryLayoutOpen = false;
        extraFlag13 = false;
        extraFlag14 = false;
        extraInt7 = 0;
        extraInt8 = 0;
        extraInt9 = 0;
        extraInt10 = 3;
        extraInt11 = 3;
        layoutSubType = 0;
        extraFlag15 = true;
        extraFlag16 = false;
        isMultiChart = false;
        textSize = 14.0F;
        labelTextSize = 14.0F;
        extraFlag17 = false;
        extraFlag18 = true;
        compareData = null;
        extraInt12 = -1;
        extraFlag19 = false;
        extraFlag20 = false;
        extraFlag21 = false;
        extraFlag22 = false;
        extraInt13 = 1;
        extraInt14 = 14;
        extraInt15 = 14;
        showTrendLimitToast = false;
        preferences = null;
        preferencesEditor = null;
        skinUnchanged = true;
        stockColumns = new String[][]{{"\uc790\ub8cc\uc77c\uc790", "8", "YYYYMMDD", "\uc720"},
                {"\uc2dc\uac00", "10", "\u00d7 1", "\ubb34"}, {"\uace0\uac00", "10", "\u00d7 1", "\ubb34"},
                {"\uc800\uac00", "10", "\u00d7 1", "\ubb34"}, {"\uc885\uac00", "10", "\u00d7 1", "\ubb34"},
                {"\uae30\ubcf8\uac70\ub798\ub7c9", "10", "\u00d7 1", "\ubb34"},
                {"\uac70\ub798\ub300\uae08", "12", "\u00d7 1", "\ubb34"},
                {"\ub9e4\ub3c4\uac70\ub798\ub7c9", "12", "\u00d7 1", "\ubb34"},
                {"\ub9e4\uc218\uac70\ub798\ub7c9", "12", "\u00d7 1", "\ubb34"},
                {"\ubc30\ub2f9\ub77d", "1", "\u00d7 1", "\ubb34"}, {"\uc0c1\ud558\ud55c", "1", "\u00d7 1", "\ubb34"}};
        customColumns = new String[][]{{"\uc790\ub8cc\uc77c\uc790", "8", "YYYYMMDD", "\uc720"},
                {"data1", "10", "\u00d7 1", "\ubb34"}, {"data2", "10", "\u00d7 1", "\ubb34"},
                {"data3", "10", "\u00d7 1", "\ubb34"}, {"data4", "10", "\u00d7 1", "\ubb34"},
                {"data5", "10", "\u00d7 1", "\ubb34"}, {"data6", "10", "\u00d7 1", "\ubb34"}};
        customDecimalColumns = new String[][]{{"\uc790\ub8cc\uc77c\uc790", "8", "YYYYMMDD", "\uc720"},
                {"data1", "10", "\u00d7 1", "\ubb34"}, {"data2", "10", "\u00d7 1", "\ubb34"},
                {"data3", "10", "\u00d7 1", "\ubb34"}, {"data4", "10", "\u00d7 0.01", "\ubb34"},
                {"data5", "10", "\u00d7 0.01", "\ubb34"}, {"data6", "10", "\u00d7 0.01", "\ubb34"}};
        decimalPriceColumns = new String[][]{{"\uc790\ub8cc\uc77c\uc790", "8", "YYYYMMDD", "\uc720"},
                {"\uc2dc\uac00", "10", "\u00d7 0.01", "\ubb34"}, {"\uace0\uac00", "10", "\u00d7 0.01", "\ubb34"},
                {"\uc800\uac00", "10", "\u00d7 0.01", "\ubb34"}, {"\uc885\uac00", "10", "\u00d7 0.01", "\ubb34"},
                {"\uae30\ubcf8\uac70\ub798\ub7c9", "10", "\u00d7 1", "\ubb34"},
                {"\uac70\ub798\ub300\uae08", "12", "\u00d7 1", "\ubb34"},
                {"\ub9e4\ub3c4\uac70\ub798\ub7c9", "12", "\u00d7 1", "\ubb34"},
                {"\ub9e4\uc218\uac70\ub798\ub7c9", "12", "\u00d7 1", "\ubb34"},
                {"\ubc30\ub2f9\ub77d", "1", "\u00d7 1", "\ubb34"}, {"\uc0c1\ud558\ud55c", "1", "\u00d7 1", "\ubb34"}};
        spreadColumns = new String[][]{{"\uc790\ub8cc\uc77c\uc790", "8", "YYYYMMDD", "\uc720"},
                {"\uc2dc\uac00", "10", "\u00d7 0.01", "\ubb34"}, {"\uace0\uac00", "10", "\u00d7 0.01", "\ubb34"},
                {"data1", "10", "\u00d7 0.01", "\ubb34"}, {"data2", "10", "\u00d7 0.01", "\ubb34"},
                {"\uae30\ubcf8\uac70\ub798\ub7c9", "10", "\u00d7 1", "\ubb34"},
                {"\uac70\ub798\ub300\uae08", "12", "\u00d7 1", "\ubb34"},
                {"\uc0c1\ud558\ud55c", "1", "\u00d7 1", "\ubb34"}};
        decimalPriceColumnsShort = new String[][]{{"\uc790\ub8cc\uc77c\uc790", "8", "YYYYMMDD", "\uc720"},
                {"\uc2dc\uac00", "10", "\u00d7 0.01", "\ubb34"}, {"\uace0\uac00", "10", "\u00d7 0.01", "\ubb34"},
                {"\uc800\uac00", "10", "\u00d7 0.01", "\ubb34"}, {"\uc885\uac00", "10", "\u00d7 0.01", "\ubb34"},
                {"\uae30\ubcf8\uac70\ub798\ub7c9", "10", "\u00d7 1", "\ubb34"},
                {"\uac70\ub798\ub300\uae08", "12", "\u00d7 1", "\ubb34"}};
        saveExtra1 = "";
        saveTitle = "";
        saveDetail = "";
        saveName = "";
        extraString10 = "";
        minuteUnits = new String[]{"1", "3", "5", "10", "30", "60"};
        chartSavePopup = null;
        chartLoadPopup = null;
        modifySavedPopup = null;
        dialog = null;
        extraStrings = new String[]{"", "", "", "", "", "", ""};
        compareChecks = new boolean[]{true, true, true, true, true};
        decimalFormat = null;
        chartTypeList = null;
        new Paint();
        toast = null;
        addedIndicatorList = null;
        indicatorList = null;
        addedIndicatorGroups = null;
        // Built after the tag fields above are set, because it copies their current values.
        // closeAllLayouts passes its index order to setLayoutOpen, so reordering it changes which
        // open flag is cleared.
        layoutTags = new String[]{signalLayoutTag, historyLayoutTag, indicatorViewTag, indicatorViewForDefaultTag,
                saveLoadLayoutTag, periodLayoutTag, divideLayoutTag, periodSettingLayoutTag, setInquiryViewLayoutTag,
                detailLayoutTag, autoTrendViewTag, baselineViewTag};
        modifySavedView = null;
        chartSaveView = null;
        System.currentTimeMillis();
    }

    /**
     * Returns the cached list of chart types, building it on the first call. Each entry has a
     * "type" of "Basic" or "Independence", a "name", and a numeric "tag" that matches an action
     * code handleToolbarAction dispatches. Callers receive the shared Vector, so changes to it
     * remain for every later caller.
     */
    public static Vector<Hashtable<String, String>> getChartTypeList() {
        Vector<Hashtable<String, String>> list = chartTypeList;
        if (list != null) {
            return list;
        }
        chartTypeList = new Vector<>();
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("type", "Basic");
        hashtable.put("name", "\uce94\ub4e4");
        hashtable.put("tag", "20001");
        chartTypeList.add(hashtable);
        Hashtable<String, String> hashtable1 = new Hashtable<>();
        hashtable1.put("type", "Basic");
        hashtable1.put("name", "\ubc14");
        hashtable1.put("tag", "20002");
        chartTypeList.add(hashtable1);
        Hashtable<String, String> hashtable2 = new Hashtable<>();
        hashtable2.put("type", "Basic");
        hashtable2.put("name", "\ub77c\uc778");
        hashtable2.put("tag", "20003");
        chartTypeList.add(hashtable2);
        Hashtable<String, String> hashtable3 = new Hashtable<>();
        hashtable3.put("type", "Basic");
        hashtable3.put("name", "Linear");
        hashtable3.put("tag", "20009");
        chartTypeList.add(hashtable3);
        Hashtable<String, String> hashtable4 = new Hashtable<>();
        hashtable4.put("type", "Basic");
        hashtable4.put("name", "Log");
        hashtable4.put("tag", "20010");
        chartTypeList.add(hashtable4);
        Hashtable<String, String> hashtable5 = new Hashtable<>();
        hashtable5.put("type", "Independence");
        hashtable5.put("name", "\uc0bc\uc120\uc804\ud658\ub3c4");
        hashtable5.put("tag", "20007");
        chartTypeList.add(hashtable5);
        Hashtable<String, String> hashtable6 = new Hashtable<>();
        hashtable6.put("type", "Independence");
        hashtable6.put("name", "PnF");
        hashtable6.put("tag", "20011");
        chartTypeList.add(hashtable6);
        Hashtable<String, String> hashtable7 = new Hashtable<>();
        hashtable7.put("type", "Independence");
        hashtable7.put("name", "\uc2a4\uc719");
        hashtable7.put("tag", "20019");
        chartTypeList.add(hashtable7);
        Hashtable<String, String> hashtable8 = new Hashtable<>();
        hashtable8.put("type", "Independence");
        hashtable8.put("name", "\ub80c\ucf54");
        hashtable8.put("tag", "20020");
        chartTypeList.add(hashtable8);
        Hashtable<String, String> hashtable9 = new Hashtable<>();
        hashtable9.put("type", "Independence");
        hashtable9.put("name", "\uc5ed\uc2dc\uacc4\uace1\uc120");
        hashtable9.put("tag", "20021");
        chartTypeList.add(hashtable9);
        Hashtable<String, String> hashtable10 = new Hashtable<>();
        hashtable10.put("type", "Basic");
        hashtable10.put("name", "\ubc14(\uc2dc\uace0\uc800\uc885)");
        hashtable10.put("tag", "20022");
        chartTypeList.add(hashtable10);
        Hashtable<String, String> hashtable11 = new Hashtable<>();
        hashtable11.put("type", "Independence");
        hashtable11.put("name", "Kagi");
        hashtable11.put("tag", "20023");
        chartTypeList.add(hashtable11);
        return chartTypeList;
    }

    /**
     * Persists the current settings into the table tableName, choosing the row layout by the name.
     * "combChartSetting" keeps display options and toolbar order. "compare" and any name
     * containing "gijunChartSetting" write nothing here. Every other name receives the full chart
     * save through ChartDbHelper.
     */
    public static void saveChartSetting(String tableName) {
        if (tableName.equals("compare")) {
            return;
        }
        boolean isCombSetting = tableName.equals("combChartSetting");
        Cursor cursor = null;
        if (isCombSetting) {
            ConveniencesDbHelper combHelper = new ConveniencesDbHelper(activity, tableName);
            SQLiteDatabase writableDatabase = combHelper.getWritableDatabase();
            Cursor combCursor = writableDatabase.rawQuery("SELECT * FROM " + tableName, null);
            if (combCursor.getCount() < 0) {
                writableDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
                combHelper.onCreate(writableDatabase);
            }
            ChartState state = chartEngine.controller.panel.mainChart.state;
            String ids = "";
            // Options field: optionFlag0 to optionFlag8, then usePeriodGraphs and the main chart's
            // three display options, each as "true" or "false" and joined by '/'. loadChartSetting
            // reads them back by position, so the order must not change.
            String options = optionFlag0 + "/" + optionFlag1 + "/" + optionFlag2 + "/" + optionFlag3 + "/" + optionFlag4
                    + "/" + optionFlag5 + "/" + optionFlag6 + "/" + optionFlag7 + "/" + optionFlag8 + "/"
                    + chartEngine.usePeriodGraphs + "/" + state.isDisplayOption1() + "/" + state.isDisplayOption2()
                    + "/" + state.isDisplayOption3();
            // The toolbar value is the ids joined by '/', a ':', then the visibilities joined by
            // '/', for example "50034/50035:1/1". Each substring call drops the trailing '/',
            // which requires both arrays to be non-empty.
            for (int i = 0; i < toolbarIds.length; i++) {
                ids = ids + String.valueOf(toolbarIds[i]) + "/";
            }
            String toolbarInfo = ids.substring(0, ids.length() - 1) + ":";
            for (int i = 0; i < toolbarVisibility.length; i++) {
                toolbarInfo = toolbarInfo + toolbarVisibility[i] + "/";
            }
            String toolbarValue = toolbarInfo.substring(0, toolbarInfo.length() - 1);
            // Deleting before inserting leaves a single row, the one loadChartSetting reads at
            // position 0.
            writableDatabase.execSQL("DELETE FROM " + tableName + " WHERE _id >=0");
            writableDatabase.execSQL("INSERT INTO " + tableName + " VALUES (null,  '" + options + "', '" + toolbarValue + "');");
            writableDatabase.close();
            combHelper.close();
            combCursor.close();
            return;
        }
        // Baseline tables are written by saveBaselineSetting.
        if (tableName.indexOf("gijunChartSetting") >= 0) {
            return;
        }
        if (chartMode == chartModeCompare && tableName.equals("compare")) {
            SQLiteDatabase database = null;
            CompareLastSaveDbHelper compareHelper;
            try {
                compareHelper = new CompareLastSaveDbHelper(activity, tableName);
                database = null;
            } catch (Exception e) {
                compareHelper = null;
                cursor.close();
                compareHelper.close();
                database.close();
                return;
            }
            try {
                database = compareHelper.getWritableDatabase();
                cursor = database.rawQuery("SELECT * FROM " + tableName, null);
                if (cursor.getCount() < 0) {
                    database.execSQL("DROP TABLE IF EXISTS " + tableName);
                    compareHelper.onCreate(database);
                }
                database.execSQL("DELETE FROM " + tableName + " WHERE _id >=0");
                database.execSQL("INSERT INTO " + tableName + " VALUES (null, ?, ?, ?);",
                        new Object[]{"" + compareData, "" + periodType, "" + periodUnit});
                cursor.close();
                compareHelper.close();
                database.close();
                return;
            } catch (Exception e) {}
            cursor.close();
            compareHelper.close();
            database.close();
            return;
        }
        SQLiteDatabase database = null;
        SQLiteOpenHelper helper;
        try {
            helper = new ChartDbHelper(activity, tableName);
            database = null;
        } catch (Exception e) {
            helper = null;
            helper.close();
            database.close();
            ((Cursor) null).close();
            return;
        }
        Cursor saveCursor;
        try {
            database = helper.getWritableDatabase();
            saveCursor = database.rawQuery("SELECT * FROM " + tableName, null);
        } catch (Exception e) {
            helper.close();
            database.close();
            ((Cursor) null).close();
            return;
        }
        String currentSaveName = saveName;
        // Layout mode is chartModeMulti once the panel holds more than one chart, and
        // chartModeNormal otherwise. Joined with layoutSubType it becomes, for example, "2/0" in
        // column 20.
        int layoutMode = chartEngine.controller.panel.charts.size() > 1 ? chartModeMulti : chartModeNormal;
        String graphConfigs = getGraphConfigs();
        // With period graphs on and a row already saved, column 17 keeps its stored configs. The
        // live configs reach the save through savePeriodGraphs and the period-graph list instead.
        if (saveCursor.getCount() > 0) {
            saveCursor.moveToFirst();
            if (chartEngine.usePeriodGraphs) {
                graphConfigs = saveCursor.getString(17);
            }
        }
        // Runs before getPeriodGraphList in the insert, so the table already holds the current
        // charts' configs when it is serialized.
        savePeriodGraphs();
        // Column 2 starts with this 1 or 0, then "===" and the list, for example
        // "1===scr_periodstr_2_0@@@A~###".
        int usePeriodGraphs = chartEngine.usePeriodGraphs ? 1 : 0;
        // The save table keeps a single row: it is emptied here and the insert below writes the
        // new one. Column positions count from _id at 0: 1 divide info, 2 period-graph list, 3
        // date, 4 saveExtra1, 5 added indicators, 6 symbolName, 7 saveTitle, 8 saveDetail, 9
        // empty, 10 symbols, 11 lcodes, 12 AP codes, 13 data type names, 14 counts, 15 view
        // counts, 16 valueOfMin, 17 graph configs, 18 minute units, 19 anal info, 20 layout mode,
        // 21 market, 22 minute periods, 23 tick periods, 24 market names, 25 empty, 26 bar types,
        // 27 baselines. buildSaveInfo and the column 17 read above use these indices, so the value
        // order must not change.
        database.execSQL("DELETE FROM " + tableName + " WHERE _id >=0");
        // values are bound so that names containing quotes are stored as they are
        database.execSQL("INSERT INTO " + tableName + " VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                new Object[]{"" + getDivideInfo(), usePeriodGraphs + "===" + getPeriodGraphList(), "" + getToday(),
                        "" + saveExtra1, "" + getAddedIndicatorString(), "" + symbolName, "" + saveTitle,
                        "" + saveDetail, "", "" + getSymbols(), "" + getLcodes(), "" + getApCodes(),
                        "" + getDataTypeNames(), "" + getCounts(), "" + getViewCounts(), "" + getValueOfMins(),
                        "" + graphConfigs, "" + getMinuteUnitList(), "" + getAnalInfo(), layoutMode + "/" + layoutSubType,
                        "" + chartEngine.controller.panel.market, "" + getMinutePeriodList(), "" + getTickPeriodList(),
                        "" + getMarketNames(), "", "" + getBarTypes(), "" + getBaselines()});
        saveCursor.close();
        helper.close();
        database.close();
    }

    /**
     * Looks the tag up in the chart-type list and returns {name, type} of the first match, or an
     * empty Vector when no entry has it. onChartTypeClick stores this pair, and removeChartType
     * reads index 0 as the name and index 1 as the type.
     */
    public static Vector<String> getChartTypeInfo(int tag) {
        Vector vector = new Vector<>();
        String tagText = "" + tag;
        for (int i = 0; i < getChartTypeList().size(); i++) {
            Hashtable hashtable = (Hashtable) getChartTypeList().get(i);
            if (tagText.equals(hashtable.get("tag"))) {
                vector.add(hashtable.get("name"));
                vector.add(hashtable.get("type"));
                break;
            }
        }
        return vector;
    }

    /**
     * Dispatches an action code. Chart-type tags set the main chart's type or an independent chart
     * through the controller. 20004 to 20006 and 20008 add trends. Period codes change periodType
     * and periodUnit and request data, and 50001 to 50040 go to the panel's toolbar. Other codes
     * do nothing.
     */
    public static void handleToolbarAction(int action) {
        ChartController controller = chartEngine.controller;
        if (action == 20001) {
            controller.setChartType("\uce94\ub4e4");
        } else if (action == 20002) {
            // The bar type is stored on the main chart's state before the type is set; getBarTypes
            // later saves it in column 26.
            controller.panel.mainChart.state.barType = "0";
            controller.setChartType("\ubc14");
        } else if (action == 20022) {
            controller.panel.mainChart.state.barType = "1";
            controller.setChartType("\ubc14(\uc2dc\uace0\uc800\uc885)");
        } else if (action == 20003) {
            controller.setChartType("\ub77c\uc778");
        } else if (action == 20009) {
            controller.setChartType("Linear");
        } else if (action == 20010) {
            controller.setChartType("Log");
        } else if (action == 20004) {
            controller.addTrend("\uc77c\ubaa9\uade0\ud615\ud45c");
        } else if (action == 20005) {
            controller.addTrend("\ub9e4\ubb3c\ub300");
        } else if (action == 20006) {
            controller.addTrend("\uadf8\ubb3c\ucc28\ud2b8");
        } else if (action == 20007) {
            controller.setIndependentChart("\uc0bc\uc120\uc804\ud658\ub3c4");
        } else if (action == 20011) {
            controller.setIndependentChart("PnF");
        } else if (action == 20008) {
            controller.addTrend("Bollinger Band");
        } else if (action == 20019) {
            controller.setIndependentChart("\uc2a4\uc719");
        } else if (action == 20020) {
            controller.setIndependentChart("\ub80c\ucf54");
        } else if (action == 20021) {
            controller.setIndependentChart("\uc5ed\uc2dc\uacc4\uace1\uc120");
        } else if (action == 20023) {
            controller.setIndependentChart("Kagi");
        } else if (action == 20013) {
            showToast(activity, "\ucd94\uac00 \uc608\uc815\uc785\ub2c8\ub2e4");
        } else if (action >= periodActionDay && action <= periodActionMinuteLast) {
            String code = trCode;
            // Only 03815, 03816, 03020, 03090, 03091 and 03092 take a period change. With 10101 or
            // any other TR, the action returns with nothing changed.
            if (code.equals("10101") || !code.equals(tr03815) && !code.equals(tr03816) && !code.equals(tr03020)
                    && !code.equals(tr03090) && !code.equals(tr03091) && !code.equals(tr03092)) {
                return;
            }
            // Compare mode swaps 03815 for 03090 and 03816 for 03091, keeps the swap in trCode,
            // and turns a tick request into a one-minute request.
            if (chartMode == chartModeCompare) {
                if (code.equals(tr03815)) {
                    code = tr03090;
                    trCode = code;
                } else if (code.equals(tr03816)) {
                    code = tr03091;
                    trCode = code;
                }
                if (action == periodActionTick) {
                    action = periodActionMinute;
                }
            }
            if (action == periodActionDay) {
                periodType = "2";
                periodUnit = "1";
            } else if (action == periodActionWeek) {
                periodType = "3";
                periodUnit = "1";
            } else if (action == periodActionMonth) {
                periodType = "4";
                periodUnit = "1";
            } else if (action == periodActionMinute) {
                periodType = "1";
                periodUnit = "1";
            } else {
                // For example, 30013 - 30010 = 3 selects minuteUnits[3] = "10", giving periodType
                // "1" and periodUnit "10".
                int first = periodActionMinuteFirst;
                if (action >= first && action <= periodActionMinuteLast) {
                    periodType = "1";
                    periodUnit = minuteUnits[action - first];
                } else if (action == periodActionTick) {
                    periodType = "0";
                    periodUnit = "1";
                } else if (action == periodActionYear) {
                    periodType = "5";
                    periodUnit = "1";
                }
            }
            // code is the TR after any compare swap, so requestData derives nextFlag and realType
            // from it.
            requestData(code);
        } else if (action >= 50001 && action < 50041) {
            controller.panel.setChartToolBar(action);
        }
    }

    /**
     * Prefixes "0" to an all-digit code of five characters that does not start with '9'. "12345"
     * becomes "012345", while "91234", "A1234" and six-digit codes come back unchanged. An empty
     * string counts as all digits but fails the length test, and null input throws.
     */
    public static String normalizeCode(String code) {
        int i = 0;
        while (true) {
            boolean allDigits;
            if (i < code.length()) {
                if (Character.isDigit(code.charAt(i))) {
                    i++;
                    continue;
                }
                allDigits = false;
            } else {
                allDigits = true;
            }
            return allDigits && code.length() == 5 && code.charAt(0) != '9' ? "0" + code : code;
        }
    }

    /**
     * Sends one TR request for the current symbol and period, unless the engine handles the
     * request name itself or a request is still pending. The name is either "requestAddData",
     * which continues the current TR with older bars, or a TR code, which becomes trCode together
     * with its feed type. The body is then built field by field for trCode and handed to
     * chartEngine.sendRequest.
     */
    public static void requestData(String request) {
        // The engine gets the first chance. True means it took the request: no body is built and
        // isRequesting is left as it is.
        if (chartEngine.handleRequest(request, null)) {
            return;
        }
        if (isRequesting) {
            return;
        }
        boolean isAddRequest = request.equals("requestAddData");
        String body = "";
        String messagePrefix;
        if (isAddRequest) {
            // Continuations stop at 1000 bars. Week and month ask for 50 more and other periods
            // for 100, so with 950 daily bars loaded, 950 + 100 > 1000 and the method returns.
            // With 950 weekly bars the sum is exactly 1000 and the request still goes on.
            if (chartView.chartController.getCount()
                    + (!periodType.equals("2") && (periodType.equals("3") || periodType.equals("4")) ? 50 : 100) > 1000) {
                return;
            }
            nextFlag = "1";
            messagePrefix = "\ucd94\uac00";
        } else {
            // A request that names none of these TRs (03020, for one) keeps the previous trCode
            // and realType and only resets nextFlag, so the body below follows the previous TR.
            if (request.equals(tr03816)) {
                trCode = tr03816;
                realType = "SC0";
                nextFlag = "0";
            } else if (request.equals(tr03815)) {
                nextFlag = "0";
                trCode = tr03815;
                realType = "S31";
            } else if (request.equals(tr03090)) {
                nextFlag = "0";
                trCode = tr03090;
                realType = "S31";
            } else if (request.equals(tr03091)) {
                nextFlag = "0";
                trCode = tr03091;
                realType = "SC0";
            } else {
                boolean isTr03092 = request.equals(tr03092);
                nextFlag = "0";
                if (isTr03092) {
                    trCode = tr03092;
                    realType = "SC0";
                }
            }
            messagePrefix = "";
        }
        // Set before the bodies are built, because their count logic reads it back through
        // getRequestType. Without an engine it reads as "", and a continuation then sends the
        // view's count.
        setRequestType(request);
        // With 10101 the body stays empty.
        if (!trCode.equals("10101")) {
            if (trCode.equals(tr03815)) {
                String code = symbolCode;
                if (normalizeCode(code).length() == 6) {
                    isAllDigits(code);
                }
                String count;
                if (chartView != null) {
                    String viewCount = "" + chartView.state.requestCount;
                    if (getRequestType().equals("requestAddData")) {
                        // A continuation asks for 100 bars, or 50 for week ("3") and month ("4");
                        // a fresh request asks for the view's requestCount.
                        count = periodType.equals("2") || !periodType.equals("3") && !periodType.equals("4") ? "100" : "50";
                    } else {
                        count = viewCount;
                    }
                } else {
                    count = "0";
                }
                // padLeftZero keeps the first four characters of a longer count, so 12345 would go
                // out as "1234" and 120 goes out as "0120".
                String countField = padLeftZero(count, 4);
                if (periodUnit == null) {
                    periodUnit = "1";
                }
                String unitField = padLeftZero(periodUnit, 3);
                String type = periodType;
                String next = nextFlag;
                // 03815 sends nextKey whether or not nextFlag is "1".
                String nextKeyField = padRight(nextKey, 14);
                String reservedField = padRight("", 2);
                String tailField = padRight("", 6);
                // Only minute periods keep their unit; every other type sends "001".
                if (type != null && !type.equals("1")) {
                    unitField = padLeftZero("1", 3);
                }
                // Layout for 03815: code(6), a space, "99999999", count(4), unit(3), type, "1",
                // nextFlag, nextKey(14), "010", then two blanks and six blanks. That is 50
                // characters for a one-character type. Code "123456" with 120 fresh daily bars
                // starts "123456 999999990120001210", followed by nextKey and the tail.
                body = padRight(code, 6) + " " + "99999999" + countField + unitField + type + "1" + next + nextKeyField
                        + "0" + "1" + "0" + reservedField + tailField;
            } else if (trCode.equals(tr03816)) {
                // 03816 pads the code to 15 characters, sends nextKey only on continuations, and
                // keeps periodUnit for every period type.
                String codeField = padRight(symbolCode, 15);
                String count;
                if (chartView != null) {
                    String viewCount = "" + chartView.state.requestCount;
                    if (getRequestType().equals("requestAddData")) {
                        count = periodType.equals("2") || !periodType.equals("3") && !periodType.equals("4") ? "100" : "50";
                    } else {
                        count = viewCount;
                    }
                } else {
                    count = "0";
                }
                String countField = padLeftZero(count, 4);
                String unitField = padLeftZero(periodUnit, 3);
                String type = periodType;
                String next = nextFlag;
                String nextKeyField = next.equals("1") ? padRight(nextKey, 14) : padRight("", 14);
                String reservedField = padRight("", 2);
                String tailField = padRight("", 6);
                // Layout for 03816: code(15), "99999999", count(4), unit(3), type, nextFlag,
                // nextKey(14), "1", "0" and eight blanks. That is 56 characters for a
                // one-character type.
                body = codeField + "99999999" + countField + unitField + type + next + nextKeyField + "1" + "0"
                        + reservedField + tailField;
            } else if (trCode.equals(tr03020)) {
                // 03020 pads or cuts the code to four characters, always sends 14 blanks for the
                // key and ends right after them: 35 characters in all for a one-character type.
                String codeField = padRight(symbolCode, 4);
                String count = "0";
                if (chartView != null) {
                    count = "" + chartView.state.requestCount;
                    if (getRequestType().equals("requestAddData")) {
                        count = periodType.equals("2") || !periodType.equals("3") && !periodType.equals("4") ? "100" : "50";
                    }
                }
                String countField = padLeftZero(count, 4);
                String unitField = padLeftZero(periodUnit, 3);
                String type = periodType;
                String next = nextFlag;
                String nextKeyField = padRight("", 14);
                if (!type.equals("1")) {
                    unitField = padLeftZero("1", 3);
                }
                body = codeField + "99999999" + countField + unitField + type + next + nextKeyField;
            } else if (trCode.equals(tr03090)) {
                String code = symbolCode;
                if (normalizeCode(code).length() == 6) {
                    isAllDigits(code);
                }
                String count = "0";
                if (chartView != null) {
                    count = "" + chartView.state.requestCount;
                    if (getRequestType().equals("requestAddData")) {
                        count = periodType.equals("2") || !periodType.equals("3") && !periodType.equals("4") ? "100" : "50";
                    }
                }
                String countField = padLeftZero(count, 4);
                if (periodUnit == null) {
                    periodUnit = "1";
                }
                String unitField = padLeftZero(periodUnit, 3);
                String type = periodType;
                String next = nextFlag;
                String nextKeyField = padRight(nextKey, 14);
                if (type != null && !type.equals("1")) {
                    unitField = padLeftZero("1", 3);
                }
                body = padRight(code, 6) + "99999999" + countField + unitField + type + next + nextKeyField;
            } else if (trCode.equals(tr03092)) {
                String codeField = padRight(symbolCode, 4);
                String count = "0";
                if (chartView != null) {
                    count = "" + chartView.state.requestCount;
                    if (getRequestType().equals("requestAddData")) {
                        count = periodType.equals("2") || !periodType.equals("3") && !periodType.equals("4") ? "100" : "50";
                    }
                }
                String countField = padLeftZero(count, 4);
                String unitField = padLeftZero(periodUnit, 3);
                String type = periodType;
                String next = nextFlag;
                String nextKeyField = padRight("", 14);
                if (!type.equals("1")) {
                    unitField = padLeftZero("1", 3);
                }
                body = codeField + "99999999" + countField + unitField + type + next + nextKeyField;
            } else if (!trCode.equals(tr03091)) {
                trCode = tr03815;
                String code = symbolCode;
                if (normalizeCode(code).length() == 6) {
                    isAllDigits(code);
                }
                String count;
                if (chartView != null) {
                    String viewCount = "" + chartView.state.requestCount;
                    if (getRequestType().equals("requestAddData")) {
                        count = periodType.equals("2") || !periodType.equals("3") && !periodType.equals("4") ? "100" : "50";
                    } else {
                        count = viewCount;
                    }
                } else {
                    count = "0";
                }
                String countField = padLeftZero(count, 4);
                String unitField = padLeftZero(periodUnit, 3);
                String type = periodType;
                String next = nextFlag;
                String nextKeyField = padRight(nextKey, 14);
                String reservedField = padRight("", 2);
                String tailField = padRight("", 6);
                if (type != null && !type.equals("1")) {
                    unitField = padLeftZero("1", 3);
                }
                body = padRight(code, 6) + " " + "99999999" + countField + unitField + type + "1" + next + nextKeyField
                        + "0" + "1" + "0" + reservedField + tailField;
            } else {
                String codeField = padRight(symbolCode, 15);
                String count = "0";
                if (chartView != null) {
                    count = "" + chartView.state.requestCount;
                    if (getRequestType().equals("requestAddData")) {
                        count = periodType.equals("2") || !periodType.equals("3") && !periodType.equals("4") ? "100" : "50";
                    }
                }
                String countField = padLeftZero(count, 4);
                String unitField = padLeftZero(periodUnit, 3);
                String type = periodType;
                String next = nextFlag;
                String nextKeyField = padRight(nextKey, 14);
                if (!type.equals("1")) {
                    unitField = padLeftZero("1", 3);
                }
                body = codeField + "99999999" + countField + unitField + type + next + nextKeyField;
            }
        }
        // With an engine, the body goes out under the final trCode and a toast shows the request
        // message. For requestAddData the message carries the continuation prefix.
        ChartEngine engine = chartEngine;
        if (engine != null) {
            engine.sendRequest(trCode, body);
            String message = messagePrefix + "\ub370\uc774\ud130 \uc870\ud68c\uc911\uc785\ub2c8\ub2e4.";
            showToast(activity, message);
        }
        isRequesting = true;
    }

    /**
     * URL-encodes the readSaveData export as UTF-8, turning its ':', '/', '@' and '#' separators
     * into percent escapes; decodeUrl reverses it.
     */
    public static String getEncodedSaveData(Context context, String type) {
        return encodeUrl(readSaveData(context, type));
    }

    /**
     * Hands the request and listener straight to the engine and ignores whether the engine took
     * it. requestData's pending check and body building are skipped.
     */
    public static void requestWithListener(String request, ResultListener listener) {
        chartEngine.handleRequest(request, listener);
    }

    /**
     * One chart gives its bare count, for example "200". Several charts give each count followed
     * by '/', for example "200/150/". The result fills save column 14.
     */
    public static String getCounts() {
        ChartPanel panel = chartEngine.controller.panel;
        int size = panel.charts.size();
        String s = "";
        if (size == 1) {
            s = "" + panel.mainChart.chartController.getCount();
        } else {
            int count = panel.charts.size();
            for (int i = 0; i < count; i++) {
                s = s + panel.charts.get(i).chartController.getCount() + "/";
            }
        }
        return s;
    }

    /**
     * A null list also drops the cached groups. A non-null list is kept as given, not copied, and
     * the groups stay stale until getAddedIndicatorGroups rebuilds them.
     */
    public static void setAddedIndicatorList(Vector<Hashtable<String, String>> list) {
        if (list == null) {
            addedIndicatorGroups = null;
        }
        addedIndicatorList = list;
    }

    /**
     * In compare mode only the compare chart's name is returned, or "" when there is no compare
     * chart. Otherwise the result uses the single or '/'-terminated form of getCounts, for save
     * column 13.
     */
    public static String getDataTypeNames() {
        ChartPanel panel = chartEngine.controller.panel;
        int mode = chartMode;
        int compareMode = chartModeCompare;
        String s = "";
        if (mode == compareMode) {
            ChartView compareChart = panel.compareChart;
            return compareChart != null ? compareChart.chartController.info.dataTypeName : s;
        }
        if (panel.charts.size() == 1) {
            s = panel.mainChart.chartController.info.dataTypeName;
        } else {
            int size = panel.charts.size();
            for (int i = 0; i < size; i++) {
                s = s + panel.charts.get(i).chartController.info.dataTypeName + "/";
            }
        }
        return s;
    }

    /**
     * Reads getBaselines' format back into the charts' baseline lists: parts per chart split by
     * '/', values split by '='. With one chart, "100=200=" gives [100, 200]; with two, "100=/50=/"
     * gives [100] and [50]. A value that is not an integer throws NumberFormatException partway
     * through the lists.
     */
    public static void applyBaselines(String value) {
        String[] parts = (value == null ? "" : value).split("/");
        ChartPanel panel = chartEngine.controller.panel;
        int size = panel.charts.size();
        int i = 0;
        if (size == 1) {
            String part = parts[0];
            // With one chart, an empty part still clears the list, because "".split("=") yields
            // one empty item, which the loop skips.
            if (part != null || !part.equals("")) {
                String[] values = part.split("=");
                ChartState state = chartEngine.controller.panel.mainChart.state;
                ArrayList<Integer> list = state.baselines;
                if (list != null && list.size() > 0) {
                    state.baselines.clear();
                }
                int length = values.length;
                for (; i < length; i++) {
                    String item = values[i];
                    if (!item.equals("")) {
                        state.baselines.add(Integer.valueOf(Integer.parseInt(item)));
                    }
                }
            }
        } else {
            int count = panel.charts.size();
            // Fewer parts than charts applies nothing at all. An empty part leaves that chart's
            // list untouched.
            if (parts.length >= count) {
                for (int index = 0; index < count; index++) {
                    String part = parts[index];
                    if (part != null && !part.equals("")) {
                        String[] values = part.split("=");
                        ChartState state = panel.charts.get(index).state;
                        ArrayList<Integer> list = state.baselines;
                        if (list != null && list.size() > 0) {
                            state.baselines.clear();
                        }
                        for (String item : values) {
                            if (!item.equals("")) {
                                state.baselines.add(Integer.valueOf(Integer.parseInt(item)));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A colour the page gives as "r,g,b" or as hex ("ff3e47"), as {r, g, b}; the fallback when it
     * gives none or one that does not parse.
     */
    public static int[] pageColor(String color, int[] fallback) {
        if (color == null || color.length() == 0) {
            return fallback;
        }
        try {
            // The "r,g,b" form needs exactly three parts: "12, 34, 56" gives {12, 34, 56}, with no
            // clamping to 0-255. A non-number throws NumberFormatException, which is an
            // IllegalArgumentException, so the fallback is returned.
            String[] rgb = color.split(",");
            if (rgb.length == 3) {
                return new int[]{Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())};
            }
            // Other text goes through Color.parseColor with a '#' added when missing, so "ff3e47"
            // gives {255, 62, 71}. An eight-digit value has its alpha dropped.
            int c = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Returns "" instead of throwing when decoding fails, for example on a broken '%' escape or
     * null input. '+' decodes to a space.
     */
    public static String decodeUrl(String str) {
        String result = "";
        try {
            result = URLDecoder.decode(str, "utf-8");
        } catch (Exception unused) {}
        return result;
    }

    /**
     * Copies eight minute periods and eight tick periods into the panel and reports both lists to
     * the engine's listener as one string. A unit of -1 takes the panel's current unit for that
     * slot. The units only go into the string; the panel's unit arrays stay as they are. All four
     * arrays need at least eight entries.
     */
    public static void setPeriodValues(int[] minutePeriods, int[] minuteUnitValues, int[] tickPeriods, int[] tickUnits) {
        new ArrayList<>();
        new ArrayList<>();
        ChartPanel panel = chartEngine.controller.panel;
        String s = "";
        for (int i = 0; i < 8; i++) {
            panel.minutePeriods[i] = minutePeriods[i];
            int unit = minuteUnitValues[i];
            if (unit == -1) {
                unit = panel.minutePeriodUnits[i];
            }
            String withUnit = s + String.valueOf(unit) + ":";
            String withPeriod = withUnit + panel.minutePeriods[i];
            // Each slot appends "unit:period;", so units 1 and 3 with periods 5 and 10 start the
            // string "1:5;3:10;".
            s = withPeriod + ";";
        }
        // Dropping the last ';' before the '/' separates the minute half from the tick half.
        String result = s.substring(0, s.length() - 1) + "/";
        for (int i = 0; i < 8; i++) {
            panel.tickPeriods[i] = tickPeriods[i];
            int unit = tickUnits[i];
            if (unit == -1) {
                unit = panel.tickPeriodUnits[i];
            }
            String withUnit = result + String.valueOf(unit) + ":";
            String withPeriod = withUnit + panel.tickPeriods[i];
            result = withPeriod + ";";
        }
        String periodValue = result.substring(0, result.length() - 1);
        Hashtable<String, Object> hashtable = new Hashtable<>();
        // Sent under actionSetPeriod with MethodType "set"; nothing is sent when the engine has no
        // listener.
        hashtable.put("PeriodValue", periodValue);
        hashtable.put("MethodType", "set");
        ResultListener listener = chartEngine.listener;
        if (listener != null) {
            listener.onResult(actionSetPeriod, hashtable);
        }
    }

    /**
     * Empty for one chart. Otherwise it is "count/type/rows/columns" from the panel, for example
     * "4/1/2/2", stored in column 1 and exported as divideInfo.
     */
    public static String getDivideInfo() {
        ChartPanel panel = chartEngine.controller.panel;
        int size = panel.charts.size();
        String s = "";
        if (size > 1) {
            String count = "" + panel.charts.size();
            String type = "" + panel.divideType;
            String rows = "" + panel.divideRows;
            String columns = "" + panel.divideColumns;
            s = count + "/" + type + "/" + rows + "/" + columns;
        }
        return s;
    }

    /**
     * Reads the clicked view's tag as a number. 500001 and 500002 set skin 0 or 1 on the panel,
     * and every other tag is treated as a chart-type tag. A tag that is not numeric text throws.
     */
    public static void onChartTypeClick(View view) {
        int tag = Integer.parseInt((String) view.getTag());
        ChartPanel panel = chartEngine.controller.panel;
        if (tag != 500001 && tag != 500002) {
            Vector<String> vector = getChartTypeInfo(tag);
            String name;
            if (vector != null && vector.size() != 0) {
                name = vector.get(0);
            } else {
                name = null;
            }
            // Picking a different type, or an unknown tag whose name is null, first removes the
            // previous type through removeChartType. Picking the current type again keeps it.
            if (name == null || !name.equals(chartView.state.chartTypeName)) {
                Vector previous = chartView.state.chartTypeInfo;
                if (previous != null) {
                    removeChartType(previous);
                }
            }
            // chartTypeInfo and lastChartTypeInfo share one Vector, which is empty for an unknown
            // tag. handleToolbarAction runs only after the state holds the new name.
            ChartState state = chartView.state;
            state.chartTypeName = name;
            state.chartTypeInfo = vector;
            state.lastChartTypeInfo = vector;
            handleToolbarAction(tag);
            return;
        }
        panel.setSkinType(tag - 500001);
        skinUnchanged = false;
    }

    /**
     * UTF-8 form encoding: spaces become '+' and '/' becomes "%2F", so "a b/c" gives "a+b%2Fc". A
     * failure, such as null input, gives "".
     */
    public static String encodeUrl(String str) {
        String result = "";
        try {
            result = URLEncoder.encode(str, "utf-8");
        } catch (Exception unused) {}
        return result;
    }

    public static void setActivity(Activity value) {
        activity = value;
    }

    /**
     * Joins each chart's graph configs with a '~' after each one, and a null config gives an empty
     * item. With several charts, each chart's list ends with '/', for example "A~B~/C~/".
     * savePeriodGraphs stores the single-chart text, and save column 17 receives it.
     */
    public static String getGraphConfigs() {
        ChartPanel panel = chartEngine.controller.panel;
        int size = panel.charts.size();
        int i = 0;
        String s = "";
        String result;
        if (size == 1) {
            Vector graphConfigList = panel.mainChart.getGraphConfigList();
            result = "";
            for (; i < graphConfigList.size(); i++) {
                String item = (graphConfigList.get(i) != null ? (String) graphConfigList.get(i) : "") + "~";
                result = result + item;
            }
        } else {
            int count = panel.charts.size();
            result = "";
            for (int index = 0; index < count; index++) {
                Vector graphConfigList = panel.charts.get(index).getGraphConfigList();
                String configs = "";
                for (int j = 0; j < graphConfigList.size(); j++) {
                    configs = configs + (graphConfigList.get(j) != null ? (String) graphConfigList.get(j) : "") + "~";
                }
                result = result + configs + "/";
            }
        }
        return result != null ? result : s;
    }

    /**
     * The view's tag holds the division as numeric text.
     */
    public static void onDivisionClick(View view) {
        int division = Integer.parseInt((String) view.getTag());
        ChartEngine engine = chartEngine;
        if (engine != null) {
            engine.controller.setDivision(division);
        }
        // Embedded screens let the engine react to the new division. Standalone screens instead
        // close the divide layout and clear its open flag.
        if (embeddedMode) {
            ChartEngine current = chartEngine;
            if (current != null) {
                current.onDivisionChanged();
            }
        } else {
            LinearLayout layout = (LinearLayout) chartEngine.rootLayout.findViewWithTag(divideLayoutTag);
            if (layout != null) {
                layout.removeAllViews();
                chartEngine.rootLayout.removeView(layout);
                releaseView(layout);
                System.gc();
                isDivideLayoutOpen = false;
            }
        }
    }

    /**
     * Returns the cached indicator catalogue, building it on the first call from four parallel
     * Vectors of type, name, tag and detail type; entry i takes element i of each. The order is 42
     * built-in indicators, then one entry per UserIndicators.names item, then nine overlays.
     */
    public static Vector<Hashtable<String, String>> getIndicatorList() {
        Vector<Hashtable<String, String>> list = indicatorList;
        if (list != null) {
            return list;
        }
        indicatorList = new Vector<>();
        Vector vector = new Vector<>();
        vector.add("Trend");
        vector.add("Indicator");
        vector.add("Indicator");
        vector.add("Trend");
        // These 38 plus the four above make the 42 built-in entries. Each of the four Vectors must
        // hold 42 + user count + 9 elements in the same order, because the loop at the end pairs
        // them by index.
        for (int n = 0; n < 38; n++) {
            vector.add("Indicator");
        }
        String[] names = UserIndicators.names;
        int i = 0;
        for (String name : names) {
            vector.add("Indicator");
        }
        vector.add("Trend");
        vector.add("Trend");
        vector.add("Trend");
        vector.add("Trend");
        vector.add("Trend");
        vector.add("Trend");
        vector.add("Trend");
        vector.add("Trend");
        vector.add("Trend");
        Vector vector1 = new Vector<>();
        vector1.add("\uc8fc\uac00\uc774\ub3d9\ud3c9\uade0");
        vector1.add("\uac70\ub798\ub7c9");
        vector1.add("\uac70\ub798\ub300\uae08");
        vector1.add("\uac70\ub798\ub7c9\uc774\ub3d9\ud3c9\uade0");
        vector1.add("\uc2ec\ub9ac\ub3c4");
        vector1.add("\uc774\uaca9\ub3c4");
        vector1.add("AB Ratio");
        vector1.add("AD Line");
        vector1.add("ADX");
        vector1.add("ATR");
        vector1.add("CCI");
        vector1.add("Chaikins OSC");
        vector1.add("Chaikins Volatility");
        vector1.add("DMI");
        vector1.add("LRL");
        vector1.add("MACD");
        vector1.add("MACD OSC");
        vector1.add("Mass Index");
        vector1.add("MFI");
        vector1.add("Momentum");
        vector1.add("NCO");
        vector1.add("NVI");
        vector1.add("OBV");
        vector1.add("Price Oscillator");
        vector1.add("PVT");
        vector1.add("RCI");
        vector1.add("RMI");
        vector1.add("ROC");
        vector1.add("RSI");
        vector1.add("Sigma");
        vector1.add("Sonar");
        vector1.add("SROC");
        vector1.add("Standard Deviation");
        vector1.add("Stochastic Fast");
        vector1.add("Stochastic Slow");
        vector1.add("TRIX");
        vector1.add("VHF");
        vector1.add("Volume OSC");
        vector1.add("Volume Oscillator");
        vector1.add("VROC");
        vector1.add("VR");
        vector1.add("Williams R");
        String[] userNames = UserIndicators.names;
        for (String name : userNames) {
            vector1.add(name);
        }
        vector1.add("\uc77c\ubaa9\uade0\ud615\ud45c");
        vector1.add("\uadf8\ubb3c\ucc28\ud2b8");
        vector1.add("\ub9e4\ubb3c\ub300");
        vector1.add("Bollinger Band");
        vector1.add("Envelope");
        vector1.add("MAC");
        vector1.add("Parabolic SAR");
        vector1.add("Pivot");
        vector1.add("Price Channel");
        Vector vector2 = new Vector<>();
        vector2.add("40006");
        vector2.add("30000");
        vector2.add("30043");
        vector2.add("40007");
        vector2.add("30016");
        vector2.add("30015");
        vector2.add("30007");
        vector2.add("30026");
        vector2.add("30006");
        vector2.add("30036");
        vector2.add("30019");
        vector2.add("30020");
        vector2.add("30033");
        vector2.add("30005");
        vector2.add("30041");
        vector2.add("30001");
        vector2.add("30002");
        vector2.add("30023");
        vector2.add("30022");
        vector2.add("30018");
        vector2.add("30039");
        vector2.add("30024");
        vector2.add("30009");
        vector2.add("30037");
        vector2.add("30040");
        vector2.add("30028");
        vector2.add("30030");
        vector2.add("30029");
        vector2.add("30008");
        vector2.add("30035");
        vector2.add("30011");
        vector2.add("30032");
        vector2.add("30012");
        vector2.add("30004");
        vector2.add("30003");
        vector2.add("30025");
        vector2.add("30031");
        vector2.add("30013");
        vector2.add("30038");
        vector2.add("30034");
        vector2.add("30014");
        vector2.add("30017");
        // User indicators get tags from 30100 by position, so the third one is "30102". Their type
        // is "Indicator" and their detailType is "other".
        for (int index = 0; index < UserIndicators.names.length; index++) {
            vector2.add("" + (index + 30100));
        }
        vector2.add("40003");
        vector2.add("40004");
        vector2.add("11000");
        vector2.add("40001");
        vector2.add("40002");
        vector2.add("30021");
        vector2.add("40000");
        vector2.add("40005");
        vector2.add("40009");
        Vector vector3 = new Vector<>();
        for (int n = 0; n < 42; n++) {
            vector3.add("jipyo");
        }
        for (String name : UserIndicators.names) {
            vector3.add("other");
        }
        // The nine closing entries have type "Trend" and detailType "overlay".
        vector3.add("overlay");
        vector3.add("overlay");
        vector3.add("overlay");
        vector3.add("overlay");
        vector3.add("overlay");
        vector3.add("overlay");
        vector3.add("overlay");
        vector3.add("overlay");
        vector3.add("overlay");
        // i is still 0 from its declaration above; the loop creates a new Hashtable for every
        // entry.
        for (; i < vector.size(); i++) {
            Hashtable hashtable = new Hashtable<>();
            hashtable.put("type", vector.get(i));
            hashtable.put("name", vector1.get(i));
            hashtable.put("tag", vector2.get(i));
            hashtable.put("detailType", vector3.get(i));
            indicatorList.add(hashtable);
        }
        return indicatorList;
    }

    /**
     * Walks the view tree recursively, giving text views the regular or bold face according to
     * their current style and descending into nested groups. Any exception stops the walk at that
     * child, leaving later views with their old faces, and is only printed.
     */
    public static void applyTypeface(ViewGroup group) {
        int i = 0;
        try {
            for (; i < group.getChildCount(); i++) {
                View childAt = group.getChildAt(i);
                if (childAt != null) {
                    // This branch also handles Button and EditText, which extend TextView. A null
                    // typeface gets the regular face.
                    if (childAt instanceof TextView) {
                        Typeface typeface = ((TextView) childAt).getTypeface();
                        TextView view;
                        Typeface target;
                        if (typeface == null) {
                            view = (TextView) childAt;
                            target = regularTypeface;
                        } else {
                            view = (TextView) childAt;
                            target = typeface.getStyle() == Typeface.BOLD ? boldTypeface : regularTypeface;
                        }
                        view.setTypeface(target);
                    } else if (childAt instanceof Button) {
                        ((Button) childAt).setTypeface(((Button) childAt).getTypeface().getStyle() == Typeface.BOLD ? boldTypeface : regularTypeface);
                    } else if (childAt instanceof EditText) {
                        ((EditText) childAt)
                                .setTypeface(((EditText) childAt).getTypeface().getStyle() == Typeface.BOLD ? boldTypeface : regularTypeface);
                    } else if (childAt instanceof ViewGroup) {
                        applyTypeface((ViewGroup) childAt);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the shared groups on every call: one single-entry Vector per added indicator, in
     * list order. The same ArrayList is cleared and refilled, so a caller holding an earlier
     * result sees the new content.
     */
    public static ArrayList<Vector<Hashtable<String, String>>> getAddedIndicatorGroups() {
        if (addedIndicatorList == null) {
            addedIndicatorList = new Vector<>();
        }
        if (addedIndicatorGroups == null) {
            addedIndicatorGroups = new ArrayList<>();
        }
        if (addedIndicatorGroups.size() > 0) {
            addedIndicatorGroups.clear();
        }
        for (int i = 0; i < addedIndicatorList.size(); i++) {
            Vector vector = new Vector<>();
            vector.add(addedIndicatorList.get(i));
            addedIndicatorGroups.add(vector);
        }
        return addedIndicatorGroups;
    }

    /**
     * The box's tag is the indicator's catalogue tag. Checking adds the indicator and unchecking
     * removes it.
     */
    public static void onIndicatorCheck(CheckBox box) {
        boolean checked = box.isChecked();
        String tag = box.getTag().toString();
        if (checked) {
            addIndicator(tag);
        } else {
            removeIndicator(tag);
        }
    }

    /**
     * One chart gives its codeType as it is. Several charts give each codeType followed by '/',
     * with "-" for an empty one, for example "X/-/". Save column 11.
     */
    public static String getLcodes() {
        ChartPanel panel = chartEngine.controller.panel;
        String lcodes;
        if (panel.charts.size() == 1) {
            lcodes = panel.mainChart.chartController.info.codeType;
        } else {
            int size = panel.charts.size();
            lcodes = "";
            for (int i = 0; i < size; i++) {
                ChartView chart = panel.charts.get(i);
                if (chart.chartController.info.codeType.length() > 0) {
                    lcodes = lcodes + chart.chartController.info.codeType + "/";
                } else {
                    lcodes = lcodes + "-/";
                }
            }
        }
        return lcodes;
    }

    /**
     * Restores what was saved under tableName and returns whether a row was applied. In compare
     * mode it returns true without reading. "combChartSetting" restores options and toolbar order,
     * and a name containing "gijunChartSetting" restores baselines. Any other name hands the save
     * row to chartEngine.loadSaveData.
     */
    public static boolean loadChartSetting(String tableName) {
        if (chartMode == chartModeCompare) {
            return true;
        }
        SharedPreferences prefs = preferences;
        int i = 0;
        if (prefs == null) {
            // Preferences are opened only on the first call, under "analToolBySymbol_" plus that
            // call's table name, and kept for later calls with other names.
            preferencesEditor = (preferences = activity.getSharedPreferences("analToolBySymbol_" + tableName, Context.MODE_PRIVATE)).edit();
        }
        int baselineIndex = tableName.indexOf("gijunChartSetting");
        int mode = chartMode;
        int compareMode = chartModeCompare;
        String[] visibilities = null;
        SQLiteDatabase database = null;
        SQLiteOpenHelper helper;
        SQLiteDatabase readableDatabase;
        Cursor cursor;
        if (mode != compareMode) {
            if (tableName.equals("combChartSetting")) {
                helper = new ConveniencesDbHelper(activity, tableName);
                readableDatabase = helper.getReadableDatabase();
                cursor = readableDatabase.rawQuery("SELECT * FROM " + tableName, null);
                // Only the first row is read. An empty table falls through to the closing code at
                // the end and returns false.
                if (cursor.moveToPosition(0)) {
                    // Fields 1 to 5 must be present, or the lookup throws. Fields 6 to 12 are
                    // optional, so rows with fewer fields still load and leave the other settings
                    // as they were.
                    String[] options = cursor.getString(1).split("/");
                    optionFlag1 = options[1].equals("true");
                    optionFlag2 = options[2].equals("true");
                    optionFlag3 = options[3].equals("true");
                    optionFlag4 = options[4].equals("true");
                    optionFlag5 = options[5].equals("true");
                    if (options.length >= 7) {
                        optionFlag6 = options[6].equals("true");
                    }
                    if (options.length >= 8) {
                        optionFlag7 = options[7].equals("true");
                    }
                    if (options.length >= 9) {
                        optionFlag8 = options[8].equals("true");
                    }
                    if (options.length >= 10) {
                        try {
                            chartEngine.usePeriodGraphs = options[9].equals("true");
                        } catch (Exception e) {}
                    }
                    ChartState state = chartEngine.controller.panel.mainChart.state;
                    if (options.length >= 11) {
                        state.setDisplayOption1(options[10].equals("true"));
                    }
                    if (options.length >= 12) {
                        state.setDisplayOption2(options[11].equals("true"));
                    }
                    if (options.length >= 13) {
                        state.setDisplayOption3(options[12].equals("true"));
                    }
                    String toolbarValue = cursor.getString(2);
                    // A value without ':' holds ids only and keeps the current visibilities.
                    String[] sections = toolbarValue.split(":");
                    String[] ids;
                    if (sections.length >= 2) {
                        ids = sections[0].split("/");
                        visibilities = sections[1].split("/");
                    } else {
                        ids = toolbarValue.split("/");
                    }
                    // A saved order of a different length is ignored as a whole, keeping the
                    // current toolbar.
                    if (ids.length == defaultToolbarIds.length) {
                        for (; i < ids.length; i++) {
                            toolbarIds[i] = Integer.parseInt(ids[i]);
                            if (visibilities != null) {
                                toolbarVisibility[i] = visibilities[i];
                            }
                        }
                    }
                    cursor.close();
                    helper.close();
                    readableDatabase.close();
                    return true;
                }
            } else {
                if (baselineIndex < 0) {
                    SQLiteOpenHelper saveHelper = new ChartDbHelper(activity, tableName);
                    Cursor saveCursor;
                    try {
                        database = saveHelper.getReadableDatabase();
                        // A table that cannot be opened or queried returns false.
                        saveCursor = database.rawQuery("SELECT * FROM " + tableName, null);
                    } catch (Exception e) {
                        if (database != null) {
                            database.close();
                        }
                        return false;
                    }
                    // The engine applies the row starting at position 0, and its answer becomes
                    // this method's result.
                    boolean loaded = chartEngine.loadSaveData(saveCursor, 0);
                    database.close();
                    saveCursor.close();
                    saveHelper.close();
                    // An embedded screen that finds no usable save resets the panel's charts.
                    if (embeddedMode && !loaded) {
                        chartEngine.controller.panel.resetCharts();
                    }
                    return loaded;
                }
                helper = new BaselineSettingDbHelper(activity, tableName);
                readableDatabase = helper.getReadableDatabase();
                cursor = readableDatabase.rawQuery("SELECT * FROM " + tableName, null);
                if (cursor.moveToPosition(0)) {
                    try {
                        // A malformed baseline string is caught and printed, and the method still
                        // returns true.
                        applyBaselines(cursor.getString(1));
                    } catch (Exception e) {
                        cursor.close();
                        helper.close();
                        readableDatabase.close();
                        System.out.println(e.getMessage());
                    }
                    cursor.close();
                    helper.close();
                    readableDatabase.close();
                    return true;
                }
            }
        } else {
            if (tableName.equals("combChartSetting") || baselineIndex >= 0) {
                return false;
            }
            helper = new CompareLastSaveDbHelper(activity, tableName);
            readableDatabase = helper.getReadableDatabase();
            cursor = readableDatabase.rawQuery("SELECT * FROM " + tableName, null);
            cursor.getCount();
            if (cursor.moveToPosition(0)) {
                compareData = cursor.getString(1);
                comparePeriodType = cursor.getString(2);
                comparePeriodUnit = cursor.getString(3);
                cursor.close();
                helper.close();
                readableDatabase.close();
                Hashtable<String, Object> hashtable = new Hashtable<>();
                hashtable.put("comparedata", compareData);
                hashtable.put("period", comparePeriodType);
                hashtable.put("unit", comparePeriodUnit);
                ResultListener listener = chartEngine.listener;
                if (listener != null) {
                    listener.onResult(actionCode1, hashtable);
                }
                return true;
            }
        }
        cursor.close();
        helper.close();
        readableDatabase.close();
        return false;
    }

    /**
     * Returns null when the engine has no controller; a null engine throws.
     */
    public static ChartController getChartController() {
        if (getChartEngine().controller != null) {
            return getChartEngine().controller;
        }
        return null;
    }

    /**
     * Stores the live graph configs under the current period key so getPeriodGraphList can save
     * them. Does nothing unless usePeriodGraphs is on.
     */
    public static void savePeriodGraphs() {
        ChartEngine engine = chartEngine;
        if (engine.usePeriodGraphs) {
            if (engine.periodKey == null) {
                // periodKey takes the current periodType the first time it is needed.
                engine.periodKey = periodType;
            }
            ChartPanel panel = engine.controller.panel;
            int size = panel.charts.size();
            if (size == 1) {
                // One chart: the key is the prefix, periodKey and "_0", for example
                // "scr_periodstr_2_0" when screenKey is "scr". The value is getGraphConfigs' text
                // as it is.
                periodGraphTable.put(getPeriodKeyPrefix() + chartEngine.periodKey + "_0", getGraphConfigs());
            } else {
                for (int i = 0; i < size; i++) {
                    ChartView chart = panel.charts.get(i);
                    Vector graphConfigList = chart.getGraphConfigList();
                    String configs = "";
                    for (int j = 0; j < graphConfigList.size(); j++) {
                        // Several charts: each is keyed by its dataTypeName and index, and every
                        // config is URL-encoded before its '~', unlike the single-chart value.
                        configs = configs + encodeUrl((String) graphConfigList.get(j)) + "~";
                    }
                    String value = "" + configs;
                    System.out.println("Debug_savePeriodKey:" + getPeriodKeyPrefix() + chart.chartController.info.dataTypeName + "_" + i);
                    periodGraphTable.put(getPeriodKeyPrefix() + chart.chartController.info.dataTypeName + "_" + i, value);
                }
            }
        }
    }

    public static ChartEngine getChartEngine() {
        return chartEngine;
    }

    /**
     * Has no effect without an engine.
     */
    public static void setRequestType(String requestType) {
        ChartEngine engine = chartEngine;
        if (engine != null) {
            engine.requestType = requestType;
        }
    }

    public static String getMarketNames() {
        ChartPanel panel = chartEngine.controller.panel;
        String names;
        if (panel.charts.size() == 1) {
            names = panel.mainChart.chartController.info.marketName;
        } else {
            int size = panel.charts.size();
            names = "";
            for (int i = 0; i < size; i++) {
                ChartView chart = panel.charts.get(i);
                if (chart.chartController.info.marketName.length() > 0) {
                    names = names + chart.chartController.info.marketName + "/";
                } else {
                    names = names + "-/";
                }
            }
        }
        return names;
    }

    /**
     * Sets the open flag for a layoutTags index. Indices 2 and 3 share the indicator flag, and 7,
     * 9, 10 and 11 have none. Index 1 also resets the background of button 1010 to the drawable
     * named "m01" on the UI thread, whether opening or closing.
     */
    public static void setLayoutOpen(int index, boolean open) {
        switch (index) {
            case 0:
                isSignalLayoutOpen = open;
                break;
            case 1:
                isHistoryLayoutOpen = open;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((Button) ChartUtil.chartEngine.rootLayout.findViewById(1010))
                                .setBackgroundResource(ChartUtil.activity.getResources()
                                .getIdentifier("m01", "drawable", ChartUtil.activity.getPackageName()));
                    }
                });
                break;
            case 2:
            case 3:
                isIndicatorViewOpen = open;
                break;
            case 4:
                isSaveLoadLayoutOpen = open;
                break;
            case 5:
                isPeriodLayoutOpen = open;
                break;
            case 6:
                isDivideLayoutOpen = open;
                break;
            case 8:
                isInquiryLayoutOpen = open;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the period label. A null type gives the same text as "2", and types "3", "4" and "5"
     * give fixed texts. "0", "1" and "6" put the unit before a fixed suffix, and any other type
     * gives "". For example, ("1", "5") gives "5" followed by the type "1" suffix.
     */
    public static String getPeriodLabel(String type, String unit) {
        String label = "\uc77c";
        if (type == null) {
            return "\uc77c";
        }
        StringBuilder builder;
        String suffix;
        if (type.equals("0")) {
            builder = new StringBuilder();
            builder.append(unit);
            suffix = "\ud2f1";
        } else {
            if (type.equals("2")) {
                return label;
            }
            if (type.equals("3")) {
                return "\uc8fc";
            }
            if (type.equals("4")) {
                return "\uc6d4";
            }
            if (type.equals("5")) {
                return "\ub144";
            }
            if (type.equals("1")) {
                builder = new StringBuilder();
                builder.append(unit);
                suffix = "\ubd84";
            } else {
                if (!type.equals("6")) {
                    return "";
                }
                builder = new StringBuilder();
                builder.append(unit);
                suffix = "\ucd08";
            }
        }
        label = builder.append(suffix).toString();
        return label;
    }

    /**
     * Posts the toast through handler, so any thread can call this. A null context drops the
     * message.
     */
    public static void showToast(Context context, String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                // One Toast is kept. Later messages replace its text, and only the first call's
                // context is used to create it.
                if (ChartUtil.toast == null) {
                    ChartUtil.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    ChartUtil.toast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    ChartUtil.toast.setText(message);
                }
                ChartUtil.toast.show();
            }
        });
    }

    /**
     * Each unit is followed by '-', for example "1-3-5-10-30-60-" with the defaults; a null array
     * gives "". Save column 18.
     */
    public static String getMinuteUnitList() {
        String[] units = minuteUnits;
        String s = "";
        if (units != null) {
            int length = units.length;
            for (int i = 0; i < length; i++) {
                String item = units[i] + "-";
                s = s + item;
            }
        }
        return s;
    }

    /**
     * Exports the newest row of each save table as "filename:<table>/@/<fields>#". A type of
     * "multi", or a null type while isMultiChart is set, reads only the "multi" table; every other
     * type reads the seven single tables. Tables without rows add nothing.
     */
    public static String readSaveData(Context context, String type) {
        String[] tableNames = {"stock", "elw", "etf", "future", "total", "total_future", "compare"};
        String[] multiTables = {"multi"};
        if (type == null ? isMultiChart : !type.equals("stock") && type.equals("multi")) {
            tableNames = multiTables;
        }
        System.out.println("DEBUG_tableNames:" + tableNames[0]);
        String result = "";
        for (int i = 0; i < tableNames.length; i++) {
            String tableName = tableNames[i];
            SQLiteOpenHelper helper = new ChartDbHelper(context, tableName);
            Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT * FROM " + tableName + " order by _id desc", null);
            // On an empty cursor the move just returns false, and the count check then skips the
            // table.
            cursor.moveToPosition(0);
            if (cursor.getCount() >= 1) {
                result = result + "filename:" + tableName + "/@/" + buildSaveInfo(cursor) + "#";
            }
            cursor.close();
            helper.close();
        }
        return result;
    }

    public static String getPeriodGraphList() {
        ChartPanel panel = chartEngine.controller.panel;
        int[] periods = {1, 2, 3, 4, 5, 8};
        String s;
        if (panel.charts.size() != 1) {
            Enumeration<String> enumeration = periodGraphTable.keys();
            s = "";
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                String key = enumeration.nextElement();
                if (!key.equals("")) {
                    try {
                        String value = (String) periodGraphTable.get(key);
                        if (value != null && !value.equals("")) {
                            s = s + key + "@@@" + value + "###";
                        }
                    } catch (Exception e) {}
                }
            } while (enumeration.hasMoreElements());
        } else {
            s = "";
            for (int i = 0; i < 6; i++) {
                String value = (String) periodGraphTable.get(getPeriodKeyPrefix() + periods[i] + "_0");
                if (value != null && !value.equals("")) {
                    s = s + getPeriodKeyPrefix() + periods[i] + "_0@@@" + value + "###";
                }
            }
        }
        System.out.println("Debug_COMUtil_multi_periodGraphList:" + s);
        return s;
    }

    /**
     * Turns a save row into "name:value/@/" items in a fixed order, using the column numbers from
     * the layout in saveChartSetting. A failing getString ends the text at that item, because the
     * exception is swallowed. Analysis info is left empty while the current periodType is "0" or
     * "1".
     */
    public static String buildSaveInfo(Cursor cursor) {
        String s = "";
        try {
            s = "divideInfo:" + cursor.getString(1) + "/@/";
            s = s + "chartMode:" + cursor.getString(20) + "/@/";
            s = s + "symbol:" + cursor.getString(10) + "/@/";
            s = s + "lcode:" + cursor.getString(11) + "/@/";
            s = s + "dataTypeName:" + cursor.getString(13) + "/@/";
            s = s + "count:" + cursor.getString(14) + "/@/";
            s = s + "viewCount:" + cursor.getString(15) + "/@/";
            s = s + "valueOfMin:" + cursor.getString(16) + "/@/";
            s = s + "apCode:" + cursor.getString(12) + "/@/";
            s = s + "market:" + cursor.getString(21) + "/@/";
            s = s + "marketName:" + cursor.getString(24) + "/@/";
            s = s + "bunPeriodList:" + cursor.getString(22) + "/@/";
            s = s + "ticPeriodList:" + cursor.getString(23) + "/@/";
            s = s + "jipyodata:" + cursor.getString(17) + "/@/";
            s = !periodType.equals("0") && !periodType.equals("1") ? s + "analInfo:" + cursor.getString(19) : s + "analInfo:";
        } catch (Exception e) {}
        return s;
    }

    /**
     * Prefix of every periodGraphTable key, for example "scr_periodstr_" when the engine's
     * screenKey is "scr".
     */
    public static String getPeriodKeyPrefix() {
        return chartEngine.screenKey + "_periodstr_";
    }

    /**
     * Decodes the byte range as MS949. A platform without that charset gives "", and a range
     * outside the array throws.
     */
    public static String bytesToString(byte[] bytes, int offset, int length) {
        String s = "";
        try {
            s = new String(bytes, offset, length, "ms949");
        } catch (UnsupportedEncodingException e) {}
        return s;
    }

    public static float dpToPx(float f) {
        // 10 at density 2.0 gives 20.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, activity.getResources().getDisplayMetrics());
    }

    /**
     * Works depth-first, dropping each background's callback so the drawable no longer points at
     * its view, then empties every group. Groups that refuse removeAllViews, such as adapter
     * views, are left as they are.
     */
    public static void releaseView(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseView(((ViewGroup) view).getChildAt(i));
            }
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Returns null when there is no toolbar host.
     */
    public static ToolbarHolder getToolbarHolder() {
        ToolbarHost host = chartEngine.toolbarHost;
        if (host != null) {
            return host.getHolder();
        }
        return null;
    }

    /**
     * Each position is an independent pick from the 26 lowercase letters, using a new Random per
     * call; length 0 gives "".
     */
    public static String randomLetters(int length) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();
        String[] letters = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z".split(",");
        for (int i = 0; i < length; i++) {
            buffer.append(letters[random.nextInt(letters.length)]);
        }
        return buffer.toString();
    }

    /**
     * Percent change of value against base, with two decimals and the sign in front: ("110",
     * "100") gives "10.00%" and ("95", "100") gives "-5.00%". Empty or non-numeric input gives "".
     * A base of "0" gives "Infinity%", "-Infinity%" or "NaN%".
     */
    public static String getChangeRate(String value, String base) {
        int length = value.length();
        String result = "";
        if (length != 0 && base.length() != 0) {
            boolean negative;
            try {
                double current = Double.parseDouble(value);
                double reference = Double.parseDouble(base);
                double rate = (current - reference) * 100.0 / reference;
                if (rate < 0.0) {
                    rate *= -1.0;
                    negative = true;
                } else {
                    negative = false;
                }
                result = String.format("%.2f%%", Double.valueOf(rate));
            } catch (Exception e) {
                return result;
            }
            if (negative) {
                try {
                    result = "-" + result;
                } catch (Exception e) {}
            }
        }
        return result;
    }

    /**
     * Date in the default time zone as yyyy-MM-dd; saved in column 3.
     */
    public static String getToday() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatNow(String pattern) {
        Date date = new Date();
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Divides by the screen density, then multiplies by 1.5: at density 3.0 a value of 30 gives
     * 15, and at 1.5 the value stays the same. The result is truncated.
     */
    public static int scaleByDensity(int value) {
        return (int) (value / activity.getResources().getDisplayMetrics().density * 1.5F);
    }

    public static String getRequestType() {
        ChartEngine engine = chartEngine;
        if (engine != null) {
            return engine.requestType;
        }
        return "";
    }

    /**
     * Builds a rounded rectangle of colour i over a faint dark layer whose bottom f dp stays
     * uncovered as a shadow, and a second copy in colour i2. The two state sets added first get
     * the i2 copy; the empty set, added last, matches every other state. Both copies share one
     * shadow drawable.
     */
    public static StateListDrawable makeButtonBackground(int i, int i2, float f) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius((int) dpToPx(f));
        gradientDrawable.setColor(i);
        GradientDrawable shadowDrawable = new GradientDrawable();
        shadowDrawable.setShape(0);
        shadowDrawable.setCornerRadius((int) dpToPx(f));
        shadowDrawable.setColor(Color.parseColor("#11000000"));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shadowDrawable, gradientDrawable});
        // The corner radius and inset are truncated to whole pixels, so 4 dp at density 2 leaves
        // an 8-pixel strip.
        layerDrawable.setLayerInset(1, 0, 0, 0, (int) dpToPx(f));
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(0);
        pressedDrawable.setCornerRadius((int) dpToPx(f));
        pressedDrawable.setColor(i2);
        LayerDrawable layerDrawable2 = new LayerDrawable(new Drawable[]{shadowDrawable, pressedDrawable});
        layerDrawable2.setLayerInset(1, 0, 0, 0, (int) dpToPx(f));
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{16842919}, layerDrawable2);
        stateListDrawable.addState(new int[]{16842908}, layerDrawable2);
        stateListDrawable.addState(new int[0], layerDrawable);
        return stateListDrawable;
    }

    /**
     * Same states as makeButtonBackground but without the shadow layer: colour i for the default
     * state, and i2 for the two state sets added first.
     */
    public static StateListDrawable makeSimpleBackground(int i, int i2, float f) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius((int) dpToPx(f));
        gradientDrawable.setColor(i);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(0);
        gradientDrawable2.setCornerRadius((int) dpToPx(f));
        gradientDrawable2.setColor(i2);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{16842919}, gradientDrawable2);
        stateListDrawable.addState(new int[]{16842908}, gradientDrawable2);
        stateListDrawable.addState(new int[0], gradientDrawable);
        return stateListDrawable;
    }

    /**
     * Looks the tag up in the catalogue and the added list together and acts on every match by its
     * type. "Indicator" entries are added as indicators and "Trend" entries as trends; other types
     * do nothing. A tag found in both lists acts twice, and a tag found nowhere does nothing.
     */
    public static void addIndicator(String tag) {
        // The clone keeps the cached catalogue from growing when the added entries are appended.
        Vector vector = (Vector) getIndicatorList().clone();
        Vector added = getAddedIndicatorList();
        int i = 0;
        for (int j = 0; j < added.size(); j++) {
            vector.add(added.get(j));
        }
        for (; i < vector.size(); i++) {
            Hashtable hashtable = (Hashtable) vector.get(i);
            String itemTag = (String) hashtable.get("tag");
            String type = (String) hashtable.get("type");
            String name = (String) hashtable.get("name");
            if (tag.equals(itemTag)) {
                if (type.equals("Indicator")) {
                    chartEngine.controller.addIndicator(name);
                } else if (type.equals("Trend")) {
                    chartEngine.controller.addTrend(name);
                }
            }
        }
    }

    /**
     * Every element is followed by the separator, the last one included: ["a", "b"] with "," gives
     * "a,b,". null gives "".
     */
    public static String joinVector(Vector<String> vector, String separator) {
        String s = "";
        if (vector == null) {
            return "";
        }
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            s = s + vector.elementAt(i) + separator;
        }
        return s;
    }

    /**
     * Removes every open layout named in layoutTags from chartEngine.rootLayout, clears its open
     * flag, then tells the engine. From the UI thread the removals run at once. From any other
     * thread they are posted and may finish after onLayoutsClosed.
     */
    public static void closeAllLayouts() {
        for (int i = 0; i < layoutTags.length; i++) {
            if (chartEngine.rootLayout != null) {
                final int index = i;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout layout = (LinearLayout) ChartUtil.chartEngine.rootLayout.findViewWithTag(ChartUtil.layoutTags[index]);
                        if (layout != null) {
                            ChartUtil.setLayoutOpen(index, false);
                            RelativeLayout rootLayout = ChartUtil.chartEngine.rootLayout;
                            if (rootLayout != null) {
                                rootLayout.removeView(layout);
                                ChartUtil.releaseView(layout);
                            }
                        }
                    }
                });
            }
        }
        System.gc();
        chartEngine.onLayoutsClosed();
    }

    /**
     * Works like the other serializers, but with several charts each symbol ends with '~' and an
     * empty one becomes "-", for example "A~-~". Save column 10.
     */
    public static String getSymbols() {
        ChartPanel panel = chartEngine.controller.panel;
        String symbols;
        if (panel.charts.size() == 1) {
            symbols = panel.mainChart.chartController.info.symbol;
        } else {
            int size = panel.charts.size();
            symbols = "";
            for (int i = 0; i < size; i++) {
                ChartView chart = panel.charts.get(i);
                if (chart.chartController.info.symbol.length() > 0) {
                    symbols = symbols + chart.chartController.info.symbol + "~";
                } else {
                    symbols = symbols + "-~";
                }
            }
        }
        return symbols;
    }

    /**
     * Does nothing until overlayLayout is set.
     */
    public static void removeOverlayLayout() {
        RelativeLayout layout = overlayLayout;
        if (layout != null) {
            layout.removeAllViews();
            chartEngine.rootLayout.removeView(overlayLayout);
            releaseView(overlayLayout);
            System.gc();
        }
    }

    /**
     * Eight period and unit pairs joined by '=', with no trailing separator:
     * "p0=u0=p1=u1=...=p7=u7". Save column 23. The panel arrays need at least eight entries.
     */
    public static String getTickPeriodList() {
        ChartPanel panel = chartEngine.controller.panel;
        String s = "";
        for (int i = 0; i < 8; i++) {
            String withPeriod = s + String.valueOf(panel.tickPeriods[i]) + "=";
            if (i < 7) {
                s = withPeriod + String.valueOf(panel.tickPeriodUnits[i]) + "=";
            } else {
                s = withPeriod + String.valueOf(panel.tickPeriodUnits[i]);
            }
        }
        return s;
    }

    public static void dismissChartSavePopup() {
        PopupWindow window = chartSavePopup;
        if (window != null) {
            window.dismiss();
            chartSavePopup = null;
        }
    }

    /**
     * Same forms as getDataTypeNames, for save column 16: the compare chart alone in compare mode,
     * otherwise one value or '/'-terminated values.
     */
    public static String getValueOfMins() {
        ChartPanel panel = chartEngine.controller.panel;
        int mode = chartMode;
        int compareMode = chartModeCompare;
        String s = "";
        if (mode == compareMode) {
            ChartView compareChart = panel.compareChart;
            return compareChart != null ? compareChart.chartController.info.valueOfMin : s;
        }
        if (panel.charts.size() == 1) {
            s = "" + panel.mainChart.chartController.info.valueOfMin;
        } else {
            int size = panel.charts.size();
            for (int i = 0; i < size; i++) {
                s = s + panel.charts.get(i).chartController.info.valueOfMin + "/";
            }
        }
        return s;
    }

    /**
     * Each element must be a String, or the cast throws. new String gives every item its own
     * object, and a null element throws.
     */
    public static String[] toStringArray(Object[] objects) {
        String[] strings = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            strings[i] = new String((String) objects[i]);
        }
        return strings;
    }

    /**
     * Any view count under 5 is saved as 40, so 3 becomes "40" while 60 stays "60". Save column
     * 15.
     */
    public static String getViewCounts() {
        ChartPanel panel = chartEngine.controller.panel;
        int size = panel.charts.size();
        String s = "";
        if (size == 1) {
            s = panel.mainChart.state.getViewCount() < 5 ? "40" : "" + panel.mainChart.state.getViewCount();
        } else {
            int count = panel.charts.size();
            for (int i = 0; i < count; i++) {
                ChartView chart = panel.charts.get(i);
                if (chart.state.getViewCount() < 5) {
                    s = s + "40/";
                } else {
                    s = s + chart.state.getViewCount() + "/";
                }
            }
        }
        return s;
    }

    /**
     * Deletes the file under the indicator directory; a missing file causes nothing to happen.
     */
    public static void deleteIndicatorFile(String fileName) {
        try {
            new File(getIndicatorFileDir() + fileName).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Character.isDigit also accepts digits of other scripts, such as full-width ones. null and ""
     * give false.
     */
    public static boolean isAllDigits(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds 1e-9 before formatting, which tips values stored just below a rounding boundary: 2.675,
     * held as 2.67499..., gives "2.68" with two digits. Thousands are grouped with ',', so
     * 1234567.5 with no digits gives "1,234,568".
     */
    public static String formatNumber(double value, int fractionDigits, int unused) {
        double adjusted = value + 1e-09;
        if (decimalFormat == null) {
            (decimalFormat = new DecimalFormat()).setGroupingSize(3);
            decimalFormat.setGroupingUsed(true);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(',');
            decimalFormat.setDecimalFormatSymbols(symbols);
        }
        decimalFormat.setMinimumFractionDigits(fractionDigits);
        decimalFormat.setMaximumFractionDigits(fractionDigits);
        return decimalFormat.format(adjusted);
    }

    /**
     * Exact, case-sensitive match against UserIndicators.names.
     */
    public static boolean isCustomIndicator(String name) {
        int i = 0;
        while (true) {
            String[] names = UserIndicators.names;
            if (i >= names.length) {
                return false;
            }
            if (name.equals(names[i])) {
                return true;
            }
            i++;
        }
    }

    /**
     * Text that cannot be parsed is formatted as 0, so ("abc", 2) gives "0.00". null or "" gives
     * "".
     */
    public static String formatNumberString(String value, int fractionDigits, int unused) {
        if (value != null && value.length() > 0) {
            double number = 0.0;
            try {
                number = Double.parseDouble(value);
            } catch (Exception e) {}
            return formatNumber(number, fractionDigits, unused);
        }
        return "";
    }

    /**
     * Folds two pairs of names. Either of the two names compared first becomes the first of them,
     * and either of the two compared next becomes the second of those. Other names pass through
     * unchanged, and null throws.
     */
    public static String normalizeGraphName(String name) {
        if (!name.equals("\uac00\uaca9") && !name.equals("\uc885\uac00")) {
            if (name.equals("\uae30\ubcf8\uac70\ub798\ub7c9") || name.equals("\uac70\ub798\ub7c9")) {
                name = "\uac70\ub798\ub7c9";
            }
        } else {
            name = "\uac00\uaca9";
        }
        return name;
    }

    /**
     * Callers append the file name right after "jipyo_addlist", so a name without a leading '/'
     * becomes part of that last path segment.
     */
    public static String getIndicatorFileDir() {
        return activity.getFilesDir() + "//jipyo_addlist";
    }

    /**
     * Builds a dimmed backdrop of layoutWidth by layoutHeight, lets ChartLoadView fill it, and
     * shows it as a focusable popup over the root view. Tapping the backdrop or any close control
     * dismisses the popup and clears chartLoadPopup.
     */
    public static void showChartLoadPopup(View view) {
        int width = layoutWidth;
        int height = layoutHeight;
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setTag("chartLoadLayout");
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        layout.setFocusable(true);
        layout.setBackgroundColor(Color.argb(85, 0, 0, 0));
        layout.setGravity(Gravity.CENTER);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindow window = ChartUtil.chartLoadPopup;
                if (window != null) {
                    window.dismiss();
                    ChartUtil.chartLoadPopup = null;
                }
            }
        });
        // The controls are looked up only after the view is built. btn_close must exist because
        // its cast result is used directly; frameaBtnfunction and linear_close are optional.
        new ChartLoadView(activity, layout).setTag("chartLoadView");
        // Both orientation branches build the same popup.
        chartLoadPopup = deviceType.equals("honeycomb") ? new PopupWindow(layout, (int) dpToPx(600.0F), (int) dpToPx(400.0F), true)
                : rootView.getContext().getResources().getConfiguration().orientation == 2
                ? new PopupWindow(layout, -1, -1, true) : new PopupWindow(layout, -1, -1, true);
        chartLoadPopup.setOutsideTouchable(true);
        chartLoadPopup.setBackgroundDrawable(new BitmapDrawable());
        deviceType.equals("honeycomb");
        chartLoadPopup.showAtLocation(rootView.getRootView(), 17, 0, 0);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindow window = ChartUtil.chartLoadPopup;
                if (window != null) {
                    window.dismiss();
                    ChartUtil.chartLoadPopup = null;
                }
            }
        };
        ((Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("btn_close", "id", rootView.getContext().getPackageName()))).setOnClickListener(closeListener);
        Button button = (Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("frameaBtnfunction", "id", rootView.getContext().getPackageName()));
        if (button != null) {
            button.setOnClickListener(closeListener);
        }
        LinearLayout closeLayout = (LinearLayout) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("linear_close", "id", rootView.getContext().getPackageName()));
        if (closeLayout != null) {
            closeLayout.setOnClickListener(closeListener);
        }
    }

    /**
     * Creates the shared list on first use; all callers get the same Vector.
     */
    public static Vector<Hashtable<String, String>> getAddedIndicatorList() {
        if (addedIndicatorList == null) {
            addedIndicatorList = new Vector<>();
        }
        return addedIndicatorList;
    }

    /**
     * Same popup as showChartLoadPopup, with ChartLoadModifyView inside. It also uses the
     * chartLoadPopup field, so opening one replaces the reference to the other. Here
     * frameaBtnfunction is required as well as btn_close.
     */
    public static void showChartLoadModifyPopup(View view) {
        int width = layoutWidth;
        int height = layoutHeight;
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setTag("chartLoadModifyLayout");
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        layout.setFocusable(true);
        layout.setBackgroundColor(Color.argb(85, 0, 0, 0));
        layout.setGravity(Gravity.CENTER);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindow window = ChartUtil.chartLoadPopup;
                if (window != null) {
                    window.dismiss();
                    ChartUtil.chartLoadPopup = null;
                }
            }
        });
        new ChartLoadModifyView(activity, layout).setTag("chartLoadModifyView");
        chartLoadPopup = deviceType.equals("honeycomb") ? new PopupWindow(layout, (int) dpToPx(600.0F), (int) dpToPx(400.0F), true)
                : rootView.getContext().getResources().getConfiguration().orientation == 2
                ? new PopupWindow(layout, -1, -1, true) : new PopupWindow(layout, -1, -1, true);
        chartLoadPopup.setOutsideTouchable(true);
        chartLoadPopup.setBackgroundDrawable(new BitmapDrawable());
        deviceType.equals("honeycomb");
        chartLoadPopup.showAtLocation(rootView.getRootView(), 17, 0, 0);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindow window = ChartUtil.chartLoadPopup;
                if (window != null) {
                    window.dismiss();
                    ChartUtil.chartLoadPopup = null;
                }
            }
        };
        ((Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("btn_close", "id", rootView.getContext().getPackageName()))).setOnClickListener(closeListener);
        ((Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("frameaBtnfunction", "id", rootView.getContext().getPackageName()))).setOnClickListener(closeListener);
        LinearLayout closeLayout = (LinearLayout) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("linear_close", "id", rootView.getContext().getPackageName()));
        if (closeLayout != null) {
            closeLayout.setOnClickListener(closeListener);
        }
    }

    /**
     * Reads getAddedIndicatorString's format back: entries split at '|', fields at '/', and each
     * field split at its first '='. StringTokenizer treats every character of the delimiter text
     * as a delimiter, so a backslash splits too. Fields without '=' are dropped, and
     * "name=RSI/tag=30028/|" gives [{name=RSI, tag=30028}].
     */
    public static Vector<Hashtable<String, String>> parseIndicatorList(String data) {
        StringTokenizer tokenizer = new StringTokenizer(data, "\\|");
        Vector<Hashtable<String, String>> vector = new Vector<>();
        while (tokenizer.hasMoreTokens()) {
            new Vector<>();
            String item = tokenizer.nextToken();
            StringTokenizer fieldTokenizer = new StringTokenizer(item, "\\/");
            Hashtable<String, String> hashtable = new Hashtable<>();
            while (fieldTokenizer.hasMoreTokens()) {
                String field = fieldTokenizer.nextToken();
                int indexOf = field.indexOf("=");
                if (indexOf != -1) {
                    String key = field.substring(0, indexOf);
                    indexOf++;
                    hashtable.put(key, field.substring(indexOf, field.length()));
                }
            }
            vector.add(hashtable);
        }
        return vector;
    }

    /**
     * null gives "" rather than blanks. ("AB", 4) gives "AB  " and ("ABCDE", 4) gives "ABCD".
     */
    public static String padRight(String str, int length) {
        if (str == null) {
            return "";
        }
        if (str.length() > length) {
            return new String(str.substring(0, length));
        }
        for (int i = str.length(); i < length; i++) {
            str = str + " ";
        }
        return str;
    }

    /**
     * Writes each added indicator as "key=value/" pairs in Hashtable key order, closed by '|', for
     * example "tag=30028/name=RSI/|". parseIndicatorList reads it back, and it fills save column
     * 5. Values containing '/' or '|' do not survive the round trip.
     */
    public static String getAddedIndicatorString() {
        Vector vector = getAddedIndicatorList();
        String s = "";
        for (int i = 0; i < vector.size(); i++) {
            String[] keys = toStringArray(((Hashtable) vector.get(i)).keySet().toArray());
            String item = "";
            for (int j = 0; j < keys.length; j++) {
                item = item + keys[j] + "=" + (String) ((Hashtable) vector.get(i)).get(keys[j]) + "/";
            }
            s = s + item + "|";
        }
        return s;
    }

    /**
     * ("7", 4) gives "0007". A longer text keeps its first characters, so ("12345", 4) gives
     * "1234". null throws.
     */
    public static String padLeftZero(String str, int length) {
        if (str.length() > length) {
            return new String(str.substring(0, length));
        }
        int current = str.length();
        String zeros = "";
        for (; current < length; current++) {
            zeros = zeros + "0";
        }
        return zeros + str;
    }

    /**
     * Cuts the text from the first '*' up to the first '(' found anywhere in the string:
     * "MA*5(20)" gives "MA(20)" and "MA*5" gives "MA". A '*' at position 0 leaves the text as it
     * is.
     */
    public static String stripParams(String str) {
        if (str == null) {
            return "";
        }
        int indexOf = str.indexOf("*");
        if (indexOf > 0) {
            String head = str.substring(0, indexOf);
            int indexOf2 = str.indexOf("(");
            if (indexOf2 > 0) {
                str = head + str.substring(indexOf2);
            } else {
                str = head;
            }
        }
        return str;
    }

    /**
     * Opens ModifySavedView for the saved item at position. The accept button, function button,
     * close button and close strip all apply the edit to labelView, dismiss, reopen the
     * load-modify popup and hide the keyboard. A tap on the backdrop only dismisses.
     * frameabtnfunction, acceptbtn, linear_close and btn_close must all exist.
     */
    public static void showModifySavedPopup(int position, String name, String title, TextView labelView, String extra1,
            String extra2, String extra3) {
        int width = layoutWidth;
        int height = layoutHeight;
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setTag("modifySavedLayout");
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        layout.setBackgroundColor(Color.argb(51, 0, 0, 0));
        layout.setGravity(Gravity.CENTER);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindow window = ChartUtil.modifySavedPopup;
                if (window != null) {
                    window.dismiss();
                    ChartUtil.modifySavedPopup = null;
                }
            }
        });
        (modifySavedView = new ModifySavedView(activity, layout, name, title, extra1, extra2, extra3)).setTag("modifySavedView");
        modifySavedPopup = deviceType.equals("honeycomb") ? new PopupWindow(layout, (int) dpToPx(600.0F), (int) dpToPx(400.0F), true)
                : new PopupWindow(layout, -1, -1, true);
        modifySavedPopup.setOutsideTouchable(true);
        modifySavedPopup.setBackgroundDrawable(new BitmapDrawable());
        deviceType.equals("honeycomb");
        modifySavedPopup.showAtLocation(rootView.getRootView(), 17, 0, 0);
        Button button = (Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("frameabtnfunction", "id", rootView.getContext().getPackageName()));
        ((Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("acceptbtn", "id", rootView.getContext().getPackageName())))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChartUtil.modifySavedPopup != null) {
                    ChartUtil.modifySavedView.applyModification(position, labelView);
                    ChartUtil.modifySavedPopup.dismiss();
                    ChartUtil.modifySavedPopup = null;
                    ChartUtil.showChartLoadModifyPopup(null);
                    ((InputMethodManager) ChartUtil.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChartUtil.modifySavedPopup != null) {
                    ChartUtil.modifySavedView.applyModification(position, labelView);
                    ChartUtil.modifySavedPopup.dismiss();
                    ChartUtil.modifySavedPopup = null;
                    ChartUtil.showChartLoadModifyPopup(null);
                    ((InputMethodManager) ChartUtil.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };
        button.setOnClickListener(closeListener);
        ((LinearLayout) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("linear_close", "id", rootView.getContext().getPackageName()))).setOnClickListener(closeListener);
        ((Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("btn_close", "id", rootView.getContext().getPackageName()))).setOnClickListener(closeListener);
    }

    /**
     * Returns "1" or "0" for optionFlag0.
     */
    public static String getOptionFlag0String() {
        if (optionFlag0) {
            return "1";
        }
        return "0";
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable, after which nothing holding that bitmap can
     * draw it, and detaches the drawable's callback. Callers must be done with both.
     */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        drawable.setCallback(null);
    }

    /**
     * One chart gives its tool text alone; several charts close each chart's text with "/=/". Save
     * column 19.
     */
    public static String getAnalInfo() {
        ChartPanel panel = chartEngine.controller.panel;
        String s;
        if (panel.charts.size() == 1) {
            s = getAnalToolInfo(panel.mainChart);
        } else {
            int size = panel.charts.size();
            s = "";
            for (int i = 0; i < size; i++) {
                s = s + getAnalToolInfo(panel.charts.get(i)) + "/=/";
            }
        }
        return s;
    }

    /**
     * Takes the {name, type} pair from getChartTypeInfo and removes an independent chart or a
     * basic type by name. Empty pairs and other types do nothing.
     */
    public static void removeChartType(Vector vector) {
        if (vector != null && vector.size() != 0) {
            String type = (String) vector.get(1);
            String name = (String) vector.get(0);
            if (type != null && name != null) {
                if (type.equals("Independence")) {
                    chartEngine.controller.removeIndependentChart(name);
                } else if (type.equals("Basic")) {
                    chartEngine.controller.removeChartType(name);
                }
            }
        }
    }

    /**
     * Serializes at most the first ten tools of the chart as
     * "title=<name>/cnt=<points>/useprice=<0 or 1>/location=x:y#...|". useprice always comes from
     * the main chart's state. Points (12.6, 1500.0) and (30.2, 1620.5) give
     * "location=13:1500.0#30:1620.5#", with x rounded to a whole number; a null point gives ":#".
     */
    public static String getAnalToolInfo(ChartView chart) {
        Vector<BaseTool> tools = chart.drawTools;
        String s = "";
        if (tools != null) {
            int size = tools.size();
            if (size > 10) {
                String screenName = chartEngine.screenName;
                if (showTrendLimitToast) {
                    showToast(activity, "\ucd94\uc138\uc120\uc740 10\uac1c\uae4c\uc9c0\ub9cc \uc800\uc7a5\ub429\ub2c8\ub2e4.");
                }
                size = 10;
            }
            s = "";
            for (int i = 0; i < size; i++) {
                BaseTool tool = tools.get(i);
                DoublePair[] points = tool.points;
                String info = new StringBuilder().append("title=").append(tool.getName()).append("/cnt=").append(points.length)
                        .append("/useprice=").append(chartEngine.controller.panel.mainChart.state.isUsePrice() ? "1" : "0")
                        .append("/location=").toString();
                for (DoublePair point : points) {
                    String x;
                    String y;
                    if (point != null) {
                        x = String.format("%.0f", Double.valueOf(point.first));
                        y = "" + point.second;
                    } else {
                        y = "";
                        x = "";
                    }
                    info = info + x + ":" + y + "#";
                }
                String item = info + "|";
                s = s + item;
            }
        }
        return s;
    }

    /**
     * Drops leading zeros but keeps one zero before a decimal point and keeps the sign: "007"
     * gives "7", "-0.5" stays "-0.5", and "000" gives "0". An all-zero value loses its sign, so
     * "-00" gives "0".
     */
    public static String stripLeadingZeros(String str) {
        if (str.length() <= 1) {
            return str;
        }
        String sign = "-";
        if (str.startsWith("-")) {
            str = new String(str.substring(1));
        } else {
            sign = "";
        }
        for (; str.charAt(0) == '0'; str = new String(str.substring(1))) {
            if (str.length() < 2) {
                return "0";
            }
            if (str.charAt(1) == '.') {
                break;
            }
        }
        return sign + str;
    }

    /**
     * Tool text of the main chart alone.
     */
    public static String getMainAnalToolInfo() {
        return getAnalToolInfo(chartEngine.controller.panel.mainChart);
    }

    /**
     * Mirror of addIndicator: every match in the catalogue or added list is removed according to
     * its type.
     */
    public static void removeIndicator(String tag) {
        Vector vector = (Vector) getIndicatorList().clone();
        Vector added = getAddedIndicatorList();
        int i = 0;
        for (int j = 0; j < added.size(); j++) {
            vector.add(added.get(j));
        }
        for (; i < vector.size(); i++) {
            Hashtable hashtable = (Hashtable) vector.get(i);
            String itemTag = (String) hashtable.get("tag");
            String type = (String) hashtable.get("type");
            String name = (String) hashtable.get("name");
            if (tag.equals(itemTag)) {
                if (type.equals("Indicator")) {
                    chartEngine.controller.removeIndicator(name);
                } else if (type.equals("Trend")) {
                    chartEngine.controller.removeTrend(name);
                }
            }
        }
    }

    /**
     * Reads getAnalToolInfo's format back into one Hashtable per tool, holding "title", "useprice"
     * and, under "location", a Vector of {x, y} String pairs; cnt is skipped. title and usePrice
     * outlive each entry, so a tool missing them inherits the previous tool's values. A tool
     * without a location field adds nothing.
     */
    public static Vector<Hashtable<String, Object>> parseAnalToolInfo(String data) {
        StringTokenizer tokenizer = new StringTokenizer(data, "\\|");
        Vector<Hashtable<String, Object>> vector = new Vector<>();
        String title = "";
        String usePrice = "";
        while (tokenizer.hasMoreTokens()) {
            Vector locations = new Vector<>();
            String item = tokenizer.nextToken();
            StringTokenizer fieldTokenizer = new StringTokenizer(item, "\\/");
            while (fieldTokenizer.hasMoreTokens()) {
                Hashtable<String, Object> hashtable = new Hashtable<>();
                String field = fieldTokenizer.nextToken();
                int indexOf = field.indexOf("=");
                if (indexOf != -1) {
                    String key = field.substring(0, indexOf);
                    if (key.equals("title")) {
                        indexOf++;
                        title = field.substring(indexOf, field.length());
                        continue;
                    }
                    if (key.equals("cnt")) {
                        continue;
                    }
                    if (key.equals("useprice")) {
                        indexOf++;
                        usePrice = field.substring(indexOf, field.length());
                        continue;
                    }
                    if (key.equals("location")) {
                        indexOf++;
                        String value = field.substring(indexOf, field.length());
                        // A point without ':' ends the list for that tool, and the rest of its
                        // points are dropped.
                        StringTokenizer pointTokenizer = new StringTokenizer(value, "#");
                        while (pointTokenizer.hasMoreTokens()) {
                            String point = pointTokenizer.nextToken();
                            int separator = point.indexOf(":");
                            if (separator == -1) {
                                break;
                            }
                            String x = point.substring(0, separator);
                            separator++;
                            locations.add(new String[]{x, point.substring(separator, point.length())});
                        }
                        hashtable.put("title", title);
                        hashtable.put("location", locations);
                        hashtable.put("useprice", usePrice);
                        vector.add(hashtable);
                    }
                }
            }
        }
        return vector;
    }

    /**
     * Removes every occurrence, scanning again from the start after each cut, so pieces that join
     * into a new match are removed too: ("aabb", "ab") gives "ab" and then "".
     */
    public static String removeSubstring(String str, String str2) {
        while (true) {
            int indexOf = str.indexOf(str2);
            if (indexOf == -1) {
                return str;
            }
            str = new String(str.substring(0, indexOf)) + new String(str.substring(str2.length() + indexOf));
        }
    }

    /**
     * One chart saves the global trCode. Several charts map each chart's codeType through
     * getTrCode, each followed by '/'. Save column 12.
     */
    public static String getApCodes() {
        ChartPanel panel = chartEngine.controller.panel;
        String codes;
        if (panel.charts.size() == 1) {
            codes = trCode;
        } else {
            int size = panel.charts.size();
            codes = "";
            for (int i = 0; i < size; i++) {
                codes = codes + getTrCode(panel.charts.get(i)) + "/";
            }
        }
        return codes;
    }

    /**
     * Cuts at the first '.' without rounding: "12.9" gives "12" and ".5" gives "". null gives "".
     */
    public static String stripDecimal(String str) {
        if (str != null && str.length() > 0) {
            int indexOf = str.indexOf(".");
            if (indexOf != -1) {
                return new String(str.substring(0, indexOf));
            }
            return str;
        }
        return "";
    }

    /**
     * codeType "SC0" maps to 03816, and every other value to 03815.
     */
    public static String getTrCode(BaseChart chart) {
        return chart.chartController.info.codeType.equals("SC0") ? tr03816 : tr03815;
    }

    /**
     * Restores the default minute and tick periods and units, unless keepCurrent is true and
     * minutePeriods[0] already holds a value other than -1. Only slots 0 to 6 are restored; slot 7
     * keeps its value.
     */
    public static void resetPeriodValues(boolean keepCurrent) {
        ChartPanel panel = chartEngine.controller.panel;
        int i = 0;
        if (!keepCurrent || panel.minutePeriods[0] == -1) {
            for (int j = 0; j < 7; j++) {
                panel.minutePeriods[j] = panel.defaultMinutePeriods[j];
                panel.minutePeriodUnits[j] = panel.defaultMinutePeriodUnits[j];
            }
            for (; i < 7; i++) {
                panel.tickPeriods[i] = panel.defaultTickPeriods[i];
                panel.tickPeriodUnits[i] = panel.defaultTickPeriodUnits[i];
            }
        }
    }

    /**
     * Bar type per chart, as a single value or a '/'-terminated list. Save column 26.
     */
    public static String getBarTypes() {
        ChartPanel panel = chartEngine.controller.panel;
        String s;
        if (panel.charts.size() == 1) {
            s = chartEngine.controller.panel.mainChart.state.barType;
        } else {
            int size = panel.charts.size();
            s = "";
            for (int i = 0; i < size; i++) {
                s = s + panel.charts.get(i).state.barType + "/";
            }
        }
        return s;
    }

    /**
     * Wraps the added-indicator list in AddedIndicatorData and writes it with Java serialization
     * to the indicator path for fileName. Any failure is swallowed.
     */
    public static void saveIndicatorFile(String fileName) {
        AddedIndicatorData data = new AddedIndicatorData();
        data.setList(getAddedIndicatorList());
        try {
            ObjectOutputStream stream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(getIndicatorFileDir() + fileName)));
            stream.writeObject(data);
            stream.flush();
            stream.close();
        } catch (Exception e) {}
    }

    /**
     * Each baseline is followed by '='; with several charts, each chart's part ends with '/', for
     * example "100=200=/50=/". applyBaselines reads it back, and it fills save column 27 and the
     * baseline table.
     */
    public static String getBaselines() {
        ChartPanel panel = chartEngine.controller.panel;
        int size = panel.charts.size();
        String s = "";
        if (size == 1) {
            ArrayList<Integer> list = chartEngine.controller.panel.mainChart.state.baselines;
            if (list != null) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    s = s + String.valueOf(((Integer) iterator.next()).intValue()) + "=";
                }
            }
        } else {
            int count = panel.charts.size();
            s = "";
            for (int i = 0; i < count; i++) {
                ArrayList<Integer> list = panel.charts.get(i).state.baselines;
                String values;
                if (list != null) {
                    Iterator iterator = list.iterator();
                    values = "";
                    while (iterator.hasNext()) {
                        values = values + String.valueOf(((Integer) iterator.next()).intValue()) + "=";
                    }
                } else {
                    values = "";
                }
                s = s + values + "/";
            }
        }
        return s;
    }

    /**
     * Builds the save popup like the load popups, but every control is optional. Accept runs
     * chartSaveView.validateAndSave without dismissing here, and the close controls dismiss the
     * popup and clear chartSavePopup.
     */
    public static void showChartSavePopup(View view) {
        int width = layoutWidth;
        int height = layoutHeight;
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setTag("chartSaveLayout");
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        layout.setBackgroundColor(Color.argb(85, 0, 0, 0));
        layout.setGravity(Gravity.CENTER);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindow window = ChartUtil.chartSavePopup;
                if (window != null) {
                    window.dismiss();
                    ChartUtil.chartSavePopup = null;
                }
            }
        });
        (chartSaveView = new ChartSaveView(activity, layout)).setTag("chartSaveView");
        chartSavePopup = deviceType.equals("honeycomb") ? new PopupWindow(layout, (int) dpToPx(600.0F), (int) dpToPx(400.0F), true)
                : new PopupWindow(layout, -1, -1, true);
        chartSavePopup.setOutsideTouchable(true);
        chartSavePopup.setBackgroundDrawable(new BitmapDrawable());
        deviceType.equals("honeycomb");
        chartSavePopup.showAtLocation(rootView.getRootView(), 17, 0, 0);
        Button closeButton = (Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("btn_close", "id", rootView.getContext().getPackageName()));
        Button functionButton = (Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("frameabtnfunction", "id", rootView.getContext().getPackageName()));
        Button acceptButton = (Button) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("acceptbtn", "id", rootView.getContext().getPackageName()));
        if (acceptButton != null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ChartUtil.chartSavePopup != null) {
                        ChartUtil.chartSaveView.validateAndSave();
                    }
                }
            });
        }
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindow window = ChartUtil.chartSavePopup;
                if (window != null) {
                    window.dismiss();
                    ChartUtil.chartSavePopup = null;
                }
            }
        };
        if (functionButton != null) {
            functionButton.setOnClickListener(closeListener);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(closeListener);
        }
        LinearLayout closeLayout = (LinearLayout) layout.findViewById(rootView.getContext().getResources()
                .getIdentifier("linear_close", "id", rootView.getContext().getPackageName()));
        if (closeLayout != null) {
            closeLayout.setOnClickListener(closeListener);
        }
    }

    /**
     * Same "period=unit" pairing as getTickPeriodList, over the panel's minute arrays. Save column
     * 22.
     */
    public static String getMinutePeriodList() {
        ChartPanel panel = chartEngine.controller.panel;
        String s = "";
        for (int i = 0; i < 8; i++) {
            String withPeriod = s + String.valueOf(panel.minutePeriods[i]) + "=";
            if (i < 7) {
                s = withPeriod + String.valueOf(panel.minutePeriodUnits[i]) + "=";
            } else {
                s = withPeriod + String.valueOf(panel.minutePeriodUnits[i]);
            }
        }
        return s;
    }

    /**
     * Acts only for the exact name "gijunChartSetting" and writes to the engine's baselineTable,
     * skipping while that is null. The single row keeps getBaselines' text, which loadChartSetting
     * passes to applyBaselines for a table name containing "gijunChartSetting".
     */
    public static void saveBaselineSetting(String name) {
        if (name.equals("gijunChartSetting")) {
            String tableName = chartEngine.baselineTable;
            if (tableName == null) {
                return;
            }
            Cursor cursor = null;
            SQLiteDatabase database = null;
            BaselineSettingDbHelper helper = null;
            try {
                helper = new BaselineSettingDbHelper(activity, tableName);
                database = helper.getWritableDatabase();
                cursor = database.rawQuery("SELECT * FROM " + tableName, null);
                if (cursor.getCount() < 0) {
                    database.execSQL("DROP TABLE IF EXISTS " + tableName);
                    helper.onCreate(database);
                }
                database.execSQL("DELETE FROM " + tableName + " WHERE _id >=0");
                database.execSQL("INSERT INTO " + tableName + " VALUES (null,  '" + getBaselines() + "');");
                database.close();
                helper.close();
                cursor.close();
            } catch (Exception e) {
                database.close();
                helper.close();
                cursor.close();
            }
        }
    }

    /**
     * Callback taking one String.
     */
    public interface TextListener {
        void onText(String text);
    }
}
