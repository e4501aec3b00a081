// Stand-in for the booking portal's web services (the real server can't be had here). A small
// working server on this machine: every answer is computed from the request and the JSON data files
// in stubs/data; users, orders and bookings live in memory from each start. See README.md,
// "Stand-ins".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class StubServer {

    static final Gson GSON = new Gson();
    private static final Set<String> SERVICES = Set.of("flight/airports", "common/staticPages", "user/register",
            "user/login", "user/userDetails", "user/bookings", "user/changePassword", "user/transactions", "flight/search",
            "flight/verifyPrice", "flight/confirmBooking", "common/paymentOptions", "common/paytmTransStatus");

    /** A request the server refuses; its message goes back in an error answer. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    private final JsonArray airports;
    private final JsonArray pages;
    private final JsonArray gateways;
    private final Flights flights;
    private final Users users;

    private StubServer(int port, Path dataDir) throws IOException {
        airports = read(dataDir, "airports.json").getAsJsonArray();
        pages = read(dataDir, "pages.json").getAsJsonArray();
        gateways = read(dataDir, "payments.json").getAsJsonArray();
        flights = new Flights(read(dataDir, "flights.json"), airports);
        users = new Users(read(dataDir, "users.json"), flights);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on localhost:port with fresh state from the data files in dataDir. */
    public static StubServer start(int port, Path dataDir) {
        try {
            StubServer server = new StubServer(port, dataDir);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "18765"));
        Path data = Paths.get(args.length > 1 ? args[1] : System.getProperty("stub.data", "stubs/data"));
        start(port, data);
        System.out.println("Stub server on http://localhost:" + port + "/services/ (data: " + data.toAbsolutePath() + ")");
    }

    private static JsonElement read(Path dir, String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort());
            if (path.startsWith("/services/")) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "application/json", GSON.toJson(envelope("error", "Use POST", null)));
                    return;
                }
                String service = path.substring("/services/".length());
                if (!SERVICES.contains(service)) {
                    send(ex, 404, "application/json", GSON.toJson(envelope("error", "Unknown service " + path, null)));
                    return;
                }
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json", GSON.toJson(answer(service, body, base)));
            } else if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "Method not allowed");
            } else if (path.startsWith("/logos/") || path.startsWith("/flags/")) {
                image(ex, path);
            } else {
                String html = path.startsWith("/pages/") ? pageHtml(path.substring("/pages/".length()))
                        : path.startsWith("/tickets/") ? flights.ticketHtml(path.substring("/tickets/".length())) : null;
                send(ex, html == null ? 404 : 200, html == null ? "text/plain" : "text/html", html == null ? "Not found" : html);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static Map<String, Object> envelope(String status, String message, Object data) {
        return map("status", status, "message", message, "data", data);
    }

    /** The envelope answering one service call. */
    private Map<String, Object> answer(String service, String body, String base) {
        try {
            JsonElement root = JsonParser.parseString(body);
            if (!root.isJsonObject()) {
                throw new Refused("The request must be a JSON object.");
            }
            JsonElement data = root.getAsJsonObject().get("data");
            return envelope("success", "OK", call(service, data, base));
        } catch (Refused e) {
            return envelope("error", e.getMessage(), null);
        } catch (JsonSyntaxException e) {
            return envelope("error", "The request is not valid JSON.", null);
        } catch (RuntimeException e) {
            return envelope("error", "Bad request data: " + e, null);
        }
    }

    private Object call(String service, JsonElement data, String base) {
        JsonObject d = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        switch (service) {
            case "flight/airports": return airportList(base);
            case "common/staticPages": return staticPages(base);
            case "user/register": return users.register(d);
            case "user/login": return users.login(d);
            case "user/userDetails": return users.loggedIn(users.find(d));
            case "user/bookings": return users.bookings(d, base);
            case "user/changePassword": return users.changePassword(d);
            case "user/transactions": return users.transactions(d);
            case "flight/search": return flights.search(d, base);
            case "flight/verifyPrice": return flights.verifyPrice(d, base);
            case "flight/confirmBooking": return flights.confirmBooking(d);
            case "common/paymentOptions": return paymentOptions(d);
            case "common/paytmTransStatus": return paytmStatus(d);
            default: throw new Refused("Unknown service " + service + ".");
        }
    }

    // ---- common services ----

    private JsonArray airportList(String base) {
        JsonArray list = airports.deepCopy();
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("flag", base + "/flags/" + str(a, "flag"));
        }
        return list;
    }

    private List<Object> staticPages(String base) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : pages) {
            JsonObject p = e.getAsJsonObject();
            list.add(map("page", str(p, "page"), "url", base + "/pages/" + str(p, "name")));
        }
        return list;
    }

    private String pageHtml(String name) {
        for (JsonElement e : pages) {
            JsonObject p = e.getAsJsonObject();
            if (name.equals(str(p, "name"))) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(p, "page"))
                        + "</title></head><body><h1>" + esc(str(p, "page")) + "</h1>" + str(p, "body") + "</body></html>";
            }
        }
        return null;
    }

    private List<Object> paymentOptions(JsonObject d) {
        Flights.Order order = flights.order(need(d, "orderId"));
        List<Object> list = new ArrayList<>();
        for (JsonElement e : gateways) {
            JsonObject g = e.getAsJsonObject();
            List<Object> details = null;
            if (g.has("params")) {
                details = new ArrayList<>();
                for (Map.Entry<String, JsonElement> p : g.getAsJsonObject("params").entrySet()) {
                    details.add(param(p.getKey(), p.getValue().getAsString()));
                }
                details.add(param("ORDER_ID", order.id));
                details.add(param("CUST_ID", order.email));
                details.add(param("EMAIL", order.email));
                details.add(param("MOBILE_NO", order.mobile));
                details.add(param("TXN_AMOUNT", String.format(Locale.US, "%.2f", order.amount)));
            }
            list.add(map("pgName", str(g, "pgName"), "pgMode", str(g, "pgMode"), "description", str(g, "description"),
                    "image", null, "details", details));
        }
        return list;
    }

    private static Map<String, Object> param(String key, String value) {
        return map("paramKey", key, "paramVal", value);
    }

    private Object paytmStatus(JsonObject d) {
        Flights.Order order = flights.order(need(d, "orderId"));
        order.paid = true;
        return map("orderId", order.id, "status", "TXN_SUCCESS", "amount", order.amount);
    }

    /** A solid square for an airline logo (/logos/AI) or a country flag (/flags/IN), any /WxH suffix. */
    private void image(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        String code = parts.length > 2 ? parts[2] : "";
        int size = 48;
        if (parts.length > 3 && parts[3].matches("\\d{1,3}x\\d{1,3}")) {
            size = Math.max(1, Integer.parseInt(parts[3].substring(0, parts[3].indexOf('x'))));
        }
        Color color = path.startsWith("/logos/") ? flights.airlineColor(code) : null;
        if (color == null) {
            color = Color.getHSBColor((code.hashCode() & 0xff) / 255f, 0.6f, 0.75f);
        }
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- JSON helpers shared by the services ----

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** An object member that must be present. */
    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            throw new Refused("Missing " + key + ".");
        }
        return e.getAsJsonObject();
    }

    /** A text member, or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new Refused("Bad value for " + key + ".");
        }
        return e.getAsString().trim();
    }

    /** A text member that must be present and not blank. */
    static String need(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.isEmpty()) {
            throw new Refused("Missing " + key + ".");
        }
        return s;
    }

    /** A whole number member (a JSON number or text); absent or blank reads as 0. */
    static long number(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Refused("Bad number for " + key + ": " + s);
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
