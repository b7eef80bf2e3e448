/*
 * Stand-in, not an SDK's code: the placeholder that the ad network stand-ins of stubs/ show in
 * place of a real ad, and the main-thread posting that their callbacks use.
 */
package com.jallazo.stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdPlaceholder {
    public static final int TT_COLOR = 0xFF1565C0;
    public static final int GDT_COLOR = 0xFF2E7D32;

    private AdPlaceholder() {
    }

    /** Runs the callback later on the main thread, where the real SDKs deliver theirs. */
    public static void post(Runnable callback) {
        postDelayed(callback, 0);
    }

    public static void postDelayed(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }

    /** A load: later on the main thread, onEmptyId when the id is empty, else onLoad. */
    public static void load(final String id, final Runnable onEmptyId, final Runnable onLoad) {
        post(() -> {
            if (TextUtils.isEmpty(id)) {
                onEmptyId.run();
            } else {
                onLoad.run();
            }
        });
    }

    /**
     * A solid colour with the word "Ad" and the id, and a button with the given word. A click on
     * the colour runs onClick, the button runs onButton, and being attached to a window runs
     * onShown.
     */
    public static View create(Context context, String id, int color, String buttonText,
                              final Runnable onClick, final Runnable onButton, final Runnable onShown) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(color);

        TextView label = new TextView(context);
        label.setText("Ad " + id);
        label.setTextColor(Color.WHITE);
        layout.addView(label);

        Button button = new Button(context);
        button.setText(buttonText);
        layout.addView(button);

        layout.setOnClickListener(v -> onClick.run());
        button.setOnClickListener(v -> onButton.run());
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return layout;
    }

    /** Shows the view in a plain Dialog over the activity; its dismissal runs onDismiss. */
    public static Dialog showDialog(Activity activity, View view, final Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
        return dialog;
    }
}
