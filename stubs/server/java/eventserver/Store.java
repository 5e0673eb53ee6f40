// Stand-in for the event platform's server: the client's data, the sessions and what the app uploads.
package eventserver;

import static eventserver.Json.arr;
import static eventserver.Json.contains;
import static eventserver.Json.copy;
import static eventserver.Json.millis;
import static eventserver.Json.now;
import static eventserver.Json.obj;
import static eventserver.Json.s;
import static eventserver.Json.show;
import static eventserver.Json.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's state: one client, its events and their content as loaded from seed.json, the
 * users, their sessions and every row the app uploads. Rows are Gson objects whose keys are the
 * app's JSON field names; a few carry an extra event_id (ignored by the app) to file them by event.
 * Callers hold the server's lock.
 */
final class Store {

    /** The lists of one event that the sync hands out. */
    static final String[] EVENT_LISTS = {"event_features", "agenda", "speakers", "sponsors", "exhibitors",
            "contacts", "faqs", "awards", "winners", "polls", "quizzes", "feedback_forms", "feedbacks",
            "qna_settings", "panels", "qnas", "highlight_images", "custom_page1s", "custom_page2s",
            "custom_page3s", "custom_page4s", "custom_page5s", "custom_page6s", "custom_page7s",
            "custom_page8s", "custom_page9s", "custom_page10s", "e_kits", "maps", "emergency_exits",
            "manage_invitee_fields", "conversations", "comments", "notifications", "notes",
            "leaderboard", "log_changes"};

    /** The user's own lists and the field that names their owner. */
    static final String[][] USER_LISTS = {{"likes", "user_id"}, {"user_polls", "user_id"}, {"user_quizzes", "user_id"},
            {"user_feedbacks", "user_id"}, {"ratings", "rated_by"}, {"favorites", "invitee_id"},
            {"invitee_notifications", "invitee_id"}, {"my_travels", "invitee_id"}, {"analytics", "invitee_id"},
            {"all_feedback_forms_last_updated_at", "invitee_id"}};

    private static final String[] PROFILE_FIELDS = {"name_of_the_invitee", "first_name", "last_name", "email",
            "company_name", "designation", "mobile_no", "about", "interested_topics", "twitter_id", "facebook_id",
            "google_id", "linkedin_id", "instagram_id", "profile_pic_url", "created_at"};

    private static final String[] EDITABLE = {"first_name", "last_name", "name_of_the_invitee", "company_name",
            "designation", "mobile_no", "about", "interested_topics", "twitter_id", "facebook_id", "google_id",
            "linkedin_id", "instagram_id"};

    private static final String SHOWN = "dd MMM yyyy, hh:mm a";

    final JsonObject db;
    final String base;
    /** Authentication token to {user id, device token}. */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** Uploaded pictures by path, served back at base + path. */
    final Map<String, byte[]> uploads = new HashMap<>();

    private Store(JsonObject db, String base) {
        this.db = db;
        this.base = base;
    }

