package app.chart.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Popup view of the saved chart setups, in the smallest form ChartUtil needs: it is attached to
 * the popup's layout.
 */
public class ChartLoadModifyView extends View {

	public RelativeLayout parentLayout;

	public ChartLoadModifyView(Context context, RelativeLayout parentLayout) {
		super(context);
		this.parentLayout = parentLayout;
	}
}
