/*
 * Lists chat conversations as cards in a RecyclerView and narrows them by ticket subject through a
 * Filter. chatLists is what the rows show, and chatListsForSearch is the full set each query runs
 * against; both start as the same reference. Binding fills in the sender name, a shortened last
 * message, the date and the subject, and loads the avatar with Glide. When the last row of a list
 * of ten or more is bound, binding also calls the bottom-reached listener. That listener and the
 * click listener must be set through their setters before such a bind or tap happens.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.gallator.workspace.R;
import com.gallator.workspace.model.ChatList;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MyViewHolder> implements Filterable {
    public List<ChatList> chatLists;
    /**
     * This is the source list for the Filter. publishResults never replaces it, so clearing the
     * query brings back every conversation.
     */
    public List<ChatList> chatListsForSearch;

    private boolean isTablet;
    private OnMessageFragmentClickListener onMessageClickListener;
    private OnClickListener onClickListener;
    public Context context;
    private OnBottomReachedListener onBottomReachedListener;

    public interface OnClickListener {
        void onItemClick(ChatList chatList);
    }

    public interface OnMessageFragmentClickListener {
        void onMessageClick(ChatList chatList);
    }

    public interface OnBottomReachedListener {
        void onBottomReached(int position);
    }

    public ChatListAdapter(Context context, List<ChatList> chatLists) {
        this.context = context;
        this.chatLists = chatLists;
        // Both fields point to one list until the first filter result replaces chatLists with a
        // new list.
        this.chatListsForSearch = chatLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_steer_chat_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // A null sender name shows the placeholder text instead.
        if (chatLists.get(i).getComment().getRemarksLoggerName() == null) {
            myViewHolder.name_chat.setText("Username");
        } else {
            myViewHolder.name_chat.setText(chatLists.get(i).getComment().getRemarksLoggerName());
        }

        String lastMessage = "";
        // Remarks longer than 10 characters are cut to their first 7 characters plus "...". A
        // 12-character remark shows 7 characters and then the dots, while one of exactly 10
        // characters shows in full.
        if (chatLists.get(i).getComment().getRemarks().length() > 10) {
            lastMessage = chatLists.get(i).getComment().getRemarks().substring(0, 7) + "...";
        } else {
            lastMessage = chatLists.get(i).getComment().getRemarks();
        }

        myViewHolder.last_msg_chat.setText(lastMessage);
        myViewHolder.chatItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chatLists is read when the card is tapped, using the index captured at bind
                // time, so the item passed comes from whichever list is current at the tap.
                onClickListener.onItemClick(chatLists.get(i));
            }
        });

        myViewHolder.date_time_chat.setText(DateUtils.formatChatDate(chatLists.get(i).getComment().getDateCreated()));

        if (chatLists.get(i).getTicketSubject() != null) {
            myViewHolder.subject_chat.setText(chatLists.get(i).getTicketSubject());
        } else {
            myViewHolder.subject_chat.setText("Ticket Subject");
        }

        //pagination
        if (chatLists != null && myViewHolder.getAdapterPosition() == chatLists.size() - 1 && chatLists.size() >= 10) {
            onBottomReachedListener.onBottomReached(myViewHolder.getAdapterPosition());
        }


        Glide.with(context)
            .load(chatLists.get(i).getComment().getPictureUri())
            .apply(RequestOptions.skipMemoryCacheOf(true)) //prevent glide from loading profile from memory
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)) // skip glide's disk cache
            .signature(new ObjectKey(System.currentTimeMillis()))
            .into(myViewHolder.profile_image_chat)
        ;

    }

    @Override
    public int getItemCount() {

        return chatLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name_chat)
        TextView name_chat;
        @BindView(R.id.subject_chat)
        TextView subject_chat;
        @BindView(R.id.last_msg_chat)
        TextView last_msg_chat;
        @BindView(R.id.date_time_chat)
        TextView date_time_chat;
        @BindView(R.id.profile_image_chat)
        ImageView profile_image_chat;
        @BindView(R.id.chatItemParent)
        CardView chatItemParent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each new holder recomputes the adapter-wide isTablet flag from the context.
            isTablet = DeviceInfo.isTablet(context);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public android.widget.Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is lowercased and trimmed, so "  Printer " matches any subject that
            // contains "printer" in any letter case.
            String filterQuery = charSequence.toString().toLowerCase().trim();
            List<ChatList> newList = new ArrayList<>();

            // An empty or blank query copies the whole source list, so the result is always a new
            // list and never chatListsForSearch itself.
            if (filterQuery.isEmpty() || filterQuery.length() == 0) {
                newList.addAll(chatListsForSearch);
            } else {
                // Conversations with no subject are left out for any non-empty query.
                for (ChatList chatList : chatListsForSearch)
                    if (chatList.getTicketSubject() != null && chatList.getTicketSubject().toLowerCase().contains(filterQuery)) {
                        newList.add(chatList);
                    }
            }
            FilterResults filterResult = new FilterResults();
            filterResult.values = newList;
            return filterResult;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread after filtering. Swapping the list and calling
            // notifyDataSetChanged redraws every row against the new contents.
            chatLists = (List<ChatList>) filterResults.values;
            notifyDataSetChanged();
        }
    };

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnMessageClickListener(OnMessageFragmentClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }
}
