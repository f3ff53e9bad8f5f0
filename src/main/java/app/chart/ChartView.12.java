package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.series.BaseTool;
import app.chart.series.ArrowOverlay;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartRenderer;
import app.chart.indicator.Indicator;
import app.chart.draw2.ChartListener;
import app.chart.ui.PacketParser;
import app.chart.callback.Refreshable;
import app.chart.block.ChartHost;
import app.chart.draw2.ChartData;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;
import app.chart2.AxisLabelPainter;

import app.chart.base.ChartBase;
import app.chart.base.ChartBaseData;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {

    public static final int SCROLL_THUMB = 100003;

    private static final int MSG_BLOCK_HIDE_TIMEOUT = 3;
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int SCROLL_PREV = 100001;
    private static final int SCROLL_NEXT = 100002;
    private static final int SCROLL_ID = 100000;

    private RelativeLayout overlayLayout;
    private Button closeButton;

    int lastIndex2;

    protected AxisLabelPainter dataSet;

    public Vector<ChartHost> blocks;

    public ChartHost mainBlock;

    public Vector<BaseTool> eventListeners;

    protected ChartBase chart = null;

    private int mode = 0;

    private int dataCount = 0;

    public Vector<Indicator> graphs = new Vector<>();

    public Vector<ChartHost> hiddenBlocks = null;

    protected Point lastPoint = new Point();

    private int clickCount = 0;
    int tmpValue = 0;

    public int chartType = 0;

    public boolean autoScroll = false;

    public Rect bounds = new Rect();

    public String candleTypeName = null;

    int blockIndex = 0;
    /*======frame animation=======*/
    Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);

    Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);

    private int scrollOffset = 0;

    public int selectedIndex = -1;

    private Context context = null;
    private Canvas canvas = null;

    private PacketParser dataParser = new PacketParser();

    private boolean pivotEnabled = false;
    private int offsetX = 0;

    Rect clipRect = new Rect();
    int lastIndex = 0;

    ImageView blockDelImage;
    ImageView coverImage;
    Button actionButton;

    LinearLayout leftPanel;
    LinearLayout rightPanel;

    boolean busy;

    private boolean isInitialized;

    public RelativeLayout parentLayout;
    public Handler hideHandler;
    public Handler dataHandler;

    private GestureDetector gestureDetector;
    public ChartData chartController;
    public ChartRenderer settings;


    /**
     * Whole update runs under this view's lock, so the shared chartController and settings are
     * never rebuilt by two responses at once.
     */
    public void setData(byte[] buffer) {

        synchronized (this) {

            // While settings.gap equals the idle flag, the buffer is treated as comparison data
            // and none of the parsing below applies.
            if (settings.gap == ChartUtil.idleFlag) {
                setCompareData(buffer);
                ChartUtil.requestBusy = false;
                return;
            }

            // Fewer than 20 bytes counts as an empty result: show "no data", fall back to the
            // default symbol name and clear the compare code.
            if (buffer == null || buffer.length < 20) {
                ChartUtil.showToast(context, "조회된 데이터가 없습니다.");
                ChartUtil.requestBusy = false;

                ChartUtil.getCurrentChart().setCodeName(ChartUtil.defaultSymbolName);
                ChartUtil.compareCode = "";
                return;
            }

            String mName = candleTypeName;
            if (mName == null || mName.length() < 1) {
                candleTypeName = "캔들";
            }

            Hashtable<String, String> dataTable = this.dataParser.parse(ChartUtil.currentCode, buffer);

            int n_BOJO_L = 0;
            int n_DATA_L = 0;
            int n_BOJO_O = 0;
            int n_DATA_O = 0;

            if (ChartUtil.currentCodeType == null) {
                ChartUtil.currentCodeType = "S31";
            }
            chartController.info.codeType = ChartUtil.currentCodeType;

            chartController.info.symbol = ChartUtil.defaultSymbol;

            String signText = "";

            String change = "";
            String chgrate = "";

            tmpValue = 0;

            // The three code types read the same fields; only the stock branch tolerates a bad
            // sign, tmp or bojoLen and keeps the defaults of 0.
            if(ChartUtil.currentCode.equals(ChartUtil.typeStockCode))
            {
                try {
                    chartController.info.name = dataTable.get("name");
                    chartController.info.price = dataTable.get("price");
                    chartController.info.sign = dataTable.get("sign");
                    chartController.info.volume = dataTable.get("volume");
                    chartController.info.nkey = dataTable.get("nkey");

                    change = dataTable.get("change");
                    signText = dataTable.get("sign");
                    try{
                        // Sign codes above 3 mark a fall, so the change text gets a minus sign,
                        // e.g. sign "5", change "120" gives "-120".
                        if(Integer.parseInt(signText) > 3) {change = "-" + change;}
                    } catch(Exception e){}

                    chgrate = dataTable.get("chgrate");

                    ChartUtil.compareCode = dataTable.get("nkey");
                    String tmpStr = dataTable.get("tmp");
                    try {
                        tmpValue = Integer.parseInt(tmpStr);
                    } catch (Exception e) {
                    }

                    String t = dataTable.get("bojoLen");
                    try {
                        n_BOJO_L = Integer.parseInt(t);
                    } catch (Exception err) {
                    }

                    n_DATA_O = dataParser.getOffset();
                    n_DATA_L = Integer.parseInt(dataTable.get("bojomsg_Len"));

                } catch(Exception err) {
                    System.out.println(err.getMessage());
                    ChartUtil.showToast(context, err.getMessage());
                    ChartUtil.requestBusy = false;
                    return;
                }
                // Start of the indicator block is the parser's end offset minus the indicator
                // message length, e.g. offset 500 and bojomsg_Len 80 give 420.
                n_BOJO_O = n_DATA_O - n_DATA_L;


            } else if(ChartUtil.currentCode.equals(ChartUtil.typeFutureCode)) {

                try {

                    chartController.info.name = dataTable.get("name");
                    chartController.info.price = dataTable.get("price");
                    chartController.info.sign = dataTable.get("sign");
                    chartController.info.volume = dataTable.get("volume");
                    chartController.info.nkey = dataTable.get("nkey");

                    change = dataTable.get("change");
                    if(Integer.parseInt(dataTable.get("sign")) > 3) {change = "-" + change;}

                    chgrate = dataTable.get("chgrate");

                    ChartUtil.compareCode = dataTable.get("nkey");
                    tmpValue = Integer.parseInt(dataTable.get("tmp"));
                    n_BOJO_L = Integer.parseInt(dataTable.get("bojoLen"));
                    n_DATA_O = dataParser.getOffset();
                    n_DATA_L = Integer.parseInt(dataTable.get("bojomsg_Len"));

                } catch(Exception err) {
                    System.out.println(err.getMessage());
                    ChartUtil.showToast(context, err.getMessage());
                    ChartUtil.requestBusy = false;
                    return;
                }

                n_BOJO_O = n_DATA_O - n_DATA_L;


            } else if(ChartUtil.currentCode.equals(ChartUtil.typeOptionCode)) {
                try {
                    chartController.info.name = dataTable.get("name");
                    chartController.info.price = dataTable.get("price");
                    chartController.info.sign = dataTable.get("sign");
                    chartController.info.volume = dataTable.get("volume");
                    chartController.info.nkey = dataTable.get("nkey");

                    change = dataTable.get("change");
                    if(Integer.parseInt(dataTable.get("sign")) > 3) {change = "-" + change;}

                    chgrate = dataTable.get("chgrate");

                    ChartUtil.compareCode = dataTable.get("nkey");
                    tmpValue = Integer.parseInt(dataTable.get("tmp"));
                    n_BOJO_L = Integer.parseInt(dataTable.get("bojoLen"));
                    n_DATA_O = dataParser.getOffset();
                    n_DATA_L = Integer.parseInt(dataTable.get("bojomsg_Len"));
                } catch(Exception err) {
                    System.out.println(err.getMessage());
                    ChartUtil.showToast(context, err.getMessage());
                    return;
                }

                n_BOJO_O = n_DATA_O - n_DATA_L;

            }

            // A negative indicator length stops here, before any indicator or price data is
            // applied.
            if (n_BOJO_L < 0) {
                this.refreshViews();
                ChartUtil.requestBusy = false;
                return;
            }

            // -----------------------------------------------------------
            // 보조 지표 등록하기
            // ------------------------------------------------------------
            String bojoStr = dataTable.get("bojomsg");

            // Indicator options arrive as "key=value" items joined by '@'; items without '=' are
            // skipped, and the value keeps anything after the first '=', including further '='.
            StringTokenizer tokenizer2 = new StringTokenizer(bojoStr, "@");

            while (tokenizer2.hasMoreTokens()) {

                String str = tokenizer2.nextToken();

                int equal = str.indexOf('=');
                if (equal != -1) {

                    String temp = str.substring(0, equal);
                    String key = new String(temp);

                    String value = new String(str.substring(++equal));
                    applyOption(key, value);
                }
            }


            // -----------------------------------------------------------
            // 전달 받은 정보 적용하기
            // ------------------------------------------------------------
            int[] typeCodeTable = {2, 3, 4, 1, 0, 2, 6, 5};
            if ((chartController.getDataType() > 0)&&(chartController.getDataType() < 9)) {
                chartController.info.typeCode = "" + typeCodeTable[chartController.getDataType() - 1];
            }

            chartController.info.periodCode = "" + chartController.getPeriod();
            ChartUtil.selectedType = chartController.info.typeCode;
            ChartUtil.selectedPeriod = chartController.info.periodCode;

            chartController.info.changeText = ChartUtil.formatNumberString(change,0, 3);

            chartController.info.rateText = ChartUtil.formatNumberString(chgrate, 2, 3) + "%";

            // Only chartType 1 sets the tick count without redrawing; the other types flush
            // pending keys and pause the controller first.
            if(chartType == 1){

                chartController.setTicks(tmpValue);

            }else{
                flushPendingKeys();
                pauseController();
                chartController.setTicksAndRedraw(tmpValue);
            }
            // A tmp value of 0 means no records follow, so the view is refreshed and the raw-data
            // copy is skipped.
            if (tmpValue == 0) {
                if (autoScroll) {
                    this.buildSeriesBindings();
                }

                this.refreshViews();
                ChartUtil.requestBusy = false;
                return;
            }

            // 파싱한 데이터 복사하기
            byte[] pData = new byte[buffer.length - (n_BOJO_O + n_BOJO_L)];
            try {
                System.arraycopy(buffer, n_BOJO_O + n_BOJO_L, pData, 0, buffer.length - (n_BOJO_O + n_BOJO_L));
            } catch (ArrayIndexOutOfBoundsException err) {
            }

            if (autoScroll) {
                this.buildSeriesBindings();
            }


            chartController.setRawData(tmpValue, pData);


            // Appended pages keep the current indicators and the displayed code name; only a fresh
            // request rebuilds them.
            if(ChartUtil.getCurrentSymbolKey().equals("requestAddData")){
                // 추가 데이터 요청 시에는 지표를 다시 만들지 않음
            }else{
                // 보조지표 정보 넘겨주기
                clearIndicators();
                buildPanels();
            }

            chartController.info.name = ChartUtil.removeSubstring(chartController.info.name, "\u24da");
            String tmp = ChartUtil.defaultSymbolName = chartController.info.name;
            ChartUtil.emptyText = ChartUtil.defaultSymbol;
            if(!ChartUtil.getCurrentSymbolKey().equals("requestAddData")){
                ChartUtil.getCurrentChart().setCodeName(tmp.trim());
            }
            ChartUtil.getCurrentChart().setPeriodName("");

            ChartUtil.defaultPeriodText = chartController.getDataCount() + "";

            // -----------------------------------------------------------
            // 주기 갱신
            // ------------------------------------------------------------
            if (chartType == 1) {
                chartController.applyCount();
                setScrollBar(SCROLL_NEXT);
            } else if (settings.getHasLabel() || settings.getFrozen()) {
                setScrollBar(SCROLL_THUMB);
            } else {
                setScrollBar(SCROLL_ID);
            }

            try {
                refreshSeries();
            } catch (ArrayIndexOutOfBoundsException err) {
            }
            dataSet.refresh();

            ChartUtil.getCurrentChart().setCountText("");

            this.refreshViews();

            ChartUtil.requestBusy = false;

            //FOR UPDATE
            selectedIndex = -1;

            // If a known indicator is found in both lists, the hidden-list match wins, and
            // selectedIndex then counts within hiddenBlocks, not blocks.
            if (settings.gap != ChartUtil.idleFlag) {
                if(blocks != null){
                    for (int i = 0; i < blocks.size(); i++) {
                        ChartHost aBlock = (ChartHost) blocks.get(i);
                        if (ChartUtil.isKnownIndicator(aBlock.getBlockCode())) {
                            selectedIndex = i;
                            ((ChartBaseData) ChartUtil.chartManager.chartBase.chartView).selectCode(aBlock
                                    .getBlockCode());
                            break;
                        }
                    }
                }


                if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
                    for (int i = 0; i < hiddenBlocks.size(); i++) {
                        ChartHost aBlock = (ChartHost) hiddenBlocks.get(i);
                        if (ChartUtil.isKnownIndicator(aBlock.getBlockCode())) {
                            selectedIndex = i;
                            ((ChartBaseData) ChartUtil.chartManager.chartBase.chartView).selectCode(aBlock
                                    .getBlockCode());
                            break;
                        }
                    }
                }
            }
        }//synchronized
    }

    /**
     * Matches the period text on day, week, month, then year, first match winning; other text
     * returns after setRealTerm without changing the display range.
     */
    public void setDataType_DAY(String period) {
        this.setRealTerm(period);

        int dataType = 0;
        if (period.indexOf("일") != -1)
            dataType = 1;
        else if (period.indexOf("주") != -1)
            dataType = 2;
        else if (period.indexOf("월") != -1)
            dataType = 3;
        else if (period.indexOf("년") != -1)
            dataType = 8;
        else
            return;

        this.setDisplayRange(dataType, 0);
    }

    public void setDataType_MIN(String period) {
        this.setRealTerm(period);

        int dataType = 4;
        this.setDisplayRange(dataType, 8);
    }

    public void setDataType_TIC(String period) {
        this.setRealTerm(period);

        int dataType = 5;

        this.setDisplayRange(dataType, 8);
    }

    public void setData_Gijun(Hashtable<String, String> dataTable) {
        if (chartController != null) {

            chartController.info.gijunOpen = dataTable.get("giOpen");
            chartController.info.gijunHigh = dataTable.get("giHigh");
            chartController.info.gijunLow = dataTable.get("giLow");
            // The base close value is stored as the current price.
            chartController.info.price = dataTable.get("giClose");
        }
    }

    public void setIsAnotherColorWhiteSkin(boolean isAnotherColorWhiteSkin) {
    }

    public void setLastVol(int lastVol) {
    }

    /**
     * With pivot on, the x offset becomes the main block's item count; with pivot off it returns
     * to 0. Both paths relayout.
     */
    public void setPivotState(boolean state) {
        pivotEnabled = state;

        if (pivotEnabled) {
            for(int i = 0; i < blocks.size(); i++) {
                blocks.elementAt(i).setPivotMode(pivotEnabled);
            }
            offsetX = mainBlock.getItemCount();
        } else {
            for (int i = 0; i < blocks.size(); i++) {
                blocks.elementAt(i).setPivotMode(pivotEnabled);
            }
            offsetX = 0;
        }

        layoutChart(true);
    }

    public void setPopupMenu(boolean flag) {
        settings.setStacked(flag);
    }

    // 스크롤바
    public void setScrollBar(int type) {
        // The dot size is used as the first visible index; it is clamped to the record count when
        // out of range.
        int offset = settings.getDotSize();
        int max = chartController.getDataCount();

        if (offset > max || offset < 0) {
            offset = max;
        }

        int offset1 = 0;
        int offset2 = 0;
        int newOffset = 0;

        switch (type) {
            // A saved minIndex is used once and then reset to -1; otherwise the current count is
            // used, 0 becomes 40, and it is capped at the record count.
            case SCROLL_ID:
                if (!ChartUtil.ignoreSavedCount) {
                    offset2 = settings.minIndex;
                    if (offset2 != -1) {
                        settings.minIndex = -1;
                    } else {
                        offset2 = settings.getCount();
                    }
                } else {
                    offset2 = settings.getCount();
                }
                offset2 = (offset2 == 0) ? 40 : offset2;
                offset2 = (offset2 > max) ? max : offset2;

                if (!settings.glow) {
                    settings.setCount(offset2);
                }

                // Anchors the window at the newest records, e.g. 300 records with count 40 starts
                // at 260.
                offset1 = max - offset2;
                newOffset = (offset1 < 0) ? 0 : offset1;

                break;
            case SCROLL_PREV:
                // Steps forward one record unless already at the last window, measured from the
                // controller's first index; never below 0.
                offset1 = ((offset < max - settings.getCount()) ? (offset + 1) : offset) - chartController.getFirstIndex();
                newOffset = (offset1 < 0) ? 0 : offset1;
                break;
            case SCROLL_NEXT:
                offset2 = settings.getCount();
                offset2 = (offset2 > max) ? max : offset2;
                // Advances by the number of new records and keeps the window inside the data, e.g.
                // 300 records, count 40, offset 250, 20 new gives 270, pulled back to 260.
                offset1 = offset + (tmpValue);

                offset1 = offset1 >= max ? (max - offset2) : offset1;
                newOffset = (offset1 < 0) ? 0 : offset1;

                if (newOffset + offset2 > max) {
                    newOffset = max - offset2;
                }
                break;
            case SCROLL_THUMB:
                // Saves the current count in minIndex, unless one is saved already, so a later
                // SCROLL_ID can restore it, then shows every record from index 0.
                if (!settings.glow) {
                    if (settings.minIndex < 0) {
                        settings.minIndex = settings.getCount();
                    }

                    settings.setCount(max);
                }
                break;
            default:
                // Unknown types leave the dot size unchanged.
                return;
        }

        settings.setDotSize(newOffset);
    }


    // 스타일(색상) 설정
    public void setStyle(int style) {

        // The style number is kept in dataCount; style 4 keeps the current background, and every
        // other style indexes swatchGroups directly.
        dataCount = style;

        if (style != 4) {
            setBackColor(ThemeColors.swatchGroups[style]);
        }

        switch (style) {
            case 0:
                settings.setZoomLevel(1);
                dataSet.setPadding(1);
                settings.setLineColors(new int[]{128, 64, 64});
                settings.setAxisColors(new int[]{225, 225, 225});
                settings.setGridColors(ThemeColors.mutedGray);
                settings.refresh(ThemeColors.mutedGray);
                break;


            case 1:
                settings.setZoomLevel(1);
                dataSet.setPadding(1);
                settings.setLineColors(ThemeColors.silver);
                settings.setAxisColors(new int[]{57, 57, 57});
                settings.setGridColors(ThemeColors.silver);
                settings.refresh(ThemeColors.silver);
                break;

            case 2:
                settings.setZoomLevel(0);
                dataSet.setPadding(0);
                settings.setLineColors(new int[]{128, 64, 64});
                settings.setAxisColors(ThemeColors.silver);
                settings.setGridColors(ThemeColors.gridGray);
                settings.refresh(ThemeColors.gridGray);

                break;

            case 3:
                settings.setZoomLevel(3);
                dataSet.setPadding(1);
                settings.setAxisColors(ThemeColors.silver);
                settings.setGridColors(ThemeColors.gridGray);
                settings.setLineColors(new int[]{128, 64, 64});
                settings.refresh(ThemeColors.gridGray);
                break;

            case 4:
                dataSet.setPadding(1);
                settings.setAxisColors(new int[]{225, 225, 225});
                settings.setGridColors(ThemeColors.gridGray);
                settings.refresh(ThemeColors.gridGray);
                break;
        }
    }


    // 보조지표명 설정
    public void setTitles(String[] titles) {
        // Titles are handed out in order across all series of the first block's indicators; extra
        // titles are ignored, and series left over keep their labels.
        Vector<Indicator> graphs =
                ((ChartHost) getBlocks().elementAt(0)).getIndicators();

        int count = 0;

        for (int i = 0; i < graphs.size(); i++) {

            Indicator aGraph = (Indicator) graphs.elementAt(i);
            Vector<ChartSeries> series = aGraph.getSeries();

            for (int j = 0; j < series.size() && count < titles.length; j++) {
                ChartSeries aSeries = series.elementAt(j);
                aSeries.setValueLabel(titles[count++]);
            }
        }

        refreshFirstBlock();
    }

    // 거래내역
    public void setTradeData(String data) {

        if (eventListeners == null) {
            eventListeners = new Vector<BaseTool>();
        }

        // A null trade string only redraws; the listener list is created first so it is never null
        // afterwards.
        if (data == null) {
            refreshViews();
            return;
        }

        ChartHost aBlock = (ChartHost) this.blocks.get(0);
        double value = Double.parseDouble(chartController.getField("자료일자"));

        boolean exist = false;
        ArrowOverlay found = null;

        // Only the last overlay is compared: the same date value updates its price text from the
        // second '^' field, anything else adds a new overlay.
        if (eventListeners.size() > 0) {
            // Every element in eventListeners must be an ArrowOverlay for this cast to hold.
            found = (ArrowOverlay) (eventListeners.elementAt(eventListeners.size() - 1));
            if (found.getValue() == value) {
                exist = true;
            }
        }

        if (exist) {
            if (found != null) {
                found.setPriceText(data.split("\\^")[1]);
            }
        } else {
            ArrowOverlay alram = new ArrowOverlay(aBlock);
            alram.setRawData(data);
            eventListeners.addElement(alram);
        }
        refreshViews();
    }

    // 두단 차트배치 : 블록이 2개 이상일 때 두단으로 나뉘어 보여짐.
    public void setVerticlaMode(boolean forAxis) {
        // The two-column layout applies only when there are two or more blocks; with one block
        // nothing changes.
        if (blocks.size() > 1) {
            settings.setFilled(forAxis);

            if (forAxis){
                layoutTwoColumns();
            } else {
                layoutBlocks();
            }

            refreshViews();
        }
    }

    // 블록 삭제 버튼 표시 여부 설정
    public void setVisibleBlockDelButton(boolean rate) {
        for (int i = 0; i < blocks.size(); i++) {
            // Passing true hides the delete buttons and passing false shows them.
            blocks.get(i).setDelButtonVisible(!rate);
        }
    }

    public void setVisibleCoverButton(boolean rate) {
        ChartBaseData chartBase = (ChartBaseData) ChartUtil.chartManager.chartBase.chartView;

        // Overlay and button are created lazily and only once the chart base is ready; until then
        // the call does nothing.
        if (overlayLayout == null) {
            if (!chartBase.isReady()) {
                return;
            }
            overlayLayout = new RelativeLayout(context);
        }

        if (closeButton == null) {
            if (!chartBase.isReady()) {
                return;
            }
            closeButton = new Button(context);
            final int iconId = ChartUtil.anchorView.getContext().getResources()
                    .getIdentifier("btn_srch_chart", "drawable", getContext().getPackageName());
            // View changes go through runOnUiThread because this method may be called off the UI
            // thread.
            ChartUtil.hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    closeButton.setLayoutParams(new LinearLayout.LayoutParams((int) ChartUtil.dpToPx(62f), (int) ChartUtil.dpToPx(62f)));
                    closeButton.setBackgroundResource(iconId);
                }
            });
            ViewGroup.MarginLayoutParams common = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            // The cover takes this view's bounds size and its left and top margins, so it sits
            // exactly over the chart.
            final RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
            coverParams.leftMargin = common.leftMargin;
            coverParams.topMargin = common.topMargin;

            final RelativeLayout layout = overlayLayout;
            ChartUtil.hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (closeButton.getParent() == null) {
                        layout.addView(closeButton);
                    }
                    layout.setLayoutParams(coverParams);
                    layout.setGravity(Gravity.CENTER);
                    layout.setBackgroundColor(Color.parseColor("#fcfcfe"));

                }
            });
            // Tapping the button closes the cover and reapplies the chart settings.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    applyChartConfig();
                }
            });
            ChartUtil.hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (layout.getParent() == null) {
                        parentLayout.addView(layout);
                    }
                }
            });
        }

        ViewGroup.MarginLayoutParams common = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        final RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        coverParams.leftMargin = common.leftMargin;
        coverParams.topMargin = common.topMargin;

        GradientDrawable gradNonSelected =new GradientDrawable();
        gradNonSelected.setColor(Color.WHITE);
        gradNonSelected.setStroke(1, Color.LTGRAY);

        final GradientDrawable finalGradNonSelected = gradNonSelected;
        final RelativeLayout layout = overlayLayout;
        ChartUtil.hostActivity.runOnUiThread(new Runnable() {
            public void run() {
                // setBackground only exists from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    layout.setBackgroundDrawable(finalGradNonSelected);
                } else {
                    layout.setBackground(finalGradNonSelected);
                }
                layout.setLayoutParams(coverParams);
            }
        });

        // Visibility is posted after the background and layout params, so it is applied last.
        ChartUtil.hostActivity.runOnUiThread(new Runnable() {
            public void run() {
                overlayLayout.setVisibility(rate ? View.VISIBLE : View.GONE);
            }
        });
    }

    // Y축 가격선을 설정한다.
    public void setYScalePriceLine(String rawData) {
        if (rawData == null) {
            return;
        }

        settings.setLegend(rawData);
        refreshViews();
    }


    /**
     * 터치 위치에 따라 이전/다음 페이지로 스크롤한다.
     */
    public void scrollByPage() {

        // Arrows and both page images are hidden, and pending hide messages are cancelled, before
        // a new page starts its own one-second timer.
        addScrollArrows(false);
        blockDelImage.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        dataHandler.removeMessages(MSG_BLOCK_HIDE_TIMEOUT);
        hideHandler.removeMessages(MSG_BLOCK_HIDE_TIMEOUT);

        int position = toPixels(lastPoint.x);
        int count = settings.getCount();
        int total = chartController.getDataCount();
        int offset = settings.getDotSize();

        // A touch past half the visible count from the offset pages forward; otherwise it pages
        // back.
        boolean isDir = position - offset > count / 2;

        if (isDir) {
            offset += count;

            // Stops when the next page would start at or past the end; otherwise the last page is
            // pulled back to fit, e.g. 300 records, count 40, offset 240 gives 280, then 260.
            if (offset >= total) {
                return;
            }

            offset = ((offset) > total - count) ? total - count : offset;
            settings.setDotSize(offset);
            if (coverImage != null) {
                coverImage.startAnimation(fadeIn);
                coverImage.setVisibility(View.VISIBLE);
            }
            this.dataHandler.sendEmptyMessageDelayed(MSG_BLOCK_HIDE_TIMEOUT, 1000);

        } else {
            // At offset 0 there is no earlier page; otherwise the step back is clamped at 0.
            if (offset == 0) {
                return;
            }

            offset -= count;
            offset = ((offset) < 0) ? 0 : offset;

            settings.setDotSize(offset);
            if (blockDelImage != null) {
                blockDelImage.startAnimation(fadeIn);
                blockDelImage.setVisibility(View.VISIBLE);
            }
            this.hideHandler.sendEmptyMessageDelayed(MSG_BLOCK_HIDE_TIMEOUT, 1000);
        }

        this.refreshViews();
    }

}
