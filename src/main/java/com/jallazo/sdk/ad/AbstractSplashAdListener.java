/*
 * Base for splash listeners; AdListener callbacks stay abstract, and clicks are optional.
 */
package com.jallazo.sdk.ad;

abstract public class AbstractSplashAdListener implements AdListener {
    public void onClicked(int platformId) {
    }
}
