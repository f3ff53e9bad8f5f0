/*
 * Shows or removes one ongoing, low-importance notification under a fixed id. Its title is the app
 * name and its text is the ES_TOAST message, taken through the converter. Show and close pair up
 * through that id.
 */
package kr.co.zalvevik.eversafe.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import kr.co.zalvevik.eversafe.R;
import kr.co.zalvevik.eversafe.messages.DefaultMessage;
import kr.co.zalvevik.eversafe.messages.MessageConverter;

/**
 * The ongoing notification that tells the app is protected while the engine runs (esNoti).
 */
public class EversafeNotification {
    private static final String CHANNEL = "eversafe";
    private static final int ID = 0x7e5a;

    private final Context context;
    private final MessageConverter messageConverter;

    public EversafeNotification(Context context, MessageConverter messageConverter) {
        this.context = context;
        this.messageConverter = messageConverter;
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotificationBar() {
        String title = context.getString(R.string.app_name);
        Notification.Builder builder;
        // Notification channels exist from API 26; older versions build without one.
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating the channel on every show keeps it available; re-creating an existing
            // channel with the same values changes nothing.
            manager().createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOngoing stops the user from swiping it away; only closeNotificationBar removes it.
        builder.setSmallIcon(R.drawable.es_icon_y_y)
                .setContentTitle(title)
                .setContentText(messageConverter.getResourceString(DefaultMessage.ES_TOAST))
                .setOngoing(true);
        // The fixed ID makes repeated shows replace the single notification, and it is what cancel
        // targets.
        manager().notify(ID, builder.build());
    }

    public void closeNotificationBar() {
        manager().cancel(ID);
    }
}
