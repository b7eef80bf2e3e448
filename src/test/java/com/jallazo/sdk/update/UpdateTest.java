/*
 * Drives the update flow under Robolectric. Saved UpdateData decides whether checkUpdate shows the
 * dialog, and its right button starts DownloadService or the installer. The service's polling of
 * DownloadManager turns request status into progress, success or failure broadcasts.
 * SizedDownloadManager adds size columns so progress can be read. Tests reach the service through
 * the intent DownloadLauncher starts or by building it directly, and use await for work done on
 * other threads.
 */
package com.jallazo.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jallazo.sdk.SdkTestCase;
import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.config.AppUtils;
import com.jallazo.sdk.entity.UpdateData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@Config(shadows = UpdateTest.SizedDownloadManager.class)
public class UpdateTest extends SdkTestCase {
    /** Robolectric's cursor gives only the status through getInt; this one gives the sizes too. */
    @Implements(DownloadManager.class)
    public static class SizedDownloadManager extends ShadowDownloadManager {
        /**
         * Counted so a test can see whether polling has stopped. It is volatile because the test
         * thread reads it while the polling may run elsewhere.
         */
        private volatile int queries;
        private static final String[] COLUMNS = {DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES};

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            queries++;
            // The parent cursor lists the stored requests, and each one is copied into a row
            // holding status, bytes so far and total, in COLUMNS order.
            Cursor requests = super.query(query);
            MatrixCursor sized = new MatrixCursor(COLUMNS);
            while (requests.moveToNext()) {
                sized.addRow(new Object[]{requests.getInt(requests.getColumnIndex(COLUMNS[0])),
                        requests.getLong(requests.getColumnIndex(COLUMNS[1])),
                        requests.getLong(requests.getColumnIndex(COLUMNS[2]))});
            }
            return sized;
        }
    }

    private static final String URL = "https://download.example/app-2.apk";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * In these tests, isforce 1 gives a dialog with a Cancel button that closes after the
     * right-button click. isforce 0 hides Cancel and keeps the dialog open.
     */
    private void saveUpdate(String ver, int isforce, String url) {
        UpdateData data = new UpdateData();
        data.setNewVersion(ver);
        data.setIsforce(isforce);
        data.setDownloadUrl(url);
        data.setTitle("发现新版本");
        data.setUpdateVersionInfo("新增广告位;修复已知问题");
        AdConfigStore.getInstance().saveUpdateData(app, data);
    }

    private File apk() {
        // Uses the same path as InstallHelper: the external Downloads directory plus the URL's MD5
        // name with ".apk".
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), AppUtils.urlToFileName(URL) + ".apk");
    }

    private AlertDialog checkAndClickRightButton() {
        // Shows the dialog, then clicks its right button as a user would.
        assertTrue(UpdateChecker.checkUpdate(activity, "App"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static void assertInstallerStarted(Intent installer) {
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The content URI pairs the package-based authority with a "downloads" path for that
        // directory.
        assertEquals("content://com.jallazo.sdk.fileprovider/downloads/" + AppUtils.urlToFileName(URL) + ".apk",
                installer.getData().toString());
        // The flags must be exactly these two; any extra flag fails the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, installer.getFlags());
    }

    @Test
    public void newerVersionShowsTheDialogAndItsButtonStartsTheDownload() {
        saveUpdate("2", 1, URL);
        AlertDialog dialog = checkAndClickRightButton();

        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // Each ";" in updateVersionInfo becomes a line break in the message.
        assertEquals("新增广告位\n修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("立即升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Intent download = shadowApp.getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The extra key is spelled downLoadUrl, with a capital L.
        assertEquals(URL, download.getStringExtra("downLoadUrl"));
        assertEquals("App", download.getStringExtra("title"));
        assertTrue(download.getBooleanExtra("isInstall", false));
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedDialogStaysOpenOnItsRightButtonAndAnEmptyUrlIsReported() {
        saveUpdate("2", 0, "");
        AlertDialog dialog = checkAndClickRightButton();
        assertEquals("下载链接错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp.getNextStartedService());
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void downloadedApkIsInstalledInsteadOfDownloaded() throws Exception {
        saveUpdate("2", 1, URL);
        // setFlag marks the URL as downloaded. The file must also exist, or installApk would do
        // nothing.
        AdConfigStore.getInstance().setFlag(app, URL);
        assertTrue(apk().createNewFile());
        AlertDialog dialog = checkAndClickRightButton();

        // No service starts; the installer activity starts in place of the download.
        assertNull(shadowApp.getNextStartedService());
        assertInstallerStarted(shadowApp.getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNewerVersionShowsNothing() {
        assertFalse(UpdateChecker.checkUpdate(activity, "App"));
        // A saved version equal to the app's own is not newer.
        saveUpdate(String.valueOf(AppUtils.getVersionCode(app)), 1, URL);
        assertFalse(UpdateChecker.checkUpdate(activity, "App"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private DownloadService startDownload() {
        // An empty URL starts no service, so the next started service is the one for URL.
        DownloadLauncher.startDownloadService(app, "", "App", true);
        assertNull(shadowApp.getNextStartedService());
        DownloadLauncher.startDownloadService(app, URL, "App", true);
        Intent intent = shadowApp.getNextStartedService();
        // startCommand(0, 1) delivers the intent with flags 0 and startId 1.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    private boolean broadcast(String action) {
        List<Intent> intents = shadowApp.getBroadcastIntents();
        // Holds the list's lock while iterating, since broadcasts may be added from the polling
        // thread.
        synchronized (intents) {
            for (Intent intent : intents) {
                if (action.equals(intent.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    private ShadowDownloadManager.ShadowRequest request() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns the first request the service enqueued.
        return shadowOf(shadowOf(manager).getRequest(0));
    }

    @Test
    public void downloadReportsProgressThenSuccessAndInstalls() throws Exception {
        startDownload();
        ShadowDownloadManager.ShadowRequest request = request();
        assertEquals(apk().getPath(), request.getDestination().getPath());

        // Example: 10 of 100 bytes with status running, so a later poll broadcasts progress with
        // these two sizes.
        request.setBytesSoFar(10);
        request.setTotalSize(100);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        await(() -> broadcast("intent_action_DOWNLOAD_PROGRESS_ACTION"));
        // The progress broadcast is the first broadcast sent.
        Intent progress = shadowApp.getBroadcastIntents().get(0);
        assertEquals(10, progress.getIntExtra("DOWNLOAD_CURRENT_SIZE", 0));
        assertEquals(100, progress.getIntExtra("DOWNLOAD_TOTAL_SIZE", 0));

        // The file has to exist before success, because installing looks it up.
        assertTrue(apk().createNewFile());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await(() -> broadcast("intent_action_DOWNLOAD_SUCCESS_ACTION"));
        // Success also sets the flag for URL, so a later dialog installs instead of downloading.
        await(() -> AdConfigStore.getInstance().getFlag(app, URL));
        assertInstallerStarted(shadowApp.getNextStartedActivity());
    }

    @Test
    public void failedDownloadIsBroadcast() throws Exception {
        startDownload();
        request().setStatus(DownloadManager.STATUS_FAILED);
        await(() -> broadcast("intent_action_DOWNLOAD_FAIL_ACTION"));
        assertFalse(AdConfigStore.getInstance().getFlag(app, URL));
    }

    @Test
    public void removedDownloadStopsThePolling() throws Exception {
        startDownload();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Gives this test's SizedDownloadManager, so its query count can be read.
        SizedDownloadManager shadow = Shadow.extract(manager);
        manager.remove(0);
        // Allows 1.5 s for the polling to see the removal; the next 1.5 s must then add no
        // queries.
        Thread.sleep(1500);
        int polls = shadow.queries;
        Thread.sleep(1500);
        assertEquals(polls, shadow.queries);
    }

    @Test
    public void restartedServiceWithoutIntentDownloadsNothing() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A null intent, as when the system restarts the service, must enqueue no download.
        service.onStartCommand(null, 0, 1);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
    }

    @Test
    public void apkAlreadyThereIsInstalledWithoutDownloading() throws Exception {
        // With the APK already present, the service broadcasts success and installs at once
        // without enqueueing a request.
        assertTrue(apk().createNewFile());
        startDownload();
        assertTrue(broadcast("intent_action_DOWNLOAD_SUCCESS_ACTION"));
        assertInstallerStarted(shadowApp.getNextStartedActivity());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
    }
}
