/*
 * Finds the first policy whose OS range, library range and architecture list all match the device.
 * It then rolls a random number against that policy's percentage to decide. If no policy matches,
 * the answer is false.
 */
package kr.co.zalvevik.eversafe.bypass;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.zalvevik.eversafe.log.EversafeLog;

public class BypassVersionChecker {
    private static final String TAG = BypassVersionChecker.class.getSimpleName();

    /**
     * Divides by 100 and compares with a fresh SecureRandom value in [0, 1). For example 30 gives
     * 0.3, which is true on about 30% of calls. 0 is never true, and 100 is always true. Each call
     * rolls again.
     */
    private boolean applyPercentage(int iPercentage) {
        double percentage = iPercentage;
        percentage = percentage / 100;
        EversafeLog.d(TAG, "percentage: " + percentage);
        SecureRandom sr = new SecureRandom();
        double randomGenNum = sr.nextDouble();
        EversafeLog.d(TAG, "randomGenNum: " + randomGenNum);
        if(randomGenNum < percentage) {
            EversafeLog.d(TAG, "Bypass TRUE by percentage", new Object[0]);
            return true;
        } else {
            EversafeLog.d(TAG, "Bypass FALSE by percentage", new Object[0]);
            return false;
        }
    }


    /**
     * Returns -1, 0 or +1. A policy value of "*" matches any device version. Parts split on dots
     * are compared numerically, but only as many parts as the shorter string has: "8.1.0" vs "8.1"
     * gives 0, and "10" vs "9.0" gives +1. A non-numeric part throws NumberFormatException, and
     * check then skips that policy.
     */
    private int compare(String ver, String pw) {
        EversafeLog.d(TAG, "DeviceVer: " + ver + " / PolicyVer: " + pw);
        if (pw.equals("*"))
            return 0;
        String[] vals1 = ver.split("\\.");
        String[] vals2 = pw.split("\\.");
        int i = 0;
        // 더 짧은것에 맞춘다.
        while (i < Math.min(vals1.length, vals2.length)) {
            int v1 = Integer.parseInt(vals1[i]);
            int v2 = Integer.parseInt(vals2[i]);
            if (v1 < v2)
                return -1;
            else if (v1 > v2)
                return +1;
            i++;
        }
        return 0;
    }

    /**
     * Exact, case-sensitive match of the device label against any listed label.
     */
    private boolean compareArch(String arch, String[] ArrArch) {
        EversafeLog.d(TAG, "DeviceArch: " + arch + " / PolicyArch: " + Arrays.toString(ArrArch));

        for(int i = 0; i < ArrArch.length; ++i) {
            if(ArrArch[i].equals(arch)) return true;
        }
        return false;
    }

    private boolean compareVersion(String ver, String pw) {
        boolean bRes = false;
        EversafeLog.d(TAG, "DeviceVer: " + ver + " / PolicyVer: " + pw);
        // The range must be "start:end", inclusive at both ends. Device "8.1.0" with "7:9"
        // compares +1 to 7 and -1 to 9, so it is true; "*:*" matches anything. A value without
        // exactly one colon, such as "7" or "7:" (split drops the trailing empty part), is false.
        String[] vals = pw.split(":");
        if(vals != null) {
            if(vals.length == 2) {
                int compStart = compare(ver, vals[0]);
                int compEnd = compare(ver, vals[1]);
                if(compStart < 0) {
                    bRes = false;
                } else {
                    if(compEnd <= 0) {
                        bRes = true;
                    } else {
                        bRes = false;
                    }
                }
            } else {
                bRes = false;
            }
        } else {
            bRes = false;
        }

        return bRes;
    }

    // OS 버전, 라이브러리 버전, 아키텍처가 모두 맞는 첫 정책의 확률로 우회 여부를 정함
    public boolean check(BypassDeviceInfo bdi, ArrayList<BypassPolicy> policies) {
        boolean bCompRes = false;
        // Policy order matters: the first full match alone decides through its percentage, even
        // when that roll fails and a later policy would also match.
        for(int i = 0; i < policies.size(); ++i) {
            boolean bAndVerRes;
            boolean bLibVerRes;
            // A version that fails to parse skips only this policy.
            try {
                bAndVerRes = this.compareVersion(bdi.getAndVer(), policies.get(i).getAndVer());
                bLibVerRes = this.compareVersion(bdi.getLibVer(), policies.get(i).getLibVer());
            } catch (Exception e) {
                continue;
            }
            boolean bArchRes = this.compareArch(bdi.getArch(), policies.get(i).getArch());
            bCompRes = bAndVerRes && bLibVerRes && bArchRes;
            if(bCompRes) {
                EversafeLog.d(TAG, "Bypass TRUE by policy");
                return this.applyPercentage(policies.get(i).getPercentage());
            }
        }
        EversafeLog.d(TAG, "Bypass FALSE by policy");
        return false;
    }
}
