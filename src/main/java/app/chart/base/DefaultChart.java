package app.chart.base;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A chart that repaints after its blocks are laid out.
 */
public class DefaultChart extends BaseChart {

	public DefaultChart(Context context, RelativeLayout parentLayout) {
		super(context, parentLayout);
	}

	public void refreshLayout() {
		refresh();
	}
}
