/*
 * Feeds a RecyclerView from a list of notification items handed in at construction.
 * getItemViewType splits items by their seen flag, and onCreateViewHolder inflates the matching
 * row layout. onBindViewHolder fills the row with a day header, a time, a sentence built by
 * provideDescription from the action type, the subject and the source name. Taps on a row body and
 * the binding of the last row go out through two listeners set by setters. The header rule reads
 * only the previous item's label, recomputed on each bind, so rows may be bound in any order.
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
import com.gallator.workspace.model.NotificationItem;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows notifications in two row layouts, picked by seen state. A date header sits above a row
 * when its day label differs from the item just before it in the list.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    /**
     * Used only to get a LayoutInflater for the row layouts.
     */
    Context context;
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so the adapter
     * reads whatever that list holds when it binds.
     */
    List<NotificationItem> notificationList = new ArrayList<>();
    /**
     * Day label of the item before the row being bound. It is empty for the first item, so that
     * row shows its header.
     */
    String latestDate = "";
    /**
     * Receives row taps; the click handlers call it without a check, so it must be set before a
     * row is tapped.
     */
    private OnClickListener onClickListener;
    /**
     * Called when the last row of a list of ten or more is bound, without a check, so it must be
     * set before such a list reaches its end.
     */
    private OnBottomReachedListener onBottomReachedListener;

    /**
     * The value chosen here picks both the layout in onCreateViewHolder and the holder cast in
     * onBindViewHolder, so the three switches must use the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        // 1 for seen notifications, 0 for unseen ones.
        return notificationList.get(position).isSeen() ? 1 : 0;
    }

    @NonNull
    @Override
    public NotificationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stays null only for a type other than 0 or 1, which getItemViewType never returns.
        MyViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // attachToRoot is false because RecyclerView adds the row itself, while parent
                // still supplies the layout params.
                View view0 = LayoutInflater.from(context).inflate(R.layout.row_notification_unseen, parent, false);
                viewHolder = new UnseenViewHolder(view0);
                break;
            case 1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false);
                viewHolder = new SeenViewHolder(view1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationAdapter.MyViewHolder holder, final int position) {
        NotificationItem notificationItem = notificationList.get(position);
        // Taken from the item at position - 1 on every bind instead of carried over from the last
        // bind. For example, with labels A, A, B, position 0 compares against an empty string and
        // shows A. Position 1 finds A, hides its header. Position 2 finds A, which differs from B,
        // and shows B.
        latestDate = position > 0 ? DateUtils.formatNotifDate(notificationList.get(position - 1).getCreatedDate()) : "";

        // The holder's view type is the one it was created with, so the cast in each case matches
        // its class.
        switch (holder.getItemViewType()) {

            case 0:
                UnseenViewHolder unseenView = (UnseenViewHolder) holder;

                // A row on the same day label as the previous item in the list hides its header.
                // Otherwise its label becomes latestDate and is shown.
                if (latestDate.equals(DateUtils.formatNotifDate(notificationItem.getCreatedDate()))) {
                    unseenView.notificationTitleDateContainer.setVisibility(View.GONE);
                } else {
                    // Updating the field here has no effect on later rows, because the next bind
                    // recomputes it from the previous item.
                    latestDate = DateUtils.formatNotifDate(notificationItem.getCreatedDate());
                    unseenView.notificationTitleDate.setText(DateUtils.formatNotifDate(notificationItem.getCreatedDate()));
                    unseenView.notificationTitleDateContainer.setVisibility(View.VISIBLE);
                }

                unseenView.avatar.setVisibility(View.VISIBLE);
                // The row's own time uses formatNotificationDate, which is a different formatter
                // from formatNotifDate used for the day header.
                unseenView.date.setText(DateUtils.formatNotificationDate(notificationItem.getCreatedDate()));
                unseenView.message.setText(provideDescription(notificationItem));
                unseenView.subject.setText(notificationItem.getSubject());
                unseenView.formName.setText(notificationItem.getSourceName());

                //Handle single click
                unseenView.notificationBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Looks the item up again by the position captured at bind time, not by
                        // the holder's current adapter position.
                        onClickListener.onItemClicked(notificationList.get(position), position);
                    }
                });

                break;

            // Same filling as the unseen case, done on the seen row layout.
            case 1:
                SeenViewHolder seenView = (SeenViewHolder) holder;

                // Header shown or hidden by the same previous-item comparison as the unseen row.
                if (latestDate.equals(DateUtils.formatNotifDate(notificationItem.getCreatedDate()))) {
                    seenView.notificationTitleDateContainer.setVisibility(View.GONE);
                } else {
                    latestDate = DateUtils.formatNotifDate(notificationItem.getCreatedDate());
                    seenView.notificationTitleDate.setText(DateUtils.formatNotifDate(notificationItem.getCreatedDate()));
                    seenView.notificationTitleDateContainer.setVisibility(View.VISIBLE);
                }


                seenView.avatar.setVisibility(View.VISIBLE);
                seenView.date.setText(DateUtils.formatNotificationDate(notificationItem.getCreatedDate()));
                seenView.message.setText(provideDescription(notificationItem));
                seenView.formName.setText(notificationItem.getSourceName());
                seenView.subject.setText(notificationItem.getSubject());

                //Handle single click
                seenView.notificationBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        onClickListener.onItemClicked(notificationList.get(position), position);
                    }
                });

                break;
        }

        //trigger when the user reaches the last item of a list of at least 10.
        if (notificationList != null &&
                holder.getAdapterPosition() == (notificationList.size() - 1) && notificationList.size() >= 10) {

            // Fires on every bind of the last row, so scrolling away and back calls it again. With
            // ten items it fires at position 9; with nine items it never fires.
            onBottomReachedListener.onBottomReached(holder.getAdapterPosition());

        }

    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it stands, since the adapter keeps no copy.
        return notificationList.size();
    }

    /**
     * Gets the tapped item and the position its row was bound at.
     */
    public interface OnClickListener {
        void onItemClicked(NotificationItem item, int position);
    }

    /**
     * Common base so both row holders fit the adapter's single holder type; it binds no views
     * itself.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(final View itemView) {
            super(itemView);

        }
    }

    /**
     * Holder for row_notification_unseen, with fields filled by ButterKnife from the annotated
     * ids.
     */
    public class UnseenViewHolder extends MyViewHolder {


        @BindView(R.id.notif_date)
        TextView date;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.notif_message)
        TextView message;
        @BindView(R.id.notif_subject)
        TextView subject;
        @BindView(R.id.notif_form)
        TextView formName;
        @BindView(R.id.notification_titleDateContainer)
        ConstraintLayout notificationTitleDateContainer;
        @BindView(R.id.notification_titleDate)
        TextView notificationTitleDate;
        @BindView(R.id.notificationBody)
        ConstraintLayout notificationBody;

        public UnseenViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor sets every field before onBindViewHolder runs; a missing
            // id fails as soon as the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for row_notification, with the same ids and fields as the unseen holder so both bind
     * cases read alike.
     */
    public class SeenViewHolder extends MyViewHolder {


        @BindView(R.id.notif_date)
        TextView date;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.notif_message)
        TextView message;
        @BindView(R.id.notif_subject)
        TextView subject;
        @BindView(R.id.notif_form)
        TextView formName;
        @BindView(R.id.notification_titleDateContainer)
        ConstraintLayout notificationTitleDateContainer;
        @BindView(R.id.notification_titleDate)
        TextView notificationTitleDate;
        @BindView(R.id.notificationBody)
        ConstraintLayout notificationBody;


        public SeenViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Stores the caller's list as is; both listeners stay null until their setters are called.
     */
    public NotificationAdapter(Context context, List<NotificationItem> notificationList) {
        this.notificationList = notificationList;
        this.context = context;
    }

    /**
     * Builds the row sentence from the item's action type, inserting names taken from the item.
     * Types 2 and 5 also compare the ticket creator id with the signed-in user's identity id,
     * ignoring case, to choose the wording. Any other type returns an empty string. For example,
     * type 4 with approver name X gives "X rejected the ticket request from you and closed the
     * ticket".
     */
    private String provideDescription(NotificationItem notificationItem) {
        String message = "";

        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        // Evaluated for every item, so getTicketCreatorId and getUserDetails are called even for
        // types that ignore the result.
        boolean isTicketCreatedByMe = notificationItem.getTicketCreatorId().equalsIgnoreCase(sharedPrefUtil.getUserDetails().getIdentityId());

        switch (notificationItem.getActionType()) {
            case 1:
                message = notificationItem.getTicketName() + " created a new ticket request assigned to you";
                break;
            case 2:
                // The creator sees the status the ticket moved to; anyone else is told it was sent
                // to them.
                if (isTicketCreatedByMe) {
                    message = notificationItem.getApproversName() + " approved your ticket request and sent to " +
                            notificationItem.getStatusName() ;
                } else {
                    message = notificationItem.getApproversName() + " approved a ticket request and sent to you";
                }
                break;
            case 3:
                message = notificationItem.getApproversName() + " rejected the ticket request from " +
                                                  notificationItem.getTicketName() + " and sent to the lane assigned to you";

                break;
            case 4:
                message = notificationItem.getApproversName() + " rejected the ticket request from you and closed the ticket";
                break;
            case 5:
                // Ticket Is Reject View Lane
                if (isTicketCreatedByMe) {
                    message = notificationItem.getApproversName() + " rejected your ticket request " + notificationItem.getTicketName() + " and sent back to you";
                } else {
                    message = notificationItem.getApproversName() + " rejected the ticket request from " + notificationItem.getTicketName() + " and sent back to the lane assigned to you";
                }
                break;
            // Unknown action types leave the message empty, so the row shows no sentence.
            default:

                break;
        }

        return message;
    }

    /**
     * Sets the tap listener used by both row types.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Sets the listener for the last-row event fired from onBindViewHolder.
     */
    public void setOnBottomReachedListener(
             OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Gets the adapter position of the last row when that row is bound in a list of ten or more.
     */
    public interface OnBottomReachedListener{

        void onBottomReached(int position);
    }

}
