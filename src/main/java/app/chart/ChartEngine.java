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
	public String baselineTable;
	public String priceLabel = "";
	public String actionSetDivision = "";
	public String settingType = "";
	// Saved setups: database and table name, and the prefix of their indicator files.
	public String dbName = "stock";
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

	public boolean loadSaveData(Cursor cursor, int position) {
		return false;
	}

	public int getDivideNum() {
		return controller.panel.charts.size();
	}

	public void onDivisionChanged() {
	}

	public void onLayoutsClosed() {
	}
}
