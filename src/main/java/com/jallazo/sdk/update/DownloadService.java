/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads folder and
 * reports progress with broadcasts. Each start command reads the URL, title and install choice
 * from its intent. If the target file already exists the download is skipped; otherwise a request
 * is enqueued and polled once per second on a Timer thread. The polling task reads the service's
 * downloadUrl and installAfterDownload fields at each tick, so a later start command changes what
 * a running poll marks done and installs. On success it broadcasts, records the URL in
 * AdConfigStore and installs if asked.
 */
package com.jallazo.sdk.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.config.AppUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * desc: 应用升级下载服务，使用系统下载器下载并用定时器轮询进度
 */

public class DownloadService extends Service {
    private Context appContext;
    private String downloadUrl;
    /**
     * Overwritten by every start command; it is true when the intent lacks the extra.
     */
    private boolean installAfterDownload = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service gets a null intent and has nothing to download.
        if (intent != null) {
            handleIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        String downloadUrl = intent.getStringExtra("downLoadUrl");
        String title = intent.getStringExtra("title");
        installAfterDownload = intent.getBooleanExtra("isInstall", true);
        startDownload(downloadUrl, title);
    }

    private void startDownload(String downloadUrl, String title) {
        if (UpdateChecker.isDebugMode()) {
            Toast.makeText(appContext, "地址：" + downloadUrl, Toast.LENGTH_SHORT).show();
        }
        // Kept in a field because the polling task reads the URL from here, not from a parameter.
        this.downloadUrl = downloadUrl;
        DownloadManager mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The name depends only on the URL, so the same URL always maps to the same file, which
        // lets the existence check below find an earlier download.
        String fileName = AppUtils.urlToFileName(downloadUrl) + ".apk";

        File file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);

        // An existing file counts as complete: the success broadcast is sent and installation may
        // start, with no request enqueued and no polling.
        if (file.exists()) {
            sendSuccessBroadcast();
            if (installAfterDownload) {
                InstallHelper.installApk(DownloadService.this, downloadUrl);
            }
            return;
        } else {
            request.setDestinationInExternalFilesDir(DownloadService.this, Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The notification, title, description and roaming limit are set only for downloads that
        // will be installed; other downloads keep the DownloadManager defaults.
        if (installAfterDownload) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);//在通知栏中显示
            request.setTitle(title);
            request.setDescription("应用正在下载");
            request.setAllowedOverRoaming(false);//漫游网络是否可以下载
        }

        long downloadId = mDownloadManager.enqueue(request);
        Intent sintent = new Intent("com.example.android.threadsample.BROADCAST");
        sintent.putExtra("com.example.android.threadsample.STATUS", downloadId);

        DownloadManager.Query query = new DownloadManager.Query();
        // The query is filtered to this download id, so each poll returns at most one row.
        query.setFilterById(downloadId);

        //使用timer进行轮询 UI展示进度条
        startProgressPolling(DownloadService.this, mDownloadManager, query);
    }

    private void startProgressPolling(Context context, final DownloadManager mDownloadManager, final DownloadManager.Query query) {
        // Each call creates its own Timer; cancelling it from inside the task stops further ticks.
        final Timer timer = new Timer();
        // The first run is immediate, then one every 1000 ms, until a terminal status, a missing
        // row or an exception cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Cursor cursor = mDownloadManager.query(query);
                    //moveToFirst判断游标是否为空
                    if (cursor != null && cursor.moveToFirst()) {
                        //获取下载任务的状态，返回值为DownloadManager类的常量，例如下载成功对应常量为DownloadManager.STATUS_SUCCESSFUL
                        int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        //获取已下载量
                        int downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        //获取文件总大小
                        int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Any status other than success or failure, such as pending, running or
                        // paused, is reported as progress.
                        switch (downloadStatus) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                timer.cancel();
                                sendSuccessBroadcast();
                                // Records this URL so that AdConfigStore.getFlag returns true for
                                // it.
                                AdConfigStore.getInstance().setFlag(context, downloadUrl);
                                if (installAfterDownload) {
                                    InstallHelper.installApk(context, downloadUrl);
                                }
                                break;
                            case DownloadManager.STATUS_FAILED:
                            case DownloadManager.ERROR_CANNOT_RESUME://在错误码描述中查看错误信息
                                timer.cancel();
                                sendFailBroadcast();
                                break;
                            default:
                                sendProgressBroadcast(downloadedBytes, totalBytes);
                                break;
                        }
                        cursor.close();
                    } else {
                        // 下载已被取消或移除，停止轮询
                        if (cursor != null) {
                            cursor.close();
                        }
                        // No row means DownloadManager no longer knows this id, so polling stops
                        // and no broadcast is sent.
                        timer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast is posted to the main looper because the Timer thread has no
                    // Looper.
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(appContext, "下载异常！", Toast.LENGTH_SHORT).show());
                    timer.cancel();
                }
            }
        }, 0L, 1000L);

    }

    private void sendFailBroadcast() {
        // Implicit broadcast with no extras; receivers can match only on the action string.
        Intent intent = new Intent("intent_action_DOWNLOAD_FAIL_ACTION");

        sendBroadcast(intent);
    }

    private void sendProgressBroadcast(int downloadedBytes, int totalBytes) {
        // DownloadManager reports the total as -1 until the size is known, so nothing is sent
        // before then. For example, 0 of -1 sends nothing, while 512 of 2048 sends both values.
        if (totalBytes > 0) {
            Intent intent = new Intent("intent_action_DOWNLOAD_PROGRESS_ACTION");
            intent.putExtra("DOWNLOAD_CURRENT_SIZE", downloadedBytes);
            intent.putExtra("DOWNLOAD_TOTAL_SIZE", totalBytes);
            sendBroadcast(intent);
        }
    }

    private void sendSuccessBroadcast() {
        Intent intent = new Intent("intent_action_DOWNLOAD_SUCCESS_ACTION");
        sendBroadcast(intent);
    }
}
