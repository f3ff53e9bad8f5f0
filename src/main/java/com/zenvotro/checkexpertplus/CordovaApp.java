/*
 * Hosts a Cordova web app inside an Android activity and drives its startup. onCreate reads an
 * advertising id in the background. It then checks stored preferences to either show a notice
 * dialog or go straight to the runtime permission request. Once permissions are granted, startApp
 * sets up the WebView, an overlay with progress bar and texts, keyboard tracking and screen flags.
 * It also starts an AppUpdater, whose base directory loadWebApp later uses to build the index URL.
 * Static fields hold the current activity, a single loading dialog, and flags shared by the notice
 * dialog, the focus handler and onDestroy.
 */
package com.zenvotro.checkexpertplus;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotro.checkexpertplus.update.AppUpdater;
import com.zenvotro.checkexpertplus.callback.AdIdCallback;
import com.zenvotro.checkexpertplus.security.AdvertisingIdTask;
import com.zenvotro.checkexpertplus.security.IntegrityChecker;
import com.zenvotro.checkexpertplus.security.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import kr.co.zalvevik.eversafe.EversafeHelper;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaApp extends CordovaActivity {
    /**
     * Set in onCreate and used by the static dialog helpers and the permission handler, so they
     * act on the most recently created activity.
     */
    public static CordovaActivity rootActivity = null;
    /**
     * True from the notice OK tap until permissions are granted. onWindowFocusChanged reads it to
     * decide whether to set exitRequested.
     */
    public static boolean permissionDialogConfirmed = false;

    public RelativeLayout patchView = null;
    public RelativeLayout progressLayout = null;
    private AppUpdater assetLoader = null;
    private IntegrityChecker securityCheck = null;

    private ProgressBar progressBar = null;
    private ProgressBar tempProgressBar = null;
    private TextView progressPercent = null;
    private TextView infoText = null;

    public WebView webView = null;
    /**
     * When true, loadWebApp skips the EversafeHelper initialization.
     */
    public boolean eversafeEmergency = false;

    private Timer timer = null;
    private String baseDirectory = null;
    /**
     * String kept across activity recreation through onSaveInstanceState and
     * onRestoreInstanceState, and set through setSavedState.
     */
    private String savedState;

    /**
     * Assigned in startApp, not onCreate, so it is not set until permissions have been granted at
     * least once.
     */
    public static Context instance;

    /**
     * Ad id with hyphens removed, filled by the callback in onCreate. It stays empty before that
     * callback or when no id is available.
     */
    public String deviceId = "";

    /**
     * Created in the ad id callback; requestPermissions depends on it being set first.
     */
    private PermissionRequest permissionManager;

    /**
     * Static flag set by onWindowFocusChanged and by the notice cancel button, and cleared in
     * onDestroy.
     */
    public static boolean exitRequested = false;

    /**
     * Gates the FLAG_SECURE toggling in onPause and onResume.
     */
    private Boolean secureFlagEnabled = false;

    public CordovaApp() {
        new ArrayList<>();
    }

    /**
     * Ratio of the default display width to 640 pixels; for example, a width of 1080 gives 1.6875.
     * Pixel heights are divided by it before being passed to the keyboard JavaScript callbacks.
     */
    private float getWidthScale(){
        return ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 640.0f;
    }


    /**
     * Divides densityDpi by the same width ratio. For example, 480 dpi on a 1080-pixel-wide
     * display gives 480 / 1.6875, about 284.44, which becomes the density query parameter of the
     * index URL.
     */
    private float getScaledDensity(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        System.out.println("display width : " + display.getWidth());

        float density = display.getWidth() / 640.0f;
        float scaledDensity = (outMetrics.densityDpi / density);
        return scaledDensity;
    }


    /**
     * At most one loading dialog exists at a time: a call while one is stored does nothing. It is
     * built on rootActivity, so it needs onCreate to have run and must be called on the UI thread.
     */
    public static void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CordovaApp.LoadingDialog(rootActivity);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same single-dialog rule as showProgressDialog, with a style value passed to the dialog.
     */
    public static void showStyledProgressDialog(int style) {
        if (progressDialog == null) {
            progressDialog = new CordovaApp.LoadingDialog(rootActivity, style);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * The static reference is cleared only when the dialog is showing. A stored dialog that is no
     * longer showing stays stored, and the show methods keep returning without doing anything.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private static LoadingDialog progressDialog;

    /**
     * Non-cancelable dialog whose content is the dialog_progress layout, sized in onCreate to the
     * display's full pixel width and height.
     */
    private static class LoadingDialog extends AlertDialog {

        private int style = 1;

        protected LoadingDialog(Context context) {
            super(context, android.R.style.Theme_DeviceDefault_Light_Panel);
        }

        protected LoadingDialog(Context context, int style) {
            super(context, android.R.style.Theme_DeviceDefault_Light_Panel);
            this.style = style;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View v = View.inflate(getContext(), R.layout.dialog_progress, null);

            setContentView(v, new ActionBar.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels,
                    getContext().getResources().getDisplayMetrics().heightPixels));
        }
    }

    /**
     * 키보드의 상태를 감지한다.
     */
    private void registerKeyboardListener() {
        // On every layout pass, the difference between the root view height and the visible window
        // frame is treated as the keyboard height.
        this.webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastKeyboardHeight = 0;
            // -1 marks that no layout pass has happened yet. The first measured difference becomes
            // the baseline, so any gap already present at startup is not counted as keyboard.
            private int initialKeyboardHeight = -1;
            private Rect visibleRect = new Rect();

            public void onGlobalLayout() {
                webView.getWindowVisibleDisplayFrame(visibleRect);

                int webViewHeight = webView.getRootView().getHeight();
                int visibleHeight = visibleRect.height();
                int keyboardHeight = webViewHeight - visibleHeight;

                // 처음으로 체크될 때는 초기값 지정
                if (initialKeyboardHeight == -1) {
                    initialKeyboardHeight = keyboardHeight;
                    lastKeyboardHeight = keyboardHeight;
                }

                // 화면 너비 기준 scale 값
                float density = getWidthScale();

                // Only a change in the difference triggers a JavaScript call. A rise above the
                // baseline reports show; anything at or below it reports hide.
                if (keyboardHeight != lastKeyboardHeight) {
                    if (keyboardHeight > initialKeyboardHeight) {
                        int fakePaddingHeight = keyboardHeight - initialKeyboardHeight;
                        // Both heights are divided by the width ratio. For example, a visible 1200
                        // px and an extra 600 px on a 1080-wide screen are sent as about 711.1 and
                        // 355.6.
                        appView.sendJavascript("KeyboardManager.onKeyBoardShow(" + (visibleHeight / density) + "," + (fakePaddingHeight / density) + ");");
                    } else {
                        appView.sendJavascript("KeyboardManager.onKeyBoardHide();");
                    }

                    lastKeyboardHeight = keyboardHeight;
                }
            }
        });
    }
    /**
     * 인덱스 파일의 주소를 리턴한다.
     *
     * @return String
     */
    private String getIndexUrl() {
        String base = "file://" + baseDirectory + "/bin";

        // %f uses Locale.US with six decimals and a dot separator, for example density=248.888889,
        // whatever the device locale.
        return String.format(Locale.US, "%s/index.html?density=%f", base, getScaledDensity());
    }

    /**
     * Skips the notice when the permission preference is already true, or when a JSON string in
     * another preferences file has IsNoticeDone set to true. An empty string, malformed JSON or a
     * missing key throws JSONException, which is caught and falls through to the notice dialog.
     */
    public void checkPermissions() {
        SharedPreferences preferences = getSharedPreferences("permission", MODE_PRIVATE);
        if(preferences.getBoolean("permissionGranted", false)) {
            requestPermissions();
        } else {
            SharedPreferences prefs = this.getSharedPreferences("MS_699", MODE_PRIVATE);
            String jsonString = prefs.getString("PREF", "");
            JSONObject json = null;
            try {
                json = new JSONObject(jsonString);
                boolean isNoticeDone = json.getBoolean("IsNoticeDone");
                if (isNoticeDone) {
                    requestPermissions();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The fragment is created once per activity and reused if checkPermissions runs again.
            if (noticeDialog == null) {
                noticeDialog = NoticeDialogFragment.newInstance();
            }

            noticeDialog.show(getFragmentManager(), "textProgress");
        }
    }

    /**
     * Must run after permissionManager is created in the ad id callback. The handler continues to
     * startApp on grant, or finishes the activity on denial.
     */
    public void requestPermissions() {
        PermissionRequest pr = permissionManager;
        pr.setListener(new PermissionHandler());
        pr.setDenyTitle(this.getString(R.string.permission_intro_deniedTitle));
        pr.setDenyMessage(this.getString(R.string.permission_intro_deniedBody));
        pr.setPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pr.request();
    }

    private class PermissionHandler implements PermissionRequest.PermissionListener {
        @Override
        public void onPermissionGranted() {
            // Cleared before startApp, so the next focus change sets exitRequested if it is still
            // false.
            permissionDialogConfirmed = false;

            startApp();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            // denied
            Toast.makeText(rootActivity, CordovaApp.this.getString(R.string.permission_intro_deniedToast), Toast.LENGTH_LONG).show();
            // Finishes rootActivity, which is the activity that last ran onCreate.
            rootActivity.finish();
        }
    }

    /**
     * Notice shown before the permission request. It must be hosted by a CordovaApp, because
     * onAttach casts the activity.
     */
    public static class NoticeDialogFragment extends DialogFragment {

        CordovaApp activity;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            // The cast throws ClassCastException if the fragment is attached to any other activity
            // type.
            this.activity = (CordovaApp) activity;
        }

        public static NoticeDialogFragment newInstance() {

            NoticeDialogFragment f = new NoticeDialogFragment();

            return f;

        }


        @Override

        public View onCreateView(LayoutInflater inflater, ViewGroup container,

                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.previlege_popup, container, false);


            Button okButton = (Button) view.findViewById(R.id.preOK);

            Button cancelButton = (Button) view.findViewById(R.id.preCancel);


            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // A window feature only takes effect before the dialog content is set, which is not
            // yet the case while the view is being created.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before requestPermissions, so focus changes while the permission
                            // prompt is pending do not set exitRequested.
                            permissionDialogConfirmed = true;

                            activity.requestPermissions();
                        }
                    });

                    getDialog().dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getDialog().dismiss();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity finishes, and onDestroy then clears exitRequested again
                            // and ends the process.
                            activity.finish();
                            exitRequested = true;
                        }
                    });
                }
            });

            setCancelable(false); // To prevent cancel from backbutton or non-on-screen area.


            return view;

        }


        @Override

        public void onResume() {

            // Get existing layout params for the window

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            // The window takes 80% of screen width and 50% of height; for example, 1080 by 1920
            // pixels gives 864 by 960. This is applied before super.onResume.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);


            getDialog().getWindow().setAttributes(params);

            // Call super onResume after sizing


            super.onResume();

        }
    }

    private NoticeDialogFragment noticeDialog;

    public void refreshScreenFlags() {
        updateKeepScreenOn();
    }

    /**
     * Keeps the screen on unless the stored ATCLS_ONOFF value is something other than ON. A
     * missing value counts as ON, and the comparison is case-sensitive.
     */
    public void updateKeepScreenOn() {
        SharedPreferences prefs = getSharedPreferences("MS_699", MODE_PRIVATE);
        String onoff = prefs.getString("ATCLS_ONOFF", "ON");
        if (onoff.equals("ON")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public String getSavedState() {
        return savedState;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.init creates the Cordova web view, appView, which startApp and the SSL dialog use
        // later.
        super.init();

        rootActivity = this;

        // Enables the secure-flag toggling only above API level N_MR1 (25).
        secureFlagEnabled = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;

        new AdvertisingIdTask(this, new AdIdCallback() {
            public void onComplete(Object... params) {
                // params[0] is null when no ad id could be read; deviceId then stays empty. Hyphens
                // are removed, so a 36-character UUID form becomes 32 characters. The permission flow
                // starts only after this callback, so permissionManager exists before checkPermissions runs.
                deviceId = params[0] == null ? "" : ((String)params[0]).replaceAll("-", "");

                permissionManager = new PermissionRequest(rootActivity);

                checkPermissions();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // The static flag is cleared before the process ends with System.exit after Cordova's own
        // cleanup, so no static state carries into a new launch.
        exitRequested = false;

        super.onDestroy();

        System.exit(0);
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    protected void onPause() {
        // While paused, FLAG_SECURE keeps the window content out of screenshots and the
        // recent-apps thumbnail. onResume clears it again.
        super.onPause();
        if (secureFlagEnabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads the key written by onSaveInstanceState, giving null when nothing was saved.
        this.savedState = savedInstanceState.getString("savedState");
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (secureFlagEnabled) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is written for a null savedState, so a later restore yields null.
        if(savedState != null) {
            outState.putString("savedState", savedState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean pHasFocus) {
        // A focus change while no notice confirmation is pending sets exitRequested. Once set, it
        // stays set until onDestroy clears it.
        if(!exitRequested) {
            if(!permissionDialogConfirmed) {
                exitRequested = true;
            }
        }

        super.onWindowFocusChanged(pHasFocus);
    }

    public void startApp() {
        // Stores the grant so later launches skip the notice and go straight to
        // requestPermissions. commit writes synchronously.
        SharedPreferences preferences = getSharedPreferences("permission", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("permissionGranted", true);
        editor.commit();

        System.out.println("<------------------------------------------------------- onCreate ------------------------------------------->");

        // clearCache(true) also deletes the cached files on disk, not only the memory cache.
        webView = (WebView) appView.getView();
        webView.clearCache(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getRootView().setBackgroundColor(Color.WHITE);

        instance = this;

        // createFromAsset throws if the font file is not in the assets.
        Typeface fontType = Typeface.createFromAsset(getResources().getAssets(), "fonts/ZENVOTROGothicNeo1Semibold.otf");

        patchView = (RelativeLayout) getLayoutInflater().inflate(R.layout.patch_view_2, null);
        // The overlay fills the window on top of the web view.
        addContentView(patchView, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        patchView.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) patchView.findViewById(R.id.prgBar);
        tempProgressBar = (ProgressBar) patchView.findViewById(R.id.tempPrg);
        progressPercent = (TextView) patchView.findViewById(R.id.prgPer);
        progressLayout = (RelativeLayout) patchView.findViewById(R.id.prgLay);

        TextView verView = (TextView) patchView.findViewById(R.id.verTxt);
        verView.setText("VER 4.13.0");
        verView.setTypeface(fontType);
        TextView copyrightView = (TextView) patchView.findViewById(R.id.copyTxt);
        copyrightView.setTypeface(fontType);

        infoText = (TextView) patchView.findViewById(R.id.infoTxt);
        infoText.setTypeface(fontType);

        progressPercent.setTypeface(fontType);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.hori_progress_bar));
        // Progress starts at 0, and setProgressValue updates both the percent text and the bar.
        setProgressValue(0);

        // Overrides a few callbacks while keeping Cordova's SystemWebViewClient behavior for all
        // others.
        webView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                RelativeLayout currentPatchView = patchView;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Maps the primary SslError code to a Korean message; any other code gets the
                // generic text.
                int primaryErrorCode = error.getPrimaryError();

                String errorMessage;

                switch (primaryErrorCode) {
                    case SslError.SSL_NOTYETVALID:
                        errorMessage = "SSL 인증서가 아직 유효하지 않습니다.";
                        break;
                    case SslError.SSL_EXPIRED:
                        errorMessage = "SSL 인증서가 만료되었습니다.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        errorMessage = "SSL 호스트 이름이 불일치합니다.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        errorMessage = "신뢰할수 없는 SSL 인증서 입니다.";
                        break;
                    case SslError.SSL_DATE_INVALID:
                        errorMessage = "SSL 인증서의 날짜가 유효하지 않습니다.";
                        break;
                    case SslError.SSL_INVALID:
                        errorMessage = "SSL 일반 오류가 발생했습니다.";
                        break;
                    default:
                        errorMessage = "SSL 오류가 발생했습니다.";
                        break;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(appView.getContext());
                builder.setTitle("알림");
                builder.setMessage(errorMessage);
                // The only button and dismissing the dialog both cancel the request, so the page
                // with the certificate error is not loaded.
                builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the app handles every navigation itself,
                // so link and redirect navigations do not load in this view.
                return true;
            }
        });

        // Must follow the webView assignment above, since the listener is attached to it.
        registerKeyboardListener();

        refreshScreenFlags();

        // Sets baseDirectory, which getIndexUrl needs, so loadWebApp must not run before this.
        initAssetLoader();

        // Software rendering is forced on the web view only on API 21, and on the overlay on every
        // version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            LOG.d("AppMain", "#### LOLLIPOP HARDWARE_ACCELERATED DISABLED####");
        }
        patchView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * These setters use views found in startApp and throw NullPointerException if called before
     * it.
     */
    public final void setProgressVisibility(int visibility) {
        progressLayout.setVisibility(visibility);
    }

    public final void setInfoText(String string) {
        infoText.setText(string);
    }

    public final void setProgressValue(int value) {
        progressPercent.setText("" + value);
        progressBar.setProgress(value);
    }

    public void setSavedState(String state) {
        savedState = state;
    }

    public void initAssetLoader() {
        assetLoader = new AppUpdater(this);
        baseDirectory = assetLoader.getBaseDir();

        assetLoader.startUpdate();
    }

    /**
     * Creates a new IntegrityChecker on each call and starts it, replacing the previous reference.
     */
    public void initSecurityCheck(boolean manual) {
        securityCheck = new IntegrityChecker(this);

        securityCheck.startCheck();
    }


    /**
     * Cancels the timer if set and initializes EversafeHelper unless eversafeEmergency is true. It
     * then limits long presses, optionally clears the cache, adjusts settings and loads the index
     * page.
     */
    @SuppressWarnings("deprecation")
    public void loadWebApp(boolean assetsChanged) {
        if (timer != null) {
            timer.cancel();
        }

        if (!eversafeEmergency) {
            Map<String, Object> options = new HashMap<String, Object>();

            options.put("connectTimeout", 5000);
            options.put("readTimeout", 10000);
            options.put("autoLaunch", true);
            options.put("autoStart", true);

            EversafeHelper.getInstance().setBackgroundMaintenanceSec(180);
            // The eversafe.url system property, when present, replaces the default server address.
            EversafeHelper.getInstance().initialize(System.getProperty("eversafe.url", "https://api.eversafe.co.kr:443/eversafe"), "YOUR_EVERSAFE_APP_ID", options);
        }

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hr = ((WebView)v).getHitTestResult();

                // Returning true consumes the long press, so selection and the context menu are
                // suppressed everywhere except in editable text fields.
                return hr.getType() != WebView.HitTestResult.EDIT_TEXT_TYPE;
            }
        });

        // Clears the cache again when assets have changed, so the reload does not use stale cached
        // copies.
        if (assetsChanged) {
            webView.clearCache(true);
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        // Text zoom is fixed at 100 percent, so the system font-size setting does not rescale page
        // text.
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);

        loadUrl(getIndexUrl());
    }

    /**
     * Uses the tempPrg bar from the overlay, so startApp must have run first.
     */
    public final void setTempProgressVisibility(int visibility) {
        tempProgressBar.setVisibility(visibility);
    }
}
