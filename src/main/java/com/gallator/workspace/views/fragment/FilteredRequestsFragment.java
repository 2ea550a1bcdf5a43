/*
 * Hosts a two-tab switch between the in-progress and done request lists inside its own child
 * container. The starting tab comes from the TICKET_FILTER string, and clicks on the two tab
 * labels are routed by the ViewBinding to OnClick. Each choice restyles both tabs and swaps a new
 * list fragment into fragment_host_filtered_request through the child fragment manager.
 */
package com.gallator.workspace.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.utils.DeviceInfo;
import com.gallator.workspace.views.base.BaseFragment;

public class FilteredRequestsFragment extends BaseFragment {

    //region declaration
    @BindView(R.id.fragment_host_filtered_request)
    FrameLayout fragment_host_filtered_request;
    @BindView(R.id.inProgressTab)
    TextView inProgressTab;
    @BindView(R.id.doneTab)
    TextView doneTab;
    //endregion

    private Fragment fragment;
    private boolean isTablet;

    /**
     * Called through the debounced listeners set up by the ViewBinding. Every click builds a new
     * list fragment, even on the tab already shown, so the list reloads from page 1.
     */
    @OnClick({R.id.doneTab, R.id.inProgressTab})
    public void OnClick(View view) {
        switch (view.getId()) {

            // Styling comes before the replace; the replace is only scheduled by commit, so the
            // tab highlight changes first.
            case R.id.doneTab:
                activateDoneBtn();
                fragment = new DoneRequestsFragment();
                replaceFragment(fragment);
                break;

            case R.id.inProgressTab:
                activateInProgressBtn();
                fragment = new InProgressRequestsFragment();
                replaceFragment(fragment);
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filtered_requests,container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isTablet = DeviceInfo.isTablet(getContext());
        // TICKET_FILTER comes from the arguments when a hosting fragment passes them, else from the
        // host activity's intent. "IN_PROGRESS" and "ALL" both open the in-progress list. Any
        // other value leaves the plain Fragment, which shows nothing.
        String ticketFilterType = getArguments() != null ? getArguments().getString("TICKET_FILTER")
                : getActivity().getIntent().getStringExtra("TICKET_FILTER");
        // Default for filter values outside the switch cases: an empty Fragment, and neither tab
        // is highlighted.
        fragment = new Fragment();
        switch (ticketFilterType) {
            // Case labels on a String switch are compared with equals, so the match is
            // case-sensitive: "done" would fall through to the empty Fragment.
            case "IN_PROGRESS": case "ALL":
                fragment = new InProgressRequestsFragment();
                activateInProgressBtn();
                break;

            case "DONE":
                fragment = new DoneRequestsFragment();
                activateDoneBtn();
                break;
        }

        replaceFragment(fragment);
    }

    /**
     * Uses getChildFragmentManager, so the list fragment is nested in this fragment and its
     * container id lives in this fragment's own view.
     */
    private void replaceFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back leaves this screen instead of
        // returning to the previous tab.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_host_filtered_request, fragment);
        // commit runs the replace asynchronously on the main thread, not before this method
        // returns.
        transaction.commit();
    }

    /**
     * The selected tab gets the light blue background with white text and the other tab the white
     * background with black text; activateDoneBtn is the mirror image, so the two must be kept in
     * step.
     */
    private void activateInProgressBtn() {
        inProgressTab.setBackground(activity.getDrawable(R.drawable.button_light_blue_bg));
        inProgressTab.setTextColor(ContextCompat.getColor(activity, R.color.white));
        doneTab.setBackground(activity.getDrawable(R.drawable.button_white_bg));
        doneTab.setTextColor(ContextCompat.getColor(activity, R.color.black));
    }

    private void activateDoneBtn() {
        doneTab.setBackground(activity.getDrawable(R.drawable.button_light_blue_bg));
        doneTab.setTextColor(ContextCompat.getColor(activity, R.color.white));
        inProgressTab.setBackground(activity.getDrawable(R.drawable.button_white_bg));
        inProgressTab.setTextColor(ContextCompat.getColor(activity, R.color.black));
    }
}
