package app.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart2.AxisLabelPainter;
import app.chart.block.ChartHost;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartEvent;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.indicator.Indicator;
import app.chart.refresh.Refreshable;
import app.chart.series.BaseTool;
import app.chart.series.MeasureOverlay;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

import app.chart.base.BaseChart;
import app.chart.base.ChartBaseData;
import app.chart.base.ChartTableView;
import java.util.Vector;

/**
 * Chart surface that paints every block into an off-screen bitmap and then copies it to the
 * screen. It also reacts to data-point events and to adding and removing indicator blocks.
 */
public class ChartView extends View implements TextView.OnEditorActionListener, Refreshable, ChartListener {

    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private Context context = null;
    public RelativeLayout parentLayout;
    protected BaseChart chart = null;

    public Handler uiHandler;
    public ChartData chartController;
    public ChartRenderer settings;
    public ChartHost mainBlock;
    private int mode = 0;
    private int dataCount = 0;
    private String currDateType = "";
    public Vector<Indicator> graphs = new Vector<Indicator>();
    public Vector<ChartHost> blocks;
    public Vector<BaseTool> drawTools;
    public Vector<String> names;
    public ChartTableView chart2;
    public Vector<ChartHost> hiddenBlocks = null;
    public BaseTool activeOverlay;

    protected Point downPoint;
    protected Point lastPoint = new Point();
    public Rect bounds = new Rect();
    boolean dragging = false;
    String action = "";

    public app.ResultListener listener;
    private int blockStart;
    private int blockEnd;
    private boolean analysisOn = false;
    public String candleTypeName = null;
    private int scrollOffset = 0;
    private float lastTouchX = 0.0f;

    protected AxisLabelPainter dataSet;
    protected Vector<String> columnNames = null;
    public int dataState = 0;

    private Bitmap buffer = null;
    private Canvas canvas = null;
    boolean compactMode = false;
    int columnCount = 1;
    int lastIndex2;
    private boolean pivotEnabled = false;
    private int offsetX = 0;

    private Button closeButton;
    ImageView blockDelImage;
    Button confirmButton;

    public boolean crosshairOn;

    LinearLayout leftPanel;
    LinearLayout rightPanel;
    RelativeLayout.LayoutParams leftPanelParams;
    RelativeLayout.LayoutParams bottomLayoutParams;
    boolean busy;
    private boolean isInitialized;

