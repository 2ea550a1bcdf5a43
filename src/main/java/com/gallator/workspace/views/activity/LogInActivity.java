/*
 * Drives the sign-in screen: it checks that the email and password are filled in, sends them
 * through LoginViewModel and, on success, runs a chain of LiveData requests in which each observer
 * starts the next step. The chain is user details, push registration and enabling, a
 * terms-acceptance check (with a dialog if the terms are not yet accepted), a subscription check,
 * and a deployment-notice lookup that opens either DeploymentNoticeActivity or HomeActivity in a
 * fresh task. Alongside that, it counts repeated attempts per email to warn before a lock, offers
 * a forgot-password dialog, and needs back pressed twice to exit. Most observers remove themselves
 * after their first value, and the shared toastDialog field is rebuilt before each message.
 */
package com.gallator.workspace.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import ca.zaltavan.oauth2library.OAuth2Client;
import ca.zaltavan.oauth2library.OAuthResponse;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.DeploymentNoticeItem;
import com.gallator.workspace.model.DeviceId;
import com.gallator.workspace.model.DeviceIdResponse;
import com.gallator.workspace.model.DeviceInfo;
import com.gallator.workspace.model.ForgotPassword;
import com.gallator.workspace.model.LogIn;
import com.gallator.workspace.model.LogInResponse;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.SubmanResponse;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.viewmodel.LoginViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class LogInActivity extends BaseActivity {

    private String TAG = LogInActivity.class.getSimpleName();
    /**
     * Warnings left for loginEmailAttempt. The starting 3 is never read: the first submit always
     * has a non-empty email that differs from the empty loginEmailAttempt, so countLoginAttempt
     * resets this to 2.
     */
    private int loginAttempt = 3;
    /**
     * Email of the last counted submit; a submit with a different email restarts the count.
     */
    private String loginEmailAttempt = "";
    /**
     * Extra text shown under the server message when login returns code "0001"; it is empty once
     * the count reaches zero.
     */
    private String loginAttemptMessage = "";
    /**
     * Holds the remembered email, password and remember-me flag; it is created in onCreate, so it
     * is null before then.
     */
    private SharedPreferencesRepository mSharedPrefRep;
    @BindView(R.id.email)
    TextInputEditText email;
    @BindView(R.id.password)
    TextInputEditText password;
    @BindView(R.id.checkboxRememberMe)
    CheckBox checkboxRememberMe;
    @BindView(R.id.btn_submit)
    Button logIn;
    CustomMessageDialog customMessageDialog;
    private DynamicFormBuilder dynamicFormBuilder;
    /**
     * Set by the first back press and cleared 2000 ms later; the toast's back listener exits only
     * while it is true.
     */
    boolean doubleBackToExitPressedOnce = false;

    @BindView(R.id.emailTextInputLayout)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.passwordTextInputLayout) TextInputLayout passwordTextInputLayout;

    LoginViewModel loginViewModel;

    /**
     * Sent unchanged with every login request; the checkbox only decides what is saved to
     * preferences after the subscription check.
     */
    boolean rememberMe = true;
    Resources resources;
    SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
    /**
     * Reassigned each time a toast is built, so the delayed dismiss in onBackPressed acts on
     * whichever toast was created last.
     */
    CustomToastDialog toastDialog;




    @OnClick({R.id.btn_submit, R.id.forgot_password_clickable})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Submit runs only when both fields are non-empty. The attempt is counted before
                // the request so that loginAttemptMessage is ready if a "0001" response arrives.
                if (areEntriesValid()) {
                    countLoginAttempt();
                    // The loader stays up until one of the response branches below, or
                    // provideObservers on success, calls dismissLoader.
                    setProgressDialog("Logging in...");
                    LogIn logIn = new LogIn();
                    logIn.setEmail(email.getText().toString());
                    logIn.setPassword(password.getText().toString());
                    logIn.setRememberMe(rememberMe);
                    logIn(logIn);
                }
                break;

            case R.id.forgot_password_clickable:
                showForgotPasswordDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAnimation();
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));
        mSharedPrefRep = new SharedPreferencesRepository(activity);
        resources = getResources();
        // Prefills the email only when a saved one exists; the password is not prefilled here.
        if(!mSharedPrefRep.getEmail().equals("")){
            email.setText(mSharedPrefRep.getEmail());
        }
    }


    /**
     * Requires back to be pressed twice within two seconds to exit the app.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a press never leaves the screen by itself; only
        // the toast's listener below can exit.
        doubleBackToExitPressedOnce = true;
        toastDialog = new CustomToastDialog(activity);
        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Click back again to exit", "", Modules.WORKFLOW,false);
        toastDialog.setBackPressedListener(new CustomToastDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (doubleBackToExitPressedOnce) {
                    // finishAffinity closes this activity and every activity below it with the
                    // same task affinity.
                    activity.finishAffinity();
                }
            }
        });

        // After 2000 ms the flag is cleared and the toast dismissed, so a later back press starts
        // over with a new toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
                toastDialog.dismissToast();
            }
        }, 2000);
    }

    private void countLoginAttempt() {
        // Trace for one email: the first submit sets 2 and "After 2 more attempts..."; the next
        // two give 1 with "After 1 more attempts..." and then 0 with an empty message; further
        // submits go negative and keep the message empty.
        if (loginEmailAttempt.equals(email.getText().toString())) {
            --loginAttempt;
            if (loginAttempt > 0)
                loginAttemptMessage = "After " + loginAttempt + " more attempts, your account will be temporarily locked for 10 minutes";
            else
                loginAttemptMessage = "";
        } else {
            // A new email restarts the count at 2 and becomes the email compared on the next
            // submit.
            loginAttempt = 2;
            loginEmailAttempt = email.getText().toString();
            loginAttemptMessage = "After " + loginAttempt + " more attempts, your account will be temporarily locked for 10 minutes";
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_log_in;
    }

    private void logIn(LogIn data) {
        // The observer handles one response and then unregisters itself at its end.
        loginViewModel.logIn(data).observe(this, new Observer<LogInResponse>() {
                    @Override
                    public void onChanged(LogInResponse logInResponse) {
                        toastDialog = new CustomToastDialog(activity);
                        // A null response shows a generic error when QRCore reports a connection
                        // and a no-internet message otherwise, then closes the loader.
                        if (logInResponse == null) {
                            if(QRCore.isIsConnectionAvailable()){
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                            }else{
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                            }
                            dismissLoader();
                            return;
                        }

                        // Codes "0001", "0002" and "0003" stop the flow with a dialog; any other
                        // code is taken as success and goes on to provideObservers, which keeps
                        // the loader up.
                        switch (logInResponse.getCode()) {
                            case "0001":
                                dismissLoader();
                                customMessageDialog = new CustomMessageDialog(activity);
                                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), logInResponse.getMesssage(), loginAttemptMessage, Modules.WORKFLOW);
                                break;

                            case "0002":
                            case "0003":
                                dismissLoader();
                                // Pattern.quote makes the dot literal instead of regex
                                // any-character. Example: "Account disabled. Contact admin." gives
                                // title "Account disabled!" and body " Contact admin."; "Denied"
                                // or "Denied." (split drops trailing empty pieces) gives title
                                // "Something went wrong!" and body "Denied.". Only the first two
                                // pieces are ever shown.
                                String[] message = logInResponse.getMesssage().split(Pattern.quote("."));
                                customMessageDialog = new CustomMessageDialog(activity);
                                if(message.length > 1) {
                                    customMessageDialog.showMessage(message[0] + "!", message[1] +".", Modules.WORKFLOW);
                                }else {
                                    customMessageDialog.showMessage("Something went wrong!", message[0] +".", Modules.WORKFLOW);
                                }
                                break;

                            default:
                                provideObservers();
                                break;

                        }

                        loginViewModel.logIn(data).removeObserver(this);
                    }
                });
    }

    /**
     * Both fields are checked, so both errors can show at once; the email format is not checked
     * here.
     */
    private boolean areEntriesValid() {
        boolean valid = true;
        if (email.getText().toString().equals("")) {
            valid = false;
            emailTextInputLayout.setError("Please enter Email");
        }
        if (password.getText().toString().equals("")){
            valid = false;
            passwordTextInputLayout.setError("Please enter Password");
        }
        return valid;
    }



    /**
     * use Patterns, EMAIL_ADDRESS to check if email input is an email format
     * @return true if the email is well-formed and neither field is empty
     */
    private boolean isCredentialsValid() {
        boolean valid = true;
        // Patterns.EMAIL_ADDRESS matches against the editable text directly and already rejects an
        // empty string.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches())
            valid = false;
        if (email.getText().toString().equals(""))
            valid = false;
        if (password.getText().toString().equals(""))
            valid = false;
        return valid;
    }



    private void provideObservers() {
        // The first user-details value closes the login loader and starts push registration,
        // whatever that value holds.
        loginViewModel.getUserDetails().observe(this, new Observer<UserDetail>() {
                    @Override
                    public void onChanged(UserDetail logInResponse) {
                        dismissLoader();
                        registerPushNotif();
                        loginViewModel.getUserDetails().removeObserver(this);
                    }
                });
    }

    private void registerPushNotif(){
        // This observer stays registered for the activity's lifecycle; each emitted id is saved
        // through a new SharedPrefUtil and then used to enable notifications.
        loginViewModel.registerDeviceToPushNotification().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                new SharedPrefUtil().saveNotificationId(s);
                enableNotification(s);
            }
        });
    }

    private void enableNotification(String notifId){
        // The device is described with platform "fcm", an empty tag list and the handle held by
        // QRCore.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setPlatform("fcm");
        deviceInfo.setTags(new ArrayList<>());
        deviceInfo.setHandle(QRCore.getFCM_handle());
        loginViewModel.enableNotification(notifId, deviceInfo).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // The result is not inspected; the terms check runs whether enabling succeeded or
                // not.
                checkForAcceptanceOfTermsAndAgreeement();
            }
        });
    }

    private void sendDeviceId(UserDetail userDetail){
        // Builds a DeviceId from the user's identity id and the install id from QRCore, then
        // continues to the terms check once any response arrives.
        DeviceId deviceId = new DeviceId();
        deviceId.setDeviceType("1");
        deviceId.setUserId(userDetail.getIdentityId());
        deviceId.setInstallId(QRCore.getStringID());

        loginViewModel.sendDeviceId(deviceId).observe(this, new Observer<DeviceIdResponse>() {
            @Override
            public void onChanged(DeviceIdResponse deviceIdResponse) {
                checkForAcceptanceOfTermsAndAgreeement();
                loginViewModel.sendDeviceId(deviceId).removeObserver(this);
            }
        });
    }

    private void checkForAcceptanceOfTermsAndAgreeement(){
        loginViewModel.checkAcceptTerms().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasAccepted) {
                // Three cases: null shows an error toast and the flow stops here, true goes
                // straight to the subscription check, and false opens the terms dialog.
                if(hasAccepted == null){
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                }else if(hasAccepted){
                    checkSubscriptionStatusApi();
                }else{
                    provideTermsAndAgreement();
                }
                loginViewModel.checkAcceptTerms().removeObserver(this);
            }
        });
    }

    private void acceptTerms(){
        // A new loader is needed because the login one was closed in provideObservers; on failure
        // it is closed here.
        setProgressDialog("Please wait...");
        loginViewModel.acceptTerms().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasAccepted) {
                toastDialog = new CustomToastDialog(activity);
                // Null and false are both treated as failure and end the flow with an error toast.
                if(hasAccepted != null && hasAccepted){
                    checkSubscriptionStatusApi();
                }else{
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    dismissLoader();
                }
            }
        });
    }

    private void provideTermsAndAgreement(){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_terms_and_agreements, null);
        Button acceptBtn = view.findViewById(R.id.acceptTermsBtn);
        Button rejectBtn = view.findViewById(R.id.rejectTermsBtn);
        LinearLayout termsAgreementParent = view.findViewById(R.id.terms_and_agreement_parent);
        CheckBox agreeCheckbox = view.findViewById(R.id.agree_checkbox);

        // Ticking makes Accept clickable with the green style; unticking makes it unclickable and
        // grey.
        agreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(agreeCheckbox.isChecked()){
                    acceptBtn.setClickable(true);
                    acceptBtn.setBackground(resources.getDrawable(R.drawable.button_green));
                    acceptBtn.setTextColor(resources.getColor(R.color.white));
                }else{
                    acceptBtn.setClickable(false);
                    acceptBtn.setBackground(resources.getDrawable(R.drawable.button_gray));
                    acceptBtn.setTextColor(resources.getColor(R.color.light_grey));
                }
            }
        });

        // Text is appended in order: an intro, then nine title/body pairs, with titles in the
        // larger size.
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_intro), false);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_1_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_1_desc), false);

        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_2_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_2_desc), false);

        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_3_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_3_desc), false);

        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_4_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_4_desc), false);

        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_5_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_5_desc), false);

        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_6_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_6_desc), false);

        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_7_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_7_desc), false);

        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_8_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_8_desc), false);

        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_9_title), true);
        provideTextViewToTermsAndAgreement(termsAgreementParent, resources.getString(R.string.terms_agreements_9_desc), false);

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        dialogBuilder.setView(view);
        // Not cancelable, so back or an outside touch cannot close it; the user must pick Accept
        // or Reject.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getResources().getString(R.string.terms_agreements));
        final android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // setOnClickListener makes the button clickable again, so it has to be registered before
        // the checkbox click below resets Accept.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // acceptTerms shows its own loader and carries the flow on to the subscription
                // check.
                acceptTerms();
                dialog.dismiss();
            }
        });
        // Accept starts as the unticked "I agree" leaves it: not clickable, grey.
        agreeCheckbox.callOnClick();

        // Reject disables notifications for the saved id and, on true, unregisters the device,
        // which logs out on success. The dialog closes at once without waiting for either request.
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginViewModel.disableNotification(sharedPrefUtil.getSharedPrefsNotifId()).observe((LifecycleOwner) activity, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        toastDialog = new CustomToastDialog(activity);
                        if(aBoolean){
                            deleteUsersDeviceId();
                        }else{
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                        }
                    }
                });

                dialog.dismiss();
            }
        });

    }

    private void deleteUsersDeviceId(){
        // Logs out only on true; null and false both show the error toast.
        loginViewModel.unregisterDeviceToPushNotification(sharedPrefUtil.getSharedPrefsNotifId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                toastDialog = new CustomToastDialog(activity);
                if(aBoolean == null) {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                } else if (aBoolean) {
                    mSharedPrefRep.logout();
                } else {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                }
            }
        });
    }

    /**
     * getDimension returns pixels, so sizes are set with COMPLEX_UNIT_PX to avoid scaling them
     * twice. Titles get 10 px of bottom padding and bodies a 10 px left indent.
     */
    private void provideTextViewToTermsAndAgreement(LinearLayout parent, String text, Boolean isTitle){
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        if(isTitle){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_terms_title));
            textView.setPadding(0,0,0,10);
        }else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_terms_body));
            textView.setPadding(10,0,0,0);
        }
        parent.addView(textView);
    }




    private void checkSubscriptionStatusApi() {
        loginViewModel.checkSubscriptionStatus().observe(this, new Observer<SubmanResponse>() {
            @Override
            public void onChanged(SubmanResponse subscriptionReponse) {

                // A deleted tenant is checked before expiry; either case shows a dialog whose
                // button closes the loader and keeps the user on this screen.
                if (subscriptionReponse.isTenantDeleted()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Error")
                            .setMessage("This tenant has been deleted")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissLoader();
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else if (subscriptionReponse.isExpired()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("You're no longer subscribed")
                            .setMessage("Please contact your administrator for a new subscription")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissLoader();
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    // Email and password are saved only if Remember me is ticked at this point,
                    // after the server checks have passed.
                    if (checkboxRememberMe.isChecked()) {
                        mSharedPrefRep.setRememberMe(true);
                        mSharedPrefRep.saveEmail(email.getText().toString());
                        mSharedPrefRep.savePassword(password.getText().toString());
                    } else {
                        mSharedPrefRep.setRememberMe(false);
                    }
                    getDeploymentNotice();
                }
                // Unregisters after the first value so a later emission cannot repeat the dialogs
                // or navigation.
                loginViewModel.checkSubscriptionStatus().removeObserver(this);
            }
        });
    }


    private void startAnimation() {
        Animation animIn = AnimationUtils.loadAnimation(activity, R.anim.faid_in);
        // Fades in the form container when the screen is created.
        findViewById(R.id.form_container).startAnimation(animIn);
    }

    private void showForgotPasswordDialog() {

        View submitEmailDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_forgot_password, null);
        final TextInputEditText forgotPasswordTextField = submitEmailDialog.findViewById(R.id.forgot_password_email_text_input);
        final TextInputLayout emailError = submitEmailDialog.findViewById(R.id.text_input_layout_email);

        // Validation errors below are set on this email_parent_layout, which shadows the
        // activity's bound field of the same name.
        TextInputLayout emailTextInputLayout = submitEmailDialog.findViewById(R.id.email_parent_layout);
        Button negBtn = submitEmailDialog.findViewById(R.id.forgot_password_negBtn);
        Button posBtn = submitEmailDialog.findViewById(R.id.forgot_password_posBtn);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(submitEmailDialog);
        dialogBuilder.setCancelable(false);
        final android.app.AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = forgotPasswordTextField.getText().toString();
                    // Empty input and a failed InputValidator check keep the dialog open with an
                    // error; a valid email closes it, sends the request and shows a loader.
                    if(email.isEmpty()){
                        emailTextInputLayout.setError("Email is Required");
                    }else if(!InputValidator.isEmailValid(email)) {
                        emailTextInputLayout.setError("Please enter a valid email address");
                    }else {
                        ForgotPassword forgotPassword = new ForgotPassword();
                        forgotPassword.setEmail(email);
                        submitEmail(forgotPassword);
                        dialog.dismiss();
                        setProgressDialog("Please Wait...");
                    }
            }
        });



        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void submitEmail(ForgotPassword email){
        loginViewModel.forgotPassword(email).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                toastDialog = new CustomToastDialog(activity);
                // Null is handled as in login: a connection-dependent error toast, then the loader
                // closes.
                if (aBoolean == null) {
                    if(QRCore.isIsConnectionAvailable()){
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    }else{
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                    dismissLoader();
                    return;
                }

                // Every non-null outcome also ends with dismissLoader below.
                if (aBoolean) {
                    toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Email sent! Check your email to reset your password.", "", Modules.WORKFLOW);
                } else {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                }
                dismissLoader();

            }
        });
    }


    private void getDeploymentNotice(){
        loginViewModel.getDeploymentNotice().observe(this, new Observer<Pagination<DeploymentNoticeItem>>() {
            @Override
            public void onChanged(Pagination<DeploymentNoticeItem> deploymentNoticeList) {
                // Only the first result is checked: a status of 2 opens DeploymentNoticeActivity
                // with that item; a null list, an empty result or any other status goes home.
                if(deploymentNoticeList != null && !deploymentNoticeList.getResult().isEmpty() && deploymentNoticeList.getResult().get(0).getStatus() == 2){
                    Intent intent = new Intent(activity, DeploymentNoticeActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the next screen in a fresh task, so back
                    // cannot return to login; finish() also ends this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The cast picks the Parcelable overload of putExtra; it throws
                    // ClassCastException if the item does not implement Parcelable.
                    intent.putExtra("DEPLOYMENT_NOTICE", (Parcelable) deploymentNoticeList.getResult().get(0));
                    startActivity(intent);
                    finish();
                }else{
                    setUpMixPanel();
                    // Before going home, setUpMixPanel runs and dissmissDeploymentNotice clears
                    // any stored notice.
                    new SharedUtils().dissmissDeploymentNotice(activity);
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }



    /**
     * Requests an OAuth2 access token on a background thread from fixed client settings.
     */
    public class LongOps extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            OAuth2Client client;
            OAuth2Client.Builder builder = new OAuth2Client.Builder("user@workspace.example", "YOUR_PASSWORD", "YOUR_CLIENT_ID", "", "https://workspace.example/assets/oidc-login-redirect.html");
            client = builder.build();
            OAuthResponse response = null;
            try {
                // An IOException is printed and leaves response null, which returns early.
                response = client.requestAccessToken();

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response == null) {
                return null;
            }
            // The tokens, the error text and the code are read into locals only; doInBackground
            // returns null on every path.
            if (response.isSuccessful()) {
                String accessToken = response.getAccessToken();
                String refreshToken = response.getRefreshToken();
            } else {
                String error = response.getOAuthError().getError();
            }
            String code = response.getCode();
            return null;
        }
    }
}
