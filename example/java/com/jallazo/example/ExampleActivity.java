/*
 * Fetches the ad config from the server address given in the launch intent and, only after it
 * arrives, shows a banner and asks whether to offer an update. The request carries the package
 * name, the app's version code, a fixed version string and id, and a channel, and it reports to
 * onSuccess or onError. showBanner runs inside onSuccess because buildRations reads the rations of
 * position "banner" from the config the loader has just stored. If the load fails, no banner is
 * shown and no update is offered.
 */
package com.jallazo.example;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import com.jallazo.sdk.ad.AbstractAdListener;
import com.jallazo.sdk.ad.AdDispatcher;
import com.jallazo.sdk.ad.RationConfigLoader;
import com.jallazo.sdk.config.AppUtils;
import com.jallazo.sdk.entity.AdConfigBean;
import com.jallazo.sdk.entity.Ration;
import com.jallazo.sdk.net.AdConfigLoader;
import com.jallazo.sdk.update.UpdateChecker;

import java.util.List;

/**
 * How an app uses the library: fetch the ad config, show the banner of the position "banner" in
 * its own layout, and offer an update.
 */
public class ExampleActivity extends ComponentActivity {
    /** The config server's address, handed in by whoever starts the activity. */
    public static final String EXTRA_CONFIG_URL = "configUrl";
    private static final String TAG = "Example";

    /**
     * Serves as both the whole content view and the container the banner is placed into.
     * ExampleRun finds it as the first child of android.R.id.content.
     */
    private FrameLayout bannerRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerRoot = new FrameLayout(this);
        setContentView(bannerRoot);

        // If the intent lacks EXTRA_CONFIG_URL, getStringExtra gives null and setUrl receives that
        // null.
        new AdConfigLoader.RequestBuilder(this, getPackageName(), AppUtils.getVersionCode(this), "1.0", "example-uuid")
                .setChannel("example")
                .setUrl(getIntent().getStringExtra(EXTRA_CONFIG_URL))
                .build()
                .loadConfig(new AdConfigLoader.ConfigCallback() {
                    @Override
                    public void onSuccess(AdConfigBean bean) {
                        Log.i(TAG, "config loaded: " + bean.rts.size() + " positions, update " + bean.data);
                        showBanner();
                        // Returns whether a dialog was shown. UpdateTest expects false when no
                        // newer version is saved.
                        boolean shown = UpdateChecker.checkUpdate(ExampleActivity.this, "Example");
                        Log.i(TAG, "update dialog shown: " + shown);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "config failed: " + code + " " + msg);
                    }
                });
    }

    private void showBanner() {
        // An unknown position gives rations from which AdDispatcher shows nothing and calls no
        // listener, as AdDispatcherTest checks.
        List<Ration> rations = RationConfigLoader.buildRations(this, "banner");
        for (Ration ration : rations) {
            Log.i(TAG, "ration: platform " + ration.platformId + ", posid " + ration.posid + ", weight " + ration.weight);
        }
        // The dispatcher picks one ration, never one of weight zero, and places its banner view
        // inside bannerRoot.
        AdDispatcher.showBanner(this, rations, bannerRoot, new AbstractAdListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "banner loaded");
            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "banner failed: " + code + " " + message);
            }

            @Override
            public void onADClosed() {
                Log.i(TAG, "banner closed");
            }
        });
    }
}
