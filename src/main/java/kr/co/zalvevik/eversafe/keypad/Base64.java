package kr.co.zalvevik.eversafe.keypad;

/**
 * Base64 for the keypad's key values, handed on to the platform codec.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decodeBase64(String base64) {
        return android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
    }
}
