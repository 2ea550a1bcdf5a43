/*
 * Shared base for the app's screens: each subclass supplies a layout, and onCreate inflates and
 * binds it, checks Google Play services before starting notification-hub registration, creates the
 * notification channel and starts observing the outbox list. While a screen is resumed it listens
 * for connectivity broadcasts. A local "network available" broadcast toggles the offline label and
 * may run a version check. When outbox auto-submit is on, it also loads the user's offline tickets
 * from Room on a background thread, and a non-empty result opens a prompt whose Yes answer queues
 * one WorkManager job per ticket. Static fields share the current screen, a visibility flag and a
 * started-screen counter across all subclasses.
 */
package com.gallator.workspace.views.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.gallator.workspace.R;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.room.SteerDatabase;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.enums.VersionCheckerResult;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.service.azure_notification_hub.FirebaseService;
import com.gallator.workspace.service.azure_notification_hub.RegistrationIntentService;
import com.gallator.workspace.service.network.NetworkStateChangeReceiver;
import com.gallator.workspace.utils.Constant;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DeviceInfo;
import com.gallator.workspace.utils.OutboxSubmitTicketWorker;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.utils.VersionChecker;
import com.gallator.workspace.viewmodel.ApprovalViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle override here calls super first and then does its own work. Subclasses that
 * override these methods need to call super so that receivers, counters and the shared static
 * fields stay in step.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * A new SharedUtils is created for each activity in onCreate, so this always belongs to the
     * most recently created screen.
     */
    public static SharedUtils sharedUtils;
    /**
     * Holds the most recently created or resumed activity. It is overwritten on each onCreate and
     * onResume and is cleared in onDestroy when it still points to the activity being destroyed.
     */
    public static BaseActivity mainActivity;

    private static final String TAG = "MainActivity";
    /**
     * A new receiver for the system connectivity broadcast is registered on each onResume and
     * unregistered on each onPause.
     */
    private NetworkStateChangeReceiver networkStateChangeReceiver;
    private static final String WIFI_STATE_CHANGE_ACTION          = "android.net.wifi.WIFI_STATE_CHANGED";
    private SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
    private CustomMessageDialog customMessageDialog;
    private ApprovalViewModel approvalViewModel;
    /**
     * Outbox tickets for the current user. getTicketsOnOutbox posts them from a background thread,
     * setUpOutboxObserver reacts to them, and submitTicketOnOutbox removes each ticket once its
     * job is queued.
     */
    private MutableLiveData<List<RequestDetailEntity>> requestDetailEntityArrayList =
            new MutableLiveData<>();
    private BroadcastReceiver networkBroadcastReceiver;
    /**
     * This is set when the user accepts the outbox prompt. While it is true, later "network
     * available" broadcasts on this instance do not query the outbox again.
     */
    private boolean isSubmittingTicket = false;

    /**
     * The loader dialog created by setProgressDialog and closed by dismissLoader; it is null until
     * the first loader is shown.
     */
    private AlertDialog dialog;
    public Activity activity;
    public boolean isTablet;
    private FragmentManager manager;
    private LinearLayout offlineLabel;

    /**
     * Example: A is on screen (count 1) and opens B. A.onPause sets false, B.onStart makes the
     * count 2 and sets true, then A.onStop makes it 1 and the flag stays true. Going to the
     * background ends with a count of 0, so the flag becomes false.
     */
    public static Boolean isVisible;
    private static int startedCount;
    public MixpanelAPI mixpanel;

    /**
     * Request code handed to the Google Play services error dialog so its result can be told apart
     * in onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation();
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in it.
        setContentView(getLayoutResourceId());
        ButterKnife.bind(this);
        // This is assigned before registerWithNotificationHubs, because checkPlayServices builds
        // its toast from this field.
        activity = this;
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
        mainActivity = this;
        sharedUtils = new SharedUtils(this);
        registerWithNotificationHubs();
        FirebaseService.createChannelAndHandleNotifications(getApplicationContext());
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        // The observer is tied to this activity's lifecycle, so LiveData delivers outbox results
        // only while the screen is at least started.
        setUpOutboxObserver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Links the Mixpanel identity to the stored user. It identifies by identity id, aliases the
     * email to the current distinct id, writes the profile fields, tracks one "MobileSession"
     * event and flushes at once. Any JSONException from building the properties is passed up to
     * the caller.
     */
    public void sendSessionToMixpanel() throws JSONException {
        mixpanel.identify(sharedPrefUtil.getUserDetails().getIdentityId());
        mixpanel.alias(sharedPrefUtil.getUserDetails().getEmailAddress(), mixpanel.getDistinctId());
        mixpanel.getPeople().identify(mixpanel.getDistinctId());
        JSONObject props = new JSONObject();
        props.put("$email", sharedPrefUtil.getUserDetails().getEmailAddress());
        props.put("$first_name", sharedPrefUtil.getUserDetails().getFirstName());
        props.put("$last_name", sharedPrefUtil.getUserDetails().getLastName());
        props.put("Tenant_ID", sharedPrefUtil.getUserDetails().getTenantId());
        props.put("USER_ID", sharedPrefUtil.getUserDetails().getId());
        mixpanel.getPeople().set(props);
        mixpanel.track("MobileSession");
        mixpanel.flush();
    }

    /**
     * Wraps sendSessionToMixpanel so callers need not handle JSONException; a failure only prints
     * the stack trace and nothing is sent.
     */
    public void setUpMixPanel() {
        try {
            sendSessionToMixpanel();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate after setScreenOrientation, so isTablet is already set when a subclass
     * picks its layout.
     */
    protected abstract int getLayoutResourceId();

    public void replaceFragment(Fragment fragment, int containerID) {
        manager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.replace(containerID, fragment);
        // commitAllowingStateLoss commits even after the state has been saved, where commit()
        // would throw IllegalStateException. The change can then be lost if the activity is
        // restored.
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds a spinner and a message row in code and shows it in a dialog that cannot be
     * cancelled. Back presses and outside taps do not close it; only dismissLoader does. Any
     * earlier loader is dismissed first because this field is overwritten, and the old dialog
     * could not be reached afterwards.
     */
    public void setProgressDialog(String message) {
        dismissLoader();
        LinearLayout.LayoutParams params;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(30, 30, 30, 30);
        linearLayout.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(params);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(params);

        LinearLayout.LayoutParams tvParams;
        tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER;

        TextView tvText = new TextView(this);
        tvText.setText(message);
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(20);
        tvText.setLayoutParams(tvParams);

        linearLayout.addView(progressBar);
        linearLayout.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(linearLayout);

        dialog = builder.create();
        dialog.show();
        // Window attributes are changed after show(), once the window exists; setting WRAP_CONTENT
        // shrinks the dialog to the size of its content.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Does nothing when no loader was ever shown or the current one is already closed.
     */
    public void dismissLoader() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only records whether the device counts as a tablet; it does not change the orientation
     * itself.
     */
    public void setScreenOrientation() {
        isTablet = DeviceInfo.isTablet(this);
    }

    private boolean isMyRequest(@NonNull String flag) {
        boolean check = false;
        switch (flag) {
            case "1":
            case "2":
                check = true;
                break;
            case "0":
                check = false;
                break;
        }

        return check;
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-fixable problem shows Google's
     * own resolution dialog. Any other problem shows a warning toast and finishes this activity.
     * Both failure paths return false.
     */
    private boolean checkPlayServices() {
        CustomToastDialog customToastDialog = new CustomToastDialog(activity);
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This device is not supported by Google Play Services.", "", Modules.WORKFLOW);
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Called from onCreate, so on an unsupported device the activity is already finishing and no
     * registration service is started.
     */
    public void registerWithNotificationHubs() {
        if (checkPlayServices()) {
            // Start IntentService to register this application with the notification hub.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        setIsVisible(false);

        // These unregistrations pair with the registrations in onResume.
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the pairing must be kept.
        unregisterReceiver(networkStateChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkBroadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts started BaseActivity screens across the whole app; onStop undoes this.
        startedCount++;
        setIsVisible(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainActivity = this;
        setIsVisible(true);

        // Fresh receivers are registered on every resume and released in onPause, so only the
        // resumed screen reacts to network changes.
        setUpNetworkStatusListener();


    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        // Visibility stays true while any other BaseActivity screen is still started.
        setIsVisible(startedCount > 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points here, so destroying an older screen does
        // not wipe out a newer one that already took its place.
        if (mainActivity == this) {
            mainActivity = null;
        }
        if (CustomToastDialog.dialog != null) {
            CustomToastDialog.dialog.dismiss();
        }
    }

    /**
     * Registers two listeners: NetworkStateChangeReceiver for the system CONNECTIVITY_ACTION
     * broadcast, and an in-app LocalBroadcastManager receiver that drives the UI and outbox logic
     * below.
     */
    private void setUpNetworkStatusListener() {
        networkStateChangeReceiver = new NetworkStateChangeReceiver();
        registerReceiver(networkStateChangeReceiver, new IntentFilter
                (ConnectivityManager.CONNECTIVITY_ACTION));

        // Another way to check internet connectivity by listening to broadcast
        networkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that lacks the extra counts as offline, because the default is
                // false.
                boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                Log.d("tagger212", "Network Status: " + (isNetworkAvailable ? "connected" : "disconnected"));
                showNetworkStatus(isNetworkAvailable);
                provideVersionCheckerOnFly(isNetworkAvailable);
                QRCore.setIsConnectionAvailable(isNetworkAvailable);
                if(isNetworkAvailable) {
                    // The outbox is queried only when auto-submit is enabled, no submission has
                    // been accepted on this screen, and the current screen is not on the excluded
                    // list.
                    if(sharedPrefUtil.isOutboxAutoSubmit()
                            && !isSubmittingTicket
                            && isActivityAllowedOutboxDialog()) {
                        // get tickets from room db
                        getTicketsOnOutbox();
                    }
                }


            }
        };

        // This action string must match the one used by whatever sends the local broadcast, or the
        // receiver never fires.
        IntentFilter filter = new IntentFilter("com.steer.service.network.NetworkAvailable");
        LocalBroadcastManager.getInstance(this).registerReceiver(networkBroadcastReceiver, filter);

    }

    private void showDialog() {
        // The prompt is skipped while the activity is finishing, so that no dialog window is
        // attached to a screen that is going away.
        if (!activity.isFinishing()) {

            customMessageDialog = new CustomMessageDialog(activity);
            customMessageDialog.showMessage(
                    ContextCompat.getDrawable(activity,
                            R.drawable.ic_msgbox__warning),
                    "Connection Available",
                    "Do you want to submit ticket/s on outbox?",
                    Modules.WORKFLOW,
                    "Cancel",
                    "Yes");

            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    isSubmittingTicket = true;
                    submitTicketOnOutbox(
                            new ArrayList<>(requestDetailEntityArrayList.getValue())
                    );
                }

                @Override
                public void onNegativeButtonClick() {

                }
            });
        }
    }

    /**
     * Shows the offline label when flag is false and hides it when true. Layouts without
     * offlineModeLabel make findViewById return null, and the resulting exception is swallowed, so
     * those screens simply show no label.
     */
    private void showNetworkStatus(boolean flag) {
        try {
            LinearLayout ll = activity.findViewById(R.id.offlineModeLabel);
            if (flag) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs the Room query on a one-off single-thread executor, because Room queries are not
     * allowed on the main thread.
     */
    private void getTicketsOnOutbox() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Both values are posted from the background thread. postValue keeps only the
                // latest value until the main thread dispatches it, so the observer may see only
                // the query result.
                requestDetailEntityArrayList.postValue(new ArrayList<>());
                requestDetailEntityArrayList.postValue(
                        SteerDatabase
                        .getDatabase(activity.getApplicationContext())
                        .requestDetailDao()
                        .getAllOfflineRequestDetails(sharedPrefUtil.getUserDetails().getIdentityId()));
            }
        });
        // shutdown lets the queued task finish and then lets the thread end, so no executor is
        // left running.
        executor.shutdown();
    }

    private void setUpOutboxObserver() {
        requestDetailEntityArrayList.observe(this, new Observer<List<RequestDetailEntity>>() {
            @Override
            public void onChanged(List<RequestDetailEntity> requestDetailEntities) {
                // An empty outbox causes no prompt; one or more tickets open the submit dialog.
                if(!requestDetailEntities.isEmpty()) {
                    showDialog();
                }
            }
        });
    }

    /**
     * Compares the runtime simple class name with a fixed list. For example, ViewOutboxActivity
     * gives false, so no outbox prompt appears on that screen, while any name not in the list
     * gives true.
     */
    private boolean isActivityAllowedOutboxDialog() {
        List<String> listOfActivityNames = Arrays.asList(
                "LogInActivity",
                "SplashScreenActivity",
                "ViewOutboxActivity",
                "ApprovalDetailsOfflineActivity",
                "DeploymentNoticeActivity");

        boolean isAllowed = true;
        String activityName = activity.getClass().getSimpleName();
        if(listOfActivityNames.contains(activityName)) {
            isAllowed = false;
        }

        return isAllowed;
    }

    /**
     * Shows one "Sending Tickets" toast. Then, for each ticket, it copies the entity's fields into
     * WorkManager input Data under the EXTRA_OUTBOX_* keys, with the local row id stored as an
     * int. Each ticket becomes its own one-time request for OutboxSubmitTicketWorker.
     */
    private void submitTicketOnOutbox(List<RequestDetailEntity> entities) {
        CustomToastDialog toastDialog = new CustomToastDialog(activity);
        toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                "Sending Tickets", "Please check notification bar for more details", Modules.WORKFLOW);

        for(RequestDetailEntity entity : entities) {
            Data inputData = new Data.Builder()
                    .putString("EXTRA_OUTBOX_CREATED_DATE", entity.getCreateddate())
                    .putString("EXTRA_OUTBOX_SCHEMA_VALUES", entity.getSchemaValues())
                    .putString("EXTRA_OUTBOX_SOURCE_SCHEMA", entity.getSourceName())
                    .putString("EXTRA_OUTBOX_TENANT_ID", entity.getTenantId())
                    .putString("EXTRA_OUTBOX_MODIFIED_DATE", entity.getModifiedDate())
                    .putString("EXTRA_OUTBOX_DETAILS", entity.getDetails())
                    .putString("EXTRA_OUTBOX_TITLE", entity.getTitle())
                    .putString("EXTRA_OUTBOX_CREATED_BY", entity.getCreatedById())
                    .putString("EXTRA_OUTBOX_TICKET_SUBJECT", entity.getTicketSubject())
                    .putString("EXTRA_OUTBOX_CATEGORY_ID", entity.getCategoryId())
                    .putString("EXTRA_OUTBOX_CATEGORY_NAME", entity.getCategoryName())
                    .putString("EXTRA_OUTBOX_GRID_JSON", entity.getLookupGridTableJson())
                    .putString("EXTRA_OUTBOX_TICKET_SOURCE_ID", entity.getTicketSourceId())
                    .putInt("EXTRA_OUTBOX_OFFLINE_REQ_ID", entity.getId())
                    .build();

            OneTimeWorkRequest request =
                    new OneTimeWorkRequest
                            .Builder(OutboxSubmitTicketWorker.class)
                            .setInputData(inputData)
                            .build();
            WorkManager.getInstance().enqueue(request);
            // Removing the ticket changes the list in place without notifying observers, so the
            // prompt is not shown again because of this removal.
            requestDetailEntityArrayList.getValue().remove(entity);
        }
    }

    /**
     * Runs a version check only when the network is up, the activity is not finishing, the screen
     * is not the splash or deployment-notice screen, and Constant.HAS_VERSION_CHECKER is on.
     */
    public void provideVersionCheckerOnFly(boolean flag) {
        if(flag && !activity.isFinishing() &&
                !getClass().getSimpleName().equals("SplashScreenActivity") &&
                !getClass().getSimpleName().equals("DeploymentNoticeActivity") &&
                Constant.HAS_VERSION_CHECKER) {
            VersionChecker versionChecker = new VersionChecker();
            versionChecker.check(activity);
            versionChecker.setOnCheckListener(new VersionChecker.OnCheckListener() {
                @Override
                public void onCheck(VersionCheckerResult result) {
                    // IS_FOR_UPDATE offers the update. IS_UNKNOWN and IS_ERROR show the error
                    // dialog. Any other result shows nothing.
                    switch (result) {
                        case IS_FOR_UPDATE: {
                            provideVersionUpdateMessage();
                            break;
                        }
                        case IS_UNKNOWN:
                        case IS_ERROR:
                        {
                            provideVersionErrorMessage(result);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the update notice. Pressing OK opens the store page for this package, and pressing
     * back exits the app. Any exception while building the dialog is swallowed, so no notice
     * appears.
     */
    public void provideVersionUpdateMessage() {

        try {
            CustomMessageDialog dialog = new CustomMessageDialog(activity);
            dialog.showMessageForVersionChecker("Updates are available",
                    "A newer version of this application is available..Click OK to update app now.",
                    Modules.WORKFLOW,
                    "OK",
                    "",
                    VersionCheckerResult.IS_FOR_UPDATE,
                    false,
                    false);
            dialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // The market: scheme is tried first. If startActivity throws, for example
                        // when no app handles that scheme, the same intent is sent again with the
                        // web store link.
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);
                    }
                }

                @Override
                public void onNegativeButtonClick() {

                }
            });

            dialog.setBackPressedListener(new CustomMessageDialog.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    provideAppExit();
                }
            });


        } catch (Exception e) {

        }
    }

    /**
     * Shows the version-check error dialog for the given result with empty title and message text.
     * OK and back both exit the app, and exceptions are swallowed as in the update notice.
     */
    public void provideVersionErrorMessage(VersionCheckerResult resultStatus) {
        try {
            CustomMessageDialog dialog = new CustomMessageDialog(activity);
            dialog.showMessageForVersionChecker("",
                    "",
                    Modules.WORKFLOW,
                    "OK",
                    "",
                    resultStatus,
                    false,
                    true);
            dialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    provideAppExit();
                }

                @Override
                public void onNegativeButtonClick() {

                }
            });

            dialog.setBackPressedListener(new CustomMessageDialog.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    provideAppExit();
                }
            });


        } catch (Exception e) {

        }
    }

    /**
     * Shows an "Exiting..." loader, then after 2000 ms closes it and calls finishAffinity, which
     * finishes this activity and the ones below it in the same task. The Handler uses the looper
     * of the calling thread, which here is the main thread running the dialog callbacks.
     */
    private void provideAppExit() {
        setProgressDialog("Exiting...");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoader();
                activity.finishAffinity();
            }
        }, 2000);
    }

    /**
     * Returns false when no loader has been created yet.
     */
    public boolean isProgressLoaderShowing() {
        if(dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }

    /**
     * Returns null until the first onStart, onResume or onPause sets a value, because the field is
     * a boxed Boolean.
     */
    public static Boolean getIsVisible() {
        return isVisible;
    }

    public static void setIsVisible(Boolean val) {
        isVisible = val;
    }
}
