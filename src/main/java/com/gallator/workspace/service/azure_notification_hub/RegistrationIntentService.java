package com.gallator.workspace.service.azure_notification_hub;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.messaging.Registration;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.concurrent.TimeUnit;

/**
 * Registers the FCM token with the Notification Hub. The registration ID and token are kept in
 * default shared preferences, so a later run registers only when nothing is stored or the token
 * differs.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private NotificationHub hub;
    String FCM_token = null;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try{
            // The token arrives asynchronously on this listener, which also hands it to QRCore.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            FCM_token = instanceIdResult.getToken();
                            QRCore.setFCM_handle(FCM_token );

                        }
                    });


            // Give the token listener a moment to deliver the token
            TimeUnit.SECONDS.sleep(1);


            String regID = null;
            // With no stored registration ID, register now and store both the ID and the token.
            if (sharedPreferences.getString("registrationID", null) == null) {
                hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
                // If register throws, both preference writes are skipped. The exception lands in
                // the catch below, and the next run tries again.
                Registration regID_string = hub.register(FCM_token);
                regID = regID_string.getRegistrationId();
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

        }

        if (!BaseActivity.isVisible) {
        }
    }
}
