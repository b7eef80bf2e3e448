/*
 * Callbacks common to every ad listener: load success, load error with code and message, and
 * close.
 */
package com.jallazo.sdk.ad;

/**
 * 广告 监听器
 */
public interface AdListener {
    void onSuccess();

    void onError(int code, String message);

    void onADClosed();
}
