package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend, which can't be had: a small server written from the app's
 * calls (api/RestService.java), keeping everything in memory while it runs. Register and login
 * issue an api key; every other call is checked against X-Auth and sees that user's data only.
 * Uploads are kept and served back under uploads/DIR/NAME. Run: standin.StandInServer PORT
 * (Gson on the class path).
 */
public class StandInServer {

    /** Resource path under api/ and the JSON key its list travels under. */
    private static final String[][] COLLECTIONS = {
            {"houshold/gasCylinders", "gasCylinders"}, {"houshold/electronics", "electronics"},
            {"houshold/phones", "phones"}, {"reports", "reports"}, {"doctors", "doctors"},
            {"documents", "documents"}, {"insurances", "insurances"}, {"legal/lawers", "lawers"},
            {"legal/wills", "wills"}, {"finance/upis", "upis"}, {"finance/digitalWallets", "digitalWallets"},
            {"finance/investments", "investments"}, {"finance/taxations", "taxations"},
            {"finance/bankAccounts", "bankAccounts"}, {"finance/pfppfs", "pfPPfs"}};

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, Map<String, JsonObject>> records = new HashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, JsonArray> messages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId;

    private record Upload(String name, byte[] data) {
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at http://localhost:" + s.port() + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("uploads/") && files.containsKey(path.substring(8))) {
                send(ex, 200, "application/octet-stream", files.get(path.substring(8)));
            } else if (path.startsWith("api/users/")) {
                users(ex, ex.getRequestMethod(), path.substring(10), body);
            } else if (path.startsWith("api/")) {
                api(ex, ex.getRequestMethod(), path.substring(4), body);
            } else {
                send(ex, 404, fail("Not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, fail(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void users(HttpExchange ex, String method, String sub, byte[] body) throws IOException {
        JsonObject in = (method.equals("POST") || method.equals("PUT")) && !sub.equals("uploadimage") ? json(body) : null;
        JsonObject me = auth(ex);
        if (sub.equals("register")) {
            if (byEmail(str(in, "email")) != null) {
                send(ex, 422, fail("Email already registered"));
                return;
            }
            in.addProperty("id", newId());
            in.addProperty("api_key", UUID.randomUUID().toString());
            users.add(in);
            send(ex, 201, userResult(in, "Registered"));
        } else if (sub.equals("login")) {
            JsonObject u = byEmail(str(in, "email"));
            if (u == null || !Objects.equals(str(u, "password"), str(in, "password"))) {
                send(ex, 401, fail("Wrong email or password"));
            } else {
                send(ex, 200, userResult(u, "Logged in"));
            }
        } else if (sub.equals("otp/email") || sub.equals("otp/resend") || sub.equals("password/reset")) {
            JsonObject u = byEmail(str(in, "email"));
            if (u == null) {
                send(ex, 404, fail("Unknown email"));
                return;
            }
            if (sub.equals("password/reset")) u.addProperty("password", str(in, "password"));
            send(ex, 200, userResult(u, "Done"));
        } else if (method.equals("GET")) {
            JsonObject u = users.stream().filter(x -> sub.equals(str(x, "id"))).findFirst().orElse(null);
            send(ex, u == null ? 404 : 200, u == null ? fail("Unknown user") : userResult(u, "User"));
        } else if (me == null) {
            send(ex, 401, fail("X-Auth missing or unknown"));
        } else if (sub.equals("uploadimage")) {
            String name = store("profile", upload(ex, body));
            me.addProperty("image", name);
            JsonObject out = userResult(me, "Image uploaded");
            out.addProperty("image", name);
            send(ex, 200, out);
        } else if (sub.equals("password/change")) {
            me.addProperty("password", str(in, "password"));
            send(ex, 200, userResult(me, "Password changed"));
        } else if (!sub.replace("secret_code/", "").equals(str(me, "id"))) {
            send(ex, 404, fail("Not your account"));
        } else if (sub.startsWith("secret_code/")) {
            me.addProperty("secretCode", str(in, "secretCode"));
            send(ex, 200, userResult(me, "Secret code set"));
        } else {
            in.remove("id");
            in.remove("api_key");
            in.entrySet().forEach(e -> me.add(e.getKey(), e.getValue()));
            send(ex, 200, userResult(me, "Profile updated"));
        }
    }

    private void api(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        JsonObject me = auth(ex);
        if (me == null) {
            send(ex, 401, fail("X-Auth missing or unknown"));
            return;
        }
        if (path.equals("groups") || path.startsWith("groups/")) {
            groups(ex, me, method, path.substring(6).replaceAll("^/", ""), body);
            return;
        }
        for (String[] c : COLLECTIONS) {
            if (path.equals(c[0]) || path.startsWith(c[0] + "/")) {
                String id = path.length() > c[0].length() ? path.substring(c[0].length() + 1) : null;
                records(ex, me, method, c[1], id, body);
                return;
            }
        }
        send(ex, 404, fail("Not found"));
    }

    private void records(HttpExchange ex, JsonObject me, String method, String key, String id, byte[] body)
            throws IOException {
        Map<String, JsonObject> items = records.computeIfAbsent(str(me, "id") + " " + key, k -> new LinkedHashMap<>());
        boolean file = key.equals("reports") || key.equals("documents");
        JsonObject item = id == null ? null : items.get(id);
        if (method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject o : items.values()) {
                if (id == null || key.equals("insurances") && id.equals(str(o, "tag"))) list.add(o);
            }
            JsonObject out = ok("List");
            out.add(key, list);
            send(ex, list.size() == 0 ? 404 : 200, list.size() == 0 ? fail("No data") : out);
        } else if (method.equals("POST") && id == null) {
            if (file) {
                Upload upload = upload(ex, body);
                item = new JsonObject();
                item.addProperty(key.equals("reports") ? "title" : "name", key.equals("reports") ? "" : upload.name());
                item.addProperty("date", new SimpleDateFormat("d/M/yyyy").format(new Date()));
                item.addProperty("image", store(key, upload));
            } else {
                item = json(body);
            }
            item.addProperty("id", newId());
            items.put(str(item, "id"), item);
            send(ex, 201, itemResult(key, item, "Added"));
        } else if (item == null) {
            send(ex, 404, fail("Not found"));
        } else if (method.equals("DELETE")) {
            items.remove(id);
            send(ex, 200, ok("Deleted"));
        } else if (method.equals("POST") && file) {
            item.addProperty("image", store(key, upload(ex, body)));
            send(ex, 200, itemResult(key, item, "File updated"));
        } else if (method.equals("PUT")) {
            JsonObject in = json(body);
            in.remove("id");
            for (Map.Entry<String, JsonElement> e : in.entrySet()) item.add(e.getKey(), e.getValue());
            send(ex, 200, itemResult(key, item, "Updated"));
        } else {
            send(ex, 404, fail("Not found"));
        }
    }

    private void groups(HttpExchange ex, JsonObject me, String method, String sub, byte[] body) throws IOException {
        String myId = str(me, "id");
        if (sub.isEmpty() && method.equals("GET")) {
            JsonArray list = new JsonArray();
            groups.values().stream().filter(g -> members.get(str(g, "id")).contains(myId)).forEach(list::add);
            JsonObject out = ok("Groups");
            out.add("groups", list);
            send(ex, 200, out);
        } else if (sub.isEmpty() && method.equals("POST")) {
            JsonObject in = json(body);
            String name = str(in, "name");
            if (groups.values().stream().anyMatch(g -> myId.equals(str(g, "user_id")) && Objects.equals(str(g, "name"), name))) {
                send(ex, 422, fail("Group already exists"));
                return;
            }
            JsonObject g = new JsonObject();
            g.addProperty("id", newId());
            g.addProperty("name", name);
            g.addProperty("description", Objects.toString(str(in, "desc"), ""));
            g.addProperty("image", "");
            g.addProperty("user_id", myId);
            Set<String> phones = new LinkedHashSet<>();
            if (in.has("members")) in.getAsJsonArray("members").forEach(m -> phones.add(phone(str(m.getAsJsonObject(), "phone"))));
            Set<String> ids = new LinkedHashSet<>();
            ids.add(myId);
            users.stream().filter(u -> !phone(str(u, "mobile")).isEmpty() && phones.contains(phone(str(u, "mobile"))))
                    .forEach(u -> ids.add(str(u, "id")));
            groups.put(str(g, "id"), g);
            members.put(str(g, "id"), ids);
            messages.put(str(g, "id"), new JsonArray());
            JsonObject out = ok("Group created");
            JsonArray list = new JsonArray();
            list.add(g);
            out.add("groups", list);
            send(ex, 201, out);
        } else {
            String[] parts = sub.split("/");
            boolean post = sub.equals("message") && method.equals("POST");
            JsonObject in = post ? json(body) : null;
            String gid = post ? str(in, "group_id") : parts[0];
            if (gid == null || !members.containsKey(gid) || !members.get(gid).contains(myId)) {
                send(ex, 404, fail("No such group"));
            } else if (post) {
                JsonObject m = new JsonObject();
                m.addProperty("id", newId());
                m.addProperty("body", str(in, "body"));
                m.addProperty("time", new SimpleDateFormat("d/M/yyyy HH:mm").format(new Date()));
                m.addProperty("sender_id", myId);
                m.addProperty("sender_name", str(me, "name"));
                m.addProperty("group_id", gid);
                messages.get(gid).add(m);
                send(ex, 200, conversation(gid));
            } else if (parts.length == 2 && parts[1].equals("message") && method.equals("GET")) {
                send(ex, 200, conversation(gid));
            } else if (parts.length == 1 && method.equals("GET")) {
                JsonObject out = ok("Group");
                groups.get(gid).entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                JsonArray list = new JsonArray();
                for (String uid : members.get(gid)) {
                    JsonObject u = users.stream().filter(x -> uid.equals(str(x, "id"))).findFirst().get();
                    JsonObject m = new JsonObject();
                    for (String k : new String[]{"id", "name", "mobile", "image"}) {
                        m.addProperty(k, u.has(k) ? str(u, k) : "");
                    }
                    list.add(m);
                }
                out.add("users", list);
                send(ex, 200, out);
            } else {
                send(ex, 404, fail("Not found"));
            }
        }
    }

    private JsonObject conversation(String gid) {
        JsonObject out = ok("Messages");
        out.add("messages", messages.get(gid));
        return out;
    }

    private JsonObject auth(HttpExchange ex) {
        String key = ex.getRequestHeaders().getFirst("X-Auth");
        return key == null ? null : users.stream().filter(u -> key.equals(str(u, "api_key"))).findFirst().orElse(null);
    }

    private JsonObject byEmail(String email) {
        return email == null ? null : users.stream().filter(u -> email.equalsIgnoreCase(str(u, "email"))).findFirst().orElse(null);
    }

    private JsonObject userResult(JsonObject user, String message) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        JsonObject out = ok(message);
        out.add("user", u);
        return out;
    }

    private JsonObject itemResult(String key, JsonObject item, String message) {
        JsonObject out = ok(message);
        out.addProperty("id", str(item, "id"));
        JsonArray list = new JsonArray();
        list.add(item);
        out.add(key, list);
        return out;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = ok(message);
        o.addProperty("error", true);
        return o;
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    private JsonObject json(byte[] body) {
        return gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Keeps the digits of a phone number, the last ten of them. */
    private static String phone(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    /** The first file part of a multipart body, whatever its part name. */
    private static Upload upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            String data = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            return new Upload(m.find() ? m.group(1) : "file", data.getBytes(StandardCharsets.ISO_8859_1));
        }
        throw new IllegalArgumentException("no file part");
    }

    private String store(String dir, Upload upload) {
        String name = newId() + "_" + upload.name().replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(dir + "/" + name, upload.data());
        return name;
    }

    private void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
