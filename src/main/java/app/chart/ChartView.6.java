package app.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ResultCallback;
import app.chart.block.ChartHost;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRow;
import app.chart.draw2.ChartSettings;
import app.chart.hub.ChartHub;
import app.chart.hub.Refreshable;
import app.chart.indicator.Indicator;
import app.chart.legend.LegendItem;
import app.chart2.AxisLabelPainter;
import app.chart.series.BaseTool;
import app.chart.series.MeasureOverlay;
import app.chart.ui.ChartUtil;
import app.chart.ui.PacketParser;
import app.chart.ui.TextUtil;

import app.chart.base.ChartBaseData;
import app.chart.base.ChartComponent;
import app.chart.base.ChartSettingLayout;
import app.chart.base.ChartTableView;
import app.chart.base.TooltipView;

import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {

	protected ChartComponent chart = null;
	private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
	private static final int tapTimeout = ViewConfiguration.getTapTimeout();
	public Vector<String> names;
	public boolean dirty2;
	private ChartHost dragBlock;
	private ChartSeries dragTerm;
	private ChartHost[] changeableBlocks = new ChartHost[2];
	public BaseTool activeOverlay;
	private boolean compactMode = false;
	private int mode = 0;
	Vector<LegendItem> legendItems;
	public Vector<BaseTool> drawTools;
	private Vector<String> pendingKeys;
	int lastIndex2;
	protected AxisLabelPainter dataSet;
	protected Point lastPoint = new Point();
	public PopupWindow tooltipPopup = null;
	private int blockStart, blockEnd;
	AnimationSet animationSet = new AnimationSet(true);
	Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
	private int scrollOffset = 0;
	public int dataState = 0;
	private Context context = null;
	private Bitmap buffer = null;
	private Canvas canvas = null;
	private PacketParser dataParser = new PacketParser();
	public Vector<Indicator> graphs = new Vector<Indicator>();

	private String currentCode = "";
	public String selectedCode = null;
	public Rect bounds = new Rect();
	public boolean autoScroll = false;
	private boolean autoScroll2 = false;
	public ResultCallback listener;
	int selectedIndex;
	ImageView leftImage;
	ImageView rightImage;
	Button cancelButton;
	LinearLayout leftPanel;
	LinearLayout rightPanel;
	RelativeLayout.LayoutParams bottomLayoutParams;
	private float scaleFactor;
	boolean touching;
	private boolean moved;
	private int touchCount;
	private GestureDetector gestureDetector;
	public ChartData chartController;
	public ChartSettings settings;

	public ChartTableView chart2;
	private Button closeButton;
	private RelativeLayout overlayLayout;

	public RelativeLayout parentLayout;
	public boolean crosshairOn;

	public Vector<ChartHost> blocks;
	public Vector<ChartHost> hiddenBlocks = null;

	public void addOverlayView() {
		// The overlay is created only once and starts with empty bounds.
		if (chart2 == null) {
			if ((settings.honeycomb || settings.logScale)) {
				chart2 = new TooltipView(context, this.parentLayout);
			} else {
				chart2 = (new ChartTableView(context, this.parentLayout));
			}

			Rect r = new Rect(0, 0, 0, 0);
			chart2.setBounds(r);

			// The final local lets the posted runnable attach the instance created here. Views may
			// only be attached on the UI thread.
			final ChartTableView view = chart2;
			ChartUtil.hostActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					parentLayout.addView(view);
				}
			});
		}
	}

	Button closeButton2;
	Button confirmButton;
	public ChartHost mainBlock;

	public int chartType = 0;

	int blockIndex = 0;

	private int dataCount = 0;

	boolean blocked = false;

	/**
	 * Page mode is skipped when any of these settings is on, and blocks and names are left as they
	 * are.
	 */
	public void applyPageMode(int pageType) {
		if (settings.getHasLabel() || settings.wrapped || settings.mirrored || settings.snapping
				|| settings.tooltips || settings.pulsing || settings.animated)
			return;

		if (pageType == 1) {
			this.scaleFactor = settings.getScale();
			// On honeycomb, blockStart keeps whatever value it had before.
			if (!ChartUtil.osVersionName.equals("honeycomb"))
				this.blockStart = 3;

			int bCount = blocks.size();

			if (bCount > this.blockStart + 1) {
				for (int i = blockStart + 1; i < bCount; i++) {
					// Always read the slot just past blockStart, because each removal shifts the
					// next block into it. With 6 blocks and blockStart 3, two blocks are hidden
					// and four stay visible.
					ChartHost block = blocks.get(this.blockStart + 1);

					this.hiddenBlocks.addElement(block);
					block.setHidden(true);
					blocks.removeElement(block);
					if (!names.contains(block.getName()))
						names.insertElementAt(block.getName(), 0);
				}

				// The block at blockStart stays visible, but its name is still recorded in names.
				ChartHost block2 = blocks.get(this.blockStart);
				if (!names.contains(block2.getName()))
					names.insertElementAt(block2.getName(), 0);
				selectBlockByName();
			}

			this.blockEnd = 0;
		} else if (pageType == 2) {
			this.scaleFactor = settings.getScale();
			if (!ChartUtil.osVersionName.equals("honeycomb"))
				this.blockStart = 5;

			// Runs only when no more than blockStart blocks are visible.
			if (this.blocks.size() <= this.blockStart) {
				ChartHost block = this.blocks.get(this.blocks.size() - 1);
				if (this.names.contains(block.getName())) {
					this.names.removeElement(block.getName());
					block.setPosition(0, 0);
				}
				// Restores at most two hidden blocks per call. It stops early once more than
				// blockStart blocks are visible or no names are left.
				for (int i = 0; i < 2 && this.blocks.size() <= this.blockStart; i++) {
					if (this.names.size() < 1)
						break;

					String key = names.get(0);
					// Walk hiddenBlocks backwards so that removing a match does not shift an entry
					// that has not been visited yet.
					for (int j = hiddenBlocks.size() - 1; j >= 0; j--) {
						ChartHost block2 = hiddenBlocks.get(j);

						if (block2.getName().equals(key)) {
							hiddenBlocks.removeElement(block2);
							block2.setHidden(false);
							block2.setPosition(0, 0);
							block2.refreshState();
							blocks.addElement(block2);

							if (this.blocks.size() <= this.blockStart)
								names.removeElementAt(i);
						}
					}

				}

			}

			this.blockEnd = 0;

			if (null != this.hiddenBlocks && this.hiddenBlocks.size() > 0) {
				selectBlockByName();
			}
		}
	}

	int minIndex = 0;
	int maxIndex = 0;
	int lastIndex = 0;
	Point currentPoint = new Point(0, 0);

	public void updateScrollPosition() {
		int dotSize = settings.getDotSize();
		int displayCount = settings.getCount();

		int newDisplayCount = computeReviewCount(0);

		chartController.getCount();

		// Keeps the last visible index fixed while the count changes. With start 100 and count 50
		// shrinking to 40, the start becomes 110 and the end stays at 150.
		int newDotSize = dotSize + displayCount - newDisplayCount;
		if (newDotSize < 0)
			newDotSize = 0;

		this.settings.setCount(newDisplayCount);
		this.settings.setDotSize(newDotSize);

		this.refresh();

		if (this.listener != null)
			this.listener.onResult(ChartUtil.EVENT_REFRESH, null);
	}

	public void centerScroll() {
		int dotSize = settings.getDotSize();
		int totalCount = chartController.getCount();
		int oldDisplayCount = settings.getCount();

		// Nothing to centre when every item is already shown.
		if (oldDisplayCount >= totalCount)
			return;

		int newDisplayCount = computeReviewCount(1);

		// Keeps the middle of the window fixed. With start 100 and count 60 shrinking to 40, the
		// start becomes 110 and the centre stays at 130. The start is then clamped so the window
		// does not pass totalCount and does not go below 0.
		int newDotSize = dotSize + oldDisplayCount / 2 - newDisplayCount / 2;
		if (newDotSize + newDisplayCount > totalCount) {
			newDotSize = totalCount - newDisplayCount;
		}

		if (newDotSize < 0)
			newDotSize = 0;

		this.settings.setCount(newDisplayCount);
		this.settings.setDotSize(newDotSize);

		this.refresh();

		blockIndex = 0;
		this.autoScroll2 = false;

		if (this.listener != null)
			this.listener.onResult(ChartUtil.EVENT_REFRESH, null);

	}

	public void showSettingsPopup() {
		// At most one settings popup exists at a time. The field is nulled when it is dismissed,
		// so the next call builds a fresh one.
		if (settingsPopup == null) {
			Button btnClose;
			RelativeLayout settingsLayout;
			settingsLayout = new RelativeLayout(context);

			settingsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			settingsLayout.setBackgroundColor(Color.TRANSPARENT);

			new ChartSettingLayout(context, settingsLayout);

			settingsLayout.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
			settingsLayout.setGravity(Gravity.CENTER);

			// tapping the dimmed background closes the popup
			settingsLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (settingsPopup != null) {
						settingsPopup.dismiss();
						settingsPopup = null;
					}

				}
			});

			int fn = ChartUtil.anchorView.getContext().getResources()
					.getIdentifier("frameabtnfunction", "id", ChartUtil.anchorView.getContext().getPackageName());
			Button btnA = (Button) settingsLayout.findViewById(fn);
			// The buttons save settings through refreshStorageSetting; tapping the background only
			// dismisses.
			OnClickListener closeListener = new OnClickListener() {

				public void onClick(View v) {
					if (settingsPopup != null) {
						settingsPopup.dismiss();
						settingsPopup = null;
						refreshStorageSetting();
					}

				}
			};
			btnA.setOnClickListener(closeListener);

			int fn2 = ChartUtil.anchorView.getContext().getResources()
					.getIdentifier("btnchartsettingclose", "id", ChartUtil.anchorView.getContext().getPackageName());
			btnClose = (Button) settingsLayout.findViewById(fn2);
			btnClose.setOnClickListener(closeListener);

			fn2 = ChartUtil.anchorView.getContext().getResources().getIdentifier("linear_close", "id",
					ChartUtil.anchorView.getContext().getPackageName());
			LinearLayout btnLeft = (LinearLayout) settingsLayout.findViewById(fn2);
			btnLeft.setOnClickListener(closeListener);

			settingsPopup = new PopupWindow(settingsLayout, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			settingsPopup.setOutsideTouchable(true);
			// PopupWindow needs a background drawable for outside touches to dismiss it.
			settingsPopup.setBackgroundDrawable(new BitmapDrawable());

			settingsPopup.showAtLocation(ChartUtil.anchorView.getRootView(), Gravity.CENTER, 0, 0);
		}
	}

	public void clearPendingLayout() {
	}

	public void refreshSeries(String key) {
		// Acts only when the limit is 9999. If this view is not the current chart view, it closes
		// and reapplies its config instead of removing the key.
		if (settings.getLimit() != 9999) {
			return;
		}
		boolean contextEquals = ChartUtil.chartView.equals(this);
		if (!contextEquals) {
			close();
			applyChartConfig();
			return;
		}
		removeItem(key);
		ChartUtil.savePeriodKeys();
		if (listener != null) {
			listener.onResult(ChartUtil.EVENT_UPDATE, null);
		}
		dataState = 1;
	}

	private int offsetX = 0;

	public PopupWindow settingsPopup = null;

	public void refreshStorageSetting() {
		boolean valueChanged;
		ChartBaseData chartBaseData = (ChartBaseData) ChartUtil.chartManager.chartFrame.baseData;
		// Period keys are saved unless the setting type is storageType or the base data is
		// read-only.
		if (!ChartUtil.chartManager.settingType.equals("storageType") && !chartBaseData.readOnly) {
			ChartUtil.savePeriodKeys();
		}
		String dump1 = ChartUtil.encodeTableDump(context, null);
		if (listener != null) {
			listener.onResult(ChartUtil.EVENT_UPDATE, null);
		}
		String dump2 = ChartUtil.encodeTableDump(context, null);

		// EVENT_CHANGED fires only when the EVENT_UPDATE handler actually changed the encoded
		// table dump.
		if (!dump1.equals(dump2)) {
			valueChanged = true;
		} else {
			valueChanged = false;
		}
		if (valueChanged && listener != null) {
			listener.onResult(ChartUtil.EVENT_CHANGED, null);
		}
	}

	public void applyOption(String optionKey, String optionValue) {
		// Null or empty values are ignored for every option key.
		if (optionValue == null || optionValue.length() == 0) {
			return;
		}
		switch (TextUtil.typeOf(optionKey)) {
			case 0:
				// Only "E" also turns auto-scroll on. Any value other than "E" or "A" gives chart
				// type 2, and price mode is reset to 1 in every case.
				if (optionValue.equals("E")) {
					this.autoScroll = true;
					this.chartType = 0;
				} else if (optionValue.equals("A")) {
					this.chartType = 1;
				} else {
					this.chartType = 2;
				}
				chartController.priceMode = 1;
				break;
			case 1:
				// A non-numeric value throws NumberFormatException out of this method.
				chartController.setDataStep(Integer.parseInt(optionValue));
				break;
			case 2:
				// The literal "%d" leaves the step unchanged. A value that fails to parse still
				// sets the step to 0.
				if (!optionValue.equals("%d")) {
					int step = 0;
					try {
						int step2 = Integer.parseInt(optionValue);
						step = step2;
						// for period type 4, values from 100 up are hours and minutes; convert to minutes
						if (step >= 100 && 4 == chartController.getPeriodType()) {
							step = step % 100 + step / 100 * 60;
						}
					} catch (Exception e) {
					}
					chartController.setStep(step);
				}
				break;
			case 4:
				int index = optionValue.indexOf(":");
				// Only the text after the first colon is parsed, so "a:b" yields "b".
				if (index != -1) {
					optionValue = new String(optionValue.substring(index + 1));
				}
				chartController.setLabelStyle(TextUtil.parseCode(optionValue));
				break;
			case 5:
				chartController.info.unit = optionValue;
				break;
			case 9:
				String[] data = optionValue.split(":");
				// The second colon-separated field holds "start,end". The unit is taken from the
				// fifth field only when that field is present.
				int cIdx = data[1].indexOf(",");
				chartController.info.rangeStart = data[1].substring(0, cIdx).trim();
				chartController.info.rangeEnd = data[1].substring(cIdx + 1).trim();
				if (data.length >= 5) {
					chartController.info.unit = data[4].trim();
				}
				break;
			case 10:
				if (optionValue.equals("0")) {
					// "0" turns auto-scroll off, and any other value turns it on.
					this.autoScroll = false;
					break;
				} else {
					this.autoScroll = true;
					break;
				}
			case 11:
				// A leading x or X becomes the multiplication sign, so "x10" shows as "× 10".
				if (new String(optionValue.substring(0, 1)).equalsIgnoreCase("x")) {
					optionValue = "× " + new String(optionValue.substring(1));
				}
				chartController.setHeader(optionValue);
				break;
			case 12:
				if (chartController != null) {
					chartController.info.adjustType = optionValue;
					ChartUtil.defaultIndex = optionValue;
					if (mainBlock != null) {
						int seriesCount = mainBlock.getIndicators().size();
						for (int i = 0; i < seriesCount; i++) {
							Indicator graph = (Indicator) mainBlock.getIndicators().get(i);
							// Only the first matching indicator is relabelled. A non-empty
							// actionSetDivision wins; the parenthesised label is used only when
							// adjusted prices are enabled and adjustType is "0".
							if (graph.title.equals("일본식봉")) {
								ChartSeries series = (ChartSeries) graph.getSeries().get(0);
								if (!ChartUtil.chartManager.actionSetDivision.equals("")) {
									series.label = ChartUtil.chartManager.actionSetDivision;
								} else if (!ChartUtil.useAdjustedPrice || !chartController.info.adjustType.equals("0")) {
									series.label = "가격";
								} else {
									series.label = "가격(수정)";
								}
								mainBlock.refreshView();
								break;
							}
						}
					}
				}
				break;
			case 13:
				String[] tmp = optionValue.split("\\|");
				try {
					if (tmp.length > 0) {
						String[] tmp2 = tmp[0].split(":");
						if (tmp2.length >= 3) {
							String price = tmp2[2].replace("x", "");
							// The cast truncates the absolute log10, so "0.01" gives 2 and "0.05"
							// gives 1. Any parse error skips the offset silently.
							int scaleOffset = (int) Math.abs(Math.log10(Double.parseDouble(price)));
							applyScaleOffset(10, scaleOffset);
						}
					}
				} catch (Exception e2) {
				}
				break;
			case 14:
				String[] tmp3 = optionValue.split("\\|");
				if (tmp3.length > 0) {
					String[] tmp4 = tmp3[0].split(":");
					if (tmp4.length >= 2) {
						String price2 = tmp4[0];
						// The price mode is taken from the first field only when the second field
						// starts with this label.
						if (tmp4[1].startsWith("기본거래량")) {
							try {
								int priceMode = Integer.parseInt(price2);
								chartController.priceMode = priceMode;
							} catch (Exception e3) {
							}
						}
					}
				}
				break;
			case 15:
				chartController.setDisplayCount(Integer.parseInt(optionValue));
				break;
			case 16:
				chartController.setFormat(optionValue);
				break;
		}
	}

	public void flushPendingKeys() {
		if (pendingKeys == null) {
			return;
		}
		if (pendingKeys.isEmpty()) {
			return;
		}
		ChartHub supportView = ChartUtil.getSupportView();
		if (supportView != null) {
			// Keys are cleared only after they are dispatched. Without a support view they stay
			// queued for a later flush.
			supportView.dispatch(pendingKeys, this);
			pendingKeys.removeAllElements();
		}
	}

	public void deactivate(boolean shown) {
		if (activeOverlay != null) {
			activeOverlay.selected = false;
		}
		dirty2 = false;
		if (leftPanel != null) {
			showSubToolBar(false, bottomLayoutParams);
		}
		refresh();
	}

	public void releaseResources() {
		// The bitmap is recycled and dropped; the canvas drawing into it is released with it.
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}
		canvas = null;
		if (chartController != null) {
			chartController.release();
		}
		if (drawTools != null) {
			drawTools.removeAllElements();
			drawTools = null;
			if (leftPanel != null) {
				// View removal is posted to the UI thread, while the field is cleared right away
				// on the calling thread.
				ChartUtil.hostActivity.runOnUiThread(new Runnable() {
					public void run() {
						parentLayout.removeView(leftPanel);
						ChartUtil.releaseView(leftPanel);
					}
				});
				leftPanel = null;
			}
		}
		if (settings != null) {
			settings.clear2();
		}
		legendItems.removeAllElements();
		if (pendingKeys != null) {
			pendingKeys.removeAllElements();
		}
		dataParser.clear();
		changeableBlocks = null;
		if (chart2 != null) {
			ChartUtil.hostActivity.runOnUiThread(new Runnable() {
				public void run() {
					parentLayout.removeView(chart2);
				}
			});
			chart2 = null;
		}
		clearSeriesLists();
		if (closeButton != null) {
			ChartUtil.hostActivity.runOnUiThread(new Runnable() {
				public void run() {
					parentLayout.removeView(overlayLayout);
					closeButton = null;
					overlayLayout = null;
				}
			});
		}
	}

	public void detachTouchHandler(boolean invalidate) {
		if (invalidate) {
			dragTerm.invalidate();
		}
		if (dragTerm != null) {
			dragTerm.setShowValues(false);
		}
		dragTerm = null;
		refresh();
	}

	public void layoutChart(boolean forceInit) {
		int width;
		Rect bounds = this.bounds;
		layoutBlocks();
		boolean split = settings.getEnabled();
		if ((split || settings.getTrimmed() || settings.getReversed())) {
			settings.setBounds(0, bounds.top + settings.leftPad, bounds.right, bounds.bottom - settings.leftPad
					- settings.topPad - settings.padding - ((int) ChartUtil.dpToPx(1.0f)));
			// The right-hand gap is 2dp on narrow or compact layouts and 8dp otherwise.
			if (ChartUtil.narrowLayout || ChartUtil.compactLayout) {
				width = (int) ChartUtil.dpToPx(2.0f);
			} else {
				width = (int) ChartUtil.dpToPx(8.0f);
			}
			dataSet.setViewRect((settings.rightPad + ((int) ChartUtil.dpToPx(2.0f))),
					(bounds.bottom - (settings.minValue + settings.margin)), (bounds.right - (settings.bottomPad
							+ this.offsetX)) - width, (bounds.bottom - (settings.minValue + settings.margin))
							+ settings.margin);
		}
		if (dataSet != null) {
			dataSet.setRowRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
		if (this.scaleFactor > 0.0f && chartController.getCount() > 0) {
			int viewed = settings.getCount();
			int startIdx = settings.getDotSize();
			// The visible count follows the view width, kept between 1 and the item count. With a
			// width of 600 and a scale of 10, the count is 60.
			int ncount = (int) (dataSet.getViewRect().width() / this.scaleFactor);
			if (ncount > chartController.getCount()) {
				ncount = chartController.getCount();
			}
			if (ncount < 1) {
				ncount = 1;
			}
			// Moves the start back by the number of added items so the last visible index stays
			// put. With 40 viewed from 200 growing to 60, the start becomes 180 and the end stays
			// at 240.
			int startIdx2 = startIdx - (ncount - viewed);
			if (startIdx2 < 0) {
				startIdx2 = 0;
			}
			settings.setDotSize(startIdx2);
			settings.setCount(ncount);
		}
		// The scale taken in applyPageMode is used for one layout only; later layouts keep the
		// current count.
		this.scaleFactor = 0.0f;
		if (forceInit) {
			refresh();
		}
	}

	public void buildSeriesBindings() {
		// Earlier pending keys are flushed before new ones are registered.
		flushPendingKeys();
		requestRealData();
		String[] regkeys;
		ChartHub support = ChartUtil.getSupportView();
		Vector<ChartRow> tables = chartController.getRows();
		if (tables == null) {
			return;
		}
		int size = tables.size();
		for (int i = 0; i < size; i++) {
			ChartRow table = tables.elementAt(i);
			regkeys = table.getKeys();
			String tr = table.getCode();
			String symbol = chartController.info.symbol;
			int[] offset = new int[6];
			int[] size2 = new int[6];
			// Only SC0 and S31 rows get field offsets, and the last field depends on the period
			// type. Other codes register with all offsets and sizes at 0.
			if (tr.equals("SC0")) {
				int offset2 = 62;
				int size3 = 7;
				if (!(1 == chartController.getPeriodType() || 2 == chartController.getPeriodType() || 3 == chartController
						.getPeriodType())) {
					offset2 = 95;
					size3 = 6;
				}
				offset[0] = 21;
				offset[1] = 34;
				offset[2] = 41;
				offset[3] = 48;
				offset[4] = 27;
				offset[5] = offset2;
				size2[0] = 6;
				size2[1] = 7;
				size2[2] = 7;
				size2[3] = 7;
				size2[4] = 7;
				size2[5] = size3;
			} else if (tr.equals("S31")) {
				int offset3 = 92;
				int size4 = 12;
				if (!(1 == chartController.getPeriodType() || 2 == chartController.getPeriodType() || 3 == chartController
						.getPeriodType())) {
					offset3 = 104;
					size4 = 8;
				}
				offset[0] = 17;
				offset[1] = 47;
				offset[2] = 56;
				offset[3] = 65;
				offset[4] = 33;
				offset[5] = offset3;
				size2[0] = 6;
				size2[1] = 9;
				size2[2] = 9;
				size2[3] = 9;
				size2[4] = 9;
				size2[5] = size4;
			}
			for (int k = 0; k < regkeys.length; k++) {
				int[] dispInfo = {offset[k], size2[k], 0, k};
				if (support != null && null != symbol) {
					support.register(tr, symbol, this, dispInfo);
					if (pendingKeys == null) {
						pendingKeys = new Vector<String>();
					}
					// Register is called once per key index, but each code and symbol pair is
					// queued only once.
					String key = tr + symbol;
					if (!pendingKeys.contains(key)) {
						pendingKeys.addElement(key);
					}
				}
			}
		}
	}

	public void clearIndicators() {
		if (drawTools != null) {
			for (int i = 0; i < drawTools.size(); i++) {
				BaseTool frame = drawTools.get(i);
				if (frame instanceof MeasureOverlay) {
					((MeasureOverlay) frame).dispose();
				}
			}
			drawTools.removeAllElements();
			drawTools = null;
			if (leftPanel != null) {
				showSubToolBar(false, bottomLayoutParams);
			}
			refresh();
			if (listener != null) {
				listener.onResult(ChartUtil.EVENT_UPDATE, null);
			}
			dataState = 1;
		}
	}

	public void clearSeriesLists() {
		// Every block, visible or hidden, is released before the lists are emptied.
		for (int i = 0; i < blocks.size(); i++) {
			ChartHost block = blocks.elementAt(i);
			block.release();
		}
		blocks.removeAllElements();
		if (hiddenBlocks != null) {
			for (int j = 0; j < hiddenBlocks.size(); j++) {
				hiddenBlocks.elementAt(j).release();
			}
			hiddenBlocks.removeAllElements();
		}
		if (names != null) {
			names.removeAllElements();
		}
	}

}
