package com.gallator.workspace;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.activity.HomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/**
 * For the job tests: a seeded user signed in as an earlier paid log-in leaves them, waiting for
 * and tapping what the screen shows, its text fields and list rows, and the replacement backend's
 * routes as a seeded user or the signed-in app calls them, to set up tickets and to read what is
 * stored.
 */
public final class Tickets {

    /**
     * How long a test waits for the app to show what it expects (a screen, a view, a backend's
     * answer drawn) before it fails.
     */
    private static final long WAIT_MILLIS = 15_000;

    private Tickets() {
    }

    /**
     * Leaves the user's e-mail and password in the default preferences, as an earlier paid log-in
     * with remember-me does; the next start logs in with them.
     */
    public static void remember(String user) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_EMAIL", user + "@example.com").putString("USER_PASSWORD", user + "-pass")
                .putBoolean("AUTO_LOGIN", true).apply();
    }

    /**
     * Starts the app with the user's e-mail and password remembered; Splash logs in and shows home.
     */
    public static Host home(String user) throws Exception {
        remember(user);
        Host host = new Host();
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, WAIT_MILLIS));
        return host;
    }

    /**
     * Waits for the view with this id name or text (see Host.find) and returns it.
     */
    public static View find(Host host, String nameOrText) throws InterruptedException {
        assertTrue("no " + nameOrText + " in " + host.texts(), host.runUntil(() -> host.find(nameOrText) != null, WAIT_MILLIS));
        return host.find(nameOrText);
    }

    /**
     * Waits for the view with this id name or text and taps it.
     */
    public static void tap(Host host, String nameOrText) throws InterruptedException {
        host.click(find(host, nameOrText));
        host.tick(); // the next frame, before which a user cannot tap again
    }

    /**
     * Waits until the screen shows this line (see Host.texts).
     */
    public static void see(Host host, String line) throws InterruptedException {
        assertTrue("no " + line + " in " + host.texts(), host.runUntil(() -> host.texts().contains(line), WAIT_MILLIS));
    }

    /**
     * The text field that shows this hint ("" for none), in the first window that has one, from the
     * activity's own up; null if none.
     */
    public static EditText field(Host host, String hint) {
        for (View window : host.windows()) {
            for (EditText field : fields(window)) {
                if (hint.equals(field.getHint() == null ? "" : field.getHint().toString())) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The text fields of the top-most window, in their order on the screen.
     */
    public static List<EditText> fields(Host host) {
        List<View> windows = host.windows();
        return fields(windows.get(windows.size() - 1));
    }

    private static List<EditText> fields(View window) {
        List<EditText> fields = new ArrayList<>();
        collect(window, fields);
        return fields;
    }

    private static void collect(View view, List<EditText> fields) {
        if (view.isShown() && view instanceof EditText) {
            fields.add((EditText) view);
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /**
     * Scrolls the list with this id name through its rows, and the pages it loads at the bottom,
     * until one shows the text; null if none.
     */
    public static View row(Host host, String list, String text) throws InterruptedException {
        assertTrue(host.runUntil(() -> host.find(list) != null
                && ((RecyclerView) host.find(list)).getAdapter().getItemCount() > 0, 10_000));
        RecyclerView recyclerView = (RecyclerView) host.find(list);
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            recyclerView.scrollToPosition(i);
            host.tick();
            if (host.find(text) != null) {
                return host.find(text);
            }
            int shown = i + 1;
            if (shown == recyclerView.getAdapter().getItemCount()) {
                host.runUntil(() -> recyclerView.getAdapter().getItemCount() > shown, 3_000);
            }
        }
        return null;
    }

    /**
     * The intent with which a list opens the ticket's details.
     */
    public static Intent detailsIntent(Context context, JsonObject ticket, boolean isMyRequest) {
        Intent intent = new Intent(context, ApprovalDetailsActivity.class);
        intent.putExtra("APPROVAL_TICKET_ID", ticket.get("id").getAsString());
        intent.putExtra("APPROVAL_TICKET_SOURCE_ID", ticket.get("sourceId").getAsString());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", ticket.getAsJsonObject("status").get("id").getAsString());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", ticket.getAsJsonObject("status").get("name").getAsString());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", ticket.get("schemaValues").getAsString());
        intent.putExtra("APPROVAL_TICKET_CODE", ticket.get("ticketCode").getAsString());
        intent.putExtra("IS_MY_REQUEST", isMyRequest);
        return intent;
    }

    /**
     * Opens the ticket's details as the lists do.
     */
    public static void open(Host host, JsonObject ticket, boolean isMyRequest) throws InterruptedException {
        host.top().startActivity(detailsIntent(host.top(), ticket, isMyRequest));
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity
                && host.texts().contains("ticketCode: Ticket ID: " + ticket.get("ticketCode").getAsString()), 10_000));
    }

    /**
     * A ticket posted by the user to the workflow as the app posts it; its id.
     */
    private static String submit(String user, String workflow, String subject, String details) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("ticketSubject", subject);
        body.addProperty("details", details);
        return call(user, "POST", "api/v2/board/TicketSources/" + workflow + "/tickets", body.toString()).getAsJsonObject()
                .getAsJsonObject("entityResult").getAsJsonObject("details").get("ticketId").getAsString();
    }

    /**
     * A ticket posted by the user to the workflow as the app posts it; the ticket as stored.
     */
    public static JsonObject create(String user, String workflow, String subject, String details) throws IOException {
        return ticket(user, submit(user, workflow, subject, details));
    }

    /**
     * A leave request from Anna, for a day in March, as the app posts it.
     */
    public static JsonObject leave(String subject) throws IOException {
        return create("anna", "brd-leave", subject, "{\"leaveType\":\"sick\",\"startDate\":\"2026-03-02 00:00:00\","
                + "\"endDate\":\"2026-03-02 00:00:00\",\"days\":\"1\",\"reason\":\"\"}");
    }

    /**
     * A Site Incident request the user submits with this subject at "Gate 3"; its id.
     */
    public static String submitIncident(String user, String subject) throws IOException {
        return submit(user, "brd-incident", subject, "{\"location\":\"Gate 3\",\"occurredOn\":\"\",\"description\":\"\"}");
    }

    public static JsonObject ticket(String user, String id) throws IOException {
        return call(user, "GET", "api/v2/board/tickets/" + id, null).getAsJsonObject();
    }

    /**
     * The user's own ticket with this subject.
     */
    public static JsonObject mine(String user, String subject) throws IOException {
        for (JsonElement ticket : call(user, "GET", "api/v2/board/TicketSources/tickets/author", null)
                .getAsJsonObject().getAsJsonArray("result")) {
            if (subject.equals(ticket.getAsJsonObject().get("ticketSubject").getAsString())) {
                return ticket.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The answer of METHOD path (relative to workspace.baseUrl) with a JSON body or none, called by
     * the user with this first name in lower case ("anna", "ben", "cara") in a session of its own.
     */
    public static JsonElement call(String user, String method, String path, String body) throws IOException {
        String token = JsonParser.parseString(send("POST", "identity/mobile", null, "{\"email\":\"" + user
                + "@example.com\",\"password\":\"" + user + "-pass\"}")).getAsJsonObject().get("auth_token").getAsString();
        return JsonParser.parseString(send(method, path, "Bearer " + token, body));
    }

    /**
     * What the backend serves at the path to the user signed in to the app, in the app's session.
     */
    public static String served(String path) {
        try {
            return send("GET", path, new SharedPrefUtil().getAccessToken(), null);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String send(String method, String path, String authorization, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("workspace.baseUrl") + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "{}";
        }
    }

    /**
     * The call's result, run off the main thread as the app runs its database calls.
     */
    public static <T> T offTheMainThread(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }
}
