/*
 * Shows RequestDetail records in a RecyclerView as either list or grid cards. One adapter-wide
 * viewType, set through setViewType, is returned by getItemViewType for every position.
 * onCreateViewHolder uses that type to inflate the list or grid layout with its matching holder,
 * and onBindViewHolder uses the holder's type to cast back and fill it. A tap on either kind of
 * card passes the bound record to the listener set through setOnClickListener, and isTask changes
 * only the icon shown on list rows.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.RequestDetail;

import java.util.List;

public class DbCaseAdapter extends RecyclerView.Adapter<DbCaseAdapter.MyViewHolder> {
    List<RequestDetail> requestDetailList;

    Context context;
    /**
     * Set only by the three-argument constructor, and read only when filling list rows.
     */
    boolean isTask = false;
    /**
     * The default of 0 selects the list layout.
     */
    int viewType = 0;
    private OnCaseItemClickListener onCaseItemClickListener;

    public DbCaseAdapter(List<RequestDetail> requestDetailList, Context context) {
        this.requestDetailList = requestDetailList;
        this.context = context;
    }

    public DbCaseAdapter(List<RequestDetail> requestDetailList, Context context, boolean isTask) {
        this.requestDetailList = requestDetailList;
        this.context = context;
        this.isTask = isTask;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Only 0 and 1 build a holder. This setter does not notify the adapter, so rows already on
     * screen keep their layout until the data set is refreshed.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than 0 or 1 leaves this null, and the method returns it as is.
        MyViewHolder viewHolder = null;
        View view;
        // 0 = list layout, 1 = grid layout
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.row_dashboard_list, parent, false);
                viewHolder = new ListViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.row_dashboard_grid, parent, false);
                viewHolder = new GridViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final RequestDetail requestDetail = requestDetailList.get(position);
        // The holder's type is the same value that created it, so case 0 always receives a
        // ListViewHolder and case 1 always receives a GridViewHolder.
        switch (holder.getItemViewType()) {
            case 0:
                ListViewHolder listViewHolder = (ListViewHolder) holder;
                // The subject must not be null here, because isEmpty is called on it directly.
                // Only an empty subject gets the placeholder.
                if (requestDetail.getTicketSubject().isEmpty()) {
                    listViewHolder.cardTitle.setText("Ticket Subject Not Set");
                } else {
                    listViewHolder.cardTitle.setText(requestDetail.getTicketSubject());
                }
                if (isTask) {
                    listViewHolder.cardIcon.setImageResource(R.drawable.ic_dashboard_task_icon);
                } else {
                    listViewHolder.cardIcon.setImageResource(R.drawable.ic_dashboard_case_icon);
                }

                // The listener captures this bind's record, and is called without a check, so
                // setOnClickListener must be called before any card is tapped.
                listViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCaseItemClickListener.onItemClick(requestDetail);
                    }
                });
                break;
            case 1:
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                if (requestDetail.getTicketSubject().isEmpty()) {
                    gridViewHolder.cardTitle.setText("Ticket Subject Not Set");
                } else {
                    gridViewHolder.cardTitle.setText(requestDetail.getTicketSubject());
                }
                // Grid rows always use the same icon, whatever isTask is.
                gridViewHolder.cardIcon.setImageResource(R.drawable.ic_case_grid);

                gridViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCaseItemClickListener.onItemClick(requestDetail);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return requestDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every position returns the same type, so list and grid rows never appear together, and
        // switching the type swaps the layout of the whole list.
        return getViewType();
    }

    public class ListViewHolder extends MyViewHolder {
        @BindView(R.id.card_title)
        TextView cardTitle;
        @BindView(R.id.card_icon)
        ImageView cardIcon;
        @BindView(R.id.parentView)
        CardView parentView;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class GridViewHolder extends MyViewHolder {
        @BindView(R.id.card_title)
        TextView cardTitle;
        @BindView(R.id.card_icon)
        ImageView cardIcon;
        @BindView(R.id.parentView)
        ConstraintLayout parentView;

        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Common base for both holders, so the adapter can declare one holder type and still create
     * either row kind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnCaseItemClickListener {
        void onItemClick(RequestDetail requestDetail);
    }

    public void setOnClickListener(OnCaseItemClickListener onCaseItemClickListener) {
        this.onCaseItemClickListener = onCaseItemClickListener;
    }
}
