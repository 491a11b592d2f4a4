// Stand-in for the projects API server, which can't be had here: a small HTTP server on this
// machine's loopback address that keeps its data in memory and answers the calls net.sollero.api
// makes. Tests and the start example fill it through its Java methods and point the client at
// getUrl().
package net.sollero.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {

    private static final Pattern PROJECT_PATH = Pattern.compile("/projects/([^/]+)/(people|files|links)\\.json");

    private final String apiKey;
    private HttpServer server;
    private int nextId = 1;

    private final Map<String, JsonObject> projects = new LinkedHashMap<>();
    private final Map<String, JsonArray> people = new HashMap<>();
    private final List<String> projectsWithoutFiles = new ArrayList<>();
    private final Map<String, byte[]> pendingFiles = new HashMap<>();
    private final Map<String, List<JsonObject>> files = new HashMap<>();
    private final Map<String, List<JsonObject>> links = new HashMap<>();
    private final JsonArray tasks = new JsonArray();
    private final JsonArray milestones = new JsonArray();
    private final JsonArray calendarEvents = new JsonArray();
    private final JsonObject account = new JsonObject();
    private final List<String> requests = new ArrayList<>();

    public ApiServer(String apiKey) {
        this.apiKey = apiKey;
        account.addProperty("id", "1");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each exchange has its own thread and reads its body before taking the lock, so a client
        // that never finishes its body holds up no other request.
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", exchange -> {
            try {
                handle(exchange, exchange.getRequestBody().readAllBytes());
            } catch (RuntimeException e) {
                reply(exchange, 500, "Internal Server Error");
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- data the tests and the start example put in ----

    public synchronized void addProject(String id, String name, boolean starred) {
        JsonObject project = new JsonObject();
        project.addProperty("id", id);
        project.addProperty("name", name);
        project.addProperty("starred", starred);
        projects.put(id, project);
        people.put(id, new JsonArray());
        files.put(id, new ArrayList<JsonObject>());
        links.put(id, new ArrayList<JsonObject>());
    }

    public synchronized void disableFiles(String projectId) {
        projectsWithoutFiles.add(projectId);
    }

    public synchronized void addPerson(String projectId, String id, String firstName, String lastName, String companyId, String companyName) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("first-name", firstName);
        person.addProperty("last-name", lastName);
        person.addProperty("company-id", companyId);
        person.addProperty("company-name", companyName);
        person.addProperty("avatar-url", getUrl() + "/avatars/" + id + ".png");
        people.get(projectId).add(person);
    }

    /** Takes away every project, as when the key's person has left them all. */
    public synchronized void removeProjects() {
        projects.clear();
    }

    public synchronized void removePeople(String projectId) {
        people.put(projectId, new JsonArray());
    }

    /** The person's avatar then lies at a port where nothing answers, as on a failed network. */
    public synchronized void removeAvatar(String projectId, String personId) {
        for (JsonElement person : people.get(projectId)) {
            if (person.getAsJsonObject().get("id").getAsString().equals(personId)) {
                person.getAsJsonObject().addProperty("avatar-url", "http://127.0.0.1:1/avatars/" + personId + ".png");
            }
        }
    }

    /** A task in the server's own keys, e.g. "id", "content", "responsible-party-ids", "completed", "due-date" (yyyyMMdd). */
    public synchronized void addTask(JsonObject task) {
        tasks.add(task);
    }

    /** A milestone in the server's own keys, e.g. "id", "title", "completed", "deadline" (yyyyMMdd). */
    public synchronized void addMilestone(JsonObject milestone) {
        milestones.add(milestone);
    }

    /** A calendar event in the server's own keys; "start" and "end" as yyyy-MM-dd'T'HH:mm. */
    public synchronized void addCalendarEvent(JsonObject event) {
        calendarEvents.add(event);
    }

    // ---- what the server stored and was asked ----

    public synchronized List<JsonObject> getFiles(String projectId) {
        return new ArrayList<>(files.get(projectId));
    }

    public synchronized List<JsonObject> getLinks(String projectId) {
        return new ArrayList<>(links.get(projectId));
    }

    public synchronized byte[] getPendingFile(String ref) {
        return pendingFiles.get(ref);
    }

    /** Each request as "METHOD path?query", in the order received. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        requests.add(method + " " + exchange.getRequestURI());

        if (path.startsWith("/avatars/")) {
            reply(exchange, 200, "image/png", avatar(path));
            return;
        }
        if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "Unauthorized");
            return;
        }

        JsonObject result = new JsonObject();
        Matcher projectPath = PROJECT_PATH.matcher(path);
        if (method.equals("GET") && path.equals("/projects.json")) {
            result.add("projects", toArray(new ArrayList<>(projects.values())));
        } else if (projectPath.matches()) {
            String projectId = projectPath.group(1);
            if (!projects.containsKey(projectId)) {
                reply(exchange, 404, "Not Found");
                return;
            }
            String what = projectPath.group(2);
            if (what.equals("people") && method.equals("GET")) {
                result.add("people", people.get(projectId));
            } else if (what.equals("files") && method.equals("POST")) {
                JsonObject file = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("file");
                String ref = file.has("pendingFileRef") ? file.get("pendingFileRef").getAsString() : null;
                if (!pendingFiles.containsKey(ref)) {
                    reply(exchange, 400, "Unknown pending file");
                    return;
                }
                if (!projectsWithoutFiles.contains(projectId)) {
                    file.addProperty("id", String.valueOf(nextId++));
                    file.addProperty("size", pendingFiles.remove(ref).length);
                    files.get(projectId).add(file);
                    result.addProperty("fileId", file.get("id").getAsString());
                }
            } else if (what.equals("links") && method.equals("POST")) {
                JsonObject link = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("link");
                link.addProperty("id", String.valueOf(nextId++));
                links.get(projectId).add(link);
                result.addProperty("linkId", link.get("id").getAsString());
            } else {
                reply(exchange, 405, "Method Not Allowed");
                return;
            }
        } else if (method.equals("POST") && path.equals("/pendingfiles.json")) {
            byte[] content = multipartField(exchange.getRequestHeaders().getFirst("Content-Type"), body, "file");
            if (content == null) {
                reply(exchange, 400, "No file");
                return;
            }
            String ref = "tf_" + nextId++;
            pendingFiles.put(ref, content);
            JsonObject pendingFile = new JsonObject();
            pendingFile.addProperty("ref", ref);
            result.add("pendingFile", pendingFile);
        } else if (method.equals("GET") && path.equals("/authenticate.json")) {
            result.add("account", account);
        } else if (method.equals("GET") && path.equals("/tasks.json")) {
            result.add("todo-items", toArray(filterTasks(query)));
        } else if (method.equals("GET") && path.equals("/milestones.json")) {
            result.add("milestones", toArray(filterMilestones(query.get("find"))));
        } else if (method.equals("GET") && path.equals("/calendarevents.json")) {
            result.add("CalendarEvents", toArray(eventsBetween(query.get("startdate"), query.get("endDate"))));
        } else {
            reply(exchange, 404, "Not Found");
            return;
        }
        result.addProperty("STATUS", "OK");
        reply(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean authorized(String header) {
        if (header == null) {
            return false;
        }
        if (header.equals("Bearer " + apiKey)) {
            return true;
        }
        if (header.startsWith("Basic ")) {
            try {
                String userAndPassword = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
                return userAndPassword.equals(apiKey + ":x");
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return false;
    }

    private List<JsonObject> filterTasks(Map<String, String> query) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<String> assignedTo = query.containsKey("responsible-party-ids") ? Arrays.asList(query.get("responsible-party-ids").split(",")) : null;
        String filter = query.containsKey("filter") ? query.get("filter") : "all";
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : tasks) {
            JsonObject task = element.getAsJsonObject();
            if (assignedTo != null) {
                List<String> responsible = Arrays.asList(string(task, "responsible-party-ids").split(","));
                if (responsible.stream().noneMatch(assignedTo::contains)) {
                    continue;
                }
            }
            boolean completed = task.has("completed") && task.get("completed").getAsBoolean();
            String due = string(task, "due-date");
            boolean keep;
            switch (filter) {
                case "completed": keep = completed; break;
                case "today": keep = !completed && due.equals(today); break;
                case "overdue": keep = !completed && !due.isEmpty() && due.compareTo(today) < 0; break;
                case "upcoming": keep = !completed && due.compareTo(today) > 0; break;
                default: keep = true;
            }
            if (keep) {
                result.add(task);
            }
        }
        return result;
    }

    private List<JsonObject> filterMilestones(String find) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : milestones) {
            JsonObject milestone = element.getAsJsonObject();
            boolean completed = milestone.has("completed") && milestone.get("completed").getAsBoolean();
            String deadline = string(milestone, "deadline");
            boolean keep;
            switch (find == null ? "all" : find) {
                case "completed": keep = completed; break;
                case "incomplete": keep = !completed; break;
                case "late": keep = !completed && deadline.compareTo(today) < 0; break;
                case "upcoming": keep = !completed && deadline.compareTo(today) >= 0; break;
                default: keep = true;
            }
            if (keep) {
                result.add(milestone);
            }
        }
        return result;
    }

    /** Events that overlap the days from..to (yyyyMMdd, both included). */
    private List<JsonObject> eventsBetween(String from, String to) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : calendarEvents) {
            JsonObject event = element.getAsJsonObject();
            String start = string(event, "start").substring(0, 10).replace("-", "");
            String end = string(event, "end").substring(0, 10).replace("-", "");
            if ((from == null || end.compareTo(from) >= 0) && (to == null || start.compareTo(to) <= 0)) {
                result.add(event);
            }
        }
        return result;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static JsonArray toArray(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        for (JsonObject object : objects) {
            array.add(object);
        }
        return array;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The bytes of the named field of a multipart/form-data body, or null. */
    private static byte[] multipartField(String contentType, byte[] body, String field) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            if (next < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < next && text.substring(start, headersEnd).contains("name=\"" + field + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    /** A solid square, its colour taken from the avatar's name. */
    private static byte[] avatar(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode()).getRGB();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
