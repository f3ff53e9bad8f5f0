/*
 * Holds a server-issued token string with its parsed lifetime and level, and defines the
 * background task that turns the library's current state into a certificate payload for a caller.
 * The task's onPreExecute seeds an encoder with registration code and device id, doInBackground
 * polls the shared EversafeContext until it yields a status or the timeout passes, and
 * onPostExecute fills the encoder for that status and hands bytes, Base64 text and a status code
 * to onAction. EncryptGetVerificationTokenTask implements onAction by mapping that code to an
 * EncryptionContext result for a supplied action. The session's EversafeToken feeds the task
 * through getValidToken.
 */
package kr.co.zalvevik.eversafe;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Date;
import java.util.StringTokenizer;

import kr.co.zalvevik.eversafe.cert.EversafeCertInfo;
import kr.co.zalvevik.eversafe.cert.EversafeCertInfoEncoder;
import kr.co.zalvevik.eversafe.log.EversafeLog;
import kr.co.zalvevik.eversafe.subscriber.EversafeSubscriber.EversafeState;

import org.json.JSONObject;

/**
 * The Class EversafeToken.
 */
public final class EversafeToken {

  /**
   * The Constant SUCCESS_TOKEN.
   */
  public static final int SUCCESS_TOKEN = 0;

  /**
   * The Constant TERMINATED_TOKEN.
   */
  public static final int TERMINATED_TOKEN = 1;

  /**
   * The Constant EMERGENCY_TOKEN.
   */
  public static final int EMERGENCY_TOKEN = 2;

  /**
   * The Constant TIMEOUT_TOKEN.
   */
  public static final int TIMEOUT_TOKEN = 3;

  /**
   * The Constant ERROR_TOKEN.
   */
  public static final int ERROR_TOKEN = 4;

  /**
   * The Constant BASIC_TOKEN.
   */
  public static final int BASIC_TOKEN = 5;

  /**
   * The Constant EMERGENCY_TIMEOUT_TOKEN.
   */
  public static final int EMERGENCY_TIMEOUT_TOKEN = 6;

  /**
   * The Constant BYPASS_TOKEN.
   */
  public static final int BYPASS_TOKEN = 16;

  /**
   * The Constant UNSPECIFIED_TOKEN.
   */
  public static final int UNSPECIFIED_TOKEN = -1;

  private static final String TAG = EversafeToken.class.getSimpleName();
  /**
   * Poll limit used by doInBackground unless setTimeout changes it; setTimeout keeps any value
   * within MIN_TIMEOUT..MAX_TIMEOUT.
   */
  private static final int DEFAULT_TIMEOUT = 20000; // 20초
  private static final int MAX_TIMEOUT = 300000; // 5분
  private static final int MIN_TIMEOUT = 5000; // 5초
  /**
   * Token lifetime in seconds; hasExpired multiplies it by 1000, so the default makes a token
   * stale 60000 ms after construction.
   */
  private static final int DEFAULT_TTL = 60;

  /**
   * Text before the first ';' in the string given to setToken; it stays null if that string yields
   * no first part.
   */
  private String value = null;
  private int ttl = DEFAULT_TTL;
  /**
   * Parsed from the "lv" pair; getValidToken only releases the value when this equals
   * EMERGENCY_TOKEN.
   */
  private int level = EversafeToken.SUCCESS_TOKEN;
  /**
   * Set once at construction; setToken does not reset it, so re-parsing a string does not restart
   * the ttl clock.
   */
  private final long changedAtTimeMillies = System.currentTimeMillis();

