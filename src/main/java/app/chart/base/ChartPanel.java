package app.chart.base;

import java.util.Vector;

import app.chart.ui.ChartUtil;

/**
 * The charts of the chart screen, the main one first, and their period settings.
 */
public class ChartPanel {

	public Vector<BaseChart> charts = new Vector<>();
	public BaseChart mainChart;
	public BaseChart compareChart;
	public int market;
	public int divideType;
	public int divideRows = 1;
	public int divideColumns = 1;
	public int[] defaultMinutePeriods = {1, 3, 5, 10, 30, 60, 0, 0};
	public int[] defaultMinutePeriodUnits = {1, 1, 1, 1, 1, 1, 1, 1};
	public int[] defaultTickPeriods = {1, 5, 10, 30, 60, 0, 0, 0};
	public int[] defaultTickPeriodUnits = {1, 1, 1, 1, 1, 1, 1, 1};
	public int[] minutePeriods = defaultMinutePeriods.clone();
	public int[] minutePeriodUnits = defaultMinutePeriodUnits.clone();
	public int[] tickPeriods = defaultTickPeriods.clone();
	public int[] tickPeriodUnits = defaultTickPeriodUnits.clone();

	public ChartPanel(BaseChart mainChart) {
		this.mainChart = mainChart;
		charts.add(mainChart);
		setTableTheme();
	}

	public void setChartToolBar(int action) {
		mainChart.setChartToolBar(action);
	}

	public void setSkinType(int skin) {
		mainChart.setStyle(skin);
		setTableTheme();
	}

	/**
	 * The crosshair's value table (ChartTableView) takes the chart's background: 0 on the dark
	 * fill (kind 0), a grey box on a light one.
	 */
	private void setTableTheme() {
		ChartUtil.themeMode = mainChart.settings.getKind();
	}

	public void resetCharts() {
		for (int i = 0; i < charts.size(); i++) {
			charts.get(i).resetChart(true);
		}
	}
}
