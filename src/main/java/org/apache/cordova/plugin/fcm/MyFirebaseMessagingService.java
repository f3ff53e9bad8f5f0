/*
 * Receives Firebase Cloud Messaging callbacks. Data payloads from incoming messages go straight to
 * FCMPlugin. Each new registration token is also sent to FCMPlugin and then, when an MPushHelper
 * instance exists, encrypted and registered with the push server through MPushHelper.regToken. A
 * successful registration stores the returned token_uid, which the next registration encrypts and
 * sends back. Every failure in that path ends in a log entry and nothing is rethrown.
 */
package org.apache.cordova.plugin.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.cordova.LOG;
import org.apache.cordova.plugin.mpush.MPE;
import org.apache.cordova.plugin.mpush.MPushHelper;
import org.apache.cordova.plugin.mpush.MPushUtils;
import org.json.JSONException;
import org.json.JSONObject;

// [START firebase_service]
public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "chiron FCM-MsgService";

	private void handleNow(Map<String, Object> dataMap) {
		FCMPlugin.sendPushPayload(dataMap);
	}

	// [START receive_message]
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		LOG.d(TAG, "From: " + remoteMessage.getFrom());

		// Messages whose data map is empty, such as notification-only ones, stop after the sender
		// log and reach nothing else.
		if (remoteMessage.getData().size() > 0) {
			LOG.d(TAG, "Message data payload: " + remoteMessage.getData());
			// The raw Map cast lets the Map<String, String> from getData pass where Map<String,
			// Object> is expected.
			handleNow((Map) remoteMessage.getData());
		}
	}

	// [END receive_message]

	// [START on_new_token]
	/**
	 * Called if InstanceID token is updated. This may occur if the security of
	 * the previous token had been compromised. Note that this is called when the InstanceID token
	 * is initially generated so this is where you would retrieve the token.
	 */
	@Override
	public void onNewToken(final String token) {
		LOG.d(TAG, "Refreshed token: " + token);

		if (token == null || token.isEmpty()) {
			return;
		}

		// The token reaches FCMPlugin before the MPushHelper check, so it is delivered even when
		// the helper is absent.
		FCMPlugin.sendTokenRefresh(token);

		MPushHelper mPushHelper = MPushHelper.getInstance();

		if (mPushHelper == null) {
			return;
		}

		try {
			// The token is saved before encryption and registration, so it is kept even if any
			// later step fails.
			mPushHelper.saveToken(token);
			String tempAppId = mPushHelper.getAppId();

			String cipheredToken = mPushHelper.encrypt(token);
			LOG.d(TAG, "ciphered token: " + cipheredToken);

			if (cipheredToken == null) {
				LOG.e(TAG, "token encode error.");
				return;
			}

			String tempTokenUid = mPushHelper.getTokenUId();
			// Only a non-empty uid is encrypted, and a null one is put as is. Putting null in an
			// org.json object removes the key, so a first registration omits token_uid.
			if (tempTokenUid != null && !tempTokenUid.isEmpty()) {
				tempTokenUid = mPushHelper.encrypt(tempTokenUid);
			}
			String appPackageName = mPushHelper.getPackageName();
			String tempDeviceType = mPushHelper.getOsType();
			String tempModelName = mPushHelper.getModelName();
			String accessToken = MPushUtils.getCurrentTime() + mPushHelper.getApiKey();

			// create jsonobject for input
			JSONObject jsonObjIn = new JSONObject();
			jsonObjIn.put("app_id", tempAppId);
			jsonObjIn.put("token", cipheredToken);
			jsonObjIn.put("token_uid", tempTokenUid);
			jsonObjIn.put("app_name", appPackageName);
			jsonObjIn.put("os_type", tempDeviceType);
			jsonObjIn.put("device_info", tempModelName);
			jsonObjIn.put("ACCESS_TOKEN", accessToken);

			// the access token carries the API key, so it is left out of the log
			JSONObject jsonObjLog = new JSONObject(jsonObjIn.toString());
			// The copy is rebuilt from the serialized text, so removing the key here leaves
			// jsonObjIn, the object that gets sent, untouched.
			jsonObjLog.remove("ACCESS_TOKEN");
			LOG.d(TAG, "jsonObjIn: " + jsonObjLog);

			JSONObject jsonObjRet = mPushHelper.regToken(jsonObjIn);
			LOG.d(TAG, "mpushHelper regToken ret: " + jsonObjRet);

			if (jsonObjRet == null) {
				LOG.e(TAG, "mpushHelper regToken error");
				return;
			}

			// A missing error_cd makes get throw JSONException and a non-string one causes a
			// ClassCastException, and both land in the catch blocks. The code is compared
			// case-insensitively with the success code "0".
			String errCd = (String) jsonObjRet.get("error_cd");
			if (errCd.equalsIgnoreCase(MPE.SUCCESS.getErrCode())) {
				String tokenUid = (String) jsonObjRet.get("token_uid");

				if (tokenUid != null && !tokenUid.isEmpty()) {
					//저장 확인
					mPushHelper.saveTokenUId(tokenUid);
					mPushHelper.setTokenRefreshed(true);
					LOG.d(TAG, "mpushHelper received tokenUid: " + mPushHelper.getTokenUId());
				} else {
					String errMsg = "mpushHelper received tokenUid error: " + tokenUid;
					LOG.e(TAG, errMsg);
				}
			} else {
				String errMsg = "mpushHelper error: " + (String) jsonObjRet.get("error_msg");
				LOG.e(TAG, errMsg);
			}
		} catch (JSONException e) {
			String errMsg = e.getMessage();
			LOG.e(TAG, errMsg);
		} catch (Exception e) {
			String errMsg = e.getMessage();
			LOG.e(TAG, errMsg);
		}
	}
	// [END on_new_token]

}
