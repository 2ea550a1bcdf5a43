/*
 * Shows the signed-in user's account screen, with name, email, profile picture and app version
 * read from stored user details, plus shortcuts that open other activities. The @BindView fields
 * are used from onViewCreated on, which creates the view model and repository and then fills the
 * views. Logout runs as a chain: a confirmation dialog, then disableNotification, and only after
 * its success deleteUsersDeviceId, which clears stored login data, opens the login screen and
 * finishes the host activity. The IS_TABLET argument read in onCreateView decides whether the
 * header and logout button are hidden.
 */
package com.gallator.workspace.views.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.LoginViewModel;
import com.gallator.workspace.views.activity.ChatListActivity;
import com.gallator.workspace.views.activity.GlobalReportsActivity;
import com.gallator.workspace.views.activity.LogInActivity;
import com.gallator.workspace.views.activity.NotificationActivity;
import com.gallator.workspace.views.activity.SearchScreenActivity;
import com.gallator.workspace.views.activity.ViewImageActivity;
import com.gallator.workspace.views.activity.ViewOutboxActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountProfileFragment extends BaseFragment {
    @BindView(R.id.versionNameTextview)
    TextView versionNameTextview;
    @BindView(R.id.accountProfilePic)
    CircleImageView accountProfilePic;
    @BindView(R.id.accountFullName)
    TextView accountFullName;
    @BindView(R.id.accountEmail)
    TextView accountEmail;
    @BindView(R.id.profileHeader)
    ConstraintLayout profileHeader;
    @BindView(R.id.accountLogout)
    Button accountLogout;
    private UserDetail userDetail;
    private LoginViewModel loginViewModel;
    private CustomToastDialog toastDialog;
    private SharedPreferencesRepository sharedPreferencesRepository;
    /**
     * Set from the IS_TABLET argument in onCreateView, which runs before onViewCreated reads it;
     * it stays false when no arguments are given.
     */
    private boolean isTablet = false;

    /**
     * Static, so one instance is shared by every instance of this fragment; every read of user
     * details and of the notification id goes through it.
     */
    private static SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();

    /**
     * Handles clicks from the six views listed in the annotation. Each non-logout id starts its
     * activity with no extras, while logout only opens a confirmation dialog and leaves the work
     * to that dialog's positive button.
     */
    @OnClick({R.id.card2NotifSect,
            R.id.card1NotifSect,
            R.id.accountLogout,
            R.id.card1OutboxSect,
            R.id.searchBtn,
            R.id.card2AppSect})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.card1NotifSect:
                startActivity(new Intent(activity, ChatListActivity.class));
                break;
            case R.id.card2NotifSect:
                startActivity(new Intent(activity, NotificationActivity.class));
                break;
            case R.id.card1OutboxSect:
                startActivity(new Intent(activity, ViewOutboxActivity.class));
                break;
            case R.id.card2AppSect:
                startActivity(new Intent(activity, GlobalReportsActivity.class));
                break;
            case R.id.searchBtn:
                startActivity(new Intent(activity, SearchScreenActivity.class));
                break;
            case R.id.accountLogout:
                // Cancel does nothing; the logout work starts only from onPositiveButtonClick.
                final CustomMessageDialog cmd = new CustomMessageDialog(activity);
                cmd.showMessage(
                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                        "Confirmation",
                        "Are you sure you want to logout?",
                        Modules.WORKFLOW,
                        "Cancel",
                        "Yes");
                cmd.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // The progress dialog stays up until an observer in disableNotification or
                        // deleteUsersDeviceId calls dismissLoader.
                        setProgressDialog("Logging out...");
                        disableNotification();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
                break;
        }
    }

    /**
     * The platform recreates fragments through this no-argument constructor, so any setup must
     * come from arguments, not constructor parameters.
     */
    public AccountProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are optional; without them the phone layout, with header and logout button, is
        // kept.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isTablet = bundle.getBoolean("IS_TABLET", false);
        }

        return inflater.inflate(R.layout.fragment_account_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the view model lives as long as the fragment and is not
        // shared with the host activity.
        loginViewModel = ViewModelProviders.of(this)
                .get(LoginViewModel.class);

        sharedPreferencesRepository = new SharedPreferencesRepository(activity);

        // Tablet mode hides only the header and the logout button; the cards and their click
        // handlers stay active.
        if (isTablet) {
            profileHeader.setVisibility(View.GONE);
            accountLogout.setVisibility(View.GONE);
        }

        setUpProfileDetails();
        setUpVersionName();
    }

    private void setUpProfileDetails() {
        // Stored user details must exist before this screen opens, because the result is used at
        // once without a null check.
        userDetail = sharedPrefUtil.getUserDetails();

        accountEmail.setText(userDetail.getEmailAddress());

        String firstName = userDetail.getFirstName();
        String lastName = userDetail.getLastName();
        // A missing name part becomes an empty string, and trim removes the leftover space. For
        // example, first name "Sam" with a null last name shows "Sam", and two null parts show an
        // empty name.
        accountFullName.setText(((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim());

        String pictureUri = userDetail.getPictureUri();

        accountProfilePic.setPadding(0, 0, 0, 0);

        // Memory and disk caching are both off and the signature is the current time, so each call
        // fetches the picture again and shows a changed picture even under the same URI. The
        // placeholder shows while the load runs.
        Glide.with(activity)
                .load(pictureUri)
                .placeholder(R.drawable.ic_placeholder_profile_pic)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(accountProfilePic);

        setUpProfilePictureUpload();
    }

    /**
     * Clicking the picture opens a two-item chooser. The index the dialog passes to the listener
     * is the item's position in items: 0 to view the image, 1 to change it.
     */
    private void setUpProfilePictureUpload() {
        accountProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Select action");
                final CharSequence[] items = {
                        "View Image",
                        "Add/Change Image"
                };

                builder.setItems(
                        items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case 0:
                                        // Checks and passes the URI read at click time; with no
                                        // picture only a toast is shown.
                                        if (sharedPrefUtil.getUserDetails().getPictureUri() != null) {
                                            Intent intent = new Intent(activity, ViewImageActivity.class);
                                            intent.putExtra("IMAGE_URL", sharedPrefUtil.getUserDetails().getPictureUri());
                                            startActivity(intent);
                                        }else {
                                            Toast.makeText(activity,"No Profile Picture",Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 1:
                                        // The request is made on the host activity, so the user's
                                        // answer goes to that activity's permission callback under
                                        // REQUEST_CAMERA rather than to this fragment.
                                        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA);
                                        break;
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Replaces the shown picture with a bitmap directly, without going through the Glide load in
     * setUpProfileDetails.
     */
    public void setUpProfilePicture(Bitmap bm) {
        accountProfilePic.setImageBitmap(bm);
    }

    /**
     * Request code that links the permission request in the picture chooser to its result.
     */
    final int REQUEST_CAMERA = 1000;

    /**
     * If the package lookup fails, versionName stays empty and the label shows just "v"; a found
     * version of 2.3 shows "v2.3".
     */
    private void setUpVersionName() {
        PackageManager manager = activity.getPackageManager();
        String versionName = "";

        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionNameTextview.setText("v" + versionName);
    }

    /**
     * First step of logout: asks the view model to disable notifications for the stored
     * notification id. Only a true result goes on to deleteUsersDeviceId; a false result shows an
     * error toast and stops the logout.
     */
    private void disableNotification() {
        loginViewModel.disableNotification(sharedPrefUtil.getSharedPrefsNotifId())
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isSuccess) {
                        if (isSuccess) {
                            deleteUsersDeviceId();
                            // The loader is dismissed as soon as this step succeeds, while the
                            // device unregistration still runs.
                            dismissLoader();
                        } else {
                            toastDialog = new CustomToastDialog(activity);
                            // The message depends on QRCore's connectivity flag: a general error
                            // when a connection is reported, a no-internet message otherwise.
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(
                                        true,
                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                        getString(R.string.error_message),
                                        "",
                                        Modules.WORKFLOW);
                            } else {
                                toastDialog.showToast(
                                        true,
                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                        getString(R.string.no_internet_connection),
                                        "",
                                        Modules.WORKFLOW);
                            }
                            dismissLoader();
                        }
                    }
                });
    }

    /**
     * Second step of logout. A null result counts as failure and keeps the user signed in with an
     * error toast; any non-null value, true or false, completes the logout.
     */
    private void deleteUsersDeviceId() {
        loginViewModel.unregisterDeviceToPushNotification(sharedPrefUtil.getSharedPrefsNotifId())
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isSuccess) {
                        if (isSuccess == null) {
                            dismissLoader();
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(
                                        true,
                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                        getString(R.string.error_message),
                                        "",
                                        Modules.WORKFLOW);
                            } else {
                                toastDialog.showToast(
                                        true,
                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                        getString(R.string.no_internet_connection),
                                        "",
                                        Modules.WORKFLOW);
                            }
                        } else {
                            dismissLoader();
                            // Stored login data is cleared before the login screen starts. The
                            // host activity is finished last, so back navigation does not return
                            // to this screen.
                            sharedPreferencesRepository.logout();
                            Intent landingPage = new Intent(activity, LogInActivity.class);
                            startActivity(landingPage);
                            MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN");
                            // reset clears the analytics identity and stored properties, so later
                            // events are not tied to the user who just logged out.
                            mixpanelAPI.reset();
                            getActivity().finish();
                        }
                    }
                });
    }
}
