/*
 * Starts DownloadService for a non-empty URL, passing the title, the install choice and the URL as
 * extras whose keys must match those read in DownloadService.handleIntent.
 */
package com.jallazo.sdk.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class DownloadLauncher {
    /**
     * 开启后台服务下载
     */
    public static void startDownloadService(Context context, String downloadUrl, String title, boolean install) {
        if (TextUtils.isEmpty(downloadUrl)) {
            // A null or empty URL starts nothing and gives the caller no feedback.
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("title", title);//标题
        intent.putExtra("isInstall", install);//下载后是否安装
        intent.putExtra("downLoadUrl", downloadUrl);//下载地址
        context.startService(intent);
    }

}
