package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.gallator.workspace.Host;
import com.gallator.workspace.R;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * Reports (jobs 43-45) against the replacement backend: the Asset register over the Assets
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
        tap("viewAllReportsBtn");
        waitFor("card_title: Asset register");
        assertTrue(above("card_title: Department headcount", "card_title: Asset register"));
        tap("recordsConfigBtn");
        tap("alphabetical");
        tap("saveConfigBtn");
        assertTrue(host.runUntil(() -> above("card_title: Asset register", "card_title: Department headcount"), 10_000));
    }

    /**
     * A report without a saved filter opens the filter sheet; the columns and the expression
     * chosen there are saved and shape the report that is shown.
     */
    @Test
    public void aNewFilterIsSavedAndShapesTheReport() throws Exception {
        signIn("ben");
        tap("Asset register");
        tap("Value");
        tap("addFilter");
        tap("filterField");
        tap("Location");
        host.type(find("filterValue"), "Lisbon");
        host.runUntil(() -> false, 1_500);
        tap("saveAndView");
        String report = pdfText(shownPdf());
        assertTrue(report, report.contains("Projector") && !report.contains("Laptop 14") && !report.contains("Value"));
        assertTrue(served("api/v1/board/report/filter/rep-assets").contains("\"criteria\":\"Lisbon\""));
    }

    /**
     * The filter of a report on show is edited in the sheet: a custom date-created range picked
     * in the calendar is saved and the report shows the records created in it.
     */
    @Test
    public void aSavedFilterIsEditedWithACustomDateRange() throws Exception {
        signIn("anna");
        saveFilter("rep-assets");
        tap("Asset register");
        shownPdf().delete();
        tap("filter_button");
        tap("custom");
        tap("dateCreatedStartDate");
        pickDay(2023, Calendar.NOVEMBER, 1);
        tap("dateCreatedEndDate");
        pickDay(2023, Calendar.NOVEMBER, 30);
        tap("saveAndView");
        String report = pdfText(shownPdf());
        assertTrue(report, report.contains("Projector") && !report.contains("Laptop 14"));
        assertTrue(served("api/v1/board/report/filter/rep-assets").contains("\"dateRange\":1,\"startDate\":\"2023-11-01\",\"endDate\":\"2023-11-30\""));
    }

    /**
     * A report with a saved filter opens as its PDF; the download writes the served PDF into
     * Downloads under the report's name.
     */
    @Test
    public void aReportIsShownAndDownloadedAsPdf() throws Exception {
        signIn("anna");
        saveFilter("rep-departments");
        tap("Department headcount");
        assertTrue(pdfText(shownPdf()).contains("Sales & Marketing"));
        tap("downloadBtn");
        waitFor("toastTitleMessage: Report downloaded");
        File[] downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, downloads.length);
        assertTrue(downloads[0].getName().matches("\\d+_Department headcount\\.pdf"));
        assertTrue(pdfText(downloads[0]).contains("Sales & Marketing"));
    }

    private void signIn(String user) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_EMAIL", user + "@example.com").putString("USER_PASSWORD", user + "-pass")
                .putBoolean("AUTO_LOGIN", true).apply();
        host = new Host();
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity && host.find("viewAllReportsBtn") != null, 20_000));
    }

    /**
     * Picks the day in the date range picker that the tap on a date field opens.
     */
    private void pickDay(int year, int month, int day) throws Exception {
        ListView calendar = (ListView) find("calendar_view");
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        calendar.setSelection((year - 1900) * 12 + month);
        assertTrue(host.runUntil(() -> calendar.findViewWithTag(date.getTime()) != null, 10_000));
        host.click(calendar.findViewWithTag(date.getTime()));
        tap("done_Btn");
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

    private android.view.View find(String nameOrText) throws Exception {
        assertTrue("no " + nameOrText + " in " + host.texts(), host.runUntil(() -> host.find(nameOrText) != null, 10_000));
        return host.find(nameOrText);
    }

    private void tap(String nameOrText) throws Exception {
        host.click(find(nameOrText));
        host.tick();
    }

    private void waitFor(String line) throws Exception {
        assertTrue("no " + line + " in " + host.texts(), host.runUntil(() -> host.texts().contains(line), 10_000));
    }

    /**
     * Saves the signed-in user's filter of the report as the sheet's defaults would: every
     * column, all time, no expressions.
     */
    private void saveFilter(String reportId) throws IOException {
        HttpURLConnection connection = open("api/v1/board/report/filter");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"reportId\":\"" + reportId + "\",\"filterSettings\":{\"displayedColumns\":[],"
                    + "\"dateFilter\":{\"dateRange\":2},\"filterExpressions\":[]}}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private String served(String path) throws IOException {
        try (Scanner in = new Scanner(open(path).getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("workspace.baseUrl") + path).openConnection();
        connection.setRequestProperty("Authorization", new SharedPrefUtil().getAccessToken());
        return connection;
    }
}
