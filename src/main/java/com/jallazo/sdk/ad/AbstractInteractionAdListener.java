/*
 * Base for interstitial listeners; all AdListener callbacks stay abstract, and clicks default to
 * no-op.
 */
package com.jallazo.sdk.ad;

abstract public class AbstractInteractionAdListener implements AdListener {
    public void onClicked(int platformId) {
    }
}
