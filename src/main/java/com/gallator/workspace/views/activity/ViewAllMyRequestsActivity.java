/*
 * A thin host screen: it supplies its layout id, hides the action bar, tints the status bar and
 * places a single fragment.
 */
package com.gallator.workspace.views.activity;

import android.os.Bundle;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.fragment.ViewAllCasesFragment;

/**
 * Shows all of the user's requests in ViewAllCasesFragment, whose back button finishes this
 * activity.
 */
public class ViewAllMyRequestsActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_all_my_requests;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works only with a theme that gives an action bar, since a missing one would be null
        // here.
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.case_color));
        // R.id.fragment_host must exist in the layout that getLayoutResourceId names.
        replaceFragment(new ViewAllCasesFragment(true), R.id.fragment_host);
    }
}
