package app.chart.comp;

import android.app.Dialog;
import android.content.Context;

import app.chart.ChartView;

/**
 * The chart's settings dialog, in the smallest form the chart view needs.
 */
public class SettingsDialog extends Dialog {

	ChartView chartView;

	public SettingsDialog(Context context, ChartView chartView) {
		super(context);
		this.chartView = chartView;
	}
}
