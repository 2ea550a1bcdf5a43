/*
 * Shows a list of categories in a RecyclerView, either as list rows or as grid cards, with one
 * layout chosen for the whole adapter at a time. The caller sets the layout with setViewType, and
 * getItemViewType returns that value for every position. onCreateViewHolder inflates the matching
 * row, and onBindViewHolder casts the holder back by the same number. Each bound row reports taps
 * and favorite toggles through two listener interfaces, which row handlers call directly, so both
 * need to be set before the user can interact with rows.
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

import com.gallator.workspace.R;
import com.gallator.workspace.model.Category;

import java.util.List;

public class DbWorkflowCategoryAdapter extends RecyclerView.Adapter<DbWorkflowCategoryAdapter.MyViewHolder> {

    private OnWorkflowItemClickListener onWorkflowItemClickListener;

    /**
     * Shared by all rows: 0 selects list rows and 1 selects grid cards; only these two values have
     * a layout in onCreateViewHolder.
     */
    int viewType = 0;
    /**
     * Only decides the list-row icon; the grid branch does not read it.
     */
    private boolean isTaskModule = false;
    private OnFavoriteCheckboxChangeListener onFavoriteCheckboxChangeListener;
    List<Category> categoryList;
    Context context;

    /**
     * Leaves isTaskModule false, so list rows get the workflow icon.
     */
    public DbWorkflowCategoryAdapter(List<Category> categoryList, Context context) {
        this.categoryList = categoryList;
        this.context = context;
    }

    public DbWorkflowCategoryAdapter(List<Category> categoryList, Context context, boolean isTaskModule) {
        this.categoryList = categoryList;
        this.context = context;
        this.isTaskModule = isTaskModule;
    }


    public int getViewType() {
        return viewType;
    }

    /**
     * Nothing here refreshes rows already on screen; existing holders keep their old layout until
     * the adapter is notified of a change.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = null;
        View view = null;

        int type = viewType;
        switch (type) {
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
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Held as final so the click and checkbox handlers below refer to this row's category.
        final Category category = categoryList.get(position);

        // The holder's own type decides the cast, matching the holder class created in
        // onCreateViewHolder for that same number.
        int type = holder.getItemViewType();
        switch (type) {
            case 0: //LIST VIEW
                final ListViewHolder listViewHolder = (ListViewHolder) holder;
                listViewHolder.cardTitle.setText(category.getName());

                listViewHolder.cardSubtitle.setVisibility(View.VISIBLE);
                // The count is joined to a text label; a count of 3 shows "3 Tickets".
                listViewHolder.cardSubtitle.setText(String.valueOf(category.getTicketCount() + " Tickets"));

                if (isTaskModule) {
                    listViewHolder.cardIcon.setImageResource(R.drawable.ic_dashboard_task_icon);
                }else {
                    listViewHolder.cardIcon.setImageResource(R.drawable.ic_dashboard_worflow_icon);
                }



                listViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onWorkflowItemClickListener.onItemClick(category);
                    }
                });

                listViewHolder.favoriteCheckbox.setVisibility(View.VISIBLE);

                // The old listener is removed before setChecked because a recycled holder still
                // carries the previous row's listener. Without this, setting the state would
                // report a change for the wrong category.
                listViewHolder.favoriteCheckbox.setOnCheckedChangeListener(null);

                listViewHolder.favoriteCheckbox.setChecked(category.isFavorite());

                // Only toggles made after binding reach the favorite listener, together with the
                // position this row was bound at.
                listViewHolder.favoriteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        onFavoriteCheckboxChangeListener.onFavoriteCheckedChanged(category, b, position);

                    }
                });
                break;
            case 1: //GRID VIEW
                final GridViewHolder gridViewHolder = (GridViewHolder) holder;
                gridViewHolder.cardTitle.setText(category.getName());
                // Grid cards use one icon whatever isTaskModule is.
                gridViewHolder.cardIcon.setImageResource(R.drawable.ic_workflow_grid);
                gridViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onWorkflowItemClickListener.onItemClick(category);
                    }
                });
                gridViewHolder.cardSubHolder.setVisibility(View.VISIBLE);
                // Grid cards show the bare count, e.g. 3, with no label.
                gridViewHolder.cardSubtitle.setText(String.valueOf(category.getTicketCount()));

                gridViewHolder.favoriteCheckbox.setVisibility(View.VISIBLE);

                // Same detach, set and reattach order as the list branch, for the same reason.
                gridViewHolder.favoriteCheckbox.setOnCheckedChangeListener(null);

                gridViewHolder.favoriteCheckbox.setChecked(category.isFavorite());

                gridViewHolder.favoriteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        onFavoriteCheckboxChangeListener.onFavoriteCheckedChanged(category, b, position);

                    }
                });
                break;
        }
    }


    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Ignores position, so every row has the same type, and switching layouts switches all
        // rows together.
        return getViewType();
    }

    /**
     * ButterKnife.bind in the constructor fills these fields, so they are usable as soon as the
     * holder exists.
     */
    public class ListViewHolder extends MyViewHolder {
        @BindView(R.id.card_title)
        TextView cardTitle;

        @BindView(R.id.card_subtitle)
        TextView cardSubtitle;

        @BindView(R.id.card_icon)
        ImageView cardIcon;


        @BindView(R.id.parentView)
        CardView parentView;

        @BindView(R.id.favoriteCheckbox)
        CheckBox favoriteCheckbox;

        public ListViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Grid card holder; its parentView is a ConstraintLayout rather than a CardView, and it has an
     * extra subtitle holder.
     */
    public class GridViewHolder extends MyViewHolder {
        @BindView(R.id.card_title)
        TextView cardTitle;

        @BindView(R.id.card_icon)
        ImageView cardIcon;

        @BindView(R.id.parentView)
        ConstraintLayout parentView;

        @BindView(R.id.favoriteCheckbox)
        CheckBox favoriteCheckbox;

        @BindView(R.id.card_subtitle)
        TextView cardSubtitle;

        @BindView(R.id.card_subtitle_holder)
        LinearLayout cardSubHolder;

        public GridViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Common base so onCreateViewHolder can return either row kind; it holds no views itself.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);

        }
    }

    public interface OnWorkflowItemClickListener {
        void onItemClick(Category category);
    }

    /**
     * Replaces any earlier listener; rows already bound use the new one, because their handlers
     * read this field at tap time.
     */
    public void setOnClickListener(OnWorkflowItemClickListener onWorkflowItemClickListener) {
        this.onWorkflowItemClickListener = onWorkflowItemClickListener;
    }


    public interface OnFavoriteCheckboxChangeListener {
        void onFavoriteCheckedChanged(Category category, boolean isChecked, int position);
    }

    /**
     * Likewise read at toggle time, so setting it after binding still takes effect for rows
     * already shown.
     */
    public void setOnFavoriteCheckboxListener(OnFavoriteCheckboxChangeListener onFavoriteCheckboxListener) {
        this.onFavoriteCheckboxChangeListener = onFavoriteCheckboxListener;
    }
}
