/*
 * Builds a themed chart-save panel from an inflated layout, attaches it to the parent layout, and
 * on confirm stores the current chart setup as one row of a SQLite table. The constructor colours
 * each widget from ThemeColors palette slots, fills a read-only summary (date, symbol, period, and
 * the indicators drawn on the main chart), and wires the accept and reset buttons. Accept runs
 * validateAndSave, which requires a name, copies name, title and memo into ChartUtil static
 * fields, and then calls saveChart. saveChart refuses a chart without a symbol, a duplicate name
 * or a table that already holds ten rows; otherwise it inserts the row, notifies the engine
 * listener, writes an indicator file and removes the panel. saveChart and its dialog callbacks
 * share the database, cursor and helper fields, and the callbacks close them.
 */
package app.chart.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ResultListener;
import app.chart.ChartView;
import app.chart.ui.ChartInfo;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The visible UI is saveLayout, not this View; the constructor adds saveLayout to parentLayout,
 * and getXmlUI hands it out.
 */
public class ChartSaveView extends View implements OnClickListener {
    /**
     * Filled in the constructor and read by validateAndSave as the memo text stored in
     * ChartUtil.saveDetail.
     */
    EditText memoBox = null;
    Context context;
    LinearLayout saveLayout = null;
    public RelativeLayout parentLayout = null;
    /**
     * Read only by setTwitterSession.
     */
    private SharedPreferences prefs = null;
    /**
     * Built in saveChart from the package of the top running activity and used as the folder of
     * the file name stored in the row.
     */
    private String filesPath = null;
    /**
     * These three are fields rather than locals because the duplicate-name and row-limit dialogs
     * close them later in their OK callbacks.
     */
    SQLiteDatabase database = null;
    Cursor cursor = null;
    ChartDbHelper dbHelper = null;

    /**
     * Reads ChartUtil.activity, rootView, chartEngine and chartView, so all of them must be set
     * before the panel is built.
     */
    public ChartSaveView(Context context, RelativeLayout parentLayout) {
        super(context);
        this.context = context;
        // The preferences file is named after ChartUtil.appPackageName and is private to the app.
        prefs = ChartUtil.activity.getSharedPreferences(ChartUtil.appPackageName, Context.MODE_PRIVATE);

        Paint mPaint = new Paint();
        Configuration config = getResources().getConfiguration();
        this.parentLayout = parentLayout;
        Handler handler = new Handler();
        // The "honeycomb" branch uses the tab layout; removeSaveView closes that variant through
        // ChartUtil.removeOverlayLayout instead of removing it here.
        if (ChartUtil.deviceType.equals("honeycomb")) {
            saveLayout = (LinearLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("chart_save_tab", "layout", context.getPackageName()), null);
        } else {
            saveLayout = (LinearLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("chart_save", "layout", context.getPackageName()), null);
        }

        RelativeLayout.LayoutParams inflateparams = new RelativeLayout.LayoutParams((int) ChartUtil.dpToPx(358), (int) ChartUtil.dpToPx(300));
        saveLayout.setLayoutParams(inflateparams);
        saveLayout.requestFocus();

        LinearLayout.LayoutParams params = null;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new LinearLayout.LayoutParams((int) ChartUtil.dpToPx(280), (int) ChartUtil.dpToPx(338));
        } else {
            params = new LinearLayout.LayoutParams((int) ChartUtil.dpToPx(280), (int) ChartUtil.dpToPx(338));
        }

        // These params replace the RelativeLayout params set just above, so the panel is laid out
        // at 280 x 338 dp.
        saveLayout.setLayoutParams(params);

