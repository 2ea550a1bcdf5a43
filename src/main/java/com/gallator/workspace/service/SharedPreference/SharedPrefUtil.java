/*
 * Persists access and refresh tokens, the signed-in user's credentials and details, a notification
 * id, a per-user dashboard layout and an outbox auto-submit flag in one private SharedPreferences
 * file, and reads them back with defaults. Objects are turned into JSON strings with Gson and
 * parsed again on read. Every write commits synchronously through the single editor created in the
 * constructor. The dashboard key is the stored user's identity id, so saveUserDetails must have
 * run before saveNewDashboardConfig or getDashboardConfig.
 */
package com.gallator.workspace.service.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gallator.workspace.model.DashboardConfiguration;
import com.gallator.workspace.model.LogIn;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.utils.DashboardConfigUtils;
import com.gallator.workspace.views.base.QRCore;

public class SharedPrefUtil {

    private static final String TAG = SharedPrefUtil.class.getSimpleName();

    /**
     * Name of the preferences file; changing it leaves every previously saved value unreachable.
     */
    private static final String SHARED_PREFS = "core_prefs";

    private static final String SHARED_PREFS_TOKEN = "core_token";
    private static final String SHARED_PREFS_REFRESH_TOKEN = "core_refresh_token";
    private static final String SHARED_PREFS_USER_CREDENTIALS = "user_credentaisl";
    private static final String SHARED_PREFS_USER_DETAILS = "user_details";
    private static final String SHARED_PREFS_NOTIF_ID ="SHARED_PREFS_NOTIF_ID";
    private static final String SHARED_PREFS_OUTBOX_SETTINGS ="SHARED_PREFS_OUTBOX_SETTINGS";


    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor editor;

    private Gson gson;

    public SharedPrefUtil() {
        this.sharedPrefs = QRCore.getAppContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Created once and reused by every save method and by clearPrefereces.
        editor = sharedPrefs.edit();
        gson = new Gson();
    }

    public void clearPrefereces(){
        // Removes every key in the file, including each user's dashboard configuration, because
        // those entries share this file.
        editor.clear().commit();
    }

    public void saveAccessToken(String accessToken) {
        editor.putString(SHARED_PREFS_TOKEN, accessToken).commit();
    }

    public String getAccessToken() {
        // Returns an empty string, not null, when no token has been saved.
        return sharedPrefs.getString(SHARED_PREFS_TOKEN, "");
    }

    public void saveRefreshToken(String refreshToken) {
        editor.putString(SHARED_PREFS_REFRESH_TOKEN, refreshToken).commit();
    }

    public String getRefreshToken() {
        return sharedPrefs.getString(SHARED_PREFS_REFRESH_TOKEN, "");
    }


    public void saveUserCredentials(LogIn logIn) {
        String userCredentials = gson.toJson(logIn);
        editor.putString(SHARED_PREFS_USER_CREDENTIALS, userCredentials).commit();
    }

    public LogIn getUserCredentials() {
        String userCredentials = sharedPrefs.getString(SHARED_PREFS_USER_CREDENTIALS, "");
        // With nothing saved the empty string is parsed, and Gson returns null for empty input, so
        // callers get null.
        return gson.fromJson(userCredentials, LogIn.class);
    }

    public void saveUserDetails(UserDetail userDetail) {
        String userDetails = gson.toJson(userDetail);
        editor.putString(SHARED_PREFS_USER_DETAILS, userDetails).commit();
    }

    public UserDetail getUserDetails() {
        String userDetails = sharedPrefs.getString(SHARED_PREFS_USER_DETAILS, "");
        return gson.fromJson(userDetails, UserDetail.class);
    }
    //Save notification id
    public void saveNotificationId(String notifId){
        editor.putString(SHARED_PREFS_NOTIF_ID,notifId).commit();
    }
    public String getSharedPrefsNotifId(){
      return sharedPrefs.getString(SHARED_PREFS_NOTIF_ID,"");
    }

    //Dashboard configuration is stored per user, keyed by the user's identity id
    public  void saveNewDashboardConfig(DashboardConfiguration dashboardConfiguration){
        // One key per user keeps the layouts of different users on this device apart.
        editor.putString(getUserDetails().getIdentityId(),new Gson().toJson(dashboardConfiguration)).commit();
    }
    public DashboardConfiguration getDashboardConfig(){
        String config = sharedPrefs.getString(getUserDetails().getIdentityId(),"");
        // A user with no saved layout gets the default configuration.
        if(config.isEmpty()){
            return DashboardConfigUtils.getDefaultDashboardConfiguration();
        }
        try{
             return  new Gson().fromJson(config,DashboardConfiguration.class);
        }catch(JsonParseException e) {
            return DashboardConfigUtils.getDefaultDashboardConfiguration();
        }

    }

    public void saveNewOutBoxConfig(boolean isOutboxAutoSubmit){
        editor.putBoolean(SHARED_PREFS_OUTBOX_SETTINGS,isOutboxAutoSubmit).commit();
    }
    public  boolean isOutboxAutoSubmit(){
        // Defaults to false, so outbox auto-submit stays off until a value is saved.
        return sharedPrefs.getBoolean(SHARED_PREFS_OUTBOX_SETTINGS,false);
    }
}
