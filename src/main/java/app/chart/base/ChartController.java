package app.chart.base;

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

	public void setDivision(int division) {
		panel.divideType = division;
	}
}
