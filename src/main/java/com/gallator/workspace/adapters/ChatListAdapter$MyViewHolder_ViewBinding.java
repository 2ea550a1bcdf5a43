/*
 * Attaches the six views of a chat list row to fields of ChatListAdapter.MyViewHolder, and
 * detaches them on unbind. Binding happens in the constructor from the row's root view. Every id
 * looked up must exist in the row layout with the expected widget type, or construction throws.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ChatListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.MyViewHolder target;

  @UiThread
  public ChatListAdapter$MyViewHolder_ViewBinding(ChatListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup passes a field description that ButterKnife puts into its exception message when
    // the view is missing or has the wrong type.
    target.name_chat = Utils.findRequiredViewAsType(source, R.id.name_chat, "field 'name_chat'", TextView.class);
    target.subject_chat = Utils.findRequiredViewAsType(source, R.id.subject_chat, "field 'subject_chat'", TextView.class);
    target.last_msg_chat = Utils.findRequiredViewAsType(source, R.id.last_msg_chat, "field 'last_msg_chat'", TextView.class);
    target.date_time_chat = Utils.findRequiredViewAsType(source, R.id.date_time_chat, "field 'date_time_chat'", TextView.class);
    target.chatItemParent = Utils.findRequiredViewAsType(source, R.id.chatItemParent, "field 'chatItemParent'", CardView.class);
    target.profile_image_chat = Utils.findRequiredViewAsType(source, R.id.profile_image_chat, "field 'profile_image_chat'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListAdapter.MyViewHolder target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_chat = null;
    target.subject_chat = null;
    target.last_msg_chat = null;
    target.date_time_chat = null;
    target.chatItemParent = null;
    target.profile_image_chat = null;
  }
}
