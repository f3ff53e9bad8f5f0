/*
 * Fetches the device advertising ID off the main thread through AdvertisingIdClient and passes it
 * to the AdIdCallback on completion. Call start() to run it; the callback receives null whenever
 * the lookup throws.
 */
package com.zenvotro.checkexpertplus.security;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenvotro.checkexpertplus.callback.AdIdCallback;

/**
 * 광고아이디를 가져오는 클래스
 *
 */
public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private AdIdCallback callback;

    public AdvertisingIdTask(Context context, AdIdCallback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String advertisingId = null;

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = adInfo.getId();
        } catch (Exception e) {
            // 광고아이디를 가져올 수 없으면 null을 전달한다
        }

        return advertisingId;
    }

    /**
     * On API 11 and above the task goes to the shared thread pool, so it can run alongside other
     * AsyncTasks instead of waiting behind them on the default executor.
     */
    public void start(){
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            execute();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if(callback != null){
            callback.onComplete(result);
        }
    }
}
