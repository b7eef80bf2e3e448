/*
 * Stand-in for the GDT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    /** Pixels, or -1 for the full width and -2 for a height that wraps the ad. */
    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
