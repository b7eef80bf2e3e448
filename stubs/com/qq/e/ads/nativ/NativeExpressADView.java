/*
 * Stand-in for the GDT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.jallazo.stub.AdPlaceholder;

public class NativeExpressADView extends FrameLayout {
    /** What the ad shows: the stand-in's are pictures. */
    public static class AdData {
        public static final int PATTERN_PICTURE = 1;
        public static final int PATTERN_VIDEO = 2;

        public int getAdPatternType() {
            return PATTERN_PICTURE;
        }
    }

    private final String posId;
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData boundData = new AdData();

    NativeExpressADView(Context context, String posId, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.size = size;
        this.listener = listener;
    }

    public AdData getBoundData() {
        return boundData;
    }

    /** Only a video ad reports to this listener. */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    /** Lays out the placeholder at the ad's size and reports the render. */
    public void render() {
        removeAllViews();
        addView(AdPlaceholder.create(getContext(), posId, AdPlaceholder.GDT_COLOR, "Close",
                () -> listener.onADClicked(this),
                () -> listener.onADClosed(this),
                () -> listener.onADExposure(this)),
                new LayoutParams(size.width, size.height));
        // This stub always reports success; the SDK may call onRenderFail instead.
        AdPlaceholder.post(() -> listener.onRenderSuccess(this));
    }
}
