package com.gallator.workspace.views.activity;

import android.os.Bundle;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.fragment.ViewAllTasksFragment;

/**
 * Shows the user's tasks in ViewAllTasksFragment, tasks first, whose back button finishes this
 * activity.
 */
public class ViewAllTasksActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_all_tasks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.task_color));
        // Tasks may be approved or rejected from here, so a caller that started this screen for
        // result always gets RESULT_OK and reloads its task list.
        setResult(RESULT_OK);
        replaceFragment(new ViewAllTasksFragment(false, true), R.id.fragment_host);
    }
}
