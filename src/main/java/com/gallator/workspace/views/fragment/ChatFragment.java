/*
 * Shows a paged, searchable list of chat entries loaded through the activity-scoped
 * ApprovalViewModel, under a heading with today's month and day. Pages are fetched by number: the
 * first when the view is created, the next each time the adapter reports reaching the bottom, and
 * pull-to-refresh clears the list and starts again at page one. Each page result is appended to
 * chatListArrayList, the list the adapter was built on, and an empty page marks the end so no
 * further pages are requested. Clicking an item opens ChatActivity, while the message action swaps
 * a MessageFragment into the main container, both keyed by the item's id.
 */
package com.gallator.workspace.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ChatListAdapter;
import com.gallator.workspace.model.ChatList;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DeviceInfo;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.activity.ChatActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatFragment extends BaseFragment implements ChatListAdapter.OnClickListener, ChatListAdapter.OnMessageFragmentClickListener {

    @BindView(R.id.placeHolderMessage)
    ScrollView placeHolderMessage;
    @BindView(R.id.dateNowChatFragment)
    TextView dateNowChatFragment;
    @BindView(R.id.chatEmptyPlaceholder)
    ConstraintLayout chatEmptyPlaceholder;
    @BindView(R.id.pullToRefreshChatList)
    SwipeRefreshLayout pullToRefreshChatList;
    @BindView(R.id.messageSearchView)
    SearchView messageSearchView;
    @BindView(R.id.messageListRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loadMoreChatListProgressBar)
    ProgressBar loadMoreChatListProgressBar;
    @BindView(R.id.chatEmptyPlaceholderNoInternet)
    ConstraintLayout chatEmptyPlaceholderNoInternet;

    /**
     * Holds every page loaded so far; it is handed to the adapter, and each change here is
     * followed by notifyDataSetChanged.
     */
    private List<ChatList> chatListArrayList = new ArrayList<>();
    private ApprovalViewModel approvalViewModel;
    private Boolean isTablet;
    private ChatListAdapter adapter;
    /**
     * Number of the last page requested, starting at 1; raised by one for each bottom-reached load
     * and reset to 1 on refresh.
     */
    private int pageIndex = 1;
    /**
     * Set once a page comes back empty; while true, reaching the bottom requests nothing, until a
     * refresh clears it.
     */
    private boolean isAllItemsLoaded = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //inflate the android layout xml
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isTablet = DeviceInfo.isTablet(getContext());
        /*
         *  View Model
         * */
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        //get date format
        String datePatternChat = "yyyy-MM-dd'T'HH:mm:ss";
        // Today's date is rendered in the pattern above and that string is handed to
        // DateUtils.formatGetMonthDay for the heading.
        String dateNowToMobile = new SimpleDateFormat(datePatternChat, Locale.getDefault()).format(new Date());
        dateNowChatFragment.setText(DateUtils.formatGetMonthDay(dateNowToMobile));

        // The first page is requested before the adapter exists; LiveData delivers only once the
        // fragment is started, which comes after provideRecyclerView has run.
        provideObserver(pageIndex);
        provideRecyclerView();
        provideSearch();

    }


    private void provideRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatListAdapter(activity, chatListArrayList);
        adapter.setOnClickListener(this);
        adapter.setOnBottomReachedListener(new ChatListAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Stops paging past the end: if page 3 came back empty, later bottom events do
                // nothing.
                if (!isAllItemsLoaded) {
                    // The spinner is hidden again when a non-null page arrives.
                    loadMoreChatListProgressBar.setVisibility(View.VISIBLE);
                    // increment page index;
                    pageIndex++;
                    // load the next page
                    provideObserver(pageIndex);
                }

            }
        });


        recyclerView.setAdapter(adapter);

        pullToRefreshChatList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging state is reset before the list is cleared, so the reload starts at page 1
                // with the end flag off and the new page is not appended to old entries.
                pageIndex = 1;
                //set isALlItems to false
                isAllItemsLoaded = false;
                // clear the list
                chatListArrayList.clear();
                adapter.notifyDataSetChanged();
                // load the first page again
                provideObserver(pageIndex);
            }
        });
    }


    /**
     * Observes the comment list for the given page and updates the views.
     */
    private void provideObserver(int pageIndex) {


        // The fragment itself, not its view, is the lifecycle owner of this observer.
        approvalViewModel.getCommentsList(pageIndex, 9999).observe(this, new Observer<List<ChatList>>() {
            @Override
            public void onChanged(List<ChatList> chatLists) {

                // A null page means failure: online gets a toast, offline shows the no-internet
                // layout, and either way the list, refresh layout and loading placeholder are
                // hidden.
                if (chatLists == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                        chatEmptyPlaceholder.setVisibility(View.GONE);
                    } else {
                        chatEmptyPlaceholderNoInternet.setVisibility(View.VISIBLE);
                        chatEmptyPlaceholder.setVisibility(View.GONE);
                    }
                    //set Gone
                    recyclerView.setVisibility(View.GONE);
                    pullToRefreshChatList.setVisibility(View.GONE);
                    placeHolderMessage.setVisibility(View.GONE);
                } else {
                    loadMoreChatListProgressBar.setVisibility(View.GONE);
                    // Pages are appended, so page 2's entries land after page 1's.
                    chatListArrayList.addAll(chatLists);
                    adapter.notifyDataSetChanged();

                    placeHolderMessage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    pullToRefreshChatList.setVisibility(View.VISIBLE);
                    // Ends the pull-to-refresh spinner once data has arrived.
                    pullToRefreshChatList.setRefreshing(false);

                    if (chatLists.size() == 0) {
                        isAllItemsLoaded = true;
                    }

                    // The empty state depends on the whole list, not this page: an empty third
                    // page after two full ones keeps the list showing.
                    if (chatListArrayList.size() == 0) {
                        chatEmptyPlaceholder.setVisibility(View.VISIBLE);
                    } else {
                        chatEmptyPlaceholder.setVisibility(View.GONE);
                    }

                    //set Gone
                    chatEmptyPlaceholderNoInternet.setVisibility(View.GONE);
                }


            }
        });
    }

    private void provideSearch() {

        messageSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and each change of text run the adapter's filter; returning false
                // leaves the SearchView's default handling in place.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    public void onItemClick(ChatList chatList) {
        Intent intent = new Intent(activity, ChatActivity.class);
        // The item id is sent under APPROVAL_TICKET_ID, the same key onMessageClick uses in the
        // MessageFragment arguments.
        intent.putExtra("APPROVAL_TICKET_ID", chatList.getId());
        startActivity(intent);
    }


    @Override
    public void onMessageClick(ChatList chatList) {
        Fragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("APPROVAL_TICKET_ID", chatList.getId());
        fragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever sits in mainFragment without adding to the back stack, so Back does
        // not bring this fragment back.
        transaction.replace(R.id.mainFragment, fragment);
        transaction.commit();
    }


}
