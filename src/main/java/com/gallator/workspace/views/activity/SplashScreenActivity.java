/*
 * Runs the app's launch screen: after a slide-up logo animation it may run a version check, then
 * either signs in again with the stored email and password or opens the login screen. A successful
 * automatic sign-in continues through a chain of LiveData observers: user details, push
 * registration when no notification id is stored yet, and then a deployment notice lookup that
 * chooses between a notice screen and the home screen. Each step starts the next one only from
 * inside the previous observer's callback, so that order comes from the callbacks. Loader dialogs
 * opened with setProgressDialog are closed with dismissLoader along these paths. Stored
 * preferences, such as credentials, the notification id and the ticket id, are state that many of
 * the methods read or change. Play Core helpers can also start an immediate in-app update, whose
 * result comes back through onActivityResult.
 */
package com.gallator.workspace.views.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.enums.VersionCheckerResult;
import com.gallator.workspace.model.AssignedTo;
import com.gallator.workspace.model.DeploymentNoticeItem;
import com.gallator.workspace.model.DeviceId;
import com.gallator.workspace.model.DeviceIdResponse;
import com.gallator.workspace.model.DeviceInfo;
import com.gallator.workspace.model.LogIn;
import com.gallator.workspace.model.LogInResponse;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.service.network.NetworkStateChangeReceiver;
import com.gallator.workspace.utils.Constant;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.utils.VersionChecker;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.LoginViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends BaseActivity {

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.guidelineForLogo)
    Guideline guideline;
    @BindView(R.id.guidelineCenter)
    Guideline guidelineCenter;
    @BindView(R.id.dummy)
    View view;
    @BindView(R.id.logoContainer)
    ConstraintLayout logoContainer;
    @BindView(R.id.versionNameTextview)
    TextView versionNameTextview;
    /**
     * Holds the stored credentials, ticket id and notification type; login reads it, and
     * getTicketDetails both reads and clears parts of it.
     */
    private SharedPreferencesRepository mSharedPrefRep;
    private NetworkStateChangeReceiver networkStateChangeReceiver;
    /**
     * A new dialog is created in each callback that shows a toast, so this field only ever holds
     * the most recent one.
     */
    private CustomToastDialog toastDialog;
    LoginViewModel loginViewModel;
    ApprovalViewModel approvalViewModel;
    SharedPrefUtil sharedPrefUtil;
    private static final String WIFI_STATE_CHANGE_ACTION = "android.net.wifi.WIFI_STATE_CHANGED";
    /**
     * Set in onCreate when a password is stored; provideLogin uses it to choose between signing in
     * here and opening the login screen.
     */
    private boolean autoLogin = false;

    /**
     * Assigned only in provideUpdateManager, and updateCheckerOnResume dereferences it, so
     * provideUpdateManager must run first.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Passed to both update flows; the outcome returns to onActivityResult.
     */
    private static final int MY_REQUEST_CODE = 1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view models are scoped to this activity, and each observe call below uses it as the
        // lifecycle owner, so delivery stops once the activity is destroyed.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        mSharedPrefRep = new SharedPreferencesRepository(activity);
        // Resets the stored data grid submission items to an empty string on every launch.
        mSharedPrefRep.setDataGridItemsForSubmission("");
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));
        getSupportActionBar().hide();
        sharedPrefUtil = new SharedPrefUtil();
        // Any non-empty stored password turns on automatic sign-in; an empty one later sends the
        // user to the login screen from provideLogin.
        if (!mSharedPrefRep.getPassword().equals(""))
            autoLogin = true;
        // The rest of the launch sequence starts from the animation's end callback.
        provideAnimation();
        setUpVersionName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast depends only on resultCode being RESULT_OK, not on which request produced it.
        if (resultCode == RESULT_OK) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Application Updated", "", Modules.WORKFLOW);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private void updateCheckerOnResume() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo ->  {
            // Only an update the app has already started is resumed, again as an immediate flow;
            // any other availability state does nothing.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,AppUpdateType.IMMEDIATE,SplashScreenActivity.this,MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void provideUpdateManager() {
        appUpdateManager = AppUpdateManagerFactory.create(activity);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo ->  {
            // An immediate update takes over the screen and reports back through onActivityResult;
            // when no update is available, or an immediate one is not allowed, the normal launch
            // animation runs instead.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,SplashScreenActivity.this,MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }else{
                provideAnimation();
            }
        });
    }

    private void provideAnimation() {
        // The loaded slide_up_animation is the one started on logoContainer, and its end event
        // drives the next step.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_animation);
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, logoContainer.getHeight(), 0.0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        logoContainer.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Phones in landscape do not continue: they get a warning, and the activity
                // closes. Tablets and phones in portrait go on to the version check.
                if (!isTablet) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        CustomToastDialog customToastDialog = new CustomToastDialog(activity);
                        customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "For better user experience please switch to portrait mode.", "", Modules.WORKFLOW);
                        customToastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                            @Override
                            public void onCustomToastDismissed() {
                                // After the warning is dismissed, a loader reads "Exiting..." for
                                // 2000 ms before the activity finishes, so the launch never
                                // continues in landscape.
                                setProgressDialog("Exiting...");
                                Thread.currentThread().interrupt();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoader();
                                        finish();
                                    }
                                },2000);
                            }
                        });
                    } else
                        provideVersionChecker();
                } else {
                    provideVersionChecker();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Signs in with the stored email and password and routes by the response. A null response with
     * no connection opens HomeActivity anyway. A null response with a connection, or code "0001",
     * opens the login screen. Codes "0002" and "0003" offer a logout dialog. Any other code
     * continues to provideObservers.
     */
    private void login() {
        setProgressDialog("Logging in...");
        LogIn toast = new LogIn();
        toast.setEmail(mSharedPrefRep.getEmail());
        toast.setPassword(mSharedPrefRep.getPassword());
        toast.setRememberMe(true);
        loginViewModel.logIn(toast).observe(SplashScreenActivity.this, new Observer<LogInResponse>() {
            @Override
            public void onChanged(LogInResponse logInResponse) {
                toastDialog = new CustomToastDialog(activity);
                // The connection flag here is the one the receiver in setUpNetworkStatusListener
                // writes; a null response while it reads false still lets the user reach the home
                // screen.
                if (logInResponse == null && !QRCore.isIsConnectionAvailable()) {
                    dismissLoader();
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No internet connection available", "", Modules.WORKFLOW);
                    Intent intent = new Intent(activity, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (logInResponse == null) {
                    dismissLoader();
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    Intent intent = new Intent(activity, LogInActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    finish();
                } else {
                    switch (logInResponse.getCode()) {
                        case "0001": {
                            dismissLoader();
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), logInResponse.getMesssage().toUpperCase(), "", Modules.WORKFLOW);
                            Intent intent = new Intent(activity, LogInActivity.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(0, 0);
                            finish();
                            break;
                        }
                        case "0002":
                        case "0003": {
                            dismissLoader();
                            // The loader is closed before the dialog shows. Only the positive
                            // button acts: it starts the logout chain with a new loader, which
                            // disableNotification or deleteUsersDeviceId closes later.
                            new AlertDialog.Builder(activity)
                                    .setTitle("Error")
                                    .setMessage(logInResponse.getMesssage())
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            setProgressDialog("Logging out...");
                                            // Local logout runs before the server-side
                                            // notification calls, so it takes effect even if those
                                            // calls fail.
                                            mSharedPrefRep.logout();
                                            disableNotification();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                            break;
                        }
                        default: {
                            // Any other code counts as a successful sign-in, and the loader stays
                            // open until provideObservers receives user details.
                            provideObservers();
                        }

                    }

                }

            }
        });
    }

    /**
     * Only a true result continues to device id removal. On false an error toast shows and the
     * login screen opens.
     */
    private void disableNotification() {
        // Uses the notification id that registerPushNotif saved.
        loginViewModel.disableNotification(sharedPrefUtil.getSharedPrefsNotifId()).observe(SplashScreenActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    deleteUsersDeviceId();
                } else {
                    dismissLoader();
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                    Intent intent = new Intent(activity, LogInActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    finish();
                }
            }
        });
    }

    /**
     * Unregisters the stored notification id from push. Only a true result logs out locally again
     * and opens the login screen; null or false leaves the user here with an error toast.
     */
    private void deleteUsersDeviceId() {
        loginViewModel.unregisterDeviceToPushNotification(sharedPrefUtil.getSharedPrefsNotifId()).observe(SplashScreenActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                dismissLoader();
                toastDialog = new CustomToastDialog(activity);
                if (aBoolean == null) {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                } else if (aBoolean) {
                    mSharedPrefRep.logout();
                    Intent intent = new Intent(activity, LogInActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    finish();

                } else
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
            }
        });
    }

    /**
     * Waits for user details, then registers for push only when no notification id is stored yet;
     * a stored id goes straight to the deployment notice check. The received details are not read
     * here.
     */
    private void provideObservers() {
        loginViewModel.getUserDetails().observe(SplashScreenActivity.this, new Observer<UserDetail>() {
            @Override
            public void onChanged(UserDetail userDetail) {
                dismissLoader();
                if (sharedPrefUtil.getSharedPrefsNotifId().equalsIgnoreCase("")) {
                    registerPushNotif();
                } else {
                    getDeploymentNotice();
                }
            }
        });
    }

    private void registerPushNotif() {
        // The id is saved before enabling, so a later launch with a non-empty id takes the
        // getDeploymentNotice branch in provideObservers.
        loginViewModel.registerDeviceToPushNotification().observe(SplashScreenActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String notId) {
                sharedPrefUtil.saveNotificationId(notId);
                enableNotification(notId);
            }
        });
    }

    /**
     * Registers this device's FCM handle under uuid with no tags. Only a true result moves on to
     * the deployment notice; false stops here with an error toast, after provideObservers has
     * already closed the loader.
     */
    private void enableNotification(String uuid) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setPlatform("fcm");
        deviceInfo.setTags(new ArrayList<>());
        deviceInfo.setHandle(QRCore.getFCM_handle());
        loginViewModel.enableNotification(uuid, deviceInfo).observe(SplashScreenActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                toastDialog = new CustomToastDialog(activity);
                if (aBoolean) {
                    getDeploymentNotice();
                } else
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
            }
        });
    }

    /**
     * Sends the install id and the user's identity id with device type "1"; whatever the response,
     * even null, the flow moves on to getDeploymentNotice.
     */
    private void sendDeviceId(UserDetail userDetail) {
        DeviceId deviceId = new DeviceId();
        deviceId.setDeviceType("1");
        deviceId.setUserId(userDetail.getIdentityId());
        deviceId.setInstallId(QRCore.getStringID());
        loginViewModel.sendDeviceId(deviceId).observe(SplashScreenActivity.this, new Observer<DeviceIdResponse>() {
            @Override
            public void onChanged(DeviceIdResponse deviceIdResponse) {
                getDeploymentNotice();
            }
        });
    }

    /**
     * Opens HomeActivity and sets FROM_NOTIF there only when this activity was itself started with
     * it true. Both branches call setUpMixPanel first and finish this screen, so back does not
     * return to it.
     */
    private void provideLandingPageChecker() {
        if (getIntent().getBooleanExtra("FROM_NOTIF", false)) {
            setUpMixPanel();
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("FROM_NOTIF", true);
            startActivity(intent);
            finish();
        } else {
            setUpMixPanel();
            startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
            finish();
        }
    }

    private void getDeploymentNotice() {
        loginViewModel.getDeploymentNotice().observe(SplashScreenActivity.this, new Observer<Pagination<DeploymentNoticeItem>>() {
            @Override
            public void onChanged(Pagination<DeploymentNoticeItem> deploymentNoticeList) {
                if (deploymentNoticeList != null) {
                    // Only the first notice decides. Example: results [status 2, status 1] open
                    // DeploymentNoticeActivity, while [status 1, status 2] or an empty list goes
                    // to home.
                    if (!deploymentNoticeList.getResult().isEmpty() && deploymentNoticeList.getResult().get(0).getStatus() == 2) {
                        Intent intent = new Intent(activity, DeploymentNoticeActivity.class);
                        intent.putExtra("DEPLOYMENT_NOTICE", (Parcelable) deploymentNoticeList.getResult().get(0));
                        // The FROM_NOTIF value this activity received is passed on unchanged,
                        // defaulting to false.
                        intent.putExtra("FROM_NOTIF", getIntent().getBooleanExtra("FROM_NOTIF", false));
                        startActivity(intent);
                        finish();
                    } else {
                        // With no blocking notice, dissmissDeploymentNotice runs before landing; a
                        // null list takes the same path.
                        new SharedUtils().dissmissDeploymentNotice(activity);
                        provideLandingPageChecker();
                    }
                } else {
                    new SharedUtils().dissmissDeploymentNotice(activity);
                    provideLandingPageChecker();
                }


            }
        });
    }

    /**
     * Opens ApprovalDetailsActivity for the stored ticket id, then clears the stored notification
     * state.
     */
    private void getTicketDetails() {
        approvalViewModel.getTicketDetails(mSharedPrefRep.getTicketId()).observe(SplashScreenActivity.this, new Observer<RequestDetail>() {
            @Override
            public void onChanged(RequestDetail requestDetail) {
                Intent intent = new Intent(activity, ApprovalDetailsActivity.class);
                intent.putExtra("APPROVAL_TICKET_ID", mSharedPrefRep.getTicketId());
                intent.putExtra("APPROVAL_DETAILS_JSON", requestDetail);
                intent.putExtra("APPROVAL_TICKET_SOURCE_ID", requestDetail.getSourceId());
                intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestDetail.getStatus().getId());
                intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestDetail.getStatus().getName());
                intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestDetail.getSchemaValues());
                intent.putExtra("APPROVAL_TICKET_CODE", requestDetail.getTicketCode());
                // isMyRequest reads the stored notification type, and the extras above read the
                // ticket id, so all of these must be built before the three preferences are
                // cleared below.
                intent.putExtra("IS_MY_REQUEST", isMyRequest());
                intent.putExtra("FROM_NOTIF", true);
                startActivity(intent);
                // After clearing, a later call reads an empty ticket id and notification type
                // instead of repeating this ticket.
                mSharedPrefRep.setClickedFromNotification(false);
                mSharedPrefRep.setNotificationType("");
                mSharedPrefRep.setTicketId("");
            }
        });
    }

    private boolean isMyRequest() {
        // Types "1" and "2" give true; "0", an empty value and any other value give false.
        switch (mSharedPrefRep.getNotificationType()) {
            case "1":
            case "2": {
                return true;
            }
            case "0":
            default:
                return false;
        }
    }

    /**
     * If the package lookup fails, the label reads just "GallaTor v".
     */
    private void setUpVersionName() {
        String versionName = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        versionNameTextview.setText("GallaTor v" + versionName);
    }

    /**
     * Scans the whole list without stopping early. It returns true when any assignee id matches
     * the signed-in user's identity id, ignoring case, so an empty list returns false.
     */
    private boolean isTicketAssignedToUser(List<AssignedTo> assignedToList) {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        boolean isTicketAssignedToUser = false;
        for (int i = 0; i < assignedToList.size(); i++) {
            if (assignedToList.get(i).getId().equalsIgnoreCase(sharedPrefUtil.getUserDetails().getIdentityId())) {
                isTicketAssignedToUser = true;
            }
        }
        return isTicketAssignedToUser;
    }

    /**
     * Registers two receivers: the system connectivity broadcast goes to
     * NetworkStateChangeReceiver, and a local "NetworkAvailable" broadcast updates the QRCore flag
     * that login and provideVersionChecker read.
     */
    private void setUpNetworkStatusListener() {
        networkStateChangeReceiver = new NetworkStateChangeReceiver();
        IntentFilter networkStatusIntentFilter = new IntentFilter();
        networkStatusIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkStateChangeReceiver, networkStatusIntentFilter);
        IntentFilter intentFilter1 = new IntentFilter("com.steer.service.network.NetworkAvailable");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A broadcast without the extra counts as disconnected.
                        boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                        String status = isNetworkAvailable ? "connected" : "disconnected";
                        Log.d("tagger212", "Network Status: " + status);
                        QRCore.setIsConnectionAvailable(isNetworkAvailable);
                    }
                },
                intentFilter1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chooses between signing in with stored credentials and opening LogInActivity in a cleared
     * task.
     */
    public void provideLogin() {
        if (autoLogin)
            login();
        else {
            setProgressDialog("Logging in...");
            Intent loginIntent = new Intent(activity, LogInActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task before the login screen
            // starts, so back from it leaves the app.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(loginIntent);
            activity.overridePendingTransition(0, 0);
            finish();
        }
    }

    public void provideVersionChecker() {
        // Without a connection, or with HAS_VERSION_CHECKER off, the check is skipped and sign-in
        // follows directly. For example, being offline with the flag on still leads to
        // provideLogin.
        if (QRCore.isIsConnectionAvailable()) {
            if (Constant.HAS_VERSION_CHECKER) {
                VersionChecker versionChecker = new VersionChecker();
                versionChecker.check(this);
                versionChecker.setOnCheckListener(new VersionChecker.OnCheckListener() {
                    @Override
                    public void onCheck(VersionCheckerResult versionCheckerResult) {
                        // Only IS_FOR_LOGIN continues to sign-in; an update result or an error or
                        // unknown result goes to provideVersionUpdateMessage or
                        // provideVersionErrorMessage instead.
                        switch (versionCheckerResult) {
                            case IS_FOR_UPDATE: {
                                provideVersionUpdateMessage();
                                break;
                            }
                            case IS_FOR_LOGIN: {
                                provideLogin();
                                break;
                            }
                            case IS_ERROR:
                            case IS_UNKNOWN: {
                                provideVersionErrorMessage(versionCheckerResult);
                                break;
                            }
                        }
                    }
                });

            } else
                provideLogin();
        } else
            provideLogin();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_splash_screen;
    }
}
