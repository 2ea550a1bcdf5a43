/*
 * Shows five request lists as tabs in a ViewPager, each tab a fragment built from the current
 * search string and sort option. onViewCreated sets the back button's visibility and then calls
 * setUpAdapter, which fills a TabAdapter through setFragments before attaching it to the pager and
 * linking the TabLayout to it. The sort button opens a bottom sheet. Saving it stores the chosen
 * option, clears and rebuilds the tab fragments, and notifies the adapter so the pager redraws
 * them. The search button opens a separate search screen, and the back button finishes the host
 * activity.
 */
package com.gallator.workspace.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.TabAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.utils.CustomBottomSheetDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.views.activity.SearchScreenActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.fragment.sorted_requests.CompleteMyRequestsFragment;
import com.gallator.workspace.views.fragment.sorted_requests.ForApprovalMyRequestsFragment;
import com.gallator.workspace.views.fragment.sorted_requests.InProgressMyRequestsFragment;
import com.gallator.workspace.views.fragment.sorted_requests.LateMyRequestsFragment;
import com.gallator.workspace.views.fragment.sorted_requests.ReturnedRequestsFragment;

public class ViewAllCasesFragment extends BaseFragment {

    @BindView(R.id.myRequestsTabLayout)
    TabLayout myRequestsTabLayout;
    @BindView(R.id.myRequestsViewPager)
    ViewPager myRequestsViewPager;
    @BindView(R.id.back_button)
    ImageView back_button;

    private TabAdapter adapter;
    private String searchString;
    /**
     * Passed to every tab fragment. It starts at "2" and changes only when the bottom sheet's
     * configuration is saved.
     */
    private String selectedSortOption = "2";
    private CustomToastDialog customToastDialog;

    private final int REQUEST_CAMERA_QR = 8000;
    /**
     * Set only by the one-argument constructor and read in onViewCreated. A fragment that the
     * framework recreates goes through the no-argument constructor, so in that case this reads
     * false.
     */
    private boolean isBackBtnShown = false;

    public ViewAllCasesFragment() {
    }

    public ViewAllCasesFragment(boolean isBackBtnShown) {
        this.isBackBtnShown = isBackBtnShown;
    }

    /**
     * One handler serves all three buttons and branches on the clicked view's id.
     */
    @OnClick({R.id.sort_button, R.id.back_button, R.id.search_button})
    public void OnClick(View view) {
        switch (view.getId())
        {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.sort_button:
                // The sheet is given the current option before it is shown, so it opens on the
                // choice already in effect.
                CustomBottomSheetDialog settings = new CustomBottomSheetDialog(getActivity(), activity);
                settings.showBottomSheetSettings(Modules.CASE);
                settings.setOptionSelected(selectedSortOption);
                settings.setListener(new CustomBottomSheetDialog.onClickListener() {
                    @Override
                    public void saveConfiguration() {
                        selectedSortOption = settings.getOptionSelected();
                        // setFragments only appends, so clearing first is what keeps the pager at
                        // five tabs. Without it, each save would add five more tabs.
                        adapter.clearFragments();
                        setFragments(searchString);
                        adapter.notifyDataSetChanged();   //tell adapter there's changes

                        customToastDialog = new CustomToastDialog(activity);
                        customToastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Display options is updated!", "", Modules.CASE);
                    }
                });
                break;
            case R.id.search_button:
                startActivity(new Intent(activity, SearchScreenActivity.class));
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_all_cases, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(isBackBtnShown)
            back_button.setVisibility(View.VISIBLE);
        else
            back_button.setVisibility(View.GONE);

        setUpAdapter();

    }

    // SETTING UP ADAPTERS
    private void setUpAdapter() {
        // The child fragment manager ties the tab fragments to this fragment.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible tab in the resumed state.
        adapter = new TabAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The first set of tabs is built with an empty search string.
        setFragments("");
        myRequestsViewPager.setAdapter(adapter);
        myRequestsTabLayout.setupWithViewPager(myRequestsViewPager);
    }
    /**
     * Appends one fragment per status in tab order. The titles given here are the labels the
     * TabLayout shows after setupWithViewPager.
     */
    private void setFragments(String string) {
        adapter.addFragment(new InProgressMyRequestsFragment (string, selectedSortOption), "In Progress");
        adapter.addFragment(new ForApprovalMyRequestsFragment (string, selectedSortOption), "For Approval");
        adapter.addFragment(new CompleteMyRequestsFragment (string, selectedSortOption), "Complete");
        adapter.addFragment(new LateMyRequestsFragment (string, selectedSortOption), "Later");
        adapter.addFragment(new ReturnedRequestsFragment (string, selectedSortOption), "Returned Requests");
    }


}
