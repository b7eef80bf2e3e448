/*
 * Stand-in for the TT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jallazo.stub.AdPlaceholder;

public class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private static final int INTERACTION_TYPE = 1;

    private final Context context;
    private final AdSlot slot;
    private AdInteractionListener listener;
    private View view;
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Builds the placeholder and reports it rendered at the slot's size. */
    public void render() {
        view = AdPlaceholder.create(context, slot.codeId, AdPlaceholder.TT_COLOR, "Close",
                () -> listener.onAdClicked(view, INTERACTION_TYPE),
                this::close,
                () -> listener.onAdShow(view, INTERACTION_TYPE));
        AdPlaceholder.post(() -> listener.onRenderSuccess(view, slot.width, slot.height));
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            listener.onAdDismiss();
        }
    }

    /** Shows the rendered ad in a plain Dialog over the activity; closing it reports the dismiss. */
    public void showInteractionExpressAd(Activity activity) {
        dialog = AdPlaceholder.showDialog(activity, view, () -> listener.onAdDismiss());
    }

    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
