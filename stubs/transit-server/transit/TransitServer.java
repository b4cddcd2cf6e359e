// Stand-in for the transit service that the app's ScheduleData calls (the real one can't be had
// here). It answers every path ScheduleData asks for, computed from one JSON data file and the
// request's parameters. Run alone: TransitServer <port> <data file>.
package transit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TransitServer {

    public static final String SAMPLE_DATA = "stubs/transit-server/sample-data.json";
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("MMM d, yyyy HH:mm");
    private static TransitServer shared;

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final Set<String> issuedTimes = ConcurrentHashMap.newKeySet();
    private volatile ObjectNode data;

    public TransitServer(int port, File dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TransitServer server = new TransitServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Transit server stand-in at " + server.url());
    }

    /**
     * One stand-in per class loader, on a free port of this machine, with ScheduleData pointed at it
     * (before ScheduleData is first used). Each call loads the sample data again.
     */
    public static synchronized TransitServer shared() throws IOException {
        if (shared == null) {
            shared = new TransitServer(0, new File(SAMPLE_DATA));
            System.setProperty("transit.server.url", shared.url());
        }
        shared.load(new File(SAMPLE_DATA));
        return shared;
    }

    public void load(File dataFile) throws IOException {
        data = (ObjectNode) mapper.readTree(dataFile);
    }

    /** The data it answers from; a change shows in the next answer. */
    public ObjectNode data() {
        return data;
    }

    /** The time texts it issued, from which mobile keys are made. */
    public Set<String> issuedTimes() {
        return issuedTimes;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if (path.endsWith("/gettime.do")) {
            body = String.valueOf(System.currentTimeMillis());
            issuedTimes.add(body);
        } else if (path.contains("/public-key/")) {
            if (!data.path("publicKey").asText().equals(first(query, "publicKey"))) {
                status = 403;
                body = "";
            } else if (path.endsWith("/customerMapInitializationData")) {
                body = initializationData(query);
            } else {
                body = mapData(first(query, "mapId"));
            }
        } else if (!validKey(first(query, "key"))) {
            status = 403;
            body = "";
        } else if (path.endsWith("/forecastingVehicleUpdateRequest/json")) {
            body = vehicles(query.getOrDefault("routeId", List.of()));
        } else if (path.endsWith("/forecastingUpdateRequest/json")) {
            body = forecasts(query);
        } else if (path.endsWith("/forecastingStopScheduleUpdateRequest/json")) {
            JsonNode[] routeAndStop = findStop(first(query, "routeId"), first(query, "stopId"));
            ArrayNode schedules = mapper.createArrayNode();
            if (routeAndStop != null) {
                schedules.add(schedule(routeAndStop[0], routeAndStop[1], settings(query)));
            }
            body = schedules.toString();
        } else if (path.endsWith("/requiredVersion.mws")) {
            body = "";
            for (JsonNode version : data.path("requiredVersions")) {
                if (version.path("bundleIdentifier").asText().equals(first(query, "bundleIdentifier"))) {
                    body = version.toString();
                }
            }
        } else if (path.endsWith("/returnActiveServiceAnnouncements")) {
            body = announcements(first(query, "applicationId"), first(query, "platform"));
        } else {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A key is good when it decrypts, under one of the issued time texts, to a known user. */
    private boolean validKey(String key) {
        if (key == null || key.length() % 2 != 0) {
            return false;
        }
        byte[] encrypted = new byte[key.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        for (String time : issuedTimes) {
            try {
                byte[] secret = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(time.getBytes(StandardCharsets.UTF_8)), 16);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
                String user = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
                for (JsonNode known : data.path("users")) {
                    if (known.asText().equals(user)) {
                        return true;
                    }
                }
            } catch (Exception wrongTime) {
                // not made under this time text
            }
        }
        return false;
    }

    private String initializationData(Map<String, List<String>> query) {
        for (JsonNode location : data.path("companyLocations")) {
            if (location.path("id").asText().equals(first(query, "companyLocationId"))) {
                ObjectNode answer = mapper.createObjectNode();
                answer.set("clientMaps", location.path("clientMaps"));
                String mapId = first(query, "mapId");
                if (mapId != null) {
                    answer.setAll((ObjectNode) data.path("displaySettings").path(mapId));
                }
                return answer.toString();
            }
        }
        return "";
    }

    private String mapData(String mapId) {
        ArrayNode routes = mapper.createArrayNode();
        for (JsonNode route : data.path("routes").path(String.valueOf(mapId))) {
            ObjectNode out = routes.addObject();
            out.put("objectId", route.path("objectId").asLong());
            out.put("originalId", route.path("originalId").asLong());
            out.put("name", route.path("name").asText());
            out.set("routeNumberInteger", route.path("routeNumber"));
            JsonNode color = route.path("color");
            for (String part : new String[]{"red", "green", "blue", "opacity"}) {
                if (color.has(part)) {
                    out.put(part, color.path(part).asInt());
                }
            }
            double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
            ArrayNode paths = out.putArray("stopToStopPathList");
            for (JsonNode link : route.path("links")) {
                StringBuilder encoded = new StringBuilder();
                long lastLat = 0, lastLon = 0;
                for (JsonNode point : link) {
                    double lat = point.get(0).asDouble(), lon = point.get(1).asDouble();
                    minLat = Math.min(minLat, lat);
                    maxLat = Math.max(maxLat, lat);
                    minLon = Math.min(minLon, lon);
                    maxLon = Math.max(maxLon, lon);
                    long latE5 = Math.round(lat * 1e5), lonE5 = Math.round(lon * 1e5);
                    encode(latE5 - lastLat, encoded);
                    encode(lonE5 - lastLon, encoded);
                    lastLat = latE5;
                    lastLon = lonE5;
                }
                paths.addObject().put("encodedPath", encoded.toString());
            }
            out.put("minLatitude", minLat).put("maxLatitude", maxLat).put("minLongitude", minLon).put("maxLongitude", maxLon);
            ArrayNode stops = out.putArray("routeStops");
            for (JsonNode stop : route.path("stops")) {
                ObjectNode s = stops.addObject();
                s.put("objectId", stop.path("objectId").asLong());
                s.put("originalId", stop.path("originalId").asLong());
                s.put("name", stop.path("name").asText());
                s.put("showOnDynamicMap", stop.path("showOnDynamicMap").asBoolean());
                s.putObject("point").put("lat", stop.path("lat").asDouble()).put("lon", stop.path("lon").asDouble());
            }
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.set("routes", routes);
        return answer.toString();
    }

    /** Encoded-polyline format: zig-zag signed, five bits a character from '?' on. */
    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private String vehicles(List<String> routeIds) {
        ArrayNode vehicles = mapper.createArrayNode();
        for (JsonNode vehicle : data.path("vehicles")) {
            String routeId = vehicle.path("routeId").asText();
            if (routeIds.contains(routeId)) {
                ObjectNode out = vehicle.deepCopy();
                out.put("locTime", Instant.parse(vehicle.path("locTime").asText()).toEpochMilli());
                out.put("routeName", findRoute(routeId).path("name").asText());
                vehicles.add(out);
            }
        }
        return vehicles.toString();
    }

    private String forecasts(Map<String, List<String>> query) {
        ArrayNode responses = mapper.createArrayNode();
        Map<String, String> settings = settings(query);
        for (String routeId : query.getOrDefault("routeId", List.of())) {
            JsonNode route = findRoute(routeId);
            if (route.isMissingNode()) {
                continue;
            }
            ObjectNode response = responses.addObject();
            response.put("routeId", route.path("objectId").asLong());
            ArrayNode schedules = response.putArray("stopSchedules");
            for (JsonNode stop : route.path("stops")) {
                schedules.add(schedule(route, stop, settings));
            }
        }
        return responses.toString();
    }

    private static Map<String, String> settings(Map<String, List<String>> query) {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("asMinutes", String.valueOf(first(query, "displayScheduleAsMinutes")));
        String length = first(query, "displayScheduleLength");
        settings.put("length", length != null ? length : "3");
        return settings;
    }

    /**
     * One stop's next departure from now and the departures that follow it, from the stop's times
     * of day (today's still to come, then tomorrow's).
     */
    private ObjectNode schedule(JsonNode route, JsonNode stop, Map<String, String> settings) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
        int length = Integer.parseInt(settings.get("length"));
        List<ZonedDateTime> departures = new ArrayList<ZonedDateTime>();
        for (int day = 0; day < 2; day++) {
            LocalDate date = now.toLocalDate().plusDays(day);
            for (JsonNode time : stop.path("departures")) {
                ZonedDateTime departure = date.atTime(LocalTime.parse(time.asText())).atZone(now.getZone());
                if (!departure.isBefore(now)) {
                    departures.add(departure);
                }
            }
        }
        ObjectNode out = mapper.createObjectNode();
        out.put("stopId", stop.path("originalId").asLong());
        out.put("headsign", stop.path("headsign").asText(null));
        if (!departures.isEmpty()) {
            out.put("nextStopTime", departures.get(0).toInstant().toEpochMilli());
            out.put("formattedNextStopTime", departures.get(0).format(CLOCK));
            List<String> following = new ArrayList<String>();
            for (ZonedDateTime departure : departures.subList(1, Math.min(departures.size(), length + 1))) {
                following.add("true".equals(settings.get("asMinutes"))
                        ? (departure.toEpochSecond() - now.toEpochSecond() + 59) / 60 + " min"
                        : departure.format(CLOCK));
            }
            out.put("formattedSchedule", String.join(", ", following));
        }
        JsonNode stops = route.path("stops");
        for (int i = 0; i + 1 < stops.size(); i++) {
            if (stops.get(i) == stop) {
                out.put("nextStopName", stops.get(i + 1).path("name").asText());
                out.put("nextStopHeadsign", stops.get(i + 1).path("headsign").asText(null));
            }
        }
        return out;
    }

    private String announcements(String applicationId, String platform) {
        ObjectNode answer = mapper.createObjectNode();
        ArrayNode list = answer.putObject("response").putArray("data");
        Instant now = Instant.now();
        for (JsonNode a : data.path("announcements")) {
            Instant effective = Instant.parse(a.path("effectiveTime").asText());
            Instant expiration = a.path("expirationTime").isTextual() ? Instant.parse(a.path("expirationTime").asText()) : null;
            if (a.path("applicationId").asText().equals(applicationId) && a.path("platform").asText().equals(platform)
                    && !effective.isAfter(now) && (expiration == null || expiration.isAfter(now))) {
                ObjectNode out = list.addObject();
                out.put("announcementId", a.path("announcementId").asLong());
                out.put("message", a.path("message").asText());
                out.put("effectiveTime", effective.toEpochMilli());
                out.put("effectiveTimeFormatted", DATE_TIME.format(effective.atZone(ZoneId.systemDefault())));
                if (expiration != null) {
                    out.put("expirationTime", expiration.toEpochMilli());
                    out.put("expirationTimeFormatted", DATE_TIME.format(expiration.atZone(ZoneId.systemDefault())));
                } else {
                    out.putNull("expirationTime");
                    out.put("expirationTimeFormatted", "");
                }
                out.put("expired", false);
                out.put("dataSpecifier", a.path("dataSpecifier").asText());
                out.set("dataId", a.path("dataId").isMissingNode() ? null : a.path("dataId"));
            }
        }
        return answer.toString();
    }

    private JsonNode findRoute(String routeId) {
        for (JsonNode routes : data.path("routes")) {
            for (JsonNode route : routes) {
                if (route.path("objectId").asText().equals(routeId)) {
                    return route;
                }
            }
        }
        return MissingNode.getInstance();
    }

    private JsonNode[] findStop(String routeId, String stopId) {
        JsonNode route = findRoute(routeId);
        for (JsonNode stop : route.path("stops")) {
            if (stop.path("originalId").asText().equals(stopId)) {
                return new JsonNode[]{route, stop};
            }
        }
        return null;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    private static Map<String, List<String>> parse(String rawQuery) {
        Map<String, List<String>> query = new HashMap<String, List<String>>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), k -> new ArrayList<String>())
                            .add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
