/*
 * Stand-in for the closed com.selvetra.ks PKI SDK: reads an X.509 certificate (DER).
 */
package com.selvetra.ks;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class KSX509Util {
	final X509Certificate cert;

	public KSX509Util(byte[] der) throws KSException {
		try {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der));
		} catch (CertificateException | RuntimeException e) {
			throw new KSException(e.toString());
		}
	}

	/**
	 * True when the certificate's key usage allows no encipherment (keyEncipherment,
	 * dataEncipherment); a certificate without key usage allows everything.
	 */
	public boolean isSignOnly() {
		boolean[] usage = cert.getKeyUsage();
		return usage != null && !usage[2] && !usage[3];
	}

	String getSubjectDn() {
		return cert.getSubjectX500Principal().getName();
	}
}
