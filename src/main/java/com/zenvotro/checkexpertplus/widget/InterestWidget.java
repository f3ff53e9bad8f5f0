/*
 * Shows current prices for a saved watch list in a home-screen widget. On an update broadcast, or
 * on the ACTION_CALL_DATA broadcast sent from btn_event, updateWidget reads the saved group name
 * and code list from shared preferences. It pads each code, maps it through the static
 * productNames table and classifies its market with classifyMarket, then sends one JSON request
 * through JsonFetchTask. The response handler adds names and market types, stores the rows in the
 * static loadedItems and notifies the widget's list so its remote adapter reloads. buildViews
 * wires the buttons and list items to intents, and applyTheme colours the views from saved
 * settings before every load.
 */
package com.zenvotro.checkexpertplus.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 관심종목 위젯 AppWidgetProvider
 */
public class InterestWidget extends AppWidgetProvider {

    /**
     * 조회된 관심종목 시세 데이터
     */
    public static JSONArray loadedItems = new JSONArray();
    /**
     * 설정 정보와 함께 저장된 종목코드
     */
    public static JSONArray savedItems = new JSONArray();
    /**
     * 상품코드/상품명 HashMap
     * String key: (itemCd+"_"+marketDiv),
     * String[] value:{bmItemCd, bminiNm}
     */
    public static HashMap<String,String[]> productNames = new HashMap<>();
    static {
        // Keys are either a zero-padded four-digit code alone or that code plus "_" and a
        // three-digit market code. Each value is a pair: element 0 is the code to send instead of
        // the padded code, and element 1 is the name used when the quote response has an empty
        // itemNm.
        productNames.put("0716", new String[]{"W0716", "KOSPI200 선물 레버러지"});
        productNames.put("1206", new String[]{"W1206", "KOSDAQ150선물"});
        productNames.put("1207", new String[]{"W1207", "KOSDAQ150선물 인버스"});
        productNames.put("1208", new String[]{"W1208", "KOSDAQ150선물 인버스-2X"});
        productNames.put("1209", new String[]{"W1209", "KOSDAQ150선물 인버스-3X"});
        productNames.put("2132", new String[]{"U2132", "KRX ESG Leaders150"});
        productNames.put("2133", new String[]{"U2133", "KRX Governance Leaders150"});
        productNames.put("2134", new String[]{"U2134", "KRX Eco Leaders150"});
        productNames.put("9819", new String[]{"V9819", "필수소비재 채권 혼합지수"});
        productNames.put("9820", new String[]{"V9820", "배당성장 채권 혼합지수"});
        productNames.put("8043", new String[]{"C8043","KRX100"});
        // Keys with a market suffix take priority in updateWidget, so the same four digits can map
        // to different products in different markets, as with "0001_002", "0001_004" and the bare
        // "0001".
        productNames.put("0001_002", new String[]{"D0001","코스피"});
        productNames.put("0002_002", new String[]{"D0002","코스피(대형주)"});
        productNames.put("0003_002", new String[]{"D0003","코스피(중형주)"});
        productNames.put("0004_002", new String[]{"D0004","코스피(소형주)"});
        productNames.put("0005_002", new String[]{"D0005","코스피 음식료품"});
        productNames.put("0006_002", new String[]{"D0006","코스피 섬유의복"});
        productNames.put("0007_002", new String[]{"D0007","코스피 종이목재"});
        productNames.put("0008_002", new String[]{"D0008","코스피 화학"});
        productNames.put("0009_002", new String[]{"D0009","코스피 의약품"});
        productNames.put("0010_002", new String[]{"D0010","코스피 비금속"});
        productNames.put("0011_002", new String[]{"D0011","코스피 철강금속"});
        productNames.put("0012_002", new String[]{"D0012","코스피 기계"});
        productNames.put("0013_002", new String[]{"D0013","코스피 전기전자"});
        productNames.put("0014_002", new String[]{"D0014","코스피 의료정밀"});
        productNames.put("0015_002", new String[]{"D0015","코스피 운송장비"});
        productNames.put("0016_002", new String[]{"D0016","코스피 유통업"});
        productNames.put("0017_002", new String[]{"D0017","코스피 전기가스업"});
        productNames.put("0018_002", new String[]{"D0018","코스피 건설업"});
        productNames.put("0019_002", new String[]{"D0019","코스피 운수창고"});
        productNames.put("0020_002", new String[]{"D0020","코스피 통신업"});
        productNames.put("0021_002", new String[]{"D0021","코스피 금융업"});
        productNames.put("0022_002", new String[]{"D0022","코스피 은행"});
        productNames.put("0024_002", new String[]{"D0024","코스피 증권"});
        productNames.put("0025_002", new String[]{"D0025","코스피 보험"});
        productNames.put("0026_002", new String[]{"D0026","코스피 서비스업"});
        productNames.put("0027_002", new String[]{"D0027","코스피 제조업"});
        productNames.put("0029_002", new String[]{"D2029","코스피200"});
        productNames.put("0035_002", new String[]{"D4035","코스피100"});
        productNames.put("0036_002", new String[]{"D4036","코스피50"});
        productNames.put("0901_002", new String[]{"K2901","코스피200 레버리지"});

        productNames.put("0044", new String[]{"E0044","KRX 자동차"});
        productNames.put("0045", new String[]{"E0045","KRX 반도체"});
        productNames.put("0046", new String[]{"E0046","KRX 건강"});
        productNames.put("0047", new String[]{"E0047","KRX 은행"});
        productNames.put("0049", new String[]{"E0049","KRX 에너지화학"});
        productNames.put("0050", new String[]{"E0050","KRX 철강"});
        productNames.put("0052", new String[]{"E0052","KRX 미디어통신"});
        productNames.put("0053", new String[]{"E0053","KRX 건설"});
        productNames.put("0055", new String[]{"E0055","KRX 증권"});
        productNames.put("0056", new String[]{"E0056","KRX 조선"});
        productNames.put("0057", new String[]{"E0057","KRX 보험"});
        productNames.put("0058", new String[]{"E0058","KRX 운송"});
        productNames.put("0001_004", new String[]{"E4001","코스닥"});
        productNames.put("0002_004", new String[]{"E4002","코스닥(대형주)"});
        productNames.put("0003_004", new String[]{"E4003","코스닥(중형주)"});
        productNames.put("0004_004", new String[]{"E4004","코스닥(소형주)"});
        productNames.put("0012_004", new String[]{"E4012","코스닥 기타서비스"});
        productNames.put("0015_004", new String[]{"E4015","코스닥 IT"});
        productNames.put("0024_004", new String[]{"E4024","코스닥 제조"});
        productNames.put("0026_004", new String[]{"E4026","코스닥 건설"});
        productNames.put("0027_004", new String[]{"E4027","코스닥 유통"});
        productNames.put("0029_004", new String[]{"E4029","코스닥 운송"});
        productNames.put("0031_004", new String[]{"E4031","코스닥 금융"});
        productNames.put("0037_004", new String[]{"E4037","코스닥 오락, 문화"});
        productNames.put("0041_004", new String[]{"E4041","코스닥 통신방송서비스"});
        productNames.put("0042_004", new String[]{"E4042","코스닥 IT S/W & SVC"});
        productNames.put("0043_004", new String[]{"E4043","코스닥 IT H/W"});
        productNames.put("0056_004", new String[]{"E4056","코스닥 음식료, 담배"});
        productNames.put("0058_004", new String[]{"E4058","코스닥 섬유, 의류"});
        productNames.put("0062_004", new String[]{"E4062","코스닥 종이, 목재"});
        productNames.put("0063_004", new String[]{"E4063","코스닥 출판, 매체복제"});
        productNames.put("0065_004", new String[]{"E4065","코스닥 화학"});
        productNames.put("0066_004", new String[]{"E4066","코스닥 제약"});
        productNames.put("0067_004", new String[]{"E4067","코스닥 비금속"});
        productNames.put("0068_004", new String[]{"E4068","코스닥 금속"});
        productNames.put("0070_004", new String[]{"E4070","코스닥 기계, 장비"});
        productNames.put("0072_004", new String[]{"E4072","코스닥 일반전기전자"});
        productNames.put("0074_004", new String[]{"E4074","코스닥 의료, 정밀기기"});
        productNames.put("0075_004", new String[]{"E4075","코스닥 운송장비, 부품"});
        productNames.put("0077_004", new String[]{"E4077","코스닥 기타 제조"});
        productNames.put("0151_004", new String[]{"E4151","코스닥 통신서비스"});
        productNames.put("0152_004", new String[]{"E4152","코스닥 방송서비스"});
        productNames.put("0153_004", new String[]{"E4153","코스닥 인터넷"});
        productNames.put("0154_004", new String[]{"E4154","코스닥 디지털컨텐츠"});
        productNames.put("0155_004", new String[]{"E4155","코스닥 소프트웨어"});
        productNames.put("0156_004", new String[]{"E4156","코스닥 컴퓨터서비스"});
        productNames.put("0157_004", new String[]{"E4157","코스닥 통신장비"});
        productNames.put("0158_004", new String[]{"E4158","코스닥 정보기기"});
        productNames.put("0159_004", new String[]{"E4159","코스닥 반도체"});
        productNames.put("0160_004", new String[]{"E4160","코스닥 IT부품"});
        productNames.put("0181_004", new String[]{"E4181","코스닥 우량기업부"});
        productNames.put("0182_004", new String[]{"E4182","코스닥 벤처기업부"});
        productNames.put("0183_004", new String[]{"E4183","코스닥 중견기업부"});
        productNames.put("0184_004", new String[]{"E4184","코스닥 기술성장기업부"});
        productNames.put("0201", new String[]{"E6201","KOSTAR"});
        productNames.put("0202", new String[]{"L2202","코스닥 프리미어"});
        // A bare key such as this one is only the fallback, used when no "code_market" key
        // matches. It therefore applies to the code under every market that has no suffixed entry.
        productNames.put("0001", new String[]{"J3001","변동성지수"});
        productNames.put("0151_002", new String[]{"N5151","코스피200 건설"});
        productNames.put("0152_002", new String[]{"N5152","코스피200 중공업"});
        productNames.put("0153_002", new String[]{"N5153","코스피200 철강/소재"});
        productNames.put("0154_002", new String[]{"N5154","코스피200 에너지/화학"});
        productNames.put("0155_002", new String[]{"N5155","코스피200 정보기술"});
        productNames.put("0156_002", new String[]{"N5156","코스피200 금융"});
        productNames.put("0157_002", new String[]{"N5157","코스피200 생활소비재"});
        productNames.put("0158_002", new String[]{"N5158","코스피200 경기소비재"});
        productNames.put("0159_002", new String[]{"N5159","코스피200 산업재"});
        productNames.put("0160_002", new String[]{"N5160","코스피200 건강관리"});
        productNames.put("0401_002", new String[]{"N9401","코스피200 동일가중"});
        productNames.put("0402_002", new String[]{"N9402","코스피100 동일가중"});
        productNames.put("0403_002", new String[]{"N9403","코스피50 동일가중"});
        productNames.put("0441_002", new String[]{"N9441","KRX100 동일가중"});
        productNames.put("0811", new String[]{"O7811","주식골드지수"});
        productNames.put("0711", new String[]{"O8711","코스피200 리스크컨트롤 6%"});
        productNames.put("0712", new String[]{"O8712","코스피200 리스크컨트롤 8%"});
        productNames.put("0713", new String[]{"O8713","코스피200 리스크컨트롤 10%"});
        productNames.put("0714", new String[]{"O8714","코스피200 리스크컨트롤 12%"});
        productNames.put("0812", new String[]{"P5812","주식미국채DAE지수"});
        productNames.put("0813", new String[]{"P8813","주식국채혼합(주식형)"});
        productNames.put("0814", new String[]{"P8814","주식국채혼합(채권형)"});
        productNames.put("0161_002", new String[]{"Q8161","코스피200 고배당"});
        productNames.put("0162_002", new String[]{"Q9162","코스피200 저변동성"});
        productNames.put("0815", new String[]{"R0815","코스피200 DAE지수"});
        productNames.put("0003", new String[]{"R6003","미국달러선물 레버리지"});
        productNames.put("0163_002", new String[]{"S4163","코스피 고배당 50"});
        productNames.put("0104_167", new String[]{"S5104","KRX 고배당 50"});
        productNames.put("0164_002", new String[]{"S6164","코스피 배당성장 50"});
        productNames.put("0165_002", new String[]{"S7165","코스피 우선주"});
        productNames.put("0816", new String[]{"S8816","코스피200선물 플러스"});
        productNames.put("0817", new String[]{"S9817","K200 USD선물 바이셀"});
        productNames.put("0818", new String[]{"S9818","USD K200선물 바이셀"});
        productNames.put("0166_002", new String[]{"T2166","코스피200 내재가치"});
        productNames.put("0705_002", new String[]{"T4705","코스피200선물 인버스-2X"});
        productNames.put("0706_002", new String[]{"T4706","코스피200선물 인버스-3X"});
        productNames.put("0004", new String[]{"T5004","미국달러선물 인버스-2X"});
        productNames.put("0005", new String[]{"T5005","미국달러선물 인버스-3X"});
        productNames.put("0600", new String[]{"T7600","KTOP30"});
        productNames.put("0203_004", new String[]{"T9203","코스닥150"});
        productNames.put("0168_004", new String[]{"U1168","코스닥150"});
        productNames.put("0167_004", new String[]{"U0167","코스피200 중소형주"});
        productNames.put("0008", new String[]{"U6008","엔선물"});
        productNames.put("0009", new String[]{"U6009","엔선물 레버리지"});
        productNames.put("0010", new String[]{"U6010","엔선물 인버스"});
        productNames.put("0011", new String[]{"U6011","엔선물 인버스-2X"});
        productNames.put("0012", new String[]{"U6012","엔선물 인버스-3X"});
        productNames.put("0013", new String[]{"U7013","유로선물"});
        productNames.put("0014", new String[]{"U7014","유로선물 레버리지"});
        productNames.put("0015", new String[]{"U7015","유로선물 인버스"});
        productNames.put("0016", new String[]{"U7016","유로선물 인버스-2X"});
        productNames.put("0017", new String[]{"U7017","유로선물 인버스-3X"});
        productNames.put("0204", new String[]{"U8204","코스닥150 동일가중"});
        productNames.put("0205", new String[]{"U9205","코스닥150 레버리지"});
        productNames.put("0210", new String[]{"U9210","코스닥150 레버리지 0.5"});
        productNames.put("0170", new String[]{"V7170","코스피200 에너지화학 레버리지"});
        productNames.put("0171", new String[]{"V7171","코스피200 정보기술 레버리지"});
        productNames.put("0172", new String[]{"V7172","코스피200 금융 레버리지"});
        productNames.put("0173", new String[]{"V7173","코스피200 경기소비재 레버리지"});
        productNames.put("0601", new String[]{"V8601","KTOP30 레버리지"});
        // An empty element 0 leaves the padded code unchanged in the request; only the fallback
        // name comes from this table.
        productNames.put("0167_002", new String[]{"","K200 중소형주"});
        productNames.put("0168_002", new String[]{"","K200 필수소비재"});
        productNames.put("0204_004", new String[]{"","KOSDAQ 150 동일가중"});
        productNames.put("0061_002", new String[]{"","KOSPI 100"});
        productNames.put("0051_002", new String[]{"","KOSPI 200"});
        productNames.put("0062_002", new String[]{"","KOSPI 50"});
        productNames.put("0132_167", new String[]{"U5132","KRX ESG Leader 150"});
        productNames.put("0134_167", new String[]{"U5134","KRX Eco Leader 100"});
        productNames.put("0133_167", new String[]{"U5133","KRX Governance Leader 100"});
        productNames.put("0101_167", new String[]{"","KRX SRI"});
        productNames.put("0102_167", new String[]{"","KRX SRI Eco"});
        productNames.put("0503_167", new String[]{"","KRX 건강"});
        productNames.put("0510_167", new String[]{"","KRX 건설"});
        productNames.put("0400_167", new String[]{"","KRX 고배당 50"});
        productNames.put("0509_167", new String[]{"","KRX 미디어통신"});
        productNames.put("0502_167", new String[]{"","KRX 반도체"});
        productNames.put("0140_167", new String[]{"","KRX 밸류모멘텀지수"});
        productNames.put("0514_167", new String[]{"","KRX 보험"});
        productNames.put("0139_167", new String[]{"","KRX 스마트모멘텀지수"});
        productNames.put("0138_167", new String[]{"","KRX 스마트밸류지수"});
        productNames.put("0137_167", new String[]{"","KRX 스마트퀄리티지수"});
        productNames.put("0506_167", new String[]{"","KRX 에너지화학"});
        productNames.put("0515_167", new String[]{"","KRX 운송"});
        productNames.put("0504_167", new String[]{"","KRX 은행"});
        productNames.put("0501_167", new String[]{"","KRX 자동차"});
        productNames.put("0513_167", new String[]{"","KRX 조선"});
        productNames.put("0512_167", new String[]{"","KRX 증권"});
        productNames.put("0507_167", new String[]{"","KRX 철강"});
        productNames.put("0050_167", new String[]{"","KRX100"});
        productNames.put("0441_167", new String[]{"","KRX100  동일가중"});
        productNames.put("0600_167", new String[]{"","KTOP 30"});
        productNames.put("0001_121", new String[]{"","코넥스"});
        productNames.put("0211_004", new String[]{"","코스닥 150 기술주"});
        productNames.put("0218_004", new String[]{"","코스닥 150 문화기술"});
        productNames.put("0213_004", new String[]{"","코스닥 150 산업재"});
        productNames.put("0217_004", new String[]{"","코스닥 150 생명기술"});
        productNames.put("0212_004", new String[]{"","코스닥 150 소재"});
        productNames.put("0215_004", new String[]{"","코스닥 150 자유소비재"});
        productNames.put("0221_004", new String[]{"","코스닥 150 저변동성"});
        productNames.put("0216_004", new String[]{"","코스닥 150 정보기술"});
        productNames.put("0214_004", new String[]{"","코스닥 150 필수소비재"});
    }

