/*
 * Finds the close button under the given root and sends its clicks to ChatListActivity.OnClick;
 * unbind() removes that listener and can run only once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ChatListActivity_ViewBinding implements Unbinder {
  public ChatListActivity_ViewBinding(ChatListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatListActivity_ViewBinding(final ChatListActivity target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.closeButton, "method 'OnClick'");
    // The button is kept only so unbind() can detach the listener, since the activity has no field
    // for it.
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatListActivity target = this.target;
    // A null target means unbind() already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view.setOnClickListener(null);
    view = null;
  }

  private ChatListActivity target;

  private View view;
}
