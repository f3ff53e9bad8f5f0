/*
 * Checks the web files under the app's files/bin folder on a background thread and lets the app
 * load the web page only when every .js and .html file matches its RSA signature. startCheck()
 * starts the thread, and run() posts a status message and calls verifyFiles(). verifyFiles()
 * gathers files with collectFiles() and checks each one with verifySignature(), which loads the
 * public key on first use. All UI work goes through the handler; a tamper result shows a
 * full-screen dialog whose button closes the app.
 */
package com.zenvotro.checkexpertplus.security;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 디렉토리 내 파일들을 오프라인 무결성 검사
 *
 */

public class IntegrityChecker extends Thread {
    protected CordovaApp app = null;
    private String binDirectory = "";
    private Signature signature = null;
    private boolean keyLoaded = false;
    private PublicKey publicKey = null;

    /**
     * Bound to the Looper of the thread that constructs the checker, so messages sent from the
     * worker thread are handled there. Codes: -1 tampering, 1 all verified, 2 status text with
     * arg1 choosing which progress bar shows, 3 progress with arg1 of arg2 files done.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    (new TamperDialog(app, app, "안내", "앱 위변조가 발견되었습니다.", "")).show();
                    break;
                case 1:
                    app.setProgressValue(100);
                    CordovaApp.showProgressDialog();
                    app.setInfoText("화면을 실행하는 중...");
                    // 8 and 4 are View.GONE and View.INVISIBLE, and 0 is View.VISIBLE.
                    app.setTempProgressVisibility(8);
                    app.setProgressVisibility(4);
                    app.loadWebApp(true);
                    break;
                case 2:
                    app.setInfoText((String) msg.obj);

                    if (msg.arg1 == 1) {
                        app.setTempProgressVisibility(0);
                        app.setProgressVisibility(4);
                    } else if (msg.arg1 == 2) {
                        app.setTempProgressVisibility(8);
                        app.setProgressVisibility(0);
                    }
                    break;
                case 3:
                    app.setTempProgressVisibility(8);
                    app.setProgressVisibility(0);
                    // Turns the file counter into a percent, e.g. file 3 of 12 gives 3 * 100 / 12
                    // = 25; multiplying first keeps integer division from rounding to zero.
                    app.setProgressValue(msg.arg1 * 100 / msg.arg2);
                    break;
            }
        }
    };

    public IntegrityChecker(CordovaApp app) {
        this.app = app;
        this.binDirectory = app.getFilesDir().getPath() + "/bin";
    }

    public void verifyFiles() {

        ArrayList<File> files = new ArrayList<File>();
        collectFiles(this.binDirectory, files);

        int n = 0;
        boolean tampered = false;
        Iterator<File> iterator = files.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();

            n += 1;
            // Counts every collected file, including those skipped below, so progress reaches 100
            // percent only at the last file.
            this.handler.sendMessage(this.handler.obtainMessage(3, n, files.size()));
            String absPath = file.getAbsolutePath();

            // Only script and page files are verified; any other file, including the .sign files
            // themselves, only advances the counter.
            if ((absPath.endsWith(".js") || absPath.endsWith(".html")) == false) {
                continue;
            }

            if (!verifySignature(absPath)) {

                tampered = true;
                this.handler.sendEmptyMessage(-1);
                break;
            }
        }

        // Success is sent only when the loop ran to the end without a mismatch; a break on
        // tampering has already sent -1. An empty folder also counts as verified.
        if (iterator.hasNext() == false && !tampered) {
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * keyLoaded becomes true only when both factories and the key succeed; otherwise the exception
     * is printed and the next verifySignature call tries again.
     */
    public void loadPublicKey() {
        String b64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyx5JfRt6VHYvQsP/dNbA/sTJAIGenlVURYJIwJqtykhGKAlXk+NUswZpMyM+MV2IjVDx8gkGS02tFywKLPuG7tX88ruz1zwyRcHnluSQoVd7i3jl9lJeMKnm7CP0EY/43PfBiLIiMixLU1tMlZt6Km6xSCGXTYvVy3+cYHF2YBhQPVSy3OexDszLYP3/Y/gyRJcaWDBvZEeeS5lzeFNuXLwrL0XVfWa7oW4vyp+EweRn5lWA6xeq04Lb5DZUVV8tRkeOX2nmj4gTiRwNEfh41+gDBdOxJfCCv7B/ATOBy70f8cSzx+b5kbxA72WODzTYyONi7/LpyssD6s38VReHiwIDAQAB";

        byte[] pkData = Base64.decode(b64Key, 0);

        X509EncodedKeySpec pks = new X509EncodedKeySpec(pkData);
        KeyFactory kf = null;
        try {
            this.signature = Signature.getInstance("SHA1withRSA");
            kf = KeyFactory.getInstance("RSA");
            this.publicKey = kf.generatePublic(pks);
            this.keyLoaded = true;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the tree depth first and appends each regular file to the shared list; entries that
     * are neither files nor directories are ignored.
     */
    public void collectFiles(String dirPath, ArrayList<File> files) {
        File dir = new File(dirPath);
        for (File item : dir.listFiles()) {
            if (item.isFile()) {
                files.add(item);
            } else if (item.isDirectory()) {
                collectFiles(item.getAbsolutePath(), files);
            }
        }
    }

    /**
     * Thread.start throws on a second call, so each checker can run only once.
     */
    public void startCheck() {
        this.start();
    }

    /**
     * Returns true when the file matches its sibling file with the .sign suffix, which holds a
     * Base64 signature. Returns false when either file is missing or unreadable, or when the
     * signature does not match.
     */
    public boolean verifySignature(String path) {
        if (!this.keyLoaded) {
            loadPublicKey();
        }

        boolean sigVerified = true;

        BufferedInputStream fileStream = null;
        BufferedInputStream sigStream = null;

        try {
            this.signature.initVerify(this.publicKey);

            fileStream = new BufferedInputStream(new FileInputStream(path));
            sigStream = new BufferedInputStream(new FileInputStream(path + ".sign"));

            byte[] buf = new byte[fileStream.available()];
            byte[] sigExist = new byte[sigStream.available()];

            // An empty file paired with a non-empty signature fails at once, and a non-empty file
            // needs a non-empty signature.
            if (fileStream.available() == 0) {
                if (sigStream.available() != 0) {
                    fileStream.close();
                    sigStream.close();
                    return false;
                }
                // 파일과 서명이 모두 비어 있으면 검증된 것으로 본다
            } else {
                if (sigStream.available() == 0) {
                    fileStream.close();
                    sigStream.close();
                    return false;
                }

                while (true) {
                    int c = sigStream.read(sigExist);
                    if (c == -1) {
                        break;
                    }
                }

                int readed = 0;
                while (readed != -1) {
                    readed = fileStream.read(buf);
                    if (readed > 0) {
                        this.signature.update(buf);
                    }
                }

                // The signature file holds Base64 text, so it is decoded before verify compares it
                // with the data fed in above.
                byte[] sig = Base64.decode(sigExist, 0);
                sigVerified = this.signature.verify(sig);
            }
        } catch (InvalidKeyException e) {
            sigVerified = false;
            e.printStackTrace();
            return sigVerified;
        } catch (SignatureException e) {
            sigVerified = false;
            e.printStackTrace();
            return sigVerified;
        } catch (FileNotFoundException e) {
            sigVerified = false;
            e.printStackTrace();
            return sigVerified;
        } catch (IOException e) {
            sigVerified = false;
            e.printStackTrace();
            return sigVerified;
        } finally {
            closeQuietly(fileStream);
            closeQuietly(sigStream);
        }

        return sigVerified;
    }

    /**
     * Prints instead of throwing an IO error, so the second stream still gets closed.
     */
    private static void closeQuietly(BufferedInputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the status text with the temporary progress bar (arg1 1), then verifies; any
     * unexpected exception is reported as tampering.
     */
    @Override
    public void run() {
        try {
            Message msg = this.handler.obtainMessage(2, 1, 0, "무결성을 검증하는 중...");
            this.handler.sendMessage(msg);

            verifyFiles();
        } catch (Exception e) {
            e.printStackTrace();
            this.handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Full-screen translucent alert built from the alertcustom layout with the app's semibold
     * font; its OK button finishes the app.
     */
    private static class TamperDialog extends AlertDialog {
        public CordovaApp app = null;
        public String title = null;
        public String message = null;

        protected TamperDialog(Context context, CordovaApp app, String title, String message, String pageUrl) {
            super(context, android.R.style.Theme_Translucent);

            this.app = app;
            this.title = title;
            this.message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            View layout = getLayoutInflater().inflate(R.layout.alertcustom, null);
            Typeface fonts = Typeface.createFromAsset(app.getResources().getAssets(), "fonts/ZENVOTROGothicNeo1Semibold.otf");

            TextView titleView = (TextView) layout.findViewById(R.id.alert_title);
            TextView messageView = (TextView) layout.findViewById(R.id.alert_message);
            Button okButton = (Button) layout.findViewById(R.id.alert_btn_ok);
            Button noButton = (Button) layout.findViewById(R.id.alert_btn_no);
            Button closeBtn = (Button) layout.findViewById(R.id.btnchartsettingclose);
            closeBtn.setVisibility(View.GONE);

            titleView.setTypeface(fonts);
            messageView.setTypeface(fonts);
            okButton.setTypeface(fonts);
            noButton.setTypeface(fonts);

            if (title != null) {
                titleView.setText(title);
            }
            if (message != null) {
                messageView.setText(message);
            }

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    app.finish();
                    dismiss();
                }
            });

            // Sizes the content to the full display width and height so the alert covers the
            // screen.
            setContentView(layout, new ActionBar.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels));
        }
    }
}
