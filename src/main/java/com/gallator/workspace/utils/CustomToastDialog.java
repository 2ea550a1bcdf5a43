/*
 * Shows a tinted, toast-like dialog and keeps the latest one in a static field so any instance can
 * dismiss it. Each showToast inflates a fresh layout, picked by whether a subtitle is shown, and
 * tints its icon and container by module. It then wraps the layout in a full-width AlertDialog.
 * The static reference is cleared when that layout detaches from its window, but only if no newer
 * toast has replaced it. An optional dismiss listener fires on each dismissal unless dismissToast
 * turned it off first, and the cancelable variant can send the back key to a back listener.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;

public class CustomToastDialog {
    private View layout;
    private ConstraintLayout background;
    private ImageView icon;
    private TextView title, message;
    private final Activity activity;
    private OnCustomToastDismissListener onCustomToastDismissListener;
    /**
     * Turned on by setOnCustomToastDismissListener and off by dismissToast. It is read when a
     * dismissal happens, not when the toast is shown.
     */
    private boolean isWithDismissListener = false;
    /**
     * Static, so shared by every instance: it holds the most recently shown toast, and
     * dismissToast on any instance closes that one.
     */
    public static AlertDialog dialog;
    private CustomToastDialog.OnBackPressedListener onBackPressedListener;

    public CustomToastDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * setFormat must run first because it inflates the layout and assigns the icon, title and
     * background views used below.
     */
    private View setLayout(boolean isSingleMessage, Drawable icon, String title, String message, Modules module) {
        setFormat(isSingleMessage, message);
        this.icon.setImageDrawable(icon);
        this.title.setText(title);
        setColor(module);

        return layout;
    }

    /**
     * A single-message toast ignores the message argument. The second layout is the only one whose
     * subtitle is looked up, filled and made visible.
     */
    private void setFormat(boolean isSingleMessage, String message) {
        if (isSingleMessage) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            layout = inflater.inflate(R.layout.dialog_custom_toast_message, null);
        } else {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            layout = inflater.inflate(R.layout.dialog_second_custom_toast_message, null);
            this.message = layout.findViewById(R.id.toastSubTitleMessage);
            this.message.setText(message);
            this.message.setVisibility(View.VISIBLE);
        }

        background = layout.findViewById(R.id.toastContainer);
        icon = layout.findViewById(R.id.toastIcon);
        title = layout.findViewById(R.id.toastTitleMessage);
    }

    /**
     * The icon takes the module color and the container the _15 resource, except REPORT, which
     * tints its icon with report_icon_color. A module with no case keeps the layout's defaults.
     */
    private void setColor(Modules module) {
        switch (module) {
            case CASE:
                this.icon.setColorFilter(activity.getResources().getColor(R.color.case_color));
                this.background.setBackgroundColor(activity.getResources().getColor(R.color.case_color_15));
                break;

            case TASK:
                this.icon.setColorFilter(activity.getResources().getColor(R.color.task_color));
                this.background.setBackgroundColor(activity.getResources().getColor(R.color.task_color_15));
                break;

            case WORKFLOW:
                this.icon.setColorFilter(activity.getResources().getColor(R.color.workflow_color));
                this.background.setBackgroundColor(activity.getResources().getColor(R.color.workflow_color_15));
                break;

            case RECORD:
                this.icon.setColorFilter(activity.getResources().getColor(R.color.record_color));
                this.background.setBackgroundColor(activity.getResources().getColor(R.color.record_color_15));
                break;

            case REPORT:
                this.icon.setColorFilter(activity.getResources().getColor(R.color.report_icon_color));
                this.background.setBackgroundColor(activity.getResources().getColor(R.color.report_color_15));
                break;

            case OUTBOX:
                this.icon.setColorFilter(activity.getResources().getColor(R.color.outbox_color));
                this.background.setBackgroundColor(activity.getResources().getColor(R.color.outbox_color_15));
                break;

            case MESSAGE:
                this.icon.setColorFilter(activity.getResources().getColor(R.color.message_color));
                this.background.setBackgroundColor(activity.getResources().getColor(R.color.message_color_15));
                break;
        }
    }

    /**
     * The dismiss callback checks isWithDismissListener when it fires, so a toast closed through
     * dismissToast does not notify. The static field is set before releaseOnDetach, which compares
     * against it.
     */
    public void showToast(boolean isSingleMessage, Drawable icon, String title, String message, Modules module) {
        View layout = setLayout(isSingleMessage, icon, title, message, module);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, R.style.TransparentDialog);
        builder.setView(layout);
        builder.setCancelable(true);

        builder.setOnDismissListener(dialog -> {
            if (isWithDismissListener) {
                onCustomToastDismissListener.onCustomToastDismissed();
            }
        });

        dialog = builder.create();
        dialog.show();
        releaseOnDetach(layout, dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 1;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Like the cancelable toast above, but isCancelable decides whether the back key and outside
     * touches can dismiss it.
     */
    public void showToast(boolean isSingleMessage, Drawable icon, String title, String message, Modules module, boolean isCancelable) {
        View layout = setLayout(isSingleMessage, icon, title, message, module);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, R.style.TransparentDialog);
        builder.setView(layout);
        builder.setCancelable(isCancelable);

        builder.setOnDismissListener(dialog -> {
            if (isWithDismissListener) {
                onCustomToastDismissListener.onCustomToastDismissed();
            }
        });

        builder.setOnKeyListener((dialog, keyCode, event) -> {
            // Back is handled here only when a back listener is set. Otherwise returning false
            // leaves the back key to the dialog's default cancel handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && onBackPressedListener != null) {
                dialog.dismiss();
                onBackPressedListener.onBackPressed();
                return true;
            }
            return false;
        });

        dialog = builder.create();
        dialog.show();
        releaseOnDetach(layout, dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 1;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The flag is cleared before dismissing so the dismiss listener stays quiet, and it remains
     * off until a listener is set again. The null check covers a toast that was never shown or has
     * already detached.
     */
    public void dismissToast() {
        isWithDismissListener = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Compares references so that a late detach only clears its own toast. For example, show A,
     * then B (the field is B); when A detaches, the field is not A, so B stays reachable.
     */
    private void releaseOnDetach(View layout, AlertDialog shown) {
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (dialog == shown) {
                    dialog = null;
                }
            }
        });
    }

    /**
     * Setting a listener also turns notification back on after a dismissToast call.
     */
    public void setOnCustomToastDismissListener(OnCustomToastDismissListener listenInterface) {
        this.onCustomToastDismissListener = listenInterface;
        isWithDismissListener = true;
    }

    /**
     * Called when a toast closes, unless dismissToast closed it.
     */
    public interface OnCustomToastDismissListener {
        void onCustomToastDismissed();
    }

    /**
     * Only the cancelable showToast variant reads this listener, and only when back is pressed.
     */
    public void setBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Notified after the toast has been asked to dismiss on the back key.
     */
    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
