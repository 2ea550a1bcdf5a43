/*
 * Gets the device's messaging token and registers it with the Notification Hub when needed. The
 * token task hands the token to QRCore through a success listener, and the worker thread also
 * blocks on the same task to get the token. Registration happens only when default
 * SharedPreferences hold no "registrationID", or when the stored "FCMtoken" differs from the
 * current token. After each registration, both values are saved, so the next run with an unchanged
 * token makes no hub call.
 */
package com.gallator.workspace.service.azure_notification_hub;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.messaging.Registration;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private NotificationHub hub;
    /**
     * Filled from the awaited token task and used for the registration call and the stored
     * comparison value.
     */
    String FCM_token = null;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try{
            // The success listener and the await below both take their result from this single
            // task.
            Task<InstanceIdResult> tokenTask = FirebaseInstanceId.getInstance().getInstanceId();
            tokenTask
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            QRCore.setFCM_handle(instanceIdResult.getToken() );

                        }
                    });


            // Wait on this worker thread until the token is available
            FCM_token = Tasks.await(tokenTask).getToken();


            String regID = null;
            // First run: with no stored registration id, the token is always registered, whatever
            // the stored token holds.
            if (sharedPreferences.getString("registrationID", null) == null) {
                hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
                Registration regID_string = hub.register(FCM_token);
                regID = regID_string.getRegistrationId();
                // Both keys are written after a successful register. If register throws, neither
                // key changes, so the next run tries again.
                sharedPreferences.edit().putString("registrationID", regID ).apply();
                sharedPreferences.edit().putString("FCMtoken", FCM_token ).apply();

            } else if (!sharedPreferences.getString("FCMtoken", "").equals(FCM_token)) {
                // Token changed: register it again
                hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
                Log.d(TAG, "NH Registration refreshing with new token");
                Registration regID_string = hub.register(FCM_token);
                regID = regID_string.getRegistrationId();
                sharedPreferences.edit().putString("registrationID", regID ).apply();
                sharedPreferences.edit().putString("FCMtoken", FCM_token ).apply();

            }

        } catch (Exception e){
            // Any failure of the token wait or of the hub registration ends up here and is only
            // logged.
            Log.e(TAG, "Failed to complete Notification Hub registration", e);
        }

        if (!BaseActivity.isVisible) {
        }
    }
}
