/*
 * Assigns ChatFragment's eight bound view fields from a source view by id and type, and nulls them
 * all on unbind. The constructor is marked for the UI thread. Each lookup throws if its id is
 * absent or the view is of another class, naming the field in the message; unbind works once,
 * after which the fragment's view fields stay null until a new binding is made.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Ids and field names need not match: recyclerView is looked up under messageListRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.messageListRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.placeHolderMessage = Utils.findRequiredViewAsType(source, R.id.placeHolderMessage, "field 'placeHolderMessage'", ScrollView.class);
    target.dateNowChatFragment = Utils.findRequiredViewAsType(source, R.id.dateNowChatFragment, "field 'dateNowChatFragment'", TextView.class);
    target.chatEmptyPlaceholder = Utils.findRequiredViewAsType(source, R.id.chatEmptyPlaceholder, "field 'chatEmptyPlaceholder'", ConstraintLayout.class);
    target.loadMoreChatListProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreChatListProgressBar, "field 'loadMoreChatListProgressBar'", ProgressBar.class);
    target.pullToRefreshChatList = Utils.findRequiredViewAsType(source, R.id.pullToRefreshChatList, "field 'pullToRefreshChatList'", SwipeRefreshLayout.class);
    target.messageSearchView = Utils.findRequiredViewAsType(source, R.id.messageSearchView, "field 'messageSearchView'", SearchView.class);
    target.chatEmptyPlaceholderNoInternet = Utils.findRequiredViewAsType(source, R.id.chatEmptyPlaceholderNoInternet, "field 'chatEmptyPlaceholderNoInternet'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled; a second call sees
    // null and throws.
    ChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the old view tree, so fragment code that
    // reads them after unbind gets null.
    target.recyclerView = null;
    target.placeHolderMessage = null;
    target.dateNowChatFragment = null;
    target.chatEmptyPlaceholder = null;
    target.loadMoreChatListProgressBar = null;
    target.pullToRefreshChatList = null;
    target.messageSearchView = null;
    target.chatEmptyPlaceholderNoInternet = null;
  }
}
