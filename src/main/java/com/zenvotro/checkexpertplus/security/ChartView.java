/*
 * Hosts a chart engine inside an Android RelativeLayout and connects it to a Cordova web page. The
 * setters store options that createChart later turns into engine config, so they must run before
 * createChart. Every method that uses chartEngine needs createChart to have run first.
 * parseChartData turns a JSON reply of price rows into reversed arrays plus a fixed-width header
 * and query string, and sendRealData turns one JSON tick into a fixed-width record; both are
 * encoded as ms949 bytes for the engine. Engine events come back through onResult, which updates
 * period, compare and loading state and calls ChartManager functions on the page through webView,
 * while much shared state lives in static ChartUtil fields that each created chart overwrites.
 */
package com.zenvotro.checkexpertplus.security;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ResultListener;
import app.chart.ChartEngine;
import app.chart.ui.ChartUtil;
import app.chart.base.ChartBaseData;

/**
 * createChart registers the instance as the engine's listener, so engine events arrive in onResult
 * on this object.
 */
public class ChartView extends RelativeLayout implements ResultListener{
    /**
     * Static, so one compare popup window is shared by all chart views; togglePopup creates it and
     * each close path dismisses it and sets it to null.
     */
    public static PopupWindow popupWindow;
 /**
  * setChartType maps the page's type string to these values, and createChart, parseChartData and
  * onResult branch on them. No string maps to BASE_CHART, which is only the initial value.
  */
 public enum ChartType{
        BASE_CHART,
        MINI_CHART,
        COMPARE_CHART,
        NOTB_BASE_CHART,
        LINEFILL_CHART,
     LINE_CHART,
     STANDARDLINE_CHART,
        PIE_CHART,
        BAR_CHART,
        SPIDER_CHART,
        NEWS_CHART,
     SIGNAL_CHART
    }
    static Map<String, String> callBackMap=new HashMap<String, String>();
    private static Map<String, String> loadChartMap=new HashMap<String, String>();
    private Activity activity;

    /**
     * Time of the last onScrollEnd sent to the page. Because it starts at 0, the first scroll end
     * always passes the one-second throttle in onResult.
     */
    private long lastScrollTime = 0;
    /**
     * HHMM base that parseChartData keeps while reading minute rows (periodType 6); it uses this
     * base to shift the timestamp of the last row it reads.
     */
    private long timeOffset;
    /**
     * Character code of the first character given to setNotationData (for example "3" gives 51). 0
     * means unset, and only values above 0 make parseChartData call getScale and getDecimal.
     */
    private int notation=0;
    private String chartId="";
    private String compareCode = "";
    private String compareName = "";
    private String compareMarket = "";
    /**
     * Compare items in the "^code^name^market" form. It stays null until applyCompareState or the
     * compare popup stores a list, and updateCompareList reads at most five entries from it.
     */
    private Vector<String> compareArray = null;
    private CompareView popup = null;
    private RelativeLayout popupLayout = null;
    private RelativeLayout chartLayout = null;
    private ChartEngine chartEngine = null;
    private ViewGroup parentView;
    private ChartType chartType=ChartType.BASE_CHART;
    private int marketIndicatorCount=0;
    private String itemCode = "";
    /**
     * Key for saving and loading the engine's chart. A non-empty key makes createChart load a
     * chart and setSaveChart save one. A key containing "multi" sets multi-chart mode, and one
     * containing "compare" hides the analysis toolbar of a compare chart.
     */
    private String loadChartKey = "";
    private String memo = "";
    private String boundMarkText = null;
    private String upperLimit = "";
    private String lowerLimit = "";
    private String standardPrice = "";
    private boolean showAnalToolbar=true;
    private boolean innerText=false;
    /**
     * parseChartData clears it before building the query. While it is true, getDateFormat uses the
     * shorter HHMMSS format for periodType 7.
     */
    private boolean pendingReset=false;
    /**
     * True from the moment loadChart is called until parseChartData finishes; while it is true, a
     * storage-type event for sub-chart 0 sends no data request.
     */
    private boolean dataLoading=false;
    /**
     * Selects "A" (true) or "E" (false) as the UM value of the next query. Scroll-end events
     * toggle it, and parseChartData sets it from the reply and clears it when done.
     */
    private boolean continuousQuery=false;
    private boolean adjustedStock=true;
    private String lineColor = "";
    private String textColor = "";
    /**
     * highLowSign through showTooltip are stored by setters and read only in createChart, where
     * any non-empty value turns the matching option on, so "0" also counts as on; lineThick is
     * passed to the engine as given.
     */
    private String highLowSign="";
	private String shadow="";
	private String lineThick="";
	private String isVacant="";
	private String innerSettingButton="";
	private String showTooltip="";
	/**
	 * Last date from an actionSetFrame event; getIndicatorSignalList sends it back with the signal
	 * list.
	 */
	private String signalDate="";
	/**
	 * setIsXScale and setIsYScale set these from "1" or "true" in any case; only createChart reads
	 * them.
	 */
	private boolean xScale= false;
	private boolean yScale=false;
	private String skinType="";
    /**
     * createChart copies this to the engine only when it is non-null; setColorSetting applies
     * colours to a running engine directly instead.
     */
    private Vector colorInfos = null;
	private String indicatorList=null;
    private String indicatorPopupSize =null;
    private String priceTitle=null;
    /**
     * Period in this class's numbering: onResult sets 1 for day, 2 for week, 3 for month, and 4 or
     * 0 for other tags. Values 6, 7 and 8 make parseChartData read a time field as well as a date.
     * getPeriodCode translates the value for the engine and the query.
     */
    private int periodType=1;
    /**
     * Bar size. parseChartData treats it as minutes when shifting the last minute row, and it is
     * sent as UT in the query.
     */
    private int unit=1;
    private int marketCategory=1;
    /**
     * Size given to createChart. addButton uses it as the default popup frame and as the height of
     * the mini indicator popup.
     */
    private int chartWidth,chartHeight;
    /**
     * Set by setWebView. onResult and the compare and signal senders call sendJavascript on it
     * without a null check, so it must be set before the engine raises events.
     */
    CordovaWebView webView=null;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat sdf_all = new SimpleDateFormat("yyyyMMddHHmmss");

    private Date CurDate = new Date();
    /**
     * When above 0, parseChartData adds UTEC to the query with a value one lower.
     */
    private int utecOffset=0;
    /**
     * Starts transparent; createChart later adds the chart layout as a child of this view.
     */
    public ChartView(Context context, Activity activity)
    {
        super(context);
        this.activity=activity;
        setBackgroundColor(Color.TRANSPARENT);
    }




