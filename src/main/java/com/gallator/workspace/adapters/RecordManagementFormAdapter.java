/*
 * Lists record management forms by name in a RecyclerView and lets the user search them.
 * recordManagementFormList holds what the rows show, while filteredByChipList is a copy of the
 * initial list that every search starts from. Because of this, results can shrink and grow back
 * without losing forms. The Filter replaces the shown list and redraws it, and row taps go to the
 * registered OnRecordFormClickListener.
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.RecordManagementForm;

import java.util.ArrayList;
import java.util.List;

public class RecordManagementFormAdapter extends RecyclerView.Adapter<RecordManagementFormAdapter.MyViewHolder> implements Filterable {

    public List<RecordManagementForm> recordManagementFormList;
    public Context context;
    private OnRecordFormClickListener onClickListener;
    /**
     * The constructor fills this once, and this class never changes it afterwards.
     */
    public List<RecordManagementForm> filteredByChipList = new ArrayList<>();

    public RecordManagementFormAdapter(Context context, List<RecordManagementForm> recordManagementFormList) {
        this.context = context;
        this.recordManagementFormList = recordManagementFormList;
        filteredByChipList.addAll(recordManagementFormList);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.subcategoryTitle)
        TextView subcategoryTitle;
        @BindView(R.id.subCategoryParent)
        LinearLayout subcategoryParent;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_category_with_subcategory, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.subcategoryTitle.setText(recordManagementFormList.get(position).getName());

        holder.subcategoryParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. setOnClickListener must have been
                // called before any tap, since the listener is used without a null check.
                onClickListener.onRecordItemClick(recordManagementFormList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // After a search this counts only the matching forms, because publishResults replaced the
        // list.
        return recordManagementFormList.size();
    }


    /**
     * Update form list for search result
     */
    private Filter filter = new Filter() {
        // Runs off the main thread, as the Filter contract requires. An empty query returns every
        // form in filteredByChipList. Any other query is lowercased, trimmed and matched as a
        // substring of each lowercased name, so " Inv " finds "Invoice". A query of only spaces
        // trims to "" and matches every form.
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            String charString = charSequence.toString();
            List<RecordManagementForm> filteredList = new ArrayList<>();

            if (charString.isEmpty() || charString.length() == 0) {
                filteredList.addAll(filteredByChipList);
            } else {
                charString = charString.toLowerCase().trim();

                for (RecordManagementForm fileIndex : filteredByChipList) {

                    if (fileIndex.getName().toLowerCase().contains(charString)) {

                        filteredList.add(fileIndex);

                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread. Swapping the list reference and notifying redraws all rows
            // from the new results.
            recordManagementFormList = (List<RecordManagementForm>) filterResults.values;
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {

        return filter;
    }


    public void setOnClickListener(OnRecordFormClickListener listener) {

        onClickListener = listener;
    }


    public interface OnRecordFormClickListener {

        void onRecordItemClick(RecordManagementForm recordManagementForm);
    }

}
