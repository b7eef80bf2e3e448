/*
 * Stand-in for the GDT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.jallazo.stub.AdPlaceholder;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** The countdown that starts once the splash is in its container. */
    public static final long COUNTDOWN_MILLIS = 3000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean ended;

    /** skipContainer is not used: the placeholder brings its own Skip button. */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdPlaceholder.load(posId, () -> listener.onNoAD(AdError.noPosId()), () -> {
            container.removeAllViews();
            container.addView(AdPlaceholder.create(activity, posId, AdPlaceholder.GDT_COLOR, "Skip",
                    listener::onADClicked, this::dismiss, listener::onADExposure));
            listener.onADLoaded(SystemClock.elapsedRealtime() + COUNTDOWN_MILLIS);
            listener.onADPresent();
            // No onADTick arrives in this stub, unlike the SDK, which reports the countdown.
            AdPlaceholder.postDelayed(this::dismiss, COUNTDOWN_MILLIS);
        });
    }

    private void dismiss() {
        if (!ended) {
            ended = true;
            listener.onADDismissed();
        }
    }
}
