package app.chart.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.draw.ColorPaletteDialog;
import app.chart.indicator.Indicator;
import app.chart.indicator.Volume;
import app.chart.ui.ChartUtil;

/**
 * A settings panel of the chart shown in a layout of the chart screen: its views (initViews),
 * the chart's colours (loadChartColors), the defaults (loadDefaultColors), and saving them to the
 * chart (applySelectedColors, saveAndClose). It edits the volume block of the current chart.
 */
public class ChartPanelBase extends View {

	protected Context context;
	protected RelativeLayout layout;
	protected LinearLayout contentView;
	protected Volume chartBlock;

	public ChartPanelBase(Context context, RelativeLayout layout) {
		super(context);
		this.context = context;
		this.layout = layout;
		Indicator volume = ChartUtil.chartView != null ? ChartUtil.chartView.findGraphByName("거래량") : null;
		if (volume instanceof Volume) {
			chartBlock = (Volume) volume;
		}
	}

	public void initViews() {
	}

	public void applySelectedColors() {
	}

	public void loadDefaultColors() {
	}

	public void loadChartColors() {
	}

	public void saveAndClose() {
		close(null);
	}

	/**
	 * Closes the panel with the chart's other layouts.
	 */
	public void close(View view) {
		ChartUtil.closeAllLayouts();
	}

	/**
	 * The colour palette for a colour cell; confirming it colours the cell.
	 */
	protected void pickColor(TextView target) {
		new ColorPaletteDialog(ChartUtil.activity, 4, 6, target).show();
	}
}
