/*
 * Requests ads from the TT SDK for one activity and forwards the results to the abstract
 * listeners, always reporting platform id 0 for clicks, shows and renders. The constructor fetches
 * the shared TtAdSdkHelper and a TTAdNative bound to the activity. Each load method builds an
 * AdSlot through that helper, issues the request and handles the callbacks. Splash, banner and
 * native ads are attached to a caller-given container, while interstitial and reward video ads are
 * shown on the activity as soon as they are ready. Local error -10001 means an empty response and
 * -10000 a splash timeout.
 */
package com.jallazo.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jallazo.sdk.config.AppUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

/**
 * 穿山甲广告管理类
 */

public class AdManagerTT implements LifecycleObserver {

    /**
     * Shared helper that owns SDK initialization and the AdSlot builders used by every load.
     */
    private TtAdSdkHelper adSdk;
    private TTAdNative adNative;
    /**
     * Target activity: sizes are converted with it, and interstitials and reward videos are shown
     * on it.
     */
    private Activity activity;

    public AdManagerTT(Activity a, String appId) {
        activity = a;
        // Only the first getInstance call in the process initializes the SDK, so appId takes
        // effect only if no TT manager or initializer ran before.
        adSdk = TtAdSdkHelper.getInstance(activity.getApplicationContext(), appId);
        // This TTAdNative is created for this activity and serves every request made by this
        // manager.
        adNative = adSdk.createAdNative(activity);

        // Plain activities get no lifecycle observer; the factory records those managers and
        // destroys them when the activity is destroyed.
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    /**
     * Runs on ON_DESTROY for ComponentActivity hosts, otherwise when the factory sees the activity
     * destroyed. It clears only the container from the latest splash, banner or native load, drops
     * the reward video reference and destroys the latest express ad; splashAd is left as is.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (container != null) {
            container.removeAllViews();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * Splash, banner and native loads all write the same container field, which destroy() clears;
     * each render still lands in the container given to its own load.
     */
    private TTSplashAd splashAd;

    // ad container
    private ViewGroup container;

    /**
     * 加载开屏广告
     *
     * @param codeId is 代码位 ID
     */
    public void loadSplashAd(@NonNull String codeId, ViewGroup container, int width, int height, final AbstractSplashAdListener listener) {
        // Stored only so destroy() can clear it.
        this.container = container;
        // 4000 is the load timeout in milliseconds; when it passes, onTimeout reports -10000.
        adNative.loadSplashAd(adSdk.buildSplashSlot(codeId, width, height), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad is reported as error -10001 with an empty-ad message, not left silent.
                if (null == ad) {
                    if (listener != null) {
                        listener.onError(-10001, "广告信息空");
                    }
                    return;
                }

                splashAd = ad;
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) {
                            // 0 identifies TT as the source platform to the listener.
                            listener.onClicked(0);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }
                });

                View splashView = ad.getSplashView();

