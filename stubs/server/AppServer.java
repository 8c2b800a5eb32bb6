// Stand-in for the app's PHP server (MethodeStatic.url_site): an in-memory HTTP server answering
// the <name>.php endpoints with the same JSON shapes, and serving uploaded photos under /images/.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    private static class Presence { double lat, lon; String regId, date; }
    private static class Msg { long id, from, to; String text, date; int stat; }
    private static class Notif { long id, to, from; int type; String text, time; boolean received; }
    private static class Img { long id, person; String libele, date; double lon, lat; byte[] data; }

    private final Map<Long, JSONObject> persons = new LinkedHashMap<>();
    private final Map<Long, Presence> presence = new LinkedHashMap<>();
    private final Set<List<Long>> requests = new LinkedHashSet<>();   // [sender, receiver]
    private final Set<List<Long>> friendships = new LinkedHashSet<>(); // [min id, max id]
    private final List<Msg> messages = new ArrayList<>();
    private final List<Notif> notifications = new ArrayList<>();
    private final Map<Long, Img> images = new LinkedHashMap<>();
    private long nextMsg = 1, nextNotif = 1, nextImg = 1;
    private HttpServer server;
    private ExecutorService executor;
    private String host;

    public String start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "AppServer"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        host = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        return host + "/PHP";
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/") && path.endsWith(".jpg")) {
                byte[] data = null;
                try {
                    long id = Long.parseLong(path.substring(8, path.length() - 4));
                    synchronized (this) { Img img = images.get(id); if (img != null) data = img.data; }
                } catch (NumberFormatException ignored) { }
                if (data == null) { ex.sendResponseHeaders(404, -1); return; }
                send(ex, 200, "image/jpeg", data);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".php")) name = name.substring(0, name.length() - 4);
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) p.putAll(parse(readBody(ex.getRequestBody())));
            JSONObject reply;
            try {
                synchronized (this) { reply = dispatch(name, p); }
            } catch (RuntimeException | JSONException e) {
                send(ex, 400, "application/json; charset=utf-8", "{\"response\":false}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply == null) { ex.sendResponseHeaders(404, -1); return; }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject dispatch(String name, Map<String, String> p) throws JSONException {
        JSONObject ok = new JSONObject().put("response", true);
        switch (name) {
            case "insert_connected": {
                long id = num(p, "id");
                persons.put(id, new JSONObject().put("id_person", id).put("email", str(p, "email"))
                        .put("lastname", str(p, "lastname")).put("firstname", str(p, "firstname"))
                        .put("birthday", str(p, "birthday")).put("image", str(p, "image"))
                        .put("activation", Integer.parseInt(str(p, "activation").trim())));
                Presence pr = new Presence();
                pr.lat = dbl(p, "latitude"); pr.lon = dbl(p, "longitude"); pr.regId = str(p, "register_id");
                pr.date = str(p, "date_last_update").isEmpty() ? now() : str(p, "date_last_update");
                presence.put(id, pr);
                return ok;
            }
            case "update_date": {
                Presence pr = presence.get(num(p, "id_user"));
                if (pr != null) pr.date = now();
                return ok;
            }
            case "update_regid": {
                long id = num(p, "id_user");
                Presence pr = presence.get(id);
                if (pr == null && persons.containsKey(id)) presence.put(id, pr = new Presence());
                if (pr != null) {
                    pr.regId = str(p, "reg_id"); pr.lat = dbl(p, "latitude"); pr.lon = dbl(p, "longitude"); pr.date = now();
                }
                return ok;
            }
            case "delete_connected":
                presence.remove(num(p, "id"));
                return ok;
            case "select_connected": {
                JSONObject row = connectedRow(num(p, "id_user"));
                return row == null ? new JSONObject().put("response", false) : ok.put("connected", new JSONArray().put(row));
            }
            case "chat_select_friendlist": {
                JSONArray a = new JSONArray();
                long me = num(p, "id_user");
                for (long id : presence.keySet()) if (id != me && friends(me, id)) a.put(connectedRow(id));
                return new JSONObject().put("connected_friend", a);
            }
            case "chat_select_connected_arround": {
                JSONArray a = new JSONArray();
                long me = num(p, "id_user");
                for (long id : presence.keySet()) if (id != me) a.put(connectedRow(id));
                return new JSONObject().put("connected_arroud", a);
            }
            case "select_person_by_id": {
                JSONArray a = new JSONArray();
                JSONObject row = persons.get(num(p, "id_user"));
                if (row != null) a.put(row);
                return new JSONObject().put("personne", a);
            }
            case "select_friends_by_id": {
                JSONArray a = new JSONArray();
                long me = num(p, "id_user");
                for (List<Long> f : friendships) {
                    long other = f.get(0) == me ? f.get(1) : f.get(1) == me ? f.get(0) : -1;
                    if (other != -1 && persons.containsKey(other)) a.put(persons.get(other));
                }
                return new JSONObject().put("friends", a);
            }
            case "select_friendrequest": {
                JSONArray a = new JSONArray();
                long me = num(p, "id");
                for (List<Long> r : requests) if (r.get(1) == me && persons.containsKey(r.get(0))) a.put(persons.get(r.get(0)));
                return new JSONObject().put("demandes", a);
            }
            case "select_otherprofile": {
                long me = num(p, "id_moi"), other = num(p, "id_user");
                JSONObject row = persons.get(other);
                JSONArray a = new JSONArray();
                if (row != null) a.put(row);
                if (friends(me, other)) return new JSONObject().put("ami", a);
                if (requests.contains(Arrays.asList(me, other))) return new JSONObject().put("demande_en_cours", a);
                if (requests.contains(Arrays.asList(other, me))) return new JSONObject().put("repondre_demande", a);
                return new JSONObject();
            }
            case "send_friend_request": {
                long sender = num(p, "id_user2"), receiver = num(p, "id_user1");
                requests.add(Arrays.asList(sender, receiver));
                notify(receiver, sender, 2, "sent you a friend request");
                return ok;
            }
            case "accept_requestfriend_push": {
                long sender = num(p, "id_user1"), receiver = num(p, "id_user2");
                requests.remove(Arrays.asList(sender, receiver));
                friendships.add(pair(sender, receiver));
                notify(sender, receiver, 1, "accepted your friend request");
                return ok;
            }
            case "reject_requestfriend":
                requests.remove(Arrays.asList(num(p, "id_transmitter"), num(p, "id_receiver")));
                return ok;
            case "delete_friend":
                friendships.remove(pair(num(p, "id_user2"), num(p, "id_user1")));
                return ok;
            case "insert_message": {
                Msg m = new Msg();
                m.id = nextMsg++; m.from = num(p, "id_emetteur"); m.to = num(p, "id_recepteur");
                m.text = str(p, "message"); m.date = now();
                messages.add(m);
                return ok;
            }
            case "select_messages": {
                JSONArray a = new JSONArray();
                long me = num(p, "id_user");
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg m = messages.get(i);
                    if (m.from == me || m.to == me) a.put(messageRow(m, m.from == me ? m.to : m.from));
                }
                return new JSONObject().put("messages", a);
            }
            case "select_discussion": {
                JSONArray a = new JSONArray();
                long u1 = num(p, "id_user1"), u2 = num(p, "id_user2");
                for (Msg m : messages)
                    if ((m.from == u1 && m.to == u2) || (m.from == u2 && m.to == u1)) a.put(messageRow(m, u2));
                return new JSONObject().put("discussion", a);
            }
            case "update_messagestat": {
                long from = num(p, "id_emetteur"), to = num(p, "id_recepteur");
                for (Msg m : messages) if (m.from == from && m.to == to) m.stat = 1;
                return ok;
            }
            case "select_not_received_notifications_by_user": {
                JSONArray ns = new JSONArray(), ps = new JSONArray();
                long me = num(p, "id_user");
                for (Notif n : notifications) {
                    if (n.to != me || n.received) continue;
                    ns.put(new JSONObject().put("id_notification", n.id).put("type", n.type)
                            .put("message", n.text).put("time", n.time));
                    JSONObject sender = persons.get(n.from);
                    ps.put(sender != null ? sender : new JSONObject().put("id_person", n.from));
                }
                return new JSONObject().put("notifications", ns).put("persons", ps);
            }
            case "update_notification_received": {
                long me = num(p, "id_user");
                for (Notif n : notifications) if (n.to == me) n.received = true;
                return ok;
            }
            case "select_images_by_id": {
                JSONArray a = new JSONArray();
                long me = num(p, "id");
                for (Img img : images.values()) {
                    if (img.person != me) continue;
                    a.put(new JSONObject().put("id_image", img.id).put("url", host + "/images/" + img.id + ".jpg")
                            .put("libele", img.libele).put("date", img.date).put("lieu", "")
                            .put("longitude_image", img.lon).put("laltitude_image", img.lat).put("id_connected", img.person));
                }
                return new JSONObject().put("images", a);
            }
            case "delete_image":
                images.remove(num(p, "id_image"));
                return ok;
            case "insert_photo": {
                Img img = new Img();
                img.data = Base64.getMimeDecoder().decode(str(p, "image"));
                img.id = nextImg++; img.person = num(p, "id"); img.libele = str(p, "libele");
                img.lon = dbl(p, "longitude"); img.lat = dbl(p, "laltitude"); img.date = now();
                images.put(img.id, img);
                return ok;
            }
            default:
                return null;
        }
    }

    private JSONObject connectedRow(long id) throws JSONException {
        JSONObject person = persons.get(id);
        Presence pr = presence.get(id);
        if (person == null || pr == null) return null;
        JSONObject row = new JSONObject().put("id", id);
        for (String k : new String[] {"email", "lastname", "firstname", "birthday", "image", "activation"}) row.put(k, person.get(k));
        return row.put("latitude", pr.lat).put("longitude", pr.lon)
                .put("register_id", pr.regId == null ? "" : pr.regId).put("date_last_update", pr.date);
    }

    private JSONObject messageRow(Msg m, long other) throws JSONException {
        JSONObject row = new JSONObject().put("id_message", m.id).put("id_emetteur", m.from)
                .put("message", m.text).put("date_message", m.date).put("message_stat", m.stat);
        JSONObject person = persons.get(other);
        if (person != null) {
            for (Iterator<String> it = person.keys(); it.hasNext(); ) { String k = it.next(); row.put(k, person.get(k)); }
        }
        return row;
    }

    private void notify(long to, long from, int type, String what) {
        JSONObject sender = persons.get(from);
        Notif n = new Notif();
        n.id = nextNotif++; n.to = to; n.from = from; n.type = type; n.time = now();
        n.text = (sender == null ? String.valueOf(from) : sender.optString("firstname") + " " + sender.optString("lastname")) + " " + what;
        notifications.add(n);
    }

    private boolean friends(long a, long b) { return friendships.contains(pair(a, b)); }

    private static List<Long> pair(long a, long b) { return Arrays.asList(Math.min(a, b), Math.max(a, b)); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null) throw new IllegalArgumentException("missing parameter " + k);
        return v;
    }

    private static long num(Map<String, String> p, String k) { return Long.parseLong(str(p, k).trim()); }

    private static double dbl(Map<String, String> p, String k) { return Double.parseDouble(str(p, k).trim()); }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (query == null || query.isEmpty()) return p;
        for (String part : query.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return p;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
