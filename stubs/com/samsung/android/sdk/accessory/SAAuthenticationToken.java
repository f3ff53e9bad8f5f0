/* Stand-in for the Samsung accessory SDK's authentication token (a type only; no peer authenticates here). */
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {
}
