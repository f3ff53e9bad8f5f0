package app.chart;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ResultListener;
import app.chart2.AxisLabelPainter;
import app.chart.block.ChartHost;
import app.chart.callback.Refreshable;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.indicator.Indicator;
import app.chart.series.BaseTool;
import app.chart.series.ExtraLine;
import app.chart.ui.ChartInfo;
import app.chart.ui.ChartUtil;
import app.chart.ui.PacketParser;

import app.chart.base.ChartTableView;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Chart view made of ChartHost blocks. It loads parsed packets into chartController and mirrors
 * the selected symbol state into ChartUtil statics.
 */
public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {

    protected AxisLabelPainter dataSet;
    public ChartData chartController;
    public ChartRenderer settings;
    private int mode = 0;
    private int dataCount = 0;
    public int chartType = 0;
    public boolean autoScroll = false;
    public boolean init = false;
    boolean drawing;
    public ResultListener listener;
    private int scrollOffset;
    private float lastTouchX;
    public String candleTypeName = null;
    Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
    public int dataState = 0;
    private Context context = null;
    private Bitmap buffer = null;
    private boolean itemHidden = false;
    private PacketParser dataParser = new PacketParser();
    Rect clipRect = new Rect();
    Point touchPoint;
    int lastIndex = 0;
    /**
     * Holds the ExtraLine items from setChartUpperLowerLimitData. It is emptied and rebuilt on
     * every non-null call.
     */
    Vector<BaseTool> blockTypes;
    Point currentPoint = new Point(0, 0);
    int lastIndex2;
    ImageView coverImage;
    Button actionButton, menuButton;
    public Vector<ChartHost> blocks;
    public ChartHost mainBlock;
    public boolean crosshairOn;
    LinearLayout rightPanel;

    //ChartHost입력 데이터 꺼냄
    public ChartHost findItemAt(Point point) {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            Rect rect = block.getArea();

            if (rect.contains(point.x, point.y)) {
                return block;
            }
        }
        return null;
    }

    //차트 설정 코드 적용
    public void applyChartConfig() {
        ChartInfo info = this.chartController.chartInfo;
        ChartUtil.defaultSymbol = info.symbolCode;
        String type = ChartUtil.currentCodeType = info.symbolType;
        ChartUtil.lastTypeIndex = info.typeIndex;
        ChartUtil.lastPeriodIndex = info.periodIndex;
        ChartUtil.defaultIndex = info.interval;
        if (this.settings.gap != ChartUtil.modeDefault) {
            ChartUtil.currentCode = type.equals("SC0") ? ChartUtil.dataTypeSC0 : ChartUtil.dataTypeOther;
        }

        info = this.chartController.chartInfo;
        String name = ChartUtil.defaultSymbolName = info.stockName;
        ChartUtil.emptyText = info.symbolCode;
        ChartUtil.compareCode = info.nKey;
        // In a divided layout with a non-default gap, ChartUtil.pageCount goes into the table, and
        // the repaint is skipped when osVersionName is "honeycomb". Without division the code name
        // is shown and the period and count texts are cleared.
        if (ChartUtil.isDivided) {
            if (this.settings.gap != ChartUtil.modeDefault) {
                ChartTableView table = (ChartTableView) ChartUtil.chartManager.baseView.baseData;
                table.setPeriodCount(String.valueOf(ChartUtil.pageCount));
                if (!ChartUtil.osVersionName.equals("honeycomb")) {
                    table.repaint();
                }
            }
        } else {
            ChartUtil.chartManager.baseView.setCodeName(name);
            ChartUtil.chartManager.baseView.setPeriodName("");
            ChartUtil.chartManager.baseView.setCountText("");
        }
    }

    public int toPixels(float dp) {
        return this.dataSet.xToIndex(dp);
    }

    public int toScaledPixels(float dp, int scale) {
        return this.dataSet.xToIndexWithCount(dp, scale);
    }

    public void refresh2() {
        this.requestRealData();
    }

    //차트 배경색 함수
    public void setBackColor(int[] color) {
        this.settings.setPalette(color);
    }

    /**
     * This is a no-op without a main block holding an indicator. A non-null type applies "라인"
     * unless the first series index is already 1. A null type restores candleTypeName and does
     * nothing if that is unset.
     */
    public void setCandleType(String type) {
        String name = null;
        if (this.mainBlock != null && this.mainBlock.getIndicators().size() >= 1) {
            Indicator main = (Indicator) this.mainBlock.getIndicators().elementAt(0); // 메인 블럭의 첫 지표
            if (main.getSeries().size() < 0) {
                return;
            }
            ChartSeries series = (ChartSeries) main.getSeries().elementAt(0);
            if (type != null) {
                if (series.getIndex() == 1) {
                    return;
                }
                name = "라인";
            } else {
                name = this.candleTypeName;
                if (name == null) return;
            }

            this.applyChartType(name);
        }
    }

    public void setChartIndex(int index) {
    }

    //차트 뷰 항목 설정
    public void setChartItemViewHidden(boolean state) {
        this.itemHidden = state;
    }

    //차트 설정
    public void setChartToolBar(int buttonId) {
        this.deactivate(false);
        switch (buttonId) {
            case 50021:
                this.redrawAll();
                this.refresh();
                if (this.listener != null) {
                    this.listener.onResult(ChartUtil.toolbarEvent, null);
                }
                break;
            case 50014:
                this.removeLastOverlay();
                this.refresh();
                if (this.listener != null) {
                    this.listener.onResult(ChartUtil.toolbarEvent, null);
                }
                break;
            default:
                this.settings.setLimit(buttonId);
                return;
        }
        this.dataState = 1;
    }

    //가격 설정
    public void setChartUpperLowerLimitData(String value) {
        if (value == null) return;
        if (this.blockTypes == null) {
            this.blockTypes = new Vector<BaseTool>();
        }

        if (this.blockTypes.size() > 0) {
            this.blockTypes.clear();
        }

        if ((value == null) || value.equals("")) {
            this.refresh();
            return;
        }

        ChartHost block = this.blocks.get(0);

        String[] valueArr = value.split(":");
        for (final String elem : valueArr) {
            ExtraLine line = new ExtraLine(block);
            line.setValue(elem);
            this.blockTypes.addElement(line);
        }

        this.refresh();
    }

    //비교 데이터 설정
    public void setCompareData(byte[] data) {
        // Both packet handlers lock the view because they rewrite chartController and shared
        // ChartUtil statics. Every exit inside clears ChartUtil.requestBusy, so any new return
        // path must reset it too.
        synchronized (this) {
            // These handlers do not process the Other, SC0 and Extra codes; they only release the
            // busy flag.
            if (ChartUtil.currentCode.equals(ChartUtil.dataTypeOther) || ChartUtil.currentCode.equals(ChartUtil.dataTypeSC0) || ChartUtil.currentCode.equals(ChartUtil.dataTypeExtra)) {
                ChartUtil.requestBusy = false;
                return;
            }
            // Packets under 20 bytes count as empty. The code name reverts to defaultSymbolName
            // and the compare code is cleared.
            if (data == null || data.length < 20) {
                ChartUtil.showToast(context, "조회된 데이터가 없습니다.");
                ChartUtil.requestBusy = false;
                ChartUtil.getCurrentChart().setCodeName(ChartUtil.defaultSymbolName);
                ChartUtil.compareCode = "";
                ChartUtil.requestBusy = false;
                return;
            }
            Hashtable<String, String> infoMap = dataParser.parse(ChartUtil.currentCode, data);

            // A missing code type defaults to "S31".
            if (ChartUtil.currentCodeType == null) ChartUtil.currentCodeType = "S31";

            // The info is restored from the last saved ChartUtil state before the packet fields
            // overwrite part of it.
            this.chartController.chartInfo.symbolType = ChartUtil.currentCodeType;
            this.chartController.chartInfo.symbolCode = ChartUtil.defaultSymbol;
            this.chartController.chartInfo.typeIndex = ChartUtil.lastTypeIndex;
            this.chartController.chartInfo.periodIndex = ChartUtil.lastPeriodIndex;

            String val = "";
            String rate = "";
            int dataLen = 0;
            int cnt = 0;
            int header_size = 0;
            int headerExceptMsg_size = 0;
            int temp = 0;

            int[] typeMapping = {2, 3, 4, 1, 0, 2, 6, 5};

            if (ChartUtil.currentCode.equals(ChartUtil.dataTypeP)) {
                try {
                    this.chartController.chartInfo.stockName = infoMap.get("name");
                    this.chartController.chartInfo.stockPrice = infoMap.get("price");
                    this.chartController.chartInfo.sign = infoMap.get("sign");
                    this.chartController.chartInfo.volume = infoMap.get("volume");
                    this.chartController.chartInfo.nKey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    // A sign code above 3 marks the change as negative, so "150" becomes "-150".
                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    String bojoLen = infoMap.get("bojoLen");
                    // Here an empty bojoLen counts as 0. In the Q and R branches the same empty
                    // field throws and ends the call through the catch.
                    if (bojoLen.equals("")) cnt = 0;
                    else cnt = Integer.parseInt(bojoLen);
                    header_size = dataParser.getOffset();
                    temp = Integer.parseInt(infoMap.get("bojomsg_Len"));
                    headerExceptMsg_size = header_size - temp;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.requestBusy = false;
                    return;
                }
            } else if (ChartUtil.currentCode.equals(ChartUtil.dataTypeQ)) {
                try {
                    this.chartController.chartInfo.stockName = infoMap.get("name");
                    this.chartController.chartInfo.stockPrice = infoMap.get("price");
                    this.chartController.chartInfo.sign = infoMap.get("sign");
                    this.chartController.chartInfo.volume = infoMap.get("volume");
                    this.chartController.chartInfo.nKey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    cnt = Integer.parseInt(infoMap.get("bojoLen"));
                    header_size = dataParser.getOffset();
                    temp = Integer.parseInt(infoMap.get("bojomsg_Len"));
                    headerExceptMsg_size = header_size - temp;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.requestBusy = false;
                    return;
                }
            } else if (ChartUtil.currentCode.equals(ChartUtil.dataTypeR)) {
                try {
                    this.chartController.chartInfo.stockName = infoMap.get("name");
                    this.chartController.chartInfo.stockPrice = infoMap.get("price");
                    this.chartController.chartInfo.sign = infoMap.get("sign");
                    this.chartController.chartInfo.volume = infoMap.get("volume");
                    this.chartController.chartInfo.nKey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    cnt = Integer.parseInt(infoMap.get("bojoLen"));
                    header_size = dataParser.getOffset();
                    temp = Integer.parseInt(infoMap.get("bojomsg_Len"));
                    headerExceptMsg_size = header_size - temp;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.requestBusy = false;
                    return;
                }
            }

            // A negative bojoLen stops before any option is applied and only repaints.
            if (cnt < 0) {
                this.refresh();
                ChartUtil.requestBusy = false;
                return;
            }

            String str = infoMap.get("bojomsg");

            // '@'로 구분된 key=value 항목을 옵션으로 적용
            StringTokenizer tok = new StringTokenizer(str, "@");
            int beginIndex = 0;
            int index = 0;
            // Only the first '=' splits a token, so "a=1@b=2=3" applies ("a","1") and ("b","2=3").
            // Tokens without '=' are skipped, and "k=" gives an empty value.
            while (tok.hasMoreTokens()) {
                String member = tok.nextToken();
                index = member.indexOf('=');

                if (index != -1) {
                    String key = new String(member.substring(beginIndex, index));
                    String value = new String(member.substring(++index));
                    this.applyOption(key, value);
                }
            }

            if ((this.chartController.getSelectedIndex() > 0) && (this.chartController.getSelectedIndex() < 9)) {
                // Only selections 1 to 8 are mapped, which keeps the lookup inside the eight
                // entries. Selection 1 gives type 2 and selection 8 gives 5. Any other selection
                // keeps the typeIndex restored from ChartUtil above.
                this.chartController.chartInfo.typeIndex = "" + typeMapping[this.chartController.getSelectedIndex() - 1];
            }

            this.chartController.chartInfo.periodIndex = "" + this.chartController.getPeriodIndex();

            ChartUtil.lastTypeIndex = this.chartController.chartInfo.typeIndex;
            ChartUtil.lastPeriodIndex = this.chartController.chartInfo.periodIndex;

            this.chartController.chartInfo.changeValue = ChartUtil.formatNumberString(val, 0, 3);
            this.chartController.chartInfo.changeRate = ChartUtil.formatNumberString(rate, 2, 3) + "%";

            // chartType 1 adjusts the range in place. Other types flush pending keys and pause the
            // controller before loadRange.
            if (this.chartType == 1) {
                this.chartController.updateRange(dataLen);
            } else {
                this.flushPendingKeys();
                this.pauseController();
                this.chartController.loadRange(dataLen);
            }

            // 데이터가 없을 경우
            if (dataLen == 0) {
                // The range is already set from dataLen, so a zero length still reaches the
                // controller. With autoScroll the bindings are rebuilt before the repaint.
                if (this.autoScroll) this.buildSeriesBindings();
                this.refresh();
                ChartUtil.requestBusy = false;
                return;
            }
            // The offset is header size minus the bojomsg_Len field plus the bojoLen count, added
            // as a long so a large count cannot wrap. With getOffset 120, bojomsg_Len 30 and
            // bojoLen 30 it is 90 + 30 = 120, and a 500-byte packet leaves 380 bytes for
            // appendData.
            long dataOffset = (long) headerExceptMsg_size + cnt;
            // A negative header part or an offset past the packet ends the call with only a
            // refresh. An offset equal to the length yields an empty array. cnt is already known
            // to be non-negative here.
            if (headerExceptMsg_size < 0 || dataOffset > data.length) {
                this.refresh();
                ChartUtil.requestBusy = false;
                return;
            }
            // The array is sized as the remainder after dataOffset, so the copy below fills it
            // exactly.
            byte[] tmp = new byte[data.length - (int) dataOffset];
            try {
                System.arraycopy(data, (int) dataOffset, tmp, 0, tmp.length);
            } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            }

            if (this.autoScroll) this.buildSeriesBindings();
            this.chartController.appendData(dataLen, tmp);

            // Indicators are cleared for every response except one requested under the
            // "requestAddData" key.
            if (!ChartUtil.getCurrentSymbolKey().equals("requestAddData")) {
                this.clearIndicators();
            }

            // The "ⓚ" mark is removed from the name before it is stored and shown.
            String valStr = ChartUtil.removeSubstring(this.chartController.chartInfo.stockName, "ⓚ");
            this.chartController.chartInfo.stockName = valStr;
            ChartUtil.emptyText = ChartUtil.defaultSymbol;
            ChartUtil.getCurrentChart().setCodeName(valStr.trim());
            ChartUtil.getCurrentChart().setPeriodName("");
            // The period text becomes the loaded data count.
            ChartUtil.defaultPeriodText = "" + this.chartController.getDataSize();

            // chartType 1 reloads its data before taking scrollbar mode 100002. Other types use
            // 100003 when the renderer has a label or is frozen, otherwise 100000.
            if (this.chartType == 1) {
                this.chartController.reloadData();
                this.setScrollBar(100002);
            } else {
                if (this.settings.getHasLabel() || this.settings.getFrozen()) {
                    this.setScrollBar(100003);
                } else {
                    this.setScrollBar(100000);
                }
            }

            try {
                this.refreshSeries();
            } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            }
            this.dataSet.refresh();
            this.refresh();
            ChartUtil.requestBusy = false;
        }
    }

    //비교 트렌젝션 헤더 설정
    public void setCompareData_header(byte[] data) {
        synchronized (this) {
            if (ChartUtil.currentCode.equals(ChartUtil.dataTypeOther) || ChartUtil.currentCode.equals(ChartUtil.dataTypeSC0) || ChartUtil.currentCode.equals(ChartUtil.dataTypeExtra)) {
                ChartUtil.requestBusy = false;
                return;
            }
            if (data == null || data.length < 20) {
                ChartUtil.showToast(context, "조회된 데이터가 없습니다.");
                ChartUtil.requestBusy = false;
                ChartUtil.getCurrentChart().setCodeName(ChartUtil.defaultSymbolName);
                ChartUtil.compareCode = "";
                ChartUtil.requestBusy = false;
                return;
            }
            Hashtable<String, String> infoMap = dataParser.parse(ChartUtil.currentCode, data);

            if (ChartUtil.currentCodeType == null) ChartUtil.currentCodeType = "S31";

            this.chartController.chartInfo.symbolType = ChartUtil.currentCodeType;
            this.chartController.chartInfo.symbolCode = ChartUtil.defaultSymbol;
            this.chartController.chartInfo.typeIndex = ChartUtil.lastTypeIndex;
            this.chartController.chartInfo.periodIndex = ChartUtil.lastPeriodIndex;

            String val = "";
            String rate = "";
            int dataLen = 0;
            int cnt = 0;

            // 부호, 등압률, data 길이 세팅
            if (ChartUtil.currentCode.equals(ChartUtil.dataTypeP)) {
                try {
                    this.chartController.chartInfo.stockName = infoMap.get("name");
                    this.chartController.chartInfo.stockPrice = infoMap.get("price");
                    this.chartController.chartInfo.sign = infoMap.get("sign");
                    this.chartController.chartInfo.volume = infoMap.get("volume");
                    this.chartController.chartInfo.nKey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    String bojoLen = infoMap.get("bojoLen");
                    if (bojoLen.equals("")) cnt = 0;
                    else cnt = Integer.parseInt(bojoLen);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.requestBusy = false;
                    return;
                }
            } else if (ChartUtil.currentCode.equals(ChartUtil.dataTypeQ)) {
                try {
                    this.chartController.chartInfo.stockName = infoMap.get("name");
                    this.chartController.chartInfo.stockPrice = infoMap.get("price");
                    this.chartController.chartInfo.sign = infoMap.get("sign");
                    this.chartController.chartInfo.volume = infoMap.get("volume");
                    this.chartController.chartInfo.nKey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    cnt = Integer.parseInt(infoMap.get("bojoLen"));
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.requestBusy = false;
                    return;
                }
            } else if (ChartUtil.currentCode.equals(ChartUtil.dataTypeR)) {
                try {
                    this.chartController.chartInfo.stockName = infoMap.get("name");
                    this.chartController.chartInfo.stockPrice = infoMap.get("price");
                    this.chartController.chartInfo.sign = infoMap.get("sign");
                    this.chartController.chartInfo.volume = infoMap.get("volume");
                    this.chartController.chartInfo.nKey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    cnt = Integer.parseInt(infoMap.get("bojoLen"));
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.requestBusy = false;
                    return;
                }
            }
            if (cnt < 0) {
                this.refresh();
                ChartUtil.requestBusy = false;
                return;
            }

            String str = infoMap.get("bojomsg");

            // '@'로 구분된 key=value 항목을 옵션으로 적용
            StringTokenizer tok = new StringTokenizer(str, "@");
            int beginIndex = 0;
            int index = 0;
            // Only the first '=' splits a token, as in setCompareData. Tokens without '=' are
            // skipped.
            while (tok.hasMoreTokens()) {
                String member = tok.nextToken();
                index = member.indexOf('=');

                if (index != -1) {
                    String key = new String(member.substring(beginIndex, index));
                    String value = new String(member.substring(++index));
                    this.applyOption(key, value);
                }
            }


            this.chartController.chartInfo.changeValue = ChartUtil.formatNumberString(val, 0, 3);
            this.chartController.chartInfo.changeRate = ChartUtil.formatNumberString(rate, 2, 3) + "%";

            // Range handling matches setCompareData.
            if (this.chartType == 1) {
                this.chartController.updateRange(dataLen);
            } else {
                this.flushPendingKeys();
                this.pauseController();
                this.chartController.loadRange(dataLen);
            }
            // 데이터가 없을 경우
            if (dataLen == 0) {
                if (this.autoScroll) this.buildSeriesBindings();
                this.refresh();
                ChartUtil.requestBusy = false;
                return;
            }
        }
        return;
    }

}
