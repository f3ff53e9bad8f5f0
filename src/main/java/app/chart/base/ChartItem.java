package app.chart.base;

/**
 * One row of a choice list: its code, the label shown and whether it is the chosen one.
 */
public class ChartItem {
	private String code;
	private String label;
	private boolean checked;

	public ChartItem(String code, String label, boolean checked) {
		this.code = code;
		this.label = label;
		this.checked = checked;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
