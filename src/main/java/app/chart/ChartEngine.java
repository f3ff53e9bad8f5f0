package app.chart;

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

	public ChartEngine(Context context, RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
		ChartUtil.chartEngine = this;
		controller = new ChartController();
		ChartBaseData chart = new ChartBaseData(context, rootLayout);
		controller.panel = new ChartPanel(chart);
		ChartUtil.chartView = chart;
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
