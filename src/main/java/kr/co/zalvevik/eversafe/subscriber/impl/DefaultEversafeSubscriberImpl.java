/*
 * Turns errors and threat reports into one dashboard launch, carrying the message text. When
 * exitApp is off, it only logs a warning instead. State, session id and token changes are only
 * logged; the id and token values themselves are not.
 */
package kr.co.zalvevik.eversafe.subscriber.impl;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import kr.co.zalvevik.eversafe.EversafeThreat;
import kr.co.zalvevik.eversafe.antivirus.EversafeDashboardActivity;
import kr.co.zalvevik.eversafe.log.EversafeLog;
import kr.co.zalvevik.eversafe.subscriber.EversafeSubscriber;

/**
 * The subscriber used when the app sets none: an error or the threats found open the dashboard
 * with the message, whose confirm button ends the app (exitApp); the rest is logged.
 */
public class DefaultEversafeSubscriberImpl implements EversafeSubscriber {
    private static final String TAG = DefaultEversafeSubscriberImpl.class.getSimpleName();

    private final Context context;
    private final boolean exitApp;

    public DefaultEversafeSubscriberImpl(Context context, boolean exitApp) {
        this.context = context;
        this.exitApp = exitApp;
    }

    private void showDashboard(String message) {
        // When exitApp is false, the dashboard never opens and the message only reaches the log.
        if (!exitApp) {
            EversafeLog.w(TAG, "exitApp off: " + message);
            return;
        }
        // NEW_TASK lets the activity start from a context that is not an activity. SINGLE_TOP
        // delivers to a dashboard already on top instead of stacking another one. Errors and
        // threats both use the "osThreat" type.
        Intent intent = new Intent(context, EversafeDashboardActivity.class)
                .putExtra("type", "osThreat")
                .putExtra("message", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onEversafeError(String message) {
        showDashboard(message);
    }

    @Override
    public void onEversafeError(String code, String message) {
        // The code is dropped; only the message is shown.
        showDashboard(message);
    }

    @Override
    public void onEversafeWarning(String message) {
        EversafeLog.w(TAG, "warning: " + message);
    }

    @Override
    public void onEversafeStateChanged(EversafeState state) {
        EversafeLog.i(TAG, "state: " + state);
    }

    @Override
    public void onEversafeSessionIdChanged(String sessionId) {
        EversafeLog.i(TAG, "session id changed");
    }

    @Override
    public void onEversafeSessionTokenChanged(String token) {
        EversafeLog.i(TAG, "session token changed");
    }

    @Override
    public void onEversafeThreatFound(ArrayList<EversafeThreat> threats) {
        StringBuilder message = new StringBuilder();
        for (EversafeThreat threat : threats) {
            // Details are joined by newlines, so "A" and "B" give "A\nB"; a null detail appends
            // the text "null".
            message.append(message.length() == 0 ? "" : "\n").append(threat.getDetail());
        }
        showDashboard(message.toString());
    }
}
