package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;


import com.gallator.workspace.Host;
import com.gallator.workspace.R;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;

/**
 * Records (jobs 46-51) through the app's screens against the replacement backend, whose Assets
 * form belongs to Anna; Ben may create and edit but not delete. The backend lives as long as the
 * JVM, so each test works on its own record: Forklift is deleted, Laptop 14 shown and edited,
 * Projector searched by its purchase date, Desk lamp created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RecordListActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    @Test
    public void theRecordsTabListsTheFormsToOpenAndMarkAsFavourite() throws Exception {
        signIn("anna");
        tap("navigation_records");
        waitFor("card_title: Assets");
        tap("favoriteCheckbox");
        assertTrue(host.runUntil(() -> served("api/v1/aggregator/mobile/favorites/records?categoryId=&forRequest=false"
                + "&offset=0&limit=0&showFavoriteOnly=true&sortingOption=0").contains("Assets"), 10_000));
        tap("Assets");
        waitFor("recordTitle: Assets");
    }

    /**
     * A search on the Purchased column takes its date from the date picker.
     */
    @Test
    public void aDateColumnSearchNarrowsTheListToTheMatchingRecords() throws Exception {
        openAssets("anna");
        tap("columnSearch");
        tap("Purchased");
        tap("saveConfigBtn");
        DatePickerDialog before = DatePicker.datePickerDialog;
        tap("search_button");
        assertTrue(host.runUntil(() -> DatePicker.datePickerDialog != before, 10_000));
        DatePicker.datePickerDialog.updateDate(2023, Calendar.NOVEMBER, 12);
        DatePicker.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("countRecords: No. of Records: 1");
        waitFor("subcategoryTitle: Projector");
    }

    @Test
    public void aRecordShowsItsFieldsAsTheFormLaysThemOut() throws Exception {
        openAssets("anna");
        tap("Laptop 14");
        waitFor("toolbarLabel: Laptop 14");
        waitFor("Location");
        assertTrue(host.texts().containsAll(Arrays.asList("Berlin", "Purchased", "Jan 30, 2024")));
    }

    @Test
    public void aRecordCreatedThroughTheDrawerIsStoredAsTheCreators() throws Exception {
        signIn("ben");
        tap("dummyBtnForDrawer");
        tap("nav_create_record");
        tap("Assets");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordActivity, 10_000));
        fill("assetName", "Desk lamp");
        fill("location", "Porto");
        tap("Create");
        tap("Yes");
        waitFor("msgboxTitleMessage: Record saved!");
        String rows = served("api/v1/ddm/data/Assets/paginateditems?stringFilter=&pageSize=0&pageIndex=1&showDisabled=false&sortingOptions=1");
        assertTrue(rows, rows.matches(".*\"assetName\":\"Desk lamp\",\"location\":\"Porto\".*\"createdBy\":\"idn-ben\".*"));
    }

    @Test
    public void anEditSavedFromTheDetailsIsServedAndShown() throws Exception {
        openAssets("anna");
        tap("Laptop 14");
        tap("editRecordDetails");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordActivity, 10_000));
        fill("value", "1500");
        tap("Save");
        tap("Yes");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordDetailsActivity && host.texts().contains("1500"), 10_000));
        assertTrue(served("api/v1/ddm/data/Assets/paginateditems?stringFilter=" + URLEncoder.encode("c.id = 'ast-1'", "UTF-8")
                + "&pageSize=0&pageIndex=1&showDisabled=false&sortingOptions=1").contains("\"value\":\"1500"));
    }

    @Test
    public void theOwnerDeletesARecordFromItsDetails() throws Exception {
        openAssets("anna");
        tap("Forklift");
        tap("deleteRecordDetails");
        tap("Yes");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordListActivity
                && host.texts().contains("subcategoryTitle: Laptop 14"), 10_000));
        assertFalse(host.texts().contains("subcategoryTitle: Forklift"));
        assertFalse(served("api/v1/ddm/data/Assets/paginateditems?stringFilter=&pageSize=0&pageIndex=1"
                + "&showDisabled=false&sortingOptions=1").contains("ast-3"));
    }

    /**
     * Ben's access setting lets him create and edit but not delete: the list offers adding but
     * takes no swipe to delete, his details screen offers editing but no delete.
     */
    @Test
    public void withoutTheDeleteRightNeitherListNorDetailsOfferDeleting() throws Exception {
        openAssets("ben");
        waitFor("addRecordBtn: Add record");
        host.swipeLeft(host.find("Laptop 14"));
        host.runUntil(() -> false, 500);
        assertNull(host.find("Are you sure you want to delete this record?"));
        tap("Laptop 14");
        assertTrue(host.runUntil(() -> host.find("Location") != null, 10_000));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.editRecordDetails).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.deleteRecordDetails).getVisibility());
    }

    @Test
    public void theOwnerChangesTheDescriptionAndTheLogTellsOfIt() throws Exception {
        openAssets("anna");
        tap("gotoSettingsBtn");
        waitFor("ownerName: Anna Berg");
        tap("descriptionContainer");
        host.type(findWhenShown("descriptionEditText"), "Equipment, vehicles and where they are.");
        tap("doneBtn");
        tap("Yes");
        waitFor("descriptionContent: Equipment, vehicles and where they are.");
        assertTrue(host.texts().toString().contains("logsLabel: Changed description"));
        assertTrue(served("api/v1/ddm/schemas/records/tbl-assets").contains("\"description\":\"Equipment, vehicles and where they are.\""));
    }

    @Test
    public void othersSeeTheSettingsButMayNotChangeThem() throws Exception {
        openAssets("ben");
        tap("gotoSettingsBtn");
        waitFor("ownerName: Anna Berg");
        tap("descriptionContainer");
        waitFor("toastTitleMessage: Only the owner is allowed to make changes");
        assertTrue(host.top() instanceof RecordSettingsActivity);
        tap("accessDetailsContainer");
        waitFor("accessUserName: Ben Cole");
        assertNull(host.find("doneBtn"));
    }

    /**
     * Logs in as an earlier paid log-in with remember-me leaves the user, and waits for home.
     */
    private void signIn(String user) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_EMAIL", user + "@example.com").putString("USER_PASSWORD", user + "-pass")
                .putBoolean("AUTO_LOGIN", true).apply();
        host = new Host();
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity && host.find("viewAllRecordsBtn") != null, 20_000));
    }

    private void openAssets(String user) throws Exception {
        signIn(user);
        tap("viewAllRecordsBtn");
        tap("Assets");
        waitFor("subcategoryTitle: Laptop 14");
    }

    private View findWhenShown(String nameOrText) throws Exception {
        assertTrue("no " + nameOrText + " in " + host.texts(), host.runUntil(() -> host.find(nameOrText) != null, 10_000));
        return host.find(nameOrText);
    }

    private void tap(String nameOrText) throws Exception {
        host.click(findWhenShown(nameOrText));
        host.tick();
    }

    private void waitFor(String line) throws Exception {
        assertTrue("no " + line + " in " + host.texts(), host.runUntil(() -> host.texts().contains(line), 10_000));
    }

    /**
     * Types into the form field of the record control with this name.
     */
    private void fill(String control, String text) {
        host.type(host.top().getWindow().getDecorView().findViewWithTag(control).findViewById(R.id.input), text);
    }

    /**
     * What the backend serves at the path to the signed-in user.
     */
    private String served(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("workspace.baseUrl") + path).openConnection();
            connection.setRequestProperty("Authorization", new SharedPrefUtil().getAccessToken());
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