    /**
     * Does nothing until both dataSet and blocks exist. A block with id 2, when present, takes
     * over the non-honeycomb path: it alone is drawn and the method returns early.
     */
    public void drawChart(Canvas canvas) {
        if (dataSet == null || blocks == null) {
            return;
        }

        int[] borderColor = new int[]{237, 239, 242};
        int[] timeBackground = new int[]{242, 242, 242};
        int[] boxBackground = new int[]{214, 214, 214};

        // Kind 0 swaps the light RGB triples above for the dark ones. All three arrays must keep
        // exactly three entries.
        int kind = settings.getKind();
        int i = 0;
        // dark theme colors
        if (kind == 0) {
            borderColor[0] = 59;
            borderColor[1] = 59;
            borderColor[2] = 59;
            timeBackground[0] = 47;
            timeBackground[1] = 47;
            timeBackground[2] = 47;
            boxBackground[0] = 66;
            boxBackground[1] = 65;
            boxBackground[2] = 70;
        }
        ChartHost block;
        int blockCount = blocks.size();

        // In log scale only the first block is drawn, whatever the size of blocks.
        if (settings.logScale) {
            blockCount = 1;
        }
        if ((settings.honeycomb || settings.logScale)) {
            for (int j = 0; j < blockCount; j++) {
                block = blocks.elementAt(j);
                block.getBlockRect();
                block.drawBase(canvas);
            }
        }
        // With no data points and tooltips off, only block frames and borders are painted, not
        // content.
        if (chartController.getDataCount() < 1 && !settings.tooltips) {
            // no data yet: only the block frames are drawn
            if (!ChartUtil.osVersionName.equals("honeycomb")) {
                if (!settings.expanded && !settings.pulsing && !settings.mirrored) {
                    for (; i < blockCount; i++) {
                        block = blocks.elementAt(i);
                        Rect blockRect = block.getBlockRect();
                        block.drawBase(canvas);
                        if (i == 0) {
                            settings.drawRect(canvas, blockRect.right, blockRect.top, bounds.width() - blockRect.right, bounds.height(), borderColor, 1f);
                            settings.drawRect(canvas, bounds.left, bounds.bottom - (settings.margin - ChartUtil.dpToPx(1)), blockRect.right,
                                    settings.margin, timeBackground, 1f);
                        }
                        settings.drawSegment(canvas, blockRect.left, bounds.top + 1, bounds.right, bounds.top + 1, boxBackground, 1);
                        settings.drawSegment(canvas, blockRect.left, blockRect.top + 1, bounds.right, blockRect.top + 1, boxBackground, 1);
                        settings.drawSegment(canvas, blockRect.right, blockRect.top, blockRect.right, bounds.bottom, boxBackground, 1);
                    }
                } else {
                    for (; i < blockCount; i++) {
                        block = blocks.elementAt(i);
                        Rect blockRect = block.getBlockRect();
                        settings.drawRect(canvas, blockRect.left, blockRect.top, blockRect.width(), blockRect.height(), ThemeColors.white, 1);
                        block.drawBase(canvas);
                    }
                }
            } else {
                for (; i < blockCount; i++) {
                    blocks.elementAt(i).drawBase(canvas);
                }
            }
        } else {
            if (!ChartUtil.osVersionName.equals("honeycomb")) {
                block = findBlockById(2);
                Rect topRect;

                if (block != null) {
                    topRect = block.getBlockRect();
                    settings.drawRect(canvas, topRect.right, topRect.top, bounds.width() - topRect.right, bounds.height(), borderColor, 1f);
                    settings.drawRect(canvas, bounds.left, bounds.bottom - (settings.margin - ChartUtil.dpToPx(1)), topRect.right,
                            settings.margin, timeBackground, 1f);
                    block.drawContent(canvas);
                    drawItemLabel(canvas, block);
                    // Separator lines use a raw 1dp stroke. setStrokeWidth2(1) afterwards restores
                    // the width, so later drawing does not inherit the thicker stroke.
                    settings.setRawStrokeWidth(ChartUtil.dpToPx(1));
                    settings.drawSegment(canvas, topRect.left, bounds.top + 1, bounds.right, bounds.top + 1, boxBackground, 1);
                    settings.drawSegment(canvas, topRect.left, topRect.top + 1, bounds.right, topRect.top + 1, boxBackground, 1);
                    settings.drawSegment(canvas, topRect.right, topRect.top, topRect.right, bounds.bottom, boxBackground, 1);
                    settings.drawSegment(canvas, bounds.right - 1, bounds.top + 1, bounds.right - 1, bounds.bottom, boxBackground, 1);
                    settings.setStrokeWidth2(1);
                    return;
                }

                if (!settings.expanded && !settings.pulsing && !settings.mirrored) {
                    block = blocks.elementAt(0);
                    final Rect block3 = block.getBlockRect();
                    if (settings.tooltips && ChartUtil.chartManager.bottomFrameVisible) {
                        int endY = block3.bottom + (int) ChartUtil.dpToPx(7);
                        settings.drawSegment(canvas, block3.left, endY, bounds.right, endY, boxBackground, 1f);
                        settings.drawSegment(canvas, block3.right, block3.top, block3.right, endY, boxBackground, 1f);
                        block.setHighlighted(true);
                    }
                    // Scale position 0 puts the scale on the left, so the side panel and time
                    // strip are painted left of block3.left. Any other value paints them right of
                    // block3.right.
                    if (!settings.rotated)
                    if (block.getScalePosition() == 0) {
                        settings.drawRect(canvas, bounds.left, block3.top, block3.left, bounds.height(), borderColor, 1f);
                        settings.drawRect(canvas, block3.left, bounds.bottom - (settings.margin - ChartUtil.dpToPx(1)), block3.right,
                                settings.margin, timeBackground, 1f);
                    } else {
                        settings.drawRect(canvas, block3.right, block3.top, bounds.width() - block3.right, bounds.height(), borderColor, 1f);
                        settings.drawRect(canvas, bounds.left, bounds.bottom - (settings.margin - ChartUtil.dpToPx(1)), block3.right,
                                settings.margin, timeBackground, 1f);
                    }

                    for (int j = 0; j < blockCount; j++) {
                        block = blocks.elementAt(j);
                        block.drawContent(canvas);
                        block.drawScale(canvas);
                    }
                    // After the loop, block is the last drawn block, so the range label is placed
                    // against it.
                    drawItemLabel(canvas, block);
                    settings.setRawStrokeWidth(ChartUtil.dpToPx(1));

                    if (!settings.rotated && !settings.snapping)
                        if (block.getScalePosition() == 0) {
                            settings.drawSegment(canvas, bounds.left, bounds.top + 1, block3.right, bounds.top + 1, boxBackground, 1);
                            settings.drawSegment(canvas, bounds.left, block3.top + 1, block3.left, block3.top + 1, boxBackground, 1);
                            settings.drawSegment(canvas, block3.left, block3.top, block3.left, bounds.bottom, boxBackground, 1);
                            settings.drawSegment(canvas, bounds.right - 1, bounds.top + 1, bounds.right - 1, bounds.bottom, boxBackground, 1);
                        } else {
                            if (((ChartBaseData) ChartUtil.chartManager.chartSet.baseData).hasRightScale()) {
                                settings.drawSegment(canvas, block3.left, bounds.top + 1, bounds.right, bounds.top + 1, boxBackground, 1);
                                settings.drawSegment(canvas, block3.left, block3.top + 1, bounds.right, block3.top + 1, boxBackground, 1);
                                settings.drawSegment(canvas, bounds.right - 1, bounds.top + 1, bounds.right - 1, bounds.bottom, boxBackground, 1);
                                settings.drawSegment(canvas, block3.right, block3.top, block3.right, bounds.bottom, boxBackground, 1);
                            }
                        }

                    settings.setStrokeWidth2(1);

                    // The first graph of the main block is drawn last, on top of all block content
                    // and borders.
                    mainBlock.getGraphs()[0].draw(canvas);
                    return;
                }

                for (int j = 0; j < blockCount; j++) {
                    ChartHost item = blocks.elementAt(j);
                    Rect itemRect = item.getBlockRect();
                    settings.drawRect(canvas, itemRect.left, itemRect.top, itemRect.width(), itemRect.height(), ThemeColors.white, 1);
                    settings.setRawStrokeWidth(ChartUtil.dpToPx(1));
                    // Scale position 0 draws left and bottom edges, 2 draws all four edges, and
                    // any other value draws bottom and right edges.
                    if (item.getScalePosition() == 0) {
                        settings.drawSegment(canvas, bounds.left, itemRect.bottom, bounds.right, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.left, itemRect.top, itemRect.left, itemRect.bottom, boxBackground, 1);
                    } else if (item.getScalePosition() == 2) {
                        settings.drawSegment(canvas, bounds.left, itemRect.bottom, bounds.right, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.left, itemRect.top, itemRect.left, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.left, itemRect.bottom, bounds.right, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.right, itemRect.top, itemRect.right, itemRect.bottom, boxBackground, 1);
                    } else {
                        settings.drawSegment(canvas, itemRect.left, itemRect.bottom, bounds.right, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.right, itemRect.top, itemRect.right, itemRect.bottom, boxBackground, 1);
                    }
                    settings.setStrokeWidth2(1);
                }
                // elementAt(0) below needs at least one block.
                if (blocks.size() <= 0) return;
                for (int j = 0; j < blockCount; j++) {
                    blocks.elementAt(j).drawContent(canvas);
                }
                block = blocks.elementAt(0);
            } else {
                block = findBlockById(2);
                if (block != null) {
                    block.drawContent(canvas);
                } else {
                    while (i < blockCount) {
                        ChartHost block2 = blocks.elementAt(i);
                        block2.drawContent(canvas);
                        i++;
                    }
                }
            }
            drawItemLabel(canvas, block);
        }
    }

