/*
 * ApiServer: a stand-in for the app's API server, for local runs and tests. It is not part of the app.
 * It serves the nodes of utils/GlobalReferenceEngine under /rto/api/v1.0/ on 127.0.0.1 (JDK HttpServer,
 * Gson), answering from /apiserver/data.json on the class path; every answer is computed from the request
 * (filters, paging by offset+count, joins, ratings, valuations). What is posted (reviews, listings and their
 * images, customers, sessions) is kept in memory per instance. Images are served under /img/: uploaded
 * ones as stored, any other name as a small PNG drawn from the name.
 * Run: java -cp <classes>:gson-2.8.9.jar apiserver.ApiServer [port]   (default 8080; prints the base URL)
 * Tests: ApiServer s = ApiServer.start(0); ... s.getBaseUrl() ...; s.stop();
 * Envelope: {"statusCode":int,"statusMessage":String,"data":...} (car_model and car_variant also carry
 * "details", search_cars also "brands"/"models"/"variants"); errors use the same code as HTTP status.
 */
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

public class ApiServer {
    static final String API = "/rto/api/v1.0/";
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int REVIEW_PAGE = 10;
    static final String[] COND = {"FAIR", "GOOD", "VERY_GOOD", "EXCELLENT"};
    static final double[][] COND_BAND = {{0.78, 0.86}, {0.86, 0.94}, {0.94, 1.0}, {1.0, 1.07}};

    static class Brand { int id; String name; boolean popular; List<Model> models = new ArrayList<>(); }
    static class Model { int id; Brand b; String name, launch; boolean bs6, disc; JsonArray colors; JsonObject attrs, eng; List<Variant> vs = new ArrayList<>(); }
    static class Variant { int id, trim, y0, y1; Model m; String name, fuel, trans; long price; JsonObject x; }
    static class City { int id, pin; String name, state, std; List<String> areas = new ArrayList<>(); double[] fuel = new double[4]; }
    static class Cust { int id; String name, email = "", mobile = "", pic = "", gender = ""; long created, updated; }
    static class Listing { int id; Variant v; City c; Cust seller; String year, km, fuel, trans, owners, title, desc, vehicleNo = "", status = "PUBLISHED"; long price, created; boolean featured; List<String> imgs = new ArrayList<>(); }
    /** r: overall, mileage, maintenanceCost, safety, featureStyling, comfort, performance. */
    static class Review { int id, modelId, custId; String userName, userId, gender, pic, text, date; double[] r = new double[7]; }
    static class ApiError extends RuntimeException { final int code; ApiError(int c, String m) { super(m); code = c; } }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject d;
    private final int refYear;
    private final LocalDate baseDate;
    private final String site;
    private final Map<Integer, Brand> brands = new LinkedHashMap<>();
    private final Map<Integer, Model> models = new LinkedHashMap<>();
    private final Map<Integer, Variant> variants = new LinkedHashMap<>();
    private final Map<Integer, City> cities = new LinkedHashMap<>();
    private final Map<Integer, Cust> customers = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>(), logins = new HashMap<>();
    private final List<Listing> listings = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int nextCustomer = 100, nextListing = 5001, nextReview = 1, nextUpload = 1;

