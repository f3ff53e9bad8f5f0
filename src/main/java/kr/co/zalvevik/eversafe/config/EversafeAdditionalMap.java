/*
 * Stores option values by string key and reads them back with typed getters. Each getter looks up
 * the key of one EversafeConfig constant and falls back to that constant's default when the key is
 * absent or holds a value of another type. Values go in through the ordinary HashMap methods with
 * no type check, so types are tested only on read, in getValue. The two timeout getters also
 * reject values outside MIN_TIME_OUT to MAX_TIME_OUT, inclusive, by returning the default.
 */
package kr.co.zalvevik.eversafe.config;

import java.util.HashMap;
import java.util.Map;

public final class EversafeAdditionalMap extends HashMap<String, Object>
{
    /**
     * Out-of-range timeouts are not clamped to these bounds. They are replaced by the option's
     * default, so 70000 yields 5000 for the connect timeout, not 60000.
     */
    public static final int MAX_TIME_OUT = 60000;
    public static final int MIN_TIME_OUT = 100;

    public EversafeAdditionalMap() {
    }

    /**
     * Copies every entry of m through HashMap's copy constructor. Because the parameter is a raw
     * Map, values of any type come in and are only checked when a getter reads them.
     */
    public EversafeAdditionalMap(Map m) {
        super(m);
    }

    /**
     * Compares runtime classes exactly, so a Long or String stored where an Integer is asked for
     * gives defaultValue rather than a conversion. For example, connectTimeout stored as 3000L
     * reads as 5000.
     */
    private <T> T getValue(String key, Class<T> klass, T defaultValue) {
        Object value = get(key);
        if (value.getClass() == klass) {
            return (T) value;
        }

        return defaultValue;
    }

    /**
     * Each boolean getter passes its constant's key and default. getValue() infers its type from
     * the boolean parameter, and the Boolean result unboxes on return.
     */
    public boolean getADB() {
        EversafeConfig config = EversafeConfig.ADB;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getAddTokenInfo() {
        EversafeConfig config = EversafeConfig.ADD_TOKENINFO;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getAutoLaunch() {
        EversafeConfig config = EversafeConfig.AUTO_LAUNCH;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getAutoStart() {
        EversafeConfig config = EversafeConfig.AUTO_START;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getBlkdg() {
        EversafeConfig config = EversafeConfig.BLK_DG;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    /**
     * Returns the default both when the key is missing and when the stored value is not a Boolean,
     * such as the string "true".
     */
    public Boolean getBooleanValue(String key, boolean defValue) {
        if (!containsKey(key)) {
            return Boolean.valueOf(defValue);
        }
        return getValue(key, Boolean.class, Boolean.valueOf(defValue));
    }

    /**
     * Worked values: 3000 is kept, and 100 and 60000 are kept because the bounds are inclusive. A
     * stored 99 or 60001 falls back to 5000, as does an absent key.
     */
    public int getConnectTimeout() {
        EversafeConfig config = EversafeConfig.CONNECT_TIMEOUT;
        int timeOut = getIntValue(config.getKey(), config.getValue());
        if (timeOut >= MIN_TIME_OUT && timeOut <= MAX_TIME_OUT) {
            return timeOut;
        } else {
            return config.getValue();
        }
    }

    public boolean getDebug() {
        EversafeConfig config = EversafeConfig.DEBUG;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getExitApp() {
        EversafeConfig config = EversafeConfig.EXIT_APP;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getGlobalLang() {
        EversafeConfig config = EversafeConfig.GLOBAL_LANG;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    /**
     * Only an Integer value counts, and an absent key returns defValue before getValue is reached.
     */
    public int getIntValue(String key, int defValue) {
        if (!containsKey(key)) {
            return defValue;
        }

        return getValue(key, Integer.class, Integer.valueOf(defValue)).intValue();
    }

    public boolean getLocalLang() {
        EversafeConfig config = EversafeConfig.LOCAL_LANG;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getModulePath() {
        EversafeConfig config = EversafeConfig.MODULE_PATH;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getOSForgery() {
        EversafeConfig config = EversafeConfig.OS_FORGERY;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getOTPTime() {
        EversafeConfig config = EversafeConfig.OTPTIME;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getPhoneNum() {
        EversafeConfig config = EversafeConfig.PHONE_NUM;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean getProxy() {
        EversafeConfig config = EversafeConfig.PROXY;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    /**
     * Follows the same rule as getConnectTimeout but with default 10000, so a stored 0 returns
     * 10000.
     */
    public int getReadTimeout() {
        EversafeConfig config = EversafeConfig.READ_TIMEOUT;
        int timeOut = getIntValue(config.getKey(), config.getValue());
        if (timeOut >= MIN_TIME_OUT && timeOut <= MAX_TIME_OUT) {
            return timeOut;
        } else {
            return config.getValue();
        }
    }

    public String getStringValue(String key, String defValue) {
        if (!containsKey(key)) {
            return defValue;
        }
        return getValue(key, String.class, defValue);
    }

    public boolean getVer10() {
        EversafeConfig config = EversafeConfig.VER10;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    /**
     * The default for versionCode is null, so this returns null when the key is absent or holds a
     * non-String.
     */
    public String getVersionCode() {
        EversafeConfig config = EversafeConfig.VERSION_CODE;
        return getStringValue(config.getKey(), config.getValue());
    }

    public String getVersionName() {
        EversafeConfig config = EversafeConfig.VERSION_NAME;
        return getStringValue(config.getKey(), config.getValue());
    }

    public boolean isEmulate() {
        EversafeConfig config = EversafeConfig.EMULATE;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean isEsNoti() {
        EversafeConfig config = EversafeConfig.ES_NOTI;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean isEsToast() {
        EversafeConfig config = EversafeConfig.ES_TOAST;
        return getBooleanValue(config.getKey(), config.getValue());
    }

    public boolean isPaused() {
        EversafeConfig config = EversafeConfig.PAUSED;
        return getBooleanValue(config.getKey(), config.getValue());
    }
}
