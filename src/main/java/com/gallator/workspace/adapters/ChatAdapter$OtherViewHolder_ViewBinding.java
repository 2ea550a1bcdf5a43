/*
 * Connects the four views of another participant's chat row to fields of
 * ChatAdapter.OtherViewHolder, then clears them on unbind. The row layout has to contain every id
 * looked up here. Each binding can be unbound once.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatAdapter$OtherViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.OtherViewHolder target;

  @UiThread
  public ChatAdapter$OtherViewHolder_ViewBinding(ChatAdapter.OtherViewHolder target, View source) {
    this.target = target;

    // If an id is missing or names a view of another type, the lookup throws. The holder is then
    // never constructed, rather than being left with a null field.
    target.message_body = Utils.findRequiredViewAsType(source, R.id.message_body, "field 'message_body'", TextView.class);
    target.dateMessage = Utils.findRequiredViewAsType(source, R.id.dateMessage, "field 'dateMessage'", TextView.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'profilePicture'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.OtherViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind throws rather than nulling the four fields
    // again.
    this.target = null;

    target.message_body = null;
    target.dateMessage = null;
    target.profilePicture = null;
    target.userName = null;
  }
}
