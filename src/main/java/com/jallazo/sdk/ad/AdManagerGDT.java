/*
 * Wraps the qq.e ad SDK for one Activity: banner, interstitial, native express, reward video and
 * splash ads are each created on request, loaded, and shown or attached from the SDK callbacks,
 * which are turned into calls on the caller's listener. showBanner and showNativeExpress share the
 * container field, and whichever ran last decides which container destroy() empties. Banner and
 * interstitial objects stay in fields so destroy() can release them, and the reward object is kept
 * so its load callback can show it. When the Activity is a ComponentActivity, destroy() runs on
 * ON_DESTROY through the lifecycle observer; otherwise the caller must invoke it.
 */
package com.jallazo.sdk.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jallazo.sdk.config.AppUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * 广点通广告adapter
 */
public class AdManagerGDT implements LifecycleObserver {
    /**
     * Used as the context for every SDK object and as the host when an interstitial or reward ad
     * is shown.
     */
    private Activity activity;

    public AdManagerGDT(Activity activity) {
        this.activity = activity;
        Log.d("TAG", "AdManagerGDT: "+this.activity);
        // Registration happens only for a ComponentActivity; with a plain Activity nothing calls
        // destroy() unless the caller does.
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    /**
     * Releases the interstitial and banner and empties the shared container; each step checks for
     * null and the ad fields are cleared, so calling it when nothing was shown, or a second time,
     * skips the released parts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (interstitialAd != null) {
            // close() comes before destroy(), and the field is cleared afterwards so a later
            // destroy() skips this block.
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (container != null) {
            // Detaches whatever banner or native view was last added, which is the only way
            // destroy() reaches a native view, since that view is never kept in a field.
            container.removeAllViews();
        }

        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Shared by showBanner and showNativeExpress; it holds the container from whichever of them
     * ran last.
     */
    private ViewGroup container;

    /**
     * Each call destroys the previous banner before replacing bannerView and container, so
     * destroy() releases the latest one.
     */
    public void showBanner(final ViewGroup container, @NonNull String codeId, final int dpWidth,
                           final AbstractAdListener listener) {
        this.container = container;
        if (bannerView != null) {
            bannerView.destroy();
        }
        // The listener forwards no-ad, receive, close and click events; exposure, leave-app and
        // overlay events are ignored, and every click reports 1.
        bannerView = new UnifiedBannerView(activity, codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // The SDK's AdError is flattened to its code and message for the listener, the
                // same way in every ad type below.
                if (null != listener) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADReceive() {
                if (null != listener) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                if (null != listener) {
                    listener.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (null != listener) {
                    listener.onClicked(1);
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        // Earlier children, such as a previous banner or a native ad, are removed so the new
        // banner is the only child.
        container.removeAllViews();
        // Height keeps a 6.4:1 width-to-height ratio, rounded: dpWidth 640 gives 100, and 360
        // gives 56.25, rounded to 56.
        final int height = Math.round(dpWidth / 6.4f);
        // dpWidth is used as the layout width as given, with no dp-to-pixel conversion, unlike the
        // sizes in showNativeExpress.
        container.addView(bannerView, new ViewGroup.LayoutParams(dpWidth, height));
        // Loading starts only after the view is attached; results arrive through the listener
        // above.
        bannerView.loadAD();
    }

    /**
     * Holds the current banner; showBanner destroys the old one before replacing it, and destroy()
     * releases and clears it.
     */
    private UnifiedBannerView bannerView;

    /**
     * Creates a new interstitial in the field and shows it as soon as it loads; a second call
     * before the first loads replaces the field, and the show in onADReceive reads the field at
     * that moment.
     */
    public void showInterstitial(@NonNull String codeId, final AbstractInteractionAdListener listener) {
        interstitialAd = new UnifiedInterstitialAD(activity, codeId,
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        if (null != listener) {
                            listener.onSuccess();
                        }

                        // The ad is shown right after onSuccess with the activity as host, so the
                        // caller never calls show itself.
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onVideoCached() {
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        if (null != listener) {
                            listener.onError(error.getErrorCode(), error.getErrorMsg());
                        }
                    }

                    @Override
                    public void onADOpened() {
                    }

                    @Override
                    public void onADExposure() {
                    }

                    @Override
                    public void onADClicked() {
                        if (null != listener) {
                            listener.onClicked(1);
                        }
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    @Override
                    public void onADClosed() {
                        if (null != listener) {
                            listener.onADClosed();
                        }
                    }
                });
        interstitialAd.loadAD();
    }

    /**
     * Read inside its own onADReceive callback; it is assigned from the constructor expression
     * before loadAD is issued.
     */
    private UnifiedInterstitialAD interstitialAd;

    /**
     * width and height arrive in dp and are turned into pixels. A result of 0 or less becomes -1
     * for width and -2 for height, for example dpToPx(0) = 0 becomes -2.
     */
    public void showNativeExpress(ViewGroup container,
            @NonNull String codeId, int width, int height,
            final AbstractExpressAdListener listener) {
        this.container = container;
        width = AppUtils.dpToPx(activity, width);
        height = AppUtils.dpToPx(activity, height);
        width = width > 0 ? width : -1;
        height = height > 0 ? height : -2;
        final ADSize adSize = new ADSize(width, height);
        // The ad object is local; only the loaded view ends up in a container.
        final NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, codeId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        if (null != listener) {
                            listener.onError(error.getErrorCode(), error.getErrorMsg());
                        }
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // A null or empty list is reported as error -10001 instead of being
                        // ignored.
                        if (list != null && !list.isEmpty()) {
                            // Only the first loaded view is used.
                            final NativeExpressADView view = list.get(0);
                            // 视频类型的广告
                            if (view.getBoundData().getAdPatternType() == 2) {
                                // For video ads only the detail page close is forwarded, as
                                // onDismissed; every other video event is ignored.
                                view.setMediaListener(new NativeExpressMediaListener() {
                                    @Override
                                    public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                    }

                                    @Override
                                    public void onVideoLoading(
                                            NativeExpressADView nativeExpressADView) {
                                    }

                                    @Override
                                    public void onVideoReady(
                                            NativeExpressADView nativeExpressADView,
                                            long videoDuration) {
                                    }

                                    @Override
                                    public void onVideoStart(
                                            NativeExpressADView nativeExpressADView) {
                                    }

                                    @Override
                                    public void onVideoPause(
                                            NativeExpressADView nativeExpressADView) {
                                    }

                                    @Override
                                    public void onVideoComplete(
                                            NativeExpressADView nativeExpressADView) {
                                    }

                                    @Override
                                    public void onVideoError(NativeExpressADView nativeExpressADView,
                                            AdError adError) {
                                    }

                                    @Override
                                    public void onVideoPageOpen(
                                            NativeExpressADView nativeExpressADView) {
                                    }

                                    @Override
                                    public void onVideoPageClose(
                                            NativeExpressADView nativeExpressADView) {
                                        if (null != listener) {
                                            listener.onDismissed();
                                        }
                                    }

                                    @Override
                                    public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                        
                                    }
                                });
                            }
                            // render() is called before the view is added, and the listener's
                            // onRenderSuccess fires right after this call, not from the SDK's
                            // onRenderSuccess callback below, which is empty.
                            view.render();
                            // The null check reads the shared field, while the next two lines use
                            // the container passed to this call, which the anonymous listener
                            // captures.
                            if (null != AdManagerGDT.this.container) {
                                container.removeAllViews();
                                container.addView(view);
                            }
                            if (null != listener) {
                                listener.onRenderSuccess(view, 1);
                            }
                        } else {
                            if (null != listener) {
                                listener.onError(-10001,"没有广告");
                            }
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        
                    }

                    // Exposure reaches the listener as onShown(1).
                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        if (null != listener) {
                            listener.onShown(1);
                        }
                    }

                    @Override
                    public void onADClicked(NativeExpressADView  nativeExpressADView) {
                        if (null != listener) {
                            listener.onClicked(1);
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView  nativeExpressADView) {
                        if (null != listener) {
                            listener.onADClosed();
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView  nativeExpressADView) {
                        
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView  nativeExpressADView) {
                        
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView  nativeExpressADView) {
                        
                    }
                });
        // Video options and play policy are set before loadAD is issued below; autoplay is muted
        // and the detail page is turned off.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .setEnableDetailPage(false)
                .build());
        nativeExpressAD.setVideoPlayPolicy(1);
        nativeExpressAD.loadAD(1);
    }

    /**
     * Loads a reward video and shows it from onADLoad; the ad object lives in rewardVideoAd so the
     * callback, created before the ad, can reach it.
     */
    public void showRewardVideo(@NonNull String codeId,
            final AbstractRewardAdListener listener) {
        RewardVideoADListener videoListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (null != listener) {
                    listener.onSuccess();
                }

                // The field is read at callback time, so it holds the ad from the latest call.
                if (null != rewardVideoAd) {
                    rewardVideoAd.showAD(activity);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                
            }

            // onReward is empty, so the listener learns of the end of the video only through
            // onVideoComplete.
            @Override
            public void onReward(Map<String, Object> map) {
                
            }

            @Override
            public void onADClick() {
                if (null != listener) {
                    listener.onClicked(1);
                }
            }

            @Override
            public void onVideoComplete() {
                if (null != listener) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onADClose() {
                if (null != listener) {
                    listener.onADClosed();
                }
            }

            @Override
            public void onError(AdError error) {
                if (null != listener) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        };
        rewardVideoAd = new RewardVideoAD(activity, codeId, videoListener);
        rewardVideoAd.loadAD();
    }

    private RewardVideoAD rewardVideoAd = null;

    /**
     * Fetches a splash ad and shows it in container in one step; the SplashAD object is not kept,
     * so destroy() does not touch it, and skipView may be null.
     */
    public void showSplash(@NonNull String codeId, @Nullable TextView skipView, ViewGroup container,
                           final AbstractSplashAdListener listener) {
        new SplashAD(activity, skipView, codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // The SDK's dismiss event is reported as onADClosed, and onADPresent below as
                // onSuccess.
                if (null != listener) {
                    listener.onADClosed();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                if (null != listener) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                if (null != listener) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onADClicked() {
                if (null != listener) {
                    listener.onClicked(1);
                }
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                
            }

            @Override
            public void onADLoaded(long l) {
                
            }
        }, 5000).fetchAndShowIn(container);
    }
}