    /**
     * A fresh copy of the seed. Its addresses move to the given port and each "@D+n" becomes the
     * date n days from today (UTC), so the events stay ongoing, upcoming and past.
     */
    static Store load(int port) {
        String text;
        try (InputStream in = EventServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String base = "http://localhost:" + port;
        text = text.replace("http://localhost:8089", base);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Matcher m = Pattern.compile("@D([+-]\\d+)").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, today.plusDays(Long.parseLong(m.group(1))).toString());
        }
        m.appendTail(sb);
        Store store = new Store(new JsonParser().parse(sb.toString()).getAsJsonObject(), base);
        store.prepare();
        return store;
    }

    /** Fills each row from the seed's defaults and works out the values derived from others. */
    private void prepare() {
        JsonObject defaults = db.has("defaults") ? db.getAsJsonObject("defaults") : new JsonObject();
        for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
            for (JsonObject row : rows(d.getKey())) {
                for (Map.Entry<String, JsonElement> f : d.getValue().getAsJsonObject().entrySet()) {
                    if (!row.has(f.getKey())) {
                        row.add(f.getKey(), copy(f.getValue()));
                    }
                }
                List<String> keys = new ArrayList<>();
                for (Map.Entry<String, JsonElement> f : row.entrySet()) {
                    if (f.getValue().isJsonPrimitive() && f.getValue().getAsString().contains("${")) {
                        keys.add(f.getKey());
                    }
                }
                for (String k : keys) {
                    String v = s(row, k);
                    for (Map.Entry<String, JsonElement> f : row.entrySet()) {
                        v = v.replace("${" + f.getKey() + "}", s(row, f.getKey()));
                    }
                    row.addProperty(k, v);
                }
            }
        }
        for (JsonObject u : rows("users")) {
            keys(u);
        }
        for (JsonObject e : rows("events")) {
            if (s(e, "about_date").isEmpty()) {
                ZoneId z = zone(s(e, "id"));
                e.addProperty("about_date", show(s(e, "start_event_time"), z, "dd MMM yyyy") + " - "
                        + show(s(e, "end_event_time"), z, "dd MMM yyyy"));
            }
        }
        for (JsonObject a : rows("agenda")) {
            prepareAgenda(a);
        }
        for (JsonObject sp : rows("speakers")) {
            sp.addProperty("event_name", s(event(s(sp, "event_id")), "event_name"));
            if (s(sp, "all_agenda_ids").isEmpty()) {
                List<String> ids = new ArrayList<>();
                for (JsonObject a : rows("agenda")) {
                    if (splitIds(s(a, "speaker_ids")).contains(s(sp, "id"))) {
                        ids.add(s(a, "id"));
                    }
                }
                sp.addProperty("all_agenda_ids", String.join(",", ids));
            }
        }
        for (JsonObject c : rows("comments")) {
            author(c, s(c, "user_id"));
            c.addProperty("event_id", s(find("conversations", "id", s(c, "commentable_id")), "event_id"));
            shown(c, s(c, "event_id"));
        }
        for (JsonObject l : rows("likes")) {
            l.addProperty("event_id", s(find("conversations", "id", s(l, "likable_id")), "event_id"));
        }
        for (JsonObject c : rows("conversations")) {
            author(c, s(c, "user_id"));
            c.addProperty("profile_pic_url", s(user(s(c, "user_id")), "profile_pic_url"));
            refresh(c, false);
        }
        for (JsonObject n : rows("notifications")) {
            n.addProperty("formatted_push_datetime_with_event_timezone",
                    show(s(n, "push_datetime"), zone(s(n, "event_id")), SHOWN));
        }
        for (JsonObject q : rows("qnas")) {
            shownQna(q);
        }
        inviteeNotifications();
    }

    // ---------------------------------------------------------------- lookups

    JsonArray list(String name) {
        return arr(db, name);
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject find(String name, String key, String value) {
        for (JsonObject o : rows(name)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The first row whose fields equal the given key, value pairs. */
    JsonObject match(String name, String... kv) {
        for (JsonObject o : rows(name)) {
            boolean all = true;
            for (int i = 0; i + 1 < kv.length && all; i += 2) {
                all = s(o, kv[i]).equals(kv[i + 1]);
            }
            if (all) {
                return o;
            }
        }
        return null;
    }

    JsonObject event(String id) {
        return find("events", "id", id);
    }

    JsonObject user(String id) {
        return find("users", "id", id);
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : rows("users")) {
            if (s(u, "email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    JsonObject client() {
        return db.getAsJsonObject("client");
    }

    /** A client id or code the app sends: the client's own, or none at all. */
    boolean knownClient(String clientId) {
        return clientId.isEmpty() || clientId.equalsIgnoreCase(s(client(), "code"))
                || clientId.equals(s(client(), "id"));
    }

    static String eventOf(JsonObject row) {
        String e = s(row, "event_id");
        return e.isEmpty() ? s(row, "get_event_id") : e;
    }

    String nextId(String name) {
        int max = 0;
        for (JsonObject o : rows(name)) {
            max = Math.max(max, toInt(s(o, "id"), 0));
        }
        return String.valueOf(max + 1);
    }

    ZoneId zone(String eventId) {
        try {
            return ZoneId.of(s(event(eventId), "display_time_zone"));
        } catch (DateTimeException e) {
            return ZoneOffset.UTC;
        }
    }

    static List<String> splitIds(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    boolean member(JsonObject user, String eventId) {
        return contains(arr(user, "event_ids"), eventId);
    }

    List<JsonObject> invitees(String eventId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : rows("users")) {
            if (member(u, eventId)) {
                out.add(u);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- users and sessions

    /** The stable key pair of a user, made from the user's id and email. */
    private static void keys(JsonObject u) {
        if (s(u, "key").isEmpty()) {
            u.addProperty("key", digest("key:" + s(u, "id") + ":" + s(u, "email")));
        }
        if (s(u, "secret_key").isEmpty()) {
            u.addProperty("secret_key", digest("secret:" + s(u, "id") + ":" + s(u, "email")));
        }
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                hex.append(String.format("%02x", d[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject userByKeys(String secretKey, String key) {
        for (JsonObject u : rows("users")) {
            if (s(u, "key").equals(key) && s(u, "secret_key").equals(secretKey) && !key.isEmpty()) {
                return u;
            }
        }
        return null;
    }

    String startSession(JsonObject user, String deviceToken) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new String[]{s(user, "id"), deviceToken});
        return token;
    }

    /** Ends every session of the device; false when it had none. */
    boolean endSessions(String deviceToken) {
        boolean any = false;
        for (Iterator<String[]> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next()[1].equals(deviceToken)) {
                it.remove();
                any = true;
            }
        }
        return any;
    }

    /** The user of a live session whose key matches, or null. */
    JsonObject sessionUser(String key, String token) {
        String[] session = sessions.get(token);
        JsonObject u = session == null ? null : user(session[0]);
        return u != null && s(u, "key").equals(key) ? u : null;
    }

    JsonObject signUp(String first, String last, String email, String password, String company,
                      String designation, String mobile) {
        String id = nextId("users");
        JsonObject u = obj("id", id, "email", email.trim(), "password", password, "first_name", first,
                "last_name", last, "name_of_the_invitee", (first + " " + last).trim(), "company_name", company,
                "designation", designation, "mobile_no", mobile, "about", "", "interested_topics", "",
                "twitter_id", "", "facebook_id", "", "google_id", "", "linkedin_id", "", "instagram_id", "",
                "profile_pic_url", base + "/images/missing.png", "created_at", now(), "updated_at", now(),
                "event_ids", copy(arr(client(), "visitor_event_ids")), "points", new JsonObject(),
                "invitee_status", new JsonObject(), "visitor", "true");
        keys(u);
        list("users").add(u);
        inviteeNotifications();
        return u;
    }

    /** The profile the app keeps for one user at one event. */
    JsonObject profile(JsonObject u, String eventId) {
        String id = s(u, "id");
        JsonObject p = obj("id", id, "event_id", eventId, "event_name", s(event(eventId), "event_name"));
        for (String k : PROFILE_FIELDS) {
            p.addProperty(k, s(u, k));
        }
        p.addProperty("invitee_status", s(sub(u, "invitee_status"), eventId));
        p.addProperty("points", String.valueOf(points(u, eventId)));
        p.addProperty("rank", String.valueOf(rank(u, eventId)));
        p.addProperty("qr_code_url", base + "/images/qr_" + id + ".png");
        p.addProperty("qr_code_updated_at", s(u, "created_at"));
        p.addProperty("profile_pic_updated_at", s(u, "updated_at").isEmpty() ? s(u, "created_at") : s(u, "updated_at"));
        String last = "";
        for (JsonObject f : rows("all_feedback_forms_last_updated_at")) {
            if (s(f, "invitee_id").equals(id) && eventOf(f).equals(eventId) && s(f, "last_updated").compareTo(last) > 0) {
                last = s(f, "last_updated");
            }
        }
        p.addProperty("feedback_last_updated_at", last);
        return p;
    }

    JsonArray profiles(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(u, "event_ids")) {
            out.add(profile(u, e.getAsString()));
        }
        return out;
    }

    private static JsonObject sub(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject fresh = new JsonObject();
            o.add(key, fresh);
            return fresh;
        }
        return e.getAsJsonObject();
    }

    /**
     * Seed points plus what the user did at the event: a poll vote, quiz answer, rating, post,
     * comment, question and favourite (an attendee kept in the network, a session, speaker,
     * sponsor, exhibitor or picture) 5 each, a like 2, a feedback form 10, and the analytics as
     * actionPoints counts them; as the app announces them ("You earned 5 points").
     */
    int points(JsonObject u, String eventId) {
        String id = s(u, "id");
        int p = toInt(s(sub(u, "points"), eventId), 0);
        for (JsonObject a : rows("analytics")) {
            if (s(a, "invitee_id").equals(id) && eventOf(a).equals(eventId)) {
                p += toInt(s(a, "points"), 0);
            }
        }
        p += 5 * count("user_polls", "user_id", id, eventId) + 5 * count("user_quizzes", "user_id", id, eventId)
                + 5 * count("ratings", "rated_by", id, eventId) + 5 * count("conversations", "user_id", id, eventId)
                + 5 * count("comments", "user_id", id, eventId) + 2 * count("likes", "user_id", id, eventId)
                + 5 * count("qnas", "sender_id", id, eventId) + 5 * count("favorites", "invitee_id", id, eventId)
                + 10 * count("all_feedback_forms_last_updated_at", "invitee_id", id, eventId);
        return p;
    }

    private int count(String name, String owner, String id, String eventId) {
        int n = 0;
        for (JsonObject o : rows(name)) {
            if (s(o, owner).equals(id) && eventOf(o).equals(eventId)) {
                n++;
            }
        }
        return n;
    }

    int rank(JsonObject u, String eventId) {
        int mine = points(u, eventId);
        int rank = 1;
        for (JsonObject other : invitees(eventId)) {
            if (points(other, eventId) > mine) {
                rank++;
            }
        }
        return rank;
    }

    /** The event's invitees as profiles, most points first. */
    List<JsonObject> ranked(String eventId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : invitees(eventId)) {
            out.add(profile(u, eventId));
        }
        Collections.sort(out, (a, b) -> toInt(s(b, "points"), 0) - toInt(s(a, "points"), 0));
        return out;
    }

    /**
     * A share or a scanned code 5, adding the agenda to the calendar 10, the first view of an e-kit
     * document 5 (the app writes only that one); other page views earn nothing.
     */
    static int actionPoints(String type, String action) {
        switch (action.toLowerCase()) {
            case "share":
            case "scan qr code":
                return 5;
            case "add to calender":
                return 10;
            default:
                return type.equals("E-Kit") ? 5 : 0;
        }
    }

    // ---------------------------------------------------------------- what the app downloads

    /** The client's events, each filed as Ongoing, Upcoming or Past by its times. */
    JsonArray events() {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject e : rows("events")) {
            JsonObject c = copy(e);
            long start = millis(s(e, "start_event_time"));
            long end = millis(s(e, "end_event_time"));
            if (start != 0 && end != 0) {
                c.addProperty("event_category", now < start ? "Upcoming" : now > end ? "Past" : "Ongoing");
            }
            out.add(c);
        }
        return out;
    }

    /** The data part of a sync: the client's lists, the event's, and the user's own rows. */
    JsonObject syncData(String eventId, JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("mobile_applications", copy(list("mobile_applications")));
        data.add("events", events());
        data.add("themes", copy(list("themes")));
        data.add("registration_settings", copy(list("registration_settings")));
        data.add("users", new JsonArray());
        data.add("invitees", new JsonArray());
        boolean known = event(eventId) != null;
        for (String name : EVENT_LISTS) {
            data.add(name, known ? eventList(name, eventId, user) : new JsonArray());
        }
        data.add("my_profiles", user == null ? new JsonArray() : profiles(user));
        data.add("my_network_invitee", user == null ? new JsonArray() : network(user, known ? eventId : null));
        for (String[] l : USER_LISTS) {
            data.add(l[0], user == null ? new JsonArray() : own(l[0], l[1], s(user, "id"), known ? eventId : null));
        }
        return data;
    }

    JsonArray eventList(String name, String eventId, JsonObject user) {
        JsonArray out = new JsonArray();
        switch (name) {
            case "e_kits":
                return ekits(eventId);
            case "notifications":
                return notifications(eventId, user);
            case "notes":
            case "log_changes":
                return out;
            case "leaderboard":
                for (JsonObject p : ranked(eventId)) {
                    out.add(obj("id", s(p, "id"), "profile_pic_url", s(p, "profile_pic_url"), "name_of_the_invitee",
                            s(p, "name_of_the_invitee"), "company_name", s(p, "company_name"), "event_id", eventId,
                            "points", s(p, "points")));
                }
                return out;
            case "winners":
                for (JsonObject w : rows("winners")) {
                    if (eventId.equals(s(find("awards", "id", s(w, "award_id")), "event_id"))) {
                        out.add(copy(w));
                    }
                }
                return out;
            default:
                break;
        }
        for (JsonObject o : rows(name)) {
            if (!eventOf(o).equals(eventId) || name.equals("qnas") && !s(o, "status").equals("approved")) {
                continue;
            }
            JsonObject c = copy(o);
            if (name.equals("polls")) {
                c.add("option_percentage", pollCount(s(o, "id"), s(o, "option_type")));
            } else if (name.equals("quizzes")) {
                quizStats(c);
            }
            out.add(c);
        }
        return out;
    }

    /** Rows of a user's list, of one event or (null) of all. */
    JsonArray own(String name, String owner, String userId, String eventId) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows(name)) {
            if (s(o, owner).equals(userId) && (eventId == null || eventOf(o).equals(eventId))) {
                out.add(copy(o));
            }
        }
        return out;
    }

    /** The profiles of the invitees the user keeps as favourites. */
    JsonArray network(JsonObject user, String eventId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : own("favorites", "invitee_id", s(user, "id"), eventId)) {
            JsonObject f = e.getAsJsonObject();
            JsonObject other = user(s(f, "favoritable_id"));
            if (s(f, "favoritable_type").equals("Invitee") && other != null) {
                out.add(profile(other, s(f, "event_id")));
            }
        }
        return out;
    }

    private JsonObject pollCount(String pollId, String type) {
        int[] counts = new int[11];
        int total = 0;
        for (JsonObject v : rows("user_polls")) {
            if (!s(v, "poll_id").equals(pollId)) {
                continue;
            }
            total++;
            for (String part : s(v, "answer").split(",")) {
                String a = part.trim().toLowerCase();
                int n = type.equalsIgnoreCase("Rating") ? toInt(a, 0)
                        : a.matches("option0*\\d+") ? toInt(a.substring(6), 0) : 0;
                if (n >= 1 && n <= 10) {
                    counts[n]++;
                }
            }
        }
        JsonObject c = new JsonObject();
        for (int i = 1; i <= 10; i++) {
            c.addProperty("option" + i, counts[i]);
        }
        c.addProperty("total", total);
        return c;
    }

    private void quizStats(JsonObject quiz) {
        int total = 0;
        int correct = 0;
        for (JsonObject a : rows("user_quizzes")) {
            if (s(a, "quiz_id").equals(s(quiz, "id"))) {
                total++;
                if (s(a, "answer").trim().equals(s(quiz, "correct_answer").trim())) {
                    correct++;
                }
            }
        }
        quiz.addProperty("get_total_answer", String.valueOf(total));
        quiz.addProperty("get_correct_answer_count", String.valueOf(correct));
        quiz.addProperty("get_correct_answer_percentage", String.valueOf(total == 0 ? 0 : correct * 100 / total));
    }

    /** The e-kit: one entry per folder with its documents, one per loose document. */
    JsonArray ekits(String eventId) {
        JsonArray out = new JsonArray();
        Map<String, JsonObject> folders = new LinkedHashMap<>();
        for (JsonObject d : rows("e_kits")) {
            if (!eventOf(d).equals(eventId)) {
                continue;
            }
            if (s(d, "type").equals("folder")) {
                JsonObject folder = folders.get(s(d, "tag"));
                if (folder == null) {
                    folder = obj("type", "folder", "tag", s(d, "tag"), "list", new JsonArray(), "sub_folder", new JsonArray());
                    folders.put(s(d, "tag"), folder);
                    out.add(folder);
                }
                arr(folder, "list").add(copy(d));
                String sub = s(d, "sub_folder");
                if (!sub.isEmpty() && match2(arr(folder, "sub_folder"), sub)) {
                    arr(folder, "sub_folder").add(obj("subfolder_tag", sub));
                }
            } else {
                JsonArray one = new JsonArray();
                one.add(copy(d));
                out.add(obj("type", "Non folder", "tag", "", "list", one, "sub_folder", new JsonArray()));
            }
        }
        return out;
    }

    private static boolean match2(JsonArray subFolders, String tag) {
        for (JsonElement e : subFolders) {
            if (s(e.getAsJsonObject(), "subfolder_tag").equals(tag)) {
                return false;
            }
        }
        return true;
    }

    private static boolean targets(JsonObject note, JsonObject user) {
        String ids = s(note, "get_invitee_ids");
        return ids.equalsIgnoreCase("All") || user != null && splitIds(ids).contains(s(user, "id"));
    }

    /** The event's notifications meant for the user, with the user's open and unread flags. */
    JsonArray notifications(String eventId, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject n : rows("notifications")) {
            if (!s(n, "event_id").equals(eventId) || !targets(n, user)) {
                continue;
            }
            JsonObject c = copy(n);
            JsonObject flags = user == null ? null
                    : match("invitee_notifications", "invitee_id", s(user, "id"), "notification_id", s(n, "id"));
            c.addProperty("open", flags == null ? "false" : s(flags, "open"));
            c.addProperty("unread", flags == null ? "true" : s(flags, "unread"));
            out.add(c);
        }
        return out;
    }

    /** Gives every invitee a row for each notification meant for them, as a push does. */
    private void inviteeNotifications() {
        for (JsonObject n : rows("notifications")) {
            for (JsonObject u : invitees(s(n, "event_id"))) {
                if (targets(n, u) && match("invitee_notifications", "invitee_id", s(u, "id"), "notification_id", s(n, "id")) == null) {
                    list("invitee_notifications").add(obj("id", nextId("invitee_notifications"), "invitee_id", s(u, "id"),
                            "notification_id", s(n, "id"), "event_id", s(n, "event_id"), "unread", "true", "open", "false",
                            "created_at", s(n, "push_datetime"), "updated_at", s(n, "push_datetime")));
                }
            }
        }
    }

    /** The login reply's lists: the user's rows of every event. */
    void loginLists(JsonObject reply, JsonObject u) {
        String id = s(u, "id");
        reply.add("event_ids", copy(arr(u, "event_ids")));
        reply.add("my_profile", profiles(u));
        reply.add("my_network_invitee", network(u, null));
        JsonArray notes = new JsonArray();
        for (JsonElement e : arr(u, "event_ids")) {
            for (JsonElement n : notifications(e.getAsString(), u)) {
                notes.add(n);
            }
        }
        reply.add("notifications", notes);
        for (String[] l : USER_LISTS) {
            reply.add(l[0], own(l[0], l[1], id, null));
        }
        reply.add("all_events_data", events());
    }

    // ---------------------------------------------------------------- content the server keeps up to date

    private void prepareAgenda(JsonObject a) {
        String eventId = s(a, "event_id");
        ZoneId z = zone(eventId);
        String start = s(a, "start_agenda_time");
        String end = s(a, "end_agenda_time");
        a.addProperty("event_name", s(event(eventId), "event_name"));
        a.addProperty("event_display_time_zone", s(event(eventId), "display_time_zone"));
        String times = show(start, z, "hh:mm a") + " - " + show(end, z, "hh:mm a");
        putIfEmpty(a, "agenda_date", show(start, z, "yyyy-MM-dd"));
        putIfEmpty(a, "formatted_start_date_listing", show(start, z, "EEEE, dd MMMM yyyy"));
        putIfEmpty(a, "formatted_start_date_detail", show(start, z, "dd MMMM yyyy"));
        putIfEmpty(a, "formatted_time_without_timezone", times);
        putIfEmpty(a, "formatted_time", times + " " + show(start, z, "zzz"));
        putIfEmpty(a, "event_time", show(start, z, "hh:mm a"));
        if (s(a, "all_speaker_names").isEmpty()) {
            List<String> names = new ArrayList<>();
            for (String id : splitIds(s(a, "speaker_ids"))) {
                names.add(s(find("speakers", "id", id), "speaker_name"));
            }
            a.addProperty("all_speaker_names", String.join(", ", names));
        }
        putIfEmpty(a, "speaker_name", s(a, "all_speaker_names"));
    }

    private static void putIfEmpty(JsonObject o, String key, String value) {
        if (s(o, key).isEmpty()) {
            o.addProperty(key, value);
        }
    }

    /** The names of a row's author, as the app shows them. */
    private void author(JsonObject row, String userId) {
        JsonObject u = user(userId);
        putIfEmpty(row, "first_name", s(u, "first_name"));
        putIfEmpty(row, "last_name", s(u, "last_name"));
        putIfEmpty(row, "user_name", s(u, "name_of_the_invitee"));
        if (row.has("company_name")) {
            putIfEmpty(row, "company_name", s(u, "company_name"));
        }
    }

    private void shown(JsonObject row, String eventId) {
        ZoneId z = zone(eventId);
        row.addProperty("formatted_created_at_with_event_timezone", show(s(row, "created_at"), z, SHOWN));
        row.addProperty("formatted_updated_at_with_event_timezone", show(s(row, "updated_at"), z, SHOWN));
    }

    private void shownQna(JsonObject q) {
        ZoneId z = zone(s(q, "event_id"));
        q.addProperty("event_display_time_zone", s(event(s(q, "event_id")), "display_time_zone"));
        q.addProperty("formatted_created_at_for_qna", show(s(q, "created_at"), z, "hh:mm a"));
        q.addProperty("formatted_updated_at_for_qna", show(s(q, "updated_at"), z, "hh:mm a"));
        q.addProperty("formatted_created_date_for_display", show(s(q, "created_at"), z, SHOWN));
        q.addProperty("formatted_updated_date_for_display", show(s(q, "updated_at"), z, SHOWN));
    }

    /**
     * Recounts a post's likes and comments and names its latest interaction (action "Like" or
     * "Comment" with who did it). When touched, the post counts as changed now.
     */
    void refresh(JsonObject conv, boolean touched) {
        String id = s(conv, "id");
        int likes = 0;
        int comments = 0;
        JsonObject last = null;
        boolean lastIsComment = false;
        String lastComment = "";
        String lastCommentAt = "";
        for (JsonObject l : rows("likes")) {
            if (s(l, "likable_type").equals("Conversation") && s(l, "likable_id").equals(id)) {
                likes++;
                if (last == null || s(l, "created_at").compareTo(s(last, "created_at")) >= 0) {
                    last = l;
                    lastIsComment = false;
                }
            }
        }
        for (JsonObject c : rows("comments")) {
            if (s(c, "commentable_id").equals(id)) {
                comments++;
                if (s(c, "created_at").compareTo(lastCommentAt) >= 0) {
                    lastComment = s(c, "description");
                    lastCommentAt = s(c, "created_at");
                }
                if (last == null || s(c, "created_at").compareTo(s(last, "created_at")) >= 0) {
                    last = c;
                    lastIsComment = true;
                }
            }
        }
        conv.addProperty("like_count", String.valueOf(likes));
        conv.addProperty("comment_count", String.valueOf(comments));
        conv.addProperty("last_update_comment_description", lastComment);
        JsonObject actor = last == null ? null : user(s(last, "user_id"));
        conv.addProperty("action", last == null ? "" : lastIsComment ? "Comment" : "Like");
        conv.addProperty("actioner_id", last == null ? "" : s(last, "user_id"));
        conv.addProperty("first_name_user", s(actor, "first_name"));
        conv.addProperty("last_name_user", s(actor, "last_name"));
        conv.addProperty("profile_pic_url_user", s(actor, "profile_pic_url"));
        String at = last == null ? s(conv, "created_at") : s(last, "created_at");
        if (touched) {
            at = now();
            conv.addProperty("updated_at", at);
        } else {
            putIfEmpty(conv, "updated_at", at);
        }
        conv.addProperty("last_interaction_at", at);
        ZoneId z = zone(s(conv, "event_id"));
        conv.addProperty("formatted_created_at_with_event_timezone", show(s(conv, "created_at"), z, SHOWN));
        conv.addProperty("formatted_updated_at_with_event_timezone", show(at, z, SHOWN));
    }

    /** A new post on the event's wall, approved at once; a picture is kept and served back. */
    JsonObject post(JsonObject u, String eventId, String description, byte[] image) {
        String id = nextId("conversations");
        String imageUrl = "";
        if (image != null && image.length > 0) {
            String path = "/uploads/conversation_" + id + ".jpg";
            uploads.put(path, image);
            imageUrl = base + path;
        }
        String at = now();
        JsonObject c = obj("id", id, "event_id", eventId, "image_url", imageUrl, "profile_pic_url",
                s(u, "profile_pic_url"), "description", description, "share_count", "0", "first_name", "",
                "last_name", "", "company_name", "", "user_name", "", "created_at", at, "updated_at", at,
                "user_id", s(u, "id"), "status", "approved");
        author(c, s(u, "id"));
        list("conversations").add(c);
        refresh(c, false);
        return c;
    }

    // ---------------------------------------------------------------- what the app uploads

    private static List<JsonObject> items(JsonObject req, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = req == null ? null : req.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) {
                if (i.isJsonObject()) {
                    out.add(i.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static JsonObject stamp(JsonObject o) {
        String at = now();
        o.addProperty("created_at", at);
        o.addProperty("updated_at", at);
        return o;
    }

    /** Stores one upload batch (APIModel.DataReq) of the session's user; returns how many rows. */
    int upload(JsonObject u, String eventId, JsonObject req) {
        String uid = s(u, "id");
        int n = 0;
        for (JsonObject a : items(req, "Analytic")) {
            String action = s(a, "action");
            list("analytics").add(stamp(obj("id", nextId("analytics"), "viewable_type", s(a, "viewable_type"),
                    "viewable_id", s(a, "viewable_id"), "action", action, "invitee_id", or(s(a, "invitee_id"), uid),
                    "event_id", or(s(a, "event_id"), eventId), "platform", s(a, "platform"),
                    "viewable_url", s(a, "viewable_url"),
                    "points", String.valueOf(actionPoints(s(a, "viewable_type"), action)))));
            n++;
        }
        for (JsonObject c : items(req, "Comment")) {
            n += comment(u, s(c, "commentable_id"), or(s(c, "commentable_type"), "Conversation"), s(c, "description"));
        }
        for (JsonObject r : items(req, "Invitee")) {
            JsonObject who = user(s(r, "id"));
            sub(who != null && member(who, eventId) ? who : u, "invitee_status").addProperty(eventId, s(r, "invitee_status"));
            n++;
        }
        for (JsonObject l : items(req, "Like")) {
            n += like(uid, or(s(l, "likable_type"), "Conversation"), s(l, "likable_id"), eventId);
        }
        for (JsonObject f : items(req, "Favorite")) {
            n += favorite(or(s(f, "invitee_id"), uid), s(f, "favoritable_type"), s(f, "favoritable_id"),
                    or(s(f, "event_id"), eventId)) != null ? 1 : 0;
        }
        for (JsonObject p : items(req, "MyProfile")) {
            for (String k : EDITABLE) {
                if (p.has(k) && !p.get(k).isJsonNull()) {
                    u.addProperty(k, s(p, k));
                }
            }
            u.addProperty("updated_at", now());
            n++;
        }
        for (JsonObject p : items(req, "UserPoll")) {
            JsonObject poll = find("polls", "id", s(p, "poll_id"));
            if (poll != null) {
                JsonObject row = match("user_polls", "user_id", uid, "poll_id", s(poll, "id"));
                if (row == null) {
                    row = stamp(obj("id", nextId("user_polls"), "poll_id", s(poll, "id"), "user_id", uid,
                            "event_id", s(poll, "event_id")));
                    list("user_polls").add(row);
                }
                row.addProperty("answer", s(p, "answer"));
                row.addProperty("updated_at", now());
                n++;
            }
        }
        for (JsonObject q : items(req, "UserQuiz")) {
            JsonObject quiz = find("quizzes", "id", s(q, "quiz_id"));
            if (quiz != null) {
                JsonObject row = match("user_quizzes", "user_id", uid, "quiz_id", s(quiz, "id"));
                if (row == null) {
                    row = stamp(obj("id", nextId("user_quizzes"), "quiz_id", s(quiz, "id"), "user_id", uid,
                            "get_event_id", s(quiz, "event_id")));
                    list("user_quizzes").add(row);
                }
                row.addProperty("answer", s(q, "answer"));
                row.addProperty("updated_at", now());
                n++;
            }
        }
        // The stand-in has no moderator: each question is approved as it comes.
        for (JsonObject q : items(req, "Qna")) {
            JsonObject panel = find("panels", "id", s(q, "receiver_id"));
            String ev = or(s(q, "event_id"), eventId);
            JsonObject row = stamp(obj("id", nextId("qnas"), "event_id", ev, "question", s(q, "question"),
                    "sender_id", uid, "receiver_id", s(q, "receiver_id"), "status", "approved", "answer", "",
                    "user_answered", "no", "on_wall", "no", "wall_answer", "", "last_force_destroyed", "false",
                    "comment_count", "0", "like_count", "0", "user_id", uid, "user_name", s(u, "name_of_the_invitee"),
                    "get_user_name", s(u, "name_of_the_invitee"), "speaker_name", s(panel, "name"),
                    "get_speaker_name", s(panel, "name"), "get_panel_name", s(panel, "name"),
                    "get_company_name", s(u, "company_name"), "image_url", "", "invitee_profile_pic",
                    s(u, "profile_pic_url")));
            shownQna(row);
            list("qnas").add(row);
            n++;
        }
        for (JsonObject r : items(req, "Rating")) {
            JsonObject row = match("ratings", "rated_by", uid, "ratable_type", s(r, "ratable_type"),
                    "ratable_id", s(r, "ratable_id"));
            if (row == null) {
                row = stamp(obj("id", nextId("ratings"), "ratable_id", s(r, "ratable_id"), "ratable_type",
                        s(r, "ratable_type"), "rated_by", uid, "event_id", eventId));
                list("ratings").add(row);
            }
            row.addProperty("rating", s(r, "rating"));
            row.addProperty("out_of", or(s(r, "out_of"), "5"));
            row.addProperty("comments", s(r, "comments"));
            row.addProperty("updated_at", now());
            n++;
        }
        for (JsonObject r : items(req, "InviteeNotification")) {
            JsonObject note = find("notifications", "id", s(r, "notification_id"));
            if (note != null) {
                String who = or(s(r, "invitee_id"), uid);
                JsonObject row = match("invitee_notifications", "invitee_id", who, "notification_id", s(note, "id"));
                if (row == null) {
                    row = stamp(obj("id", nextId("invitee_notifications"), "invitee_id", who, "notification_id",
                            s(note, "id"), "event_id", s(note, "event_id")));
                    list("invitee_notifications").add(row);
                }
                row.addProperty("open", or(s(r, "open"), "true"));
                row.addProperty("unread", or(s(r, "unread"), "false"));
                row.addProperty("updated_at", now());
                n++;
            }
        }
        for (JsonObject f : items(req, "UserFeedback")) {
            JsonObject question = find("feedbacks", "id", s(f, "feedback_id"));
            if (question != null) {
                String form = or(s(f, "feedback_form_id"), s(question, "feedback_form_id"));
                JsonObject row = match("user_feedbacks", "user_id", uid, "feedback_id", s(question, "id"));
                if (row == null) {
                    row = obj("id", nextId("user_feedbacks"), "user_id", uid, "feedback_id", s(question, "id"),
                            "get_event_id", s(question, "event_id"));
                    list("user_feedbacks").add(row);
                }
                row.addProperty("feedback_form_id", form);
                row.addProperty("answer", s(f, "answer"));
                row.addProperty("description", s(f, "description"));
                JsonObject last = match("all_feedback_forms_last_updated_at", "invitee_id", uid, "feedback_form_id", form);
                if (last == null) {
                    last = obj("feedback_form_id", form, "invitee_id", uid, "event_id", s(question, "event_id"));
                    list("all_feedback_forms_last_updated_at").add(last);
                }
                last.addProperty("last_updated", now());
                n++;
            }
        }
        for (JsonObject c : items(req, "Conversation")) {
            byte[] image = null;
            if (!s(c, "image").isEmpty()) {
                try {
                    image = Base64.getMimeDecoder().decode(s(c, "image"));
                } catch (IllegalArgumentException e) {
                    image = null;
                }
            }
            post(u, or(s(c, "event_id"), eventId), s(c, "description"), image);
            n++;
        }
        return n;
    }

    int comment(JsonObject u, String convId, String type, String text) {
        JsonObject conv = find("conversations", "id", convId);
        if (conv == null || text.trim().isEmpty()) {
            return 0;
        }
        JsonObject c = stamp(obj("id", nextId("comments"), "user_id", s(u, "id"), "commentable_type", type,
                "commentable_id", convId, "status", "approved", "description", text, "message", "",
                "event_id", s(conv, "event_id")));
        author(c, s(u, "id"));
        shown(c, s(conv, "event_id"));
        list("comments").add(c);
        refresh(conv, true);
        c.addProperty("comment_count", s(conv, "comment_count"));
        return 1;
    }

    int like(String uid, String type, String likableId, String eventId) {
        if (likableId.isEmpty() || match("likes", "user_id", uid, "likable_type", type, "likable_id", likableId) != null) {
            return 0;
        }
        JsonObject conv = type.equals("Conversation") ? find("conversations", "id", likableId) : null;
        list("likes").add(stamp(obj("id", nextId("likes"), "user_id", uid, "likable_type", type,
                "likable_id", likableId, "event_id", conv != null ? s(conv, "event_id") : eventId)));
        if (conv != null) {
            refresh(conv, true);
        }
        return 1;
    }

    /** Stores a favourite once; returns it (the existing one when already kept). */
    JsonObject favorite(String inviteeId, String type, String favId, String eventId) {
        if (favId.isEmpty() || type.isEmpty()) {
            return null;
        }
        JsonObject f = match("favorites", "invitee_id", inviteeId, "favoritable_type", type,
                "favoritable_id", favId, "event_id", eventId);
        if (f == null) {
            String image = "";
            if (type.equals("Image")) {
                image = s(find("galleries", "id", favId), "image_url");
            } else if (type.equals("Invitee")) {
                image = s(user(favId), "profile_pic_url");
            }
            f = obj("id", nextId("favorites"), "invitee_id", inviteeId, "favoritable_type", type,
                    "favoritable_id", favId, "event_id", eventId, "image_url", image);
            list("favorites").add(f);
        }
        return f;
    }

    /**
     * Removes the user's likes and favourites with the given ids (APIModel.DeleteReq); a
     * favourite the app has no id for is named by its likable_type and likable_id.
     */
    int delete(JsonObject u, JsonObject req) {
        String uid = s(u, "id");
        int n = 0;
        for (JsonObject l : items(req, "Like")) {
            JsonObject like = match("likes", "id", s(l, "id"), "user_id", uid);
            if (like != null) {
                remove("likes", like);
                JsonObject conv = s(like, "likable_type").equals("Conversation")
                        ? find("conversations", "id", s(like, "likable_id")) : null;
                if (conv != null) {
                    refresh(conv, true);
                }
                n++;
            }
        }
        for (JsonObject f : items(req, "Favorite")) {
            JsonObject fav = !s(f, "id").isEmpty() ? match("favorites", "id", s(f, "id"), "invitee_id", uid)
                    : match("favorites", "favoritable_type", s(f, "likable_type"), "favoritable_id", s(f, "likable_id"),
                    "invitee_id", uid);
            if (fav != null) {
                remove("favorites", fav);
                n++;
            }
        }
        return n;
    }

    private void remove(String name, JsonObject row) {
        JsonArray a = list(name);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) == row) {
                a.remove(i);
                return;
            }
        }
    }

    // ---------------------------------------------------------------- chats

    JsonObject chat(JsonObject sender, String eventId, String type, String message, String memberIds) {
        int max = 0;
        for (JsonObject c : rows("chats")) {
            max = Math.max(max, toInt(s(c, "id"), 0));
        }
        JsonObject c = obj("event_id", eventId, "chat_type", type, "member_ids", memberIds, "sender_id",
                s(sender, "id"), "message", message, "date_time", now(), "read", "false");
        c.addProperty("id", max + 1);
        list("chats").add(c);
        return c;
    }

    /** The one-on-one chats of two users at the event, oldest first. */
    List<JsonObject> chatsBetween(String eventId, String a, String b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows("chats")) {
            String from = s(c, "sender_id");
            List<String> to = splitIds(s(c, "member_ids"));
            if (s(c, "event_id").equals(eventId)
                    && (from.equals(a) && to.contains(b) || from.equals(b) && to.contains(a))) {
                out.add(c);
            }
        }
        Collections.sort(out, (x, y) -> toInt(s(x, "id"), 0) - toInt(s(y, "id"), 0));
        return out;
    }

    /** A chat as the app reads it, without the server's read flag. */
    static JsonObject chatOut(JsonObject c) {
        JsonObject out = copy(c);
        out.remove("read");
        out.add("id", new JsonPrimitive(toInt(s(c, "id"), 0)));
        return out;
    }
}
