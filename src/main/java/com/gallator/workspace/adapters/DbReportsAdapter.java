/*
 * Shows GlobalReportList items in a RecyclerView as list rows or as grid cards. A single viewType,
 * returned for every position, chooses the layout in onCreateViewHolder and the holder branch in
 * onBindViewHolder. Each bound row shows the report name, the creator's email as subtitle, and a
 * fixed report icon that depends only on the row style. Tapping the row's root view passes the
 * report to the click listener, which is called without a null check and so must be set before any
 * tap.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.GlobalReportList;

import java.util.List;

public class DbReportsAdapter extends RecyclerView.Adapter<DbReportsAdapter.MyViewHolder> {
    Context context;

    /**
     * The caller's list reference, read by position when binding and sized by getItemCount.
     */
    List<GlobalReportList> globalReportList;

    public interface OnReportItemClickListener {
        void onItemClick(GlobalReportList  globalReportList);
    }
    public interface OnFavoriteCheckboxChangeListener {
        void onFavoriteCheckedChanged(GlobalReportList globalReportList, boolean isChecked, int position);
    }
    private OnReportItemClickListener onReportItemClickListener;
    private OnFavoriteCheckboxChangeListener onFavoriteCheckboxChangeListener;
    /**
     * Row style for all positions: 0 selects list rows, 1 selects grid cards, and the default is
     * list.
     */
    int viewType=0;
    /**
     * Shared base type that lets one adapter return either holder class; it binds no views of its
     * own.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
    // 0 list 1 grid
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Holder for the list layout; ButterKnife.bind fills the annotated fields in the constructor.
     */
    public class ListViewHolder extends MyViewHolder {
        @BindView(R.id.card_title)
        TextView cardTitle;
        @BindView(R.id.card_icon)
        ImageView cardIcon;
        @BindView(R.id.parentView)
        CardView parentView;
        @BindView(R.id.card_subtitle)
        TextView cardSubtitle;
        @BindView(R.id.favoriteCheckbox)
        CheckBox favoriteCheckbox;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the grid layout, with a ConstraintLayout root and the extra subtitle container.
     */
    public class GridViewHolder extends MyViewHolder {
        @BindView(R.id.card_title)
        TextView cardTitle;
        @BindView(R.id.card_icon)
        ImageView cardIcon;
        @BindView(R.id.parentView)
        ConstraintLayout parentView;
        @BindView(R.id.card_subtitle_holder)
        LinearLayout cardSubHolder;
        @BindView(R.id.favoriteCheckbox)
        CheckBox favoriteCheckbox;
        @BindView(R.id.card_subtitle)
        TextView cardSubtitle;

        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public DbReportsAdapter(List<GlobalReportList> globalReportList, Context context) {
        this.globalReportList = globalReportList;
        this.context = context;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        // viewType here is what getItemViewType returned: 0 inflates the list row and 1 the grid
        // card. attachToRoot is false because RecyclerView adds the view itself.
        switch (viewType) {
            case 0:
                View listView = LayoutInflater.from(context).inflate(R.layout.row_dashboard_list, parent, false);
                myViewHolder = new ListViewHolder(listView);
                break;
            case 1:
                View gridView = LayoutInflater.from(context).inflate(R.layout.row_dashboard_grid, parent, false);
                myViewHolder = new GridViewHolder(gridView);

                break;
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final GlobalReportList globalReportList = this.globalReportList.get(position);
        // Switching on the holder's own type keeps each cast matched to the class built for that
        // type.
        switch (holder.getItemViewType()) {

            case 0:
                ListViewHolder listViewHolder = (ListViewHolder) holder;
                listViewHolder.cardTitle.setText(globalReportList.getName());
                // The subtitle is set to VISIBLE on every bind rather than left to the layout's
                // initial state, so the email line always shows.
                listViewHolder.cardSubtitle.setVisibility(View.VISIBLE);
                listViewHolder.cardSubtitle.setText(globalReportList.getCreatedByEmail());
                // The icon is a fixed drawable chosen by row style alone; grid cards use a
                // different one below.
                listViewHolder.cardIcon.setImageResource(R.drawable.ic_dashboard_reports_icon);
                // The listener is replaced on each bind, so a tap passes the report currently
                // shown, not one from an earlier use of this recycled row.
                listViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onReportItemClickListener.onItemClick(globalReportList);
                    }
                });
                break;

            case 1:
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                gridViewHolder.cardTitle.setText(globalReportList.getName());
                gridViewHolder.cardSubtitle.setVisibility(View.VISIBLE);
                gridViewHolder.cardSubtitle.setText(globalReportList.getCreatedByEmail());
                // Grid cards get their own report drawable, distinct from the list icon above.
                gridViewHolder.cardIcon.setImageResource(R.drawable.ic_grid_reports_icon);
                gridViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onReportItemClickListener.onItemClick(globalReportList);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return globalReportList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so one setViewType call switches the style of all
        // holders created afterwards.
        return getViewType();
    }

    public void setOnClickListener(OnReportItemClickListener onReportItemClickListener) {
        this.onReportItemClickListener = onReportItemClickListener;
    }
    public void setOnFavoriteCheckboxListener(OnFavoriteCheckboxChangeListener onFavoriteCheckboxListener) {
        this.onFavoriteCheckboxChangeListener = onFavoriteCheckboxListener;
    }
}
