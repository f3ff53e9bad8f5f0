/*
 * Each test clears the helper's static instance, then started() runs the app start. It also sets
 * or removes the bypass policy file at eversafe/mode/a, points eversafe.url at the update server
 * and calls loadWebApp(true). Tests poll the engine state and session id through reflection on the
 * helper's private context. Plugin actions are run with a script bridge on, and the tests read the
 * JavaScript the plugin queued for the page. token() decodes the token handed to the page into
 * entities keyed by wire tag, which the tests check for status, session id, one-time code, threats
 * and bypass version.
 */
package kr.co.zalvevik.eversafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.CordovaApp;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import kr.co.zalvevik.eversafe.antivirus.EversafeDashboardActivity;
import kr.co.zalvevik.eversafe.cert.EversafeCertInfo.Tag;
import kr.co.zalvevik.eversafe.subscriber.EversafeSubscriber.EversafeState;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Eversafe jobs, each from its start: the engine start in CordovaApp.loadWebApp (called on the
 * started app as a passing integrity check would), the plugin's actions, an engine event and the
 * dashboard's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class EversafeTest {
    /**
     * Popping removes script from the queue, so everything popped is kept here; token() calls js()
     * several times and needs the whole text each time.
     */
    private final StringBuilder js = new StringBuilder();

    @Before
    public void freshProcess() throws Exception {
        // One engine per process: each test is a new process with a new application.
        Field instance = EversafeHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field null, the next getInstance does not return the previous test's
        // helper.
        instance.set(null, null);
    }

    @After
    public void noProxy() {
        // One test sets http.proxyHost; clearing it after every test keeps it out of the tests
        // that follow.
        System.clearProperty("http.proxyHost");
    }

    /** The started app (ending in the tamper dialog), then the Eversafe start of loadWebApp. */
    private CordovaApp started(String policy) throws Exception {
        CordovaApp app = AppStart.start();
        File file = new File(AppStart.serverRoot, "eversafe/mode/a");
        // The policy file is removed first, so an earlier test's policy is never served, and is
        // written again only when a policy is given.
        file.delete();
        if (policy != null) {
            AppStart.write("eversafe/mode/a", policy.getBytes(StandardCharsets.UTF_8));
        }
        // This reads update.web.url, which is set during the start, so it must run after
        // AppStart.start.
        System.setProperty("eversafe.url", System.getProperty("update.web.url") + "/eversafe");
        // The start ended at the dialog before this call, so the test makes it itself.
        app.loadWebApp(true);
        return app;
    }

    private static EversafeContext context() throws Exception {
        Field f = EversafeHelper.class.getDeclaredField("eversafeContext");
        f.setAccessible(true);
        return (EversafeContext) f.get(EversafeHelper.getInstance());
    }

    private static EversafeState state() {
        try {
            return context().getCurrentState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String sessionId() {
        try {
            return context().getEversafeSession().getSessionId();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a plugin action as the page calls it, its script bridge on (the polling one). */
    private static void exec(CordovaApp app, String action) throws Exception {
        if (!queue(app).isBridgeEnabled()) {
            // A bridge mode is set only when none is enabled, so a second call does not switch a
            // mode already in use.
            queue(app).setBridgeMode(0);
        }
        CordovaPlugin plugin = AppStart.plugin(app, "EverSafePlugin");
        // execute must return true, meaning the plugin accepted the action; AppStart.Results
        // receives its callbacks.
        assertTrue(plugin.execute(action, new JSONArray(), new AppStart.Results(AppStart.webView(app))));
    }

    /** The script sent to the page so far. */
    private String js(CordovaApp app) {
        for (String s; (s = queue(app).popAndEncodeAsJs()) != null; ) {
            js.append(s);
        }
        return js.toString();
    }

    private static NativeToJsMessageQueue queue(CordovaApp app) {
        try {
            Field f = AppStart.webView(app).getClass().getDeclaredField("nativeToJsMessageQueue");
            f.setAccessible(true);
            return (NativeToJsMessageQueue) f.get(AppStart.webView(app));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the token the page gets and returns its entities by wire tag. */
    private Map<Integer, String> token(CordovaApp app) {
        String done = "EverSafeManager.getSessionIdAndTokenDone('', '";
        assertTrue("token sent", AppStart.settle(() -> js(app).contains(done), 15000));
        // The token is the text between the done call's prefix and the next single quote.
        String token = js(app).substring(js(app).indexOf(done) + done.length()).split("'")[0];
        byte[] bytes = Base64.getUrlDecoder().decode(token);
        Map<Integer, String> entities = new HashMap<>();
        // Byte 0 is skipped. From index 1, each entity is a tag byte, a two-byte big-endian length
        // and that many bytes read as ISO-8859-1, so each byte becomes one char. For example,
        // bytes 3, 0, 6 followed by six bytes give tag 3 with a six-char value.
        for (int i = 1; i < bytes.length; ) {
            int len = (bytes[i + 1] & 0xff) << 8 | bytes[i + 2] & 0xff;
            entities.put((int) bytes[i], new String(bytes, i + 3, len, StandardCharsets.ISO_8859_1));
            i += 3 + len;
        }
        return entities;
    }

    private static int tag(Tag tag) {
        // Wire tags are the Tag ordinal plus one, so the first enum constant is tag 1.
        return tag.ordinal() + 1;
    }

    @Test
    public void startLaunchesEngineAndPageGetsSessionToken() throws Exception {
        CordovaApp app = started(null);
        assertTrue("launched", AppStart.settle(() -> state() == EversafeState.e_LAUNCHED && sessionId() != null, 10000));

        exec(app, "getSessionIdAndTokenTask");
        Map<Integer, String> token = token(app);
        // The status is compared by the code of its first char: 0 here, 16 for bypass and 1 for
        // terminated in the tests below.
        assertEquals("SUCCESS", 0, token.get(tag(Tag.e_status)).charAt(0));
        assertEquals(sessionId(), token.get(tag(Tag.e_session_id)));
        assertEquals(6, token.get(tag(Tag.e_otp)).length());
    }

    @Test
    public void emergencyFlagKeepsEngineOffAndSendsEmergency() throws Exception {
        CordovaApp app = AppStart.start();
        // The flag is set before loadWebApp and no policy is prepared, so the engine stays at
        // READY.
        app.eversafeEmergency = true;
        app.loadWebApp(true);
        exec(app, "relaunch");
        // In emergency, relaunch sends the done call with EMERGENCY and empty strings instead of a
        // token.
        assertTrue(js(app).contains("EverSafeManager.getSessionIdAndTokenDone('', 'EMERGENCY', '');"));
        assertEquals(EversafeState.e_READY, state());
    }

    @Test
    public void relaunchStartsNewSession() throws Exception {
        CordovaApp app = started(null);
        assertTrue(AppStart.settle(() -> sessionId() != null, 10000));
        String first = sessionId();
        exec(app, "relaunch");
        // After relaunch, a session id different from the first must appear within 5 s.
        assertTrue("new session", AppStart.settle(() -> sessionId() != null && !sessionId().equals(first), 5000));
    }

    @Test
    public void bypassPolicyForThisDeviceSkipsEngine() throws Exception {
        // The ranges are wide, all three architectures are listed and percent is 100, so the test
        // device falls inside the policy.
        CordovaApp app = started("{\"android\":[{\"os\":\"1:99\",\"lib\":\"3.0:3.9\",\"arch\":[\"64\",\"32\",\"x86\"],\"percent\":\"100\"}]}");
        assertTrue("bypass", AppStart.settle(() -> state() == EversafeState.e_BYPASS, 10000));
        // The policy fetched during the start is kept under files/bypass/policy.
        assertTrue(new File(app.getFilesDir(), "bypass/policy").isFile());

        exec(app, "getSessionIdAndTokenTask");
        Map<Integer, String> token = token(app);
        assertEquals("BYPASS", 16, token.get(tag(Tag.e_status)).charAt(0));
        assertEquals("3.2.5", token.get(tag(Tag.e_bypass_lib_version)));
    }

    @Test
    public void bypassPolicyWithADecimalPercentIsIgnoredAndEngineLaunches() throws Exception {
        // This is the same policy with percent "50.5", which the test expects to be ignored, so
        // the engine launches normally.
        started("{\"android\":[{\"os\":\"1:99\",\"lib\":\"3.0:3.9\",\"arch\":[\"64\",\"32\",\"x86\"],\"percent\":\"50.5\"}]}");
        assertTrue("launched", AppStart.settle(() -> state() == EversafeState.e_LAUNCHED && sessionId() != null, 10000));
    }

    @Test
    public void threatFoundOpensDashboardListingIt() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        CordovaApp app = started(null);
        assertTrue("dashboard", AppStart.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EversafeDashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("osThreat", intent.getStringExtra("type"));
        assertEquals("프록시를 거친 통신이 발견되었습니다.", intent.getStringExtra("message"));
        assertEquals(EversafeError.Type.THREAT_ERROR, context().getError().getErrorType());

        EversafeDashboardActivity dashboard = Robolectric.buildActivity(EversafeDashboardActivity.class, intent).setup().get();
        assertTrue(AppStart.texts(AppStart.showing().getWindow().getDecorView()).contains("프록시를 거친 통신이 발견되었습니다."));
        // The threat list is taken as the first child of the parent of the first ListView found
        // depth first in the dashboard's decor view.
        ListView threats = (ListView) ((ViewGroup) find(dashboard.getWindow().getDecorView(), ListView.class).getParent()).getChildAt(0);
        assertTrue("row", AppStart.settle(() -> threats.getAdapter().getCount() == 1, 5000));
        View row = threats.getAdapter().getView(0, null, threats);
        assertTrue(AppStart.texts(row).contains("proxy"));

        // Tapping the row's 확인 button must remove it from the list.
        find(row, "확인").performClick();
        assertTrue("row gone", AppStart.settle(() -> threats.getAdapter().getCount() == 0, 5000));

        // The page's token now says TERMINATED and carries the threats.
        exec(app, "getSessionIdAndTokenTask");
        Map<Integer, String> token = token(app);
        assertEquals("TERMINATED", 1, token.get(tag(Tag.e_status)).charAt(0));
        assertTrue(token.get(tag(Tag.e_threats)).contains("\"id\":\"proxy\""));
    }

    @Test
    public void toastShowsOnFirstResumedActivity() throws Exception {
        Map<String, Object> options = new HashMap<>();
        options.put("esToast", true);
        AppStart.servers();
        System.setProperty("eversafe.url", System.getProperty("update.web.url") + "/eversafe");
        // The helper is initialized directly, without AppStart.start, with the esToast option on.
        EversafeHelper.getInstance().initialize(System.getProperty("eversafe.url"), "YOUR_EVERSAFE_APP_ID", options);
        // The dashboard is simply the first activity resumed after initialization, and that is
        // when the toast appears.
        Robolectric.buildActivity(EversafeDashboardActivity.class).setup();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("이 앱은 Eversafe가 보호하고 있습니다.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    private static View find(View view, Object what) {
        // what is either a Class, matched by instance, or a text, matched against a TextView's
        // exact text; the search is depth first, the first match wins, and null means there is
        // none.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
