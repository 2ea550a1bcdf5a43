/*
 * Runs the signed-in home screen. It swaps one content area between home, cases, tasks, records
 * and account fragments, driven by a bottom bar on phones or a radio-button rail on tablets. It
 * also runs a side drawer whose header shows the user and request counts. onCreate calls its setup
 * helpers in a fixed order because later helpers read views and view models that earlier ones
 * create. A profile picture goes from a click, through a permission request and a
 * camera-or-gallery choice, to onActivityResult, which decodes it, updates visible fragments and
 * queues an upload; logout chains two view-model calls before returning to login.
 */
package com.gallator.workspace.views.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.RequestsCount;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CoreImageUploadWorker;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.LoginViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import com.gallator.workspace.views.fragment.AccountProfileFragment;
import com.gallator.workspace.views.fragment.HomeFragment;
import com.gallator.workspace.views.fragment.MyRequestsFragment;
import com.gallator.workspace.views.fragment.RecordsFragment;
import com.gallator.workspace.views.fragment.ViewAllCasesFragment;
import com.gallator.workspace.views.fragment.ViewAllTasksFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the drawer item listener interface, but the drawer gets its own anonymous listener in
 * provideNavDrawerAndBottomNavigation, so the class-level onNavigationItemSelected near the end
 * does not take part in drawer clicks.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.subtitleLabel)
    TextView subtitleLabel;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.avatar)
    CircleImageView profilePicture;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.toolbarContainer)
    LinearLayout toolbarContainer;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    /**
     * Static, so other classes can reach it without an instance. It is assigned only in
     * provideNavigationDrawerClickListener, which runs on phones, so on tablets it keeps whatever
     * an earlier instance stored, or null.
     */
    @SuppressLint("StaticFieldLeak")
    public static Button nav_drawer_button;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.parent_view)
    DrawerLayout drawerLayout;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.navigation)
    BottomNavigationView bottomNavigationView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.mainFragment)
    FrameLayout mainFragment;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.settingsContainer)
    ConstraintLayout settingsContainer;
    @BindView(R.id.filter_button)
    ImageView filter_button;
    @BindView(R.id.addFAB)
    FloatingActionButton addFab;

    private LoginViewModel loginViewModel;
    private SharedPreferencesRepository sharedPreferencesRepository;
    private LinearLayout filterContainerTablet;
    private TextView myRequestCountTV;
    private TextView myTasksCountTV;
    private TextView doneRequestCountTV;
    private View headerView;

    /**
     * These start at zero and keep their values between observer calls. When the counts request
     * fails and delivers null, the labels show the last good numbers, or 0 if none has arrived
     * yet.
     */
    private int myRequestCount = 0;
    private int inProgressRequestCount = 0;
    private int myTasksCount = 0;

    private ShimmerFrameLayout myRequestCountPlaceHolder;
    private ShimmerFrameLayout inProgressRequestCountPlaceHolder;
    private ShimmerFrameLayout doneRequestCountPlaceHolder;

    private CustomMessageDialog customMessageDialog;
    private UserDetail userDetail;
    private ApprovalViewModel approvalViewModel;
    /**
     * Request code used when the drawer header opens the full task list for a result.
     */
    public static final int TICKET_DETAILS_REQUEST_CODE = 3000;
    private CustomToastDialog toastDialog;
    boolean isFromNotif;
    /**
     * Used both as the permission request code and as the camera capture request code. Permission
     * results and activity results arrive in different callbacks, so sharing the value does not
     * make them collide.
     */
    final int REQUEST_CAMERA = 1000;
    private String cameraFilePath;
    final int GALLERY_REQUEST_CODE = 2000;
    /**
     * Static, so every instance shares it. provideLabels reads user details through it, while the
     * other methods use the per-instance sharedPrefUtil below.
     */
    private static SharedPrefUtil preferences = new SharedPrefUtil();
    /**
     * Badge on the records item of the bottom bar. It is created in onCreate, and that must happen
     * before the first showBadge call, which dereferences it.
     */
    public BadgeDrawable badgeDrawable;
    /**
     * True only during the two-second window after a first back press; a back press inside that
     * window closes the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    private Toast toast;
    /**
     * Assigned in setUpBottomNavigation; the drawer's profile item looks the bar up again by id
     * instead of using this field.
     */
    BottomNavigationView navigation;
    private SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();


    /**
     * The floating button always starts a plain request (IS_RECORD false). The dashboard button
     * expects a result under code 5000, which onActivityResult handles by reloading the home
     * dashboard.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.addFAB, R.id.dashboardConfigBtn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.addFAB:
                Intent intent = new Intent(activity, CreateRequestActivity.class);
                intent.putExtra("IS_RECORD", false);
                startActivity(intent);
                break;
            case R.id.dashboardConfigBtn:
                Intent dashboardConfig = new Intent(activity, DashboardConfigurationActivity.class);
                startActivityForResult(dashboardConfig, 5000);
                break;
        }
    }

    /**
     * Does not call super, so a single back press never leaves the screen. It sets the flag and
     * shows a toast whose own back listener calls finishAffinity while the flag is still true,
     * closing every activity in this task stack.
     */
    @Override
    public void onBackPressed() {
        doubleBackToExitPressedOnce = true;
        toastDialog = new CustomToastDialog(activity);
        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Click back again to exit", "", Modules.WORKFLOW, false);
        toastDialog.setBackPressedListener(new CustomToastDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (doubleBackToExitPressedOnce) {
                    activity.finishAffinity();
                }
            }
        });
        // After 2000 ms the flag resets and the toast is dismissed, so a second press after that
        // only starts a new window.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
                toastDialog.dismissToast();
            }
        }, 2000);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path, because the activity can be recreated while the
        // camera app is in front and the result would otherwise have no file to read.
        outState.putString("CAMERA_FILE_PATH", cameraFilePath);
    }

    @Override
    public void onDestroy() {
        // The worker keeps its profile-picture listener in a static slot, and provideLogout fills
        // it with a callback that reaches into this activity. Swapping in a no-op here stops a
        // later upload from touching a destroyed screen.
        CoreImageUploadWorker.setOnProfilePictureUploadedListener(uri -> { });
        super.onDestroy();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_home;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below run in a dependent order. approvalViewModel is set before provideCounts
        // observes it. provideNavDrawerAndBottomNavigation creates headerView, which provideCounts
        // reads on phones. badgeDrawable exists before showBadge uses it.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera path saved in onSaveInstanceState so a photo taken before
            // recreation can still be decoded.
            cameraFilePath = savedInstanceState.getString("CAMERA_FILE_PATH");
        }
        sharedPreferencesRepository = new SharedPreferencesRepository(activity);
        dismissLoader();
        // The tablet rail needs its listeners before the first fragment is shown; phones rely on
        // the bottom bar set up later.
        if (isTablet) {
            setUpTabletNavigation();

        }
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));

        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        badgeDrawable = bottomNavigationView.getOrCreateBadge(R.id.navigation_records);
        // The FROM_NOTIF extra marks a launch from a notification. Its details open only when the
        // stored notification owner id matches the signed-in user's identity id, compared without
        // regard to case.
        isFromNotif = getIntent().getBooleanExtra("FROM_NOTIF", false);
        if (isFromNotif) {
            if (sharedPreferencesRepository.getNotificationOwnerId().equalsIgnoreCase(sharedPrefUtil.getUserDetails().getIdentityId())) {
                getTicketDetails();
            } else {
                // When the notification belongs to another user, the stored notification fields
                // are cleared so they are not acted on later.
                sharedPreferencesRepository.setClickedFromNotification(false);
                sharedPreferencesRepository.setNotificationType("");
                sharedPreferencesRepository.setNotificationOwnerId("");
                sharedPreferencesRepository.setTicketId("");
            }
        }
        showBadge(false);
        provideNavDrawerAndBottomNavigation();
        provideCounts();
        setDeviceLayout();
        provideLogout();


    }

    /**
     * Builds a cancelable dialog from a custom layout, with a transparent window background so the
     * layout's own shape shows. The positive button starts record creation (IS_RECORD true), the
     * negative button starts request creation (IS_RECORD false), and the exit button only
     * dismisses.
     */
    private void showCreateRequestDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_create_request, null);

        Button negButton = dialogView.findViewById(R.id.create_request_negBtn);
        Button posButton = dialogView.findViewById(R.id.create_request_posBtn);
        Button exitButton = dialogView.findViewById(R.id.create_request_exit_btn);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        AlertDialog customMessage = dialogBuilder.create();
        customMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customMessage.show();

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customMessage.dismiss();
            }
        });

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CreateRequestActivity.class);
                intent.putExtra("IS_RECORD", true);
                startActivity(intent);
                customMessage.dismiss();
            }
        });
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CreateRequestActivity.class);
                intent.putExtra("IS_RECORD", false);
                startActivity(intent);
                customMessage.dismiss();
            }
        });

    }

    /**
     * Both branches set the greeting and the profile picture; only phones also get the drawer
     * toggle button, since the tablet layout is wired in setUpTabletNavigation.
     */
    private void setDeviceLayout() {
        if (isTablet) {
            provideLabels();
            provideProfilePicture();
        } else {
            provideLabels();
            provideProfilePicture();
            provideMobileViewListeners();
        }

    }


    private void provideMobileViewListeners() {
        provideNavigationDrawerClickListener();
    }


    /**
     * Passes the filter to the fragment under the key TICKET_FILTER. The fragment is added without
     * a tag, so the tag lookups elsewhere in this class will not find it.
     */
    private void provideMyRequestFilter(String filter) {
        MyRequestsFragment fragment = new MyRequestsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TICKET_FILTER", filter);
        fragment.setArguments(bundle);
        setMainFragmentLayout(fragment);
    }


    private void provideLabels() {
        TextView greetingLabel = findViewById(R.id.greetings_label);
        userDetail = preferences.getUserDetails();
        // A missing first name gives "Good day, " with nothing after it, rather than the text
        // "null".
        greetingLabel.setText("Good day, " + (userDetail.getFirstName() != null ? userDetail.getFirstName() : ""));
    }

    private void provideProfilePicture() {

        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        UserDetail userDetail = sharedPrefUtil.getUserDetails();

        // Loads a picture only when the stored URI is non-null and non-empty; otherwise the avatar
        // keeps the image it already has.
        if (sharedPrefUtil.getUserDetails().getPictureUri() != null) {
            if (!sharedPrefUtil.getUserDetails().getPictureUri().isEmpty()) {
                setUpProfilePicture(sharedPrefUtil.getUserDetails().getPictureUri());
            }
        }

        profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customMessageDialog = new CustomMessageDialog(activity);
                // Based on the handlers below, the positive callback starts the add/change flow
                // and the negative callback opens the viewer.
                customMessageDialog.showMessage("Select Action", "", Modules.WORKFLOW, "View Image", "Add/Change Image");

                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Requests camera and storage access together under REQUEST_CAMERA.
                        // onRequestPermissionsResult then shows the source dialog whatever was
                        // granted, and the camera branch checks its own permission again.
                        String[] permissions = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};

                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA);

                    }

                    @Override
                    public void onNegativeButtonClick() {
                        // Checks and passes the URL read at click time.
                        if (sharedPrefUtil.getUserDetails().getPictureUri() != null) {
                            Intent intent = new Intent(activity, ViewImageActivity.class);
                            intent.putExtra("IMAGE_URL", sharedPrefUtil.getUserDetails().getPictureUri());
                            startActivity(intent);
                        } else {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No Profile Picture", "", Modules.WORKFLOW);
                        }


                    }
                });

            }
        });
    }


    private void setUpProfilePicture(String url) {
        // Clears the padding so the loaded photo fills the circle.
        profilePicture.setPadding(0, 0, 0, 0);

        // Skips both Glide caches and signs the request with the current time, so every call loads
        // the image again and a new picture stored under the same URL is not replaced by an older
        // cached copy.
        Glide.with(activity)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(profilePicture);


    }

    /**
     * Swaps the main container without a tag, the same as the one-argument replaceFragment
     * overload.
     */
    private void setMainFragmentLayout(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mainFragment, fragment);
        transaction.commit();
    }

    private void provideNavDrawerAndBottomNavigation() {

        // The toggle is used only as a drawer listener for its slide callback; it is not attached
        // to an action bar, because onCreate hides it.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            private float last = 0;

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Direction comes from comparing this offset with the previous one. For example,
                // 0.2 then 0.5 is opening and gives the drawer status bar colour, and 0.5 then 0.3
                // is closing and gives the home colour; an equal offset leaves the colour
                // unchanged.
                boolean isOpening = slideOffset > last;
                boolean isClosing = slideOffset < last;

                if (isOpening) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.drawer_status_bar));
                } else if (isClosing) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.home_status_bar));
                }
                last = slideOffset;
            }


        };

        drawerLayout.addDrawerListener(toggle);
        // Locked closed means a swipe cannot open the drawer; on phones the toggle button below
        // still opens it programmatically, which the lock allows.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);


        setUpBottomNavigation();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_TABLET", isTablet);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        // The first home fragment gets the IS_TABLET argument and the "home_fragment" tag, which
        // onActivityResult uses to find it again.
        replaceFragment(fragment, "home_fragment");

        // Inflated with the navigation view as parent for layout parameters but not attached, then
        // added as a header. provideCounts and the listeners below look up child views through
        // headerView.
        headerView = LayoutInflater.from(this).inflate(R.layout.nav_header_main, navigationView, false);
        navigationView.addHeaderView(headerView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nav_my_profile:
                        // Only when the records fragment is showing, selecting home on the bottom
                        // bar makes its listener replace the content with a new home fragment; on
                        // any other screen this item only closes the drawer.
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("RecordFrag");
                        if (fragment != null && fragment.isVisible()) {
                            BottomNavigationView navigation = findViewById(R.id.navigation);
                            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
                            navigation.setSelectedItemId(R.id.navigation_home);

                        }
                        break;
                    case R.id.nav_about:
                        toastDialog = new CustomToastDialog(activity);


                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Coming Soon", "", Modules.WORKFLOW);
                        break;
                    case R.id.nav_create_request:
                        Intent intent = new Intent(activity, CreateRequestActivity.class);
                        intent.putExtra("IS_RECORD", false);
                        startActivity(intent);
                        break;
                    case R.id.nav_create_record:
                        Intent intentCreateRecord = new Intent(activity, CreateRequestActivity.class);
                        intentCreateRecord.putExtra("IS_RECORD", true);
                        startActivity(intentCreateRecord);
                        break;
                    case R.id.nav_outbox:
                        startActivity(new Intent(activity, ViewOutboxActivity.class));
                        break;
                    case R.id.nav_chat:
                        startActivity(new Intent(activity, ChatListActivity.class));
                        break;
                    case R.id.nav_notification:
                        startActivity(new Intent(activity, NotificationActivity.class));
                        break;
                }
                // Tablets leave the drawer as it is after a selection; phones close it.
                if (!isTablet) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                return true;
            }

        });

        LinearLayout myRequestsContainer = headerView.findViewById(R.id.myRequestsContainer);
        // The three header rows each close the drawer; the first two also open a full list screen,
        // and only the task list is opened for a result.
        myRequestsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewAllMyRequestsActivity.class);
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });

        LinearLayout myTasksContainer = headerView.findViewById(R.id.myTasksContainer);
        myTasksContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewAllTasksActivity.class);
                startActivityForResult(intent, TICKET_DETAILS_REQUEST_CODE);
                drawerLayout.closeDrawers();
            }
        });


        LinearLayout doneContainer = headerView.findViewById(R.id.doneContainer);
        doneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
        TextView name_nav = headerView.findViewById(R.id.nameNav);
        TextView email_nav = headerView.findViewById(R.id.emailNav);
        CircleImageView profile_image_nav = headerView.findViewById(R.id.profile_image_nav);


        String firstName = sharedPrefUtil.getUserDetails().getFirstName();
        String lastName = sharedPrefUtil.getUserDetails().getLastName();
        // Joins the names with a space and trims, so a first name "A" with no last name shows "A"
        // rather than "A " or "A null".
        name_nav.setText(((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim());
        email_nav.setText(sharedPrefUtil.getUserDetails().getEmailAddress());

        // Uses the same no-cache loading as setUpProfilePicture so the drawer header shows the
        // current picture.
        Glide.with(activity)
                .load(sharedPrefUtil.getUserDetails().getPictureUri())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(profile_image_nav);


    }

    /**
     * Registers the shared item listener, hides labels so only icons show, and passes null to the
     * tint list so each icon keeps its own colours.
     */
    private void setUpBottomNavigation() {
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        navigation.setItemIconTintList(null);
        //Open Home on first load
        if(!isTablet) {
            // Marks the first item checked on phones to match the home fragment already shown;
            // this does not fire the listener.
            navigation.getMenu().getItem(0).setChecked(true);
        }


    }

    /**
     * The count labels and their shimmer placeholders live in the main layout on tablets and in
     * the drawer header on phones, so the lookup source depends on the device.
     */
    private void provideCounts() {
        if (isTablet) {
            myRequestCountTV = findViewById(R.id.myRequestsCount);
            myTasksCountTV = findViewById(R.id.myTasksCount);
            doneRequestCountTV = findViewById(R.id.doneRequestCount);
            myRequestCountPlaceHolder = findViewById(R.id.myRequestsCountPlaceHolder);
            inProgressRequestCountPlaceHolder = findViewById(R.id.inProgressRequestCountPlaceHolder);
            doneRequestCountPlaceHolder = findViewById(R.id.doneRequestCountPlaceHolder);
        } else {
            myRequestCountTV = headerView.findViewById(R.id.myRequestsCount);
            myTasksCountTV = headerView.findViewById(R.id.myTasksCount);
            doneRequestCountTV = headerView.findViewById(R.id.doneRequestCount);
            myRequestCountPlaceHolder = headerView.findViewById(R.id.myRequestsCountPlaceHolder);
            inProgressRequestCountPlaceHolder = headerView.findViewById(R.id.inProgressRequestCountPlaceHolder);
            doneRequestCountPlaceHolder = headerView.findViewById(R.id.doneRequestCountPlaceHolder);
        }


        approvalViewModel.getRequestsCount().observe(this, new Observer<RequestsCount>() {
            @Override
            public void onChanged(RequestsCount requestsCount) {
                // A null result means the request failed; the toast says whether the device
                // appears offline. The code then still falls through to show the labels with the
                // previous values.
                if (requestsCount == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                }
                if (requestsCount != null) {
                    // The "my requests" figure is the sum of done-unread, processing and returned
                    // counts; for example 2, 3 and 1 give 6.
                    myRequestCount = requestsCount.getDoneUnreadCount() + requestsCount.getProcessingCount() + requestsCount.getReturnedCount();
                    myTasksCount = requestsCount.getMyTasksCount();
                    inProgressRequestCount = requestsCount.getProcessingCount();
                }

                // Shows the numbers and hides the three shimmer placeholders, so the loading
                // effect ends whether the request succeeded or not.
                myRequestCountTV.setText(String.valueOf(myRequestCount));
                myTasksCountTV.setText(String.valueOf(myTasksCount));
                myRequestCountTV.setVisibility(View.VISIBLE);
                myTasksCountTV.setVisibility(View.VISIBLE);
                doneRequestCountTV.setVisibility(View.VISIBLE);
                myRequestCountPlaceHolder.setVisibility(View.GONE);
                inProgressRequestCountPlaceHolder.setVisibility(View.GONE);
                doneRequestCountPlaceHolder.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Each item swaps in a new fragment under a fixed tag, sets a matching status bar colour and
     * shows the add button only on home. Returning true, even for an unknown id, shows the tapped
     * item as selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    replaceFragment(new HomeFragment(), "home_fragment");
                    getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));
                    addFab.setVisibility(View.VISIBLE);
                    return true;
                case R.id.navigation_cases:
                    replaceFragment(new ViewAllCasesFragment(), "CasesFrag");
                    getWindow().setStatusBarColor(getResources().getColor(R.color.case_color));
                    addFab.setVisibility(View.GONE);
                    return true;
                case R.id.navigation_tasks:
                    replaceFragment(new ViewAllTasksFragment(), "TasksFrag");
                    getWindow().setStatusBarColor(getResources().getColor(R.color.task_color));
                    addFab.setVisibility(View.GONE);
                    return true;
                case R.id.navigation_records:
                    replaceFragment(new RecordsFragment(), "RecordFrag");
                    getWindow().setStatusBarColor(getResources().getColor(R.color.record_color));
                    addFab.setVisibility(View.GONE);
                    return true;
                case R.id.navigation_more:
                    replaceFragment(new AccountProfileFragment(), "account_fragment");
                    getWindow().setStatusBarColor(getResources().getColor(R.color.account_color));
                    addFab.setVisibility(View.GONE);
                    return true;
            }
            return true;

        }
    };

    private void provideNavigationDrawerClickListener() {
        // Phones only. The button opens the drawer when it is closed and closes it when it is
        // open.
        nav_drawer_button = findViewById(R.id.dummyBtnForDrawer);
        nav_drawer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

    }

    /**
     * Besides the logout button, this also registers the worker's two static upload listeners and
     * fills in the version label.
     */
    private void provideLogout() {
        TextView logout = findViewById(R.id.logoutBtn);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to logout?", Modules.WORKFLOW, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Logout first disables notifications; only if that succeeds does
                        // disableNotification go on to unregister the device and sign out.
                        disableNotification();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                });
            }
        });

        // An empty listener, so general image uploads trigger nothing on this screen.
        CoreImageUploadWorker.setOnImageUploadedListener(new CoreImageUploadWorker.OnImageUploadedListener() {
            @Override
            public void onImageUploaded(String path) {
            }
        });

        CoreImageUploadWorker.setOnProfilePictureUploadedListener(new CoreImageUploadWorker.OnProfilePictureUploadedListener() {
            // When a profile picture upload finishes, the avatar reloads from the returned path.
            // onDestroy replaces this listener so it stops pointing at this activity.
            @Override
            public void onProfilePictureUploaded(String path) {
                setUpProfilePicture(path);
            }
        });

        String versionName = "";
        // If the package lookup fails, versionName stays empty and the label reads "GallaTor v".
        try {
            versionName = activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionNameTextview = findViewById(R.id.versionNameTextview);
        versionNameTextview.setText("GallaTor v" + versionName);
    }

    /**
     * Decodes a file scaled down by a power-of-two sample size that keeps both sides at or above
     * the requested size. A first pass reads only the dimensions, without allocating pixels.
     */
    public static Bitmap decodeImageFromFiles(String path, int width, int height) {
        BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
        scaleOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, scaleOptions);
        int scale = 1;
        // The scale doubles while halving it again still meets both targets. For a 4000x3000 image
        // and a 1000x750 target, scale goes from 1 to 2 to 4 and stops because 4000/4/2 = 500 is
        // below 1000, so the result is about 1000x750.
        while (scaleOptions.outWidth / scale / 2 >= width && scaleOptions.outHeight / scale / 2 >= height) {
            scale *= 2;
        }

        BitmapFactory.Options finalOptions = new BitmapFactory.Options();
        finalOptions.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, finalOptions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for the permission request made from the avatar dialog and shows the source choice
        // without looking at grantResults.
        if (requestCode == REQUEST_CAMERA) {
            customMessageDialog = new CustomMessageDialog(activity);
            customMessageDialog.showMessage("Select Source", "", Modules.WORKFLOW, "Camera", "Gallery");

            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    // Opens a picker limited to JPEG and PNG images; the result returns under
                    // GALLERY_REQUEST_CODE.
                    Intent intentGallery = new Intent(Intent.ACTION_PICK);
                    intentGallery.setType("image/*");
                    intentGallery.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                    startActivityForResult(intentGallery, GALLERY_REQUEST_CODE);
                }

                @Override
                public void onNegativeButtonClick() {
                    // Camera capture needs the camera permission, so a denial stops here with a
                    // warning rather than starting the capture.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Camera permission is required", "", Modules.WORKFLOW);
                        return;
                    }
                    try {
                        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // createImageFile runs before the intent starts, so cameraFilePath is set
                        // before any result can arrive. The file is shared through the app's
                        // FileProvider authority so the camera app can write to it.
                        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.gallator.workspace.provider", createImageFile()));
                        startActivityForResult(camera_intent, REQUEST_CAMERA);
                    } catch (IOException e) {
                        e.printStackTrace();
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Unable to open the camera", "", Modules.WORKFLOW);
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so no case below runs for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case GALLERY_REQUEST_CODE:
                    Uri selectedImage = data.getData();
                    Bitmap bitmap = null;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Reads the DATA column to turn the content URI into a file path on disk. A
                    // null path, or a file that cannot be decoded, ends this case with an error
                    // toast before anything is uploaded.
                    Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String columnIndex = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    if (columnIndex == null) {
                        showImageLoadError();
                        break;
                    }

                    columnIndex= columnIndex.replace("file://","");
                    String fileName = columnIndex.substring(columnIndex.lastIndexOf("/")+1);
                    bitmap = BitmapFactory.decodeFile(columnIndex);
                    if (bitmap == null) {
                        showImageLoadError();
                        break;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Re-encodes the bitmap as JPEG at quality 100 into an in-memory buffer.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    // Pushes the bitmap straight to the home and account fragments when they are
                    // found by tag, so the avatar changes before the upload finishes. A fragment
                    // that is not present is skipped.
                    HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home_fragment");
                    if (homeFragment != null) {
                        homeFragment.setUpProfilePicture(bitmap);
                    }
                    AccountProfileFragment accountProfileFragment = (AccountProfileFragment) getSupportFragmentManager().findFragmentByTag("account_fragment");
                    if (accountProfileFragment != null) {
                        accountProfileFragment.setUpProfilePicture(bitmap);
                    }

                    // The worker gets the type, the on-disk path and the file name. Both the
                    // gallery and camera cases use these same three keys and the same
                    // "profile_picture" type.
                    Data input = new Data.Builder()
                            .putString("img_type", "profile_picture")
                            .putString("img_path", columnIndex)
                            .putString("img_file_name", fileName)
                            .build();

                    OneTimeWorkRequest imageUpload =
                            new OneTimeWorkRequest.Builder(CoreImageUploadWorker.class)
                                    .setInputData(input)
                                    .build();

                    // Queues a single background upload; WorkManager runs it apart from this
                    // screen's lifecycle, and the toast only says it has started.
                    WorkManager.getInstance().enqueue(imageUpload);

                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Your image is being uploaded please check notification for status.", "", Modules.WORKFLOW);


                    break;
                case REQUEST_CAMERA:

                    String cameraPath = cameraFilePath.replace("file://","");
                    bitmap = BitmapFactory.decodeFile(cameraPath);
                    if (bitmap == null) {
                        showImageLoadError();
                        break;
                    }
                    bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home_fragment");
                    if (homeFragment != null) {
                        homeFragment.setUpProfilePicture(bitmap);
                    }
                    accountProfileFragment = (AccountProfileFragment) getSupportFragmentManager().findFragmentByTag("account_fragment");
                    if (accountProfileFragment != null) {
                        accountProfileFragment.setUpProfilePicture(bitmap);
                    }

                    String camera_fileName = cameraPath.substring(cameraPath.lastIndexOf("/")+1);


                    Data camera_image_input = new Data.Builder()
                            .putString("img_type", "profile_picture")
                            .putString("img_path", cameraPath)
                            .putString("img_file_name", camera_fileName)
                            .build();

                    OneTimeWorkRequest camera_image_upload =
                            new OneTimeWorkRequest.Builder(CoreImageUploadWorker.class)
                                    .setInputData(camera_image_input)
                                    .build();

                    WorkManager.getInstance().enqueue(camera_image_upload);

                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Your image is being uploaded please check notification for status.", "", Modules.WORKFLOW);



                    break;
                // The result from the dashboard configuration screen reloads the home dashboard,
                // if the home fragment is currently present under its tag.
                case 5000:
                    HomeFragment homeFragment1 = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home_fragment");
                    if (homeFragment1 != null) {
                        homeFragment1.reloadDashboard();
                    }
                    break;
            }
        }
    }

    private void showImageLoadError() {
        toastDialog = new CustomToastDialog(activity);
        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Unable to load the selected image", "", Modules.WORKFLOW);
    }

    /**
     * Creates a uniquely named JPEG in the public DCIM/Camera folder. The name starts with "JPEG_"
     * and a yyyyMMdd_HHmmss timestamp, and createTempFile appends extra characters before ".jpg",
     * so two shots in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                filePath
        );
        cameraFilePath = "file://" + image.getAbsolutePath();
        return image;
    }

    /**
     * Intentionally empty; pointer capture changes have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Returns false, which tells a NavigationView not to show the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    /**
     * Second step of logout. Any non-null result, including false, counts as done: local data is
     * cleared, the login screen opens, analytics state is reset and this screen closes. Only null
     * is treated as an error.
     */
    private void deleteUsersDeviceId() {
        loginViewModel.unregisterDeviceToPushNotification(sharedPrefUtil.getSharedPrefsNotifId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean deleteSuccess) {
                if (deleteSuccess == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                } else {
                    sharedPreferencesRepository.logout();
                    Intent intent = new Intent(activity, LogInActivity.class);
                    startActivity(intent);
                    mixpanel.reset();
                    finish();
                }
            }
        });

    }

    /**
     * First step of logout. Only a non-null true result moves on to deleteUsersDeviceId; null or
     * false shows an error toast and leaves the user signed in.
     */
    private void disableNotification() {
        loginViewModel.disableNotification(sharedPrefUtil.getSharedPrefsNotifId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success != null && success) {
                    deleteUsersDeviceId();

                } else {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                }
            }
        });
    }

    /**
     * Swaps the main container without a tag, so fragments added this way cannot be found with
     * findFragmentByTag.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mainFragment, fragment);
        transaction.commit();
    }

    /**
     * The tags passed here ("home_fragment", "account_fragment", "RecordFrag" and others) are what
     * onActivityResult and the drawer use to find the live fragment; changing a tag means changing
     * those lookups too.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mainFragment, fragment, tag);
        transaction.commit();
    }

    /**
     * Sets the badge colour on every call and then shows or hides it; onCreate starts it hidden.
     */
    public void showBadge(Boolean state) {
        badgeDrawable.setBackgroundColor(getResources().getColor(R.color.red_text));
        badgeDrawable.setVisible(state);
    }


    /**
     * Loads the ticket named in the stored notification data and opens its details screen. A
     * loader shows while the request runs and is dismissed on both the failure and the success
     * path.
     */
    private void getTicketDetails() {
        setProgressDialog("Please wait...");
        approvalViewModel.getTicketDetails(sharedPreferencesRepository.getTicketId()).observe(this, new Observer<RequestDetail>() {
            @Override
            public void onChanged(RequestDetail requestDetail) {
                if (requestDetail == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                    dismissLoader();
                } else {

                    final Intent approvalDetailsIntent = new Intent(activity, ApprovalDetailsActivity.class);
                    approvalDetailsIntent.putExtra("APPROVAL_TICKET_ID", sharedPreferencesRepository.getTicketId());
                    // Passes the whole detail object along with selected fields pulled from it
                    // (source id, status id and name, schema values, ticket code), plus whether
                    // the ticket is the user's own request.
                    approvalDetailsIntent.putExtra("APPROVAL_DETAILS_JSON", requestDetail);
                    approvalDetailsIntent.putExtra("APPROVAL_TICKET_SOURCE_ID", requestDetail.getSourceId());
                    approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestDetail.getStatus().getId());
                    approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestDetail.getStatus().getName());
                    approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestDetail.getSchemaValues());
                    approvalDetailsIntent.putExtra("APPROVAL_TICKET_CODE", requestDetail.getTicketCode());
                    approvalDetailsIntent.putExtra("IS_MY_REQUEST", isMyRequest());
                    approvalDetailsIntent.putExtra("FROM_NOTIF", true);
                    startActivity(approvalDetailsIntent);
                    // Clears the stored notification fields only after the details screen starts,
                    // so the same notification is not opened again on a later launch.
                    sharedPreferencesRepository.setClickedFromNotification(false);
                    sharedPreferencesRepository.setNotificationType("");
                    sharedPreferencesRepository.setNotificationOwnerId("");
                    sharedPreferencesRepository.setTicketId("");

                    dismissLoader();

                }
            }
        });
    }

    /**
     * Notification types "1" and "2" mark the ticket as the user's own request; any other type
     * gives false.
     */
    private boolean isMyRequest() {
        boolean isMyRequest = false;
        switch (sharedPreferencesRepository.getNotificationType()) {
            case "1":
            case "2":
                isMyRequest = true;
                break;
        }

        return isMyRequest;
    }


    /**
     * Tablets switch fragments from a radio group instead of the bottom bar, using the same tags,
     * status bar colours and add-button visibility as mobile navigation.
     */
    private void setUpTabletNavigation() {
        RadioGroup tabletNavRadioGroup = findViewById(R.id.tabletMenuRG);
        tabletNavRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Every tablet fragment gets IS_TABLET true, while the phone bottom-bar listener
                // creates fragments with no arguments.
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_TABLET", true);
                switch (id) {
                    case R.id.tabletHomeRadio:
                        HomeFragment fragment = new HomeFragment();
                        fragment.setArguments(bundle);
                        replaceFragment(fragment, "home_fragment");
                        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));
                        addFab.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tabletRequestsRadio:
                        ViewAllCasesFragment viewAllCasesFragment = new ViewAllCasesFragment();
                        viewAllCasesFragment.setArguments(bundle);
                        replaceFragment(viewAllCasesFragment, "CasesFrag");
                        getWindow().setStatusBarColor(getResources().getColor(R.color.case_color));
                        addFab.setVisibility(View.GONE);
                        break;
                    case R.id.tabletTasksRadio:
                        ViewAllTasksFragment viewAllTasksFragment = new ViewAllTasksFragment();
                        viewAllTasksFragment.setArguments(bundle);
                        replaceFragment(viewAllTasksFragment, "TasksFrag");
                        getWindow().setStatusBarColor(getResources().getColor(R.color.task_color));
                        addFab.setVisibility(View.GONE);
                        break;
                    case R.id.tabletRecordsRadio:
                        RecordsFragment recordsFragment = new RecordsFragment();
                        recordsFragment.setArguments(bundle);
                        replaceFragment(recordsFragment, "RecordFrag");
                        getWindow().setStatusBarColor(getResources().getColor(R.color.record_color));
                        addFab.setVisibility(View.GONE);
                        break;
                    case R.id.tabletOtherRadio:
                        AccountProfileFragment accountProfileFragment = new AccountProfileFragment();
                        accountProfileFragment.setArguments(bundle);
                        replaceFragment(accountProfileFragment, "account_fragment");
                        getWindow().setStatusBarColor(getResources().getColor(R.color.account_color));
                        addFab.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // The tablet layout adds direct shortcuts to chat and notifications, which on phones are
        // reached through the drawer menu.
        ImageView gotoMessageBtn = findViewById(R.id.gotoMessageBtn);
        ImageView gotoNotifBtn = findViewById(R.id.gotoNotifBtn);

        gotoMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChatListActivity.class);
                startActivity(intent);
            }
        });

        gotoNotifBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, NotificationActivity.class));
            }
        });
    }
}
