/*
 * Shows the comment thread of one ticket, chosen by the APPROVAL_TICKET_ID argument, under a
 * header of ticket details that can be shown or hidden. onViewCreated sets up the details switch,
 * starts observing comments and ticket details from a fragment-scoped ApprovalViewModel, and
 * creates the chat adapter over the shared chatList. The send button posts the typed text as an
 * AddChat and appends the returned Chat to the adapter. The close button replaces this fragment
 * with ChatFragment. A null response from any of the three view model calls shows a warning toast,
 * worded by whether QRCore reports a connection.
 */
package com.gallator.workspace.views.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ChatAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.AddChat;
import com.gallator.workspace.model.Chat;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageFragment extends BaseFragment {
    private ChatAdapter adapter;
    /**
     * ChatAdapter gets this list by reference; loaded comments are appended to it and it is
     * reversed in place.
     */
    private List<Chat> chatList = new ArrayList<>();
    private ApprovalViewModel approvalViewModel;
    /**
     * Stays null when no arguments bundle was passed, and is then handed to each view model call
     * as null.
     */
    private String ticketId;
    private CustomToastDialog toastDialog;
    /**
     * The bundle's value replaces this default even when the key is absent, because
     * Bundle.getString then returns null.
     */
    private String ticketName = "";
    private String ticketLane = "";

    /**
     * Mapping Views using ButterKnife
     */
    @BindView(R.id.chat_convo_placeholder)
    LinearLayout chat_convo_placeholder;
    @BindView(R.id.chatRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.inputMessage)
    EditText inputMessage;
    @BindView(R.id.sendButton)
    TextView sendButton;
    @BindView(R.id.ticket_id)
    TextView ticketText;
    @BindView(R.id.chat_subject)
    TextView chatSubject;
    @BindView(R.id.chat_subcategory)
    TextView chatSubcategory;
    @BindView(R.id.chat_day)
    TextView chatDay;
    @BindView(R.id.chat_month)
    TextView chatMonth;
    @BindView(R.id.toggleBtn)
    Switch switchBtn;
    @BindView(R.id.ticketDetailsContainer)
    RelativeLayout ticketDetailsContainer;
    @BindView(R.id.chat_header)
    LinearLayout chatHeader;
    @BindView(R.id.chat_header_placeholder)
    LinearLayout chatHeaderPlaceholder;
    @BindView(R.id.ticket_image_container)
    ImageView ticketImageContainer;

    /**
     * onClick Method used to toggle actions on
     * press events with button clicks
     *
     * @param view sendButton or closeButton
     */
    @OnClick({R.id.sendButton, R.id.closeButton}) // multiple buttons with a single onClick method
    public void OnClick(View view) {
        // Both buttons are routed to this method, so the branch is chosen by the clicked view's
        // id.
        switch (view.getId()) {
            case R.id.sendButton:

                // Only an exactly empty string is rejected; text made only of spaces is sent.
                if (inputMessage.getText().toString().equals("")) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Cant send blank message.", "", Modules.MESSAGE);
                } else {
                    AddChat addChat = new AddChat();
                    addChat.setRemarks(inputMessage.getText().toString());
                    addComment(addChat);

                    // The input is cleared as soon as the request is made, before any response
                    // arrives.
                    inputMessage.setText("");

                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard after sending.
                    inputMethodManager.hideSoftInputFromWindow(inputMessage.getWindowToken(), 0);
                }
                break;

            case R.id.closeButton:
                ChatFragment chatFragment = new ChatFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replaces whatever occupies R.id.mainFragment; no back stack entry is added, so
                // Back does not return to this fragment.
                fragmentTransaction.replace(R.id.mainFragment, chatFragment);
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * @return inflated layout
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, unlike the activity-scoped model in the request list, so its
        // LiveData results are not shared with other fragments.
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);

        Bundle bundle = this.getArguments(); // receive arguments passed to this fragment
        if (bundle != null) {
            ticketId = bundle.getString("APPROVAL_TICKET_ID");
            ticketName = bundle.getString("TICKET_NAME");
            ticketLane = bundle.getString("TICKET_LANE");
        }

        setSwitchAction(); // method to set switch action

        provideObserver(); // method to observe ticket comments

        provideRecyclerView(); // method to set the chat adapter

        provideTicketDetails(); // method to display ticket details
    }

    /**
     * addComment method
     * allows user to add comments to the ticket that is clicked
     *
     * @param addChat comment to send
     */
    private void addComment(AddChat addChat) {
        // Observed with the fragment as owner, so every send registers another observer that lasts
        // until the fragment is destroyed; a non-null Chat is appended through adapter.addItem.
        approvalViewModel.addCommentToTicket(addChat, ticketId).observe(this, new Observer<Chat>() {
            @Override
            public void onChanged(Chat chat) {
                if (chat == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.MESSAGE);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.MESSAGE);
                    }
                } else {
                    adapter.addItem(chat);
                }
            }
        });
    }

    /**
     * comment observer
     * received response from getTicketComments and display messages
     */
    private void provideObserver() {
        approvalViewModel.getTicketComments(ticketId).observe(this, new Observer<List<Chat>>() {
            @Override
            public void onChanged(List<Chat> chats) {
                // Null means the fetch failed; an empty list counts as success and still swaps the
                // placeholder for the list.
                if (chats == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.MESSAGE);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.MESSAGE);
                    }
                } else {
                    chatList.addAll(chats);
                    // The whole list is reversed after appending; for example, comments received
                    // as a, b, c are shown as c, b, a.
                    Collections.reverse(chatList); // reverses messages
                    adapter.notifyDataSetChanged();
                    chat_convo_placeholder.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * displays ticket details
     * received response from getTicketDetails
     */
    private void provideTicketDetails() {
        // Fetched once and changed in place when details arrive, so the image is aligned to the
        // bottom of chat_header only after a successful response.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) ticketImageContainer.getLayoutParams();

        approvalViewModel.getTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
            @Override
            public void onChanged(RequestDetail requestDetail) {

                toastDialog = new CustomToastDialog(activity); // creating instance of custom toast dialog
                if (requestDetail == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.MESSAGE);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.MESSAGE);
                    }
                } else {
                    // Each missing text field falls back to a fixed placeholder text, so the
                    // header never shows a blank field.
                    if (requestDetail.getTicketCode() != null) {
                        ticketText.setText(requestDetail.getTicketCode());
                    } else {
                        ticketText.setText("ID Not Set");
                    }

                    if (requestDetail.getTicketSubject() != null) {
                        chatSubject.setText(requestDetail.getTicketSubject());
                    } else {
                        chatSubject.setText("Subject Not Set");
                    }

                    if (requestDetail.getSourceName() != null) {
                        chatSubcategory.setText(requestDetail.getSourceName());
                    } else {
                        chatSubcategory.setText("Subcategory Not Set");
                    }

                    // Day and month are both taken from the same modified date through DateUtils.
                    chatDay.setText(DateUtils.formatGetDay(requestDetail.getModifieddate()));
                    chatMonth.setText(DateUtils.formatGetMonth(requestDetail.getModifieddate()));

                    chatHeaderPlaceholder.setVisibility(View.GONE);
                    imageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chat_header);
                    chatHeader.setVisibility(View.VISIBLE);

                    // The listener captures this response's RequestDetail; a later response
                    // replaces it with a listener for the newer object.
                    ticketDetailsContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setTicketRedirection(requestDetail);
                        }
                    });
                }
            }

        });
    }

    /**
     * method to create recycler view adapter
     */
    private void provideRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Uses the same chatList instance that the comment observer fills and reverses.
        adapter = new ChatAdapter(getContext(), chatList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * method to toggle switch
     * to display ticket details
     */
    private void setSwitchAction() {
        // Reads isChecked at click time rather than listening for checked-state changes, so the
        // details container keeps the visibility set in the layout until the switch is first
        // tapped.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchBtn.isChecked()) {
                    ticketDetailsContainer.setVisibility(View.VISIBLE);
                } else {
                    ticketDetailsContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * opens the details screen of the given ticket
     *
     * @param requestDetail ticket to show
     */
    private void setTicketRedirection(RequestDetail requestDetail) {
        // Carries the same extras as the request list's row click, except the whole-object
        // APPROVAL_DETAILS_JSON; getStatus() must return non-null.
        Intent reqDetailsIntent = new Intent(getContext(), ApprovalDetailsActivity.class);
        reqDetailsIntent.putExtra("APPROVAL_TICKET_ID", requestDetail.getId());
        reqDetailsIntent.putExtra("APPROVAL_TICKET_SOURCE_ID", requestDetail.getSourceId());
        reqDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestDetail.getStatus().getId());
        reqDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestDetail.getStatus().getName());
        reqDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestDetail.getSchemaValues());
        reqDetailsIntent.putExtra("IS_MY_REQUEST", true);
        startActivity(reqDetailsIntent);
    }
}
