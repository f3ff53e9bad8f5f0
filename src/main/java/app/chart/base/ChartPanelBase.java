package app.chart.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A settings panel of the chart shown in a layout of the chart screen, in its smallest form.
 */
public class ChartPanelBase extends View {

	protected Context context;
	protected RelativeLayout layout;
	protected LinearLayout contentView;

	public ChartPanelBase(Context context, RelativeLayout layout) {
		super(context);
		this.context = context;
		this.layout = layout;
	}
}
