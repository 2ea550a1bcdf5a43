/*
 * Lists global reports in a RecyclerView, one row per report showing its name and the creator's
 * email. Binding a row wires a tap to the click listener. Binding the last position asks the
 * bottom-reached listener for more, so the caller can append the next batch to the same list. A
 * constructor flag shows or hides the star checkbox for all rows.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.GlobalReportList;

import java.util.List;

public class GlobalReportsAdapter extends RecyclerView.Adapter<GlobalReportsAdapter.MyViewHolder> {
    /**
     * Public and assigned without copying, so the caller can add items to this same list and then
     * notify the adapter.
     */
    public List<GlobalReportList> globalReportList ;
    /**
     * Defaults to true, so the two-argument constructor shows the star.
     */
    boolean isStarVisible=true;
    public GlobalReportsAdapter(Context context, List<GlobalReportList> globalReportList) {
        this.context = context;
        this.globalReportList = globalReportList;
    }
    public GlobalReportsAdapter(Context context, List<GlobalReportList> globalReportList, boolean isStarVisible) {
        this.globalReportList = globalReportList;
        this.context = context;
        this.isStarVisible = isStarVisible;
    }

    public Context context;

    private OnGlobalReportsItemClickListener onClickListener;
    private OnRequestBottomReachedListener onRequestBottomReachedListener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_global_reports, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.nameReports.setText(globalReportList.get(position).getName());
        holder.subTitleReports.setText(globalReportList.get(position).getCreatedByEmail());
        // The handler looks the report up again at tap time, using the position this row was bound
        // at.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onGlobalReportsItemClick(globalReportList.get(position));
            }
        });
        if (isStarVisible) {
            holder.favoriteCheckbox.setVisibility(View.VISIBLE);
        }else {
            holder.favoriteCheckbox.setVisibility(View.GONE);
        }

        // Compares getAdapterPosition with the last index. For 20 reports it fires when position
        // 19 is bound, passing 19, and fires again each time that row is rebound.
        if (globalReportList != null && holder.getAdapterPosition() == (globalReportList.size() - 1)) {
            onRequestBottomReachedListener.onRequestBottomReached(holder.getAdapterPosition() );
        }


    }

    @Override
    public int getItemCount() {
        return globalReportList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_title)
        TextView nameReports;
        @BindView(R.id.card_subtitle)
        TextView subTitleReports;
        @BindView(R.id.parentView)
        CardView parent;

        @BindView(R.id.favoriteCheckbox)
        CheckBox favoriteCheckbox;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnGlobalReportsItemClickListener {
        void onGlobalReportsItemClick(GlobalReportList globalReportList);
    }

    public void setOnClickListener(OnGlobalReportsItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnRequestBottomReachedListener {
        void onRequestBottomReached(int nextPage);
    }

    public void setOnBottomReachedListener(OnRequestBottomReachedListener onRequestBottomReachedListener) {
        this.onRequestBottomReachedListener = onRequestBottomReachedListener;
    }
}
