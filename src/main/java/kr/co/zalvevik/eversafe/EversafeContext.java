/*
 * Holds the runtime state of the protection module for one app process and drives its lifecycle.
 * initialize builds configuration, components and a subscriber, then either starts asyncInit at
 * once (LITE) or downloads a bypass policy whose callback runs bypassCheck, which either enters
 * e_BYPASS or starts asyncInit. asyncInit calls freeze on the eversafe engine in the background;
 * on success it writes metadata and calls start, which registers eversafeHandler, while an
 * InitTimer thread posts a failure message if nothing settles within five seconds. changeStatus,
 * threatsFound, sessionError and setSessionInfo update currentState, the session and error objects
 * and notify the subscriber. initialize, destroy, start, stop, launch and relaunch synchronize on
 * this instance, and fields read across threads are volatile.
 */
package kr.co.zalvevik.eversafe;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

import kr.co.zalvevik.eversafe.bypass.BypassBundle;
import kr.co.zalvevik.eversafe.bypass.BypassChecker;
import kr.co.zalvevik.eversafe.bypass.BypassDeviceInfo;
import kr.co.zalvevik.eversafe.bypass.BypassPolicyDownloader;
import kr.co.zalvevik.eversafe.config.EversafeAdditionalMap;
import kr.co.zalvevik.eversafe.diagonose.DiagnoseCache;
import kr.co.zalvevik.eversafe.diagonose.DiagnoseResult;
import kr.co.zalvevik.eversafe.log.EversafeLog;
import kr.co.zalvevik.eversafe.messages.DefaultMessage;
import kr.co.zalvevik.eversafe.messages.MessageConverter;
import kr.co.zalvevik.eversafe.subscriber.EversafeSubscriber;
import kr.co.zalvevik.eversafe.subscriber.impl.DefaultEversafeSubscriberImpl;
import kr.co.zalvevik.eversafe.ui.EversafeNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EversafeContext {

    public final static String CharEncode = "UTF8";

    static final private String TAG = "EversafeContext";

    /**
     * Default maintenance time : 600s
     */
    static final private int Default_MaintenanceSec = 600;

    /**
     * initialize timeout in ms ( waiting longer than this time reports an init error )
     */
    static final private int Initialize_Timeout = 1000 * 5;


    /**
     * Starts at e_READY; initialize only begins a new run from e_READY or e_TERMINATED (or when
     * not initialized) and holds e_INITIALING while setup is in flight. It is written from
     * background callbacks as well as the caller's thread.
     */
    private volatile EversafeSubscriber.EversafeState currentState = EversafeSubscriber.EversafeState.e_READY;
    /**
     * Captured only in STANDARD mode, just before the policy download, and handed to BypassChecker
     * in bypassCheck.
     */
    private volatile BypassDeviceInfo mDeviceInfo = null;
    /**
     * Engine object whose fields (timeouts, isLaunchMode, isLocalMode, baseUrl) are filled by
     * initConfig before asyncInit calls freeze on it.
     */
    private final Eversafe eversafe = new Eversafe();
    private volatile Context applicationContext = null;
    /**
     * Set from the freeze result in asyncInit and cleared by destroy; start and stop do nothing
     * while it is false, and InitTimer polls it.
     */
    private volatile boolean isInitialized = false;
    /**
     * True from the register call in start until stop or destroy unregisters the engine.
     */
    private volatile boolean isRunning = false;

    private volatile RegistrationCode registrationCode = null;
    private volatile Application application = null;
    private MessageConverter messageConverter = null;
    private volatile EversafeSubscriber subscriber = null;
    private EversafeAdditionalMap eversafeAdditionalMap = null;

    private volatile String versionName = null;
    private volatile String versionCode = null;

    private EversafeError eversafeError = new EversafeError();
    private DiagnoseCache diagnoseCache = new DiagnoseCache();
    private EversafeSession eversafeSession = new EversafeSession();

    /**
     * Emergency modes are turned into TRY_WAKEUP_MODE by start and wakeupEversafe, and relaunch
     * resets the mode to NORMAL_MODE.
     */
    private volatile Mode currentMode = Mode.NORMAL_MODE;
    /**
     * Last key passed to exchangeKey; a null value here goes together with forceE2e being true.
     */
    private String latestCryptoContext = null;

    /**
     * Seconds passed to unregister by stop; setMaintenanceSec never lets it fall below 600.
     */
    private int maintenanceSec = Default_MaintenanceSec;
    final private EversafeHandler eversafeHandler;

    private EversafeNotification eversafeNotification = null;
    private EversafeLifecycleCallbacks lifecycleCallbacks = null;

    /**
     * activity that requested system exit
     */
    private Activity exitActivity = null;
    /**
     * Set only by the delayed runnable in systemExit and never cleared here.
     */
    private boolean systemExited;

    private boolean basic;
    private boolean diagnosed;
    private boolean forceE2e;
    private String appId;
    private String moduleVersion;

    /**
     * The application lookup runs first, and any of its reflection exceptions escapes, so no
     * context exists without an application.
     */
    EversafeContext() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        loadApplicationContext();
        eversafeHandler = new EversafeHandler(this);
    }

    /**
     * Reports a failed initialization. It dereferences messageConverter and eversafeAdditionalMap,
     * so it needs initConfig and initComponents to have run. With no subscriber it creates the
     * default one and uses the one-argument error call; an existing subscriber gets the "INTERNAL"
     * code plus the text. The details are stored only after the subscriber has been told.
     */
    private final void breakInit() {
        // init exception
        // not converted message
        setBasic(false);
        setDiagnosed(false);

        eversafeError.setErrorType(EversafeHandler.SESSION_ERROR);
        String details = messageConverter.getResourceString(DefaultMessage.ES_MODULE_ERROR);
        if (subscriber == null) {
            subscriber = new DefaultEversafeSubscriberImpl(applicationContext, eversafeAdditionalMap.getExitApp());
            subscriber.onEversafeError(details);
        } else {
            subscriber.onEversafeError("INTERNAL", details);
        }
        eversafeError.setDetails(details);
        closeEversafeNotification();
    }

    /**
     * The bar exists only if showNotificationBar ran, which needs the same isEsNoti flag, hence
     * the extra null check.
     */
    private void closeEversafeNotification() {
        if (eversafeAdditionalMap.isEsNoti()) {
            if (eversafeNotification != null) {
                eversafeNotification.closeNotificationBar();
            }
        }
    }

    /**
     * The message converter is rebuilt on every initialize with the configured local language,
     * while a subscriber set earlier through setEversafeSubscriber is kept.
     */
    private void initComponents() {
        messageConverter = new MessageConverter(applicationContext, eversafeAdditionalMap.getLocalLang());
        if (subscriber == null) {
            subscriber = new DefaultEversafeSubscriberImpl(applicationContext, eversafeAdditionalMap.getExitApp());
        }
        // Callbacks are registered once per context, and re-initialization after TERMINATED
        // reuses them.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new EversafeLifecycleCallbacks(this);
            this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * A null map yields a default EversafeAdditionalMap, so later calls can always read options
     * from it.
     */
    private void initConfig(String appId, String registrationCode, Map<String, Object> additionalConfig) throws PackageManager.NameNotFoundException {

        if (additionalConfig != null) {
            eversafeAdditionalMap = new EversafeAdditionalMap(additionalConfig);
        } else {
            eversafeAdditionalMap = new EversafeAdditionalMap();
        }

        this.eversafe.connectTimeout = eversafeAdditionalMap.getConnectTimeout();
        this.eversafe.readTimeout = eversafeAdditionalMap.getReadTimeout();
        versionName = eversafeAdditionalMap.getVersionName();
        versionCode = eversafeAdditionalMap.getVersionCode();

        // isLaunchMode is 1 for auto launch, else 0; isLaunching and launch read and change it
        // later.
        if (eversafeAdditionalMap.getAutoLaunch()) {
            eversafe.isLaunchMode = 1;
        } else {
            eversafe.isLaunchMode = 0;
        }

        // The flag is inverted: auto start gives isLocalMode 0, and no auto start gives 1.
        if (eversafeAdditionalMap.getAutoStart()) {
            eversafe.isLocalMode = 0;
        } else {
            eversafe.isLocalMode = 1;
        }

        this.registrationCode = new RegistrationCode(applicationContext, versionName, versionCode, registrationCode);

        // STANDARD mode only: the base URL is appId, a slash, then the registration code bytes as
        // URL-safe Base64 with no line wraps; for example appId "demo" and code bytes encoding to
        // "AbC-_x" give "demo/AbC-_x".
        if (EversafeLibrary.mode == EversafeLibrary.Mode.STANDARD) {
            StringBuffer baseUrl = new StringBuffer(appId).append("/")
                    .append(Base64.encodeToString(this.registrationCode.getCode(), Base64.URL_SAFE | Base64.NO_WRAP));
            this.eversafe.baseUrl = baseUrl.toString();
        }
    }


    /**
     * Clears the flags, session and error from an earlier run, since start refuses to register
     * while eversafeError reports an error.
     */
    private void initStatus() {
        basic = false;
        diagnosed = false;
        forceE2e = false;
        this.eversafeSession.clear();
        this.eversafeError.clear();
    }

    /**
     * Copies version data and option flags into the engine's shared data, with booleans written as
     * the strings "true" or "false"; the version keys are skipped when null.
     */
    private void setMetaData() {

        if(this.versionName != null)
            this.eversafe.setSharedData("versionName", this.versionName);

        if(this.versionCode != null)
            this.eversafe.setSharedData("versionCode", this.versionCode);

        this.eversafe.setSharedData("phoneNum", Boolean.toString(this.eversafeAdditionalMap.getPhoneNum()));
        // The value is ignored for "init_time"; setUserMetaData stores the current time in seconds
        // instead.
        this.setUserMetaData("init_time", null);
        this.setUserMetaData("request_mode", (this.eversafeAdditionalMap.getAutoLaunch() == true) ? "LAH" : "APP");

        this.eversafe.setSharedData("blkdg", Boolean.toString(this.eversafeAdditionalMap.getBlkdg()));
        this.eversafe.setSharedData("modulePath", Boolean.toString(this.eversafeAdditionalMap.getModulePath()));
        this.eversafe.setSharedData("debug", Boolean.toString(this.eversafeAdditionalMap.getDebug()));
        this.eversafe.setSharedData("osForgery", Boolean.toString(this.eversafeAdditionalMap.getOSForgery()));
        this.eversafe.setSharedData("adb", Boolean.toString(this.eversafeAdditionalMap.getADB()));
        this.eversafe.setSharedData("proxy", Boolean.toString(this.eversafeAdditionalMap.getProxy()));
        this.eversafe.setSharedData("emulate", Boolean.toString(this.eversafeAdditionalMap.isEmulate()));
        this.eversafe.setSharedData("paused", Boolean.toString(this.eversafeAdditionalMap.isPaused()));
    }

    /**
     * Adds a JVM shutdown hook that closes the bar, so a new hook is added on each successful
     * initialization with notifications enabled.
     */
    private void showNotificationBar() {
        if (eversafeAdditionalMap.isEsNoti()) {
            eversafeNotification = new EversafeNotification(applicationContext, messageConverter);
            eversafeNotification.showNotificationBar();
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                public void run() {
                    eversafeNotification.closeNotificationBar();
                }
            }));
        }
    }

    /**
     * internal call
     *
     * @param diagnoseResult
     */
    final void addDiagnoseResult(DiagnoseResult diagnoseResult) {
        // Results pushed here are what checkDiagnoseByLast reads back with getFirst.
        diagnoseCache.push(diagnoseResult);
    }

    // for BG init
    private class asyncInit extends AsyncTask<Eversafe, Integer, Boolean> {
        /**
         * freeze runs off the main thread; with no argument array the result is false, which leads
         * to breakInit.
         */
        @Override
        protected Boolean doInBackground(Eversafe... params) {
            if (params == null) return false;
            return params[0].freeze(getApplicationContext());
        }

        /**
         * AsyncTask delivers this on the main thread. State moves to e_INITIALIZED before metadata
         * is written, and metadata is written before start so that start's "request_api" entry
         * joins the same UserMeta object.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            EversafeLog.w(TAG, "init freeze result : " + result);
            isInitialized = result;
            if (!isInitialized) {
                breakInit();
            } else {
                currentState = EversafeSubscriber.EversafeState.e_INITIALIZED;
                showNotificationBar();
                setMetaData();
                start();
            }
        }
    }

    /**
     * Decides between bypass and full protection using the device info saved in initialize. Any
     * exception is only logged, so the caller gets no signal of it.
     */
    final void bypassCheck(BypassBundle result) {
        BypassChecker bypassChecker;

        try {
            bypassChecker = new BypassChecker();
            if (bypassChecker.BypassCheck(applicationContext, mDeviceInfo)) {
                // BYPASS MODE
                currentState = EversafeSubscriber.EversafeState.e_BYPASS;
                // In bypass mode asyncInit never runs, so isInitialized stays false and start,
                // stop and destroy do nothing until a later initialize.
                subscriber.onEversafeStateChanged(currentState);
                EversafeLog.d(TAG, "BYPASS MODE!");
            } else {
                // EVERSAFE MODE
                EversafeLog.d(TAG, "EVERSAFE MODE!");
                // From API 11 the thread pool executor is used, so freeze does not queue behind
                // other AsyncTasks; InitTimer then runs alongside it as a watchdog.
                if (Build.VERSION.SDK_INT >= 11) {
                    new asyncInit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eversafe);
                } else {
                    new asyncInit().execute(eversafe);
                }
                new Thread(new InitTimer()).start();
            }
        } catch (Exception e) {
            Log.w(TAG, "Eversafe Initialize check Error", e);
        }
    }

    /**
     * Codes with no matching state are ignored. e_TERMINATED clears the session, closes the bar
     * and destroys the engine before the subscriber hears of it, and the lifecycle callbacks stay
     * registered for reuse.
     */
    final void changeStatus(int code) {

        EversafeSubscriber.EversafeState state = EversafeHandler.stateByMessage(code);
        if (state == null) {
            return;
        }

        currentState = state;
        if (state == EversafeSubscriber.EversafeState.e_INITIALIZED
                || state == EversafeSubscriber.EversafeState.e_LAUNCHED) {
            setBasic(false);
        } else if (state == EversafeSubscriber.EversafeState.e_TERMINATED) {
            eversafeSession.clear();
            setBasic(false);
            closeEversafeNotification();
            destroy();
        }
        subscriber.onEversafeStateChanged(state);
    }

    /**
     * force diagnosis by last data.
     *
     * @return
     */
    final boolean checkDiagnoseByLast() {

        // Uses only the first cached result, judged against the current policy; an empty cache
        // means no threat.
        DiagnoseResult diagnoseResult = diagnoseCache.getFirst();
        if (diagnoseResult == null) {
            return false;
        }
        String threats = EversafeThreat.createThreats(
                diagnoseResult.getScanResult(),
                EversafeUtils.getPolicy(this));

        // A non-empty threat string is posted to the handler as message 84 and the method returns
        // true; otherwise it returns false.
        if (threats != null && !threats.isEmpty()) {
            EversafeLog.i(TAG, "force diagnosis Threat ! :  " + threats);
            Message msg = eversafeHandler.obtainMessage(84, threats);
            eversafeHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * Any exception from the engine becomes null, so callers must treat null as a failure. encrypt
     * works the same way.
     */
    final byte[] decrypt(byte[] buf, final String cryptoContext) {
        try {
            return eversafe.decrypt(cryptoContext, buf);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Runs when initialized or when the helper reports Active, so it can still unregister in
     * states where isInitialized is already false. unregister gets -1 here, unlike stop, which
     * passes maintenanceSec.
     */
    final void destroy() {
        synchronized (this) {
            if (isInitialized || EversafeHelper.EversafeStatus.value(this) == EversafeHelper.EversafeStatus.Active) {
                EversafeLog.d(TAG, "destroy");
                eversafe.unregister(-1);
                isRunning = false;
                isInitialized = false;
                eversafeSession.clear();
            }
        }
    }

    final byte[] encrypt(byte[] buf, String cryptoContext) {
        try {
            return eversafe.encrypt(cryptoContext, buf);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null key turns on forced e2e and clears the stored crypto context; any other key turns it
     * off and becomes the latest context.
     */
    final void exchangeKey(String key) {
        if (key == null) {
            forceE2e = true;
        } else {
            forceE2e = false;
        }

        EversafeLog.i(TAG, "isForceE2e" + forceE2e);
        latestCryptoContext = key;
    }

    protected Context getApplicationContext() {
        return applicationContext;
    }

    public BypassDeviceInfo getBypassDeviceInfo() {
        return mDeviceInfo;
    }

    final String getCryptoContext() {
        return latestCryptoContext;
    }

    final Mode getCurrentMode() {
        return currentMode;
    }

    final EversafeSubscriber.EversafeState getCurrentState() {
        return currentState;
    }

    EversafeError getError() {
        return eversafeError;
    }

    EversafeAdditionalMap getEversafeAdditionalMap() {
        return eversafeAdditionalMap;
    }

    protected final EversafeSession getEversafeSession() {
        return eversafeSession;
    }

    final MessageConverter getMessageConverter() {
        return messageConverter;
    }

    final String getModuleVersion() {
        return moduleVersion;
    }

    RegistrationCode getRegistrationCode() {
        return registrationCode;
    }

    /**
     * Returns null when the key is absent or its text is not a JSON object; parse errors are
     * logged, not thrown.
     */
    public JSONObject getSharedData(String key) {
        JSONObject jsonObj = null;
        String result = eversafe.getSharedData(key);
        if (result == null) return null;
        try {
            jsonObj = new JSONObject(result);
        } catch (JSONException e) {
            EversafeLog.e(TAG, "getSharedData : " + e.toString());
        }
        return jsonObj;
    }

    public String getSharedDataString(String key)
    {
        String result = eversafe.getSharedData(key);
        return result;
    }

    final void initCryptoContext() {
        latestCryptoContext = null;
    }

    final void initialize(String appId, String registrationCode, Map<String, Object> additionalConfig) {
        try {
            synchronized (this) {


                Log.d(TAG, "Context initialize currentState : " + currentState);
                // A repeated call while initialized and past READY/TERMINATED returns at once, and
                // the subscriber is told e_INITIALIZED again unless setup is still in progress.
                if (!(currentState == EversafeSubscriber.EversafeState.e_READY || currentState == EversafeSubscriber.EversafeState.e_TERMINATED) && isInitialized) {
                    if (currentState != EversafeSubscriber.EversafeState.e_INITIALING)
                        subscriber.onEversafeStateChanged(EversafeSubscriber.EversafeState.e_INITIALIZED);
                    EversafeLog.w(TAG, "initialize() is already called");
                    return;
                }

                // Reached when initialization started but has not finished, so overlapping calls
                // do not start a second run.
                if (currentState == EversafeSubscriber.EversafeState.e_INITIALING) {
                    EversafeLog.w(TAG, "initializing...");
                    return;
                }
                // The state is set before any work so that a concurrent call stops at the
                // e_INITIALING check.
                currentState = EversafeSubscriber.EversafeState.e_INITIALING;
                initStatus();
                initConfig(appId, registrationCode, additionalConfig);
                initComponents();
                if (EversafeLibrary.mode == EversafeLibrary.Mode.LITE) {
                    // LITE MODE
                    new asyncInit().execute(eversafe);
                    new Thread(new InitTimer()).start();
                } else {
                    // STANDARD MODE
                    //DeviceInfo Backup
                    mDeviceInfo = new BypassDeviceInfo(applicationContext);
                    // The download finishes through mResponse, which forwards its result to
                    // bypassCheck.
                    new BypassPolicyDownloader(
                            applicationContext,
                            appId,
                            registrationCode,
                            additionalConfig,
                            2000,
                            mResponse).execute();
                }
            }
        } catch (Exception e) {
            // Falling back to e_READY lets a later initialize retry. breakInit is called only when
            // a message converter exists, because it reads its text from it.
            Log.w(TAG, "Eversafe Initialize Error", e);
            synchronized (this) {
                if (currentState == EversafeSubscriber.EversafeState.e_INITIALING) {
                    currentState = EversafeSubscriber.EversafeState.e_READY;
                    // The subscriber hears of it once the messages are there to tell it.
                    if (messageConverter != null) {
                        breakInit();
                    }
                }
            }
        }
    }

    boolean isAddTokenInfo() {
        return eversafeAdditionalMap.getAddTokenInfo();
    }

    final boolean isBasic() {
        return basic;
    }

    final boolean isDiagnosed() {
        return diagnosed;
    }

    boolean isError() {
        return eversafeError.isError();
    }

    final boolean isForceE2e() {
        return forceE2e;
    }

    /**
     * Reflects isLaunchMode, set by initConfig from the auto launch option and forced to 1 by
     * launch.
     */
    final boolean isLaunching() {
        if (eversafe.isLaunchMode == 1) return true;
        return false;
    }

    public boolean isSystemExited() {
        return systemExited;
    }

    /**
     * kill background activity
     *
     * @param filteredActivity
     */
    void killBackgroundProcesses(Activity filteredActivity) {
        // Asks ActivityManager to kill background processes of this app's own package.
        ActivityManager am = (ActivityManager) filteredActivity.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = filteredActivity.getPackageName();
        am.killBackgroundProcesses(packageName);

    }

    /**
     * try to kill
     *
     * @param filterAcitivity
     */
    void killMySelf(Activity filterAcitivity) {

        EversafeLog.i(TAG, "system exitActivity ");

        if (exitActivity == null) {
            EversafeLog.w(TAG, "system exitActivity is null");
            return;
        }
        if (filterAcitivity == exitActivity) {
            killBackgroundProcesses(filterAcitivity);
            eversafeHandler.postDelayed(new KillChecker(filterAcitivity), 400);
        }
    }

    /**
     * Runs on eversafeHandler's looper thread and makes three more kill attempts 400 ms apart,
     * holding that thread for about 1.2 s. It then calls System.exit(0) whatever the attempts did,
     * about 1.6 s after killMySelf.
     */
    class KillChecker implements Runnable {
        Activity activity;

        public KillChecker(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            int i = 0;
            while (i < 3) {
                EversafeLog.i(TAG, "not yet exit");
                i++;
                killBackgroundProcesses(activity);

                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            EversafeLog.i(TAG, "System exit!!");
            System.exit(0);
        }
    }

    /**
     * Not supported in LITE mode, and skipped when an error is recorded or the helper does not
     * report Active. request_mode is set to "LAH" and isLaunchMode to 1 before the engine
     * launches.
     */
    final void launch() {
        if (EversafeLibrary.mode == EversafeLibrary.Mode.LITE) {
            EversafeLog.d(TAG, "Not Supported Method : launch");
            return;
        }

        if (eversafeError.isError() || EversafeHelper.EversafeStatus.value(this) != EversafeHelper.EversafeStatus.Active)
            return;

        synchronized (this) {
            if (registrationCode != null) {
                this.setUserMetaData("request_mode", "LAH");
                eversafe.isLaunchMode = 1;
                eversafe.launch();
            }
        }
    }

    final void loadApplicationContext() throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // getInitialApplication is static, so it is invoked with a null receiver; a failed lookup
        // throws out to the constructor.
        Class<?> activityThread = Class.forName("android.app.AppGlobals"); //$NON-NLS-1$
        Method getInitialApplication = activityThread.getMethod("getInitialApplication"); //$NON-NLS-1$
        application = (Application) getInitialApplication.invoke(null);
        applicationContext = application.getApplicationContext();
    }

    protected final void option(Object option) {
        eversafe.option(option);
    }

    /**
     * The session is cleared and the mode reset even when an error is recorded; only the engine
     * relaunch depends on having no error.
     */
    final void relaunch() {

        if (EversafeLibrary.mode == EversafeLibrary.Mode.LITE) {
            EversafeLog.d(TAG, "Not Supported Method : stop");
            return;
        }
        synchronized (this) {
            eversafeSession.clear();
            currentMode = Mode.NORMAL_MODE;
            if (!isError()) {
                eversafe.relaunch();
            }
        }
    }

    /**
     * Records a session error, tears the engine down, then notifies. The error keeps the raw code
     * as its details, while the subscriber gets the converted message; the default subscriber gets
     * the message alone, and custom ones also get the error code's detail.
     */
    final void sessionError(String code) {
        eversafeSession.clear();
        eversafeError.setErrorType(EversafeHandler.SESSION_ERROR);
        destroy();
        String message = messageConverter.convertSessionErrorMessage(code);
        eversafeError.setDetails(code);
        if (subscriber instanceof DefaultEversafeSubscriberImpl) {
            subscriber.onEversafeError(message);
        } else {
            subscriber.onEversafeError(eversafeError.getCode().getDetail(), message);
        }
    }

    /**
     * The code is forwarded to the subscriber as is, with no message conversion.
     */
    final void sessionWarn(String code) {
        String message = code;
        subscriber.onEversafeWarning(message);
    }

    public void setBasic(boolean basic) {
        this.basic = basic;
    }

    final void setDeciedSessionId(String dec) {
        eversafeSession.setDeciedSessionId(dec);
    }

    public void setDiagnosed(boolean diagnosed) {
        this.diagnosed = diagnosed;
    }

    /**
     * A null argument keeps the current subscriber.
     */
    final void setEversafeSubscriber(EversafeSubscriber eversafeSubscriber) {
        if (eversafeSubscriber != null) {
            this.subscriber = eversafeSubscriber;
            EversafeLog.i(TAG, "exchange eversafeSubscriber");
        }
    }

    /**
     * Values below 600 are raised to 600: 300 becomes 600 while 900 stays 900.
     */
    final void setMaintenanceSec(int sec) {
        if (sec < Default_MaintenanceSec) {
            maintenanceSec = Default_MaintenanceSec;
        } else {
            maintenanceSec = sec;
        }
    }

    final void setMode(Mode mode) {
        EversafeLog.i(TAG, "change Mode : " + mode);
        this.currentMode = mode;
    }

    /**
     * StandardModule Version
     *
     * @param version
     */
    void setModuleVersion(String version) {
        // Null or empty input keeps the previous version.
        if (version == null || version.isEmpty()) {
            return;
        }
        moduleVersion = version;
    }

    /**
     * A token counts as valid when its level is above 1, or when its level is 1 or less and it
     * carries a token string; for example level 1 with a null token is dropped. A session id
     * change is reported before the new token is stored and announced.
     */
    final void setSessionInfo(String sessionInfo) {
        if (sessionInfo == null || sessionInfo.isEmpty()) {
            return;
        }
        EversafeLog.i(TAG, "set Session Info : " + sessionInfo);
        EversafeToken token = new EversafeToken(sessionInfo);
        boolean valid = token.getLevel() <= 1 ? token.getToken() == null ? false : true : true;
        if (valid) {
            if (eversafeSession.changeSessionId()) {
                subscriber.onEversafeSessionIdChanged(eversafeSession.getSessionId());
            }
            eversafeSession.setEversafeToken(token);
            subscriber.onEversafeSessionTokenChanged(token.getToken());
        }
    }

    /**
     * Reads, changes and writes back the "UserMeta" JSON in shared data. Timestamp keys ignore the
     * value and store whole seconds, so 1,234,567 ms gives 1234. Unlisted keys leave the object
     * unchanged but still write it back, and org.json removes a key when put with a null value.
     */
    void setUserMetaData(String key, String value) {
        JSONObject jsonObject = getSharedData("UserMeta");
        try
        {
            if(jsonObject == null) jsonObject = new JSONObject();

            if(key.equals("init_time") || key.equals("start_request_time") || key.equals("end_request_time")) {
                Timestamp time = new Timestamp(System.currentTimeMillis());
                jsonObject.put(key, time.getTime() / 1000L);
            }
            else if(key.equals("request_mode") || key.equals("request_api")) {
                jsonObject.put(key, value);
            }
            else if(key.equals("error")) {
                jsonObject.put("error", value);
            }

            eversafe.setSharedData("UserMeta", jsonObject.toString());
        } catch (JSONException e) {
            EversafeLog.e(TAG, "setUserMetaData : " + e.toString());
        }
    }

    protected void showEversafe(Activity activity) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // The es_toast layout is inflated with the activity's es_toast_layout view as parent, if
        // that view exists.
        View layout = inflater.inflate(R.layout.es_toast,
                (ViewGroup) activity.findViewById(R.id.es_toast_layout));

        TextView text = (TextView) layout.findViewById(R.id.text);

        String version = messageConverter.getResourceStringReflectMecro(DefaultMessage.ES_TOAST);
        text.setText(version);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Guards run in order: not initialized, already running with auto start, then a recorded
     * error. Without auto start every call registers the handler again. An emergency mode becomes
     * TRY_WAKEUP_MODE before registering.
     */
    final void start() {
        synchronized (this) {
            if (!isInitialized) {
                return;
            }
            if (isRunning && eversafeAdditionalMap.getAutoStart()) {
                return;
            }
            if (eversafeError.isError()) return;

            if (currentMode == Mode.EMERGENCY_MODE || currentMode == Mode.TIMEOUT_EMERGENCY_MODE) {
                currentMode = Mode.TRY_WAKEUP_MODE;
            }
            this.setUserMetaData("request_api", "STR");
            eversafe.register(eversafeHandler);
            isRunning = true;
        }
    }

    /**
     * Unregisters with the maintenance delay when running, and also whenever auto start is off,
     * even if not running.
     */
    final void stop() {

        synchronized (this) {
            if (!isInitialized) {
                return;
            }

            if (isRunning || !eversafeAdditionalMap.getAutoStart()) {
                this.setUserMetaData("request_api", "STO");
                eversafe.unregister(maintenanceSec);
                isRunning = false;
            }

        }

    }

    /**
     * systemExit (default timeout)
     *
     * @param activity
     */
    protected void systemExit(Activity activity) {
        // Uses a 100 ms delay before leaving the app.
        systemExit(activity, 100);
    }

    /**
     * systemExit after timeout
     *
     * @param activity
     * @param timeout
     */
    protected void systemExit(Activity activity, int timeout) {
        exitActivity = activity;
        destroy();

        final Activity finalActivity = activity;
        eversafeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                systemExited = true;
                finalActivity.moveTaskToBack(true);
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finalActivity.startActivity(home);
            }
        }, timeout);
    }

    /**
     * A null payload gives one "unknown" threat with resource text, and an empty array gives one
     * with a fixed English text. A parse error keeps whatever threats were read before it and
     * skips message conversion. The subscriber is notified before the list is stored in the error.
     */
    final void threatsFound(String threatJson) {
        eversafeSession.clear();
        eversafeError.setErrorType(EversafeHandler.THREATS_FOUND);
        destroy();
        ArrayList<EversafeThreat> eversafeThreats = new ArrayList<>();
        if (threatJson == null) {
            String details = messageConverter.getResourceString(DefaultMessage.ES_UNKOWN);
            eversafeThreats.add(new EversafeThreat("unknown", details));
        } else {
            try {

                JSONArray jsonArray = new JSONArray(threatJson);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        eversafeThreats.add(new EversafeThreat(jsonArray.getJSONObject(i)));
                    }
                } else {
                    eversafeThreats.add(new EversafeThreat("unknown", "Unknown Threat Found."));
                }
                messageConverter.convertThreatsMessage(eversafeThreats);
            } catch (JSONException e) {
            }
        }
        subscriber.onEversafeThreatFound(eversafeThreats);
        eversafeError.setThreats(eversafeThreats);
    }

    /**
     * Acts only when the network manager reports the network as disabled.
     */
    final void wakeUpEversafeByNetworkState() {

        if (!EversafeNetworkManager.isNeworkEnabled(applicationContext)) {
            EversafeLog.i(TAG, "isNeworkEnabled : false");
            wakeupEversafe();
        }
    }

    /**
     * An emergency mode becomes TRY_WAKEUP_MODE with a wakeup try count of 2. Otherwise an expired
     * session token sets the count to 1, and a missing token does nothing.
     */
    void wakeupEversafe() {

        if (currentMode == Mode.EMERGENCY_MODE || currentMode == Mode.TIMEOUT_EMERGENCY_MODE) {
            EversafeLog.i(TAG, "checkAndSetWakeupTrycnt");
            currentMode = Mode.TRY_WAKEUP_MODE;
            this.eversafe.setWakeupTryCount(2);
            return;
        }

        if (getEversafeSession().getEversafeToken() == null || getEversafeSession().getEversafeToken().getToken() == null) {
            //token null check
            return;
        }
        //isExpired check
        if (getEversafeSession().getEversafeToken().hasExpired()) {
            this.eversafe.setWakeupTryCount(1);
        }
        return;
    }

    /**
     * runnable for checking initialize status
     */
    class InitTimer implements Runnable {

        /**
         * Also ends the wait once an error is recorded, so a failure that set the error does not
         * also trigger the timeout message.
         */
        boolean isInitialized() {
            return isInitialized || isError();
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            // Polls every 100 ms for at most 5000 ms, about 50 checks.
            while (!isInitialized() && System.currentTimeMillis() - start < Initialize_Timeout) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            if (isInitialized()) {
                return;
            }
            // fail to initialize
            Message msg = eversafeHandler.obtainMessage(82, "#01-902 Failed initialize module, Please run the app again.");
            eversafeHandler.sendMessage(msg);
        }
    }


    /**
     * Callback for the bypass policy download in initialize: it logs the outcome and hands the
     * bundle to bypassCheck.
     */
    BypassPolicyDownloader.BypassPolicyDownloaderResponse mResponse =
            new BypassPolicyDownloader.BypassPolicyDownloaderResponse() {
                @Override
                public void processFinish(BypassBundle result) {
                    EversafeLog.d(TAG, "BypassPolicyDownloader: " + result.getDownloadResult());
                    bypassCheck(result);
                }
            };

    /**
     * Each mode carries a fixed numeric code from 0 to 3 in declaration order.
     */
    enum Mode {
        EMERGENCY_MODE(0), TIMEOUT_EMERGENCY_MODE(1), NORMAL_MODE(2), TRY_WAKEUP_MODE(3);
        public final int code;

        Mode(int code) {
            this.code = code;
        }
    }
}
