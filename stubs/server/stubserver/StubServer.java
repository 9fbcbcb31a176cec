// Stand-in for the app's backend, whose hosts (api.plants.example, app-backend.example,
// mobile-app.example, …) can't be had here: a small HTTP server that answers every path the app
// reads, for all those hosts, from its own data file (data.json beside it). Each answer is computed
// from the request: the filters, the ids, isfav, the plant of the week. The app reaches it as the
// JVM's HTTP proxy (http.proxyHost/http.proxyPort), and its https address as the HTTPS proxy,
// through CONNECT and TLS with the key that the build makes (system property stub.keystore).
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private static final String IMG = "http://app-backend.example/img/";
    private static boolean started;
    private static JSONObject data;
    private static SSLContext tls;

    /** Starts the server once per JVM, on the port the proxy setting names. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            data = new JSONObject(new String(Files.readAllBytes(
                    Paths.get("stubs/server/stubserver/data.json")), StandardCharsets.UTF_8));
            char[] pass = "stubpass".toCharArray();
            KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
            keys.load(new FileInputStream(System.getProperty("stub.keystore")), pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            final ServerSocket server = new ServerSocket(Integer.parseInt(System.getProperty("http.proxyPort")),
                    50, InetAddress.getByName("127.0.0.1"));
            daemon(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = server.accept();
                            daemon(new Runnable() {
                                public void run() {
                                    serve(socket);
                                }
                            });
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
        } catch (BindException e) {
            // Already serving: started in this JVM under another class loader.
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String[] request = readRequest(in);
            // A real proxy tunnels CONNECT to the host and port it names; here that target is
            // ignored and TLS ends in this server with the stub key, so the client must accept
            // that key and the inner request is answered here.
            if (request[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), false);
                ssl.setUseClientMode(false);
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                request = readRequest(in);
            }
            respond(out, request[1]);
            socket.close();
        } catch (Exception e) {
            System.err.println("stub server: " + e);
        }
    }

    /** The request line's method and target; the headers are read and dropped. */
    private static String[] readRequest(InputStream in) throws Exception {
        // Unlike a full HTTP server, request bodies are never read, so only the method and the
        // target can steer the answer.
        String first = null;
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                String l = line.toString().trim();
                if (first == null) {
                    first = l;
                } else if (l.isEmpty()) {
                    break;
                }
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        return first.split(" ");
    }

    private static void respond(OutputStream out, String target) throws Exception {
        // A proxy gets the whole URL; the host does not matter, only the path.
        if (target.startsWith("http")) {
            // Unlike a forwarding proxy, no request leaves this server: the host is dropped, so
            // every host named in the URL gets the same answers.
            target = target.substring(target.indexOf('/', target.indexOf("://") + 3));
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, List<String>> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
        String status = "200 OK";
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("/img/")) {
            type = "image/png";
            body = picture(path);
        } else {
            Object answer = answer(path.substring(1).split("/"), query);
            if (answer == null) {
                status = "404 Not Found";
                answer = new JSONObject().put("head", new JSONObject().put("status", "error"));
            } else {
                answer = new JSONObject().put("head", new JSONObject().put("status", "ok")).put("body", answer);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        // HTTP/1.1 keeps connections open by default; here each connection serves one request,
        // says Connection: close and is closed by serve once respond returns.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static Map<String, List<String>> parseQuery(String query) throws Exception {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            if (!map.containsKey(key)) {
                map.put(key, new ArrayList<String>());
            }
            if (!value.isEmpty()) {
                map.get(key).add(value);
            }
        }
        return map;
    }

    private static List<String> values(Map<String, List<String>> query, String key) {
        List<String> v = query.get(key);
        return v == null ? Collections.<String>emptyList() : v;
    }

    /** The body for a path, or null where nothing is there. */
    private static Object answer(String[] p, Map<String, List<String>> query) throws JSONException {
        String route = p.length > 1 ? p[0] + "/" + p[1] : "";
        String id = p.length > 2 ? p[2] : null;
        if (route.equals("api/info")) {
            JSONArray rows = new JSONArray();
            for (JSONObject n : list("news")) {
                rows.put(row(n, "news_item/").put("time", n.getString("time")));
            }
            return rows;
        } else if (route.equals("api2/news_item") || route.equals("api2/event_item")) {
            JSONObject o = find(route.equals("api2/news_item") ? "news" : "events", id);
            return o == null ? null : item(o, "back", "location", "map");
        } else if (route.equals("api2/plant")) {
            return plants(query);
        } else if (route.equals("api2/plant_item") && id != null) {
            JSONObject plant = id.equals("0") ? plantOfTheWeek() : find("plants", id);
            boolean fav = values(query, "isfav").contains("1");
            return plant == null ? null : item(plant, "back", "location", "map", fav ? "favouriteDel" : "favouriteAdd");
        } else if (route.equals("api/planttype") || route.equals("api/terrain")) {
            TreeSet<String> names = new TreeSet<String>();
            for (JSONObject plant : list("plants")) {
                Object v = plant.get(p[1]);
                for (String name : v instanceof JSONArray ? strings((JSONArray) v) : Collections.singletonList((String) v)) {
                    names.add(name);
                }
            }
            return new JSONArray(names);
        } else if (route.equals("api2/favourite")) {
            JSONArray rows = new JSONArray();
            for (String fav : id == null ? new String[0] : id.split(",")) {
                JSONObject plant = find("plants", fav);
                if (plant != null) {
                    rows.put(plantRow(plant));
                }
            }
            return rows;
        } else if (route.equals("api2/event")) {
            return events(query);
        } else if (route.equals("api/eventtype")) {
            return data.getJSONArray("eventtypes");
        } else if (route.equals("api2/audio") || route.equals("api2/audiogel")) {
            JSONArray rows = new JSONArray();
            for (JSONObject s : list("stations")) {
                if (s.getString("list").equals(p[1])) {
                    rows.put(located(s, new JSONObject().put("id", s.getString("id"))
                            .put("uri", "audio_item/" + s.getString("id")).put("title", s.getString("title"))
                            .put("duration", s.getString("duration"))
                            .put("audio", "http://mobile.app.example/audio/" + s.getString("id") + ".mp3")));
                }
            }
            return rows;
        } else if (route.equals("api2/audio_item")) {
            JSONObject s = find("stations", id);
            if (s == null) {
                return null;
            }
            String html = "<p>" + s.getString("text") + "</p>";
            if (s.has("lat")) {
                html += "<p><a href=\"app://guide/map\">Karte</a></p>";
            }
            return located(s, new JSONObject().put("id", id).put("title", s.getString("title")).put("content", html));
        } else if (route.equals("api/location")) {
            JSONArray rows = new JSONArray();
            for (JSONObject place : list("places")) {
                rows.put(located(place, new JSONObject().put("id", place.getString("id"))
                        .put("uri", "location_item/" + place.getString("id")).put("title", place.getString("title"))));
            }
            return rows;
        }
        return null;
    }

    /** Plants that flower in any chosen month, of any chosen type, on any chosen terrain. */
    private static JSONArray plants(Map<String, List<String>> query) throws JSONException {
        List<Integer> months = new ArrayList<Integer>();
        for (String key : query.keySet()) {
            if (key.matches("m\\d+") && values(query, key).contains("1")) {
                months.add(Integer.parseInt(key.substring(1)));
            }
        }
        List<String> types = values(query, "planttype[]");
        List<String> terrains = values(query, "terrain[]");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject plant : list("plants")) {
            boolean month = months.isEmpty();
            for (int i = 0; i < plant.getJSONArray("months").length(); i++) {
                month |= months.contains(plant.getJSONArray("months").getInt(i));
            }
            boolean terrain = terrains.isEmpty();
            for (String t : strings(plant.getJSONArray("terrain"))) {
                terrain |= terrains.contains(t);
            }
            if (month && terrain && (types.isEmpty() || types.contains(plant.getString("planttype")))) {
                found.add(plant);
            }
        }
        sort(found, "title");
        JSONArray rows = new JSONArray();
        for (JSONObject plant : found) {
            rows.put(plantRow(plant).put("group", plant.getString("title").substring(0, 1).toUpperCase()));
        }
        return rows;
    }

    private static JSONObject plantRow(JSONObject plant) throws JSONException {
        return row(plant, "plant_item/").put("planttype", plant.getString("planttype"));
    }

    private static JSONObject plantOfTheWeek() throws JSONException {
        List<JSONObject> plants = list("plants");
        return plants.get(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) % plants.size());
    }

    /** Events inside the dates (an empty date is open) and of any chosen type, by date. */
    private static JSONArray events(Map<String, List<String>> query) throws JSONException {
        String start = values(query, "start").isEmpty() ? "" : values(query, "start").get(0);
        String stop = values(query, "stop").isEmpty() ? "99999999" : values(query, "stop").get(0);
        List<String> types = values(query, "eventtype[]");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject e : list("events")) {
            String date = e.getString("date");
            if (date.compareTo(start) >= 0 && date.compareTo(stop) <= 0
                    && (types.isEmpty() || types.contains(e.getString("type")))) {
                found.add(e);
            }
        }
        sort(found, "date");
        JSONArray rows = new JSONArray();
        for (JSONObject e : found) {
            String d = e.getString("date");
            rows.put(located(e, row(e, "event_item/").put("time", e.getString("time"))
                    .put("group", d.substring(6) + "." + d.substring(4, 6) + "." + d.substring(0, 4))));
        }
        return rows;
    }

    /** A list row: id, uri, title, desc and the first picture's thumbnail ("" without one). */
    private static JSONObject row(JSONObject o, String uri) throws JSONException {
        JSONArray img = o.getJSONArray("img");
        return new JSONObject().put("id", o.getString("id")).put("uri", uri + o.getString("id"))
                .put("title", o.getString("title")).put("desc", o.getString("desc"))
                .put("img", img.length() > 0 ? IMG + img.getJSONObject(0).getString("name") + "_thumb.png" : "");
    }

    /** An item page: its text with the NAP links for the actions, and its pictures. */
    private static JSONObject item(JSONObject o, String... actions) throws JSONException {
        StringBuilder html = new StringBuilder("<p>" + o.getString("text") + "</p><p>");
        for (String action : actions) {
            if (!action.equals("map") || o.has("lat")) {
                html.append("<a href=\"").append(nap(action, o.getString("id"))).append("\">")
                        .append(action).append("</a> ");
            }
        }
        JSONArray pictures = new JSONArray();
        for (JSONObject pic : objects(o.getJSONArray("img"))) {
            String name = pic.getString("name");
            pictures.put(new JSONObject().put("thumb", IMG + name + "_thumb.png").put("uri", IMG + name + ".png")
                    .put("desc", pic.getString("desc")));
        }
        return located(o, new JSONObject().put("id", o.getString("id")).put("title", o.getString("title"))
                .put("content", html.append("</p>").toString()).put("img", pictures));
    }

    /**
     * A NAP link: the Base64 of a JSON array of one action. Its JSON is plain ASCII without '?',
     * so the Base64 holds no '/' (that takes a byte of '?' or above 0x7e), which NAP.decode splits on.
     */
    private static String nap(String action, String id) throws JSONException {
        JSONObject a = new JSONObject().put("action", action).put("param", new JSONObject().put("id", id));
        return "nap://app/" + Base64.getEncoder().encodeToString(
                new JSONArray().put(a).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject located(JSONObject from, JSONObject to) throws JSONException {
        if (from.has("lat")) {
            to.put("lat", from.getString("lat")).put("lng", from.getString("lng"));
        }
        return to;
    }

    private static byte[] picture(String path) throws Exception {
        boolean thumb = path.endsWith("_thumb.png");
        BufferedImage img = new BufferedImage(thumb ? 64 : 320, thumb ? 48 : 240, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    private static List<JSONObject> list(String name) throws JSONException {
        return objects(data.getJSONArray(name));
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static JSONObject find(String name, String id) throws JSONException {
        for (JSONObject o : list(name)) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static void sort(List<JSONObject> list, final String key) {
        Collections.sort(list, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return (a.optString(key) + a.optString("time")).compareTo(b.optString(key) + b.optString("time"));
            }
        });
    }
}
