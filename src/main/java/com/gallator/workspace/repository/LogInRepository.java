/*
 * Wraps the login, account, push-notification and deployment-notice HTTP calls of CoreService and
 * turns each asynchronous Retrofit reply into a value posted on a LiveData. Each public method
 * creates a new MutableLiveData, enqueues its request and returns at once, so the caller observes
 * for the outcome. getToken is the only path that changes stored state. On a 200 it saves the
 * token and credentials through SharedPrefUtil and then fetches the user details, which go into
 * the one LiveData this instance shares. Failure is reported differently per method: some post
 * null, some post false, and some post nothing.
 */
package com.gallator.workspace.repository;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.service.api.CoreService;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInRepository {
    private final String TAG = LogInRepository.class.getSimpleName();

    private Application application;
    private CoreService coreService;
    private SharedPrefUtil sharedPrefUtil;
    /**
     * Unlike the per-call LiveData the other methods return, this one lives as long as the
     * repository and is exposed through getUserDetailMutableLiveData. getUserDetails fills it
     * after each 200 login, so observers see the latest user.
     */
    private MutableLiveData<UserDetail> userDetailMutableLiveData;

    /**
     * Builds the preference helper and the API service once; every request method below reuses
     * this CoreService.
     */
    public LogInRepository(Application application) {
        this.application = application;
        sharedPrefUtil = new SharedPrefUtil();

        coreService = APIHelper.getAPIService();
        userDetailMutableLiveData = new MutableLiveData<>();
    }

    /**
     * Posts one value per call. On 200 it posts a rebuilt response holding the token. On 400 it
     * posts the parsed error body. Any other status gets code "0001" with a credentials message.
     * It posts null when the request fails or a 400 body cannot be read or parsed.
     */
    public MutableLiveData<LogInResponse> getToken(LogIn logIn) {
        MutableLiveData<LogInResponse> mutableLiveData = new MutableLiveData<>();

        coreService.getToken(logIn).enqueue(new Callback<LogInResponse>() {
            @Override
            public void onResponse(Call<LogInResponse> call, Response<LogInResponse> response) {
                if (response.code() == 200) {
                    // A new object is posted instead of the server body, so observers always see
                    // code "200" and "Success", with only the token copied across.
                    LogInResponse response1 = new LogInResponse();
                    response1.setCode("200");
                    response1.setMesssage("Success");
                    response1.setAuth_token(response.body().getAuth_token());
                    mutableLiveData.postValue(response1);
                    // These steps run after the post. The token and credentials go to
                    // SharedPrefUtil, and only then is the user-details request enqueued. Its
                    // result lands in the shared userDetailMutableLiveData, not in the LiveData
                    // returned here.
                    saveToken(response.body().getAuth_token());
                    saveUserCredentials(logIn);
                    getUserDetails();
                }
                else if (response.code() == 400) {
                    // The server describes the failure in the error body
                    LogInResponse errorResponse = null;
                    Gson gson = new Gson();
                    try {
                        // If reading or parsing throws, errorResponse stays null and null is
                        // posted, the same value a network failure gives. Observers cannot tell
                        // the two apart.
                        errorResponse = gson.fromJson(response.errorBody().string(), LogInResponse.class);
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    mutableLiveData.postValue(errorResponse);
                }
                else {
                    // Every status other than 200 and 400 is reported as invalid credentials with
                    // code "0001"; for example, a 401 and a 500 both end up here.
                    LogInResponse response1 = new LogInResponse();
                    response1.setCode("0001");
                    response1.setMesssage("Invalid Email Address/Password.");
                    mutableLiveData.postValue(response1);

                }

            }

            @Override
            public void onFailure(Call<LogInResponse> call, Throwable t) {
                // No error object is built, so observers must check for null before reading a
                // code.
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Posts the body as parsed. Retrofit leaves body() null for a non-2xx status, so null means
     * either a rejected request or a network failure.
     */
    public MutableLiveData<DeviceIdResponse> sendDeviceId(DeviceId deviceId) {
        MutableLiveData<DeviceIdResponse> mutableLiveData = new MutableLiveData<>();
        coreService.sendDeviceId(deviceId).enqueue(new Callback<DeviceIdResponse>() {
            @Override
            public void onResponse(Call<DeviceIdResponse> call, Response<DeviceIdResponse> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<DeviceIdResponse> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * The result has three states: true for a 2xx reply, false for any other status, and null when
     * no response arrived.
     */
    public MutableLiveData<Boolean> deleteUsersDeviceId(String userId) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        coreService.deleteUsersDeviceId(userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(true);
                } else {
                    mutableLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * Called only after a 200 login. The body is saved to preferences and then posted to the
     * shared LiveData. On failure nothing is posted, so observers keep whatever value it held
     * before.
     */
    private void getUserDetails() {
        coreService.getUserDetails().enqueue(new Callback<UserDetail>() {
            @Override
            public void onResponse(Call<UserDetail> call, Response<UserDetail> response) {
                saveUserDetails(response.body());
                userDetailMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<UserDetail> call, Throwable t) {

            }
        });
    }

    public MutableLiveData<UserDetail> getUserDetailMutableLiveData() {
        return userDetailMutableLiveData;
    }

    private void saveUserDetails(UserDetail body) {
        sharedPrefUtil.saveUserDetails(body);
    }

    private void saveUserCredentials(LogIn logIn) {
        sharedPrefUtil.saveUserCredentials(logIn);
    }

    private void saveToken(String auth_token) {
        sharedPrefUtil.saveAccessToken(auth_token);
    }

    /**
     * Uses setValue rather than postValue, so the value is delivered at once but the callback must
     * run on the main thread. The result is true when a body arrives and false when body() is
     * null, which Retrofit gives for any non-2xx status. It is null on a network failure.
     */
    public MutableLiveData<Boolean> forgotPassword(ForgotPassword forgotPassword) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        coreService.forgotPasswordRequest(forgotPassword).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    mutableLiveData.setValue(false);
                } else {
                    mutableLiveData.setValue(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.setValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * The Boolean comes straight from the response body. Null covers a non-2xx status as well as a
     * network failure, so null does not mean the terms were refused.
     */
    public MutableLiveData<Boolean> checkAcceptTerm() {
        MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>();
        coreService.checkAcceptTerms().enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                booleanMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                booleanMutableLiveData.postValue(null);
            }
        });
        return booleanMutableLiveData;
    }

    /**
     * The result has the same shape as checkAcceptTerm: the body's value, or null for a non-2xx
     * status or a failed request.
     */
    public MutableLiveData<Boolean> acceptTerms() {
        MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>();
        coreService.acceptTerms().enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                booleanMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                booleanMutableLiveData.postValue(null);
            }
        });
        return booleanMutableLiveData;
    }

    /**
     * On a non-2xx status nothing is posted, so an observer receives no value at all. Only a
     * network failure produces null.
     */
    public MutableLiveData<SubscriptionResponse> checkSubscription(String tenantId) {
        MutableLiveData<SubscriptionResponse> mutableLiveData = new MutableLiveData<>();
        coreService.checkSubscription(tenantId).enqueue(new Callback<SubscriptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * Follows the same rule as checkSubscription: a non-2xx status leaves the LiveData unset, and
     * a failure posts null.
     */
    public MutableLiveData<SubmanResponse> checkSubscriptionStatus() {
        MutableLiveData<SubmanResponse> mutableLiveData = new MutableLiveData<>();
        coreService.checkSubscriptionStatus().enqueue(new Callback<SubmanResponse>() {
            @Override
            public void onResponse(Call<SubmanResponse> call, Response<SubmanResponse> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<SubmanResponse> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * Posts the body string. It is null for a non-2xx status or a failed request.
     */
    public MutableLiveData<String> registerDeviceToPushNotification() {
        MutableLiveData<String> mutableLiveData = new MutableLiveData<>();
        coreService.registerDeviceToPushNotification().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    public MutableLiveData<Boolean> enableNotification(String id, DeviceInfo deviceInfo) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        coreService.enableNotification(id, deviceInfo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // True for a 2xx reply, false for any other status or when no response arrived.
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(true);
                } else {
                    mutableLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });

        return mutableLiveData;
    }

    /**
     * Has three states like deleteUsersDeviceId, with null for no response. This differs from
     * enableNotification and disableNotification, which post false in that case.
     */
    public MutableLiveData<Boolean> unregisterDeviceToPushNotification(String id) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        coreService.unregisterDeviceToPushNotification(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(true);
                } else {
                    mutableLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    public MutableLiveData<Boolean> disableNotification(String id) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        coreService.disableNotification(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(true);
                } else {
                    mutableLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in enableNotification, and unlike the other Boolean calls here, a network
                // failure posts false. So false covers both a rejected request and one that got no
                // response.
                mutableLiveData.postValue(false);
            }
        });

        return mutableLiveData;
    }

    /**
     * Only a status of exactly 200 passes the body on. Any other status, including other 2xx codes
     * such as 204, posts null, as does a network failure.
     */
    public MutableLiveData<Pagination<DeploymentNoticeItem>> getDeploymentNotice() {
        MutableLiveData<Pagination<DeploymentNoticeItem>> mutableLiveData = new MutableLiveData<>();

        coreService.getDeploymentNotice().enqueue(new Callback<Pagination<DeploymentNoticeItem>>() {
            @Override
            public void onResponse(Call<Pagination<DeploymentNoticeItem>> call, Response<Pagination<DeploymentNoticeItem>> response) {
                if (response.code() == 200)
                    mutableLiveData.postValue(response.body());
                else
                    mutableLiveData.postValue(null);
            }

            @Override
            public void onFailure(Call<Pagination<DeploymentNoticeItem>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

}
