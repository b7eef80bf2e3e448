/*
 * Starts the system installer for the APK downloaded for a URL. The file sits in the app's
 * external Downloads directory under the URL's MD5 name and is shared through the FileProvider
 * whose authority is the package name plus ".fileprovider".
 */
package com.jallazo.sdk.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.jallazo.sdk.config.AppUtils;

import java.io.File;

public class InstallHelper {

    /**
     * 安装 DownloadService 为该地址下载的 APK；文件不存在时什么也不做
     */
    public static void installApk(Context context, String downloadUrl) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                AppUtils.urlToFileName(downloadUrl) + ".apk");
        // Without the file there is nothing to install, so the caller gets no signal and no
        // activity starts.
        if (!file.exists()) {
            return;
        }

        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // 服务中启动需要 NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
