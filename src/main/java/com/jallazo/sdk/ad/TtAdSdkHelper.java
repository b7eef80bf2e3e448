/*
 * Initializes the TT ad SDK once per process and builds the AdSlot requests used by AdManagerTT.
 * getInstance creates the single helper on its first call, and that helper's constructor runs
 * TTAdSdk.init with the application context and a fixed config. Later calls return the same helper
 * and ignore their context and appId. The slot builders cover splash image sizes,
 * orientation-based reward video slots and express view sizes.
 */
package com.jallazo.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TtAdSdkHelper {
    /**
     * Set on the first getInstance call and never reset by this class, so SDK init happens at most
     * once.
     */
    public static TtAdSdkHelper instance;

    private TtAdSdkHelper(Context context, String appId) {
        // The SDK is given the application context rather than the passed activity.
        Context applicationContext = context.getApplicationContext();
        TTAdSdk.init(applicationContext, buildConfig(applicationContext, appId));
    }

    public static TtAdSdkHelper getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new TtAdSdkHelper(context, appId);
        }
        return instance;
    }

    private TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                // 是否使用 TextureView
                .useTextureView(true)
                // app 名称
                .appName("")
                // 落地页标题栏主题
                .titleBarTheme(1)
                // 是否允许 sdk 展示通知栏提示
                .allowShowNotify(true)
                // 开启调试日志
                .debug(true)
                // 允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 5)
                // 不适配多进程
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Each call makes a new TTAdNative for the given activity; AdManagerTT makes one per manager.
     */
    public TTAdNative createAdNative(Activity activity) {
        // 创建TTAdNative对象，用于调用广告请求接口
        return TTAdSdk.getAdManager().createAdNative(activity);
    }

    public AdSlot buildSplashSlot(String codeId, int width, int height) {
        // 创建AdSlot对象 用于请求广告
        return new AdSlot.Builder()
                .setCodeId(codeId)
                // 期望的图片尺寸
                .setImageAcceptedSize(width, height)
                .build();
    }

    public AdSlot buildOrientedSlot(String codeId, int ori) {
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId);
        // ori is passed through unchanged; AdManagerTT only ever sends 1 or 2.
        builder.setOrientation(ori);

        return builder.build();
    }

    /**
     * Only eWidth and eHeight set the express size; width and height are accepted but unused, and
     * one ad is requested.
     */
    public AdSlot buildExpressSlot(String codeId, int eWidth, int eHeight, int width, int height) {
        // 创建AdSlot对象 用于请求广告
        return new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setCodeId(codeId)
                // 请求广告的数量
                .setAdCount(1)
                // 期望的模板广告view宽高
                .setExpressViewAcceptedSize(eWidth, eHeight)
                .build();
    }
}
