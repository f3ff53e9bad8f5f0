/*
 * Shows a full-screen dialog with a title and message from string resources and only an OK button,
 * which finishes the given activity. When the constructor gets an exception, the message and stack
 * trace are written to the app log before the dialog is shown.
 */
package com.zenvotro.checkexpertplus.app;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.R;

/**
 * Full-screen error dialog of the start (update, unzip, file errors). Its OK button ends the app,
 * which cannot run without its files.
 */
public class ErrorDialog extends AlertDialog {
    private final CordovaApp app;
    private final int titleId;
    private final int messageId;

    public ErrorDialog(Context context, CordovaApp app, int titleId, int messageId) {
        this(context, app, titleId, messageId, null);
    }

    public ErrorDialog(Context context, CordovaApp app, int titleId, int messageId, Exception error) {
        // The translucent theme lets the full-screen content below cover the screen without a
        // dialog frame.
        super(context, android.R.style.Theme_Translucent);
        this.app = app;
        this.titleId = titleId;
        this.messageId = messageId;
        if (error != null) {
            // Only the five-argument form with a non-null error writes to the log.
            AppLogger.writeLog(context.getString(messageId) + " " + Log.getStackTraceString(error));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.alertcustom, null);
        // The font is loaded from the app's assets on each onCreate; a missing file throws here.
        Typeface font = Typeface.createFromAsset(app.getResources().getAssets(), "fonts/ZENVOTROGothicNeo1Semibold.otf");

        TextView titleView = (TextView) layout.findViewById(R.id.alert_title);
        TextView messageView = (TextView) layout.findViewById(R.id.alert_message);
        Button okButton = (Button) layout.findViewById(R.id.alert_btn_ok);
        // The shared layout also has a second button and a close button, and both are hidden so OK
        // is the only action.
        layout.findViewById(R.id.alert_btn_no).setVisibility(View.GONE);
        layout.findViewById(R.id.btnchartsettingclose).setVisibility(View.GONE);

        titleView.setTypeface(font);
        messageView.setTypeface(font);
        okButton.setTypeface(font);
        titleView.setText(titleId);
        messageView.setText(messageId);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished first, and then the dialog is dismissed.
                app.finish();
                dismiss();
            }
        });

        // The content takes the full display width and height in pixels.
        setContentView(layout, new ActionBar.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels,
                getContext().getResources().getDisplayMetrics().heightPixels));
    }
}
