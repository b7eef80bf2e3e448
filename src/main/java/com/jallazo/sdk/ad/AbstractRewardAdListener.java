/*
 * Base for reward video listeners: load, error and close are required, while completion, skip and
 * click default to no-ops.
 */
package com.jallazo.sdk.ad;

abstract public class AbstractRewardAdListener implements AdListener {
    abstract public void onSuccess();

    abstract public void onError(int code, String message);

    public void onVideoComplete() {
    }

    public void onSkipped() {
    }

    public void onClicked(int platformId) {
    }
}
