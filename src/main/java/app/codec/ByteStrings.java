/*
 * Converts between strings and UTF-8 byte arrays through two private helpers that take the
 * charset. A null input comes back as null instead of throwing.
 */
package app.codec;

import java.nio.charset.Charset;

import static app.CodecCharsets.UTF_8;

public class ByteStrings {

    private static byte[] encodeString(final String s, final Charset cs) {
        return s == null ? null : s.getBytes(cs);
    }

    public static byte[] toUtf8Bytes(final String s) {
        return encodeString(s, UTF_8);
    }

    private static String decodeBytes(final byte[] bytes, final Charset cs) {
        return bytes == null ? null : new String(bytes, cs);
    }

    public static String fromUtf8Bytes(final byte[] bytes) {
        return decodeBytes(bytes, UTF_8);
    }

}
