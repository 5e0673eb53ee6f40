// Stand-in for the event platform's server, run in-process by the app's tests (and by main).
package eventserver;

import static eventserver.Json.arr;
import static eventserver.Json.copy;
import static eventserver.Json.html;
import static eventserver.Json.millis;
import static eventserver.Json.now;
import static eventserver.Json.obj;
import static eventserver.Json.s;
import static eventserver.Json.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server that plays the event platform for the app: /api (RetrofitAPI.API and the
 * wall's multipart post), /fetch/e_kits, /maps/geocode, the /feed pages, the indoor maps'
 * placemarks that the Meridian stand-in loads (/meridian/api), and the pictures,
 * documents and pages its data points at. It keeps one client with its events (seed.json),
 * checks logins, and stores what the app uploads so later syncs and logins hand it back.
 */
public final class EventServer {

    private static final Pattern CONVO_LIKES = Pattern.compile("/api/conversations/([^/]+)/likes");
    private static final Pattern SOCIAL_FEED = Pattern.compile("/feed/events/([^/]+)/social_feeds");
    private static final Pattern PLACEMARKS = Pattern.compile("/meridian/api/locations/([^/]+)/maps/([^/]+)/placemarks");

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    /** Run before each /api/sync is answered, outside the store's lock: a test holds a sync there. */
    public volatile Runnable beforeSync;
    /** Each request's address, path and query, in the order they came. */
    public final List<String> addresses = Collections.synchronizedList(new ArrayList<>());

    private EventServer(int port) throws IOException {
        store = Store.load(port);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "event-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port with a fresh copy of the seed. */
    public static EventServer start(int port) {
        try {
            EventServer server = new EventServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live list of that name, e.g. "analytics", "likes", "favorites", "comments", "qnas". */
    public JsonArray list(String name) {
        synchronized (store) {
            return store.list(name);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(8089);
        System.out.println("Event server on http://localhost:8089 (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    /** A reply: status code, content type and bytes. */
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(JsonObject o) {
        return json(200, o);
    }

    private static Reply json(int code, JsonObject o) {
        return new Reply(code, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply page(String title, String body) {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + html(title) + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return json(404, obj("status", "Failure", "message", "Not found."));
    }

    private static JsonObject failure(String message, Object... lists) {
        JsonObject o = obj("status", "Failure", "message", message);
        for (Object name : lists) {
            o.add((String) name, new JsonArray());
        }
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            addresses.add(ex.getRequestURI().toString());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
            Runnable hold = beforeSync;
            if (hold != null && path.equals("/api/sync")) {
                hold.run();
            }
            Reply reply;
            try {
                synchronized (store) {
                    reply = route(ex.getRequestMethod(), path, q, body, type);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = json(500, obj("status", "Failure", "message", "Server error: " + e));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                q.put(k, v);
            }
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject body(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private Reply route(String method, String path, Map<String, String> q, byte[] body, String contentType) {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        Matcher m;
        if (post && path.equals("/api/get_key")) {
            return getKey(q);
        } else if (post && path.equals("/api/login")) {
            return login(q);
        } else if (get && path.equals("/api/logout")) {
            return store.endSessions(p(q, "device_token"))
                    ? json(obj("status", "Success", "message", "Logged out successfully."))
                    : json(failure("No session found for this device."));
        } else if (get && path.equals("/api/forgot_password")) {
            return store.userByEmail(p(q, "email")) != null
                    ? json(obj("status", "Success", "message", "Password reset instructions have been sent to " + p(q, "email") + "."))
                    : json(failure("Email id is not registered."));
        } else if (post && path.equals("/api/change_password")) {
            return changePassword(q);
        } else if (post && path.equals("/api/sign_up")) {
            return signUp(q);
        } else if (post && path.equals("/api/social_key")) {
            JsonObject u = store.userByEmail(p(q, "email"));
            return u == null ? json(failure("No account found for this email id."))
                    : json(obj("status", "Success", "message", "Key generated.", "secret_key", s(u, "secret_key"), "key", s(u, "key")));
        } else if (post && path.equals("/api/sync")) {
            return sync(q);
        } else if (post && path.equals("/api/sync/upload")) {
            JsonObject u = session(q);
            if (u == null) {
                return json(failure("Invalid session."));
            }
            JsonObject b = body(body);
            int n = store.upload(u, p(q, "event_id"),
                    b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : new JsonObject());
            return json(obj("status", "Success", "message", n + " records uploaded.", "sync_time", now()));
        } else if (post && path.equals("/api/sync/delete")) {
            JsonObject u = session(q);
            if (u == null) {
                return json(failure("Invalid session."));
            }
            JsonObject b = body(body);
            int n = store.delete(u, b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : new JsonObject());
            return json(obj("status", "Success", "message", n + " records deleted.", "sync_time", now()));
        } else if (get && path.equals("/api/conversations")) {
            return conversations(q);
        } else if (post && path.equals("/api/conversations.json")) {
            return newPost(Multipart.parse(contentType, body));
        } else if (get && (m = CONVO_LIKES.matcher(path)).matches()) {
            return convoLikes(m.group(1));
        } else if (get && path.equals("/api/attendees")) {
            return attendees(q);
        } else if (post && path.equals("/api/invitees")) {
            return invitee(q);
        } else if (get && path.equals("/api/leaderboard")) {
            if (session(q) == null) {
                return json(failure("Invalid session.", "invitees"));
            }
            JsonArray leaders = new JsonArray();
            for (JsonObject p : store.ranked(p(q, "event_id"))) {
                leaders.add(p);
            }
            return json(obj("status", "success", "message", "Leaderboard.", "invitees", leaders));
        } else if (get && path.equals("/api/chats/invitees")) {
            return chatPartners(q);
        } else if (get && path.equals("/api/chats")) {
            return chats(q);
        } else if (post && path.equals("/api/chats")) {
            return sendChat(q);
        } else if (get && path.equals("/api/galleries")) {
            JsonArray images = new JsonArray();
            for (JsonObject g : store.rows("galleries")) {
                if (Store.eventOf(g).equals(p(q, "event_id"))) {
                    JsonObject c = copy(g);
                    c.add("id", new JsonPrimitive(toInt(s(g, "id"), 0)));
                    images.add(c);
                }
            }
            return json(obj("status", "Success", "message", "Galleries.", "galleries", images));
        } else if (get && path.equals("/fetch/e_kits")) {
            return json(obj("status", "Success", "message", "E-kits.", "e_kits", store.ekits(p(q, "event_id"))));
        } else if (post && path.equals("/maps/geocode")) {
            return geocode(p(q, "address"));
        } else if (get && (m = PLACEMARKS.matcher(path)).matches()) {
            return placemarks(m.group(1), m.group(2));
        } else if (get && path.equals("/feed/activity_feeds")) {
            return activityFeed(p(q, "event_id"));
        } else if (get && (m = SOCIAL_FEED.matcher(path)).matches()) {
            return socialFeed(m.group(1));
        } else if (get && path.equals("/feed/redirect_to")) {
            return page(p(q, "resource_type"), "<p>Open " + html(p(q, "resource_type")) + " " + html(p(q, "resource_id"))
                    + " in the app.</p>");
        } else if (get && path.startsWith("/images/") && path.length() > 8) {
            return new Reply(200, "image/png", Json.png(path.substring(8)));
        } else if (get && store.uploads.containsKey(path)) {
            return new Reply(200, "image/jpeg", store.uploads.get(path));
        } else if (get && path.startsWith("/docs/") && path.endsWith(".pdf")) {
            return new Reply(200, "application/pdf", Json.pdf(path.substring(6, path.length() - 4)));
        } else if (get && path.startsWith("/pages/") && path.length() > 7) {
            String title = path.substring(7).replace('-', ' ');
            return page(title, "<h2>" + html(title) + "</h2><p>" + html(s(store.client(), "name"))
                    + (q.isEmpty() ? "" : " &middot; " + html(q.toString())) + "</p>");
        }
        return notFound();
    }

    private static String p(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null ? "" : v.trim();
    }

    private JsonObject session(Map<String, String> q) {
        return store.sessionUser(p(q, "key"), p(q, "authentication_token"));
    }

    // ---------------------------------------------------------------- accounts

    private Reply getKey(Map<String, String> q) {
        JsonObject u = store.userByEmail(p(q, "email"));
        if (u == null || !s(u, "password").equals(q.get("password"))) {
            return json(401, failure("Invalid Email Id and Password."));
        }
        if (!store.knownClient(p(q, "client_id"))) {
            return json(failure("Invalid client."));
        }
        return json(obj("status", "Success", "message", "Key generated.", "secret_key", s(u, "secret_key"), "key", s(u, "key")));
    }

    private Reply login(Map<String, String> q) {
        JsonObject u = store.userByKeys(p(q, "secret_key"), p(q, "key"));
        if (u == null) {
            return json(failure("Invalid secret key or key."));
        }
        String token = store.startSession(u, p(q, "device_token"));
        JsonObject reply = obj("status", "Success", "message", "Logged in successfully.", "secret_key",
                s(u, "secret_key"), "key", s(u, "key"), "authentication_token", token, "user_id", s(u, "id"),
                "user_name", s(u, "name_of_the_invitee"), "new_user", "false");
        store.loginLists(reply, u);
        return json(reply);
    }

    private Reply changePassword(Map<String, String> q) {
        JsonObject u = session(q);
        if (u == null) {
            return json(failure("Invalid session. Please login again."));
        }
        if (!s(u, "password").equals(q.get("current_password"))) {
            return json(failure("Current password is incorrect."));
        }
        String fresh = q.get("new_password") == null ? "" : q.get("new_password");
        if (fresh.length() < 6) {
            return json(failure("New password must have at least 6 characters."));
        }
        u.addProperty("password", fresh);
        return json(obj("status", "Success", "message", "Password changed successfully."));
    }

    private Reply signUp(Map<String, String> q) {
        if (!p(q, "mobile_application_code").equalsIgnoreCase(s(store.client(), "code"))) {
            return json(failure("Invalid application code."));
        }
        String email = p(q, "email");
        if (!email.contains("@")) {
            return json(failure("Please enter a valid email id."));
        }
        if (q.get("password") == null || q.get("password").isEmpty()) {
            return json(failure("Please enter a password."));
        }
        if (store.userByEmail(email) != null) {
            return json(failure("Email id already registered."));
        }
        JsonObject u = store.signUp(p(q, "first_name"), p(q, "last_name"), email, q.get("password"),
                p(q, "company_name"), p(q, "designation"), p(q, "mobile_no"));
        return json(obj("status", "Success", "message", "Registered successfully.", "secret_key", s(u, "secret_key"),
                "key", s(u, "key"), "user_id", s(u, "id"), "user_name", s(u, "name_of_the_invitee"), "new_user", "true",
                "event_ids", copy(arr(u, "event_ids"))));
    }

    // ---------------------------------------------------------------- sync

    private Reply sync(Map<String, String> q) {
        if (!store.knownClient(p(q, "client_id"))) {
            return json(failure("Invalid client."));
        }
        String eventId = p(q, "event_id");
        JsonObject u = session(q);
        JsonObject event = store.event(eventId);
        JsonArray all = store.events();
        List<String> allIds = new ArrayList<>();
        List<String> noAccess = new ArrayList<>();
        for (JsonElement e : all) {
            String id = s(e.getAsJsonObject(), "id");
            allIds.add(id);
            if (u != null && !store.member(u, id)) {
                noAccess.add(id);
            }
        }
        JsonArray selected = new JsonArray();
        JsonArray one = new JsonArray();
        for (JsonElement e : all) {
            if (s(e.getAsJsonObject(), "id").equals(eventId)) {
                one.add(e);
                selected.add(new JsonPrimitive(eventId));
            }
        }
        String at = now();
        JsonObject reply = obj("status", "Success",
                "message", u == null && !p(q, "key").isEmpty() ? "Invalid session: public data only." : "Data synced.",
                "sync_time", at, "conversation_sync_time", at,
                "application_type", s(store.rows("mobile_applications").isEmpty() ? null
                        : store.rows("mobile_applications").get(0), "application_type"),
                "login_at_after_splash", s(event, "login_at").equals("After Splash") ? "yes" : "no",
                "event_ids", u == null ? new JsonArray() : copy(arr(u, "event_ids")),
                "event_ids_dont_have_access", Json.strings(noAccess), "all_events", all, "event", one,
                "selected_event", selected, "listing_display_event_ids", Json.strings(allIds));
        reply.add("data", store.syncData(eventId, u));
        return json(reply);
    }

    // ---------------------------------------------------------------- the wall

    private Reply conversations(Map<String, String> q) {
        String eventId = p(q, "event_id");
        long since = millis(p(q, "previous_date_time"));
        JsonArray convs = new JsonArray();
        JsonArray comments = new JsonArray();
        for (JsonObject c : store.rows("conversations")) {
            if (s(c, "event_id").equals(eventId) && millis(s(c, "updated_at")) >= since) {
                convs.add(copy(c));
            }
        }
        for (JsonObject c : store.rows("comments")) {
            if (Store.eventOf(c).equals(eventId) && millis(s(c, "updated_at")) >= since) {
                comments.add(copy(c));
            }
        }
        String at = now();
        boolean known = store.event(eventId) != null;
        return json(obj("status", known ? "Success" : "Failure", "message", known ? "Conversations." : "Event not found.",
                "sync_time", at, "conversation_sync_time", at,
                "data", obj("conversations", convs, "comments", comments)));
    }

    private Reply newPost(Multipart form) {
        JsonObject u = store.sessionUser(form.text("key").trim(), form.text("authentication_token").trim());
        if (u == null) {
            return json(failure("Invalid session."));
        }
        String eventId = form.text("event_id").trim();
        if (store.event(eventId) == null) {
            return json(failure("Event not found."));
        }
        byte[] image = null;
        for (Map.Entry<String, byte[]> part : form.parts.entrySet()) {
            if (part.getKey().startsWith("image") && part.getValue().length > 0) {
                image = part.getValue();
            }
        }
        String description = form.text("description");
        if (description.trim().isEmpty() && image == null) {
            return json(failure("Please write something to post."));
        }
        JsonObject c = store.post(u, eventId, description, image);
        return json(obj("status", "Success", "message", "Your post has been received.", "id", s(c, "id"),
                "updated_at", s(c, "updated_at"), "visible_status", s(c, "status"), "image_url", s(c, "image_url"),
                "company_name", s(c, "company_name"), "user_name", s(c, "user_name"), "first_name", s(c, "first_name"),
                "last_name", s(c, "last_name"), "last_interaction_at", s(c, "last_interaction_at"),
                "formatted_created_at_with_event_timezone", s(c, "formatted_created_at_with_event_timezone"),
                "formatted_updated_at_with_event_timezone", s(c, "formatted_updated_at_with_event_timezone")));
    }

    private Reply convoLikes(String id) {
        if (store.find("conversations", "id", id) == null) {
            return json(obj("status", "404", "message", "Conversation not found.", "data", new JsonArray()));
        }
        List<JsonObject> likes = new ArrayList<>();
        for (JsonObject l : store.rows("likes")) {
            if (s(l, "likable_type").equals("Conversation") && s(l, "likable_id").equals(id)) {
                likes.add(l);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject l : likes) {
            JsonObject u = store.user(s(l, "user_id"));
            data.add(obj("id", s(l, "id"), "user_id", s(l, "user_id"), "user_name", s(u, "name_of_the_invitee"),
                    "first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "likes_count",
                    String.valueOf(likes.size()), "likable_type", "Conversation", "likable_id", id,
                    "created_at", s(l, "created_at"), "updated_at", s(l, "updated_at")));
        }
        return json(obj("status", "200", "message", "Likes.", "data", data));
    }

    // ---------------------------------------------------------------- people

    private Reply attendees(Map<String, String> q) {
        if (session(q) == null) {
            return json(failure("Invalid session.", "invitees"));
        }
        String eventId = p(q, "event_id");
        if (store.event(eventId) == null) {
            return json(failure("Event not found.", "invitees"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject u : store.invitees(eventId)) {
            JsonObject a = obj("name_of_the_invitee", s(u, "name_of_the_invitee"), "first_name", s(u, "first_name"),
                    "last_name", s(u, "last_name"), "email", s(u, "email"), "company_name", s(u, "company_name"),
                    "designation", s(u, "designation"), "profile_picture", s(u, "profile_pic_url"));
            a.addProperty("id", toInt(s(u, "id"), 0));
            out.add(a);
        }
        return json(obj("status", "Success", "message", "Attendees.", "invitees", out));
    }

    private Reply invitee(Map<String, String> q) {
        JsonObject u = session(q);
        if (u == null) {
            return json(failure("Invalid session."));
        }
        String eventId = p(q, "event_id");
        JsonObject other = store.user(p(q, "invitee_id"));
        if (other == null || !store.member(other, eventId)) {
            return json(failure("Invitee not found."));
        }
        JsonObject reply = obj("status", "Success", "message", "Invitee.", "invitee", store.profile(other, eventId));
        if (p(q, "qr_scanned").equalsIgnoreCase("true")) {
            String viewer = p(q, "user_id").isEmpty() ? s(u, "id") : p(q, "user_id");
            String type = p(q, "type").isEmpty() ? "Invitee" : p(q, "type");
            reply.add("favorite", copy(store.favorite(viewer, type, s(other, "id"), eventId)));
        }
        return json(reply);
    }

    private Reply chatPartners(Map<String, String> q) {
        JsonObject u = session(q);
        if (u == null) {
            return json(failure("Invalid session.", "invitees"));
        }
        String me = s(u, "id");
        String eventId = p(q, "event_id");
        Map<String, Integer> latest = new LinkedHashMap<>();
        for (JsonObject c : store.rows("chats")) {
            if (!s(c, "event_id").equals(eventId)) {
                continue;
            }
            List<String> partners = new ArrayList<>();
            if (s(c, "sender_id").equals(me)) {
                partners.addAll(Store.splitIds(s(c, "member_ids")));
            } else if (Store.splitIds(s(c, "member_ids")).contains(me)) {
                partners.add(s(c, "sender_id"));
            }
            for (String other : partners) {
                latest.put(other, Math.max(toInt(s(c, "id"), 0), latest.containsKey(other) ? latest.get(other) : 0));
            }
        }
        List<String> order = new ArrayList<>(latest.keySet());
        order.sort((a, b) -> latest.get(b) - latest.get(a));
        JsonArray out = new JsonArray();
        for (String id : order) {
            JsonObject other = store.user(id);
            if (other == null) {
                continue;
            }
            int unread = 0;
            for (JsonObject c : store.chatsBetween(eventId, me, id)) {
                if (s(c, "sender_id").equals(id) && s(c, "read").equals("false")) {
                    unread++;
                }
            }
            JsonObject chatUser = obj("first_name", s(other, "first_name"), "last_name", s(other, "last_name"),
                    "profile_picture", s(other, "profile_pic_url"));
            chatUser.addProperty("id", toInt(id, 0));
            chatUser.addProperty("unread_chat_count", unread);
            out.add(chatUser);
        }
        return json(obj("status", "Success", "message", "Chats.", "invitees", out));
    }

    private Reply chats(Map<String, String> q) {
        JsonObject u = session(q);
        if (u == null) {
            return json(failure("Invalid session.", "chats"));
        }
        JsonObject member = store.user(p(q, "member_id"));
        if (member == null) {
            return json(failure("Member not found.", "chats"));
        }
        int after = toInt(p(q, "last_chat_id"), 0);
        JsonArray out = new JsonArray();
        for (JsonObject c : store.chatsBetween(p(q, "event_id"), s(u, "id"), s(member, "id"))) {
            if (s(c, "sender_id").equals(s(member, "id"))) {
                c.addProperty("read", "true");
            }
            if (toInt(s(c, "id"), 0) > after) {
                out.add(Store.chatOut(c));
            }
        }
        return json(obj("status", "Success", "message", "Chats.", "member_first_name", s(member, "first_name"),
                "member_last_name", s(member, "last_name"), "chats", out));
    }

    private Reply sendChat(Map<String, String> q) {
        JsonObject u = session(q);
        if (u == null) {
            return json(failure("Invalid session."));
        }
        if (p(q, "message").isEmpty()) {
            return json(failure("Message cannot be empty."));
        }
        if (Store.splitIds(p(q, "member_ids")).isEmpty()) {
            return json(failure("Please choose who to chat with."));
        }
        String type = p(q, "chat_type").isEmpty() ? "one_on_one" : p(q, "chat_type");
        JsonObject c = store.chat(u, p(q, "event_id"), type, q.get("message").trim(), p(q, "member_ids"));
        return json(obj("status", "Success", "message", "Message sent.", "chat", Store.chatOut(c)));
    }

    // ---------------------------------------------------------------- places and feeds

    private Reply geocode(String address) {
        // Answers only addresses that match a stored venue: its full address, text containing its
        // name, or part of its address, compared after lowercasing and turning other characters
        // into single spaces. Every other address gives ZERO_RESULTS, where a general geocoding
        // service would resolve any real address.
        String wanted = address.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
        for (JsonObject v : store.rows("venues")) {
            String name = s(v, "name").toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
            String full = s(v, "address").toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
            if (!wanted.isEmpty() && (wanted.equals(full) || wanted.contains(name) || full.contains(wanted))) {
                JsonObject location = new JsonObject();
                location.add("lat", v.get("lat"));
                location.add("lng", v.get("lng"));
                JsonArray results = new JsonArray();
                results.add(obj("formatted_address", s(v, "address"), "geometry", obj("location", location)));
                return json(obj("status", "OK", "results", results));
            }
        }
        return json(obj("status", "ZERO_RESULTS", "results", new JsonArray()));
    }

    /** The placemarks of an indoor map, as Meridian's editor keeps them (the Meridian stand-in asks). */
    private Reply placemarks(String appId, String mapId) {
        if (store.match("maps", "app_id", appId, "map_id", mapId) == null) {
            return json(404, obj("message", "Map not found.", "results", new JsonArray()));
        }
        JsonArray results = new JsonArray();
        for (JsonObject p : store.rows("meridian_placemarks")) {
            if (s(p, "app_id").equals(appId) && s(p, "map_id").equals(mapId)) {
                results.add(obj("id", s(p, "id"), "name", s(p, "name"), "type", s(p, "type"), "type_name", s(p, "type_name")));
            }
        }
        return json(obj("results", results));
    }

    /** A link the app's feed screen turns into one of its own screens. */
    private String link(String eventId, String type, String id, String text) {
        return "<li><a href=\"" + store.base + "/feed/redirect_to?event_id=" + eventId + "&amp;resource_type=" + type
                + "&amp;resource_id=" + id + "\">" + html(text) + "</a></li>";
    }

    private Reply activityFeed(String eventId) {
        JsonObject event = store.event(eventId);
        if (event == null) {
            return notFound();
        }
        List<JsonObject> convs = store.rows("conversations");
        convs.removeIf(c -> !s(c, "event_id").equals(eventId));
        convs.sort((a, b) -> s(b, "last_interaction_at").compareTo(s(a, "last_interaction_at")));
        StringBuilder b = new StringBuilder("<h2>" + html(s(event, "event_name")) + "</h2><h3>Latest posts</h3><ul>");
        for (JsonObject c : convs.subList(0, Math.min(10, convs.size()))) {
            b.append(link(eventId, "Conversation", s(c, "id"), s(c, "user_name") + ": " + s(c, "description")));
        }
        b.append("</ul><h3>Sessions</h3><ul>");
        for (JsonObject a : store.rows("agenda")) {
            if (s(a, "event_id").equals(eventId)) {
                b.append(link(eventId, "Agenda", s(a, "id"), s(a, "title") + " (" + s(a, "formatted_time") + ")"));
            }
        }
        b.append("</ul><h3>Speakers</h3><ul>");
        for (JsonObject sp : store.rows("speakers")) {
            if (s(sp, "event_id").equals(eventId)) {
                b.append(link(eventId, "Speaker", s(sp, "id"), s(sp, "speaker_name")));
            }
        }
        b.append("</ul><h3>Sponsors and polls</h3><ul>");
        for (JsonObject sp : store.rows("sponsors")) {
            if (s(sp, "event_id").equals(eventId)) {
                b.append(link(eventId, "Sponsor", s(sp, "id"), s(sp, "name")));
            }
        }
        for (JsonObject poll : store.rows("polls")) {
            if (s(poll, "event_id").equals(eventId)) {
                b.append(link(eventId, "Poll", s(poll, "id"), s(poll, "question")));
            }
        }
        return page("Activity feed", b.append("</ul>").toString());
    }

    private Reply socialFeed(String eventId) {
        JsonObject event = store.event(eventId);
        if (event == null) {
            return notFound();
        }
        if (s(event, "show_social_feeds").equals("false")) {
            return page("Social feed", "<p>Social feeds are switched off for this event.</p>");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : store.rows("comments")) {
            if (Store.eventOf(c).equals(eventId)) {
                items.add(obj("at", s(c, "created_at"), "conv", s(c, "commentable_id"), "action", "comment",
                        "text", s(c, "user_name") + " commented: " + s(c, "description")));
            }
        }
        for (JsonObject l : store.rows("likes")) {
            if (Store.eventOf(l).equals(eventId) && s(l, "likable_type").equals("Conversation")) {
                JsonObject conv = store.find("conversations", "id", s(l, "likable_id"));
                items.add(obj("at", s(l, "created_at"), "conv", s(l, "likable_id"), "action", "like",
                        "text", s(store.user(s(l, "user_id")), "name_of_the_invitee") + " liked: " + s(conv, "description")));
            }
        }
        items.sort((a, b) -> s(b, "at").compareTo(s(a, "at")));
        StringBuilder b = new StringBuilder("<h2>" + html(s(event, "event_name")) + "</h2><ul>");
        for (JsonObject i : items.subList(0, Math.min(15, items.size()))) {
            b.append(link(eventId, "Conversation", s(i, "conv") + "&amp;action=" + s(i, "action"), s(i, "text")));
        }
        return page("Social feed", b.append("</ul>").toString());
    }
}
