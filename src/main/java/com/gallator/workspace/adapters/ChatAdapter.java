/*
 * Renders a chat thread in a RecyclerView, placing the current user's messages in one layout and
 * everyone else's in another. getItemViewType compares each message's creator with the stored user
 * identity to choose 0 or 1. onCreateViewHolder inflates the matching row, and onBindViewHolder
 * fills in the message text, formatted date, sender name and profile picture. addItem appends a
 * message and tells the RecyclerView that one row was inserted.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gallator.workspace.R;
import com.gallator.workspace.model.Chat;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    public Context context;
    /**
     * The adapter keeps the caller's list reference, and addItem writes into that same list, so
     * any other holder of the reference also sees appended messages.
     */
    public List<Chat> chatList;

    public ChatAdapter(Context context, List<Chat> chatList) {
        this.context = context;
        this.chatList = chatList;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        MyViewHolder viewHolder = null;
        // Only the two types that getItemViewType returns are handled: 0 is someone else's message
        // and 1 is the user's own.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_other_chat, viewGroup, false);
            viewHolder = new OtherViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_user_chat, viewGroup, false);
            viewHolder = new UserViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        // The switch relies on the holder's type matching what getItemViewType returned for
        // position i, and that match is what makes the casts below hold.
        switch (viewHolder.getItemViewType()) {
            case 0:
                OtherViewHolder otherViewHolder = (OtherViewHolder) viewHolder;
                otherViewHolder.message_body.setText(chatList.get(i).getRemarks());
                otherViewHolder.dateMessage.setText(DateUtils.formatChatDateWithTime(chatList.get(i).getDateCreated()));
                otherViewHolder.userName.setText(chatList.get(i).getRemarksLoggerName());
                // A picture is loaded only when the URI is present and not empty. Otherwise the
                // image view is cleared.
                if (chatList.get(i).getPictureUri() != null && !chatList.get(i).getPictureUri().equalsIgnoreCase("")) {
                    Glide.with(context)
                        .load(chatList.get(i).getPictureUri())
                        .apply(RequestOptions.skipMemoryCacheOf(true)) //prevent glide from loading profile from memory
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)) // skip glide's disk cache
                        .into(otherViewHolder.profilePicture);
                } else {
                    // Clearing the Glide request and the drawable keeps a recycled row from
                    // showing the previous sender's picture or receiving a late load meant for it.
                    Glide.with(context).clear(otherViewHolder.profilePicture);
                    otherViewHolder.profilePicture.setImageDrawable(null);
                }
                break;
            case 1:
                UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
                userViewHolder.message_body.setText(chatList.get(i).getRemarks());
                userViewHolder.dateMessage.setText(DateUtils.formatChatDateWithTime(chatList.get(i).getDateCreated()));
                userViewHolder.userName.setText(chatList.get(i).getRemarksLoggerName());
                // The user's row applies the same picture handling, so both layouts behave alike
                // when recycled.
                if (chatList.get(i).getPictureUri() != null && !chatList.get(i).getPictureUri().equalsIgnoreCase("")) {
                    Glide.with(context)
                        .load(chatList.get(i).getPictureUri())
                        .apply(RequestOptions.skipMemoryCacheOf(true)) //prevent glide from loading profile from memory
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)) // skip glide's disk cache
                        .into(userViewHolder.profilePicture)
                    ;
                } else {
                    Glide.with(context).clear(userViewHolder.profilePicture);
                    userViewHolder.profilePicture.setImageDrawable(null);
                }
                break;
        }
    }

    /**
     * The new message goes at the end and only that index is announced. With 5 messages, the added
     * chat becomes index 5 and only that row is bound.
     */
    public void addItem(Chat chat) {
        chatList.add(chat);
        notifyItemInserted(chatList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    @Override
    public int getItemViewType(int position) {

        SharedPrefUtil sharedPref = new SharedPrefUtil();
        // Both ids are lowercased before comparing, so a creator id that differs from the stored
        // identity only in letter case still counts as the user's own message.
        if (chatList.get(position).getCreatedBy().toLowerCase().equals(sharedPref.getUserDetails().getIdentityId().toLowerCase())) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * A shared base lets the adapter be typed on one holder class while it creates either kind of
     * row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class OtherViewHolder extends MyViewHolder {
        @BindView(R.id.profile_picture)
        CircleImageView profilePicture;
        @BindView(R.id.message_body)
        TextView message_body;
        @BindView(R.id.dateMessage)
        TextView dateMessage;
        @BindView(R.id.userName)
        TextView userName;

        public OtherViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This holder binds the same ids as OtherViewHolder, so both row layouts must declare all four
     * of them.
     */
    public class UserViewHolder extends MyViewHolder {
        @BindView(R.id.profile_picture)
        CircleImageView profilePicture;
        @BindView(R.id.message_body)
        TextView message_body;
        @BindView(R.id.dateMessage)
        TextView dateMessage;
        @BindView(R.id.userName)
        TextView userName;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
