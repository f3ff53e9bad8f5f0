/*
 * Produces the six-digit time-based code sent with each token and reads the detection policy
 * bitmask. create(Date) counts 30-second windows since the epoch, create(long) runs HmacSHA1 over
 * that count and truncates the digest below 1000000, and vertify compares against the current
 * window. getAPKPath gives the installed APK location for the digest entity, and getPolicy prefers
 * a numeric "policy" shared value over flags built from EversafeAdditionalMap.
 */
package kr.co.zalvevik.eversafe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kr.co.zalvevik.eversafe.config.EversafeAdditionalMap;

/**
 * The Class EversafeUtils.
 */
class EversafeUtils {
	private static final byte[] SECRET_KEY = "YOUR_OTP_SECRET_KEY".getBytes();
	private static final String ALGORITHM = "HmacSHA1";
	
	public static final long DISTANCE = 30 * 1000; // (30 second)
	
	private static final long create(long timestamp) throws InvalidKeyException, NoSuchAlgorithmException {

		
		byte[] data = new byte[8];
		int modulus = 1000000;

		// Writes the counter big-endian, its lowest byte into data[7].
		for ( int i = 8; i-->0; timestamp >>>= 8) {
		   data[i] = (byte)timestamp;
		}

		Mac mac = Mac.getInstance(ALGORITHM); 
		mac.init(new SecretKeySpec(SECRET_KEY, ALGORITHM));

		byte[] digest = mac.doFinal(data);

		// The low four bits of the last of the 20 digest bytes pick an offset 0..15, so offset + 3
		// stays inside the digest; e.g. 0x5A gives offset 10, reading bytes 10..13.
		int offset = digest[19] & 0xf;

		long truncatedHash = 0;
		for ( int i = 0; i < 4; ++i ) {
			truncatedHash <<= 8;
			truncatedHash |= (digest[offset + i] & 0xff);
		}

		// Clearing the sign bit keeps the value non-negative before it is reduced to six digits.
		truncatedHash &= 0x7FFFFFFF;
		truncatedHash %= modulus;

		return truncatedHash;
	
		
	}
	
	public static final String create(Date now) throws InvalidKeyException, NoSuchAlgorithmException {
		// Zero-pads to six digits, e.g. 4217 becomes "004217".
		return String.format("%06d", create(now.getTime() / DISTANCE));
	}
	
	/**
	 * Matches only the current window, so a code from the previous 30 seconds fails.
	 */
	protected static final boolean vertify(String number) throws InvalidKeyException, NoSuchAlgorithmException {
		if ( create(new Date()).equals(number)) {
			return true;
		}
		return false;
	}
	
	static String getAPKPath(Context context) throws PackageManager.NameNotFoundException {
		// get the .apk path
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo declaringApplicationInfo = packageManager
		    .getPackageInfo(context.getPackageName(), 0).applicationInfo;

		String apkPath = declaringApplicationInfo.sourceDir;
		return apkPath;
	}

	/**
	 * Example: ADB and proxy both set give 0x40 | 0x400 = 0x440.
	 */
	private static int getLocalPolicy(EversafeAdditionalMap eversafeAdditionalMap) {
		int type = 0;
		type |= eversafeAdditionalMap.getADB() ? 0x40 : 0;
		type |= eversafeAdditionalMap.getDebug() ? 0x80 : 0;
		if ( eversafeAdditionalMap.getOSForgery() ) {
			type |= 0x1;
			type |= 0x2;
			type |= 0x4;
			type |= 0x8;
		}
		type |= eversafeAdditionalMap.getProxy() ? 0x400 : 0;
		type |= eversafeAdditionalMap.isEmulate() ? 0x800 | 0x1000 : 0;
		return type;
	}
	
	private static int getPolicy(String policy) {
		return Integer.parseInt(policy);
	}
	
	static final int getPolicy(EversafeContext eversafeContext) {
		String policy = eversafeContext.getSharedDataString("policy");
		return policy == null
				? getLocalPolicy(eversafeContext.getEversafeAdditionalMap())
				: getPolicy(policy);
	}
	
}
