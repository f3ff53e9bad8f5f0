/*
 * Lists each option's map key together with its default value, which EversafeAdditionalMap reads.
 * The constructor records the default's runtime class, leaving it null for null defaults such as
 * versionName.
 */
package kr.co.zalvevik.eversafe.config;

public enum EversafeConfig
{
    CONNECT_TIMEOUT("connectTimeout", 5000), READ_TIMEOUT("readTimeout", 10000), AUTO_START("autoStart", true), AUTO_LAUNCH("autoLaunch", false), ADD_TOKENINFO("addTokenInfo", true),
    VERSION_NAME("versionName", null), VERSION_CODE("versionCode", null), EXIT_APP("exitApp", true), PHONE_NUM("phoneNum", false), BLK_DG("blkdg", false),
    MODULE_PATH("modulePath", false), LOCAL_LANG("localLang", false), VER10("ver10", false), DEBUG("debug", true),
    OS_FORGERY("osForgery", true), ADB("adb", false), OTPTIME("otp", false), ES_TOAST("esToast", false),
    ES_NOTI("esNoti", false), PROXY("proxy", true), EMULATE("emulator", false), GLOBAL_LANG("globalLang", true),
    PAUSED("paused", true);

    String key;
    Object value;

    Class<?> klass;

    <T> EversafeConfig(String key, T value) {
        if (value != null) {
            this.klass = value.getClass();
        }
        this.value = value;
        this.key = key;
    }

    private <T> T getValueByType(Class<T> klass) {
        return (T) value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the default through an unchecked cast to whatever type the caller expects, such as
     * int for CONNECT_TIMEOUT. A mismatched type fails with ClassCastException at the caller, and
     * null defaults return null.
     */
    public <T> T getValue() {
        if (value == null) return null;
        return (T) getValueByType(klass);
    }
}
