/*
 * Gives sign-in and account screens LiveData for login, password recovery, device id handling,
 * terms acceptance, subscription checks, push notification registration and deployment notices.
 * Each call is delegated to one LogInRepository built from the Application. Several methods call
 * repository methods with other names, such as logIn calling getToken. The view model keeps no
 * state besides the repository.
 */
package com.gallator.workspace.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.gallator.workspace.model.DeploymentNoticeItem;
import com.gallator.workspace.model.DeviceId;
import com.gallator.workspace.model.DeviceIdResponse;
import com.gallator.workspace.model.DeviceInfo;
import com.gallator.workspace.model.ForgotPassword;
import com.gallator.workspace.model.LogIn;
import com.gallator.workspace.model.LogInResponse;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.SubmanResponse;
import com.gallator.workspace.model.SubscriptionResponse;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.repository.LogInRepository;

public class LoginViewModel extends AndroidViewModel {

    private LogInRepository logInRepository;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        logInRepository = new LogInRepository(application);
    }

    public MutableLiveData<Boolean> forgotPassword(ForgotPassword forgotPassword){
        return logInRepository.forgotPassword(forgotPassword);
    }

    /**
     * Delegates to the repository's getToken.
     */
    public MutableLiveData<LogInResponse> logIn(LogIn logIn) {
        return logInRepository.getToken(logIn);
    }

    public MutableLiveData<DeviceIdResponse> sendDeviceId(DeviceId deviceId) {
        return logInRepository.sendDeviceId(deviceId);
    }

    /**
     * Removes device ids by user id, while sendDeviceId above takes a DeviceId object.
     */
    public MutableLiveData<Boolean> deleteUsersDeviceId(String userId) {
        return logInRepository.deleteUsersDeviceId(userId);
    }

    /**
     * Takes no argument and delegates to getUserDetailMutableLiveData.
     */
    public MutableLiveData<UserDetail> getUserDetails() {
        return logInRepository.getUserDetailMutableLiveData();
    }

    /**
     * checkAcceptTerms reads the current state, and acceptTerms below records acceptance; both
     * delegate with no arguments.
     */
    public MutableLiveData<Boolean> checkAcceptTerms() {
        return logInRepository.checkAcceptTerm();
    }

    public MutableLiveData<Boolean> acceptTerms() {
        return logInRepository.acceptTerms();
    }

    /**
     * This check takes a tenant id, while checkSubscriptionStatus below takes none and returns a
     * different response type.
     */
    public MutableLiveData<SubscriptionResponse> checkSubscription(String tenantId) {
        return logInRepository.checkSubscription(tenantId);
    }

    public MutableLiveData<SubmanResponse>checkSubscriptionStatus(){
        return logInRepository.checkSubscriptionStatus();
    }

    /**
     * Registration yields a String LiveData. Enabling, unregistering and disabling each take an
     * id, and enabling also takes DeviceInfo.
     */
    public MutableLiveData<String> registerDeviceToPushNotification(){
        return logInRepository.registerDeviceToPushNotification();
    }

    public MutableLiveData<Boolean> enableNotification(String id, DeviceInfo deviceInfo){
        return logInRepository.enableNotification(id, deviceInfo);
    }

    public MutableLiveData<Boolean> unregisterDeviceToPushNotification(String id){
        return logInRepository.unregisterDeviceToPushNotification(id);
    }

    public MutableLiveData<Boolean> disableNotification(String id){
        return logInRepository.disableNotification(id);
    }

    /**
     * Takes no paging arguments, though it returns a Pagination of notices.
     */
    public MutableLiveData<Pagination<DeploymentNoticeItem>> getDeploymentNotice(){
        return logInRepository.getDeploymentNotice();
    }

}
