/*
 * Stand-in for the outside services the app talks to; it is none of them. One JDK HttpServer on
 * 127.0.0.1 answers, from an in-memory store loaded from stubs/server/seed.json (system property
 * quando.seed) plus everything the app sends:
 *  - the app's web service (HttpRequest.BASE_URL, setting quando.baseUrl), under /api/;
 *  - Google geocoding and distance matrix (quando.googleMapsUrl), under /maps/api/;
 *  - the Facebook Graph (quando.facebookGraphUrl), /me for the account the Facebook stand-in
 *    signed in as (system property quando.facebook.account);
 *  - the payment gateway (quando.paymentGatewayUrl), under /Tranzila.svc/: a billing stand-in that
 *    declines every charge unless a test sets PAID;
 *  - pictures, under /images/: those the app uploads, and the placeholders the seed names (files
 *    beside the seed, in images/).
 * start() sets those four settings to this server. Alone:
 *   java -cp <test class path> com.prinorel.stubserver.StubServer [port]
 */
package com.prinorel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The billing switch: every charge is declined unless a test sets this. */
    public static volatile boolean PAID = false;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final java.time.format.DateTimeFormatter ISO = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final long DAY = 24L * 3600 * 1000;
    private static final Random RANDOM = new Random();
    private static final List<String> ZERO_IF_MINUS_ONE = Arrays.asList(
            "Capacity", "CancelationPolicyInMinutes", "MinimalTimeBeforeBook", "CalendarWeeksForward", "CouponID");
    private static final List<String> UNFILTERED = Arrays.asList("langsymbol", "includepending");
    private static final Map<String, String> ID_KEYS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Objects embedded on read: "Key=Coll" one by Coll's id; "Key=*Coll" / "Key=!Coll" the children
     *  holding this row's id (on write: merged by id / replaced). */
    private static final Map<String, String> EMBEDS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        for (String pair : ("Countries:CountryID BusinessCategories:CategoryID BusinessTypes:TypeID SubServices:SubServiceID "
                + "CoverageAreas:AreaID MarketingCards:MarketingCardID MarketingMessages:MessageID Address:AddressID Users:UserID "
                + "ServiceProviders:ServiceProviderID ServiceProviderSlots:SlotID ServiceProviderSlotServices:RelationID "
                + "ServiceProviderServices:ServiceProviderServiceID ServiceProviderBankAccounts:AccountID Q_Appointments:AppointmentID "
                + "Q_AppointmentUsers:AppointmentUserID BusinessPromotions:PromotionID Q_Ranks:RankID AppointmentCoupons:CouponID").split(" ")) {
            ID_KEYS.put(pair.split(":")[0], pair.split(":")[1]);
        }
        EMBEDS.put("Users", "Q_Address=Address");
        EMBEDS.put("ServiceProviders", "Q_Address=Address ServiceProviderBankAccounts=ServiceProviderBankAccounts "
                + "ServiceProviderServices=*ServiceProviderServices ServiceProviderSlots=*ServiceProviderSlots");
        EMBEDS.put("ServiceProviderSlots", "ServiceProvidersSlotServices=*ServiceProviderSlotServices");
        EMBEDS.put("ServiceProviderSlotServices", "Q_Address=Address");
        EMBEDS.put("Q_Appointments", "ServiceProviders=ServiceProviders Q_Address=Address "
                + "Q_AppointmentUsers=*Q_AppointmentUsers Q_AppointmentSubServices=!Q_AppointmentSubServices");
        EMBEDS.put("Q_AppointmentUsers", "Users=Users Q_Ranks=*Q_Ranks");
        EMBEDS.put("Q_AppointmentSubServices", "ServiceProviderServices=ServiceProviderServices");
        EMBEDS.put("Q_Ranks", "ServiceProviders=ServiceProviders Users=Users");
        EMBEDS.put("BusinessPromotions", "ServiceProviders=ServiceProviders BusinessPromotionSubServices=!BusinessPromotionSubServices");
        EMBEDS.put("BusinessPromotionSubServices", "ServiceProviderServices=ServiceProviderServices");
        EMBEDS.put("MarketingMessages", "Q_MarketingCards=MarketingCards");
        EMBEDS.put("BusinessTypes", "BusinessCategories=BusinessCategories");
        EMBEDS.put("BusinessOfTheWeek", "ServiceProvider=ServiceProviders");
    }

    private static final Map<String, List<JsonObject>> store = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private static final Map<String, byte[]> images = new HashMap<>();
    private static JsonObject seed = new JsonObject();
    private static HttpServer server;
    private static ExecutorService executor;
    private static String root;
    /** The seed's folder, which also holds the pictures the seed names (images/...). */
    private static Path folder;

    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in services at " + url + " (web service: " + url + "api/)");
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: a free one), or reloads the seed if it already runs,
     * and points the app's URL settings at it. Returns the root URL, e.g. http://127.0.0.1:8080/.
     */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::exchange);
            executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.start();
            root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        load();
        PAID = false;
        String base = root.substring(0, root.length() - 1);
        System.setProperty("quando.baseUrl", root + "api/");
        System.setProperty("quando.googleMapsUrl", base);
        System.setProperty("quando.facebookGraphUrl", base);
        System.setProperty("quando.paymentGatewayUrl", base);
        return root;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The live rows of one collection, for tests to check what the app sent; reading them sees a snapshot while the server adds. */
    public static synchronized List<JsonObject> rows(String collection) {
        List<JsonObject> list = store.get(collection);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            store.put(collection, list);
        }
        return list;
    }

    private static void load() throws IOException {
        Path path = Paths.get(System.getProperty("quando.seed", "stubs/server/seed.json"));
        folder = path.toAbsolutePath().getParent();
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace("${server}", root);
        synchronized (StubServer.class) {
            store.clear();
            images.clear();
            seed = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonArray() && (v.getAsJsonArray().size() == 0 || v.getAsJsonArray().get(0).isJsonObject())) {
                    for (JsonElement row : v.getAsJsonArray()) {
                        rows(e.getKey()).add(row.getAsJsonObject());
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- transport

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        try {
            byte[] in = readAll(ex.getRequestBody());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Object reply;
            synchronized (StubServer.class) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), q, in);
            }
            out = reply instanceof byte[] ? (byte[]) reply
                    : (reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : String.valueOf(reply)).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            code = f.code;
            out = String.valueOf(f.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8").trim());
                }
            }
        }
        return q;
    }

    private static Object route(String method, String path, Map<String, String> q, byte[] in) throws IOException {
        if (path.startsWith("/api/")) {
            return api(method, path.substring(5), q, in);
        } else if (path.equals("/me")) {
            return graph(q);
        } else if (path.equals("/maps/api/geocode/json")) {
            return geocode(q);
        } else if (path.equals("/maps/api/distancematrix/json")) {
            return distance(q);
        } else if (path.startsWith("/Tranzila.svc/")) {
            return gateway(path.substring(14), in);
        } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
            return images.get(path.substring(8));
        } else if (path.startsWith("/images/") && Files.isRegularFile(folder.resolve(path.substring(1)))) {
            return Files.readAllBytes(folder.resolve(path.substring(1)));
        }
        throw new Fail(404, path);
    }

    // ---------------------------------------------------------------- the web service

    private static Object api(String method, String path, Map<String, String> q, byte[] in) {
        switch ((method + " " + path).toLowerCase(Locale.ROOT)) {
            case "get version/init": return versionInit(q);
            case "get version/serverkey": return s(seed.getAsJsonObject("Settings"), "ServerKey");
            case "get translations/basic": return translations(q.get("langSymbol"));
            case "get businesstypes/countbusiness": return countBusiness(q.get("CountrySymbol"));
            case "get businesstypes/emergencyservicessubservice": return list("EmergencyServices", q("TypeID", q.get("id")));
            case "get coverageareas": return q.containsKey("City") ? areaOf(q.get("City")) : list("CoverageAreas", q);
            case "get images/home": return seed.get("HomeImages");
            case "get images/uploaduserimage": record("UserImages", q); return q.get("url");
            case "post imageupload": return upload(q.get("type"), in);
            case "get marketing": return marketing(q);
            case "get sms": return sms(q.get("phone"));
            case "get q_sync_information": case "get serviceproviders/wizard": case "get applicationtokens/info": case "get notifications":
                record(path.replace('/', '_'), q);
                return "";
            case "get facebook/basic": return facebookData(l(q.get("userId")));
            case "get facebook/user": return friendProfile(l(q.get("userId")));
            case "get facebook/business": return friends(l(q.get("userId")), q.get("friendIds"));
            case "get users": return userByPhone(q.get("phone"));
            case "get users/stats": return userStats(l(q.get("userId")), l(q.get("serviceProviderId")));
            case "get users/search": return views("Users", customers(l(q.get("serviceProviderId"))));
            case "get creditcardtranscation/perviouscharge": return !where("Charges", q("BookingID", q.get("appointmentId"), "Code", "0")).isEmpty();
            case "get serviceproviders": return q.containsKey("slotPhoneNumber") ? businessBySlotPhone(q.get("slotPhoneNumber")) : list("ServiceProviders", q);
            case "get q_usersregisteredbusiness": link(q, true); return "";
            case "get q_usersregisteredbusiness/delete": link(q, false); return "";
            case "get serviceproviderservices": return servicesByBusiness(q.get("ids"));
            case "get serviceproviderbankaccounts/banks": return column(list("Banks", q), "Name");
            case "get payments/getserviceproviderv2": return payments(l(q.get("serviceProviderId")));
            case "get businessstats": return businessStats(l(q.get("serviceProviderID")), (int) l(q.get("type")));
            case "get businesshome": return businessHome(l(q.get("slotId")), q.get("ccLastReadDate"), q.get("cancelLastReadDate"));
            case "post serviceproviders/workhours": business(q).add("ServiceProviderWorkHours", body(in)); return "";
            case "post serviceproviderbankaccounts/remove": business(q).remove("AccountID"); return "";
            case "get q_appointments": return appointment(q);
            case "get q_appointments/usersp": case "get q_appointments/cal": return list("Q_Appointments", q);
            case "get q_appointments/calrecurring": q.put("AppointmentType", "Recurring"); return list("Q_Appointments", q);
            case "get q_appointments/recurring": return recurringItems(l(q.get("serviceproviderserviceID")), q.get("slotID"));
            case "get q_appointments/userhome": return userAppointments(l(q.get("userId")), "true".equals(q.get("onlyFuture")) ? 0 : 7 * DAY);
            case "get q_appointments/user": return userAppointments(l(q.get("userId")), Long.MAX_VALUE / 2);
            case "get q_appointments/overlap": return hasFreeTime(q);
            case "get q_appointments/busy": return busy(q);
            case "get q_appointmentusers/canceled": return byBooking(q.get("ids"), "CancelAppointment");
            case "get q_appointmentusers/delayed": return byBooking(q.get("ids"), "DelayedAppointment");
            case "get q_appointmentusers/feedback": return ranked(q.get("ids"));
            case "get q_appointmentusers/isexists": return bookingExists(q);
            case "get appointmentcoupons": return one("AppointmentCoupons", where("AppointmentCoupons", q("CouponCode", q.get("couponCode"))));
            case "get appointmentcoupons/increase": return useCoupon(q.get("couponCode"));
            case "get search/v2": return search(q.get("searchTerm"), q.get("CountryCode"));
            case "get search/suggest": return suggest(q.get("searchTerm"));
            case "get businesspromotions": return q.containsKey("PromotionID") ? one("BusinessPromotions", where("BusinessPromotions", q)) : list("BusinessPromotions", q);
            case "get businesspromotions/active": return views("BusinessPromotions", activePromotions(q));
            case "get businesspromotions/data": return promotionData(l(q.get("serviceProviderId")));
            case "get businesspromotions/stats": return promotionStats(l(q.get("serviceProviderId")));
            case "get businesspromotions/promoted": return one("BusinessPromotions", activePromotions(q));
            case "get news": return news(q.get("CountrySymbol"));
            case "get news/business": {
                JsonArray week = list("BusinessOfTheWeek", q);
                return week.size() == 0 ? obj() : week.get(0);
            }
            case "get q_ranks/list": return list("Q_Ranks", q);
            case "post errorlog":
                System.err.println("app ErrorLog: " + s(body(in), "ErrorMessage"));
                return view("ErrorLog", create("ErrorLog", body(in)));
            default: return generic(method, path.split("/"), q, in);
        }
    }

    /** Collections in general: list with filters, read, create, update (merge, IsDeleted) and delete by filters. */
    private static Object generic(String method, String[] seg, Map<String, String> q, byte[] in) {
        String coll = seg[0];
        String idKey = idKey(coll);
        if (seg.length == 1) {
            switch (method) {
                case "GET": return list(coll, q);
                case "POST": return view(coll, create(coll, body(in)));
                case "PUT":
                    JsonObject body = body(in);
                    return view(coll, update(coll, found(find(coll, l(body, idKey)), coll), body));
                case "DELETE":
                    if (q.isEmpty()) {
                        throw new Fail(400, "DELETE " + coll + " needs filters");
                    }
                    rows(coll).removeAll(where(coll, q));
                    return "";
                default:
            }
        } else if (seg.length == 2 && seg[1].matches("\\d+")) {
            JsonObject row = found(find(coll, Long.parseLong(seg[1])), coll);
            if (method.equals("GET")) {
                return view(coll, row);
            } else if (method.equals("PUT")) {
                return view(coll, update(coll, row, body(in)));
            }
        }
        throw new Fail(404, method + " " + String.join("/", seg));
    }

    private static JsonObject versionInit(Map<String, String> q) {
        JsonObject r = new JsonObject();
        r.addProperty("IsVersionValid", compareVersions(q.get("version"), s(seed.getAsJsonObject("Settings"), "MinVersion")) >= 0);
        JsonObject def = first(where("Countries", q("IsDefault", "true")));
        r.addProperty("CountrySymbol", def == null ? "" : s(def, "CountrySymbol"));
        r.add("SupportedCountries", list("Countries", q()));
        r.add("SupportedLanguages", seed.get("Languages"));
        return r;
    }

    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? l(x[i]) : 0, i < y.length ? l(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** The language's strings; a key it lacks is answered in English. */
    private static JsonElement translations(String langSymbol) {
        JsonObject all = seed.getAsJsonObject("Translations");
        String lang = String.valueOf(langSymbol).toLowerCase(Locale.ROOT);
        JsonElement own = all.get(lang.length() > 2 ? lang.substring(0, 2) : lang);
        JsonObject strings = all.getAsJsonObject("en").deepCopy();
        if (own != null) {
            for (Map.Entry<String, JsonElement> e : own.getAsJsonObject().entrySet()) {
                strings.add(e.getKey(), e.getValue());
            }
        }
        return strings;
    }

    private static JsonArray countBusiness(String country) {
        JsonArray r = new JsonArray();
        for (JsonObject type : live("BusinessTypes")) {
            JsonObject o = new JsonObject();
            o.add("TypeID", type.get("TypeID"));
            o.addProperty("Totals", where("ServiceProviders", q("TypeID", s(type, "TypeID"), "CountryCode", country)).size());
            r.add(o);
        }
        return r;
    }

    private static String areaOf(String city) {
        for (JsonObject area : live("CoverageAreas")) {
            if (s(area, "translatedValue").equalsIgnoreCase(city)) {
                return s(area, "AreaID");
            }
        }
        return "0";
    }

    private static String upload(String type, byte[] in) {
        String text = new String(in, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int end = text.lastIndexOf("\r\n" + boundary);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(0, start));
        String name = type + "/" + (m.find() ? m.group(1) : System.currentTimeMillis() + ".jpg");
        images.put(name, Arrays.copyOfRange(in, start, end));
        return root + "images/" + name;
    }

    private static Object marketing(Map<String, String> q) {
        if (q.containsKey("marketingId")) {
            long businessId = l(q.get("serviceProviderId"));
            JsonObject business = find("ServiceProviders", businessId);
            Set<Long> to = q.containsKey("userId") ? new LinkedHashSet<>(Arrays.asList(l(q.get("userId")))) : customers(businessId);
            for (long userId : to) {
                create("MarketingMessages", obj("MarketingCardID", l(q.get("marketingId")), "ServiceProviderID", businessId,
                        "ServiceProviderName", business == null ? "" : s(business, "Name"), "PersonalMesssage", q.get("message"),
                        "CustomTitle", q.get("customTitle"), "UserID", userId, "IsRead", false));
            }
            return "";
        } else if (q.containsKey("messageId")) {
            found(find("MarketingMessages", l(q.get("messageId"))), "MarketingMessages").addProperty("IsRead", true);
            return "";
        } else if (q.containsKey("userId")) {
            return list("MarketingMessages", q("UserID", q.get("userId"), "IsRead", "false"));
        }
        return list("MarketingCards", q);
    }

    private static String sms(String phone) {
        String number = "+" + String.valueOf(phone).replaceAll("\\D", "");
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
        rows("SMS").removeAll(where("SMS", q("Phone", number)));
        create("SMS", obj("Phone", number, "Code", code));
        System.out.println("SMS code for " + number + ": " + code);
        return code;
    }

    private static void record(String coll, Map<String, String> q) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : q.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        create(coll, o);
    }

    private static void link(Map<String, String> q, boolean add) {
        Map<String, String> key = q("ServiceProviderID", q.get("serviceProviderId"), "UserID", q.get("userId"));
        List<JsonObject> links = where("Q_UsersRegisteredBusiness", key);
        if (!add) {
            rows("Q_UsersRegisteredBusiness").removeAll(links);
        } else if (links.isEmpty()) {
            create("Q_UsersRegisteredBusiness", obj("ServiceProviderID", l(q.get("serviceProviderId")), "UserID", l(q.get("userId"))));
        }
    }

    /** A business's customers: the users linked to it and those who booked with it. */
    private static Set<Long> customers(long businessId) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject link : where("Q_UsersRegisteredBusiness", q("ServiceProviderID", "" + businessId))) {
            ids.add(l(link, "UserID"));
        }
        for (JsonObject apt : where("Q_Appointments", q("ServiceProviderID", "" + businessId))) {
            for (JsonObject b : bookings(apt)) {
                ids.add(l(b, "UserID"));
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- users and Facebook

    private static JsonObject userByPhone(String phone) {
        String digits = String.valueOf(phone).replaceAll("\\D", "");
        for (JsonObject user : live("Users")) {
            if (!digits.isEmpty() && s(user, "PhoneNumber").replaceAll("\\D", "").equals(digits)) {
                return view("Users", user);
            }
        }
        throw new Fail(404, "no user with phone " + phone);
    }

    private static JsonObject userStats(long userId, long businessId) {
        JsonArray apts = new JsonArray();
        int done = 0, canceled = 0, paidCount = 0;
        double paid = 0;
        long firstTime = Long.MAX_VALUE, lastTime = Long.MIN_VALUE;
        String last = "";
        for (JsonObject apt : where("Q_Appointments", q("ServiceProviderID", "" + businessId))) {
            for (JsonObject b : bookings(apt)) {
                if (l(b, "UserID") != userId) {
                    continue;
                }
                apts.add(view("Q_Appointments", apt));
                if (s(b, "State").startsWith("Cancel")) {
                    canceled++;
                    continue;
                }
                done++;
                if (s(b, "State").equals("Completed")) {
                    paid += l(b, "TotalPrice");
                    paidCount++;
                }
                long t = time(s(apt, "StartTime"));
                firstTime = Math.min(firstTime, t);
                if (t > lastTime) {
                    lastTime = t;
                    last = s(apt, "StartTime");
                }
            }
        }
        JsonObject r = obj("TotalAppointments", done, "TotalCanceledAppointments", canceled, "TotalAppointmentPayment", paid,
                "LastAppointmentDate", last, "AverageMeetingPrice", paidCount == 0 ? 0 : paid / paidCount,
                "AverageDaysBetweenMeetings", done < 2 ? 0 : (lastTime - firstTime) / DAY / (done - 1));
        r.add("Appointments", apts);
        r.add("Comments", list("Q_Ranks", q("UserID", "" + userId, "ServiceProviderID", "" + businessId)));
        return r;
    }

    private static JsonObject graph(Map<String, String> q) {
        String account = System.getProperty("quando.facebook.account", "");
        JsonObject me = first(where("FacebookAccounts", q("id", account)));
        if (account.isEmpty() || me == null) {
            throw new Fail(400, "{\"error\":{\"message\":\"no signed-in Facebook account\"}}");
        }
        JsonObject r = me.deepCopy();
        if (String.valueOf(q.get("fields")).startsWith("likes")) {
            JsonObject likes = me.has("likes") ? me.getAsJsonObject("likes").deepCopy() : obj();
            // The Graph API's likes edge carries paging cursors that lead to further pages; this
            // empty paging object means every stored like comes in this one answer and there is no
            // next page to follow.
            likes.add("paging", obj());
            return obj("id", account, "likes", likes);
        }
        r.remove("likes");
        return r;
    }

    /** Quando ids of the user's Facebook friends, from what the app sent to FacebookUsers. */
    private static List<Long> facebookFriends(long userId) {
        List<Long> ids = new ArrayList<>();
        JsonObject me = last(where("FacebookUsers", q("UserID", "" + userId)));
        if (me != null) {
            List<String> friends = strings(me.get("FriendsIDs"));
            for (JsonObject other : live("FacebookUsers")) {
                if (friends.contains(s(other, "FacebookProfileID")) && !ids.contains(l(other, "UserID"))) {
                    ids.add(l(other, "UserID"));
                }
            }
        }
        return ids;
    }

    private static List<Long> favorites(JsonObject user) {
        List<Long> ids = new ArrayList<>();
        for (String id : strings(user == null ? null : user.get("UserFavoritesSerialized"))) {
            ids.add(l(id));
        }
        return ids;
    }

    private static JsonObject facebookData(long userId) {
        List<Long> friends = facebookFriends(userId);
        JsonObject spData = new JsonObject();
        for (JsonObject business : live("ServiceProviders")) {
            JsonArray ranked = new JsonArray(), faved = new JsonArray();
            for (long friend : friends) {
                if (!where("Q_Ranks", q("UserID", "" + friend, "ServiceProviderID", s(business, "ServiceProviderID"))).isEmpty()) {
                    ranked.add(friend);
                }
                if (favorites(find("Users", friend)).contains(l(business, "ServiceProviderID"))) {
                    faved.add(friend);
                }
            }
            if (ranked.size() + faved.size() > 0) {
                spData.add(s(business, "ServiceProviderID"), obj("RankUserIDs", ranked, "FavUserIDs", faved));
            }
        }
        return obj("MyFriends", GSON.toJsonTree(friends), "SPData", spData);
    }

    private static JsonObject friendProfile(long userId) {
        JsonObject user = found(find("Users", userId), "Users");
        JsonObject fb = last(where("FacebookUsers", q("UserID", "" + userId)));
        JsonArray favs = new JsonArray();
        for (long id : favorites(user)) {
            JsonObject business = find("ServiceProviders", id);
            if (business != null) {
                favs.add(view("ServiceProviders", business));
            }
        }
        return obj("UserID", userId, "Username", (s(user, "Name") + " " + s(user, "Surname")).trim(), "UserImage", s(user, "Image"),
                "UserCover", fb == null ? "" : s(fb, "CoverImage"), "UserCreatedDate", s(user, "CreatedDate"),
                "UserRanks", list("Q_Ranks", q("UserID", "" + userId)), "UserFavs", favs);
    }

    private static JsonArray friends(long userId, String friendIds) {
        List<Long> mine = favorites(find("Users", userId));
        JsonArray r = new JsonArray();
        for (String id : String.valueOf(friendIds).split(",")) {
            JsonObject user = find("Users", l(id.trim()));
            if (user != null) {
                List<Long> favs = favorites(user);
                favs.retainAll(mine);
                r.add(obj("UserID", l(user, "UserID"), "Username", (s(user, "Name") + " " + s(user, "Surname")).trim(),
                        "UserImage", s(user, "Image"), "TotalRanks", where("Q_Ranks", q("UserID", id.trim())).size(),
                        "TotalFavs", favorites(user).size(), "TotalCommons", favs.size()));
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- businesses

    private static JsonObject business(Map<String, String> q) {
        return found(find("ServiceProviders", l(q.get("serviceProviderId"))), "ServiceProviders");
    }

    private static JsonObject businessBySlotPhone(String phone) {
        String digits = String.valueOf(phone).replaceAll("\\D", "");
        for (JsonObject slot : live("ServiceProviderSlots")) {
            JsonObject business = find("ServiceProviders", l(slot, "ServiceProviderID"));
            if (business != null && !digits.isEmpty() && s(slot, "Phone").replaceAll("\\D", "").equals(digits)) {
                return view("ServiceProviders", business);
            }
        }
        throw new Fail(404, "no slot with phone " + phone);
    }

    private static JsonObject servicesByBusiness(String ids) {
        JsonObject r = new JsonObject();
        for (String id : String.valueOf(ids).split(";")) {
            r.add(id.trim(), list("ServiceProviderServices", q("ServiceProviderID", id.trim())));
        }
        return r;
    }

    /** Successful charges: those paid out are history, the others ready; unpaid card bookings are future payments. */
    private static JsonObject payments(long businessId) {
        double fee = seed.getAsJsonObject("Settings").get("QuandoFeePercent").getAsDouble() / 100;
        Map<String, JsonArray> history = new TreeMap<>();
        JsonArray ready = new JsonArray(), future = new JsonArray();
        for (JsonObject apt : where("Q_Appointments", q("ServiceProviderID", "" + businessId))) {
            for (JsonObject b : bookings(apt)) {
                JsonObject charge = last(where("Charges", q("BookingID", s(b, "AppointmentUserID"), "Code", "0")));
                if (charge != null) {
                    JsonObject detail = obj("CreatedDate", date(s(charge, "CreatedDate")), "Amount", l(charge, "Amount"));
                    detail.add("Q_AppointmentUsers", view("Q_AppointmentUsers", b));
                    String paidOut = s(charge, "PaidOutDate");
                    if (paidOut.isEmpty()) {
                        ready.add(detail);
                    } else {
                        if (!history.containsKey(paidOut)) {
                            history.put(paidOut, new JsonArray());
                        }
                        history.get(paidOut).add(detail);
                    }
                } else if (s(b, "PaymentMethod").equals("CreditCard") && !s(b, "State").startsWith("Cancel")) {
                    JsonObject detail = obj("CreatedDate", date(s(apt, "StartTime")), "Amount", l(b, "TotalPrice"));
                    detail.add("Q_AppointmentUsers", view("Q_AppointmentUsers", b));
                    future.add(detail);
                }
            }
        }
        JsonArray past = new JsonArray();
        for (Map.Entry<String, JsonArray> e : history.entrySet()) {
            double total = 0;
            for (JsonElement d : e.getValue()) {
                total += d.getAsJsonObject().get("Amount").getAsDouble();
            }
            past.add(obj("Date", e.getKey(), "TotalPrice", total, "QuandoFee", total * fee, "Results", e.getValue()));
        }
        JsonArray readyList = new JsonArray(), futureList = new JsonArray();
        readyList.add(obj("Results", ready));
        futureList.add(obj("Results", future));
        return obj("PaymentHistory", past, "ReadyForPayment", readyList, "FuturePayments", futureList);
    }

    /** Income and appointments from the bookings, views, favourites and calls from Q_Business_Stats, ranks and likes. */
    private static JsonArray businessStats(long businessId, int type) {
        Map<String, long[]> groups = new TreeMap<>();
        String id = "" + businessId;
        for (JsonObject apt : where("Q_Appointments", q("ServiceProviderID", id))) {
            for (JsonObject b : bookings(apt)) {
                if (s(b, "State").equals("Completed") || s(b, "State").equals("Confirmed")) {
                    count(groups, type, s(apt, "StartTime"), 0, l(b, "TotalPrice"));
                    count(groups, type, s(apt, "StartTime"), 1, 1);
                }
            }
        }
        List<String> actions = Arrays.asList("ProfileView", "AddFav", "CallSP");
        for (JsonObject event : where("Q_Business_Stats", q("ServiceProviderID", id))) {
            if (actions.contains(s(event, "ActionType"))) {
                count(groups, type, s(event, "CreatedDate"), 2 + actions.indexOf(s(event, "ActionType")), 1);
            }
        }
        for (JsonObject rank : where("Q_Ranks", q("ServiceProviderID", id))) {
            count(groups, type, s(rank, "CreatedDate"), 5, 1);
            count(groups, type, s(rank, "CreatedDate"), 6, bool(rank, "Like") ? 1 : 0);
        }
        if (groups.isEmpty() && type == 0) {
            groups.put("", new long[7]);
        }
        JsonArray r = new JsonArray();
        for (Map.Entry<String, long[]> e : groups.entrySet()) {
            long[] v = e.getValue();
            r.add(obj("Date", e.getKey().isEmpty() ? date(s(find("ServiceProviders", businessId), "CreatedDate")) : e.getKey(), "TotalIncome", v[0],
                    "AverageIncome", v[1] == 0 ? 0 : v[0] / v[1], "TotalApps", v[1], "TotalProfileViews", v[2], "TotalNewFavs", v[3],
                    "TotalCalls", v[4], "TotalNewRanks", v[5], "TotalNewLikes", v[6]));
        }
        return r;
    }

    private static void count(Map<String, long[]> groups, int type, String when, int index, long amount) {
        String day = date(when);
        String key = type == 0 ? "" : type == 1 ? day.substring(0, 8) + "01" : day;
        if (!groups.containsKey(key)) {
            groups.put(key, new long[7]);
        }
        groups.get(key)[index] += amount;
    }

    // ---------------------------------------------------------------- appointments and bookings

    private static List<JsonObject> bookings(JsonObject apt) {
        return where("Q_AppointmentUsers", q("AppointmentID", s(apt, "AppointmentID")));
    }

    private static JsonObject appointment(Map<String, String> q) {
        long id = l(q.get("appointmentId"));
        if (q.containsKey("appointmentUserId")) {
            id = l(found(find("Q_AppointmentUsers", l(q.get("appointmentUserId"))), "Q_AppointmentUsers"), "AppointmentID");
        }
        return view("Q_Appointments", found(find("Q_Appointments", id), "Q_Appointments"));
    }

    /** The appointments holding one of the user's bookings that end after now less the given time. */
    private static JsonArray userAppointments(long userId, long past) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject apt : live("Q_Appointments")) {
            if (!where("Q_AppointmentUsers", q("AppointmentID", s(apt, "AppointmentID"), "UserID", "" + userId)).isEmpty()
                    && end(apt) > System.currentTimeMillis() - past) {
                r.add(apt);
            }
        }
        return views("Q_Appointments", r);
    }

    /** The weekly occurrences of a recurring slot service over the business's booking weeks. */
    private static JsonArray recurringItems(long serviceId, String slotId) {
        JsonArray r = new JsonArray();
        JsonObject service = find("ServiceProviderServices", serviceId);
        JsonObject business = service == null ? null : find("ServiceProviders", l(service, "ServiceProviderID"));
        if (business == null) {
            return r;
        }
        long weeks = l(business, "CalendarWeeksForward") > 0 ? l(business, "CalendarWeeksForward") : 4;
        long userMinutes = l(service, "DurationMinutes"), businessMinutes = l(service, "DurationMinutesServiceProvider");
        for (JsonObject rel : where("ServiceProviderSlotServices", q("ServiceProviderServiceID", "" + serviceId, "IsRecurring", "true", "SlotID", slotId))) {
            OffsetDateTime at = OffsetDateTime.parse(s(rel, "RecurringTime"));
            DayOfWeek day = DayOfWeek.valueOf(s(rel, "RecurringDayOfWork").toUpperCase(Locale.ROOT));
            for (int i = 0; i < weeks * 7; i++) {
                LocalDate date = LocalDate.now(at.getOffset()).plusDays(i);
                OffsetDateTime from = OffsetDateTime.of(date, at.toLocalTime(), at.getOffset());
                if (date.getDayOfWeek() != day || from.isBefore(OffsetDateTime.now())) {
                    continue;
                }
                JsonObject existing = null;
                for (JsonObject apt : where("Q_Appointments", q("SlotID", s(rel, "SlotID"), "AppointmentType", "Recurring"))) {
                    existing = time(s(apt, "StartTime")) == from.toInstant().toEpochMilli() ? apt : existing;
                }
                // the app reads the client's end from ToTimeSP and the business's end from ToTimeUser
                r.add(obj("SlotID", l(rel, "SlotID"), "AppointmentID", existing == null ? 0 : l(existing, "AppointmentID"),
                        "FromTime", ISO.format(from), "ToTimeSP", ISO.format(from.plusMinutes(userMinutes)),
                        "ToTimeUser", ISO.format(from.plusMinutes(businessMinutes > 0 ? businessMinutes : userMinutes))));
            }
        }
        return r;
    }

    /** An appointment holds its time unless every booking it has is canceled. */
    private static boolean holdsTime(JsonObject apt) {
        List<JsonObject> bookings = bookings(apt);
        for (JsonObject b : bookings) {
            if (!s(b, "State").startsWith("Cancel")) {
                return true;
            }
        }
        return bookings.isEmpty();
    }

    /** Free: inside the business's work hours and clear of the slot's other appointments. */
    private static boolean hasFreeTime(Map<String, String> q) {
        List<String> ignored = Arrays.asList(String.valueOf(q.get("appIds")).split(";"));
        JsonObject slot = found(find("ServiceProviderSlots", l(q.get("SlotID"))), "ServiceProviderSlots");
        for (JsonObject apt : where("Q_Appointments", q("SlotID", q.get("SlotID"), "fromTime", q.get("fromTime"), "toTime", q.get("toTime")))) {
            if (!ignored.contains(s(apt, "AppointmentID")) && holdsTime(apt)) {
                return false;
            }
        }
        JsonObject business = find("ServiceProviders", l(slot, "ServiceProviderID"));
        JsonObject hours = business == null ? null : business.getAsJsonObject("ServiceProviderWorkHours");
        if (hours == null || bool(hours, "Is247Business")) {
            return hours != null;
        }
        LocalDateTime from = OffsetDateTime.parse(q.get("fromTime")).toLocalDateTime(), to = OffsetDateTime.parse(q.get("toTime")).toLocalDateTime();
        String day = from.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH);
        JsonObject today = hours.getAsJsonObject(day);
        if (today == null || !today.has("DateTimeIntervals") || !to.toLocalDate().equals(from.toLocalDate())) {
            return false;
        }
        for (JsonElement e : today.getAsJsonArray("DateTimeIntervals")) {
            LocalTime open = OffsetDateTime.parse(s(e.getAsJsonObject(), "From")).toLocalTime();
            LocalTime close = OffsetDateTime.parse(s(e.getAsJsonObject(), "To")).toLocalTime();
            if (!from.toLocalTime().isBefore(open) && !to.toLocalTime().isAfter(close)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The slot's home: its next appointment holding time, the appointments awaiting the business, the
     * cancelled bookings of appointments not over before the last read day, the business's active
     * promotion, its reviews it has not read, and whether a card charge came in after the last read day.
     */
    private static JsonObject businessHome(long slotId, String ccLastRead, String cancelLastRead) {
        JsonObject slot = found(find("ServiceProviderSlots", slotId), "ServiceProviderSlots");
        String businessId = s(slot, "ServiceProviderID");
        long now = System.currentTimeMillis(), canceledSince = time(cancelLastRead);
        JsonObject next = null;
        JsonArray pending = new JsonArray(), canceled = new JsonArray();
        boolean paid = false;
        for (JsonObject apt : where("Q_Appointments", q("SlotID", "" + slotId))) {
            if (start(apt) > now && holdsTime(apt) && (next == null || start(apt) < start(next))) {
                next = apt;
            }
            boolean awaiting = false;
            for (JsonObject b : bookings(apt)) {
                awaiting |= s(b, "State").equals("PendingServiceProvider") && end(apt) > now;
                if (s(b, "State").startsWith("Cancel") && end(apt) >= canceledSince) {
                    canceled.add(view("Q_AppointmentUsers", b));
                }
                for (JsonObject charge : where("Charges", q("BookingID", s(b, "AppointmentUserID"), "Code", "0"))) {
                    paid |= date(s(charge, "CreatedDate")).compareTo(String.valueOf(ccLastRead)) > 0;
                }
            }
            if (awaiting) {
                pending.add(view("Q_Appointments", apt));
            }
        }
        JsonArray unread = new JsonArray();
        for (JsonObject rank : where("Q_Ranks", q("ServiceProviderID", businessId))) {
            if (!bool(rank, "IsReadByServiceProvider")) {
                unread.add(l(rank, "RankID"));
            }
        }
        JsonObject promotion = first(activePromotions(q("serviceProviderId", businessId)));
        JsonObject r = obj("PendingAppointments", pending, "CanceledAppointments", canceled, "UnreadRanks", unread,
                "IsCreditPaymentsPending", String.valueOf(paid));
        if (next != null) {
            r.add("NextAppointment", view("Q_Appointments", next));
        }
        if (promotion != null) {
            r.add("ActivePromotion", view("BusinessPromotions", promotion));
        }
        return r;
    }

    private static JsonArray busy(Map<String, String> q) {
        JsonArray r = new JsonArray();
        for (String id : String.valueOf(q.get("ids")).split(";")) {
            for (JsonObject apt : where("Q_Appointments", q("ServiceProviderID", id.trim(), "fromTime", q.get("fromTime"), "toTime", q.get("toTime")))) {
                if (holdsTime(apt)) {
                    r.add(obj("ServiceProviderID", l(apt, "ServiceProviderID"), "SlotID", l(apt, "SlotID"),
                            "StartTime", s(apt, "StartTime"), "EndTimeSP", s(apt, "EndTimeSP")));
                }
            }
        }
        return r;
    }

    /** The extra data of the last push of that type about each booking (cancel reason, minutes late). */
    private static JsonObject byBooking(String ids, String type) {
        JsonObject r = new JsonObject();
        for (String id : String.valueOf(ids).split(";")) {
            for (JsonObject push : where("Notifications", q("type", type))) {
                if (id.trim().equals(s(push, "SP_appointmentId")) || id.trim().equals(s(push, "USER_appointmentId"))) {
                    r.add(id.trim(), type.equals("DelayedAppointment") ? new JsonPrimitive(l(s(push, "extraData"))) : push.get("extraData"));
                }
            }
        }
        return r;
    }

    private static JsonObject ranked(String ids) {
        JsonObject r = new JsonObject();
        for (String id : String.valueOf(ids).split(";")) {
            if (find("Q_AppointmentUsers", l(id.trim())) != null) {
                r.addProperty(id.trim(), !where("Q_Ranks", q("AppointmentUserID", id.trim())).isEmpty());
            }
        }
        return r;
    }

    private static boolean bookingExists(Map<String, String> q) {
        for (JsonObject apt : where("Q_Appointments", q("ServiceProviderID", q.get("ServiceProviderID"), "SlotID", q.get("SlotID"),
                "fromTime", q.get("StartTime"), "toTime", q.get("EndTime")))) {
            for (JsonObject b : where("Q_AppointmentUsers", q("AppointmentID", s(apt, "AppointmentID"), "UserID", q.get("UserID")))) {
                if (!s(b, "State").startsWith("Cancel")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean useCoupon(String code) {
        JsonObject coupon = first(where("AppointmentCoupons", q("CouponCode", code)));
        if (coupon == null || time(s(coupon, "ExperiationDate")) + DAY < System.currentTimeMillis()
                || (l(coupon, "RecurrTimes") > 0 && l(coupon, "UsedTimes") >= l(coupon, "RecurrTimes"))) {
            return false;
        }
        coupon.addProperty("UsedTimes", l(coupon, "UsedTimes") + 1);
        return true;
    }

    // ---------------------------------------------------------------- search, promotions, news

    /** A type's name, then a type's aliases, then a subservice's name, then a business's name or description. */
    private static JsonObject search(String term, String country) {
        String t = String.valueOf(term).trim().toLowerCase(Locale.ROOT);
        List<JsonObject> businesses = where("ServiceProviders", q("CountryCode", country, "IsActive", "true"));
        for (String[] kind : new String[][] {{"Types", "Title translatedValue"}, {"TypeAliases", "Aliases"}}) {
            for (JsonObject type : live("BusinessTypes")) {
                if (contains(type, kind[1], t)) {
                    return searchResult(kind[0], filter(businesses, "TypeID", s(type, "TypeID")), l(type, "TypeID"));
                }
            }
        }
        for (JsonObject sub : live("SubServices")) {
            if (contains(sub, "ServiceTitle translatedValue", t)) {
                List<JsonObject> offering = new ArrayList<>();
                for (JsonObject business : businesses) {
                    if (!where("ServiceProviderServices", q("ServiceProviderID", s(business, "ServiceProviderID"), "SubServiceID", s(sub, "SubServiceID"))).isEmpty()) {
                        offering.add(business);
                    }
                }
                return searchResult("Subservices", offering, l(sub, "SubServiceID"));
            }
        }
        List<JsonObject> named = new ArrayList<>();
        for (JsonObject business : businesses) {
            if (contains(business, "Name Description", t)) {
                named.add(business);
            }
        }
        return searchResult("Businesses", named, null);
    }

    private static JsonObject searchResult(String type, List<JsonObject> businesses, Long id) {
        JsonArray ids = new JsonArray();
        if (id != null) {
            ids.add(id);
        }
        return obj("ResultsType", type, "Results", views("ServiceProviders", businesses), "ExtraDataIDs", ids);
    }

    private static JsonArray suggest(String term) {
        String t = String.valueOf(term).trim().toLowerCase(Locale.ROOT);
        Set<String> names = new LinkedHashSet<>();
        for (String[] source : new String[][] {{"BusinessTypes", "translatedValue"}, {"SubServices", "translatedValue"}, {"ServiceProviders", "Name"}}) {
            for (JsonObject o : live(source[0])) {
                if (contains(o, source[1], t)) {
                    names.add(s(o, source[1]));
                }
            }
        }
        return GSON.toJsonTree(names).getAsJsonArray();
    }

    private static boolean contains(JsonObject o, String keys, String term) {
        for (String key : keys.split(" ")) {
            if (!term.isEmpty() && s(o, key).toLowerCase(Locale.ROOT).contains(term)) {
                return true;
            }
        }
        return false;
    }

    /** Promotions running now, of one business or of the businesses of one country. */
    private static List<JsonObject> activePromotions(Map<String, String> q) {
        List<JsonObject> r = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject p : where("BusinessPromotions", q("ServiceProviderID", q.get("serviceProviderId")))) {
            JsonObject business = find("ServiceProviders", l(p, "ServiceProviderID"));
            if (business != null && start(p) <= now && end(p) >= now
                    && (!q.containsKey("CountrySymbol") || s(business, "CountryCode").equalsIgnoreCase(q.get("CountrySymbol")))) {
                r.add(p);
            }
        }
        return r;
    }

    /** {appointments, money} booked with the business during the promotion. */
    private static long[] promotionTotals(JsonObject p) {
        long[] totals = new long[2];
        for (JsonObject apt : where("Q_Appointments", q("ServiceProviderID", s(p, "ServiceProviderID")))) {
            if (start(apt) >= start(p) && start(apt) <= end(p)) {
                for (JsonObject b : bookings(apt)) {
                    if (!s(b, "State").startsWith("Cancel")) {
                        totals[0]++;
                        totals[1] += l(b, "TotalPrice");
                    }
                }
            }
        }
        return totals;
    }

    private static JsonArray promotionData(long businessId) {
        JsonArray r = new JsonArray();
        for (JsonObject p : where("BusinessPromotions", q("ServiceProviderID", "" + businessId))) {
            long[] totals = promotionTotals(p);
            r.add(obj("BusinessPromotions", view("BusinessPromotions", p), "TotalAppointments", totals[0], "TotalMoney", totals[1]));
        }
        return r;
    }

    private static JsonObject promotionStats(long businessId) {
        long[] all = new long[2], active = new long[2];
        List<JsonObject> running = activePromotions(q("serviceProviderId", "" + businessId));
        for (JsonObject p : where("BusinessPromotions", q("ServiceProviderID", "" + businessId))) {
            long[] totals = promotionTotals(p);
            for (int i = 0; i < 2; i++) {
                all[i] += totals[i];
                active[i] += running.contains(p) ? totals[i] : 0;
            }
        }
        return obj("TotalAppointments", all[0], "TotalIncome", all[1], "TotalAppointmentsActive", active[0], "TotalIncomeActive", active[1]);
    }

    /** News made of the ranks and the businesses of the country, newest first. */
    private static JsonArray news(String country) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject business : where("ServiceProviders", q("CountryCode", country, "IsActive", "true"))) {
            items.add(obj("Type", "NewBusiness", "ServiceProviderID", l(business, "ServiceProviderID"), "ServiceProviderName", s(business, "Name"),
                    "ServiceProviderImage", s(business, "LogoURL"), "CreatedDate", s(business, "CreatedDate")));
            for (JsonObject rank : where("Q_Ranks", q("ServiceProviderID", s(business, "ServiceProviderID")))) {
                JsonObject user = find("Users", l(rank, "UserID"));
                JsonObject item = obj("Type", bool(rank, "Like") ? "Heart" : "BrokenHeart", "UserID", l(rank, "UserID"),
                        "Username", user == null ? "" : (s(user, "Name") + " " + s(user, "Surname")).trim(), "UserImage", user == null ? "" : s(user, "Image"),
                        "CreatedDate", s(rank, "CreatedDate"));
                for (String key : new String[] {"ServiceProviderID", "ServiceProviderName", "ServiceProviderImage"}) {
                    item.add(key, items.get(items.size() - 1).get(key));
                }
                items.add(item);
            }
        }
        items.sort((a, b) -> Long.compare(time(s(b, "CreatedDate")), time(s(a, "CreatedDate"))));
        return GSON.toJsonTree(items.subList(0, Math.min(30, items.size()))).getAsJsonArray();
    }

    // ---------------------------------------------------------------- other hosts

    private static JsonObject geocode(Map<String, String> q) {
        JsonArray results = new JsonArray();
        String address = q.get("address");
        double[] at = q.containsKey("latlng") ? coordinates(q.get("latlng")) : null;
        for (JsonObject a : live("Address")) {
            String text = s(a, "Address");
            boolean hit = address != null
                    ? !address.trim().isEmpty() && (text.toLowerCase(Locale.ROOT).contains(address.trim().toLowerCase(Locale.ROOT))
                            || address.toLowerCase(Locale.ROOT).contains(text.split(",")[0].trim().toLowerCase(Locale.ROOT)))
                    : at != null && metres(at, new double[] {dbl(a, "Latitude"), dbl(a, "Longitude")}) < 200;
            // Google's results also carry address_components, place_id and types, which are absent
            // here; each result has only formatted_address and geometry.location, and a row whose
            // text has no comma never appears, even on a hit.
            if (hit && text.contains(",")) {
                results.add(obj("formatted_address", text, "geometry",
                        obj("location", obj("lat", dbl(a, "Latitude"), "lng", dbl(a, "Longitude")))));
            }
        }
        return obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /** Straight-line distance; the time at 40 km/h driving or 5 km/h walking. */
    private static JsonObject distance(Map<String, String> q) {
        long metres = Math.round(metres(coordinates(q.get("origins")), coordinates(q.get("destinations"))));
        double metresPerSecond = "walking".equals(q.get("mode")) ? 5000 / 3600.0 : 40000 / 3600.0;
        // Google writes the distance text in kilometres for longer distances, such as 1.5 km, and
        // gives the duration a text too; here the text is always whole metres, such as 1500 m, and
        // the duration has only its value in seconds.
        JsonObject element = obj("status", "OK", "distance", obj("value", metres, "text", metres + " m"),
                "duration", obj("value", Math.round(metres / metresPerSecond)));
        JsonArray elements = new JsonArray(), rows = new JsonArray();
        elements.add(element);
        rows.add(obj("elements", elements));
        return obj("status", "OK", "rows", rows);
    }

    private static double[] coordinates(String latLng) {
        String[] p = String.valueOf(latLng).split(",");
        return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Card tokens for well-formed numbers; every charge declined (code 1) unless PAID. */
    private static String gateway(String path, byte[] in) {
        if (path.equals("GetTokenPOST")) {
            String card = new String(in, StandardCharsets.UTF_8).trim();
            if (!card.matches("\\d{12,19}")) {
                return "";
            }
            JsonObject token = create("CardTokens", obj("Last4", card.substring(card.length() - 4)));
            // It ends with the card's last 4 digits: the app shows those as the stored card.
            token.addProperty("Token", "tok" + s(token, "ID") + s(token, "Last4"));
            return s(token, "Token");
        } else if (path.startsWith("Charge/") && path.split("/").length == 6) {
            String[] p = path.split("/");
            boolean known = !where("CardTokens", q("Token", p[1])).isEmpty();
            int code = known && PAID ? 0 : known ? 1 : 3;
            create("Charges", obj("Token", p[1], "Amount", l(p[2]), "BookingID", l(p[5]), "Code", code));
            return String.valueOf(code);
        }
        throw new Fail(404, path);
    }

    // ---------------------------------------------------------------- the store

    private static String idKey(String coll) {
        return ID_KEYS.containsKey(coll) ? ID_KEYS.get(coll) : "ID";
    }

    private static List<JsonObject> live(String coll) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : rows(coll)) {
            if (!bool(o, "IsDeleted")) {
                r.add(o);
            }
        }
        return r;
    }

    private static JsonObject find(String coll, long id) {
        for (JsonObject o : live(coll)) {
            if (id != 0 && l(o, idKey(coll)) == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject found(JsonObject o, String coll) {
        if (o == null) {
            throw new Fail(404, "no such " + coll);
        }
        return o;
    }

    private static JsonArray list(String coll, Map<String, String> q) {
        return views(coll, where(coll, q));
    }

    /**
     * Live rows matching every filter: ids (;-joined, against the id key), fromTime/toTime (overlap)
     * and any other key, ignoring case (CountrySymbol also matches CountryCode). A null value, and
     * the keys that only tell the client's language or view (UNFILTERED), do not filter.
     */
    private static List<JsonObject> where(String coll, Map<String, String> q) {
        List<JsonObject> r = new ArrayList<>();
        rows:
        for (JsonObject o : live(coll)) {
            for (Map.Entry<String, String> e : q.entrySet()) {
                String k = e.getKey(), v = e.getValue();
                if (v == null || UNFILTERED.contains(k.toLowerCase(Locale.ROOT))) {
                    continue;
                } else if (k.equalsIgnoreCase("ids")) {
                    if (!Arrays.asList(v.split(";")).contains(s(o, idKey(coll)))) {
                        continue rows;
                    }
                } else if (k.equalsIgnoreCase("fromTime") || k.equalsIgnoreCase("toTime")) {
                    if (k.equalsIgnoreCase("fromTime") ? end(o) <= time(v) : start(o) >= time(v)) {
                        continue rows;
                    }
                } else {
                    JsonElement f = get(o, k) == null && k.equalsIgnoreCase("CountrySymbol") ? get(o, "CountryCode") : get(o, k);
                    if (!s(f).equalsIgnoreCase(v)) {
                        continue rows;
                    }
                }
            }
            r.add(o);
        }
        return r;
    }

    private static JsonArray views(String coll, Iterable<?> rows) {
        JsonArray r = new JsonArray();
        for (Object o : rows) {
            JsonObject row = o instanceof JsonObject ? (JsonObject) o : find(coll, (Long) o);
            if (row != null) {
                r.add(view(coll, row));
            }
        }
        return r;
    }

    private static JsonObject one(String coll, List<JsonObject> rows) {
        return view(coll, found(first(rows), coll));
    }

    /** A row as read: its embedded objects added (section 9.6 of api.md), and a business's totals counted. */
    private static JsonObject view(String coll, JsonObject row) {
        JsonObject v = row.deepCopy();
        v.remove("IsDeleted");
        for (String rule : EMBEDS.containsKey(coll) ? EMBEDS.get(coll).split(" ") : new String[0]) {
            String key = rule.split("=")[0], target = rule.split("=")[1].replaceAll("[*!]", "");
            if (rule.contains("=*") || rule.contains("=!")) {
                v.add(key, list(target, q(idKey(coll), s(row, idKey(coll)))));
            } else {
                JsonObject one = find(target, l(row, idKey(target)));
                if (one != null) {
                    v.add(key, view(target, one));
                }
            }
        }
        if (coll.equalsIgnoreCase("ServiceProviders")) {
            List<JsonObject> ranks = where("Q_Ranks", q("ServiceProviderID", s(row, "ServiceProviderID")));
            int likes = where("Q_Ranks", q("ServiceProviderID", s(row, "ServiceProviderID"), "Like", "true")).size(), comments = 0, favs = 0;
            for (JsonObject rank : ranks) {
                comments += s(rank, "Comment").isEmpty() ? 0 : 1;
            }
            for (JsonObject user : live("Users")) {
                favs += favorites(user).contains(l(row, "ServiceProviderID")) ? 1 : 0;
            }
            v.add("TotalLikes", new JsonPrimitive(likes));
            v.add("TotalDislikes", new JsonPrimitive(ranks.size() - likes));
            v.add("TotalComments", new JsonPrimitive(comments));
            v.add("TotalFavorites", new JsonPrimitive(favs));
        }
        return v;
    }

    private static JsonObject create(String coll, JsonObject body) {
        long max = 0;
        for (JsonObject o : rows(coll)) {
            max = Math.max(max, l(o, idKey(coll)));
        }
        JsonObject row = new JsonObject();
        row.addProperty(idKey(coll), Math.max(max + 1, 1000));
        row.addProperty("CreatedDate", Instant.ofEpochMilli(System.currentTimeMillis()).toString());
        rows(coll).add(row);
        return update(coll, row, body);
    }

    /** Merges the keys sent (-1 stored as 0 where the app means zero); embedded children are stored in their own collections. */
    private static JsonObject update(String coll, JsonObject row, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            String rule = null;
            for (String r : EMBEDS.containsKey(coll) ? EMBEDS.get(coll).split(" ") : new String[0]) {
                rule = r.startsWith(k + "=") ? r : rule;
            }
            if (k.equals(idKey(coll))) {
                continue;
            } else if (rule != null) {
                if (v.isJsonArray() && (rule.contains("=*") || rule.contains("=!"))) {
                    children(coll, row, rule.split("=")[1], v.getAsJsonArray());
                }
            } else {
                boolean minusOne = v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsDouble() == -1;
                row.add(k, minusOne && ZERO_IF_MINUS_ONE.contains(k) ? new JsonPrimitive(0) : v);
            }
        }
        return row;
    }

    private static void children(String coll, JsonObject parent, String rule, JsonArray sent) {
        String target = rule.substring(1), link = idKey(coll);
        if (rule.startsWith("!")) {
            rows(target).removeAll(where(target, q(link, s(parent, link))));
        }
        for (JsonElement e : sent) {
            JsonObject child = e.getAsJsonObject();
            child.add(link, parent.get(link));
            JsonObject old = find(target, l(child, idKey(target)));
            if (old != null) {
                update(target, old, child);
            } else {
                create(target, child);
            }
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject body(byte[] in) {
        String text = new String(in, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** A case-insensitive filter map from key, value pairs. */
    private static Map<String, String> q(String... kv) {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < kv.length; i += 2) {
            q.put(kv[i], kv[i + 1]);
        }
        return q;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject last(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static JsonArray column(JsonArray rows, String key) {
        JsonArray r = new JsonArray();
        for (JsonElement e : rows) {
            r.add(e.getAsJsonObject().get(key));
        }
        return r;
    }

    private static List<JsonObject> filter(List<JsonObject> rows, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : rows) {
            if (s(o, key).equals(value)) {
                r.add(o);
            }
        }
        return r;
    }

    private static JsonElement get(JsonObject o, String key) {
        if (o == null) {
            return null;
        } else if (o.has(key)) {
            return o.get(key);
        }
        for (String k : o.keySet()) {
            if (k.equalsIgnoreCase(key)) {
                return o.get(k);
            }
        }
        return null;
    }

    /** A value as text; whole numbers without ".0". */
    private static String s(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        } else if (!e.isJsonPrimitive()) {
            return e.toString();
        } else if (e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == Math.rint(e.getAsDouble())) {
            return String.valueOf(e.getAsLong());
        }
        return e.getAsString();
    }

    private static String s(JsonObject o, String key) {
        return s(get(o, key));
    }

    private static long l(String v) {
        try {
            return (long) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long l(JsonObject o, String key) {
        return l(s(o, key));
    }

    private static double dbl(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static boolean bool(JsonObject o, String key) {
        return s(o, key).equalsIgnoreCase("true");
    }

    /** Strings of a JSON array, or of a JSON array held in a string. */
    private static List<String> strings(JsonElement e) {
        List<String> r = new ArrayList<>();
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException notJson) {
                return r;
            }
        }
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                r.add(s(x));
            }
        }
        return r;
    }

    /** Epoch millis of an ISO date-time (with offset, or UTC without), a date, or millis; MIN_VALUE if blank. */
    private static long time(String v) {
        v = String.valueOf(v).trim();
        if (v.isEmpty() || v.equals("null")) {
            return Long.MIN_VALUE;
        } else if (v.matches("-?\\d+")) {
            return Long.parseLong(v);
        }
        try {
            return OffsetDateTime.parse(v).toInstant().toEpochMilli();
        } catch (RuntimeException notOffset) {
            try {
                return LocalDateTime.parse(v).toInstant(ZoneOffset.UTC).toEpochMilli();
            } catch (RuntimeException notLocal) {
                return LocalDate.parse(v.substring(0, Math.min(10, v.length()))).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            }
        }
    }

    /** The yyyy-MM-dd the sender wrote (its own local date). */
    private static String date(String v) {
        return v.length() >= 10 ? v.substring(0, 10) : LocalDate.now().toString();
    }

    private static long start(JsonObject o) {
        return time(s(o, o.has("FromTime") ? "FromTime" : "StartTime"));
    }

    private static long end(JsonObject o) {
        long end = Long.MIN_VALUE;
        for (String key : new String[] {"EndTimeSP", "EndTimeUser", "ToTime"}) {
            end = Math.max(end, time(s(o, key)));
        }
        return end;
    }

    private StubServer() {
    }
}
