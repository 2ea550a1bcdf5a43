/*
 * Shows a sorted list of selectable items in a RecyclerView and narrows it with a text search. The
 * constructor sorts the given list in place and copies it into a master list. The filter builds a
 * new list from that master and swaps it in as the shown list. Positions passed to the click
 * listener and to getItem therefore index the filtered list.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.MultiselectItem;
import com.gallator.workspace.views.base.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiselectListAdapter extends RecyclerView.Adapter<MultiselectListAdapter.MyViewholder> implements Filterable {
    /**
     * multiselectItems is what the rows show and is replaced by filtering. allMultiselectItemList
     * keeps every item and is only filled once, so an empty search restores all of them.
     */
    private List<MultiselectItem> multiselectItems, allMultiselectItemList = new ArrayList<>();
    private Context context;
    private OnClickListener clickListener;
    private OnBottomReachedListener onBottomReachedListener;

    public MultiselectListAdapter(Context context, List<MultiselectItem> multiselectItems) {
        this.context = context;
        this.multiselectItems = multiselectItems;
        // Sorting before the copy gives both lists the same order. It also reorders the caller's
        // own list, since that is the same object.
        Collections.sort(multiselectItems);
        this.allMultiselectItemList.addAll(multiselectItems);


    }


    @Override
    public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_multiselect_list, parent, false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(MyViewholder holder, int position) {
        holder.itemTitle.setText(multiselectItems.get(position).getValue());
        // Shows the item's stored flag; nothing in this adapter changes that flag.
        holder.itemCheckbox.setChecked(multiselectItems.get(position).isSelected());
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Uses a click listener rather than a checked-change listener, so setting the state above
        // reports nothing back.
        holder.itemCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickListener(position);
            }
        });

        // Fires when the last shown row is bound, passing the count of shown items; with 20 items
        // it passes 20. Filtering changes which row is last, so a filtered list can trigger it
        // too.
        if (multiselectItems != null && holder.getAdapterPosition() == (multiselectItems.size() - 1) && onBottomReachedListener != null) {
            onBottomReachedListener.onBottomReached(holder.getAdapterPosition() + 1);
        }

    }

    @Override
    public int getItemCount() {
        return multiselectItems.size();
    }

    /**
     * The item of the shown row at this position.
     */
    public MultiselectItem getItem(int position) {
        return multiselectItems.get(position);
    }

    public class MyViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemTitle)
        CustomTextView itemTitle;
        @BindView(R.id.itemCheckbox)
        CheckBox itemCheckbox;
        @BindView(R.id.qwe)
        LinearLayout parent;

        public MyViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishes the results on the
     * main thread, so only publishResults touches the shown list.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<MultiselectItem> filterList = new ArrayList<>();
            // Matching ignores case and surrounding spaces: " Ap " becomes "ap" and matches an
            // item valued "Apple".
            String search = charSequence.toString().toLowerCase().trim();

            // An empty or all-space query yields every item in master order.
            if (search.isEmpty() || search.length() == 0) {
                filterList.addAll(allMultiselectItemList);
            } else {
                for (MultiselectItem item : allMultiselectItemList) {
                    if (item.getValue().toLowerCase().contains(search)) {
                        filterList.add(item);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filterList;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The shown list becomes a fresh list, no longer the caller's, and all rows are
            // redrawn.
            multiselectItems = (List<MultiselectItem>) filterResults.values;
            notifyDataSetChanged();
        }
    };

    public interface OnClickListener {
        void onClickListener(int adapterPosition);
    }

    public OnClickListener setOnClickListener(OnClickListener onClickListener) {
        return this.clickListener = onClickListener;
    }


    public interface OnBottomReachedListener {
        void onBottomReached(int nextPage);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }


}
