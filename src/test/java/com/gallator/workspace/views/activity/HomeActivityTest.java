package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.gallator.workspace.Host;
import com.gallator.workspace.R;
import com.gallator.workspace.Tickets;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.utils.CoreImageUploadWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Home and what is reached from it, for Anna, whose remembered log-in the start uses.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    /**
     * Starts the app with the user's log-in remembered and waits for home's dashboard.
     */
    private void home(String user) throws Exception {
        host = Tickets.home(user);
        Tickets.see(host, "card_title: Asset register");
    }

    private boolean showsNot(String line) throws InterruptedException {
        return host.runUntil(() -> !host.texts().contains(line), 10_000);
    }

    /**
     * For Ben, who files no request in these tests: his cases are empty whatever ran before in this
     * JVM (Anna's are not).
     */
    @Test
    public void theDashboardShowsTheWorkflowCategoriesRecordFormsAndReports() throws Exception {
        home("ben");
        List<String> texts = host.texts();
        assertTrue(texts.containsAll(Arrays.asList("card_title: Human Resources", "card_title: Finance",
                "card_title: Operations", "card_title: Assets", "casesEmptyPlaceholder: List is empty")));
    }

    /**
     * Grid, sorted by name, five plus one a section, without reports: stored for Anna, and home is
     * drawn again with it.
     */
    @Test
    public void aSavedConfigurationRedrawsTheDashboard() throws Exception {
        home("anna");
        Tickets.tap(host, "dashboardConfigBtn");
        Tickets.tap(host, "Grid");
        Tickets.tap(host, "plusBtn");
        Tickets.tap(host, "reportsSwitch");
        Tickets.tap(host, "Alphabetical");
        Tickets.tap(host, "saveConfigBtn");
        Tickets.tap(host, "Yes");
        Tickets.tap(host, "closeConfigBtn");
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 5_000));
        assertTrue(showsNot("card_title: Asset register"));
        Tickets.see(host, "card_title: Finance");
        List<String> texts = host.texts();
        assertTrue(texts.indexOf("card_title: Finance") < texts.indexOf("card_title: Human Resources"));
        assertEquals(6, new SharedPrefUtil().getDashboardConfig().getItemsPerSection());
    }

    @Test
    public void aFavouriteCategoryIsKeptByTheServerUntilItIsRemoved() throws Exception {
        home("anna");
        Tickets.tap(host, "favoriteCheckbox"); // on the first category, Human Resources
        Tickets.see(host, "toastTitleMessage: Added to Favorites");
        Tickets.tap(host, "Favourites");
        assertTrue(showsNot("card_title: Finance"));
        Tickets.see(host, "card_title: Human Resources");
        Tickets.tap(host, "favoriteCheckbox");
        Tickets.tap(host, "Yes");
        Tickets.see(host, "toastTitleMessage: Removed from Favorites");
        Tickets.tap(host, "All");
        Tickets.see(host, "card_title: Finance");
        Tickets.tap(host, "Favourites");
        assertTrue(showsNot("card_title: Human Resources"));
    }

    @Test
    public void loggingOutForgetsThePasswordButNotTheRememberedEmail() throws Exception {
        home("anna");
        Tickets.tap(host, "navigation_more");
        Tickets.tap(host, "accountLogout");
        Tickets.tap(host, "Yes");
        assertTrue(host.runUntil(() -> host.top() instanceof LogInActivity, 10_000));
        Tickets.see(host, "email: [anna@example.com]");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertFalse(prefs.contains("USER_PASSWORD"));
    }

    /**
     * The camera is the device's: here the test takes the picture, into the file the app named,
     * and returns to the app. The upload and the profile's new picture are the app's and the
     * server's; "View Image" then opens it.
     */
    @Test
    public void aNewProfilePictureFromTheCameraIsUploadedAndBecomesTheProfiles() throws Exception {
        home("anna");
        Tickets.tap(host, "avatar");
        Tickets.tap(host, "Add/Change Image");
        Tickets.tap(host, "Camera");
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, shots.length);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", shots[0]);
        shadowOf(host.top()).internalCallDispatchActivityResult(null, 1000, Activity.RESULT_OK, null); // HomeActivity's camera code
        assertTrue(host.runUntil(() -> upload() != null && upload().getState().isFinished(), 10_000));
        assertEquals(WorkInfo.State.SUCCEEDED, upload().getState());
        String served = APIHelper.getAPIService().getUserDetails().execute().body().getPictureUri();
        assertTrue(served, served.endsWith("/" + shots[0].getName()));
        assertEquals(served, new SharedPrefUtil().getUserDetails().getPictureUri());
        Tickets.tap(host, "avatar");
        Tickets.tap(host, "View Image");
        assertTrue(host.runUntil(() -> host.top() instanceof ViewImageActivity, 5_000));
    }

    /**
     * The image upload WorkManager knows of (the only one of this test class); null until the app
     * has asked for it.
     */
    private static WorkInfo upload() {
        try {
            List<WorkInfo> uploads = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosByTag(CoreImageUploadWorker.class.getName()).get();
            return uploads.isEmpty() ? null : uploads.get(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A report keeps no favourite, so its row offers no star to tick.
     */
    @Test
    public void aReportRowShowsNoFavouriteStar() throws Exception {
        home("anna");
        View row = Tickets.find(host, "Department headcount");
        while (row.findViewById(R.id.favoriteCheckbox) == null) {
            row = (View) row.getParent();
        }
        assertEquals(View.GONE, row.findViewById(R.id.favoriteCheckbox).getVisibility());
    }

    /**
     * Ben, to whom Anna's leave request goes, sees it counted among his tasks in the drawer.
     */
    @Test
    public void theDrawerCountsTheTasksWaiting() throws Exception {
        Tickets.leave("Ski trip");
        home("ben");
        Tickets.tap(host, "dummyBtnForDrawer");
        Tickets.see(host, "myTasksCount: 1");
        Tickets.see(host, "myRequestsCount: 0");
    }

    @Test
    public void theBottomBarTheDrawerAndTheAddButtonLeadToTheirScreens() throws Exception {
        home("anna");
        Tickets.tap(host, "navigation_tasks");
        Tickets.see(host, "radioByTasks: By task");
        Tickets.tap(host, "navigation_more");
        Tickets.see(host, "accountFullName: Anna Berg");
        Tickets.tap(host, "navigation_home");
        Tickets.see(host, "card_title: Asset register");
        Tickets.tap(host, "dummyBtnForDrawer");
        host.click(Tickets.row(host, "design_navigation_view", "Outbox"));
        assertTrue(host.runUntil(() -> host.top() instanceof ViewOutboxActivity, 5_000));
        host.back();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 5_000));
        Tickets.tap(host, "addFAB");
        assertTrue(host.runUntil(() -> host.top() instanceof CreateRequestActivity, 5_000));
    }
}
