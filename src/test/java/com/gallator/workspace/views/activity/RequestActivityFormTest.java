package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallator.workspace.Host;
import com.gallator.workspace.R;
import com.gallator.workspace.Tickets;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.views.base.CompoundEditText;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Filling the dynamic form of a new request and its helpers: data table rows, a
 * process grid, a reference grid, a picked file, a signature, a scanned code
 * and an NFC tag. Each test opens the seeded "Equipment Check" workflow from home as
 * Anna, fills the form on RequestActivity and reads what the backend stored once the request is
 * submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestActivityFormTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        host = Tickets.home("anna");
        click("addFAB");
        click("Equipment Check");
        assertTrue(host.runUntil(() -> host.top() instanceof RequestActivity && Tickets.field(host, "Site*") != null, 10_000));
    }

    /**
     * Every kind of control is filled as a user would, and the values that depend on others follow:
     * the estimate (units times unit cost), the risk colour by the units' range, the follow-up that
     * shows only above ten units, the department looked up for Anna, the asset's location found by
     * global search, and the manager list cascading from the chosen department.
     */
    @Test
    public void aFilledFormIsSubmittedWithEveryValue() throws Exception {
        type("Site*", "Depot 4");
        type("Units", "12");
        type("Unit cost", "2.5");
        Tickets.see(host, "Estimate : 30");
        assertShows("Risk", "High");
        assertShows("My department", "Engineering");
        type("Budget", "123450");
        choose("Department", "Engineering");
        choose("Inspector", "Ben Cole");
        tap("Areas");
        check("Roof");
        click("search_button");
        host.type(Tickets.find(host, "search_src_text"), "Wiring");
        check("Wiring");
        click("done_buton");
        tap("Visit date");
        click("OK");
        tap("Visit time");
        click("OK");
        choose("Reports to", "Cara Diaz");
        type("Asset", "projector");
        type("Follow-up*", "Call back");
        assertShows("Asset location", "Lisbon");

        JsonObject values = submit("Depot 4");
        assertEquals("12", values.get("units").getAsString());
        assertEquals("30", values.get("estimate").getAsString());
        assertEquals("#C62828", values.get("risk").getAsString());
        assertEquals("1234.5", values.get("budget").getAsString());
        assertEquals("dep-1", values.get("department").getAsString());
        assertEquals("idn-ben", values.get("inspector").getAsString());
        assertEquals("[\"roof\",\"wiring\"]", values.get("areas").toString());
        assertFalse(values.get("visitDate").getAsString().isEmpty());
        assertFalse(values.get("visitTime").getAsString().isEmpty());
        assertEquals("Engineering", values.get("homeDepartment").getAsString());
        assertEquals("emp-2", values.get("reportsTo").getAsString());
        assertEquals("Lisbon", values.get("assetLocation").getAsString());
        assertEquals("Call back", values.get("followUp").getAsString());
    }

    /**
     * A missing required field, then a value its validation refuses, each keep the request from
     * being sent; a required field hidden by its condition does not.
     */
    @Test
    public void requiredFieldsAndValidationsHoldTheSubmission() throws Exception {
        click("submit_button");
        Tickets.see(host, "snackbar_text: Fields with * are required");
        type("Site*", "Depot 5");
        type("Units", "0");
        click("submit_button");
        Tickets.see(host, "textinput_error: Enter at least one unit");
        assertFalse(host.texts().contains("msgboxSubTitleMessage: Submit this ticket?"));
        type("Units", "3");
        assertEquals("3", submit("Depot 5").get("units").getAsString());
    }

    @Test
    public void aDataTableRowIsSavedWithTheRequest() throws Exception {
        type("Site*", "Depot 6");
        type("Units", "1");
        click("Go to table");
        click("dataTableListFAB");
        type("Part", "Fuse");
        type("Quantity", "4");
        type("Cost", "25000");
        click("submit_button");
        click("Yes");
        assertTrue(host.runUntil(() -> host.top() instanceof DataTableListActivity && host.texts().contains("Fuse"), 10_000));
        click("back_button_form");
        String ticketId = submit("Depot 6").get("id").getAsString();
        assertEquals("[{\"sectionId\":\"check\",\"dataTables\":[[{\"cost\":\"250\",\"part\":\"Fuse\",\"qty\":\"4\"}]]}]",
                new com.google.gson.Gson().toJson(APIHelper.getAPIService().getDataTableValue(ticketId).execute().body()));
    }

    /**
     * The process grid lists the purchase requests in finance review whose supplier is the vendor
     * typed here; the one chosen, with the quantity entered for it, goes with the request.
     */
    @Test
    public void processGridItemsChosenFromOtherRequestsAreSent() throws Exception {
        RequestDetail purchase = new RequestDetail();
        purchase.setTicketSubject("");
        purchase.setDetails("{\"supplier\":\"Northwind Parts\",\"budget\":\"90\"}");
        String purchaseId = APIHelper.getAPIService().saveRequest(purchase, "brd-purchase", "UTC").execute().body()
                .getEntityResult().getDetails().getTicketId();
        type("Site*", "Depot 12");
        type("Units", "1");
        type("Vendor", "northwind parts");
        click("Filter");
        assertTrue(host.runUntil(() -> host.texts().contains("1 Result/s"), 10_000));
        click("View List");
        ((ViewGroup) host.find("Item #1").getParent()).getChildAt(0).performClick();
        type("Order quantity", "3");
        click("filterSwitch"); // the chosen items only
        assertEquals(1, host.texts().stream().filter(line -> line.endsWith("Item #1")).count());
        click("doneButtonPG");
        JsonObject chosen = submit("Depot 12").getAsJsonArray("QrProcessGrid").get(0).getAsJsonObject()
                .getAsJsonArray("value").get(0).getAsJsonObject();
        assertEquals(purchaseId, chosen.get("ticketId").getAsString());
        assertEquals("3", chosen.getAsJsonArray("fromFromControls").get(0).getAsJsonObject().get("value").getAsString());
    }

    /**
     * The reference grid lists the departments table; the row ticked, with the staff entered for
     * it, is saved as the request's grid value.
     */
    @Test
    public void aReferenceGridRowChosenAndFilledIsSaved() throws Exception {
        type("Site*", "Depot 13");
        type("Units", "1");
        tick("Finance");
        List<EditText> staff = Tickets.fields(host).stream()
                .filter(field -> "Staff on site".equals(String.valueOf(field.getHint()))).collect(Collectors.toList());
        host.type(staff.get(1), "3");
        settle(1500);
        String ticketId = submit("Depot 13").get("id").getAsString();
        JsonObject grid = new com.google.gson.Gson().toJsonTree(APIHelper.getAPIService().getEditableGridValues(ticketId).execute().body())
                .getAsJsonObject().getAsJsonArray("datarow").get(1).getAsJsonObject().getAsJsonArray("lookupGrids").get(0).getAsJsonObject();
        assertEquals(1, grid.getAsJsonArray("values").size());
        JsonObject row = grid.getAsJsonArray("values").get(0).getAsJsonObject();
        assertEquals("dep-2", row.get("id").getAsString());
        assertEquals("3", row.get("onSite").getAsString());
    }

    @Test
    public void aPickedFileIsUploadedAndItsAddressSent() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "inspection.pdf").toPath(),
                "%PDF-1.4 inspection".getBytes(StandardCharsets.UTF_8));
        type("Site*", "Depot 7");
        type("Units", "1");
        tap("Report file");
        click("inspection.pdf");
        assertTrue(host.runUntil(() -> !RequestActivity.isIsImageStillUploading() && "inspection.pdf".equals(text("Report file")), 10_000));
        String url = submit("Depot 7").get("report").getAsString();
        assertEquals("%PDF-1.4 inspection", download(url));
    }

    @Test
    public void aDrawnSignatureIsUploadedAndItsAddressSent() throws Exception {
        type("Site*", "Depot 8");
        type("Units", "1");
        tap("Signature");
        View pad = ((ViewGroup) host.find("canvas")).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 90, 20, 0));
        click("doneBtn");
        assertTrue(host.runUntil(() -> "View/Replace".equals(text("Signature")), 10_000));
        String url = submit("Depot 8").get("signature").getAsString();
        assertFalse(download(url).isEmpty());
    }

    /**
     * The camera is the device's: the test takes the picture into the file the app named and
     * returns to the form, which uploads it and sends its address.
     */
    @Test
    public void aPhotoFromTheCameraIsUploadedAndItsAddressSent() throws Exception {
        type("Site*", "Depot 14");
        type("Units", "1");
        tap("Photo");
        click("Camera");
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, shots.length);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", shots[0]);
        shadowOf(host.top()).internalCallDispatchActivityResult(null, 1000, Activity.RESULT_OK, null);
        assertTrue(host.runUntil(() -> !RequestActivity.isIsImageStillUploading() && !text("Photo").isEmpty(), 10_000));
        String url = submit("Depot 14").get("photo").getAsString();
        assertTrue(url, url.endsWith("/" + shots[0].getName()));
        assertEquals(shots[0].length(), download(url).length());
    }

    /**
     * The project tasks grid lists the tasks of the project it names; the task ticked, with the
     * progress entered for it, is saved with the request for that project.
     */
    @Test
    public void aGanttTaskFilledInTheFormIsSavedForItsProject() throws Exception {
        type("Site*", "Depot 15");
        type("Units", "1");
        tick("Survey the depot");
        List<EditText> fields = Tickets.fields(host);
        host.type(fields.get(fields.indexOf(field("Survey the depot")) + 1), "40");
        settle(1500);
        String ticketId = submit("Depot 15").get("id").getAsString();
        JsonObject gantt = new com.google.gson.Gson().toJsonTree(APIHelper.getAPIService().getEditableGridValues(ticketId).execute().body())
                .getAsJsonObject().getAsJsonObject("ganntGridTableJson");
        assertEquals("prj-depot", gantt.get("projectId").getAsString());
        assertEquals(1, gantt.getAsJsonArray("data").size());
        assertEquals("40", gantt.getAsJsonArray("data").get(0).getAsJsonObject().get("progress").getAsString());
    }

    /**
     * The camera and the barcode module are the device's: the scanner's detector is handed what the
     * module makes of a frame showing the code.
     */
    @Test
    public void aScannedCodeFillsItsField() throws Exception {
        type("Site*", "Depot 9");
        type("Units", "1");
        tap("Tag");
        QrCodeScannerActivity scanner = (QrCodeScannerActivity) host.top();
        SparseArray<Barcode> codes = new SparseArray<>();
        Barcode code = new Barcode();
        code.displayValue = "TAG-42";
        codes.put(0, code);
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                ((Detector.Processor<Barcode>) field.get(scanner.boxDetector))
                        .receiveDetections(new Detector.Detections<>(codes, new Frame.Metadata(), true));
            }
        }
        assertShows("Tag", "TAG-42");
        assertEquals("TAG-42", submit("Depot 9").get("tag").getAsString());
    }

    /**
     * The tag is the device's: the NFC service hands the reader's foreground dispatch the tag's
     * NDEF text record.
     */
    @Test
    public void aTappedNfcTagFillsItsField() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(true);
        type("Site*", "Depot 10");
        type("Units", "1");
        tap("Badge");
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new Parcelable[] {new NdefMessage(NdefRecord.createTextRecord("en", "BADGE-7"))});
        shadowOf(adapter).getIntent().send(host.top(), 0, tag);
        assertShows("Badge", "BADGE-7");
        assertEquals("BADGE-7", submit("Depot 10").get("badge").getAsString());
    }

    /**
     * Submits the form and returns the values the backend stored for the request of this site,
     * with the ticket's id under "id".
     */
    private JsonObject submit(String site) throws Exception {
        click("submit_button");
        click("Yes");
        assertTrue(host.runUntil(() -> host.texts().contains("toastTitleMessage: Request successfully submitted!"), 10_000));
        for (RequestDetail request : APIHelper.getAPIService().getMyRequests(1, "100", "", 100, "").execute().body().getResult()) {
            JsonObject values = JsonParser.parseString(request.getDetails()).getAsJsonObject();
            if (values.has("site") && site.equals(values.get("site").getAsString())) {
                values.addProperty("id", request.getId());
                return values;
            }
        }
        throw new AssertionError("no request for " + site);
    }

    /**
     * The text field that shows this value.
     */
    private EditText field(String value) {
        return Tickets.fields(host).stream().filter(field -> value.equals(field.getText().toString())).findFirst().get();
    }

    /**
     * Ticks the reference grid row whose fields show this value (the grids show in the order
     * their rows arrive).
     */
    private void tick(String value) {
        View row = field(value);
        while (!(row instanceof CompoundEditText)) {
            row = (View) row.getParent();
        }
        ViewGroup form = (ViewGroup) row.getParent();
        ((ViewGroup) ((ViewGroup) form.getChildAt(form.indexOfChild(row) - 1)).getChildAt(0)).getChildAt(0).performClick();
    }

    private static String download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /**
     * The text of the field with this hint; null while none shows.
     */
    private String text(String hint) {
        EditText field = Tickets.field(host, hint);
        return field == null ? null : field.getText().toString();
    }

    /**
     * Waits until the field with this hint shows the value the form fills in by itself.
     */
    private void assertShows(String hint, String value) throws Exception {
        host.runUntil(() -> value.equals(text(hint)), 10_000);
        assertEquals(value, text(hint));
    }

    /**
     * Typing, then the pause after which the form reacts to what was typed.
     */
    private void type(String hint, String text) throws Exception {
        host.type(Tickets.field(host, hint), text);
        settle(1500);
    }

    private void tap(String hint) throws Exception {
        host.click(Tickets.field(host, hint));
        settle(1500);
    }

    private void click(String nameOrText) throws Exception {
        Tickets.tap(host, nameOrText);
        settle(1000);
    }

    /**
     * Opens the picker of this field and chooses the item.
     */
    private void choose(String hint, String item) throws Exception {
        tap(hint);
        click(item);
    }

    /**
     * Ticks the box of this item in a multi-select list.
     */
    private void check(String item) throws Exception {
        View row = host.find(item);
        while (row.findViewById(R.id.itemCheckbox) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.itemCheckbox).performClick();
        settle(300);
    }

    private void settle(long millis) throws Exception {
        host.runUntil(() -> false, millis);
    }
}
