package app.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ResultListener;
import app.chart2.AxisLabelPainter;
import app.chart2.YAxisRenderer;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.host.ChartHost;
import app.chart.refresh.Refreshable;
import app.chart.series.BaseTool;
import app.chart.term.DragTerm;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;

import app.chart.base.ChartBaseData;
import app.chart.base.ChartComponent;
import app.chart.base.ChartTableView;

import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {
	private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
	private static final int tapTimeout = ViewConfiguration.getTapTimeout();
	float dragStartY;
	private RelativeLayout overlayLayout;
	int downX;
	public ChartTableView chart2;
	protected AxisLabelPainter dataSet;
	public Vector<ChartHost> blocks;
	public Vector<BaseTool> drawTools;
	public ResultListener listener;
	public Vector<String> names;
	public ChartHost mainBlock;
	private Thread animThread;
	Point touchPoint;
	private DragTerm dragTerm;
	public BaseTool activeOverlay;
	protected Point downPoint;
	public boolean dirty2;
	protected ChartComponent chart = null;
	private int mode = 0;
	private int originMode = 0;
	public Vector<ChartHost> hiddenBlocks = null;
	private ChartHost[] changeableBlocks = new ChartHost[2];
	protected Point lastPoint = new Point();
	private int clickCount = 0;
	private boolean blocked = false;
	public Rect bounds = new Rect();
	boolean dirtyFlag = false;
	boolean dragging = false;
	public boolean drawing = false;
	String action = "";
	private boolean analysisOn = false;
	int blockIndex = 0;
	Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
	private int scrollOffset = 0;
	private long lastTouchTime = 0;
	private float lastTouchX = 0;
	protected Vector<String> primaryNames = null;
	protected Vector<String> secondaryNames = null;
	public int dataState = 0;
	private boolean hasPending = false;
	private boolean dataChanged = false;
	private Context context = null;
	private boolean autoScroll2 = false;
	private int lastDateIndex = -1;
	int columnCount = 1;
	ChartHost dragSeries = null;
	Rect bounds2 = null;
	int hoverIndex = 0;
	int minIndex = 0;
	int maxIndex = 0;
	int lastIndex = 0;
	Point currentPoint = new Point(0, 0);
	int tapCount;
	Button actionButton;
	Button closeButton2;
	Button menuButton;
	Button confirmButton;
	public boolean crosshairOn;
	LinearLayout leftPanel;
	LinearLayout rightPanel;
	RelativeLayout.LayoutParams leftPanelParams;
	RelativeLayout.LayoutParams bottomLayoutParams;
	private int animIndex;
	public Handler uiHandler;
	public Handler timerHandler;
	private GestureDetector gestureDetector;
	public ChartData chartController;
	public ChartRenderer settings;
	private int blockEnd;

	@Override
	public boolean onTouchEvent(MotionEvent me) {

		// The handler acts on touches only when tooltips and trimmed are both set, or when the
		// main block has panels and none of the listed modes applies. Otherwise the default View
		// handling runs.
		if (!settings.tooltips || !settings.trimmed) {
			if (mainBlock.getPanelCount() == 0) {
				return super.onTouchEvent(me);
			}

			if (settings.snapping || (settings.tooltips && !settings.honeycomb && !settings.logScale) || settings.pulsing) {
				return super.onTouchEvent(me);
			}
		}
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(me);
		}

		YAxisRenderer[] yaxis = mainBlock.getYAxes();
		// Only the first y axis defines the price label area.
		YAxisRenderer axis = yaxis[0];
		// price label area on the y axis, widened by 10dp above and below
		Rect r = new Rect(axis.getBounds().left, axis.getBounds().top - (int) ChartUtil.dpToPx(10), axis.getBounds().right,
				axis.getBounds().bottom + (int) ChartUtil.dpToPx(10));

		switch (me.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragging = true;

			// Moving more than 3dp sideways or 5dp vertically cancels the pending long-press
			// message 2.
			if ((Math.abs(lastPoint.x - (int) me.getX())) > ChartUtil.dpToPx(3) || (Math.abs(lastPoint.y - (int) me.getY())) > ChartUtil.dpToPx(5)) {
				uiHandler.removeMessages(2);
			}

			// The timed toolbar hide is dropped because the buttons are hidden right away while
			// moving.
			timerHandler.removeMessages(3);

			if (actionButton != null) {
				actionButton.setVisibility(View.GONE);
			}
			if (closeButton2 != null) {
				closeButton2.setVisibility(View.GONE);
			}
			if (confirmButton != null) {
				confirmButton.setVisibility(View.GONE);
			}

			if (menuButton != null) {
				menuButton.setVisibility(View.GONE);
			}

			action = "drawAnalTool_MouseMove";
			hoverIndex = me.getPointerCount();

			if (hoverIndex == 2 && !settings.getHasLabel()) {

				Point p1 = new Point((int) me.getX(0), (int) me.getY(0));
				Point p2 = new Point((int) me.getX(1), (int) me.getY(1));

				maxIndex = Math.abs(p2.x - p1.x);

				int margin = 5;
				if (settings.logScale)
					margin = 40;

				// Pinch step is a tenth of the visible count, e.g. count 45 gives 4. Below 10 the
				// division yields 0, so 2 is used instead.
				int c = settings.getCount() / 10;
				if (c == 0)
					c = 2;

				// minIndex 0 marks the first two-finger move since release. It only records the
				// baseline distance. ACTION_UP zeroes minIndex and lastIndex again.
				if (minIndex == 0) {
					minIndex = maxIndex;
				} else {
					// When the fingers spread, the visible count shrinks by c and the start index
					// moves forward by c. Nothing changes once the count is already below the
					// margin (5, or 40 with logScale).
					if (maxIndex > lastIndex) {
						if (settings.getCount() < margin) {
							return true;
						}
						// zoom out pinch

						int dot = settings.getDotSize();
						int f = settings.getCount();
						dot += c;
						f -= c;
						if (dot < 0)
							dot = 0;

						settings.setDotSize(dot);
						settings.setCount(f);
						settings.setFrozen(0);
						refresh();
						ChartUtil.getCurrentChart().setCountText("");
						hasPending = true;

					} else if (maxIndex < lastIndex) {
						// zoom in pinch
						int count2 = settings.getCount();
						int dot2 = settings.getDotSize();

						dot2 -= c;
						count2 += c;

						// The count is capped at the data length. The start then goes back to 0,
						// and more data is requested unless the symbol key is "requestAddData" or
						// gap is modeNone.
						if (count2 > chartController.length()) {
							count2 = chartController.length();
							String name = ChartUtil.getCurrentSymbolKey();
							if (!name.equals("requestAddData") && settings.gap != ChartUtil.modeNone) {
								((ChartBaseData) ChartUtil.chartManager.mainPane.chart).sendRequest("requestAddData");

							}
							dot2 = 0;
						}

						if (dot2 < 0)
							dot2 = 0;
						// Keeps the window dot2..dot2+count2 inside the data. E.g. length 200 and
						// count 150 pull a start of 60 back to 50.
						if (dot2 + count2 > chartController.length())
							dot2 = chartController.length() - count2;

						settings.setDotSize(dot2);
						settings.setCount(count2);
						settings.setFrozen(0);
						refresh();
						ChartUtil.getCurrentChart().setCountText("");
						hasPending = true;

					}
				}
				// The current finger distance becomes the reference for the next move. The scroll
				// state is cleared so a pinch never turns into a fling.
				lastIndex = maxIndex;
				scrollOffset = 0;
				blockIndex = 0;
				autoScroll2 = false;
				return true;

			}

			currentPoint = new Point((int) me.getX(), (int) me.getY());
			Point oldPoint = lastPoint;
			lastPoint = currentPoint;

			// 60001: price label drag on the y axis, 9999: normal mode
			if (settings.getLimit() == 60001) {
				if (!r.contains(currentPoint.x, currentPoint.y)) {
					dirtyFlag = false;
					action = "";
					settings.setLimit(9999);
				}
			} else if (r.contains(downPoint.x, downPoint.y) && r.contains(currentPoint.x, currentPoint.y)) {
				dirtyFlag = false;
				dragging = true;
				action = "drawAnalTool_MouseDrag";
				settings.setLimit(60001);
				if (activeOverlay != null) {
					deactivate(false);
				}
				refresh();
			}

			// With gap set, a drag that crosses an index scrolls only at the window edges. At or
			// left of the start it moves back move - 1 (4, or 24), floored at 0. Past the right
			// edge it moves forward move - 1, capped so the window ends at the data length.
			// Otherwise it does not scroll.
			if (settings.gap != ChartUtil.modeNone && (analysisOn || settings.sorted)) {

				int index1 = toPixels(oldPoint.x);
				int index2 = toPixels(lastPoint.x);

				if (index1 != index2) {

					int dot = settings.getDotSize();
					int move = 5;
					if (settings.honeycomb || settings.logScale) {
						move = 25;
					}
					if (index2 <= dot) {

						int d = dot - move + 1;
						if (d >= 0)
							index2 = d;
						else
							index2 = 0;
					} else if (index2 < chartController.length() && index2 >= dot + settings.getCount()) {

						int d = dot + move - 1;

						if (settings.getCount() + d >= chartController.length()) {
							d = chartController.length() - settings.getCount();
						}

						index2 = d;

					} else {
						index2 = -1;
					}
					if (index2 >= 0) {
						settings.setDotSize(index2);
					}
				}

				refresh();

				return true;
			}

			ChartHost series = findBlockById(2);

			// For a series with id 2 and one of these names, moves are consumed without scrolling
			// or drawing.
			if (series != null && (series.getName().equals("\uc0bc\uc120\uc804\ud658\ub3c4") || series.getName().equals("\uc2a4\uc719")
					|| series.getName().equals("Kagi") || series.getName().equals("\ub80c\ucf54")
					|| series.getName().equals("\uc5ed\uc2dc\uacc4\uace1\uc120"))) {

				return true;
			}

			// In modeNone, dragging inside the view rect moves the selected index under the finger
			// instead of scrolling.
			if (settings.gap == ChartUtil.modeNone) {
				Rect viewRect = dataSet.getViewRect();
				if (viewRect.contains(currentPoint.x, currentPoint.y)) {
					chartController.selectedIndex = toPixels(currentPoint.x);
					if (blocks.size() > 0) {
						blocks.get(0).update();
					}
					refresh();
					return true;
				}
			}

			if (!isInsideChart(downPoint.x))
				return true;

			if (settings.getLimit() != 9999 && settings.getLimit() != 50005 && settings.getLimit() != 50003
					&& settings.getLimit() != 50002) {
				settings.getLimit();
			}
			blocked = false;

			// dirty2 is set on down when an overlay was hit. Moves then reshape activeOverlay
			// between the down point and the current point.
			if (dirty2) {

				if (activeOverlay == null) {
					dirty2 = false;
					return true;
				}

				activeOverlay.updatePoints(downPoint, lastPoint);
				activeOverlay.moved = true;
				refresh();
				return true;
			}

			if (chartController.length() >= 2 && !settings.isDrawing()) {

				if (settings.getHighlighted() && !settings.isDrawing()) {
					dragStartY = me.getY();
					action = "drawAnalTool_MouseDrag";
				} else {
					if (settings.isDrawing() || settings.getLimit() == 9999) {

						// deltaX uses only the oldest batched sample and is 0 without history. A
						// change of direction clears the accumulated offset.
						float deltaX = 0;
						if (me.getHistorySize() > 0) {
							deltaX = me.getX() - me.getHistoricalX(0);
						}

						lastTouchX = deltaX;

						if ((scrollOffset < 0 && deltaX > 0) || (scrollOffset > 0 && deltaX < 0)) {
							scrollOffset = 0;
						}

						int dx = (int) deltaX;

						// A fling only builds up when dpToPx(dx) exceeds a fifth of the width.
						// Each such move adds dx / (width / 20) steps, e.g. width 1000 and dx 120
						// give 2.
						if (Math.abs(ChartUtil.dpToPx(dx)) > bounds.width() / 5) {

							int fling = dx / (bounds.width() / 20);

							if (deltaX > 0) {
								scrollOffset += Math.abs(fling);
							} else {
								// Leftward drags at the newest data (start == length - count) drop
								// the offset, so release starts no fling there.
								if (chartController.length() - settings.getCount() == settings.getDotSize()) {
									scrollOffset = 0;
								} else {
									scrollOffset -= Math.abs(fling);
								}
							}

						}
						scrollToPoint(currentPoint, true);
						return true;
					}
					if (dirtyFlag) {
						action = "";
					} else {
						action = "drawAnalTool_MouseDrag";
					}
				}

				refresh();
				return true;
			}
			action = "drawAnalTool_MouseDrag";
			refresh();
			return true;
		case MotionEvent.ACTION_DOWN:

			lastTouchTime = System.currentTimeMillis();
			dataChanged = false;
			if (leftPanel != null && leftPanel.getVisibility() == View.VISIBLE) {
				showSubToolBar(false, bottomLayoutParams);
			}
			dragging = false;
			scrollOffset = 0;
			analysisOn = false;

			if (settings.getLimit() == 60001) {
				settings.setLimit(9999);
			}

			ChartUtil.resetState();

			// hide toolbars
			timerHandler.removeMessages(3);
			timerHandler.sendEmptyMessageDelayed(3, 3000L);
			hoverIndex = me.getPointerCount();
			tapCount = 0;
			downPoint = new Point((int) me.getX(), (int) me.getY());

			// long press
			uiHandler.removeMessages(2);
			// Long press fires 1500 ms after down inside the axis area, elsewhere after the tap
			// plus long-press timeouts. Moves past the slop, up, cancel and an item hit all remove
			// it.
			if (r.contains(downPoint.x, downPoint.y)) {
				uiHandler.sendEmptyMessageAtTime(2, me.getDownTime() + 1500);
			} else {
				uiHandler.sendEmptyMessageAtTime(2, me.getDownTime() + tapTimeout + longPressTimeout);
			}

			downX = (int) me.getX();

			if (!drawing) {
				close();
				applyChartConfig();
			}

			lastPoint = downPoint;
			if (hoverIndex == 2) {

				Point p1 = new Point((int) me.getX(0), (int) me.getY(0));
				Point p2 = new Point((int) me.getX(1), (int) me.getY(1));

				minIndex = deltaX(p1, p2);
				lastIndex = 0;

			}

			// With fewer than 2 rows or a label shown, the down is consumed before any hit test.
			// Exceptions from these checks are swallowed the same way.
			try {
				if (chartController.length() < 2)
					return true;
				if (settings.getHasLabel()) {
					return true;
				}
			} catch (Exception e) {
				return true;
			}

			// Slot 0 keeps the dragged item. The up in drawing mode stores the block under the
			// release point in slot 1 before endSeriesDrag.
			ChartHost item = findItemAt(downPoint);
			if (item != null) {

				uiHandler.removeMessages(2);
				dragging = true;
				action = "drawAnalTool_MouseDrag";
				settings.setHiddenFlag(true);
				changeableBlocks[0] = item;
			} else {
				if (r.contains(downPoint.x, downPoint.y)) {
					dirtyFlag = false;
					lastPoint = downPoint;
					dragging = true;
					action = "drawAnalTool_MouseDrag";
					settings.setLimit(60001);
					if (activeOverlay != null) {
						deactivate(false);
					}
				} else if (!settings.getHighlighted() && settings.getLimit() != 9999) {

					if (drawTools == null) {
						drawTools = new Vector<BaseTool>();
					}

					// Limit 50013 builds one tool from three taps: the first down creates the
					// overlay, and each up advances clickCount. The down after clickCount 1 and
					// the down after clickCount 2 each add a point to the last overlay. The up at
					// clickCount 2 resets it to 0.
					if (settings.getLimit() == 50013) {
						if (clickCount == 0) {
							BaseTool overlay = createOverlay(settings.getLimit(), findBlockAt(downPoint));
							overlay.addPoint(downPoint);
							drawTools.addElement(overlay);
							return true;
						}
						drawTools.lastElement().addPoint(downPoint);
						return true;
					}

					// Tools other than 50003 and 50002 are created on down. Those two are created
					// on up with the release point.
					if (settings.getLimit() != 50003 && settings.getLimit() != 50002) {
						BaseTool overlay = createOverlay(settings.getLimit(), findBlockAt(downPoint));
						if (overlay != null) {
							overlay.addPoint(downPoint);
							drawTools.addElement(overlay);
						}
						dirtyFlag = false;
						return true;
					}

					dirtyFlag = false;
					lastPoint = downPoint;
					dragging = true;
					action = "drawAnalTool_MouseDrag";
				} else {
					if (activeOverlay != null) {
						deactivate(false);
					}

					// A hit overlay makes later moves edit it. With no overlay or term hit, the
					// down returns without refresh.
					if (hitTestOverlay(downPoint)) {
						if (dragTerm != null) {
							detachTouchHandler(false);
						}
						dirty2 = true;
					} else {
						dirty2 = false;

						if (dragTerm != null) {
							detachTouchHandler(false);
						}

						if (!hitTestTerm(downPoint)) {
							return true;
						}
						action = "";
					}
				}
			}

			refresh();
			return true;

		case MotionEvent.ACTION_UP:

			// A pending zoom change is reported once per release, never while the key is
			// "requestAddData".
			if (hasPending && !ChartUtil.getCurrentSymbolKey().equals("requestAddData")) {
				if (listener != null)
					listener.onResult(ChartUtil.eventPending, null);
				hasPending = false;
			}

			dirtyFlag = true;
			dragging = false;

			minIndex = 0;
			lastIndex = 0;

			uiHandler.removeMessages(2);

			if (!settings.sorted) {
				if (chart2 != null && chart2.getVisibility() == View.VISIBLE) {
					chart2.setVisibility(View.GONE);
				}
			}

			if (analysisOn) {
				analysisOn = false;
				refreshBlocks();
				refresh();
			}

			// Velocity is the last move delta over the whole touch duration in px/ms. E.g. 40 px
			// over 100 ms is 0.4, above 0.25, so the fling thread starts.
			if (scrollOffset != 0) {

				long delta = System.currentTimeMillis() - lastTouchTime;

				float v = lastTouchX / delta;

				if (Math.abs(v) > 0.25) {
					animThread = new Thread(flingRunnable);
					animThread.setName("ChartPro flickingThread");
					animThread.start();
				}
				touchPoint = new Point((int) me.getX(), (int) me.getY());

			}

			hoverIndex = me.getPointerCount();
			Point p = new Point((int) me.getX(), (int) me.getY());

			if (chartController == null)
				return true;

			if (chartController.length() < 2 || settings.getHasLabel())
				return true;

			tapCount++;

			if (settings.isDrawing()) {
				ChartHost block = findBlockAt(p);
				settings.setHiddenFlag(false);
				dragSeries = null;
				bounds2 = null;
				changeableBlocks[1] = block;
				endSeriesDrag();
				refresh();
				if (listener != null)
					listener.onResult(ChartUtil.eventChanged, null);
				dataState = 1;

				return true;
			}

			if (settings.getHighlighted() && !settings.isDrawing()) {

				dragDivider(p);
				refresh();
				settings.setHighlighted(false);
				return true;

			}

			boolean check = false;

			if (settings.getLimit() != 9999) {

				// Ending a label drag reports the axis price at the last y, formatted with the
				// data's digits, as "yscaleDragPrice".
				if (settings.getLimit() == 60001) {

					dirtyFlag = false;
					action = "";
					settings.setLimit(9999);
					refresh();

					String price = "" + axis.valueAt(lastPoint.y);
					String fmt = TextUtil.formatPrice(price, chartController.getDigitsFormat());
					Hashtable<String, Object> hash = new Hashtable<String, Object>();
					hash.put("yscaleDragPrice", fmt);
					if (listener != null)
						listener.onResult(ChartUtil.actionSetOrder, hash);

					return true;
				}
				if (drawTools == null) {
					return true;
				}

				if (settings.getLimit() == 50013) {

					if (clickCount != 2) {
						clickCount++;
						action = "drawAnalTool_MouseDrag";
					} else {
						clickCount = 0;
						action = "";
						((ChartBaseData) ChartUtil.chartManager.mainPane.chart).refreshView();
					}
				} else {

					if (settings.getLimit() == 50003 || settings.getLimit() == 50002) {
						BaseTool overlay = createOverlay(settings.getLimit(), findBlockAt(p));
						overlay.addPoint(p);
						dirtyFlag = false;
						drawTools.add(overlay);
					}

					if (drawTools.size() < 1)
						return true;
					BaseTool overlay = drawTools.lastElement();

					if (overlay == null)
						return true;

					if (settings.getLimit() == 50016) {
						// text input field at the touched point
						int x = p.x;
						int y = p.y;

						// The text field sits at the touch point shifted by this view's margins.
						// The cast throws ClassCastException if the layout params are not
						// MarginLayoutParams.
						ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ChartUtil.dpToPx(80), (int) ChartUtil.dpToPx(30));
						params.leftMargin = x + margin.leftMargin;
						params.topMargin = y + margin.topMargin;

						toggleTextField(true, params);
					}

					overlay.addPoint(p);

					action = "";

					// For 50013 the view is refreshed only when the third tap completes the tool.
					if (settings.getLimit() != 50013) {
						((ChartBaseData) ChartUtil.chartManager.mainPane.chart).refreshView();
					}
				}

				refresh();

				saveState();
				if (listener != null)
					listener.onResult(ChartUtil.eventChanged, null);
				dataState = 1;
			} else if (!blocked) {
				if (dirty2) {

					if (activeOverlay == null)
						return true;
					activeOverlay.finishDrag();
					saveState();
				} else if (hiddenBlocks != null && !settings.getHasLabel()) {
					int blockCount = blocks.size();

					// With more than 2 blocks, a tap that moved under 4 px on the last block
					// brings in the next hidden block by name. If no hidden block matches, index 0
					// is used.
					if (blockCount > 2) {
						ChartHost last = blocks.get(blockCount - 1);
						int dt = Math.abs((int) me.getX() - downX);
						// tap on the last block switches to the next hidden block
						if (last.getRect().contains(p.x, p.y) && dt < 4 && hiddenBlocks.size() > 0) {
							if (++blockEnd > hiddenBlocks.size()) {
								blockEnd = 0;
							}

							String t = names.get(blockEnd);

							int idx = 0;

							for (int i = 0; i < hiddenBlocks.size(); i++) {

								ChartHost v = hiddenBlocks.get(i);
								if (v.getName().equals(t)) {
									idx = i;
									break;
								}
							}

							ChartHost nextSeries2 = hiddenBlocks.get(idx);
							hiddenBlocks.remove(nextSeries2);
							nextSeries2.setVisible(false);
							nextSeries2.update();

							addBlock(nextSeries2);
							refreshBlocks();
							refresh();
							check = true;
						}
					}
				}
			}

			// Zoom buttons appear only after a plain tap in mode 9999 that did not switch blocks.
			// Message 3 hides them again after 3 seconds.
			if (check == false && !ChartUtil.currentCode.equals(ChartUtil.symbolType_None) && settings.getLimit() == 9999) {
				int divideNum = ChartUtil.chartManager.getDivideNum();
				ChartBaseData tr = ((ChartBaseData) chart);
				if (divideNum == 1 && ChartUtil.modeCurrent != ChartUtil.modeNone && !ChartUtil.lockQ2 && !ChartUtil.lockR2
						&& !tr.loadingFlag && !settings.getHasLabel()) {
					addZoomButtons();
					showZoomButtons();
					refresh();

					// hidden again after 3 seconds
					if (actionButton != null) {
						actionButton.startAnimation(fadeIn);
						actionButton.setVisibility(View.VISIBLE);
						chart2.bringToFront();
					}
					if (closeButton2 != null) {
						closeButton2.startAnimation(fadeIn);
						closeButton2.setVisibility(View.VISIBLE);
						chart2.bringToFront();
					}

					if (confirmButton != null) {
						confirmButton.startAnimation(fadeIn);
						confirmButton.setVisibility(View.VISIBLE);
					}

					if (menuButton != null) {
						menuButton.startAnimation(fadeIn);
						menuButton.setVisibility(View.VISIBLE);
					}

					timerHandler.removeMessages(3);
					timerHandler.sendEmptyMessageDelayed(3, 3000L);
				}
			}

			settings.maxIndex = toPixels(lastPoint.x);
			String[] data = chartController.getRow(settings.maxIndex);
			// A row needs at least five fields, read as date, start, high, low and close.
			if (data.length >= 5) {
				Hashtable<String, Object> hash = new Hashtable<String, Object>();
				hash.put("date", data[0]);
				hash.put("start", data[1]);
				hash.put("high", data[2]);
				hash.put("low", data[3]);
				hash.put("close", data[4]);
				if (listener != null)
					listener.onResult(ChartUtil.actionSetLabelTag, hash);
			}
			if (settings.honeycomb) {
				settings.maxIndex = toPixels(lastPoint.x);
				// Only a change of index is reported. lastDateIndex starts at -1, so the first
				// release always reports. An unparsable date leaves threshold unchanged.
				if (lastDateIndex == settings.maxIndex)
					return true;
				lastDateIndex = settings.maxIndex;
				data = chartController.getRow(lastDateIndex);
				Hashtable<String, Object> hash = new Hashtable<String, Object>();
				hash.put("newsdate", data[0]);

				if (listener != null)
					listener.onResult(ChartUtil.actionSetCursor, hash);
			} else if (settings.logScale) {
				settings.maxIndex = toPixels(lastPoint.x);
				if (lastDateIndex == settings.maxIndex)
					return true;
				lastDateIndex = settings.maxIndex;
				data = chartController.getRow(lastDateIndex);
				try {
					settings.threshold = Float.parseFloat(data[0]);
				} catch (Exception e) {
				}
				Hashtable<String, Object> hash = new Hashtable<String, Object>();
				hash.put("signaldate", data[0]);

				if (listener != null)
					listener.onResult(ChartUtil.actionSetFrame, hash);
			}

			return true;
		// Cancel drops the long press and any label drag before default handling.
		case MotionEvent.ACTION_CANCEL:
			uiHandler.removeMessages(2);
			if (analysisOn) {
				analysisOn = false;
				refreshBlocks();
				refresh();
			}

			if (settings.getLimit() == 60001) {
				dirtyFlag = false;
				action = "";
				settings.setLimit(9999);
				refresh();
			}
			return super.onTouchEvent(me);
		default:
			return super.onTouchEvent(me);
		}
	}
}
