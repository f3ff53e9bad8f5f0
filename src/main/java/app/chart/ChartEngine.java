package app.chart;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import app.ResultListener;
import app.chart.adapter.PieSliceAdapter;
import app.chart.base.BaseChart;
import app.chart.base.ChartBaseData;
import app.chart.base.ChartController;
import app.chart.base.ChartPanel;
import app.chart.base.ChartPanelBase;
import app.chart.base.VolumeColorPanel;
import app.chart.comp.PopupDialog;
import app.chart.draw.PriceChartRenderer;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.indicator.Indicator;
import app.chart.indicator.LinePriceChart;
import app.chart.toolbar.ToolbarHost;
import app.chart.ui.ChartInfo;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;
import piechart.views.BarChartView;
import piechart.views.PieChartView;
import piechart.views.SpiderChartView;

/**
 * The chart screen over the page: one chart (ChartBaseData) in the given layout, reached through
 * controller.panel, the settings the page gives it, its compare list, its pie and its popups. The
 * chart's events go on to the listener (the page's chart view) as ChartUtil TAG_ codes, and its
 * data requests are handed to the page, which answers with new data.
 */
public class ChartEngine implements ResultListener {

	public ChartController controller;
	public RelativeLayout rootLayout;
	public ResultListener listener;
	public ToolbarHost toolbarHost;
	public boolean usePeriodGraphs;
	public String periodKey;
	public String screenKey = "";
	public String screenName = "";
	public String requestType = "";
	// Table of the baseline settings; loadChartSetting reads names holding "gijunChartSetting".
	public String baselineTable = "gijunChartSetting";
	public String priceLabel = "";
	public String actionSetDivision = "";
	public String settingType = "";
	// Saved setups: database and table name (apart from the last-state tables such as "stock",
	// which saveChartSetting empties), and the prefix of their indicator files.
	public String dbName = "savedChart";
	public String filePrefix = "";
	public boolean enabled;
	public boolean visible;
	public boolean bottomFrameVisible;
	// The last request handed to the page: its TR code and body.
	public String requestTr;
	public String requestBody;
	// The query's period code (UD) of the data the page sends.
	public String periodCode = "";

	private Context context;
	private Hashtable<String, String> config = new Hashtable<>();
	private boolean configApplied;
	// Compared items, "^code^name^market" each, at most 5, and whether each is shown; the compare
	// list (CompareView) reads the checks as ChartUtil.compareChecks.
	private Vector<String> compareItems = new Vector<>();
	private boolean[] compareChecks = {true, true, true, true, true};
	private String[] accrueNames;
	private String[] accrueValues;
	private PieChartView pieView;
	// The key that gave the accrued names: the values are drawn as bars (setBarData), a spider
	// (setSpiderData) or else a pie.
	private String accrueChart = "";
	private ChartPanelBase settingPanel;
	private Vector<Indicator> compareLines = new Vector<>();
	// The analysis toolbar while it is open (closeAllLayouts takes it away with the other layouts).
	private View toolBar;
	// The tools of a loaded setup, placed again when its data comes.
	private Vector<Hashtable<String, Object>> loadedTools;

