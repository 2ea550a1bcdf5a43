/*
 * Shows a single-choice list in an AlertDialog, filled either with report filter fields or with
 * filter operators, and hands the tapped item back through a listener. The constructor inflates
 * one layout and finds its RecyclerView once. Each show method wraps that same layout in a new
 * dialog, sizes the window, builds a ReportsListAdapter in mode 0 (fields) or mode 1 (operators),
 * and dismisses the dialog after reporting the pick. The matching result listener must be set
 * before the user taps an item.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ReportsListAdapter;
import com.gallator.workspace.model.ReportsFilterField;
import com.gallator.workspace.model.ReportsFilterOperator;

import java.util.ArrayList;
import java.util.List;

public class ReportsListDialog {
    /**
     * Inflated once in the constructor and reused as the content view of every dialog this
     * instance shows.
     */
    private View layout;
    private Activity activity;
    /**
     * Replaced with a new adapter on each show call.
     */
    private ReportsListAdapter reportsListAdapter;
    private RecyclerView rvList;
    /**
     * Called from the field dialog's click handler; set through setOnFieldResultListener.
     */
    private onFieldResultListener onFieldResultListener;
    /**
     * Called from the operator dialog's click handler; set through setOnOperatorResultListener.
     */
    private onOperatorResultListener onOperatorResultListener;

    public ReportsListDialog(Activity activity) {
        this.activity = activity;
        setControls();
    }

    private void setControls() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent because the dialog builder attaches it later through setView.
        layout = inflater.inflate(R.layout.dialog_reports_list, null);

        rvList = layout.findViewById(R.id.rvList);
    }

    /**
     * Lists the given fields; tapping a row passes that ReportsFilterField to the field listener
     * and closes the dialog.
     */
    public void showColumnFilterDialog(List<ReportsFilterField> datagridColumnsArrayList) {
        View view = layout;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.TransparentDialogAlt);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        AlertDialog table_dialog = alertDialogBuilder.create();
        // Shown first so the window exists before its attributes are copied and overridden below.
        table_dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(table_dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With more than six items the height is capped at 330dp so the list scrolls; with six or
        // fewer the copied height is kept. On a screen with density 2.0, for example, 330dp
        // becomes 660 pixels.
        if (datagridColumnsArrayList.size() > 6) {
            float heightInDp = 330f;
            float heightInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, activity.getResources().getDisplayMetrics());
            lp.height = (int) heightInPixels;
        }
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // Transparent background inset by 20 pixels on every side, so the content sits 20px in
        // from the window edges.
        InsetDrawable inset = new InsetDrawable(back, 20);
        table_dialog.getWindow().setBackgroundDrawable(inset);
        table_dialog.getWindow().setAttributes(lp);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        // Mode 0 with an empty operator list makes the adapter render field rows.
        reportsListAdapter = new ReportsListAdapter(activity, datagridColumnsArrayList, new ArrayList<>(), 0);
        reportsListAdapter.setOnFieldListener(new ReportsListAdapter.OnFieldCLickListener() {
            @Override
            public void onFieldCLickListener(ReportsFilterField field) {
                // Requires setOnFieldResultListener to have been called before the tap.
                onFieldResultListener.onResult(field);
                table_dialog.dismiss();
            }
        });
        rvList.setAdapter(reportsListAdapter);
        rvList.setLayoutManager(layoutManager);
    }

    /**
     * Same flow as the field dialog, but it lists operators and reports the tapped
     * ReportsFilterOperator to the operator listener.
     */
    public void showFilterOperatorDialog(List<ReportsFilterOperator> reportsFilterOperators) {
        View view = layout;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.TransparentDialogAlt);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        AlertDialog table_dialog = alertDialogBuilder.create();
        table_dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(table_dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Uses the same six-item threshold and 330dp cap as the field dialog.
        if (reportsFilterOperators.size() > 6) {
            float heightInDp = 330f;
            float heightInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, activity.getResources().getDisplayMetrics());
            lp.height = (int) heightInPixels;
        }
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 20);
        table_dialog.getWindow().setBackgroundDrawable(inset);
        table_dialog.getWindow().setAttributes(lp);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        // Mode 1 with an empty field list makes the adapter render operator rows.
        reportsListAdapter = new ReportsListAdapter(activity, new ArrayList<>(), reportsFilterOperators, 1);
        reportsListAdapter.setOnOperatorClickListener(new ReportsListAdapter.OnOperatorClickListener() {
            @Override
            public void onOperatorClickListener(ReportsFilterOperator operator) {
                // Requires setOnOperatorResultListener to have been called before the tap.
                onOperatorResultListener.onResult(operator);
                table_dialog.dismiss();
            }
        });
        rvList.setAdapter(reportsListAdapter);
        rvList.setLayoutManager(layoutManager);
    }

    public void setOnFieldResultListener(ReportsListDialog.onFieldResultListener onFieldResultListener){
        this.onFieldResultListener = onFieldResultListener;
    }

    public interface onOperatorResultListener{
        void onResult(ReportsFilterOperator field);
    }

    public interface onFieldResultListener{
        void onResult(ReportsFilterField field);
    }



    public void setOnOperatorResultListener(ReportsListDialog.onOperatorResultListener onOperatorResultListener){
        this.onOperatorResultListener = onOperatorResultListener;
    }
}
