/*
 * Shows OnTheFlyLaneAssignment entries as rows of user names and narrows them through getFilter.
 * shownPositions maps each adapter position to an index in laneAssignments. The constructor fills
 * it with every index, performFiltering builds a new map off the UI thread from the lower-cased,
 * trimmed query, and publishResults swaps that map in and redraws.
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
import com.gallator.workspace.model.OnTheFlyLaneAssignment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users an on-the-fly lane can be assigned to, by user name, with text filtering.
 * shownPositions holds the indexes of the rows shown, so a tap reports the assignment's index in
 * the full list even while a filter is applied.
 */
public class OnTheFlyAdapter extends RecyclerView.Adapter<OnTheFlyAdapter.MyViewHolder> implements Filterable {
    private List<OnTheFlyLaneAssignment> laneAssignments;
    /**
     * For example, with users [Ann, bob, Annie] and the query " AN ", the map becomes [0, 2], so
     * position 1 shows Annie at index 2.
     */
    private List<Integer> shownPositions = new ArrayList<>();
    private Context context;
    private OnClickListener onClickListener;

    public OnTheFlyAdapter(List<OnTheFlyLaneAssignment> laneAssignments, Context context) {
        this.laneAssignments = laneAssignments;
        this.context = context;
        // laneAssignments must not be null. Its size is read here only to build the first map, so
        // entries added later stay hidden until a filter runs again.
        for (int i = 0; i < laneAssignments.size(); i++) {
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
        // Maps the position to the full-list index before the user name is read, and the click
        // handler keeps that index.
        final int index = shownPositions.get(position);
        holder.itemText.setText(laneAssignments.get(index).getUserName());
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClickListener is read when the tap happens and must be set before the first
                // tap.
                onClickListener.onClickListener(index, laneAssignments.get(index));
            }
        });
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
     * Keeps the users whose name contains the query, ignoring case and surrounding spaces. An
     * empty query shows every user again; a user without a name matches only the empty query.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // This runs on a worker thread, so it only reads laneAssignments and returns the
            // matching indexes. toLowerCase uses the default locale.
            String search = charSequence.toString().toLowerCase().trim();
            List<Integer> filterList = new ArrayList<>();
            for (int i = 0; i < laneAssignments.size(); i++) {
                String userName = laneAssignments.get(i).getUserName();
                if (search.isEmpty() || (userName != null && userName.toLowerCase().contains(search))) {
                    filterList.add(i);
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filterList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // This runs on the UI thread. values is the List<Integer> that performFiltering built.
            shownPositions = (List<Integer>) filterResults.values;
            notifyDataSetChanged();
        }
    };

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClickListener(int positionRowIndex, OnTheFlyLaneAssignment data);
    }
}
