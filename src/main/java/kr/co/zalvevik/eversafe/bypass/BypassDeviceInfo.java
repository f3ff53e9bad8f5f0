/*
 * Collects, once at construction, the device values the policy checker matches against: OS release
 * string, an architecture label, model, library version and a phone-number field. Nothing changes
 * them afterwards.
 */
package kr.co.zalvevik.eversafe.bypass;

import android.content.Context;
import android.os.Build;

public class BypassDeviceInfo {

    private Context applicationContext;
    private String andVer;
    private String arch;
    private String deviceModel;
    private String libVer;
    private String phoneNumber;

    public BypassDeviceInfo(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.andVer = Build.VERSION.RELEASE;
        this.arch = getDeviceArch();
        this.deviceModel = Build.MODEL;
        // Compared against each policy's lib range.
        this.libVer = "3.2.5";
        this.phoneNumber = getDevicePhoneNumber();
    }

    private String getDeviceArch() {
        // 단말이 64bit인지 32bit인지 판별하는 부분
        // 64bit일 경우 arch = "64"
        // 32bit일 경우 arch = "32"
        String arch = "NA";
        if (Build.VERSION.SDK_INT >= 21) {
            // Only the first, preferred ABI is considered; both x86 and x86_64 map to "x86", and
            // any other ABI leaves "NA", which matches a policy only if its arch list contains
            // "NA".
            switch (Build.SUPPORTED_ABIS[0]) {
                case "arm64-v8a":
                    arch = "64";
                    break;
                case "armeabi-v7a":
                case "armeabi":
                    arch = "32";
                    break;
                case "x86_64":
                case "x86":
                    arch = "x86";
                    break;
            }
        } else {
            // Before API 21 the JVM os.arch property is used instead; values other than the two
            // listed leave "NA".
            String ARCH = System.getProperty("os.arch");
            switch (ARCH) {
                case "armv7l" :
                    arch = "32";
                    break;
                case "aarch64" :
                    arch = "64";
                    break;
            }
        }
        return arch;
    }

    private String getDevicePhoneNumber() {
        // Always returns the literal "NULL".
        String phoneNumber = "NULL";
        return phoneNumber;
    }

    public String getAndVer() {
        return andVer;
    }
    public String getArch() {
        return arch;
    }
    public String getDeviceModel() {
        return deviceModel;
    }
    public String getLibVer() {
        return libVer;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
