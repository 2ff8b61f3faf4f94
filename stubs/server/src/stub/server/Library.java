package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;
import stub.server.StubServer.Res;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stub.server.StubServer.array;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.randomId;

/**
 * Part of the stub server (stubs/server): the library's state (members and their devices, the
 * catalogue, licences, the waiting list, favourites, follows, reading progress, notifications)
 * and the calls that read and change it. Times are epoch seconds.
 */
public final class Library {

    private static final String[] TYPES = {"ebook", "audioBook", "magazine", "video"};

    private final JsonObject seed;
    private final String base;
    private final String secret;
    private final String region;
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, JsonObject> contents = new LinkedHashMap<>();
    private final Map<String, JsonObject> writers = new LinkedHashMap<>();
    private final Map<String, JsonObject> publishers = new LinkedHashMap<>();
    private final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> sessions = new ArrayList<>();
    final List<JsonObject> licences = new ArrayList<>();
    final List<JsonObject> bookings = new ArrayList<>();
    final List<JsonObject> favourites = new ArrayList<>();
    final List<JsonObject> follows = new ArrayList<>();
    final List<JsonObject> blocks = new ArrayList<>();
    private final Map<String, Integer> searched = new HashMap<>();
    final List<JsonObject> notifications = new ArrayList<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Long> states = new HashMap<>();
    private long favouriteClock;

