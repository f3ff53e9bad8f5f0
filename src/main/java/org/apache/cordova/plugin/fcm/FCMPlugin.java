/*
 * Bridges push notifications into the Cordova web view by running JavaScript callbacks whose names
 * sit in static fields. initialize stores the web view in a static field, creates the push helper
 * and keeps the launch intent. sendPushPayload turns a map into JSON and calls the notification
 * callback, or keeps the map in lastPush when the ready flag is off or building the call throws.
 * The JavaScript "registerNotification" action sets the flag, then on the UI thread replays the
 * launch intent and any saved push. onNewIntent feeds later taps through touchNotification, and
 * topic changes run on the Cordova thread pool.
 */
package org.apache.cordova.plugin.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.plugin.mpush.MPushHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class FCMPlugin extends CordovaPlugin {

    private static final String   TAG = "chiron FCMPlugin";

    /**
     * Static so that the static send methods can reach the view; it is null before initialize and
     * after onDestroy, and then sendPushPayload returns without keeping the payload.
     */
    public static CordovaWebView  gWebView;
    /**
     * Both names are JavaScript expressions pasted into a "javascript:" URL, so renaming the
     * page-side functions requires changing these strings.
     */
    public static String          notificationCallBack = "PushManager.onNotificationReceived";
    public static String          tokenRefreshCallBack = "PushManager.onTokenRefreshReceived";
    /**
     * Starts true, so pushes are delivered at once even before registerNotification; only
     * onDestroy turns it off.
     */
    public static Boolean         notificationCallBackReady = true;
    /**
     * Holds at most one waiting payload; a second undelivered push replaces the first.
     */
    public static Map<String,Object>  lastPush = null;

    public static MPushHelper     mpushHelper = null;

    /**
     * Launch intent captured in initialize and consumed once by registerNotification.
     */
    private Intent                intent = null;


    public static void sendPushPayload( Map<String,Object> payload)
    {
       LOG.d(TAG, "==> sendPushPayload");
        if( gWebView == null )
            return;

        try {
            JSONObject    esc_payload = new JSONObject();

            for( String key : payload.keySet()){
                esc_payload.put( key, payload.get(key));
            }

            // Example: a payload {title=Hi} becomes
            // javascript:PushManager.onNotificationReceived({"title":"Hi"}), the JSON text acting
            // as a JavaScript object literal argument.
            String callBack = "javascript:" + notificationCallBack + "(" + new JSONObject(payload).toString() + ")";
            if(notificationCallBackReady && gWebView!=null){
                gWebView.sendJavascript( callBack );
            } else {
                // Keep the payload until the web view registers for notifications
                LOG.d(TAG, "\tView not ready. SAVED NOTIFICATION: " + callBack );
                lastPush = payload;
            }
        } catch (Exception e) {
           LOG.d(TAG, "\tERROR sendPushToView. SAVED NOTIFICATION: "+e.getMessage());
            lastPush = payload;
        }
    }

    /**
     * Unlike pushes, a token that cannot be sent is not kept for later; with gWebView null the
     * call throws and only a log line remains.
     */
    public static void sendTokenRefresh( String token)
    {
        LOG.d(TAG, "==> sendRefreshToken");
        try {

            // quote adds double quotes and escapes the token, so "abc" yields
            // PushManager.onTokenRefreshReceived("abc"); a null token becomes the text "null"
            // through String.valueOf.
            String callBack = "javascript:" + tokenRefreshCallBack + "(" + JSONObject.quote(String.valueOf(token)) + ")";
            gWebView.sendJavascript( callBack );
        } catch (Exception e) {
            LOG.d(TAG, "\tERROR sendRefreshToken: "+ e.getMessage());
        }
    }

    /**
     * Copies every extra of the intent into a map and sends it as a push; an intent without extras
     * does nothing, not even the helper call below.
     */
    public static void touchNotification( Intent intent ) {

        Bundle b = intent.getExtras();
        if(b == null) return;

        Map<String, Object> remoteMessageDataMap = new HashMap<>();
        for (String key : b.keySet()) {
            remoteMessageDataMap.put(key, b.get(key));
        }

        MPushHelper.getInstance().removeHotMessage();

        sendPushPayload( remoteMessageDataMap );
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        LOG.d(TAG, "==> action: "+action);
        try {
            if (action.equals("ready")) {
                callbackContext.success();
            }
            else if (action.equals("getToken")) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        String token = null;
                        try {
                            token = FirebaseInstanceId.getInstance().getToken();
                            token = FirebaseInstanceId.getInstance().getToken();
                            callbackContext.success(token);
                        } catch (Exception e) {

                        }
                    }
                });
            }
            else if (action.equals("registerNotification")) {
                // Set before the UI-thread work so pushes arriving meanwhile are sent directly
                // instead of being saved.
                notificationCallBackReady = true;

                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The push of a tapped notification that started the app goes first.
                        if(intent!=null)
                            touchNotification( intent );
                        // Cleared so a second registerNotification does not replay the launch
                        // push.
                        intent = null;
                        if(lastPush!=null)
                            sendPushPayload( lastPush );
                        // Cleared after replay so the same saved push is delivered only once.
                        lastPush = null;
                        callbackContext.success();
                    }
                });
            }
            else if (action.equals("subscribeToTopic")) {
                // Runs off the UI thread; a missing first argument makes getString throw, which
                // reaches the error callback.
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            FirebaseMessaging.getInstance().subscribeToTopic( args.getString(0));
                            callbackContext.success();
                        } catch (Exception e) {
                            callbackContext.error(e.getMessage());
                        }
                    }
                 
                    });
            }
            else if (action.equals("unsubscribeFromTopic")) {
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic( args.getString(0));
                            callbackContext.success();
                        } catch (Exception e) {
                            callbackContext.error(e.getMessage());
                        }
                    }
                
                    });
            }
            else {
                callbackContext.error("Method not found");
                return false;
            }
        }
        catch (Exception e) {
            LOG.d(TAG, "ERROR: onPluginAction: " + e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

            }
        });

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {

            }
        });

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A tapped notification brings the running app back with the push as extras.
        touchNotification( intent );
    }

    @Override
    public void onPause(boolean multitasking) {
    }

    @Override
    public void onResume(boolean multitasking) {
    }

    @Override
    public void onDestroy() {
        // From here pushes can no longer reach a view: sendPushPayload returns early on the null
        // view.
        gWebView = null;
        notificationCallBackReady = false;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {

        // super.initialize must run first so the cordova field used below is set.
        super.initialize(cordova,webView);

        LOG.d(TAG, "==> initialize PUSH_APPID: YOUR_PUSH_APP_ID");
        gWebView = webView;

        // The helper's server address comes from the system property mpush.fcm.url, with a
        // built-in default when unset.
        mpushHelper = MPushHelper.getInstance( cordova.getActivity(), "YOUR_PUSH_APP_ID", System.getProperty("mpush.fcm.url", "https://push.example") );
        // If a notification tap launched the app, this intent's extras hold that push, replayed
        // when the page calls registerNotification.
        intent = cordova.getActivity().getIntent();
    }
}
