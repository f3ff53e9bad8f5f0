package app.chart.base;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import java.util.Hashtable;

import app.chart.series.BaseTool;
import app.chart.ui.ChartUtil;

/**
 * The current chart of the screen with the texts of its title bar (symbol, period, count) and
 * its selection, in the smallest form the chart view needs.
 */
public class ChartBaseData extends DefaultChart {

	public boolean loopEnabled;
	public boolean readOnly;
	public boolean loadingFlag;
	public String codeName = "";
	public String periodName = "";
	public String countText = "";
	public String selectedCode = "";
	// The page's chart colours (ChartColor); the accent colours until it gives them.
	public int[] colorCodes = {Color.rgb(255, 62, 71), Color.rgb(0, 122, 255), Color.rgb(0, 176, 124)};

	public ChartBaseData(Context context, RelativeLayout parentLayout) {
		super(context, parentLayout);
	}

	public void setCodeName(String name) {
		codeName = name;
	}

	public void setPeriodName(String name) {
		periodName = name;
	}

	public void setCountText(String text) {
		countText = text;
	}

	/**
	 * Selects the indicator and asks the page for its values, one a bar (TAG_MARKET_INDICATOR);
	 * they come back through ChartEngine.setMarketIndicatorData.
	 */
	public void selectItem(String code) {
		selectedCode = code;
		Hashtable<String, Object> request = new Hashtable<>();
		request.put("title", code);
		request.put("nTotCount", String.valueOf(chartController.getCount()));
		if (listener != null) {
			listener.onResult(ChartUtil.TAG_MARKET_INDICATOR, request);
		}
	}

	public void selectCode(String code) {
		selectedCode = code;
	}

	public void sendRequest(String request) {
		loadingFlag = true;
		ChartUtil.requestData(request);
	}

	public void refreshView() {
		refresh();
	}

	public boolean hasRightScale() {
		return true;
	}

	public boolean isReady() {
		return chartController.getCount() > 0;
	}

	public void setAnalTool(BaseTool tool) {
		activeOverlay = tool;
	}

	public void restartPlayback() {
		loopEnabled = true;
	}

	public void stopPlayback() {
		loopEnabled = false;
	}

	public int getSelectedChartIndex() {
		return 0;
	}
}
