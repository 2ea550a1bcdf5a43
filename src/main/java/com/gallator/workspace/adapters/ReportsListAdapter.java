/*
 * Lists either filter fields or filter operators as tappable rows, chosen once by the type given
 * to the constructor. onBindViewHolder fills a row from the list for that type. A tap passes the
 * item itself, not its position, to the field listener or the operator listener. getItemCount
 * counts the same list, so for type 0 the operator list is never read, and for type 1 the field
 * list is never read.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.ReportsFilterField;
import com.gallator.workspace.model.ReportsFilterOperator;
import com.gallator.workspace.utils.ReportsFilterBottomSheetDialog;

import java.util.List;

public class ReportsListAdapter extends RecyclerView.Adapter<ReportsListAdapter.ViewHolder> {

    private Context context;
    private List<ReportsFilterField> reportsFilterFieldList;
    private List<ReportsFilterOperator> reportsFilterOperatorList;
    /**
     * Set only by the constructor: 0 means fields, and getItemCount treats any other value as
     * operators.
     */
    private int type;
    private OnOperatorClickListener onOperatorCLickListener;
    private OnFieldCLickListener onFieldCLickListener;

    public ReportsListAdapter(Context context, List<ReportsFilterField> reportsFilterFieldList, List<ReportsFilterOperator> reportsFilterOperatorList, int type) {
        this.context = context;
        this.reportsFilterFieldList = reportsFilterFieldList;
        this.reportsFilterOperatorList = reportsFilterOperatorList;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_reports_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // type 0 lists fields, type 1 lists operators
        switch (type) {
            case 0:
                // Field rows hide the operator icon area, and operator rows show it with the
                // mapped icon.
                holder.filterOperator.setVisibility(View.GONE);
                holder.listItem.setText(reportsFilterFieldList.get(position).getAlias());
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the field at the bound position. The field listener must be set
                        // before a row is tapped, since the call goes straight to the stored
                        // field.
                        onFieldCLickListener.onFieldCLickListener(reportsFilterFieldList.get(position));
                    }
                });
                break;
            case 1:
                holder.filterOperator.setVisibility(View.VISIBLE);
                holder.listItem.setText(reportsFilterOperatorList.get(position).getName());
                // mapFilterOperator turns the operator code into a drawable resource id for the
                // icon.
                holder.filterOperatorImg.setImageResource(ReportsFilterBottomSheetDialog.mapFilterOperator(reportsFilterOperatorList.get(position).getOperator()));
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the operator object at the bound position.
                        // setOnOperatorClickListener must have been called before the tap.
                        onOperatorCLickListener.onOperatorClickListener(reportsFilterOperatorList.get(position));
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list that onBindViewHolder reads for this type, so positions
        // stay within that list.
        return type == 0 ? reportsFilterFieldList.size() : reportsFilterOperatorList.size();
    }

    public void setOnFieldListener(OnFieldCLickListener onFieldCLickListener) {
        this.onFieldCLickListener = onFieldCLickListener;
    }

    public void setOnOperatorClickListener(OnOperatorClickListener onOperatorCLickListener) {
        this.onOperatorCLickListener = onOperatorCLickListener;
    }

    public interface OnFieldCLickListener {
        void onFieldCLickListener(ReportsFilterField filterField);
    }

    public interface OnOperatorClickListener {
        void onOperatorClickListener(ReportsFilterOperator operator);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.listItem)
        TextView listItem;
        @BindView(R.id.parent)
        FrameLayout parent;
        @BindView(R.id.filterOperator)
        LinearLayout filterOperator;
        @BindView(R.id.filterOperatorImg)
        ImageView filterOperatorImg;

        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
