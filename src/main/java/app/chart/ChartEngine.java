package app.chart;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.RelativeLayout;

import app.ResultListener;
import app.chart.base.ChartBaseData;
import app.chart.base.ChartController;
import app.chart.base.ChartPanel;
import app.chart.toolbar.ToolbarHost;
import app.chart.ui.ChartUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The chart screen over the page, in its smallest form: one chart (ChartBaseData) in the given
 * layout, reached through controller.panel, and the settings the chart reads. The page's requests
 * and the saved setups go through it.
 */
public class ChartEngine {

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

	/**
	 * The chart over the layout: a price block and a volume block, the value axis at the right.
	 */
	public ChartEngine(Context context, RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
		ChartUtil.chartEngine = this;
		ChartUtil.rootView = rootLayout;
		if (context instanceof Activity) {
			ChartUtil.activity = (Activity) context;
		}
		controller = new ChartController();
		ChartBaseData chart = new ChartBaseData(context, rootLayout);
		controller.panel = new ChartPanel(chart);
		ChartUtil.chartView = chart;
		rootLayout.addView(chart, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		chart.initHelper();
		chart.settings.setBottomPad((int) ChartUtil.dpToPx(60));
		chart.addBlock(chart.createNamedSeries(1, 0, "가격차트"));
		chart.addIndicator("거래량");
	}

	/**
	 * A TR reply: its header (quote, count, options) and its bars, oldest first.
	 */
	public void setChartData(byte[] header, String[] dates, double[] opens, double[] highs, double[] lows, double[] closes,
			double[] volumes, double[] amounts, String chartType) {
		ChartBaseData chart = (ChartBaseData) controller.panel.mainChart;
		chart.onDataReceived(header, chartType);
		chart.applyData(dates, opens, highs, lows, closes, volumes, amounts);
	}

	/**
	 * Whether the engine answers the request itself; it answers none.
	 */
	public boolean handleRequest(String request, ResultListener listener) {
		return false;
	}

	public void sendRequest(String tr, String body) {
		requestTr = tr;
		requestBody = body;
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
			titles.add(config.substring(0, Math.max(config.indexOf('{'), 0)));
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

		// The saved tools replace the drawn ones.
		chart.clearIndicators();
		chart.placeTools(ChartUtil.parseAnalToolInfo(cursor.getString(19)));
		chart.refresh();
		ChartUtil.requestData(ChartUtil.trCode);
		return true;
	}

	public int getDivideNum() {
		return controller.panel.charts.size();
	}

	public void onDivisionChanged() {
	}

	public void onLayoutsClosed() {
	}
}
