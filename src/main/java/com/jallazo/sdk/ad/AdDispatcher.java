/*
 * Loads one ad of a given kind (banner, interstitial, native, reward video or splash), chosen by
 * weight from a list of Ration entries. Each show method picks a ration. For platformId 0 it
 * initializes the TT SDK and calls the factory's TT loader, and for 1 it initializes GDT and calls
 * the GDT loader; any other id loads nothing and calls no listener. SDK initialization happens
 * once per process, so the appid of the first ration used for each platform is the one that
 * counts. The factory is then cached by activity class name.
 */
package com.jallazo.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import com.jallazo.sdk.config.AppUtils;
import com.jallazo.sdk.entity.Ration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDispatcher {

    /**
     * Maps activity class name to factory; getManager always returns the factory singleton, so
     * every value is that same object, and entries are only added or overwritten, never removed.
     */
    private static Map<String, AdManagerFactory> adManagers = new HashMap<>();

    private static void cacheManager(Activity activity, AdManagerFactory manager) {
        // A null manager means the ration's platformId was neither 0 nor 1; ComponentActivity
        // instances are skipped here just as the factory skips recording them.
        if (manager == null || activity instanceof ComponentActivity) {
            return;
        }

        // Keyed by class name, so two live instances of one activity class share a single entry.
        adManagers.put(activity.getClass().getName(), manager);
    }

    // 按权重随机选取一个广告配置
    private static Ration pickRation(List<Ration> rations) {
        // Null or empty input yields no pick, and every show method then returns without loading
        // or calling the listener.
        if (rations == null || rations.size() == 0) {
            return null;
        }

        List<Integer> weights = new ArrayList<>(rations.size());
        for (Ration ration : rations) {
            weights.add(ration.weight);
        }

        // Builds one weight per ration in list order, so the returned index maps straight back
        // into rations; a negative index is treated as no pick.
        int index = AppUtils.weightedRandomIndex(weights);
        if (index < 0) {
            return null;
        }

        return rations.get(index);
    }

    /**
     * TT banners receive the whole ration (posid, width, height), while GDT banners receive only
     * the posid and the ration width as banner size.
     */
    public static void showBanner(Activity activity, List<Ration> rations, ViewGroup bannerRoot, AbstractAdListener listener) {
        Ration selected = pickRation(rations);
        if (selected == null) {
            return;
        }

        AdManagerFactory manager = null;
        if (selected.platformId == 0) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initTt(selected.appid);
            manager = initializer.getManager();
            manager.loadTtBanner(activity, bannerRoot, selected, listener);
        } else if (selected.platformId == 1) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initGdt(selected.appid);
            manager = initializer.getManager();
            manager.loadGdtBanner(activity, bannerRoot, selected.posid, selected.width, listener);
        }
        // Runs after either branch; if neither matched, manager is still null and nothing is
        // cached.
        cacheManager(activity, manager);
    }

    public static void showInteraction(Activity activity, List<Ration> rations, AbstractInteractionAdListener listener) {
        Ration selected = pickRation(rations);
        if (selected == null) {
            return;
        }

        AdManagerFactory manager = null;
        if (selected.platformId == 0) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initTt(selected.appid);
            manager = initializer.getManager();
            manager.loadTtInteraction(activity, selected, listener);
        } else if (selected.platformId == 1) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initGdt(selected.appid);
            manager = initializer.getManager();
            manager.loadGdtInteraction(activity, selected.posid, listener);
        }
        cacheManager(activity, manager);
    }

    public static void showNative(Activity activity, List<Ration> rations, ViewGroup adContainer, AbstractExpressAdListener listener) {
        Ration selected = pickRation(rations);
        if (selected == null) {
            return;
        }

        AdManagerFactory manager = null;
        if (selected.platformId == 0) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initTt(selected.appid);
            manager = initializer.getManager();
            manager.loadTtNative(activity, selected, adContainer, listener);
        } else if (selected.platformId == 1) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initGdt(selected.appid);
            manager = initializer.getManager();
            manager.loadGdtNative(activity, adContainer, selected, listener);
        }
        cacheManager(activity, manager);
    }

    public static void showRewardVideo(Activity activity, List<Ration> rations, AbstractRewardAdListener listener) {
        Ration selected = pickRation(rations);
        if (selected == null) {
            return;
        }

        AdManagerFactory manager = null;
        if (selected.platformId == 0) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initTt(selected.appid);
            manager = initializer.getManager();
            // Orientation 1 is passed, which AdManagerTT keeps as 1 instead of mapping it to 2.
            manager.loadTtRewardVideo(activity, selected, 1, listener);
        } else if (selected.platformId == 1) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initGdt(selected.appid);
            manager = initializer.getManager();
            manager.loadGdtRewardVideo(activity, selected.posid, listener);
        }
        cacheManager(activity, manager);
    }

    public static void showSplash(Activity activity, List<Ration> rations, ViewGroup container, AbstractSplashAdListener listener) {
        Ration selected = pickRation(rations);
        if (selected == null) {
            return;
        }

        AdManagerFactory manager = null;
        if (selected.platformId == 0) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initTt(selected.appid);
            manager = initializer.getManager();
            manager.loadTtSplash(activity, selected, container, listener);
        } else if (selected.platformId == 1) {
            AdManagerFactory.AdSdkInitializer initializer = new AdManagerFactory.AdSdkInitializer(activity);
            initializer.initGdt(selected.appid);
            manager = initializer.getManager();
            // GDT splash is given no skip-button view (null) and only the posid, not the ration
            // size.
            manager.loadGdtSplash(activity, container, null, selected.posid, listener);
        }
        cacheManager(activity, manager);
    }
}
