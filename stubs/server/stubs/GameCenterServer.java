/*
 * Stand-in for the shell's game-center server (a game's server, not rebuilt): HTTP on
 * 127.0.0.1:80 for gamecenter.ixnevio.example. It logs players in from the billing token the
 * platform stand-in issued, serves the server list and, at server login, a session and the two
 * product lists from stubs/data/gamecenter.json, creates orders, records role, step, device-id
 * and error-log reports, and stores uploaded voice files, answering and serving their URL.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameCenterServer {

    static final String HOST = "http://gamecenter.ixnevio.example";

    private final PlatformServer platform;
    private final JSONObject data;
    private HttpServer server;

    /** Reports received, as "path?form" */
    public final List<String> reports = new ArrayList<>();
    /** order_id -> the order's query */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** user_id -> session */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Open ids whose login the game center refuses */
    public final java.util.Set<String> frozenOpenIds = ConcurrentHashMap.newKeySet();
    /** name -> uploaded voice file */
    public final Map<String, byte[]> voices = new ConcurrentHashMap<>();
    /** When set, logins answer a blank user id */
    public volatile boolean blankUserId;

    GameCenterServer(PlatformServer platform) throws Exception {
        this.platform = platform;
        this.data = new JSONObject(PlatformServer.read(new File(PlatformServer.DATA, "gamecenter.json")));
    }

    public synchronized void reset() {
        synchronized (reports) {
            reports.clear();
        }
        orders.clear();
        sessions.clear();
        frozenOpenIds.clear();
        blankUserId = false;
    }

    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Reports whose path starts with the given text. */
    public List<String> reports(String path) {
        List<String> found = new ArrayList<>();
        synchronized (reports) {
            for (String report : reports) {
                if (report.startsWith(path)) {
                    found.add(report);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = PlatformServer.query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String form = new String(body, StandardCharsets.UTF_8);
            if (path.matches("/P\\w+/login/\\w+/three")) {
                login(ex, query);
            } else if (path.equals("/serverlist")) {
                boolean known = sessions.containsKey(query.get("user_id")) || platform.userByUserId(query.get("user_id")) != null;
                send(ex, known ? ok(data.getJSONArray("servers")) : refused("用户不存在"));
            } else if (path.equals("/login/server")) {
                if (platform.userByUserId(query.get("platformuserid")) == null) {
                    send(ex, refused("用户不存在"));
                    return;
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(query.get("platformuserid"), session);
                send(ex, ok(new JSONObject().put("session", session)
                        .put("product_list", data.getJSONArray("product_list"))
                        .put("product_list_pro", data.getJSONArray("product_list_pro"))));
            } else if (path.equals("/order/create")) {
                if (!sessions.containsKey(query.get("user_id")) || product(query.get("product_id")) == null) {
                    send(ex, refused("下单失败"));
                    return;
                }
                String orderId = "GC" + System.currentTimeMillis() + orders.size();
                orders.put(orderId, query);
                send(ex, ok(new JSONObject().put("order_id", orderId)));
            } else if (path.equals("/voice/upload")) {
                String name = ex.getRequestHeaders().getFirst("FileName");
                name = name == null ? UUID.randomUUID() + ".mp3" : name;
                voices.put(name, body);
                PlatformServer.send(ex, 200, HOST + "/voice/" + name);
            } else if (path.startsWith("/voice/") && voices.containsKey(path.substring(7))) {
                byte[] voice = voices.get(path.substring(7));
                ex.sendResponseHeaders(200, voice.length);
                ex.getResponseBody().write(voice);
                ex.close();
            } else if (path.equals("/role/info") || path.startsWith("/log/")) {
                synchronized (reports) {
                    reports.add(path + "?" + form);
                }
                send(ex, ok(null));
            } else {
                PlatformServer.send(ex, 404, "{\"status\":\"0\",\"msg\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformServer.send(ex, 500, "{\"status\":\"0\",\"msg\":\"" + e + "\"}");
        }
    }

    private void login(HttpExchange ex, Map<String, String> query) throws Exception {
        PlatformServer.User user = platform.userByBillingToken(query.get("billingToken"));
        if (user == null || frozenOpenIds.contains(user.openId)) {
            send(ex, refused(user == null ? "登录验证失败" : "账号已冻结"));
            return;
        }
        send(ex, ok(new JSONObject()
                .put("user_id", blankUserId ? " " : user.userId)
                .put("open_id", user.openId)
                .put("serverlist_url", HOST + "/serverlist")
                .put("userinfo_url", HOST + "/role/info")
                .put("createorder_url", HOST + "/order/create")
                .put("login_url", HOST + "/login/server")
                .put("payback_url", HOST + "/pay/callback")));
    }

    private JSONObject product(String id) throws Exception {
        JSONArray all = new JSONArray(data.getJSONArray("product_list").toString());
        JSONArray pro = data.getJSONArray("product_list_pro");
        for (int i = 0; i < pro.length(); i++) {
            all.put(pro.get(i));
        }
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(Object value) throws Exception {
        return new JSONObject().put("status", "1").put("data", value == null ? JSONObject.NULL : value);
    }

    private static JSONObject refused(String msg) throws Exception {
        return new JSONObject().put("status", "0").put("msg", msg);
    }

    private static void send(HttpExchange ex, JSONObject body) throws IOException {
        PlatformServer.send(ex, 200, body.toString());
    }
}
