/*
 * Screen that hides its action bar, places a ChatFragment in its fragment host, tints the status
 * bar, and closes itself when the close button is tapped.
 */
package com.gallator.workspace.views.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.fragment.ChatFragment;

public class
ChatListActivity  extends BaseActivity {

    @OnClick(R.id.closeButton)
    public void OnClick(View view) {
        // Only the close button is handled; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.closeButton:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setMainFragmentLayout(new ChatFragment());
        getWindow().setStatusBarColor(getResources().getColor(R.color.message_color));

    }

    private void setMainFragmentLayout(Fragment fragment) {
        FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
        // replace() removes whatever fragment already sits in fragment_host, and commit()
        // schedules the change rather than running it at once.
        ft.replace(R.id.fragment_host, (fragment));
        ft.commit();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_chat_list;
    }
}
