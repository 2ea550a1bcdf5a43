/*
 * A replacement of the app's REST backend, for running and testing the app here: the real backend
 * cannot be had. It serves the endpoints of service/api/CoreService that the app's jobs call, over
 * plain HTTP on loopback, with its state in memory, starting from the seed data in
 * stubs/backend/seed.json. It stores what is posted and answers from what is stored. Paths without
 * a leading slash in CoreService hang off the base URL (http://localhost:8080/ by default); the
 * /identity/... and /steerdeveloper/... paths off the host root.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The replacement backend. {@link #main} serves on localhost:8080 (or the port given as the first
 * argument); tests call {@link #start(int)} with 0 for a free port and {@link #stop()}.
 */
public class BackendServer {

    /**
     * Says whether a tenant's subscription is paid. The replacement bills no one, so the server's
     * own answer is always "unpaid"; only test code replaces it.
     */
    public interface Billing {
        boolean isPaid(String tenantId);
    }

    private interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] FAVORITE_TYPES = {"Record", "Workflow", "Category"};

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private Billing billing = tenantId -> false;

    private final JsonObject tenant;
    private final List<JsonObject> users;
    private final List<JsonObject> categories;
    private final List<JsonObject> boards;
    private final List<JsonObject> forms;
    private final List<JsonObject> tables;
    private final List<JsonObject> reports;
    private final List<JsonObject> notices;
    private final JsonObject ganttSchema;

    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Set<String> registrations = new HashSet<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> favorites = new ArrayList<>();
    private final List<JsonObject> reportFilters = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JsonObject>> ganttTasks = new HashMap<>();
    private int ticketCount;

    /**
     * A ticket as the app reads it ({@code json}, a RequestDetail) and what the server keeps
     * beside it.
     */
    private static final class Ticket {
        final JsonObject json;
        final JsonObject board;
        int lane;
        final Set<String> involved = new HashSet<>();
        final Set<String> approvedBy = new HashSet<>();
        JsonElement dataTables = new JsonArray();
        JsonElement grids = object("datarow", new JsonArray(), "lookupGridTableJson", new JsonArray());
        final List<JsonObject> comments = new ArrayList<>();

        Ticket(JsonObject json, JsonObject board) {
            this.json = json;
            this.board = board;
        }

        JsonArray lanes() {
            return board.getAsJsonArray("lanes");
        }

        JsonObject currentLane() {
            return lanes().get(lane).getAsJsonObject();
        }

        boolean closed() {
            return lane == lanes().size() - 1;
        }

        String creator() {
            return str(json, "createdById");
        }

        JsonObject assignee(String identityId) {
            for (JsonElement assignee : json.getAsJsonArray("assignedTo")) {
                if (identityId.equals(str(assignee.getAsJsonObject(), "employeeId"))) {
                    return assignee.getAsJsonObject();
                }
            }
            return null;
        }

        boolean pendingFor(String identityId) {
            JsonObject assignee = assignee(identityId);
            return assignee != null && num(assignee, "status", 0) == 0;
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Request {
        final String method;
        final String host;
        final String contentType;
        final Matcher path;
        final Map<String, List<String>> query = new HashMap<>();
        final byte[] raw;
        JsonObject user;

        Request(HttpExchange exchange, Matcher path, byte[] raw) {
            this.method = exchange.getRequestMethod();
            this.host = exchange.getRequestHeaders().getFirst("Host");
            this.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            this.path = path;
            this.raw = raw;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    query.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        String path(int group) {
            return decode(path.group(group));
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null ? "" : values.get(0);
        }

        int query(String name, int fallback) {
            try {
                return Integer.parseInt(query(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject body() {
            JsonElement body = raw.length == 0 ? null : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        JsonElement bodyElement() {
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        }

        String me() {
            return str(user, "identityId");
        }
    }

    private BackendServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        tenant = seed.getAsJsonObject("tenant");
        users = list(seed, "users");
        categories = list(seed, "categories");
        boards = list(seed, "boards");
        forms = list(seed, "forms");
        tables = list(seed, "tables");
        reports = list(seed, "reports");
        notices = list(seed, "notices");
        ganttSchema = seed.getAsJsonObject("ganttSchema");
        seed.getAsJsonObject("ganttTasks").keySet().forEach(project -> ganttTasks.put(project, list(seed.getAsJsonObject("ganttTasks"), project)));
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
    }

    /**
     * Starts a server on the port (0 picks a free one) with the seed's state.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    /**
     * The deployment notices as served, the current one first. The app has no side that edits
     * them; tests do.
     */
    public List<JsonObject> getNotices() {
        return notices;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on http://localhost:" + backend.getPort() + "/");
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /**
     * The endpoints, the more specific of two that share a shape first.
     */
    private void routes() {
        // session, profile, terms, subscription, push registration (an id never registered is "")
        routes.add(new Route("POST", "/identity/mobile", true, this::logIn));
        routes.add(new Route("POST", "/api/v2/user/generate-reset-pw-token", true, r -> new JsonObject()));
        routes.add(new Route("GET", "/files/{id}/{name}", true, r -> files.containsKey(r.path(1))
                ? new Reply(200, "application/octet-stream", files.get(r.path(1))) : null));
        on("GET", "/api/v2/user/troy/users/profile", r -> profile(r.user));
        on("GET", "/api/v2/user/check-accept-terms", r -> bool(r.user, "termsAccepted"));
        on("POST", "/api/v2/user/accept-terms", r -> {
            r.user.addProperty("termsAccepted", true);
            return true;
        });
        on("GET", "/api/v1/ddm/adm/stripe/subscription-status", r -> object(
                "productId", str(tenant, "productId"), "subscriptionType", str(tenant, "subscriptionType"),
                "subscriptionExpiryDate", str(tenant, "subscriptionExpiryDate"),
                "isExpired", !billing.isPaid(str(r.user, "tenantId")), "isTenantDeleted", bool(tenant, "isTenantDeleted")));
        on("GET", "/api/v1/notif/notice", r -> page(notices, 1, 0));
        on("GET", "/api/v1/accounts/notifications/general/register", r -> {
            String id = UUID.randomUUID().toString();
            registrations.add(id);
            return id;
        });
        on("PUT", "/api/v1/accounts/notifications/general/enable/{id}",
                r -> registrations.contains(r.path(1)) ? new JsonObject() : null);
        on("PUT", "/api/v1/accounts/notifications/general/disable/([^/]*)", r -> new JsonObject());
        on("DELETE", "/api/v1/accounts/notifications/general/unregister/([^/]*)", r -> {
            registrations.remove(r.path(1));
            return new JsonObject();
        });
        on("PUT", "/api/v2/user/troy/users/pictureUri", r -> {
            r.user.addProperty("pictureUri", str(r.body(), "uri"));
            return object("identityId", r.me(), "uri", str(r.user, "pictureUri"));
        });
        on("POST", "/api/v1/board/attachment/any/fd", this::upload);
        on("GET", "/api/v1/ddm/adm/categories", r -> categories);
        on("GET", "/api/v2/user/troy/users/selection", r -> users.stream()
                .filter(u -> !"false".equals(str(u, "isActive")))
                .map(u -> object("key", str(u, "identityId"), "value", fullName(u))).collect(Collectors.toList()));

        // tickets: lists, one ticket, its lanes and actions
        on("GET", "/api/v2/board/TicketSources/client-server-date-time", r -> new Reply(200, "text/plain",
                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()).getBytes(StandardCharsets.UTF_8)));
        on("GET", "/api/v2/board/TicketSources/tickets/assignment", this::tasks);
        on("GET", "/api/v2/board/TicketSources/tickets/author", this::cases);
        on("GET", "/api/v1/board/mobile/request-summary", this::requestSummary);
        on("GET", "/api/v2/board/tickets/{ticketId}", r -> ticketView(r, false));
        on("GET", "/api/v2/board/my-ticket/{ticketId}", r -> ticketView(r, true));
        on("GET", "/api/v1/board/TicketSources/board-assigned", r -> page(boards.stream()
                .filter(b -> mayCreate(b, r.user) && contains(str(b, "title"), r.query("searchString")))
                .collect(Collectors.toList()), r.query("pageIndex", 1), r.query("pageSize", 0)));
        on("GET", "/api/v1/board/TicketSources/ByCategory", r -> boards.stream()
                .filter(b -> r.query("filter").equalsIgnoreCase(str(b, "categoryId"))).collect(Collectors.toList()));
        on("GET", "/api/v1/board/TicketSources/{boardId}/statusTypes", r -> {
            JsonObject board = find(boards, "id", r.path(1));
            if (board == null) {
                return null;
            }
            JsonArray statusTypes = new JsonArray();
            board.getAsJsonArray("lanes").forEach(lane -> statusTypes.add(statusType(lane.getAsJsonObject())));
            return statusTypes;
        });
        on("GET", "/api/v1/board/TicketSources/{id}", r -> find(boards, "id", r.path(1)));
        on("GET", "/api/v1/board/statusTypes/assignment-selection/{boardId}/{sequence}", this::onTheFly);
        on("GET", "/api/v2/board/TicketSources/{boardId}/{laneId}/search", this::processGrid);
        on("POST", "/api/v2/board/TicketSources/{sourceId}/tickets", r -> create(r, false));
        on("POST", "/api/v1/board/TicketSources/{sourceId}/tickets/draft", r -> create(r, true));
        on("PUT", "/api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}/save", this::updateDraft);
        on("PUT", "/api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}/approve", this::approve);
        on("PUT", "/api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}/reject", this::reject);
        on("PUT", "/api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}/back-to-user", this::returnToCreator);
        on("PUT", "/api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}", this::update);
        on("GET", "/api/v1/ddm/tickets/creator/comments", this::conversations);
        on("POST", "/api/v1/ddm/tickets/{ticketId}/comments", this::comment);
        on("GET", "/api/v1/ddm/tickets/{ticketId}/comments", r -> {
            Ticket ticket = visible(r, r.path(1));
            return ticket == null ? null : ticket.comments;
        });
        on("GET", "/api/v1/ddm/tickets/{ticketId}/datatable", r -> {
            Ticket ticket = visible(r, r.path(1));
            return ticket == null ? null : ticket.dataTables;
        });
        Handler saveDataTables = r -> {
            Ticket ticket = visible(r, r.path(1));
            if (ticket == null) {
                return null;
            }
            ticket.dataTables = r.bodyElement();
            return new JsonObject();
        };
        on("POST", "/api/v1/ddm/tickets/{ticketId}/datatable", saveDataTables);
        on("PUT", "/api/v1/ddm/tickets/{ticketId}/datatable", saveDataTables);
        on("GET", "/api/v1/ddm/tickets/{ticketId}/lookupgrid", r -> {
            Ticket ticket = visible(r, r.path(1));
            return ticket == null ? null : ticket.grids;
        });
        on("POST", "/api/v1/ddm/tickets/{ticketId}/{ticketSourceName}/lookupgrid", this::saveGrids);
        on("PUT", "/api/v1/ddm/tickets/{ticketId}/lookupgrid", this::saveGrids);

        // forms, favourites, data tables
        on("GET", "/api/v1/ddm/schemas/processes/{schemaValue}", this::processForm);
        on("GET", "/api/v1/ddm/schemas/tables/{tableId}", r -> {
            JsonObject table = table(r.path(1));
            return table == null ? null : object("id", str(table, "id"), "formName", str(table, "formName"),
                    "schema", table.get("schema"));
        });
        on("GET", "/api/v1/aggregator/mobile/favorites/categories", this::categoryList);
        on("POST", "/api/v1/accounts/favoriteReference", this::addFavorite);
        on("PUT", "/api/v1/accounts/favoriteReference/{favoriteId}/delete", r -> {
            favorites.removeIf(f -> r.path(1).equals(str(f, "id")) && r.me().equals(str(f, "identityId")));
            return new JsonObject();
        });
        on("GET", "/api/v1/ddm/data/{table}/items/columns", r -> slice(rows(r, r.path(1)).stream()
                .filter(row -> str(row, r.query("columns")) != null)
                .map(row -> object("key", str(row, "id"), "value", row.get(r.query("columns")),
                        "actualValue", row.get(r.query("columns")))).collect(Collectors.toList()), r));
        on("GET", "/api/v1/ddm/data/{table}/items/datagrid", r -> {
            Predicate<JsonObject> filter = Query.filter(r.query("filter"));
            List<String> columns = Query.columns(r.query("columns"));
            return slice(rows(r, r.path(1)).stream().filter(filter).map(row -> Query.project(row, columns))
                    .collect(Collectors.toList()), r);
        });
        on("GET", "/api/v1/ddm/data/{table}/items/columnvalue", r -> rows(r, r.path(1)).stream()
                .map(row -> object(r.query("keyName"), row.get(r.query("keyName")), r.query("column"), row.get(r.query("column"))))
                .collect(Collectors.toList()));
        on("GET", "/api/v1/ddm/data/{table}/items/{userId}/columnvalue", r -> rows(r, r.path(1)).stream()
                .filter(row -> r.path(2).equalsIgnoreCase(str(row, r.query("keyName"))))
                .map(row -> object(r.query("column"), row.get(r.query("column")))).collect(Collectors.toList()));

        // records
        on("GET", "/api/v1/ddm/schemas/records/items/search", this::searchRecordForms);
        on("GET", "/api/v1/ddm/schemas/records/items", r -> slice(recordFormItems(r), r));
        on("GET", "/api/v1/aggregator/mobile/favorites/records", this::recordFormList);
        on("GET", "/api/v1/ddm/schemas/records/{formId}", r -> {
            JsonObject table = table(r.path(1));
            return table == null || !may(table, r.user, null) ? null : recordForm(table);
        });
        on("PUT", "/api/v1/ddm/schemas/records/{formId}", this::updateRecordForm);
        on("GET", "/api/v1/ddm/data/{name}/paginateditems", this::records);
        on("POST", "/api/v1/ddm/data/{name}/items", this::saveRecord);
        on("PUT", "/api/v1/ddm/data/{name}/items/{id}", this::saveRecord);
        on("DELETE", "/api/v1/ddm/data/{name}/items/{id}", r -> {
            JsonObject table = table(r.path(1));
            if (table == null || !may(table, r.user, "canDelete")) {
                return error(403, "Forbidden");
            }
            JsonObject row = find(list(table, "rows"), "id", r.path(2));
            if (row == null) {
                return null;
            }
            table.getAsJsonArray("rows").remove(row);
            return new JsonObject();
        });

        // reports
        on("GET", "/api/v1/board/reports", this::reportList);
        on("GET", "/api/v1/aggregator/reports/{reportId}/columns", r -> {
            JsonObject report = find(reports, "id", r.path(1));
            return report == null ? null : report.get("columns");
        });
        on("POST", "/api/v1/board/report/filter(?:%20)?", r -> saveReportFilter(r, null));
        on("PUT", "/api/v1/board/report/filter/{filterId}", r -> saveReportFilter(r, r.path(1)));
        on("GET", "/api/v1/board/report/filter/{reportId}", r -> {
            JsonObject filter = reportFilter(r.me(), r.path(1));
            return filter != null ? object("id", str(filter, "id"), "filterSettings", filter.get("filterSettings"))
                    : new Reply(204, "application/json", new byte[0]);
        });
        on("POST", "/api/v1/aggregator/reports/reports-preview/filter/{reportId}/pdf", this::reportPdf);
        on("GET", "/api/v1/aggregator/reports/reports-preview/filter/{reportId}/pdf", this::reportPdf);

        // notifications
        on("GET", "/api/v2/board/notification", r -> page(notifications.stream()
                .filter(n -> r.me().equals(str(n, "recipientId"))).collect(Collectors.toList()),
                r.query("pageNo", 1), r.query("pageSize", 0)));
        on("PUT", "/api/v2/board/notification/{id}", r -> {
            JsonObject notification = find(notifications, "id", r.path(1));
            if (notification == null || !r.me().equals(str(notification, "recipientId"))) {
                return null;
            }
            notification.addProperty("isSeen", true);
            return object("hasErrors", false);
        });

        // Gantt projects
        on("GET", "/steerdeveloper/api/v1/Project/gantt/project/task/schema", r -> ganttSchema);
        on("POST", "/steerdeveloper/api/v1/Project/gantt/project/{projectId}/tasks", this::ganttTasks);
        on("PUT", "/steerdeveloper/api/v1/Project/gantt/project/{projectId}/tasks", r -> {
            List<JsonObject> tasks = ganttTasks.computeIfAbsent(r.path(1), k -> new ArrayList<>());
            for (JsonElement task : r.body().getAsJsonArray("data")) {
                JsonObject old = find(tasks, "taskId", str(task.getAsJsonObject(), "taskId"));
                if (old == null) {
                    tasks.add(task.getAsJsonObject());
                } else {
                    task.getAsJsonObject().entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
                }
            }
            return new JsonObject();
        });
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (NoSuchElementException e) {
            reply = error(404, e.getMessage());
        } catch (IllegalArgumentException e) {
            reply = error(400, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        int api = path.indexOf("/api/");
        if (api > 0 && !path.startsWith("/identity/") && !path.startsWith("/steerdeveloper/")) {
            path = path.substring(api);
        }
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                Request request = new Request(exchange, matcher, readAll(exchange.getRequestBody()));
                if (!route.open) {
                    String token = exchange.getRequestHeaders().getFirst("Authorization");
                    request.user = token == null ? null : sessions.get(token.replaceFirst("(?i)^Bearer\\s+", "").trim());
                    if (request.user == null) {
                        return error(401, "Unauthorized");
                    }
                }
                Object result = route.handler.handle(request);
                if (result instanceof Reply) {
                    return (Reply) result;
                }
                return result == null ? error(404, "Not found")
                        : new Reply(200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        }
        return error(404, "Not found");
    }

    private static Reply error(int status, String message) {
        return new Reply(status, "application/json; charset=utf-8",
                GSON.toJson(object("message", message)).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- session

    private Object logIn(Request r) {
        JsonObject body = r.body();
        JsonObject user = find(users, "emailAddress", str(body, "email"));
        if (user == null || !str(user, "password").equals(str(body, "password"))) {
            String message = "Invalid Email Address/Password.";
            return new Reply(400, "application/json; charset=utf-8", GSON.toJson(object(
                    "code", "0001", "message", message)).getBytes(StandardCharsets.UTF_8));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return object("auth_token", token);
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.remove("termsAccepted");
        return profile;
    }

    private Object upload(Request r) {
        String boundary = r.contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String name = null;
        byte[] content = null;
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (headers.contains("name=\"file\"")) {
                content = value.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null) {
                    name = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                }
            } else if (headers.contains("name=\"FileName\"")) {
                name = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        if (content == null) {
            return error(400, "No file");
        }
        String id = UUID.randomUUID().toString();
        files.put(id, content);
        return object("url", "http://" + r.host + "/files/" + id + "/" + encode(name == null ? "file" : name));
    }

    // ---------------------------------------------------------------- tickets

    private static JsonObject statusType(JsonObject lane) {
        return object("id", str(lane, "id"), "name", str(lane, "title"), "title", str(lane, "title"),
                "sequence", str(lane, "sequence"), "category", str(lane, "category"));
    }

    private boolean mayCreate(JsonObject board, JsonObject user) {
        JsonObject first = board.getAsJsonArray("lanes").get(0).getAsJsonObject();
        int type = num(first, "assignmentType", 0);
        return type == 0 || type == 1 || type == 3
                || find(list(first, "laneAssignments"), "assignmentId", str(user, "id")) != null;
    }

    private Object create(Request r, boolean draft) {
        JsonObject board = find(boards, "id", r.path(1));
        if (board == null || !mayCreate(board, r.user)) {
            return null;
        }
        JsonObject body = r.body();
        JsonObject json = body.deepCopy();
        String id = UUID.randomUUID().toString();
        json.addProperty("id", id);
        json.addProperty("ticketCode", str(board, "code") + "-" + (++ticketCount));
        json.addProperty("sourceId", str(board, "id"));
        json.addProperty("sourceName", str(board, "title"));
        json.addProperty("schemaValues", str(board, "sourceProcessSchema"));
        json.addProperty("categoryId", str(board, "categoryId"));
        json.addProperty("categoryName", str(board, "categoryName"));
        json.addProperty("createdById", r.me());
        json.addProperty("title", fullName(r.user));
        json.addProperty("tenantId", str(r.user, "tenantId"));
        json.addProperty("createddate", now());
        Ticket ticket = new Ticket(json, board);
        tickets.put(id, ticket);
        moveTo(ticket, 0, new ArrayList<>(), r.user, 0);
        if (!draft) {
            moveTo(ticket, 1, assignees(ticket, 1, body), r.user, 1);
        }
        return object("entityResult", object("details", object("ticketId", id, "ticketSourceName", str(board, "title"))));
    }

    /**
     * Puts the ticket into a lane with these assignees and tells each of them (actionType; 0 tells
     * no one).
     */
    private void moveTo(Ticket ticket, int lane, List<String> assignees, JsonObject actor, int actionType) {
        ticket.lane = lane;
        JsonObject json = ticket.json;
        json.add("status", statusType(ticket.currentLane()));
        json.addProperty("approvalStatus", num(ticket.currentLane(), "category", 0));
        json.addProperty("ticketApprovalStatus", ticket.closed() ? "3" : "0");
        json.addProperty("monitoredState", 0);
        json.addProperty("modifiedDate", now());
        JsonArray assignedTo = new JsonArray();
        for (String identityId : assignees) {
            assignedTo.add(object("id", UUID.randomUUID().toString(), "employeeId", identityId, "status", 0));
            ticket.involved.add(identityId);
        }
        json.add("assignedTo", assignedTo);
        for (String identityId : assignees) {
            if (actionType != 0) {
                notify(ticket, identityId, actionType, actor);
            }
        }
    }

    /**
     * The users of a lane: the one chosen on the fly (journey), else the lane's assignments; none in
     * the first and the last lane.
     */
    private List<String> assignees(Ticket ticket, int lane, JsonObject body) {
        List<String> assignees = new ArrayList<>();
        if (lane == 0 || lane == ticket.lanes().size() - 1) {
            return assignees;
        }
        List<JsonObject> journey = list(body, "journey");
        if (!journey.isEmpty() && str(journey.get(0), "userId") != null) {
            assignees.add(str(journey.get(0), "userId"));
            return assignees;
        }
        for (JsonObject assignment : list(ticket.lanes().get(lane).getAsJsonObject(), "laneAssignments")) {
            JsonObject user = find(users, "id", str(assignment, "assignmentId"));
            if (user != null && !assignees.contains(str(user, "identityId"))) {
                assignees.add(str(user, "identityId"));
            }
        }
        return assignees;
    }

    private void notify(Ticket ticket, String recipient, int actionType, JsonObject actor) {
        JsonObject json = ticket.json;
        boolean assigned = ticket.assignee(recipient) != null;
        notifications.add(0, object("id", UUID.randomUUID().toString(), "recipientId", recipient,
                "actionType", actionType, "ticketId", str(json, "id"), "ticketName", str(json, "title"),
                "ticketCreatorId", ticket.creator(), "approversName", fullName(actor),
                "statusName", str(json.getAsJsonObject("status"), "name"), "sourceName", str(json, "sourceName"),
                "subject", str(json, "ticketSubject"), "createdDate", now(), "isSeen", false,
                "isAssignedToYou", assigned));
    }

    private static void storeEditable(Ticket ticket, JsonObject body) {
        for (String field : new String[]{"details", "ticketSubject", "dataTableJson", "lookupGridTableJson"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                ticket.json.add(field, body.get(field));
            }
        }
        ticket.json.addProperty("modifiedDate", now());
    }

    /**
     * The ticket when the caller created it or was ever assigned to it.
     */
    private Ticket visible(Request r, String ticketId) {
        Ticket ticket = tickets.get(ticketId);
        return ticket != null && (r.me().equals(ticket.creator()) || ticket.involved.contains(r.me())) ? ticket : null;
    }

    private Object ticketView(Request r, boolean asCreator) {
        Ticket ticket = visible(r, r.path(1));
        if (ticket == null || asCreator && !r.me().equals(ticket.creator())) {
            return null;
        }
        JsonObject lane = asCreator ? ticket.lanes().get(0).getAsJsonObject() : ticket.currentLane();
        List<JsonObject> assignments = list(lane, "laneAssignments");
        List<JsonObject> mine = assignments.stream()
                .filter(a -> str(r.user, "id").equalsIgnoreCase(str(a, "assignmentId"))).collect(Collectors.toList());
        JsonArray permissions = new JsonArray();
        for (JsonObject assignment : asCreator || mine.isEmpty() ? assignments : mine) {
            list(assignment, "formPermissions").forEach(permissions::add);
        }
        JsonObject view = ticket.json.deepCopy();
        view.add("formPermissions", permissions);
        return view;
    }

    private Object approve(Request r) {
        Ticket ticket = tickets.get(r.path(2));
        if (ticket == null) {
            return null;
        }
        JsonObject mine = ticket.assignee(r.me());
        boolean submitting = ticket.lane == 0 && r.me().equals(ticket.creator());
        if (!submitting && mine == null || ticket.closed()) {
            return error(403, "Not assigned to you");
        }
        if (!submitting && num(mine, "status", 0) == 1) {
            return error(409, "Already approved");
        }
        JsonObject body = r.body();
        storeEditable(ticket, body);
        if (!submitting) {
            mine.addProperty("status", 1);
            ticket.approvedBy.add(r.me());
            boolean pending = false;
            for (JsonElement assignee : ticket.json.getAsJsonArray("assignedTo")) {
                pending |= num(assignee.getAsJsonObject(), "status", 0) == 0;
            }
            if (bool(ticket.currentLane(), "isParallelAssignment") && pending) {
                ticket.json.addProperty("ticketApprovalStatus", "1");
                return new JsonObject();
            }
        }
        int next = ticket.lane + 1;
        moveTo(ticket, next, assignees(ticket, next, body), r.user, submitting ? 1 : 2);
        if (!submitting && !r.me().equals(ticket.creator())) {
            notify(ticket, ticket.creator(), 2, r.user);
        }
        return new JsonObject();
    }

    private Object reject(Request r) {
        Ticket ticket = tickets.get(r.path(2));
        if (ticket == null || ticket.assignee(r.me()) == null) {
            return error(403, "Not assigned to you");
        }
        storeEditable(ticket, r.body());
        moveTo(ticket, ticket.lanes().size() - 1, new ArrayList<>(), r.user, 0);
        ticket.json.addProperty("ticketApprovalStatus", "2");
        notify(ticket, ticket.creator(), 4, r.user);
        return new JsonObject();
    }

    private Object returnToCreator(Request r) {
        Ticket ticket = tickets.get(r.path(2));
        if (ticket == null || ticket.assignee(r.me()) == null) {
            return error(403, "Not assigned to you");
        }
        storeEditable(ticket, r.body());
        List<String> creator = new ArrayList<>();
        creator.add(ticket.creator());
        moveTo(ticket, 0, creator, r.user, 0);
        ticket.json.addProperty("monitoredState", 4);
        ticket.json.addProperty("ticketApprovalStatus", "2");
        notify(ticket, ticket.creator(), 5, r.user);
        return new JsonObject();
    }

    /**
     * Stores the editable fields; a status naming an earlier lane sends the ticket back there.
     */
    private Object update(Request r) {
        Ticket ticket = tickets.get(r.path(2));
        if (ticket == null || ticket.assignee(r.me()) == null) {
            return error(403, "Not assigned to you");
        }
        JsonObject body = r.body();
        storeEditable(ticket, body);
        String laneId = str(body.getAsJsonObject("status"), "id");
        for (int lane = 0; lane < ticket.lane; lane++) {
            if (str(ticket.lanes().get(lane).getAsJsonObject(), "id").equals(laneId)) {
                moveTo(ticket, lane, assignees(ticket, lane, new JsonObject()), r.user, 3);
                ticket.json.addProperty("ticketApprovalStatus", "2");
                break;
            }
        }
        return new JsonObject();
    }

    private Object updateDraft(Request r) {
        Ticket ticket = tickets.get(r.path(2));
        if (ticket == null || !r.me().equals(ticket.creator())) {
            return null;
        }
        storeEditable(ticket, r.body());
        return object("entityResult", object("details", object("ticketId", str(ticket.json, "id"),
                "ticketSourceName", str(ticket.board, "title"))));
    }

    private Object onTheFly(Request r) {
        JsonObject board = find(boards, "id", r.path(1));
        if (board == null) {
            return null;
        }
        JsonArray lanes = board.getAsJsonArray("lanes");
        JsonArray answer = new JsonArray();
        int next = Integer.parseInt(r.path(2)) + 1;
        if (next < lanes.size()) {
            JsonObject lane = lanes.get(next).getAsJsonObject();
            JsonArray candidates = new JsonArray();
            for (JsonObject assignment : list(lane, "laneAssignments")) {
                JsonObject user = find(users, "id", str(assignment, "assignmentId"));
                if (user != null) {
                    candidates.add(object("id", str(assignment, "id"), "userId", str(user, "identityId"),
                            "userName", fullName(user), "laneId", str(lane, "id")));
                }
            }
            answer.add(object("id", str(lane, "id"), "title", str(lane, "title"), "sequence", num(lane, "sequence", next),
                    "assignmentType", num(lane, "assignmentType", 0),
                    "isManualAssignmentEnabled", bool(lane, "isManualAssignmentEnabled"),
                    "laneAssignments", candidates, "originalLaneAssignments", lane.get("laneAssignments")));
        }
        return answer;
    }

    /**
     * Tickets assigned to the caller and not yet approved by them; 99 lists the closed tickets the
     * caller approved.
     */
    private Object tasks(Request r) {
        int status = r.query("laneStatusFilter", 100);
        String workflows = "," + r.query("wfIdFilter").toLowerCase(Locale.ROOT) + ",";
        String category = r.query("categoryId");
        return ticketPage(r, t -> (status == 99 ? t.closed() && t.approvedBy.contains(r.me())
                : t.pendingFor(r.me()) && (status == 100 || status == num(t.json, "approvalStatus", 0)))
                && (workflows.equals(",,") || workflows.contains("," + str(t.json, "sourceId").toLowerCase(Locale.ROOT) + ","))
                && (category.isEmpty() || category.equalsIgnoreCase(str(t.json, "categoryId"))));
    }

    /**
     * The drawer's counts: the caller's tickets in progress, closed (no read marks are kept, so each
     * counts as unread) and returned to them, and the tasks waiting for them.
     */
    private Object requestSummary(Request r) {
        List<Ticket> mine = tickets.values().stream().filter(t -> r.me().equals(t.creator())).collect(Collectors.toList());
        return object("processingCount", mine.stream().filter(t -> t.lane > 0 && !t.closed()).count(),
                "doneUnreadCount", mine.stream().filter(Ticket::closed).count(),
                "returnedCount", mine.stream().filter(t -> num(t.json, "monitoredState", 0) == 4).count(),
                "myTasksCount", tickets.values().stream().filter(t -> t.pendingFor(r.me())).count());
    }

    /**
     * Tickets the caller created; 0 lists those returned to them, 99 the closed ones.
     */
    private Object cases(Request r) {
        int status = r.query("laneStatusFilter", 100);
        return ticketPage(r, t -> r.me().equals(t.creator()) && (status == 100
                || status == 0 && num(t.json, "monitoredState", 0) == 4
                || status == 99 && t.closed()
                || status != 0 && status != 99 && !t.closed() && status == num(t.json, "approvalStatus", 0)));
    }

    private JsonObject ticketPage(Request r, Predicate<Ticket> rule) {
        String search = r.query("searchString").toLowerCase(Locale.ROOT);
        Comparator<JsonObject> order;
        switch (r.query("filter")) {
            case "0":
                order = Comparator.comparing(t -> String.valueOf(str(t, "ticketSubject")).toLowerCase(Locale.ROOT));
                break;
            case "1":
                order = Comparator.comparing((JsonObject t) -> String.valueOf(str(t, "ticketSubject")).toLowerCase(Locale.ROOT)).reversed();
                break;
            case "5":
                order = Comparator.comparing((JsonObject t) -> str(t, "modifiedDate")).reversed();
                break;
            default:
                order = Comparator.comparing(t -> str(t, "createddate"));
        }
        List<JsonObject> found = tickets.values().stream().filter(rule).map(t -> t.json)
                .filter(t -> search.isEmpty() || contains(str(t, "ticketSubject"), search) || contains(str(t, "ticketCode"), search)
                        || contains(str(t, "title"), search) || contains(str(t, "sourceName"), search)
                        || contains(str(t, "categoryName"), search))
                .sorted(order).collect(Collectors.toList());
        return page(found, r.query("pageIndex", 1), r.query("pageSize", 0));
    }

    private Object processGrid(Request r) {
        JsonObject filters = r.query("filters").isEmpty() ? new JsonObject()
                : JsonParser.parseString(r.query("filters")).getAsJsonObject();
        List<JsonObject> found = new ArrayList<>();
        for (Ticket ticket : tickets.values()) {
            if (!r.path(1).equals(str(ticket.json, "sourceId")) || !r.path(2).equals(str(ticket.currentLane(), "id"))) {
                continue;
            }
            String details = str(ticket.json, "details");
            JsonObject values = details == null ? new JsonObject() : JsonParser.parseString(details).getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, JsonElement> filter : filters.entrySet()) {
                String wanted = filter.getValue().getAsString();
                match &= wanted.isEmpty() || wanted.equalsIgnoreCase(str(values, filter.getKey()));
            }
            if (match) {
                found.add(ticket.json);
            }
        }
        return found;
    }

    private Object comment(Request r) {
        Ticket ticket = visible(r, r.path(1));
        if (ticket == null) {
            return null;
        }
        JsonObject chat = object("id", UUID.randomUUID().toString(), "ticketId", str(ticket.json, "id"),
                "remarks", str(r.body(), "remarks"), "remarksLoggerName", fullName(r.user), "dateCreated", now(),
                "pictureUri", str(r.user, "pictureUri"), "createdBy", r.me());
        ticket.comments.add(0, chat);
        return chat;
    }

    private Object conversations(Request r) {
        List<JsonObject> found = tickets.values().stream()
                .filter(t -> !t.comments.isEmpty() && (r.me().equals(t.creator()) || t.involved.contains(r.me())))
                .map(t -> object("id", str(t.json, "id"), "ticketSubject", str(t.json, "ticketSubject"), "comment", t.comments.get(0)))
                .sorted(Comparator.comparing((JsonObject c) -> str(c.getAsJsonObject("comment"), "dateCreated")).reversed())
                .collect(Collectors.toList());
        return page(found, r.query("pageIndex", 1), r.query("pageSize", 0)).get("result");
    }

    /**
     * Stores a ticket's reference grids and writes the changed rows back into the tables the grids
     * reference.
     */
    private Object saveGrids(Request r) {
        Ticket ticket = visible(r, r.path(1));
        if (ticket == null) {
            return null;
        }
        JsonObject grids = r.body();
        ticket.grids = grids;
        for (JsonObject grid : list(grids, "lookupGridTableJson")) {
            JsonObject table = table(str(grid, "schemaId"));
            if (table == null || !bool(grid, "updateReferencedTable")) {
                continue;
            }
            for (JsonObject change : list(grid, "ddmValues")) {
                JsonObject row = find(list(table, "rows"), "id", str(change, "rowId"));
                if (row != null && bool(change, "hasChanges") && change.get("ddmValues").isJsonObject()) {
                    change.getAsJsonObject("ddmValues").entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                }
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- forms, favourites, tables

    private Object processForm(Request r) {
        JsonObject form = find(forms, "id", r.path(1));
        if (form == null) {
            return null;
        }
        form = form.deepCopy();
        List<String> sections = r.query.get("sections");
        if (sections != null) {
            JsonArray kept = new JsonArray();
            for (JsonObject section : list(form, "json")) {
                if (sections.stream().anyMatch(s -> s.equalsIgnoreCase(str(section, "sectionId")))) {
                    kept.add(section);
                }
            }
            form.add("json", kept);
        }
        return form;
    }

    private JsonObject favorite(JsonObject user, String referenceId) {
        for (JsonObject favorite : favorites) {
            if (str(user, "identityId").equals(str(favorite, "identityId")) && referenceId.equals(str(favorite, "referenceId"))) {
                return favorite;
            }
        }
        return null;
    }

    private static void markFavorite(JsonObject item, JsonObject favorite) {
        item.addProperty("favoriteId", favorite == null ? null : str(favorite, "id"));
        item.addProperty("isFavorite", favorite != null);
    }

    private Object addFavorite(Request r) {
        JsonObject body = r.body();
        String referenceId = str(body, "referenceId");
        int type = 0;
        for (int i = 0; i < FAVORITE_TYPES.length; i++) {
            type = FAVORITE_TYPES[i].equalsIgnoreCase(str(body, "type")) ? i : type;
        }
        JsonObject favorite = favorite(r.user, referenceId);
        if (favorite == null) {
            favorite = object("id", UUID.randomUUID().toString(), "identityId", r.me(), "referenceId", referenceId, "type", type);
            favorites.add(favorite);
        }
        return object("id", str(favorite, "id"), "type", favorite.get("type"));
    }

    private Object categoryList(Request r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject category : categories) {
            JsonObject item = category.deepCopy();
            item.addProperty("ticketCount", tickets.values().stream()
                    .filter(t -> t.pendingFor(r.me()) && str(category, "id").equals(str(t.json, "categoryId"))).count());
            markFavorite(item, favorite(r.user, str(category, "id")));
            if (!"true".equals(r.query("showFavoriteOnly")) || bool(item, "isFavorite")) {
                items.add(item);
            }
        }
        return slice(sortByName(items, r.query("sortingOption"), "name"), r);
    }

    private static List<JsonObject> sortByName(List<JsonObject> items, String code, String key) {
        List<JsonObject> sorted = new ArrayList<>(items);
        if ("0".equals(code) || "1".equals(code)) {
            sorted.sort(Comparator.comparing(i -> String.valueOf(str(i, key)).toLowerCase(Locale.ROOT)));
        }
        if ("1".equals(code) || "5".equals(code)) {
            Collections.reverse(sorted);
        }
        return sorted;
    }

    /**
     * A data table or record form by its id or its name.
     */
    private JsonObject table(String idOrName) {
        JsonObject table = find(tables, "id", idOrName);
        return table != null ? table : find(tables, "formName", idOrName);
    }

    private List<JsonObject> rows(Request r, String idOrName) {
        JsonObject table = table(idOrName);
        if (table == null || bool(table, "records") && !may(table, r.user, null)) {
            throw new NoSuchElementException("No table " + idOrName);
        }
        return list(table, "rows");
    }

    // ---------------------------------------------------------------- records

    /**
     * Whether the user may read (right null) or has the right ("canCreate", "canEdit",
     * "canDelete") on a record form: its owner may all, others what their access setting says.
     */
    private static boolean may(JsonObject form, JsonObject user, String right) {
        if (!bool(form, "records") || str(user, "identityId").equals(str(form, "ownerId"))) {
            return true;
        }
        JsonObject setting = find(list(form, "accessSettings"), "userId", str(user, "identityId"));
        return setting != null && (right == null || bool(setting, right));
    }

    /**
     * The record forms the caller may read, as list items, filtered by the query's categoryId and forRequest.
     */
    private List<JsonObject> recordFormItems(Request r) {
        return tables.stream().filter(t -> bool(t, "records") && may(t, r.user, null))
                .filter(t -> r.query("categoryId").isEmpty() || r.query("categoryId").equalsIgnoreCase(str(t, "categoryId")))
                .filter(t -> !"true".equals(r.query("forRequest")) || may(t, r.user, "canCreate"))
                .map(t -> recordFormItem(t, r.user)).collect(Collectors.toList());
    }

    private JsonObject recordFormItem(JsonObject table, JsonObject user) {
        JsonObject item = object("id", str(table, "id"), "name", str(table, "formName"),
                "headerImageThumbnail", str(table, "headerImageThumbnail"));
        markFavorite(item, favorite(user, str(table, "id")));
        return item;
    }

    private static JsonObject recordForm(JsonObject table) {
        JsonObject form = table.deepCopy();
        form.remove("rows");
        form.add("json", form.get("schema"));
        return form;
    }

    private Object recordFormList(Request r) {
        List<JsonObject> items = recordFormItems(r).stream()
                .filter(i -> !"true".equals(r.query("showFavoriteOnly")) || bool(i, "isFavorite")).collect(Collectors.toList());
        return slice(sortByName(items, r.query("sortingOption"), "name"), r);
    }

    private Object searchRecordForms(Request r) {
        List<String> selected = new ArrayList<>();
        for (String id : r.query("selectedIds").split(",")) {
            if (!id.trim().isEmpty()) {
                selected.add(id.trim().toLowerCase(Locale.ROOT));
            }
        }
        List<JsonObject> found = recordFormItems(r).stream()
                .filter(i -> contains(str(i, "name"), r.query("search")))
                .filter(i -> selected.isEmpty() || selected.contains(str(i, "id").toLowerCase(Locale.ROOT)))
                .collect(Collectors.toList());
        return page(found, r.query("pageIndex", 1), r.query("pageSize", 0));
    }

    private Object updateRecordForm(Request r) {
        JsonObject table = table(r.path(1));
        if (table == null) {
            return null;
        }
        if (!r.me().equals(str(table, "ownerId"))) {
            return error(403, "Only the owner may change the record form");
        }
        JsonObject body = r.body();
        List<String> changed = new ArrayList<>();
        for (String field : new String[]{"ownerId", "accessSettings", "description"}) {
            if (body.has(field) && !body.get(field).equals(table.get(field))) {
                table.add(field, body.get(field));
                changed.add(field);
            }
        }
        if (!changed.isEmpty()) {
            // newest first: the settings screen shows the first entry as the latest activity
            JsonArray logs = new JsonArray();
            logs.add(object("activity", "Changed " + String.join(", ", changed), "activityDate", now(), "userId", r.me()));
            list(table, "logs").forEach(logs::add);
            table.add("logs", logs);
        }
        return new JsonObject();
    }

    private Object records(Request r) {
        JsonObject table = table(r.path(1));
        if (table == null || !may(table, r.user, null)) {
            return null;
        }
        JsonObject view = table.getAsJsonObject("responsiveView");
        String sort = r.query("sortingOptions");
        String column = sort.equals("3") || sort.equals("4") ? str(view, "title")
                : sort.equals("5") || sort.equals("6") ? str(view, "subtitle") : null;
        String key = column == null ? "dateCreated" : column;
        Comparator<JsonObject> order = Comparator.comparing(row -> String.valueOf(str(row, key)).toLowerCase(Locale.ROOT));
        List<JsonObject> found = list(table, "rows").stream()
                .filter(row -> "true".equals(r.query("showDisabled")) || !bool(row, "disabled"))
                .filter(Query.filter(r.query("stringFilter")))
                .sorted(sort.equals("2") || sort.equals("4") || sort.equals("6") ? order.reversed() : order)
                .collect(Collectors.toList());
        return page(found, r.query("pageIndex", 1), r.query("pageSize", 0));
    }

    /**
     * POST adds a row, PUT replaces the values of the row with the id; either way the server keeps
     * the row's identity and audit fields.
     */
    private Object saveRecord(Request r) {
        JsonObject table = table(r.path(1));
        boolean adding = r.method.equals("POST");
        if (table == null || !may(table, r.user, adding ? "canCreate" : "canEdit")) {
            return error(403, "Forbidden");
        }
        JsonObject row = r.body();
        JsonObject old = adding ? null : find(list(table, "rows"), "id", r.path(2));
        if (!adding && old == null) {
            return null;
        }
        row.addProperty("id", adding ? UUID.randomUUID().toString() : str(old, "id"));
        row.addProperty("schemaId", str(table, "id"));
        row.addProperty("createdBy", adding ? r.me() : str(old, "createdBy"));
        row.addProperty("dateCreated", adding ? now() : str(old, "dateCreated"));
        row.addProperty("dateModified", now());
        JsonArray rows = table.getAsJsonArray("rows");
        if (adding) {
            rows.add(row);
        } else {
            rows.set(list(table, "rows").indexOf(old), row);
        }
        return object("id", str(row, "id"));
    }

    // ---------------------------------------------------------------- reports

    private Object reportList(Request r) {
        Comparator<JsonObject> order;
        switch (r.query("sortBy")) {
            case "alphabeticalAsc":
                order = Comparator.comparing(t -> str(t, "name").toLowerCase(Locale.ROOT));
                break;
            case "dateModifiedDesc":
                order = Comparator.comparing((JsonObject t) -> str(t, "dateModified")).reversed();
                break;
            default:
                order = Comparator.comparing(t -> str(t, "dateCreated"));
        }
        List<JsonObject> found = reports.stream().filter(t -> contains(str(t, "name"), r.query("searchString")))
                .sorted(order).map(t -> object("id", str(t, "id"), "name", str(t, "name"),
                        "createdByEmail", str(t, "createdByEmail"))).collect(Collectors.toList());
        return page(found, r.query("pageNo", 1), r.query("pageSize", 0));
    }

    private JsonObject reportFilter(String identityId, String reportId) {
        for (JsonObject filter : reportFilters) {
            if (identityId.equals(str(filter, "identityId")) && reportId.equals(str(filter, "reportId"))) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Creates (id null) or replaces the caller's saved filter; one per user and report.
     */
    private Object saveReportFilter(Request r, String id) {
        JsonObject body = r.body();
        JsonObject filter = id != null ? find(reportFilters, "id", id) : reportFilter(r.me(), str(body, "reportId"));
        if (id != null && (filter == null || !r.me().equals(str(filter, "identityId")))) {
            return null;
        }
        if (filter == null) {
            filter = object("id", UUID.randomUUID().toString(), "identityId", r.me(), "reportId", str(body, "reportId"));
            reportFilters.add(filter);
        }
        filter.add("filterSettings", body.get("filterSettings"));
        return object("id", str(filter, "id"), "filterSettings", filter.get("filterSettings"));
    }

    private Object reportPdf(Request r) throws IOException {
        JsonObject report = find(reports, "id", r.path(1));
        if (report == null) {
            return null;
        }
        JsonObject saved = reportFilter(r.me(), str(report, "id"));
        JsonElement settings = r.method.equals("POST") ? r.body().get("filterSettings")
                : saved == null ? null : saved.get("filterSettings");
        List<List<String>> table;
        try {
            table = Reports.run(report, rows(r, str(report, "tableName")),
                    settings == null || !settings.isJsonObject() ? null : settings.getAsJsonObject());
        } catch (IllegalArgumentException e) {
            return new Reply(400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
        if (table.size() < 2) {
            return new Reply(400, "text/plain", "Filtered report returned no data.".getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "application/pdf", Reports.pdf(str(report, "name"), table));
    }

    private Object ganttTasks(Request r) {
        JsonObject body = r.body();
        List<JsonObject> and = list(body, "andFilters"), or = list(body, "orFilters");
        return ganttTasks.getOrDefault(r.path(1), new ArrayList<>()).stream()
                .filter(task -> and.stream().allMatch(f -> equalsValue(task, f))
                        && (or.isEmpty() || or.stream().anyMatch(f -> equalsValue(task, f))))
                .collect(Collectors.toList());
    }

    private static boolean equalsValue(JsonObject row, JsonObject filter) {
        return String.valueOf(str(filter, "fieldValue")).equalsIgnoreCase(str(row, str(filter, "fieldName")));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The paged answer: the same list under result, results and data, with pageCount, count and
     * itemCount. Pages count from 1; a page size of 0 gives everything on one page.
     */
    private static JsonObject page(List<JsonObject> all, int pageIndex, int pageSize) {
        int size = pageSize > 0 ? pageSize : Math.max(all.size(), 1);
        JsonArray page = new JsonArray();
        all.stream().skip((long) Math.max(pageIndex - 1, 0) * size).limit(size).forEach(page::add);
        return object("result", page, "results", page, "data", page, "pageCount", (all.size() + size - 1) / size,
                "count", all.size(), "itemCount", page.size());
    }

    private static List<JsonObject> slice(List<JsonObject> items, Request r) {
        int limit = r.query("limit", 0);
        return items.stream().skip(r.query("offset", 0)).limit(limit > 0 ? limit : Long.MAX_VALUE).collect(Collectors.toList());
    }

    static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    static List<JsonObject> list(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (object != null && object.has(key) && object.get(key).isJsonArray()) {
            object.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    static JsonObject find(Collection<JsonObject> objects, String key, String value) {
        for (JsonObject object : objects) {
            if (value != null && value.equalsIgnoreCase(str(object, key))) {
                return object;
            }
        }
        return null;
    }

    static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    static boolean bool(JsonObject object, String key) {
        return "true".equalsIgnoreCase(str(object, key));
    }

    static int num(JsonObject object, String key, int fallback) {
        try {
            return Integer.parseInt(str(object, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean contains(String text, String part) {
        return part.isEmpty() || text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String fullName(JsonObject user) {
        return str(user, "firstName") + " " + str(user, "lastName");
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIMESTAMP);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
