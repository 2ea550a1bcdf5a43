/*
 * Looks up each view the chat screen needs by id under a root view, stores it in the matching
 * ChatActivity field, and sends clicks on the send and close buttons to ChatActivity.OnClick. The
 * constructor does every lookup and wires both listeners at once. unbind() later nulls the same
 * fields and detaches both listeners. The two button views are also kept here, because the close
 * button has no field on the activity and unbind() needs both views to remove their listeners. An
 * instance can be unbound once; a second unbind() throws.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatActivity_ViewBinding implements Unbinder {
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the root or the view is not of the
    // given class; the quoted text names the field in that error.
    target.chat_convo_placeholder = Utils.findRequiredViewAsType(source, R.id.chat_convo_placeholder, "field 'chat_convo_placeholder'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chatRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.inputMessage = Utils.findRequiredViewAsType(source, R.id.inputMessage, "field 'inputMessage'", EditText.class);
    // The send button is fetched as a plain View first, so one reference can be cast into the
    // activity field and also kept for removing its listener later.
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'OnClick'");
    target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", CircleImageView.class);
    sendButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click's re-enable
    // post has run, so rapid repeated taps reach OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.ticketText = Utils.findRequiredViewAsType(source, R.id.chat_ticket_Id, "field 'ticketText'", TextView.class);
    target.ticketStatus = Utils.findRequiredViewAsType(source, R.id.chat_ticket_status, "field 'ticketStatus'", TextView.class);
    target.ticketSubmissionStatus = Utils.findRequiredViewAsType(source, R.id.ticketSubmissionStatus, "field 'ticketSubmissionStatus'", TextView.class);
    target.ticketDateSubmission = Utils.findRequiredViewAsType(source, R.id.ticketDateSubmission, "field 'ticketDateSubmission'", TextView.class);
    target.chatUsername = Utils.findRequiredViewAsType(source, R.id.chat_username, "field 'chatUsername'", TextView.class);
    target.chatSubject = Utils.findRequiredViewAsType(source, R.id.chat_subject, "field 'chatSubject'", TextView.class);
    target.chatSubcategory = Utils.findRequiredViewAsType(source, R.id.chat_subcategory, "field 'chatSubcategory'", TextView.class);
    target.chatDay = Utils.findRequiredViewAsType(source, R.id.chat_day, "field 'chatDay'", TextView.class);
    target.chatMonth = Utils.findRequiredViewAsType(source, R.id.chat_month, "field 'chatMonth'", TextView.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.toggleBtn, "field 'switchBtn'", Switch.class);
    target.ticketDetailsContainer = Utils.findRequiredViewAsType(source, R.id.ticketDetailsContainer, "field 'ticketDetailsContainer'", RelativeLayout.class);
    target.chatHeader = Utils.findRequiredViewAsType(source, R.id.chat_header, "field 'chatHeader'", LinearLayout.class);
    target.chatHeaderPlaceholder = Utils.findRequiredViewAsType(source, R.id.chat_header_placeholder, "field 'chatHeaderPlaceholder'", LinearLayout.class);
    target.ticketImageContainer = Utils.findRequiredViewAsType(source, R.id.ticket_image_container, "field 'ticketImageContainer'", ImageView.class);
    // The close button is bound only for its click and gets no activity field; both buttons share
    // OnClick, which receives the tapped view.
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'OnClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // Clearing target first makes a second call fail here instead of repeating the clean-up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chat_convo_placeholder = null;
    target.recyclerView = null;
    target.inputMessage = null;
    target.sendButton = null;
    target.ticketText = null;
    target.ticketStatus = null;
    target.ticketSubmissionStatus = null;
    target.ticketDateSubmission = null;
    target.chatUsername = null;
    target.chatSubject = null;
    target.chatSubcategory = null;
    target.chatDay = null;
    target.chatMonth = null;
    target.switchBtn = null;
    target.ticketDetailsContainer = null;
    target.chatHeader = null;
    target.chatHeaderPlaceholder = null;
    target.ticketImageContainer = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // the activity.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }

  private ChatActivity target;

  /**
   * Kept only so unbind() can detach the listener set in the constructor.
   */
  private View sendButtonView;

  private View closeButtonView;
}
