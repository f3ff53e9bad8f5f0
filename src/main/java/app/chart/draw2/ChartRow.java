package app.chart.draw2;

/**
 * A real-time feed of the chart: its real type code and the tick fields registered for it.
 */
public class ChartRow {

	private String code;
	private String[] keys;

	public ChartRow(String code, String[] keys) {
		this.code = code;
		this.keys = keys;
	}

	public String getCode() {
		return code;
	}

	public String[] getKeys() {
		return keys;
	}
}