    /**
     * A null name is ignored. Only the first matching block that is not a price block is removed.
     * Price blocks are never removed; a toast is shown and the search continues.
     */
    public void removeItem(String name) {
        if (name == null) {
            return;
        }
        if (blocks != null) {
            int blockCount = blocks.size();
            boolean matched = false;
            for (int i = 0; i < blocks.size(); i++) {
                ChartHost block = blocks.elementAt(i);
                if (block.getName().equals(name)) {
                    if (block.isPriceBlock()) {
                        ChartUtil.showToast(context, "가격차트 영역은 삭제될 수 없습니다");
                        continue;
                    }
                    matched = true;
                    block.destroy();
                    blocks.removeElementAt(i);
                    // From here on, blockCount holds the index of the removed block rather than a
                    // count. It is compared with blockStart below.
                    blockCount = i;
                    break;
                }
            }
            if (names != null) {
                for (int i = 0; i < names.size(); i++) {
                    if (names.get(i).equals(name)) {
                        names.remove(i);
                        break;
                    }
                }
            }

            if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
                if (matched) {
                    if (hiddenBlocks.size() > 0) {
                        // If the removed block was before blockStart, the last visible block loses
                        // its offset and its name, making room for the block restored below.
                        if (blockCount < blockStart) {
                            ChartHost block = blocks.get(blocks.size() - 1);
                            block.setOffset(0, 0);
                            for (int i = 0; i < names.size(); i++) {
                                if (names.get(i).equals(block.getName())) {
                                    names.remove(i);
                                    break;
                                }
                            }
                        }
                        // bring back the last hidden block
                        ChartHost block = hiddenBlocks.get(hiddenBlocks.size() - 1);
                        hiddenBlocks.remove(block);
                        block.setHighlighted(false);
                        block.reload();
                        if (blockEnd > 0) {
                            blockEnd--;
                        }
                        addBlock(block);
                        // Pivot state is applied again so the restored block picks up the current
                        // setting.
                        setPivotState(pivotEnabled);
                    }
                } else {
                    for (int i = 0; i < hiddenBlocks.size(); i++) {
                        if (hiddenBlocks.get(i).getName().equals(name)) {
                            hiddenBlocks.remove(i);
                        }
                    }
                    ChartHost block = blocks.get(blocks.size() - 1);
                    if (hiddenBlocks.size() > 0) {
                        selectBlockByName();
                    } else {
                        ChartHost block1 = blocks.get(blocks.size() - 1);
                        block1.setOffset(0, 0);
                    }
                }

            }
        }
        layoutChart(true);
        if (blocks.size() < blockStart + 1) {
            names.removeAllElements();
        }
        // Indexes are renumbered so each block's index matches its position in blocks after the
        // removal.
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            block.setIndex(i);
            if (i == blocks.size() - 1) {
                // When exactly blockStart + 1 blocks remain and none are hidden, names is reduced
                // to just the last block's name, and that block's offset and blockEnd are reset.
                if (blocks.size() == blockStart + 1 && hiddenBlocks.size() == 0) {
                    names.removeAllElements();
                    names.add(block.getName());
                    block.setOffset(0, 0);
                    blockEnd = 0;
                }
            }
        }
    }

    public void release() {
        if ((settings.honeycomb || settings.logScale) && chart2 != null) {
            // View hierarchy changes must run on the UI thread, so the removal is posted there
            // rather than done inline.
            ChartUtil.hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parentLayout.removeView(chart2);
                }
            });
            chart2 = null;
        }
        if (chartController != null) {
            chartController.clear();
        }
        refresh();
    }

    /**
     * Draw order is: background, layers, then the crosshair or interaction overlay, then the up
     * markers. Everything goes into the buffer first, which is copied to the view canvas in one
     * call at the end.
     */
    public void renderChart(Canvas canvas) {
        ChartUtil.chartBounds = bounds;
        // everything is drawn into an off-screen buffer first
        if (buffer == null) {
            // The buffer is created on the first render only, sized from the bounds at that
            // moment. Using right and bottom as the size covers the area from the origin out to
            // the far edges of the bounds.
            buffer = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(buffer);
        }
        if (dragging) {
            if (analysisOn || settings.sorted) updateTermValues();
        } else {
            if (analysisOn || settings.sorted) {
                // Any exception here skips the term-value update and rendering carries on,
                // including the case where ChartUtil.chartView is null.
                try {
                    if (getClass().equals(ChartUtil.chartView.getClass())) {
                        updateTermValues();
                    }
                } catch (Exception exception) {
                }
            }
        }
        drawBackground(this.canvas);
        drawLayers(this.canvas);
        if (dragging) {
            if (action.equals("drawAnalTool_MouseDrag")) drawInteraction(this.canvas);
            else if (action.equals("drawAnalTool_MouseMove") && (analysisOn || settings.sorted)) drawCrosshair(this.canvas);
        } else {
            if (analysisOn || settings.sorted) {
                if (ChartUtil.chartView != null && getClass().equals(ChartUtil.chartView.getClass())) {
                    // A last point of (-1, -1) means there is no pointer position, so the
                    // crosshair starts at the centre of the parent layout. For example, a 1080x600
                    // layout gives (540, 300).
                    if (lastPoint.x == -1 && lastPoint.y == -1) {
                        lastPoint = new Point(parentLayout.getWidth() / 2, parentLayout.getHeight() / 2);
                    }
                    drawCrosshair(this.canvas);
                }
            }
        }
        columnCount++;
        if (settings.gap == ChartUtil.markerMode) {
            int cursorIndex = (int) dataSet.indexToX(chartController.selectedIndex);
            drawUpMarkers(this.canvas, cursorIndex, 0, settings.getBounds());
        }

        if (settings.honeycomb || settings.logScale) {
            // This is set after drawing, so in these modes term values and the crosshair only
            // appear from the next frame onward.
            settings.sorted = true;
        }
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    public void setItemData(String itemName) {
        // This item belongs to the block named "거래량", not to the main block. Every block with that
        // name is updated and refreshed.
        if (itemName.equals("거래량이동평균")) {
            if (blocks != null) {
                blocks.size();
                for (int i = 0; i < blocks.size(); i++) {
                    ChartHost block = blocks.elementAt(i);
                    if (block.getName().equals("거래량")) {
                        block.setGraph(itemName);
                        block.reload();
                        refresh();
                    }
                }
            }
            return;
        }
        if (mainBlock != null) {
            itemName.equals("BaseMarket");

            mainBlock.setGraph(itemName);
            mainBlock.reload();
            refresh();
        }
    }

    @Override
    public void onPointsChanged(ChartEvent event) {
        if (settings.getFrozen()) {
            setScrollBar(100003);
        } else {
            int status = chartController.getState();
            if (status == 4 ? event.getKind() == 3 : status == 5) {
                setScrollBar(100001);
            }
        }
        int i;
        // Every block recomputes its points before the single refresh, so the next frame sees
        // consistent data.
        for (i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            block.updatePoints();
        }
        refresh();
    }

    @Override
    public void onStyleChanged(ChartEvent event) {
    }

    public void clearTool() {
        if (activeOverlay != null) {
            // Tools are never cleared while the first block is named "Multi".
            if (blocks.elementAt(0).getName().equals("Multi")) {
                return;
            }
            // Measure overlays are disposed before they are dropped from drawTools.
            if (activeOverlay instanceof MeasureOverlay) {
                ((MeasureOverlay) activeOverlay).dispose();
            }
            drawTools.removeElement(activeOverlay);
            activeOverlay = null;
            if (leftPanel != null) showSubToolBar(false, bottomLayoutParams);
            refresh();
            // The listener is notified after the repaint is queued, and dataState is set to 1 only
            // when a tool was actually cleared.
            if (listener != null) {
                listener.onResult(ChartUtil.toolCleared, null);
            }
            dataState = 1;
        }
    }

    /**
     * Removes the block, then clears the highlight on every remaining block, including one
     * restored from the hidden list.
     */
    public void removeItemAndReset(String itemName) {

        removeItem(itemName);
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.get(i);
            block.setHighlighted(false);
        }
    }

    public void drawItemLabel(Canvas canvas, ChartHost block) {

        // dataSet is always drawn. The range marker below is skipped in tooltips mode.
        dataSet.draw(canvas);
        if (settings.tooltips) return;
        Rect r = block.getBlockRect();


        // Nothing is drawn when the visible window (dotSize + count) runs past the available data
        // points.
        if (settings.getDotSize() + settings.getCount() > chartController.getDataCount()) {
            return;
        }

        int l = r.left;
        float l1 = l;
        float r1 = l + r.width();

        int totalDataNumber = (int) (settings.getScale() * chartController.getDataCount());


        int visibleWidth = (int) (settings.getScale() * settings.getCount());
        int startOffset = (int) (settings.getScale() * settings.getDotSize());

        if (visibleWidth == 0) return;

        // Ratio of visible data to total data. For example, scale 2, 200 points, count 50 and
        // dotSize 100 give total 400, visible 100 and start 200. The ratio is 0.25, so the marker
        // starts 50 px from the graph's left edge and is 25 px wide.
        float dataSetWidth = visibleWidth / (float) totalDataNumber;

        // position and width of the visible range marker
        float l2 = block.getGraphRect().left + startOffset * dataSetWidth;

        // The marker is a bar 3dp tall placed just above the dataSet view rect, with a 1dp
        // separator line drawn under it.
        float top = dataSet.getViewRect().top - (int) ChartUtil.dpToPx(3);
        float w = visibleWidth * (dataSetWidth);
        float h = (int) ChartUtil.dpToPx(3);

        if (settings.snapping || settings.tooltips || settings.pulsing || settings.mirrored) {
            return;
        }
        // Kind 1 uses light colours for the track and separator; every other kind uses dark ones.
        if (settings.getKind() == 1) {
            int[] rectBorder = new int[]{255, 255, 255};
            settings.drawRect(canvas, l, top, r.width(), h, rectBorder, 1f);
            settings.drawRect(canvas, l2, top, w, h, ThemeColors.gray, 1f);
            ChartUtil.dpToPx(6);

            settings.setRawStrokeWidth((int) ChartUtil.dpToPx(1));

            int[] borderColor = new int[]{203, 203, 203};
            settings.drawSegment(canvas, l1, top + h + (int) ChartUtil.dpToPx(1), r1, top + h + (int) ChartUtil.dpToPx(1), borderColor, 1);
            settings.setStrokeWidth2(1);
        } else {

            int[] rectBorder = new int[]{0, 0, 0};
            settings.drawRect(canvas, l, top, r.width(), h, rectBorder, 1f);
            int[] colorData = new int[]{109, 120, 138};
            settings.drawRect(canvas, l2, top, w, h, colorData, 1f);
            ChartUtil.dpToPx(6);
            settings.setRawStrokeWidth((int) ChartUtil.dpToPx(1));
            int[] borderColor = new int[]{51, 51, 51};
            settings.drawSegment(canvas, l1, top + h + (int) ChartUtil.dpToPx(1), r1, top + h + (int) ChartUtil.dpToPx(1), borderColor, 1);
            settings.setStrokeWidth2(1);
        }
    }

    /**
     * Notifies listeners and applies the pivot selection before repainting. invalidate is always
     * posted to the UI thread: through the host activity when divided, otherwise through
     * uiHandler, which must already be set.
     */
    public void refresh() {
        notifyRevisionChanged();
        applyPivotSelection();
        if (ChartUtil.isDivided) {
            ChartUtil.hostActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    invalidate();
                }
            });
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

}
