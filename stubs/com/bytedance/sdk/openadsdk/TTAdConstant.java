package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
