/*
 * Checks the push plugins against a local HTTPS push server: MPushPlugin's message store, login
 * flags and server calls, FCMPlugin's actions, and the tokens and pushes Android hands to the
 * Firebase messaging service, the broadcast service and the plugins. Before each test the server
 * address goes into system properties, the MPushHelper singleton is cleared, Firebase is started
 * again and a new app is made, while the server and the HTTPS setup are made once and kept. exec
 * runs an action and waits for its first answer, ok and errorCode wrap it for success and error,
 * sent drains the JavaScript queued for the page, and push with startedService runs the service a
 * broadcast started. Tests read the server's users, tokens, receipts and pushOnOff maps to see
 * what reached it.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.CordovaApp;

import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.apache.cordova.plugin.fcm.MyBroadcastService;
import org.apache.cordova.plugin.fcm.MyFirebaseMessagingService;
import org.apache.cordova.plugin.mpush.MPushHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Push: MPushPlugin's store and server actions against the push server stand-in, FCMPlugin's
 * actions, and the pushes and tokens that Android hands to the services and the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Static so one server serves every test in the class; its maps keep entries across tests,
     * which therefore use distinct message ids, tokens and user ids.
     */
    private static server.PushServer server;
    private CordovaApp app;
    private NativeToJsMessageQueue js;
    /**
     * Popping the queue removes what was popped, so every popped script is kept here for later
     * sent calls in the same test.
     */
    private final StringBuilder page = new StringBuilder();

    @Before
    public void start() throws Exception {
        // The server and the process-wide default socket factory are made once; later tests reuse
        // them.
        if (server == null) {
            server = new server.PushServer(0);
            // The trust managers are built from server.keys, so HTTPS connections opened through
            // the default factory accept the local server's certificate.
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(server.keys); // the stand-in's certificate is the one the app trusts here
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        }
        // Both properties are set again before each test because one test points the server
        // address elsewhere.
        System.setProperty("mpush.server.url", server.url());
        System.setProperty("mpush.fcm.url", server.url());
        // Clearing the static instance makes the next getInstance build a helper from the
        // properties just set and the new app.
        Field helper = MPushHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null); // one helper per process; each test has a new app
        // Android creates the manifest's providers before the app: Firebase starts from its resources.
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        // Clearing Firebase's instances first lets the provider start a fresh default FirebaseApp
        // for this test.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.zenvotro.checkexpertplus.firebaseinitprovider");
        app = AppStart.create();
        // The web view's queue is private; reading it lets sent take what native code sends to the
        // page directly.
        Field queue = org.apache.cordova.CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        queue.setAccessible(true);
        js = (NativeToJsMessageQueue) queue.get(AppStart.webView(app));
        js.setBridgeMode(0); // the page polls for what native code sends it
    }

    /**
     * Each call uses its own Results, waits up to 3000 ms for a first answer and returns null if
     * none came; only the first answer is returned.
     */
    private PluginResult exec(String service, String action, String args) throws Exception {
        CordovaPlugin plugin = AppStart.plugin(app, service);
        AppStart.Results results = new AppStart.Results(AppStart.webView(app));
        plugin.execute(action, new JSONArray(args), results);
        AppStart.settle(() -> !results.results.isEmpty(), 3000);
        return results.results.isEmpty() ? null : results.results.get(0);
    }

    private String ok(String service, String action, String args) throws Exception {
        PluginResult result = exec(service, action, args);
        // getStatus gives an int, hence the ordinal; the failure message carries the action and
        // the answer.
        assertEquals(action + " " + result.getMessage(), PluginResult.Status.OK.ordinal(), result.getStatus());
        // Number and boolean answers come back as their text from getMessage, which is why the
        // checks compare with "2", "true" and the like.
        return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
    }

    private String errorCode(String action, String args) throws Exception {
        PluginResult result = exec("MPushPlugin", action, args);
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // An error answer is JSON whose error_cd field is the code the tests compare.
        return new JSONObject(result.getMessage()).getString("error_cd");
    }

    /** Whether the page got JavaScript holding part, waiting for it a while. */
    private boolean sent(String part) {
        // Each pass drains everything queued into page, then looks for part; it gives up after
        // 5000 ms.
        return AppStart.settle(() -> {
            for (String s; (s = js.popAndEncodeAsJs()) != null; ) {
                page.append(s);
            }
            return page.indexOf(part) >= 0;
        }, 5000);
    }

    /** Firebase hands a new token to the service, which tells the page and registers it. */
    private String newToken(String token) {
        // The token's uid is what the server's maps use as key, so tests look up their entries by
        // it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
        return MPushHelper.getInstance().getTokenUId();
    }

    @Test
    public void storeActions() throws Exception {
        ok("MPushPlugin", "insertMessage", "[{message_id:'m1',title:'A'}]");
        ok("MPushPlugin", "insertMessage", "[{message_id:'m2',title:'B'}]");
        // A second insert with an existing message_id answers error code "1".
        assertEquals("1", errorCode("insertMessage", "[{message_id:'m2'}]"));
        assertEquals("2", ok("MPushPlugin", "getMessageCount", "[]"));
        JSONArray all = new JSONArray(ok("MPushPlugin", "getAllMessages", "[]"));
        // Messages come newest first: m2 before m1.
        assertEquals("m2", all.getJSONObject(0).getString("message_id"));
        assertEquals("N", all.getJSONObject(1).getString("checked"));
        // A second argument of 1 marks the message checked as it is read; m1 was still "N" in the
        // list before.
        assertEquals("Y", new JSONObject(ok("MPushPlugin", "getMessage", "['m1',1]")).getString("checked"));
        assertEquals("1", ok("MPushPlugin", "updateReplaied", "['m1']"));
        assertEquals("Y", new JSONObject(ok("MPushPlugin", "getMessage", "['m1',0]")).getString("replied"));
        // An unknown message id answers "601".
        assertEquals("601", errorCode("getMessage", "['none',0]"));
        assertEquals("1", ok("MPushPlugin", "updateChecked", "['m2']"));
        // Deleting a list that holds an unknown id still answers "1".
        assertEquals("1", ok("MPushPlugin", "deleteMessages", "[['m1','none']]"));
        assertEquals("1", ok("MPushPlugin", "deleteMessage", "['m2']"));
        ok("MPushPlugin", "insertMessage", "[{message_id:'m3'}]");
        assertEquals("1", ok("MPushPlugin", "deleteAllMessages", "[]"));
        assertEquals("0", ok("MPushPlugin", "getMessageCount", "[]"));
    }

    @Test
    public void loginIdAndFlags() throws Exception {
        ok("MPushPlugin", "saveLoginId", "['kim01']");
        assertEquals("kim01", ok("MPushPlugin", "getLoginId", "[]"));
        ok("MPushPlugin", "setAutoLogin", "[true]");
        assertEquals("true", ok("MPushPlugin", "isAutoLogin", "[]"));
        ok("MPushPlugin", "setLoginOk", "[false]");
        assertEquals("false", ok("MPushPlugin", "isLoginOk", "[]"));
        // No token has been registered in this test, so the reg uid is empty.
        assertEquals("", ok("MPushPlugin", "getRegUid", "[]"));
    }

    @Test
    public void hotMessageAndBadge() throws Exception {
        ok("MPushPlugin", "insertMessage", "[{message_id:'hot1'}]");
        assertEquals("hot1", ok("MPushPlugin", "getHotMessage", "[]"));
        // The first argument adds to the stored badge count and true resets it: 3, then 3 + 2 = 5,
        // then 0.
        assertEquals("3", ok("MPushPlugin", "autoSetBadgeCount", "[3,false]"));
        assertEquals("5", ok("MPushPlugin", "autoSetBadgeCount", "[2,false]"));
        assertEquals("0", ok("MPushPlugin", "autoSetBadgeCount", "[0,true]"));
        // reduce keeps the last BADGE_COUNT_UPDATE broadcast, which carries the reset count and
        // CordovaApp's class name.
        Intent badge = shadowOf(app.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(CordovaApp.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void loginNeedsRegisteredToken() throws Exception {
        // Without a registered token login answers "10".
        assertEquals("10", errorCode("login", "[{user_id:'kim01',mobile_no:'01012345678'}]"));
    }

    @Test
    public void loginAndChgInfo() throws Exception {
        newToken("tok-login");
        ok("MPushPlugin", "login", "[{user_id:'kim01',mobile_no:'01012345678'}]");
        // The server keeps a user's mobile number at index 0; chgInfo replaces it only when the
        // given old number matches, otherwise it answers "603".
        assertEquals("01012345678", server.users.get("kim01")[0]);
        ok("MPushPlugin", "chgInfo", "[{user_id:'kim01',mobile_no:'01012345678',new_mobile_no:'01099998888'}]");
        assertEquals("01099998888", server.users.get("kim01")[0]);
        assertEquals("603", errorCode("chgInfo", "[{user_id:'kim01',mobile_no:'01000000000',new_mobile_no:'010'}]"));
    }

    @Test
    public void markReceipt() throws Exception {
        ok("MPushPlugin", "markReceipt", "['msg-77']");
        assertTrue(server.receipts.contains("msg-77"));
    }

    @Test
    public void regUserOnlyAfterTokenRefresh() throws Exception {
        String uid = newToken("tok-reg");
        // Results(null) is enough since the answers are not read; regUser sends the login id with
        // the token uid, kept at index 1, and clears the refreshed flag.
        assertTrue(AppStart.plugin(app, "MPushPlugin").execute("regUser", new JSONArray("['lee02']"), new AppStart.Results(null)));
        assertEquals(uid, server.users.get("lee02")[1]);
        assertFalse(MPushHelper.getInstance().isTokenRefreshed());
        server.users.remove("lee02");
        // With no new token since, a second regUser sends nothing, so the removed user stays
        // absent.
        AppStart.plugin(app, "MPushPlugin").execute("regUser", new JSONArray("['lee02']"), new AppStart.Results(null));
        assertNull(server.users.get("lee02"));
    }

    @Test
    public void setPushOnOff() throws Exception {
        String uid = newToken("tok-onoff");
        ok("MPushPlugin", "setPushOnOff", "['N']");
        // The server stores the setting under the token's uid.
        assertEquals("N", server.pushOnOff.get(uid));
    }

    @Test
    public void newTokenReachesPageAndServer() throws Exception {
        String uid = newToken("tok-new");
        // The new token reaches the page, the server stores it under its uid, and the refreshed
        // flag stays set until a regUser.
        assertTrue(sent("PushManager.onTokenRefreshReceived(\"tok-new\")"));
        assertEquals("tok-new", server.tokens.get(uid));
        assertTrue(MPushHelper.getInstance().isTokenRefreshed());
    }

    @Test
    public void fcmReadyAndToken() throws Exception {
        assertEquals(PluginResult.Status.OK.ordinal(), exec("FCMPlugin", "ready", "[]").getStatus());
        // Google's servers can't be reached: Firebase has no token yet.
        PluginResult token = exec("FCMPlugin", "getToken", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), token.getStatus());
        assertNull(token.getStrMessage());
    }

    @Test
    public void fcmTopics() throws Exception {
        ok("FCMPlugin", "subscribeToTopic", "['news']");
        ok("FCMPlugin", "unsubscribeFromTopic", "['news']");
        // Without a topic argument subscribeToTopic answers an error.
        assertEquals(PluginResult.Status.ERROR.ordinal(), exec("FCMPlugin", "subscribeToTopic", "[]").getStatus());
    }

    /** A push as Google Play services broadcasts it; Firebase's receiver starts the service. */
    private void push(String id, String title) {
        // The broadcast only gets Firebase's receiver to start the service; Robolectric records
        // started services without running them, so the intent is found and the service run with
        // it.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("from", "100000000000").putExtra("google.message_id", id).putExtra("title", title));
        Intent started = startedService(MyFirebaseMessagingService.class);
        Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
    }

    private Intent startedService(Class<?> service) {
        // A one-slot array lets the lambda keep the match; each pass drains every started service
        // and keeps the last match, and null is returned after 5000 ms without one.
        Intent[] found = new Intent[1];
        AppStart.settle(() -> {
            for (Intent i; (i = shadowOf(app.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    @Test
    public void pushReachesPageOrIsParked() throws Exception {
        push("p1", "Hi");
        // The first push reaches the page as onNotificationReceived with its title.
        assertTrue(sent("PushManager.onNotificationReceived({\"title\":\"Hi\"})"));
        // The app comes back: the plugin is set up again, the page has not registered yet.
        CordovaPlugin fcm = AppStart.plugin(app, "FCMPlugin");
        // onDestroy and initialize set the plugin up again; the next push is kept in
        // FCMPlugin.lastPush until the page calls registerNotification, which sends it.
        fcm.onDestroy();
        fcm.initialize(fcm.cordova, fcm.webView);
        push("p2", "Later");
        AppStart.settle(() -> org.apache.cordova.plugin.fcm.FCMPlugin.lastPush != null, 5000);
        assertEquals(-1, page.indexOf("Later"));
        ok("FCMPlugin", "registerNotification", "[]");
        assertTrue(sent("{\"title\":\"Later\"}"));
    }

    @Test
    public void tappedNotificationReachesPage() throws Exception {
        // CordovaActivity hands the tap's intent to the plugins as Android brings the app back.
        AppStart.webView(app).onNewIntent(new Intent().putExtra("title", "Tapped"));
        assertTrue(sent("{\"title\":\"Tapped\"}"));
    }

    @Test
    public void broadcastPushIsStoredBadgedAndConfirmed() throws Exception {
        // The data extra's service lands in the stored message, and the badge extra "4" is added
        // to the stored count.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.badge", "4")
                .putExtra("message_id", "b1").putExtra("title", "Order").putExtra("content", "{\"qty\":1}")
                .putExtra("data", "{\"service\":\"trade\"}"));
        Intent started = startedService(MyBroadcastService.class);
        // The device stays awake from the broadcast until the service has handled the push.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The wake lock is held before the service has run and must be released once the receipt
        // is sent.
        assertTrue(lock.isHeld());
        Robolectric.buildService(MyBroadcastService.class, started).create().startCommand(0, 1);
        // Both the receipt and the release are awaited, up to 5000 ms.
        AppStart.settle(() -> server.receipts.contains("b1") && !lock.isHeld(), 5000);
        assertTrue(server.receipts.contains("b1"));
        assertFalse(lock.isHeld());
        JSONObject stored = new JSONObject(ok("MPushPlugin", "getMessage", "['b1',0]"));
        assertEquals("trade", stored.getString("service"));
        // No login id was saved, so the message is stored with "unknown".
        assertEquals("unknown", stored.getString("login_id"));
        // An increment of 0 reads back the stored count, here the broadcast's 4.
        assertEquals("4", ok("MPushPlugin", "autoSetBadgeCount", "[0,false]"));
    }

    @Test
    public void broadcastPushWithAnEmptyBadgeIsStillStoredAndConfirmed() throws Exception {
        // An empty badge extra adds nothing, but the push is still stored and its receipt sent.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.badge", "")
                .putExtra("message_id", "b2").putExtra("title", "Order").putExtra("data", "{\"service\":\"trade\"}"));
        Robolectric.buildService(MyBroadcastService.class, startedService(MyBroadcastService.class)).create().startCommand(0, 1);
        AppStart.settle(() -> server.receipts.contains("b2"), 5000);
        assertTrue(server.receipts.contains("b2"));
        assertEquals("trade", new JSONObject(ok("MPushPlugin", "getMessage", "['b2',0]")).getString("service"));
        assertEquals("0", ok("MPushPlugin", "autoSetBadgeCount", "[0,false]"));
    }

    @Test
    public void markReceiptAnswersAnErrorWhenThePushServerCannotBeReached() throws Exception {
        // An address where the server cannot be reached; the next test's start puts the right one
        // back.
        System.setProperty("mpush.server.url", "https://127.0.0.1:1");
        Field helper = MPushHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        CordovaPlugin mpush = AppStart.plugin(app, "MPushPlugin");
        mpush.initialize(mpush.cordova, mpush.webView); // the plugin now makes the helper, with the dead address
        PluginResult result = exec("MPushPlugin", "markReceipt", "['msg-78']");
        // The failure comes back as an error answer, and no receipt reaches the server.
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertFalse(server.receipts.contains("msg-78"));
    }
}
