package app.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.block.ChartHost;
import app.chart.dataset.ChartDataSet;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.event.Refreshable;
import app.chart.indicator.Indicator;
import app.chart.legend.LegendItem;
import app.chart.ui.ChartInfo;
import app.chart.ui.ChartUtil;
import app.chart.ui.PacketParser;
import app.chart.base.ChartBaseData;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {
	private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
	private int bottomMargin = 0;

	protected ChartDataSet dataSet;
	protected Point startPoint;
	private int mode = 0;
	private int dragOffset = 0;
	int tmpValue = 0;
	public Rect bounds = new Rect();
	public int selectedIndex = -1;
	private Context context = null;
	private Bitmap buffer = null;
	private Canvas canvas = null;
	private boolean resized = false;
	private boolean pivotEnabled = false;
	Rect clipRect = new Rect();
	ChartHost selectedBlock = null;
	int selectedRow = 0;
	ImageView prevImage;
	ImageView nextImage;
	Button actionButton;
	public boolean buttonsVisible;
	LinearLayout leftPanel;
	LinearLayout rightPanel;
	boolean panelsAttached;
	public ChartData chartController;
	public ChartRenderer settings;
	Vector<LegendItem> legendItems;

	public void resize(int x, int y, int width, int height) {
		bounds = new Rect(x, y, width, height);
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
		if (buffer != null) {
			// The old bitmap is recycled before a new one is made, so its pixel memory is freed
			// before a second full-size buffer is allocated.
			buffer.recycle();
			buffer = null;
		}
		if (canvas != null) {
			canvas = null;
		}
		// Rect(x, y, width, height) puts width in right and height in bottom, so the buffer is
		// width by height whatever x and y are; resize(10, 0, 300, 200) gives a 300x200 bitmap.
		buffer = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		settings.offset = height;
		addOverlayView();
		// Views under 170dp wide are held at a count of 20, except when the OS name is
		// "honeycomb".
		if (!ChartUtil.osVersionName.equals("honeycomb") && bounds.width() < ChartUtil.dpToPx(170.0F)) {
			settings.setCount(20);
		}
		layoutChart(true);
	}
	
	public void resizeWithCheck(int x, int y, int width, int height) {
		// True on the first sizing or when the width changes, so the forced count below is only
		// reapplied on a width change with no data loaded.
		boolean layoutEnv = bounds == null || bounds.right != width;
		bounds = new Rect(x, y, width, height);
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}
		if (canvas != null) {
			canvas = null;
		}
		buffer = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		settings.offset = height;
		addOverlayView();
		if (layoutEnv && !ChartUtil.osVersionName.equals("honeycomb") && chartController.getCount() < 1 && bounds.width() < ChartUtil.dpToPx(170.0F)) {
			settings.setCount(20);
		}
		layoutChart(true);
		// A hidden view also hides its block delete button.
		if (getVisibility() == View.GONE) {
			setVisibleBlockDelButton(false);
		}
		addScrollArrows(true);
	}

	boolean compactMode = false;

	private int blockStart;

	public Vector<ChartHost> blocks;
	public Vector<ChartHost> hiddenBlocks = null;
	public Vector<String> names;

	public ChartHost mainBlock;

	protected Point lastPoint = new Point();
	private int clickCount = 0;

	public void addBlock(ChartHost block) {
		if (blocks == null) {
			blocks = new Vector<ChartHost>();
		}
		if (hiddenBlocks == null) {
			hiddenBlocks = new Vector<ChartHost>();
		}
		if (names == null) {
			names = new Vector<String>();
		}
		// Once more than blockStart blocks exist, the previous last block is collapsed, and unless
		// its type is 2 it is moved to hiddenBlocks; the incoming block's code is recorded once in
		// names.
		if (blocks.size() > blockStart) {
			ChartHost pre = blocks.get(blocks.size() - 1);
			if (pre.getType() != 2) {
				hiddenBlocks.addElement(pre);
				pre.setCollapsed(true);
				if (!names.contains(block.getCode())) {
					names.addElement(block.getCode());
				}
				blocks.remove(pre);
			} else {
				pre.setCollapsed(true);
			}
		} else if (blocks.size() == blockStart && hiddenBlocks.size() < 1) {
			if (!names.contains(block.getCode())) {
				names.addElement(block.getCode());
			}
			block.setPosition(0, 0);

		}
		// With labels shown, every new block starts collapsed.
		if (settings.getHasLabel()) {
			block.setCollapsed(true);
		}

		blocks.addElement(block);
		// Selection by name runs only after a block has been hidden.
		if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
			selectBlockByName();
		}
	}
	
	/**
	 * Looks at both visible and hidden blocks; a null list counts as empty.
	 */
	public boolean hasCandleItem() {
		boolean ok = false;
		if (blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				ChartHost blk = blocks.get(i);
				if (ChartUtil.isKnownIndicator(blk.getCode())) {
					ok = true;
					break;
				}
			}
		}
		if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
			for (int i = 0; i < hiddenBlocks.size(); i++) {
				ChartHost blk = hiddenBlocks.get(i);
				if (ChartUtil.isKnownIndicator(blk.getCode())) {
					ok = true;
					break;
				}
			}
		}
		return ok;
	}

	public void setDisplayRange(int n1, int n2) {
		chartController.setStartIndex(n1);
		chartController.setEndIndex(n2);
	}

	public void addIndicator(String name) {
		// Skipped when the series already exists or labels are shown.
		if (!hasSeries(name) && !settings.getHasLabel()) {
			ChartHost block = createNamedSeries(0, blocks.size(), name);
			block.setTitleInfo("지표 Data", 1, settings.getZoomLevel());
			// The new block spans 20% of the height to 20% of (height - bottomMargin) plus 20% of
			// the height; height 1000 with margin 0 gives 200 to 400.
			block.setBounds(0, (int) (bounds.height() * 0.2), bounds.width() - mode, (int) ((bounds.height() - bottomMargin) * 0.2) + (int) (bounds.height() * 0.2), true);
			addBlock(block);
			block.refresh();
			if (ChartUtil.isKnownIndicator(name)) {
				ChartBaseData base = (ChartBaseData) ChartUtil.chartManager.holder.chartBase;
				base.selectItem(name);
			}
			// Reapplied so the new block takes on the current pivot setting.
			setPivotState(pivotEnabled);
		}
	}

	public void applyData(String[] dates, double[] opens, double[] highs, double[] lows, double[] closes, double[] volumes, double[] amounts) {
		// Column names depend on gap, code and animation; only the TYPE_D branch treats opens,
		// volumes and amounts as optional.
		if (settings.gap == ChartUtil.TYPE_LOCAL) {
			chartController.setStringColumn("자료일자", dates);
			chartController.setNumericColumn(ChartUtil.defaultSymbol, closes);
		} else {
			if (ChartUtil.currentCode.equals(ChartUtil.TYPE_D)) {
				chartController.setStringColumn("자료일자", dates);
				chartController.setNumericColumn("data1", highs);
				chartController.setNumericColumn("data2", lows);
				chartController.setNumericColumn("data3", closes);
				if (opens != null)
					chartController.setNumericColumn("data4", opens);
				if (volumes != null)
					chartController.setNumericColumn("data5", volumes);
				if (amounts != null)
					chartController.setNumericColumn("data6", amounts);
			} else if (settings.animated) {
				chartController.setStringColumn("자료일자", dates);
				chartController.setNumericColumn("data1", lows);
				chartController.setNumericColumn("data2", closes);
			} else {
				chartController.setStringColumn("자료일자", dates);
				chartController.setNumericColumn("시가", opens);
				chartController.setNumericColumn("고가", highs);
				chartController.setNumericColumn("저가", lows);
				chartController.setNumericColumn("종가", closes);
				chartController.setNumericColumn("기본거래량", volumes);
				if (amounts.length > 0)
					chartController.setNumericColumn("거래대금", amounts);
			}
		}
		// A full load clears indicators and rebuilds panels; appended data (requestAddData) keeps
		// them.
		if (!ChartUtil.getRequestName().equals("requestAddData")) {
			clearIndicators();
			buildPanels();
		}
		ChartInfo info = chartController.info;
		info.name = ChartUtil.removeSubstring(info.name, "ⓚ");
		String symbolName = info.name;
		ChartUtil.defaultSymbolName = symbolName;
		ChartUtil.emptyText = ChartUtil.defaultSymbol;
		if (!ChartUtil.getRequestName().equals("requestAddData")) {
			ChartUtil.getCurrentObj().setCodeName(symbolName.trim());
		}
		ChartUtil.getCurrentObj().setPeriodName("");
		ChartUtil.defaultPeriodText = chartController.getCount() + "";
		// Overridden stays true for the whole update and is cleared at the end.
		settings.setOverridden(true);
		if (chartType == 1) {
			adjustPrices(false);
		} else {
			adjustPrices(true);
		}
		// scroll bar mode codes
		int scrollDirection;
		// Chart type 1 resets the controller; other types take the step override unless glow is
		// set.
		if (chartType == 1) {
			chartController.reset();
			scrollDirection = 100002;
		} else {
			if (!settings.glow) {
				settings.setCount(settings.getStepOverride());
			}
			scrollDirection = !settings.getHasLabel() && !settings.getFrozen() ? 100000 : 100003;
		}
		setScrollBar(scrollDirection);
		// An index overrun while refreshing series is dropped so the dataset refresh, redraw and
		// busy flag reset below still run.
		try {
			refreshSeries();
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		dataSet.refresh();
		ChartUtil.getCurrentObj().setCountText("");
		if (settings.signalMode && settings.maxIndex < 0) {
			// With no max index set, signal mode starts at the last row; 50 rows give 49.
			settings.maxIndex = chartController.getCount() - 1;
		}
		if (settings.signalMode) {
			buildSignalTable();
		}
		refresh();
		ChartUtil.requestBusy = false;
		// The first visible block with a known indicator code becomes the selection.
		if (settings.gap != ChartUtil.TYPE_LOCAL && blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				ChartHost blk = blocks.get(i);
				if (ChartUtil.isKnownIndicator(blk.getCode())) {
					selectedIndex = i;
					ChartBaseData base = (ChartBaseData) ChartUtil.chartManager.holder.chartBase;
					base.selectItem(blk.getCode());
					break;
				}
			}
		}
		settings.setOverridden(false);
	}

	public void addIndicatorSilently(String id) {
		if (!hasSeries(id)) {
			if (!settings.getHasLabel()) {
				ChartHost block = createNamedSeries(0, blocks.size(), id);
				block.setTitleInfo("지표 Data", 1, settings.getZoomLevel());
				block.setBounds(0, (int) (bounds.height() * 0.2), bounds.width() - mode,
						(int) ((bounds.height() - bottomMargin) * 0.2) + (int) (bounds.height() * 0.2), true);
				addBlock(block);
				block.refresh();
				// Relaid out without selecting the indicator in the base data, unlike
				// addIndicator.
				layoutChart(false);
			}
		}
	}

	public void hideKeyboard() {
		String packName = this.getContext().getPackageName();
		// The edit field is found by resource name inside rightPanel, so the panel must be built
		// first.
		int resid = this.getContext().getResources().getIdentifier("analtooltextfield_middle", "id", packName);
		EditText suggestedEdit = (EditText) rightPanel.findViewById(resid);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(suggestedEdit.getWindowToken(), 0);
		suggestedEdit.clearFocus();
	}
	private PacketParser dataParser = new PacketParser();
	public int chartType = 0;

	public void onDataReceived(byte[] data, String candleType) {
		setVisibleCoverButton(false);
		// Parsing and the shared ChartUtil fields are updated under this view's lock.
		synchronized (this) {
			if (settings.gap == ChartUtil.TYPE_LOCAL) {
				setCompareData_header(data);
				ChartUtil.requestBusy = false;
				return;
			}
			// Fewer than 20 bytes count as no data: the previous symbol name is restored and the
			// compare code cleared.
			if (data == null || data.length < 20) {
				ChartUtil.showToast(context, "조회된 데이터가 없습니다.");
				ChartUtil.requestBusy = false;
				ChartUtil.getCurrentObj().setCodeName(ChartUtil.defaultSymbolName);
				ChartUtil.compareCode = "";
				return;
			}
			// An empty candle type falls back to the default name.
			if (candleTypeName == null || candleTypeName.length() < 1) {
				candleTypeName = "캔들";
			}
			Hashtable<String, String> table = dataParser.parse(ChartUtil.currentCode, data);
			if (ChartUtil.currentCodeType == null) {
				ChartUtil.currentCodeType = "S31";
			}
			ChartInfo info = chartController.info;
			info.codeType = ChartUtil.currentCodeType;
			info.symbol = ChartUtil.defaultSymbol;
			String change = "", chgrate = "";
			tmpValue = 0;
			int bojoLen = 0;
			if (ChartUtil.currentCode.equals(ChartUtil.TYPE_A) || ChartUtil.currentCode.equals(ChartUtil.TYPE_D)) {
				try {
					info.name = table.get("name");
					info.price = table.get("price");
					info.sign = table.get("sign");
					info.volume = table.get("volume");
					info.nKey = table.get("nkey");
					info.open = table.get("open");
					info.high = table.get("high");
					info.low = table.get("low");
					change = table.get("change");
					chgrate = table.get("chgrate");
					ChartUtil.compareCode = table.get("nkey");
					tmpValue = Integer.parseInt(table.get("tmp"));
					bojoLen = Integer.parseInt(table.get("bojoLen"));
				} catch (Exception ex) {
					ChartUtil.showToast(context, ex.getMessage());
					ChartUtil.requestBusy = false;
					return;
				}
			} else if (ChartUtil.currentCode.equals(ChartUtil.TYPE_B)) {
				try {
					info.name = table.get("name");
					info.price = table.get("price");
					info.sign = table.get("sign");
					info.volume = table.get("volume");
					info.nKey = table.get("nkey");
					info.open = table.get("open");
					info.high = table.get("high");
					info.low = table.get("low");
					info.prevVolume = table.get("prevol").trim();
					change = table.get("change");
					chgrate = table.get("chgrate");
					ChartUtil.compareCode = table.get("nkey");
					tmpValue = Integer.parseInt(table.get("tmp"));
					bojoLen = Integer.parseInt(table.get("bojoLen"));
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					ChartUtil.showToast(context, ex.getMessage());
					ChartUtil.requestBusy = false;
					return;
				}
			} else if (ChartUtil.currentCode.equals(ChartUtil.TYPE_C)) {
				try {
					info.name = table.get("name");
					info.price = table.get("price");
					info.sign = table.get("sign");
					info.volume = table.get("volume");
					info.nKey = table.get("nkey");
					info.open = table.get("open");
					info.high = table.get("high");
					info.low = table.get("low");
					change = table.get("change");
					chgrate = table.get("chgrate");
					ChartUtil.compareCode = table.get("nkey");
					tmpValue = Integer.parseInt(table.get("tmp"));
					bojoLen = Integer.parseInt(table.get("bojoLen"));
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					ChartUtil.showToast(context, ex.getMessage());
					return;
				}
			}
			// A leading sign is stripped, so "+1234" is stored as "1234".
			if (info.price.startsWith("-") || info.price.startsWith("+")) {
				info.price = info.price.substring(1);
			}
			chartController.info.lastValue = -1.0;
			// A negative bojoLen only redraws, and the option list is not applied.
			if (bojoLen < 0) {
				refresh();
				ChartUtil.requestBusy = false;
				return;
			}
			chartController.resetStatus("");
			String msg = table.get("bojomsg");
			// bojomsg is a list of "key=value" tokens separated by "@", split at the first '=', so
			// "a=1@b=x=y" applies (a, 1) and (b, x=y); tokens without '=' are skipped.
			StringTokenizer st1 = new StringTokenizer(msg, "@");
			while (st1.hasMoreTokens()) {
				String token = st1.nextToken();
				int loc = token.indexOf('=');
				if (loc != -1) {
					String k = new String(token.substring(0, loc));
					String v = new String(token.substring(loc + 1));
					applyOption(k, v);
				}
			}
			if (mainBlock != null) {
				for (int i = 0; i < mainBlock.getIndicators().size(); i++) {
					Indicator ind = mainBlock.getIndicators().get(i);
					if (ind.title.equals("일본식봉")) {
						ChartSeries s = (ChartSeries) ind.getSeries().get(0);
						// An explicit price label wins, then the adjusted label for raw types 0 or
						// 7 with chart kinds 1 to 3, otherwise the plain label.
						if (!ChartUtil.chartManager.priceLabel.equals("")) {
							s.label = ChartUtil.chartManager.priceLabel;
						} else if (ChartUtil.useAdjustedPrice
								&& (chartController.info.rawType.equals("0") || chartController.info.rawType.equals("7"))
								&& (chartController.getChartKind() == 1
										|| chartController.getChartKind() == 2
										|| chartController.getChartKind() == 3)) {
							s.label = "가격(수정)";
						} else {
							s.label = "가격";
						}
						mainBlock.redraw();
						break;
					}
				}
			}
			if (!settings.animated && !settings.mirrored) {
				applyChartType(chartController.getChartKind() == 5 && chartController.getMarketKind() == 1 ? "라인" : candleTypeName);
				if (candleType.equals("라인")) {
					setCandleType(candleType);
				}
			}
			// period code (1..8) to kind code
			int[] kinds = { 2, 3, 4, 1, 0, 2, 6, 5 };
			info = chartController.info;
			if (chartController.getPeriodCode() > 0 && chartController.getPeriodCode() < 9) {
				info.kindCode = kinds[chartController.getPeriodCode() - 1] + "";
			}
			info.typeCode = chartController.getMarketKind() + "";
			ChartUtil.kindCode = info.kindCode;
			ChartUtil.typeCode = info.typeCode;
			info.change = change;
			if (info.change.startsWith("-") || info.change.startsWith("+")) {
				info.change = info.change.substring(1);
			}
			// Only one leading dash is removed, so "--1.5" becomes "-1.5" and the sign is kept.
			if (chgrate.startsWith("--")) {
				chgrate = chgrate.substring(1);
			}
			info.changeRate = ChartUtil.formatNumberString(chgrate, 2, 3) + "%";
			// Chart type 1 sets the value directly.
			if (chartType == 1) {
				chartController.setTmpValue(tmpValue);
			} else {
				// Pending keys are flushed and the controller paused before the new value is
				// applied.
				flushPendingKeys();
				pauseController();
				chartController.updateTmpValue(tmpValue);
			}
			// A zero value ends the update here after a redraw and clears the busy flag.
			if (tmpValue == 0) {
				if (autoScroll) {
					buildSeriesBindings();
				}
				refresh();
				ChartUtil.requestBusy = false;
				return;
			}
			if (autoScroll) {
				buildSeriesBindings();
			}
		}
	}

	public boolean dirty2 = false;
	public boolean drawing;

	public boolean autoScroll = false;

	private boolean blocked = false;

	public String candleTypeName = null;

	Animation fadeAnim = new AlphaAnimation(1, 0);

	public void addListener(LegendItem listener) {
		// legendItems must be created before listeners are added.
		legendItems.addElement(listener);
	}

	public void addSeriesToBlocks(String name) {
		// The volume average is added to each 거래량 block, visible or hidden; finding it already
		// present in any of them returns at once, so later blocks are not checked.
		if (name.equals("거래량이동평균")) {
			if (blocks != null) {
				for (int i = 0; i < blocks.size(); i++) {
					ChartHost block = blocks.elementAt(i);
					if (block.getCode().equals("거래량")) {
						Vector<Indicator> inds = block.getIndicators();
						for (int k = 0; k < inds.size(); k++) {
							Indicator ind = inds.elementAt(k);
							if (name.equals(ind.getTitle())) {
								return;
							}
						}
						block.addIndicator(name);
						block.refresh();
						setPivotState(pivotEnabled);
					}
				}
			}
			if (hiddenBlocks != null) {
				for (int i = 0; i < hiddenBlocks.size(); i++) {
					ChartHost block = hiddenBlocks.elementAt(i);
					if (block.getCode().equals("거래량")) {
						Vector<Indicator> inds = block.getIndicators();
						for (int k = 0; k < inds.size(); k++) {
							Indicator ind = inds.elementAt(k);
							if (name.equals(ind.getTitle())) {
								return;
							}
						}
						block.addIndicator(name);
						block.refresh();
						setPivotState(pivotEnabled);
					}
				}
			}
		} else {
			// Other series go on the main block only, skipping a title it already holds.
			if (mainBlock != null) {
				ChartHost block = mainBlock;
				Vector<Indicator> inds = block.getIndicators();
				for (int k = 0; k < inds.size(); k++) {
					Indicator ind = inds.elementAt(k);
					if (name.equals(ind.getTitle())) {
						return;
					}
				}
				mainBlock.addIndicator(name);
				mainBlock.refresh();
				layoutChart(true);
				mainBlock.setVisible(false);
			}
		}
	}

	public void updateValues(String field, double[] values) {
		double[] tmp = new double[chartController.getCount()];
		try {
			// System.arraycopy checks bounds before copying, so input shorter than getCount()
			// leaves the whole column zero, and longer input is cut to getCount(); with count 100,
			// 80 values give 100 zeros.
			System.arraycopy(values, 0, tmp, 0, chartController.getCount());
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		chartController.setSeriesValues(field, tmp);
		// These two turnover columns are shown scaled by 0.01.
		if (field.equals("거래대금회전율") || field.equals("종목거래량회전율")) {
			chartController.setFormat(field, "x0.01");
		}
		refresh();
		ChartBaseData base = (ChartBaseData) ChartUtil.chartManager.holder.chartBase;
		// Each call advances the selection to the next known indicator after selectedIndex, in
		// hiddenBlocks when compactMode is set, else in blocks; when none remain, selection resets
		// and playback restarts or stops.
		if (selectedIndex >= 0) {
			if (compactMode) {
				if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
					for (int i = selectedIndex + 1; i < hiddenBlocks.size(); i++) {
						ChartHost blk = hiddenBlocks.get(i);
						if (ChartUtil.isKnownIndicator(blk.getCode())) {
							base.selectItem(blk.getCode());
							selectedIndex++;
							return;
						}
					}
					compactMode = false;
					selectedIndex = -1;
					if (base.loopEnabled) {
						base.loopEnabled = true;
						base.restartPlayback();
					} else {
						base.stopPlayback();
					}
				}
				return;
			}

			for (int i = selectedIndex + 1; i < blocks.size(); i++) {
				ChartHost blk = blocks.get(i);
				if (ChartUtil.isKnownIndicator(blk.getCode())) {
					base.selectItem(blk.getCode());
					selectedIndex++;
					return;
				}
			}
			compactMode = false;
			selectedIndex = -1;
			if (base.loopEnabled) {
				base.loopEnabled = true;
				base.restartPlayback();
			} else {
				base.stopPlayback();
			}
		}
	}
}
