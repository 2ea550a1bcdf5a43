/*
 * Shows the logs of a form in a vertical list, with a user name filled in for each entry. onCreate
 * reads the form and a user list from the intent, matches each log's user id to a user key
 * ignoring case, copies that user's value in as the log's user name, and then hands the list to
 * RecordLogsAdapter. The back button only finishes the activity.
 */
package com.gallator.workspace.views.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.RecordLogsAdapter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Log;
import com.gallator.workspace.model.User;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordLogsActivity extends BaseActivity {

    @BindView(R.id.logsRecyclerView)
    RecyclerView recyclerView;
    /**
     * Replaced in onCreate by the form's own log list, so the names set below change those log
     * objects in place.
     */
    List<Log> logList = new ArrayList<>();
    List<User> userList = new ArrayList<>();
    RecordLogsAdapter adapter;
    Form form;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record_logs;
    }

    @OnClick({R.id.backBtn})
    public void OnClick(View view) {
        if (view.getId() == R.id.backBtn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        // Both extras must be present; without FORM_SELECTED, form is null and form.getLogs()
        // throws.
        form = getIntent().getParcelableExtra("FORM_SELECTED");
        userList = getIntent().getParcelableArrayListExtra("USERS");

        logList = form.getLogs();

        // Nested scan costs logs × users comparisons; the break keeps the first matching user, and
        // a log with no match keeps its previous user name.
        for (int i = 0; i < logList.size(); i++) {
            for (int j = 0; j < userList.size(); j++) {
                if (logList.get(i).getUserId().equalsIgnoreCase(userList.get(j).getKey())) {
                    logList.get(i).setUserName(userList.get(j).getValue());
                    break;
                }
            }
        }

        adapter = new RecordLogsAdapter(activity, logList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
