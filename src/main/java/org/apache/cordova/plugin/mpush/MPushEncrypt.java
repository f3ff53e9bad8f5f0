/*
 * Provides UTF-8 and Base64 conversions around an AES/CBC/PKCS5Padding cipher, chained together in
 * encryptAndEncode and decodeAndDecrypt. Several helpers return null instead of throwing on empty
 * input or on any cipher failure, so callers must check results for null.
 */
package org.apache.cordova.plugin.mpush;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption helper class
 */
final class MPushEncrypt {

	/**
	 * Byte to string
	 */
	static String byteToString(byte[] inByte) {

		// Null or empty input yields null rather than an empty string.
		if (inByte != null && inByte.length != 0) {

			try {
				return new String(inByte, "UTF-8");
			} 
			catch (UnsupportedEncodingException e) {}
		}

		return null;
	}

	/**
	 * String to byte
	 */
	static byte[] stringToByte(String inString) {

		try {
			// A null input throws NullPointerException here, since only the encoding exception is
			// caught.
			return inString.getBytes("UTF-8");
		} 
		catch(UnsupportedEncodingException e) {}

		return null;
	}

	/**
	 * Base 64 encoder
	 */
	static byte[] encodeBase64(byte[] byteIn) {

		if (byteIn != null && byteIn.length != 0) {

			// The output has no = padding or line breaks and uses - and _ in place of + and /.
			// decodeBase64 uses the same flags, so the two round-trip.
			return Base64.encode(byteIn, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
		}

		return null;
	}

	/**
	 * Base 64 encoder to string
	 */
	static String encodeToString(String stringIn) {

		// This uses the platform default charset, not the UTF-8 that stringToByte uses.
		return Base64.encodeToString(stringIn.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
	}

	/**
	 * Base 64 decoder
	 */
	static byte[] decodeBase64(byte[] byteIn) {

		if (byteIn != null && byteIn.length != 0) {

			return Base64.decode(byteIn, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
		}

		return null;
	}


	/**
	 * Base 64 decoder
	 */
	static String decodeBase64Best(String stringIn) {

		try {
			byte[] byteIn = stringIn.getBytes("UTF-8");

			if (byteIn != null && byteIn.length != 0) {
				// URL_SAFE is dropped here, so this decodes standard-alphabet Base64, unlike
				// decodeBase64.
				return byteToString(Base64.decode(byteIn, Base64.NO_PADDING | Base64.NO_WRAP));
			}
		} 
		catch (UnsupportedEncodingException e) {}

		return null;
	}


	/**
	 * String encryptor one-time
	 */
	static String encryptAndEncode(String textToEncrypt, String encryptionKey) {

		if (textToEncrypt == null)
			return null;

		// The second argument's UTF-8 bytes are the data encrypted under a key and IV taken from
		// textToEncrypt. A null from any step passes through to a null result.
		return byteToString(encodeBase64(encryptAES256(textToEncrypt, stringToByte(encryptionKey))));
	}

	/**
	 * String decryptor one-time
	 */
	static String decodeAndDecrypt(String textToDecrypt, String encryptionKey) {

		if (textToDecrypt == null)
			return null;

		// Here the second argument is first decoded from URL-safe Base64, and that byte array is
		// what gets decrypted, with key and IV again taken from textToDecrypt.
		return byteToString(decryptAES256(textToDecrypt, decodeBase64(stringToByte(encryptionKey))));
	}

	/**
	 * AES 256 encryptor; the string supplies the key (first 32 chars) and IV (first 16 chars)
	 */
	static byte[] encryptAES256(String textToEncrypt, byte[] encryptionKey) {

		if (encryptionKey != null && encryptionKey.length != 0) {

			try {
				// Text shorter than 32 chars makes substring throw, and the catch turns that into
				// null. The IV is the first 16 chars, which overlap the key. A 32-char ASCII text
				// gives a 32-byte key, so AES-256, while non-ASCII chars lengthen the key or IV
				// and make init fail.
				String iv_key = textToEncrypt.substring(0,16);
				String secret_key = textToEncrypt.substring(0,32);

				byte[] iv = iv_key.getBytes("UTF-8");
				byte[] encKey = secret_key.getBytes("UTF-8");

				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				SecretKeySpec secretKey = new SecretKeySpec(encKey, "AES");
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

				return cipher.doFinal(encryptionKey);
			} 
			catch (Exception e) {
				Log.e("MPushEncrypt", "Encryption failed", e);
			}
		}

		return null;
	}

	/**
	 * AES 256 decryptor; the string supplies the key (first 32 chars) and IV (first 16 chars)
	 */
	static byte[] decryptAES256(String textToEncrypt, byte[] encryptionKey) {

		if (encryptionKey != null && encryptionKey.length != 0) {

			try {
				// Key and IV are derived exactly as in encryptAES256, so the same text reverses
				// its output. A wrong key or corrupted data fails the padding check in doFinal and
				// ends in null.
				String iv_key = textToEncrypt.substring(0,16);
				String secret_key = textToEncrypt.substring(0,32);

				byte[] iv = iv_key.getBytes("UTF-8");
				byte[] encKey = secret_key.getBytes("UTF-8");

				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				SecretKeySpec secretKey = new SecretKeySpec(encKey, "AES");
				cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));   

				return cipher.doFinal(encryptionKey);
			} 
			catch (Exception e) {
				Log.e("MPushEncrypt", "Decryption failed", e);
			}
		}

		return null;
	}
}
