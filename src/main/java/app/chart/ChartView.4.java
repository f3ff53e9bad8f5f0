package app.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ResultListener;
import app.chart2.AxisLabelPainter;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartController;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.host.ChartHost;
import app.chart.indicator.Indicator;
import app.chart.series.BaseTool;
import app.chart.ui.ChartUtil;
import app.chart.ui.PacketParser;
import app.chart.view.Refreshable;

import app.chart.base.BaseChart;
import app.chart.base.DefaultChart;
import app.chart.base.SubChartView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {
    Vector<BaseTool> tools;
    float baseScale;
    public boolean pivotDirty;
    private Vector<String> pendingKeys;
    private RelativeLayout overlayLayout;
    private Button closeButton2;
    public SubChartView chart2;
    protected AxisLabelPainter dataSet;
    public Vector<ChartHost> blocks;
    public ResultListener listener;
    public Vector<String> names;
    public ChartHost mainBlock;
    public boolean dirty;
    private Thread animThread;
    protected Point downPoint;
    protected BaseChart chart = null;
    private int mode = 0;
    private int dataCount = 0;
    public Vector<Indicator> graphs = new Vector<Indicator>();
    public Vector<ChartHost> hiddenBlocks = null;
    int tmpValue = 0;
    public boolean autoScroll = false;
    public Rect bounds = new Rect();
    boolean dirtyFlag = false;
    public String candleTypeName = null;
    int blockIndex = 0;
    Animation fadeIn = new AlphaAnimation(0, 1);
    Animation fadeAnim = new AlphaAnimation(1, 0);
    protected Vector<String> dateLabels = null;
    protected Vector<String> columnNames = null;
    private boolean hasPending = false;
    private boolean dataChanged = false;
    private Context context = null;
    boolean compactMode = false;
    private boolean itemHidden = false;
    private int lastDateIndex = -1;
    int columnCount = 1;
    private PacketParser dataParser = new PacketParser();
    private boolean pivotEnabled = false;
    private int bottomMargin = 0;
    Vector<Hashtable<String, String>> dataRows = null;
    Rect clipRect = new Rect();
    ImageView blockDelImage;
    Button closeButton;
    public boolean crosshairOn;
    LinearLayout leftPanel;
    LinearLayout rightPanel;
    RelativeLayout.LayoutParams leftPanelParams;
    private float scaleFactor;
    boolean busy;
    private boolean initialized;
    private int selectedIndex;
    public Handler uiHandler;
    public Handler updateHandler;
    public Handler hideHandler;
    public Handler timerHandler;
    public ChartController chartController;
    public ChartRenderer settings;
    private int blockStart;
    private int blockEnd;

    /**
     * busy holds the log-scale state last applied. Nothing changes unless settings.selected
     * differs from it.
     */
    private void applyPivotSelection() {
        if (busy == settings.selected)
            return;

        // mainBlock must hold at least one indicator. If its series list is empty, busy is left
        // unchanged, so the switch is retried on the next call.
        Indicator indicator = (Indicator) mainBlock.getSeries().elementAt(0);
        if (indicator.getSeriesList().size() <= 0)
            return;
        // Only the first series of the first indicator is switched. Every series of the other
        // indicators is switched in the loop below.
        ChartSeries item = (ChartSeries) indicator.getSeriesList().elementAt(0);
        mainBlock.setLogMode(settings.selected);
        item.setLogScale(settings.selected);
        Vector<Indicator> series = mainBlock.getSeries();
        for (int i = 1; i < series.size(); i++) {
            Indicator graph = (Indicator) series.elementAt(i);
            Vector<ChartSeries> titles = graph.getSeriesList();
            for (int i2 = 0; i2 < titles.size(); i2++) {
                ChartSeries item2 = (ChartSeries) graph.getSeriesList().elementAt(i2);
                item2.setLogScale(settings.selected);
            }
        }
        busy = settings.selected;
    }

    private void hideIndicator() {
        hideHandler.removeMessages(3);
        if (blockDelImage != null) {
            blockDelImage.startAnimation(fadeAnim);
            blockDelImage.setVisibility(GONE);
        }
    }

    public void addSeriesToBlock(String str) {
        // That title goes into every block with the name in the literal below, in both blocks and
        // hiddenBlocks. A duplicate found in any of them returns from the whole method, so later
        // matching blocks are not visited.
        if (str.equals("거래량이동평균")) {
            if (blocks != null) {
                for (int i = 0; i < blocks.size(); i++) {
                    ChartHost block = blocks.elementAt(i);
                    if (block.getName().equals("거래량")) {
                        Vector<Indicator> series = block.getSeries();
                        for (int i2 = 0; i2 < series.size(); i2++) {
                            Indicator indicator = series.elementAt(i2);
                            if (str.equals(indicator.getTitle()))
                                return;
                        }
                        block.addSeries(str);
                        block.refresh();
                        setPivotState(pivotEnabled);
                    }
                }
            }
            if (hiddenBlocks != null) {
                for (int i = 0; i < hiddenBlocks.size(); i++) {
                    ChartHost block = hiddenBlocks.elementAt(i);
                    if (block.getName().equals("거래량")) {
                        Vector<Indicator> series = block.getSeries();
                        for (int i2 = 0; i2 < series.size(); i2++) {
                            Indicator indicator = series.elementAt(i2);
                            if (str.equals(indicator.getTitle()))
                                return;
                        }
                        block.addSeries(str);
                        block.refresh();
                        setPivotState(pivotEnabled);
                    }
                }
            }
            return;
        }
        // Any other title goes only into mainBlock. An existing title is not added twice.
        if (mainBlock == null) {
            return;
        }
        Vector<Indicator> series = mainBlock.getSeries();
        for (int i = 0; i < series.size(); i++) {
            Indicator indicator = series.elementAt(i);
            if (str.equals(indicator.getTitle()))
                return;
        }

        mainBlock.addSeries(str);
        mainBlock.refresh();
        this.layoutChart(false);
    }

    public void initHelper() {
        chartController.attach(this);
        this.dataSet = new AxisLabelPainter(chartController, settings);
        this.dataSet.setLabelText("자료일자", "/", ":");
    }

    public void addIndicatorBlock(String str) {
        synchronized (this) {
            // Duplicate series are ignored. The whole insert runs synchronized on this view.
            if (this.hasSeries(str)) {
                return;
            }
            this.setVerticlaMode(false);
            ChartHost host = this.createNamedSeries(0, this.blocks.size(), str);
            host.setType(2);
            host.setTitle("지표 Data", 1, this.settings.getZoomLevel());
            // 20% of the view height is passed as both the offset and the size. A height of 1000
            // with bottomMargin 0 gives 200 and 200.
            host.setBounds(0, bottomMargin + (int) ((double) bounds.height() * 0.2d), bounds.width() - mode, (int) ((double) bounds.height() * 0.2d), true);
            this.addBlock(host);
            this.setScrollBar(100003);
            this.settings.setHasLabel(true);
            this.settings.setLabel(str);
            host.refresh();
            ChartRenderer settings = this.settings;
            int history = settings.history;
            // A history of 100 or more maps to a top pad of history - 100, e.g. 130 gives 30.
            // Below 100 the pad is untouched.
            if (history >= 100) {
                settings.setTopPad(history - 100);
            }

            this.layoutChart(true);
            for (int i = 0; i < this.blocks.size(); i++) {
                ChartHost block = this.blocks.get(i);
                block.setActive(true);
            }
        }
    }

    public void resetChart(boolean z) {
        settings.dataSets.removeAllElements();
        settings.priceList = new ArrayList<>();
        ChartUtil.dataTypeA = 0;
        ChartUtil.dataTypeB = 0;
        ChartUtil.dataTypeC = 0;
        ChartUtil.periodLength = 3;
        ChartUtil.periodUnit = 3;
        ChartUtil.symbolText = "";
        setVerticlaMode(false);

        // redrawAll runs while the settings below still hold their old values.
        if (z) redrawAll();
        settings.setFrozen(0);
        settings.setCount(40);
        settings.minIndex = -1;
        settings.setHasLabel(false);
        settings.setSampleSize(200);
        settings.resetIntervals();
        settings.setGridStep(1);
        settings.setLabelStep(1);
        settings.setPrecision(4);
        settings.setInverted(false);
        settings.setSelected(false);
        settings.setShowGrid(false);
        settings.spacing = 0;
        setScrollBar(settings.getFrozen() ? 100003 : 100000);
        if (!settings.sorted) {
            // View visibility may only be changed on the UI thread, so the hide is posted. This
            // method can therefore be called from other threads.
            ChartUtil.hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    chart2.setVisibility(GONE);
                }
            });
        }

        setChartUpperLowerLimitData(null);
        this.refreshSeries();
        ChartUtil.chartTypeName = "캔들";
    }

    public void applyScaleOffset(int i, int i2) {
        this.chartController.setUnitLabel("× 0.0001", i, i2);
    }

    public void buildPanels() {
        settings.dataSets.removeAllElements();
        ChartUtil.symbolText = "";
        setVerticlaMode(false);
        settings.setHasLabel(false);
        settings.resetIntervals();
        settings.setGridStep(1);
        settings.setLabelStep(0);
        settings.setPrecision(1);
        settings.setInverted(false);
        settings.setSelected(false);
        settings.spacing = 0;
        setScrollBar(settings.getFrozen() ? 100003 : 100000);
        // Unlike resetChart, this changes chart2 directly, so it must run on the UI thread.
        chart2.setVisibility(GONE);
        // Code "0" keeps the current chart type. Any other code is reset to code "2" with the name
        // in the literal.
        if(!ChartUtil.chartTypeCode.equals("0")){
            ChartUtil.chartTypeName = "캔들";
            ChartUtil.chartTypeCode = "2";
        }
    }

    public void parseAndDispatchPackets(byte[] bArr, boolean z) {
        if (bArr != null && bArr.length >= 4) {
            byte[] bArr2 = new byte[bArr.length];
            System.arraycopy(bArr, 0, bArr2, 0, bArr.length);
            // first 4 bytes: number of packets; each packet starts with a 4-digit body length
            int parseInt = Integer.parseInt(new String(bArr2, 0, 4));
            int i = 4;
            String format = String.format("0001");
            for (int i2 = 0; i2 < parseInt; i2++) {
                if (i > bArr2.length - 4) {
                    break;
                }
                // i3 covers the 4-byte length header plus the body. For a header "0010", i3 is 14
                // and bArr3 gets 18 bytes: "0001", then the header, then the 10-byte body.
                int i3 = Integer.parseInt(new String(bArr2, i, 4)) + 4;
                // A negative length, or one running past the end of the buffer, stops the parse.
                // Packets already dispatched stay dispatched.
                if (i3 < 4 || i3 > bArr2.length - i) {
                    break;
                }
                byte[] bArr3 = new byte[(i3 + 4)];
                System.arraycopy(format.getBytes(), 0, bArr3, 0, 4);
                System.arraycopy(bArr2, i, bArr3, 4, i3);
                // bArr3 is body length + 8 bytes, so under 11 means the body cannot hold the
                // 3-character type read at offset 8.
                if (bArr3.length < 11) {
                    i += i3;
                    continue;
                }
                String str = new String(bArr3, 8, 3);
                // 23 = 8 + 15, the room needed for a 3-character type plus a 12-character key.
                boolean hasCode = bArr3.length >= 23;
                if (str.equals("S31") && hasCode) {
                    str = new String(bArr3, 8, 15);
                } else if (str.equals("SC0") && hasCode) {
                    str = new String(bArr3, 8, 15);
                } else if (str.equals("SC3") && hasCode) {
                    str = new String(bArr3, 8, 15);
                }
                String trim = str.trim();
                // substring(3) below throws on strings shorter than 3. A bare 3-character type
                // gives an empty key.
                if (trim.length() < 3) {
                    i += i3;
                    continue;
                }
                // A packet is dispatched in default display mode, when its key matches the
                // symbol's code or subCode, or when the code is "000000".
                if (ChartView.this.settings.displayMode == ChartUtil.defaultMode || trim.substring(3).equals(ChartView.this.chartController.symbolInfo.code) || trim.substring(3).equals(ChartView.this.chartController.symbolInfo.subCode) || ChartView.this.chartController.symbolInfo.code.equals("000000")) {
                    ChartView.this.updateQuote(trim.substring(0, 3), bArr3);
                    // In default mode the view refreshes once per dispatched packet, not once per
                    // buffer.
                    if (ChartView.this.settings.displayMode == ChartUtil.defaultMode) {
                        ChartView.this.refresh();
                    }
                }
                i += i3;
            }
        }
    }

    public void requestData(String str) {
        chartController.sendRequest(str);
    }

    public void refreshFirstBlock() {
        // Throws when there are no blocks.
        ChartHost host = (ChartHost) this.getBlocks().elementAt(0);
        host.refreshContent();
    }

    /**
     * Titles are compared with equals, so every stored title must be non-null. A match is replaced
     * at the same index, keeping the order of graphs.
     */
    public void addOrReplaceSeries(Indicator ser) {
        if (ser == null) {
            return;
        }
        int i = 0;
        int count = this.graphs.size();
        boolean z = false;
        while (true) {
            if (i >= count) {
                break;
            }
            Indicator series = (Indicator) this.graphs.get(i);
            if (series.title.equals(ser.title)) {
                this.graphs.remove(i);
                this.graphs.add(i, ser);
                z = true;
                break;
            }
            i++;
        }

        if (!z) {
            this.graphs.add(ser);
        }
    }

    public void selectBlockByName() {
        int blockCount = this.blocks.size();

        int i = this.blockStart;
        // Returns when blockStart exceeds the block count. hiddenBlocks must be non-null for
        // assignIndex.
        if (blockCount < i) {
            return;
        }
        ChartHost block = (ChartHost) this.blocks.get(i);
        // The first entry in names equal to the block's name wins. With no match, nothing is
        // assigned and blockEnd keeps its value.
        for (int i2 = 0; i2 < this.names.size(); i2++) {
            String name = (String) this.names.get(i2);
            if (name.equals(block.getName())) {
                block.assignIndex(this.hiddenBlocks.size() + 1, i2);
                this.blockEnd = i2;
                return;
            }
        }
    }

    public void setSeriesData(String str, int[] iArr) {
        int blockCount = this.blocks.size();
        int j = 0;
        for (int i = 0; i < blockCount; i++) {
            ChartHost blocks = (ChartHost) this.blocks.get(i);
            int graphCount = blocks.getSeries().size();
            for (int j2 = 0; j2 < graphCount; j2++) {
                Indicator indicator = (Indicator) blocks.getSeries().get(j2);
                String description = indicator.getDescription();
                // The key matched is the description, or the title when the title contains "*".
                // mainBlock below matches on title alone. Every match gets iArr, not only the
                // first.
                if (indicator.getTitle() != null && indicator.getTitle().contains("*")) {
                    description = indicator.getTitle();
                }

                if (str.equals(description)) {
                    indicator.applyParams(iArr);
                }
            }
        }
        if (this.hiddenBlocks != null) {
            for (int k = 0; k < this.hiddenBlocks.size(); k++) {
                ChartHost blocks2 = this.hiddenBlocks.get(k);
                int graphCount2 = blocks2.getSeries().size();
                for (int j3 = 0; j3 < graphCount2; j3++) {
                    Indicator indicator2 = (Indicator) blocks2.getSeries().get(j3);
                    String description2 = indicator2.getDescription();
                    if (indicator2.getTitle() != null && indicator2.getTitle().contains("*")) {
                        description2 = indicator2.getTitle();
                    }

                    if (str.equals(description2)) {
                        indicator2.applyParams(iArr);
                    }
                }
            }
        }
        if (this.mainBlock != null) {
            while (j < this.mainBlock.getSeries().size()) {
                Indicator series2 = (Indicator) this.mainBlock.getSeries().get(j);
                if (str.equals(series2.title)) {
                    series2.applyParams(iArr);
                }
                j++;
            }
        }
    }

    public void layoutBlocks() {
        if (blocks == null) return;

        int width = this.bounds.width();
        int blockCount = this.blocks.size();
        // At most blockStart + 1 blocks are laid out in the loop below.
        if (blockCount > this.blockStart + 1) {
            blockCount = this.blockStart + 1;
        }

        int topMargin = this.settings.stepCount;
        int totalHeight = this.bounds.height() - topMargin;
        int height = totalHeight - (this.settings.margin + this.settings.gap) - (int) ChartUtil.dpToPx(4.0F);
        if (this.settings.compactMode || this.settings.logScale) {
            height = this.bounds.height() - topMargin - (int) ChartUtil.dpToPx(30.0F);
        }
        if (this.settings.snapping) {
            height += (int) ChartUtil.dpToPx(5.0F);
        }
        // The divisor is the full block count plus 2, so one type-1 block taking three units fills
        // the height. Height 1000 with 3 blocks gives 200: 600 + 200 + 200. blocks must not be
        // empty here or the division throws.
        int blockTop = height / (blocks.size() + 2);
        if ((this.settings.mirrored) || (this.settings.wrapped)) {
            blockTop = height / blocks.size();
        }

        if (this.settings.logScale) {
            blockTop = height - (this.settings.margin + this.settings.gap);
            blockCount = 1;
        }

        // power counts the row units already used; a type-1 block takes three
        int power = 0;
        // Layout passes here may run off the UI thread. Label moves are posted through
        // runOnUiThread with positions captured beforehand.
        for (int index = 0; index < blockCount; ++index) {
            ChartHost block = (ChartHost) this.blocks.elementAt(index);
            boolean separate = false;
            if ((block.getType() == 1) && (!this.settings.mirrored && !this.settings.wrapped) && !(this.settings.tooltips)) {
                separate = true;
            }

            if (separate) {
                // While crosshairOn is set, a block keeps its current top and height, and only its
                // width is reset.
                if (!crosshairOn) {
                    int top = power * blockTop;
                    if (blockCount == 1) {
                        block.setBounds(0, topMargin + top + this.bounds.top, width + 0, topMargin + height, true);
                    } else {
                        block.setBounds(0, topMargin + top + this.bounds.top, width + 0, topMargin + blockTop * (3) + top + this.bounds.top, true);
                    }
                } else {
                    block.setBounds(0, block.getTop(), width + 0, block.getTop() + block.getHeight(), true);
                }
                if (!settings.expanded && !settings.snapping && !settings.tooltips && !settings.mirrored) {
                    if (blockCount != 1 && !settings.collapsed) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                        block.setPosition(this.bounds.right + params.leftMargin + (int) ChartUtil.dpToPx(2.0F),
                                block.getClipRect().top + params.topMargin);
                    } else {
                        block.setCollapsed(true);
                    }
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                    block.setLabelPosition(this.bounds.right + params.leftMargin + (int) ChartUtil.dpToPx(2.0F),
                            block.getClipRect().top + params.topMargin);
                }
                power += 3;
            } else if (block.getType() == 2) {
                block.setBounds(0, topMargin + this.bounds.top, width + 0, height, false);
            } else {
                if (!crosshairOn) {
                    int blockHeight = power * blockTop;
                    if (blockCount == 1) {
                        block.setBounds(0, topMargin + blockHeight + this.bounds.top, width + 0, topMargin + height, true);
                    } else {
                        block.setBounds(0, topMargin + blockHeight + this.bounds.top, width + 0, topMargin + blockTop + blockHeight + this.bounds.top, true);
                    }
                } else {
                    block.setBounds(0, block.getTop(), width + 0, block.getTop() + block.getHeight(), true);
                }
                // Only blocks before blockStart advance power. The last laid-out block does not,
                // so hidden blocks start on its row.
                if (index < this.blockStart) ++power;

                if (!settings.expanded) {
                    if (!this.settings.mirrored && !this.settings.wrapped && !this.settings.collapsed && !settings.mirrored) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                        final int labelX = this.bounds.right + params.leftMargin + (int) ChartUtil.dpToPx(2.0F);
                        final int labelY = block.getClipRect().top + params.topMargin;
                        final ChartHost host = block;
                        ChartUtil.hostActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                host.setLabelAt(labelX, labelY, host.getName());
                                host.setPosition(labelX, labelY);
                            }
                        });
                    }
                }
                if (this.settings.hasLabel()) {
                    // The label flag stays on only while a block with id 2 exists.
                    if (this.findBlockById(2) == null) {
                        this.settings.setHasLabel(false);
                        block.setCollapsed(false);
                    } else {
                        block.setCollapsed(true);
                    }
                }
            }
            block.setDataSet(this.dataSet);
            // The last block, unless it is also the first, is stretched to topMargin + height.
            // This takes up the remainder integer division leaves, e.g. 1000 / 7 = 142 per unit.
            if (index != 0 && index == blockCount - 1) {
                Rect rect = block.getBounds();
                block.setBounds(rect.left, rect.top, rect.right, topMargin + height, true);
            }
        }


        // hiddenBlocks must be non-null here. power is not advanced in this loop, so every hidden
        // block gets the same row.
        for (int i = 0; i < this.hiddenBlocks.size(); i++) {
            ChartHost blocks = (ChartHost) this.hiddenBlocks.elementAt(i);
            int top = power * blockTop;
            blocks.setBounds(0, topMargin + top + this.bounds.top, width + 0, topMargin + blockTop + top + this.bounds.top, true);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            final int labelX = this.bounds.right + params.leftMargin + (int) ChartUtil.dpToPx(2.0F);
            final int labelY = blocks.getClipRect().top + params.topMargin;
            final ChartHost host = blocks;
            ChartUtil.hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    host.setLabelAt(labelX, labelY, host.getName());
                    host.setPosition(labelX, labelY);
                }
            });
            blocks.setDataSet(this.dataSet);
        }

        BaseChart chart = ChartUtil.chartManager.container.currentChart;
        if (chart instanceof DefaultChart) {
            ((DefaultChart) chart).refreshLayout();
        }
    }

    public void bringOverlayToFront() {
        if (overlayLayout != null) {
            ChartUtil.hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    overlayLayout.bringToFront();
                }
            });
        }
    }

    public boolean isCompact() {
        return itemHidden;
    }

    public void layoutTwoColumns() {
        if (blocks == null) return;

        int startIndex = 0;
        // The left column takes size / 2 blocks and the right the rest, e.g. 5 blocks gives 2 and
        // 3. Fewer than two blocks makes rowLimit 0 and the division throws.
        int rowLimit = blocks.size() / 2;
        int rowRemainder = blocks.size() - rowLimit;
        int row = 0;
        int blockHeight;
        // A block with id 2 takes the whole area, and the column layout is skipped.
        ChartHost host = this.findBlockById(2);
        if (host != null) {
            int w = this.bounds.width();
            int h = this.settings.getBounds().bottom - (this.settings.margin + this.settings.gap);
            host.setBounds(0, 0, w, h, false);
        } else {
            blockHeight = (((getHeight() - (this.settings.margin + this.settings.gap)) / rowLimit));
            int width = (int) this.bounds.width() / 2;
            int i = 0;
            while (i < blocks.size()) {
                if (i == rowLimit) {
                    blockHeight = (((getHeight() - (this.settings.margin + this.settings.gap)) / rowRemainder));
                    row = 0;
                    startIndex = width;
                }
                ChartHost block = (ChartHost) blocks.elementAt(i);
                // Blocks from rowLimit on switch to the right half and restart at row 0 with their
                // own height.
                block.setBounds(startIndex, row * blockHeight + 0 + bottomMargin, (width - mode), blockHeight - bottomMargin, true);
                ++row;
                ++i;
            }
        }
    }

    public boolean isOverlayVisible() {
        // 0 is View.VISIBLE.
        return ((this.overlayLayout != null) && ((this.overlayLayout.getVisibility() == 0)));
    }

    public void relayoutFixed() {
        if (this.blocks.size() < 2
                || getChangableBlocks() == null)
            return;
        // crosshairOn is raised only for this one pass, so layoutBlocks keeps each block's current
        // top and height.
        crosshairOn = true;
        this.layoutChart(true);
        crosshairOn = false;
    }

    public Vector loadSavedNames() {
        Vector out = null;
        // Returns null, not an empty Vector, when preferences are missing or in snapping, tooltip
        // or preview mode.
        if (ChartUtil.prefs == null || settings.snapping || settings.tooltips || settings.previewMode)
            return out;
        String key = chartController.symbolInfo.code + ":" + chartController.symbolInfo.type;
        String saved = ChartUtil.prefs.getString(key, "");
        // The pattern matches the literal separator "/=/". An empty stored value splits to one
        // empty string, so null is returned rather than an empty Vector.
        String[] lines = saved.split("\\/=/");
        Vector rows = new Vector();
        if (lines != null && lines[0].length() > 0) {
            for (int i = 0; i < lines.length; i++) {
                rows.add(ChartUtil.parseLocations(lines[i]));
            }
            out = rows;
        }
        return out;
    }

    public void updateSeriesVisibility(String keyword, boolean show) {
        // Only visible blocks are updated, hiddenBlocks is left as is.
        for(int i = 0; i < blocks.size(); i++){
            blocks.get(i).setVisible(keyword, show);
        }
        this.refreshBlocksState();
        this.refresh();
    }
}
