/*
 * Each test runs against a fresh BackendServer, started in setUp and stopped in tearDown, so no
 * ticket or log-in carries over between tests. Every request goes through call, which adds an
 * optional bearer token and JSON body and records the HTTP status for the asserts that follow.
 * logIn, tasks and cases build on call, and ids reduces a page of tickets to its ids in order.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/**
 * The rules the app's jobs rest on, through the replacement backend's HTTP interface: a ticket's
 * way through its lanes, the data-table filter language, and the log-in.
 */
public class BackendServerTest {

    private BackendServer server;
    /**
     * Set by every call and read by the asserts after it, so each check refers to the latest
     * request.
     */
    private int status;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the server take any free port; call reads it back through getPort.
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ticketIsApprovedReturnedAndClosedThroughItsLanes() throws IOException {
        String anna = logIn("anna@example.com", "anna-pass");
        String ben = logIn("ben@example.com", "ben-pass");
        String cara = logIn("cara@example.com", "cara-pass");

        JsonObject created = call("POST", "api/v2/board/TicketSources/brd-leave/tickets?timeZone=UTC", anna,
                "{\"ticketSubject\":\"Holiday\",\"details\":\"{\\\"days\\\":\\\"3\\\"}\"}").getAsJsonObject();
        String id = created.getAsJsonObject("entityResult").getAsJsonObject("details").get("ticketId").getAsString();
        // Right after creation, the ticket is in the first approver's assignments under lane
        // filter 100 and in the author's own list under filter 2.
        assertEquals(listOf(id), tasks(ben, 100));
        assertEquals(listOf(id), cases(anna, 2));

        String approve = "api/v2/board/TicketSources/brd-leave/tickets/" + id + "/approve";
        // The first approval moves it on: it leaves that approver's list and reaches the second
        // approver under filter 2, with status "HR Approval".
        call("PUT", approve, ben, "{}");
        assertEquals(200, status);
        assertEquals(listOf(), tasks(ben, 100));
        assertEquals(listOf(id), tasks(cara, 2));
        JsonObject ticket = call("GET", "api/v2/board/tickets/" + id, cara, null).getAsJsonObject();
        assertEquals("HR Approval", ticket.getAsJsonObject("status").get("name").getAsString());

        // Returning the ticket to its author clears the second approver's list and puts it under
        // filter 0 in both of the author's lists.
        call("PUT", "api/v2/board/TicketSources/brd-leave/tickets/" + id + "/back-to-user", cara, "{}");
        assertEquals(listOf(), tasks(cara, 100));
        assertEquals(listOf(id), cases(anna, 0));
        assertEquals(listOf(id), tasks(anna, 0));
        call("PUT", approve, cara, "{}");
        // While the ticket is back with its author, the second approver's approval is refused with
        // 403.
        assertEquals(403, status);

        // The author resubmits with changed details and both approvers approve again; the final
        // details must be the resubmitted ones, 2 days instead of 3.
        call("PUT", approve, anna, "{\"details\":\"{\\\"days\\\":\\\"2\\\"}\"}");
        call("PUT", approve, ben, "{}");
        call("PUT", approve, cara, "{}");
        ticket = call("GET", "api/v2/board/my-ticket/" + id, anna, null).getAsJsonObject();
        assertEquals("Done", ticket.getAsJsonObject("status").get("name").getAsString());
        assertEquals("{\"days\":\"2\"}", ticket.get("details").getAsString());
        // A closed ticket shows under filter 99 for its author and for its last approver, and no
        // longer under the earlier filters.
        assertEquals(listOf(id), cases(anna, 99));
        assertEquals(listOf(), cases(anna, 2));
        assertEquals(listOf(id), tasks(cara, 99));
        assertEquals(listOf(), tasks(cara, 100));
        // Approving a ticket that is already Done is refused with 403.
        call("PUT", approve, ben, "{}");
        assertEquals(403, status);
    }

