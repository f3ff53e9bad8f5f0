// Stand-in for the closed RaonSecure KSDevice SDK: reads the device's own identifiers through the
// Android APIs. A getter given true answers the uppercase hex digest (the algorithm named at
// construction) of the value, false the value itself; a value the device does not give throws
// KSDException. Permission errors of the platform pass through as they are.
package com.raonsecure.ksdevice;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KSDevice {
    private final Context context;
    private final String algorithm;

    public KSDevice(Context context, String algorithm) {
        this.context = context.getApplicationContext();
        this.algorithm = algorithm;
    }

    private TelephonyManager phone() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private String answer(String value, boolean hashed) throws KSDException {
        if (value == null || value.isEmpty()) {
            throw new KSDException(KSDException.NOT_AVAILABLE);
        }
        return hashed ? hex(digest(value.getBytes(StandardCharsets.UTF_8), null)) : value;
    }

    private byte[] digest(byte[] data, byte[] salt) throws KSDException {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (salt != null) {
                md.update(salt);
            }
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new KSDException(KSDException.BAD_ALGORITHM);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public String getAndroidId(boolean hashed) throws KSDException {
        return answer(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), hashed);
    }

    public String getIMEI(boolean hashed) throws KSDException {
        return answer(Build.VERSION.SDK_INT >= 26 ? phone().getImei() : phone().getDeviceId(), hashed);
    }

    public String getIMSI(boolean hashed) throws KSDException {
        return answer(phone().getSubscriberId(), hashed);
    }

    public String getPhoneNo(boolean hashed) throws KSDException {
        return answer(phone().getLine1Number(), hashed);
    }

    public String getSerialNo(boolean hashed) throws KSDException {
        String serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        return answer(Build.UNKNOWN.equals(serial) ? null : serial, hashed);
    }

    public String getSimSerialNo(boolean hashed) throws KSDException {
        return answer(phone().getSimSerialNumber(), hashed);
    }

    public String getWifiMac(boolean hashed) throws KSDException {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return answer(wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress(), hashed);
    }

    /** The hex digest of salt and data together: one id for the device that the data names. */
    public String getId(String data, byte[] salt) throws KSDException {
        return hex(digest(data.getBytes(StandardCharsets.UTF_8), salt));
    }
}
