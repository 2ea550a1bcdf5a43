/*
 * Checks the read-only parts of a submitted request's details screen: its data table, its process
 * grid and its file attachment. setUp writes the data straight through CoreService and then starts
 * ApprovalDetailsActivity with the extras the list screens pass. It uploads a file, saves a
 * purchase request, then saves the check request, whose details name the file URL and a process
 * grid row pointing at that purchase, and last saves a data table row against the request's id.
 * The order is needed because the URL and the purchase id must exist before the details JSON that
 * names them. Each test then taps from the details screen into a viewer and checks what it
 * renders.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.gallator.workspace.Host;
import com.gallator.workspace.R;
import com.gallator.workspace.Tickets;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.service.api.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Reading a submitted request's data table, its process grid and its attachment.
 * Anna's request of the "Equipment Check" workflow, with a file, a data table row and a
 * chosen purchase request, is stored through the app's service as the form would store it; she
 * opens it as her cases list does.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDetailsActivityViewingTest {

    /**
     * Signed in as the requester in setUp; the tests drive the screen through it.
     */
    private Host host;
    /**
     * URL returned by the upload, embedded in the request's details and expected again in the
     * preview's loaded URL.
     */
    private String fileUrl;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        // Signed in before the API calls, as the same requester who opens the request at the end.
        host = Tickets.home("anna");

        CoreService api = APIHelper.getAPIService();
        // The part is named "file" and holds the 19 characters of "%PDF-1.4 inspection", the
        // length and content the download test checks for.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "inspection.pdf",
                RequestBody.create(MediaType.parse("application/pdf"), "%PDF-1.4 inspection"));
        // execute runs each call synchronously, and body() is used directly without a null check.
        fileUrl = api.uploadFile(file, RequestBody.create(MediaType.parse("text/plain"), "inspection.pdf")).execute().body().getUrl();
        RequestDetail purchase = new RequestDetail();
        // Both requests are saved with an empty subject; the purchase carries only its supplier.
        purchase.setTicketSubject("");
        purchase.setDetails("{\"supplier\":\"Contoso\"}");
        // The new ticket's id is read from entityResult.details, and the process grid row below
        // points at it.
        String purchaseId = api.saveRequest(purchase, "brd-purchase", "UTC").execute().body().getEntityResult().getDetails().getTicketId();
        RequestDetail request = new RequestDetail();
        request.setTicketSubject("");
        // Besides site, units and the report's file URL, QrProcessGrid holds one grid with prefix
        // "pgcheck0" and one selected, shown row: the purchase's id, a supplier lookup, and a form
        // control whose name starts with that prefix, "Order quantity" with value "3", the values
        // the grid screen is expected to show.
        request.setDetails("{\"site\":\"Depot 11\",\"units\":\"2\",\"report\":\"" + fileUrl + "\","
                + "\"QrProcessGrid\":[{\"prefix\":\"pgcheck0\",\"value\":[{\"ticketId\":\"" + purchaseId + "\",\"isSelected\":true,"
                + "\"showRecord\":true,\"lookups\":[{\"fieldName\":\"supplier\",\"value\":\"Contoso\",\"displayValue\":\"Contoso\","
                + "\"controlType\":\"text\"}],\"dataTableDetails\":[],\"fromFromControls\":[{\"name\":\"pgcheck0orderQty00\","
                + "\"type\":\"number\",\"placeHolder\":\"Order quantity\",\"value\":\"3\"}]}]}]}");
        // Saved to the "brd-check" source; its id keys the data table save and the details fetch.
        String id = api.saveRequest(request, "brd-check", "UTC").execute().body().getEntityResult().getDetails().getTicketId();
        // One row of three columns, with every value as a string; cost "250" is the value the
        // table screen shows as "$ 250.00".
        HashMap<String, Object> row = new HashMap<>();
        row.put("part", "Fuse");
        row.put("qty", "4");
        row.put("cost", "250");
        DataTableItem table = new DataTableItem();
        table.setSectionId("check");
        // A list of tables, each a list of rows: here one table with the one row, under section
        // "check".
        table.setDataTables(Collections.singletonList(Collections.singletonList(row)));
        // The response is not read; only the row being stored matters for the table test.
        api.saveDataTableValue(Collections.singletonList(table), id).execute();

        // Read back so the intent's source id, status and schema values are those the backend gave
        // the saved ticket.
        RequestDetail ticket = api.getMyRequestTicketDetails(id).execute().body();
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not from an Activity.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), ApprovalDetailsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("APPROVAL_TICKET_ID", id)
                .putExtra("APPROVAL_TICKET_SOURCE_ID", ticket.getSourceId())
                .putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", ticket.getStatus().getId())
                .putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", ticket.getStatus().getName())
                .putExtra("APPROVAL_TICKET_CURRENT_STATUS", ticket.getSchemaValues())
                .putExtra("IS_MY_REQUEST", true));
        // Waits until the section buttons are built, because every test begins by tapping one of
        // them.
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity && host.find("View Table") != null, 10_000));
    }

    @Test
    public void theDataTableRowsShowOnTheirOwnScreen() throws Exception {
        // Opens the data table viewer from the details screen.
        Tickets.tap(host, "View Table");
        assertTrue(host.runUntil(() -> host.top() instanceof DataTableViewActivity
                && host.texts().containsAll(java.util.Arrays.asList("dataTableTitle: Parts", "Fuse", "4", "$ 250.00")), 10_000));
    }

    /**
     * The purchase request chosen in the form's process grid, with the quantity entered for it.
     */
    @Test
    public void theChosenProcessGridItemsShowOnTheirOwnScreen() throws Exception {
        // Opens the grid viewer, which should list the one selected purchase as "Item #1".
        Tickets.tap(host, "View Process Grid");
        assertTrue(host.runUntil(() -> host.top() instanceof ProcessGridViewActivity
                && host.texts().containsAll(java.util.Arrays.asList("processGridLabel: Open purchases", "Item #1", "Contoso", "Order quantity", "3")), 10_000));
    }

    /**
     * A process grid whose form gives it no filters: the screen asks for the lane's items with none.
     */
    @Test
    public void aProcessGridWithNoFiltersStillShowsItsItems() throws Exception {
        Tickets.tap(host, "View Process Grid");
        assertTrue(host.runUntil(() -> host.top() instanceof ProcessGridViewActivity, 10_000));
        // The grid comes from the viewer's own intent, so its config is the one the details screen
        // passed.
        Intent shown = host.top().getIntent();
        ProcessGrid grid = shown.getParcelableExtra("PROCESS_GRID_");
        grid.getConfig().getFilters().clear();
        // Back closes the first viewer before the same intent starts it again.
        host.back();
        // A copy of the shown intent, so the second launch gets the same extras, with the filter
        // list emptied above.
        RuntimeEnvironment.getApplication().startActivity(new Intent(shown).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(host.runUntil(() -> host.top() instanceof ProcessGridViewActivity
                && host.texts().containsAll(java.util.Arrays.asList("Item #1", "Contoso", "3")), 10_000));
    }

    /**
     * The preview is Google's document viewer, which is not here: the screen asks it for the file.
     * The download writes the file into the public Downloads folder.
     */
    @Test
    public void theAttachmentIsPreviewedOrDownloaded() throws Exception {
        Tickets.tap(host, "View attachment");
        Tickets.tap(host, "Open Preview using Google Docs");
        // Choosing the preview opens WebFilePreviewActivity, checked within 5000 ms.
        assertTrue(host.runUntil(() -> host.top() instanceof WebFilePreviewActivity, 5_000));
        WebView preview = host.top().findViewById(R.id.webView);
        // The Robolectric shadow records the last URL the WebView was asked to load; the file URL
        // inside it is escaped with Uri.encode.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(fileUrl), shadowOf(preview).getLastLoadedUrl());
        // Back returns to the details screen for the download.
        host.back();

        Tickets.tap(host, "View attachment");
        Tickets.tap(host, "Download");
        // "Yes" confirms the download dialog.
        Tickets.tap(host, "Yes");
        // The file lands in a "DownloadManager" folder inside the public Downloads directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DownloadManager");
        // the file shows as soon as the service creates it, and is whole when its length is
        assertTrue(host.runUntil(() -> folder.list() != null && folder.list().length == 1
                && folder.listFiles()[0].length() == "%PDF-1.4 inspection".length(), 10_000));
        // Only one file exists at this point, since runUntil required a listing of length 1.
        File downloaded = folder.listFiles()[0];
        // The saved name is the uploaded name with something and an underscore before it.
        assertTrue(downloaded.getName().endsWith("_inspection.pdf"));
        // Content matches byte for byte, so the whole file was written.
        assertEquals("%PDF-1.4 inspection", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }
}
