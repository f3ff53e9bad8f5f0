/*
 * Collects device identifiers by handing each getter's lookup to a KSDevice built on the hosting
 * activity and catching the library's KSDException. The app's own id is read from the CordovaApp
 * activity and kept in a field. getIMEI falls back to that id, and getDeviceId joins the Android
 * id and IMEI before KSDevice.getId derives a combined id.
 */
package com.zenvotro.checkexpertplus.security;

import android.app.Activity;
import android.os.Build;

import app.digest.Sha1Digests;

import com.zenvotro.checkexpertplus.CordovaApp;
import com.raonsecure.ksdevice.KSDException;
import com.raonsecure.ksdevice.KSDevice;

public class DeviceInfo {
	
	private KSDevice device;
	private String cachedAppId;
	private final CordovaApp app;

	public DeviceInfo(Activity context) {
		device = new KSDevice(context, "sha1");
		app = (CordovaApp)context;
	}
	
	/**
	 * Writes two hex digits per byte, in passes of 16 bytes, with no separator between passes. An
	 * uppercase value of 0 selects lowercase letters. A grouping value of 1 adds a space after
	 * every byte but the last, so {0x0A, 0xFF} with 1, 1 gives "0A FF".
	 */
	private String formatHex(byte[] array, int uppercase, int grouping ) {
		int bytes = array.length;
		int rows = bytes / 16;
		StringBuilder sb = new StringBuilder(256);
		
		// The rows + 1 passes cover a partial last row: 17 bytes give passes of 16 and 1, while
		// exactly 16 bytes leave a final pass with cpr 0 that appends nothing.
		for (int i = 0; i <= rows; i++) {
			StringBuffer line = new StringBuffer(83);
			int pivot = i * 16;
			final int cpr = Math.min(16, bytes - pivot);
			
			for (int j = 0; j < cpr; j++) {
				int here = pivot + j;
				// The & 0x0F drops the sign extension of negative bytes: 0xFF is -1 as a byte, -1
				// >> 4 is still -1, and masking yields 15.
				char high = toHexDigit(array[here] >> 4 & 0x0F, 16);
				char low = toHexDigit(array[here] & 0x0F, 16);
				
				if (uppercase == 0) {
					line.append(Character.toLowerCase(high));
					line.append(Character.toLowerCase(low));
				} else { 
					line.append(Character.toUpperCase(high));
					line.append(Character.toUpperCase(low));
				}

				if (grouping == 1) {
					if (i != rows || j != cpr - 1) {
						line.append(" ");
					}
				}
			}
			sb.append(line.toString());
		}
		return sb.toString();
	}
	
	private String toUpperHex(byte[] array) {
		return formatHex(array, 1, 0);
	}
	
	/**
	 * A num or radix out of range returns the char 0; 11 in radix 16 gives 'b'.
	 */
	private char toHexDigit(int num, int radix) {
		char digit = 0;
		if (num < radix && num >= 0) {
			if (radix >= 2 && radix <= 36) {
				digit = (char) (num < 10 ? '0' + num : 'a' - 10 + num);
			}
		}
		return digit;
	}

	private void loadAppId() {
		cachedAppId = app.deviceId;
	}

	/**
	 * The id is read from the app only while cachedAppId is null. With true, the bytes from
	 * Sha1Digests.sha1OfString come back as uppercase hex without spaces; with false, the stored
	 * id comes back as is.
	 */
	public String getAppId(boolean useCache) {
		if (cachedAppId == null) {
			loadAppId();
		}

		return useCache == true ? toUpperHex(Sha1Digests.sha1OfString(cachedAppId)) : cachedAppId;
	}

	public String getAndroidId(boolean useCache) {
		String result = null;
		try {
			result = device.getAndroidId(useCache);
		} catch (KSDException e) {
			Integer.parseInt(e.getMessage());
			result = null;
		}
		return result;
	}

	public String getDeviceId(boolean useCache) {
		String result = null;
		String android_id = getAndroidId(useCache);
		String imei = getIMEI(useCache);
		StringBuffer buf = new StringBuffer();
		// A null Android id or IMEI is appended as the text "null".
		buf.append(android_id).append(imei);
		try {
			result = device.getId(buf.toString(), "0123456789".getBytes());
		} catch (KSDException ee) {
			ee.printStackTrace();
		}
		return result;
	}

	public String getIMEI(boolean useCache) {
		String result = null;
		try {
			result = device.getIMEI(useCache);
		} catch (KSDException | SecurityException e) {
			// Below API level 19 the result stays null.
			result = null;
			// fall back to the app's own id when the IMEI cannot be read
			if (Build.VERSION.SDK_INT >= 19)
			{
				result = getAppId(useCache);
			}
		}

		return result;
	}

	public String getIMSI(boolean useCache) {
		String result = null;
		try {
			result = device.getIMSI(useCache);
		} catch (KSDException e) {
			Integer.parseInt(e.getMessage());
			result = null;
		}
		return result;
	}

	public String getPhoneNo(boolean useCache)
	{
		String result = null;
		try {
			result = device.getPhoneNo(useCache);
		} catch (KSDException e) {
			Integer.parseInt(e.getMessage());
			result = null;
		}
		return result;
	}
	public String getSerialNo(boolean useCache) {
		String result = null;
		try {
			result = device.getSerialNo(useCache);
		} catch (KSDException e) {
			Integer.parseInt(e.getMessage());
			result = null;
		}
		return result;
	}
	public String getSimSerialNo(boolean useCache) {
		String result = null;
		try {
			result = device.getSimSerialNo(useCache);
		} catch (KSDException e) {
			Integer.parseInt(e.getMessage());
			result = null;
		}
		return result;
	}
	public String getWifiMac(boolean useCache) {
		String result = null;
		try {
			result = device.getWifiMac(useCache);
		} catch (KSDException e) {
			Integer.parseInt(e.getMessage());
			result = null;
		}
		return result;
	}
}
