/*
 * Builds an approvals screen from three lists: a stack of swipeable cards, a horizontal row of
 * department names and a vertical list of status names, all filled from fixed in-code data.
 * Picking a department shows a progress dialog, fetches ticket sources through the activity-scoped
 * ApprovalViewModel and lists their titles in a ListDialog. Choosing a title fetches that source's
 * form, and a non-null Form is passed with the ticket source and department title to
 * RequestActivity. A null result at either step dismisses the loader and shows a warning toast
 * whose text depends on whether a connection is available.
 */
package com.gallator.workspace.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ApplicationAdapter;
import com.gallator.workspace.adapters.SwipeAdapter;
import com.gallator.workspace.adapters.UserApplicationAdapter;
import com.gallator.workspace.dialog.ListDialog;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Swipe;
import com.gallator.workspace.model.TicketSource;
import com.gallator.workspace.utils.CardItemTouchHelperCallback;
import com.gallator.workspace.utils.CardLayoutManager;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.OnSwipeListener;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.activity.RequestActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.CustomScrollview;
import com.gallator.workspace.views.base.CustomTextView;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

public class ApprovalsFragment extends BaseFragment {

    /**
     * These views are set by ApprovalsFragment_ViewBinding from fragment_approvals; they are null
     * before that binding runs and after it is unbound.
     */
    @BindView(R.id.swipeView)
    RecyclerView recyclerSwipeView;
    @BindView(R.id.rv_applications)
    RecyclerView rvApplications;
    @BindView(R.id.rv_user_applications)
    RecyclerView rv_user_applications;
    @BindView(R.id.scrollView)
    CustomScrollview scrollView;
    @BindView(R.id.swipe_placeholder)
    CustomTextView swipePlaceHolder;


