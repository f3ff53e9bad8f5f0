package org.apache.cordova.plugin.mpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One helper per process: the received push messages in a SQLite table, the MPush preferences
 * (login id, token, flags, badge) and the JSON calls to the push server. Store calls answer -1 or
 * null on a failure. The API key is the SHA-256 hex of the app id; encrypt uses it as the AES key.
 */
public class MPushHelper extends SQLiteOpenHelper {
    private static final String TAG = "chiron MPushHelper";
    private static final String TABLE = "message";
    private static MPushHelper instance = null;

    private final Context context;
    private final String appId;
    private final String url;

    private MPushHelper(Context context, String appId, String url) {
        super(context, "mpush.db", null, 1);
        this.context = context;
        this.appId = appId;
        this.url = url;
    }

    /** The first call makes the helper; later calls get it as it was made. */
    public static synchronized MPushHelper getInstance(Context context, String appId, String url) {
        if (instance == null) {
            instance = new MPushHelper(context.getApplicationContext(), appId, url);
        }
        return instance;
    }

    /** The helper, or null while no plugin or service has made it. */
    public static MPushHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (message_id TEXT PRIMARY KEY, login_id TEXT, body TEXT,"
                + " checked TEXT DEFAULT 'N', replied TEXT DEFAULT 'N')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- message store

    /** Stores the message under its message_id, which becomes the hot message; the row id or -1. */
    public long insertMessage(JSONObject message) {
        ContentValues values = new ContentValues();
        values.put("message_id", message.optString("message_id"));
        values.put("login_id", message.optString("login_id"));
        values.put("body", message.toString());
        long row = getWritableDatabase().insert(TABLE, null, values);
        if (row >= 0) {
            pref(MPushUtils.sphandle.SAVE, "hot_message", message.optString("message_id"));
        }
        return row;
    }

    /** All messages, newest first. */
    public JSONArray getAllMessages() {
        JSONArray messages = new JSONArray();
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                messages.put(toJson(c));
            }
            return messages;
        } catch (RuntimeException | JSONException e) {
            MPE.e(TAG, e.getMessage());
            return null;
        }
    }

    /** One message, or null; cmd 1 reads it, which marks it checked. */
    public JSONObject getMessage(String messageUid, int cmd) {
        if (cmd == 1) {
            updateChecked(messageUid);
        }
        try (Cursor c = getReadableDatabase().query(TABLE, null, "message_id=?", new String[] {messageUid}, null, null, null)) {
            return c.moveToFirst() ? toJson(c) : null;
        } catch (RuntimeException | JSONException e) {
            MPE.e(TAG, e.getMessage());
            return null;
        }
    }

    private static JSONObject toJson(Cursor c) throws JSONException {
        JSONObject message = new JSONObject(c.getString(c.getColumnIndexOrThrow("body")));
        message.put("checked", c.getString(c.getColumnIndexOrThrow("checked")));
        message.put("replied", c.getString(c.getColumnIndexOrThrow("replied")));
        return message;
    }

    public int updateChecked(String messageUid) {
        return mark(messageUid, "checked");
    }

    public int updateReplaied(String messageUid) {
        return mark(messageUid, "replied");
    }

    private int mark(String messageUid, String column) {
        ContentValues values = new ContentValues();
        values.put(column, "Y");
        try {
            return getWritableDatabase().update(TABLE, values, "message_id=?", new String[] {messageUid});
        } catch (RuntimeException e) {
            MPE.e(TAG, e.getMessage());
            return -1;
        }
    }

    public int deleteMessage(String messageUid) {
        return delete("message_id=?", new String[] {messageUid});
    }

    /** Deletes each message whose uid the array holds; the number deleted. */
    public int deleteMessages(JSONArray messageUids) {
        int count = 0;
        for (int i = 0; i < messageUids.length(); i++) {
            int n = deleteMessage(messageUids.optString(i));
            if (n < 0) {
                return n;
            }
            count += n;
        }
        return count;
    }

    public int deleteAllMessages() {
        return delete("1", null);
    }

    private int delete(String where, String[] args) {
        try {
            return getWritableDatabase().delete(TABLE, where, args);
        } catch (RuntimeException e) {
            MPE.e(TAG, e.getMessage());
            return -1;
        }
    }

    public int getMessageCount() {
        try {
            return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
        } catch (RuntimeException e) {
            MPE.e(TAG, e.getMessage());
            return -1;
        }
    }

    // ---- preferences (setters answer MPE.SUCCESS's code, or null)

    private String pref(MPushUtils.sphandle type, String key, String value) {
        return MPushUtils.handleSharedPreferences(context, type, key, value);
    }

    public String saveLoginId(String loginId) {
        return pref(MPushUtils.sphandle.SAVE, "login_id", loginId);
    }

    public String getLoginId() {
        return pref(MPushUtils.sphandle.GET, "login_id", null);
    }

    public void saveToken(String token) {
        pref(MPushUtils.sphandle.SAVE, "token", token);
    }

    public void saveTokenUId(String tokenUid) {
        pref(MPushUtils.sphandle.SAVE, "token_uid", tokenUid);
    }

    public String getTokenUId() {
        return pref(MPushUtils.sphandle.GET, "token_uid", null);
    }

    public void setTokenRefreshed(boolean refreshed) {
        pref(MPushUtils.sphandle.SAVE, "token_refreshed", String.valueOf(refreshed));
    }

    public boolean isTokenRefreshed() {
        return "true".equals(pref(MPushUtils.sphandle.GET, "token_refreshed", null));
    }

    public String setAutoLogin(boolean autoLogin) {
        return pref(MPushUtils.sphandle.SAVE, "auto_login", String.valueOf(autoLogin));
    }

    public String isAutoLogin() {
        return pref(MPushUtils.sphandle.GET, "auto_login", null);
    }

    public String setLoginOk(boolean loginOk) {
        return pref(MPushUtils.sphandle.SAVE, "login_ok", String.valueOf(loginOk));
    }

    public String isLoginOk() {
        return pref(MPushUtils.sphandle.GET, "login_ok", null);
    }

    /** The uid of the newest stored message, "" once it was removed. */
    public String getHotMessage() {
        return pref(MPushUtils.sphandle.GET, "hot_message", null);
    }

    public void removeHotMessage() {
        pref(MPushUtils.sphandle.REMOVE, "hot_message", null);
    }

    /** Adds count to the kept badge (clear: starts from 0), shows it and answers it. */
    public String autoSetBadgeCount(Context context, int count, boolean clear) {
        String kept = pref(MPushUtils.sphandle.GET, "badge_count", null);
        int badge = count + (clear || kept == null || kept.isEmpty() ? 0 : Integer.parseInt(kept));
        if (pref(MPushUtils.sphandle.SAVE, "badge_count", String.valueOf(badge)) == null) {
            return null;
        }
        MPushUtils.setBadge(context, badge);
        return String.valueOf(badge);
    }

    // ---- app values

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        try {
            return MPushUtils.getHashCode(appId.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            MPE.e(TAG, e.getMessage());
            return "";
        }
    }

    public String getOsType() {
        return "android";
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getModelName() {
        return Build.MODEL;
    }

    /** AES-256 under the API key, in URL-safe Base64; null on a failure. */
    public String encrypt(String plain) {
        return MPushEncrypt.encryptAndEncode(getApiKey(), plain);
    }

    // ---- push server: each call posts to <url>/<name> and answers its JSON reply, or null

    public JSONObject regToken(JSONObject params) {
        return MPushUtils.HttpsRequest(url + "/regToken", params);
    }

    public JSONObject regUser(JSONObject params) {
        return MPushUtils.HttpsRequest(url + "/regUser", params);
    }

    public JSONObject login(JSONObject params) {
        return MPushUtils.HttpsRequest(url + "/login", params);
    }

    public JSONObject chgInfo(JSONObject params) {
        return MPushUtils.HttpsRequest(url + "/chgInfo", params);
    }

    public JSONObject setPushOnOff(JSONObject params) {
        return MPushUtils.HttpsRequest(url + "/setPushOnOff", params);
    }

    public JSONObject markReceipt(JSONObject params) {
        return MPushUtils.HttpsRequest(url + "/markReceipt", params);
    }

    public JSONObject checkReceive(JSONObject params) {
        return MPushUtils.HttpsRequest(url + "/checkReceive", params);
    }
}
