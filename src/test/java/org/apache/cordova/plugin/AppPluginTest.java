/*
 * Drives AppPlugin under Robolectric through the same execute entry point the page uses, with one
 * test per group of related actions. setUp builds a fresh CordovaApp before every test, looks up
 * its AppPlugin and makes a result collector bound to the app's web view, so no preference, dialog
 * or started intent carries over between tests. Each test goes through run, which packs the
 * arguments into a JSONArray, executes and settles. It then checks the collected results, the
 * window, dialogs, system services and started intents through Robolectric shadows, or the scripts
 * queued for the page through jsQueue.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.R;
import com.zenvotro.checkexpertplus.security.PermissionActivity;
import com.zenvotro.checkexpertplus.widget.InWebActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** AppPlugin, as Cordova creates it in the running CordovaApp, one test a job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppPluginTest {
    private CordovaApp app;
    private CordovaPlugin plugin;
    /**
     * cb gathers the PluginResults the plugin sends back, in order, so a test reads its newest
     * answer at the end of cb.results.
     */
    private AppStart.Results cb;

    @Before
    public void setUp() throws Exception {
        app = AppStart.create();
        // The plugin is found by its registered name, so this is the instance Cordova itself would
        // call for the page.
        plugin = AppStart.plugin(app, "AppPlugin");
        // Results are tied to the app's own web view, the same one jsQueue reads scripts from.
        cb = new AppStart.Results(AppStart.webView(app));
    }

    /**
     * Returns execute's answer, which tells whether the action name is known: unknown names give
     * false, as prefsAreStoredReadClearedAndApplied checks.
     */
    private boolean run(String action, Object... args) throws Exception {
        // The varargs keep their Java types, so run("progress", 1) sends [1] and a JSONArray
        // argument arrives as a nested array.
        boolean known = plugin.execute(action, new JSONArray(Arrays.asList(args)), cb);
        // settle gets a condition that already holds and a zero limit, so run does not wait for
        // any answer; tests that must wait, like screenShoot, call settle with their own condition
        // and limit.
        AppStart.settle(() -> true, 0);
        return known;
    }

    /** Cordova's queue of scripts for the page, on the no-op bridge so that none is dropped. */
    static NativeToJsMessageQueue jsQueue(CordovaApp app) throws Exception {
        // getDeclaredField looks only at the web view's exact class, and the field is private,
        // hence setAccessible.
        java.lang.reflect.Field f = AppStart.webView(app).getClass().getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) f.get(AppStart.webView(app));
        // Tests call this before the action under check, so the mode is in place before any script
        // is queued.
        queue.setBridgeMode(0);
        return queue;
    }

    /** The text of the last result, as the page gets it. */
    private String last() {
        // Throws if no result has arrived yet, so call it only after an action that answers.
        return cb.results.get(cb.results.size() - 1).getStrMessage();
    }

    private Intent started() {
        // Each call takes the next started intent off the shadow's list, and an intent is not seen
        // twice; it is null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void prefsAreStoredReadClearedAndApplied() throws Exception {
        run("setPref", "ATCLS_ONOFF", "OFF");
        run("getPref", "ATCLS_ONOFF");
        assertEquals("OFF", last());
        run("applyPref");
        // With ATCLS_ONOFF set to OFF, applyPref must leave the keep-screen-on bit cleared, so the
        // masked flags come to 0.
        assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        run("clearPref", "ATCLS_ONOFF");
        run("getPref", "ATCLS_ONOFF");
        // A cleared preference reads back as the empty string, not as an error.
        assertEquals("", last());
        assertFalse(run("noSuchAction"));
    }

    @Test
    public void systemInfoAnswers() throws Exception {
        // Stores version number 3 and the master number in the MS_699 file first, because
        // getSystemInfo reports them as the sixth and seventh entries.
        app.getSharedPreferences("MS_699", 0).edit().putInt("VERSION_NUMBER", 3).putString("MASTER_NO", "20261217").commit();
        // The answer is one JSON array in a fixed order: the 699 code, package, model, version
        // name, app name, version number, master number, then the version URL property with its
        // fallback.
        run("getSystemInfo");
        assertEquals(new JSONArray(Arrays.asList("699", app.getPackageName(), Build.MODEL, "4.13.0", app.getString(R.string.app_name), 3, "20261217",
                System.getProperty("app.version.url", "https://version.example"))).toString(), cb.last());
        run("getAppName");
        assertEquals(app.getString(R.string.app_name), last());
        run("getVersion");
        assertEquals("4.13.0", last());
        run("getModelName");
        assertEquals(Build.MODEL, last());
        run("getAppId");
        assertEquals(app.getPackageName(), last());
    }

    @Test
    public void progressAndPatchViewAndSavedState() throws Exception {
        // progress 1 opens a dialog, and NFTFprogress 0 must dismiss that same dialog.
        run("progress", 1);
        Dialog progress = AppStart.showing();
        assertNotNull(progress);
        run("NFTFprogress", 0);
        assertFalse(progress.isShowing());
        // patchView is set up by hand, so hidePatchView has a view to remove and must null the
        // field.
        app.patchView = new android.widget.RelativeLayout(app);
        app.addContentView(app.patchView, new android.view.ViewGroup.LayoutParams(-1, -1));
        run("hidePatchView");
        assertNull(app.patchView);
        // Saved state goes back to the page as the exact string it sent.
        run("setSaveInstanceState", "{\"tab\":2}");
        run("getSaveInstanceState");
        assertEquals("{\"tab\":2}", last());
    }

    @Test
    public void appAlertAnswersWithTheButton() throws Exception {
        // With two button labels, the no button shows and answers "0"; with one label it is hidden
        // and the ok button answers "1".
        run("appAlert", "제목", "내용", new JSONArray().put("예").put("아니오"));
        Dialog alert = AppStart.showing();
        assertTrue(AppStart.texts(alert.getWindow().getDecorView()).containsAll(Arrays.asList("제목", "내용", "아니오")));
        alert.findViewById(R.id.alert_btn_no).performClick();
        assertEquals("0", cb.last());
        assertFalse(alert.isShowing());
        run("appAlert", "제목", "내용", new JSONArray().put("닫기"));
        alert = AppStart.showing();
        assertEquals(View.GONE, alert.findViewById(R.id.alert_btn_no).getVisibility());
        alert.findViewById(R.id.alert_btn_ok).performClick();
        assertEquals("1", cb.last());
    }

    @Test
    public void closeAppAlertFinishesOnYes() throws Exception {
        // The string "null" makes the dialog show its built-in exit question.
        run("closeAppAlert", "null");
        android.app.AlertDialog alert = (android.app.AlertDialog) AppStart.showing();
        assertTrue(AppStart.texts(alert.getWindow().getDecorView()).contains("앱을 종료하시겠습니까?"));
        // The negative button must leave the app running; only the positive one finishes it.
        alert.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        AppStart.settle(() -> true, 0);
        assertFalse(app.isFinishing());
        run("closeAppAlert", "종료?");
        ((android.app.AlertDialog) AppStart.showing()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(() -> true, 0);
        assertTrue(app.isFinishing());
    }

    @Test
    public void notificationOpensTheApp() throws Exception {
        run("showNotification", "체결되었습니다");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 111 is where the plugin posts it; the text, a registered channel and a
        // content intent aimed back at CordovaApp are each checked.
        Notification n = shadowOf(nm).getNotification(111);
        assertEquals("체결되었습니다", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull("shown in a channel", nm.getNotificationChannel(n.getChannelId()));
        assertEquals(CordovaApp.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void addLogWritesTheLog() throws Exception {
        run("addLog", "page log 42");
        // The log goes to mtsapp.log in java.io.tmpdir and must contain the page's text.
        String log = new String(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "mtsapp.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("page log 42"));
    }

    @Test
    public void overlayWebViewLoadsAnswersAndGoes() throws Exception {
        NativeToJsMessageQueue js = jsQueue(app);
        run("loadWebView", 0, 0.5, 1, 0.5, "", "http://127.0.0.1/notice.html", "true");
        // The overlay is the one web view in the window that is not the Cordova page.
        WebView overlay = find(app.getWindow().getDecorView(), AppStart.webView(app).getView());
        assertEquals("http://127.0.0.1/notice.html", overlay.getUrl());
        // Robolectric loads no page, so onPageFinished is fired by hand; the plugin then answers
        // OK as its first result.
        shadowOf(overlay).getWebViewClient().onPageFinished(overlay, overlay.getUrl());
        assertEquals(org.apache.cordova.PluginResult.Status.OK.ordinal(), cb.results.get(0).getStatus());
        run("bringToFront", "0");
        View layout = (View) overlay.getParent();
        // bringToFront must make the overlay's container the last child of its parent, which is
        // drawn on top.
        assertEquals(layout, ((android.view.ViewGroup) layout.getParent()).getChildAt(((android.view.ViewGroup) layout.getParent()).getChildCount() - 1));
        shadowOf(overlay).setCanGoBack(true);
        // When the overlay has history, nativeGoBack steps back once inside it.
        run("nativeGoBack");
        assertEquals(1, shadowOf(overlay).getGoBackInvocations());
        shadowOf(overlay).setCanGoBack(false);
        // With no history left, the back key is sent straight to the overlay's key listener, which
        // has no public getter and is read from View's private listener info.
        java.lang.reflect.Field f = View.class.getDeclaredField("mListenerInfo");
        f.setAccessible(true);
        Object info = f.get(overlay);
        f = info.getClass().getDeclaredField("mOnKeyListener");
        f.setAccessible(true);
        ((View.OnKeyListener) f.get(info)).onKey(overlay, android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // Back with no history detaches the overlay and tells the page through
        // AppManager.onBackKeyManage().
        assertNull(overlay.getParent());
        assertTrue(js.popAndEncodeAsJs().contains("AppManager.onBackKeyManage();"));
        run("destroyWebView");
        run("enableApp", false);
        assertFalse(AppStart.webView(app).getView().isEnabled());
    }

    /** The first WebView under the view that is not the Cordova page. */
    private static WebView find(View v, View page) {
        // Depth-first, parent before children, returning the first match or null when the tree
        // holds no other web view.
        if (v instanceof WebView && v != page) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i), page);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void screenShootSavesThePng() throws Exception {
        run("screenShoot", "user1");
        // The capture first goes through PermissionActivity; building it with setup runs the
        // permission step, and settle then waits up to 5000 for the path.
        Intent ask = started();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        AppStart.settle(() -> !cb.results.isEmpty(), 5000);
        File png = new File(last());
        assertTrue(png.getPath(), png.getName().startsWith("user1_") && png.isFile() && png.length() > 0);
        // The PNG is named after the given user with a "user1_" prefix and lands in MTS/699 on
        // external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MTS/699"), png.getParentFile());
        run("deleteFile", png.getPath());
        assertFalse(png.exists());
        File inside = new File(app.getFilesDir(), "keep.txt");
        Files.write(inside.toPath(), new byte[] {1});
        // deleteFile removes files on external storage but leaves a file in the app's own files
        // directory alone.
        run("deleteFile", inside.getPath());
        assertTrue("outside external storage stays", inside.exists());
    }

    @Test
    public void screenShootDeniedOnlyTellsTheUser() throws Exception {
        shadowOf(app.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run("screenShoot", "user1");
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, started()).setup().get();
        // Request code 10 answered with a denial must show the denial toast and send the page no
        // result.
        ask.onRequestPermissionsResult(10, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        AppStart.settle(() -> true, 0);
        assertEquals(app.getString(R.string.permission_screenshot_deniedToast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(cb.results.isEmpty());
    }

    @Test
    public void openPdfDownloadsAndShows() throws Exception {
        // The bytes are written at research/today.pdf, and the action gets the same path under the
        // update.web.url property, so the download must return them unchanged.
        AppStart.write("research/today.pdf", "%PDF-1.4 test".getBytes(StandardCharsets.UTF_8));
        run("openPdf", System.getProperty("update.web.url") + "/research/today.pdf");
        // Whatever the source name, the copy is saved as pdf/Research.pdf.
        File pdf = new File(Environment.getExternalStorageDirectory(), "pdf/Research.pdf");
        assertEquals("%PDF-1.4 test", new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets the file through the app's provider, with leave to read it.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/pdf/Research.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void leavingTheAppStartsTheRightIntent() throws Exception {
        run("sendEmail", "help@example.com", "제목", "본문");
        Intent i = started();
        // Mail goes out as a mailto: URI with the body in EXTRA_TEXT; SMS uses smsto: with the
        // text in sms_body.
        assertEquals("mailto:help@example.com", i.getDataString());
        assertEquals("본문", i.getStringExtra(Intent.EXTRA_TEXT));
        run("sendSMS", "01012345678", "안녕");
        i = started();
        assertEquals("smsto:01012345678", i.getDataString());
        assertEquals("안녕", i.getStringExtra("sms_body"));
        run("goDeepLink", "kakaotalk://open", "market://details?id=x");
        // When the deep link can be started, it is the intent that goes out.
        assertEquals("kakaotalk://open", started().getDataString());
        run("callApp", "com.example.absent", "market://details?id=com.example.absent");
        // The package is not installed, so callApp starts the store URI instead.
        assertEquals("market://details?id=com.example.absent", started().getDataString());
        run("goUrlWebView", "https://127.0.0.1/event");
        i = started();
        assertEquals(InWebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://127.0.0.1/event", i.getStringExtra("URL"));
        // The "Close" argument makes goUrl open the browser and also finish the app.
        run("goUrl", "https://127.0.0.1/", "Close");
        assertEquals("https://127.0.0.1/", started().getDataString());
        assertTrue(app.isFinishing());
    }

    @Test
    public void orientationAndVibration() throws Exception {
        // The value is passed straight to setRequestedOrientation: 0 stays 0 and 9 stays 9.
        run("setOrientation", 0);
        assertEquals(0, app.getRequestedOrientation());
        run("setOrientation", 9);
        assertEquals(9, app.getRequestedOrientation());
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        run("vibrator");
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        ((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
        // The shadow is reset so that beep's 300 ms in vibrate ringer mode is not confused with
        // the earlier vibrator call.
        shadowOf(vibrator).reset();
        run("beep");
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void voiceResultGoesToThePage() throws Exception {
        NativeToJsMessageQueue js = jsQueue(app);
        // voice asks for speech recognition in ko-KR, and the page gets the first recognised text
        // through VRManager.recognitionWorkDone.
        run("voice");
        Intent ask = started();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        assertEquals("ko-KR", ask.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("삼성전자")));
        shadowOf(app).receiveResult(ask, Activity.RESULT_OK, data);
        assertTrue(js.popAndEncodeAsJs().contains("VRManager.recognitionWorkDone(\"삼성전자\")"));
        run("voice");
        // A cancelled recognition sends false to the page instead of a text.
        shadowOf(app).receiveResult(started(), Activity.RESULT_CANCELED, null);
        assertTrue(js.popAndEncodeAsJs().contains("VRManager.recognitionWorkDone(false)"));
    }

    @Test
    public void goingBackOrForwardWithNoOverlayWebViewDoesNothing() throws Exception {
        // Without an overlay, both actions are still known and return true, but they answer
        // nothing and do not finish the app.
        assertTrue(run("nativeGoBack"));
        assertTrue(run("nativeGoFront"));
        assertTrue(cb.results.isEmpty());
        assertFalse(app.isFinishing());
    }
}