  /**
   * The Class AbstractGetVerificationTokenTask.
   */
  public static abstract class AbstractGetVerificationTokenTask extends
      AsyncTask<Void, Integer, EversafeCertInfo.Status> implements
      GetVerificationTokenTaskCallback {

    private int timeout = DEFAULT_TIMEOUT;
    private int level = 2;
    /**
     * Sleep between polls in doInBackground; at this value the 5-second diagnosis waits run at
     * most 5000 / 100 = 50 ticks.
     */
    private long termMillis = 100;
    /**
     * Filled by getCurrentStatus and read by putEntities to build the SUCCESS entities.
     */
    protected String sessionId = null;
    protected String token = null;

    /**
     * The eversafe cert info.
     */
    protected EversafeCertInfoEncoder eversafeCertInfo = null;

    /**
     * The eversafe context.
     */
    protected EversafeContext eversafeContext = null;
    protected EversafeNetworkManager eversafeNetworkManager = new EversafeNetworkManager();

    /**
     * Registers a completion hook on the encoder that adds the context's threat list when the
     * current error is a THREAT_ERROR; any exception inside the hook is swallowed so completion
     * itself is unaffected, and a null encoder is ignored.
     */
    private void errorTokenSnapshot(EversafeCertInfoEncoder eversafeCertInfo) {
      if ( eversafeCertInfo == null ) {
        return;
      }
      eversafeCertInfo.setOnCompleteCallbackListener(new EversafeCertInfoEncoder.OnCompleteCallbackListener() {
        @Override
        public void onCompleted() {
          try {

            EversafeError error = eversafeContext.getError();
            if ( error.isError() && error.getErrorType() == EversafeError.Type.THREAT_ERROR ) {
              if ( error.getThreats() != null ) {
                eversafeCertInfo.put(error.getThreats());
              }
            }

          } catch (Throwable th) {
          }
        }
      });
    }

    /**
     * Maps TelephonyManager.getNetworkType() to a label for the bypass entities; codes missing
     * from the switch keep "UNKNOWN", which differs in case from the "Unknown" returned for 0.
     */
    private String getCurrentNetworkType() {
      TelephonyManager mTelephonyManager = (TelephonyManager) eversafeContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
      int networkType = mTelephonyManager.getNetworkType();
      String result = "UNKNOWN";
      switch (networkType) {
        case 20:
          result = "NR";
          break;
        case 15:
          result = "HSPA+";
          break;
        case 14:
          result = "eHRPD";
          break;
        case 13:
          result = "LTE";
          break;
        case 12:
          result = "EVDO rev. B";
          break;
        case 11:
          result = "iDen";
          break;
        case 10:
          result = "HSPA";
          break;
        case 9:
          result = "HSUPA";
          break;
        case 8:
          result = "HSDPA";
          break;
        case 7:
          result = "1xRTT";
          break;
        case 6:
          result = "EVDO rev. A";
          break;
        case 5:
          result = "EVDO rev. 0";
          break;
        case 4:
          result = "CDMA";
          break;
        case 3:
          result = "UMTS";
          break;
        case 2:
          result = "EDGE";
          break;
        case 1:
          result = "GPRS";
          break;
        case 0:
          result = "Unknown";
          break;
      }
      return result;
    }

    /**
     * Checked on each poll; null means keep waiting. Order matters: a session id with a valid
     * token wins, then error or terminated state, then emergency mode (or timeout-emergency mode
     * with no network), then cancellation as UNSPECIFIED, then bypass, then the basic rules.
     */
    private EversafeCertInfo.Status getCurrentStatus() {
      EversafeSession eversafeSession = eversafeContext.getEversafeSession();
      sessionId = eversafeSession.getSessionId();
      if ( eversafeSession.getEversafeToken() != null ) {
        token = eversafeSession.getEversafeToken().getValidToken();
        EversafeLog.i(TAG, eversafeSession.getEversafeToken().toString());
      }
      if ( sessionId != null && token != null ) {
        return EversafeCertInfo.Status.SUCCESS;
      } else if ( eversafeContext.isError() || eversafeContext.getCurrentState() == EversafeState.e_TERMINATED ) {
        return EversafeCertInfo.Status.TERMINATED;
      } else if ( eversafeContext.getCurrentMode() == EversafeContext.Mode.EMERGENCY_MODE ) {
        return EversafeCertInfo.Status.EMERGENCY;
      } else if ( eversafeContext.getCurrentMode() == EversafeContext.Mode.TIMEOUT_EMERGENCY_MODE
          && !EversafeNetworkManager.isNeworkEnabled(eversafeContext.getApplicationContext()) ) {
        return EversafeCertInfo.Status.EMERGENCY;
      }
      if ( isCancelled() ) {
        return EversafeCertInfo.Status.UNSPECIFIED;
      }
      if ( eversafeContext.getCurrentState() == EversafeState.e_BYPASS ) {
        return EversafeCertInfo.Status.BYPASS;
      }
      // Only entered in LITE mode or once basic collection is flagged: LITE without basic returns
      // BASIC at once, while a basic context returns BASIC only after diagnosis finishes;
      // otherwise polling continues.
      if ( EversafeLibrary.mode == EversafeLibrary.Mode.LITE || eversafeContext.isBasic() ) {
        if ( !eversafeContext.isBasic() ) {
          return EversafeCertInfo.Status.BASIC;
        } else {
          // 기본정보 수집이 끝나면 cert 만들기.
          if ( eversafeContext.isDiagnosed() ) {
            EversafeLog.d(TAG, "getCurrentStatus isDiagnosed");
            return EversafeCertInfo.Status.BASIC;
          }
        }
      }
      return null;
    }

    /**
     * Runs once before polling so hopeless cases end at once: error or termination gives
     * TERMINATED, a READY state or no registration code gives ERROR, then the basic rules and
     * bypass apply; null lets doInBackground start polling.
     */
    private EversafeCertInfo.Status getPreCheckStatus() {
      if ( eversafeContext.isError() || eversafeContext.getCurrentState() == EversafeState.e_TERMINATED ) {
        return EversafeCertInfo.Status.TERMINATED;
      } else if ( eversafeContext.getCurrentState() == EversafeState.e_READY
          || eversafeContext.getRegistrationCode() == null ) {
        return EversafeCertInfo.Status.ERROR;
      }
      if ( EversafeLibrary.mode == EversafeLibrary.Mode.LITE || eversafeContext.isBasic() ) {
        if ( !eversafeContext.isBasic() ) {
          return EversafeCertInfo.Status.BASIC;
        } else {
          // 기본정보 수집이 끝나면 cert 만들기.
          if ( eversafeContext.isDiagnosed() ) {
            EversafeLog.d(TAG, "getPreCheckStatus isDiagnosed");
            return EversafeCertInfo.Status.BASIC;
          }
        }
      }
      if ( eversafeContext.getCurrentState() == EversafeState.e_BYPASS ) {
        return EversafeCertInfo.Status.BYPASS;
      }
      return null;
    }

    /**
     * Called from onPreExecute; always replaces the encoder, and when the registration code is
     * missing it stays empty, matching the ERROR that getPreCheckStatus reports for that case.
     */
    private void initEversafeCertInfo() {
      eversafeCertInfo = new EversafeCertInfoEncoder();
      if ( eversafeContext.getRegistrationCode() == null ) {
        return; // ERROR
      }
      // The registration code is Base64-encoded URL-safe without line breaks, added with
      // ANDROID_ID as device id and the SECURE_TOKEN type.
      eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.createRegistrationCodeEntity(
          Base64.encode(eversafeContext.getRegistrationCode().getCode(), Base64.URL_SAFE | Base64.NO_WRAP)))
          .put(EversafeCertInfoEncoder.EntityFactory.createDeviceIdEntity(
              Settings.Secure.getString(eversafeContext.getApplicationContext()
                  .getContentResolver(), Settings.Secure.ANDROID_ID)))
          .put(EversafeCertInfo.TokenType.SECURE_TOKEN);
    }