    Library(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        this.secret = seed.get("jwtSecret").getAsString();
        this.region = seed.get("region").getAsString();
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("isAlertPopupTip", true);
            m.addProperty("loginCount", 0);
            JsonObject settings = new JsonObject();
            for (String t : new String[]{"queueReservation", "newArrival", "readingReminder"}) settings.addProperty(t, true);
            m.add("notificationSetting", settings);
            members.put(str(m, "memberID"), m);
        }
        for (JsonElement e : seed.getAsJsonArray("writers")) writers.put(str(e.getAsJsonObject(), "writerUID"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("publishers")) publishers.put(str(e.getAsJsonObject(), "publisherUID"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("contents")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("insertDate", now - 86400L * c.get("ageDays").getAsLong());
            c.addProperty("view", 0);
            contents.put(str(c, "contentUID"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("licenses")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject c = content(str(l, "contentUID"));
            licences.add(newLicence(str(l, "memberID"), c, str(l, "licenseType"),
                    now + 86400L * l.get("daysLeft").getAsLong()));
        }
        for (JsonElement e : seed.getAsJsonArray("waitingList")) {
            JsonObject b = e.getAsJsonObject();
            bookings.add(newBooking(str(b, "memberID"), content(str(b, "contentUID"))));
        }
        for (JsonElement e : seed.getAsJsonArray("favourites")) {
            JsonObject f = e.getAsJsonObject();
            addFavourite(str(f, "memberID"), content(str(f, "contentUID")));
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("timeStamp", now);
            follows.add(f);
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            notify(str(n, "memberID"), str(n, "notificationType"), str(n, "title"), str(n, "body"), content(str(n, "contentUID")), null);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String url(String path) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    private String s3(String path) {
        return base + "s3." + region + ".amazonaws.com/" + path;
    }

    // ------------------------------------------------------------------ routes

    void routes(StubServer s) {
        // sign-in and the member
        s.route("GET", "auth/signInUrl", this::signInUrl);
        s.route("GET", "auth/authorize", r -> Res.bytes(page(str(r.query, "state"), ""), "text/html; charset=utf-8"));
        s.route("POST", "auth/authorize", this::authorize);
        s.route("GET", "auth/(callback|logoutPage|register)", r -> Res.bytes(html("<p>" + r.groups[0] + "</p>"), "text/html; charset=utf-8"));
        s.route("GET", "pages/(privacy|term)", r -> Res.bytes(html("<h1>" + r.groups[0] + "</h1>"), "text/html; charset=utf-8"));
        s.route("POST", "auth/signIn", this::signIn);
        s.route("POST", "auth/qrCode", this::qrCode);
        s.route("POST", "auth/logout", this::logout);
        s.route("GET", "onboarding", this::onboarding);
        s.route("GET", "member/profile", this::profile);
        s.route("GET", "member/settings", this::memberSettings);
        s.route("POST", "member/email", this::updateEmail);
        s.route("POST", "member/phoneNumber", this::updatePhone);
        s.route("POST", "member/password", this::changePassword);
        s.route("POST", "member/delete", this::deleteAccount);
        s.route("POST", "statistic/login", this::statisticLogin);
        s.route("GET", "member/devices", this::devices);
        s.route("POST", "member/devices/remove", this::removeDevice);
        s.route("POST", "member/popupAlertOff", this::popupAlertOff);
        s.route("GET", "member/library", this::memberLibrary);
        s.route("GET", "contact", r -> {
            session(r);
            JsonArray contacts = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("contacts")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("profile", url(str(o, "profile")));
                contacts.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("contact", contacts);
            return ok(d);
        });
        // the store
        s.route("GET", "store/banner", this::banners);
        s.route("GET", "store/home/([^/]+)", this::home);
        s.route("GET", "store/sortType/preset", r -> {
            session(r);
            JsonObject d = new JsonObject();
            d.add("sortType", seed.get("sortTypes").deepCopy());
            return ok(d);
        });
        s.route("GET", "store/addVideoView", this::addVideoView);
        s.route("GET", "store/category/([^/]+)/subcategory/all/ignoreContentType", this::categorySubcategories);
        s.route("GET", "store/category/([^/]+)/subcategory/([^/]+)/all/ignoreContentType", this::subcategoryAllTypes);
        s.route("GET", "store/writerIgnoreType/([^/]+)", r -> allTypes(r, c -> r.groups[0].equals(str(c, "writerUID")), writerName(r.groups[0])));
        s.route("GET", "store/publisherIgnoreType/([^/]+)", r -> allTypes(r, c -> r.groups[0].equals(str(c, "publisherUID")), publisherName(r.groups[0])));
        s.route("GET", "store/allMagazineSet/([^/]+)", this::allSets);
        s.route("GET", "store/magazineSet/([^/]+)", this::magazineSet);
        s.route("GET", "store/recommend/([^/]+)", this::recommend);
        s.route("GET", "store/(newContent|popular|luckyShelf|rentable|almostQueue|all)/([^/]+)", this::segment);
        s.route("GET", "store/contentList/([^/]+)/([^/]+)", this::contentList);
        s.route("GET", "store/search/content/([^/]+)", this::searchContent);
        s.route("GET", "store/([^/]+)/category", this::typeCategories);
        s.route("GET", "store/([^/]+)/category/([^/]+)/content", this::categoryContent);
        s.route("GET", "store/([^/]+)/creator/content", this::creatorContent);
        s.route("GET", "store/([^/]+)/([^/]+)/detail", this::detail);
        s.route("GET", "store/([^/]+)/([^/]+)/related", this::related);
        // search
        s.route("GET", "search/autocomplete", this::autocomplete);
        s.route("GET", "search/topKeyword", this::topKeywords);
        s.route("GET", "search/(all|category|publisher|tag|title|writer)", this::search);
        // licences and the waiting list
        s.route("POST", "license/add", this::addLicence);
        s.route("POST", "license/sample", this::addSample);
        s.route("POST", "license/rentalPeriod", this::rentalPeriod);
        s.route("POST", "license/return", this::returnLicence);
        s.route("POST", "license/sync", this::sync);
        s.route("GET", "license/history", this::history);
        s.route("POST", "booking/add", this::reserve);
        s.route("GET", "booking/shelf", this::bookingShelf);
        s.route("POST", "booking/reschedule", this::reschedule);
        s.route("POST", "booking/borrow", this::borrowReserved);
        s.route("POST", "booking/cancel", r -> {
            return ok("The reservation of " + str(cancelBooking(r), "title") + " is cancelled");
        });
        s.route("POST", "booking/return", r -> {
            JsonObject content = cancelBooking(r);
            return ok(bookingStatus(content, null));
        });
        // content delivery
        s.route("POST", "license/content/([^/]+)/([^/]+)", this::requestContent);
        s.route("POST", "license/fulfillment/([^/]+)", this::fulfillment);
        s.route("POST", "license/content/([^/]+)/([^/]+)/delete", this::deleteSource);
        s.route("POST", "license/audioBook/chapter/preSign", this::preSign);
        s.route("GET", "content/([^/]+)/chapter/([^/]+)/stream", this::chapterStream);
        s.route("GET", "content/([^/]+)/([^/]+)/stream", this::videoStream);
        s.route("GET", "s3\\.[a-z0-9-]+\\.amazonaws\\.com/fulfillment/([^/.]+)\\.(epub|pdf)", this::downloadLicensed);
        s.route("GET", "s3\\.[a-z0-9-]+\\.amazonaws\\.com/sample/([^/.]+)\\.(epub|pdf)", this::downloadSample);
        s.route("GET", "(?:s3\\.[a-z0-9-]+\\.amazonaws\\.com/)?media/([^/]+)/([^/.]+)\\.wav", r -> {
            JsonObject c = content(r.groups[0]);
            return Res.bytes(ContentFiles.wav(c, r.groups[1]), "audio/wav");
        });
        s.route("GET", "images/([^/.]+)\\.png", r -> Res.bytes(ContentFiles.png(r.groups[0]), "image/png"));
        // reading and watching progress
        s.route("POST", "progress/([^/]+)/([^/]+)/([^/]+)", this::postReadingOptions);
        s.route("GET", "progress/([^/]+)/([^/]+)/([^/]+)", this::getReadingOptions);
        s.route("POST", "progress/([^/]+)/([^/]+)/([^/]+)/watch", this::watchProgress);
        // follows and favourites
        s.route("POST", "follow", r -> follow(r, true));
        s.route("POST", "follow/remove", r -> follow(r, false));
        s.route("POST", "follow/block", r -> block(r, true));
        s.route("POST", "follow/unblock", r -> block(r, false));
        s.route("GET", "follow/content/([^/]+)/([^/]+)", this::followContent);
        s.route("GET", "follow/([^/]+)", this::followed);
        s.route("GET", "favorite", this::favouritesPage);
        s.route("POST", "favorite/(add|remove)", this::favourite);
        // notifications
        s.route("GET", "notification", this::notificationList);
        s.route("POST", "notification/read", this::readNotification);
        s.route("POST", "notification/delete", this::deleteNotification);
        s.route("GET", "notification/setting", this::notificationSettings);
        s.route("POST", "notification/setting", this::setNotification);
    }

    private static String str(Map<String, String> m, String key) {
        return m.get(key);
    }

    // ------------------------------------------------------------------ sessions

    /** The caller's token payload (a member's device session or a guest); 401 when there is none. */
    JsonObject session(Req r) {
        if (r.token == null) throw new Fail(401, "901", "Sign in first");
        JsonObject payload = StubServer.verify(secret, r.token);
        if (payload == null) throw new Fail(401, "901", "The token is not valid");
        if (payload.get("exp").getAsLong() < now()) throw new Fail(401, "012", "The session has expired");
        if ("guest".equals(str(payload, "role"))) return payload;
        JsonObject m = members.get(str(payload, "uid"));
        if (m == null || m.has("deleted")) throw new Fail(401, "907", "The account no longer exists");
        if (sessionOf(r.token) == null) throw new Fail(401, "015", "This device was signed out");
        return payload;
    }

    /** The calling member; guests get 403. Expired licences are returned first. */
    JsonObject member(Req r) {
        JsonObject payload = session(r);
        if ("guest".equals(str(payload, "role"))) throw new Fail(403, "403", "Sign in as a member for this");
        expire();
        return members.get(str(payload, "uid"));
    }

    private String memberIdOrNull(Req r) {
        JsonObject p = session(r);
        return "guest".equals(str(p, "role")) ? null : str(p, "uid");
    }

    private JsonObject sessionOf(String token) {
        for (JsonObject s : sessions) if (token.equals(str(s, "deviceToken"))) return s;
        return null;
    }

    private String token(JsonObject m, String role) {
        long now = now();
        JsonObject p = new JsonObject();
        JsonObject client = seed.getAsJsonObject("client");
        for (String k : client.keySet()) p.add(k, client.get(k));
        p.addProperty("role", role);
        p.addProperty("isAnonymous", false);
        p.addProperty("isSsoLogin", true);
        p.addProperty("iat", now);
        p.addProperty("exp", now + seed.get("tokenHours").getAsLong() * 3600);
        p.addProperty("jti", randomId(""));
        if (m != null) {
            p.addProperty("uid", str(m, "memberID"));
            p.addProperty("name", str(m, "name"));
            p.addProperty("surname", str(m, "surname"));
            p.addProperty("email", str(m, "email"));
        }
        return StubServer.jwt(secret, p);
    }

    private JsonArray deviceList(String memberId, String current) {
        JsonArray a = new JsonArray();
        for (JsonObject s : sessions) {
            if (!memberId.equals(str(s, "memberID"))) continue;
            JsonObject d = s.deepCopy();
            d.remove("memberID");
            d.remove("notificationToken");
            d.addProperty("isDevice", s.get("deviceToken").getAsString().equals(current));
            a.add(d);
        }
        return a;
    }

    /** A new device session for the member, unless the device limit is reached (401 with the devices). */
    private Res startSession(JsonObject m, String notificationToken) {
        String memberId = str(m, "memberID");
        long count = sessions.stream().filter(s -> memberId.equals(str(s, "memberID"))).count();
        if (count >= seed.get("deviceLimit").getAsLong()) {
            JsonObject data = new JsonObject();
            data.addProperty("memberID", memberId);
            data.add("devices", deviceList(memberId, null));
            return Res.json(401, StubServer.envelope(false, "4012", "Too many devices are signed in; remove one first", data));
        }
        String token = token(m, "member");
        JsonObject s = new JsonObject();
        s.addProperty("deviceToken", token);
        s.addProperty("memberID", memberId);
        s.addProperty("deviceuid", randomId("D-"));
        s.addProperty("displayName", "Device " + (count + 1));
        s.addProperty("devicename", "Android device");
        s.addProperty("os", "android");
        s.addProperty("loginDate", now());
        s.addProperty("regisDate", now());
        s.addProperty("notificationToken", notificationToken);
        sessions.add(s);
        return ok(memberData(m, token));
    }

    private JsonObject memberData(JsonObject m, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("userToken", token);
        d.addProperty("memberID", str(m, "memberID"));
        d.add("devices", deviceList(str(m, "memberID"), token));
        d.add("themes", seed.get("themes").deepCopy());
        return d;
    }

    /** Replaces the caller's token with a fresh one (after a change of e-mail or password). */
    private String renewToken(Req r, JsonObject m) {
        String token = token(m, "member");
        sessionOf(r.token).addProperty("deviceToken", token);
        return token;
    }

    private Res signInUrl(Req r) {
        String state = randomId("S-");
        states.put(state, now());
        JsonObject d = new JsonObject();
        d.addProperty("authorizeURL", base + "auth/authorize?state=" + state);
        d.addProperty("redirectURL", base + "auth/callback");
        d.addProperty("logoutURL", base + "auth/logoutPage");
        d.addProperty("state", state);
        return ok(d);
    }

    private static byte[] html(String body) {
        return ("<!doctype html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] page(String state, String error) {
        return html("<form method=\"post\" action=\"authorize\"><p>" + error + "</p>"
                + "<input type=\"hidden\" name=\"state\" value=\"" + state + "\">"
                + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button></form>");
    }

    /** The web sign-in page's form: right credentials redirect to redirectURL with code and state. */
    private Res authorize(Req r) {
        Map<String, String> f = StubServer.form(r.form);
        String state = f.get("state");
        if (state == null || !states.containsKey(state)) throw new Fail(400, "4000", "Unknown sign-in state");
        for (JsonObject m : members.values()) {
            if (!m.has("deleted") && str(m, "username").equals(f.get("username")) && str(m, "password").equals(f.get("password"))) {
                String code = randomId("C-");
                codes.put(code, new String[]{str(m, "memberID"), state});
                return Res.redirect(base + "auth/callback?code=" + code + "&state=" + state);
            }
        }
        return Res.bytes(page(state, "Wrong user name or password"), "text/html; charset=utf-8");
    }

    private Res signIn(Req r) {
        String code = r.b("code");
        if (code == null) {
            // a push token for the signed-in device
            if (r.token == null || r.b("notificationToken") == null) throw new Fail(400, "4001", "code and state are required");
            JsonObject m = member(r);
            sessionOf(r.token).addProperty("notificationToken", r.b("notificationToken"));
            return ok(memberData(m, r.token));
        }
        String[] issued = codes.get(code);
        if (issued == null || !issued[1].equals(r.b("state"))) throw new Fail(400, "4001", "The sign-in code is not valid");
        Res res = startSession(members.get(issued[0]), r.b("notificationToken"));
        if (res.code == 200) {
            codes.remove(code);
            states.remove(issued[1]);
        }
        return res;
    }

    private Res qrCode(Req r) {
        String qr = r.b("qrcodeToken");
        for (JsonObject m : members.values()) {
            if (!m.has("deleted") && qr != null && qr.equals(str(m, "qrcodeToken"))) return startSession(m, null);
        }
        throw new Fail(400, "4002", "The QR code is not valid");
    }

    private Res logout(Req r) {
        session(r);
        JsonObject s = sessionOf(r.token);
        if (s != null) sessions.remove(s);
        JsonObject d = new JsonObject();
        d.addProperty("logoutURL", base + "auth/logoutPage");
        return ok(d);
    }

    private Res onboarding(Req r) {
        JsonObject d = new JsonObject();
        JsonArray onboards = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("onboards")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("url", url(str(o, "url")));
            onboards.add(o);
        }
        d.add("onboards", onboards);
        d.addProperty("guestToken", token(null, "guest"));
        d.add("themes", seed.get("themes").deepCopy());
        d.addProperty("privacy", base + "pages/privacy");
        d.addProperty("term", base + "pages/term");
        d.addProperty("ssoRegister", base + "auth/register");
        return ok(d);
    }

    private Res profile(Req r) {
        JsonObject m = member(r);
        JsonObject d = new JsonObject();
        d.addProperty("userName", str(m, "username"));
        d.addProperty("firstName", str(m, "name"));
        d.addProperty("lastName", str(m, "surname"));
        d.addProperty("email", str(m, "email"));
        d.add("birthDate", m.get("birthDate"));
        d.addProperty("phoneNumber", str(m, "phoneNumber"));
        d.addProperty("refName", str(m, "refName"));
        d.addProperty("refEmail", str(m, "refEmail"));
        d.addProperty("refPhoneNumber", str(m, "refPhoneNumber"));
        return ok(d);
    }

    private Res memberSettings(Req r) {
        String id = str(member(r), "memberID");
        JsonObject d = new JsonObject();
        d.addProperty("favorite", favourites.stream().filter(f -> id.equals(str(f, "memberID"))).count());
        d.addProperty("follow", follows.stream().filter(f -> id.equals(str(f, "memberID"))).count());
        d.addProperty("notification", notifications.stream().filter(n -> id.equals(str(n, "memberID")) && !n.get("read").getAsBoolean()).count());
        return ok(d);
    }

    private void checkOtp(Req r) {
        if (!seed.get("otp").getAsString().equals(r.b("otp"))) throw new Fail(400, "4020", "The OTP is not right");
    }

    /**
     * The change of e-mail or phone a member asks for outside the app (the profile web page): the
     * token the OTP screen is opened with, naming the new value and its expiry ("expire", seconds).
     */
    public String changeToken(String field, String value) {
        JsonObject p = new JsonObject();
        p.addProperty(field, value);
        p.addProperty("expire", now() + 600);
        return StubServer.jwt(secret, p);
    }

    /** The new value a change token names, when this server signed it and it has not expired. */
    private String changed(String token, String field) {
        JsonObject p = token == null ? null : StubServer.verify(secret, token);
        if (p == null || !p.has("expire") || p.get("expire").getAsLong() < now()) throw new Fail(400, "4023", "The change request is not valid or has expired");
        return str(p, field);
    }

    private Res updateEmail(Req r) {
        JsonObject m = member(r);
        checkOtp(r);
        String email = changed(r.b("emailToken"), "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "4021", "The e-mail address is not valid");
        m.addProperty("email", email);
        return ok(memberData(m, renewToken(r, m)));
    }

    private Res updatePhone(Req r) {
        JsonObject m = member(r);
        checkOtp(r);
        String phone = changed(r.b("mobileToken"), "phoneNumber");
        if (phone == null || !phone.matches("\\d{10}")) throw new Fail(400, "4022", "The phone number must have 10 digits");
        m.addProperty("phoneNumber", phone);
        return ok(memberData(m, renewToken(r, m)));
    }

    private Res changePassword(Req r) {
        JsonObject m = member(r);
        if (!str(m, "password").equals(r.b("oldPassword"))) throw new Fail(400, "4030", "The current password is not right");
        String next = r.b("newPassword");
        if (next == null || next.length() < 6) throw new Fail(400, "4031", "The new password needs at least 6 characters");
        m.addProperty("password", next);
        JsonObject d = new JsonObject();
        d.addProperty("userToken", renewToken(r, m));
        d.add("themes", seed.get("themes").deepCopy());
        return ok(d);
    }

    private Res deleteAccount(Req r) {
        JsonObject m = member(r);
        String id = str(m, "memberID");
        m.addProperty("deleted", now());
        sessions.removeIf(s -> id.equals(str(s, "memberID")));
        bookings.removeIf(b -> id.equals(str(b, "memberID")));
        for (JsonObject l : licences) if (id.equals(str(l, "memberID")) && "active".equals(str(l, "state"))) end(l, "returned");
        return ok("The account is deleted");
    }

    private Res statisticLogin(Req r) {
        JsonObject m = member(r);
        m.addProperty("loginCount", m.get("loginCount").getAsInt() + 1);
        return ok(JsonNull.INSTANCE);
    }

    private Res devices(Req r) {
        JsonObject m = member(r);
        JsonObject d = new JsonObject();
        d.addProperty("memberID", str(m, "memberID"));
        d.add("devices", deviceList(str(m, "memberID"), r.token));
        return ok(d);
    }

    /** Signs a device out; while signing in (device limit) the app holds no token or the onboarding's guest token. */
    private Res removeDevice(Req r) {
        String deviceToken = r.b("deviceToken");
        JsonObject s = deviceToken == null ? null : sessionOf(deviceToken);
        if (s == null || !str(s, "memberID").equals(r.b("memberID"))) throw new Fail(404, "4040", "No such device");
        if (r.token != null && !"guest".equals(str(session(r), "role"))) member(r);
        sessions.remove(s);
        return ok("The device is signed out");
    }

    private Res popupAlertOff(Req r) {
        JsonObject m = member(r);
        m.addProperty("isAlertPopupTip", !"true".equals(r.q("popupOff")));
        return ok("Saved");
    }

    // ------------------------------------------------------------------ catalogue

    JsonObject content(String id) {
        JsonObject c = id == null ? null : contents.get(id);
        if (c == null) throw new Fail(404, "4404", "No such content: " + id);
        return c;
    }

    private String writerName(String id) {
        JsonObject w = writers.get(id);
        if (w == null) throw new Fail(404, "4404", "No such writer: " + id);
        return str(w, "writerName");
    }

    private String publisherName(String id) {
        JsonObject p = publishers.get(id);
        if (p == null) throw new Fail(404, "4404", "No such publisher: " + id);
        return str(p, "publisherName");
    }

    private JsonObject category(String id) {
        for (JsonObject c : categories) if (str(c, "uid").equals(id)) return c;
        throw new Fail(404, "4404", "No such category: " + id);
    }

    private JsonObject subcategory(String id) {
        for (JsonObject c : categories)
            for (JsonElement s : c.getAsJsonArray("subcategory"))
                if (str(s.getAsJsonObject(), "uid").equals(id)) return s.getAsJsonObject();
        throw new Fail(404, "4404", "No such subcategory: " + id);
    }

    private long activeCopies(String contentId) {
        return licences.stream().filter(l -> contentId.equals(str(l, "contentUID")) && "active".equals(str(l, "state")) && "Rent".equals(str(l, "licenseType"))).count();
    }

    private long free(JsonObject c) {
        return c.get("concurrent").getAsLong() - activeCopies(str(c, "contentUID"));
    }

    private List<JsonObject> queue(String contentId) {
        return bookings.stream().filter(b -> contentId.equals(str(b, "contentUID"))).collect(Collectors.toList());
    }

    private JsonObject activeLicence(String memberId, String contentId) {
        if (memberId == null) return null;
        for (JsonObject l : licences)
            if (memberId.equals(str(l, "memberID")) && contentId.equals(str(l, "contentUID")) && "active".equals(str(l, "state"))) return l;
        return null;
    }

    private JsonObject booking(String memberId, String contentId) {
        if (memberId == null) return null;
        for (JsonObject b : bookings) if (memberId.equals(str(b, "memberID")) && contentId.equals(str(b, "contentUID"))) return b;
        return null;
    }

    /** The content as the app's ContentModel, with this member's licence, queue and favourite state. */
    JsonObject item(JsonObject c, String memberId) {
        return item(c, memberId, false);
    }

    /** As a list gives it, or (detail) as a detail answer gives it, with its chapters as episodes: a list's item has none. */
    JsonObject item(JsonObject c, String memberId, boolean detail) {
        String id = str(c, "contentUID");
        JsonObject o = new JsonObject();
        for (String k : c.keySet()) {
            if (k.equals("ageDays") || k.equals("chapters") || k.equals("pages")) continue;
            o.add(k, c.get(k).deepCopy());
        }
        o.addProperty("coverImage", url(str(c, "coverImage")));
        o.addProperty("writerName", writerName(str(c, "writerUID")));
        o.addProperty("authorName", writerName(str(c, "writerUID")));
        o.addProperty("publisherName", publisherName(str(c, "publisherUID")));
        o.addProperty("publisherImage", url(str(publishers.get(str(c, "publisherUID")), "publisherImage")));
        o.addProperty("catName", str(category(str(c, "catUID")), "name"));
        o.addProperty("subcatName", str(subcategory(str(c, "subcatUID")), "name"));
        long rents = licences.stream().filter(l -> id.equals(str(l, "contentUID")) && "Rent".equals(str(l, "licenseType"))).count();
        List<JsonObject> q = queue(id);
        o.addProperty("activeLicense", activeCopies(id));
        o.addProperty("remainConcurrent", Math.max(0, free(c)));
        o.addProperty("rentHistory", rents);
        o.addProperty("waitingAmount", q.size());
        o.addProperty("isRentAble", free(c) > 0 ? "RentAble" : "RentUnable");
        JsonObject licence = activeLicence(memberId, id);
        JsonObject booking = booking(memberId, id);
        String status;
        if (licence != null && "Rent".equals(str(licence, "licenseType"))) {
            status = "Rented";
            o.addProperty("licenseUID", str(licence, "licenseUID"));
            o.addProperty("licenseType", "Rent");
            o.addProperty("expireDate", licence.get("expireDate").getAsLong());
        } else if (booking != null) {
            status = "WaitingListed";
            o.addProperty("licenseUID", str(booking, "licenseUID"));
            o.addProperty("queue", q.indexOf(booking) + 1);
            o.addProperty("bookingQueue", q.indexOf(booking) + 1);
        } else {
            status = free(c) > 0 && q.isEmpty() ? "Rent" : "WaitingList";
        }
        o.addProperty("rentalStatus", status);
        if (licence != null && "Sample".equals(str(licence, "licenseType"))) o.addProperty("licenseSampleStatus", true);
        o.addProperty("isFavorite", memberId != null && favourites.stream().anyMatch(f -> memberId.equals(str(f, "memberID")) && id.equals(str(f, "contentUID"))));
        if (c.has("chapters")) {
            JsonArray episodes = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject().deepCopy();
                ch.addProperty("contentType", str(c, "contentType"));
                ch.addProperty("fileSample", base + "media/" + id + "/" + str(ch, "chapterUID") + ".wav");
                episodes.add(ch);
            }
            if (detail) o.add("episodes", episodes);
            // the sample row: the first chapter's file under the id "Sample"
            JsonObject sample = episodes.get(0).getAsJsonObject().deepCopy();
            sample.addProperty("chapterUID", "Sample");
            o.add("sampleChapter", sample);
            o.addProperty("episodeAmount", episodes.size());
        }
        if ("epub".equals(str(c, "fileType")) || "pdf".equals(str(c, "fileType"))) {
            o.addProperty("fileSample", s3("sample/" + id + "." + str(c, "fileType")));
        }
        // a video's preview, and where the member stopped watching it
        if ("video".equals(str(c, "contentType"))) o.addProperty("fileSample", base + "media/" + id + "/preview.wav");
        if (licence != null && licence.has("watchProgress")) o.add("watchProgress", licence.get("watchProgress").deepCopy());
        return o;
    }

    private List<JsonObject> ofType(String type) {
        if (!List.of(TYPES).contains(type)) throw new Fail(404, "4404", "No such content type: " + type);
        return contents.values().stream().filter(c -> type.equals(str(c, "contentType"))).collect(Collectors.toList());
    }

    private JsonArray filterCategories(String type) {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories) {
            if (type != null && !type.equals(str(c, "contentType"))) continue;
            JsonObject f = new JsonObject();
            f.addProperty("categoryUID", str(c, "uid"));
            f.addProperty("categoryName", str(c, "name"));
            JsonArray subs = new JsonArray();
            for (JsonElement s : c.getAsJsonArray("subcategory")) {
                JsonObject sub = new JsonObject();
                sub.addProperty("subcategoryUID", str(s.getAsJsonObject(), "uid"));
                sub.addProperty("subcategoryName", str(s.getAsJsonObject(), "name"));
                subs.add(sub);
            }
            f.add("subcategory", subs);
            a.add(f);
        }
        return a;
    }

    private long popularity(JsonObject c) {
        String id = str(c, "contentUID");
        return licences.stream().filter(l -> id.equals(str(l, "contentUID"))).count() * 10 + c.get("view").getAsLong() + queue(id).size() * 5L;
    }

    /** Applies the listing's query (category, subcategory, isRentAble, sortType). */
    private List<JsonObject> narrow(Req r, List<JsonObject> pool) {
        String cat = r.q("categoryUID");
        String sub = r.q("subcategoryUID");
        String rentable = r.q("isRentAble");
        // "0" is the app's "all" entry of its category and subcategory filters
        List<JsonObject> out = pool.stream()
                .filter(c -> cat == null || cat.equals("0") || cat.equals(str(c, "catUID")))
                .filter(c -> sub == null || sub.equals("0") || sub.equals(str(c, "subcatUID")))
                .filter(c -> !"RentAble".equals(rentable) || free(c) > 0)
                .collect(Collectors.toList());
        String sort = r.q("sortType");
        if (sort == null) return out;
        Comparator<JsonObject> order;
        switch (sort) {
            case "newest": order = Comparator.comparingLong((JsonObject c) -> c.get("insertDate").getAsLong()).reversed(); break;
            case "oldest": order = Comparator.comparingLong(c -> c.get("insertDate").getAsLong()); break;
            case "popular": order = Comparator.comparingLong(this::popularity).reversed(); break;
            case "titleAsc": order = Comparator.comparing(c -> str(c, "title")); break;
            case "titleDesc": order = Comparator.comparing((JsonObject c) -> str(c, "title")).reversed(); break;
            default: throw new Fail(400, "4005", "Unknown sortType: " + sort);
        }
        out.sort(order);
        return out;
    }

    private static int offset(String key) {
        if (key == null) return 0;
        try {
            return Integer.parseInt(new String(Base64.getUrlDecoder().decode(key), StandardCharsets.UTF_8).substring(7));
        } catch (RuntimeException e) {
            throw new Fail(400, "4006", "lastEvaluatedKey is not one this server gave out");
        }
    }

    private static String nextKey(int next, int size) {
        return next >= size ? null : Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + next).getBytes(StandardCharsets.UTF_8));
    }

    private int limit(Req r, int fallback) {
        String l = r.q("limit");
        return l == null ? fallback : Integer.parseInt(l);
    }

    /** One page of a listing as HomeSectionData.HomeLastKeyString. */
    private JsonObject page(Req r, List<JsonObject> pool, String segment, String title, String type, String memberId) {
        List<JsonObject> all = narrow(r, pool);
        all.removeIf(c -> blocked(memberId, c));
        int from = Math.min(offset(r.q("lastEvaluatedKey")), all.size());
        int to = Math.min(from + limit(r, 48), all.size());
        JsonObject d = new JsonObject();
        d.addProperty("segmentType", segment);
        d.addProperty("title", title);
        d.addProperty("subtitle", all.size() + " titles");
        d.add("contents", array(all.subList(from, to).stream().map(c -> item(c, memberId)).collect(Collectors.toList())));
        d.addProperty("lastEvaluatedKey", nextKey(to, all.size()));
        d.add("categories", filterCategories(type));
        return d;
    }

    private List<JsonObject> pool(String segment, String type, String memberId) {
        List<JsonObject> pool = ofType(type);
        switch (segment) {
            case "newContent":
                pool.sort(Comparator.comparingLong((JsonObject c) -> c.get("insertDate").getAsLong()).reversed());
                return pool;
            case "popular":
                pool.sort(Comparator.comparingLong(this::popularity).reversed());
                return pool;
            case "rentable":
                return pool.stream().filter(c -> free(c) > 0).collect(Collectors.toList());
            case "almostQueue":
                return pool.stream().filter(c -> free(c) <= 1).collect(Collectors.toList());
            case "luckyShelf":
                // what this member has never borrowed
                return pool.stream().filter(c -> memberId == null || licences.stream().noneMatch(
                        l -> memberId.equals(str(l, "memberID")) && str(c, "contentUID").equals(str(l, "contentUID")))).collect(Collectors.toList());
            default:
                return pool;
        }
    }

    private Res segment(Req r) {
        String memberId = memberIdOrNull(r);
        String segment = r.groups[0];
        return ok(page(r, pool(segment, r.groups[1], memberId), segment, segment, r.groups[1], memberId));
    }

    private Res recommend(Req r) {
        String memberId = memberIdOrNull(r);
        String type = r.groups[0];
        List<JsonObject> pool = ofType(type).stream().filter(c -> c.has("recommend") && c.get("recommend").getAsBoolean()).collect(Collectors.toList());
        JsonObject d = page(r, pool, "recommend", "Recommended", type, memberId);
        d.remove("lastEvaluatedKey");
        d.addProperty("displayType", "contentSlideWithButtonDetail");
        return ok(d);
    }

    private Res home(Req r) {
        String memberId = memberIdOrNull(r);
        String type = r.groups[0];
        int limit = limit(r, 10);
        JsonArray home = new JsonArray();
        String[][] sections = {{"recommend", "contentSlideWithButtonDetail", "Recommended"}, {"newContent", "contentWithDetail", "New arrivals"},
                {"popular", "content", "Popular"}, {"rentable", "contentWithButton", "Free to borrow now"},
                {"luckyShelf", "content", "Lucky shelf"}, {"almostQueue", "content", "Almost all borrowed"}};
        for (String[] s : sections) {
            List<JsonObject> pool = s[0].equals("recommend")
                    ? ofType(type).stream().filter(c -> c.has("recommend") && c.get("recommend").getAsBoolean()).collect(Collectors.toList())
                    : pool(s[0], type, memberId);
            if (pool.isEmpty()) continue;
            List<JsonObject> shown = pool.subList(0, Math.min(limit, pool.size()));
            JsonObject h = new JsonObject();
            h.addProperty("segmentType", s[0]);
            h.addProperty("displayType", s[1]);
            h.addProperty("title", s[2]);
            h.add("contents", array(shown.stream().map(c -> item(c, memberId)).collect(Collectors.toList())));
            h.add("categories", filterCategories(type));
            if (pool.size() > shown.size()) {
                JsonObject last = new JsonObject();
                last.addProperty("contentType", type);
                last.addProperty("contentUID", str(shown.get(shown.size() - 1), "contentUID"));
                h.add("lastEvaluatedKey", last);
            }
            home.add(h);
        }
        for (JsonElement e : seed.getAsJsonArray("contentLists")) {
            JsonObject list = e.getAsJsonObject();
            if (!type.equals(str(list, "contentType"))) continue;
            JsonObject h = new JsonObject();
            h.addProperty("segmentType", "contentList");
            h.addProperty("displayType", "content");
            h.addProperty("uid", str(list, "uid"));
            h.addProperty("title", str(list, "title"));
            h.add("contents", array(listContents(list).stream().limit(limit).map(c -> item(c, memberId)).collect(Collectors.toList())));
            home.add(h);
        }
        for (JsonElement e : seed.getAsJsonArray("magazineSets")) {
            JsonObject set = e.getAsJsonObject();
            if (!type.equals("magazine") || !"magazine".equals(str(set, "setType"))) continue;
            JsonObject h = new JsonObject();
            h.addProperty("segmentType", "magazineSet");
            h.addProperty("displayType", "magazineSet");
            h.addProperty("uid", str(set, "uid"));
            h.addProperty("title", str(set, "title"));
            h.add("contents", array(listContents(set).stream().limit(limit).map(c -> item(c, memberId)).collect(Collectors.toList())));
            home.add(h);
        }
        JsonObject d = new JsonObject();
        d.add("home", home);
        return ok(d);
    }

    private List<JsonObject> listContents(JsonObject list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : list.getAsJsonArray("contentUIDs")) out.add(content(id.getAsString()));
        return out;
    }

    private JsonObject listById(String array, String id) {
        for (JsonElement e : seed.getAsJsonArray(array)) if (id.equals(str(e.getAsJsonObject(), "uid"))) return e.getAsJsonObject();
        throw new Fail(404, "4404", "No such list: " + id);
    }

    private Res contentList(Req r) {
        String memberId = memberIdOrNull(r);
        JsonObject list = listById("contentLists", r.groups[1]);
        List<JsonObject> pool = listContents(list).stream().filter(c -> r.groups[0].equals(str(c, "contentType"))).collect(Collectors.toList());
        JsonObject d = page(r, pool, "contentList", str(list, "title"), r.groups[0], memberId);
        d.addProperty("contentListUID", str(list, "uid"));
        return ok(d);
    }

    private Res magazineSet(Req r) {
        String memberId = memberIdOrNull(r);
        JsonObject set = listById("magazineSets", r.groups[0]);
        return ok(page(r, listContents(set), "magazineSetContent", str(set, "title"), null, memberId));
    }

    private Res allSets(Req r) {
        session(r);
        JsonArray sets = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("magazineSets")) {
            JsonObject set = e.getAsJsonObject();
            if (!r.groups[0].equals(str(set, "setType"))) continue;
            List<JsonObject> in = listContents(set);
            JsonObject o = new JsonObject();
            o.addProperty("setUID", str(set, "uid"));
            o.addProperty("title", str(set, "title"));
            o.addProperty("name", str(set, "title")); // the set's name, which its card in the sets' list shows
            o.addProperty("contentType", "magazine");
            o.addProperty("coverImage", url(str(in.get(0), "coverImage")));
            o.addProperty("bookAmount", in.size());
            sets.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("segmentType", r.groups[0] + "Set");
        d.addProperty("title", r.groups[0]);
        d.add("contents", sets);
        return ok(d);
    }

    private Res creatorContent(Req r) {
        String memberId = memberIdOrNull(r);
        String writer = r.q("writerUID");
        String publisher = r.q("publisherUID");
        if (writer == null && publisher == null) throw new Fail(400, "4007", "writerUID or publisherUID is required");
        String title = writer != null ? writerName(writer) : publisherName(publisher);
        List<JsonObject> pool = ofType(r.groups[0]).stream()
                .filter(c -> writer == null || writer.equals(str(c, "writerUID")))
                .filter(c -> publisher == null || publisher.equals(str(c, "publisherUID")))
                .collect(Collectors.toList());
        return ok(page(r, pool, "creator", title, r.groups[0], memberId));
    }

    private static boolean matches(JsonObject c, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        if (str(c, "title").toLowerCase(Locale.ROOT).contains(k)) return true;
        for (JsonElement t : c.getAsJsonArray("tags")) if (t.getAsString().toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    private String keyword(Req r) {
        String k = r.q("keyword");
        if (k == null || k.isBlank()) throw new Fail(400, "4008", "keyword is required");
        return k.trim();
    }

    private Res searchContent(Req r) {
        String memberId = memberIdOrNull(r);
        String k = keyword(r);
        List<JsonObject> pool = ofType(r.groups[0]).stream().filter(c -> matches(c, k)).collect(Collectors.toList());
        return ok(page(r, pool, "search", k, r.groups[0], memberId));
    }

    private Res typeCategories(Req r) {
        session(r);
        String type = r.groups[0];
        ofType(type);
        JsonArray a = new JsonArray();
        for (JsonObject c : categories) {
            if (!type.equals(str(c, "contentType"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(c, "uid"));
            o.addProperty("name", str(c, "name"));
            o.addProperty("contentType", type);
            o.addProperty("coverImage", url(str(c, "coverImage")));
            a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("category", a);
        return ok(d);
    }

    private JsonObject subcategoryItem(JsonObject cat, JsonObject sub) {
        JsonObject o = new JsonObject();
        o.addProperty("catUID", str(cat, "uid"));
        o.addProperty("catName", str(cat, "name"));
        o.addProperty("subcatUID", str(sub, "uid"));
        o.addProperty("subcatName", str(sub, "name"));
        o.addProperty("contentType", str(cat, "contentType"));
        o.addProperty("coverImage", url(str(cat, "coverImage")));
        return o;
    }

    private Res categorySubcategories(Req r) {
        String memberId = memberIdOrNull(r);
        JsonObject cat = category(r.groups[0]);
        JsonArray subs = new JsonArray();
        for (JsonElement s : cat.getAsJsonArray("subcategory")) subs.add(subcategoryItem(cat, s.getAsJsonObject()));
        JsonObject d = new JsonObject();
        d.add("contents", array(contents.values().stream().filter(c -> str(cat, "uid").equals(str(c, "catUID"))).map(c -> item(c, memberId)).collect(Collectors.toList())));
        d.add("subcategory", subs);
        return ok(d);
    }

    /** ContentAllContentType: the matching contents of every type, under SearchResultContents' keys. */
    private Res allTypes(Req r, Predicate<JsonObject> which, String title) {
        String memberId = memberIdOrNull(r);
        JsonObject byType = new JsonObject();
        String[] keys = {"ebooks", "audioBooks", "magazines", "videos"};
        for (int i = 0; i < TYPES.length; i++) {
            String t = TYPES[i];
            byType.add(keys[i], array(contents.values().stream().filter(c -> t.equals(str(c, "contentType")) && which.test(c)).map(c -> item(c, memberId)).collect(Collectors.toList())));
        }
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.add("contentBySubcategory", byType);
        return ok(d);
    }

    private Res subcategoryAllTypes(Req r) {
        category(r.groups[0]);
        String sub = r.groups[1];
        return allTypes(r, c -> r.groups[0].equals(str(c, "catUID")) && sub.equals(str(c, "subcatUID")), str(subcategory(sub), "name"));
    }

    private Res categoryContent(Req r) {
        String memberId = memberIdOrNull(r);
        List<JsonObject> pool = ofType(r.groups[0]);
        JsonObject cat = category(r.groups[1]);
        JsonArray groups = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("subcategory")) {
            JsonObject sub = e.getAsJsonObject();
            List<JsonObject> in = pool.stream().filter(c -> str(sub, "uid").equals(str(c, "subcatUID"))).collect(Collectors.toList());
            if (in.isEmpty()) continue;
            JsonObject g = new JsonObject();
            g.addProperty("subcategoryUID", str(sub, "uid"));
            g.addProperty("subcategoryName", str(sub, "name"));
            g.add("contents", array(in.stream().map(c -> item(c, memberId)).collect(Collectors.toList())));
            groups.add(g);
        }
        JsonObject d = new JsonObject();
        d.add("contentsByCategory", groups);
        return ok(d);
    }

    private List<JsonObject> relatedTo(JsonObject c) {
        return contents.values().stream().filter(o -> o != c
                && (str(c, "catUID").equals(str(o, "catUID")) || str(c, "writerUID").equals(str(o, "writerUID")))).collect(Collectors.toList());
    }

    private Res detail(Req r) {
        String memberId = memberIdOrNull(r);
        JsonObject c = content(r.groups[1]);
        if (!r.groups[0].equals(str(c, "contentType"))) throw new Fail(404, "4404", r.groups[1] + " is not a " + r.groups[0]);
        JsonObject d = new JsonObject();
        d.add("contentData", item(c, memberId, true));
        d.add("relatedContent", array(relatedTo(c).stream().filter(o -> r.groups[0].equals(str(o, "contentType"))).map(o -> item(o, memberId)).collect(Collectors.toList())));
        return ok(d);
    }

    /** Related to a content, or, given a publisher's id, that publisher's contents of the type. */
    private Res related(Req r) {
        String memberId = memberIdOrNull(r);
        String id = r.groups[1];
        List<JsonObject> pool = contents.containsKey(id) ? relatedTo(content(id))
                : contents.values().stream().filter(c -> id.equals(str(c, "publisherUID"))).collect(Collectors.toList());
        if (pool.isEmpty() && !contents.containsKey(id)) publisherName(id);
        JsonObject d = new JsonObject();
        d.add("contents", array(narrow(r, pool).stream().filter(c -> r.groups[0].equals(str(c, "contentType"))).map(c -> item(c, memberId)).collect(Collectors.toList())));
        return ok(d);
    }

    private Res banners(Req r) {
        session(r);
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            JsonObject image = b.getAsJsonObject("image");
            image.addProperty("mobile", url(str(image, "mobile")));
            image.addProperty("tablet", url(str(image, "tablet")));
            a.add(b);
        }
        JsonObject d = new JsonObject();
        d.add("banners", a);
        return ok(d);
    }

    private Res addVideoView(Req r) {
        session(r);
        JsonObject c = content(r.q("contentUID"));
        c.addProperty("view", c.get("view").getAsLong() + 1);
        JsonObject d = new JsonObject();
        d.addProperty("view", c.get("view").getAsLong());
        return ok(d);
    }

    // ------------------------------------------------------------------ search

    private Res autocomplete(Req r) {
        session(r);
        String k = keyword(r).toLowerCase(Locale.ROOT);
        JsonArray cats = new JsonArray();
        for (JsonObject c : categories) {
            if (!str(c, "name").toLowerCase(Locale.ROOT).contains(k)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("contentType", str(c, "contentType"));
            o.addProperty("categoryUID", str(c, "uid"));
            o.addProperty("keyword", str(c, "name"));
            cats.add(o);
        }
        JsonArray ws = new JsonArray();
        for (JsonObject w : writers.values()) {
            if (!str(w, "writerName").toLowerCase(Locale.ROOT).contains(k)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("writerUID", str(w, "writerUID"));
            o.addProperty("keyword", str(w, "writerName"));
            ws.add(o);
        }
        JsonArray titles = new JsonArray();
        JsonArray keywords = new JsonArray();
        for (JsonObject c : contents.values()) {
            if (str(c, "title").toLowerCase(Locale.ROOT).contains(k)) {
                JsonObject o = new JsonObject();
                o.addProperty("contentType", str(c, "contentType"));
                o.addProperty("contentUID", str(c, "contentUID"));
                o.addProperty("keyword", str(c, "title"));
                titles.add(o);
            }
            for (JsonElement t : c.getAsJsonArray("tags")) {
                JsonObject o = new JsonObject();
                o.addProperty("keyword", t.getAsString());
                if (t.getAsString().toLowerCase(Locale.ROOT).contains(k) && !keywords.contains(o)) keywords.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("categories", cats);
        d.add("keywords", keywords);
        d.add("writers", ws);
        d.add("titles", titles);
        return ok(d);
    }

    /** The ten keywords searched most often (each search screen run counts once, through search/all). */
    private Res topKeywords(Req r) {
        session(r);
        JsonArray a = new JsonArray();
        searched.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .limit(10).forEach(e -> a.add(e.getKey()));
        JsonObject d = new JsonObject();
        d.add("keywords", a);
        return ok(d);
    }

    private Res search(Req r) {
        String memberId = memberIdOrNull(r);
        String k = keyword(r);
        String kl = k.toLowerCase(Locale.ROOT);
        String what = r.groups[0];
        if (what.equals("all")) searched.merge(kl, 1, Integer::sum);
        JsonObject d = new JsonObject();
        if (what.equals("all") || what.equals("title")) {
            String[] keys = {"ebooks", "audioBooks", "magazines", "videos"};
            for (int i = 0; i < TYPES.length; i++) {
                String t = TYPES[i];
                d.add(keys[i], array(contents.values().stream().filter(c -> t.equals(str(c, "contentType")) && matches(c, k)).map(c -> item(c, memberId)).collect(Collectors.toList())));
            }
        }
        if (what.equals("all") || what.equals("writer")) {
            JsonArray a = new JsonArray();
            for (JsonObject w : writers.values()) {
                if (!str(w, "writerName").toLowerCase(Locale.ROOT).contains(kl)) continue;
                JsonObject o = w.deepCopy();
                o.addProperty("coverImage", url(str(w, "writerImage")));
                a.add(o);
            }
            d.add("writers", a);
        }
        if (what.equals("all") || what.equals("publisher")) {
            JsonArray a = new JsonArray();
            for (JsonObject p : publishers.values()) {
                if (!str(p, "publisherName").toLowerCase(Locale.ROOT).contains(kl)) continue;
                JsonObject o = p.deepCopy();
                o.addProperty("publisherImage", url(str(p, "publisherImage")));
                o.addProperty("coverImage", url(str(p, "publisherImage")));
                a.add(o);
            }
            d.add("publishers", a);
        }
        if (what.equals("all") || what.equals("category")) {
            JsonArray cats = new JsonArray();
            JsonArray subs = new JsonArray();
            for (JsonObject c : categories) {
                if (str(c, "name").toLowerCase(Locale.ROOT).contains(kl)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("catUID", str(c, "uid"));
                    o.addProperty("catName", str(c, "name"));
                    o.addProperty("contentType", str(c, "contentType"));
                    o.addProperty("coverImage", url(str(c, "coverImage")));
                    cats.add(o);
                }
                for (JsonElement s : c.getAsJsonArray("subcategory"))
                    if (str(s.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(kl)) subs.add(subcategoryItem(c, s.getAsJsonObject()));
            }
            d.add("category", cats);
            d.add("subcategory", subs);
        }
        if (what.equals("all") || what.equals("tag")) {
            JsonArray tags = new JsonArray();
            for (JsonObject c : contents.values())
                for (JsonElement t : c.getAsJsonArray("tags"))
                    if (t.getAsString().toLowerCase(Locale.ROOT).contains(kl) && !tags.contains(t)) tags.add(t);
            d.add("tags", tags);
        }
        return ok(d);
    }

    // ------------------------------------------------------------------ licences

    private JsonObject newLicence(String memberId, JsonObject c, String type, long expireDate) {
        JsonObject l = new JsonObject();
        // Licence and reservation ids are UUIDs: the app keeps only a UUID-shaped id (LicenseBookingAction).
        l.addProperty("licenseUID", java.util.UUID.randomUUID().toString());
        l.addProperty("memberID", memberId);
        l.addProperty("contentUID", str(c, "contentUID"));
        l.addProperty("contentType", str(c, "contentType"));
        l.addProperty("licenseType", type);
        l.addProperty("startDate", now());
        l.addProperty("expireDate", expireDate);
        l.addProperty("state", "active");
        return l;
    }

    private JsonObject newBooking(String memberId, JsonObject c) {
        JsonObject b = new JsonObject();
        b.addProperty("licenseUID", java.util.UUID.randomUUID().toString());
        b.addProperty("memberID", memberId);
        b.addProperty("contentUID", str(c, "contentUID"));
        b.addProperty("contentType", str(c, "contentType"));
        b.addProperty("timeStamp", now());
        return b;
    }

    /** Ends a licence; a copy freed for a waiting list tells the member at its head. */
    private void end(JsonObject l, String state) {
        l.addProperty("state", state);
        l.addProperty("returnDate", now());
        l.remove("fulfilled");
        if (!"Rent".equals(str(l, "licenseType"))) return;
        JsonObject c = content(str(l, "contentUID"));
        List<JsonObject> q = queue(str(c, "contentUID"));
        if (!q.isEmpty() && free(c) > 0) {
            notify(str(q.get(0), "memberID"), "queueReservation", "Your reserved title is ready",
                    str(c, "title") + " can be borrowed now", c, str(q.get(0), "licenseUID"));
        }
    }

    /** Returns every licence whose time is up. */
    void expire() {
        long now = now();
        for (JsonObject l : licences) if ("active".equals(str(l, "state")) && l.get("expireDate").getAsLong() <= now) end(l, "expired");
    }

    /** A member's record and device sessions as the server holds them (tests read them). */
    public JsonObject memberOf(String memberId) {
        return members.get(memberId);
    }

    public List<JsonObject> sessionsOf(String memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : sessions) if (memberId.equals(str(s, "memberID"))) out.add(s);
        return out;
    }

    /** A member's licences, active and ended, as the server holds them (tests read and age them). */
    public List<JsonObject> licencesOf(String memberId) {
        return licencesOf(memberId, l -> true);
    }

    private long rentalSeconds() {
        return seed.get("rentalDays").getAsLong() * 86400;
    }

    private JsonObject rentalStatus(JsonObject c, String memberId, JsonObject licence) {
        JsonObject item = item(c, memberId);
        JsonObject d = new JsonObject();
        d.add("activeLicense", item.get("activeLicense"));
        d.add("concurrent", item.get("concurrent"));
        d.add("rentHistory", item.get("rentHistory"));
        d.add("status", item.get("rentalStatus"));
        d.addProperty("licenseUID", licence == null ? null : str(licence, "licenseUID"));
        return d;
    }

    /** Borrows a copy: within the member's limit, while a copy is free and nobody else waits first. */
    private JsonObject borrow(JsonObject m, JsonObject c) {
        String memberId = str(m, "memberID");
        String id = str(c, "contentUID");
        if (activeLicence(memberId, id) != null && "Rent".equals(str(activeLicence(memberId, id), "licenseType")))
            throw new Fail(409, "4409", "You have already borrowed " + str(c, "title"));
        long held = licences.stream().filter(l -> memberId.equals(str(l, "memberID")) && "active".equals(str(l, "state")) && "Rent".equals(str(l, "licenseType"))).count();
        if (held >= seed.get("rentLimit").getAsLong()) throw new Fail(409, "4402", "You can borrow at most " + seed.get("rentLimit").getAsLong() + " titles at a time");
        List<JsonObject> q = queue(id);
        JsonObject mine = booking(memberId, id);
        if (free(c) <= 0 || (!q.isEmpty() && q.get(0) != mine)) throw new Fail(409, "4401", "No copy of " + str(c, "title") + " is free; reserve it");
        JsonObject sample = activeLicence(memberId, id);
        if (sample != null) end(sample, "returned");
        if (mine != null) bookings.remove(mine);
        JsonObject l = newLicence(memberId, c, "Rent", now() + rentalSeconds());
        licences.add(l);
        return l;
    }

    private Res addLicence(Req r) {
        JsonObject m = member(r);
        JsonObject c = content(r.b("contentUID"));
        JsonObject l = borrow(m, c);
        return ok(rentalStatus(c, str(m, "memberID"), l));
    }

    private Res addSample(Req r) {
        JsonObject m = member(r);
        JsonObject c = content(r.b("contentUID"));
        String memberId = str(m, "memberID");
        if (!"Sample".equals(r.b("licenseType"))) throw new Fail(400, "4003", "licenseType must be Sample");
        JsonObject l = activeLicence(memberId, str(c, "contentUID"));
        if (l == null) {
            l = newLicence(memberId, c, "Sample", now() + seed.get("sampleDays").getAsLong() * 86400);
            licences.add(l);
        }
        JsonObject d = new JsonObject();
        d.addProperty("licenseSampleStatus", "Sample".equals(str(l, "licenseType")));
        d.addProperty("licenseUID", str(l, "licenseUID"));
        return ok(d);
    }

    private Res rentalPeriod(Req r) {
        member(r);
        content(r.b("contentUID"));
        long expire = now() + rentalSeconds();
        SimpleDateFormat f = new SimpleDateFormat("d MMM yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));
        JsonObject d = new JsonObject();
        d.addProperty("expireDate", expire);
        d.addProperty("dueDate", f.format(new Date(expire * 1000)));
        return ok(d);
    }

    private JsonObject ownLicence(JsonObject m, String licenceId) {
        for (JsonObject l : licences) if (str(l, "licenseUID").equals(licenceId) && str(m, "memberID").equals(str(l, "memberID"))) return l;
        return null;
    }

    private Res returnLicence(Req r) {
        JsonObject m = member(r);
        JsonObject l = ownLicence(m, r.b("licenseUID"));
        if (l == null || !"active".equals(str(l, "state"))) throw new Fail(404, "905", "The licence has already ended");
        end(l, "returned");
        return ok(rentalStatus(content(str(l, "contentUID")), str(m, "memberID"), l));
    }

    private JsonObject licensed(JsonObject l) {
        JsonObject c = content(str(l, "contentUID"));
        JsonObject o = item(c, str(l, "memberID"));
        o.addProperty("licenseUID", str(l, "licenseUID"));
        o.addProperty("licenseType", str(l, "licenseType"));
        o.addProperty("expireDate", l.get("expireDate").getAsLong());
        o.addProperty("startDate", l.get("startDate").getAsLong());
        o.addProperty("timeStamp", l.get("startDate").getAsLong());
        if (l.has("returnDate")) o.addProperty("returnDate", l.get("returnDate").getAsLong());
        if (l.has("watchProgress")) o.add("watchProgress", l.get("watchProgress"));
        return o;
    }

    private List<JsonObject> licencesOf(String memberId, Predicate<JsonObject> which) {
        return licences.stream().filter(l -> memberId.equals(str(l, "memberID")) && which.test(l)).collect(Collectors.toList());
    }

    // The shelf's section heading: seconds left before the first of the member's licences of the type expires (0 with none).
    private long timeLeft(String memberId, String type) {
        return licencesOf(memberId, l -> "active".equals(str(l, "state")) && type.equals(str(l, "contentType")))
                .stream().mapToLong(l -> l.get("expireDate").getAsLong() - now()).filter(s -> s > 0).min().orElse(0);
    }

    private Res sync(Req r) {
        JsonObject m = member(r);
        String id = str(m, "memberID");
        long since = 0;
        if (r.body.has("syncKeys") && r.body.get("syncKeys").isJsonObject() && r.body.getAsJsonObject("syncKeys").has("oldestTimeStamp"))
            since = r.body.getAsJsonObject("syncKeys").get("oldestTimeStamp").getAsLong();
        long from = since;
        // The device holds the licences rented from oldestTimeStamp to latestTimeStamp: only the others are sent.
        long latest = r.body.has("syncKeys") && r.body.get("syncKeys").isJsonObject() && r.body.getAsJsonObject("syncKeys").has("latestTimeStamp")
                ? r.body.getAsJsonObject("syncKeys").get("latestTimeStamp").getAsLong() : 0;
        JsonObject d = new JsonObject();
        d.add("licensedContent", array(licencesOf(id, l -> "active".equals(str(l, "state"))
                && (latest == 0 || l.get("startDate").getAsLong() < from || l.get("startDate").getAsLong() > latest)).stream().map(this::licensed).collect(Collectors.toList())));
        d.add("returnedContent", array(licencesOf(id, l -> !"active".equals(str(l, "state")) && l.get("returnDate").getAsLong() >= from).stream().map(this::licensed).collect(Collectors.toList())));
        JsonObject total = new JsonObject();
        for (String t : TYPES) total.addProperty(t + "Read", timeLeft(id, t));
        d.add("totalTime", total);
        d.addProperty("isAlertPopupTip", m.get("isAlertPopupTip").getAsBoolean());
        return ok(d);
    }

    private Res memberLibrary(Req r) {
        JsonObject m = member(r);
        String id = str(m, "memberID");
        JsonObject d = new JsonObject();
        for (String t : TYPES) {
            JsonObject section = new JsonObject();
            section.add("content", array(licencesOf(id, l -> "active".equals(str(l, "state")) && t.equals(str(l, "contentType"))).stream().map(this::licensed).collect(Collectors.toList())));
            section.addProperty("totalTime", timeLeft(id, t));
            d.add(t, section);
        }
        return ok(d);
    }

    private Res history(Req r) {
        JsonObject m = member(r);
        List<JsonObject> past = licencesOf(str(m, "memberID"), l -> !"active".equals(str(l, "state")));
        past.sort(Comparator.comparingLong((JsonObject l) -> l.get("returnDate").getAsLong()).reversed());
        int from = Math.min(offset(r.q("lastEvaluatedKey")), past.size());
        int to = Math.min(from + 48, past.size());
        JsonObject d = new JsonObject();
        d.add("history", array(past.subList(from, to).stream().map(this::licensed).collect(Collectors.toList())));
        d.addProperty("lastStatus", to);
        d.addProperty("lastEvaluatedKey", nextKey(to, past.size()));
        return ok(d);
    }

    // ------------------------------------------------------------------ waiting list

    private JsonObject bookingStatus(JsonObject c, JsonObject booking) {
        JsonObject item = item(c, booking == null ? null : str(booking, "memberID"));
        JsonObject d = new JsonObject();
        d.add("activeLicense", item.get("activeLicense"));
        d.add("rentHistory", item.get("rentHistory"));
        d.add("concurrent", item.get("concurrent"));
        d.addProperty("contentUID", str(c, "contentUID"));
        if (booking != null) {
            int place = queue(str(c, "contentUID")).indexOf(booking) + 1;
            long days = (long) Math.ceil(place * (double) seed.get("rentalDays").getAsLong() / c.get("concurrent").getAsLong());
            d.addProperty("licenseUID", str(booking, "licenseUID"));
            d.addProperty("licenseStatus", "WaitingListed");
            d.addProperty("queue", place);
            d.addProperty("forecastQueue", "about " + days + " days");
            d.addProperty("forecastQueueTH", "ประมาณ " + days + " วัน");
        }
        return d;
    }

    private Res reserve(Req r) {
        JsonObject m = member(r);
        JsonObject c = content(r.b("contentUID"));
        String memberId = str(m, "memberID");
        String id = str(c, "contentUID");
        JsonObject licence = activeLicence(memberId, id);
        if (licence != null && "Rent".equals(str(licence, "licenseType"))) throw new Fail(409, "4409", "You have already borrowed " + str(c, "title"));
        if (booking(memberId, id) != null) throw new Fail(409, "4411", str(c, "title") + " is already on your waiting list");
        if (free(c) > 0 && queue(id).isEmpty()) throw new Fail(409, "4410", "A copy of " + str(c, "title") + " is free; borrow it");
        long held = bookings.stream().filter(b -> memberId.equals(str(b, "memberID"))).count();
        if (held >= seed.get("bookingLimit").getAsLong()) throw new Fail(409, "4412", "You can reserve at most " + held + " titles at a time");
        JsonObject b = newBooking(memberId, c);
        bookings.add(b);
        return ok(bookingStatus(c, b));
    }

    private Res bookingShelf(Req r) {
        JsonObject m = member(r);
        String memberId = str(m, "memberID");
        List<JsonObject> mine = bookings.stream().filter(b -> memberId.equals(str(b, "memberID"))).collect(Collectors.toList());
        int from = Math.min(offset(r.q("lastEvaluatedKey")), mine.size());
        JsonArray a = new JsonArray();
        for (JsonObject b : mine.subList(from, mine.size())) {
            JsonObject c = content(str(b, "contentUID"));
            JsonObject o = item(c, memberId);
            boolean ready = queue(str(c, "contentUID")).get(0) == b && free(c) > 0;
            o.addProperty("rentalStatus", ready ? "Pickup" : "WaitingListed");
            // the member's place, and whether someone waits behind to take it (reschedule)
            List<JsonObject> q = queue(str(c, "contentUID"));
            o.addProperty("waitingQueue", q.indexOf(b) + 1);
            o.addProperty("passable", q.indexOf(b) < q.size() - 1);
            o.addProperty("timeStamp", b.get("timeStamp").getAsLong());
            a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("booking", a);
        d.add("lastEvaluatedKey", JsonNull.INSTANCE);
        return ok(d);
    }

    private JsonObject ownBooking(JsonObject m, Req r) {
        String id = r.b("licenseUID");
        for (JsonObject b : bookings)
            if (str(b, "licenseUID").equals(id) && str(m, "memberID").equals(str(b, "memberID"))) return b;
        throw new Fail(404, "4413", "No such reservation");
    }

    /** Gives the member's place to the one behind: the reservation goes to the end of the queue. */
    private Res reschedule(Req r) {
        JsonObject m = member(r);
        JsonObject b = ownBooking(m, r);
        bookings.remove(b);
        bookings.add(b);
        int place = queue(str(b, "contentUID")).indexOf(b) + 1;
        JsonObject res = StubServer.envelope(true, null, "Moved to place " + place + " in the queue", JsonNull.INSTANCE);
        res.remove("data");
        return Res.json(200, res);
    }

    private Res borrowReserved(Req r) {
        JsonObject m = member(r);
        JsonObject b = ownBooking(m, r);
        JsonObject c = content(str(b, "contentUID"));
        if (queue(str(c, "contentUID")).get(0) != b || free(c) <= 0) throw new Fail(409, "4414", "It is not your turn for " + str(c, "title") + " yet");
        JsonObject l = borrow(m, c);
        return Res.json(200, StubServer.envelope(true, null, "You have borrowed " + str(c, "title"), rentalStatus(c, str(m, "memberID"), l)));
    }

    private JsonObject cancelBooking(Req r) {
        JsonObject m = member(r);
        if (r.b("licenseUID") == null) throw new Fail(400, "4009", "licenseUID is required");
        JsonObject b = ownBooking(m, r);
        bookings.remove(b);
        JsonObject c = content(str(b, "contentUID"));
        List<JsonObject> q = queue(str(c, "contentUID"));
        if (!q.isEmpty() && free(c) > 0) {
            notify(str(q.get(0), "memberID"), "queueReservation", "Your reserved title is ready",
                    str(c, "title") + " can be borrowed now", c, str(q.get(0), "licenseUID"));
        }
        return c;
    }

    // ------------------------------------------------------------------ content delivery

    private JsonObject activeOwnLicence(JsonObject m, String licenceId, String contentId) {
        JsonObject l = ownLicence(m, licenceId);
        if (l == null || !"active".equals(str(l, "state")) || (contentId != null && !contentId.equals(str(l, "contentUID"))))
            throw new Fail(404, "4442", "The licence has ended");
        return l;
    }

    private Res requestContent(Req r) {
        JsonObject m = member(r);
        JsonObject c = content(r.groups[1]);
        JsonObject l = activeOwnLicence(m, r.b("licenseUID"), str(c, "contentUID"));
        String fileType = str(c, "fileType");
        JsonObject d = new JsonObject();
        d.addProperty("fileType", fileType);
        d.addProperty("requestURL", "Sample".equals(str(l, "licenseType"))
                ? s3("sample/" + str(c, "contentUID") + "." + fileType)
                : base + "license/fulfillment/" + str(l, "licenseUID"));
        return ok(d);
    }

    /** Makes the member's encrypted copy: a fresh salt, and the file under a pre-signed-like URL. */
    private Res fulfillment(Req r) {
        JsonObject m = member(r);
        JsonObject l = activeOwnLicence(m, r.groups[0], r.b("contentUID"));
        JsonObject c = content(str(l, "contentUID"));
        if (!"Rent".equals(str(l, "licenseType"))) throw new Fail(400, "4443", "A sample has no encrypted copy");
        byte[] salt = new byte[8];
        StubServer.RANDOM.nextBytes(salt);
        StringBuilder s = new StringBuilder();
        for (byte b : salt) s.append(String.format("%02x", b));
        l.addProperty("salt", s.toString());
        l.addProperty("algorithm", "epub".equals(str(c, "fileType")) ? "AES-256-CBC" : "MD5");
        l.addProperty("fulfilled", true);
        JsonObject password = new JsonObject();
        password.addProperty("algorithm", str(l, "algorithm"));
        password.addProperty("salt", str(l, "salt"));
        JsonObject d = new JsonObject();
        d.addProperty("fulfillmentURL", s3("fulfillment/" + str(l, "licenseUID") + "." + str(c, "fileType")));
        d.add("licensePassword", password);
        return ok(d);
    }

    private Res downloadLicensed(Req r) throws Exception {
        JsonObject l = null;
        for (JsonObject x : licences) if (str(x, "licenseUID").equals(r.groups[0])) l = x;
        if (l == null || !l.has("fulfilled")) {
            return Res.json(403, StubServer.envelope(false, "AccessDenied", "The file is gone", JsonNull.INSTANCE));
        }
        JsonObject c = content(str(l, "contentUID"));
        String key = ContentFiles.bookKey(str(l, "algorithm"), str(l, "salt"), seed.get("bookKey").getAsString(),
                str(c, "contentUID"), str(l, "memberID"), seed.get("rootKey").getAsString(), str(c, "fileType"));
        return "epub".equals(r.groups[1])
                ? Res.bytes(ContentFiles.epub(c, key), "application/epub+zip")
                : Res.bytes(ContentFiles.pdf(c, key), "application/pdf");
    }

    private Res downloadSample(Req r) throws Exception {
        JsonObject c = content(r.groups[0]);
        if (!r.groups[1].equals(str(c, "fileType"))) throw new Fail(404, "4404", "No such file");
        return "epub".equals(r.groups[1])
                ? Res.bytes(ContentFiles.epub(c, null), "application/epub+zip")
                : Res.bytes(ContentFiles.pdf(c, null), "application/pdf");
    }

    private Res deleteSource(Req r) {
        JsonObject m = member(r);
        JsonObject l = ownLicence(m, r.groups[1]);
        if (l == null || !r.groups[0].equals(str(l, "contentUID"))) throw new Fail(404, "4442", "No such licence");
        String url = r.b("fulfillmentURL");
        if (url != null && !url.contains(str(l, "licenseUID"))) throw new Fail(400, "4444", "The URL is not this licence's file");
        l.remove("fulfilled");
        return ok("The file is deleted");
    }

    private void requireListen(JsonObject m, JsonObject c, String chapterId) {
        if (!"Sample".equals(chapterId) && activeLicence(str(m, "memberID"), str(c, "contentUID")) == null)
            throw new Fail(403, "4403", "Borrow " + str(c, "title") + " to listen to the whole book");
    }

    /** A chapter by its id; "Sample" is the sample row, the first chapter's file. */
    private JsonObject chapter(JsonObject c, String id) {
        if (c.has("chapters") && "Sample".equals(id)) return c.getAsJsonArray("chapters").get(0).getAsJsonObject();
        if (c.has("chapters"))
            for (JsonElement e : c.getAsJsonArray("chapters"))
                if (id.equals(str(e.getAsJsonObject(), "chapterUID"))) return e.getAsJsonObject();
        throw new Fail(404, "4404", "No such chapter: " + id);
    }

    private Res chapterStream(Req r) {
        JsonObject m = member(r);
        JsonObject c = content(r.groups[0]);
        JsonObject ch = chapter(c, r.groups[1]);
        requireListen(m, c, r.groups[1]);
        JsonObject d = new JsonObject();
        d.addProperty("url", base + "media/" + str(c, "contentUID") + "/" + str(ch, "chapterUID") + ".wav");
        return ok(d);
    }

    private Res preSign(Req r) {
        JsonObject m = member(r);
        JsonObject l = activeOwnLicence(m, r.b("licenseUID"), r.b("contentUID"));
        JsonObject c = content(str(l, "contentUID"));
        JsonObject ch = chapter(c, r.b("chapterUID"));
        JsonObject d = new JsonObject();
        d.addProperty("licenseId", str(l, "licenseUID"));
        d.addProperty("chapterId", str(ch, "chapterUID"));
        d.addProperty("urlPreSign", s3("media/" + str(c, "contentUID") + "/" + str(ch, "chapterUID") + ".wav"));
        return ok(d);
    }

    private Res videoStream(Req r) {
        JsonObject m = member(r);
        JsonObject c = content(r.groups[1]);
        if (!r.groups[0].equals(str(c, "contentType"))) throw new Fail(404, "4404", r.groups[1] + " is not a " + r.groups[0]);
        if (activeLicence(str(m, "memberID"), str(c, "contentUID")) == null && !"Free".equals(str(c, "licenseType")))
            throw new Fail(403, "4403", "Borrow " + str(c, "title") + " to watch it");
        JsonObject d = new JsonObject();
        d.addProperty("url", base + "media/" + str(c, "contentUID") + "/video.wav");
        return ok(d);
    }

    // ------------------------------------------------------------------ progress

    private JsonObject progressLicence(Req r) {
        JsonObject m = member(r);
        JsonObject l = ownLicence(m, r.groups[2]);
        if (l == null || !r.groups[1].equals(str(l, "contentUID")) || !"active".equals(str(l, "state")))
            throw new Fail(404, "905", "The licence has ended");
        return l;
    }

    private Res postReadingOptions(Req r) {
        JsonObject l = progressLicence(r);
        JsonObject options = r.body.deepCopy();
        options.addProperty("uploadDate", now());
        long read = l.has("readTime") ? l.get("readTime").getAsLong() : 0;
        if (options.has("highlights") && options.get("highlights").isJsonArray())
            for (JsonElement e : options.getAsJsonArray("highlights"))
                read += Math.max(0, e.getAsJsonObject().get("endDate").getAsLong() - e.getAsJsonObject().get("startDate").getAsLong());
        l.addProperty("readTime", read);
        l.add("readingOptions", options);
        return ok("Saved");
    }

    private Res getReadingOptions(Req r) {
        JsonObject l = progressLicence(r);
        return ok(l.has("readingOptions") ? l.get("readingOptions") : new JsonObject());
    }

    private Res watchProgress(Req r) {
        JsonObject l = progressLicence(r);
        JsonElement p = r.body.get("watchProgress");
        if (p == null || !p.isJsonObject() || !p.getAsJsonObject().has("timeWatching")) throw new Fail(400, "4050", "watchProgress.timeWatching is required");
        JsonObject progress = p.getAsJsonObject().deepCopy();
        if (l.has("watchProgress")) {
            long before = l.getAsJsonObject("watchProgress").get("timeWatching").getAsLong();
            progress.addProperty("timeWatching", Math.max(before, progress.get("timeWatching").getAsLong()));
        }
        progress.addProperty("format", r.q("format"));
        l.add("watchProgress", progress);
        return ok("Saved");
    }

    // ------------------------------------------------------------------ follows and favourites

    private Res follow(Req r, boolean on) {
        JsonObject m = member(r);
        String memberId = str(m, "memberID");
        String[][] kinds = {{"catUID", "category"}, {"subcatUID", "subcategory"}, {"writerUID", "writer"}, {"publisherUID", "publisher"}};
        int changed = 0;
        for (String[] k : kinds) {
            String uid = r.b(k[0]);
            if (uid == null) continue;
            String name = followName(k[1], uid);
            follows.removeIf(f -> memberId.equals(str(f, "memberID")) && k[1].equals(str(f, "followKey")) && uid.equals(str(f, "uid")));
            if (on) {
                JsonObject f = new JsonObject();
                f.addProperty("memberID", memberId);
                f.addProperty("followKey", k[1]);
                f.addProperty("uid", uid);
                f.addProperty("name", name);
                f.addProperty("catUID", r.b("catUID"));
                f.addProperty("timeStamp", now());
                follows.add(f);
            }
            changed++;
        }
        if (changed == 0) throw new Fail(400, "4060", "Nothing to follow");
        JsonObject res = StubServer.envelope(true, null, (on ? "Following " : "Unfollowed ") + changed, JsonNull.INSTANCE);
        return Res.json(200, res);
    }

    /** Blocks or unblocks the writer or publisher in the body: a blocked one is unfollowed and its titles leave the member's listings. */
    private Res block(Req r, boolean on) {
        String memberId = str(member(r), "memberID");
        String[][] kinds = {{"writerUID", "writer"}, {"publisherUID", "publisher"}};
        int changed = 0;
        for (String[] k : kinds) {
            String uid = r.b(k[0]);
            if (uid == null) continue;
            followName(k[1], uid); // 404 for an unknown writer or publisher
            blocks.removeIf(b -> memberId.equals(str(b, "memberID")) && k[1].equals(str(b, "followKey")) && uid.equals(str(b, "uid")));
            if (on) {
                follows.removeIf(f -> memberId.equals(str(f, "memberID")) && k[1].equals(str(f, "followKey")) && uid.equals(str(f, "uid")));
                JsonObject b = new JsonObject();
                b.addProperty("memberID", memberId);
                b.addProperty("followKey", k[1]);
                b.addProperty("uid", uid);
                blocks.add(b);
            }
            changed++;
        }
        if (changed == 0) throw new Fail(400, "4060", "Nothing to block");
        JsonObject res = StubServer.envelope(true, null, (on ? "Blocked " : "Unblocked ") + changed, JsonNull.INSTANCE);
        return Res.json(200, res);
    }

    private boolean blocked(String memberId, JsonObject c) {
        return memberId != null && blocks.stream().anyMatch(b -> memberId.equals(str(b, "memberID"))
                && str(b, "uid").equals(str(c, "writer".equals(str(b, "followKey")) ? "writerUID" : "publisherUID")));
    }

    private String followName(String kind, String uid) {
        switch (kind) {
            case "category": return str(category(uid), "name");
            case "subcategory": return str(subcategory(uid), "name");
            case "writer": return writerName(uid);
            default: return publisherName(uid);
        }
    }

    private Res followed(Req r) {
        JsonObject m = member(r);
        String key = r.groups[0];
        JsonArray a = new JsonArray();
        for (JsonObject f : follows) {
            if (!str(m, "memberID").equals(str(f, "memberID"))) continue;
            String kind = str(f, "followKey");
            if (!(kind.equals(key) || (key.equals("category") && kind.equals("subcategory")))) continue;
            JsonObject o = f.deepCopy();
            o.remove("memberID");
            String image = kind.equals("writer") ? str(writers.get(str(f, "uid")), "writerImage")
                    : kind.equals("publisher") ? str(publishers.get(str(f, "uid")), "publisherImage") : null;
            o.addProperty("imageWebp", url(image));
            a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("follow", a);
        return ok(d);
    }

    private boolean following(String memberId, String kind, String uid) {
        return follows.stream().anyMatch(f -> memberId.equals(str(f, "memberID")) && kind.equals(str(f, "followKey")) && uid.equals(str(f, "uid")));
    }

    private Res followContent(Req r) {
        String memberId = str(member(r), "memberID");
        JsonObject c = content(r.groups[1]);
        JsonObject d = new JsonObject();
        String[][] parts = {{"category", "catUID", "catUID"}, {"subcategory", "subcatUID", "subcatUID"}, {"writer", "writerUID", "writerUID"}, {"publisher", "publisherUID", "publisherUID"}};
        for (String[] p : parts) {
            String uid = str(c, p[1]);
            JsonObject o = new JsonObject();
            o.addProperty(p[2], uid);
            o.addProperty("followKey", p[0]);
            o.addProperty("name", followName(p[0], uid));
            o.addProperty("followStatus", following(memberId, p[0], uid));
            d.add(p[0], o);
        }
        return ok(d);
    }

    private void addFavourite(String memberId, JsonObject c) {
        JsonObject f = new JsonObject();
        f.addProperty("memberID", memberId);
        f.addProperty("contentUID", str(c, "contentUID"));
        f.addProperty("contentType", str(c, "contentType"));
        favouriteClock = Math.max(favouriteClock + 1, System.currentTimeMillis());
        f.addProperty("sortKeyTimeStamp", favouriteClock);
        favourites.add(f);
    }

    private Res favourite(Req r) {
        JsonObject m = member(r);
        String memberId = str(m, "memberID");
        JsonObject c = content(r.b("contentUID"));
        boolean had = favourites.removeIf(f -> memberId.equals(str(f, "memberID")) && str(c, "contentUID").equals(str(f, "contentUID")));
        if (r.groups[0].equals("add")) addFavourite(memberId, c);
        else if (!had) throw new Fail(404, "4070", str(c, "title") + " is not a favourite");
        return ok("Saved");
    }

    /** Newest first; the key is the last item's LastEvaluatedKey, sent back as Base64 JSON. */
    private Res favouritesPage(Req r) {
        JsonObject m = member(r);
        String memberId = str(m, "memberID");
        List<JsonObject> mine = favourites.stream().filter(f -> memberId.equals(str(f, "memberID")))
                .sorted(Comparator.comparingLong((JsonObject f) -> f.get("sortKeyTimeStamp").getAsLong()).reversed())
                .collect(Collectors.toList());
        String key = r.q("lastEvaluatedKey");
        if (key != null) {
            JsonObject last = JsonParser.parseString(new String(Base64.getDecoder().decode(key), StandardCharsets.UTF_8)).getAsJsonObject();
            long before = last.get("sortKeyTimeStamp").getAsLong();
            mine = mine.stream().filter(f -> f.get("sortKeyTimeStamp").getAsLong() < before).collect(Collectors.toList());
        }
        int limit = limit(r, 48);
        List<JsonObject> shown = mine.subList(0, Math.min(limit, mine.size()));
        JsonObject d = new JsonObject();
        d.add("favorite", array(shown.stream().map(f -> item(content(str(f, "contentUID")), memberId)).collect(Collectors.toList())));
        if (mine.size() > shown.size()) {
            JsonObject lastKey = shown.get(shown.size() - 1).deepCopy();
            lastKey.addProperty("sortKey", "favorite#" + str(lastKey, "contentUID"));
            d.add("lastEvaluatedKey", lastKey);
        } else {
            d.add("lastEvaluatedKey", JsonNull.INSTANCE);
        }
        return ok(d);
    }

    // ------------------------------------------------------------------ notifications

    void notify(String memberId, String type, String title, String body, JsonObject c, String licenceId) {
        JsonObject member = members.get(memberId);
        if (member == null || !member.getAsJsonObject("notificationSetting").get(type).getAsBoolean()) return;
        JsonObject n = new JsonObject();
        n.addProperty("notificationUID", randomId("N-"));
        n.addProperty("notificationType", type);
        n.addProperty("memberID", memberId);
        n.addProperty("title", title);
        n.addProperty("body", body);
        n.addProperty("coverImage", c == null ? null : url(str(c, "coverImage")));
        n.addProperty("contentUID", c == null ? null : str(c, "contentUID"));
        n.addProperty("contentType", c == null ? null : str(c, "contentType"));
        n.addProperty("licenseUID", licenceId);
        n.addProperty("timeStamp", now());
        n.addProperty("read", false);
        notifications.add(n);
    }

    private Res notificationList(Req r) {
        String memberId = str(member(r), "memberID");
        List<JsonObject> mine = notifications.stream().filter(n -> memberId.equals(str(n, "memberID")))
                .sorted(Comparator.comparingLong((JsonObject n) -> n.get("timeStamp").getAsLong()).reversed()).collect(Collectors.toList());
        JsonArray a = new JsonArray();
        for (JsonObject n : mine) {
            JsonObject o = n.deepCopy();
            o.remove("memberID");
            a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("notification", a);
        return ok(d);
    }

    private JsonObject ownNotification(String memberId, Req r) {
        for (JsonObject n : notifications)
            if (memberId.equals(str(n, "memberID")) && str(n, "notificationUID").equals(r.b("notificationUID"))) return n;
        throw new Fail(404, "4080", "No such notification");
    }

    private Res readNotification(Req r) {
        String memberId = str(member(r), "memberID");
        ownNotification(memberId, r).addProperty("read", true);
        return ok("Read");
    }

    private Res deleteNotification(Req r) {
        String memberId = str(member(r), "memberID");
        if (r.body.has("isAll") && r.body.get("isAll").getAsBoolean()) {
            int before = notifications.size();
            notifications.removeIf(n -> memberId.equals(str(n, "memberID")));
            return ok("Deleted " + (before - notifications.size()));
        }
        notifications.remove(ownNotification(memberId, r));
        return ok("Deleted 1");
    }

    private Res notificationSettings(Req r) {
        JsonObject m = member(r);
        JsonObject d = new JsonObject();
        d.add("notificationSetting", m.get("notificationSetting").deepCopy());
        return ok(d);
    }

    private Res setNotification(Req r) {
        JsonObject m = member(r);
        String type = r.b("type");
        JsonObject settings = m.getAsJsonObject("notificationSetting");
        if (type == null || !settings.has(type)) throw new Fail(400, "4090", "Unknown notification type: " + type);
        if (!r.body.has("value")) throw new Fail(400, "4091", "value is required");
        settings.addProperty(type, r.body.get("value").getAsBoolean());
        return ok("Saved");
    }
}
