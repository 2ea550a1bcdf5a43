/*
 * Adapts a list of SubCategory forms to rows from row_subcategory, showing each title and an
 * offline label when the form is available offline. Filtering rewrites the caller's list in place:
 * performFiltering picks matches from allSubcategoryList off the UI thread, and publishResults
 * clears subCategoryList, adds the matches and redraws. Binding the last row reports the row count
 * to an optional bottom-reached listener, and a tap reports the form and its position.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the forms (subcategories) a request can be created from, marking those available offline.
 * The rows are the caller's list itself, so its clear/addAll plus notifyDataSetChanged show new
 * data. allSubcategoryList is the unfiltered copy that searches run over; when the caller has
 * cleared it, the next search first copies the rows shown into it.
 */
public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.MyViewHolder> implements Filterable {
    /**
     * This field is public, so the caller can clear or refill it. The constructor copies the first
     * rows into it, and getFilter copies in the rows shown only when it is empty.
     */
    public List<SubCategory> allSubcategoryList = new ArrayList<>();
    /**
     * This is the caller's own list, not a copy. publishResults overwrites its contents, so the
     * caller sees the filtered rows in it.
     */
    private List<SubCategory> subCategoryList;
    private Context context;
    private OnClickListener onClickListener;
    private OnBottomReachedListener onBottomReachedListener;

    public SubcategoryAdapter(Context context, ArrayList<SubCategory> subCategoryList) {
        this.context = context;
        this.subCategoryList = subCategoryList;
        // Copies the entries rather than the list reference, so clearing subCategoryList in
        // publishResults does not empty the source that searches run over.
        allSubcategoryList.addAll(subCategoryList);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.subCategoryParent)
        LinearLayout subCategoryParent;
        @BindView(R.id.subcategoryTitle)
        TextView subcategoryTitle;
        @BindView(R.id.availableOfflineLabel)
        TextView availableOfflineLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_subcategory, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final SubCategory subCategory = subCategoryList.get(position);
        holder.subcategoryTitle.setText(subCategory.getTitle());
        // GONE rather than INVISIBLE, so rows without the label leave no space for it.
        holder.availableOfflineLabel.setVisibility(subCategory.isAvailableOffline() ? View.VISIBLE : View.GONE);
        holder.subCategoryParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position at bind time. onClickListener is read when the tap happens
                // and must be set before the first tap.
                onClickListener.onItemClick(subCategory, position);
            }
        });

        // Passes the number of rows when the last one binds. A missing listener is skipped.
        if (position == subCategoryList.size() - 1 && onBottomReachedListener != null) {
            onBottomReachedListener.onBottomReached(position + 1);
        }
    }

    @Override
    public int getItemCount() {
        return subCategoryList.size();
    }

    @Override
    public Filter getFilter() {
        // For example, if the caller has emptied the copy and 5 new forms are shown, the copy
        // receives those 5 before the filter runs.
        if (allSubcategoryList.isEmpty()) {
            allSubcategoryList.addAll(subCategoryList);
        }
        return filter;
    }

    /**
     * Keeps the forms whose title contains the query, ignoring case and surrounding spaces. An
     * empty query shows the whole unfiltered copy again.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String search = charSequence.toString().toLowerCase().trim();
            List<SubCategory> filterList = new ArrayList<>();
            // The loop runs over a copy taken at its start. This code runs on a worker thread, and
            // the public list can be changed from elsewhere meanwhile.
            for (SubCategory subCategory : new ArrayList<>(allSubcategoryList)) {
                String title = subCategory.getTitle();
                if (search.isEmpty() || (title != null && title.toLowerCase().contains(search))) {
                    filterList.add(subCategory);
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filterList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // This runs on the UI thread. Clearing and then calling addAll keeps the same list
            // object, so the caller's reference stays valid. values is the List<SubCategory> built
            // above.
            subCategoryList.clear();
            subCategoryList.addAll((List<SubCategory>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(SubCategory subcategorySelected, int position);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public interface OnBottomReachedListener {
        void onBottomReached(int position);
    }
}
