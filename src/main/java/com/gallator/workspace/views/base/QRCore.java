/*
 * Sets up the application: it forces the light theme, keeps the application context in a static
 * field, and registers an activity lifecycle callback that locks phone activities to the current
 * orientation. On a phone, a landscape start shows a warning and closes that activity once the
 * warning is dismissed. Its static fields hold process-wide shared state (current forms, request
 * detail, editable-grid lists, connection flag and ids) behind static getters and setters. These
 * are plain statics with no synchronization, so all callers see and overwrite the same values.
 */
package com.gallator.workspace.views.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.EditableGridSchema;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.utils.Constant;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DeviceInfo;

import java.util.ArrayList;

public class QRCore extends Application {

    /**
     * Assigned in onCreate, so getAppContext returns null if it is called before the application
     * has been created.
     */
    private static Context context;
    public static boolean isConnectionAvailable = false;

    public ProcessGridSubmitValue processGridSubmitValueFinal;
    public static String stringID, FCM_handle;
    public static Form currentForm, currentDataTableForm;
    public static RequestDetail requestDetail;
    /**
     * Start as empty lists. The setters assign the caller's list reference directly, and the
     * getters return the shared list itself.
     */
    public static ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    public static ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();

        // Fixes the AppCompat night mode to off for the whole process, whatever the system setting
        // is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        context = getApplicationContext();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull final Activity activity, Bundle savedInstanceState) {
                // Tablets and the splash screen (matched by simple class name) are left free to
                // rotate.
                if(!DeviceInfo.isTablet(activity) &&!activity.getClass().getSimpleName().equals("SplashScreenActivity")) {
                    // The check uses the application's configuration at the moment the activity is
                    // created, and the lock keeps sensor-based flipping within that orientation.
                    if (QRCore.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    else {
                        // In landscape, the activity stays landscape only long enough to show the
                        // warning; dismissing it finishes the activity.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        CustomToastDialog customToastDialog = new CustomToastDialog(activity);
                        customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "For better user experience please switch to portrait mode.", "", Modules.WORKFLOW);
                        customToastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                            @Override
                            public void onCustomToastDismissed() {
                                activity.finish();
                            }
                        });
                    }
                }
            }



            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Starts App Center analytics and crash reporting with the configured key. It then waits on
     * the install-id future with get() and stores the result as stringID.
     */
    private void initializeAppCenter() {
        AppCenter.start(this, Constant.APP_CENTER_KEY,
                Analytics.class, Crashes.class);
        setStringID(AppCenter.getInstallId().get().toString());
        Log.d("taggerID", stringID);
    }

    public static String getStringID() {
        return stringID;
    }

    public static void setStringID(String stringID) {
        QRCore.stringID = stringID;
    }

    public static String getFCM_handle() {
        return FCM_handle;
    }

    public static void setFCM_handle(String FCM_handle) {
        QRCore.FCM_handle = FCM_handle;
    }

    public static Form getCurrentForm() {
        return currentForm;
    }

    public static void setCurrentForm(Form currentForm) {
        QRCore.currentForm = currentForm;
    }

    public static Context getAppContext() {
        return QRCore.context;
    }

    public static Form getCurrentDataTableForm() {
        return currentDataTableForm;
    }

    public static void setCurrentDataTableForm(Form currentDataTableForm) {
        QRCore.currentDataTableForm = currentDataTableForm;
    }

    public static RequestDetail getRequestDetail() {
        return requestDetail;
    }

    public static void setRequestDetail(RequestDetail requestDetail) {
        QRCore.requestDetail = requestDetail;
    }

    public static ArrayList<EditableGridSubmitValue> getEditableGridSubmitValueList() {
        return editableGridSubmitValueList;
    }

    public static void setEditableGridSubmitValueList(ArrayList<EditableGridSubmitValue> editableGridSubmitValueList) {
        QRCore.editableGridSubmitValueList = editableGridSubmitValueList;
    }

    public static ArrayList<EditableGridSchema> getEditableGridSchemaList() {
        return editableGridSchemaList;
    }

    public static void setEditableGridSchemaList(ArrayList<EditableGridSchema> editableGridSchemaList) {
        QRCore.editableGridSchemaList = editableGridSchemaList;
    }

    /**
     * Reads the shared flag that setIsConnectionAvailable writes; it starts as false until
     * something sets it.
     */
    public static boolean isIsConnectionAvailable() {
        return isConnectionAvailable;
    }

    public static void setIsConnectionAvailable(boolean isConnectionAvailable) {
        QRCore.isConnectionAvailable = isConnectionAvailable;
    }
}
