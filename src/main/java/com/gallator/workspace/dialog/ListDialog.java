/*
 * Shows a list of strings in a cancelable dialog sized to 98% of the screen, with a toolbar title
 * and a close menu item, and passes the tapped row's index to the registered
 * OnDialogClickListener. showListdialog builds and shows the dialog and stores it in a field that
 * dismiss later uses. The listener must be set before any row is tapped, because the row callback
 * calls it directly.
 */
package com.gallator.workspace.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.SimpleListAdapter;

import java.util.List;

public class ListDialog {

    private Activity activity;
    private Dialog dialog = null;

    private OnDialogClickListener onDialogClickListener;

    public ListDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every call creates a new Dialog and overwrites the field, so dismiss reaches only the most
     * recent one.
     */
    public void showListdialog(List<String> list, String title) {


        // Screen size times 0.98, truncated by the int cast: a 1080 by 2340 screen gives 1058 by
        // 2293.
        int dialogWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.98);
        int dialogHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.98);

        dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_list);

        dialog.getWindow().setLayout(dialogWidth, dialogHeight);

        Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        RecyclerView rv_dialog = (RecyclerView) dialog.findViewById(R.id.rv_list);

        toolbar.inflateMenu(R.menu.list_menu);
        toolbar.setTitle(title);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_close) {
                    dialog.dismiss();
                }

                // Returning false reports the click as not consumed, even after the dialog has
                // closed.
                return false;
            }
        });

        SimpleListAdapter simpleListAdapter = new SimpleListAdapter(activity, list);
        rv_dialog.setLayoutManager(new LinearLayoutManager(activity));
        rv_dialog.setAdapter(simpleListAdapter);
        simpleListAdapter.setOnClickListener(new SimpleListAdapter.OnClickListener() {
            @Override
            public void onCLickListener(int index) {
                onDialogClickListener.onClickListener(index);
            }
        });

        dialog.show();


    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onClickListener(int index);
    }

    /**
     * Needs showListdialog to have run first, because the dialog field starts as null.
     */
    public void dismiss() {
        dialog.dismiss();
    }


}
