package com.jallazo.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.jallazo.sdk.entity.Ration;
import com.qq.e.comm.managers.GDTADManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告 Manager 工厂类，负责创建 GDT / TT 广告管理器并加载广告
 */

public class AdManagerFactory {
    /**
     * Lazily created singleton; instance is not volatile, so the double-checked lock relies on the
     * constructor having no state to publish.
     */
    private static AdManagerFactory instance = null;

    /**
     * These flags are process-wide and checked before SDK init, so only the first appId per
     * platform is ever applied.
     */
    private static boolean ttInitialized = false;
    private static boolean gdtInitialized = false;

    /**
     * 记录 活动保存 广告管理器的实例
     */
    private Map<Activity, List<Object>> adManagersByActivity = new HashMap<>();

    // 记录管理器
    private void recordManager(final Activity a, Object manager) {
        // ComponentActivity managers clean up through lifecycle observation, so only other
        // activities are recorded.
        if (a instanceof ComponentActivity) {
            return;
        }

        // Keyed by the activity itself; its managers are destroyed and dropped when it is
        // destroyed.
        List<Object> list = null;
        if (adManagersByActivity.containsKey(a)) {
            list = adManagersByActivity.get(a);
        }
        if (null == list) {
            list = new ArrayList<>();
            a.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity != a) {
                        return;
                    }
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    for (Object recorded : adManagersByActivity.remove(a)) {
                        if (recorded instanceof AdManagerGDT) {
                            ((AdManagerGDT) recorded).destroy();
                        } else {
                            ((AdManagerTT) recorded).destroy();
                        }
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }
        list.add(manager);
        adManagersByActivity.put(a, list);
    }

    /**
     * GDT 广告管理器
     *
     * @param activity 需要显示广告的 Activity
     * @return AdManagerGDT 广告管理器
     */
    private AdManagerGDT createGdtManager(Activity activity) {
        AdManagerGDT gdt = new AdManagerGDT(activity);
        recordManager(activity, gdt);
        return gdt;
    }

    /**
     * TT 广告管理器
     *
     * @param activity 需要显示广告的 Activity
     * @return AdManagerTT 广告管理器
     */
    private AdManagerTT createTtManager(Activity activity, String appId) {
        AdManagerTT tt = new AdManagerTT(activity, appId);
        recordManager(activity, tt);
        return tt;
    }

    private AdManagerFactory() {
    }

