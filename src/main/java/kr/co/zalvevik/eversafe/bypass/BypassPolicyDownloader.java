/*
 * Runs as an AsyncTask. In the background it GETs baseUrl + "/mode/a" and stores the response body
 * at files/bypass/policy. Back on the main thread it hands a BypassBundle carrying the success
 * flag to the callback. The old policy file is deleted before the request, so a failed request
 * leaves no policy file behind; the parser then returns null and the checker answers false.
 */
package kr.co.zalvevik.eversafe.bypass;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import kr.co.zalvevik.eversafe.log.EversafeLog;

public class BypassPolicyDownloader extends AsyncTask<Void, Void, BypassBundle> {
    private Context applicationContext;
    private String baseUrl;
    private Map<String, Object> additionalInfo;
    private int timeout;
    private static final String TAG = BypassPolicyDownloader.class.getSimpleName();

    public interface BypassPolicyDownloaderResponse {
        void processFinish(BypassBundle bb);
    }
    /**
     * Called unconditionally in onPostExecute, so it must be non-null.
     */
    public BypassPolicyDownloaderResponse bpdr = null;

    public BypassPolicyDownloader(Context applicationContext, String baseUrl, String appId, Map<String, Object>additionalInfo, int timeout, BypassPolicyDownloaderResponse bpdr) {
        this.applicationContext = applicationContext;
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.additionalInfo = additionalInfo;
        this.timeout = timeout;
        this.bpdr = bpdr;
    }

    @Override
    protected BypassBundle doInBackground(Void... voids) {
        // Runs on the worker thread; the network and file I/O must stay off the main thread.
        boolean downloadResult = policyDownloader(applicationContext, baseUrl, timeout);
        EversafeLog.d(TAG, "download result: " + downloadResult);
        return new BypassBundle(this.baseUrl, this.appId, this.additionalInfo, downloadResult);
    }

    @Override
    protected void onPostExecute(BypassBundle bb) {
        super.onPostExecute(bb);
        bpdr.processFinish(bb);
    }

    /**
     * Set by the constructor and only carried through into the result bundle.
     */
    private String appId;

    public boolean policyDownloader(Context applicationContext, String baseUrl, int timeout) {

        // 패키지명에 /files/bypass 디렉토리 생성
        File file = new File(applicationContext.getFilesDir() + "/bypass");
        if(!file.exists()) {
            file.mkdir();
        }

        Intent intent = null;

        // 기존에 저장된 파일이있다면 제거하는 로직
        file = new File(applicationContext.getFilesDir() + "/bypass/policy");
        // Removing the old copy first means only a policy fetched by this call can be read
        // afterwards.
        if(file.exists()) {
            file.delete();
        }

        String url = baseUrl + "/mode/a";

        intent = new Intent();
        HttpURLConnection httpURLConnection = null;
        try {
            URL URL = new URL(url);
            httpURLConnection = (HttpURLConnection)URL.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoOutput(false);
            // The timeout is in milliseconds and applies separately to connecting and to each
            // read.
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setReadTimeout(timeout);
            httpURLConnection.connect();
            int resCode = httpURLConnection.getResponseCode();
            EversafeLog.d(TAG, "Result Code: " + resCode);
            // On any non-200 status it returns before writing, leaving no policy file.
            if(resCode != HttpURLConnection.HTTP_OK) return false;

            // Broadcasts a log event (type bypass, the status code) on an action formed from this
            // app's package name.
            intent.setAction(applicationContext.getPackageName() + "/EversafeHttpClientLog");
            intent.putExtra("type", "bypass");
            intent.putExtra("hashCode", 0);
            intent.putExtra("bypassSender", BypassPolicyDownloader.class.getSimpleName());
            intent.putExtra("bypassMsg", "BypassCheck res code: " + resCode);
            applicationContext.sendBroadcast(intent);

            // Writes to the policy path computed above.
            FileOutputStream output = new FileOutputStream(file);
            try {
                InputStream input = httpURLConnection.getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int readBytes = 0;
                    // read returns -1 at end of stream, which ends the copy loop.
                    while ((readBytes = input.read(buffer)) > 0){
                        output.write(buffer, 0, readBytes);
                    }
                } finally {
                    input.close();
                }
            } finally {
                output.close();
            }
            return true;
        } catch (MalformedURLException e) {
            EversafeLog.d(TAG, e.getLocalizedMessage());

            return false;
        } catch (IOException e) {
            EversafeLog.d(TAG, e.getLocalizedMessage());

            return false;
        } finally {
            // Releases the connection on every path, including the early non-200 return.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
