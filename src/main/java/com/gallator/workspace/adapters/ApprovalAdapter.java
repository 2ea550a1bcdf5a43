/*
 * Fills ticket rows from a list of RequestDetail items, using placeholder text for missing fields,
 * and tells listeners when a row is tapped or the last row is bound. A done-lane flag switches the
 * due-date badge between two modes: the approval status as coloured text, or the SLA due date
 * coloured by the SLA flag colour. The colour chosen for the badge is also tinted onto its
 * background. Each holder mutates that background, so the tint stays on that row only.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.utils.CardColorProvider;
import com.gallator.workspace.utils.DateUtils;

import java.util.List;

public class ApprovalAdapter extends RecyclerView.Adapter<ApprovalAdapter.MyViewHolder> {
    public Context context;
    public List<RequestDetail> approvalList;
    /**
     * Must be set before a row is tapped, since the click handler invokes it directly.
     */
    private OnClickListener onClickListener;
    /**
     * Must be set before a list of two or more items is scrolled to its end, since
     * onBindViewHolder invokes it then.
     */
    private OnBottomReachedListener onBottomReachedListener;
    /**
     * False by default; when true, rows show the approval status instead of SLA due dates.
     */
    private boolean isDoneLane = false;

    public ApprovalAdapter(Context context, List<RequestDetail> approvalList) {
        this.context = context;
        this.approvalList = approvalList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_my_tasks, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        RequestDetail request = approvalList.get(position);

        holder.name_requester.setText(request.getTitle());
        // Only null is replaced here; an empty source name is shown as it is, unlike the fields
        // below.
        if(request.getSourceName() == null){
            holder.ticketSubCategory.setText("Subcategory Not Set");
        }else {
            holder.ticketSubCategory.setText(approvalList.get(position).getSourceName());
        }
        if (request.getTicketSubject() == null || request.getTicketSubject().equalsIgnoreCase("")){
            holder.ticketSubject.setText("Subject Not Set");
        }else {
            holder.ticketSubject.setText(request.getTicketSubject() );
        }
        if (request.getCategoryName() == null || request.getCategoryName().equalsIgnoreCase("")){
            holder.ticketCategory.setText("Category Not Set");
        }else {
            holder.ticketCategory.setText(request.getCategoryName() );
        }
        if (request.getTicketCode() == null || request.getTicketCode().equalsIgnoreCase("")){
            holder.ticketCode.setText("ID Not set");
        }else {
            holder.ticketCode.setText(request.getTicketCode() );
        }

        holder.date_time.setText(DateUtils.formatDateWithTime(request.getModifieddate()));

        holder.approvalItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(approvalList.get(position));
            }
        });

        // Done-lane rows colour the badge by approval status. For example, status 2 gives red
        // text, a tint derived from red, and the label Rejected, or Rejected - Returned To User
        // when the monitored state is 4.
        if(isDoneLane) {
            holder.dueDateLabel.setTextColor(getTextColor(String.valueOf(request.getTicketApprovalStatus())));
            int statusBgColor = CardColorProvider.manipulateColor(getTextColor(String.valueOf(request.getTicketApprovalStatus())), 1F);
            holder.dueDateLabel.getBackground().setTint(statusBgColor);

            holder.dueDateLabel.setText(getStatus(Integer.valueOf(request.getTicketApprovalStatus()), request.getMonitoredState()));
        }else {
            // Without an SLA or a flag colour, the default SLA colour is used and the label reads
            // Not Set.
            if (request.getTicketSLA() != null && request.getTicketSLA().getFlagColor() != null) {

                if (!request.getTicketSLA().getFlagColor().isEmpty()) {
                    // Color.parseColor parses the flag colour string; it accepts forms such as
                    // #RRGGBB and throws on text it cannot parse.
                    holder.sla_icon.setColorFilter(Color.parseColor(request.getTicketSLA().getFlagColor()));
                    holder.dueDateLabel.setTextColor(Color.parseColor(request.getTicketSLA().getFlagColor()));
                    int slaBgColor = CardColorProvider.manipulateColor(Color.parseColor(request.getTicketSLA().getFlagColor()), 1F);
                    holder.dueDateLabel.getBackground().setTint(slaBgColor);
                } else {
                    holder.sla_icon.setColorFilter(context.getResources().getColor(R.color.sla_color_default));
                    holder.dueDateLabel.setTextColor(context.getResources().getColor(R.color.sla_color_default));
                    int slaBgColor = CardColorProvider.manipulateColor(context.getResources().getColor(R.color.sla_color_default), 1F);
                    holder.dueDateLabel.getBackground().setTint(slaBgColor);
                }


                // The SLA null check repeats the outer one; a missing or empty due date shows Not
                // Set.
                if (request.getTicketSLA() != null && request.getTicketSLA().getDueDate() != null && !request.getTicketSLA().getDueDate().isEmpty())
                    holder.dueDateLabel.setText(DateUtils.getDueDate(request.getTicketSLA().getDueDate()));
                else
                    holder.dueDateLabel.setText("Not Set");
            } else {
                holder.sla_icon.setColorFilter(context.getResources().getColor(R.color.sla_color_default));
                holder.dueDateLabel.setTextColor(context.getResources().getColor(R.color.sla_color_default));
                int slaBgColor = CardColorProvider.manipulateColor(context.getResources().getColor(R.color.sla_color_default), 1F);
                holder.dueDateLabel.getBackground().setTint(slaBgColor);

                holder.dueDateLabel.setText("Not Set");
            }
        }
        // Fires when the last item binds and the list has more than one item, for example position
        // 9 of 10. A single-item list never triggers it.
        if (approvalList != null && holder.getAdapterPosition() == (approvalList.size() - 1) && approvalList.size() > 1) {
            onBottomReachedListener.onBottomReached(holder.getAdapterPosition());
        }
    }

    public boolean isDoneLane() {
        return isDoneLane;
    }

    public void setDoneLane(boolean doneLane) {
        isDoneLane = doneLane;
    }

    /**
     * Maps status strings 0 to 3 to green, orange, red and blue text; any other value returns 0.
     */
    private int getTextColor(String ticketApprovalStatus) {
        int textColor = 0;
        switch (ticketApprovalStatus) {
            case "0":
                textColor = ContextCompat.getColor(context, R.color.green_text);
                break;
            case "1":
                textColor = ContextCompat.getColor(context, R.color.orange_text);
                break;
            case "2":
                textColor = ContextCompat.getColor(context,R.color.red_text);
                break;
            case "3":
                textColor = ContextCompat.getColor(context, R.color.blue_text);
                break;
        }
        return textColor;
    }

    @Override
    public int getItemCount() {return approvalList.size();}

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Returns an empty string for any status other than 0 to 3; monitoredState matters only for
     * status 2.
     */
    private String getStatus(int status, int monitoredState) {
        String retVal = "";
        switch (status) {
            case 0:
                retVal = "In Progress";
                break;
            case 1:
                retVal = "Pending";
                break;
            case 2:
                if (monitoredState == 4)
                    retVal = "Rejected - Returned To User";
                else
                    retVal = "Rejected";
                break;
            case 3:
                retVal = "Approved";
                break;
        }
        return retVal;
    }

    /**
     * ButterKnife.bind fills these fields using the id in each annotation.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.requester_name) TextView name_requester;
        @BindView(R.id.date_time) TextView date_time;
        @BindView(R.id.approvalItemParent) CardView approvalItemParent;
        @BindView(R.id.ticket_subject) TextView ticketSubject;
        @BindView(R.id.ticketId) TextView ticketCode;
        @BindView(R.id.ticket_category) TextView ticketCategory;
        @BindView(R.id.ticket_subcategory) TextView ticketSubCategory;
        @BindView(R.id.dueDateLabel)  TextView dueDateLabel;
        @BindView(R.id.sla_icon) ImageView sla_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Mutating gives this row its own background drawable state, so the tint set in
            // onBindViewHolder does not spread to other rows that share the drawable.
            if (dueDateLabel.getBackground() != null) dueDateLabel.getBackground().mutate();
        }
    }

    public interface OnClickListener{
        void onItemClick(RequestDetail request);
    }

    /**
     * Receives the adapter position of the last row when it is bound.
     */
    public interface OnBottomReachedListener {
        void onBottomReached(int position);
    }
}