        int id = ChartUtil.rootView.getContext().getResources().getIdentifier("btn_close", "id", ChartUtil.rootView.getContext().getPackageName());
        Button btnClose = (Button) saveLayout.findViewById(id);
        Drawable btnCloseDr = btnClose.getBackground();
        // LightingColorFilter multiplies each channel by the first colour and then adds the
        // second; multiplying by white keeps the original colours, so the close button is only
        // brightened by palette slot 49.
        btnCloseDr.setColorFilter(new LightingColorFilter(Color.WHITE, ThemeColors.getPalette().get(49)));

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("popup_header_bg", "id", ChartUtil.rootView.getContext().getPackageName());
        LinearLayout topbg = (LinearLayout) saveLayout.findViewById(id);
        GradientDrawable pre_workround_bkgnd = new GradientDrawable();
        pre_workround_bkgnd.setShape(GradientDrawable.RECTANGLE);
        pre_workround_bkgnd.setColor(ThemeColors.getPalette().get(48));
        // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top corners are rounded by 11 dp.
        pre_workround_bkgnd.setCornerRadii(new float[]{ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), 0, 0, 0, 0});

        GradientDrawable mDrawableRectangle = new GradientDrawable();
        mDrawableRectangle.setShape(GradientDrawable.RECTANGLE);
        mDrawableRectangle.setCornerRadii(new float[]{ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), 0, 0, 0, 0});
        mDrawableRectangle.setColor(ThemeColors.getPalette().get(12));

        Drawable[] lds = new Drawable[2];
        lds[0] = pre_workround_bkgnd;
        lds[1] = mDrawableRectangle;
        LayerDrawable ld = new LayerDrawable(lds);
        // The top layer is inset 1.12 dp from the bottom, so a thin strip of the palette 48 layer
        // shows under the palette 12 fill as a header underline.
        ld.setLayerInset(1, 0, 0, 0, (int) ChartUtil.dpToPx(1.12f));

        // View.setBackground exists from API 16; older devices use setBackgroundDrawable, and the
        // same split repeats for every background below.
        if (Build.VERSION.SDK_INT >= 16)
            topbg.setBackground(ld);
        else
            topbg.setBackgroundDrawable(ld);

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("popup_header_title", "id", ChartUtil.rootView.getContext().getPackageName());
        TextView title = (TextView) saveLayout.findViewById(id);
        title.setTextColor(ThemeColors.getPalette().get(13));
        title.setText("차트 저장");

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius((int) ChartUtil.dpToPx(11));
        drawable.setColor(ThemeColors.getPalette().get(14));

        if (Build.VERSION.SDK_INT >= 16)
            saveLayout.setBackground(drawable);
        else
            saveLayout.setBackgroundDrawable(drawable);

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("textview_save_name", "id", ChartUtil.rootView.getContext().getPackageName());
        TextView text_save_name = (TextView) saveLayout.findViewById(id);
        text_save_name.setTextColor(ThemeColors.getPalette().get(15));

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("chartsave_editname", "id", ChartUtil.rootView.getContext().getPackageName());
        TextView edit_save_name = (TextView) saveLayout.findViewById(id);
        GradientDrawable editNameBg = new GradientDrawable();
        editNameBg.setStroke((int) ChartUtil.dpToPx(2), ThemeColors.getPalette().get(42));
        editNameBg.setCornerRadius((int) ChartUtil.dpToPx(3));
        editNameBg.setColor(ThemeColors.getPalette().get(43));
        editNameBg.setShape(GradientDrawable.RECTANGLE);
        if (Build.VERSION.SDK_INT >= 16)
            edit_save_name.setBackground(editNameBg);
        else
            edit_save_name.setBackgroundDrawable(editNameBg);

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("textview_detail", "id", ChartUtil.rootView.getContext().getPackageName());
        TextView text_detail = (TextView) saveLayout.findViewById(id);
        id = ChartUtil.rootView.getContext().getResources().getIdentifier("scroll_detailinfo", "id", ChartUtil.rootView.getContext().getPackageName());
        ScrollView scroll = (ScrollView) saveLayout.findViewById(id);

        text_detail.setTextColor(ThemeColors.getPalette().get(15));


        Vector<String> graphList = ChartUtil.chartEngine.controller.panel.mainChart.getGraphList(); // 차트 지표
        // The clone is a shallow copy of the list, so adding the user-added indicators does not
        // grow the list that ChartUtil returns.
        Vector<Hashtable<String, String>> totalIndicatorList = (Vector<Hashtable<String, String>>) ChartUtil.getIndicatorList().clone();
        Vector<Hashtable<String, String>> selectedIndicatorList = ChartUtil.getAddedIndicatorList();
        for (int i = 0; i < selectedIndicatorList.size(); i++) {
            totalIndicatorList.add(selectedIndicatorList.get(i));
        }
        int totalIndicatorCount = totalIndicatorList.size(); // 전체 지표갯수

        String detailStr = "";
        // An indicator is listed when its name equals any graph name on the main chart; output
        // follows the indicator list order, not the graph order. Example: graphs MA and MACD with
        // indicators MA, RSI and MACD give "MA, MACD, ".
        for (int j = 0; j < totalIndicatorCount; j++) {
            Hashtable<String, String> indicatorItem = totalIndicatorList.get(j);
            for (int i = 0, cnt = graphList.size(); i < cnt; i++) {
                String name = indicatorItem.get("name");
                String shortName = name;
                if (shortName.equals(graphList.get(i))) {
                    detailStr += name;
                    detailStr += ", ";
                    break;
                }
            }
        }
        // Drops the trailing ", " so the example becomes "MA, MACD"; when nothing matched the
        // string stays empty and no cut is made.
        if (detailStr.length() > 0)
            detailStr = detailStr.substring(0, detailStr.length() - 2);


        ChartInfo chartInfo = ChartUtil.chartView.chartController.info;
        // The period line is built from the data type and minute value of the chart held in
        // ChartUtil.chartView.
        String periodTitle = ChartUtil.getPeriodLabel(chartInfo.dataTypeName, chartInfo.valueOfMin);

        GradientDrawable scrollbg = new GradientDrawable();
        scrollbg.setStroke((int) ChartUtil.dpToPx(2), ThemeColors.getPalette().get(45));
        scrollbg.setCornerRadius((int) ChartUtil.dpToPx(3));
        scrollbg.setColor(ThemeColors.getPalette().get(46));
        scrollbg.setShape(GradientDrawable.RECTANGLE);
        if (Build.VERSION.SDK_INT >= 16)
            scroll.setBackground(scrollbg);
        else
            scroll.setBackgroundDrawable(scrollbg);

        id = context.getResources().getIdentifier("detailinfo_date", "id", context.getPackageName());
        TextView date = (TextView) saveLayout.findViewById(id);
        date.setText("- 일시 : " + ChartUtil.getToday());
        date.setTextColor(ThemeColors.getPalette().get(47));

        id = context.getResources().getIdentifier("detailinfo_jongmokname", "id", context.getPackageName());
        TextView jongmokname = (TextView) saveLayout.findViewById(id);
        jongmokname.setText("- 종목 : " + ChartUtil.symbolName);
        jongmokname.setTextColor(ThemeColors.getPalette().get(47));

        id = context.getResources().getIdentifier("detailinfo_period", "id", context.getPackageName());
        TextView period = (TextView) saveLayout.findViewById(id);
        period.setText(periodTitle);
        period.setTextColor(ThemeColors.getPalette().get(47));

        id = context.getResources().getIdentifier("detailinfo_jipyo", "id", context.getPackageName());
        TextView jipyo = (TextView) saveLayout.findViewById(id);
        jipyo.setText(detailStr);
        jipyo.setTextColor(ThemeColors.getPalette().get(47));

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("bottom_top_line", "id", ChartUtil.rootView.getContext().getPackageName());
        ImageView bottom_top_line = (ImageView) saveLayout.findViewById(id);
        bottom_top_line.setBackgroundColor(ThemeColors.getPalette().get(16));

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("bottom_bg", "id", ChartUtil.rootView.getContext().getPackageName());
        LinearLayout bottom_bg = (LinearLayout) saveLayout.findViewById(id);
        GradientDrawable bottombg = new GradientDrawable();
        bottombg.setShape(GradientDrawable.RECTANGLE);
        bottombg.setCornerRadius((int) ChartUtil.dpToPx(11));
        bottombg.setColor(ThemeColors.getPalette().get(17));

        if (Build.VERSION.SDK_INT >= 16)
            bottom_bg.setBackground(bottombg);
        else
            bottom_bg.setBackgroundDrawable(bottombg);

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("frameabtnfunction", "id", ChartUtil.rootView.getContext().getPackageName());
        Button exitbtn = (Button) saveLayout.findViewById(id);
        exitbtn.setTextColor(ThemeColors.getPalette().get(5));
        StateListDrawable bgselectorexit = ChartUtil.makeButtonBackground(ThemeColors.getPalette().get(4), ThemeColors.getPalette().get(6), 3.0f);
        if (Build.VERSION.SDK_INT >= 16)
            exitbtn.setBackground(bgselectorexit);
        else
            exitbtn.setBackgroundDrawable(bgselectorexit);

        id = ChartUtil.rootView.getContext().getResources().getIdentifier("acceptbtn", "id", ChartUtil.rootView.getContext().getPackageName());
        Button acceptbtn = (Button) saveLayout.findViewById(id);
        acceptbtn.setTextColor(ThemeColors.getPalette().get(9));
        StateListDrawable bgselectoraccept = ChartUtil.makeButtonBackground(ThemeColors.getPalette().get(8), ThemeColors.getPalette().get(10), 3.0f);
        if (Build.VERSION.SDK_INT >= 16)
            acceptbtn.setBackground(bgselectoraccept);
        else
            acceptbtn.setBackgroundDrawable(bgselectoraccept);

        if (acceptbtn != null) {
            acceptbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateAndSave();
                }
            });
        }

        id = context.getResources().getIdentifier("refreshbtn", "id", context.getPackageName());
        Button refreshbtn = (Button) saveLayout.findViewById(id);

        id = context.getResources().getIdentifier("memo_box", "id", context.getPackageName());
        memoBox = (EditText) saveLayout.findViewById(id);

        id = context.getResources().getIdentifier("chartsave_editname", "id", context.getPackageName());
        final EditText nameBox = (EditText) saveLayout.findViewById(id);

        // Final copies let the anonymous reset listener capture them; nameBox is the same
        // chartsave_editname view that was styled above.
        final EditText memoInput = memoBox;
        final TextView nameInput = nameBox;

        // Reset shows a notice and then clears both the memo and the name; any exception while
        // doing so is swallowed.
        refreshbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Toast.makeText(context, "기존 입력된 내용이 초기화 됩니다", Toast.LENGTH_LONG).show();
                    memoInput.setText("");
                    nameInput.setText("");
                } catch (Exception ex) {
                }
            }
        });

        // The typeface is applied after the panel joins the parent, covering every text view in
        // the inflated tree.
        parentLayout.addView(saveLayout);
        ChartUtil.applyTypeface(saveLayout);
    }

    /**
     * Buttons use their own anonymous listeners, so this class-level handler does nothing.
     */
    @Override
    public void onClick(View arg0) {
    }


    /**
     * On the tab variant the overlay is closed by ChartUtil; otherwise the panel is detached, its
     * drawables are unhooked and its groups emptied by recycleView, and a collection is requested.
     */
    private void removeSaveView() {
        if (ChartUtil.deviceType.equals("honeycomb")) {
            ChartUtil.removeOverlayLayout();
        } else {
            parentLayout.removeView(saveLayout);
            recycleView(saveLayout);
            System.gc();
        }
    }

    /**
     * Runs only after validateAndSave has set ChartUtil.saveName, saveTitle and saveDetail, which
     * this method reads for the duplicate check and the insert.
     */
    private void saveChart() {
        String chartCodes = "";
        ChartPanel quoteTask = ChartUtil.chartEngine.controller.panel;
        // The row records multi mode when the panel holds more than one chart, normal mode
        // otherwise.
        int divNo = ChartUtil.chartModeNormal;
        if (quoteTask.charts.size() > 1) {
            divNo = ChartUtil.chartModeMulti;
        }


        // Only the first chart is checked; a null or blank symbol shows a toast and stops the
        // save. With no charts at all the check is skipped.
        if (quoteTask.charts.size() > 0) {
            for (int i = 0; i < 1; i++) {
                ChartView chartView = (ChartView) quoteTask.charts.get(i);
                String chartCode = chartView.chartController.info.symbol; // 종목코드
                if (chartCode == null || chartCode.trim().equals("")) {
                    chartCodes = "";
                    break;
                }
                chartCodes = chartCode;
            }

            if (chartCodes == null || chartCodes.equals("")) {
                ChartUtil.showToast(ChartUtil.activity, "해당 차트는 저장할 수 없습니다.");
                return;
            }
        }


        ActivityManager am = (ActivityManager) ChartUtil.activity.getSystemService(Activity.ACTIVITY_SERVICE);

        // Asks for at most one task, the one in front, and takes the package of its top activity
        // to build the files folder.
        List<RunningTaskInfo> taskList = am.getRunningTasks(1);
        String packName = taskList.get(0).topActivity.getPackageName();
        filesPath = "/data/data/" + packName + "/files/";
        // Eight random letters plus ".jpg" under that folder; this path is stored in the row.
        String fileName = filesPath + ChartUtil.randomLetters(8) + ".jpg";


        // The same name is used as both the database name and the table name in every query below.
        String DB_NAME = ChartUtil.chartEngine.dbName;
        // The helper is created on the first save and reused by later calls on this panel.
        if (dbHelper == null) {
            dbHelper = new ChartDbHelper(context, DB_NAME);
        }
        try {
            database = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            dbHelper.close();
            database.close();
        }

        // titleListMode is true only while getAnalInfo runs and is set back to false right after.
        ChartUtil.titleListMode = true;
        String nameItem = ChartUtil.getAnalInfo();
        ChartUtil.titleListMode = false;

        // The name is bound as a parameter while the table name is concatenated. Any match shows a
        // non-cancelable dialog and returns, leaving the panel open so the user can change the
        // name.
        cursor = database.rawQuery("SELECT saveTitleName FROM " + DB_NAME + " where saveTitleName=?", new String[]{ChartUtil.saveName});
        int countName = cursor.getCount();
        if (countName > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("저장명이 중복되었습니다.").setCancelable(false)
                    .setPositiveButton("확인",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    database.close();
                                    cursor.close();
                                    dbHelper.close();
                                }
                            });
            builder.create();
            builder.show();
            return;
        } else {
            cursor.close();
            // Counts every saved row; with 10 rows the save is refused, with 9 the insert goes
            // ahead and the table reaches 10.
            cursor = database.rawQuery("SELECT * FROM " + DB_NAME, null);

            int count = cursor.getCount();
            if (count >= 10) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("최대 10개까지 저장 가능합니다.").setCancelable(false)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        database.close();
                                        cursor.close();
                                        dbHelper.close();
                                    }
                                });
                builder.create();
                builder.show();
                return;
            }
        }


        // Theme 2 is stored unless the skin was changed, in which case the main chart's palette
        // index is used.
        int chartTheme = 2;
        if (!ChartUtil.skinUnchanged)
            chartTheme = ChartUtil.chartEngine.controller.panel.mainChart.settings.paletteIndex;

        ChartUtil.getGraphConfigs();
        String title = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (ChartUtil.chartEngine.usePeriodGraphs) {
                title = cursor.getString(17);
            }
        }
        // Written as the prefix of the period graph list, e.g. "1===" followed by the list when
        // period graphs are on.
        int periodSync = ChartUtil.chartEngine.usePeriodGraphs ? 1 : 0;

        // The null lets SQLite assign the first column; with no column list the table must have
        // exactly 28 columns, and the 27 placeholders are bound in order from the array below.
        String queryString = "INSERT INTO " + DB_NAME
                + " VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                + ", ?, ?, ?, ?, ?, ?, ?);";
        // Position in this array is the column position, so adding or moving a value means
        // changing the table layout and any code that reads columns by index. The divNo/theme
        // entry is written as, e.g., "1/2".
        Object[] values = new Object[]{
                String.valueOf(ChartUtil.getDivideInfo()),
                periodSync + "===" + ChartUtil.getPeriodGraphList(),
                String.valueOf(ChartUtil.getToday()),
                String.valueOf(ChartUtil.saveExtra1),
                String.valueOf(ChartUtil.getAddedIndicatorString()),
                String.valueOf(ChartUtil.symbolName),
                String.valueOf(ChartUtil.saveTitle),
                String.valueOf(ChartUtil.saveDetail),
                fileName,
                String.valueOf(ChartUtil.getSymbols()),
                String.valueOf(ChartUtil.getLcodes()),
                String.valueOf(ChartUtil.getApCodes()),
                String.valueOf(ChartUtil.getDataTypeNames()),
                String.valueOf(ChartUtil.getCounts()),
                String.valueOf(ChartUtil.getViewCounts()),
                String.valueOf(ChartUtil.getValueOfMins()),
                String.valueOf(ChartUtil.getGraphConfigs()),
                "",
                String.valueOf(nameItem),
                divNo + "/" + chartTheme,
                String.valueOf(ChartUtil.chartEngine.controller.panel.market),
                String.valueOf(ChartUtil.getMinutePeriodList()),
                String.valueOf(ChartUtil.getTickPeriodList()),
                String.valueOf(ChartUtil.getMarketNames()),
                String.valueOf(ChartUtil.saveName),
                String.valueOf(ChartUtil.getBarTypes()),
                String.valueOf(ChartUtil.getBaselines())
        };
        // execSQL binds the Object array in placeholder order.
        database.execSQL(queryString, values);

        cursor.close();
        // Closing the helper also closes the database it opened.
        dbHelper.close();
        ResultListener listener = ChartUtil.chartEngine.listener;
        // The engine listener, when present, gets the set-division action with no data after the
        // row is written.
        if (listener != null)
            listener.onResult(ChartUtil.actionSetDivision, null);
        // The indicator file name is the engine's file prefix followed by the save name.
        ChartUtil.saveIndicatorFile(ChartUtil.chartEngine.filePrefix + ChartUtil.saveName);

        // The panel is removed first and then the popup itself is dismissed.
        removeSaveView();
        ChartUtil.dismissChartSavePopup();
    }

    /**
     * Maps ChartUtil.periodUnit codes "0" to "4" to labels for tick, minute, daily, weekly and
     * monthly; any other code gives an empty string, and a null code throws on equals.
     */
    private String getPeriod() {
        String period = "";
        String minutePeriod = ChartUtil.periodUnit;
        if (minutePeriod.equals("0"))
            period = "틱";
        else if (minutePeriod.equals("1"))
            period = "분";
        else if (minutePeriod.equals("2"))
            period = "일간";
        else if (minutePeriod.equals("3"))
            period = "주간";
        else if (minutePeriod.equals("4"))
            period = "월간";
        return period;
    }

    /**
     * Example: name "ABC", code "000100" and unit "2" give "ABC(000100) 일간".
     */
    private String getStateTitle() {
        String title = ChartUtil.symbolName + "(" + ChartUtil.symbolCode + ") " + getPeriod();
        return title;
    }


    /**
     * Each checkbox is looked up by resource name, so the layout must contain all three or the
     * lookup yields null and setEnabled throws.
     */
    private void setSNSEnable(boolean enable) {


        int id = context.getResources().getIdentifier("facebook_checkbox", "id", context.getPackageName());
        CheckBox facebook = (CheckBox) saveLayout.findViewById(id);
        facebook.setEnabled(enable);

        id = context.getResources().getIdentifier("twitter_checkbox", "id", context.getPackageName());
        CheckBox twitter = (CheckBox) saveLayout.findViewById(id);
        twitter.setEnabled(enable);

        id = context.getResources().getIdentifier("kakao_checkbox", "id", context.getPackageName());
        CheckBox kakao = (CheckBox) saveLayout.findViewById(id);
        kakao.setEnabled(enable);
    }


    /**
     * Stores the flag as the text "true" or "false"; commit writes it synchronously before
     * returning.
     */
    private void setTwitterSession(boolean b) {
        String twitterState = b ? "true" : "false";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("twitter_state", twitterState);
        editor.commit();
    }

    /**
     * An empty name shows a toast and saves nothing, keeping the panel open; otherwise the
     * ChartUtil fields are set before saveChart, which depends on them.
     */
    public void validateAndSave() {

        int id;
        id = context.getResources().getIdentifier("chartsave_editname", "id", context.getPackageName());
        EditText edtname = (EditText) saveLayout.findViewById(id);
        String edtname_inString = edtname.getText().toString();
        boolean isNameEdited = true;
        // getText().toString() gives "" for an empty box, which is the case that reaches the
        // toast.
        if (edtname_inString != null && !edtname_inString.equals("")) {
            ChartUtil.saveName = edtname_inString;
        } else {
            Toast.makeText(context, "저장명을 입력하셔야 합니다.", Toast.LENGTH_SHORT).show();
            isNameEdited = false;
        }

        if (isNameEdited) {
            ChartUtil.saveTitle = getStateTitle(); // 주종목명 / 코드
            ChartUtil.saveDetail = memoBox.getText().toString();

            // The save key is the current date text from ChartUtil.getToday, the same value
            // written into the row's date column.
            ChartUtil.savedKey = ChartUtil.getToday();

            saveChart();
        }

    }


    /**
     * Recurses depth-first, unhooking each background's callback; children are visited before
     * removeAllViews because after removal the child count would be zero.
     */
    public void recycleView(View v) {
        if (v.getBackground() != null)
            v.getBackground().setCallback(null);

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleView(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    /**
     * Returns the inflated panel built in the constructor.
     */
    public View getXmlUI() {
        return saveLayout;
    }
}
