/*
 * Stand-in for the closed com.selvetra.ks PKI SDK: saves certificates and keys in the app's files
 * (a folder per user, named by the caller or by the certificate's subject DN) and reads the keys of
 * a KSCertificate.
 */
package com.selvetra.ks;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KSCertificateManager {
	private static final String[] NAMES = {"signCert.der", "signPri.key", "kmCert.der", "kmPri.key"};

	public static byte[] getPri(KSCertificate certificate) {
		return read(certificate, NAMES[1]);
	}

	/** Null when the certificate has no KM certificate. */
	public static byte[] getKmCert(KSCertificate certificate) {
		return read(certificate, NAMES[2]);
	}

	public static byte[] getKmPri(KSCertificate certificate) {
		return read(certificate, NAMES[3]);
	}

	public static boolean saveCertAndKey(String userId, byte[] cert, byte[] priKey, Context ctx) {
		return save(KSUtil.userDir(ctx, userId), cert, priKey);
	}

	public static boolean saveCertAndKey(byte[] cert, byte[] priKey, Context ctx) {
		try {
			return save(KSUtil.userDir(ctx, new KSX509Util(cert).getSubjectDn()), cert, priKey);
		} catch (KSException e) {
			return false;
		}
	}

	public static boolean saveCertAndKey_Sign_Km(byte[] cert, byte[] priKey, byte[] kmCert, byte[] kmPri, Context ctx) {
		try {
			return save(KSUtil.userDir(ctx, new KSX509Util(cert).getSubjectDn()), cert, priKey, kmCert, kmPri);
		} catch (KSException e) {
			return false;
		}
	}

	private static byte[] read(KSCertificate certificate, String name) {
		try {
			return KSUtil.readFile(new File(certificate.dir, name).getPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the files in NAMES order; false when one is missing or can't be written. */
	private static boolean save(File dir, byte[]... files) {
		dir.mkdirs();
		for (int i = 0; i < files.length; i++) {
			if (files[i] == null) {
				return false;
			}
			try (FileOutputStream out = new FileOutputStream(new File(dir, NAMES[i]))) {
				out.write(files[i]);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
}
