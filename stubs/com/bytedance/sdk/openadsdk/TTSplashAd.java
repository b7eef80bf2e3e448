/*
 * Stand-in for the TT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.jallazo.stub.AdPlaceholder;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** The countdown that starts once the splash is shown. */
    public static final long COUNTDOWN_MILLIS = 3000;

    private static final int INTERACTION_TYPE = 1;

    private final Context context;
    private final String codeId;
    private AdInteractionListener listener;
    private View view;
    private boolean ended;

    TTSplashAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view == null) {
            view = AdPlaceholder.create(context, codeId, AdPlaceholder.TT_COLOR, "Skip",
                    () -> listener.onAdClicked(view, INTERACTION_TYPE),
                    () -> end(true),
                    () -> {
                        listener.onAdShow(view, INTERACTION_TYPE);
                        AdPlaceholder.postDelayed(() -> end(false), COUNTDOWN_MILLIS);
                    });
        }
        return view;
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
