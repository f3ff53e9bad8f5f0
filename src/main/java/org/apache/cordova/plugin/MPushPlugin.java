/*
 * Bridges calls from the Cordova web view to one MPushHelper, which stores received push messages,
 * keeps login state and talks to a push server. initialize must run first, because it sets the
 * helper and application context that every branch of execute reads. Local-store actions pass the
 * helper's value to the success callback when it signals success, which means a non-negative count
 * or a non-null value; otherwise they record an MPE code and fall through to the single error
 * reply at the end. Server actions (login, chgInfo, markReceipt, regUser, setPushOnOff) check
 * their inputs and encrypt each sensitive field through the helper. They stop at the first null or
 * empty cipher, then send a JSON body and compare the reply's error_cd with an expected MPE code.
 */
package org.apache.cordova.plugin;

import android.content.Context;

import com.zenvotro.checkexpertplus.CordovaApp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.plugin.mpush.MPE;
import org.apache.cordova.plugin.mpush.MPushHelper;
import org.apache.cordova.plugin.mpush.MPushUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPushPlugin extends CordovaPlugin {
	/**
	 * Prefix for every LOG call in this class.
	 */
	private static final String TAG = "chiron MPushPlugin";
	private CordovaApp cordovaAct = null;
	private CordovaWebView cordovaWebView = null;
	/**
	 * Stays null until initialize runs, so execute called earlier would throw NullPointerException
	 * on the first helper call.
	 */
	private MPushHelper mpushHelper = null;
	/**
	 * Application context rather than the activity, so the helper does not hold the activity; only
	 * autoSetBadgeCount uses it.
	 */
	private Context context = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		LOG.d(TAG, "MPushPlugin  execute action: " + action + " args:" + args);

		// Reused per branch: it holds the helper's reply for getMessage and the request body for
		// the server actions.
		JSONObject result = null;
		// Error code for the shared error reply after the if-chain; every branch that falls
		// through sets it first.
		MPE mPushLog = null;

		if (action.equals("insertMessage")) {
			// The cast throws ClassCastException if argument 0 is not a JSON object, and get
			// throws JSONException if it is missing; neither reaches the error callback.
			JSONObject message = (JSONObject) args.get(0); // 받은 푸시 메시지를 인자로
			long count = mpushHelper.insertMessage(message);

			if (count >= 0) {
				// The long row count is narrowed to int for the callback, and any negative value
				// is treated as failure.
				callbackContext.success((int) count);
				return false;
			} else {
				mPushLog = MPE.ERROR;
			}
		} else if (action.equals("getAllMessages")) {
			JSONArray jsonArray = mpushHelper.getAllMessages();
			if (jsonArray != null) {
				callbackContext.success(jsonArray);
				return false;
			} else {
				mPushLog = MPE.DB_ERROR;
			}
		} else if (action.equals("getMessage")) {
			String msgUID = args.optString(0);
			// optString yields "" and optInt yields 0 when an argument is missing, and both are
			// passed to the helper as they are.
			int cmd = args.optInt(1);
			result = mpushHelper.getMessage(msgUID, cmd);
			if (result != null) {
				callbackContext.success(result);
				return false;
			} else {
				mPushLog = MPE.DB_ERROR;
			}
		} else if (action.equals("updateChecked")) {
			String msgUID = args.optString(0);
			int count = mpushHelper.updateChecked(msgUID);

			// A count of 0 still takes the success path; only a negative count is reported as
			// ERROR.
			if (count >= 0) {
				callbackContext.success(count);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("updateReplaied")) {
			String msgUID = args.optString(0);
			int count = mpushHelper.updateReplaied(msgUID);

			if (count >= 0) {
				callbackContext.success(count);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("deleteMessage")) {
			String msgUID = args.optString(0);
			int count = mpushHelper.deleteMessage(msgUID);

			if (count >= 0) {
				callbackContext.success(count);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("deleteMessages")) { // 그룹 삭제
			// getJSONArray throws JSONException when argument 0 is missing or is not an array, so
			// that case leaves execute as an exception rather than through the error reply.
			JSONArray jsonArray = args.getJSONArray(0);
			int count = mpushHelper.deleteMessages(jsonArray);

			if (count >= 0) {
				callbackContext.success(count);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("deleteAllMessages")) {
			int count = mpushHelper.deleteAllMessages();

			if (count >= 0) {
				callbackContext.success(count);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("getMessageCount")) {
			int count = mpushHelper.getMessageCount();

			if (count >= 0) {
				callbackContext.success(count);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("saveLoginId")) {
			String loginId = args.optString(0);
			loginId = mpushHelper.saveLoginId(loginId);

			if (loginId != null) {
				callbackContext.success(loginId);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("getLoginId")) {
			String loginId = mpushHelper.getLoginId();

			if (loginId != null) {
				callbackContext.success(loginId);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("getRegUid")) {
			String tokenUid = mpushHelper.getTokenUId();

			if (tokenUid != null) {
				callbackContext.success(tokenUid);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("setAutoLogin")) {
			// optBoolean defaults to false, so a missing argument turns auto-login off.
			boolean autoLogin = args.optBoolean(0);
			String result2 = mpushHelper.setAutoLogin(autoLogin);

			if (result2 != null) {
				callbackContext.success(result2);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("isAutoLogin")) {
			String result2 = mpushHelper.isAutoLogin();

			if (result2 != null) {
				callbackContext.success(result2);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("setLoginOk")) {
			boolean loginOkState = args.optBoolean(0);
			String result2 = mpushHelper.setLoginOk(loginOkState);

			if (result2 != null) {
				callbackContext.success(result2);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("isLoginOk")) {
			String result2 = mpushHelper.isLoginOk();

			if (result2 != null) {
				callbackContext.success(result2);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("getHotMessage")) {
			String messageUid = mpushHelper.getHotMessage();

			if (messageUid != null) {
				callbackContext.success(messageUid);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("autoSetBadgeCount")) {
			// Missing arguments become badge count 0 and clearOption false.
			int badgeCount = args.optInt(0);
			boolean clearOption = args.optBoolean(1);
			String result2 = mpushHelper.autoSetBadgeCount(context, badgeCount, clearOption);

			if (result2 != null) {
				callbackContext.success(result2);
				return false;
			}
			mPushLog = MPE.ERROR;
		} else if (action.equals("login")) {
			// 로그인: 토큰UID, 사번, 휴대폰번호, 세션정보(현재 시간)를 암호화하여 서버에 전달
			String appId = mpushHelper.getAppId();
			String tokenUId = mpushHelper.getTokenUId();
			String encUId = "";
			String sessionInfo = "";

			// The token is checked and encrypted before the arguments are read, so a missing token
			// fails with NOT_EXIST_TOKEN whatever the caller sent.
			if (tokenUId != null && !tokenUId.isEmpty()) {
				encUId = mpushHelper.encrypt(tokenUId);
				if (encUId == null || encUId.isEmpty()) {
					mPushLog = MPE.ENCRYPTION_ERROR;
					LOG.e(TAG, mPushLog.getMessage());
					callbackContext.error(MPE.jsonErrMsg2(mPushLog));
					return false;
				}
			} else {
				mPushLog = MPE.NOT_EXIST_TOKEN;
				LOG.e(TAG, mPushLog.getMessage());
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			// The caller's object is edited in place and becomes the request body. JSONObject.get
			// throws JSONException for an absent key, so the check below only covers values that
			// are present but empty.
			result = args.optJSONObject(0);

			String userId = (String) result.get("user_id");
			String mobileNo = (String) result.get("mobile_no");
			// The current time is taken before validation and sent encrypted as session_info.
			sessionInfo = MPushUtils.getCurrentTime(); // 현재 시간 넣음

			if (userId == null || userId.isEmpty() || mobileNo == null || mobileNo.isEmpty()) {
				mPushLog = MPE.INPUT_VALUE_NULL;
				LOG.e(TAG, mPushLog.getMessage("사번 또는 휴대폰번호"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			userId = mpushHelper.encrypt(userId);
			if (userId == null || userId.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("사번"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			mobileNo = mpushHelper.encrypt(mobileNo);
			if (mobileNo == null || mobileNo.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("휴대폰번호"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			sessionInfo = mpushHelper.encrypt(sessionInfo);// 현재 시간 암호화
			if (sessionInfo == null || sessionInfo.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("세션정보"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			// app_id goes as plain text, while user_id, mobile_no, token_uid and session_info
			// overwrite the caller's values with their ciphertexts.
			result.put("app_id", appId);
			result.put("user_id", userId);
			result.put("mobile_no", mobileNo);
			result.put("token_uid", encUId);
			result.put("session_info", sessionInfo);

			JSONObject result2 = mpushHelper.login(result);

			// Success needs error_cd to equal the SUCCESS code, ignoring case. A non-null failure
			// reply goes to the error callback unchanged, so the page sees the server's own code.
			if (result2 != null && ((String) result2.get("error_cd")).equalsIgnoreCase(MPE.SUCCESS.getErrCode())) {
				callbackContext.success(result2);
				return true;
			} else if (result2 == null) {
				callbackContext.error(MPE.jsonErrMsg2(MPE.ERROR));
				return false;
			} else {
				callbackContext.error(result2);
				return false;
			}
		} else if (action.equals("chgInfo")) {
			// 전화번호 변경
			String appId = mpushHelper.getAppId();
			// Same flow as login, except that no token is sent and the app id is stored under
			// app_cd instead of app_id.
			result = args.optJSONObject(0);

			String userId = (String) result.get("user_id");
			String mobileNo = (String) result.get("mobile_no");
			String chgMobileNo = (String) result.get("new_mobile_no"); // 변경
			String sessionInfo = MPushUtils.getCurrentTime();

			// All three numbers and the user id must be non-empty before any of them is encrypted.
			if (userId == null || userId.isEmpty() || mobileNo == null || mobileNo.isEmpty() || chgMobileNo == null || chgMobileNo.isEmpty()) {
				mPushLog = MPE.INPUT_VALUE_NULL;
				LOG.e(TAG, mPushLog.getMessage("사번,기본 휴대폰번호,새로운 휴대폰번호"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			userId = mpushHelper.encrypt(userId);
			if (userId == null || userId.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("사번"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			mobileNo = mpushHelper.encrypt(mobileNo);
			if (mobileNo == null || mobileNo.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("기존 휴대폰번호"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			chgMobileNo = mpushHelper.encrypt(chgMobileNo);
			if (chgMobileNo == null || chgMobileNo.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("새로운 휴대폰번호"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			sessionInfo = mpushHelper.encrypt(sessionInfo);
			if (sessionInfo == null || sessionInfo.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("세션정보"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			result.put("app_cd", appId);
			result.put("user_id", userId);
			result.put("mobile_no", mobileNo);
			result.put("new_mobile_no", chgMobileNo);
			result.put("session_info", sessionInfo);

			JSONObject result2 = mpushHelper.chgInfo(result);

			if (result2 != null && ((String) result2.get("error_cd")).equalsIgnoreCase(MPE.SUCCESS.getErrCode())) {
				callbackContext.success(result2);
				return true;
			} else if (result2 == null) {
				callbackContext.error(MPE.jsonErrMsg2(MPE.ERROR));
				return false;
			} else {
				callbackContext.error(result2);
				return false;
			}
		} else if (action.equals("markReceipt")) {
			// 메시지 확인 보냄
			String appId = mpushHelper.getAppId();
			// getString throws JSONException when the message id argument is missing.
			String msgUId = args.getString(0);
			String sessionInfo = MPushUtils.getCurrentTime();
			msgUId = mpushHelper.encrypt(msgUId);

			if (msgUId == null || msgUId.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("메시지ID"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			sessionInfo = mpushHelper.encrypt(sessionInfo);
			if (sessionInfo == null || sessionInfo.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("세션정보"));
				callbackContext.error(MPE.jsonErrMsg2(mPushLog));
				return false;
			}

			// A fresh body is built here instead of editing the caller's object.
			result = new JSONObject();

			result.put("app_cd", appId);
			result.put("message_uid", msgUId);
			result.put("session_info", sessionInfo);

			JSONObject result2 = mpushHelper.markReceipt(result);
			// Unlike login and chgInfo, success here is judged against the OK code rather than
			// SUCCESS.
			if (result2 != null && ((String) result2.get("error_cd")).equalsIgnoreCase(MPE.OK.getErrCode())) {
				callbackContext.success(result2);
				return true;
			} else if (result2 == null) {
				callbackContext.error(MPE.jsonErrMsg2(MPE.ERROR));
				return false;
			} else {
				callbackContext.error(result2);
				return false;
			}
		} else if (action.equals("regUser")) {
			// 토큰이 갱신된 경우에만 사용자 정보와 토큰을 서버에 등록한다.
			LOG.d(TAG, "regUser");

			// When the helper reports no token refresh, nothing is sent and no callback is
			// invoked.
			if(!mpushHelper.isTokenRefreshed()) {
				return true;
			}
			String userId = args.getString(0);
			if (userId == null) {
				LOG.e(TAG, MPE.INPUT_VALUE_NULL.getMessage("로그인ID"));
				return false;
			}
			String appId = mpushHelper.getAppId();
			String tokenUid = mpushHelper.getTokenUId();
			String osType = mpushHelper.getOsType();

			String apiKey = "";
			String accessToken = "";

			// None of the failures in this branch invoke the callback; each only logs the MPE
			// message and returns false.
			if (userId == null || userId.isEmpty()) {
				mPushLog = MPE.INPUT_VALUE_NULL;
				LOG.e(TAG, mPushLog.getMessage("사용자ID"));
				return false;
			}

			if (appId == null || appId.isEmpty()) {
				mPushLog = MPE.INPUT_VALUE_NULL;
				LOG.e(TAG, mPushLog.getMessage("앱ID"));
				return false;
			}

			if (tokenUid == null || tokenUid.isEmpty()) {
				mPushLog = MPE.NOT_EXIST_TOKEN;
				LOG.e(TAG, mPushLog.getMessage());
				return false;
			}

			if (osType == null || osType.isEmpty()) {
				mPushLog = MPE.INPUT_VALUE_NULL;
				LOG.e(TAG, mPushLog.getMessage("OS유형"));
				return false;
			}

			LOG.d(TAG, "userId: " + userId);
			userId = mpushHelper.encrypt(userId);
			LOG.d(TAG, "cipherUserId: " + userId);
			if (userId == null || userId.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage("사용자ID"));
				return false;
			}

			LOG.d(TAG, "tokenUid: "+tokenUid);
			tokenUid = mpushHelper.encrypt(tokenUid);
			LOG.d(TAG, "cipherTokenUid: "+tokenUid);
			if (tokenUid == null || tokenUid.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage());
				return false;
			}

			apiKey = mpushHelper.getApiKey();
			// ACCESS_TOKEN is the current time string followed directly by the API key, not
			// encrypted: for time T and key K the value is "TK".
			accessToken = MPushUtils.getCurrentTime() + apiKey;

			result = new JSONObject();

			result.put("app_id", appId);
			result.put("user_id", userId);
			result.put("token_uid", tokenUid);
			result.put("os_type", osType);
			result.put("ACCESS_TOKEN", accessToken);

			JSONObject result2 = mpushHelper.regUser(result);

			if (result2 != null && ((String) result2.get("error_cd")).equalsIgnoreCase(MPE.SUCCESS.getErrCode())) {
				// Clearing the flag makes later regUser calls return early at the check above
				// until the helper marks the token refreshed again.
				mpushHelper.setTokenRefreshed(false);
				return true;
			}
			return false;
		} else if (action.equals("setPushOnOff")) {
			// The on/off value is sent as enable_yn exactly as the page passed it.
			String pushOnOff = args.getString(0);
			String appId = mpushHelper.getAppId();
			String tokenUid = mpushHelper.getTokenUId();
			String apiKey = "";
			String accessToken = "";
			if (appId == null || appId.isEmpty()) {
				mPushLog = MPE.INPUT_VALUE_NULL;
				LOG.e(TAG, mPushLog.getMessage("앱ID"));
				return false;
			}

			if (tokenUid == null || tokenUid.isEmpty()) {
				mPushLog = MPE.NOT_EXIST_TOKEN;
				LOG.e(TAG, mPushLog.getMessage());
				return false;
			}

			tokenUid = mpushHelper.encrypt(tokenUid);
			if (tokenUid == null || tokenUid.isEmpty()) {
				mPushLog = MPE.ENCRYPTION_ERROR;
				LOG.e(TAG, mPushLog.getMessage());
				return false;
			}

			apiKey = mpushHelper.getApiKey();
			accessToken = MPushUtils.getCurrentTime() + apiKey;

			result = new JSONObject();

			result.put("app_id", appId);
			result.put("token_uid", tokenUid);
			result.put("enable_yn", pushOnOff);
			result.put("ACCESS_TOKEN", accessToken);

			JSONObject result2 = mpushHelper.setPushOnOff(result);

			// Only a SUCCESS reply reaches the page; a failed or null reply returns false without
			// a callback.
			if (result2 != null && ((String) result2.get("error_cd")).equalsIgnoreCase(MPE.SUCCESS.getErrCode())) {
				callbackContext.success(result2);
				return true;
			} else {
				return false;
			}
		} else {
			// Unknown actions return false without touching the callback.
			return false;
		}

		// Shared error reply for every local-store branch whose helper call failed, built from the
		// code that branch recorded.
		callbackContext.error(MPE.jsonErrMsg2(mPushLog));
		return false;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		// The base class is initialized first so its fields are in place before the activity is
		// read.
		super.initialize(cordova, webView);
		this.cordovaWebView = webView;

		// The cast requires the hosting activity to be a CordovaApp and throws ClassCastException
		// otherwise.
		cordovaAct = (CordovaApp) cordova.getActivity();
		context = cordovaAct.getApplicationContext(); // 어플리케이션 컨텍스트

		// getInstance receives the activity, an app id and the server URL. The URL comes from the
		// system property mpush.server.url, with a built-in default when that property is unset.
		mpushHelper = MPushHelper.getInstance(cordovaAct, "APP_ID_PLACEHOLDER",
				System.getProperty("mpush.server.url", "https://push-server.example"));
	}

}
