/*
 * Stand-in for the app's server (the map requests) and for Google's map web services:
 * - Google's directions service (Navigator): routes from origin to destination, alternatives
 *   included; with no road network here a route is a plain path between the points (the direct line,
 *   and with alternatives two paths bending to either side), its polyline encoded as Google does, its
 *   distance measured on the sphere, its duration from a fixed speed, its addresses from the gazetteer.
 * - Google's place search and place details (Searchapi), over a small in-memory gazetteer.
 * - Json_index.php tag=route / tag=deleteroute (Asyntask_saveroute): keeps each user's routes and
 *   answers the user's list as data[] of routeid/routeName; tag=getroute (Asyntask_getroute) answers
 *   that list alone.
 * - Json_index.php tag=profileimage (Asyntask_profileimagepaath): the user's picture path.
 * - Json_index.php with location and direction and no tag (TrackImageViewActivity): the camera images
 *   of that place and direction as data[] of image/entrydatetime.
 * - The pictures themselves under /tracupdatedata/picture/ (PNG bytes made here).
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Picks by path in this order: Google's directions, text search and place details, then picture
 * files, then Json_index.php by tag. On Json_index.php, an empty tag that has location and
 * direction parameters asks for camera images, and anything else gets null. Saved routes and the
 * camera table live in this object; route ids come from a counter that deletes never wind back.
 * Directions, search and details all draw on GAZETTEER, and search and details name a place by its
 * index as refN.
 */
class MapApi implements StubServer.Api {

    /** A named place of the gazetteer. */
    static class Place {
        final String name, address;
        final double lat, lng;

        Place(String name, String address, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static final Place[] GAZETTEER = {
            new Place("Gulshan 1", "Gulshan 1, Dhaka 1212, Bangladesh", 23.7808, 90.4167),
            new Place("Banani", "Banani, Dhaka 1213, Bangladesh", 23.7937, 90.4043),
            new Place("Mohakhali", "Mohakhali, Dhaka 1212, Bangladesh", 23.7781, 90.3995),
            new Place("Farmgate", "Farmgate, Dhaka 1215, Bangladesh", 23.7577, 90.3897),
            new Place("Dhanmondi Lake", "Dhanmondi, Dhaka 1209, Bangladesh", 23.7461, 90.3742),
            new Place("Motijheel", "Motijheel, Dhaka 1000, Bangladesh", 23.7330, 90.4172),
            new Place("Mirpur 10", "Mirpur 10, Dhaka 1216, Bangladesh", 23.8069, 90.3687),
            new Place("Uttara", "Uttara, Dhaka 1230, Bangladesh", 23.8759, 90.3795),
            new Place("Shahjalal International Airport", "Airport Road, Dhaka 1229, Bangladesh", 23.8434, 90.3978),
    };

    /** Road speed for durations, km/h. */
    static final double SPEED_KMH = 24;

    /** Camera images per "location:direction": each {picture name, entrydatetime}. */
    private final Map<String, String[][]> cameras = new LinkedHashMap<>();
    /** Saved routes, each a record of routeid, userid, routeName, srcname, dstname and the coordinates. */
    private final List<Map<String, String>> routes = new ArrayList<>();
    private int nextRouteId = 1;

    MapApi() {
        cameras.put("1:1", new String[][]{{"camera_1_1_a.png", "2015-05-12 08:30:00"}, {"camera_1_1_b.png", "2015-05-12 09:00:00"}});
        cameras.put("1:2", new String[][]{{"camera_1_2_a.png", "2015-05-12 08:45:00"}});
        cameras.put("2:1", new String[][]{{"camera_2_1_a.png", "2015-05-12 10:15:00"}});
    }

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        if (r.path.endsWith("/maps/api/directions/json")) {
            return directions(r);
        }
        if (r.path.endsWith("/maps/api/place/textsearch/json")) {
            return placeSearch(r.get("query"));
        }
        if (r.path.endsWith("/maps/api/place/details/json")) {
            return placeDetails(r.get("reference"));
        }
        if (r.path.startsWith("/tracupdatedata/picture/")) {
            return picture(r, r.path.substring("/tracupdatedata/picture/".length()));
        }
        if (!r.path.endsWith("Json_index.php")) {
            return null;
        }
        switch (r.tag()) {
            case "route":
                return saveRoute(r);
            case "deleteroute":
                return deleteRoute(r);
            case "getroute":
                return routeList(r.get("userid"), 1, "routes");
            case "profileimage":
                return r.server.user("id", r.get("userid")) == null
                        ? "{\"success\":0,\"message\":\"no such user\"}"
                        : "{\"success\":1,\"imagepath\":\"profile_" + r.get("userid") + ".png\"}";
            case "":
                return r.params.containsKey("location") && r.params.containsKey("direction") ? cameraImages(r) : null;
            default:
                return null;
        }
    }

