/*
 * Runs the app start through AppStart.start and checks where it stops: a dialog is on screen and
 * the web page was never loaded. It then checks what the start left behind: the bundle, master
 * database and patch script unpacked under the app's bin directory, and the version number and
 * master number saved in the MS_699 preferences. The screen and dialog texts and the URL are
 * printed, and a screenshot is written to target/start.png for inspection.
 */
package com.zenvotro.checkexpertplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the README runs it: notice, permissions, bundle unpack, version check, master and
 * patch from the stand-in, integrity check. The bundle is unsigned, so it ends in the tamper dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startEndsInTamperDialog() throws Exception {
        CordovaApp app = AppStart.start();
        Dialog dialog = AppStart.showing();
        assertNotNull("a dialog on screen", dialog);
        System.out.println("[screen] " + AppStart.texts(app.patchView));
        System.out.println("[dialog] " + AppStart.texts(dialog.getWindow().getDecorView()));
        System.out.println("[url] " + app.webView.getUrl());
        AppStart.screenshot(app, new File("target/start.png"));

        // The expected message must be among the dialog's texts, which are read from its whole
        // decor view.
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains("앱 위변조가 발견되었습니다."));
        File bin = new File(app.getFilesDir(), "bin");
        assertTrue("bundle unpacked", new File(bin, "index.html").isFile());
        assertTrue("master unpacked", new File(bin, "Assets/master.sqlite").isFile());
        assertTrue("patch unpacked", new File(bin, "js/patch.js").isFile());
        SharedPreferences prefs = app.getSharedPreferences("MS_699", 0);
        assertEquals(1, prefs.getInt("VERSION_NUMBER", 0));
        assertEquals("20261217", prefs.getString("MASTER_NO", ""));
        // A null URL shows that the start ended before the web view was given a page.
        assertNull("the page is not loaded", app.webView.getUrl());
    }
}
