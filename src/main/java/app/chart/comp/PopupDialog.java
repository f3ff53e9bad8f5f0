/*
 * Builds a dialog in code: a vertical layout padded 16 dp holds the message and then a row for
 * buttons. setButton makes buttons on demand, the negative at index 0 and the positive at index 1.
 * Their order in the row therefore stays fixed whichever one is set first.
 */
package app.chart.comp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.ui.ChartUtil;

/**
 * A chart confirmation dialog: a message over a negative and a positive button. A button's
 * listener gets this dialog and the DialogInterface button code; a button without a listener
 * closes the dialog.
 */
public class PopupDialog extends Dialog {

	private final LinearLayout buttons;

	public PopupDialog(Context context, String message) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) ChartUtil.dpToPx(16);
		layout.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		buttons = new LinearLayout(context);
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(0, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(1, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	private void setButton(int index, String text, final DialogInterface.OnClickListener listener, final int which) {
		// Pads the row with hidden buttons up to index, so setting only the positive button leaves
		// a gone placeholder at 0.
		while (buttons.getChildCount() <= index) {
			Button button = new Button(getContext());
			button.setVisibility(View.GONE);
			buttons.addView(button);
		}
		Button button = (Button) buttons.getChildAt(index);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Setting the same button again replaces its text and listener rather than adding a second
		// button.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClick(PopupDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
