/*
 * Stand-in for the GDT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.jallazo.stub.AdPlaceholder;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {
    /** How long the stand-in's video plays before it completes by itself. */
    public static final long VIDEO_MILLIS = 5000;

    private final String posId;
    private final RewardVideoADListener listener;
    private Dialog dialog;
    private boolean ended;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.load(posId, () -> listener.onError(AdError.noPosId()), () -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Plays in a plain Dialog: it completes and rewards after VIDEO_MILLIS unless closed first. */
    public void showAD(Activity activity) {
        dialog = AdPlaceholder.showDialog(activity,
                AdPlaceholder.create(activity, posId, AdPlaceholder.GDT_COLOR, "Skip",
                        listener::onADClick,
                        () -> dialog.dismiss(),
                        () -> {
                            listener.onADShow();
                            listener.onADExpose();
                        }),
                () -> {
                    ended = true;
                    listener.onADClose();
                });
        AdPlaceholder.postDelayed(() -> {
            if (!ended) {
                ended = true;
                listener.onVideoComplete();
                listener.onReward(Collections.<String, Object>singletonMap("posId", posId));
            }
        }, VIDEO_MILLIS);
    }
}
