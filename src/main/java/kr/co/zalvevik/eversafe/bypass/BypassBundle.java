/*
 * Holds the downloader's inputs (base URL, app id, extra-info map) together with whether the
 * policy download succeeded. It is handed to the callback in onPostExecute and has no setters.
 */
package kr.co.zalvevik.eversafe.bypass;

import java.util.Map;

public class BypassBundle {

    private String baseUrl;
    private String appId;
    private Map<String, Object> additionalInfo;
    private boolean downloadResult;

    public BypassBundle(String baseUrl, String appId, Map<String, Object> additionalInfo, boolean downloadResult) {
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.additionalInfo = additionalInfo;
        this.downloadResult = downloadResult;
    }

    public Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean getDownloadResult() {
        return downloadResult;
    }
}
