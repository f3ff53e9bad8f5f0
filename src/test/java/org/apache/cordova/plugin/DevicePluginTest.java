/*
 * Sets the values a device reports (Android ID, telephony ids, build serial, Wi-Fi MAC) through
 * Robolectric shadows and Settings.Secure, calls each DevicePlugin action with a flag asking for a
 * hashed answer, and compares the message with the set value or its SHA-1. app.deviceId is set
 * before the plugin is fetched, so the case with nothing set has a known value to fall back to.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.CordovaApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

/** DevicePlugin, as Cordova creates it in the running CordovaApp: each id from the device's values. */
@RunWith(RobolectricTestRunner.class)
public class DevicePluginTest {
    private CordovaApp app;
    private CordovaPlugin plugin;
    private AppStart.Results cb;

    @Before
    public void setUp() throws Exception {
        app = AppStart.create();
        app.deviceId = "38400000a1b2c3d4e5f60718293a4b5c";
        plugin = AppStart.plugin(app, "DevicePlugin");
        cb = new AppStart.Results(AppStart.webView(app));
    }

    /**
     * The only argument is the hashed flag; the newest result is read since cb keeps the earlier
     * ones.
     */
    private PluginResult run(String action, boolean hashed) throws Exception {
        plugin.execute(action, new JSONArray().put(hashed), cb);
        return cb.results.get(cb.results.size() - 1);
    }

    private static String sha1(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Uppercase hex of the SHA-1 digest of the UTF-8 bytes, two digits per byte, so 40
        // characters; %02X prints a negative byte as its unsigned value, so -1 becomes "FF", and
        // 10 is padded to "0A".
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Test
    public void eachIdComesFromTheDevice() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei("356938035643809");
        shadowOf(phone).setSubscriberId("450051234567890");
        shadowOf(phone).setSimSerialNumber("8982050000123456789");
        shadowOf(phone).setLine1Number("01012345678");
        ShadowBuild.setSerial("R58M12ABCDE");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        // getWifiMac answers the MAC of the connection info put on the application context's
        // WifiManager.
        shadowOf((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        assertEquals("9774d56d682e549c", run("getDeviceId", false).getStrMessage());
        assertEquals("356938035643809", run("getIMEI", false).getStrMessage());
        assertEquals(sha1("356938035643809"), run("getIMEI", true).getStrMessage());
        assertEquals("450051234567890", run("getIMSI", false).getStrMessage());
        assertEquals("8982050000123456789", run("getSimSerialNo", false).getStrMessage());
        assertEquals("01012345678", run("getPhoneNo", false).getStrMessage());
        assertEquals("R58M12ABCDE", run("getSerialNo", false).getStrMessage());
        assertEquals("02:00:00:00:00:00", run("getWifiMac", false).getStrMessage());
        // The unique id is the SHA-1 of a fixed ten-digit prefix, the Android ID and the IMEI
        // joined in that order, so changing either id changes it.
        assertEquals(sha1("0123456789" + "9774d56d682e549c" + "356938035643809"), run("getDeviceUniqueId", false).getStrMessage());
    }

    @Test
    public void missingIdsFallBackOrAnswerNull() throws Exception {
        // With no IMEI set, getIMEI falls back to app.deviceId, hashed the same way when asked; a
        // missing phone number or IMSI gives a null result rather than an empty string.
        assertEquals(app.deviceId, run("getIMEI", false).getStrMessage());
        assertEquals(sha1(app.deviceId), run("getIMEI", true).getStrMessage());
        assertEquals(PluginResult.MESSAGE_TYPE_NULL, run("getPhoneNo", false).getMessageType());
        assertEquals(PluginResult.MESSAGE_TYPE_NULL, run("getIMSI", false).getMessageType());
    }
}