    public static ApiServer start(int port) throws IOException { return new ApiServer(port); }

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json")) {
            if (in == null) throw new IOException("/apiserver/data.json is not on the class path");
            d = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        refYear = d.get("refYear").getAsInt();
        baseDate = LocalDate.parse(d.get("baseDate").getAsString());
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        site = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "apiserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() { return http.getAddress().getPort(); }
    public String getBaseUrl() { return site + API; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- data
    private void load() {
        for (JsonElement be : d.getAsJsonArray("brands")) {
            JsonObject bo = be.getAsJsonObject();
            Brand b = new Brand();
            b.id = bo.get("id").getAsInt(); b.name = bo.get("name").getAsString(); b.popular = bo.get("popular").getAsBoolean();
            brands.put(b.id, b);
            for (JsonElement me : bo.getAsJsonArray("models")) {
                JsonObject mo = me.getAsJsonObject();
                Model m = new Model();
                m.id = mo.get("id").getAsInt(); m.b = b; m.name = mo.get("name").getAsString(); m.launch = mo.get("launch").getAsString();
                m.bs6 = mo.has("bs6") && mo.get("bs6").getAsBoolean(); m.disc = mo.has("discontinued") && mo.get("discontinued").getAsBoolean();
                m.colors = mo.getAsJsonArray("colors"); m.attrs = mo.getAsJsonObject("attrs"); m.eng = mo.getAsJsonObject("eng");
                b.models.add(m); models.put(m.id, m);
                for (JsonElement ve : mo.getAsJsonArray("variants")) {
                    JsonArray a = ve.getAsJsonArray();
                    Variant v = new Variant();
                    v.id = a.get(0).getAsInt(); v.name = a.get(1).getAsString(); v.price = a.get(2).getAsLong(); v.fuel = a.get(3).getAsString();
                    v.trans = a.get(4).getAsString(); v.trim = a.get(5).getAsInt(); v.y0 = a.get(6).getAsInt(); v.y1 = a.get(7).getAsInt();
                    v.x = a.size() > 8 ? a.get(8).getAsJsonObject() : new JsonObject(); v.m = m;
                    m.vs.add(v); variants.put(v.id, v);
                }
            }
        }
        for (JsonElement ce : d.getAsJsonArray("cities")) {
            JsonArray a = ce.getAsJsonArray();
            City c = new City();
            c.id = a.get(0).getAsInt(); c.name = a.get(1).getAsString(); c.state = a.get(2).getAsString(); c.std = a.get(3).getAsString(); c.pin = a.get(4).getAsInt();
            for (JsonElement x : a.get(5).getAsJsonArray()) c.areas.add(x.getAsString());
            for (int i = 0; i < 4; i++) c.fuel[i] = a.get(6).getAsJsonArray().get(i).getAsDouble();
            cities.put(c.id, c);
        }
        long base = baseDate.atStartOfDay(IST).toEpochSecond();
        for (JsonElement se : d.getAsJsonArray("sellers")) {
            JsonArray a = se.getAsJsonArray();
            Cust c = new Cust();
            c.id = a.get(0).getAsInt(); c.name = a.get(1).getAsString(); c.mobile = a.get(2).getAsString(); c.email = a.get(3).getAsString(); c.gender = a.get(4).getAsString();
            c.created = c.updated = base - 400L * 86400 + c.id * 86400L;
            customers.put(c.id, c);
            logins.put("email:" + c.email, c.id);
        }
        // Used listings: variant, year, km, owners and price follow from the row number; price = valuation.
        List<Variant> all = new ArrayList<>(variants.values());
        List<String> kms = strs(d.getAsJsonArray("kmRanges")), owners = strs(d.getAsJsonArray("owners")), texts = strs(d.getAsJsonArray("listingTexts"));
        int k = 0;
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("listings").entrySet()) {
            City c = cities.get(Integer.parseInt(e.getKey()));
            for (int i = 0; i < e.getValue().getAsInt(); i++, k++) {
                Variant v = all.get((k * 7 + c.id * 3) % all.size());
                int year = v.y0 + (k * 3 + c.id) % (v.y1 - v.y0 + 1), age = refYear - year;
                Listing l = new Listing();
                l.id = nextListing++; l.v = v; l.c = c; l.seller = customers.get(1 + k % 5); l.year = String.valueOf(year);
                l.km = kms.get(Math.min(kms.size() - 1, age + k % 3)); l.fuel = v.fuel; l.trans = v.trans;
                l.owners = age < 3 ? "First" : owners.get(k % owners.size()); l.title = year + " " + fullName(v);
                l.desc = texts.get(k % texts.size()); l.featured = k % 6 == 0;
                l.price = Math.round(value(v, year, kmValue(l.km)) * 0.97 / 5000) * 5000;
                l.imgs.add("l" + l.id + "a.png"); l.imgs.add("l" + l.id + "b.png");
                l.created = base - k * 43200L - 3600; l.vehicleNo = "";
                listings.add(l);
            }
        }
        // Seed reviews: reviewer, text and ratings follow from the row number.
        JsonArray who = d.getAsJsonArray("reviewers");
        List<String> rtexts = strs(d.getAsJsonArray("reviewTexts"));
        k = 0;
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("reviewCounts").entrySet()) {
            Model m = models.get(Integer.parseInt(e.getKey()));
            for (int i = 0; i < e.getValue().getAsInt(); i++, k++) {
                Review r = new Review();
                int w = k % who.size();
                r.id = nextReview++; r.modelId = m.id; r.userName = who.get(w).getAsJsonArray().get(0).getAsString();
                r.gender = who.get(w).getAsJsonArray().get(1).getAsString(); r.userId = "r" + (w + 1); r.pic = "user_r" + (w + 1) + ".png";
                r.text = rtexts.get((k + i) % rtexts.size()).replace("{m}", m.b.name + " " + m.name);
                double sum = 0;
                for (int j = 1; j < 7; j++) { r.r[j] = (i + j) % 7 == 6 ? 2 : 3 + (i * 5 + j * 3 + m.id) % 3; sum += r.r[j]; }
                r.r[0] = Math.round(sum / 6);
                r.date = baseDate.minusDays(i * 6L + m.id % 5).atTime(9, 0).plusMinutes(k * 7L % 600).format(TS);
                reviews.add(r);
            }
        }
    }

    static List<String> strs(JsonArray a) { List<String> l = new ArrayList<>(); for (JsonElement e : a) l.add(e.getAsString()); return l; }

    // ---------------------------------------------------------------- HTTP
    class Req {
        final Map<String, String> q; final JsonObject b; final HttpExchange ex;
        Req(Map<String, String> q, JsonObject b, HttpExchange ex) { this.q = q; this.b = b; this.ex = ex; }
        String s(String... keys) {
            for (String k : keys) {
                String v = q.get(k);
                if (v != null && !v.isEmpty()) return v;
                JsonElement e = b.get(k);
                if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString();
            }
            return null;
        }
        String sd(String def, String... keys) { String v = s(keys); return v == null ? def : v; }
        double n(double def, String... keys) {
            String v = s(keys);
            if (v == null || v.trim().isEmpty() || v.equals("null")) return def;
            try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw new ApiError(400, "Invalid number for " + keys[0] + ": " + v); }
        }
        int i(int def, String... keys) { return (int) n(def, keys); }
        String token() {
            String t = s("sessionToken", "session_token");
            return t != null ? t : ex.getRequestHeaders().getFirst("sessionToken");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) { serveImage(ex, path.substring(5)); return; }
            if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + path.substring(6).replace('_', ' ') + "</h3><p>Not available on the local server.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            JsonObject body = new JsonObject();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (raw.startsWith("{")) {
                try { body = JsonParser.parseString(raw).getAsJsonObject(); } catch (RuntimeException e) { throw new ApiError(400, "The body is not valid JSON"); }
            }
            else if (raw.contains("=")) { Map<String, String> f = new HashMap<>(); parseForm(raw, f); f.forEach(q::putIfAbsent); }
            Map<String, Object> out;
            synchronized (this) { out = route(path, new Req(q, body, ex)); }
            sendJson(ex, 200, out);
        } catch (ApiError e) {
            sendJson(ex, e.code, env(e.code, e.getMessage(), null));
        } catch (Exception e) {
            sendJson(ex, 500, env(500, "Server error: " + e, null));
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private void sendJson(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_.-]+")) { send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8)); return; }
        byte[] b = images.get(name);
        if (b == null) {
            if (name.startsWith("up")) { send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8)); return; }
            b = images.computeIfAbsent(name, ApiServer::drawPng);
        }
        send(ex, 200, b.length > 1 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 ? "image/jpeg" : "image/png", b);
    }

    /** A 160x100 placeholder: a colour from the name's hash with a car shape. */
    static byte[] drawPng(String name) {
        BufferedImage im = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        Color c = Color.getHSBColor((name.hashCode() & 0xFFFF) / 65535f, 0.45f, 0.85f);
        g.setColor(c); g.fillRect(0, 0, 160, 100);
        g.setColor(c.darker().darker()); g.fillRoundRect(20, 48, 120, 26, 12, 12); g.fillRoundRect(45, 30, 65, 26, 14, 14);
        g.setColor(Color.DARK_GRAY); g.fillOval(36, 64, 22, 22); g.fillOval(102, 64, 22, 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routing
    private Map<String, Object> route(String path, Req r) {
        String node = path.startsWith(API) ? path.substring(API.length()) : path.replaceFirst("^/+", "");
        if (node.endsWith("/") && !node.equals("cities/")) node = node.substring(0, node.length() - 1);
        if (node.startsWith("fuelPrices/")) return fuelPrices(node.substring(11));
        if (node.startsWith("cities/") || node.equals("cities")) return searchCities(node.startsWith("cities/") ? node.substring(7) : r.sd("", "query", "q"));
        switch (node) {
            case "carFrontData": return ok("OK", frontData());
            case "car_brands": return ok("OK", brands.values().stream().map(this::brandJ).collect(Collectors.toList()));
            case "car_models": return carModels(r);
            case "car_model": return carModel(r);
            case "car_variants": return ok("OK", model(r.s("modelId", "model_id", "car_model_id")).vs.stream().map(this::variantJ).collect(Collectors.toList()));
            case "car_variant": return carVariant(r);
            case "compare_car_variants": return compare(r);
            case "search_cars": return searchCars(r.sd("", "query", "q"));
            case "car_accessories": return accessories(r);
            case "car_dealers": return places(r, "dealers");
            case "car_service_centers": return places(r, "serviceCenters");
            case "drivingSchools": return places(r, "drivingSchools");
            case "fuelCities": return fuelCities();
            case "car_rating_reviews": return ratingReviews(r);
            case "add_car_rating_reviews": return addReview(r);
            case "authorize": return authorize(r);
            case "used_vehicle_listings": return usedListings(r);
            case "used_vehicle_listing_details": return ok("OK", listingJ(listing(r.s("listing_id", "listingId", "id", "uniqueId")), null));
            case "publish_listing": return publish(r);
            case "resale_value_vehicles_data": return resaleData(r);
            case "resale_value_vehicles_data/calculateResaleValue": return valuation(r);
            default: throw new ApiError(404, "Unknown node: " + node);
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    static Map<String, Object> env(int code, String msg, Object data) { return m("statusCode", code, "statusMessage", msg, "data", data); }
    static Map<String, Object> ok(String msg, Object data) { return env(200, msg, data); }

    static <T> List<T> page(List<T> l, int offset, int count) {
        if (offset < 0 || count < 0) throw new ApiError(400, "offset and count must not be negative");
        return offset >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(offset, Math.min(l.size(), offset + count)));
    }

    private static int id(String s, String what) {
        if (s == null || s.trim().isEmpty()) throw new ApiError(400, "Missing " + what);
        try { return (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { throw new ApiError(400, "Invalid " + what + ": " + s); }
    }
    private <T> T find(Map<Integer, T> map, String s, String what) {
        T t = map.get(id(s, what));
        if (t == null) throw new ApiError(404, "No " + what.replace("Id", "").replace("_id", "") + " found with id " + s);
        return t;
    }
    private Brand brand(String s) { return find(brands, s, "brandId"); }
    private Model model(String s) { return find(models, s, "modelId"); }
    private Variant variant(String s) { return find(variants, s, "variantId"); }
    private City city(String s) { return find(cities, s, "cityId"); }
    private Listing listing(String s) {
        int i = id(s, "listing_id");
        return listings.stream().filter(l -> l.id == i).findFirst().orElseThrow(() -> new ApiError(404, "No listing found with id " + s));
    }
    private Cust customerOf(Req r) {
        String t = r.token();
        Integer id = t == null ? null : sessions.get(t);
        return id == null ? null : customers.get(id);
    }

    // ---------------------------------------------------------------- formatting
    static String dec(double v) { return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(v); }
    static String lakh(long p) { return p >= 10_000_000 ? dec(p / 1e7) + " Crore" : dec(p / 1e5) + " Lakh"; }
    static String priceRange(Model m) {
        long lo = m.vs.stream().mapToLong(v -> v.price).min().orElse(0), hi = m.vs.stream().mapToLong(v -> v.price).max().orElse(0);
        if (lo == hi) return lakh(lo);
        return hi < 10_000_000 ? dec(lo / 1e5) + " - " + dec(hi / 1e5) + " Lakh" : lakh(lo) + " - " + lakh(hi);
    }
    static String inr(long p) {
        String s = String.valueOf(p);
        if (s.length() <= 3) return s;
        StringBuilder head = new StringBuilder(s.substring(0, s.length() - 3));
        for (int i = head.length() - 2; i > 0; i -= 2) head.insert(i, ',');
        return head + "," + s.substring(s.length() - 3);
    }
    static String fullName(Variant v) { return v.m.b.name + " " + v.m.name + " " + v.name; }
    private String img(String file) { return file.startsWith("http") ? file : site + "/img/" + file; }

    // ---------------------------------------------------------------- catalogue
    private Map<String, Object> brandJ(Brand b) { return m("id", b.id, "brandName", b.name, "imageUrl", img("brand_" + b.id + ".png")); }
    private Map<String, Object> modelJ(Model x) {
        return m("id", x.id, "carModelName", x.name, "brandName", x.b.name, "exShowroomPrice", priceRange(x), "imageUrl", img("model_" + x.id + ".png"),
                "bs6Compliant", x.bs6, "discontinued", x.disc, "carBrand", brandJ(x.b));
    }
    private Map<String, Object> variantJ(Variant v) {
        return m("id", v.id, "variantName", v.name, "variantPrice", lakh(v.price), "fuelType", v.fuel, "transmissionType", v.trans,
                "engineDisplacement", attr(v, "Engine"), "brandName", v.m.b.name, "carModelName", v.m.name);
    }

    private String attr(Variant v, String k) {
        switch (k) {
            case "Model": return v.m.b.name + " " + v.m.name;
            case "Variant": return v.name;
            case "Price": return "Rs. " + lakh(v.price);
            case "Fuel Type": return v.fuel;
            case "Transmission": return v.trans;
        }
        JsonObject e = v.m.eng.getAsJsonObject(v.fuel);
        for (JsonObject o : new JsonObject[]{v.x, e, v.m.attrs, d.getAsJsonObject("defaults")})
            if (o != null && o.has(k)) return o.get(k).getAsString();
        return null;
    }

    /** Groups of one section (overview, specifications, features) for one variant, or side by side for several. */
    private List<Map<String, Object>> groups(String section, List<Variant> vs) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean feat = section.equals("features");
        for (JsonElement ge : d.getAsJsonArray(section)) {
            JsonArray g = ge.getAsJsonArray();
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement ie : g.get(1).getAsJsonArray()) {
                String name = feat ? ie.getAsJsonArray().get(0).getAsString() : ie.getAsString();
                List<String> vals = new ArrayList<>();
                for (Variant v : vs) vals.add(feat ? (v.trim >= ie.getAsJsonArray().get(1).getAsInt() ? "Yes" : "No") : attr(v, name));
                if (vals.stream().allMatch(x -> x == null)) continue;
                if (vs.size() == 1) items.add(m("attrName", name, "attrValue", vals.get(0)));
                else items.add(m("attrName", name, "attrValues", vals.stream().map(x -> x == null ? "-" : x).collect(Collectors.toList())));
            }
            if (!items.isEmpty()) out.add(m("key", g.get(0).getAsString(), "items", items));
        }
        return out;
    }

    /** "5_10_Lakh", "50_Lakh_1_Crore", "Above_1_Crore", "Under 5 Lakh", "5 - 10 Lakh" -> {min, max} in rupees. */
    static long[] band(String f) {
        String[] t = f.toLowerCase(Locale.US).replace(" - ", "_").replace('-', '_').replace(' ', '_').split("_+");
        List<Double> vals = new ArrayList<>(), pending = new ArrayList<>();
        for (String s : t) {
            if (s.matches("\\d+(\\.\\d+)?")) pending.add(Double.parseDouble(s));
            else if (s.startsWith("lakh") || s.startsWith("lac") || s.startsWith("crore") || s.equals("cr")) {
                double unit = s.startsWith("l") ? 1e5 : 1e7;
                for (double p : pending) vals.add(p * unit);
                pending.clear();
            }
        }
        for (double p : pending) vals.add(p * 1e5);
        if (vals.isEmpty()) throw new ApiError(400, "Invalid price range: " + f);
        boolean above = f.toLowerCase(Locale.US).contains("above"), under = f.toLowerCase(Locale.US).matches(".*(under|below).*");
        if (above || vals.size() == 1 && !under) return new long[]{vals.get(0).longValue(), Long.MAX_VALUE};
        if (under) return new long[]{0, vals.get(0).longValue()};
        return new long[]{vals.get(0).longValue(), vals.get(1).longValue()};
    }
    private List<Model> inBand(long[] b) {
        return models.values().stream().filter(x -> x.vs.stream().mapToLong(v -> v.price).min().orElse(0) < b[1]
                && x.vs.stream().mapToLong(v -> v.price).max().orElse(0) >= b[0]).collect(Collectors.toList());
    }

    private Map<String, Object> carModels(Req r) {
        String bid = r.sd("0", "brandId", "brand_id"), f = r.sd("", "priceRange", "price_range", "filter");
        List<Model> l;
        if (!bid.equals("0")) l = brand(bid).models;
        else if (!f.isEmpty()) l = inBand(band(f));
        else l = new ArrayList<>(models.values());
        if (!bid.equals("0") && !f.isEmpty()) { long[] b = band(f); l = l.stream().filter(inBand(b)::contains).collect(Collectors.toList()); }
        return ok(l.isEmpty() ? "No cars found" : "OK", l.stream().map(this::modelJ).collect(Collectors.toList()));
    }

    private Map<String, Object> carModel(Req r) {
        Model x = model(r.s("modelId", "model_id", "car_model_id", "id"));
        Map<String, Object> o = modelJ(x);
        o.put("images", new String[]{img("model_" + x.id + "_front.png"), img("model_" + x.id + "_side.png"), img("model_" + x.id + "_rear.png")});
        List<Map<String, Object>> colors = new ArrayList<>();
        for (int i = 0; i < x.colors.size(); i++)
            colors.add(m("id", x.id * 10 + i + 1, "colorName", x.colors.get(i).getAsJsonArray().get(0).getAsString(), "backgroundName", x.colors.get(i).getAsJsonArray().get(1).getAsString()));
        o.put("colors", colors);
        o.put("variants", x.vs.stream().map(this::variantJ).collect(Collectors.toList()));
        o.put("rating", rating(reviewsOf(x.id)));
        Map<String, Object> res = ok("OK", o);
        res.put("details", o);
        return res;
    }

    private Map<String, Object> carVariant(Req r) {
        Variant v = variant(r.s("variantId", "variant_id", "id"));
        Map<String, Object> o = variantJ(v);
        o.put("carModel", modelJ(v.m));
        for (String s : new String[]{"overview", "specifications", "features"}) o.put(s, groups(s, List.of(v)));
        Map<String, Object> res = ok("OK", o);
        res.put("details", o);
        return res;
    }

    private Map<String, Object> compare(Req r) {
        String a = r.s("variantId1", "variant_id_1", "variantIdX", "variant1"), b = r.s("variantId2", "variant_id_2", "variantIdY", "variant2");
        String ids = r.s("variantIds", "ids");
        if ((a == null || b == null) && ids != null && ids.contains(",")) { a = ids.split(",")[0]; b = ids.split(",")[1]; }
        List<Variant> vs = List.of(variant(a), variant(b));
        Map<String, Object> o = m("variants", vs.stream().map(this::variantJ).collect(Collectors.toList()));
        for (String s : new String[]{"overview", "specifications", "features"}) o.put(s, groups(s, vs));
        return ok("OK", o);
    }

    private Map<String, Object> searchCars(String query) {
        String[] t = query.toLowerCase(Locale.US).trim().split("\\s+");
        if (query.trim().isEmpty()) throw new ApiError(400, "Missing query");
        List<Object> bs = new ArrayList<>(), ms = new ArrayList<>(), vs = new ArrayList<>();
        for (Brand b : brands.values()) if (all(b.name, t)) bs.add(brandJ(b));
        for (Model x : models.values()) if (all(x.b.name + " " + x.name, t) && ms.size() < 10) ms.add(modelJ(x));
        for (Variant v : variants.values())
            if (all(fullName(v), t) && any(v.m.name + " " + v.name, t) && vs.size() < 10) { Map<String, Object> o = variantJ(v); o.put("carModel", modelJ(v.m)); vs.add(o); }
        Map<String, Object> res = ok(bs.size() + ms.size() + vs.size() == 0 ? "No cars found" : "OK", m("brands", bs, "models", ms, "variants", vs));
        res.put("brands", bs); res.put("models", ms); res.put("variants", vs);
        return res;
    }
    static boolean all(String s, String[] t) { String l = s.toLowerCase(Locale.US); for (String x : t) if (!l.contains(x)) return false; return true; }
    static boolean any(String s, String[] t) { String l = s.toLowerCase(Locale.US); for (String x : t) if (l.contains(x)) return true; return false; }

    private Map<String, Object> frontData() {
        JsonObject cat = d.getAsJsonObject("categories");
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"top", "bottom", "extra"}) {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray(k)) {
                JsonArray a = e.getAsJsonArray();
                l.add(m("categoryTag", a.get(0).getAsString(), "categoryName", a.get(1).getAsString(), "categoryDescription", a.get(2).getAsString(),
                        "link", a.size() > 3 ? a.get(3).getAsString().replace("{site}", site) : ""));
            }
            o.put(k + "Categories", l);
        }
        o.put("popularBrands", brands.values().stream().filter(b -> b.popular).map(this::brandJ).collect(Collectors.toList()));
        List<Object> tabs = new ArrayList<>();
        for (String tab : strs(d.getAsJsonArray("priceTabs"))) {
            List<Model> l = inBand(band(tab));
            if (!l.isEmpty() && tabs.size() < 4)
                tabs.add(m("title", tab, "bottomLinkTitle", "View all cars in " + tab, "list", l.stream().limit(6).map(this::modelJ).collect(Collectors.toList())));
        }
        o.put("popularNewCarsByBudget", m("title", "Popular New Cars by Budget", "data", tabs));
        o.put("latestCars", models.values().stream().sorted(Comparator.comparing((Model x) -> x.launch).reversed()).limit(6).map(this::modelJ).collect(Collectors.toList()));
        o.put("usedCars", published(null).stream().limit(6).map(l -> listingJ(l, null)).collect(Collectors.toList()));
        return o;
    }

    private Map<String, Object> accessories(Req r) {
        String bid = r.sd("0", "brandId", "brand_id");
        List<Brand> bs = bid.equals("0") ? new ArrayList<>(brands.values()) : List.of(brand(bid));
        JsonArray tpl = d.getAsJsonArray("accessories");
        List<Object> out = new ArrayList<>();
        for (Brand b : bs)
            for (Model x : b.models)
                for (int t = 0; t < tpl.size(); t++) {
                    if ((t + x.id) % 3 == 0) continue;
                    JsonArray a = tpl.get(t).getAsJsonArray();
                    out.add(m("title", b.name + " " + x.name + " " + a.get(0).getAsString(), "mrp", a.get(1).getAsInt(), "offerPrice", a.get(2).getAsInt(),
                            "storeName", a.get(3).getAsString(), "image", img("acc_" + t + ".png"),
                            "url", a.get(4).getAsString().replace("{q}", URLEncoder.encode((b.name + " " + x.name).toLowerCase(Locale.US), StandardCharsets.UTF_8))));
                }
        return ok(out.isEmpty() ? "No accessories found" : "OK", page(out, r.i(0, "offset"), r.i(out.size(), "count")));
    }

    /** Dealers, service centres and driving schools, drawn from the counts and name parts of the data file. */
    private Map<String, Object> places(Req r, String kind) {
        City c = city(r.s("cityId", "city_id", "location_id", "locationId"));
        String bid = r.sd("0", "brandId", "brand_id");
        List<Brand> bs = kind.equals("drivingSchools") || bid.equals("0") ? new ArrayList<>(brands.values()) : List.of(brand(bid));
        JsonObject n = d.getAsJsonObject("names");
        List<String> pre = strs(n.getAsJsonArray("dealerPrefix")), suf = strs(n.getAsJsonArray("dealerSuffix")), sp = strs(n.getAsJsonArray("servicePrefix")),
                schools = strs(n.getAsJsonArray("schools")), streets = strs(n.getAsJsonArray("streets"));
        List<Object> out = new ArrayList<>();
        JsonElement counts = d.getAsJsonObject(kind).get(String.valueOf(c.id));
        if (kind.equals("drivingSchools")) {
            int cnt = counts == null ? 0 : counts.getAsInt();
            for (int i = 0; i < cnt; i++) {
                int seed = c.id * 131 + i * 17 + 3;
                String area = c.areas.get(i % c.areas.size());
                out.add(m("name", schools.get(i % schools.size()) + (i >= schools.size() ? " " + (i / schools.size() + 1) : "") + ", " + area,
                        "address", address(c, area, streets, i, seed), "contactNo", phone(c, seed)));
            }
        } else {
            for (Brand b : bs) {
                JsonElement ce = counts == null ? null : counts.getAsJsonObject().get(String.valueOf(b.id));
                int cnt = ce == null ? 0 : ce.getAsInt();
                for (int i = 0; i < cnt; i++) {
                    int seed = c.id * 131 + b.id * 29 + i * 17 + (kind.equals("dealers") ? 0 : 7);
                    String area = c.areas.get(i % c.areas.size()), addr = address(c, area, streets, i, seed), tel = phone(c, seed);
                    if (kind.equals("dealers"))
                        out.add(m("dealerName", pre.get((i + b.id) % pre.size()) + " " + suf.get(i % suf.size()) + " - " + area, "dealerAddress", addr, "dealerContactNo", tel,
                                "brandName", b.name, "cityName", c.name));
                    else
                        out.add(m("name", b.name + " " + sp.get(i % sp.size()) + " - " + pre.get((i * 3 + b.id) % pre.size()) + ", " + area, "address", addr, "contactNo", tel,
                                "brandName", b.name, "cityName", c.name));
                }
            }
        }
        String what = kind.equals("dealers") ? "dealers" : kind.equals("serviceCenters") ? "service centres" : "driving schools";
        List<Object> p = page(out, r.i(0, "offset"), r.i(15, "count"));
        return ok(p.isEmpty() ? "No " + what + " found in " + c.name : "OK", p);
    }
    static String address(City c, String area, List<String> streets, int i, int seed) {
        return (10 + Math.floorMod(seed * 7, 180)) + ", " + streets.get(Math.floorMod(seed, streets.size())) + ", " + area + ", " + c.name + ", " + c.state + " - " + (c.pin + i % 40);
    }
    static String phone(City c, int seed) {
        int len = 10 - (c.std.length() - 1);
        long mod = (long) Math.pow(10, len - 1);
        return "+91 " + c.std.substring(1) + " " + (2 + Math.floorMod(seed, 5)) + String.format("%0" + (len - 1) + "d", Math.floorMod(seed * 2654435761L, mod));
    }

    // ---------------------------------------------------------------- cities and fuel
    private Map<String, Object> searchCities(String q) {
        String s = q.trim().toLowerCase(Locale.US);
        if (s.isEmpty()) throw new ApiError(400, "Missing query");
        List<Object> l = cities.values().stream().filter(c -> c.name.toLowerCase(Locale.US).contains(s) || c.state.toLowerCase(Locale.US).contains(s))
                .sorted(Comparator.comparing((City c) -> !c.name.toLowerCase(Locale.US).startsWith(s)).thenComparing(c -> c.name))
                .map(c -> m("id", c.id, "cityName", c.name, "stateName", c.state)).limit(20).collect(Collectors.toList());
        return ok(l.isEmpty() ? "No city found" : "OK", l);
    }

    private Map<String, Object> fuelCities() {
        Map<String, List<Object>> byState = new TreeMap<>();
        cities.values().stream().sorted(Comparator.comparing((City c) -> c.name))
                .forEach(c -> byState.computeIfAbsent(c.state, k -> new ArrayList<>()).add(m("id", c.id, "cityName", c.name, "stateName", c.state)));
        List<Object> out = new ArrayList<>();
        byState.forEach((st, l) -> out.add(m("name", st, "cityList", l)));
        return ok("OK", out);
    }

    private Map<String, Object> fuelPrices(String id) {
        City c = city(URLDecoder.decode(id, StandardCharsets.UTF_8));
        return ok("OK", m("petrol", String.format(Locale.US, "%.2f", c.fuel[0]), "diesel", String.format(Locale.US, "%.2f", c.fuel[1]),
                "petrolPriceDiff", diff(c.fuel[0] - c.fuel[2]), "dieselPriceDiff", diff(c.fuel[1] - c.fuel[3]), "city", c.name, "state", c.state,
                "date", baseDate.toString()));
    }
    static String diff(double x) { x = Math.round(x * 100) / 100.0; return (x > 0 ? "+" : x < 0 ? "-" : "") + String.format(Locale.US, "%.2f", Math.abs(x)); }

    // ---------------------------------------------------------------- reviews
    private List<Review> reviewsOf(int modelId) {
        return reviews.stream().filter(x -> x.modelId == modelId).sorted(Comparator.comparing((Review x) -> x.date).thenComparing(x -> x.id).reversed()).collect(Collectors.toList());
    }
    static Map<String, Object> rating(List<Review> l) {
        double[] avg = new double[7];
        for (int j = 0; j < 7; j++) {
            final int k = j;
            avg[j] = Math.round(l.stream().mapToDouble(x -> x.r[k]).filter(v -> v > 0).average().orElse(0) * 10) / 10.0;
        }
        return m("mileageRating", avg[1], "maintenanceCostRating", avg[2], "count", l.size(), "safetyRating", avg[3], "featureStylingRating", avg[4],
                "comfortRating", avg[5], "performanceRating", avg[6], "overallRating", avg[0]);
    }
    private Map<String, Object> reviewJ(Review x) {
        return m("_id", x.id, "overallRating", x.r[0], "reviewDate", x.date, "reviewText", x.text, "userName", x.userName, "userPic", x.pic,
                "userPicAbsolute", img(x.pic), "userId", x.userId, "gender", x.gender);
    }
    private Map<String, Object> ratingsOf(Model x, Cust c, int offset, int count) {
        List<Review> all = reviewsOf(x.id);
        Review mine = c == null ? null : all.stream().filter(v -> v.custId == c.id).findFirst().orElse(null);
        return m("reviewList", page(all, offset, count).stream().map(this::reviewJ).collect(Collectors.toList()), "tRating", rating(all),
                "userRating", mine == null ? null : rating(List.of(mine)), "userReview", mine == null ? null : reviewJ(mine));
    }

    private Map<String, Object> ratingReviews(Req r) {
        Model x = model(r.s("car_model_id", "modelId", "model_id"));
        int count = r.i(REVIEW_PAGE, "count"), offset = r.s("offset") != null ? r.i(0, "offset") : r.i(0, "item_start_index", "page") * count;
        return ok("OK", ratingsOf(x, customerOf(r), offset, count));
    }

    private Map<String, Object> addReview(Req r) {
        Cust c = customerOf(r);
        if (c == null) throw new ApiError(401, "Please login to rate and review");
        Model x = model(r.s("car_model_id", "modelId", "model_id"));
        String[] keys = {"oRating", "mileageRating", "maintenanceCostRating", "safetyRating", "featureStylingRating", "comfortRating", "performanceRating"};
        double[] v = new double[7];
        double sum = 0; int n = 0;
        for (int j = 0; j < 7; j++) {
            v[j] = r.n(0, keys[j], j == 0 ? "overallRating" : keys[j]);
            if (v[j] < 0 || v[j] > 5) throw new ApiError(400, keys[j] + " must be between 0 and 5");
            if (j > 0 && v[j] > 0) { sum += v[j]; n++; }
        }
        if (v[0] == 0 && n > 0) v[0] = Math.round(sum / n * 2) / 2.0;
        if (v[0] < 1) throw new ApiError(400, "Please give an overall rating");
        Review mine = reviews.stream().filter(e -> e.modelId == x.id && e.custId == c.id).findFirst().orElse(null);
        String rid = r.s("reviewId", "review_id");
        if ("EDIT".equalsIgnoreCase(r.s("actionType")) && rid != null && !rid.equals("null") && (mine == null || mine.id != id(rid, "reviewId")))
            throw new ApiError(404, "No review " + rid + " of yours for this car");
        boolean added = mine == null;
        if (added) {
            mine = new Review();
            mine.id = nextReview++; mine.modelId = x.id; mine.custId = c.id; mine.userId = String.valueOf(c.id);
            reviews.add(mine);
        }
        mine.userName = c.name; mine.gender = c.gender; mine.pic = c.pic.isEmpty() ? "user_c" + c.id + ".png" : c.pic;
        mine.text = r.sd("", "comment", "reviewText").trim(); mine.r = v;
        mine.date = LocalDateTime.now(IST).format(TS);
        return ok(added ? "Review added" : "Review updated", ratingsOf(x, c, 0, REVIEW_PAGE));
    }

    // ---------------------------------------------------------------- customers
    private Map<String, Object> custJ(Cust c, String token) {
        return m("customerId", c.id, "email", c.email, "mobileNo", c.mobile, "customerName", c.name, "gender", c.gender,
                "customerPic", img(c.pic.isEmpty() ? "user_c" + c.id + ".png" : c.pic), "website", "", "bio", "", "sessionToken", token,
                "createdAt", c.created, "updatedAt", c.updated);
    }
    private String newSession(Cust c) {
        String t = UUID.randomUUID().toString().replace("-", "");
        sessions.put(t, c.id);
        return t;
    }
    private Cust newCustomer(String name) {
        Cust c = new Cust();
        c.id = nextCustomer++; c.name = name; c.created = c.updated = Instant.now().getEpochSecond();
        customers.put(c.id, c);
        return c;
    }

    private Map<String, Object> authorize(Req r) {
        String prov = r.sd("", "provider", "loginType", "login_type").toUpperCase(Locale.US), token = r.s("token", "idToken", "accessToken", "authToken");
        if (!prov.equals("GOOGLE") && !prov.equals("FACEBOOK")) throw new ApiError(400, "Unknown provider: " + prov);
        if (token == null || token.trim().isEmpty()) throw new ApiError(400, "Missing token");
        String email = "", name = "", pic = "", sub = "";
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JsonObject p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1].trim()), StandardCharsets.UTF_8)).getAsJsonObject();
                email = str(p, "email"); name = str(p, "name"); pic = str(p, "picture"); sub = str(p, "sub");
            } catch (RuntimeException ignored) { /* not a JWT after all: opaque text */ }
        }
        String h = sha(prov + ":" + token);
        String key = !email.isEmpty() ? "email:" + email.toLowerCase(Locale.US) : !sub.isEmpty() ? prov + ":sub:" + sub : prov + ":" + h;
        Integer id = logins.get(key);
        Cust c = id == null ? null : customers.get(id);
        if (c == null) {
            String tag = (sub.isEmpty() ? h : sha(sub)).substring(0, 4).toUpperCase(Locale.US);
            c = newCustomer(name.isEmpty() ? (prov.equals("GOOGLE") ? "Google" : "Facebook") + " User " + tag : name);
            c.email = email.isEmpty() ? prov.toLowerCase(Locale.US) + "." + h.substring(0, 10) + "@users.example" : email;
            logins.put(key, c.id);
        }
        if (!name.isEmpty()) c.name = name;
        if (!pic.isEmpty()) c.pic = pic;
        c.updated = Instant.now().getEpochSecond();
        return ok("Login successful", custJ(c, newSession(c)));
    }
    static String str(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : ""; }
    static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    // ---------------------------------------------------------------- used cars
    private List<Listing> published(City c) {
        return listings.stream().filter(l -> l.status.equals("PUBLISHED") && (c == null || l.c == c))
                .sorted(Comparator.comparingLong((Listing l) -> l.created).thenComparingInt(l -> l.id).reversed()).collect(Collectors.toList());
    }
    private Map<String, Object> listingJ(Listing l, String token) {
        Map<String, Object> seller = token != null ? custJ(l.seller, token)
                : m("customerId", l.seller.id, "customerName", l.seller.name, "mobileNo", l.seller.mobile, "customerPic", img(l.seller.pic.isEmpty() ? "user_c" + l.seller.id + ".png" : l.seller.pic));
        return m("uniqueId", l.id, "title", l.title, "price", l.price, "priceFormatted", inr(l.price), "year", l.year, "fuelType", l.fuel, "transmission", l.trans,
                "kmDriven", l.km, "noOfOwner", l.owners, "locationId", l.c.id, "locationName", l.c.name, "description", l.desc,
                "brandId", l.v.m.b.id, "brandName", l.v.m.b.name, "modelId", l.v.m.id, "modelName", l.v.m.name, "variantId", l.v.id, "variantName", l.v.name,
                "status", l.status, "featured", l.featured, "images", l.imgs.stream().map(this::img).collect(Collectors.toList()),
                "createdAtFormatted", DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US).format(Instant.ofEpochSecond(l.created).atZone(IST)),
                "customer", seller);
    }

    private Map<String, Object> usedListings(Req r) {
        String loc = r.s("location_id", "locationId", "cityId", "city_id");
        List<Listing> l;
        if (loc != null) l = published(city(loc));
        else {
            Cust c = customerOf(r);
            if (c == null) throw new ApiError(401, "Please login to see your listings");
            l = listings.stream().filter(x -> x.seller == c).sorted(Comparator.comparingLong((Listing x) -> x.created).thenComparingInt(x -> x.id).reversed()).collect(Collectors.toList());
        }
        if (!r.sd("CAR", "vehicle_type", "vehicleType").equalsIgnoreCase("CAR")) l = new ArrayList<>();
        List<Object> p = page(l, r.i(0, "offset"), r.i(15, "count")).stream().map(x -> listingJ(x, null)).collect(Collectors.toList());
        return ok(p.isEmpty() ? "No listings found" : "OK", p);
    }

    private Map<String, Object> publish(Req r) {
        Variant v = variant(r.s("variant_id", "variantId"));
        if (r.i(v.m.id, "model_id", "modelId") != v.m.id || r.i(v.m.b.id, "brand_id", "brandId") != v.m.b.id)
            throw new ApiError(400, "The variant does not belong to the chosen brand and model");
        City c = city(r.s("location_id", "locationId", "cityId"));
        int year = r.i(0, "year");
        if (year < 1990 || year > LocalDate.now(IST).getYear()) throw new ApiError(400, "Invalid year: " + r.s("year"));
        String priceText = r.sd("", "price").replaceAll("[^0-9.]", "");
        long price = priceText.isEmpty() ? 0 : (long) Double.parseDouble(priceText);
        if (price <= 0) throw new ApiError(400, "Please enter the expected price");
        String name = r.sd("", "full_name", "fullName").trim(), mobile = r.sd("", "mobile_no", "mobileNo").trim();
        Cust c0 = customerOf(r), cust = c0;
        if (cust == null && !mobile.isEmpty()) cust = customers.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
        if (cust == null) {
            if (name.isEmpty() || mobile.isEmpty()) throw new ApiError(400, "Please enter your name and mobile number");
            cust = newCustomer(name);
        }
        if (!name.isEmpty()) cust.name = name;
        if (!mobile.isEmpty()) cust.mobile = mobile;
        if (cust.mobile.isEmpty()) throw new ApiError(400, "Please enter your mobile number");
        cust.updated = Instant.now().getEpochSecond();
        Listing l = new Listing();
        l.id = nextListing++; l.v = v; l.c = c; l.seller = cust; l.year = String.valueOf(year);
        l.km = r.sd("0 - 5000", "km_driven", "kmDriven"); l.fuel = r.sd(v.fuel, "fuel_type", "fuelType"); l.trans = r.sd(v.trans, "transmission");
        l.owners = r.sd("First", "no_of_owner", "noOfOwner"); l.title = r.sd(year + " " + fullName(v), "ad_title", "title");
        l.desc = r.sd("", "ad_description", "description"); l.vehicleNo = r.sd("", "vehicle_no"); l.price = price; l.created = Instant.now().getEpochSecond();
        JsonElement ie = r.b.get("images");
        if (ie == null && r.q.get("images") != null) ie = JsonParser.parseString(r.q.get("images"));
        if (ie != null && ie.isJsonPrimitive() && ie.getAsString().trim().startsWith("[")) ie = JsonParser.parseString(ie.getAsString());
        if (ie != null && ie.isJsonArray())
            for (JsonElement e : ie.getAsJsonArray()) {
                String s = e.getAsString().replaceFirst("^data:[^,]*,", "");
                try {
                    byte[] b = Base64.getMimeDecoder().decode(s);
                    if (b.length == 0) continue;
                    String file = "up" + nextUpload++ + ((b[0] & 0xff) == 0xFF ? ".jpg" : ".png");
                    images.put(file, b);
                    l.imgs.add(file);
                } catch (IllegalArgumentException bad) { throw new ApiError(400, "An image is not valid Base64"); }
            }
        listings.add(l);
        return ok("Your listing has been posted", listingJ(l, c0 != null ? r.token() : newSession(cust)));
    }

    // ---------------------------------------------------------------- resale value
    static double kmValue(String km) {
        List<Double> n = new ArrayList<>();
        for (String s : km.replace(",", "").split("[^0-9]+")) if (!s.isEmpty()) n.add(Double.parseDouble(s));
        if (n.isEmpty()) throw new ApiError(400, "Invalid km_driven: " + km);
        return km.contains("+") ? n.get(0) * 1.1 : n.size() > 1 ? (n.get(0) + n.get(1)) / 2 : n.get(0);
    }
    /** Market value: the year's ex-showroom price, less depreciation by age and by km driven. */
    double value(Variant v, int year, double km) {
        int age = Math.max(0, refYear - year);
        double newPrice = v.price * Math.max(0.6, 1 - 0.02 * age);
        double dep = Math.max(0.12, age == 0 ? 0.92 : 0.85 * Math.pow(0.92, age - 1));
        return newPrice * dep * Math.max(0.6, 1 - km * 0.0000025);
    }

    private Map<String, Object> resItem(Brand b, Model x, String year, Variant v) {
        Map<String, Object> o = m("vehicleType", "CAR", "brandId", b.id, "brandName", b.name);
        if (x != null) { o.put("modelId", x.id); o.put("modelName", x.name); }
        if (year != null) o.put("year", year);
        if (v != null) { o.put("variantId", v.id); o.put("variantName", v.name); o.put("fuelType", v.fuel); o.put("transmission", v.trans); }
        return o;
    }

    private Map<String, Object> resaleData(Req r) {
        if (!r.sd("CAR", "vehicle_type", "vehicleType").equalsIgnoreCase("CAR")) throw new ApiError(400, "Only vehicle_type=CAR is supported");
        String bid = r.s("brandId", "brand_id"), mid = r.s("modelId", "model_id"), y = r.s("year");
        List<Object> out = new ArrayList<>();
        if (bid == null || bid.equals("0")) {
            for (Brand b : brands.values()) out.add(resItem(b, null, null, null));
            return ok("OK", out);
        }
        Brand b = brand(bid);
        if (mid == null || mid.equals("0")) {
            for (Model x : b.models) out.add(resItem(b, x, null, null));
            return ok(out.isEmpty() ? "No models found" : "OK", out);
        }
        Model x = model(mid);
        if (x.b != b) throw new ApiError(404, "Model " + mid + " is not a " + b.name + " model");
        if (y == null) {
            int lo = x.vs.stream().mapToInt(v -> v.y0).min().orElse(refYear), hi = x.vs.stream().mapToInt(v -> v.y1).max().orElse(refYear);
            for (int yr = hi; yr >= lo; yr--) out.add(resItem(b, x, String.valueOf(yr), null));
            return ok(out.isEmpty() ? "No years found" : "OK", out);
        }
        int yr = id(y, "year");
        for (Variant v : x.vs) if (v.y0 <= yr && yr <= v.y1) out.add(resItem(b, x, y, v));
        return ok(out.isEmpty() ? "No variants of " + x.name + " were sold in " + y : "OK", out);
    }

    private Map<String, Object> valuation(Req r) {
        if (!r.sd("CAR", "vehicle_type", "vehicleType").equalsIgnoreCase("CAR")) throw new ApiError(400, "Only vehicle_type=CAR is supported");
        Variant v = variant(r.s("variant_id", "variantId"));
        if (r.i(v.m.id, "model_id", "modelId") != v.m.id || r.i(v.m.b.id, "brand_id", "brandId") != v.m.b.id)
            throw new ApiError(400, "The variant does not belong to the chosen brand and model");
        int year = id(r.s("year"), "year");
        if (year < 1990 || year > refYear) throw new ApiError(400, "Invalid year: " + year);
        String km = r.s("km_driven", "kmDriven");
        if (km == null) throw new ApiError(400, "Missing km_driven");
        double val = value(v, year, kmValue(km));
        List<Object> vals = new ArrayList<>();
        for (int i = 0; i < COND.length; i++)
            vals.add(m("condition", COND[i], "minValue", (int) (Math.round(val * COND_BAND[i][0] / 1000) * 1000), "maxValue", (int) (Math.round(val * COND_BAND[i][1] / 1000) * 1000)));
        Brand b = v.m.b;
        Map<String, Object> km1 = m("vehicleType", "CAR", "kmDriven", km);
        return ok("OK", m("selectedBrand", resItem(b, null, null, null), "selectedModel", resItem(b, v.m, null, null), "selectedYear", resItem(b, v.m, String.valueOf(year), null),
                "selectedVariant", resItem(b, v.m, String.valueOf(year), v), "selectedKmDriven", km1, "priceValuations", vals,
                "exShowroomPrice", v.price, "age", Math.max(0, refYear - year)));
    }
}
