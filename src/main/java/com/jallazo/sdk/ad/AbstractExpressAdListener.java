/*
 * Base listener for native express ads: load, error and close must be implemented, while click,
 * show, render and dismiss callbacks default to doing nothing.
 */
package com.jallazo.sdk.ad;

import android.view.View;

/**
 * 广告 监听器
 */
abstract public class AbstractExpressAdListener implements AdListener {
    abstract public void onSuccess();

    abstract public void onError(int code, String message);

    abstract public void onADClosed();

    public void onClicked(int platformId) {
    }

    public void onShown(int platformId) {
    }

    public void onRenderSuccess(View ad, int platformId) {
    }

    public void onDismissed() {
    }
}
