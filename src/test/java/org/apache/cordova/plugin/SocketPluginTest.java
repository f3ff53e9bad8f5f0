/*
 * Tests SocketPlugin by calling its actions through execute and reading the last PluginResult as
 * text; events raised later by its workers reach the page as sendJavascript calls. setUp wraps the
 * web view in a proxy that records those calls in js, and await polls that list and parses the
 * arguments. Each test starts with connect, against a SocketServer made for that test and stopped
 * in tearDown.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zenvotro.checkexpertplus.AppStart;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SocketServer;

/** SocketPlugin's actions from the page against the socket server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SocketPluginTest {
    private SocketServer server;
    private CordovaPlugin plugin;
    /** Every JS call that the plugin's workers send to the page. */
    private final List<String> js = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SocketServer();
        plugin = AppStart.plugin(AppStart.create(), "SocketPlugin");
        // The real view must be taken before the field is replaced, or the handler would forward
        // every call to the proxy itself.
        CordovaWebView real = plugin.webView;
        plugin.webView = (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendJavascript")) {
                        js.add((String) args[0]);
                    }
                    // Every call, recorded or not, still reaches the real view, so the plugin
                    // behaves as before.
                    return method.invoke(real, args);
                });
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The action's reply as text, or null when it sent none. */
    private String run(String action, Object... args) throws Exception {
        AppStart.Results results = new AppStart.Results(plugin.webView);
        // execute must return true, meaning the plugin knows the action.
        assertTrue(plugin.execute(action, new JSONArray(Arrays.asList(args)), results));
        // Only the last result counts; an action that sent none gives null.
        PluginResult last = results.results.isEmpty() ? null : results.results.get(results.results.size() - 1);
        return last == null ? null : last.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? last.getStrMessage() : last.getMessage();
    }

    /** The arguments of the n-th (from 1) page call SocketManager.<event>, once it came. */
    private JSONArray await(String event, int n) throws Exception {
        String prefix = "SocketManager." + event + "(";
        AppStart.settle(() -> calls(prefix).size() >= n, 10000);
        String call = calls(prefix).get(n - 1);
        // For the call "SocketManager.onConnect(1, true);", cutting the prefix and the last two
        // characters ");" leaves "1, true", which parses as the array [1, true].
        return new JSONArray("[" + call.substring(prefix.length(), call.length() - 2) + "]");
    }

    private List<String> calls(String prefix) {
        // js is a CopyOnWriteArrayList, so the stream reads a snapshot while worker threads keep
        // adding calls.
        return js.stream().filter(s -> s.startsWith(prefix)).collect(Collectors.toList());
    }

    private int connect() throws Exception {
        // startManager replies with the new manager's id as text.
        int id = Integer.parseInt(run("startManager", "127.0.0.1", server.port()));
        JSONArray connected = await("onConnect", 1);
        assertEquals(id, connected.getInt(0));
        assertTrue(connected.getBoolean(1));
        return id;
    }

    @Test
    public void startManagerConnectsAndReportsFailure() throws Exception {
        // A fresh plugin numbers its managers from 1.
        assertEquals(1, connect());
        // A port that was bound and then closed has no listener, so the second manager's
        // connection fails and is reported as onConnect(2, false).
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertEquals("2", run("startManager", "127.0.0.1", closed.getLocalPort()));
        JSONArray failed = await("onConnect", 2);
        assertEquals(2, failed.getInt(0));
        assertEquals(false, failed.getBoolean(1));
    }

    @Test
    public void requestSendAnswersOneOrZero() throws Exception {
        int id = connect();
        assertEquals("1", run("requestSend", id, "hello"));
        // An id without a manager answers "0" instead of throwing.
        assertEquals("0", run("requestSend", id + 1, "hello"));
    }

    @Test
    public void keyExchangeAndEncryptRoundTrip() throws Exception {
        int id = connect();
        // Before any key exchange, encrypt gives an empty string, and keyFinal on an unknown id
        // gives -102.
        assertEquals("", run("encrypt", id, Base64.encodeToString("x".getBytes(), Base64.NO_WRAP)));
        assertEquals("-102", run("keyFinal", id + 1, "AAAA"));
        String key = run("keyInit", id);
        assertNotEquals("", key);
        // The local key goes to the server as an ordinary send, and the server's key comes back as
        // the second argument of the first onReceive.
        assertEquals("1", run("requestSend", id, key));
        String serverKey = await("onReceive", 1).getString(1);
        assertEquals("0", run("keyFinal", id, serverKey));
        String cipher = run("encrypt", id, Base64.encodeToString("pw 1234".getBytes(), Base64.NO_WRAP));
        assertNotEquals("", cipher);
        // The server answers the ciphertext with "pw 1234", which only happens if both sides
        // derived the same key.
        assertEquals("1", run("requestSend", id, cipher));
        assertEquals("pw 1234", await("onReceive", 2).getString(1));
    }

    @Test
    public void stopManagerClosesAndForgetsTheWorker() throws Exception {
        int id = connect();
        run("stopManager", id);
        // After stopManager, the worker reports onClose with its id and is dropped, so a send to
        // that id answers "0".
        assertEquals(id, await("onClose", 1).getInt(0));
        assertEquals("0", run("requestSend", id, "hello"));
    }
}
