/*
 * Stand-in for the closed com.selvetra.ks PKI SDK: a certificate kept in the app's files, with its
 * key (and a KM pair, when there is one) beside it.
 */
package com.selvetra.ks;

import java.io.File;
import java.io.IOException;

public class KSCertificate {
	final File dir;
	private final byte[] cert;
	private final String subjectDn;

	/** The certificate of a user folder, as KSCertificateManager saved it. */
	public KSCertificate(String userId) throws IOException, KSException {
		dir = KSUtil.userDir(null, userId);
		cert = KSUtil.readFile(new File(dir, "signCert.der").getPath());
		subjectDn = new KSX509Util(cert).getSubjectDn();
	}

	public byte[] getCertByteArray() {
		return cert;
	}

	public String getSubjectDn() {
		return subjectDn;
	}
}