    /**
     * FORM_DATA, TICKET_DATA and TITLE_DATA name the extras that getForm puts on the
     * RequestActivity intent.
     */
    public static final String DATA_TABLE_COLUMNS = "DATA_TABLE_COLUMNS";
    public static final String DATA_TABLE_VIEW = "DATA_TABLE_VIEW";
    public static final String READ_ONLY = "readonly";
    public static final String HIDDEN = "hidden";
    public static final String FORM_DATA = "formsource";
    public static final String TICKET_DATA = "ticketsource";
    public static final String TITLE_DATA = "titlesource";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //inflate the android layout xml
        return inflater.inflate(R.layout.fragment_approvals, container, false);
    }

    /**
     * Taken from the host activity's scope, so fragments of the same activity that ask for
     * ApprovalViewModel get this same instance.
     */
    private ApprovalViewModel approvalViewModel;
    /**
     * Replaced with a new dialog on each failed fetch, so it holds only the latest one.
     */
    private CustomToastDialog toastDialog;

    /**
     * Each call returns a new fragment with no arguments bundle.
     */
    public static ApprovalsFragment getInstance() {
        return new ApprovalsFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*
         *  View Model
         * */
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);
        provideSwipeView();
        provideApplication();
        provideUserApplications();

    }

    private void provideUserApplications() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv_user_applications.setLayoutManager(layoutManager);
        final UserApplicationAdapter adapter = new UserApplicationAdapter(activity, provideUserApplicationsData());
        rv_user_applications.setAdapter(adapter);
    }

    private void provideApplication() {
        // Departments scroll sideways, in list order, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvApplications.setLayoutManager(layoutManager);
        final ApplicationAdapter adapter = new ApplicationAdapter(activity, provideApplicationsData());
        rvApplications.setAdapter(adapter);
        // The loader is shown before the fetch starts so it covers the wait; the clicked title is
        // carried through to the ListDialog heading and the RequestActivity extra.
        adapter.setOnClickListener(new ApplicationAdapter.OnClickListener() {
            @Override
            public void onClickListener(String title) {
                setProgressDialog("Please wait...");
                getTicketSources(title);
            }
        });


    }

    /**
     * Waits for the ticket source list; a null list is treated as failure and ends the flow,
     * otherwise the titles are offered under the chosen department title.
     */
    private void getTicketSources(String title) {
        // The observer is bound to this fragment's view lifecycle, so it goes with the view.
        approvalViewModel.getTicketSource().observe(getViewLifecycleOwner(), new Observer<List<TicketSource>>() {
            @Override
            public void onChanged(List<TicketSource> ticketSource) {
                if (ticketSource == null) {
                    //Dismiss Loader
                    dismissLoader();

                    toastDialog = new CustomToastDialog(activity);
                    //Check internet connection
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                    return;
                }

                // The loader stays up until the list dialog has been opened.
                showDialog(ticketSource, title);
                dismissLoader();
            }
        });
    }

    /**
     * Maps each TicketSource to its title in the same order, so a row position in the dialog
     * indexes straight back into body; for example with body [A, B], picking row 1 passes B to
     * getForm. An empty body gives an empty dialog.
     */
    private void showDialog(List<TicketSource> body, String title) {
        ListDialog listDialog = new ListDialog(getActivity());

        List<String> ticketList = new ArrayList<>();
        for (TicketSource ticketSource : body) {
            String titleName = ticketSource.getTitle();
            ticketList.add(titleName);
        }
        listDialog.showListdialog(ticketList, title);
        listDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(int position) {
                // A new loader covers the form fetch; it is cleared by the form observer, not
                // here.
                setProgressDialog("Please wait...");
                TicketSource ticketSource = body.get(position);
                getForm(ticketSource, title);
                listDialog.dismiss();
            }

        });
    }

    /**
     * Looks the form up by the ticket source's schema value; unlike getTicketSources, the loader
     * is dismissed before the null check, so success and failure both clear it.
     */
    private void getForm(TicketSource ticketSource, String title) {
        approvalViewModel.getForm(ticketSource.getSourceFormSchema()).observe(getViewLifecycleOwner(), new Observer<Form>() {
            @Override
            public void onChanged(Form form) {

                //Dismiss Loader
                dismissLoader();

                if (form == null) {
                    toastDialog = new CustomToastDialog(activity);
                    //Check internet connection
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                    return;
                }

                // Form and TicketSource go in as intent extras, so both types are ones putExtra
                // accepts, that is Parcelable or Serializable.
                Intent intent = new Intent(getActivity(), RequestActivity.class);
                intent.putExtra(FORM_DATA, form);
                intent.putExtra(TICKET_DATA, ticketSource);
                intent.putExtra(TITLE_DATA, title);
                startActivity(intent);


            }
        });
    }

    /**
     * Fixed status labels shown top to bottom; nothing is fetched for them.
     */
    private List<String> provideUserApplicationsData() {
        List<String> list = new ArrayList<>();
        list.add("Active");
        list.add("Pending");
        list.add("Approved");
        return list;
    }

    /**
     * Fixed department names; the one clicked becomes the dialog heading and the title extra.
     */
    private List<String> provideApplicationsData() {
        List<String> list = new ArrayList<>();
        list.add("Human resource");
        list.add("Finance");
        list.add("Marketing");
        return list;
    }


    private void provideSwipeView() {

        // Three fixed cards with ids 1, 2 and 3.
        final List<Swipe> dataList = new ArrayList<>();
        dataList.add(new Swipe("1", "1"));
        dataList.add(new Swipe("2", "2"));
        dataList.add(new Swipe("3", "3"));
        final SwipeAdapter adapter = new SwipeAdapter(activity, dataList);
        recyclerSwipeView.setAdapter(adapter);
        // The callback receives the same dataList instance the adapter was built with.
        final CardItemTouchHelperCallback cardItemTouchHelperCallback = new CardItemTouchHelperCallback<>(recyclerSwipeView.getAdapter(), dataList);
        cardItemTouchHelperCallback.setOnSwipedListener(new OnSwipeListener<Swipe>() {

            // Per-swipe events need no handling here; only an emptied stack changes the screen.
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, Swipe swipe, int direction) {

            }

            @Override
            public void onSwipedClear() {
                // Once the stack is empty, the placeholder text takes the place of the card list.
                swipePlaceHolder.setVisibility(View.VISIBLE);
                recyclerSwipeView.setVisibility(View.GONE);

            }

        });


        // The layout manager gets the touch helper before the helper is attached to
        // recyclerSwipeView; both refer to that same view.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardItemTouchHelperCallback);
        final CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerSwipeView, itemTouchHelper);
        recyclerSwipeView.setLayoutManager(cardLayoutManager);
        itemTouchHelper.attachToRecyclerView(recyclerSwipeView);
    }


}