	/**
	 * The chart over the layout: a price block and a volume block, the value axis at the right,
	 * sized to the layout.
	 */
	public ChartEngine(Context context, RelativeLayout rootLayout) {
		this.context = context;
		this.rootLayout = rootLayout;
		ChartUtil.chartEngine = this;
		ChartUtil.compareChecks = compareChecks;
		ChartUtil.rootView = ChartUtil.rootView != null ? ChartUtil.rootView : rootLayout;
		if (context instanceof Activity) {
			ChartUtil.activity = (Activity) context;
		}
		controller = new ChartController();
		ChartBaseData chart = new ChartBaseData(context, rootLayout);
		controller.panel = new ChartPanel(chart);
		ChartUtil.chartView = chart;
		chart.listener = this;
		rootLayout.addView(chart, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		chart.initHelper();
		chart.settings.setBottomPad((int) ChartUtil.dpToPx(60));
		chart.addBlock(chart.createNamedSeries(1, 0, "가격차트"));
		chart.addIndicator("거래량");
		// A compare chart keeps the closes of each compared code (refreshCompare draws them).
		if (ChartUtil.chartMode == ChartUtil.chartModeCompare) {
			chart.settings.setGap(ChartUtil.GAP_COMPARE);
		}
		updateLayout(rootLayout);
	}

	private BaseChart chart() {
		return controller.panel.mainChart;
	}

	/**
	 * A TR reply: its header (quote, count, options) and its bars, oldest first.
	 */
	public void setChartData(byte[] header, String[] dates, double[] opens, double[] highs, double[] lows, double[] closes,
			double[] volumes, double[] amounts, String chartType) {
		ChartBaseData chart = (ChartBaseData) chart();
		// The reply goes to this chart, which becomes the current one of the screen.
		ChartUtil.chartEngine = this;
		ChartUtil.chartView = chart;
		chart.loadingFlag = false;
		chart.onDataReceived(header, chartType);
		// A base line the page turned off stays off when the reply names a reference price.
		if ("NO".equals(config.get("isbaseline"))) {
			chart.chartController.info.referencePrice = "";
		}
		chart.applyData(dates, opens, highs, lows, closes, volumes, amounts);
		if (loadedTools != null) {
			chart.placeTools(loadedTools);
			loadedTools = null;
			chart.refresh();
		}
		if (chart.settings.gap == ChartUtil.GAP_COMPARE) {
			refreshCompare();
		}
	}

	/**
	 * A real-time tick record ("0001", then each packet's length and body).
	 */
	public void setRealData(byte[] data) {
		chart().parseAndDispatchPackets(data, true);
	}

	/**
	 * Prices of the item shown with that many decimals.
	 */
	public void setPriceFormat(String code, int scale, int decimals) {
		chart().chartController.setUnitLabel("× 1", scale, decimals);
		chart().refresh();
	}

	/**
	 * Requests go to the page, which answers with the data: more records for the left edge
	 * (TAG_SCROLL_END), or the symbol and period the chart asks for (TAG_STORAGE_TYPE).
	 */
	public boolean handleRequest(String request, ResultListener listener) {
		if (this.listener == null) {
			return false;
		}
		Hashtable<String, Object> table = new Hashtable<>();
		if (request.equals("requestAddData")) {
			table.put("nKey", chart().chartController.info.nkey);
			this.listener.onResult(ChartUtil.TAG_SCROLL_END, table);
		} else {
			table.put("symbol", ChartUtil.symbolCode);
			table.put("market", String.valueOf(controller.panel.market));
			table.put("period", ChartUtil.periodType);
			table.put("unit", ChartUtil.periodUnit);
			table.put("selIndex", "0");
			this.listener.onResult(ChartUtil.TAG_STORAGE_TYPE, table);
		}
		return true;
	}

	public void sendRequest(String tr, String body) {
		requestTr = tr;
		requestBody = body;
	}

	/**
	 * The chart's events: the zoom it reports becomes the number of bars shown (TAG_VIEW_NUM);
	 * the others go on as they are.
	 */
	@Override
	public void onResult(int code, Hashtable<String, Object> result) {
		if (code == ChartUtil.eventPending || code == ChartUtil.EVENT_REFRESH) {
			code = ChartUtil.TAG_VIEW_NUM;
			result = new Hashtable<>();
			result.put("viewnum", String.valueOf(chart().settings.getCount()));
		}
		if (listener != null) {
			listener.onResult(code, result);
		}
	}

	/**
	 * A setting of the page (key and value); it takes effect now, or with applyConfig when the
	 * chart is not set up yet.
	 */
	public void setConfig(String key, String value) {
		config.put(key, value);
		if (configApplied) {
			applySetting(key, value);
		}
	}

	public void applyConfig() {
		configApplied = true;
		for (String key : new ArrayList<>(config.keySet())) {
			applySetting(key, config.get(key));
		}
	}

	/**
	 * Each setting through the chart's own settings: the view count, adjusted prices, the names of
	 * the pie, bar or spider chart, the reference price (the base line of a line chart, taken away by isbaseline NO), the
	 * standing crosshair, the filled line chart, the signal table, line shadows, a transparent
	 * background, the price title and the period units ("unit:period;..." of the minutes, "/",
	 * then of the ticks). The other keys stay stored.
	 */
	private void applySetting(String key, String value) {
		BaseChart chart = chart();
		ChartRenderer settings = chart.settings;
		if (key.equals("setChartViewNum")) {
			try {
				chart.settings.setCount(Integer.parseInt(value.trim()));
			} catch (NumberFormatException e) {
				return;
			}
			chart.setScrollBar(100000);
			chart.refresh();
		} else if (key.equals("setAdjustedStock")) {
			ChartUtil.useAdjustedPrice = value.equals("1");
		} else if (key.equals("setPieData")) {
			setAccrueName(value);
		} else if (key.equals("setStandardValue") || key.equals("isbaseline")) {
			String price = config.get("setStandardValue");
			ChartInfo info = chart.chartController.info;
			info.referencePrice = "NO".equals(config.get("isbaseline")) ? "" : price != null ? price : info.referencePrice;
			chart.refresh();
		} else if (key.equals("setShowCrossLine")) {
			settings.sorted = value.equals("1");
			chart.refresh();
		} else if (key.equals("linefill")) {
			settings.snapping = value.equals("YES");
			if (settings.snapping) {
				chart.setChartType("라인");
			}
		} else if (key.equals("signal")) {
			settings.signalMode = value.equals("YES");
		} else if (key.equals("shadow")) {
			settings.shadowed = value.equals("YES");
		} else if (key.equals("setChartBgTransparent")) {
			settings.rotated = value.equals("1");
		} else if (key.equals("pricetitle")) {
			priceLabel = value;
		} else if (key.equals("setSyncPeriodValueToChart")) {
			int[][] units = new int[2][8], periods = new int[2][8];
			String[] lists = value.split("/");
			try {
				for (int k = 0; k < Math.min(lists.length, 2); k++) {
					String[] pairs = lists[k].split(";");
					for (int i = 0; i < Math.min(pairs.length, 8); i++) {
						String[] pair = pairs[i].split(":");
						units[k][i] = Integer.parseInt(pair[0].trim());
						periods[k][i] = Integer.parseInt(pair[pair.length - 1].trim());
					}
				}
			} catch (NumberFormatException e) {
				return;
			}
			ChartUtil.setPeriodValues(periods[0], units[0], periods[1], units[1]);
		} else if (key.equals("setBarData") || key.equals("setSpiderData")) {
			accrueChart = key;
			setAccrueName(value);
		}
	}

	public void setOption(String key, String value) {
		chart().setSeriesOption(key, value);
	}

	public void setSkinType(String skin) {
		try {
			controller.panel.setSkinType(Integer.parseInt(skin));
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * The page's chart colours: the main chart's accent colours (rise, fall, flat, ...), or a
	 * compare chart's line colours, the pie's slices and the compare edit box take them.
	 */
	@SuppressWarnings("unchecked")
	public void setColorInfo(Vector colors) {
		int[] codes = new int[colors.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = (Integer) colors.get(i);
		}
		((ChartBaseData) chart()).colorCodes = codes;
		if (chart().settings.gap == ChartUtil.GAP_COMPARE) {
			ThemeColors.loadHighlightColors(colors);
		} else {
			ThemeColors.loadAccentColors(colors);
		}
		chart().refresh();
	}

	/**
	 * Sizes the chart (and the pie) to the layout's size.
	 */
	public void updateLayout(RelativeLayout layout) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		if (params == null || params.width <= 0 || params.height <= 0) {
			return;
		}
		chart().resizeWithCheck(0, 0, params.width, params.height);
		if (pieView != null) {
			pieView.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
		}
	}

	public void loadChart(String key) {
		ChartUtil.loadChartSetting(key);
	}

	public void saveChart(String key) {
		ChartUtil.saveChartSetting(key);
	}

	public void saveState() {
		chart().saveState();
	}

	public void destroy() {
		chart().releaseResources();
		rootLayout.removeAllViews();
	}

	public void clearData() {
		chart().chartController.clear();
		chart().refresh();
	}

	public void clearCompareData() {
		compareItems.clear();
		clearData();
	}

	public String getCompareArray() {
		return ChartUtil.joinVector(compareItems, ";");
	}

	public boolean[] getCompareChecks() {
		return compareChecks.clone();
	}

	public void setCompareChecks(boolean[] checks) {
		System.arraycopy(checks, 0, compareChecks, 0, Math.min(checks.length, compareChecks.length));
	}

	public void setCompareChecked(boolean checked, int position) {
		compareChecks[position] = checked;
		refreshCompare();
	}

	/**
	 * The compare list "count;0^code^name^market^1;1^^^^0;..." and its items.
	 */
	public void setCompareList(String list, Vector<String> items) {
		compareItems.clear();
		for (int i = 0; i < items.size() && compareItems.size() < 5; i++) {
			if (items.get(i) != null && items.get(i).length() > 0) {
				compareItems.add(items.get(i));
			}
		}
		refreshCompare();
	}

	/**
	 * The compared items as lines over the price block, each checked item with data drawn as its
	 * rate from its first close, in the colour of its place in the list.
	 */
	public void refreshCompare() {
		BaseChart chart = chart();
		ChartData data = chart.chartController;
		for (int i = 0; i < compareLines.size(); i++) {
			chart.mainBlock.getIndicators().remove(compareLines.get(i));
		}
		compareLines.clear();
		for (int i = 0; i < data.seriesKeys.length; i++) {
			String[] item = i < compareItems.size() ? compareItems.get(i).split("\\^") : null;
			data.seriesKeys[i] = item != null && item.length > 1 ? item[1] : "";
			double[] closes = data.getValues(data.seriesKeys[i]);
			if (closes == null || closes.length < 1 || closes[0] == 0) {
				continue;
			}
			double[] rates = new double[closes.length];
			for (int k = 0; k < closes.length; k++) {
				rates[k] = (closes[k] / closes[0] - 1) * 100;
			}
			data.setValues(data.seriesKeys[i] + "_1", rates);
			if (compareChecks[i]) {
				String name = item.length > 2 ? item[2] : item[1];
				LinePriceChart line = new LinePriceChart(chart.settings, data);
				line.setSourceNames(new String[]{data.seriesKeys[i] + "_1"});
				line.init(1, name, 0);
				PriceChartRenderer series = new PriceChartRenderer(chart.settings, data);
				series.bind(0, 0, data.seriesKeys[i] + "_1", ThemeColors.HighlightColors[i + 1]);
				series.label = name;
				line.addSeries(series);
				line.calculate();
				compareLines.add(line);
				chart.mainBlock.getIndicators().add(line);
			}
		}
		chart.refresh();
	}

	/**
	 * Loads the saved setup the user picked in the list of saved setups.
	 */
	public void selectLoadFile(Cursor cursor, int position) {
		loadSaveData(cursor, position);
	}

	/**
	 * Applies a saved row (ChartDbHelper's columns) to the chart: symbol and period, the user
	 * indicators, the indicators with their settings ("title{a=b=}~", the catalogue's items that
	 * the row lacks are removed), the drawing tools, bar type and baselines; then requests the
	 * symbol's data as a period change does. False when the row is not there.
	 */
	@SuppressWarnings("unchecked")
	public boolean loadSaveData(Cursor cursor, int position) {
		if (!cursor.moveToPosition(position)) {
			return false;
		}
		ChartView chart = controller.panel.mainChart;
		ChartUtil.symbolName = cursor.getString(6);
		ChartUtil.symbolCode = cursor.getString(10);
		ChartUtil.realType = cursor.getString(11);
		ChartUtil.trCode = cursor.getString(12);
		ChartUtil.periodType = cursor.getString(13);
		ChartUtil.periodUnit = cursor.getString(16);
		controller.panel.market = cursor.getInt(21);
		chart.state.barType = cursor.getString(26);
		ChartUtil.setAddedIndicatorList(ChartUtil.parseIndicatorList(cursor.getString(5)));
		ChartUtil.applyBaselines(cursor.getString(27));

		String[] configs = cursor.getString(17).split("~");
		Vector<String> titles = new Vector<>();
		for (String config : configs) {
			titles.add(config.indexOf('{') < 0 ? config : config.substring(0, config.indexOf('{')));
		}
		Vector<Hashtable<String, String>> catalog = (Vector<Hashtable<String, String>>) ChartUtil.getIndicatorList().clone();
		catalog.addAll(ChartUtil.getAddedIndicatorList());
		for (Hashtable<String, String> item : catalog) {
			String name = item.get("name");
			if (chart.getGraphList().contains(name) && !titles.contains(name)) {
				ChartUtil.removeIndicator(item.get("tag"));
			} else if (!chart.getGraphList().contains(name) && titles.contains(name)) {
				ChartUtil.addIndicator(item.get("tag"));
			}
		}
		for (String config : configs) {
			int brace = config.indexOf('{');
			if (brace > 0 && config.endsWith("}")) {
				String[] fields = config.substring(brace + 1, config.length() - 1).split("=");
				int[] params = new int[fields.length];
				try {
					for (int i = 0; i < fields.length; i++) {
						params[i] = Integer.parseInt(fields[i]);
					}
					chart.setSeriesData(config.substring(0, brace), params);
				} catch (NumberFormatException e) {
					// a graph without settings keeps its own
				}
			}
		}

		// The saved tools replace the drawn ones, now and again on the reply, which clears them.
		chart.clearIndicators();
		loadedTools = ChartUtil.parseAnalToolInfo(cursor.getString(19));
		chart.placeTools(loadedTools);
		chart.refresh();
		ChartUtil.requestData(ChartUtil.trCode);
		return true;
	}

	public int getDivideNum() {
		return controller.panel.charts.size();
	}

	/**
	 * The page's market indicator values under its title.
	 */
	public void setMarketIndicatorData(String title, double[] values) {
		chart().updateValues(title, values);
	}

	public void removeUserGraph(String index) {
		chart().removeItem(index);
	}

	public boolean isCodeControl() {
		return false;
	}

	/**
	 * The buy and sell signals of the chart's signal table.
	 */
	public Vector getIndicatorSignalList() {
		Vector signals = chart().chartController.signalRows;
		return signals != null ? signals : new Vector();
	}

	/**
	 * Names of the pie's slices (or the bars, or the spider's axes), and their values; a list is
	 * "[a,b]", "a,b" or "a;b".
	 */
	public void setAccrueName(String names) {
		accrueNames = split(names);
		showAccrue();
	}

	public void setAccrueData(String values) {
		accrueValues = split(values);
		showAccrue();
	}

	private static String[] split(String list) {
		return list.replace("[", "").replace("]", "").replace("\"", "").split("[,;]");
	}

	/**
	 * The pie (or bar or spider chart) of the accrued values over the chart, each slice its share
	 * of the total.
	 */
	private void showAccrue() {
		if (accrueNames == null || accrueValues == null) {
			return;
		}
		double total = 0;
		double[] values = new double[Math.min(accrueNames.length, accrueValues.length)];
		for (int i = 0; i < values.length; i++) {
			try {
				values[i] = Double.parseDouble(accrueValues[i].trim());
			} catch (NumberFormatException e) {
			}
			total += values[i];
		}
		if (total <= 0) {
			return;
		}
		int[] codes = ((ChartBaseData) chart()).colorCodes;
		List<String> labels = new ArrayList<>(), legends = new ArrayList<>();
		List<Float> shares = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		for (int i = 0; i < values.length; i++) {
			labels.add(accrueValues[i].trim());
			legends.add(accrueNames[i].trim());
			shares.add((float) (values[i] / total));
			int[] rgb = ThemeColors.AccentColors[i % ThemeColors.AccentColors.length];
			colors.add(codes != null && i < codes.length ? codes[i] : Color.rgb(rgb[0], rgb[1], rgb[2]));
		}
		if (pieView == null) {
			pieView = accrueChart.equals("setBarData") ? new BarChartView(ChartUtil.activity)
					: accrueChart.equals("setSpiderData") ? new SpiderChartView(ChartUtil.activity) : new PieChartView(ChartUtil.activity);
			ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
			rootLayout.addView(pieView, params != null && params.width > 0 ? new RelativeLayout.LayoutParams(params.width, params.height)
					: new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			chart().setVisibility(View.GONE);
		}
		pieView.setAdapter(new PieSliceAdapter(ChartUtil.activity, labels, shares, legends, colors, null));
	}

	/**
	 * Opens the popup of a chart button (openDlg) in the chart's layout at the frame (the page's
	 * IndicatorPopupSize "x;y;w;h" where given for the indicators): the indicator list and
	 * settings with the volume colours and their reset, the save menu, the analysis toolbar, the
	 * period popups and the divide popup; the compare list is opened by the chart view itself.
	 * Sync (TAG_SYNC) opens nothing: no handler of the chart takes its choice.
	 */
	public void showPopup(Hashtable<String, Object> table) {
		int tag = (Integer) table.get("tag");
		if (tag == ChartUtil.TAG_SAVE) {
			showSaveLoadMenu((RelativeLayout.LayoutParams) table.get("frame"));
			return;
		}
		if (tag == ChartUtil.TAG_TOOLS) {
			showToolBar((RelativeLayout.LayoutParams) table.get("frame"));
			return;
		}
		if (tag == ChartUtil.TAG_BUN_POPUP || tag == ChartUtil.TAG_TICK_POPUP || tag == ChartUtil.TAG_DWM_POPUP
				|| tag == ChartUtil.TAG_PERIOD_ALL_POPUP) {
			showPeriodMenu(tag, (RelativeLayout.LayoutParams) table.get("frame"));
			return;
		}
		if (tag == ChartUtil.TAG_DIVIDE) {
			List<String> counts = Arrays.asList("1", "2", "3", "4");
			showMenu(ChartUtil.divideLayoutTag, 6, counts, counts, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChartUtil.onDivisionClick(v);
				}
			}, (RelativeLayout.LayoutParams) table.get("frame"));
			return;
		}
		if (tag != ChartUtil.TAG_INDICATOR && tag != ChartUtil.TAG_INDICATOR_MINI) {
			return;
		}
		ChartUtil.closeAllLayouts();
		Context context = ChartUtil.activity;
		final LinearLayout popup = (LinearLayout) LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("volumecolorpanel", "layout", context.getPackageName()), null);
		popup.setTag(ChartUtil.indicatorViewTag);
		final VolumeColorPanel panel = new VolumeColorPanel(context, (RelativeLayout) popup.findViewById(id("setting_body")));
		panel.initViews();
		panel.loadChartColors();
		settingPanel = panel;
		popup.findViewById(id("frameabtnfunction")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panel.saveAndClose();
			}
		});
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panel.close(v);
			}
		};
		popup.findViewById(id("linear_close")).setOnClickListener(close);
		popup.findViewById(id("btnchartsettingclose")).setOnClickListener(close);
		PopupDialog dialog = new PopupDialog(context, "설정을 초기화하시겠습니까?");
		popup.findViewById(id("btn_reset")).setOnClickListener(new ResetDialogOpener(this, dialog, 0));
		// Two tabs: the indicator list (shown first) and the volume colours.
		View.OnClickListener tabs = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean list = v.getId() == id("tab_indicator");
				popup.findViewById(id("indicator_scroll")).setVisibility(list ? View.VISIBLE : View.GONE);
				popup.findViewById(id("setting_body")).setVisibility(list ? View.GONE : View.VISIBLE);
			}
		};
		popup.findViewById(id("tab_indicator")).setOnClickListener(tabs);
		popup.findViewById(id("tab_volumecolor")).setOnClickListener(tabs);
		listIndicators(popup);
		RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) table.get("frame");
		if (config.get("indicatorpopupsize") != null) {
			String[] size = config.get("indicatorpopupsize").split(";");
			frame = new RelativeLayout.LayoutParams(Integer.parseInt(size[2]), Integer.parseInt(size[3]));
			frame.leftMargin = Integer.parseInt(size[0]);
			frame.topMargin = Integer.parseInt(size[1]);
		}
		rootLayout.addView(popup, frame);
		ChartUtil.setLayoutOpen(2, true);
	}

	/**
	 * The popup's indicator list: the page's IndicatorList ("RSI,MACD,...") or else the catalogue,
	 * a row each (jipyo_celltype_selectlist), checked when the indicator is on the chart. A check
	 * adds it and an uncheck removes it (ChartUtil.onIndicatorCheck, the box's tag being the
	 * catalogue's tag) and the chart draws at once. The check also goes to the listener as
	 * TAG_INDICATOR (the popup and addremove), whose handler sends the page nothing.
	 */
	private void listIndicators(final View popup) {
		Vector<Hashtable<String, String>> items = ChartUtil.getIndicatorList();
		if (config.get("indicatorlist") != null) {
			Vector<Hashtable<String, String>> catalogue = items;
			items = new Vector<>();
			for (String name : split(config.get("indicatorlist"))) {
				for (Hashtable<String, String> item : catalogue) {
					if (item.get("name").equals(name.trim())) {
						items.add(item);
					}
				}
			}
		}
		LinearLayout list = (LinearLayout) popup.findViewById(id("indicator_list"));
		Vector<String> graphs = chart().getGraphList();
		for (Hashtable<String, String> item : items) {
			View row = LayoutInflater.from(ChartUtil.activity).inflate(ChartUtil.activity.getResources()
					.getIdentifier("jipyo_celltype_selectlist", "layout", ChartUtil.activity.getPackageName()), list, false);
			((TextView) row.findViewById(id("fctb_TextViewA01"))).setText(item.get("name"));
			final View mark = row.findViewById(id("indicatormini_row_check"));
			final CheckBox box = (CheckBox) row.findViewById(id("indicator_row_check"));
			box.setTag(item.get("tag"));
			box.setChecked(graphs.contains(item.get("name")));
			mark.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChartUtil.onIndicatorCheck(box);
					mark.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
					chart().refresh();
					Hashtable<String, Object> result = new Hashtable<>();
					result.put("view", popup);
					result.put("addremove", box.isChecked() ? "1" : "0");
					onResult(ChartUtil.TAG_INDICATOR, result);
				}
			});
			list.addView(row);
		}
	}

	/**
	 * The save button's menu under it: save the setup (ChartSaveView), list the saved ones to
	 * load one, or list them to rename or delete them (the edit list).
	 */
	private void showSaveLoadMenu(RelativeLayout.LayoutParams frame) {
		ChartUtil.closeAllLayouts();
		LinearLayout menu = new LinearLayout(ChartUtil.activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setTag(ChartUtil.saveLoadLayoutTag);
		menu.setBackgroundColor(Color.WHITE);
		String[] labels = {"저장", "불러오기", "편집"};
		for (int i = 0; i < labels.length; i++) {
			final int item = i;
			Button button = new Button(ChartUtil.activity);
			button.setText(labels[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChartUtil.closeAllLayouts();
					if (item == 0) {
						ChartUtil.showChartSavePopup(v);
					} else if (item == 1) {
						ChartUtil.showChartLoadPopup(v);
					} else {
						ChartUtil.showChartLoadModifyPopup(v);
					}
				}
			});
			menu.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		rootLayout.addView(menu, frame);
		ChartUtil.setLayoutOpen(4, true);
	}

	/**
	 * The analysis toolbar that the layout key isAnalToolbar asks for: pointer mode (9999), the
	 * shown tools of ChartUtil.toolbarIds, each placed by touch once picked
	 * (ChartUtil.handleToolbarAction), and the chart types of ChartUtil.getChartTypeList
	 * (ChartUtil.onChartTypeClick).
	 */
	private void showToolBar(RelativeLayout.LayoutParams frame) {
		if (!"YES".equals(config.get("isAnalToolbar"))) {
			return;
		}
		List<String> labels = new ArrayList<>(), codes = new ArrayList<>();
		labels.add("선택");
		codes.add("9999");
		for (int i = 0; i < ChartUtil.toolbarIds.length; i++) {
			if (ChartUtil.toolbarVisibility[i].equals("1")) {
				labels.add(ChartUtil.analToolNames[ChartUtil.toolbarIds[i] - 50001]);
				codes.add(String.valueOf(ChartUtil.toolbarIds[i]));
			}
		}
		for (Hashtable<String, String> type : ChartUtil.getChartTypeList()) {
			labels.add(type.get("name"));
			codes.add(type.get("tag"));
		}
		toolBar = showMenu(null, -1, labels, codes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChartUtil.closeAllLayouts();
				int code = Integer.parseInt((String) v.getTag());
				if (code == 9999) {
					controller.panel.setChartToolBar(code);
				} else if (code < 50001) {
					// a chart type (2000x), which takes the place of the one before
					ChartUtil.onChartTypeClick(v);
				} else {
					ChartUtil.handleToolbarAction(code);
				}
			}
		}, frame);
	}

	/**
	 * A period popup: the tick, the minute units (ChartUtil.minuteUnits), day, week and month, or
	 * all of them and the year. A choice is ChartUtil.handleToolbarAction's period action, which
	 * asks the page for the data of that period.
	 */
	private void showPeriodMenu(int tag, RelativeLayout.LayoutParams frame) {
		boolean all = tag == ChartUtil.TAG_PERIOD_ALL_POPUP;
		List<String> labels = new ArrayList<>(), codes = new ArrayList<>();
		if (all || tag == ChartUtil.TAG_TICK_POPUP) {
			labels.add(ChartUtil.getPeriodLabel("0", "1"));
			codes.add(String.valueOf(ChartUtil.periodActionTick));
		}
		if (all || tag == ChartUtil.TAG_BUN_POPUP) {
			for (int i = 0; i < ChartUtil.minuteUnits.length; i++) {
				labels.add(ChartUtil.getPeriodLabel("1", ChartUtil.minuteUnits[i]));
				codes.add(String.valueOf(ChartUtil.periodActionMinuteFirst + i));
			}
		}
		if (all || tag == ChartUtil.TAG_DWM_POPUP) {
			// Day, week, month and (with all) year: ChartUtil's period types 2 to 5.
			int[] actions = {ChartUtil.periodActionDay, ChartUtil.periodActionWeek, ChartUtil.periodActionMonth, ChartUtil.periodActionYear};
			for (int i = 0; i < (all ? 4 : 3); i++) {
				labels.add(ChartUtil.getPeriodLabel(String.valueOf(i + 2), "1"));
				codes.add(String.valueOf(actions[i]));
			}
		}
		showMenu(ChartUtil.periodLayoutTag, 5, labels, codes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChartUtil.closeAllLayouts();
				ChartUtil.handleToolbarAction(Integer.parseInt((String) v.getTag()));
			}
		}, frame);
	}

	/**
	 * A popup of buttons, one under the other and scrolled when they do not fit, at the frame:
	 * the chart screen's layout of that tag and index (ChartUtil.setLayoutOpen), each button
	 * tagged with its code.
	 */
	private LinearLayout showMenu(String layoutTag, int index, List<String> labels, List<String> codes,
			View.OnClickListener click, RelativeLayout.LayoutParams frame) {
		ChartUtil.closeAllLayouts();
		LinearLayout popup = new LinearLayout(ChartUtil.activity);
		popup.setTag(layoutTag);
		popup.setBackgroundColor(Color.WHITE);
		LinearLayout list = new LinearLayout(ChartUtil.activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < labels.size(); i++) {
			Button button = new Button(ChartUtil.activity);
			button.setText(labels.get(i));
			button.setTag(codes.get(i));
			button.setOnClickListener(click);
			list.addView(button);
		}
		ScrollView scroll = new ScrollView(ChartUtil.activity);
		scroll.addView(list);
		popup.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.addView(popup, frame);
		ChartUtil.setLayoutOpen(index, true);
		return popup;
	}

	private static int id(String name) {
		return ChartUtil.activity.getResources().getIdentifier(name, "id", ChartUtil.activity.getPackageName());
	}

	/**
	 * Back to the default settings of the settings page at that level (0: the open panel).
	 */
	public void resetSettings(int level) {
		if (level == 0 && settingPanel != null) {
			settingPanel.loadDefaultColors();
			settingPanel.applySelectedColors();
		}
		chart().refresh();
	}

	public void onDivisionChanged() {
	}

	public void onLayoutsClosed() {
		settingPanel = null;
		if (toolBar != null) {
			rootLayout.removeView(toolBar);
			toolBar = null;
		}
	}
}
