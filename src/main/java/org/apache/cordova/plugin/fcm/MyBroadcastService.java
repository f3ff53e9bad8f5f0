/*
 * Handles push intents one at a time on the IntentService worker thread. onCreate sets up the push
 * helper and the login id once per service instance, before any intent is handled. onHandleIntent
 * copies known keys from the extras, merges the JSON object in "data" over them, updates the
 * badge, fills defaults for missing fields, stores the message through the helper and then reports
 * receipt to the server with checkReceive. The wake lock the receiver took is released in a
 * finally block.
 */
package org.apache.cordova.plugin.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import org.apache.cordova.LOG;
import org.apache.cordova.plugin.mpush.MPE;
import org.apache.cordova.plugin.mpush.MPushHelper;
import org.apache.cordova.plugin.mpush.MPushUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBroadcastService extends IntentService{
    private static final String TAG = "chiron MyBRService";
    /**
     * These three fields are filled in onCreate, which runs before onHandleIntent.
     */
    private Context context = null;
    private MPushHelper mPushHelper = null;
    private String loginId = null;

    public MyBroadcastService()
    {
        super("MyBroadcastService");
        LOG.d(TAG, "==> MyBroadcastService");
    }

    /**
     * Sends a receipt for one message and returns true only when the response's error_cd equals
     * MPE.OK's code; an empty id, a null response, another code or any exception all yield false.
     */
    private boolean checkReceive(String messageId)
    {
        try {
            LOG.d(TAG, "==> checkReceive");

            String appId = mPushHelper.getAppId();
            LOG.d(TAG, "\t checkReceive appId: " + appId);
            LOG.d(TAG, "\t checkReceive messageId: " + messageId);

            if(messageId == null || messageId.isEmpty()) {
                LOG.e(TAG, MPE.ENCRYPTION_ERROR.getMessage("메시지ID"));
                return false;
            }

            // The access token is the current-time text directly followed by the API key, with no
            // separator.
            String accessToken = MPushUtils.getCurrentTime() + mPushHelper.getApiKey();

            JSONObject param = new JSONObject();
            param.put( "app_id", appId );
            param.put( "message_uid", messageId );
            param.put( "ACCESS_TOKEN", accessToken );

            LOG.d(TAG, "\t appId: " + appId + " messageId: " + messageId);

            JSONObject resJSON = mPushHelper.checkReceive(param);
            if (resJSON != null) {
                // A non-string error_cd makes this cast throw, which the catch below turns into
                // false.
                String errCode = (String)resJSON.get("error_cd");
                if(errCode.equalsIgnoreCase(MPE.OK.getErrCode())) {
                    return true;
                }
            }

        } catch (Exception ex) {
            LOG.e(TAG, "\t checkReceive Exception", ex);
        }

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.d(TAG, "==> onCreate");

        context = getApplicationContext();
        mPushHelper = MPushHelper.getInstance( context, "YOUR_PUSH_APP_ID", System.getProperty("mpush.fcm.url", "https://push.example") );

        loginId = mPushHelper.getLoginId();
        // After this fallback loginId is never empty, so the login_id check in onHandleIntent can
        // only fail if the "data" payload overwrites it.
        if(loginId == null || loginId.isEmpty()) loginId = "unknown";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LOG.d(TAG, "==> onHandleIntent");
        LOG.d(TAG, "\t getExtras:" + intent.getExtras());

       if(intent.getExtras() != null) {
            try {
                Bundle extras = intent.getExtras();
                JSONObject extractObj = new JSONObject();
                JSONObject contentObj = null;
                String logKey;
                int badgeCount = 0;

                Set<String> keys = extras.keySet();
                Iterator<String> it = keys.iterator();
                // Keys are matched ignoring case, so "Title" and "TITLE" both fill "title"; when
                // two extras differ only in case, the one iterated last wins.
                while (it.hasNext()) {
                    logKey = it.next();
                    if(logKey.equalsIgnoreCase("gcm.notification.badge")) {
                        String strBadgeCount = extras.getString(logKey);
                        // A missing or non-numeric badge value counts as 0.
                        try {
                            badgeCount = strBadgeCount==null?0:Integer.parseInt(strBadgeCount);
                        } catch (NumberFormatException nfe) {
                            LOG.e(TAG, "\t badge:" + strBadgeCount, nfe);
                            badgeCount = 0;
                        }
                    }
                    if(logKey.equalsIgnoreCase("message_id")) {
                        extractObj.put("message_id", extras.getString(logKey));
                    }
                    if(logKey.equalsIgnoreCase("service")) {
                        extractObj.put("service", extras.getString(logKey));
                    }
                    if(logKey.equalsIgnoreCase("type")) {
                        extractObj.put("type", extras.getString(logKey));
                    }
                    if(logKey.equalsIgnoreCase("title")) {
                        extractObj.put("title", extras.getString(logKey));
                    }
                    if(logKey.equalsIgnoreCase("content")) {
                        // Content must be JSON object text; it is parsed and re-serialized, so
                        // invalid text throws JSONException and abandons the whole message.
                        extractObj.put("content",  new JSONObject(extras.getString(logKey)).toString());
                    }
                    if(logKey.equalsIgnoreCase("source")) {
                        extractObj.put("source", extras.getString(logKey));
                    }
                    if(logKey.equalsIgnoreCase("data")) {
                        String strData = extras.getString(logKey);
                        // Only parsed here; it is merged after the loop so its keys override the
                        // extracted fields.
                        contentObj = new JSONObject(strData);
                    }
                }

                // Runs before validation, so even a message rejected below still updates the
                // badge.
                mPushHelper.autoSetBadgeCount(context, badgeCount, false);

                extractObj.put("login_id", loginId);

                // Flatten the "data" payload into the message
                if(contentObj != null) {
                    Iterator<String> contentIt = contentObj.keys();
                    while (contentIt.hasNext()) {
                        String key = contentIt.next();
                        // Example: data {"title":"A","login_id":""} replaces the extracted title
                        // with "A" and empties login_id, so the check below rejects the message.
                        extractObj.put(key, contentObj.getString(key));
                    }
                }

                if(extractObj.opt("login_id") == null || extractObj.getString("login_id").isEmpty()) {
                    LOG.d(TAG, "\t login_id:" + extractObj.opt("login_id"));
                    return;
                }
                // Without a message id neither storage nor the receipt report can proceed, so the
                // message is skipped.
                if(extractObj.opt("message_id") == null  || extractObj.getString("message_id").isEmpty()) {
                    LOG.d(TAG, "\t message_id:" + extractObj.opt("message_id"));
                    return;
                }

                // These defaults make every stored message carry service, type, title, content and
                // source.
                if(extractObj.opt("service") == null  || extractObj.getString("service").isEmpty()) {
                    LOG.d(TAG, "\t service:" + extractObj.opt("service"));
                    extractObj.put("service", "Unknown");
                }

                if(extractObj.opt("type") == null  || extractObj.getString("type").isEmpty()) {
                    LOG.d(TAG, "\t type:" + extractObj.opt("type"));
                    extractObj.put("type", "Non");
                }

                if(extractObj.opt("title") == null  || extractObj.getString("title").isEmpty()) {
                    LOG.d(TAG, "\t title:" + extractObj.opt("title"));
                    extractObj.put("title", "Untitle");
                }

                if(extractObj.opt("content") == null  || extractObj.getString("content").isEmpty()) {
                    LOG.d(TAG, "\t content:" + extractObj.opt("content"));
                    extractObj.put("content", "Empty");
                }

                if(extractObj.opt("source") == null || extractObj.getString("source").isEmpty()) {
                    LOG.d(TAG, "\t source:" + extractObj.opt("source"));
                    extractObj.put("source", "Unknown");
                }

                // Stored before the receipt report, so a failed report does not lose the message
                // locally.
                mPushHelper.insertMessage( extractObj );

                checkReceive((String)extractObj.get("message_id"));

            } catch(JSONException jex) {
                LOG.e(TAG, "\t JSONException", jex);
            } finally {
                // Also runs on the early returns above, so the receiver's wake lock is released
                // for each intent that has extras.
                MyBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }
}
