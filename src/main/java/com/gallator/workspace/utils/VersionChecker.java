/*
 * Asks the Play in-app update service whether a newer build is available. The answer goes to one
 * registered listener as one of four results: update available, go to login, query failed, or
 * setup threw. Every path calls the listener, so it must be set before check runs.
 */
package com.gallator.workspace.utils;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.gallator.workspace.enums.VersionCheckerResult;

public class VersionChecker {

    private OnCheckListener listener;

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Success and failure arrive later through task callbacks; only the catch reports at once.
     */
    public void check(Activity activity) {
        try {
            AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
            Task<AppUpdateInfo> info = manager.getAppUpdateInfo();
            info.addOnSuccessListener(appUpdateInfo -> {
                // Any other availability, such as not available or unknown, leads to login.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                    listener.onCheck(VersionCheckerResult.IS_FOR_UPDATE);
                else
                    listener.onCheck(VersionCheckerResult.IS_FOR_LOGIN);
            });
            info.addOnFailureListener(exception -> listener.onCheck(VersionCheckerResult.IS_ERROR));

        } catch (Exception e) {
            listener.onCheck(VersionCheckerResult.IS_UNKNOWN);
        }
    }

    public interface OnCheckListener {
        void onCheck(VersionCheckerResult result);
    }
}
