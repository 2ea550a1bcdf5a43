/*
 * Assigns MessageFragment's fourteen annotated view fields by id and routes clicks on the send and
 * close buttons to the fragment's OnClick method; unbind() undoes all of this. Each required
 * lookup throws if its id is missing or the view has the wrong type. Clicks pass through
 * DebouncingOnClickListener, which ignores a further click arriving before clicks are enabled
 * again on the main thread. The two button views are kept in their own fields, because unbind must
 * remove their listeners as well as null the fragment's fields. unbind may run only once per
 * binding.
 */
package com.gallator.workspace.views.fragment;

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

public class MessageFragment_ViewBinding implements Unbinder {
    private MessageFragment target;

    /**
     * Holds the close button so unbind can remove its listener; the fragment has no field for this
     * button.
     */
    private View view7f0a011c;

    /**
     * Holds the send button for the same purpose.
     */
    private View view7f0a0443;

    /**
     * target is final because the anonymous click listeners capture it.
     */
    public MessageFragment_ViewBinding(final MessageFragment target, View source) {
        this.target = target;

        View view;
        target.chat_convo_placeholder = Utils.findRequiredViewAsType(source, R.id.chat_convo_placeholder, "field 'chat_convo_placeholder'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chatRecyclerView, "field 'recyclerView'", RecyclerView.class);
        target.inputMessage = Utils.findRequiredViewAsType(source, R.id.inputMessage, "field 'inputMessage'", EditText.class);
        // The send button is needed both as a field and as a click source, so it is found once and
        // then cast, instead of being looked up twice.
        view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'OnClick'");
        target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", TextView.class);
        view7f0a0443 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view on, since OnClick chooses its branch by that view's id.
                target.OnClick(p0);
            }
        });
        target.ticketText = Utils.findRequiredViewAsType(source, R.id.ticket_id, "field 'ticketText'", TextView.class);
        target.chatSubject = Utils.findRequiredViewAsType(source, R.id.chat_subject, "field 'chatSubject'", TextView.class);
        target.chatSubcategory = Utils.findRequiredViewAsType(source, R.id.chat_subcategory, "field 'chatSubcategory'", TextView.class);
        target.chatDay = Utils.findRequiredViewAsType(source, R.id.chat_day, "field 'chatDay'", TextView.class);
        target.chatMonth = Utils.findRequiredViewAsType(source, R.id.chat_month, "field 'chatMonth'", TextView.class);
        target.switchBtn = Utils.findRequiredViewAsType(source, R.id.toggleBtn, "field 'switchBtn'", Switch.class);
        target.ticketDetailsContainer = Utils.findRequiredViewAsType(source, R.id.ticketDetailsContainer, "field 'ticketDetailsContainer'", RelativeLayout.class);
        target.chatHeader = Utils.findRequiredViewAsType(source, R.id.chat_header, "field 'chatHeader'", LinearLayout.class);
        target.chatHeaderPlaceholder = Utils.findRequiredViewAsType(source, R.id.chat_header_placeholder, "field 'chatHeaderPlaceholder'", LinearLayout.class);
        target.ticketImageContainer = Utils.findRequiredViewAsType(source, R.id.ticket_image_container, "field 'ticketImageContainer'", ImageView.class);
        // The close button is only a click source, so its description names just the method.
        view = Utils.findRequiredView(source, R.id.closeButton, "method 'OnClick'");
        view7f0a011c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MessageFragment target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chat_convo_placeholder = null;
        target.recyclerView = null;
        target.inputMessage = null;
        target.sendButton = null;
        target.ticketText = null;
        target.chatSubject = null;
        target.chatSubcategory = null;
        target.chatDay = null;
        target.chatMonth = null;
        target.switchBtn = null;
        target.ticketDetailsContainer = null;
        target.chatHeader = null;
        target.chatHeaderPlaceholder = null;
        target.ticketImageContainer = null;

        // Listeners are removed before the references are dropped, because each listener captures
        // the fragment and would otherwise keep it reachable from the buttons.
        view7f0a0443.setOnClickListener(null);
        view7f0a0443 = null;
        view7f0a011c.setOnClickListener(null);
        view7f0a011c = null;
    }
}
