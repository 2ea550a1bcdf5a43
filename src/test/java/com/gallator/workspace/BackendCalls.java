package com.gallator.workspace;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * For tests: the replacement backend's routes called as a seeded user would call them (log in,
 * then the call with the session's token), to set up what other users do and to read what the
 * backend serves.
 */
public final class BackendCalls {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private BackendCalls() {
    }

    /**
     * The answer of METHOD path (relative to workspace.baseUrl) with a JSON body or none, called by
     * the user with this first name in lower case ("anna", "ben", "cara").
     */
    public static JsonElement call(String user, String method, String path, String body) throws IOException {
        String token = send(null, "POST", "identity/mobile", "{\"email\":\"" + user + "@example.com\",\"password\":\""
                + user + "-pass\"}").getAsJsonObject().get("auth_token").getAsString();
        return send(token, method, path, body);
    }

    /**
     * A Site Incident request the user submits with this subject at "Gate 3"; its id.
     */
    public static String submitIncident(String user, String subject) throws IOException {
        JsonObject details = new JsonObject();
        details.addProperty("location", "Gate 3");
        details.addProperty("occurredOn", "");
        details.addProperty("description", "");
        JsonObject request = new JsonObject();
        request.addProperty("ticketSubject", subject);
        request.addProperty("details", details.toString());
        return call(user, "POST", "api/v2/board/TicketSources/brd-incident/tickets", request.toString()).getAsJsonObject()
                .getAsJsonObject("entityResult").getAsJsonObject("details").get("ticketId").getAsString();
    }

    private static JsonElement send(String token, String method, String path, String body) throws IOException {
        Request.Builder request = new Request.Builder().url(System.getProperty("workspace.baseUrl") + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(method + " " + path + ": " + response.code());
            }
            return JsonParser.parseString(response.body().string());
        }
    }
}
