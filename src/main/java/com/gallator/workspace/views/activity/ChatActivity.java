/*
 * Shows the comment thread of one request, whose id comes from the launching intent, under a
 * header that summarizes the request, and lets the user post new comments. onCreate registers
 * observers on three LiveData results from ApprovalViewModel: the comment list, the request
 * details and, on each send, the newly added comment. In every observer a null value counts as a
 * failure and shows a warning toast, whose text depends on the QRCore connectivity flag. The
 * comment list object is shared with ChatAdapter, so observers change it in place and then notify
 * the adapter. Tapping the details area opens ApprovalDetailsActivity for the same request.
 */
package com.gallator.workspace.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ChatAdapter;
import com.gallator.workspace.enums.LaneStatus;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.AddChat;
import com.gallator.workspace.model.Chat;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseActivity {

    @BindView(R.id.sendButton)
    CircleImageView sendButton;

    @BindView(R.id.inputMessage)
    EditText inputMessage;

    @BindView(R.id.chatRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.chat_ticket_Id)
    TextView ticketText;

    @BindView(R.id.chat_username)
    TextView chatUsername;

    @BindView(R.id.ticketSubmissionStatus)
    TextView ticketSubmissionStatus;

    @BindView(R.id.ticketDateSubmission)
    TextView ticketDateSubmission;

    @BindView(R.id.chat_subject)
    TextView chatSubject;

    @BindView(R.id.chat_subcategory)
    TextView chatSubcategory;

    @BindView(R.id.chat_month)
    TextView chatMonth;

    @BindView(R.id.chat_day)
    TextView chatDay;

    @BindView(R.id.chat_ticket_status)
    TextView ticketStatus;

    @BindView(R.id.chat_header_placeholder)
    LinearLayout chatHeaderPlaceholder;

    @BindView(R.id.chat_header)
    LinearLayout chatHeader;

    @BindView(R.id.toggleBtn)
    Switch switchBtn;

    /**
     * Shown until the first successful comment list arrives, which hides it and reveals the
     * recycler view.
     */
    @BindView(R.id.chat_convo_placeholder)
    LinearLayout chat_convo_placeholder;

    /**
     * Shown or hidden by the toggle switch; tapping it opens the full request screen once details
     * have loaded.
     */
    @BindView(R.id.ticketDetailsContainer)
    RelativeLayout ticketDetailsContainer;

    @BindView(R.id.ticket_image_container)
    ImageView ticketImageContainer;

    /**
     * Activity-scoped, so the same view model instance is returned across configuration changes.
     */
    private ApprovalViewModel approvalViewModel;

    private ChatAdapter adapter;

    /**
     * This same instance is handed to ChatAdapter, so it must be mutated in place, never
     * reassigned, or the adapter stops seeing updates.
     */
    private List<Chat> chatList = new ArrayList<>();

    /**
     * Used for all three view model calls and stamped on each outgoing comment.
     */
    private String ticketId;

    private String ticketName = "";

    private String ticketLane = "";

    private SharedPrefUtil sharedPrefUtil;

    /**
     * Read in onCreate after the observers are registered; it is only used when the send button is
     * pressed.
     */
    private UserDetail userDetail;

    /**
     * Replaced by a new dialog each time a toast is shown.
     */
    private CustomToastDialog toastDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_chat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        ticketId = getIntent().getStringExtra("APPROVAL_TICKET_ID");
        ticketName = getIntent().getStringExtra("TICKET_NAME");
        ticketLane = getIntent().getStringExtra("TICKET_LANE");

        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.message_color));
        setSwitchAction();
        // Runs before the adapter is created, which works because LiveData only delivers to an
        // observer once the activity is started, after onCreate has finished.
        provideObserver();
        provideRecyclerView();

        sharedPrefUtil = new SharedPrefUtil();
        userDetail = sharedPrefUtil.getUserDetails();

        provideTicketDetails();
    }

    @OnClick({R.id.closeButton, R.id.sendButton})
    public void OnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.closeButton:
                finish();
                break;
            case R.id.sendButton:
                // Only an exactly empty string is rejected; text made only of spaces is sent as
                // written.
                if(inputMessage.getText().toString().equals(""))
                {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Can't send blank message", "", Modules.MESSAGE);
                    return;
                }

                AddChat addChat = new AddChat();
                addChat.setRemarks(inputMessage.getText().toString());
                addChat.setTicketId(ticketId);
                addChat.setPictureUri(userDetail.getPictureUri());
                // Both timestamps are the device clock formatted by Date.toString in the default
                // time zone.
                addChat.setCreatedDate(new Date().toString());
                addChat.setUpdatedDate(new Date().toString());
                // Missing name parts become empty strings and trim removes the joining space;
                // first name "A" and a null last name give "A", and two nulls give "".
                addChat.setRemarksLoggerName(((userDetail.getFirstName() != null ? userDetail.getFirstName() : "")+" "+(userDetail.getLastName() != null ? userDetail.getLastName() : "")).trim());

                // The input is cleared as soon as the request is made, before any reply arrives.
                addComment(addChat);
                inputMessage.setText("");

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard if it is open and does nothing if it is already hidden.
                inputManager.hideSoftInputFromWindow(inputMessage.getWindowToken(), 0);
                break;
        }
    }

    private void addComment(AddChat addChat)
    {
        // Every send registers a new observer on a fresh LiveData. On success the returned comment
        // is appended through the adapter, not by adding to chatList directly.
        approvalViewModel.addCommentToTicket(addChat, ticketId).observe(this, new Observer<Chat>() {
            @Override
            public void onChanged(Chat chat) {
                if (chat == null) {
                    toastDialog = new CustomToastDialog(activity);
                    // The connectivity flag only chooses the wording: a generic error when online,
                    // a no-connection message when offline.
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.MESSAGE);

                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.MESSAGE);

                    }
                }
                else
                {
                    adapter.addItem(chat);
                }
            }
        });
    }

    private void provideObserver()
    {
        approvalViewModel.getTicketComments(ticketId).observe(this, new Observer<List<Chat>>() {
            @Override
            public void onChanged(List<Chat> chats) {
                if (chats == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.MESSAGE);

                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.MESSAGE);

                    }
                }
                else
                {
                    // The whole list is reversed after appending, so items already present are
                    // flipped too; a first delivery of [a, b, c] is displayed as [c, b, a].
                    chatList.addAll(chats);

                    Collections.reverse(chatList);
                    adapter.notifyDataSetChanged();
                    // The swap from placeholder to list happens only on success, so after a
                    // failure the placeholder stays visible.
                    chat_convo_placeholder.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void provideTicketDetails()
    {
        // Fetched before the request is made and captured by the observer, which adds an alignment
        // rule to it once details arrive.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ticketImageContainer.getLayoutParams();
        approvalViewModel.getTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
            @Override
            public void onChanged(RequestDetail requestDetail) {
                if(requestDetail == null)
                {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.MESSAGE);
                        // Only the online failure closes the screen, when its toast is dismissed;
                        // the offline failure leaves the activity open.
                        toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                            @Override
                            public void onCustomToastDismissed() {
                                finish();
                            }
                        });

                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.MESSAGE);

                    }
                }else
                {
                    // A status that matches none of the cases leaves the status label's text as it
                    // was.
                    switch (requestDetail.getApprovalStatus())
                    {
                        case LaneStatus.automation:
                            ticketStatus.setText("Automation");
                            break;
                        case LaneStatus.closed:
                            ticketStatus.setText("Closed");
                            break;
                        case LaneStatus.defaultStatus:
                            ticketStatus.setText("Default Status");
                            break;
                        case LaneStatus.toDo:
                            ticketStatus.setText("To Do");
                            break;
                        case LaneStatus.inProcess:
                            ticketStatus.setText("In-Process");
                            break;
                        case LaneStatus.forApproval:
                            ticketStatus.setText("For Approval");
                            break;
                        case LaneStatus.forReview:
                            ticketStatus.setText("For Review");
                            break;
                    }

                    if(requestDetail.getTicketSubject() != null)
                    {
                        // For example, subject "Leave" is shown as "Leave ticket was submitted".
                        ticketSubmissionStatus.setText(requestDetail.getTicketSubject()+" ticket was submitted");
                        ticketSubmissionStatus.setVisibility(View.VISIBLE);
                    }else
                    {
                        ticketSubmissionStatus.setVisibility(View.GONE);
                    }

                    if(requestDetail.getCreateddate() != null)
                    {
                        // Formatted through DateUtils.formatDateMMDDYYYY.
                        ticketDateSubmission.setText(DateUtils.formatDateMMDDYYYY(requestDetail.getCreateddate()));
                    }else
                    {
                        ticketDateSubmission.setVisibility(View.GONE);
                    }

                    if(requestDetail.getTicketCode() != null)
                    {
                        // No space follows the colon: code "T-1" is shown as "Ticket ID:T-1".
                        ticketText.setText("Ticket ID:"+requestDetail.getTicketCode());
                    }else
                    {
                        ticketText.setText("ID Not Set");
                    }

                    if(requestDetail.getTicketSubject() != null)
                    {
                        chatSubject.setText(requestDetail.getTicketSubject());
                    }else
                    {
                        chatSubject.setText("Subject Not Set");
                    }

                    if(requestDetail.getSourceName() != null)
                    {
                        chatSubcategory.setText(requestDetail.getSourceName());
                    }else
                    {
                        chatSubcategory.setText("Subcategory Not Set");
                    }

                    // Day and month come from the modified date, not the created date used above.
                    chatDay.setText(DateUtils.formatGetDay(requestDetail.getModifieddate()));
                    chatMonth.setText(DateUtils.formatGetMonth(requestDetail.getModifieddate()));

                    chatHeaderPlaceholder.setVisibility(View.GONE);
                    // Aligns the bottom of the image with the bottom of the now-visible header, in
                    // place of the placeholder layout.
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chat_header);
                    chatHeader.setVisibility(View.VISIBLE);


                    // Set on every successful delivery, replacing the previous listener, so a tap
                    // always uses the latest details.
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

    private void provideRecyclerView()
    {
        // The default LinearLayoutManager lists comments vertically, top to bottom, in chatList
        // order.
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager1);
        // Shares chatList, which is why the observers can notify the adapter after editing the
        // list.
        adapter = new ChatAdapter(activity, chatList);
        recyclerView.setAdapter(adapter);
    }

    private void setSwitchAction()
    {
        // A click listener, not a checked-change listener: isChecked is read after the tap has
        // toggled the switch, so checked means the details container is shown.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(switchBtn.isChecked())
                {
                    ticketDetailsContainer.setVisibility(View.VISIBLE);
                }else
                {
                    ticketDetailsContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setTicketRedirection(RequestDetail requestDetail)
    {
        // The details screen receives the request's id, source, current status and code;
        // IS_MY_REQUEST is fixed to true here.
        Intent intent = new Intent(activity, ApprovalDetailsActivity.class);
        intent.putExtra("APPROVAL_TICKET_ID", requestDetail.getId());
        intent.putExtra("APPROVAL_TICKET_SOURCE_ID", requestDetail.getSourceId());
        // getStatus must be non-null here, because both its id and its name are read.
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestDetail.getStatus().getId());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestDetail.getStatus().getName());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestDetail.getSchemaValues());
        intent.putExtra("APPROVAL_TICKET_CODE", requestDetail.getTicketCode());
        intent.putExtra("IS_MY_REQUEST", true);
        startActivity(intent);
    }
}
