package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Asks the user to turn location on, through Play Services' location settings dialog.
 */
public class GpsUtils {
    /**
     * Request code of the settings dialog's result, the one the form screens' onActivityResult waits for.
     */
    private static final int GPS_REQUEST = 1111;
    private final Activity activity;

    public GpsUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reports true when the location settings already allow a high accuracy fix. Otherwise it
     * shows the dialog that lets the user turn location on, or reports false when no such dialog
     * can be shown.
     */
    public void turnGPSOn(onGpsListener listener) {
        LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();

        LocationServices.getSettingsClient(activity)
                .checkLocationSettings(settingsRequest)
                .addOnSuccessListener(activity, response -> listener.gpsStatus(true))
                .addOnFailureListener(activity, e -> {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, GPS_REQUEST);
                            return;
                        } catch (IntentSender.SendIntentException sendException) {
                            sendException.printStackTrace();
                        }
                    }
                    listener.gpsStatus(false);
                });
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
