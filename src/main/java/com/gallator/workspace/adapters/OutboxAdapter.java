/*
 * Lists outbox requests and lets a search narrow them by subject. Two lists are kept:
 * requestDetailEntities holds the rows on screen, and allRequestDetailEntities holds the full set
 * the filter searches. The filter builds a new matching list on a worker thread, and
 * publishResults swaps it in as the shown list. Positions, taps and getRequestDetailEntity all
 * refer to the current shown rows.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class OutboxAdapter extends RecyclerView.Adapter<OutboxAdapter.MyViewHolder> implements Filterable {
    private Context context;
    /**
     * Starts as the caller's list itself and is replaced by a fresh list on each filter result.
     */
    private List<RequestDetailEntity> requestDetailEntities = new ArrayList<>();
    /**
     * Search source; kept as a separate copy, so filtering never shrinks it.
     */
    private List<RequestDetailEntity> allRequestDetailEntities = new ArrayList<>();
    
    private OnReqItemClickListener onReqItemClickListener;

    
    /**
     * Shares the caller's list for display but copies it into the search set, so a blank search
     * brings back every request given here.
     */
    public OutboxAdapter(Context context, List<RequestDetailEntity> requestDetailEntities) {
        this.requestDetailEntities = requestDetailEntities;
        this.allRequestDetailEntities.addAll(requestDetailEntities);
        this.context = context;
    }

    /**
     * Replaces the search set with a copy of the given list without changing the shown rows or
     * notifying; the new items appear only after the next filter run.
     */
    public void addAllRequestDetailEntity(List<RequestDetailEntity> requestDetailEntities){
        List<RequestDetailEntity> listData = new ArrayList<>();
        listData.addAll(requestDetailEntities);
        this.allRequestDetailEntities = listData;
    }

    /**
     * The request of the shown row at this position.
     */
    public RequestDetailEntity getRequestDetailEntity(int position) {
        return requestDetailEntities.get(position);
    }

    /**
     * Takes the request out of the shown rows and the search set.
     */
    public void removeRequestDetailEntity(RequestDetailEntity requestDetailEntity) {
        // Removes the item from the shown list in place. The search set is rebuilt as a new list
        // instead, so a filter already iterating the old one is not changed under it.
        requestDetailEntities.remove(requestDetailEntity);
        List<RequestDetailEntity> listData = new ArrayList<>(allRequestDetailEntities);
        listData.remove(requestDetailEntity);
        this.allRequestDetailEntities = listData;
        // Full refresh, since the removed row's position is not tracked here.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_outbox, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        RequestDetailEntity myTicketRes = requestDetailEntities.get(position);
        // An empty subject shows a fixed placeholder instead of a blank line.
        if (myTicketRes.getTicketSubject().isEmpty()){
            holder.ticket_subject.setText("Subject Not Set");
        }else {
            holder.ticket_subject.setText(myTicketRes.getTicketSubject());
        }
        holder.ticket_category.setText(myTicketRes.getCategoryName());
        holder.ticket_subcategory.setText(myTicketRes.getSourceName());
        holder.date_time.setText(DateUtils.formatDateWithTime(myTicketRes.getModifiedDate()));

        //Handle single tap
        holder.reqItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shown list at the position captured at bind time; the listener must
                // already be set when a row is tapped.
                onReqItemClickListener.onItemClick(requestDetailEntities.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        return requestDetailEntities.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ticket_subject)
        TextView ticket_subject;
        @BindView(R.id.ticket_category)
        TextView ticket_category;
        @BindView(R.id.ticket_subcategory)
        TextView ticket_subcategory;
        @BindView(R.id.date_time)
        TextView date_time;
        /**
         * Public, unlike the other fields, so code outside the holder can reach the row's
         * foreground layout.
         */
        @BindView(R.id.viewForeground)
        public LinearLayout viewForeground;
        @BindView(R.id.reqItemParent)
        CardView reqItemParent;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lowercased and trimmed, so a query of "  LEAVE " becomes "leave" and matches a
            // subject such as "Annual Leave Request".
            String charString = charSequence.toString().toLowerCase().trim();

            List<RequestDetailEntity> filteredList = new ArrayList<>();

            // A blank query copies the whole search set into the result.
            if (charString.isEmpty() || charString.length() == 0) {
                filteredList.addAll(allRequestDetailEntities);
            } else {
                for (RequestDetailEntity outbox : allRequestDetailEntities) {
                    // Case-insensitive substring match on the subject only; category and source
                    // names are not searched.
                    if (outbox.getTicketSubject().toLowerCase().contains(charString)) {
                        filteredList.add(outbox);
                    }
                }
            }


            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence c, FilterResults results) {


            // Runs on the main thread and replaces the shown list with the filter's new list, then
            // redraws every row.
            requestDetailEntities = (List<RequestDetailEntity>) results.values;
            notifyDataSetChanged();
        }
    };


    public void setOnClickListener(OnReqItemClickListener onReqItemClickListener){
        this.onReqItemClickListener = onReqItemClickListener;
    }

    public interface OnReqItemClickListener{
        void onItemClick(RequestDetailEntity requestDetailEntity);
    }

}
