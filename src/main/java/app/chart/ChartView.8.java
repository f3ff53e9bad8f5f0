package app.chart;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ChartApp;
import app.chart.block.ChartHost;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartEvent;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.indicator.Indicator;
import app.chart.layout.ChartLayout;
import app.chart.listener.Refreshable;
import app.chart.series.BaseTool;
import app.chart.ui.ChartUtil;
import app.chart.ui.PacketParser;

import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    protected ChartLayout chartLayout;
    public Vector<ChartHost> blocks;
    public ChartApp chartApp;
    public Vector<String> names;
    public ChartHost mainBlock;
    private ChartHost dragBlock;
    public Vector<BaseTool> eventListeners;
    private int mode = 0;
    private int dataCount = 0;
    private String currDateType = "";
    public Vector<Indicator> graphs = new Vector<Indicator>();
    public Vector<ChartHost> hiddenBlocks = null;
    private ChartHost[] changeableBlocks = new ChartHost[2];
    public Rect bounds = new Rect();
    int blockIndex = 0;
    private int scrollOffset = 0;
    public int selectedIndex = -1;
    protected Vector<String> dateLabels = null;
    protected Vector<String> columnNames = null;
    protected Vector<String> termNames = null;
    public int dataState = 0;
    private boolean hasPending = false;
    private boolean autoScroll2 = false;
    private PacketParser dataParser = new PacketParser();
    Vector<Hashtable<String, String>> dataRows = null;
    Rect areaRect = new Rect();
    Button actionButton;
    public boolean crosshairOn;
    LinearLayout infoLayout;
    RelativeLayout.LayoutParams infoParams;
    RelativeLayout.LayoutParams buttonParams;
    private float startDistance;
    boolean touchMoved;
    private boolean isInitialized;
    private double accumulatedOffset;
    private int pointerCount;
    public ChartData chartController;
    public ChartRenderer settings;
    private int blockStart;
    private int blockEnd;

    public int getExReViewNum() {
        int n = 0;
        int l = settings.getCount();
        int m = chartController.getTotalCount();
        if (m <= 20) {
            return m;
        }
        // Once the count has hit the floor of 20, later calls alternate between 30 and 20 until
        // getReViewNum clears the flag.
        if (autoScroll2) {
            if (l == 20) {
                return 30;
            } else {
                return 20;
            }
        }
        // blockIndex holds the zoom direction: 1 grows the visible count by 1.5x up to the total,
        // and 0 shrinks it by 1.5x down to 20. The recursion flips the direction and recurses at
        // most once, since the total is above 20 here. For example, with a total of 200, counts go
        // 100, 66, 44, 29, then 20, and after that the direction turns to grow.
        if (blockIndex == 1) {
            if (l < m) {
                int k = (int) (l * 1.5f);
                if (k > m) {
                    return m;
                }
                return k;
            } else {
                blockIndex = 0;
                n = getExReViewNum();
            }
        } else {
            if (l >= 20) {
                int k = (int) (l / 1.5f);
                if (k < 20) {
                    k = 20;
                    autoScroll2 = true;
                    blockIndex = 1;
                }
                return k;
            }
            blockIndex = 1;

            n = getExReViewNum();
        }
        return n;
    }

    /**
     * Any direction other than 1 shrinks. The call also resets the cycling state that
     * getExReViewNum uses. For example, 40 becomes 60 or 26, and 25 shrinks to 16, which is
     * clamped to 20.
     */
    public int getReViewNum(int direction) {
        blockIndex = 0;
        autoScroll2 = false;
        int l = settings.getCount();
        int m = chartController.getTotalCount();
        int r = 0;
        if (m <= 20) {
            return m;
        }
        if (direction == 1) {
            int n = (int) (l * 1.5f);
            if (n > m) {
                r = m;
            } else {
                r = n;
            }
        } else {
            r = (int) (l / 1.5f);
            if (r < 20) {
                r = 20;
                autoScroll2 = true;
            }
        }
        return r;
    }

    public Vector<String> getGraphConfigList() {
        Vector<String> configList = new Vector<String>();
        int size = blocks.size();

        // Entries come in a fixed order: visible blocks' indicators, then the standalone graphs,
        // then hidden blocks as title{key}.
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost dataBlock = (ChartHost) blocks.elementAt(i);
            for (int j = 0; j < dataBlock.getGraphs().size(); j++)
                configList.addElement(buildSeriesKey((Indicator) dataBlock.getGraphs().elementAt(j), true));
        }
        size = graphs.size();
        for (int i = 0; i < size; i++) {
            Indicator indicator = graphs.get(i);
            String config = buildSeriesKey(indicator, false);
            configList.addElement(config);
        }

        if (hiddenBlocks != null) {
            for (int i = 0; i < hiddenBlocks.size(); i++) {
                ChartHost dataBlock = (ChartHost) hiddenBlocks.get(i);
                for (int j = 0; j < dataBlock.getGraphs().size(); j++) {
                    Indicator indicator = (Indicator) dataBlock.getGraphs().elementAt(j);
                    String config = indicator.title + "{" + buildGraphKey(indicator) + "}";
                    configList.addElement(config);
                }
            }
        }
        return configList;
    }

    // Serializes the parameters and series colors of an indicator into a "="-separated key
    public String buildGraphKey(Indicator indicator) {
        // Every value is followed by "=", so a non-empty key always ends with "=".
        String configKey = "";
        // Without params, only the title matched here produces a key: precision, then three values
        // each from colors, fill colors and point colors. Any other param-less indicator yields
        // "". The arrays must hold at least three entries.
        if (indicator.params == null) {
            if (indicator.title.equals("거래량")) {
                ChartSeries series = (ChartSeries) indicator.getSeries().get(0);

                int[] rgbArray = series.getColors();
                int[] upFillArray = series.getFillColors();
                int[] downFillArray = series.getPointColors();

                configKey += settings.getPrecision() + "=";

                configKey += rgbArray[0] + "=";
                configKey += rgbArray[1] + "=";
                configKey += rgbArray[2] + "=";

                configKey += upFillArray[0] + "=";
                configKey += upFillArray[1] + "=";
                configKey += upFillArray[2] + "=";

                configKey += downFillArray[0] + "=";
                configKey += downFillArray[1] + "=";
                configKey += downFillArray[2] + "=";
            }
            return configKey;
        }

        for (int i = 0; i < indicator.params.length; i++) {
            configKey += indicator.params[i] + "=";
        }

        // This title writes three groups, each made of bar offset, RGB and active flag, in the
        // order colors, point colors, fill colors. That order differs from the volume branch
        // above.
        if (indicator.title.equals("매물대")) {
            ChartSeries series = (ChartSeries) indicator.getSeries().get(0);

            int[] rgbColor = series.getColors();
            configKey = configKey + series.getBarOffset() + "=";
            configKey += rgbColor[0] + "=";
            configKey += rgbColor[1] + "=";
            configKey += rgbColor[2] + "=";

            configKey += (series.isActive() ? "1" : "0") + "=";

            int[] fillRGBColors = series.getPointColors();
            configKey = configKey + series.getBarOffset() + "=";
            configKey += fillRGBColors[0] + "=";
            configKey += fillRGBColors[1] + "=";
            configKey += fillRGBColors[2] + "=";

            configKey += (series.isActive() ? "1" : "0") + "=";

            int[] upFillRGBList = series.getFillColors();
            configKey = configKey + series.getBarOffset() + "=";
            configKey += upFillRGBList[0] + "=";
            configKey += upFillRGBList[1] + "=";
            configKey += upFillRGBList[2] + "=";

            configKey += (series.isActive() ? "1" : "0") + "=";
        } else {
            for (int i = 0; i < indicator.getSeries().size(); i++) {
                ChartSeries series = (ChartSeries) indicator.getSeries().get(i);

                int[] rgbColorArray1 = series.getColors();

                configKey = configKey + series.getBarOffset() + "=";
                configKey += rgbColorArray1[0] + "=";
                configKey += rgbColorArray1[1] + "=";
                configKey += rgbColorArray1[2] + "=";
                configKey += (series.isActive() ? "1" : "0") + "=";
            }
        }

        // Titles containing this substring also append digits and step count.
        if (indicator.title.indexOf("이동평균") != -1) {
            configKey = configKey + settings.getDigits() + "=" + settings.getStepCount() + "=";
        }

        return configKey;
    }

    // Moves the divider between the dragged block and the block below it
    public void dragDivider(Point p) {
        ChartHost hostBelow = null;
        try {
            // If dragBlock is the last block, elementAt throws and the drag is ignored.
            // findDividerBlockAt never returns the last block for this reason.
            hostBelow = blocks.elementAt(dragBlock.getIndex() + 1);
        } catch (Exception e) {
            return;
        }

        // The point must lie strictly between the dragged block's top and the lower block's
        // bottom, so neither height reaches zero.
        if (p.y <= dragBlock.getTop() || p.y >= hostBelow.getBottom()) {
            return;
        }

        // The lower block's bottom stays fixed. For example, with the dragged block's top at 100,
        // p.y at 250 and the lower block at 300 with height 200, the heights become 150 and 250,
        // and the bottom stays at 500.
        dragBlock.setVerticalBounds(dragBlock.getTop(), p.y - dragBlock.getTop());
        hostBelow.setVerticalBounds(p.y, hostBelow.getTop() + hostBelow.getHeight() - p.y);

        ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Titles are positioned in parent coordinates: the margins of this view plus 2dp to the
        // right of bounds.
        int blockRight = parms.leftMargin + bounds.right + (int) ChartUtil.dpToPx(2.0F);
        // Hidden blocks share the last block's vertical bounds, so they follow only when the lower
        // block is the last one.
        if (hostBelow.getIndex() >= blocks.size() - 1 && hiddenBlocks != null) {
            for (int i = 0; i < hiddenBlocks.size(); i++) {
                ChartHost dataBlock = (ChartHost) hiddenBlocks.get(i);
                dataBlock.setVerticalBounds(p.y, hostBelow.getTop() + hostBelow.getHeight() - p.y);
                int blockY = parms.topMargin + dataBlock.getGraphRect().top;
                dataBlock.setTitlePosition(blockRight, blockY);
                dataBlock.placeTitle(blockRight, blockY, dataBlock.getName());
            }
        }

        if (settings.mirrored == false) {
            int z = parms.topMargin + hostBelow.getGraphRect().top;
            hostBelow.setTitlePosition(blockRight, z);
            hostBelow.placeTitle(blockRight, z, hostBelow.getName());
        }
    }

    public Indicator getAverageGraph() {
        if (mainBlock == null) {
            return null;
        }

        Vector<Indicator> graphSet = mainBlock.getGraphs();
        for (int k = 0; k < graphSet.size(); k++) {
            Indicator g = graphSet.elementAt(k);
            String title = g.getTitle();
            if (title.indexOf("이동평균") != -1) {
                return g;
            }
        }
        return null;
    }

    public Vector<ChartHost> getBlocks() {
        return blocks;
    }

    public int computeBlockHeight(int k) {
        int i = getHeight() - (settings.margin + settings.minValue);
        // The height left after margin and minValue is split into k + 1 equal parts. For example,
        // 1000 - 100 with k = 2 gives 300. A k of -1 divides by zero.
        return i / (k + 1);
    }

    // Swaps the two blocks held in changeableBlocks and lays out the blocks between them again
    public ChartHost[] getChangableBlocks() {
        ChartHost[] hosts = null;
        int firstBlockIdx;
        int secondBlockIdx;
        try {
            // While hidden blocks exist, neither swapped block may be the last one, because the
            // hidden blocks follow the last block's bounds.
            if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
                if (blocks != null && blocks.size() > 0
                        && (blocks.lastElement().equals(changeableBlocks[0]) || blocks.lastElement().equals(changeableBlocks[1]))) {
                    return null;
                }
            }

            if (changeableBlocks[0].getIndex() < changeableBlocks[1].getIndex()) {
                firstBlockIdx = changeableBlocks[0].getIndex();
                secondBlockIdx = changeableBlocks[1].getIndex();
                int blockPos = secondBlockIdx + 1;

                // Removing the first block shifts the later ones up by one, so inserting at
                // secondBlockIdx puts it directly after the second block. For example, with the
                // blocks at 1 and 3, the second moves to 2 and the first lands at 3.
                blocks.remove(firstBlockIdx);
                blocks.insertElementAt(changeableBlocks[0], secondBlockIdx);

                ChartHost dataBlock1 = changeableBlocks[0];
                ChartHost dataBlock2 = changeableBlocks[1];
                if (blockPos >= blocks.size()) {
                    dataBlock1.setBounds(dataBlock1.getLeft(), dataBlock2.getBottom() - dataBlock1.getHeight(), dataBlock1.getRight(), dataBlock2.getBottom() - dataBlock1.getHeight() + dataBlock1.getHeight(), true);

                    // Layout runs bottom-up from the moved block: the second block's bottom, not
                    // yet moved, becomes the new bottom of the first block, and each earlier block
                    // is stacked above its successor.
                    for (int i = secondBlockIdx - 1; i >= 0; i--) {
                        ChartHost dataBlock3 = blocks.get(i);
                        ChartHost dataBlock4 = blocks.get(i + 1);
                        dataBlock3.setBounds(dataBlock3.getLeft(), dataBlock4.getTop() - dataBlock3.getHeight(),
                                dataBlock3.getRight(), dataBlock4.getTop() - dataBlock3.getHeight() + dataBlock3.getHeight(), true);
                    }
                } else {

                    // The block at blockPos is the one that sat just after the second block before
                    // the move, and its top has not changed. The first block is placed directly
                    // above it and everything before it is restacked upward.
                    ChartHost dataBlock3 = blocks.get(blockPos);

                    int y1 = dataBlock3.getTop() - dataBlock1.getHeight();
                    int y2 = dataBlock3.getTop() - dataBlock1.getHeight() + dataBlock1.getHeight();

                    dataBlock1.setBounds(dataBlock1.getLeft(), y1, dataBlock1.getRight(), y2, true);
                    for (int i = secondBlockIdx; i >= 0; i--) {
                        ChartHost dataBlock4 = blocks.get(i);
                        ChartHost dataBlock5 = blocks.get(i + 1);
                        int y4 = dataBlock5.getTop() - dataBlock4.getHeight();
                        int y5 = dataBlock5.getTop() - dataBlock4.getHeight() + dataBlock4.getHeight();
                        dataBlock4.setBounds(dataBlock4.getLeft(), y4, dataBlock4.getRight(), y5, true);
                    }
                }
            } else {
                firstBlockIdx = changeableBlocks[1].getIndex();
                secondBlockIdx = changeableBlocks[0].getIndex();

                blocks.remove(secondBlockIdx);
                blocks.insertElementAt(changeableBlocks[0], firstBlockIdx);

                ChartHost dataBlock2 = changeableBlocks[0];
                ChartHost dataBlock3 = changeableBlocks[1];
                dataBlock2.setBounds(dataBlock2.getLeft(), dataBlock3.getTop(), dataBlock2.getRight(), dataBlock3.getTop() + dataBlock2.getHeight(), true);
                // getIndex() still returns the pre-move index here, because indices are renumbered
                // only in the loop below. So this starts at the position just after the moved
                // block.
                for (int i = dataBlock3.getIndex() + 1; i < blocks.size(); i++) {
                    ChartHost dataBlock4 = blocks.get(i);
                    ChartHost dataBlock5 = blocks.get(i - 1);
                    dataBlock4.setBounds(dataBlock4.getLeft(), dataBlock5.getBottom(),
                            dataBlock4.getRight(), dataBlock5.getBottom() + dataBlock4.getHeight(), true);
                }
            }
        } catch (Exception e) {
            return hosts;
        }

        // Renumbering happens only after layout. Layout code above that calls getIndex() must keep
        // seeing the old positions.
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost bk = (ChartHost) blocks.elementAt(i);
            bk.setIndex(i);

            if (i == blocks.size() - 1 && secondBlockIdx == blockStart && hiddenBlocks.size() == 0) {
                names.removeAllElements();
                names.add(bk.getName());

                bk.setScrollPosition(0, 0);
                blockEnd = 0;
            }
        }

        // The array's length is the number of positions the swap spans, and its entries are left
        // null. A null result means the swap was refused or failed.
        hosts = new ChartHost[secondBlockIdx - firstBlockIdx + 1];
        return hosts;
    }

    public String getCurrDateType_fromInput() {
        return currDateType;
    }

    public int getDateType() {
        return chartController.getDateType();
    }

    public int getStyle() {
        return dataCount;
    }

    public void refreshChart() {
        setScrollBar(settings.getFrozen() ? 100003 : 100000);

        // An index error from refreshing series or the count text is swallowed so that refresh()
        // still runs.
        try {
            refreshSeries();
            ChartUtil.getCurrentChart().setCountText("");
        } catch (ArrayIndexOutOfBoundsException e) {

        }
        refresh();
    }

    @Override
    public void onChartEvent(ChartEvent event) {
        setScrollBar(100001);
        for (int i = 0; i < blocks.size(); i++) {
            blocks.elementAt(i).refreshData();
        }
        refresh();
    }

    public ChartHost findBlockAt(Point point) {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            if (block.getBlockRect().contains(point.x, point.y)) {
                return block;
            }
        }
        return null;
    }

    public void rebuild() {
        rebuildBlocks();
        relayoutViews();
    }

    public void clearPendingEvents() {
        Vector<BaseTool> eventListeners = this.eventListeners;
        if (eventListeners != null) {
            eventListeners.removeAllElements();
        }
    }

    public Indicator findGraphByName(String name) {
        ChartHost block;
        Vector<Indicator> set;
        Indicator indicator;
        int seriesNum;
        for (int i = 0; i < blocks.size(); i++) {
            block = (ChartHost) blocks.elementAt(i);
            set = block.getGraphs();
            for (int j = 0; j < set.size(); j++) {
                indicator = (Indicator) set.elementAt(j);
                if (indicator.getTitle().equals(name)) {
                    return indicator;
                }
            }
        }

        // Visible blocks are searched before hidden ones, and the first matching title wins.
        if (hiddenBlocks != null) {
            for (int i = 0; i < hiddenBlocks.size(); i++) {
                block = (ChartHost) hiddenBlocks.get(i);
                seriesNum = block.getGraphs().size();
                for (int j = 0; j < seriesNum; j++) {
                    indicator = (Indicator) block.getGraphs().get(j);
                    if (indicator.title.equals(name)) {
                        return indicator;
                    }
                }
            }
        }
        return null;
    }

    public void initRealData() {
        String code = chartController.info.code;
        // An empty code falls back to the default code. Fields are passed as code, field name, ""
        // triples.
        if (code.equals("")) {
            code = ChartUtil.defaultCode;
        }
        setUseRealData(new String[]{code, "date", "", code, "open", "", code, "high", "", code, "low", "", code, "close", "", code,
                "volume", ""});
    }

    public Vector<String> getGraphList() {
        Vector<String> graphList = new Vector<String>();

        for (int i = 0; i < blocks.size(); i++) {
            ChartHost dataBlock = (ChartHost) blocks.elementAt(i);
            for (int j = 0; j < dataBlock.getGraphs().size(); j++)
                graphList.addElement(((Indicator) dataBlock.getGraphs().elementAt(j)).getTitle());
        }

        if (hiddenBlocks != null) {
            for (int i = 0; i < hiddenBlocks.size(); i++) {
                // Hidden blocks contribute their block names, not their indicator titles.
                graphList.addElement(hiddenBlocks.get(i).getName());
            }
        }
        return graphList;
    }

    public void pauseController() {
        ChartData controller = chartController;
        if (controller != null) {
            controller.pause();
        }
    }

    public int getYPos() {
        return mainBlock.getYPosition();
    }

    public ChartHost findBlockById(int id) {
        ChartHost block = null;
        for (int i = 0; i < blocks.size(); i++) {
            block = (ChartHost) blocks.elementAt(i);
            if (block.getBlockId() == id) {
                return block;
            }
        }
        return null;
    }

    public void refreshBlocks() {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = (ChartHost) blocks.get(i);
            // Locked blocks are skipped here, while refreshBlocksState resets every block and
            // unlocks it.
            if (!block.isLocked()) {
                block.reset();
            }
        }
    }

    public ChartHost findDividerBlockAt(Point point) {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            // The last block has no block below it to resize, so its divider is excluded.
            if (block.getDividerRect().contains(point.x, point.y) && block.getIndex() != blocks.size() - 1) {
                return block;
            }
        }
        return null;
    }

    public void refreshBlocksState() {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = (ChartHost) blocks.get(i);
            block.reset();
            if (block.isLocked()) {
                block.setLocked(false);
            }
        }
    }

    // Applies a real-time quote packet to the chart data
    public void updateQuote(String marketChar, byte[] avtmb) {
        // Holding the view's lock serializes quote updates with any other code that synchronizes
        // on this view.
        synchronized (this) {
            chartController.setUpdateIndex(chartController.getLastIndex());

            Hashtable hashtable = dataParser.parse(marketChar, avtmb);
            String rate_ = (String) hashtable.get("chgrate");
            String rate = ChartUtil.normalize(rate_);
            hashtable.put("chgrate", rate + "%");
            String date = (String) hashtable.get("time");
            String price1s = (String) hashtable.get("open");
            String price2s = (String) hashtable.get("high");
            String price3s = (String) hashtable.get("low");
            String price4s = (String) hashtable.get("price");
            String volume = (String) hashtable.get("volume");
            String jv = (String) hashtable.get("sign");
            String pd = (String) hashtable.get("change");
            String a1vsum = (String) hashtable.get("cvolume");

            String code = (String) hashtable.get("seq");
            String value = (String) hashtable.get("value");
            String bidvol = (String) hashtable.get("bidvol");

            price1s = ChartUtil.normalize(price1s);
            price2s = ChartUtil.normalize(price2s);
            price3s = ChartUtil.normalize(price3s);
            price4s = ChartUtil.normalize(price4s);
            volume = ChartUtil.normalize(volume);
            jv = ChartUtil.normalize(jv);
            pd = ChartUtil.normalize(pd);

            a1vsum = ChartUtil.normalize(a1vsum);
            code = ChartUtil.normalize(code);
            value = ChartUtil.normalize(value);
            bidvol = ChartUtil.normalize(bidvol);

            // The sign is stripped from price and change. Direction is carried separately in the
            // sign field.
            String pricet = price4s.trim();
            if (pricet.startsWith("-") || pricet.startsWith("+")) {
                pricet = pricet.substring(1);
            }
            String pdt = pd.trim();
            if (pdt.startsWith("-") || pdt.startsWith("+")) {
                pdt = pdt.substring(1);
            }

            // Sequence "99" packets go only to the extra data and return early, so price, volume
            // and the info fields stay unchanged.
            if (code.equals("99")) {
                if (value == null || value.length() < 1) {
                    value = "0";
                }
                String remainVolume = "0";
                try {
                    // For example, a volume of 1500 and a bidvol of 400 give "1100". Unparseable
                    // input leaves "0".
                    remainVolume = String.format("%.0f", Double.valueOf(Double.parseDouble(volume) - Double.parseDouble(bidvol)));
                } catch (Exception e) {

                }

                String ary[] = {
                        date, price1s, price2s, price3s, pricet, volume, value, bidvol, remainVolume
                };
                chartController.updateExtraData(ary);
                return;
            }

            // For date types 2, 3 and 8, baseVolume below zero means it has not been set yet. It
            // is computed once from the stored base minus info.volume, which must still hold the
            // previous packet's volume, so this has to run before info.volume is overwritten
            // below.
            if (chartController.getDateType() == 2 || chartController.getDateType() == 3 || chartController.getDateType() == 8) {
                if (chartController.info.baseVolume < 0.0) {
                    String baseVolume = chartController.getValue("기본거래량");
                    if (baseVolume != null) {
                        try {
                            chartController.info.baseVolume = Double.parseDouble(baseVolume) - Double.parseDouble(chartController.info.volume);
                        } catch (Exception e) {

                        }
                    }
                }
            }

            chartController.info.price = pricet;
            chartController.info.sign = jv;
            chartController.info.change = pdt;

            chartController.info.changeRate = ChartUtil.formatNumber(rate, 2, 3) + "%";
            chartController.info.volume = volume;
            chartController.info.totalVolume = a1vsum;

            String valueChange = "0";
            // info.totalVolume was already stored above, so zeroing a1vsum here affects only its
            // later local use.
            if (bidvol == null || bidvol.length() <= 0 || Double.parseDouble(bidvol) != 0) {
                a1vsum = "0";
            }

            // Markets outside this list keep the normalized packet volume, and valueChange stays
            // "0".
            if (marketChar.equals("S31") || marketChar.equals("SC0") || marketChar.equals("JS0") || marketChar.equals("SC3")) {
                if (chartController.getDateType() != 4 &&
                        chartController.getDateType() != 5 &&
                        chartController.getDateType() != 7 &&
                        chartController.getDateType() != 2 &&
                        chartController.getDateType() != 3 &&
                        chartController.getDateType() != 8) {
                    volume = (String) hashtable.get("volume");
                    String buyVolume = chartController.getValue("매수거래량");
                    String sellVolume = chartController.getValue("매도거래량");
                    try {
                        String.format("%d", Double.valueOf(Double.parseDouble(buyVolume) + Double.parseDouble(bidvol)));
                        String.format("%d", Double.valueOf(Double.parseDouble(sellVolume) + Double.parseDouble(a1vsum)));
                    } catch (Exception e) {

                    }
                    valueChange = value;
                } else {
                    if (chartController.getDateType() != 2 &&
                            chartController.getDateType() != 3 &&
                            chartController.getDateType() != 8) {
                        volume = chartController.info.totalVolume;
                    } else {
                        // For example, a base of 10000 and a previous volume of 2500 give a
                        // baseVolume of 7500. A packet volume of 300 then yields 7800.
                        String realVolume = (String) hashtable.get("volume");
                        volume = String.format("%.0f", Double.valueOf(chartController.info.baseVolume + Double.parseDouble(realVolume)));
                    }

                    // When no earlier value is stored, or it is zero, the current value seeds it
                    // so the first delta comes out as 0.
                    if (chartController.info.lastValue == null || chartController.info.lastValue.length() == 0 || Double.parseDouble(chartController.info.lastValue) == 0.0) {
                        chartController.info.lastValue = value;
                    }

                    // The delta is the current value minus the previous one, for example 5300 -
                    // 5000 = "300". A parse failure leaves it at "0".
                    try {
                        valueChange = String.format("%.0f",
                                Double.valueOf(Double.parseDouble(value) - Double.parseDouble(chartController.info.lastValue)));
                    } catch (Exception e) {

                    }
                    chartController.info.lastValue = value;
                }
            }

            String[] values = {date, price1s, price2s, price3s, pricet, volume, valueChange};

            // In compare mode the price is appended under the packet's own code key instead of
            // updating the candle series.
            if (settings.gap == ChartUtil.GAP_COMPARE) {
                chartController.appendValue("자료일자", date);
                chartController.appendValue((String) hashtable.get("code"), pricet);
            } else {
                chartController.updateRealData(values, 0, 4);
            }

            // Open, high and low overwrite the stored values only when they are non-empty and
            // non-zero. A parse failure on one skips the rest of them.
            try {
                if (price1s.length() > 0 && Double.parseDouble(price1s) != 0) {
                    chartController.info.open = price1s;
                }
                if (price2s.length() > 0 && Double.parseDouble(price2s) != 0) {
                    chartController.info.high = price2s;
                }
                if (price3s.length() > 0 && Double.parseDouble(price3s) != 0) {
                    chartController.info.low = price3s;
                }
            } catch (Exception e) {

            }
        }
    }
}