                // Clearing first makes the splash view the only child; onSuccess fires only after
                // it is attached.
                container.removeAllViews();
                container.addView(splashView, 0);

                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onError(-10000, "开屏广告加载超时");
                }
            }
        }, 4000);
    }


    private TTRewardVideoAd rewardVideoAd;

    /**
     * 加载视频广告
     *
     * @param codeId is 代码位 ID
     */
    public void loadRewardVideoAd(@NonNull String codeId, int orientation, final AbstractRewardAdListener listener) {
        // 传入 1 时按竖屏(1)请求，否则按横屏(2)请求
        final int ori = orientation == 1 ? 1 : 2;
        adNative.loadRewardVideoAd(adSdk.buildOrientedSlot(codeId, ori), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (null == ad) {
                    if (listener != null) {
                        listener.onError(-10001, "广告信息空");
                    }
                    return;
                }
                // Kept only so destroy() can release it; a second load replaces it.
                rewardVideoAd = ad;
                // Success is reported before the video is shown, on whatever thread delivered the
                // load.
                if (listener != null) {
                    listener.onSuccess();
                }
                // Attaching the interaction listener and showing are posted to the activity's UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only close, completion and skip are forwarded; show, bar click, video
                        // error and reward verification are dropped, so onClicked is never called
                        // for reward videos.
                        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdVideoBarClick() {
                            }

                            @Override
                            public void onAdClose() {
                                if (listener != null) {
                                    listener.onADClosed();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if (listener != null) {
                                    listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoError() {
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (listener != null) {
                                    listener.onSkipped();
                                }
                            }
                        });
                        // Shown at once after loading, with a custom scene and a fixed scene
                        // label.
                        ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    }
                });
            }

            // Caching is not awaited; display already began in onRewardVideoAdLoad.
            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * Shared by interstitial, banner and native loads, so it holds only the latest of them, which
     * is the one destroy() releases.
     */
    private TTNativeExpressAd expressAd;

    /**
     * 加载插屏全屏广告
     *
     * @param codeId is 代码位 ID
     */
    public void loadInteractionAd(@NonNull String codeId, int width, int height, final AbstractInteractionAdListener listener) {
        // Width and height are in dp: they are converted to pixels for the express view size,
        // while the raw dp values passed after them are not used by buildExpressSlot.
        adNative.loadInteractionExpressAd(adSdk.buildExpressSlot(
                codeId,
                AppUtils.dpToPx(activity, width),
                AppUtils.dpToPx(activity, height),
                width,
                height
        ), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list means no fill and becomes error -10001.
                if (ads == null || ads.isEmpty()) {
                    if (listener != null) {
                        listener.onError(-10001, "广告信息空");
                    }
                    return;
                }

                // onSuccess means loaded, not shown; the interstitial only appears after a
                // successful render.
                if (listener != null) {
                    listener.onSuccess();
                }
                // Only the first ad is used, which matches the slot's ad count of 1.
                expressAd = ads.get(0);
                // Dismiss maps to onADClosed and clicks to onClicked(0); show events are ignored.
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }

                    @Override
                    public void onAdClicked(View ad, int type) {
                        if (listener != null) {
                            listener.onClicked(0);
                        }
                    }

                    @Override
                    public void onAdShow(View ad, int type) {
                    }

                    // Render failures are not forwarded, so after onSuccess the listener gets
                    // nothing more.
                    @Override
                    public void onRenderFail(View ad, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View ad, float width, float height) {
                        // Uses this callback's list, so the ad shown is the one that rendered even
                        // if a later load has since replaced expressAd.
                        ads.get(0).showInteractionExpressAd(activity);
                    }
                });
                // render() is called after the interaction listener is set, so onRenderSuccess
                // reaches it.
                expressAd.render(); // 调用render开始渲染广告

            }
        });
    }

    /**
     * 加载Banner广告
     *
     * @param codeId is 代码位 ID
     */
    public void loadBannerAd(ViewGroup container, @NonNull String codeId, int width, int height, final AbstractAdListener listener) {
        this.container = container;
        adNative.loadBannerExpressAd(adSdk.buildExpressSlot(
                codeId,
                AppUtils.dpToPx(activity, width),
                AppUtils.dpToPx(activity, height),
                width,
                height
        ), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (listener != null) {
                        listener.onError(-10001, "广告信息空");
                    }
                    return;
                }

                // Success comes before rendering; the banner view is added only in
                // onRenderSuccess.
                if (listener != null) {
                    listener.onSuccess();
                }
                expressAd = ads.get(0);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }

                    @Override
                    public void onAdClicked(View ad, int type) {
                        if (listener != null) {
                            listener.onClicked(0);
                        }
                    }

                    @Override
                    public void onAdShow(View ad, int type) {
                    }

                    @Override
                    public void onRenderFail(View ad, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View ad, float width, float height) {
                        // Replaces whatever the container held with the rendered banner; clicks
                        // and dismiss come through the listener above.
                        container.removeAllViews();
                        container.addView(ad);
                    }
                });
                expressAd.render(); // 调用render开始渲染广告
            }
        });
    }

    /**
     * 加载Native广告
     *
     * @param codeId is 代码位 ID
     */
    public void loadNativeExpressAd(ViewGroup container, @NonNull String codeId, int width, int height, final AbstractExpressAdListener listener) {
        this.container = container;
        adNative.loadNativeExpressAd(adSdk.buildExpressSlot(
                codeId,
                AppUtils.dpToPx(activity, width),
                AppUtils.dpToPx(activity, height),
                width,
                height
        ), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (listener != null) {
                        listener.onError(-10001, "广告信息空");
                    }
                    return;
                }

                if (listener != null) {
                    listener.onSuccess();
                }
                // Overwrites the express ad from any earlier interstitial or banner load on this
                // manager.
                expressAd = ads.get(0);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }

                    @Override
                    public void onAdClicked(View ad, int type) {
                        if (listener != null) {
                            listener.onClicked(0);
                        }
                    }

                    @Override
                    public void onAdShow(View ad, int type) {
                        if (listener != null) {
                            // Native ads also report impressions through onShown, unlike banner
                            // and interstitial loads.
                            listener.onShown(0);
                        }
                    }

                    @Override
                    public void onRenderFail(View ad, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View ad, float width, float height) {
                        // A null container is allowed here; the rendered view then reaches the
                        // caller only through onRenderSuccess.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(ad);
                        }
                        if (listener != null) {
                            // Fired after the view is attached, handing the same view to the
                            // listener.
                            listener.onRenderSuccess(ad, 0);
                        }
                    }
                });
                expressAd.render(); // 调用render开始渲染广告
            }
        });
    }
}
