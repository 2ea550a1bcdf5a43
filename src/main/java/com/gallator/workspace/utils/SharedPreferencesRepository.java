/*
 * Persists login, authentication and notification values in the app's default SharedPreferences,
 * one key per value. Each setter opens an editor, writes one key and calls apply(). The write
 * reaches disk asynchronously, but later reads in the same process already see it. The AuthState
 * is stored as its JSON string and rebuilt on read. Missing keys read back as null for the code
 * verifier, auth state and user name, as an empty string for the other strings, and as false for
 * booleans.
 */
package com.gallator.workspace.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import net.openid.appauth.AuthState;

import org.json.JSONException;

public class SharedPreferencesRepository {
    private Context mContext;

    public SharedPreferencesRepository(Context mContext) {
        this.mContext = mContext;
    }

    public void saveCodeVerifier(String codeVerifier) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("Auth.CodeVerifier", codeVerifier).apply();
    }
    public String getCodeVerifier() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("Auth.CodeVerifier",null);
    }

    public void saveAuthState(AuthState authState) {
        // authState must be non-null; it is serialized with jsonSerializeString so that
        // getAuthState can parse it back with jsonDeserialize.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("AuthState", authState.jsonSerializeString()).apply();
    }
    /**
     * Returns null both when nothing was saved and when the stored JSON fails to parse, so callers
     * cannot tell the two cases apart.
     */
    public AuthState getAuthState() {
        String stateJson = PreferenceManager.getDefaultSharedPreferences(mContext).getString("AuthState",null);
        if(stateJson!=null){
            try {
                return AuthState.jsonDeserialize(stateJson);
            }
            catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        else {
            return null;
        }
    }

    public void saveUserName(String name) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("UserFirstName", name).apply();
    }

    public String getUserName() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("UserFirstName",null);
    }

    /**
     * Read by logout to decide how much of the stored credentials to keep.
     */
    public void setRememberMe(boolean rememberMe){
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("AUTO_LOGIN",rememberMe).apply();
    }

    public boolean isRememberMe(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("AUTO_LOGIN", false);
    }

    public void saveEmail(String email) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("USER_EMAIL",email).apply();
    }

    public String getEmail() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("USER_EMAIL","");
    }

    public void savePassword(String password) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("USER_PASSWORD",password).apply();
    }

    public String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("USER_PASSWORD","");
    }

    /**
     * With remember-me on, only the password is removed and the email is kept for the next login;
     * with it off, both are removed. The AuthState, user name, code verifier and notification keys
     * stay in place either way.
     */
    public void logout(){
        if(isRememberMe()){
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("USER_PASSWORD").apply();
        }else{
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("USER_EMAIL").apply();
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("USER_PASSWORD").apply();
        }
    }

    /**
     * This flag and the ticket id, type and owner id keys below are never cleared by this class;
     * each stays until it is overwritten.
     */
    public void setClickedFromNotification(boolean clicked){
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("FROM_NOTIFICATION",clicked).apply();
    }

    public boolean isFromNotification(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("FROM_NOTIFICATION",false);
    }

    public void setTicketId(String ticketId){
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("TICKET_ID",ticketId).apply();
    }

    public String getTicketId(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("TICKET_ID","");
    }

    public void setNotificationType(String notificationType){
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("NOTIFICATION_TYPE",notificationType).apply();
    }

    public String getNotificationType(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("NOTIFICATION_TYPE","");
    }

    public void setNotificationOwnerId(String notificationOwnerId){
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("NOTIFICATION_OWNER_ID",notificationOwnerId).apply();
    }

    public String getNotificationOwnerId(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("NOTIFICATION_OWNER_ID","");
    }

    /**
     * Stores the grid items as one opaque string under a single key; a later call replaces the
     * earlier value rather than appending to it.
     */
    public void setDataGridItemsForSubmission(String dataGridItems){
        Log.d("taggerMarch5", dataGridItems);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("DATAGRID_SUBMISSION",dataGridItems).apply();
    }

    public String getDataGridItemsForSubmission(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("DATAGRID_SUBMISSION","");
    }
}
