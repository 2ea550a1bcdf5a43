/*
 * Exercises the Assets record form through the app's screens. It favourites the form from the
 * records tab, searches a date column, shows, creates, edits and deletes records, and opens the
 * form's settings. Each test checks what the screen shows and, where it changes data, what the
 * backend serves afterwards. The backend keeps its state across tests, so each test works on its
 * own record. The signIn, openAssets and fill helpers share the host field, which signIn sets and
 * every test needs before any other step.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;

import com.gallator.workspace.Host;
import com.gallator.workspace.R;
import com.gallator.workspace.Tickets;
import com.gallator.workspace.utils.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Records through the app's screens against the replacement backend, whose Assets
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
        Tickets.tap(host, "navigation_records");
        Tickets.see(host, "card_title: Assets");
        Tickets.tap(host, "favoriteCheckbox");
        // Polls the favourites-only list the backend serves, for up to ten seconds, because the
        // tick is only proven once the server keeps it.
        assertTrue(host.runUntil(() -> Tickets.served("api/v1/aggregator/mobile/favorites/records?categoryId=&forRequest=false"
                + "&offset=0&limit=0&showFavoriteOnly=true&sortingOption=0").contains("Assets"), 10_000));
        Tickets.tap(host, "Assets");
        Tickets.see(host, "recordTitle: Assets");
    }

    /**
     * A search on the Purchased column takes its date from the date picker.
     */
    @Test
    public void aDateColumnSearchNarrowsTheListToTheMatchingRecords() throws Exception {
        openAssets("anna");
        Tickets.tap(host, "columnSearch");
        Tickets.tap(host, "Purchased");
        Tickets.tap(host, "saveConfigBtn");
        // The dialog field is static and may still hold one from an earlier search, so the wait
        // below passes only once the search button has opened a new dialog.
        DatePickerDialog before = DatePicker.datePickerDialog;
        Tickets.tap(host, "search_button");
        assertTrue(host.runUntil(() -> DatePicker.datePickerDialog != before, 10_000));
        // Setting the date and pressing the positive button hands the day to the app as a user's
        // pick would; one record, Projector, must match it.
        DatePicker.datePickerDialog.updateDate(2023, Calendar.NOVEMBER, 12);
        DatePicker.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tickets.see(host, "countRecords: No. of Records: 1");
        Tickets.see(host, "subcategoryTitle: Projector");
    }

    @Test
    public void aRecordShowsItsFieldsAsTheFormLaysThemOut() throws Exception {
        openAssets("anna");
        Tickets.tap(host, "Laptop 14");
        Tickets.see(host, "toolbarLabel: Laptop 14");
        // Waits for the Location label so the form's fields are drawn before the check that both
        // values and the Purchased label are shown.
        Tickets.see(host, "Location");
        assertTrue(host.texts().containsAll(Arrays.asList("Berlin", "Purchased", "Jan 30, 2024")));
    }

    @Test
    public void aRecordCreatedThroughTheDrawerIsStoredAsTheCreators() throws Exception {
        signIn("ben");
        Tickets.tap(host, "dummyBtnForDrawer");
        Tickets.tap(host, "nav_create_record");
        Tickets.tap(host, "Assets");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordActivity, 10_000));
        fill("assetName", "Desk lamp");
        fill("location", "Porto");
        Tickets.tap(host, "Create");
        Tickets.tap(host, "Yes");
        Tickets.see(host, "msgboxTitleMessage: Record saved!");
        String rows = Tickets.served("api/v1/ddm/data/Assets/paginateditems?stringFilter=&pageSize=0&pageIndex=1&showDisabled=false&sortingOptions=1");
        // The pattern needs assetName and location next to each other in the stored row and a
        // createdBy after them that holds the creating user's identity.
        assertTrue(rows, rows.matches(".*\"assetName\":\"Desk lamp\",\"location\":\"Porto\".*\"createdBy\":\"idn-ben\".*"));
    }

    @Test
    public void anEditSavedFromTheDetailsIsServedAndShown() throws Exception {
        openAssets("anna");
        Tickets.tap(host, "Laptop 14");
        Tickets.tap(host, "editRecordDetails");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordActivity, 10_000));
        fill("value", "1500");
        Tickets.tap(host, "Save");
        Tickets.tap(host, "Yes");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordDetailsActivity && host.texts().contains("1500"), 10_000));
        // The filter is URL-encoded as the app's own request is; the check only needs the stored
        // value to begin with 1500.
        assertTrue(Tickets.served("api/v1/ddm/data/Assets/paginateditems?stringFilter=" + URLEncoder.encode("c.id = 'ast-1'", "UTF-8")
                + "&pageSize=0&pageIndex=1&showDisabled=false&sortingOptions=1").contains("\"value\":\"1500"));
    }

    /**
     * The owner's list offers deleting on a swipe (which Ben's does not); she lets it be there and
     * deletes from the record's details.
     */
    @Test
    public void theOwnerDeletesARecordFromItsDetails() throws Exception {
        openAssets("anna");
        // The swipe only asks for confirmation; Cancel keeps Laptop 14, which the wait below
        // relies on to tell that the list has reloaded.
        host.swipeLeft(host.find("Laptop 14"));
        Tickets.see(host, "msgboxSubTitleMessage: Are you sure you want to delete this record?");
        Tickets.tap(host, "Cancel");
        Tickets.tap(host, "Forklift");
        Tickets.tap(host, "deleteRecordDetails");
        Tickets.tap(host, "Yes");
        // Waiting for Laptop 14 in a freshly shown list makes sure the list was reloaded before
        // checking that Forklift is absent.
        assertTrue(host.runUntil(() -> host.top() instanceof RecordListActivity
                && host.texts().contains("subcategoryTitle: Laptop 14"), 10_000));
        assertFalse(host.texts().contains("subcategoryTitle: Forklift"));
        // The served list must no longer contain ast-3, so the deletion reached the backend and
        // was not only removed from the screen.
        assertFalse(Tickets.served("api/v1/ddm/data/Assets/paginateditems?stringFilter=&pageSize=0&pageIndex=1"
                + "&showDisabled=false&sortingOptions=1").contains("ast-3"));
    }

    /**
     * Ben's access setting lets him create and edit but not delete: the list offers adding but
     * takes no swipe to delete, his details screen offers editing but no delete.
     */
    @Test
    public void withoutTheDeleteRightNeitherListNorDetailsOfferDeleting() throws Exception {
        openAssets("ben");
        Tickets.see(host, "addRecordBtn: Add record");
        host.swipeLeft(host.find("Laptop 14"));
        long swiped = SystemClock.uptimeMillis();
        // a second of the app's clock: the owner's list asks well within it
        assertTrue(host.runUntil(() -> SystemClock.uptimeMillis() > swiped + 1_000, 10_000));
        // Had a confirmation been asked for, its text would be on screen by now, a full second of
        // the app's clock after the swipe.
        assertNull(host.find("Are you sure you want to delete this record?"));
        Tickets.tap(host, "Laptop 14");
        assertTrue(host.runUntil(() -> host.find("Location") != null, 10_000));
        // Visibility is read from the views themselves, since a GONE view still sits in the layout
        // and would be found by id.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.editRecordDetails).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.deleteRecordDetails).getVisibility());
    }

    @Test
    public void theOwnerChangesTheDescriptionAndTheLogTellsOfIt() throws Exception {
        openAssets("anna");
        Tickets.tap(host, "gotoSettingsBtn");
        Tickets.see(host, "ownerName: Anna Berg");
        Tickets.tap(host, "descriptionContainer");
        host.type(Tickets.find(host, "descriptionEditText"), "Equipment, vehicles and where they are.");
        Tickets.tap(host, "doneBtn");
        Tickets.tap(host, "Yes");
        Tickets.see(host, "descriptionContent: Equipment, vehicles and where they are.");
        // The list of texts is searched as one string, so a log line only needs to contain this
        // label and text rather than equal it.
        assertTrue(host.texts().toString().contains("logsLabel: Changed description"));
        assertTrue(Tickets.served("api/v1/ddm/schemas/records/tbl-assets").contains("\"description\":\"Equipment, vehicles and where they are.\""));
        Tickets.tap(host, "ownerContainer");
        Tickets.tap(host, "ownerEditText");
        Tickets.see(host, "alertTitle: Choose new owner");
        // Exactly one line of the owner picker may end with this name.
        assertEquals(1, host.texts().stream().filter(line -> line.endsWith("Ben Cole")).count());
    }

    @Test
    public void othersSeeTheSettingsButMayNotChangeThem() throws Exception {
        openAssets("ben");
        Tickets.tap(host, "gotoSettingsBtn");
        Tickets.see(host, "ownerName: Anna Berg");
        Tickets.tap(host, "descriptionContainer");
        Tickets.see(host, "toastTitleMessage: Only the owner is allowed to make changes");
        // The refusal leaves the user on the settings screen; no edit screen has opened.
        assertTrue(host.top() instanceof RecordSettingsActivity);
        Tickets.tap(host, "accessDetailsContainer");
        Tickets.see(host, "accessUserName: Ben Cole");
        // With no done button, the access details offer nothing to change for this user.
        assertNull(host.find("doneBtn"));
    }

    /**
     * Logs in as an earlier paid log-in with remember-me leaves the user, and waits for home's
     * records.
     */
    private void signIn(String user) throws Exception {
        // Tickets.home starts the app as a remembered, paid log-in; finding the button waits until
        // home's records section is drawn.
        host = Tickets.home(user);
        Tickets.find(host, "viewAllRecordsBtn");
    }

    private void openAssets(String user) throws Exception {
        signIn(user);
        Tickets.tap(host, "viewAllRecordsBtn");
        Tickets.tap(host, "Assets");
        // Every test that opens Assets waits for the Laptop 14 row, so the list has loaded before
        // the test goes on.
        Tickets.see(host, "subcategoryTitle: Laptop 14");
    }

    /**
     * Types into the form field of the record control with this name.
     */
    private void fill(String control, String text) {
        // The control is found by its tag anywhere in the window and then its inner input view;
        // with no control carrying the tag, the lookup returns null and the chained call throws a
        // NullPointerException.
        host.type(host.top().getWindow().getDecorView().findViewWithTag(control).findViewById(R.id.input), text);
    }
}
