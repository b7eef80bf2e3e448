/*
 * Stand-in for the TT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jallazo.stub.AdPlaceholder;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    /** How long the stand-in's video plays before it completes by itself. */
    public static final long VIDEO_MILLIS = 5000;

    private final String codeId;
    private RewardAdInteractionListener listener;
    private Dialog dialog;
    private boolean ended;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays in a plain Dialog: it completes after VIDEO_MILLIS unless skipped or closed first. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        View view = AdPlaceholder.create(activity, codeId, AdPlaceholder.TT_COLOR, "Skip",
                () -> listener.onAdVideoBarClick(),
                () -> {
                    if (!ended) {
                        ended = true;
                        listener.onSkippedVideo();
                    }
                    dialog.dismiss();
                },
                () -> listener.onAdShow());
        dialog = AdPlaceholder.showDialog(activity, view, () -> {
            ended = true;
            listener.onAdClose();
        });
        AdPlaceholder.postDelayed(() -> {
            if (!ended) {
                ended = true;
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, scenesName, 0, "");
            }
        }, VIDEO_MILLIS);
    }
}
