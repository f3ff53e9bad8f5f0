package kr.co.zalvevik.eversafe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: the engine runs while one of them is started and is stopped (kept
 * for the maintenance time) when the last one stops. A resumed activity checks the network for a
 * wakeup and, with esToast, the first one shows the Eversafe toast. An activity that asked for
 * system exit ends the process once it stops.
 */
final class EversafeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final EversafeContext eversafeContext;
    private int started;
    private boolean toastShown;

    EversafeLifecycleCallbacks(EversafeContext eversafeContext) {
        this.eversafeContext = eversafeContext;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        eversafeContext.start();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        eversafeContext.wakeUpEversafeByNetworkState();
        if (!toastShown && eversafeContext.getEversafeAdditionalMap().isEsToast()) {
            toastShown = true;
            eversafeContext.showEversafe(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Activities started before the callbacks were registered are not counted.
        started = Math.max(0, started - 1);
        if (started == 0) {
            eversafeContext.stop();
        }
        eversafeContext.killMySelf(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
