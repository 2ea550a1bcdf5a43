/*
 * Shows the user's requests in one frame, switching between an all-requests fragment and a
 * filtered one. onCreate picks the first fragment from the TICKET_FILTER extra. After that, the
 * upper-right label's text serves as the toggle state: tapping it swaps in the other fragment and
 * flips the label.
 */
package com.gallator.workspace.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.fragment.AllRequestsFragment;
import com.gallator.workspace.views.fragment.FilteredRequestsFragment;

public class MyRequestsActivity extends BaseActivity {

    private Fragment mFragment;

    @BindView(R.id.backButtonMR)
    TextView backButtonMR;
    @BindView(R.id.sort_view_all)
    TextView upperRightText;
    @BindView(R.id.myRequestsParentFragment)
    FrameLayout myRequestsParentFragment;
    private String filter;

    /**
     * The label's current text decides the next fragment: "View All" loads all requests and
     * relabels to "Sort List", "Sort List" does the reverse, and any other text does nothing.
     */
    @OnClick({R.id.backButtonMR, R.id.sort_view_all})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.backButtonMR:
                finish();
                break;
            case R.id.sort_view_all:
                if (upperRightText.getText().equals("View All")) {
                    upperRightText.setText("Sort List");
                    mFragment = new AllRequestsFragment();
                    replaceFragment();
                } else if (upperRightText.getText().equals("Sort List")) {
                    upperRightText.setText("View All");
                    mFragment = new FilteredRequestsFragment();
                    replaceFragment();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = getIntent().getStringExtra("TICKET_FILTER");
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));

        Fragment initialFragment = getFragmentView(filter);
        // The first fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one already shown, and adding again would put a second fragment into the
        // frame.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.myRequestsParentFragment, initialFragment);
            transaction.commit();
        }

        backButtonMR.setOnClickListener(v -> finish());

    }

    /**
     * Needs mFragment set first; replace removes whatever is in the frame before adding it.
     */
    private void replaceFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.myRequestsParentFragment, mFragment);
        transaction.commit();
    }

    private Fragment getFragmentView(String filter) {
        Fragment fragment = new Fragment();
        // filter must not be null, since switching on a null String throws NullPointerException.
        // Any value other than ALL, DONE or IN_PROGRESS yields a plain empty Fragment and leaves
        // the label as it was.
        switch (filter) {
            case "ALL":
                fragment = new AllRequestsFragment();
                upperRightText.setText("Sort List");
                break;
            case "DONE":
            case "IN_PROGRESS":
                fragment = new FilteredRequestsFragment();
                upperRightText.setText("View All");
                break;
        }
return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_requests;
    }
}
