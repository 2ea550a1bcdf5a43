/*
 * Shows a list of the user's requests in a child frame and lets the user switch between an
 * all-requests view and a filtered view. The "TICKET_FILTER" argument is stored in a field, and
 * getFragmentView uses it in onViewCreated to choose the first child. After that, the text of the
 * upper-right label is the toggle state: each tap flips the label and swaps the child through
 * replaceFragment. The back button replaces this whole screen with a workspace screen.
 */
package com.gallator.workspace.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.BaseFragment;

public class MyRequestsFragment extends BaseFragment {
    /**
     * Its text is both the caption and the current mode; OnClick matches the exact strings "View
     * All" and "Sort List", so any caption change must match every setText here.
     */
    @BindView(R.id.sort_view)
    TextView upperRightText;
    @BindView(R.id.myrequest_parent_fragment)
    FrameLayout myRequestsParentFragment;
    private Fragment mFragment;
    /**
     * Kept so the filtered child can be rebuilt with the same filter after the user toggles to the
     * full list.
     */
    private String filter;

    @OnClick({R.id.back_button_myrequest, R.id.sort_view})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back_button_myrequest:
                // Replaces the content of the activity's mainFragment container, not this
                // fragment's child frame, and nothing goes on the back stack.
                WorkspaceFragment workspaceFragment = new WorkspaceFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.mainFragment, workspaceFragment);
                fragmentTransaction.commit();
                break;
            case R.id.sort_view:
                // "View All" means the filtered child is showing; a tap shows all requests and
                // flips the label. Any other text does nothing.
                if ((upperRightText.getText()).equals("View All")) {
                    upperRightText.setText("Sort List");
                    mFragment = new AllRequestsFragment();
                    replaceFragment();
                } else if ((upperRightText.getText()).equals("Sort List")) {
                    upperRightText.setText("View All");
                    mFragment = new FilteredRequestsFragment();
                    Bundle args = new Bundle();
                    args.putString("TICKET_FILTER", filter);
                    mFragment.setArguments(args);
                    replaceFragment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_requests, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing key yields "ALL", which getFragmentView maps to the all-requests child.
            filter = bundle.getString("TICKET_FILTER", "ALL");
        }

        // The child manager nests the list inside myrequest_parent_fragment and ties it to this
        // fragment's lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.myrequest_parent_fragment, getFragmentView(filter));
        fragmentTransaction.commit();
    }

    private void replaceFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.myrequest_parent_fragment, mFragment);
        fragmentTransaction.commit();
    }

    /**
     * Also sets the label, so upperRightText must already be bound. For "DONE", the filter goes to
     * a FilteredRequestsFragment and the label reads "View All". For "ALL", an AllRequestsFragment
     * with no arguments is used and the label reads "Sort List". Any other value yields an empty
     * plain Fragment and leaves the label as inflated.
     */
    private Fragment getFragmentView(String filter) {
        Fragment fragment = new Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("TICKET_FILTER", filter);
        switch (filter) {
            case "IN_PROGRESS":
            case "DONE":
                fragment = new FilteredRequestsFragment();
                fragment.setArguments(bundle);
                upperRightText.setText("View All");
                break;
            case "ALL":
                fragment = new AllRequestsFragment();
                upperRightText.setText("Sort List");
                break;
            default:
                break;
        }

        return fragment;
    }
}
