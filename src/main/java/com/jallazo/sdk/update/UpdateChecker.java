/*
 * Decides from the stored update record whether to show an update dialog, and sets up its buttons.
 * checkUpdate returns false without any UI when no record is stored or its version is not above
 * the installed version code; otherwise it shows the dialog and returns true. The download button
 * starts DownloadService with install enabled. A forced update makes the dialog non-cancelable and
 * keeps it open after either button.
 */
package com.jallazo.sdk.update;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.config.AppUtils;
import com.jallazo.sdk.entity.UpdateData;
import com.jallazo.sdk.update.dialog.UpdateDialog;

public class UpdateChecker {

    /**
     * When set, the dialog shows the whole record through toString and DownloadService shows the
     * URL in a toast.
     */
    private static boolean debugMode = false;

    public static boolean checkUpdate(final Activity activity, final String title) {
        final UpdateData updateData = AdConfigStore.getInstance().loadUpdateData(activity);

        // For example, a stored ver of "12" against installed code 12 returns false; "13" shows
        // the dialog.
        if (updateData == null || updateData.getNewVersion() <= AppUtils.getVersionCode(activity)) {
            return false;
        }

        final boolean isForce = updateData.isForce();
        final String downloadUrl = updateData.getDownloadUrl();
        // Semicolons in the description become line breaks, e.g. "Fix A;Fix B" is shown on two
        // lines.
        final String message = isDebugMode() ? updateData.toString() : updateData.getUpdateVersionInfo().replaceAll(";", "\n");
        UpdateDialog.UpdateDialogBuilder builder = new UpdateDialog.UpdateDialogBuilder(activity)
                .setTitle(updateData.getTitle())
                .setMessage(message)
                .setLeftButtonText(isForce ? null : "取消")
                .setRightButtonText(TextUtils.isEmpty(updateData.getRightButton()) ? "立即升级" : updateData.getRightButton())
                .setCancelable(!isForce)
                .setOnCancelListener(dialog -> {

                })
                .setOnInstallClickListener(dialog -> {
                    InstallHelper.installApk(activity, downloadUrl);
                    if (!dialog.isForce()) {
                        dialog.dismiss();
                    }
                })
                .setOnDownloadClickListener(dialog -> {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        Toast.makeText(activity, "开始下载...", Toast.LENGTH_SHORT).show();
                        // The title passed to checkUpdate becomes the download notification title.
                        DownloadLauncher.startDownloadService(activity, downloadUrl, title, true);
                    } else {
                        Toast.makeText(activity, "下载链接错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    if (!dialog.isForce()) {
                        dialog.dismiss();
                    }
                });

        UpdateDialog dialog = builder.create();
        dialog.show();
        return true;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        UpdateChecker.debugMode = debugMode;
    }
}
