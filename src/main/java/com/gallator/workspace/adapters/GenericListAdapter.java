/*
 * Shows Options entries as text rows by pairing them with a parallel list of display strings, and
 * narrows the rows through getFilter. shownPositions maps each adapter position to an index in
 * both lists. The constructor fills it with every index, performFiltering builds a new map off the
 * UI thread, and publishResults swaps that map in and redraws. Binding the last shown row also
 * reports the shown count to an optional bottom-reached listener.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.Options;

import java.util.ArrayList;
import java.util.List;

/**
 * Option list with text filtering. displayStrings.get(i) is the text shown for options.get(i).
 * shownPositions holds the indexes of the rows shown, so a tap reports the option's index in the
 * full list even while a filter is applied.
 */
public class GenericListAdapter extends RecyclerView.Adapter<GenericListAdapter.MyViewHolder> implements Filterable {
    /**
     * Paired with displayStrings by index. Only displayStrings sets the row count and the filter
     * range, so options needs at least as many entries for a tap to find its option.
     */
    private List<Options> options;
    private List<String> displayStrings;
    /**
     * Maps each adapter position to an index in the full lists. It starts as 0..n-1 for n display
     * strings. For example, filtering [Apple, Pear, grape] with "ap" gives [0, 2], so position 1
     * shows grape.
     */
    private List<Integer> shownPositions = new ArrayList<>();
    private Context context;
    private OnClickListener onClickListener;
    private OnBottomReachedListener onBottomReachedListener;

    public GenericListAdapter(List<Options> options, List<String> displayStrings, Context context) {
        this.options = options;
        this.displayStrings = displayStrings;
        this.context = context;
        for (int i = 0; i < displayStrings.size(); i++) {
            shownPositions.add(i);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemText)
        TextView itemText;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_text_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Turns the adapter position into the full-list index. The click handler captures index
        // rather than position, so the reported row stays correct while a filter is applied.
        final int index = shownPositions.get(position);
        holder.itemText.setText(displayStrings.get(index));
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClickListener is read when the tap happens and must be set before the first
                // tap.
                onClickListener.onClickListener(index, displayStrings.get(index), options.get(index));
            }
        });

        // Passes the number of rows shown when the last one binds. A missing listener is skipped.
        if (position == shownPositions.size() - 1 && onBottomReachedListener != null) {
            // For example, with 3 rows shown, binding position 2 passes 3.
            onBottomReachedListener.onBottomReached(position + 1);
        }
    }

    @Override
    public int getItemCount() {
        return shownPositions.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Keeps the rows whose text contains the query, ignoring case and surrounding spaces. An empty
     * query shows every row again; a row without text matches only the empty query.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Filter runs performFiltering on a worker thread, so this method only builds and
            // returns a new list and does not touch shownPositions. toLowerCase uses the default
            // locale.
            String search = charSequence.toString().toLowerCase().trim();
            List<Integer> filterList = new ArrayList<>();
            for (int i = 0; i < displayStrings.size(); i++) {
                String text = displayStrings.get(i);
                if (search.isEmpty() || (text != null && text.toLowerCase().contains(search))) {
                    filterList.add(i);
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filterList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter runs publishResults on the UI thread, so shownPositions is replaced only
            // there. values is the List<Integer> built by performFiltering.
            shownPositions = (List<Integer>) filterResults.values;
            notifyDataSetChanged();
        }
    };

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClickListener(int positionRowIndex, String value, Options option);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public interface OnBottomReachedListener {
        void onBottomReached(int position);
    }
}
