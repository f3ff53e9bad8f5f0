// Stand-in for the closed RaonSecure KSDevice SDK's exception: its message is the numeric error
// code, which the callers parse.
package com.raonsecure.ksdevice;

public class KSDException extends Exception {
    public static final int NOT_AVAILABLE = 1001;
    public static final int BAD_ALGORITHM = 1002;

    public KSDException(int code) {
        super(String.valueOf(code));
    }
}
