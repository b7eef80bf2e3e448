/*
 * Stand-in for the TT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
