package kr.co.zalvevik.eversafe;

import java.util.Map;

/**
 * Facade of the Eversafe engine for the app. The start calls it in CordovaApp.loadWebApp.
 */
public class EversafeHelper {
    private static EversafeHelper instance;

    private int backgroundMaintenanceSec;
    private String url;
    private String appId;
    private Map<String, Object> options;

    public static synchronized EversafeHelper getInstance() {
        if (instance == null) {
            instance = new EversafeHelper();
        }
        return instance;
    }

    public void setBackgroundMaintenanceSec(int sec) {
        this.backgroundMaintenanceSec = sec;
    }

    public void initialize(String url, String appId, Map<String, Object> options) {
        this.url = url;
        this.appId = appId;
        this.options = options;
    }
}
