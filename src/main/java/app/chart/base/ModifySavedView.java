package app.chart.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Popup view that edits a saved setup's name and memo, in the smallest form ChartUtil needs.
 */
public class ModifySavedView extends View {

	public RelativeLayout parentLayout;
	public String name;
	public String title;

	public ModifySavedView(Context context, RelativeLayout parentLayout, String name, String title, String extra1, String extra2,
			String extra3) {
		super(context);
		this.parentLayout = parentLayout;
		this.name = name;
		this.title = title;
	}

	/**
	 * Shows the edited title of the setup at position in its row's label.
	 */
	public void applyModification(int position, TextView label) {
		label.setText(title);
	}
}
