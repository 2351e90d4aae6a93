/*
 * Stand-in for the SDK's platform gateway (user, order, operate and BI services) and the IP lookup.
 * HTTPS on 127.0.0.1:443 for every host the SDK names; stubs/hosts points those names here.
 * It checks the two-step sign header with the game's key, package name and APK signature from
 * stubs/data/game.json, decrypts DES bodies, keeps users, roles, orders, SMS codes, bindings and beta
 * rebates in memory, and serves goods, servers, the launch configuration and the update APK
 * (with Range; a test may serve its own file, slowly) from stubs/data.
 */
package stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.multi.sdk.common.sec.des.Des;
import com.multi.sdk.common.sec.kit.SignKit;
import com.multi.sdk.platform.model.constant.OrderStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {

    static final File DATA = new File("stubs/data");

    /** A signed-in channel user. */
    public static class User {
        public final String userId;
        public final String openId;
        public final String billingToken;
        public String phone;
        public final List<JSONObject> roles = new ArrayList<>();

        User(String userId, String openId) {
            this.userId = userId;
            this.openId = openId;
            this.billingToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** An order created through /service-order/client/create. */
    public static class Order {
        public final String billingOrderId;
        public final String userId;
        public final JSONObject request;
        public volatile OrderStatus status = OrderStatus.INIT;

        Order(String billingOrderId, String userId, JSONObject request) {
            this.billingOrderId = billingOrderId;
            this.userId = userId;
            this.request = request;
        }
    }

    public final Map<String, User> usersByOpenId = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** userId -> rebate text; removed when claimed */
    public final Map<String, String> betaRebates = new ConcurrentHashMap<>();
    /** Every request seen, as "METHOD path" */
    public final List<String> requests = new ArrayList<>();
    /** userId -> the last game info pushed (start, push) */
    public final Map<String, JSONObject> gameInfo = new ConcurrentHashMap<>();
    public final List<JSONObject> onlineBeats = new ArrayList<>();
    public final List<String> biEvents = new ArrayList<>();
    /** Account verifications answered with an activation demand until the code is given */
    public volatile String activateCode;
    /** Channel users the platform refuses */
    public final java.util.Set<String> bannedOpenIds = ConcurrentHashMap.newKeySet();
    /** Pay methods offered with new orders (type, name, content, scheme); none by default */
    public volatile JSONArray switchers = new JSONArray();
    /** When set, new orders carry a sign the client must refuse */
    public volatile boolean tamperOrderSign;
    /** The launch configuration served; a caller may add sections (update, binding, maintenance) */
    public volatile JSONObject launch;
    /** The update APK served, the pause after each 8 KB of it, and the Range header of its last request */
    public volatile File updateApk;
    public volatile int updateChunkMillis;
    public volatile String updateRange;
    /** When set, the update APK is served whole (200), as by a server without Range support */
    public volatile boolean updateIgnoresRange;

    private final JSONObject game;
    private final Random random = new Random();
    private HttpsServer server;

    PlatformServer() throws Exception {
        game = new JSONObject(read(new File(DATA, "game.json")));
        reset();
    }

    /** Forgets users, orders and codes and reloads the launch configuration. */
    public synchronized void reset() throws Exception {
        usersByOpenId.clear();
        orders.clear();
        synchronized (requests) {
            requests.clear();
        }
        smsCodes.clear();
        betaRebates.clear();
        gameInfo.clear();
        onlineBeats.clear();
        biEvents.clear();
        activateCode = null;
        tamperOrderSign = false;
        bannedOpenIds.clear();
        switchers = new JSONArray();
        launch = new JSONObject(read(new File(DATA, "launch.json")));
        updateApk = new File(DATA, "update.apk");
        updateChunkMillis = 0;
        updateRange = null;
        updateIgnoresRange = false;
    }

    void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/tls.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public User userByUserId(String userId) {
        for (User user : usersByOpenId.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public User userByBillingToken(String billingToken) {
        for (User user : usersByOpenId.values()) {
            if (user.billingToken.equals(billingToken)) {
                return user;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            byte[] raw = ex.getRequestBody().readAllBytes();
            synchronized (requests) {
                requests.add(ex.getRequestMethod() + " " + path);
            }
            if (host.startsWith("pv.sohu.com")) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                // The IP lookup always answers with the caller's own address but a fixed country
                // code and name, whatever that address is, whereas the public lookup service
                // reports the location it finds for the address.
                send(ex, 200, "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"CN\", \"cname\": \"CHINA\"};");
                return;
            }
            if (path.equals("/update.apk")) {
                updateRange = ex.getRequestHeaders().getFirst("Range");
                sendFile(ex, updateApk, updateChunkMillis, !updateIgnoresRange);
                return;
            }
            if (path.equals("/client/online")) {
                JSONObject beat = new JSONObject(new String(Des.hexStr2ByteArr(new String(raw, StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
                synchronized (onlineBeats) {
                    onlineBeats.add(beat);
                }
                ok(ex, null, "ok");
                return;
            }
            if (path.equals("/receive/log")) {
                receiveLog(ex, raw);
                return;
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> params = query(query);
            String signed = ex.getRequestMethod().equals("GET") ? plain(query) : body;
            if (!path.startsWith("/service-")) {
                send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
                return;
            }
            if (!signOk(ex, signed)) {
                fail(ex, 1001, "签名错误");
                return;
            }
            String key = game.getString("gameKey");
            switch (path) {
                case "/service-operate/client/launch":
                    new JSONObject(new Des(key).decrypt(body));
                    ok(ex, launch, "ok");
                    return;
                case "/service-user/client/verify":
                    verify(ex, new JSONObject(new Des(key).decrypt(body)));
                    return;
                case "/service-user/client/activate":
                    activate(ex, new JSONObject(body));
                    return;
                case "/service-user/client/role/create": {
                    JSONObject role = new JSONObject(new Des(key).decrypt(body));
                    User user = userByUserId(role.optString("userId"));
                    if (user == null) {
                        fail(ex, 2001, "用户不存在");
                        return;
                    }
                    user.roles.add(role);
                    ok(ex, null, "建角成功");
                    return;
                }
                case "/service-user/client/start":
                case "/service-user/client/push": {
                    JSONObject info = new JSONObject(new Des(key).decrypt(body));
                    gameInfo.put(info.optString("userId"), info);
                    ok(ex, null, "ok");
                    return;
                }
                case "/service-order/client/goods/list":
                    ok(ex, new JSONArray(read(new File(DATA, "goods.json"))), "ok");
                    return;
                case "/service-order/client/create":
                    createOrder(ex, new JSONObject(body));
                    return;
                case "/service-order/client/verify":
                    verifyOrder(ex, new JSONObject(body));
                    return;
                case "/service-order/client/list": {
                    JSONArray list = new JSONArray();
                    for (Order order : orders.values()) {
                        if (order.userId.equals(params.get("userId"))) {
                            list.put(new JSONObject().put("billingOrderId", order.billingOrderId)
                                    .put("goodsId", order.request.optInt("goodsId")).put("status", order.status.name()));
                        }
                    }
                    ok(ex, list, "ok");
                    return;
                }
                case "/service-operate/client/servers": {
                    JSONObject servers = new JSONObject(read(new File(DATA, "servers.json")));
                    String prefecture = params.get("prefectureId");
                    if (!servers.has(prefecture)) {
                        fail(ex, 3001, "分区不存在");
                        return;
                    }
                    ok(ex, servers.getJSONArray(prefecture), "ok");
                    return;
                }
                case "/service-operate/client/share/qr":
                    shareQr(ex, Integer.parseInt(params.get("size")));
                    return;
                case "/service-operate/client/beta/query": {
                    String rebate = betaRebates.get(params.get("userId"));
                    if (rebate == null) {
                        fail(ex, 4001, "没有可领取的返利");
                    } else {
                        ok(ex, rebate, "ok");
                    }
                    return;
                }
                case "/service-operate/client/beta/receive":
                    if (betaRebates.remove(params.get("userId")) == null) {
                        fail(ex, 4001, "没有可领取的返利");
                    } else {
                        ok(ex, null, "领取成功，请在游戏邮件中查收");
                    }
                    return;
                case "/service-user/client/sms/bind": {
                    String phone = params.get("phone");
                    if (phone == null || !phone.matches("1\\d{10}")) {
                        fail(ex, 5001, "手机号格式错误");
                        return;
                    }
                    smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                    ok(ex, null, "验证码已发送");
                    return;
                }
                case "/service-user/client/binding/do": {
                    JSONObject bind = new JSONObject(body);
                    String phone = bind.getString("phone");
                    User user = userByUserId(bind.optString("userId"));
                    if (user == null || !bind.getString("smsCode").equals(smsCodes.get(phone))) {
                        fail(ex, 5002, "验证码错误");
                        return;
                    }
                    smsCodes.remove(phone);
                    user.phone = phone;
                    ok(ex, null, "绑定成功");
                    return;
                }
                default:
                    send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
        }
    }

    /** The channel token is checked with the channel stand-in's rule: "uid:md5(uid:secret)[0,16]". */
    private void verify(HttpExchange ex, JSONObject request) throws Exception {
        String token = request.optString("token");
        int colon = token.indexOf(':');
        String uid = colon > 0 ? token.substring(0, colon) : "";
        if (colon <= 0 || !token.equals(channelToken(uid))) {
            fail(ex, 2002, "渠道登录验证失败");
            return;
        }
        if (bannedOpenIds.contains(uid)) {
            fail(ex, 2004, "账号已被封禁");
            return;
        }
        boolean newUser = !usersByOpenId.containsKey(uid);
        User user = usersByOpenId.computeIfAbsent(uid, id -> new User(String.valueOf(100000 + usersByOpenId.size()), id));
        ok(ex, new JSONObject()
                .put("activate", activateCode == null)
                .put("userId", user.userId)
                .put("openId", user.openId)
                .put("channelToken", token)
                .put("billingToken", user.billingToken)
                .put("newUser", newUser)
                .put("binding", user.phone != null), "ok");
    }

    /** The token the channel stand-in hands out for a uid. */
    public static String channelToken(String uid) throws Exception {
        return uid + ":" + SignKit.stringToMD5(uid + ":rhsdk-stand-in").substring(0, 16);
    }

    private void activate(HttpExchange ex, JSONObject request) throws Exception {
        if (userByBillingToken(request.optString("billingToken")) == null) {
            fail(ex, 2001, "用户不存在");
        } else if (activateCode != null && !activateCode.equals(request.optString("activateCode"))) {
            fail(ex, 2003, "激活码错误");
        } else {
            ok(ex, "activated", "激活成功");
        }
    }

    private void createOrder(HttpExchange ex, JSONObject request) throws Exception {
        User user = userByUserId(request.optString("userId"));
        if (user == null) {
            fail(ex, 2001, "用户不存在");
            return;
        }
        JSONArray goods = new JSONArray(read(new File(DATA, "goods.json")));
        JSONObject item = null;
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getInt("goodsId") == request.optInt("goodsId")) {
                item = goods.getJSONObject(i);
            }
        }
        if (item == null) {
            fail(ex, 6001, "商品不存在");
            return;
        }
        String billingOrderId = "B" + System.currentTimeMillis() + random.nextInt(1000);
        orders.put(billingOrderId, new Order(billingOrderId, user.userId, request));
        String md5OrderKey = SignKit.stringToMD5(user.userId + "|" + billingOrderId + "|" + game.getInt("channelId"));
        ok(ex, new JSONObject()
                .put("billingOrderId", billingOrderId)
                .put("billingOrderSign", SignKit.stringToMD5(md5OrderKey.substring(tamperOrderSign ? 1 : 0, 10)))
                .put("switcher", switchers)
                .put("goodsPrice", item.getDouble("goodsPrice"))
                .put("channelGoodsId", item.getString("channelGoodsId")), "ok");
    }

    private void verifyOrder(HttpExchange ex, JSONObject request) throws Exception {
        Order order = orders.get(request.optString("billingOrderId"));
        if (order == null || !order.userId.equals(request.optString("userId"))) {
            fail(ex, 6002, "订单不存在");
            return;
        }
        switch (order.status) {
            case SUCCESS:
                ok(ex, null, "发货成功");
                return;
            case PAYED:
                fail(ex, 12, "订单已支付，未发货");
                return;
            case INIT:
            case HANDING:
                fail(ex, 13, "订单处理中");
                return;
            default:
                fail(ex, 6003, "订单失败");
        }
    }

    private void shareQr(HttpExchange ex, int size) throws Exception {
        String target = "https://gateway.sdk-host.example/share?gameId=" + game.getInt("gameId");
        BitMatrix matrix = new QRCodeWriter().encode(target, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ok(ex, new JSONObject().put("targetUrl", target).put("qr", Des.byteArr2HexStr(png.toByteArray())), "ok");
    }

    /** Multipart upload of zip files; each zip's lines are BI events. */
    private void receiveLog(HttpExchange ex, byte[] raw) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int files = 0;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0 || !part.contains("filename=")) {
                continue;
            }
            byte[] zip = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r\n")) {
                        if (!line.isEmpty()) {
                            synchronized (biEvents) {
                                biEvents.add(line);
                            }
                        }
                    }
                }
            }
            files++;
        }
        send(ex, 200, new JSONObject().put("code", files > 0 ? 0 : 1).put("msg", files + " files").toString());
    }

    private boolean signOk(HttpExchange ex, String data) throws Exception {
        String sign = ex.getRequestHeaders().getFirst("sign");
        String time = ex.getRequestHeaders().getFirst("timestamp");
        if (sign == null || time == null) {
            return false;
        }
        String step1 = SignKit.createGatewaySign(game.getInt("gameId"), game.getString("gameKey"), data, Long.parseLong(time));
        return sign.equals(SignKit.createGatewaySign2(step1, game.getString("packageName"), game.getString("apkSign")))
                && String.valueOf(game.getInt("gameId")).equals(ex.getRequestHeaders().getFirst("gameId"));
    }

    static Map<String, String> query(String query) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String plain(String query) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : query(query).entrySet()) {
            builder.append(builder.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    private static void ok(HttpExchange ex, Object data, String msg) throws Exception {
        send(ex, 200, new JSONObject().put("code", 0).put("msg", msg).put("data", data == null ? JSONObject.NULL : data).toString());
    }

    private static void fail(HttpExchange ex, int code, String msg) throws Exception {
        send(ex, 200, new JSONObject().put("code", code).put("msg", msg).toString());
    }

    static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves a file, honouring "Range: bytes=a-b" with 206. */
    private static void sendFile(HttpExchange ex, File file, int chunkMillis, boolean honourRange) throws Exception {
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = honourRange ? ex.getRequestHeaders().getFirst("Range") : null;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = Long.parseLong(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                to = Math.min(Long.parseLong(parts[1]), length - 1);
            }
        }
        byte[] bytes = new byte[(int) Math.max(0, to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(bytes);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = 0; at < bytes.length; at += 8192) {
                out.write(bytes, at, Math.min(8192, bytes.length - at));
                out.flush();
                Thread.sleep(chunkMillis);
            }
        } catch (IOException e) {
            // the client stopped reading (a paused download)
        }
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
