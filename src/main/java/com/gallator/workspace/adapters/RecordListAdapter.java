/*
 * Lists record management forms by name and filters them with a typed query. Both lists start as
 * the very list object passed in. The filter builds a new list, and publishResults points only the
 * shown list at it, so the search list keeps every form given at construction. Taps report the
 * form at the row's bound position through a listener set with setOnClickListener. That listener
 * is called without a check, so it must be set before a row is tapped.
 */
package com.gallator.workspace.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.RecordManagementForm;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.MyViewHolder> implements Filterable {

    public Context context;
    /**
     * Rows on screen; replaced by each filter result.
     */
    public List<RecordManagementForm> recordManagementFormList ;
    /**
     * Source the filter searches; never reassigned after the constructor.
     */
    public List<RecordManagementForm> recordManagementFormListForSearch ;
    private OnRecordFormClickListener onClickListener;

    public RecordListAdapter (Context context, List<RecordManagementForm> recordManagementFormList){
        this.context = context;
        this.recordManagementFormList = recordManagementFormList;
        // Same reference as the shown list until the first filter result replaces
        // recordManagementFormList.
        this.recordManagementFormListForSearch = recordManagementFormList;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.nameRecord)
        TextView nameRecord;
        @BindView(R.id.recordParent)
        CardView parent;

        public MyViewHolder(View view) {
            super(view);
                ButterKnife.bind(this,view);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_records, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.nameRecord.setText(recordManagementFormList.get(position).getName());
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shown list at the bind-time position when the card is tapped.
                onClickListener.onRecordItemClick(recordManagementFormList.get(position));
            }
        });

    }


    @Override
    public int getItemCount() {
        return recordManagementFormList.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lowercased and trimmed, so the query " Audit" becomes "audit" and matches a form
            // named "Safety Audit".
            String charString = charSequence.toString().toLowerCase().trim();

            List<RecordManagementForm> filteredList = new ArrayList<>();

            // A blank query returns every form in the search list.
            if (charString.isEmpty() || charString.length() == 0) {
                filteredList.addAll(recordManagementFormListForSearch);
            } else {
                for (RecordManagementForm form : recordManagementFormListForSearch) {
                    // Forms with no name are skipped on a non-empty query but kept when the query
                    // is blank.
                    if(form.getName()!=null) {
                        if (form.getName().toLowerCase().contains(charString)) {
                            filteredList.add(form);
                        }
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence c, FilterResults results) {

            // Only the shown list is replaced; the search list still holds all forms for the next
            // query.
            recordManagementFormList = (List<RecordManagementForm>) results.values;
            notifyDataSetChanged();
        }
    };


    /**
     * Sets the listener that receives the tapped form.
     */
    public void setOnClickListener(OnRecordFormClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public interface OnRecordFormClickListener{
        void onRecordItemClick(RecordManagementForm recordManagementForm);
    }

}
