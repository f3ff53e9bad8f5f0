package app.chart.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question of the chart's popups with its title, message and two answer buttons.
 */
public class PopupDialog extends AlertDialog {

	public PopupDialog(Context context, String title, String message) {
		super(context);
		setTitle(title);
		setMessage(message);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}
}
