package app.chart.draw2;

import app.chart.ui.TextUtil;

/**
 * One named column of ChartData: a value per bar, the scale label its values are shown in
 * ("× 1", "× 0.01", ...) and the style it is drawn in.
 */
public class IndicatorData {

	private String name;
	private double[] values;
	private String scaleLabel = "× 1";
	private int drawStyle;

	public IndicatorData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public double[] values() {
		return values;
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public String getScaleLabel() {
		return scaleLabel;
	}

	public void setScaleLabel(String scaleLabel) {
		this.scaleLabel = scaleLabel;
	}

	/**
	 * The scale mode of the label, its index in TextUtil.unitLabels: 11 for "× 1", 14 to 16 for
	 * two to four decimals.
	 */
	public int getType() {
		for (int i = 0; i < TextUtil.unitLabels.length; i++) {
			if (TextUtil.unitLabels[i].equals(scaleLabel)) {
				return i;
			}
		}
		return 11;
	}

	public int getDrawStyle() {
		return drawStyle;
	}

	public void setDrawStyle(int drawStyle) {
		this.drawStyle = drawStyle;
	}
}
