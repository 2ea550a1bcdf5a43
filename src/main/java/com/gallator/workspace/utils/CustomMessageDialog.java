/*
 * Builds themed confirm and alert dialogs on one view that each instance inflates once and reuses.
 * The constructor inflates the layout and caches its buttons, icon and text views. Each
 * showMessage variant fills them through setLayout, which tints them by module through setColor
 * and detaches the view from any earlier parent. The view is then wrapped in a full-width
 * AlertDialog with a transparent inset background. Button taps dismiss the dialog and go to the
 * listener from setListenInterface. The version-checker variant also sends the back key to the
 * listener from setBackPressedListener.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.enums.VersionCheckerResult;

public class CustomMessageDialog {
    /**
     * Receives taps from the two-button variants and the version-checker variant. Those handlers
     * call it with no null check, so it must be set before such a dialog's buttons are tapped.
     */
    private OnButtonClickListener buttonListener;
    /**
     * The one inflated view that every dialog shown from this instance displays, so each show
     * rewrites the same widgets and re-parents the same view.
     */
    private View layout;
    private Button negativeBtn, positiveBtn;
    private ImageView icon;
    private TextView title, message;
    private final Activity activity;

    /**
     * Used only by the version-checker dialog's key listener, which calls it with no null check.
     */
    private OnBackPressedListener onBackPressedListener;

    /**
     * Inflation happens here once, so the activity must already be able to supply a LayoutInflater
     * when this object is constructed.
     */
    public CustomMessageDialog(Activity activity) {
        this.activity = activity;
        setControls();
    }

    /**
     * Inflating with a null parent leaves the view unattached until a dialog adopts it. The ids
     * looked up below must exist in that layout, or later setText and setColor calls throw on a
     * null view.
     */
    private void setControls() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        layout = inflater.inflate(R.layout.dialog_custom_message_box, null);
        positiveBtn = layout.findViewById(R.id.msgboxPosBtn);
        negativeBtn = layout.findViewById(R.id.msgboxNegBtn);
        icon = layout.findViewById(R.id.msgboxIcon);
        title = layout.findViewById(R.id.msgboxTitleMessage);
        message = layout.findViewById(R.id.msgboxSubTitleMessage);
    }

    /**
     * Fills the icon-less layout. The icon is hidden, and hasMessage is passed as true, so the
     * title is always tinted. A null message throws NullPointerException at isEmpty.
     */
    private View setLayout(String title, String message, Modules module, String negativeLbl, String positiveLbl) {
        this.icon.setVisibility(View.GONE);
        this.title.setText(title);
        this.negativeBtn.setText(negativeLbl);
        this.positiveBtn.setText(positiveLbl);
        // An empty message leaves the message view's text and visibility as they already are.
        if (!message.isEmpty()) {
            this.message.setText(message);
            this.message.setVisibility(View.VISIBLE);
        }
        setColor(module, true);
        // AlertDialog.setView adds this view to the new dialog. A view that still has a parent
        // cannot be added again, so it is removed from the previous dialog's container first.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        return layout;
    }

    /**
     * Fills the layout with the given icon. The title is tinted only when the message is
     * non-empty. With an empty message, setColor gets false and the title keeps whatever color it
     * already has.
     */
    private View setLayout(Drawable icon, String title, String message, Modules module, String negativeLbl, String positiveLbl) {
        this.icon.setImageDrawable(icon);
        this.title.setText(title);
        this.negativeBtn.setText(negativeLbl);
        this.positiveBtn.setText(positiveLbl);
        if (!message.isEmpty()) {
            this.message.setText(message);
            this.message.setVisibility(View.VISIBLE);
            setColor(module, true);
        } else {
            setColor(module, false);
        }
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        return layout;
    }

    /**
     * Picks one color pair per module: the full color tints the icon, the negative button
     * background and optionally the title, and the _25 resource fills the positive button
     * background. A module with no case changes nothing, and a null module throws at the switch.
     */
    private void setColor(Modules module, boolean hasMessage) {
        switch (module) {
            case CASE:
                if (hasMessage) {
                    this.title.setTextColor(activity.getResources().getColor(R.color.case_color));
                }
                this.icon.setColorFilter(activity.getResources().getColor(R.color.case_color));
                this.negativeBtn.setBackgroundColor(activity.getResources().getColor(R.color.case_color));
                // Only CASE sets the negative label to black. Other modules leave that text color
                // as it was.
                this.negativeBtn.setTextColor(Color.BLACK);
                this.positiveBtn.setBackgroundColor(activity.getResources().getColor(R.color.case_color_25));
                break;

            case TASK:
                if (hasMessage) {
                    this.title.setTextColor(activity.getResources().getColor(R.color.task_color));
                }
                this.icon.setColorFilter(activity.getResources().getColor(R.color.task_color));
                this.negativeBtn.setBackgroundColor(activity.getResources().getColor(R.color.task_color));
                this.positiveBtn.setBackgroundColor(activity.getResources().getColor(R.color.task_color_25));
                break;

            case WORKFLOW:
                if (hasMessage) {
                    this.title.setTextColor(activity.getResources().getColor(R.color.workflow_color));
                }
                this.icon.setColorFilter(activity.getResources().getColor(R.color.workflow_color));
                this.negativeBtn.setBackgroundColor(activity.getResources().getColor(R.color.workflow_color));
                this.positiveBtn.setBackgroundColor(activity.getResources().getColor(R.color.workflow_color_25));
                // WORKFLOW and MESSAGE are the only cases that also color the positive button's
                // label.
                this.positiveBtn.setTextColor(activity.getResources().getColor(R.color.workflow_color));
                break;

            case RECORD:
                if (hasMessage) {
                    this.title.setTextColor(activity.getResources().getColor(R.color.record_color));
                }
                this.icon.setColorFilter(activity.getResources().getColor(R.color.record_color));
                this.negativeBtn.setBackgroundColor(activity.getResources().getColor(R.color.record_color));
                this.positiveBtn.setBackgroundColor(activity.getResources().getColor(R.color.record_color_25));
                break;

            case REPORT:
                if (hasMessage) {
                    this.title.setTextColor(activity.getResources().getColor(R.color.report_color));
                }
                this.icon.setColorFilter(activity.getResources().getColor(R.color.report_color));
                this.negativeBtn.setBackgroundColor(activity.getResources().getColor(R.color.report_color));
                this.positiveBtn.setBackgroundColor(activity.getResources().getColor(R.color.report_color_25));
                break;

            case OUTBOX:
                if (hasMessage) {
                    this.title.setTextColor(activity.getResources().getColor(R.color.outbox_color));
                }
                this.icon.setColorFilter(activity.getResources().getColor(R.color.outbox_color));
                this.negativeBtn.setBackgroundColor(activity.getResources().getColor(R.color.outbox_color));
                this.positiveBtn.setBackgroundColor(activity.getResources().getColor(R.color.outbox_color_25));
                break;

            case MESSAGE:
                if (hasMessage) {
                    this.title.setTextColor(activity.getResources().getColor(R.color.message_color));
                }
                this.icon.setColorFilter(activity.getResources().getColor(R.color.message_color));
                this.negativeBtn.setBackgroundColor(activity.getResources().getColor(R.color.message_color));
                this.positiveBtn.setBackgroundColor(activity.getResources().getColor(R.color.message_color_25));
                this.positiveBtn.setTextColor(activity.getResources().getColor(R.color.message_color));
                break;
        }
    }

    /**
     * Two-button dialog with an icon. Back and outside touches may always dismiss it, and taps are
     * forwarded to buttonListener.
     */
    public void showMessage(Drawable icon, String title, String message, Modules module, String negativeLbl, String positiveLbl) {
        View layout = setLayout(icon, title, message, module, negativeLbl, positiveLbl);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, R.style.TransparentDialog);
        builder.setView(layout);
        builder.setCancelable(true);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        // Width is changed after show(), on a copy of the window's current attributes. Only the
        // width becomes MATCH_PARENT, and the rest of the attributes are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // Insets the transparent background by 20 px on every side, so the full-width window still
        // leaves a margin around the content.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setAttributes(lp);

        // These handlers replace any set by an earlier show, because the buttons are shared. The
        // listener field is read at tap time, so the listener set most recently gets the call,
        // after dismiss() has been requested.
        negativeBtn.setOnClickListener(v -> {
            dialog.dismiss();
            buttonListener.onNegativeButtonClick();
        });

        positiveBtn.setOnClickListener(v -> {
            dialog.dismiss();
            buttonListener.onPositiveButtonClick();
        });
    }

    /**
     * Same as the cancelable two-button variant, except isCancelable decides whether back or an
     * outside touch can dismiss it.
     */
    public void showMessage(Drawable icon, String title, String message, Modules module, String negativeLbl, String positiveLbl, boolean isCancelable) {
        View layout = setLayout(icon, title, message, module, negativeLbl, positiveLbl);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, R.style.TransparentDialog);
        builder.setView(layout);
        builder.setCancelable(isCancelable);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setAttributes(lp);

        negativeBtn.setOnClickListener(v -> {
            dialog.dismiss();
            buttonListener.onNegativeButtonClick();
        });

        positiveBtn.setOnClickListener(v -> {
            dialog.dismiss();
            buttonListener.onPositiveButtonClick();
        });
    }

    /**
     * Single-button alert: the negative button is labelled "Ok" and the positive button is hidden.
     * Its tap only dismisses the dialog, so no listener is needed.
     */
    public void showMessage(Drawable icon, String title, String message, Modules module) {
        View layout = setLayout(icon, title, message, module, "Ok", "");
        positiveBtn.setVisibility(View.GONE);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, R.style.TransparentDialog);
        builder.setView(layout);
        builder.setCancelable(true);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setAttributes(lp);
        negativeBtn.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Two-button dialog without an icon. The title is always tinted because setLayout passes
     * hasMessage as true.
     */
    public void showMessage(String title, String message, Modules module, String negativeLbl, String positiveLbl) {
        View layout = setLayout(title, message, module, negativeLbl, positiveLbl);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, R.style.TransparentDialog);
        builder.setView(layout);
        builder.setCancelable(true);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setAttributes(lp);

        negativeBtn.setOnClickListener(v -> {
            dialog.dismiss();
            buttonListener.onNegativeButtonClick();
        });

        positiveBtn.setOnClickListener(v -> {
            dialog.dismiss();
            buttonListener.onPositiveButtonClick();
        });
    }

    /**
     * Single-button alert without an icon. "Ok" only dismisses the dialog and notifies no
     * listener.
     */
    public void showMessage(String title, String message, Modules module) {
        View layout = setLayout(title, message, module, "Ok", "");
        positiveBtn.setVisibility(View.GONE);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, R.style.TransparentDialog);
        builder.setView(layout);
        builder.setCancelable(true);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setAttributes(lp);

        negativeBtn.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * For a non-error result the caller's texts appear with no icon. For an error, a warning icon
     * is shown and the texts depend on the result: IS_ERROR gets a fixed title and instructions,
     * IS_UNKNOWN the fixed title and an empty message, and any other result keeps the caller's
     * texts. Only one button is shown, and its tap is reported as a positive click.
     */
    public void showMessageForVersionChecker(String title, String message, Modules module, String negativeLbl, String positiveLbl, VersionCheckerResult versionCheckerResult, boolean isCancelable, boolean isErrorMessage) {
        View layout;
        if (!isErrorMessage) {
            layout = setLayout(title, message, module, negativeLbl, positiveLbl);
        } else {
            // This title is used for IS_ERROR and IS_UNKNOWN only. The default branch puts the
            // caller's title back.
            String title1 = "Something went wrong!";
            String message1;

            switch (versionCheckerResult) {
                case IS_ERROR:
                    message1 = "Please sign in on your google play store account and clear your cache on both play store and GallaTor mobile app.";
                    break;

                case IS_UNKNOWN:
                    // An empty message makes setLayout call setColor with false, so the title is
                    // not tinted and the message view is left unchanged.
                    message1 = "";
                    break;

                default:
                    title1 = title;
                    message1 = message;
                    break;
            }

            // Loaded from the activity's resources each call and tinted by setColor with the
            // module color.
            layout = setLayout(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), title1, message1, module, negativeLbl, positiveLbl);
        }

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, R.style.TransparentDialog);
        builder.setView(layout);
        builder.setCancelable(isCancelable);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setAttributes(lp);

        // Hidden after the dialog is shown, and it stays gone for later shows from this instance
        // unless something sets it visible again.
        positiveBtn.setVisibility(View.GONE);
        // In the non-error case a tap does not dismiss the dialog. It stays open until the
        // listener or the back key closes it. Either way the tap is reported through
        // onPositiveButtonClick.
        negativeBtn.setOnClickListener(v -> {
            if (isErrorMessage) {
                dialog.dismiss();
            }
            buttonListener.onPositiveButtonClick();
        });

        // Every key event is consumed; only back closes the dialog
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Because the listener returns true, isCancelable no longer decides what the back key
            // does. onBackPressedListener must be set before back is pressed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
                onBackPressedListener.onBackPressed();
            }
            return true;
        });
    }

    /**
     * Stores the listener that the click handlers of later or current dialogs read when a button
     * is tapped.
     */
    public void setListenInterface(OnButtonClickListener listenInterface) {
        this.buttonListener = listenInterface;
    }

    /**
     * Callbacks for the two buttons. The version-checker dialog reports its single button through
     * onPositiveButtonClick.
     */
    public interface OnButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Needed before showMessageForVersionChecker is on screen, because its back handling calls
     * this listener directly.
     */
    public void setBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Notified after the version-checker dialog has been asked to dismiss on the back key.
     */
    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
