package kr.co.zalvevik.eversafe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the engine's wakeup and the emergency token need it.
 */
final class EversafeNetworkManager {

    /**
     * True when an active network is connected.
     */
    static boolean isNeworkEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
