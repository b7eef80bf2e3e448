/*
 * Releases a splash, banner and interstitial ad from the com.baidu.mobads library when the
 * observed lifecycle reaches ON_DESTROY, checking each for null so any of them may be absent.
 */
package com.jallazo.sdk.ad;

import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.SplashAd;

/**
 * 百度广告adapter
 */
public class AdManagerBD implements LifecycleObserver {
    private SplashAd splashAd;
    private ViewGroup container;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }

        // The container is cleared before the banner is destroyed, so container must be non-null
        // whenever adView is set.
        if (adView != null) {
            container.removeAllViews();
            adView.destroy();
            adView = null;
        }

        if (interstitialAd != null){
            interstitialAd.destroy();
        }
    }

    private AdView adView;

    private InterstitialAd interstitialAd;
}
