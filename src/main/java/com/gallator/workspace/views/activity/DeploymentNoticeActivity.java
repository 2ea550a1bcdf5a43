/*
 * Shows a deployment notice passed in the DEPLOYMENT_NOTICE extra, posts it as a system
 * notification and moves on to HomeActivity when the user taps continue. A missing notice leaves
 * the message empty and skips the notification. The FROM_NOTIF flag this screen received is passed
 * unchanged to HomeActivity, and this activity finishes so that back does not return to it.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.gallator.workspace.R;
import com.gallator.workspace.model.DeploymentNoticeItem;
import com.gallator.workspace.utils.PushNotification;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.views.base.BaseActivity;

public class DeploymentNoticeActivity extends BaseActivity {
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.continueBtn)
    Button proceed;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_deployment_notice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.home_status_bar));

        DeploymentNoticeItem deploymentNotice = getIntent().getParcelableExtra("DEPLOYMENT_NOTICE");
        // Defaults to an empty string, so a missing extra leads to the early return in
        // setDeploymentNoticeNotification.
        String messageTxt = "";
        if(deploymentNotice!=null)
            messageTxt = deploymentNotice.getMessage();
        message.setText(messageTxt);

        setDeploymentNoticeNotification(messageTxt);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToHomeActivity();
            }
        });
    }

    private void proceedToHomeActivity(){
        setUpMixPanel();
        Boolean isFromNotif = getIntent().getBooleanExtra("FROM_NOTIF",false);
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("FROM_NOTIF",isFromNotif);
        startActivity(intent);
        // Finishing removes this screen from the back stack once HomeActivity is started.
        finish();
    }

    private void setDeploymentNoticeNotification(String message){

        // An empty message posts nothing and leaves SharedUtils untouched.
        if(message.isEmpty()){
            return;
        }

        SharedUtils sharedUtils = new SharedUtils();
        // SharedUtils.dissmissDeploymentNotice is called before the notification is posted under a
        // fixed title with this activity as context.
        sharedUtils.dissmissDeploymentNotice(activity);
        PushNotification.setDeploymentNofication("Workspace Deployment Notice",message,this,1);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
