package app.digest;

import app.codec.ByteStrings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Provides access to SHA-1 message digests and related convenience methods.
 */
public class Sha1Digests {

    /**
     * Gets a {@link MessageDigest} instance for the specified algorithm name.
     *
     * @param algorithmName the standard algorithm name for which a digest is required.
     * @return a {@link MessageDigest} instance.
     * @see MessageDigest#getInstance(String) MessageDigest#getInstance(String)
     */
    public static MessageDigest getDigest(final String algorithmName) {
        try {
            return MessageDigest.getInstance(algorithmName);
        } catch (final NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked IllegalArgumentException carrying the
            // original cause, so callers need no checked handler.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Gets a {@link MessageDigest} instance for the SHA-1 algorithm.
     *
     * @return a {@link MessageDigest} instance.
     */
    public static MessageDigest getSha1Digest() {
        // SHA-1 is a standard algorithm name that every Java platform must provide.
        return getDigest("SHA-1");
    }

    /**
     * Convenience method to calculate the SHA-1 digest of a string.
     *
     * @param s a string.
     * @return the SHA-1 digest of the specified string.
     */
    public static byte[] sha1OfString(final String s) {
        // The string is encoded as UTF-8 before hashing, so equal text always gives an equal
        // digest regardless of platform charset.
        return sha1OfBytes(ByteStrings.toUtf8Bytes(s));
    }

    /**
     * Convenience method to calculate the SHA-1 digest of the specified bytes.
     *
     * @param bytes an array of bytes.
     * @return the SHA-1 digest of the specified bytes.
     */
    public static byte[] sha1OfBytes(final byte[] bytes) {
        // A new MessageDigest is obtained per call, so concurrent callers share no digest state.
        // The result is 20 bytes.
        return getSha1Digest().digest(bytes);
    }

}
