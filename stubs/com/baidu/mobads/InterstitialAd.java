/*
 * Stand-in for the Baidu ad SDK, which no registry serves: this library only releases its ads,
 * so destroy() is all there is, and the stand-in holds nothing to release. Not the real SDK.
 */
package com.baidu.mobads;

public class InterstitialAd {
    public void destroy() {
    }
}