    public static AdManagerFactory getInstance() {
        if (null == instance) {
            synchronized (AdManagerFactory.class) {
                if (null == instance) {
                    instance = new AdManagerFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Fluent helper that initializes each SDK at most once and then hands out the shared factory.
     */
    public static class AdSdkInitializer {
        private Context appContext;

        public AdSdkInitializer(Context context) {
            // The application context is kept so the SDK does not hold an activity.
            appContext = context.getApplicationContext();
        }

        public AdManagerFactory getManager() {
            return AdManagerFactory.getInstance();
        }

        // 已经初始化则不再次初始化
        public AdSdkInitializer initGdt(String appId) {
            if (!gdtInitialized) {
                GDTADManager.getInstance().initWith(appContext, appId);
                gdtInitialized = true;
            }

            return this;
        }

        public AdSdkInitializer initTt(String appId) {
            if (!ttInitialized) {
                // Creating the helper runs TTAdSdk.init; the flag avoids repeating it from here.
                TtAdSdkHelper.getInstance(appContext, appId);
                ttInitialized = true;
            }

            return this;
        }
    }

    /* ----------------- Banner ----------------- */

    /**
     * 加载 GDT Banner 广告
     *
     * @param activity    需要显示广告的 Activity
     * @param bannerRoot  Banner 覆盖在上面的布局
     * @param posId       位置 ID
     * @param bannerSize Banner Size
     */
    public void loadGdtBanner(final Activity activity,
                              final ViewGroup bannerRoot,
                              final String posId,
                              final int bannerSize,
                              final AbstractAdListener listener) {
        // Every load builds a fresh manager; none are reused between calls.
        AdManagerGDT mgr = createGdtManager(activity);
        mgr.showBanner(bannerRoot, posId, bannerSize, listener);
    }

    /**
     * 加载 TT Banner 广告
     *
     * @param activity   需要显示广告的 Activity
     * @param bannerRoot Banner 覆盖在上面的布局
     * @param ration     广告联盟配置
     */
    public void loadTtBanner(final Activity activity,
                             final ViewGroup bannerRoot,
                             final Ration ration,
                             final AbstractAdListener listener) {
        AdManagerTT mgr = createTtManager(activity, ration.appid);
        mgr.loadBannerAd(bannerRoot, ration.posid, ration.width, ration.height, listener);
    }

    /* ----------------- Interaction ----------------- */

    /**
     * 加载 TT 插屏广告
     *
     * @param activity 需要显示广告的 Activity
     * @param ration   广告联盟配置
     */
    public void loadTtInteraction(final Activity activity, final Ration ration, final AbstractInteractionAdListener listener) {
        AdManagerTT mgr = createTtManager(activity, ration.appid);
        mgr.loadInteractionAd(ration.posid, ration.width, ration.height, listener);
    }

    /**
     * 加载 GDT 插屏广告
     *
     * @param activity 需要显示广告的 Activity
     */
    public void loadGdtInteraction(final Activity activity, final String posId, final AbstractInteractionAdListener listener) {
        AdManagerGDT mgr = createGdtManager(activity);
        mgr.showInterstitial(posId, listener);
    }

    /* ----------------- NativeExpress ----------------- */

    /**
     * 加载 GDT Native 广告
     *
     * @param activity      需要显示广告的 Activity
     * @param adContainer   native 展示容器
     * @param ration        广告联盟配置
     * @param listener      广告事件监听
     */
    public void loadGdtNative(final Activity activity,
                              ViewGroup adContainer,
                              final Ration ration,
                              final AbstractExpressAdListener listener) {
        AdManagerGDT mgr = createGdtManager(activity);
        mgr.showNativeExpress(adContainer,
                ration.posid,
                ration.width,
                ration.height,
                listener);
    }


    /**
     * 加载 TT Native 广告
     *
     * @param activity      需要显示广告的 Activity
     * @param ration        广告联盟配置
     * @param adContainer   native 展示容器
     * @param listener      广告事件监听
     */
    public void loadTtNative(final Activity activity,
                             final Ration ration,
                             final ViewGroup adContainer,
                             final AbstractExpressAdListener listener) {
        AdManagerTT mgr = createTtManager(activity, ration.appid);
        mgr.loadNativeExpressAd(adContainer, ration.posid, ration.width, ration.height, listener);
    }

    /* ----------------- RewardVideo ----------------- */

    /**
     * 加载 GDT RewardVideo 广告
     *
     * @param activity 需要显示广告的 Activity
     * @param posId    位置 ID
     */
    public void loadGdtRewardVideo(final Activity activity,
                                   final String posId,
                                   final AbstractRewardAdListener listener) {
        AdManagerGDT mgr = createGdtManager(activity);
        mgr.showRewardVideo(posId, listener);
    }

    /**
     * 展示 TT RewardVideo 广告
     *
     * @param activity 需要显示广告的 Activity
     * @param ration   广告联盟配置
     */
    public void loadTtRewardVideo(final Activity activity,
                                  final Ration ration,
                                  final int ori,
                                  final AbstractRewardAdListener listener) {
        AdManagerTT mgr = createTtManager(activity, ration.appid);
        mgr.loadRewardVideoAd(ration.posid, ori, listener);
    }

    /* ----------------- Splash ----------------- */

    /**
     * 展示 GDT SPLASH 广告
     *
     * @param activity      需要显示广告的 Activity
     * @param adContainer   SPLASH 展示容器
     * @param skipContainer SPLASH 跳过按钮容器
     * @param posId         广告位 ID
     */
    public void loadGdtSplash(final Activity activity,
                              ViewGroup adContainer,
                              TextView skipContainer,
                              final String posId,
                              final AbstractSplashAdListener listener) {
        AdManagerGDT mgr = createGdtManager(activity);
        mgr.showSplash(posId, skipContainer, adContainer, listener);
    }

    /**
     * 展示 TT Splash 广告
     *
     * @param activity    需要显示广告的 Activity
     * @param ration      广告联盟配置
     * @param container   容器
     */
    public void loadTtSplash(final Activity activity,
                             final Ration ration,
                             final ViewGroup container,
                             final AbstractSplashAdListener listener) {
        AdManagerTT mgr = createTtManager(activity, ration.appid);
        // The ration's width and height are passed as the desired splash image size.
        mgr.loadSplashAd(ration.posid, container, ration.width, ration.height, listener);
    }
}
