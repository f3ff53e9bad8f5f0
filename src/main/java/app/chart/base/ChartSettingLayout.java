package app.chart.base;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The chart's settings panel, in the smallest form the chart view needs.
 */
public class ChartSettingLayout extends ChartPanelBase {

	public ChartSettingLayout(Context context, RelativeLayout layout) {
		super(context, layout);
	}
}
