/*
 * Runs ExampleActivity under Robolectric. It starts ConfigServer, launches the activity with the
 * server's address, then alternately sleeps and drains the main looper so the config callback, the
 * banner and the update dialog can run. Afterwards it prints what the banner container holds and
 * whether an update dialog is showing.
 */
package com.jallazo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jallazo.stub.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric as the example's host, not a test: starts the config server stand-in and the
 * activity, lets the main looper run, and prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Sends Log output, including the activity's TAG lines, to the console.
        ShadowLog.stream = System.out;
        ConfigServer server = ConfigServer.start(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_CONFIG_URL, server.url());
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        // 60 rounds of 50 ms give the network work about 3 s. Each idle() runs whatever has been
        // posted to the main looper by then.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the results are inspected, so everything must have arrived
        // within the loop above.
        server.stop();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // setContentView made the activity's FrameLayout the only child of the content frame.
        ViewGroup bannerRoot = (ViewGroup) content.getChildAt(0);
        System.out.println("banner root holds " + bannerRoot.getChildCount() + " view(s)");
        for (int i = 0; i < bannerRoot.getChildCount(); i++) {
            View banner = bannerRoot.getChildAt(i);
            System.out.println("banner placed: " + banner.getClass().getSimpleName()
                    + ", on screen " + banner.isAttachedToWindow());
        }
        // This is null when no AlertDialog was created, for example when the config failed or no
        // newer version was found.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("update dialog: " + (dialog != null && dialog.isShowing()
                ? "showing, title " + shadowOf(dialog).getTitle() : "none"));
    }
}
