/*
 * Stand-in for the GDT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jallazo.stub.AdPlaceholder;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** The banner is itself the view that holds the placeholder. */
    public void loadAD() {
        AdPlaceholder.load(posId, () -> listener.onNoAD(AdError.noPosId()), () -> {
            listener.onADReceive();
            removeAllViews();
            addView(AdPlaceholder.create(getContext(), posId, AdPlaceholder.GDT_COLOR, "Close",
                    listener::onADClicked, listener::onADClosed, listener::onADExposure));
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