    /**
     * Pads or cuts s on the right to n bytes as counted by getByteLength in EUC-KR, so a Hangul
     * character counts as two. For example, padRight("AB", 5, ' ') gives "AB   ", and null gives n
     * copies of c. When s is too long, the first n bytes of s.getBytes() are decoded back into a
     * String. The header fields in parseChartData rely on this to keep their fixed widths.
     */
    public static String padRight(String s, int n, char c) {
        if (s != null) {
            int len = getByteLength(s);
            if (len > n) {
                return new String(s.getBytes(), 0, n);
            } else if (len == n) {
                return s;
            } else {
                int maxi = n - len;
                StringBuffer sb = new StringBuffer(s);
                for (int i = 0; i < maxi; i++) {
                    sb.append(c);
                }
                return sb.toString();
            }
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < n; i++) {
                sb.append(c);
            }
            return sb.toString();
        }
    }
    /**
     * Uses the same width rule as padRight but pads on the left, so numbers end up right-aligned:
     * padLeft("123", 6, ' ') gives "   123". Unlike padRight, it cuts a too-long value with
     * substring(0, n), counting characters rather than bytes. A null value gives n copies of c,
     * which parseChartData uses for blank fields.
     */
    public static String padLeft(String s, int n, char c) {
        if (s != null) {
            int len = getByteLength(s);
            if (len > n) {
                return s.substring(0, n);
            } else if (len == n) {
                return s;
            } else {
                int maxi = n - len;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < maxi; i++) {
                    sb.append(c);
                }
                sb.append(s);
                return sb.toString();
            }
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < n; i++) {
                sb.append(c);
            }
            return sb.toString();
        }
    }
    /**
     * Byte length in EUC-KR: "AB" gives 2 and a two-character Hangul string gives 4. A null or
     * empty string gives 0, and so does a platform that lacks that charset.
     */
    public static int getByteLength(String value) {
        if (value == null || value.length() == 0)
            return 0;

        byte[] bytes = null;
        try
        {
            bytes = value.getBytes("EUC-KR");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        if (bytes == null)
            return 0;
        else
            return bytes.length;
    }
    /**
     * Wraps the value as a quoted, escaped JSON string so it can be spliced into a JavaScript call
     * as a string literal. Numbers are turned to text first, so 3 is passed as "3".
     */
    private static String toJsString(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }
    /**
     * Each part is applied only if it parses as an int, so a bad value keeps the previous one. The
     * engine's periodCode is refreshed when the engine exists.
     */
    public void setPeriodUnit(String strPeriod, String strUnit){
        try{
            periodType=Integer.parseInt(strPeriod);
        }catch (Exception e){

        }
        try{
            unit=Integer.parseInt(strUnit);
        }catch (Exception e){

        }
        if(chartEngine!=null)
            chartEngine.periodCode=getPeriodCode(String.valueOf(periodType));
    }
    public void setChartOption(String key,String value){
        if(chartEngine!=null)
            chartEngine.setOption(key, value);
    }
    /**
     * Turns one JSON reply into engine data. The rows in "data" are read from last to first, so
     * the last row lands at index 0 of every array, and "ref" supplies the header values, limits
     * and flags. Returns false for an empty data array or an encoding failure, and true once the
     * engine has the data. A missing "data" or "ref", or a row without the close field, throws
     * JSONException. chartEngine must exist, so createChart has to run first.
     */
    public boolean parseChartData(JSONObject json) throws JSONException {
        // Cleared first so that getDateFormat, called while the query is built, chooses the
        // DDHHMMSS format for periodType 7 unless the market is 68.
        pendingReset=false;
        JSONArray jData=json.getJSONArray("data");
        JSONObject jRef=json.getJSONObject("ref");
        int nCount=jData.length();
        String Date_time="";
        double fOpen1;
        double fHigh1;
        double fLow1;
        double fCurr1;
        double fVolume;
        double fAmount;
        double sJun=0;
        // An empty reply returns before adjustedStock, the market or the engine are touched.
        if (nCount <= 0) {
            return false;
        }

            String[] arDatetime = new String[nCount];
            double[] arOpen = new double[nCount];
            double[] arHigh = new double[nCount];
            double[] arLow = new double[nCount];
            double[] arCurr = new double[nCount];
            double[] arVolume = new double[nCount];
            double[] arAmount = new double[nCount];

        // This calls the engine, so chartEngine must be non-null. An absent flag gives an empty
        // string, which sets adjustedStock to false.
        setAdjustedStock(jRef.optString("D1수정주가여부"));
        String open,high,low,curr;
        open = "D1시가";
        high = "D1고가";
        low = "D1저가";
        curr = "D1현재가";

        // Uses the market category from the previous reply, because this reply's code is applied
        // only further down. If the first row has a non-empty _실제주가 open value, all four price
        // fields switch to the _실제주가 set and adjustedStock is forced off. Only row 0 is checked.
        if(marketCategory==1
                ||marketCategory==3){
            String temp=jData.getJSONObject(0).optString("D1시가_실제주가");
            if(!temp.equals("")){
                setAdjustedStock("0");
                open = "D1시가_실제주가";
                high = "D1고가_실제주가";
                low = "D1저가_실제주가";
                curr = "D1현재가_실제주가";
            }

        }
        String openField = open,highField = high,lowField = low,currField = curr,volumeField = "",amountField= "",dateField="",timeField="";

        // The first and last branches pick the same volume and amount fields and keep the price
        // fields, so only periodType 6, 7 and 8 change which fields are read.
        if(adjustedStock  && (periodType==1||periodType==2
                    ||periodType==3||periodType==5)){
            openField = open;
            highField = high;
            lowField = low;
            currField = curr;
            volumeField = "D1거래량_30608과동일";
            amountField = "D1거래대금_30609과동일";
        }else if(periodType==6||periodType==7||periodType==8){
            // Periods 6 and 8 read the Intra field set. Period 7 first takes that set and then
            // replaces every field, ending with the plain price fields and its own date, time and
            // volume fields.
            if(periodType==6||periodType==8||periodType==7){
                dateField = "D1Intra체결일자";
                timeField = "D1체결Intra생성시간";
                volumeField = "D1Intra체결량";
                amountField = "D1Intra거래대금";
                openField = "D1Intra시가";
                currField = "D1Intra종가";
                highField = "D1Intra고가";
                lowField = "D1Intra저가";
            }
            if(periodType==7){
                dateField = "D1입회일";
                volumeField = "D1체결량";
                timeField = "D1체결시간";
                amountField = "D1거래대금_30609과동일";
                openField = "D1시가";
                highField = "D1고가";
                lowField = "D1저가";
                currField = "D1현재가";
            }
        }else{
            volumeField = "D1거래량_30608과동일";
            amountField= "D1거래대금_30609과동일";
        }
        // i runs from the last row down to 0, so rows 1 and then 0 are the last two processed; the
        // minute timestamp shift below depends on that order.
        for (int i=nCount-1;i>=0;i--) {
            JSONObject jobj=jData.getJSONObject(i);
            // Builds an MMDDHHMM key. A time shorter than eight digits gets one leading zero, and
            // dividing by 10000 keeps HHMM; for example, "09300000" gives 930.
            if(periodType==6){
                Date_time=jobj.optString(dateField);
                String temp=jobj.optString(timeField);
                if(temp.length()<8)
                    temp="0"+temp;
                // Row 1 sets the base to its own HHMM. Row 0, read last, takes a base of 900 if
                // its date differs from row 1's. It then replaces its own HHMM with the base plus
                // unit, when its HHMM is under 3100 and the base is above 0. With base 1430 and
                // unit 30 this gives 1460, which the minute carry turns into 1500; unit 90 adds
                // one hour and 30 minutes to give 1600.
                if(i==1){
                    timeOffset = Integer.parseInt(temp)/10000;
                }else if(i == 0 && nCount > 1)
                {
                    JSONObject jobj2=jData.getJSONObject(1);
                    String temp2=jobj2.optString(dateField);
                    if(!temp2.equals(Date_time)){
                        timeOffset=900;
                    }
                    long time=Integer.parseInt(temp)/10000;
                    if(time<3100 && timeOffset>0){
                        int hour = unit / 60;
                        int minute = unit % 60;
                        time =   timeOffset + hour*100 + minute;
                        timeOffset = timeOffset + hour*100;
                        if(time%100>=60){
                            time =time+100-60;
                        }
                    }
                    // Zero-pads to four digits, so 905 becomes "0905" and substring(0, 4) below
                    // stays valid.
                    temp = String.format("%04d",time);
                }else
                {
                    // Rows other than 0 and 1, and a lone row 0, reset the base to 0, so only row 0
                    // of two or more is shifted.
                    timeOffset = 0;
                }

                // Characters 4 to 8 of a YYYYMMDD date are MMDD, so each row gives MMDD followed
                // by HHMM. A date shorter than eight characters throws
                // StringIndexOutOfBoundsException.
                temp=Date_time.substring(4, 8)+temp.substring(0, 4);
                Date_time=temp;
            }else if(periodType==7){
                // Periods 7 and 8 build DD followed by HHMMSS. A seven-digit time such as
                // "9301500" becomes "09301500" and then "093015", and a time still shorter than
                // six digits after padding becomes "000000".
                Date_time=jobj.optString(dateField);
                String temp=jobj.optString(timeField);
                if(temp.length()<8)
                    temp="0"+temp;
                if(temp.length()<6)
                    temp="000000";
                temp=Date_time.substring(6, 8)+temp.substring(0, 6);
                Date_time=temp;
            }else if(periodType==8){
                Date_time=jobj.optString(dateField);
                String temp=jobj.optString(timeField);
                if(temp.length()<8)
                    temp="0"+temp;
                if(temp.length()<6)
                    temp="000000";
                temp=Date_time.substring(6, 8)+temp.substring(0, 6);
                Date_time=temp;
            }else {
                // Other periods use the D1입회일 field unchanged as the key.
                Date_time=jobj.optString("D1입회일");
            }

            // The close field is required, since getDouble throws when it is absent. Open, high
            // and low fall back to close when they are zero or negative, or when absent, because
            // optDouble then gives NaN and NaN > 0 is false. A row with open 0 and close 1200 is
            // stored with open 1200.
            sJun=jobj.getDouble(currField);
            fCurr1=sJun;
            fOpen1=fCurr1;
            fHigh1=fCurr1;
            fLow1=fCurr1;
            sJun=jobj.optDouble(openField);
            double sugogga=jobj.optDouble(highField);
            double sujugga=jobj.optDouble(lowField);
            fOpen1=sJun>0?sJun:fOpen1;
            fHigh1=sugogga>0?sugogga:fHigh1;
            fLow1=sujugga>0?sujugga:fLow1;
            // Amount is forced to 0 for periods 6 and 7; a missing volume or amount is stored as
            // NaN.
            fVolume=jobj.optDouble(volumeField);
            if(periodType==6||periodType==7){
                fAmount=0;
            }else {
                fAmount=jobj.optDouble(amountField);
            }
            // The index nCount-1-i reverses the rows: with three rows, row 2 goes to index 0 and
            // row 0 to index 2.
            arDatetime[nCount-1-i]=Date_time;
            arOpen[nCount-1-i]=fOpen1;
            arHigh[nCount-1-i]=fHigh1;
            arLow[nCount-1-i]=fLow1;
            arCurr[nCount-1-i]=fCurr1;
            arVolume[nCount-1-i]=fVolume;
            arAmount[nCount-1-i]=fAmount;
        }
        String decimal=jRef.optString("D1가격소수점자리수");

        // An absent market code gives an empty string, which setMarketCategory ignores, so the
        // previous category stays. The new category already decides isSpecialMarket and the MARKET
        // value below.
        String mktcode=jRef.optString("D1시장분류코드");
        if (mktcode != null) {
            setMarketCategory(mktcode);
        }
            String osCode = "";
            String reserved = jRef.optString("D1초기화여부");
            // The reset flag is checked second, so "1" or "true" there wins over the continuation
            // flag and forces the "E" query mode.
            String runContinue = jRef.optString("D1연속여부");
            if (runContinue.toLowerCase().equals("1") || runContinue.toLowerCase().equals("true"))
                continuousQuery = true;

            if (reserved.toLowerCase().equals("1") || reserved.toLowerCase().equals("true"))
                continuousQuery = false;
            String shortCode = jRef.optString("D1단축코드");
            String itemName = jRef.optString("D1종목명");

            // Names longer than 50 EUC-KR bytes are cut to 50 bytes so they fit the 50-byte name
            // field.
            if(getByteLength(itemName)>50)
                itemName=new String(itemName.getBytes(), 0, 50);
            String price = jRef.optString("D1현재가");
            // Thousands separators are stripped so the values parse as numbers and fit their
            // widths. Ratio defaults to "0" because Double.parseDouble reads it below.
            if (price != null && !price.equals("")) price = price.replace(",", "");
            String changeSign = jRef.optString("D1등락구분");
            String change = jRef.optString("D1대비");
            if (change != null && !change.equals("")) change = change.replace(",", "");
            String ratio = jRef.optString("D1등락율");
            if (ratio != null && !ratio.equals("")) ratio = ratio.replace(",", "");
            else ratio = "0";
            String volume = jRef.optString("D1거래량_30608과동일");
            if (volume != null && !volume.equals("")) {
                volume = volume.replace(",", "");
                try {
                    // Rewrites volume as a whole number, so "1,234.0" becomes "1234"; a value that
                    // does not parse keeps its stripped text.
                    volume = String.format("%.0f", Double.parseDouble(volume));
                } catch (Exception e) {

                }
            }
            String open_p = jRef.optString("D1시가");
            if (open_p != null && !open_p.equals("")) open_p = open_p.replace(",", "");
            String high_p = jRef.optString("D1고가");
            if (high_p != null && !high_p.equals("")) high_p = high_p.replace(",", "");
            String low_p = jRef.optString("D1저가");
            if (low_p != null && !low_p.equals("")) low_p = low_p.replace(",", "");
            String gijun_p = jRef.optString("D1기준가");
            // standardPrice changes only when the reply has a base price; otherwise the earlier
            // value is kept and still feeds the bound mark.
            if (gijun_p != null && !gijun_p.equals("")) standardPrice = gijun_p.replace(",", "");
            upperLimit = jRef.optString("D1상한가");
            lowerLimit = jRef.optString("D1하한가");
            if (upperLimit != null && !upperLimit.equals(""))
                upperLimit = upperLimit.replace(",", "");
            if (lowerLimit != null && !lowerLimit.equals(""))
                lowerLimit = lowerLimit.replace(",", "");
            String cp = getPriceCode(changeSign);
            String gijun_p1="";
            // gijun_p1 is filled only for periods 6 and 7, with seven decimals in US format, so
            // "1234.5" becomes "1234.5000000". Otherwise it stays empty, which setStandardValue
            // ignores and which leaves PREVPRICE blank in the query.
            if(!standardPrice.equals("")) {
                if(periodType==6||periodType==7) {
                    gijun_p = String.format(Locale.US, "%.7f", Double.parseDouble(standardPrice));
                    gijun_p1=gijun_p;
                }
            }
            if(chartType==ChartType.LINEFILL_CHART
                    ||chartType==ChartType.LINE_CHART
                    ||chartType==ChartType.BASE_CHART){
                setStandardValue(gijun_p1);
            }
            if(chartType==ChartType.NEWS_CHART){
                setStandardValue("0");
            }
            // A code set through setItemCode wins over the reply's short code and also stands in
            // for a blank item name.
            if (itemCode.length() > 0) {
                osCode = itemCode;
                if(itemName==null||itemName.length()<1)
                    itemName = itemCode;
            } else {
                osCode = shortCode;
            }

            // The normal header is 174 bytes wide: name 50, blank 10, price 12, sign 1, change 10,
            // ratio 6 and volume 10. Then come open, high and low at 12 each, code 10, memo 14,
            // "256" in 6, row count 5 and "0252" in 4. The compare header has four blank 10-byte
            // fields in place of volume, open, high, low and code, and drops the 10-byte blank for
            // special markets.
            StringBuffer sb = new StringBuffer(418);
            boolean isSpecial=isSpecialMarket();
            if(chartType==ChartType.COMPARE_CHART)
            {
                sb.append(padRight(itemName, 50, ' '));
                if(!isSpecialMarket())
                    sb.append(padRight("", 10, ' '));
                sb.append(padLeft(price, 12, ' '));
                if (cp.length() < 1) sb.append("0");
                else sb.append(cp);
                sb.append(padLeft(change, 10, ' '));
                // Ratio is printed with two decimals in US format, so "1.5" gives "1.50", and a
                // non-numeric ratio throws NumberFormatException here. The change variable is
                // reused only after its own field has been written.
                change = String.format(Locale.US, "%.2f", Double.parseDouble(ratio));
                sb.append(padLeft(change, 6, ' '));
                sb.append(padLeft(null, 10, ' '));
                sb.append(padLeft(null, 10, ' '));
                sb.append(padLeft(null, 10, ' '));
                sb.append(padLeft(null, 10, ' '));
                sb.append(padRight(memo, 14, ' '));
                sb.append(padLeft("256", 6, ' '));
                // The row count is zero-padded to five digits, so 37 rows give "00037". The
                // trailing "0252" matches the 252-byte width that the query string is padded to
                // below.
                sb.append(padLeft(String.valueOf(nCount), 5, '0'));
                sb.append("0252");
            }
            else{
                sb.append(padRight(itemName, 50, ' '));
                sb.append(padRight("", 10, ' '));
                sb.append(padLeft(price, 12, ' '));
                if (cp.length() < 1) sb.append("0");
                else sb.append(cp);
                sb.append(padLeft(change, 10, ' '));
                change = String.format(Locale.US, "%.2f", Double.parseDouble(ratio));
                sb.append(padLeft(change, 6, ' '));
                sb.append(padLeft(volume, 10, ' '));
                sb.append(padLeft(open_p, 12, ' '));
                sb.append(padLeft(high_p, 12, ' '));
                sb.append(padLeft(low_p, 12, ' '));
                sb.append(padLeft(shortCode, 10, ' '));
                sb.append(padRight(memo, 14, ' '));
                sb.append(padLeft("256", 6, ' '));
                sb.append(padLeft(String.valueOf(nCount), 5, '0'));
                sb.append("0252");
            }
            String sTR_CODE=continuousQuery?"A":"E";

            // A blank code becomes "000000". A compare chart, or any chart with a compare code
            // set, sends compareCode instead, even when that code is empty. ChartUtil.symbolCode
            // is static, so the last parsed chart sets it for all charts.
            if (osCode == null || osCode.trim().length() == 0) osCode = "000000";
            if(chartType==ChartType.COMPARE_CHART||!compareCode.equals("")) osCode = compareCode;
            ChartUtil.symbolCode = osCode;

            String periodCode=getPeriodCode(String.valueOf(periodType));
            // For daily bars of unit 1 without continuation, the query starts
            // "UM=E@UD=1@UT=1@RDATET=YYYYMMDD@PREVPRICE=@". Each later part begins and ends with
            // "@", so parts are joined by "@@", as in "@@MARKET=1@".
            String queryStr = "UM=" + sTR_CODE
                    + "@UD=" + periodCode
                    + "@UT=" + String.valueOf(unit)
                    + "@RDATET=" + getDateFormat(periodCode)
                    + "@PREVPRICE=" + gijun_p1
                    + "@";

            boundMarkText = null;
            // Only a BASE_CHART with an upper limit, a lower limit and a base price gets a bound
            // mark. Each price is right-aligned in nine characters, giving "가격차트:", then upper,
            // ",", lower, ":", code, ":1:", base and ":1".
            if(upperLimit.length() > 0 && lowerLimit.length() > 0 && standardPrice.length() > 0 && chartType==ChartType.BASE_CHART)
            {
                boundMarkText = "가격차트:";
                boundMarkText += String.format("%9s" , upperLimit) + ",";
                boundMarkText += String.format("%9s" , lowerLimit) + ":";
                boundMarkText += osCode + ":1:";
                boundMarkText += String.format("%9s" , standardPrice) + ":1";
            }

            {
                if (boundMarkText != null) queryStr = queryStr + "@BOUNDMARK=" + boundMarkText + "@";
            }

            queryStr = queryStr  +"@MARKET=" + String.format("%d", marketCategory) + "@";

            if(utecOffset >0)
            {
                queryStr = queryStr  +"@UTEC=" + (utecOffset-1) + "@";
            }

            try {
                // Pads or cuts the query to exactly 252 bytes, filling the width announced in the
                // header.
                queryStr = padRight(queryStr, 252, ' ');
            } catch (Exception e) {
            }
            sb.append(queryStr);

            byte[] sendDatas;
            try{
                // The header is sent as ms949 bytes. If encoding fails, the method returns false
                // before the engine is called, though ChartUtil.symbolCode and the standard value
                // have already been set.
                sendDatas=sb.toString().getBytes("ms949");
            }catch (Exception e){
                return false;
            }

            String compareFlag = "";
            String PmyId = "";
            String compareChartType="";

        // The TR code and the real-data flag depend on compare mode and isSpecialMarket.
        // sendRealData picks its flag from the same market test, so the two stay matched.
        if(chartType==ChartType.COMPARE_CHART) {
            if (!isSpecial) {
                PmyId = ChartUtil.tr03090;
                ChartUtil.trCode = PmyId;
                compareFlag = "S31";
            } else {
                PmyId = ChartUtil.tr03091;
                ChartUtil.trCode = PmyId;
                compareFlag = "SC0";
            }
        }
        else{
            if (!isSpecial) {
                PmyId = ChartUtil.tr03815;
                ChartUtil.trCode = PmyId;
                compareFlag = "S31";
            } else {
                PmyId = ChartUtil.tr03816;
                ChartUtil.trCode = PmyId;
                compareFlag = "SC0";
            }
        }

            ChartUtil.realType = compareFlag;
            // Line and news charts are drawn as lines; every other type gets candles.
            if(chartType==ChartType.LINE_CHART||chartType==ChartType.NEWS_CHART)
                compareChartType="라인";
            else
            compareChartType="캔들";
            if(chartType==ChartType.COMPARE_CHART)
                ChartUtil.isCompareChart=true;
            else
                ChartUtil.isCompareChart=false;

            chartEngine.setChartData(sendDatas, arDatetime, arOpen, arHigh, arLow, arCurr,arVolume,arAmount, compareChartType);
        // A signal chart sends its indicator signal list to the page right after its data is set.
        if(chartType ==ChartType.SIGNAL_CHART){
            getIndicatorSignalList();
        }
        // The price format is set in up to two steps, and the later one wins. First, notation
        // gives the base and decimals from getScale and getDecimal. Then a decimal count in the
        // reply replaces them with base 10, or a special market without one gets base 10 and 2
        // decimals. A non-numeric decimal count throws NumberFormatException.
        if(notation>0) {
            int scale=getScale();
            int iDec=getDecimal();
            chartEngine.setPriceFormat(osCode, scale, iDec);
        }
        if (decimal!=null&&!decimal.equals("")){
            chartEngine.setPriceFormat(osCode, 10, Integer.valueOf(decimal));
        }else if(isSpecialMarket())
        {
            chartEngine.setPriceFormat(osCode, 10, 2);
        }

            // Both flags end cleared, so the next scroll-end event turns continuation on and
            // requests more data.
            dataLoading=false;
        continuousQuery=false;

        return true;
    }
    /**
     * Builds a fixed-width real-time record from one JSON tick and passes it to the engine; signal
     * charts ignore ticks and return true. The record is "0001", then the key written through
     * ChartUtil.padLeftZero in four characters, the three-letter market flag and the code in 15.
     * Then come two characters, time in 6, price, open, high, low and volume in 12 each, single
     * volume 10, amount 11, a one-character sign, change 12, ratio 10 and count 12. Returns false
     * only if ms949 encoding fails, and chartEngine must exist.
     */
    public boolean sendRealData(String param) throws JSONException {
         if(chartType ==ChartType.SIGNAL_CHART) {
             return true;
         }
         JSONObject jRef=new JSONObject(param);
        String shortCode = jRef.optString("D1단축코드");
        String price = jRef.optString("D1현재가");
        String changeSign = jRef.optString("D1등락구분");
        String change = jRef.optString("D1대비");
        String ratio = jRef.optString("D1등락율");
        String open_p = jRef.optString("D1시가");
        String high_p = jRef.optString("D1고가");
        String low_p = jRef.optString("D1저가");
        String volume = jRef.optString("D1거래량_30608과동일");
        // Count and single volume both read the same field, so both record fields carry the same
        // number.
        String tradingcount = jRef.optString("D1체결량");
        String singleVolume = jRef.optString("D1체결량");
        String amount = jRef.optString("D1거래대금_30609과동일");
        String tickTime = jRef.optString("D1체결시간");
        // A seven-digit time gets its leading zero back and is cut to HHMMSS, so "9301500" becomes
        // "093015".
        if(tickTime.length()==7)
            tickTime=("0"+tickTime).substring(0, 6);

        // Converts the raw sign to the one-character code from getPriceCode, which is written
        // after the amount field.
        if (changeSign != null && change != null) {
            changeSign = getPriceCode(changeSign);
            double sPrice = 0, sChange = 0, sRatio = 0;
            try {
                if (changeSign.equals("4") || changeSign.equals("5")) {
                    sPrice = -Double.parseDouble(price);
                }
                else sPrice = Double.parseDouble(price);

                sChange = Double.parseDouble(change);
            } catch (Exception e) {
            }

        }

        StringBuffer sb = new StringBuffer(150);

        sb.append("0001");

        String myKey = String.valueOf(142);
        sb.append(ChartUtil.padLeftZero(myKey, 4));

        String compareFlag = "";
        if (isSpecialMarket()) {
            compareFlag = "SC0";
        } else {
            compareFlag = "S31";
        }

        sb.append( compareFlag );

        sb.append(padRight(shortCode, 15, ' '));
        sb.append( padLeft(ChartUtil.padLeftZero(" ", 2), 2, ' '));
        String myTime = "";
        String strTime = String.valueOf(tickTime);

        // Eight-digit times are cut to HHMMSS, and five-digit times get a leading zero, so "93015"
        // becomes "093015". Other lengths pass unchanged, and padLeft fits them to six characters.
        if (strTime.length() == 8) strTime = strTime.substring(0, 6);
        else if (strTime.length() == 7) strTime = strTime.substring(0, 6);
        else if (strTime.length() == 5) strTime = "0" + strTime;

        myTime = strTime;

        sb.append(padLeft(myTime, 6, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(price), 12), 12, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(open_p != null ? open_p : "0"), 12), 12, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(high_p), 12), 12, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(low_p), 12), 12, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(volume), 12), 12, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(singleVolume), 10), 10, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(amount), 11), 11, ' '));
        sb.append(changeSign);
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(change), 12), 12, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(ratio, 10), 10, ' '));
        sb.append(padLeft(ChartUtil.padLeftZero(String.valueOf(tradingcount), 12), 12, ' '));
        byte[] sendDatas;
        try{
            sendDatas=sb.toString().getBytes("ms949");
        }catch (Exception e){
            return false;
        }
        chartEngine.setRealData(sendDatas);
        return true;
    }

    /**
     * Maps a relative size step to points around 13.5. A step of 0 gives 13.5, and steps 1 and 2
     * add 0.7 each (14.2, 14.9). Larger steps add 0.5 each, so 4 gives 15.5, and negative steps
     * subtract 0.5 each, so createChart's -6 gives 10.5.
     */
    private float getFontSize(int nOrgSize)
    {
        float nFontSize=13.5F;
        if(nOrgSize>=0)
        {
            if(nOrgSize==0)
        nFontSize=13.5F;
            else if(nOrgSize<=2)
                nFontSize=(nOrgSize*1.0F*0.7F)+13.5F;
            else
                nFontSize=(nOrgSize*1.0F*0.5F)+13.5F;
        }else
        {
            nFontSize=(nOrgSize*1.0F*0.5F)+13.5F;
        }
        return nFontSize;
    }
    /**
     * Looks notation up among the codes of '0' to '8' and of 'A' to 'K' (65 to 75) and returns the
     * paired base. '0' to '8' give 10, 'B' gives 4, and an unmatched code also gives 10.
     */
    private int getScale()
    {
        int iPos = 10;
        int[] arTitle={'0','1','2','3','4','5','6','7','8', 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75};
        int[] arLog={10, 10, 10, 10, 10, 10, 10, 10, 10,
                2, 4, 8, 16, 32, 64, 128, 256, 132, 232, 164};
        for(int i=0; i<arTitle.length; i++)
        {
            if(notation==arTitle[i])
            {
                iPos = arLog[i];
                break;
            }
        }
        return iPos;
    }

    /**
     * Gets the decimal count for notation from the same code table as getScale: '3' gives 3, 'A'
     * to 'H' give 1 and 'J' gives 4, while an unmatched code gives 10.
     */
    private int getDecimal()
    {
        int iDec = 10;
        int[] arIdx={'0','1','2','3','4','5','6','7','8', 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75};
        int[] arDec={0, 1, 2, 3, 4, 5, 6, 7, 8,
                1, 1, 1, 1, 1, 1, 1, 1, 2, 4, 2};
        for(int i=0; i<arIdx.length; i++)
        {
            if(notation==arIdx[i])
            {
                iDec = arDec[i];
                break;
            }
        }
        return iDec;
    }
    private void getDeviceSize()
    {
    }
    /**
     * Maps a stored period code to a periodType string: "2"→"1", "3"→"2", "4"→"3", "6"→"4",
     * "5"→"5", "1" or null→"6", "0"→"7", "7"→"8". Anything else gives an empty string.
     */
    private String convertPeriod(String strPeriod)
    {
        String strPeriodUnit="1";
        if(strPeriod==null)
            strPeriod="1";
        if(strPeriod.equals("2"))
            strPeriodUnit = "1";
        else if(strPeriod.equals("3"))
            strPeriodUnit = "2";
        else if(strPeriod.equals("4"))
            strPeriodUnit = "3";
        else if(strPeriod.equals("6"))
            strPeriodUnit = "4";
        else if(strPeriod.equals("5"))
            strPeriodUnit = "5";
        else if(strPeriod.equals("1"))
            strPeriodUnit = "6";
        else if(strPeriod.equals("0"))
            strPeriodUnit = "7";
        else if(strPeriod.equals("7"))
            strPeriodUnit="8";
        else
            strPeriodUnit="";

        return  strPeriodUnit;
    }

    /**
     * Chooses the RDATET format from periodType, not from its argument. Periods 1 and 2 give
     * YYYYMMDD, 3 gives YYYYMM, 5 gives YYYY, and 6 and 8 give MMDDHHMM; 4, 0 and other values
     * give an empty string.
     */
    private String getDateFormat(String strPeriodText) {
        String retFormat="";
        if(periodType==1||periodType==2)
            retFormat="YYYYMMDD";
        else  if(periodType==3)
             retFormat="YYYYMM";
        else  if(periodType==5)
            retFormat="YYYY";
        else  if(periodType==6)
            retFormat="MMDDHHMM";
        else  if(periodType==7) {

            // Period 7 uses DDHHMMSS, the form parseChartData builds for period 7 keys, except for
            // market 68 or while pendingReset is set.
            if(marketCategory != 68 && !pendingReset) {
                retFormat = "DDHHMMSS";
            }else {
                retFormat = "HHMMSS";
            }
        }
        else  if(periodType==8)
            retFormat="MMDDHHMM";

        return retFormat;
    }
    /**
     * Maps the raw up/down code to the code written in headers and real records. "6" or "8" give
     * "5", "5" or "7" give "4", "1" or "3" give "2", and "2" or "4" give "1"; null and anything
     * else give "3".
     */
    private String getPriceCode(String strVariation)
    {
        String strPriceCode="3";
        if(strVariation==null)
            return strPriceCode;
        else if(strVariation.equals("6")||strVariation.equals("8"))
            strPriceCode="5";
        else if(strVariation.equals("5")||strVariation.equals("7"))
            strPriceCode="4";
        else if(strVariation.equals("1")||strVariation.equals("3"))
            strPriceCode="2";
        else if(strVariation.equals("2")||strVariation.equals("4"))
            strPriceCode="1";

        return strPriceCode;
    }
    /**
     * Gets the engine period code from periodType, not from the argument. Periods 1, 2 and 3 map
     * to themselves, 6 to "4", 7 to "5", 5 to "8" and 8 to "7"; 4, 0 and other values give an
     * empty string. The result serves as the engine's periodCode and the UD query value.
     */
    private String getPeriodCode(String strPeriod)
    {
        String strPeriodCode="";
        if(periodType==1)
            strPeriodCode = "1";
        else if(periodType==2)
            strPeriodCode = "2";
        else if(periodType==3)
            strPeriodCode = "3";
        else if(periodType==6)
            strPeriodCode = "4";
        else if(periodType==7)
            strPeriodCode = "5";
        else if(periodType==5)
            strPeriodCode = "8";
        else if(periodType==8)
            strPeriodCode="7";

        return strPeriodCode;
    }

    // Market categories whose items use the "SC0" TR code
    private boolean isSpecialMarket()
    {
        // This test also picks 2-decimal pricing when a reply has no decimal count. It drops the
        // 10-byte blank from compare headers and chooses tr03091 or tr03816 over their pairs.
        int mkt = marketCategory;
        return mkt == 2 || mkt == 4 || mkt == 5 || mkt == 6 || mkt == 12 || mkt == 13 || mkt == 14 || mkt == 16
                || mkt == 17 || mkt == 18 || mkt == 19 || mkt == 62 || mkt == 67 || mkt == 79 || mkt == 80
                || mkt == 81 || mkt == 82 || mkt == 84 || mkt == 86 || mkt == 99 || mkt == 100 || mkt == 103
                || mkt == 104 || mkt == 105 || mkt == 121 || mkt == 167;
    }

    /**
     * Splits each entry on '^' and compares index 1 with the code, so "^X^Name^M" matches "X". On
     * a match it sets the check at the same index, pushes the checks back to the engine and
     * returns true. Any exception, such as an entry with no '^' or a check array shorter than the
     * list, gives false.
     */
    public boolean checkCompareItem(Vector<String> arItemList1, String strItemCode){
        try
        {
            int nSize = arItemList1.size();
            boolean[] arCheckStatus = chartEngine.getCompareChecks();
            String[] arItem = null;
            for (int i = 0; i < nSize; i++)
            {
                arItem = arItemList1.elementAt(i).split("\\^");
                if(arItem[1].equals(strItemCode))
                {
                    arCheckStatus[i] = true;
                    chartEngine.setCompareChecks(arCheckStatus);
                    return true;
                }
            }
        }
        catch(Exception e)
        {
        }
        return false;
    }

    /**
     * Dispatches engine events by tag. Period tags only change periodType and unit, while most
     * other tags call a ChartManager function on the page with chartId first, so webView must be
     * set. Values come from the hashtable as strings, and a missing key read through
     * Integer.parseInt or equals throws. Tags with no branch are ignored.
     */
    @Override
    public void onResult(int tag, Hashtable<String,Object> hashtable) {


        System.out.println("=================>tag        "+tag);
        // Period tags reset unit to 1 and only store the period; the page is asked for data by a
        // later event, not here.
        if(tag==ChartUtil.TAG_WEEK){
            periodType=2;
            unit=1;
        }else if(tag==ChartUtil.TAG_MONTH){
            periodType=3;
            unit=1;
        }else if(tag==ChartUtil.TAG_PERIOD4){
            periodType=4;
            unit=1;
        }else if(tag==ChartUtil.TAG_DAY){
            periodType=1;
            unit=1;
        }else if(tag>=ChartUtil.TAG_UNIT_START&&tag<=ChartUtil.TAG_UNIT_END){
           // Minute-unit tags keep periodType 1 and take unit from the "unit" entry, which must be
           // numeric.
           String sPeriod=(String)hashtable.get("unit");
            periodType=1;
            unit=Integer.parseInt(sPeriod);
        }else if(tag==ChartUtil.TAG_PERIOD_NONE){
            periodType=0;
            unit=1;
        }else if(tag==ChartUtil.TAG_STORAGE_TYPE){
           String nIndex = (String) hashtable.get("symbol");
            String sMarketCode = (String) hashtable.get("market");
            // convertPeriod returns an empty string for an unknown stored period, which
            // Integer.parseInt below rejects, so the stored period must be one that convertPeriod
            // knows.
            String period = convertPeriod((String) hashtable.get("period"));
            String unit = (String) hashtable.get("unit");
            if(period!=null) {
                periodType = Integer.parseInt(period);
            }
            if(unit!=null) {
                this.unit = Integer.parseInt(unit);
            }

            String selIndex = (String) hashtable.get("selIndex");
            if(selIndex==null)
                selIndex="0";

          // The request key is "symbol;;market;period;unit", for example "X;;1;1;1", or ";;;;"
          // when no symbol is stored.
          String  selectedItemCode = ";;;;";
            if(nIndex!=null&&!nIndex.equals(""))
                selectedItemCode = nIndex + ";;" + sMarketCode + ";" + periodType + ";" + this.unit;
            // A negative sub-chart index is sent as 0.
            int currentIndex = Integer.parseInt(selIndex);
            if(currentIndex < 0) currentIndex = 0;

            // Compare charts keep the restored period and unit but request nothing.
            if(chartType == ChartType.COMPARE_CHART)
            {
                return;
            }
            {
                // While a load is running, only sub-charts above 0 request data, so sub-chart 0
                // sends no request until parseChartData ends the load; outside a load, every index
                // requests.
                if(!dataLoading||(dataLoading&&selIndex!=null&&Integer.parseInt(selIndex)>0)){

                    String jsFunCall="ChartManager.onRequestData(" + toJsString(chartId) + "," + toJsString(currentIndex) + "," + toJsString(selectedItemCode) + ");";
                    webView.sendJavascript(jsFunCall);
                    System.out.println("_TAG_STORAGE_TYPE-onRequestData");

                }
            }
        }else if(tag==ChartUtil.TAG_EXIT){
            return;
        }else if(tag==ChartUtil.TAG_SCROLL_END){

            if(hashtable==null)
                return;

            String nKey = (String) hashtable.get("nKey");

            // Scroll ends alternate: one turns continuation on and may request more data, and the
            // next turns it off without a request. The request is throttled by truncating the
            // elapsed time to whole seconds. So 1500 ms sends onScrollEnd, while 900 ms only
            // prints a message and leaves continuation on.
            if(continuousQuery){
                continuousQuery=false;
            }else{
                continuousQuery=true;
                if(chartType !=ChartType.SIGNAL_CHART){
                    int tempFloat = (int)((System.currentTimeMillis() - lastScrollTime)/1000F);
                    if (tempFloat >= 1)
                    {
                        lastScrollTime = System.currentTimeMillis();
                        String jsFunCall="ChartManager.onScrollEnd(" + toJsString(chartId) + ");";
                        webView.sendJavascript(jsFunCall);
                    }
                    else
                        System.out.println("1초 안에 두번 차트 연속조회 시도");
                }

            }
        }else if(tag==ChartUtil.TAG_MARKET_INDICATOR){
            if(hashtable.get("nTotCount")!=null){
                // The count is kept for setMarketData, which accepts data only while the count is
                // above 0; nTotCount must be numeric.
                marketIndicatorCount=Integer.parseInt((String)hashtable.get("nTotCount"));
                String title=(String)hashtable.get("title");
                String jsFunCall="ChartManager.onRequestMarketIndicatorName(" + toJsString(chartId) + "," + toJsString(title) + "," + toJsString(marketIndicatorCount) + " );";
                webView.sendJavascript(jsFunCall);
            }
        }else if(tag==ChartUtil.TAG_SET_PERIOD_UNITS){
            String strPeriodList = (String)hashtable.get("periodList");
            System.out.println("_TAG_SET_PERIOD_UNITS value:" + strPeriodList);
            if(strPeriodList == null) return;
        }else if(tag==ChartUtil.TAG_ADJUSTED_STOCK){

            String jstrAdjustedStock = (String)hashtable.get("adjustedStock");
            // "1" turns adjusted prices on and any other value turns them off; the entry must be
            // present.
            adjustedStock = jstrAdjustedStock.equals("1") ? true : false;
           String jsFunCall="ChartManager.onChangeAdjustedStock(" + toJsString(chartId) + "," + toJsString(jstrAdjustedStock) + ");";
            webView.sendJavascript(jsFunCall);
        }else if(tag==ChartUtil.TAG_VIEW_NUM){
            String strShowRegionInfo = (String)hashtable.get("viewnum");
            String strViewNum = "<<" + strShowRegionInfo + ">>";
           String jsFunCall="ChartManager.onByNumber(" + toJsString(chartId) + "," + toJsString(strShowRegionInfo) + ");";
            webView.sendJavascript(jsFunCall);
        }else if(tag==ChartUtil.TAG_ACTIVATE_CHART){
            // Makes this engine and its main chart the static current ones in ChartUtil;
            // togglePopup reads ChartUtil.chartEngine.
            if (chartEngine != null) {
                ChartUtil.chartEngine = chartEngine;
                ChartUtil.chartView = chartEngine.controller.panel.mainChart;
            }
        }else if(tag==ChartUtil.TAG_INDICATOR){
           View popUpView = (View) hashtable.get("view");
           int addremove=Integer.parseInt((String) hashtable.get("addremove"));
        }else if(tag==ChartUtil.TAG_RESET_MULTICODES) {
            int totNum=Integer.parseInt((String)hashtable.get("totNum"));
            String codeData=(String)hashtable.get("sCodeData");
            String realData=(String)hashtable.get("sRealData");
            String marketData=(String)hashtable.get("sMarket");
            System.out.println("_TAG_RESET_MULTICODES value:" + codeData);
            String jsFunCall="ChartManager.onDivideChart(" + toJsString(chartId) + "," + toJsString(totNum) + "," + toJsString(codeData) + "," + toJsString(realData) + "," + toJsString(marketData) + ");";
            webView.sendJavascript(jsFunCall);
        }else if(tag==ChartUtil.TAG_IGNORE){

        }else if(tag==ChartUtil.TAG_SELECTED_CHART){
            int nSelectedIndex = Integer.parseInt((String)hashtable.get("selIndex"));
            String sCodeData = (String)hashtable.get("priceInfo");
            String sMarketCode = (String)hashtable.get("market");

            System.out.println("_TAG_SELEDTED_CHART value:" + sCodeData);
            // priceInfo "a;b;period;unit" becomes "a;b;market;convertedPeriod;unit" through
            // convertPeriod, and with fewer than four parts the key is empty. The page receives
            // the index counted from 1.
            String[] arCodeInfo = sCodeData.split(";");
            String jstItemCode="";
            if(arCodeInfo.length >= 4)
                jstItemCode = arCodeInfo[0] + ";" + arCodeInfo[1] + ";" + sMarketCode + ";" + convertPeriod(arCodeInfo[2]) + ";" + arCodeInfo[3];

            continuousQuery=false;
            // In code-control mode the page gets onRequestCodeControl instead of onSelectedChart.
            if(chartEngine.isCodeControl())
                 webView.sendJavascript("ChartManager.onRequestCodeControl(" + toJsString(chartId) + "," + toJsString(nSelectedIndex+1) + "," + toJsString(jstItemCode) + ");");
            else
               webView.sendJavascript("ChartManager.onSelectedChart(" + toJsString(chartId) + "," + toJsString(nSelectedIndex+1) + "," + toJsString(jstItemCode) + ");");

        }else if(tag==ChartUtil.TAG_COMPARE_ITEM) {

            String compareItemJson=(String)hashtable.get("code");
            String codeInfo=(String)hashtable.get("name");
            String marketInfo1=(String)hashtable.get("market");
            String info4=(String)hashtable.get("period");
            String info5=(String)hashtable.get("unit");

            // Stores the compare code, name and market for later queries. The request always
            // targets sub-chart 1 with "code;name;market;period;unit;", which ends in a semicolon,
            // unlike the storage key.
            compareCode = compareItemJson;
            compareName = codeInfo;
            compareMarket = marketInfo1;
              String selectedCompareItemCode = ";;;;";
            if(compareItemJson!=null&&!compareItemJson.equals(""))
                selectedCompareItemCode = compareItemJson + ";" + codeInfo + ";" + marketInfo1 + ";" + periodType + ";" + info5 + ";";
            System.out.println("Debug_tag_compare=CtlChartEx:" + selectedCompareItemCode);
         String jsFunCall="ChartManager.onRequestData(" + toJsString(chartId) + "," + toJsString(1) + "," + toJsString(selectedCompareItemCode) + ");";
            webView.sendJavascript(jsFunCall);
        }else if(tag==ChartUtil.TAG_LEVEL_DATA){
           String levelDatas=(String)hashtable.get("levelDatas");
            String jstrSelectedPeriod = "<<" + levelDatas + ">>";
        }else if(tag==ChartUtil.actionSetCursor){
          String newsdate=(String)hashtable.get("newsdate");
            String jstrSelectedPeriod = "<<" + newsdate + ">>";
        }else if(tag==ChartUtil.actionSetFrame){
            // Kept for getIndicatorSignalList, which sends it back with the signal list.
            signalDate=(String)hashtable.get("signaldate");

            String jsFunCall="ChartManager.onSignalDateChange(" + toJsString(chartId) + "," + toJsString(signalDate) + ");";
            webView.sendJavascript(jsFunCall);
        }else if(tag==ChartUtil.TAG_CONFIG_VIEW_PANEL){
          String isShow=(String)hashtable.get("isShow");

            String jsFunCall="ChartManager.onConfigViewPanalChange(" + toJsString(chartId) + "," + toJsString(isShow) + ");";
            webView.sendJavascript(jsFunCall);
        }else if(tag==ChartUtil.actionSetLabelTag){
            String xDate=(String)hashtable.get("date");
            String o=(String)hashtable.get("start");
            String h=(String)hashtable.get("high");
            String l=(String)hashtable.get("low");
            String c=(String)hashtable.get("close");
            String jsFunCall="ChartManager.onChartTouchData(" + toJsString(chartId) + "," + toJsString(xDate) + "," + toJsString(o) + "," + toJsString(h) + "," + toJsString(l) + "," + toJsString(c) + ");";
            webView.sendJavascript(jsFunCall);
        }else if(tag==ChartUtil.actionSetPeriod){

            String jstrSelectedPeriod=(String)hashtable.get("PeriodValue");
            String method =(String)hashtable.get("MethodType");
            String jsFunCall = "";
            // "get" asks the page for period info and "set" passes the chosen value; other methods
            // do nothing, and a missing MethodType throws.
            if(method.equals("get")) {
                jsFunCall = "ChartManager.onGetPeriodInfo(" + toJsString(chartId) + ");";
                webView.sendJavascript(jsFunCall);
            } else if(method.equals("set")) {
                jsFunCall="ChartManager.onChangePeriodOnStorage(" + toJsString(chartId) + "," + toJsString(jstrSelectedPeriod) + ");";
                webView.sendJavascript(jsFunCall);
            }

            }else if(tag==ChartUtil.TAG_PASS) {

        }




    }

    /**
     * Despite its name, this positions a popup frame for the given key and asks the engine to show
     * it. keyString is "name" or "name;x,y,w,h"; for example, "divide;10,20,300,40" places the
     * button frame at x 10, y 20, sized 300 by 40. Any other number of ';' parts falls back to the
     * full layout size at 0,0, and unknown names keep the indicator tag.
     */
    public void addButton(String keyString) {
        String strKey=keyString;
        String[] ar1=strKey.split(";");
        int btnTag=ChartUtil.TAG_INDICATOR;
        FrameLayout.LayoutParams param=null;
        if(ar1.length==2) {
            strKey=ar1[0];
            String[] ar2=ar1[1].split(",");
            int x=Integer.parseInt(ar2[0]);
            int y=Integer.parseInt(ar2[1]);
            int w=Integer.parseInt(ar2[2]);
            int h=Integer.parseInt(ar2[3]);
            param=new FrameLayout.LayoutParams(w, h);
            param.topMargin=y;
            param.leftMargin=x;
        }else {
            // Without coordinates, the button frame is the whole chart layout at the origin, so
            // branches that offset from the button start from 0,0.
            param=new FrameLayout.LayoutParams(ChartUtil.layoutWidth, ChartUtil.layoutHeight);
            param.topMargin=0;
            param.leftMargin=0;
        }

        Button newBtn=new Button(getContext());
        Hashtable<String,Object> hm=new Hashtable<>();
        if(strKey.equals("indicator")){
            btnTag=ChartUtil.TAG_INDICATOR;
        }else if(strKey.equals("divide")){
            btnTag=ChartUtil.TAG_DIVIDE;
        }else if(strKey.equals("save")){
            btnTag=ChartUtil.TAG_SAVE;
        }else if(strKey.equals("sync")){
            btnTag=ChartUtil.TAG_SYNC;
        }else if(strKey.equals("tools")){
            btnTag=ChartUtil.TAG_TOOLS;
        }else if(strKey.equals("indicatorPopup")){
            btnTag=ChartUtil.TAG_INDICATOR;
        }else if(strKey.equals("bunPopup")){
            btnTag=ChartUtil.TAG_BUN_POPUP;
        }else if(strKey.equals("tickPopup")){
            btnTag=ChartUtil.TAG_TICK_POPUP;
        }else if(strKey.equals("dwmPopup")){
            btnTag=ChartUtil.TAG_DWM_POPUP;
        }else if(strKey.equals("periodAllPopup")){
            btnTag=ChartUtil.TAG_PERIOD_ALL_POPUP;
        }else if(strKey.equals("indicatormini")){
            btnTag=ChartUtil.TAG_INDICATOR_MINI;
        }else if(strKey.equals("comparePopup")){
            btnTag=ChartUtil.TAG_COMPARE_POPUP;
        }

        // The default popup frame is the chart size at the origin. triXpos stays -1 unless a
        // branch sets it, and it is passed to the engine as text.
        RelativeLayout.LayoutParams popparam=new RelativeLayout.LayoutParams(chartWidth,chartHeight);
        popparam.leftMargin=0;
        popparam.topMargin=0;
        int triXpos=-1;

        if(btnTag==ChartUtil.TAG_INDICATOR){
            // Plain indicator keys cover the whole root view. "indicatorPopup" uses the given
            // frame and centres on the root when x or y is negative, so a root width of 1080, a
            // width of 600 and x of -1 give a left of 240.
            if(!strKey.equals("indicatorPopup")) {
                popparam=new RelativeLayout.LayoutParams(ChartUtil.rootView.getWidth(), ChartUtil.rootView.getHeight());
                popparam.leftMargin=0;
                popparam.topMargin=0;
            }else
            {
                int w=param.width;
                int h=param.height;
                popparam=new RelativeLayout.LayoutParams(w, h);
                if(param.leftMargin>=0)
                  popparam.leftMargin=param.leftMargin;
                else
                    popparam.leftMargin=ChartUtil.rootView.getWidth()/2-popparam.width/2;

                if(param.topMargin>=0)
                    popparam.topMargin=param.topMargin;
                else
                    popparam.topMargin=ChartUtil.rootView.getHeight()/2-popparam.height/2;
            }
        }else if(btnTag==ChartUtil.TAG_INDICATOR_MINI){
            int w=(int)(ChartUtil.dpToPx(208));
            int h=chartHeight;
            popparam=new RelativeLayout.LayoutParams(w, h);
            popparam.leftMargin=(int)(ChartUtil.dpToPx(20));
            popparam.topMargin=(int)(ChartUtil.dpToPx(50));
        }else if(btnTag==ChartUtil.TAG_SAVE){
            // The "honeycomb" device type gets fixed frames at 20dp,50dp, and other types place
            // the frame under the button. The drop is 16dp instead of 58dp on device models whose
            // name starts with the prefix tested here.
            if(ChartUtil.deviceType.equals("honeycomb")) {
                int w=(int)(ChartUtil.dpToPx(258));
                int h=(int)(ChartUtil.dpToPx(171));
                popparam=new RelativeLayout.LayoutParams(w, h);
                popparam.leftMargin=(int)ChartUtil.dpToPx(20);
                popparam.topMargin=(int)ChartUtil.dpToPx(50);
                triXpos=235;
            }else {
                int w=(int)(ChartUtil.dpToPx(63));
                int h=(int)(ChartUtil.dpToPx(96));
                popparam=new RelativeLayout.LayoutParams(w, h);

                popparam.leftMargin=param.leftMargin;
                if(Build.MODEL.startsWith("LG-F")){
                    popparam.topMargin=param.topMargin+(int)ChartUtil.dpToPx(16);
                }else{
                    popparam.topMargin=param.topMargin+(int)ChartUtil.dpToPx(58);
                }
            }
        }else if(btnTag==ChartUtil.TAG_DIVIDE){

        if(ChartUtil.deviceType.equals("honeycomb")) {
             int w=(int)(ChartUtil.dpToPx(200));
             int h=(int)(ChartUtil.dpToPx(300));
                popparam=new RelativeLayout.LayoutParams(w, h);
                popparam.leftMargin=(int)ChartUtil.dpToPx(20);
                popparam.topMargin=(int)ChartUtil.dpToPx(50);
                triXpos=105;
        }else {
                // Other device types centre a 320 by 330 dp frame across the root at the button's
                // top, with the arrow at its middle.
                int w=(int)(ChartUtil.dpToPx(320));
                int h=(int)(ChartUtil.dpToPx(330));
                popparam=new RelativeLayout.LayoutParams(w, h);
                popparam.leftMargin=ChartUtil.rootView.getWidth()/2-popparam.width/2;
                popparam.topMargin=param.topMargin;
                
                triXpos=popparam.width/2;
            }
        }else if(btnTag==ChartUtil.TAG_SYNC)
        {
            if(!ChartUtil.deviceType.equals("honeycomb")){
                int w=(int)(ChartUtil.dpToPx(128));
                int h=(int)(ChartUtil.dpToPx(128));
                popparam=new RelativeLayout.LayoutParams(w, h);
                popparam.leftMargin=(int)ChartUtil.dpToPx(20);
                popparam.topMargin=(int)ChartUtil.dpToPx(50);
                triXpos=popparam.width/2;
            }else {
                int w=(int)(ChartUtil.dpToPx(186));
                int h=(int)(ChartUtil.dpToPx(170));
                popparam=new RelativeLayout.LayoutParams(w, h);
                popparam.leftMargin=(int)ChartUtil.dpToPx(20);
                popparam.topMargin=(int)ChartUtil.dpToPx(50);
                triXpos=85;
            }
        } else if(btnTag==ChartUtil.TAG_DWM_POPUP) {
          if(!ChartUtil.deviceType.equals("honeycomb")){
                int offset = (int) ChartUtil.dpToPx(6);
                // The width is a third of the button width less 12dp, plus 12dp: with 6dp equal to
                // 12 px, a 300 px button gives (300-24)/3+24 = 116. The frame starts 6dp left of
                // the button and 6dp above its bottom edge.
                int w=((param.width-offset*2)/3)+(int) ChartUtil.dpToPx(12);
                int h=(int)(ChartUtil.dpToPx(130));
                popparam=new RelativeLayout.LayoutParams(w, h);
               int xx=(int) ChartUtil.dpToPx(6);
               int h1=param.height;
                offset = (int)ChartUtil.dpToPx(6);
                popparam.leftMargin=param.leftMargin-xx;

                popparam.topMargin=param.topMargin+h1-offset;
            }else {
              int w=(int)(ChartUtil.dpToPx(186));
              int h=(int)(ChartUtil.dpToPx(170));
                popparam=new RelativeLayout.LayoutParams(w, h);
                int offset = (int)ChartUtil.dpToPx(20);
                popparam.leftMargin=param.leftMargin-param.width-offset;

                popparam.topMargin=param.topMargin+param.height+(int)ChartUtil.dpToPx(3);

                triXpos=85;
            }
        }else if(btnTag==ChartUtil.TAG_BUN_POPUP) {
          // Non-honeycomb frames are the button width plus 12dp wide and start 6dp to its left,
          // and their top adds the button height twice, so a top of 100 and a height of 40 give
          // 180. The tick and period-all popups follow the same rule.
          if(!ChartUtil.deviceType.equals("honeycomb")){
                int w=param.width+(int) ChartUtil.dpToPx(12);
                int h=(int)(ChartUtil.dpToPx(130));
                popparam=new RelativeLayout.LayoutParams(w, h);

           popparam.leftMargin=param.leftMargin-(int) ChartUtil.dpToPx(6);

                popparam.topMargin=param.topMargin+param.height;
                popparam.topMargin+=param.height;

            }else {
              int w=(int)(ChartUtil.dpToPx(186));
              int h=(int)(ChartUtil.dpToPx(170));
                popparam=new RelativeLayout.LayoutParams(w, h);
                int offset = (int)ChartUtil.dpToPx(50);
                // Honeycomb frames sit left of the button by its width plus 50dp, or 52dp for the
                // period-all popup.
                popparam.leftMargin=param.leftMargin-param.width-offset;
                popparam.topMargin=param.topMargin+param.height;
                triXpos=85;
            }
        }else if(btnTag==ChartUtil.TAG_TICK_POPUP) {
          if(!ChartUtil.deviceType.equals("honeycomb")){
              int w=param.width+(int) ChartUtil.dpToPx(12);
              int h=(int)(ChartUtil.dpToPx(130));
              popparam=new RelativeLayout.LayoutParams(w, h);

         popparam.leftMargin=param.leftMargin-(int) ChartUtil.dpToPx(6);

              popparam.topMargin=param.topMargin+param.height;

              popparam.topMargin+=param.height;

            }else {
              int w=(int)(ChartUtil.dpToPx(186));
              int h=(int)(ChartUtil.dpToPx(170));
                popparam=new RelativeLayout.LayoutParams(w, h);
                int offset = (int)ChartUtil.dpToPx(50);
                popparam.leftMargin=param.leftMargin-param.width-offset;

                popparam.topMargin=param.topMargin+param.height+(int)ChartUtil.dpToPx(3);


                triXpos=85;
            }
        }else if(btnTag==ChartUtil.TAG_PERIOD_ALL_POPUP) {
          if(!ChartUtil.deviceType.equals("honeycomb")){
              int w=param.width+(int) ChartUtil.dpToPx(12);
              int h=(int)(ChartUtil.dpToPx(130));
              popparam=new RelativeLayout.LayoutParams(w, h);

          popparam.leftMargin=param.leftMargin-(int) ChartUtil.dpToPx(6);

              popparam.topMargin=param.topMargin+param.height;
              popparam.topMargin+=param.height;

            }else {
              int w=(int)(ChartUtil.dpToPx(186));
              int h=(int)(ChartUtil.dpToPx(170));
                popparam=new RelativeLayout.LayoutParams(w, h);
                int offset = (int)ChartUtil.dpToPx(52);
                popparam.leftMargin=param.leftMargin-param.width-offset;

                popparam.topMargin=param.topMargin+param.height+(int)ChartUtil.dpToPx(3);

                triXpos=85;
            }
        }else if(btnTag==ChartUtil.TAG_COMPARE_POPUP)
        {
           // The compare key toggles the compare view here and still sends the default frame to
           // the engine below.
           togglePopup();
        }
        hm.put("tag", btnTag);
        // The engine reads these keys. apiView is the root view captured by createChart, so
        // createChart must run first.
        hm.put("apiView", parentView);
        hm.put("frame", popparam);
        hm.put("triXpos", String.valueOf(triXpos));
        chartEngine.showPopup(hm);
    }
    public String getChartId() {
        return chartId;
    }

    public RelativeLayout getChartLayout() {
        return chartLayout;
    }


    public String getChartMarketType() {
       return String.valueOf(marketCategory);
    }

    public String getChartType() {
        return String.valueOf(this.chartType);
    }
    /**
     * Sends the engine's compare list and check flags to the page as two JSON arrays spliced in
     * unquoted, with each check written as "1" or "0".
     */
    public void getComparePopupData(){
        String sCompareArray = this.chartEngine.getCompareArray();
        String[] arList = sCompareArray.split(";");
        boolean[] arCheck = this.chartEngine.getCompareChecks();
        JSONArray list=new JSONArray();
        JSONArray check=new JSONArray();
        for (String indica :arList){
            list.put(indica);
        }
        for (boolean isCheck :arCheck){
            check.put(isCheck?"1":"0");
        }
        String jsFunCall="ChartManager.onComparePopupData(" + toJsString(chartId) +
                "," + list +
                "," + check + ");";
        webView.sendJavascript(jsFunCall);

    }


    /**
     * The engine's list text is placed into the call as it is, so it must already be valid
     * JavaScript, such as a JSON array; the stored signalDate goes with it.
     */
    public void getIndicatorSignalList(){
        String indicatorSignalList=this.chartEngine.getIndicatorSignalList().toString();
        String jsFunCall="ChartManager.onIndicatorSignalList(" + toJsString(chartId) + "," + toJsString(signalDate) + "," + indicatorSignalList + ");";
        webView.sendJavascript(jsFunCall);
    }

    public int getNotationData() {
        return this.notation;
    }

    /**
     * Builds "count;" followed by five slots: a filled slot is its index plus the item plus "^1",
     * and an empty one is "i^^^^0". With one item "^A^B^M", the string is
     * "1;0^A^B^M^1;1^^^^0;2^^^^0;3^^^^0;4^^^^0;". compareArray must be non-null, a null element
     * leaves its slot out, and items past five are ignored.
     */
    public void updateCompareList() {
        if(chartEngine == null)
            return;

        String strCompareList = "";
        int nCount = 0;
        for(int i=0; i<5; i++)
        {
            if(compareArray.size() > i) {
                String strTemp = compareArray.elementAt(i);
                if(strTemp != null) {
                    strCompareList += i + strTemp + "^" + 1 + ";";
                    nCount++;
                }
            }
            else {
                strCompareList += i+"^"+"^"+"^"+"^"+0 + ";";
            }
        }

        strCompareList = nCount + ";" + strCompareList;
        chartEngine.setCompareList(strCompareList, compareArray);
    }


    /**
     * Builds the engine from the options stored by the setters, so setChartType, the colours, the
     * flags and setLoadChart must be called first. x and y are the chart width and height. Many
     * ChartUtil static fields are overwritten here, so the most recently created chart defines
     * them. After adding chartLayout to this view, it returns mainView unchanged.
     */
    public RelativeLayout createChart(RelativeLayout mainView,FrameLayout.LayoutParams parent,int x,int y) {
        System.out.println("createChart: width : " + x+"   height:" + y);
        ChartUtil.isInitialized = true;
        ChartUtil.setActivity(activity);
        // The root is the first child of the activity's content view. It is also kept as
        // parentView and handed to popups as apiView.
        ChartUtil.rootView =parentView= (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        ChartUtil.mainLayout = mainView;
        getDeviceSize();

        ChartUtil.isMultiChart=loadChartKey!=null&&loadChartKey.contains("multi");
        ChartUtil.hasToolbar=chartType!=ChartType.MINI_CHART;
        // Only a compare chart turns on compare mode; a no-toolbar base chart also hides the
        // toolbar.
        if(chartType==ChartType.COMPARE_CHART)
        ChartUtil.isCompareChart=true;
        else if(chartType==ChartType.NOTB_BASE_CHART){
            ChartUtil.isCompareChart=false;
            ChartUtil.hasToolbar=false;
        }else {
            ChartUtil.isCompareChart=false;
        }
        if (!lineColor.equals("")) {
            ChartUtil.lineColor = lineColor;
        }else{
            ChartUtil.lineColor = "";
        }
        if (!textColor.equals("")) {
            ChartUtil.textColor = textColor;
        }else{
            ChartUtil.textColor = "";
        }
        // Pie, bar and spider charts use base15, base16 and base17; every other type uses base11.
        ChartUtil.screenBaseName=chartType==ChartType.PIE_CHART?"base15":chartType==ChartType.BAR_CHART?"base16":chartType==ChartType.SPIDER_CHART?"base17":"base11";
        chartLayout = new RelativeLayout(getContext());
        chartLayout.setTag("chartLayout");
        chartLayout.setLayoutParams(new RelativeLayout.LayoutParams(x,y));
        LOG.d("CtlChartEx", "createChart1");
        ChartUtil.layoutWidth = x;
        ChartUtil.layoutHeight = y;
        ChartUtil.viewWidth = x;
        ChartUtil.viewHeight = y;
        chartWidth=x;
        chartHeight=y;
        // Only a compare chart is in compare mode (compare TRs, its own table); a base chart loads
        // and saves its setup.
        ChartUtil.chartMode = ChartUtil.isCompareChart ? ChartUtil.chartModeCompare : ChartUtil.chartModeNormal;
        ChartUtil.roundMode = "ceil2";

        ChartUtil.fontSize = getFontSize(-6);
        // Converts the 10.5 sp size from getFontSize(-6) to pixels with the display metrics.
        ChartUtil.textSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ChartUtil.fontSize, getContext().getResources().getDisplayMetrics());

        ChartUtil.regularTypeface = Typeface.createFromAsset(getContext().getResources().getAssets(), "fonts/ZENVOTROGothicNeo1Regular.otf");
        ChartUtil.boldTypeface = Typeface.createFromAsset(getContext().getResources().getAssets(), "fonts/ZENVOTROGothicNeo1Semibold.otf");
              System.out.println("######### CtlChartEx create");
        chartEngine = new ChartEngine(getContext(),chartLayout);
        chartEngine.listener=this;
        // The toolbar flag is set several times, and the last call wins. It ends "NO" for mini,
        // linefill, line, news, signal and no-toolbar base charts, and for compare charts whose
        // load key contains "compare". Otherwise it follows showAnalToolbar.
        if(chartType==ChartType.LINEFILL_CHART||chartType==ChartType.MINI_CHART){
            showAnalToolbar=false;
        }
            if (showAnalToolbar)
                chartEngine.setConfig("isAnalToolbar", "YES");
            else
                chartEngine.setConfig("isAnalToolbar", "NO");
        if(chartType==ChartType.MINI_CHART){
            chartEngine.setConfig("isAnalToolbar", "NO");
        }
        if((chartType==ChartType.COMPARE_CHART&&loadChartKey!=null&&loadChartKey.contains("compare"))||chartType==ChartType.NOTB_BASE_CHART)
        {
            chartEngine.setConfig("isAnalToolbar", "NO");
        }
        if(chartType==ChartType.LINEFILL_CHART){
            chartEngine.setConfig("isAnalToolbar", "NO");
            chartEngine.setConfig("linefill", "YES");
        }else if (chartType==ChartType.LINE_CHART)
        {
            chartEngine.setConfig("isAnalToolbar", "NO");
            chartEngine.setConfig("line", "YES");
        }else if (chartType==ChartType.NEWS_CHART)
        {
            chartEngine.setConfig("isAnalToolbar", "NO");
            chartEngine.setConfig("news", "YES");
        }
        else if (chartType==ChartType.SIGNAL_CHART)
        {
            chartEngine.setConfig("isAnalToolbar", "NO");
            chartEngine.setConfig("signal", "YES");
        }
        else
        {
            // Only the remaining types turn linefill and line off explicitly; news and signal
            // charts set just their own flag.
            chartEngine.setConfig("linefill", "NO");
            chartEngine.setConfig("line", "NO");
        }

        if(colorInfos!=null){
            chartEngine.setColorInfo(colorInfos);
        }
        if(innerText) {
            chartEngine.setConfig("innertext", "YES");
        }
        else {
            chartEngine.setConfig("innertext", "NO");
        }

        if(!highLowSign.equals("")) {
            chartEngine.setConfig("highlowsign", "YES");
        }
        else {
            chartEngine.setConfig("highlowsign", "NO");
        }

        // Shadow applies only to LINE_CHART; the other string options are on for any non-empty
        // value.
        if(!shadow.equals("")&&chartType==ChartType.LINE_CHART) {
            chartEngine.setConfig("shadow", "YES");
        }else {
            chartEngine.setConfig("shadow", "NO");
        }
        if(!lineThick.equals("")) {
            chartEngine.setConfig("lineThick",lineThick);
        }
        if(!isVacant.equals("")) {
            chartEngine.setConfig("isvacant", "YES");
        }
        else {
            chartEngine.setConfig("isvacant", "NO");
        }
        if(!innerSettingButton.equals("")) {
            chartEngine.setConfig("isinnersettingbutton", "YES");
        }
        else {
            chartEngine.setConfig("isinnersettingbutton", "NO");
        }
        if(!showTooltip.equals("")) {
                    chartEngine.setConfig("isshowtooltip", "YES");
        }
        else {
            chartEngine.setConfig("isshowtooltip", "NO");
        }
        if(xScale) {
        chartEngine.setConfig("isxscale", "YES");
        }
        else {
            chartEngine.setConfig("isxscale", "NO");
        }
        if(yScale) {
        chartEngine.setConfig("isyscale", "YES");
        }
        else {
            chartEngine.setConfig("isyscale", "NO");
        }
        if(indicatorList!=null&&!indicatorList.equals("")){
                    chartEngine.setConfig("indicatorlist", indicatorList);
        }
        if(indicatorPopupSize!=null&&!indicatorPopupSize.equals("")){
             chartEngine.setConfig("indicatorpopupsize", indicatorPopupSize);
        }
        if(priceTitle!=null&&!priceTitle.equals("")) {
            chartEngine.setConfig("pricetitle", priceTitle);
        }
        // applyConfig runs after every setConfig call above and before the skin, the period code
        // and the saved chart are applied.
        chartEngine.applyConfig();
        if (!skinType.equals("")) {
            chartEngine.setSkinType(skinType);
        }
        chartEngine.periodCode= getPeriodCode(String.valueOf(periodType));
        // Loading sets dataLoading until parseChartData clears it, and in the meantime onResult
        // holds back storage requests for sub-chart 0.
        if (loadChartKey.length()>0) {
            dataLoading = true;
            chartEngine.loadChart(loadChartKey);
        }
        addView(chartLayout);
        return mainView;
    }

    /**
     * Saves under loadChartKey first, then destroys the engine and removes the layout. Once
     * chartEngine is null, later calls do nothing.
     */
    public void destroyChart()
    {
        if (chartEngine != null)
        {
            setSaveChart("");
            chartEngine.destroy();
            chartEngine = null;

            removeView(chartLayout);
            System.out.println("Debug_Chart_Destroy !!!");
        }
    }
    /**
     * Keeps the given Vector itself, so later changes to that Vector show in compareArray.
     */
    private void setCmpArr(Vector<String> arItemList2) {
        this.compareArray = arItemList2;
    }
    /**
     * Applied at once, so createChart must have run; it also turns the stored toolbar flag off.
     */
    public void setAccrueData(String strAccrueData){
        chartEngine.setConfig("isAnalToolbar", "NO");
        chartEngine.setAccrueData(strAccrueData);
        showAnalToolbar = false;
    }

    /**
     * Routes the text to the pie, bar or spider data option by chart type, and otherwise to
     * setAccrueName; every branch turns the toolbar off.
     */
    public void setAccrueName(String strAccrueData){
        if(chartType==ChartType.PIE_CHART){
            chartEngine.setConfig("isAnalToolbar", "NO");
            chartEngine.setConfig("setPieData", strAccrueData);
        }else if(chartType==ChartType.BAR_CHART){
            chartEngine.setConfig("isAnalToolbar", "NO");
            chartEngine.setConfig("setBarData", strAccrueData);
        }else if(chartType==ChartType.SPIDER_CHART){
            chartEngine.setConfig("isAnalToolbar", "NO");
            chartEngine.setConfig("setSpiderData", strAccrueData);
        }else {
            chartEngine.setConfig("isAnalToolbar", "NO");
            chartEngine.setAccrueName(strAccrueData);
        }
        showAnalToolbar = false;
    }
    public void setAddIndicaBlock(String indicatorKey) {
        chartEngine.controller.addIndicator(indicatorKey);

    }
    /**
     * "1" means adjusted prices. The flag goes to the engine at once, so chartEngine must exist
     * and the argument must be non-null.
     */
    public void setAdjustedStock(String strAdjustedStock){
        adjustedStock = strAdjustedStock.equals("1") ? true : false;
        chartEngine.setConfig("setAdjustedStock", strAdjustedStock);

    }

    public void setChartColorInfos(Vector colorInfos) {
        this.colorInfos = colorInfos;
    }



    public void setChartId(String chartId) {
        this.chartId = chartId;
    }


    /**
     * Unknown strings leave the type unchanged. Call this before createChart and parseChartData,
     * which read the type.
     */
    public void setChartType(String chartType) {

        if (chartType.equals("mini")) {
            this.chartType = ChartType.MINI_CHART;
        }else if(chartType.equals("compare")) {
            this.chartType = ChartType.COMPARE_CHART;
        }else if(chartType.equals("no_toolbar")) {
            this.chartType = ChartType.NOTB_BASE_CHART;
        }else if(chartType.equals("linefill")) {
            this.chartType = ChartType.LINEFILL_CHART;
        }else if(chartType.equals("line")) {
            this.chartType = ChartType.LINE_CHART;
        }else if(chartType.equals("pie")) {
            this.chartType = ChartType.PIE_CHART;
        }else if(chartType.equals("bar")) {
            this.chartType = ChartType.BAR_CHART;
        }else if(chartType.equals("spider")) {
            this.chartType = ChartType.SPIDER_CHART;
        }else if(chartType.equals("news")) {
            this.chartType = ChartType.NEWS_CHART;
        }else if(chartType.equals("standardline")) {
            this.chartType = ChartType.STANDARDLINE_CHART;
        }else if(chartType.equals("signalchart")){
            this.chartType = ChartType.SIGNAL_CHART;
        }
    }
    public void setColorSetting(Vector colorSetting) {
        this.chartEngine.setColorInfo(colorSetting);

    }

    /**
     * Works only on compare charts that have a compare code set. It copies the engine's list and
     * appends strLastParam when checkCompareItem does not find compareCode; when checkCompareItem
     * does find it, it marks that item's check. When there are more than five entries, the oldest
     * is dropped. The list and the checks are passed as JSON text to applyCompareState.
     */
    public void setCompareChartSetting(String strLastParam) {

        if(chartType!=ChartType.COMPARE_CHART)
            return;
        String sCompareArray = this.chartEngine.getCompareArray();
        String[] arList = sCompareArray.split(";");
        boolean[] arCheck = this.chartEngine.getCompareChecks();
        Vector<String> arItemList=new Vector<>(5);
        for (String value : arList)
            arItemList.add(value);
        if(compareCode.equals(""))
            return;
        if(arItemList.size() < 1 || !checkCompareItem(arItemList, compareCode)) {
            arItemList.add(strLastParam);
        }

        if(arItemList.size() > 5)
            arItemList.remove(0);

        JSONArray list=new JSONArray();
        JSONArray check=new JSONArray();
        for (String indica :arItemList){
            list.put(indica);
        }
        for (boolean isCheck :arCheck){
            check.put(isCheck?"1":"0");
        }
        applyCompareState(list.toString(),check.toString());
    }
    /**
     * Expects exactly "code;name;market" and ignores other shapes. The entry is built as
     * "^code^name^market" so that checkCompareItem finds the code at index 1.
     */
    public void setCompareData(String strItemInfo) {
        if(strItemInfo == null || chartEngine==null)
            return;
        String[] arItem = strItemInfo.split(";");
        if(arItem.length != 3) return;
        compareCode = arItem[0];
        compareName = arItem[1];
        compareMarket = arItem[2];
        setCompareChartSetting("^" + compareCode+ "^"+compareName+"^"+compareMarket);
    }
    public void setCrossLine(String strSetting){
        chartEngine.setConfig("setShowCrossLine", strSetting);
    }
    public void setDataClear(String strClearAll){
        // A compare chart also drops compareArray, so the next applyCompareState stores its list
        // and requests data.
        if(chartType==ChartType.COMPARE_CHART) {
            chartEngine.clearCompareData();
            compareArray = null;
        }else {
            chartEngine.clearData();
        }
    }
    public void setDeleteIndicaBlock(String indicatorKey) {
        chartEngine.controller.removeIndicator(indicatorKey);

    }

    public void setFixDataCount(String viewNum){
        if(viewNum.equals(""))
            return;
        Integer.parseInt(viewNum);

    }

    public void setHighLowSign(String highLowSign) {
        this.highLowSign = highLowSign;
    }

    public void setIndicatorList(String indicatorList){
        this.indicatorList=indicatorList;
    }
    public void setIndicatorPopupSize(String indicatorPopupSize) {
        this.indicatorPopupSize = indicatorPopupSize;
    }

    /**
     * Only "1" turns inner text on; createChart reads the flag.
     */
    public void setInnerText(String bInnerText){
        innerText = bInnerText!=null&& bInnerText.length()>0&&bInnerText.equals("1");
    }
    /**
     * Unlike most flags, this one is applied to the running engine; a null value or a missing
     * engine does nothing.
     */
    public void setIsBaseLine(String isBaseLine){
        if(isBaseLine==null||chartEngine==null)
            return;
            isBaseLine = isBaseLine.equals("1")?"YES":"NO";
            chartEngine.setConfig("isbaseline", isBaseLine);
    }
    public void setIsInnerSettingButton(String set){
        innerSettingButton= set;
    }
    public void setIsShowToolTip(String show){
        showTooltip= show;
    }

    public void setIsVacant(String vac){
        this.isVacant= vac;
    }
    /**
     * "1" or "true" in any case turns the scale on; createChart reads the flag.
     */
    public void setIsXScale(String bXScale){
        xScale = bXScale!=null&& bXScale.length()>0&&(bXScale.equals("1")||bXScale.toLowerCase().equals("true"));
    }

    public void setIsYScale(String bYScale){
        yScale = bYScale!=null&& bYScale.length()>0&&(bYScale.equals("1")||bYScale.toLowerCase().equals("true"));
    }


    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }


    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
        // A loaded chart draws its line in the new colour at once.
        if (chartEngine != null) {
            ChartUtil.lineColor = lineColor;
            chartEngine.controller.panel.mainChart.refresh();
        }
    }


    /**
     * "reload" reloads the stored key into the running engine and makes it the current engine in
     * ChartUtil. Any other value is stored as the key for createChart and setSaveChart, so
     * "reload" itself cannot be used as a key.
     */
    public void setLoadChart(String loadChart) {
        if(loadChart.equals("reload"))
        {
            if (chartEngine != null) {
                ChartUtil.chartEngine = chartEngine;
                ChartUtil.chartView = chartEngine.controller.panel.mainChart;
                dataLoading = true;
                chartEngine.loadChart(this.loadChartKey);
            }
        }
        else {
            this.loadChartKey = loadChart;
        }

    }
    public void setMarketCategory(String mkt) {
        // An empty code keeps the previous category; a non-numeric one throws. The chart's panel
        // keeps it for its saved setups and its requests to the page.
        if (!mkt.equals("")) this.marketCategory= Integer.parseInt(mkt);
        if (chartEngine != null) chartEngine.controller.panel.market = marketCategory;
    }

    /**
     * Values are written backwards from index marketIndicatorCount-1, so with a count of 3 and
     * data [a, b] the first three slots hold [0, b, a]. The other slots of the count*64 array stay
     * 0. More data entries than the count give a negative index, and each entry must parse as a
     * number.
     */
    public void setMarketData(JSONObject param) {
        if(marketIndicatorCount>0) {
            JSONArray jData=param.optJSONArray("data");
            JSONObject jRef=param.optJSONObject("ref");
            int nCount=jData.length();
            double[] arAmount=new double[marketIndicatorCount*64];
            int i=0;
            for (;i<nCount;i++) {
                String jObj=jData.optString(i);
                double fAmount=Double.parseDouble(jObj);
                arAmount[marketIndicatorCount-1-i]=fAmount;
            }
            for (;i<marketIndicatorCount;i++) {
                arAmount[marketIndicatorCount-1-i]=0;
            }
            String title=jRef.optString("marketIndicatorTitle");
            chartEngine.setMarketIndicatorData(title, arAmount);
        }
    }

    /**
     * Stores the character code of the first character, so "B" gives 66, which getScale and
     * getDecimal look up; null or empty keeps the previous value.
     */
    public void setNotationData(String notation) {
        if(notation!=null&&notation.length()>0)
            this.notation=notation.charAt(0);
    }
    public void setPriceData(String strList){
        String[] pDatas=strList.split(";");
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }
    public void setRemoveUserGraph(String removeIndex){
        if(chartEngine!=null) {
            chartEngine.removeUserGraph(removeIndex);
        }
    }
    /**
     * Saves under loadChartKey, not under the argument, and saves nothing without a key or an
     * engine.
     */
    public void setSaveChart(String saveKey){
        if(chartEngine!=null&& loadChartKey != null && loadChartKey.length()>0) {
            chartEngine.saveChart(loadChartKey);
            chartEngine.saveState();
        }

        }
    public void setShadow(String shadow) {
        this.shadow = shadow;
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
    }


    /**
     * Empty or null values, or a missing engine, leave the engine's standard value as it was.
     */
    public void setStandardValue(String standardValue){
        if(standardValue!=null&&chartEngine!=null&&standardValue.length()>0) {
            chartEngine.setConfig("setStandardValue", standardValue);
        }
    }

    public void setSyncPeriodValueToChart(String strPeriodUnit){
        chartEngine.setConfig("setSyncPeriodValueToChart", strPeriodUnit);
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
    public void setTransparent(String transparent){
        if(transparent.equals("1")){
            chartEngine.setConfig("setChartBgTransparent", "1");
        }else {
            chartEngine.setConfig("setChartBgTransparent", "0");
        }
    }

    public void setUseCurrentColor(String isSet){
        chartEngine.setConfig("setUseCurrentColor", isSet);
      }

    public void setViewDataCount(String setNumber){
        try {
            chartEngine.setConfig("setChartViewNum", setNumber);
        }catch (Exception e){

        }

    }

    public void setWebView(CordovaWebView webView) {
        this.webView = webView;
    }

    public void setlineThick(String lineThick) {
        this.lineThick = lineThick;
    }


    /**
     * Takes edges, not a size: left 10, top 20, right 110 and bottom 220 give a 100 by 200 frame
     * at 10,20. This view's layout params must be MarginLayoutParams, and createChart must have
     * run.
     */
    public void setChartBounds(int left, int top, int right, int bottom)
    {
        Rect rect  =new Rect(left,top,right,bottom);
        Rect rect1=new Rect(left,top,right-left,bottom-top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        p.leftMargin = rect.left;
        p.topMargin = rect.top;
        p.width=rect.width();
        p.height=rect.height();
        setLayoutParams(p);
        chartLayout.setLayoutParams(params);
        chartEngine.updateLayout(chartLayout);
    }
    /**
     * Sends the same payload as getComparePopupData, but to onCompareDataRequest.
     */
    public void requestCompareData() {
        String sCompareArray = this.chartEngine.getCompareArray();
        String[] arList = sCompareArray.split(";");
        boolean[] arCheck = this.chartEngine.getCompareChecks();
        JSONArray list=new JSONArray();
        JSONArray check=new JSONArray();
        for (String indica :arList){
            list.put(indica);
        }
        for (boolean isCheck :arCheck){
            check.put(isCheck?"1":"0");
        }
        String jsFunCall="ChartManager.onCompareDataRequest(" + toJsString(chartId) +
                "," + list +
                "," + check + ");";
        webView.sendJavascript(jsFunCall);
    }
    /**
     * The first call builds the compare view inside chartLayout and wires its buttons; the next
     * call removes it. ChartUtil.chartEngine must be set (by TAG_ACTIVATE_CHART or a reload) to
     * supply the colour codes. The layout ids looked up by name must exist in popupLayout.
     */
    public void togglePopup() {
        if(this.popup == null)
        {
            this.popupLayout = new RelativeLayout(ChartUtil.activity);
            if(ChartUtil.deviceType.equals("honeycomb"))
            this.popupLayout.setLayoutParams(new RelativeLayout.LayoutParams((int)ChartUtil.dpToPx(260), (int)ChartUtil.dpToPx(230)));
                        else
            this.popupLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            this.popup = new CompareView(ChartUtil.activity, this.popupLayout);
            popupWindow = new PopupWindow(this.popupLayout, (int)ChartUtil.dpToPx(300), (int)ChartUtil.dpToPx(300), true);
            // CompareView.compareItems is static. It is filled before refresh so the view shows
            // the current list, and the close handlers read it back when isDirty reports changes.
            CompareView.compareItems = compareArray;
            this.popup.refresh();
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            final ChartEngine cCE = ChartUtil.chartEngine;
            // ChartUtil.chartEngine must be set, and its main chart must be a ChartBaseData, or
            // the cast fails.
            final ChartBaseData bd = (ChartBaseData)cCE.controller.panel.mainChart;
            final ViewGroup api_View=(ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
            popupLayout.setGravity(Gravity.CENTER);
            chartLayout.addView((View)popupLayout);
            int resouceid =api_View.getContext().getResources().getIdentifier("frameabtnfunction", "id", api_View.getContext().getPackageName());
            Button btnFunction = (Button)popupLayout.findViewById(resouceid);
            final int clrSeditBoxCode = bd.colorCodes[0];
            final RelativeLayout popupCopy = popupLayout;
            final RelativeLayout parentLayout = chartLayout;
           // Both buttons run the same steps. They remove the view, and when isDirty is true they
           // copy the edited items back and rebuild the engine's compare list. They then clear
           // popup and popupWindow so the next toggle builds a fresh view.
           btnFunction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(popupCopy != null) parentLayout.removeView(popupCopy);
                    if(popup.isDirty())
                    {
                        ChartUtil.compareChanged = true;
                        setCmpArr(CompareView.compareItems);
                        updateCompareList();
                        String selectedCompareItemCode = compareCode + ";" + periodType + ";" + unit + ";" + compareMarket;

                    }
                    if(popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    popupWindow = null;
                    popup = null;
                }
            });
            resouceid =api_View.getContext().getResources().getIdentifier("btn_popup_close_layout", "id", api_View.getContext().getPackageName());
            LinearLayout btnClose = (LinearLayout)popupLayout.findViewById(resouceid);
          btnClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(popupCopy != null) parentLayout.removeView(popupCopy);
                    if(popup.isDirty())
                    {
                        ChartUtil.compareChanged = true;
                        setCmpArr(CompareView.compareItems);
                        updateCompareList();
                        String selectedCompareItemCode = compareCode + ";" + periodType + ";" + unit + ";" + compareMarket;

                    }
                    if(popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    popupWindow = null;
                    popup = null;
                }
            });

        }else
        {
            // A second call tears down whatever the first call built.
            if(popupLayout != null) {
                chartLayout.removeView(popupLayout);
            }
            if(popupWindow != null) {
                popupWindow.dismiss();
            }
           popupWindow = null;
            popup = null;
        }
    }
    /**
     * Takes JSON array text such as ["^A^B^M"] and ["1","0"], strips the brackets and quotes, and
     * splits on commas. Items must therefore not contain commas, quotes or brackets. The change
     * flag is set when the item count, or any item, differs from the engine's list. Checks beyond
     * the given ones default to on, so "1,0" gives true, false, true, true, true.
     */
    public void applyCompareState(String compareList, String compareChecks) {
        ChartUtil.compareChanged = false;

        compareChecks = compareChecks.replace("[", "");
        compareChecks = compareChecks.replace("]", "");
        compareChecks = compareChecks.replace("\"", "");
        compareList = compareList.replace("[", "");
        compareList = compareList.replace("]", "");
        compareList = compareList.replace("\"", "");
        String[] arrayCheck = compareChecks.split(",");
        boolean[] arCheck = new boolean[5];
        Vector<String> arItemList=new Vector<String>(5);
        String[] arItemID = compareList.split(",");
        if (arItemID != null && arItemID.length > 0)
        {
            for (String value : arItemID)
                arItemList.add(value);
        }
        if (chartEngine.getCompareArray()!=null&&chartEngine.getCompareArray().split(";").length == arItemID.length){
            for (int i=0;i<chartEngine.getCompareArray().split(";").length;i++){
                if (!chartEngine.getCompareArray().split(";")[i].equals(arItemID[i])){
                    ChartUtil.compareChanged = true;
                    break;
                }
            }
        }else {
            ChartUtil.compareChanged = true;
        }
        for (int i = 0; i < 5; i++)
        {
            if (i < arrayCheck.length)
            {
                if (arrayCheck[i].equals("1"))
                    arCheck[i] = true;
                else
                    arCheck[i] = false;
            }
            else
            {
                arCheck[i] = true;
            }
        }
        chartEngine.setCompareChecks(arCheck);
        // An unchanged list with a stored compareArray only refreshes the engine. A null
        // compareArray counts as a change, so the first call after setDataClear always stores the
        // list, rebuilds it and requests data from the page.
        if (!(ChartUtil.compareChanged||compareArray==null))
        {
            chartEngine.refreshCompare();
            return;
        }else{
            
            ChartUtil.compareChanged=true;
        }
        compareArray = arItemList;
        updateCompareList();
        requestCompareData();
    }


}
