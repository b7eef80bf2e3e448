/*
 * An AlertDialog whose right button chooses at click time between installing and downloading. It
 * reads the saved UpdateData and the flag stored under its download URL, then calls
 * installListener if the flag is set and downloadListener otherwise. The builder fills in title,
 * message, buttons, cancelability and listeners before the dialog is shown. onCreate then takes
 * over the right button, so the listeners decide whether to dismiss. Cancelability is tracked so
 * that isForce can report a forced update.
 */
package com.jallazo.sdk.update.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.entity.UpdateData;

/**
 * 升级对话框：右键在 APK 已下载时安装，否则下载；是否关闭由监听决定
 */
public class UpdateDialog extends AlertDialog {

    public interface OnClickListener {
        void onClick(UpdateDialog dialog);
    }

    /**
     * Mirrors the last value passed to setCancelable and stays true until it is set.
     */
    private boolean cancelable = true;
    private OnClickListener installListener;
    private OnClickListener downloadListener;

    private UpdateDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    // 不可取消即强制更新
    public boolean isForce() {
        return !cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 替换右键的点击处理，使点击不自动关闭对话框
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            // The state is read on every click rather than at creation, so a download that
            // finishes while the dialog is open leads to an install.
            UpdateData data = AdConfigStore.getInstance().loadUpdateData(getContext());
            boolean downloaded = data != null
                    && AdConfigStore.getInstance().getFlag(getContext(), data.getDownloadUrl());
            // Example: with no saved UpdateData, downloaded is false and the download listener
            // runs.
            OnClickListener listener = downloaded ? installListener : downloadListener;
            // If no listener is set, the click does nothing.
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    public static class UpdateDialogBuilder {
        private final UpdateDialog dialog;

        public UpdateDialogBuilder(Activity activity) {
            dialog = new UpdateDialog(activity);
        }

        public UpdateDialogBuilder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public UpdateDialogBuilder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        // 文字为 null 时不显示左键；左键取消对话框
        public UpdateDialogBuilder setLeftButtonText(String text) {
            if (text != null) {
                // d.cancel() also fires the OnCancelListener given through the builder.
                dialog.setButton(BUTTON_NEGATIVE, text, (d, which) -> d.cancel());
            }
            return this;
        }

        public UpdateDialogBuilder setRightButtonText(String text) {
            // The null listener only creates the button; its real handler is installed in
            // onCreate.
            dialog.setButton(BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
            return this;
        }

        public UpdateDialogBuilder setCancelable(boolean cancelable) {
            // This goes through the overridden setCancelable, so isForce follows the value.
            dialog.setCancelable(cancelable);
            return this;
        }

        public UpdateDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public UpdateDialogBuilder setOnInstallClickListener(OnClickListener listener) {
            dialog.installListener = listener;
            return this;
        }

        public UpdateDialogBuilder setOnDownloadClickListener(OnClickListener listener) {
            dialog.downloadListener = listener;
            return this;
        }

        /**
         * Returns the same, not yet shown, dialog on every call.
         */
        public UpdateDialog create() {
            return dialog;
        }
    }
}
