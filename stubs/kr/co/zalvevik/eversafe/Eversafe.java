/*
 * Stand-in for the Eversafe engine: the vendor's closed native module and its session server,
 * which can't be had. It keeps the engine's surface that EversafeContext calls and does plain work
 * in its place: it looks for the threats its policy watches (adb on, a debugger, an su binary, an
 * HTTP proxy, an emulator), makes each session itself (a random session id and token) instead of
 * asking the server, reports states, sessions and threats through the registered handler, keeps
 * the threats for the dashboard and encrypts with AES-GCM under a key taken from the crypto
 * context.
 */
package kr.co.zalvevik.eversafe;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.provider.Settings;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Eversafe {
    int connectTimeout;
    int readTimeout;
    int isLaunchMode;
    int isLocalMode;
    String baseUrl;

    private final Map<String, String> sharedData = new ConcurrentHashMap<>();
    /** The dashboard's entries (VirusEntity JSON), in the order they were found. */
    private final List<JSONObject> entries = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile Context context;
    private volatile EversafeHandler handler;
    private volatile Handler dashboard;
    private volatile long keptUntil;
    private volatile String sessionId;

    boolean freeze(Context context) {
        this.context = context;
        return context != null;
    }

    /**
     * Runs the engine for the context behind the handler: a scan, then a session when launching,
     * unless the last one is still kept from the maintenance time.
     */
    void register(EversafeHandler handler) {
        this.handler = handler;
        work(() -> {
            if (!scan() && isLaunchMode == 1 && System.currentTimeMillis() >= keptUntil) {
                newSession(true);
            }
        });
    }

    /** Stops reporting; the session is kept for sec seconds, or dropped with -1. */
    void unregister(int sec) {
        handler = null;
        keptUntil = sec < 0 ? 0 : System.currentTimeMillis() + sec * 1000L;
    }

    void launch() {
        work(() -> newSession(true));
    }

    void relaunch() {
        work(() -> newSession(true));
    }

    /** A wakeup renews the session's token at once; the first try reaches this stand-in. */
    void setWakeupTryCount(int count) {
        if (count > 0) {
            work(() -> newSession(sessionId == null));
        }
    }

    String getSharedData(String key) {
        return sharedData.get(key);
    }

    void setSharedData(String key, String value) {
        sharedData.put(key, value);
    }

    /**
     * The dashboard's Handler (it gets every entry), null (it is gone), or an entry the user acted
     * on: "add" moves it to its collection, "delete" and "uninstall" remove it.
     */
    void option(Object option) {
        if (option == null || option instanceof Handler) {
            dashboard = (Handler) option;
            synchronized (entries) {
                for (JSONObject entry : entries) {
                    post(entry);
                }
            }
        } else if (option instanceof JSONObject) {
            JSONObject entry = (JSONObject) option;
            synchronized (entries) {
                for (JSONObject old : new ArrayList<>(entries)) {
                    if (entry.optString("name").equals(old.optString("name"))) {
                        entries.remove(old);
                        post(withMethod(old, "delete"));
                    }
                }
                if ("add".equals(entry.optString("method"))) {
                    entries.add(entry);
                    post(entry);
                }
            }
        }
    }

    byte[] encrypt(String cryptoContext, byte[] data) throws Exception {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, cryptoContext, iv).doFinal(data);
        return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
    }

    byte[] decrypt(String cryptoContext, byte[] data) throws Exception {
        byte[] iv = java.util.Arrays.copyOf(data, 12);
        return cipher(Cipher.DECRYPT_MODE, cryptoContext, iv).doFinal(data, 12, data.length - 12);
    }

    private Cipher cipher(int mode, String cryptoContext, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(cryptoContext.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private void work(Runnable job) {
        new Thread(job, "eversafe-engine").start();
    }

    /**
     * Reports the threats that the policy watches (message 84) and keeps them for the dashboard;
     * true when there were any.
     */
    private boolean scan() {
        EversafeHandler h = handler;
        if (h == null) {
            return false;
        }
        int found = 0;
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1) {
            found |= 0x40;
        }
        if (Debug.isDebuggerConnected()) {
            found |= 0x80;
        }
        if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
            found |= 0x1;
        }
        if (System.getProperty("http.proxyHost") != null) {
            found |= 0x400;
        }
        if (Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")) {
            found |= 0x800;
        }
        String threats = EversafeThreat.createThreats(found, EversafeUtils.getPolicy(h.eversafeContext));
        if (threats == null) {
            return false;
        }
        try {
            JSONArray list = new JSONArray(threats);
            synchronized (entries) {
                for (int i = 0; i < list.length(); i++) {
                    entries.add(new JSONObject().put("method", "add").put("collection_name", "threat")
                            .put("name", list.getJSONObject(i).getString("id")).put("level", 0));
                }
            }
        } catch (Exception e) {
        }
        h.obtainMessage(EversafeHandler.THREATS_FOUND, threats).sendToTarget();
        return true;
    }

    /**
     * A session (a new id, or the current one renewed): the decided id, then a new
     * "token;ttl=60;lv=2", then the launched state.
     */
    private void newSession(boolean newId) {
        final EversafeHandler h = handler;
        if (h == null) {
            return;
        }
        byte[] token = new byte[16];
        random.nextBytes(token);
        final String id = newId ? UUID.randomUUID().toString() : sessionId;
        sessionId = id;
        final StringBuilder info = new StringBuilder();
        for (byte b : token) {
            info.append(String.format("%02x", b));
        }
        info.append(";ttl=60;lv=2");
        h.post(() -> {
            h.eversafeContext.setDeciedSessionId(id);
            h.eversafeContext.setSessionInfo(info.toString());
        });
        h.sendEmptyMessage(EversafeHandler.LAUNCHED);
    }

    private void post(JSONObject entry) {
        Handler h = dashboard;
        if (h != null) {
            h.obtainMessage(0, entry).sendToTarget();
        }
    }

    private static JSONObject withMethod(JSONObject json, String method) {
        try {
            return new JSONObject(json.toString()).put("method", method);
        } catch (JSONException e) {
            return json;
        }
    }
}
