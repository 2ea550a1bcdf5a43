/*
 * A thin host screen that supplies its layout id, hides the action bar, tints the status bar and
 * places one fragment.
 */
package com.gallator.workspace.views.activity;

import android.os.Bundle;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.fragment.RecordsFragment;

/**
 * Shows the record forms in RecordsFragment, whose back button finishes this activity.
 */
public class ViewAllRecordsActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_all_records;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must give an action bar, or getSupportActionBar() is null.
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.record_color));
        // The layout from getLayoutResourceId must contain R.id.fragment_host.
        replaceFragment(new RecordsFragment(true), R.id.fragment_host);
    }
}
