/*
 * Stand-in for the Samsung accessory SDK's SA entry point. There is no accessory framework on this
 * host: initialize accepts any context, as the framework's own stand-in (SAAgent, SAPeerAgent) runs
 * in-process.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

public class SA {
    public void initialize(Context context) throws a.b.b.a.a_2 {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
