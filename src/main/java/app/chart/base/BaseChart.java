package app.chart.base;

import android.content.Context;
import android.widget.RelativeLayout;

import app.chart.ChartView;

/**
 * A chart of the chart screen; it is its own chart.
 */
public class BaseChart extends ChartView {

	public BaseChart(Context context, RelativeLayout parentLayout) {
		super(context, parentLayout);
		chart = this;
	}
}
