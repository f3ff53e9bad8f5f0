/*
 * Backs a Cordova plugin whose execute method reads an action name and a JSON argument array, then
 * does one native task for the hosting CordovaApp activity. The tasks cover orientation, a second
 * web view laid over the page, preferences, system info, intents, notifications, sounds,
 * screenshots and speech input. The overlay actions share the noticeLayout and noticeWebview
 * fields: loadWebView fills them, bringToFront and the nativeGo actions read them, and
 * destroyWebView clears them. Voice search registers the plugin for activity results, so
 * onActivityResult receives the matching request code and passes the recognized text back to the
 * page's JavaScript. Screenshots wait for a storage-permission listener before doScreenShot runs.
 */
package org.apache.cordova.plugin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.app.AppLogger;
import com.zenvotro.checkexpertplus.security.PermissionRequest;
import com.zenvotro.checkexpertplus.widget.InWebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.zalvevik.eversafe.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPlugin extends CordovaPlugin {
    // Converts rates (x, y, width, height) relative to the web view into layout params
    private RelativeLayout.LayoutParams CGRectMakeFromHtmlRates(JSONArray args) {
        // Missing entries give NaN from optDouble; NaN times any width stays NaN, and the int cast
        // turns it into 0, so a short array yields a zero position or size instead of an error.
        Double x = args.optDouble(0);
        Double y = args.optDouble(1);
        Double w = args.optDouble(2);
        Double h = args.optDouble(3);

        int ix = (int) (((double) webView.getView().getWidth()) * x);
        int iy = (int) (((double) webView.getView().getHeight()) * y);
        // The size is padded by a density-scaled term plus 10 px. For example, with a 1080 px wide
        // view, a rate of 0.5 and one dp equal to 3 px, the width is 540 + 3 + 10 = 553 px.
        int iw = (int) (((double) webView.getView().getWidth()) * w) + (int) getPixel(1) + 10;
        int ih = (int) (((double) webView.getView().getHeight()) * h) + (int) getPixel(2) + 10;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iw, ih);
        layoutParams.topMargin = iy;
        layoutParams.leftMargin = ix;

        return layoutParams;
    }
    /**
     * Streams a GET response into outputFile. Every exception is caught here, so callers learn of
     * failure only from the file: on any error it is deleted, and openPdf relies on that by
     * testing exists() afterwards.
     */
    public static void DownloadFile(String url, File outputFile) {
        try {

            // The file is opened before connecting, so a path that cannot be written fails at once
            // and still reaches the delete in the catch.
            FileOutputStream fos = new FileOutputStream(outputFile);
            HttpURLConnection c = null;
            try {
                URL u = new URL(url);
                c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                // For HTTP error statuses (400 and above) HttpURLConnection throws here, which
                // also ends in the catch and removes the file.
                InputStream iS = c.getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    // Copies in 1 KB chunks until read returns -1 at end of stream. The nested
                    // finally blocks close the input first, then disconnect and close the file,
                    // even when the copy throws.
                    while ((len1 = iS.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);
                    }
                } finally {
                    iS.close();
                }
            } finally {
                if (c != null) c.disconnect();
                fos.close();
            }


        } catch (Exception e) {
            // Removes the partial or empty output so no truncated file is left behind.
            outputFile.delete();
            e.printStackTrace();
        }
    }
    // Opens the fallback address; false when no app can show it.
    private boolean viewFallback(String alt) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(alt));
            this.cordovaAct.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Any IOException from resolving a path counts as outside.
     */
    private static boolean isInsideDirectory(File file, File baseDir) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator stops a sibling such as "/sdcard2/x" from matching base
            // "/sdcard". A target equal to the base itself does not match either, because it lacks
            // the trailing separator.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Converts density-independent pixels to screen pixels with the activity's display metrics;
     * for example, 2 dp at a density of 2.625 gives 5.25 px.
     */
    public float getPixel(int dip)
    {
        DisplayMetrics metrics = cordovaAct.getResources().getDisplayMetrics();
        float fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);

        return fpx;
    }
    /**
     * Shares the fixed pdf/Research.pdf under external storage through a FileProvider with read
     * permission granted. The path must match the one openPdf writes, and the authority must match
     * the provider declared in the app manifest.
     */
    public void showPdf(){
        File file = new File(Environment.getExternalStorageDirectory()+"/pdf/Research.pdf");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(cordovaAct, cordovaAct.getPackageName() + ".fileprovider", file),"application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cordovaAct.startActivity(intent);
    }

    /**
     * Request code that startActivityForResult uses for speech input and that onActivityResult
     * checks to route the result back.
     */
    private static final int CODE_VOICE_SEARCH = 1000;

    /**
     * Asks for runtime permissions and reports the outcome to a listener; the screenShoot action
     * sets a new listener before each request.
     */
    private PermissionRequest permissionsHelper;
    private CordovaApp cordovaAct = null;
    private CordovaWebView cordovaWebView = null;
    /**
     * Container and web view of the overlay opened by loadWebView; they stay null until that runs
     * and are set back to null by destroyWebView.
     */
    private RelativeLayout noticeLayout = null;
    private WebView noticeWebview = null;

    /**
     * The hosting activity must be a CordovaApp, because the cast throws ClassCastException for
     * any other activity.
     */
    @Override
    public void initialize(final CordovaInterface cordova, final CordovaWebView webView) {
        super.initialize(cordova, webView);

        this.cordovaWebView = webView;
        this.cordovaAct = (CordovaApp) cordova.getActivity();

        permissionsHelper = new PermissionRequest(this.cordovaAct);

        this.cordova = cordova;
    }

    /**
     * Dispatches on the action name. Each handled action returns true, even after early exits, and
     * unknown names return false, which Cordova treats as an unhandled action. Many actions never
     * call the callback, so the page only gets a result where success or error is called
     * explicitly.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // SDK level read once; the vibration branches and the notification branch test it.
        int nSdk = Build.VERSION.SDK_INT;

        if(action.equals("setOrientation")) {
            int idx = args.optInt(0);

            // Only the four constant values are acted on, and they equal the framework's
            // ActivityInfo values. Any other integer, including 0 from a missing argument, which
            // is landscape, follows the switch as written: values outside the four do nothing.
            switch(idx) {
                case SCREEN_ORIENTATION_LANDSCAPE :
                    this.cordovaAct.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case SCREEN_ORIENTATION_PORTRAIT :
                    this.cordovaAct.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
                    this.cordovaAct.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case SCREEN_ORIENTATION_REVERSE_PORTRAIT :
                    this.cordovaAct.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
            }
        }
        else if (action.equals("loadWebView")) {
            // Arguments 0 to 3 give the frame as fractions of the main web view's size, argument 5
            // the URL and optional argument 6 the fit flag. getString(5) throws JSONException out
            // of execute when the URL is absent.
            final RelativeLayout.LayoutParams params = CGRectMakeFromHtmlRates(args);
            final String noticeUrl = args.getString(5);

            final String isFitContent;
            // Fewer than seven arguments means no fit flag, so the page keeps the settings below
            // and skips overview mode.
            if (args.length() >= 7) {
                isFitContent = args.getString(6);
            }
            else {
                isFitContent = "false";
            }

            // Views must be built and attached on the UI thread, so all construction happens in
            // this posted runnable. The fields are assigned there too, which means they are still
            // null right after execute returns.
            cordovaAct.runOnUiThread(new Runnable() { public void run() {
                noticeWebview = new WebView(cordovaAct);

                final WebSettings webSettings = noticeWebview.getSettings();

                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);    // 웹뷰에서 javascript 허용 여부 (이 속성에 따라 javascript가 정상동작을 할 수 있음)
                webSettings.setBuiltInZoomControls(true);
                webSettings.setSupportZoom(true);

                webSettings.setUseWideViewPort(true);
                // LOAD_NO_CACHE makes every load come from the network rather than the HTTP cache.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                noticeWebview.setLayoutParams(params);
                noticeWebview.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Every key event is consumed: non-UP events return true straight away and
                        // the UP path also ends in true, so keys never reach the main activity
                        // while this view has focus.
                        if(event.getAction() != KeyEvent.ACTION_UP)
                            return true;

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (noticeWebview.canGoBack()) {
                                noticeWebview.goBack();
                            } else {
                                // With no history left, only the web view is removed from its
                                // layout; the layout stays attached and the fields keep their
                                // references. The page is then told through
                                // AppManager.onBackKeyManage.
                                noticeLayout.removeView(noticeWebview);
                                webView.sendJavascript("AppManager.onBackKeyManage();");
                            }
                        }

                        return true;
                    }
                });

                noticeWebview.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // Success is reported when a page finishes loading, not when the view is
                        // attached, so the page learns the overlay content is ready.
                        callbackContext.success();
                    }
                });

                // Only the exact string "true" turns on overview mode; "TRUE" or "1" do not.
                if (isFitContent != null && isFitContent.equals("true")) {
                    noticeWebview.getSettings().setLoadWithOverviewMode(true);
                    noticeWebview.getSettings().setUseWideViewPort(true);
                }

                noticeWebview.loadUrl(noticeUrl);

                // A new full-screen RelativeLayout is added on top of the activity content for
                // each call, and the fields then point at the latest layout and web view.
                noticeLayout = new RelativeLayout(cordovaAct);
                noticeLayout.addView(noticeWebview);

                cordovaAct.addContentView(noticeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } });
        }
        else if (action.equals("bringToFront")) {
            String arg = args.getString(0);
            // "1" or "true" in any case raises the main web view; any other value raises the
            // overlay layout.
            final boolean isFront = arg.equals("1") || arg.toLowerCase().equals("true");

            cordovaAct.runOnUiThread(new Runnable() {
                public void run() {
                    if (isFront) {
                        webView.getView().bringToFront();
                        webView.getView().invalidate();
                        ((View) webView.getView().getParent()).requestLayout();
                    }
                    else {
                        // With no overlay loaded, raising it does nothing.
                        if (noticeLayout == null || noticeWebview == null) return;

                        noticeLayout.bringToFront();
                        noticeLayout.invalidate();
                        ((View) noticeLayout.getParent()).requestLayout();
                    }
                }
            });
        }
        else if (action.equals("destroyWebView")) {
            // The first check returns early on the calling thread. The second, inside the
            // runnable, catches a state that changed between posting and running.
            if (noticeLayout == null || noticeWebview == null) return true;

            cordovaAct.runOnUiThread(new Runnable() { public void run() {
                if (noticeLayout == null || noticeWebview == null) return;
                noticeLayout.removeView(noticeWebview);
                ViewGroup parent = (ViewGroup) noticeLayout.getParent();
                if (parent != null) parent.removeView(noticeLayout);
                // The view is detached before destroy, and both fields are cleared so later
                // bringToFront or nativeGo calls return early instead of touching a destroyed
                // view.
                noticeWebview.destroy();
                noticeLayout = null;
                noticeWebview = null;
            } });
        }
        else if(action.equals("deleteFile")) {
            File f = new File(args.optString(0));
            // A path is deleted only when its canonical form lies under the external storage root
            // and it exists; nothing is reported back either way.
            if(isInsideDirectory(f, Environment.getExternalStorageDirectory()) && f.exists())
                f.delete();
        }
        else if(action.equals("screenShoot")) {
            // The screenshot is taken only from the listener's granted callback, so the listener
            // must be set before request is called.
            permissionsHelper.setListener(new screenPListener(args, callbackContext));
            permissionsHelper.setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsHelper.request();
        }
        else if(action.equals("progress") || action.equals("NFTFprogress")) {
            // 1 shows the styled progress dialog, 0 dismisses it, and any other value, including a
            // missing one, does nothing.
            int arg = args.optInt(0);
            if(arg == 1) {
                CordovaApp.showStyledProgressDialog(arg);
            } else if(arg == 0) {
                CordovaApp.dismissProgressDialog();
            }
        }
        else if(action.equals("sendEmail")) {
            String recipient = args.optString(0);
            String subjectV = args.optString(1);
            String body = args.optString(2);
            // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps; the recipient is
            // appended to the URI as given.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectV);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            emailIntent.setData(Uri.parse("mailto:" + recipient));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.cordovaAct.startActivity(emailIntent);
        }
        else if(action.equals("appAlert")) {
            // Not cancelable, so only the dialog's own buttons close it, and each button reports a
            // value to the callback.
            AlertDialog appAlert = new AppAlertDialog(cordovaAct, cordovaAct, args, callbackContext);
            appAlert.setCancelable(false);
            appAlert.show();
        }
        else if(action.equals("addLog")) {
            AppLogger.addLog(args.optString(0));
        }
        else if(action.equals("beepnvib")) {
            AudioManager audioManager = (AudioManager)cordovaAct.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            Uri uris = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtones = RingtoneManager.getRingtone(cordovaAct.getApplicationContext(), uris);
            Vibrator v = (Vibrator)cordovaAct.getSystemService(Context.VIBRATOR_SERVICE);
            // In vibrate mode the device only vibrates, in normal mode it plays the default
            // notification sound and vibrates, and in silent mode nothing happens.
            switch(audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_VIBRATE:
                    // API 27 and above use a 300 ms one-shot VibrationEffect; lower levels use the
                    // older millisecond overload.
                    if(nSdk > 26) {
                        v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(300);
                    }
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    ringtones.play();
                    if(nSdk > 26) {
                        v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(300);
                    }
                    break;

            }
        }
        else if(action.equals("beep")) {
            AudioManager audioManager = (AudioManager)cordovaAct.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            Uri uris = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtones = RingtoneManager.getRingtone(cordovaAct.getApplicationContext(), uris);
            Vibrator v = (Vibrator)cordovaAct.getSystemService(Context.VIBRATOR_SERVICE);
            // Unlike beepnvib, normal mode plays the sound without vibrating, while vibrate mode
            // still vibrates.
            switch(audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_VIBRATE:
                    if(nSdk > 26) {
                        v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(300);
                    }
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    ringtones.play();
                    break;
            }
        }
        else if(action.equals("vibrator")) {
            AudioManager audioManager = (AudioManager)cordovaAct.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            Vibrator v = (Vibrator)cordovaAct.getSystemService(Context.VIBRATOR_SERVICE);
            // Normal and vibrate modes both vibrate for 300 ms; silent mode stays still.
            switch(audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_VIBRATE:
                case AudioManager.RINGER_MODE_NORMAL:
                    if(nSdk > 26) {
                        v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(300);
                    }
                    break;
            }
        }
        else if(action.equals("applyPref")) {
            // Runs on the UI thread.
            this.cordovaAct.runOnUiThread(new Runnable() {
                public void run() {
                    cordovaAct.updateKeepScreenOn();
                }
            });
        }
        else if (action.equals("closeAppAlert")) {
            String msg = args.optString(0);
            // optString returns the text "null" for a JSON null, so both it and a real null fall
            // back to the default message.
            if(msg == null || msg.equals("null")) {
                msg = "앱을 종료하시겠습니까?";
            }

            AlertDialog alert = new AlertDialog.Builder(cordovaAct)
                    .setTitle("알림")
                    .setMessage(msg)

                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming finishes the activity; the negative button only cancels
                            // the dialog.
                            cordovaAct.finish();
                        }
                    })

                    .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })

                    .show();
        }
        else if (action.equals("hidePatchView")) {
            this.cordovaAct.runOnUiThread(new Runnable() {
                public void run() {
                    // The view is removed and the field cleared only when it has a parent; a
                    // detached patchView keeps its reference.
                    if (cordovaAct.patchView != null) {
                        ViewGroup parent = (ViewGroup) cordovaAct.patchView.getParent();
                        if (parent != null) {
                            parent.removeView(cordovaAct.patchView);
                            cordovaAct.patchView = null;
                        }
                    }
                }
            });
        }
        else if(action.equals("setPref")) {
            // commit writes synchronously, so a getPref issued after this returns sees the new
            // value. Key and value come from arguments 0 and 1.
            SharedPreferences.Editor editor = this.cordovaAct.getSharedPreferences("MS_699", Activity.MODE_PRIVATE).edit()
                    .putString(args.optString(0), args.optString(1));
            editor.commit();
        }
        else if(action.equals("getPref")) {
            // A missing key answers with an empty string, never with an error.
            String val = this.cordovaAct.getSharedPreferences("MS_699", Activity.MODE_PRIVATE).getString(args.optString(0), "");
            callbackContext.success(val);
        }
        else if(action.equals("clearPref")) {
            SharedPreferences.Editor editor = this.cordovaAct.getSharedPreferences("MS_699", Activity.MODE_PRIVATE).edit()
                    .remove(args.optString(0));

            editor.commit();
        }
        else if(action.equals("getSystemInfo")) {
            // Results are by position: a fixed code, package name, model, version name, app name,
            // stored VERSION_NUMBER (0 if unset), stored MASTER_NO ("" if unset) and a version
            // address taken from a system property with a built-in default. Readers on the page
            // depend on this order.
            JSONArray systemInfo = new JSONArray();

            systemInfo.put("699");
            systemInfo.put(this.cordovaAct.getApplicationContext().getPackageName());
            systemInfo.put(Build.MODEL);
            PackageInfo pkgInfo = null;
            // A failed package lookup leaves pkgInfo null, which becomes an empty version string.
            try { pkgInfo = this.cordovaAct.getPackageManager().getPackageInfo(this.cordovaAct.getPackageName(), 0); }
            catch(PackageManager.NameNotFoundException e) {}
            systemInfo.put(pkgInfo != null ? pkgInfo.versionName : "");
            systemInfo.put(this.cordovaAct.getResources().getString(R.string.app_name));
            SharedPreferences pref = this.cordovaAct.getSharedPreferences("MS_699", Activity.MODE_PRIVATE);
            systemInfo.put(pref.getInt("VERSION_NUMBER", 0));
            systemInfo.put(pref.getString("MASTER_NO", ""));
            systemInfo.put(System.getProperty("app.version.url", "https://version.example"));

            callbackContext.success(systemInfo);
        }
        else if(action.equals("getAppName")) {
            callbackContext.success(this.cordovaAct.getResources().getString(R.string.app_name));
        }
        else if(action.equals("getVersion")) {
            PackageInfo pkgInfo = null;
            try { pkgInfo = this.cordovaAct.getPackageManager().getPackageInfo(this.cordovaAct.getPackageName(), 0); }
            catch(PackageManager.NameNotFoundException e) {}

            callbackContext.success(pkgInfo != null ? pkgInfo.versionName : "");
        }
        else if(action.equals("getModelName")) {
            callbackContext.success(Build.MODEL);
        }
        else if(action.equals("getAppId")) {
            callbackContext.success(this.cordovaAct.getApplicationContext().getPackageName());
        }
        else if(action.equals("goDeepLink")) {
            String url = args.optString(0);
            String alt = args.optString(1);

            // startActivity throws when no app handles the URI; the catch then tries the fallback
            // address, and its outcome becomes execute's return value.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                this.cordovaAct.startActivity(intent);
                return true;
            } catch (Exception e) {
                return viewFallback(alt);
            }
        }
        else if(action.equals("goUrl")) {
            String url = args.optString(0);

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                this.cordovaAct.startActivity(intent);

                // An optional second argument equal to "Close" finishes the activity after the
                // external app has been launched.
                String arg = args.optString(1);
                if(arg.equals("Close"))
                    this.cordovaAct.finish();

                return true;
            } catch (Exception e) {

                // The toast is shown only for URLs containing the keyword tested here; every
                // failure returns false.
                if(url.contains("kakao"))
                    Toast.makeText(this.cordovaAct, "카카오톡이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();

                return false;
            }
        }
        else if(action.equals("callApp")) {
            String packageName = args.optString(0);
            String alt = args.optString(1);

            try {
                // A package that is not installed or has no launcher entry gives a null intent,
                // which makes the start fail and leads to the fallback address.
                Intent launchIntent = this.cordovaAct.getPackageManager().getLaunchIntentForPackage(packageName);
                this.cordovaAct.startActivity(launchIntent);
                return true;
            } catch (Exception e) {
                return viewFallback(alt);
            }
        }
        else if(action.equals("goUrlWebView")) {
            String url = args.optString(0);

            try {
                // Opens the address inside the app's own InWebActivity, passing it in the "URL"
                // extra.
                Intent intent = new Intent(this.cordovaAct, InWebActivity.class);
                intent.putExtra("URL", url);
                this.cordovaAct.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        else if (action.equals("showNotification")) {
            String msg = args.optString(0);

            NotificationManager notimanager = (NotificationManager) cordovaAct.getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // notification; FLAG_IMMUTABLE is required for PendingIntents on API 31 and above.
            PendingIntent intent = PendingIntent.getActivity(cordovaAct, 0, new Intent(cordovaAct, CordovaApp.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // API 26+ shows a notification only in a channel
            if (nSdk >= 26) {
                notimanager.createNotificationChannel(new NotificationChannel("notice", this.cordovaAct.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }

            // The channel id must match the one created above for the notification to show on API
            // 26 and above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(cordovaAct, "notice");
            builder.setSmallIcon(com.zenvotro.checkexpertplus.R.mipmap.icon);
            builder.setTicker(msg);
            builder.setWhen(System.currentTimeMillis());
            builder.setNumber(10);
            builder.setContentTitle(this.cordovaAct.getResources().getString(R.string.app_name));
            builder.setContentText(msg);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(intent);
            builder.setAutoCancel(true);

            // The fixed id 111 makes each new notification replace the previous one instead of
            // stacking.
            notimanager.notify(111, builder.build());
        }
        else if (action.equals("openPdf")) {
            // The download runs inside execute before it returns, so the call takes as long as the
            // transfer. A failure is found by checking whether the file still exists, because
            // DownloadFile deletes it on any error.
            String extStorage = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorage, "pdf");
            folder.mkdir();

            File file = new File(folder,"Research.pdf");
            try{
                // Errors here are ignored; if the file cannot be created the download also fails,
                // and the exists check reports it.
                file.createNewFile();
            } catch (IOException e){

            }
            String url = args.optString(0);
            DownloadFile(url, file);
            if (!file.exists()) {
                callbackContext.error("PDF download failed");
                return true;
            }

            showPdf();
        }
        else if (action.equals("sendSMS")) {
            // The number goes into an smsto: URI and the text into the sms_body extra, which
            // messaging apps read as the draft.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+args.optString(0)));
            smsIntent.putExtra("sms_body", args.optString(1));
            this.cordovaAct.startActivity(smsIntent);
        }
        else if (action.equals("voice")) {
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.cordovaAct.getPackageName());
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "종목을 말하세요.");

                // Registering the plugin as result callback routes the recognizer's answer to
                // onActivityResult below. The page receives it through VRManager, not through this
                // callbackContext.
                cordova.setActivityResultCallback(this);
                this.cordovaAct.startActivityForResult(intent, CODE_VOICE_SEARCH);
            } catch (Exception e) {
                Toast.makeText(this.cordovaAct, "음성 검색을 지원하지 않는 기기입니다.", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        else if (action.equals("enableApp")) {
            // A missing or non-boolean argument gives false and disables the main web view.
            webView.getView().setEnabled(args.optBoolean(0));
        }
        else if (action.equals("getSaveInstanceState")) {
            callbackContext.success(this.cordovaAct.getSavedState());
        }
        else if (action.equals("setSaveInstanceState")) {
            this.cordovaAct.setSavedState(args.optString(0));
        }
        else if (action.equals("nativeGoBack")) {
            final WebView wv = this.noticeWebview;
            if (wv == null) return true;
            // Posting to the view's queue makes the navigation run on the UI thread; a view with
            // no history behind or ahead stays put.
            wv.post(new Runnable() { public void run() {
                if (wv.canGoBack()) {
                    wv.goBack();
                }
            } });
        }
        else if (action.equals("nativeGoFront")) {
            final WebView wv = this.noticeWebview;
            if (wv == null) return true;
            wv.post(new Runnable() { public void run() {
                if (wv.canGoForward()) {
                    wv.goForward();
                }
            } });
        }
        else {
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches this method once the plugin is registered, so only
        // CODE_VOICE_SEARCH is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println(requestCode + "//" + resultCode + "★★★★★★★★★★★★");

        if (requestCode == CODE_VOICE_SEARCH) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The recognizer lists its hypotheses best first, so index 0 is the top match.
                String keyword = results.get(0);
                // Quote the recognized text so it cannot break out of the JavaScript string
                webView.sendJavascript("VRManager.recognitionWorkDone(" + JSONObject.quote(keyword) + ")");
            }
            else {
                // Cancellation or failure sends false, so the page's handler gets either a quoted
                // string or false.
                webView.sendJavascript("VRManager.recognitionWorkDone(false)");
            }
        }
    }

    /**
     * Full-screen custom alert built from arguments: 0 is the title, 1 the message, and 2 an
     * optional array of button labels. The first button reports 1 to the callback; the second
     * button and the close button report 0, and each then dismisses the dialog.
     */
    private static class AppAlertDialog extends AlertDialog {
        public int dlgAction = 0;
        public CordovaApp cordovaAct = null;
        public JSONArray args = null;
        public CallbackContext callbackContext;

        protected AppAlertDialog(Context context, CordovaApp cordovaAct, JSONArray args, CallbackContext callbackContext) {
            // The translucent theme lets the custom layout, sized to the whole screen below, draw
            // over the activity.
            super(context, android.R.style.Theme_Translucent);

            this.cordovaAct = cordovaAct;
            this.args = args;
            this.callbackContext = callbackContext;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            String t = args.optString(0);
            String m = args.optString(1);
            JSONArray b = args.optJSONArray(2);
            View v = getLayoutInflater().inflate(com.zenvotro.checkexpertplus.R.layout.alertcustom, null);
            Typeface font = Typeface.createFromAsset(cordovaAct.getResources().getAssets(), "fonts/ZENVOTROGothicNeo1Semibold.otf");

            TextView title = (TextView)v.findViewById(com.zenvotro.checkexpertplus.R.id.alert_title);
            TextView msg = (TextView)v.findViewById(com.zenvotro.checkexpertplus.R.id.alert_message);
            Button btn1 = (Button)v.findViewById(com.zenvotro.checkexpertplus.R.id.alert_btn_ok);
            Button btn2 = (Button)v.findViewById(com.zenvotro.checkexpertplus.R.id.alert_btn_no);
            Button btn3 = v.findViewById(com.zenvotro.checkexpertplus.R.id.btnchartsettingclose);

            title.setTypeface(font);
            msg.setTypeface(font);
            btn1.setTypeface(font);
            btn2.setTypeface(font);

            if(t != null) title.setText(t);
            if(m != null) msg.setText(m);
            if(b != null) {
                // Exactly two labels reveal the second button; one label, or three or more, sets
                // only the first, leaving the second at its layout default.
                if(b.length() == 2) {
                    btn1.setText(b.optString(0));
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText(b.optString(1));
                } else btn1.setText(b.optString(0));
            }

            btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    callbackContext.success(1);
                    dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    callbackContext.success(0);
                    dismiss();
                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    callbackContext.success(0);
                    dismiss();
                }
            });

            // Width and height are the display's full pixel size, so the dialog content fills the
            // screen.
            setContentView(v, new ActionBar.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels));
        }
    }

    /**
     * Constants matching the framework's orientation values. Being final with constant
     * initializers, they can serve as case labels in execute's switch.
     */
    final private int SCREEN_ORIENTATION_LANDSCAPE = 0; //android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    final private int SCREEN_ORIENTATION_PORTRAIT = 1; //android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    final private int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8; //android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
    final private int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9; //android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT

    /**
     * Carries the original arguments and callback across the asynchronous permission request.
     */
    class screenPListener implements PermissionRequest.PermissionListener {
        private final JSONArray args;
        private final CallbackContext callback;

        public screenPListener(final JSONArray args, final CallbackContext callback) {
            this.args = args;
            this.callback = callback;
        }
        @Override
        public void onPermissionDenied(final List<String> permissions) {
            // On denial only a toast is shown; the callback is never invoked, so the page gets no
            // result.
            Toast.makeText(cordovaAct, cordovaAct.getString(com.zenvotro.checkexpertplus.R.string.permission_screenshot_deniedToast), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onPermissionGranted() {
            doScreenShot(args, callback);
        }
    }
    /**
     * Saves a PNG of the activity's root view under external storage in MTS/699 and returns its
     * path. Any failure, including an IOException or a missing drawing cache, is reported as
     * success with an empty string rather than as an error.
     */
    public void doScreenShot(final JSONArray args, final CallbackContext callback) {
        try {
            String path_default = android.os.Environment.getExternalStorageDirectory().toString() + "/MTS/699";

            File file = new File(path_default);

            if (!file.exists()) {
                file.mkdirs();
            }

            String userid = args.optString(0);
            // A missing or JSON-null user id (optString gives "null") leaves no prefix; otherwise
            // the id and an underscore come before the timestamp, so user "u1" gives a name
            // beginning "u1_" followed by 14 timestamp digits.
            if (userid == null || userid.equals("null"))
                userid = "";
            else
                userid += "_";

            String path = android.os.Environment.getExternalStorageDirectory().toString() + "/MTS/699/" + userid + android.text.format.DateFormat.format("yyyyMMddHHmmss", new java.util.Date()) + ".png";


            File filee = null;
            View v = cordovaAct.getWindow().getDecorView().getRootView();
            // The copy is made while the drawing cache is on, and the cache is turned off again
            // straight after.
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);

            filee = new File(path);
            FileOutputStream fos = new FileOutputStream(filee);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            callback.success(path);
        } catch (Throwable e) {
            callback.success("");
            e.printStackTrace();
        }
    }
}