    /**
     * Used for statuses that carry no session token. Both puts share one try, so a failed APK path
     * lookup also skips the decided session id and is only logged.
     */
    private void putBasicEntities() {
      try {
        eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory
            .createApkDigestEntity(EversafeUtils.getAPKPath(eversafeContext.getApplicationContext()))); // APK 다이제스트 생성
        String deciedSessionId = eversafeContext.getEversafeSession().getDeciedSessionId();
        if ( deciedSessionId != null ) {
          eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.createSessionIdEntity(deciedSessionId));
        }
      } catch (Exception e) {
        EversafeLog.e(TAG, "create ApkDigest Entity failed ", e);
      }
    }

    private void putBypassEntities() {
      EversafeLog.d(TAG, "putBypassEntities");
      //architecture
      eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.bypassAndroidArchTypeEntity(eversafeContext.getBypassDeviceInfo().getArch()));
      //phoneNumber
      eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.bypassPhoneNumber(eversafeContext.getBypassDeviceInfo().getPhoneNumber()));
      //DeviceModel
      eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.bypassDeviceModel(eversafeContext.getBypassDeviceInfo().getDeviceModel()));
      //OSVersion
      eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.bypassOsVersion(eversafeContext.getBypassDeviceInfo().getAndVer()));
      //AgentVersion
      eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.bypassLibVersion(eversafeContext.getBypassDeviceInfo().getLibVer()));
      //NetworkType
      eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.bypassNetworkType(getCurrentNetworkType()));
    }

    /**
     * Records the status, then the entities that status needs; ERROR returns before anything is
     * put. Every other status ends with the OTP entity, and all but BYPASS also carry the module
     * version when it is known.
     */
    private void putEntities(EversafeCertInfo.Status status) {
      if ( status == EversafeCertInfo.Status.ERROR ) {
        return; // ERROR 인 경우는 eversafeCertInfo 을 빈값으로 전달
      }
      eversafeCertInfo.put(status);
      switch (status) {
        case BASIC:
        case EMERGENCY:
        case TERMINATED:
        case TIMEOVER:
          putBasicEntities();
          break;
        // Uses the sessionId and token captured by the poll that produced SUCCESS.
        case SUCCESS:
          eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.createSessionIdEntity(sessionId))
              .put(EversafeCertInfoEncoder.EntityFactory.createSessionTokenEntity(token));
          break;
        case BYPASS:
          putBypassEntities();
          break;
        // UNSPECIFIED lands here and gets only the status, module version and OTP.
        default:
          break;
      }
      if ( status != EversafeCertInfo.Status.BYPASS
          && eversafeContext.getModuleVersion() != null ) {
        eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.createDependentInfoEntity(eversafeContext.getModuleVersion()));
      }
      setOtpEntity();
    }

    /**
     * Adds the six-digit code for the current 30-second window and, when the OTPTime option is on,
     * the window number too, e.g. 1000000000000 ms / 30000 = 33333333. A failure is only logged
     * and the token goes out without these entities.
     */
    private void setOtpEntity() {
      try {
        Date now = new Date();
        eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.createOtpEntity(EversafeUtils.create(now)));
        if ( eversafeContext.getEversafeAdditionalMap().getOTPTime() ) {
          eversafeCertInfo.put(EversafeCertInfoEncoder.EntityFactory.createOtpTimeEntity(now.getTime() / EversafeUtils.DISTANCE));
        }
      } catch (Exception e) {
        EversafeLog.e(e, TAG, "Faile Create Otp Entity");
      }
    }

    /**
     * Runs off the main thread; a null context returns ERROR and bypass state returns BYPASS
     * before any polling.
     */
    @Override
    protected EversafeCertInfo.Status doInBackground(Void... params) {
      if ( eversafeContext == null ) {
        return EversafeCertInfo.Status.ERROR;
      }

      if ( eversafeContext.getCurrentState() == EversafeState.e_BYPASS ) {
        return EversafeCertInfo.Status.BYPASS;
      }

      EversafeCertInfo.Status status;
      try {
        // Start of the wait; both the timeout check and the progress percentage are measured from
        // here.
        long waitMillies = System.currentTimeMillis();
        status = getPreCheckStatus();
        if ( status != null ) {
          return status;
        }

        // Polls every termMillis until a status appears or the timeout elapses; the timeout is
        // checked only between polls, so the loop can run up to about one interval past it.
        while (true) {
          status = getCurrentStatus(); // END or WAIT
          if ( status != null || System.currentTimeMillis() - waitMillies >= timeout ) {
            break;
          }

          Thread.sleep(termMillis);
          // Progress as a percentage of the timeout, e.g. 5000 ms into a 20000 ms wait reports 25.
          publishProgress((int) ((System.currentTimeMillis() - waitMillies) * 100 / timeout));
        }
      } catch (Exception e) {
        EversafeLog.e(e, TAG, "get Token Error !");
        return EversafeCertInfo.Status.TERMINATED;
      } finally {
        publishProgress(100);
      }

      // Timed out without a status: a basic context gets up to 50 more ticks for diagnosis and one
      // last getCurrentStatus; if still null, an error makes it TERMINATED and otherwise TIMEOVER.
      if ( status == null ) {
        if ( eversafeContext.isBasic() ) {
          // wait up to 5 seconds for the diagnosis to finish
          int waited = 0;
          try {
            while ( waited < 5000L / termMillis && !eversafeContext.isDiagnosed() ) {
              Thread.sleep(termMillis);
              waited++;
            }
            // Diagnosis finished before the limit, so one more tick passes before status is read
            // again.
            if ( waited < 5000L / termMillis ) {
              Thread.sleep(termMillis);
            }
          } catch (Exception e) {
            EversafeLog.e(e, TAG, "get isBasic isDiagnosed Error !");
          }
          status = getCurrentStatus();
        }
        if ( status == null ) {
          if ( eversafeContext.isError() ) {
            status = EversafeCertInfo.Status.TERMINATED;
          } else {
            status = EversafeCertInfo.Status.TIMEOVER;
          }
        }
      }

      // Fallback outcomes get the same bounded diagnosis wait, after which checkDiagnoseByLast can
      // turn them into TERMINATED.
      if ( status == EversafeCertInfo.Status.EMERGENCY || status == EversafeCertInfo.Status.TIMEOVER ) {
        // wait up to 5 seconds for the diagnosis to finish
        int waited = 0;
        try {
          while ( waited < 5000L / termMillis && !eversafeContext.isDiagnosed() ) {
            Thread.sleep(termMillis);
            waited++;
          }
          if ( waited < 5000L / termMillis ) {
            Thread.sleep(termMillis);
          }
        } catch (Exception e) {
          EversafeLog.e(e, TAG, "get EMERGENCY || TIMEOVER isDiagnosed Error !");
        }
        if ( eversafeContext.checkDiagnoseByLast() ) {
          status = EversafeCertInfo.Status.TERMINATED;
        }
      }
      return status;
    }

    /**
     * Runs on the main thread with the doInBackground result. Outside bypass and initialising
     * state it records end_request_time first and then reads the UserMeta shared data, so the read
     * includes that entry.
     */
    @Override
    protected void onPostExecute(EversafeCertInfo.Status status) {
      JSONObject jsonObj = null;

      if ( eversafeContext != null ) {
        if ( eversafeContext.getCurrentState() != EversafeState.e_BYPASS && eversafeContext.getCurrentState() != EversafeState.e_INITIALING ) {
          eversafeContext.setUserMetaData("end_request_time", null);
          jsonObj = eversafeContext.getSharedData("UserMeta");
        }
      } else {
        EversafeLog.w(TAG, "eversafeContext null");
      }

      if ( status == null ) {
        if ( eversafeContext.isError() ) {
          status = EversafeCertInfo.Status.TERMINATED;
        } else {
          status = EversafeCertInfo.Status.TIMEOVER;
        }
      }

      putEntities(status);

      // ERROR stops here with no bytes and the "Error TOKEN" text, before the encoder is
      // serialised.
      if ( status == EversafeCertInfo.Status.ERROR ) {
        onAction(null, "Error TOKEN", status.code);
        return;
      }

      if ( eversafeContext != null ) {
        // User metadata goes into the token only when isAddTokenInfo is set and the status is not
        // BYPASS.
        if ( status != EversafeCertInfo.Status.BYPASS && eversafeContext.isAddTokenInfo() ) {
          if ( jsonObj != null ) {
            eversafeCertInfo.put(jsonObj, status);
          }
        }
      }

      // Only EMERGENCY, TERMINATED, TIMEOVER and UNSPECIFIED get the threat snapshot hook.
      if ( status != EversafeCertInfo.Status.SUCCESS
          && status != EversafeCertInfo.Status.BASIC
          && status != EversafeCertInfo.Status.ERROR
          && status != EversafeCertInfo.Status.BYPASS ) {
        errorTokenSnapshot(eversafeCertInfo);
      }


      // BASIC and BYPASS are reported with the SUCCESS code, so callers cannot tell them from a
      // session-token result by code alone; UNSPECIFIED, from a cancelled poll, calls nothing.
      switch (status) {
        case BASIC:
        case SUCCESS:
        case BYPASS:
          onAction(eversafeCertInfo.toByteArray(), eversafeCertInfo.toBase64String(), EversafeCertInfo.Status.SUCCESS.code);
          break;
        case UNSPECIFIED:
          break;
        case ERROR:
          onAction(null, "Error TOKEN", status.code);
          break;
        default:
          // Remaining statuses pass their own code with the serialised encoder.
          onAction(eversafeCertInfo.toByteArray(), eversafeCertInfo.toBase64String(), status.code);
          break;
      }
    }

    /**
     * Seeds the encoder before doInBackground runs; a null context or READY state leaves it unset.
     * Outside bypass and initialising it also records start_request_time and wakes the library.
     */
    @Override
    protected void onPreExecute() {
      if ( eversafeContext != null && eversafeContext.getCurrentState() != EversafeState.e_READY ) {
        if ( eversafeContext.getCurrentState() != EversafeState.e_BYPASS && eversafeContext.getCurrentState() != EversafeState.e_INITIALING ) {
          eversafeContext.setUserMetaData("start_request_time", null);
          eversafeContext.wakeupEversafe();
        }
        initEversafeCertInfo();
      }
    }

    /**
     * Package-private and meant to run before execute; a context still null by then makes
     * doInBackground return ERROR.
     */
    final void setEversafeContext(EversafeContext eversafeContext) {
      EversafeLog.i(TAG, "put Eversafe Context " + eversafeContext);
      this.eversafeContext = eversafeContext;
    }

    /**
     * Sets the timeout.
     *
     * @param millis the millis
     * @return the abstract get verification token task
     */
    public AbstractGetVerificationTokenTask setTimeout(int millis) {
      // Clamps into 5000..300000 ms: e.g. 1000 becomes 5000 and 600000 becomes 300000.
      if ( millis < MIN_TIMEOUT ) {
        millis = MIN_TIMEOUT;
      }
      if ( millis > MAX_TIMEOUT ) {
        millis = MAX_TIMEOUT;
      }
      timeout = millis;
      EversafeLog.i(TAG, "get token timeout : " + millis);
      return this;
    }

    /**
     * With level.
     *
     * @param level the level
     * @return the abstract get verification token task
     * @deprecated
     */
    @Deprecated
    public AbstractGetVerificationTokenTask withLevel(int level) {
      this.level = level;
      EversafeLog.i(TAG, "get token level : " + level);
      return this;
    }
  }

  /**
   * Parses the raw string at once; the ttl clock already started when the field initialiser ran.
   */
  EversafeToken(String str) {
    this.setToken(str);
  }

  /**
   * Read by getCurrentStatus; null unless the parsed level is EMERGENCY_TOKEN and the ttl has not
   * run out, and null keeps that poll from choosing SUCCESS.
   */
  private String getValidToken() {
    if ( this.level == EversafeToken.EMERGENCY_TOKEN && !hasExpired() ) {
      return this.value;
    }
    return null;
  }

  /**
   * Gets the level.
   *
   * @return the level
   */
  int getLevel() {
    return level;
  }

  /**
   * Gets the token.
   *
   * @return the token
   */
  String getToken() {
    return this.value;
  }

  /**
   * Checks for expired.
   *
   * @return true, if successful
   */
  boolean hasExpired() {
    // Age since construction in milliseconds: with ttl 30 a token counts as expired from 30000 ms
    // on, inclusive.
    return (System.currentTimeMillis() - this.changedAtTimeMillies) >= this.ttl * 1000;
  }

  /**
   * Sets the token.
   *
   * @param str the string
   */
  void setToken(String str) {
    // Expected form is value;key=val;..., e.g. "abc;ttl=30;lv=2" gives value abc, ttl 30 and level
    // 2. Pairs that do not split into exactly two parts on '=' and unknown keys are skipped.
    StringTokenizer st = new StringTokenizer(str, ";");
    try {
      this.value = st.nextToken();
      while (st.hasMoreTokens()) {
        String s = st.nextToken();
        String[] splits = s.split("=");
        if ( splits.length == 2 ) {
          String key = splits[0];
          String value = splits[1];
          if ( "ttl".equals(key) ) {
            this.ttl = Integer.parseInt(value);
          } else if ( "lv".equals(key) ) {
            this.level = Integer.parseInt(value);
          }
        }
      }
    } catch (Exception e) {
      if ( this.ttl <= 0 ) {
        this.ttl = DEFAULT_TTL;
      }
      if ( this.level <= 0 ) {
        this.level = EversafeToken.SUCCESS_TOKEN;
      }
    } finally {
      // Runs on every path: a zero or negative ttl falls back to 60, and a zero or negative level,
      // e.g. lv=-1, to SUCCESS_TOKEN.
      if ( this.ttl <= 0 ) {
        this.ttl = DEFAULT_TTL;
      }
      if ( this.level <= 0 ) {
        this.level = EversafeToken.SUCCESS_TOKEN;
      }
    }
  }

  @Override
  public String toString() {
    // Logged by getCurrentStatus on every poll while the session holds a token.
    return String.format("token:(token=%s,level=%d,ttl=%d)", this.value, this.level, this.ttl);
  }

  /**
   * The Interface GetVerificationTokenTaskCallback.
   */
  interface GetVerificationTokenTaskCallback {

    /**
     * On action.
     *
     * @param token the token
     * @param tokenInfo the token info
     * @param level the level
     */
    void onAction(byte[] token, String tokenInfo, int level);
  }

  /**
   * Finishes the token task by wrapping its outcome in an EncryptionContext for the action set
   * through setFunc; that action must be set before the task completes, since onAction calls it on
   * every path.
   */
  static final class EncryptGetVerificationTokenTask extends EversafeHelper.GetVerificationTokenTask {
    protected EncryptionContextAction action;

    @Override
    public void onAction(byte[] tokenBytes, String token, int level) {
      EncryptionContext context = new EncryptionContext(eversafeContext);
      EncryptionContext.Result result;

      EversafeCertInfo.Status e2eStatus;
      // Only four codes map to a result; any other code gives the action null. BASIC and BYPASS
      // arrive here as SUCCESS because onPostExecute sends that code for them.
      if ( level == EversafeCertInfo.Status.SUCCESS.code ) {
        result = EncryptionContext.Result.e_success;
        e2eStatus = EversafeCertInfo.Status.SUCCESS;
      } else if ( level == EversafeCertInfo.Status.EMERGENCY.code ) {
        result = EncryptionContext.Result.e_emgergency;
        e2eStatus = EversafeCertInfo.Status.EMERGENCY;
      } else if ( level == EversafeCertInfo.Status.TIMEOVER.code ) {
        result = EncryptionContext.Result.e_timeout;
        e2eStatus = EversafeCertInfo.Status.TIMEOVER;
      } else if ( level == EversafeCertInfo.Status.TERMINATED.code ) {
        result = EncryptionContext.Result.e_terminated;
        e2eStatus = EversafeCertInfo.Status.TERMINATED;
      } else {
        action.doAction(null);
        return;
      }

      // A failure while filling the context is only logged; the action still receives the partly
      // filled context.
      try {
        context.result = result;
        context.setEncryptionContext(eversafeCertInfo);
        context.setE2eStatus(e2eStatus);
      } catch (Exception e) {
        EversafeLog.w(e, TAG, e.getLocalizedMessage());
      }

      action.doAction(context);
    }


    AbstractGetVerificationTokenTask setFunc(EncryptionContextAction action) {
      this.action = action;
      return this;
    }

  }


}
