/*
 * Reads the stored policy file through BypassPolicyParser and, if it parsed, lets
 * BypassVersionChecker decide for the given device. A null policy list from an unreadable or
 * malformed file yields false.
 */
package kr.co.zalvevik.eversafe.bypass;

import android.content.Context;

import java.util.ArrayList;

import kr.co.zalvevik.eversafe.log.EversafeLog;

public class BypassChecker {
    private static final String TAG = BypassChecker.class.getSimpleName();

    public BypassChecker() {

    }

    public boolean BypassCheck(Context applicationContext, BypassDeviceInfo bdi) {
        boolean result = false;
        BypassPolicyParser bpp = new BypassPolicyParser();
        BypassVersionChecker bvc = new BypassVersionChecker();
        ArrayList<BypassPolicy> policies = bpp.parsePolicy(applicationContext);
        if(policies != null) {
            result = bvc.check(bdi, policies);
        } else {
            EversafeLog.d(TAG, "File does not exist || IOException || JSONException");
            result = false;
        }
        return result;
    }
}
