package com.zenvotro.checkexpertplus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotro.checkexpertplus.security.PermissionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, under Robolectric: the update server stand-in on 127.0.0.1,
 * CordovaApp created and resumed, the notice confirmed and the permissions granted as a user would,
 * and the main looper run until the start settles. Shared by the start and the tests.
 */
public final class AppStart {
    /** The folder the update server stand-in serves; a test may change its files. */
    public static File serverRoot;
    private static server.UpdateServer updateServer;

    private AppStart() {}

    /** Starts the update server once per run, with a version line, a master and one patch. */
    public static synchronized void servers() throws IOException {
        if (updateServer != null) {
            return;
        }
        serverRoot = Files.createTempDirectory("update-server").toFile();
        write("VersionControl.do", "4.13.0|1/20261217".getBytes(StandardCharsets.UTF_8));
        write("MtsAppDownload.jsp", "market://details?id=com.zenvotro.checkexpertplus".getBytes(StandardCharsets.UTF_8));
        File db = new File(serverRoot, "master.sqlite");
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE search (market TEXT, scode TEXT, fname TEXT, sname TEXT)");
        sql.execSQL("INSERT INTO search VALUES (?,?,?,?)", new Object[] {"1", "005930", "삼성전자보통주", "삼성전자"});
        sql.close();
        write("upload/master/master.zip", zip("master.sqlite", Files.readAllBytes(db.toPath())));
        db.delete();
        write("download/plistzip/4_13_0/1_plist.zip", zip("js/patch.js", "var patchNo = 1;".getBytes(StandardCharsets.UTF_8)));
        updateServer = new server.UpdateServer(serverRoot, 0);
        System.setProperty("update.version.url", updateServer.url());
        System.setProperty("update.web.url", updateServer.url());
    }

    public static void write(String path, byte[] data) throws IOException {
        File file = new File(serverRoot, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    public static byte[] zip(String name, byte[] data) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
        }
        return bytes.toByteArray();
    }

    /** Creates and resumes CordovaApp, as the launcher does. */
    public static CordovaApp create() throws IOException {
        servers();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric creates no manifest providers: start Firebase as its provider does on Android.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.zenvotro.checkexpertplus.firebaseinitprovider");
        return Robolectric.buildActivity(CordovaApp.class).setup().get();
    }

    /** The whole start: notice confirmed, permissions granted, update and integrity check run. */
    public static CordovaApp start() throws IOException {
        CordovaApp app = create();
        Dialog notice = settle(() -> showing() != null, 20000) ? showing() : null;
        if (notice != null) {
            System.out.println("[notice] " + texts(notice.getWindow().getDecorView()));
            notice.findViewById(R.id.preOK).performClick();
        }
        settle(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null && PermissionActivity.class.getName().equals(intent.getComponent().getClassName())) {
            Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        }
        settle(() -> showing() != null || app.webView != null && app.webView.getUrl() != null, 30000);
        return app;
    }

    /** The dialog on screen now, or null. */
    public static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Runs the main looper, letting background threads work, until the condition holds or time runs out. */
    public static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity and, over it, the dialog on screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = showing();
        if (dialog != null) {
            dialog.getWindow().getDecorView().draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The plugin as Cordova's plugin manager creates it in the running app. */
    public static CordovaPlugin plugin(CordovaActivity activity, String service) throws ReflectiveOperationException {
        return webView(activity).getPluginManager().getPlugin(service);
    }

    public static CordovaWebView webView(CordovaActivity activity) throws ReflectiveOperationException {
        java.lang.reflect.Field f = CordovaActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        return (CordovaWebView) f.get(activity);
    }

    /** A callback that keeps every result the plugin sends. */
    public static class Results extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public Results(CordovaWebView webView) {
            super("test", webView);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        /** The message of the last result, or null. */
        public String last() {
            return results.isEmpty() ? null : results.get(results.size() - 1).getMessage();
        }
    }
}
