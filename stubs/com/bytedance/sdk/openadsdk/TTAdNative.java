/*
 * Stand-in for the TT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.jallazo.stub.AdPlaceholder;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    /** The stand-in's own code for a load without a code id. */
    public static final int ERROR_NO_CODE_ID = 40001;
    private static final String NO_CODE_ID = "empty code id";

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** A load never times out here: it fills or fails at once. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        AdPlaceholder.load(slot.codeId, () -> listener.onError(ERROR_NO_CODE_ID, NO_CODE_ID),
                () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)));
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdPlaceholder.load(slot.codeId, () -> listener.onError(ERROR_NO_CODE_ID, NO_CODE_ID), () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
            listener.onRewardVideoCached();
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        AdPlaceholder.load(slot.codeId, () -> listener.onError(ERROR_NO_CODE_ID, NO_CODE_ID),
                () -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }
}
