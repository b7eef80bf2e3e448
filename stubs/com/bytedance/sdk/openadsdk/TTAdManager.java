/*
 * Stand-in for the TT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
