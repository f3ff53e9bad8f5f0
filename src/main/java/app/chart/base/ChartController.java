package app.chart.base;

import java.util.Hashtable;

import app.chart.ui.ChartUtil;

/**
 * Applies the toolbar's choices to the main chart.
 */
public class ChartController {

	public ChartPanel panel;

	public void setChartType(String name) {
		panel.mainChart.setChartType(name);
	}

	public void addTrend(String name) {
		panel.mainChart.addSeriesToBlock(name);
	}

	public void setIndependentChart(String name) {
		panel.mainChart.addIndicatorBlock(name);
	}

	public void addIndicator(String name) {
		panel.mainChart.addIndicator(name);
	}

	public void removeIndicator(String name) {
		panel.mainChart.removeItem(name);
	}

	public void removeTrend(String name) {
		panel.mainChart.removeItem(name);
	}

	public void removeIndependentChart(String name) {
		panel.mainChart.removeItem(name);
	}

	public void removeChartType(String name) {
		panel.mainChart.removeItem(name);
	}

	/**
	 * The chart screen divided into that many charts; the page is told the count with the charts'
	 * symbols, real-time codes and market (TAG_RESET_MULTICODES), and lays them out.
	 */
	public void setDivision(int division) {
		panel.divideType = division;
		Hashtable<String, Object> table = new Hashtable<>();
		table.put("totNum", String.valueOf(division));
		table.put("sCodeData", ChartUtil.getSymbols());
		table.put("sRealData", ChartUtil.getLcodes());
		table.put("sMarket", String.valueOf(panel.market));
		if (panel.mainChart.listener != null) {
			panel.mainChart.listener.onResult(ChartUtil.TAG_RESET_MULTICODES, table);
		}
	}
}
