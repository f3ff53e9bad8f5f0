/*
 * Supplies the rows of an app-widget list from the static InterestWidget.loadedItems collection,
 * which is filled elsewhere. The widget host obtains a factory from onGetViewFactory, then asks it
 * for the count and for each row. Every row is rebuilt from its JSON entry plus the theme and
 * font-size values stored in the "MS_699" preferences. The factory keeps no copy of the data, so
 * rows reflect whatever loadedItems holds when the host asks, and its lifecycle callbacks do
 * nothing.
 */
package com.zenvotro.checkexpertplus.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenvotro.checkexpertplus.R;
import com.zenvotro.checkexpertplus.app.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // 위젯 리스트의 데이터를 제공하는 RemoteViewsFactory를 리턴하는 함수
        // intent를 통해 위젯id를 읽거나 그 외의 필요한 작업 수행가능
        intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // Each call returns a new factory bound to the application context rather than to the
        // service.
        WidgetItemFactory gridFactory = new WidgetItemFactory(
                getApplicationContext(), intent);

        return gridFactory;
    }
    class WidgetItemFactory implements RemoteViewsFactory {

        private Context context = null;

        public WidgetItemFactory(Context context, Intent intent) {
            this.context = context;
            intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

        }

        /**
         * Reads the shared collection's length on each call, so the count follows its current
         * contents.
         */
        @Override
        public int getCount() {
            // 리스트 아이템 개수 리턴
            return InterestWidget.loadedItems.length();
        }

        @Override
        public long getItemId(int position) {
            // 리스트 아이템의 position을 id로 리턴
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // 뷰 타입의 개수 리턴
            return 1;
        }

        /**
         * Ids are just positions, which can point at a different item after the list changes.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public RemoteViews getLoadingView() {
            //getViewAt()동안 보일 로딩 뷰는 기본값을 사용
            return null;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }
        @Override
        public RemoteViews getViewAt(int position) {
            /*
            position번째 아이템의 RemoteViews 객체를 새로 만들어 리턴한다.
            종목명, 거래량, 현재가, 등락, 등락률을 채우고 테마와 글자 크기 설정에 따라 색상과 크기를 정한다.
            */
            SharedPreferences widgetPref = context.getSharedPreferences("MS_699", Context.MODE_PRIVATE);
            // The default 0 selects the larger text sizes; any other value selects the smaller
            // set.
            int widgetfontSize=widgetPref.getInt("fontSize",0);
            // "GE", the default, selects the light-text palette; any other value selects dark
            // text.
            String marketCss=widgetPref.getString("THEME_MODE","GE");

            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.listviewitem);
            // An empty fill-in intent merges with the host's pending-intent template, so tapping
            // the row fires that template.
            rv.setOnClickFillInIntent(R.id.listviewitem_parent, new Intent());

            try {
               // Throws JSONException when the position is out of range or the entry is not an
               // object. That exception is caught below and the bare row is returned.
               JSONObject j = InterestWidget.loadedItems.getJSONObject(position);


                rv.setTextViewText(R.id.snameTxf, j.getString("itemNm"));


                // A blank or single-space name gives an empty row. Returning here skips colors and
                // sizes, so the layout defaults apply.
                if (j.getString("itemNm").equals("") || j.getString("itemNm").equals(" ")) {
                    rv.setTextViewText(R.id.snameTxf, "");
                    rv.setTextViewText(R.id.scodeTxf, "");
                    rv.setTextViewText(R.id.smountTxf, "");
                    rv.setTextViewText(R.id.srateTxf, "");
                    rv.setTextViewText(R.id.changeTxf, "");
                    return rv;
                }
                String curPrice = j.getString("curPrice");
                String change = j.getString("change");
                String change_rate = j.getString("changeRate");
                // A missing or non-integer mrktUtlztTy throws here, leaving only the name set.
                int mrktUtlztTy = j.getInt("mrktUtlztTy");

                // For type 1, the fraction is truncated, not rounded: "1234.50" becomes "1234". A
                // change of "-0.5" becomes "-0", which compares equal to 0 below.
                if (mrktUtlztTy == 1 && change.contains(".")) {
                    change = change.split("\\.")[0];
                }

                if (mrktUtlztTy == 1 && curPrice.contains(".")) {
                    curPrice = curPrice.split("\\.")[0];
                }

                if(marketCss.equals("GE")){
                    rv.setInt(R.id.snameTxf,"setTextColor", Color.rgb(255,255,255));
                    rv.setInt(R.id.scodeTxf,"setTextColor", Color.rgb(255,255,255));
                }else{
                    rv.setInt(R.id.snameTxf,"setTextColor", Color.rgb(34,34,59));
                    rv.setInt(R.id.scodeTxf,"setTextColor", Color.rgb(34,34,59));
                }

                rv.setTextViewText(R.id.snameTxf, j.getString("itemNm"));
                // The volume is formatted into the view with id scodeTxf.
                rv.setTextViewText(R.id.scodeTxf,AppLogger.format(j.getString("volume")));
                rv.setTextViewText(R.id.smountTxf, AppLogger.format(curPrice));
                rv.setTextViewText(R.id.srateTxf, change_rate+"%");


                // A non-numeric change throws NumberFormatException, which the JSONException
                // handler does not catch. Price, change and rate always share one color, chosen by
                // the sign and the theme.
                if (Float.valueOf(change) < 0) {

                    // Drops the first character, the minus sign, so "-150" is shown as "▼ "
                    // followed by the formatted 150, in blue.
                    change = change.substring(1,change.length());

                    // Changing Text Colors
                    if(marketCss.equals("GE")){
                        rv.setTextColor(R.id.smountTxf,Color.rgb(0,139,255));
                        rv.setTextColor(R.id.changeTxf,Color.rgb(0,139,255));
                        rv.setTextColor(R.id.srateTxf,Color.rgb(0,139,255));
                    }else{
                        rv.setTextColor(R.id.smountTxf,Color.rgb(0,122,255));
                        rv.setTextColor(R.id.changeTxf,Color.rgb(0,122,255));
                        rv.setTextColor(R.id.srateTxf,Color.rgb(0,122,255));
                    }

                    change = "▼ "+AppLogger.format(change);
                    rv.setTextViewText(R.id.changeTxf, change);

                } else if (Float.valueOf(change) == 0) {

                    if(marketCss.equals("GE")){
                        rv.setTextColor(R.id.smountTxf,Color.rgb(255,255,255));
                        rv.setTextColor(R.id.changeTxf,Color.rgb(255,255,255));
                        rv.setTextColor(R.id.srateTxf,Color.rgb(255,255,255));
                    }else{
                        rv.setTextColor(R.id.smountTxf,Color.rgb(34,34,59));
                        rv.setTextColor(R.id.changeTxf,Color.rgb(34,34,59));
                        rv.setTextColor(R.id.srateTxf,Color.rgb(34,34,59));
                    }
                    rv.setTextViewText(R.id.changeTxf, AppLogger.format(change));

                } else {

                    // Changing Text Colors
                    if(marketCss.equals("GE")){
                        rv.setTextColor(R.id.smountTxf,Color.rgb(255,79,98));
                        rv.setTextColor(R.id.changeTxf,Color.rgb(255,79,98));
                        rv.setTextColor(R.id.srateTxf,Color.rgb(255,79,98));
                    }else{
                        rv.setTextColor(R.id.smountTxf,Color.rgb(255,62,71));
                        rv.setTextColor(R.id.changeTxf,Color.rgb(255,62,71));
                        rv.setTextColor(R.id.srateTxf,Color.rgb(255,62,71));
                    }

                    // Rises are shown in red with an up arrow before the formatted amount.
                    change = "▲ "+ AppLogger.format(change);


                    rv.setTextViewText(R.id.changeTxf, change);

                }

                // With 0, the sizes are name and volume 16, price 21, change and rate 19.
                // Otherwise they are 15, 19 and 17.
                if(widgetfontSize==0){
                    // API 16 and later can set the unit explicitly as DIP. Older versions call
                    // TextView.setTextSize by reflection, which treats the value as sp.
                    if (Build.VERSION.SDK_INT >= 16) {
                        rv.setTextViewTextSize(R.id.snameTxf,TypedValue.COMPLEX_UNIT_DIP,16.0f);
                        rv.setTextViewTextSize(R.id.smountTxf,TypedValue.COMPLEX_UNIT_DIP,21.0f);
                        rv.setTextViewTextSize(R.id.scodeTxf,TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                        rv.setTextViewTextSize(R.id.changeTxf,TypedValue.COMPLEX_UNIT_DIP,19.0f);
                        rv.setTextViewTextSize(R.id.srateTxf,TypedValue.COMPLEX_UNIT_DIP,19.0f);
                    }
                    else {
                        rv.setFloat(R.id.snameTxf, "setTextSize", 16.0f);
                        rv.setFloat(R.id.smountTxf, "setTextSize", 21.0f);
                        rv.setFloat(R.id.scodeTxf, "setTextSize", 16.0f);
                        rv.setFloat(R.id.changeTxf, "setTextSize", 19.0f);
                        rv.setFloat(R.id.srateTxf, "setTextSize", 19.0f);
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= 16) {
                        rv.setTextViewTextSize(R.id.snameTxf,TypedValue.COMPLEX_UNIT_DIP,15.0f);
                        rv.setTextViewTextSize(R.id.smountTxf,TypedValue.COMPLEX_UNIT_DIP, 19.0f);
                        rv.setTextViewTextSize(R.id.scodeTxf,TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                        rv.setTextViewTextSize(R.id.changeTxf,TypedValue.COMPLEX_UNIT_DIP,17.0f);
                        rv.setTextViewTextSize(R.id.srateTxf,TypedValue.COMPLEX_UNIT_DIP,17.0f);
                    }
                    else {
                        rv.setFloat(R.id.snameTxf, "setTextSize", 15.0f);
                        rv.setFloat(R.id.smountTxf, "setTextSize", 19.0f);
                        rv.setFloat(R.id.scodeTxf, "setTextSize", 15.0f);
                        rv.setFloat(R.id.changeTxf, "setTextSize", 17.0f);
                        rv.setFloat(R.id.srateTxf, "setTextSize", 17.0f);
                    }
                }

            }catch (JSONException e){
                // The partly filled row is still returned, so the host shows the fields set before
                // the failure.
                e.printStackTrace();
            }

            return rv;
        }


    }
}
