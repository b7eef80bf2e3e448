/*
 * Base listener for banner loads; load, error and close are required, clicks are optional.
 */
package com.jallazo.sdk.ad;

abstract public class AbstractAdListener implements AdListener {
    abstract public void onSuccess();

    abstract public void onError(int code, String message);

    abstract public void onADClosed();

    public void onClicked(int platformId) {
    }
}