    // ---- Google's directions ----

    private String directions(StubServer.Request r) {
        // Origin and destination must be "lat,lng" text here, and anything else gets
        // INVALID_REQUEST, whereas Google's directions service also takes an address or place name
        // and geocodes it.
        double[] from = point(r.get("origin")), to = point(r.get("destination"));
        if (from == null || to == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        List<List<double[]>> paths = new ArrayList<>();
        paths.add(List.of(from, to));
        // With alternatives true this always gives exactly three routes, the direct line first;
        // Google's count of alternatives depends on the roads it finds.
        if (r.get("alternatives").equals("true")) {
            // a bend to each side of the direct line, a fifth of its length out from the middle
            double midLat = (from[0] + to[0]) / 2, midLng = (from[1] + to[1]) / 2;
            double dLat = to[0] - from[0], dLng = to[1] - from[1];
            paths.add(List.of(from, new double[]{midLat + dLng / 5, midLng - dLat / 5}, to));
            paths.add(List.of(from, new double[]{midLat - dLng / 5, midLng + dLat / 5}, to));
        }
        StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"routes\":[");
        for (int i = 0; i < paths.size(); i++) {
            List<double[]> path = paths.get(i);
            double meters = 0;
            for (int k = 1; k < path.size(); k++) {
                meters += distance(path.get(k - 1), path.get(k));
            }
            long seconds = Math.round(meters / (SPEED_KMH * 1000 / 3600));
            // Each leg here lacks the steps array that Google's directions legs carry.
            json.append(i > 0 ? "," : "").append("{\"summary\":\"Route ").append(i + 1).append("\",\"legs\":[{")
                    .append("\"distance\":{\"text\":\"").append(distanceText(meters)).append("\",\"value\":").append(Math.round(meters)).append("},")
                    .append("\"duration\":{\"text\":\"").append(durationText(seconds)).append("\",\"value\":").append(seconds).append("},")
                    .append("\"start_address\":\"").append(address(from)).append("\",")
                    .append("\"end_address\":\"").append(address(to)).append("\",")
                    .append("\"start_location\":").append(location(from)).append(",")
                    .append("\"end_location\":").append(location(to)).append("}],")
                    .append("\"overview_polyline\":{\"points\":").append(quote(encode(path))).append("}}");
        }
        return json.append("]}").toString();
    }

