/*
 * Shows a list of RequestDetail records as card rows in a RecyclerView. onCreateViewHolder
 * inflates row_my_tickets, and the ViewHolder binds its views through ButterKnife.
 * onBindViewHolder fills in the subject, a card colour chosen by position, the modified date, a
 * status label and an SLA flag tint. Two listeners, set through setters, are the adapter's shared
 * state: the click listener receives the bound record when its card is tapped, and the end-reached
 * listener is called when the last row of a list of more than one item is bound. Both are called
 * without null checks, so they must be set before rows are bound or tapped.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.utils.CardColorProvider;
import com.gallator.workspace.utils.DateUtils;

import java.util.List;

public class DashboardMyRequestAdapter extends RecyclerView.Adapter<DashboardMyRequestAdapter.ViewHolder> {

    public Context context;
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so any change the
     * caller makes to it is seen on the next layout pass.
     */
    public List<RequestDetail> myRequestList;

    private OnReqClickListener onClickListener;

    private OnEndReachedListener onEndReachedListener;

    public DashboardMyRequestAdapter(Context context, List<RequestDetail> myRequestList) {
        this.context = context;
        this.myRequestList = myRequestList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_my_tickets, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RequestDetail requestDetail = myRequestList.get(position);

        // A null or empty subject both fall back to the placeholder text. Comparing with
        // equalsIgnoreCase("") is the same as an isEmpty check.
        if (requestDetail.getTicketSubject() != null && !requestDetail.getTicketSubject().equalsIgnoreCase("")) {
            holder.myRequestTicketSubjectTV.setText(requestDetail.getTicketSubject());
        } else {
            holder.myRequestTicketSubjectTV.setText("Subject Not Set");
        }

        // The colour depends only on the row index, not on the record, so each position always
        // gets the same colour. Color.parseColor throws IllegalArgumentException if the provider
        // returns a string it cannot parse.
        holder.myTicketsItemParent.setCardBackgroundColor(Color.parseColor(CardColorProvider.getMyRequestCardColor(position)));
        holder.date_time_request.setText(DateUtils.formatDateWithTime(requestDetail.getModifieddate()));

        // getStatus() must not return null. A null category also fails, because a switch on a null
        // String throws NullPointerException.
        holder.ticketLaneStatus.setText(getTicketStatusName(requestDetail.getStatus().getCategory()));

        // A non-empty flag colour is parsed and applied as the tint. A missing SLA, a null flag or
        // an empty flag all fall back to sla_color_default.
        if (requestDetail.getTicketSLA() != null && requestDetail.getTicketSLA().getFlagColor() != null) {
            if (!requestDetail.getTicketSLA().getFlagColor().isEmpty()) {
                holder.date_time_icon.setColorFilter(Color.parseColor(requestDetail.getTicketSLA().getFlagColor()));
            } else {
                holder.date_time_icon.setColorFilter(context.getResources().getColor(R.color.sla_color_default));
            }
        } else {
            holder.date_time_icon.setColorFilter(context.getResources().getColor(R.color.sla_color_default));
        }
        // Notify the listener once the last item of a multi-item list is bound
        if (myRequestList != null) {
            // With 5 items this fires when position 4 is bound, and again each time that row is
            // rebound, for example when it scrolls back into view. A one-item list never fires.
            if (holder.getAdapterPosition() == myRequestList.size() - 1 && myRequestList.size() > 1) {
                onEndReachedListener.onEndReached(holder.getAdapterPosition());
            }
        }

        // The listener captures the record from this bind, and each rebind replaces it, so a tap
        // always reports the record currently shown.
        holder.myTicketsItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(requestDetail);
            }
        });

    }

    @Override
    public int getItemCount() {
        return myRequestList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.myRequestTicketSubjectTV)
        TextView myRequestTicketSubjectTV;
        @BindView(R.id.myTicketsItemParent)
        CardView myTicketsItemParent;
        @BindView(R.id.date_time_icon)
        ImageView date_time_icon;
        @BindView(R.id.date_time_request)
        TextView date_time_request;
        @BindView(R.id.ticketLaneStatus)
        TextView ticketLaneStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public void setOnEndReachedListener(OnEndReachedListener onEndReachedListener) {
        this.onEndReachedListener = onEndReachedListener;
    }

    public interface OnEndReachedListener {
        void onEndReached(int indexOfEndReached);
    }

    public interface OnReqClickListener {
        void onItemClick(RequestDetail listModel);
    }

    public void setOnClickListener(OnReqClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * Maps a status category code to its label. For example, "2" gives "For Approval". Any code
     * not listed returns an empty string, which leaves the status text blank.
     */
    private String getTicketStatusName(String ticketStatusCategory) {
        String name = "";
        switch (ticketStatusCategory) {
            case "0":
                name = "Returned Ticket";
                break;
            case "1":
                name = "In Progress";
                break;
            case "2":
                name = "For Approval";
                break;
            case "3":
                name = "Later";
                break;
            case "98":
                name = "Automation";
                break;
            case "99":
                name = "Complete";
                break;
            case "100":
                name = "Default";
                break;

        }
        return name;
    }


}
