/*
 * Builds a small binary registration record from the app's version and a supplied app id. The
 * constructor reads the running package's PackageInfo and applies any non-null version name or
 * code override. It then encodes the app id and a "name(code)" version string as tag, length and
 * data entities. init() joins a leading format byte with both entities into the array that
 * getCode() returns.
 */
package kr.co.zalvevik.eversafe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class RegistrationCode {

	private static final String FMT_APPVERSION = "%s(%d)";

	static final byte TAG_APPID = 1;
	static final byte TAG_APPVERSION = 2;
	static final byte VERSION_CODE = 1;

	private final RegistrationEntity APP_ID_ENTITY;
	private final RegistrationEntity APPVERSION_ENTITY;

	private String allId = null;
	private String versionName = null;
	private String versionCode = null;

	private Context context = null;

	private String registrationCode = null;
	private byte[] byteCode = null;

	RegistrationCode(final Context context, final String versionName, final String versionCode, final String appId) throws PackageManager.NameNotFoundException {
		this.context = context;
		this.versionName = versionName;
		this.versionCode = versionCode;
		//
		final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

		if (versionName != null) {
			packageInfo.versionName = versionName;
		}
		if (versionCode != null) {
			// A non-null override must be a decimal integer string, or parseInt throws
			// NumberFormatException out of the constructor.
			packageInfo.versionCode = Integer.parseInt(versionCode);
		}

		APP_ID_ENTITY = RegistrationEntity.of(TAG_APPID, appId);
		// With versionName "1.2" and versionCode 7, the version entity holds the text "1.2(7)".
		APPVERSION_ENTITY = RegistrationEntity.of(TAG_APPVERSION, String.format(FMT_APPVERSION, packageInfo.versionName, packageInfo.versionCode));

		init();
	}

	/**
	 * 초기 데이터의 설정
	 */
	private void init() {
		// Capacity is exact: one format byte plus each entity's 2 + N bytes, so buff.array()
		// returns the whole record with no unused tail.
		final java.nio.ByteBuffer buff = java.nio.ByteBuffer.allocate(1 + APP_ID_ENTITY.len() + APPVERSION_ENTITY.len());
		buff.put(VERSION_CODE);
		buff.put(APP_ID_ENTITY.toByteArray());
		buff.put(APPVERSION_ENTITY.toByteArray());
		byteCode = buff.array();
	}

	protected final byte[] getCode() {
		return byteCode;
	}

	static class RegistrationEntity {
		byte[] byteData = null;

		private RegistrationEntity(final byte tag, final String v) {
			try {
				initData(tag, v);
			} catch (final java.io.IOException e) {
			}
		}

		private final void initData(final byte tag, final String v) throws java.io.IOException {
			java.io.ByteArrayOutputStream os = null;
			try {
				os = new java.io.ByteArrayOutputStream();

				os.write(tag); // 1
				final byte[] data = v.getBytes("UTF8");
				// A payload over 255 bytes gets length 0 and, by the check below, no data, so it
				// encodes as only the tag and a zero length.
				final byte idLen = intToByte(data.length);
				os.write(idLen); // 1

				if (idLen != 0) {
					os.write(data); // N
				}

				byteData = os.toByteArray(); // 2 + N
			} catch (final java.io.IOException e) {
				if (os != null)
					os.close();
			}
		}

		private byte intToByte(final int i) {
			if (i > 0xff)
				return (byte) 0;
			return (byte) i;
		}

		static final RegistrationEntity of(final byte tag, final String v) {
			return new RegistrationEntity(tag, v);
		}

		int len() {
			return byteData.length;
		}

		byte[] toByteArray() {
			return byteData;
		}
	}
}