    /**
     * Serves both as the loop index over savedItems and, after that loop, as the signal of whether
     * any saved entry existed. When the loop ends it holds savedItems.length().
     */
    private int currentIndex = 0;

    /**
     * 시장구분 코드를 시세 조회용 시장 유형(1~3)으로 변환
     */
    private int classifyMarket(String mrkt) {
        // Any code not listed maps to 1 through the default branch. For example, "004" gives 3,
        // "012" gives 2 and "999" gives 1. A null argument would throw, because switching on a
        // null String throws NullPointerException.
        switch (mrkt) {
            case "002":
            case "004":
            case "079":
            case "080":
            case "081":
            case "082":
            case "084":
            case "086":
            case "121":
            case "167":
                return 3;
            case "005":
            case "006":
            case "012":
            case "014":
            case "016":
            case "017":
            case "018":
            case "019":
            case "062":
            case "067":
            case "091":
            case "099":
            case "100":
            case "103":
            case "104":
            case "105":
            case "114":
                return 2;
            // These four cases return the same value as the default and change nothing. They only
            // record known codes of type 1.
            case "001":
            case "003":
            case "009":
            case "118":
            default:
                return 1;
        }
    }

    /**
     * 위젯 업데이트 - 설정에서 데이터를 불러와 json 형태로 재 정리 및 종목 데이터 조회 후 업데이트
     *
     * @param appWidgetId context로 넘겨준 위젯의 id
     * @param context     어플리케이션 context
     */
    private void updateWidget(final int appWidgetId, final Context context) {
        // appWidgetManager and views are final because the response handler below captures them
        // and uses them after the fetch completes.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // applyTheme has already pushed a themed layout with the progress indicator showing. Every
        // exit path below replaces that with either the empty message or the loaded list.
        final RemoteViews views = applyTheme(appWidgetId, context);

        // The stored value is a JSON array whose element 0 is the group name and whose element 1
        // is an array of [itemCd, marketDiv] pairs, as the parsing below expects.
        SharedPreferences pref = context.getSharedPreferences("MS_699",Activity.MODE_PRIVATE);
        JSONArray savedInterestedInfo;

        String widgetInterest;
        try {
            widgetInterest = pref.getString("widgetInterest", "");
            // With no saved value, the widget shows the empty-state text instead of the spinner,
            // and nothing is fetched.
            if (widgetInterest.equals("")) {
                views.setViewVisibility(R.id.empty_view_pg, View.GONE);
                views.setViewVisibility(R.id.empty_view_tv, View.VISIBLE);
                appWidgetManager.updateAppWidget(appWidgetId, views);
                return;
            } else {
                // A malformed string, or one missing either element, throws JSONException and ends
                // in the same empty-state display as a missing value.
                savedInterestedInfo = new JSONArray(widgetInterest);
                // savedItems is static, so it is overwritten by whichever widget updated last.
                savedItems = savedInterestedInfo.getJSONArray(1);
                views.setTextViewText(R.id.group_name, savedInterestedInfo.getString(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            views.setViewVisibility(R.id.empty_view_pg, View.GONE);
            views.setViewVisibility(R.id.empty_view_tv, View.VISIBLE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }
        // Clearing loadedItems and then notifying the list makes the collection redraw with no
        // rows while the new request is in flight.
        loadedItems = new JSONArray();
        System.out.println(savedItems.toString());
        currentIndex = 0;
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_interest);
        JSONArray codeArray = new JSONArray();
        JSONObject curPriceJson = new JSONObject();
        final List<String> itemNames = new ArrayList<>();
        final List<Integer> marketTypes = new ArrayList<>();
        try {
            currentIndex = 0;
            // Entries with an empty code are skipped. They add nothing to codeArray, itemNames or
            // marketTypes, so these three stay index-aligned with each other.
            while (currentIndex < savedItems.length()) {
                JSONObject codeMarketObj = new JSONObject();
                JSONArray codeMChkArray = savedItems.getJSONArray(currentIndex);
                String itemCd = codeMChkArray.getString(0);
                String marketDiv = codeMChkArray.getString(1);
                if (!itemCd.equals("")) {
                    // Left-pads with zeros to at least four characters, so "5" becomes "0005" and
                    // "16" becomes "0016". Longer codes are left as they are.
                    while (itemCd.length() < 4) {
                        itemCd = "0" + itemCd;
                    }
                    String itemName = "";
                    // The lookup key is the padded code, "_" and the market code, e.g. "0016_002",
                    // then the padded code alone. On a hit, a non-empty element 0 replaces the code
                    // sent in the request and element 1 becomes the fallback name.
                    String[] product = productNames.get(itemCd + "_" + marketDiv);
                    // Example: code "5" in market "004" becomes "0005". "0005_004" is not in the
                    // table, so the lookup falls back to "0005". That yields "T5005", sent in
                    // place of "0005", with the name "미국달러선물 인버스-3X".
                    if (product == null) {
                        product = productNames.get(itemCd);
                    }
                    if (product != null) {
                        itemName = product[1];
                        if (!product[0].equals("")) {
                            itemCd = product[0];
                        }
                    }
                    // The market type is derived from the raw market code, not from the remapped
                    // itemCd. It is recorded in marketTypes so that it can later be attached to
                    // the matching response row.
                    int mrktUtlztTy = classifyMarket(codeMChkArray.getString(1));
                    codeMarketObj.put("Market", "N");
                    codeMarketObj.put("ItemCd", itemCd);
                    codeMarketObj.put("MrktUtlztTy", mrktUtlztTy);
                    codeArray.put(codeMarketObj);
                    itemNames.add(itemName);
                    marketTypes.add(mrktUtlztTy);
                }

                currentIndex++;
            }

            // If a JSONException occurs partway through, curPriceJson may lack NumData or InData.
            // The request URL is still built from whatever it holds.
            curPriceJson.put("NumData", codeArray.length());
            curPriceJson.put("InData", codeArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request JSON is URL-encoded into the query string.
        String url = System.getProperty("quotes.url", "https://quotes.example") + "/api/curPrice?key=API_KEY_PLACEHOLDER&curPriceJson=" +
                Uri.encode(curPriceJson.toString()) + "&type=json";

        // The request carries the codes, their market types and the count as NumData. The response
        // list is later matched to itemNames and marketTypes by position.
        AsyncTask<String, String, String> getData = new JsonFetchTask(new ResponseHandler() {
            @Override
            public void onResult(String res) throws JSONException {
                // A malformed body, or one missing "result" or "code", makes these calls throw
                // JSONException out of onResult. In that case loadedItems and the views are left
                // unchanged.
                final JSONObject obj = new JSONObject(res);

                JSONObject result = obj.getJSONObject("result");
                String resCode = result.getString("code");
                // Only "000" counts as success. Any other code shows the server's message as a
                // long toast and leaves the previous list and the spinner in place.
                if (!resCode.equals("000")) {
                    String resMsg = result.getString("message");
                    Toast.makeText(context, resMsg, Toast.LENGTH_LONG).show();
                    return;
                }

                // Row i is assumed to answer InData[i]. marketTypes.get(i) throws
                // IndexOutOfBoundsException if the response has more rows than were requested.
                JSONArray itemList = result.getJSONArray("itemList");
                for (int i = 0; itemList.length() > i; i++) {
                    itemList.getJSONObject(i).put("mrktUtlztTy", marketTypes.get(i));
                    // A server-supplied name is kept. The table name, which may be "", fills in
                    // only when itemNm comes back empty.
                    if (itemList.getJSONObject(i).getString("itemNm").equals("")) {
                        itemList.getJSONObject(i).put("itemNm", itemNames.get(i));
                    }
                }
                // Replacing the static array, rather than mutating it, publishes the finished rows
                // in one assignment for the list adapter to read on the next data-changed
                // notification.
                loadedItems = itemList;

                // The time stamp is the device's local wall-clock time when the response is
                // handled, formatted as HH:mm:ss, for example 14:05:09. It is not a time supplied
                // by the server.
                DateFormat df = new SimpleDateFormat("HH:mm:ss");
                String time = df.format(new Date());

                views.setTextViewText(R.id.txf_time, time);
                // Pushing the views first shows the new time. The notify call then makes the
                // list's RemoteViewsFactory reload its data from loadedItems.
                appWidgetManager.updateAppWidget(appWidgetId, views);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_interest);
            }

        });

        // The request is sent whenever savedItems had at least one entry, because currentIndex
        // then equals its length. An empty saved array shows the empty-state text instead.
        if (currentIndex != 0) {
            getData.execute(url);
        } else {
            views.setViewVisibility(R.id.empty_view_pg, View.GONE);
            views.setViewVisibility(R.id.empty_view_tv, View.VISIBLE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Builds fresh views and applies the saved transparency and theme. It shows the progress
     * indicator, pushes the result to the widget at once, and returns the views for updateWidget
     * to keep changing.
     */
    private RemoteViews applyTheme(int appWidgetId, Context context) {
        RemoteViews views = buildViews(context, appWidgetId);
        SharedPreferences pref = context.getSharedPreferences("MS_699",Activity.MODE_PRIVATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // alphaValue is a transparency amount. The default of 100 gives an alpha of 255 - 100 =
        // 155 out of 255, and 0 gives a fully opaque background.
        int alphaVal = pref.getInt("alphaValue", 100);
        String theme_mode = pref.getString("THEME_MODE", "GE");

        int alphaRgb = 255 - alphaVal;
        // The title bar keeps one fixed dark blue colour in both themes; only its alpha follows
        // the saved setting.
        views.setInt(R.id.title, "setBackgroundColor", Color.argb(alphaRgb, 0x22, 0x2a, 0x43));

        // "GE", the default, selects black list backgrounds. Any other stored string selects
        // white.
        if (theme_mode.equals("GE")) {
            views.setInt(R.id.list_interest, "setBackgroundColor", Color.argb(alphaRgb, 0, 0, 0));
            views.setInt(R.id.empty_view, "setBackgroundColor", Color.argb(alphaRgb, 0, 0, 0));
        } else {
            views.setInt(R.id.list_interest, "setBackgroundColor", Color.argb(alphaRgb, 0xff, 0xff, 0xff));
            views.setInt(R.id.empty_view, "setBackgroundColor", Color.argb(alphaRgb, 0xff, 0xff, 0xff));
        }
        // The spinner is shown and the empty text hidden so that the list area shows loading until
        // updateWidget finishes or fails.
        views.setViewVisibility(R.id.empty_view_pg, View.VISIBLE);
        views.setViewVisibility(R.id.empty_view_tv, View.GONE);
        appWidgetManager.updateAppWidget(appWidgetId, views);
        return views;
    }

    /**
     * 위젯 RemoteView 생성 및 설정값 셋팅
     *
     * @param context     어플리케이션 context
     * @param appWidgetId context에서 넘겨준 위젯의 id
     * @return RemoteViews
     */
    private RemoteViews buildViews(Context context, int appWidgetId) {
        // Every call builds a whole new RemoteViews with all intents and the adapter attached.
        // Callers therefore push a complete widget state rather than a partial update.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.interestwidget);

        // These action strings must equal the ones onReceive builds from this class's package plus
        // ".ACTION_CALL_DATA" or ".ACTION_CALL_ACTIVITY". They match only while the application
        // package name is com.zenvotro.checkexpertplus.
        Intent intent1 = new Intent(context.getPackageName() + ".widget.ACTION_CALL_DATA", null, context, InterestWidget.class);
        Intent intent2 = new Intent(context.getPackageName() + ".widget.ACTION_CALL_ACTIVITY", null, context, InterestWidget.class);
        // CordovaApp is the target of the list-item template. Each row's fill-in intent is merged
        // into it when that row is tapped.
        Intent intent3 = new Intent(context, CordovaApp.class);

        intent1.putExtra("appWidgetId", appWidgetId);
        intent2.putExtra("appWidgetId", appWidgetId);

        // The widget id is the request code, so each widget gets its own PendingIntent. With a
        // shared request code, the system would reuse the first PendingIntent and its appWidgetId
        // extra for every widget.
        PendingIntent btnIntent1 = PendingIntent.getBroadcast(context, appWidgetId, intent1, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent btnIntent2 = PendingIntent.getBroadcast(context, appWidgetId, intent2, PendingIntent.FLAG_IMMUTABLE);
        // Request code 0 and FLAG_UPDATE_CURRENT make all widgets share one list-item template,
        // mutable so that the fill-in extras from the item views decide what CordovaApp receives.
        PendingIntent btnIntent3 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // btn_event sends the broadcast that leads to updateWidget, and btn_call_activity sends
        // the one that opens the settings screen through onReceive.
        views.setOnClickPendingIntent(R.id.btn_event, btnIntent1);
        views.setOnClickPendingIntent(R.id.btn_call_activity, btnIntent2);
        // A collection can only have a template here; per-row click data must come from fill-in
        // intents set on each row.
        views.setPendingIntentTemplate(R.id.list_interest, btnIntent3);

        // Set up the intent that starts the WidgetService, which will
        // Provide the views for the collection
        Intent svcIntent = new Intent(context, WidgetService.class);
        // Add the app widget ID to the intent extras
        svcIntent.putExtra("appWidgetId", appWidgetId);
        // Intent equality ignores extras. Putting the extras-bearing URI into the data field makes
        // each widget's service intent distinct, so each widget gets its own adapter binding
        // instead of one shared for all ids.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // The adapter service supplies the rows of list_interest; notifyAppWidgetViewDataChanged
        // on this id and view triggers its reload.
        views.setRemoteAdapter(appWidgetId, R.id.list_interest, svcIntent);

        // The empty view is displayed when the collection has no items.
        // It should be in the same layout used to instantiate the RemoteViews above
        views.setEmptyView(R.id.list_interest, R.id.empty_view);

        return views;
    }


    /**
     * 위젯 삭제시 호출
     *
     * @param context      어플리케이션 context
     * @param appWidgetIds 결과에 포함된 위젯의 id
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Only delegates to the framework; no per-widget saved data is removed here.
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * 모든 위젯이 지워졌을때 호출
     *
     * @param context 어플리케이션 context
     */
    @Override
    public void onDisabled(Context context) {
        // Only delegates; the static loadedItems and savedItems are not cleared when the last
        // widget goes.
        super.onDisabled(context);
    }

    /**
     * 첫번째 위젯이 정의되었을때 호출됨
     *
     * @param context 어플리케이션 context
     */
    @Override
    public void onEnabled(Context context) {
        // Only delegates; the first load happens through onUpdate.
        super.onEnabled(context);
    }

    /**
     * 위젯 BROADCAST 수신
     *
     * @param context 어플리케이션 context
     * @param intent  넘어온 intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget actions to onUpdate, onDeleted, onEnabled and
        // onDisabled, so the custom branches below only handle this provider's own actions.
        super.onReceive(context, intent);

        String action = intent.getAction();
        // A broadcast without the extra yields 0, which updateWidget and the settings screen
        // receive as a real widget id.
        int appWidgetId = intent.getIntExtra("appWidgetId", 0);
        // The action prefix comes from this class's package, not from the application package used
        // in buildViews.
        String className = getClass().getPackage().getName();

        if ((className + ".ACTION_CALL_ACTIVITY").equals(action)) {// 버튼을 누르면 들어오는 action 과 같은지 비교!
            try {
                // Loads the settings activity by name from the same package. If the class cannot
                // be found, the stack trace is printed and nothing is opened.
                Intent intentForActivity = new Intent(context, Class.forName(className + ".InterestConfig"));
                // NEW_TASK is required because a broadcast receiver's context is not an Activity.
                intentForActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentForActivity.putExtra("appWidgetId", appWidgetId);
                context.startActivity(intentForActivity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if ((className + ".ACTION_CALL_DATA").equals(action)) {
            // A refresh redraws only the widget whose id came with the broadcast.
            updateWidget(appWidgetId, context);
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
            // 기본 위젯 액션은 여기서 별도로 처리하지 않음
        }
    }

    /**
     * 위젯 업데이트 결과 수신
     *
     * @param context          어플리케이션 context
     * @param appWidgetManager AppWidgetManager
     * @param appWidgetIds     결과에 포함된 위젯의 id
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is handled in turn. Only the last widget's rows remain in the static loadedItems
        // once every response has arrived.
        for (int i = 0; i < appWidgetIds.length; ++i) {
            int appWidgetId = appWidgetIds[i];
            // Pushes the layout with its intents and adapter first, so the buttons work even if
            // the data load below exits early.
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId));
            // updateWidget builds the views again through applyTheme and then starts the
            // asynchronous fetch, which finishes after onUpdate returns.
            updateWidget(appWidgetId, context);
        }
        // The base implementation of onUpdate does nothing extra, so calling it last does not undo
        // the views pushed above.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
