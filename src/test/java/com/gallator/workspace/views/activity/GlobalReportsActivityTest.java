package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Reports against the replacement backend: the Asset register over the Assets
 * records (Projector is the one created in November 2023 and kept in Lisbon) and the Department
 * headcount. The PDF preview stops where Android's PdfRenderer would draw the pages, which does
 * not run here; what the app keeps of the served PDF before that is read with PDFBox.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalReportsActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    @Test
    public void theReportsListFollowsTheChosenSort() throws Exception {
        signIn("anna");
        Tickets.tap(host, "viewAllReportsBtn");
        Tickets.see(host, "card_title: Asset register");
        assertTrue(above("card_title: Department headcount", "card_title: Asset register"));
        Tickets.tap(host, "recordsConfigBtn");
        Tickets.tap(host, "alphabetical");
        Tickets.tap(host, "saveConfigBtn");
        assertTrue(host.runUntil(() -> above("card_title: Asset register", "card_title: Department headcount"), 10_000));
    }

    /**
     * A report without a saved filter opens the filter sheet; the columns and the expression
     * chosen there are saved and shape the report that is shown.
     */
    @Test
    public void aNewFilterIsSavedAndShapesTheReport() throws Exception {
        signIn("ben");
        Tickets.tap(host, "Asset register");
        Tickets.tap(host, "Value");
        Tickets.tap(host, "addFilter");
        Tickets.tap(host, "filterField");
        Tickets.tap(host, "Location");
        host.type(Tickets.find(host, "filterValue"), "Lisbon");
        // the sheet takes a typed value once the typing has paused for a second of its handler's
        // clock and half a second of the wall clock; nothing shows when it has, and a slow tick
        // puts the handler's clock behind the wall clock, hence the margin
        host.runUntil(() -> false, 3_000);
        Tickets.tap(host, "saveAndView");
        String report = pdfText(shownPdf());
        assertTrue(report, report.contains("Projector") && !report.contains("Laptop 14") && !report.contains("Value"));
        assertTrue(Tickets.served("api/v1/board/report/filter/rep-assets").contains("\"criteria\":\"Lisbon\""));
    }

    /**
     * The filter of a report on show is edited in the sheet: a custom date-created range picked
     * in the calendar is saved and the report shows the records created in it.
     */
    @Test
    public void aSavedFilterIsEditedWithACustomDateRange() throws Exception {
        signIn("anna");
        saveFilter("anna", "rep-assets");
        Tickets.tap(host, "Asset register");
        shownPdf().delete();
        Tickets.tap(host, "filter_button");
        Tickets.tap(host, "Custom"); // its label (the loading dialog holds an android:id/custom)
        Tickets.tap(host, "dateCreatedStartDate");
        // with nothing picked the calendar opens at today's month, and stays there once it has its font
        ListView calendar = (ListView) Tickets.find(host, "calendar_view");
        Calendar today = Calendar.getInstance();
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        today.set(Calendar.MILLISECOND, 0);
        host.runUntil(() -> false, 1_000);
        assertTrue(calendar.findViewWithTag(today.getTime()) != null);
        pickDay(2023, Calendar.NOVEMBER, 1);
        Tickets.tap(host, "dateCreatedEndDate");
        pickDay(2023, Calendar.NOVEMBER, 30);
        Tickets.tap(host, "saveAndView");
        String report = pdfText(shownPdf());
        assertTrue(report, report.contains("Projector") && !report.contains("Laptop 14"));
        assertTrue(Tickets.served("api/v1/board/report/filter/rep-assets").contains("\"dateRange\":1,\"startDate\":\"2023-11-01\",\"endDate\":\"2023-11-30\""));
        assertTrue(host.runUntil(() -> host.find("saveAndView") == null, 5_000)); // the sheet has closed
    }

    /**
     * A saved filter with an expression on a date column is opened in the sheet and saved again
     * unchanged: the expression keeps its date and the report still shows the records of that day.
     */
    @Test
    public void aSavedDateExpressionKeepsItsDateWhenTheFilterIsSavedAgain() throws Exception {
        signIn("anna");
        Tickets.call("anna", "POST", "api/v1/board/report/filter", "{\"reportId\":\"rep-assets\",\"filterSettings\":"
                + "{\"displayedColumns\":[],\"dateFilter\":{\"dateRange\":2},\"filterExpressions\":[{\"field\":{\"fieldId\":"
                + "\"purchaseDate\",\"alias\":\"Purchased\",\"fieldType\":\"date\"},\"operator\":1,\"criteria\":\"2023-11-12\"}]}}");
        Tickets.tap(host, "Asset register");
        shownPdf().delete();
        Tickets.tap(host, "filter_button");
        Tickets.find(host, "filterValue");
        host.runUntil(() -> false, 3_000); // the row's delayed value check has run
        Tickets.tap(host, "saveAndView");
        String report = pdfText(shownPdf());
        assertTrue(report, report.contains("Projector") && !report.contains("Laptop 14"));
        assertTrue(Tickets.served("api/v1/board/report/filter/rep-assets").contains("\"criteria\":\"2023-11-12\""));
    }

    /**
     * A report with a saved filter opens as its PDF; the download writes the served PDF into
     * Downloads under the report's name.
     */
    @Test
    public void aReportIsShownAndDownloadedAsPdf() throws Exception {
        signIn("anna");
        saveFilter("anna", "rep-departments");
        Tickets.tap(host, "Department headcount");
        assertTrue(pdfText(shownPdf()).contains("Sales & Marketing"));
        Tickets.tap(host, "downloadBtn");
        Tickets.see(host, "toastTitleMessage: Report downloaded");
        File[] downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, downloads.length);
        assertTrue(downloads[0].getName().matches("\\d+_Department headcount\\.pdf"));
        assertTrue(pdfText(downloads[0]).contains("Sales & Marketing"));
    }

    /**
     * Signs the user in as an earlier paid log-in with remember-me leaves them, and waits for home's
     * reports.
     */
    private void signIn(String user) throws Exception {
        host = Tickets.home(user);
        Tickets.find(host, "viewAllReportsBtn");
    }

    /**
     * Picks the day in the date range picker that the tap on a date field opens.
     */
    private void pickDay(int year, int month, int day) throws Exception {
        ListView calendar = (ListView) Tickets.find(host, "calendar_view");
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        calendar.setSelection((year - 1900) * 12 + month);
        assertTrue(host.runUntil(() -> calendar.findViewWithTag(date.getTime()) != null, 10_000));
        host.click(calendar.findViewWithTag(date.getTime()));
        Tickets.tap(host, "done_Btn");
    }

    /**
     * The PDF the report screen keeps of what the backend served, once it is whole.
     */
    private File shownPdf() throws Exception {
        File pdf = new File(host.top().getCacheDir(), "report.pdf");
        assertTrue(host.runUntil(() -> pdfText(pdf) != null, 10_000));
        return pdf;
    }

    private static String pdfText(File pdf) {
        try (PDDocument document = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(document);
        } catch (IOException e) {
            return null;
        }
    }

    private boolean above(String first, String second) {
        List<String> texts = host.texts();
        return texts.contains(first) && texts.indexOf(first) < texts.indexOf(second);
    }

    /**
     * Saves the user's filter of the report as the sheet's defaults would: every column, all time,
     * no expressions.
     */
    private static void saveFilter(String user, String reportId) throws IOException {
        Tickets.call(user, "POST", "api/v1/board/report/filter", "{\"reportId\":\"" + reportId + "\",\"filterSettings\":"
                + "{\"displayedColumns\":[],\"dateFilter\":{\"dateRange\":2},\"filterExpressions\":[]}}");
    }
}
