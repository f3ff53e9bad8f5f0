/*
 * Stand-in for the closed com.selvetra.ks PKI SDK: where certificates and keys lie in the app's
 * files (NPKI/USER/<user>/signCert.der, signPri.key, kmCert.der, kmPri.key), reading a file,
 * SEED-CBC (bouncycastle) and the texts of the ICRP error codes.
 */
package com.selvetra.ks;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class KSUtil {
	private static final Translator translator = new Translator();

	public static Translator getTranslator() {
		return translator;
	}

	/** A user's certificate folder; without a context, the running application's files. */
	static File userDir(Context ctx, String user) {
		try {
			if (ctx == null) {
				ctx = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return new File(ctx.getFilesDir(), "NPKI/USER/" + user);
	}

	public static String makeSignCertFilePath(String userId) {
		return new File(userDir(null, userId), "signCert.der").getPath();
	}

	public static String makeKeyFilePath(String userId) {
		return new File(userDir(null, userId), "signPri.key").getPath();
	}

	public static byte[] readFile(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** SEED in CBC mode with PKCS#7 padding: a 16-byte key and a 16-byte IV. */
	public static byte[] seedCipher(boolean encrypt, byte[] key, byte[] iv, byte[] data) throws KSException {
		try {
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
			cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			int n = cipher.processBytes(data, 0, data.length, out, 0);
			n += cipher.doFinal(out, n);
			return Arrays.copyOf(out, n);
		} catch (InvalidCipherTextException | RuntimeException e) {
			throw new KSException(e.toString());
		}
	}

	public static class Translator {
		public String TranslateICRPErrorMessage(String code) {
			switch (code) {
			case "NL108": return "The request could not be built.";
			case "NT110": return "The relay server could not be reached.";
			case "NT301": return "The reply of the relay server could not be read.";
			case "NT302": return "The request could not be sent.";
			case "PT200": return "The certificate or key could not be read.";
			case "PT201": return "The certificate could not be decrypted.";
			case "PT202": return "The relay server gave an unknown reply.";
			case "PT204": return "The export request could not be built.";
			case "PT205": return "The reply has a bad length.";
			case "PT206": return "The reply holds no valid certificate.";
			default: return "Error " + code + ".";
			}
		}
	}
}
