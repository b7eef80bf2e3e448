/*
 * Stand-in for the GDT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.jallazo.stub.AdPlaceholder;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.load(posId, () -> listener.onNoAD(AdError.noPosId()), listener::onADReceive);
    }

    /** Shows the ad in a plain Dialog over the activity; closing it reports onADClosed. */
    public void show(Activity activity) {
        dialog = AdPlaceholder.showDialog(activity,
                AdPlaceholder.create(activity, posId, AdPlaceholder.GDT_COLOR, "Close",
                        listener::onADClicked, this::close, listener::onADExposure),
                listener::onADClosed);
        listener.onADOpened();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
        dialog = null;
    }
}