    private static double[] point(String latLng) {
        String[] p = latLng.split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in metres (haversine, earth radius 6371 km). */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String distanceText(double meters) {
        return meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
    }

    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0)), hours = minutes / 60;
        minutes %= 60;
        String m = minutes + (minutes == 1 ? " min" : " mins");
        return hours == 0 ? m : hours + (hours == 1 ? " hour" : " hours") + (minutes == 0 ? "" : " " + m);
    }

    /** The address of the nearest gazetteer place within 1.5 km, or the point itself. */
    private static String address(double[] p) {
        Place best = null;
        double bestMeters = 1500;
        for (Place place : GAZETTEER) {
            double d = distance(p, new double[]{place.lat, place.lng});
            if (d < bestMeters) {
                best = place;
                bestMeters = d;
            }
        }
        return best != null ? best.address : String.format(Locale.US, "%.5f,%.5f", p[0], p[1]);
    }

    private static String location(double[] p) {
        return "{\"lat\":" + p[0] + ",\"lng\":" + p[1] + "}";
    }

    /** Google's encoded polyline format: deltas in 1e-5 degrees, zigzag-signed, 5-bit chunks + 63. */
    static String encode(List<double[]> path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : path) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // ---- Google's places ----

    private String placeSearch(String query) {
        // A place matches only when every query word is a plain substring of its name and address,
        // so a misspelt word finds nothing, where Google's text search also ranks loose matches.
        String[] words = query.replace('+', ' ').trim().toLowerCase(Locale.US).split("\\s+");
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < GAZETTEER.length; i++) {
            String text = (GAZETTEER[i].name + " " + GAZETTEER[i].address).toLowerCase(Locale.US);
            boolean all = !words[0].isEmpty();
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                json.append(json.length() > 0 ? "," : "").append(placeJson(i));
            }
        }
        return json.length() == 0 ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                : "{\"status\":\"OK\",\"results\":[" + json + "]}";
    }

    private String placeDetails(String reference) {
        for (int i = 0; i < GAZETTEER.length; i++) {
            // Only the refN strings that placeJson hands out resolve here; any other reference
            // gets NOT_FOUND.
            if (reference.equals("ref" + i)) {
                return "{\"status\":\"OK\",\"result\":" + placeJson(i) + "}";
            }
        }
        return "{\"status\":\"NOT_FOUND\"}";
    }

    private static String placeJson(int i) {
        Place p = GAZETTEER[i];
        // Results carry only name, formatted_address, reference, place_id and geometry.location,
        // fewer fields than Google's place results, which also give types and a viewport.
        return "{\"name\":" + quote(p.name) + ",\"formatted_address\":" + quote(p.address) + ",\"reference\":\"ref" + i
                + "\",\"place_id\":\"place" + i + "\",\"geometry\":{\"location\":" + location(new double[]{p.lat, p.lng}) + "}}";
    }

    // ---- the app's server: saved routes ----

    private String saveRoute(StubServer.Request r) {
        if (r.get("userid").isEmpty() || r.get("routename").isEmpty()) {
            return routeList(r.get("userid"), 0, "user and route name are required");
        }
        Map<String, String> route = new LinkedHashMap<>();
        route.put("routeid", String.valueOf(nextRouteId++));
        for (String field : new String[]{"userid", "routename", "srcname", "dstname", "srclatitude", "srclongitude",
                "dstlatitude", "dstlongitude", "isactive"}) {
            route.put(field, r.get(field));
        }
        routes.add(route);
        return routeList(r.get("userid"), 1, "route saved");
    }

    private String deleteRoute(StubServer.Request r) {
        boolean removed = routes.removeIf(route -> route.get("routeid").equals(r.get("routeid"))
                && route.get("userid").equals(r.get("userid")));
        return routeList(r.get("userid"), removed ? 1 : 0, removed ? "route deleted" : "no such route");
    }

    private String routeList(String userid, int success, String message) {
        StringBuilder data = new StringBuilder();
        for (Map<String, String> route : routes) {
            if (route.get("userid").equals(userid)) {
                data.append(data.length() > 0 ? "," : "").append("{\"routeid\":\"").append(route.get("routeid"))
                        .append("\",\"routeName\":").append(quote(route.get("routename"))).append("}");
            }
        }
        return "{\"success\":" + success + ",\"message\":\"" + message + "\",\"data\":[" + data + "]}";
    }

    // ---- camera images and pictures ----

    private String cameraImages(StubServer.Request r) {
        String[][] images = cameras.getOrDefault(r.get("location") + ":" + r.get("direction"), new String[0][]);
        StringBuilder data = new StringBuilder();
        for (String[] image : images) {
            data.append(data.length() > 0 ? "," : "").append("{\"image\":")
                    .append(quote(r.server.base() + "/tracupdatedata/picture/" + image[0]))
                    .append(",\"entrydatetime\":\"").append(image[1]).append("\"}");
        }
        return "{\"success\":" + (images.length > 0 ? 1 : 0) + ",\"data\":[" + data + "]}";
    }

    private Object picture(StubServer.Request r, String name) throws IOException {
        boolean known = name.startsWith("profile_") && name.endsWith(".png")
                && r.server.user("id", name.substring(8, name.length() - 4)) != null;
        for (String[][] images : cameras.values()) {
            for (String[] image : images) {
                known |= image[0].equals(name);
            }
        }
        return known ? png(name.startsWith("profile_") ? 96 : 160, 96, colorOf(name)) : null;
    }

    /** A colour that tells pictures apart: taken from the picture's name. */
    static int colorOf(String name) {
        int h = name.hashCode();
        return 0x404040 | (h & 0xBFBFBF);
    }

    /** A PNG of the given size: a solid background with a lighter disc in its middle. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        double radius = Math.min(w, h) / 3.0;
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean disc = Math.hypot(x - w / 2.0, y - h / 2.0) < radius;
                raw.write(disc ? (r + 255) / 2 : r);
                raw.write(disc ? (g + 255) / 2 : g);
                raw.write(disc ? (b + 255) / 2 : b);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
