/*
 * Shows RecordManagementForm items in a RecyclerView, either as list rows or as grid cards. One
 * viewType value is returned for every position; it picks the row layout in onCreateViewHolder and
 * the matching holder branch in onBindViewHolder. Each bound row shows the record's name and
 * thumbnail. A tap on the row's root view goes to the item click listener, and a favorite checkbox
 * change goes to the favorite listener with the record and its bind-time position. Both listeners
 * are dereferenced without a null check, so they must be set before the user touches a row.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gallator.workspace.R;
import com.gallator.workspace.model.RecordManagementForm;

import java.util.List;

public class DbRecordAdapter extends RecyclerView.Adapter<DbRecordAdapter.MyViewHolder> {
    Context context;

    /**
     * The caller's list itself, not a copy: it is indexed by position in onBindViewHolder and
     * sized by getItemCount.
     */
    List<RecordManagementForm> recordManagementFormList;
    public interface OnRecordItemClickListener {
        void onItemClick(RecordManagementForm recordManagementForm);
    }
    public interface OnFavoriteCheckboxChangeListener {
        void onFavoriteCheckedChanged(RecordManagementForm recordManagementForm,boolean isChecked,int position);
    }
    private OnRecordItemClickListener onRecordItemClickListener;
    private OnFavoriteCheckboxChangeListener onFavoriteCheckboxChangeListener;
    /**
     * Row style shared by all positions: 0 selects list rows, 1 selects grid cards, and the
     * default is list.
     */
    int viewType=0;
    /**
     * Decides whether the favorite checkbox is shown; it stays true unless the three-argument
     * constructor passes false.
     */
    boolean isStarVisible=true;
    /**
     * Common base type so one adapter can hand out either holder class; it binds no views itself.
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
     * Holder for the list layout. ButterKnife.bind fills the annotated fields in the constructor,
     * so they are ready as soon as the holder exists.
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
     * Holder for the grid layout. Unlike the list holder, its root is a ConstraintLayout and it
     * also binds the subtitle container.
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


    public DbRecordAdapter(List<RecordManagementForm> recordManagementFormList, Context context) {
        this.recordManagementFormList = recordManagementFormList;
        this.context = context;

    }
    /**
     * Passing false here makes every bound row set its favorite checkbox to GONE, in both list and
     * grid style.
     */
    public DbRecordAdapter(List<RecordManagementForm> recordManagementFormList, Context context,boolean isStarVisible) {
        this.recordManagementFormList = recordManagementFormList;
        this.context = context;
        this.isStarVisible=isStarVisible;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        // The viewType argument comes from getItemViewType, so it equals the viewType field. 0
        // inflates the list row and 1 the grid card, both with attachToRoot false because
        // RecyclerView attaches the view itself.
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
        final RecordManagementForm recordManagementForm = this.recordManagementFormList.get(position);
        // Branching on the holder's own type keeps each cast matched to the class created for that
        // type in onCreateViewHolder, even if setViewType was called since.
        switch (holder.getItemViewType()) {

            case 0:
                ListViewHolder listViewHolder = (ListViewHolder) holder;
                listViewHolder.cardTitle.setText(recordManagementForm.getName());
                setFeaturedImage(listViewHolder.cardIcon,recordManagementForm.getHeaderImageThumbnail(),holder.getItemViewType());
                // The listener is replaced on every bind, so a tap reports the record currently
                // shown in this row, not one from an earlier use of the recycled view.
                listViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRecordItemClickListener.onItemClick(recordManagementForm);
                    }
                });
                if(isStarVisible){
                    listViewHolder.favoriteCheckbox.setVisibility(View.VISIBLE);
                }else{
                    listViewHolder.favoriteCheckbox.setVisibility(View.GONE);
                }
                // Detach before setChecked. A recycled row still carries the listener of its
                // previous record, and setChecked would fire it with that record and position,
                // reporting a favorite change the user never made.
                listViewHolder.favoriteCheckbox.setOnCheckedChangeListener(null);
                listViewHolder.favoriteCheckbox.setChecked(recordManagementForm.isFavorite());
                listViewHolder.favoriteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // position is the value from this bind call, captured as final.
                        onFavoriteCheckboxChangeListener.onFavoriteCheckedChanged(recordManagementForm,isChecked,position);
                    }
                });
                break;

            case 1:
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                gridViewHolder.cardTitle.setText(recordManagementForm.getName());
                // Passing the holder's type lets the fallback icon match the grid layout rather
                // than the list one.
                setFeaturedImage(gridViewHolder.cardIcon,recordManagementForm.getHeaderImageThumbnail(),holder.getItemViewType());
                gridViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRecordItemClickListener.onItemClick(recordManagementForm);
                    }
                });
                if(isStarVisible){
                    gridViewHolder.favoriteCheckbox.setVisibility(View.VISIBLE);
                }else{
                    gridViewHolder.favoriteCheckbox.setVisibility(View.GONE);
                }
                // Same detach, set, reattach order as the list branch, so the programmatic
                // setChecked stays silent.
                gridViewHolder.favoriteCheckbox.setOnCheckedChangeListener(null);
                gridViewHolder.favoriteCheckbox.setChecked(recordManagementForm.isFavorite());
                gridViewHolder.favoriteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onFavoriteCheckboxChangeListener.onFavoriteCheckedChanged(recordManagementForm,isChecked,position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recordManagementFormList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so list and grid rows never mix; setViewType changes
        // the style of every holder created afterwards.
        return getViewType();
    }

    public void setOnClickListener(OnRecordItemClickListener onRecordItemClickListener) {
        this.onRecordItemClickListener = onRecordItemClickListener;
    }
    public void setOnFavoriteCheckboxListener(OnFavoriteCheckboxChangeListener onFavoriteCheckboxListener) {
        this.onFavoriteCheckboxChangeListener = onFavoriteCheckboxListener;
    }
    /**
     * Loads the thumbnail through Glide only when uri is non-null and has characters, showing the
     * record icon while it loads. A null uri takes the fallback branch.
     */
    private void setFeaturedImage(ImageView featuredImage, String uri, int viewType){
        if (uri!=null && !uri.isEmpty()) {
            Glide.with(context).load(uri).placeholder(R.drawable.ic_dashboard_record_icon).into(featuredImage);
        } else {
            // Cancel any Glide request still aimed at this recycled view first, so a late image
            // from an earlier record cannot overwrite the fallback icon set below.
            Glide.with(context).clear(featuredImage);
            // viewType 0 gets the list icon; any other value, including 1, gets the grid icon.
            if (viewType == 0) {
                featuredImage.setImageResource(R.drawable.ic_dashboard_record_icon);
            } else {
                featuredImage.setImageResource(R.drawable.ic_record_grid);
            }
        }
    }
}
