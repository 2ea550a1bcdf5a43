/*
 * Lists saved search history entries, each with a title and an icon picked by its data type. Taps
 * on the whole row and on the delete button are reported through two separate listeners. The
 * adapter never changes its own list, so removing an entry and notifying the adapter are left to
 * whoever handles the delete callback. Both listeners are called without a null check, so they
 * must be set before any row is tapped.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.database.entity.SearchHistoryEntity;
import com.gallator.workspace.enums.DataType;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {

    private OnSearchHistoryItemClickListener onSearchHistoryItemClickListener;

    private OnDeleteButtonClickListener onDeleteButtonClickListener;
    /**
     * The empty list initializer is replaced by the constructor argument, which is kept by
     * reference.
     */
    private List<SearchHistoryEntity> searchHistoryEntityList = new ArrayList<>();
    private Context context;

    public SearchHistoryAdapter(Context context, List<SearchHistoryEntity> searchHistoryEntityList) {
        this.context = context;
        this.searchHistoryEntityList = searchHistoryEntityList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_search_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Captured as final, so both click handlers report the entity bound here, not whatever
        // sits at this position when tapped.
        final SearchHistoryEntity searchHistoryEntity = searchHistoryEntityList.get(position);
        holder.cardTitle.setText(searchHistoryEntity.getTitle());
        // dataType is used as an index into DataType.values(), so it must follow the enum's
        // declaration order. For example, 0 means the first declared constant, and a value outside
        // the range throws.
        holder.cardIcon.setImageResource(getCardIconDrawable(DataType.values()[searchHistoryEntity.dataType]));

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the entity; this adapter's list is left unchanged.
                onDeleteButtonClickListener.onDeleteButtonClicked(searchHistoryEntity);
            }
        });

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchHistoryItemClickListener.onItemClicked(searchHistoryEntity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchHistoryEntityList.size();
    }

    /**
     * CASE and TASK share one icon. A type without a case keeps 0, and setImageResource(0) shows
     * no image.
     */
    private int getCardIconDrawable(DataType dataType) {

        int cardIcon = 0;

        switch (dataType) {

            case REPORT:
                cardIcon = R.drawable.ic_dashboard_reports_icon_gray;
                break;
            case WORKFLOW:
                cardIcon = R.drawable.ic_dashboard_worflow_icon_gray;
                break;
            case CASE:
            case TASK:
                cardIcon = R.drawable.ic_dashboard_case_icon_gray;
                break;
            case RECORD:
                cardIcon = R.drawable.ic_dashboard_record_icon_gray;
                break;
        }
        return cardIcon;
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener onDeleteButtonClickListener) {
        this.onDeleteButtonClickListener = onDeleteButtonClickListener;
    }

    public void setOnSearchHistoryItemClickListener(OnSearchHistoryItemClickListener onSearchHistoryItemClickListener) {
        this.onSearchHistoryItemClickListener = onSearchHistoryItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_icon)
        ImageView cardIcon;

        @BindView(R.id.card_title)
        TextView cardTitle;

        @BindView(R.id.delete_btn)
        ImageView deleteBtn;

        /**
         * Container whose tap is reported as an item click.
         */
        @BindView(R.id.parentView)
        ConstraintLayout parentView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnSearchHistoryItemClickListener {
        void onItemClicked(SearchHistoryEntity searchHistory);
    }

    public interface OnDeleteButtonClickListener {
        void onDeleteButtonClicked(SearchHistoryEntity deletedSearchHistory);
    }

}