    @Test
    public void dataTableFilterSelectsRowsAndColumns() throws IOException {
        String anna = logIn("anna@example.com", "anna-pass");
        // The filter mixes upper and lower case keywords, IN and NOT IN with single- and
        // double-quoted values, bracket access, function calls and parentheses.
        String filter = "LOWER(c.region) = 'north' AND StringToNumber(c.headcount) >= StringToNumber('15')"
                + " OR c['code'] in('FIN', \"S&M\") and CONTAINS(LOWER(c.name), 'fin')"
                + " OR (c.missing = 'x' OR c.region NOT IN ('North', 'West') AND ToString(c.headcount) = '4')";
        // The column list has a stray space and uses the bracket form, yet each row must come back
        // with only id and name, in that order.
        JsonArray rows = call("GET", "api/v1/ddm/data/Departments/items/datagrid?columns="
                + URLEncoder.encode("c.id ,c['name']", "UTF-8") + "&filter=" + URLEncoder.encode(filter, "UTF-8")
                + "&offset=0&limit=0", anna, null).getAsJsonArray();

        assertEquals("[{\"id\":\"dep-2\",\"name\":\"Finance\"},{\"id\":\"dep-3\",\"name\":\"Human Resources\"},"
                + "{\"id\":\"dep-4\",\"name\":\"Operations\"}]", rows.toString());
        // A filter that ends in a dangling AND is rejected with 400.
        call("GET", "api/v1/ddm/data/Departments/items/datagrid?columns=c.id&filter="
                + URLEncoder.encode("c.name = 'x' AND", "UTF-8"), anna, null);
        assertEquals(400, status);
    }

    @Test
    public void logInWithAWrongPasswordIsRefused() throws IOException {
        // A wrong password gets 400 with the code "0001" in the body, and an unknown bearer token
        // gets 401.
        JsonObject refused = call("POST", "identity/mobile", null,
                "{\"email\":\"anna@example.com\",\"password\":\"wrong\"}").getAsJsonObject();

        assertEquals(400, status);
        assertEquals("0001", refused.get("code").getAsString());
        call("GET", "api/v2/user/troy/users/profile", "not-a-token", null);
        assertEquals(401, status);
    }

    private String logIn(String email, String password) throws IOException {
        // The body is built by concatenation, so the email and the password must not contain
        // quotes or backslashes.
        return call("POST", "identity/mobile", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject().get("auth_token").getAsString();
    }

    private List<String> tasks(String token, int laneStatus) throws IOException {
        // Only the first page of 10 is read, which is enough for the single ticket these tests
        // create.
        return ids(call("GET", "api/v2/board/TicketSources/tickets/assignment?pageIndex=1&pageSize=10&filter=Default"
                + "&searchString=&laneStatusFilter=" + laneStatus + "&wfIdFilter=&categoryId=", token, null));
    }

    private List<String> cases(String token, int laneStatus) throws IOException {
        return ids(call("GET", "api/v2/board/TicketSources/tickets/author?pageIndex=1&pageSize=10&searchString="
                + "&laneStatusFilter=" + laneStatus + "&filter=2", token, null));
    }

    private static List<String> ids(JsonElement page) {
        List<String> ids = new ArrayList<>();
        // Keeps the order of the results array, so the asserts compare order too.
        for (JsonElement ticket : page.getAsJsonObject().getAsJsonArray("results")) {
            ids.add(ticket.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static List<String> listOf(String... ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            list.add(id);
        }
        return list;
    }

    private JsonElement call(String method, String path, String token, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + "/" + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request and waits for the reply; the status is stored before
        // the body is read.
        status = connection.getResponseCode();
        // HttpURLConnection throws on getInputStream for replies of 400 and above, so their body
        // comes from the error stream, which may be null.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // The \A delimiter makes the whole body a single token.
            String text = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(text);
        }
    }
}
