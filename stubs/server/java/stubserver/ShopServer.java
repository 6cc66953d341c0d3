package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's shop server (and the OCR service behind ApiXUtils), run inside the test
 * JVM or from main(). State lives in memory in a {@link Store} seeded from stubs/server/seed.json.
 *
 * Wire form (see com.syvetro.zz.net.api.Api): POST /{group}/{action}; single values come as
 * query parameters named after ApiUtils' parameter names (the literal page size 20 as
 * "page_size"), the maps ApiUtils builds come as a JSON body, the upload as multipart part "file".
 * All of these are merged into {@link Req#params}. A reply is a Result:
 * {"code":1,"status":1,"msg":"","result":...} on success, code 0 with msg/status/error on failure.
 * Other routes: GET img/NAME.png (placeholder PNG drawn here), files/NAME (uploaded files, see
 * saveFile), download/NAME (small files, e.g. the update package), page/NAME (plain H5 stand-in
 * pages) and POST ocr/image (ApiXUtils).
 *
 * Adding an area: write a class with a static register method and add its line to the
 * constructor below, e.g.
 * <pre>
 * public final class CouponActions {
 *     public static void register(ShopServer s) {
 *         s.on("member", "coupon.index", req -> {
 *             Map&lt;String, Object&gt; member = req.member();       // fails "请先登录" without a session
 *             List&lt;Map&lt;String, Object&gt;&gt; rows = req.store.rows("campaigns");
 *             if (rows.isEmpty()) throw new Fail("暂无活动");      // failure Result, code 0
 *             return Store.map("list", rows);                       // becomes "result"
 *         });
 *         s.on("member", "coupon.my_coupon", req -> Pages.of(list, req)); // page by 20
 *     }
 * }
 * </pre>
 * Actions run one at a time (single-thread executor), so they may change the Store freely.
 * An unknown group/action answers a failure Result. Helpers: Req (params, member(), url()),
 * Store (rows/find/where/insert, text/num/money/map/pick/copy), Pages.of, Members (user model,
 * addScore → "score_log", now/today), Goods (product model, SKUs, stock).
 *
 * Tables shared between areas (seed.json keys; a table absent from the seed starts empty):
 * members {member_id, wx_code, nickname, headimg, phone ("0" none), share_id (referrer's member_id),
 *   zhizhicode, is_vip/start_vip/end_vip, score, score_total, commission_total, free_express_num, …}
 *   (member 0 is the official account: its zhizhicode, app.official_code, is the referral code
 *   that login hands out);
 * addresses {address_id, member_id, name, phone, province_id, city_id, area_id, province, city,
 *   area, district, detail, is_default} (the default feeds product detail and order confirm);
 * coupons (issued) {id, member_id, category "goods"/"express", goods_id, coupon_name, is_use "0"/"1",
 *   expire_time "yyyy-MM-dd HH:mm:ss", use_time} (a goods coupon pays one unit of goods_id);
 * orders {order_id, order_sn, pay_sn, member_id, seller_id, status (Long, -3..4), price, commission,
 *   goods[…], create_time, pay_time, confirm_time, deleted}; express_orders {order_sn, member_id,
 *   status, price} and price_spreads {sn, member_id, status (boolean), price} are paid through
 *   pay_order / OrderActions.markPaid; collections, history {member_id, goods_id}; signs
 *   {member_id, date "yyyy-MM-dd"} and follows {member_id, follow_member_id} are counted by
 *   my.user_center; posts {id, experience, image, images} are shared by index.wx_share.
 */
public class ShopServer {
    /** Failure status for a member action called without a session. */
    public static final int STATUS_LOGIN = -1;

    private final Store mStore;
    private final Map<String, Action> mActions = new HashMap<>();
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private HttpServer mHttp;
    private ExecutorService mExecutor;

    public ShopServer(Path seed) throws IOException {
        mStore = new Store(seed);
        StartActions.register(this);
        HomeActions.register(this);
        CartActions.register(this);
        OrderActions.register(this);
        Ocr.register(this);
        MeActions.register(this);
        ExpressActions.register(this);
        FindActions.register(this);
        RewardActions.register(this);
    }

    /** Seed file: system property stubserver.seed, else stubs/server/seed.json under the working dir or a parent. */
    public static Path defaultSeed() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) {
            return Paths.get(prop);
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path seed = dir.resolve("stubs/server/seed.json");
            if (Files.exists(seed)) {
                return seed;
            }
            Path main = dir.resolve("main/stubs/server/seed.json");
            if (Files.exists(main)) {
                return main;
            }
            dir = dir.getParent();
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    /** Starts a server with the default seed on the loopback address at port. */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(defaultSeed());
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext("/", this::handle);
        mExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        mHttp.setExecutor(mExecutor);
        // The dispatcher thread takes the daemon flag of the thread that starts it, so a test
        // that forgets stop() cannot keep the JVM alive.
        Thread starter = new Thread(mHttp::start, "shop-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            mExecutor.shutdownNow();
            mHttp = null;
        }
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public Store store() {
        return mStore;
    }

    /** Registers an action for group and action (a later one replaces an earlier one). */
    public void on(String group, String action, Action handler) {
        mActions.put(group + "/" + action, handler);
    }

    /** Every registered "group/action", sorted. */
    public Set<String> actions() {
        return new TreeSet<>(mActions.keySet());
    }

    /** Keeps bytes to be served at the returned path ("files/…"); pass it through Req.url. */
    public String saveFile(String name, byte[] bytes) {
        String clean = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "files/" + UUID.randomUUID().toString().substring(0, 8) + "_" + clean;
        mFiles.put(path, bytes);
        return path;
    }

    /** Bytes saved under a path from saveFile, or null. */
    public byte[] file(String path) {
        return mFiles.get(path);
    }

    // ---- sessions ----

    String newSession(String memberId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(id, memberId);
        return id;
    }

    void endSession(String id) {
        mSessions.remove(id);
    }

    String sessionMember(String id) {
        return mSessions.get(id);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", Images.png(path.substring(4), ex.getRequestURI().getQuery()));
                return;
            }
            if (path.startsWith("files/")) {
                byte[] bytes = mFiles.get(path);
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), bytes);
                }
                return;
            }
            if (path.startsWith("download/")) {
                String name = path.substring(9);
                send(ex, 200, "application/octet-stream", ("stand-in download " + name + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("page/")) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path.substring(5)
                        + "</h3><p>" + (ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery())
                        + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            int slash = path.indexOf('/');
            String group = slash < 0 ? path : path.substring(0, slash);
            String action = slash < 0 ? "" : URLDecoder.decode(path.substring(slash + 1), "UTF-8");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "localhost:" + port();
            }
            Req req = new Req(this, group, action, "http://" + host + "/");
            req.mSessionId = cookie(ex, "SID");
            parse(ex, req);
            Map<String, Object> reply = dispatch(req);
            if (req.mNewCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", "SID=" + req.mNewCookie + "; Path=/"
                        + (req.mNewCookie.isEmpty() ? "; Max-Age=0" : ""));
            }
            send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs the action for req and wraps its outcome in a Result map. */
    public Map<String, Object> dispatch(Req req) {
        Action handler = mActions.get(req.group + "/" + req.action);
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            if (handler == null) {
                throw new Fail("未知的接口 " + req.group + "/" + req.action);
            }
            Object result = handler.run(req);
            reply.put("code", 1);
            reply.put("status", 1);
            reply.put("msg", "");
            reply.put("result", result);
        } catch (Fail f) {
            reply.put("code", 0);
            reply.put("status", f.status);
            reply.put("msg", f.getMessage());
            reply.put("error", f.error);
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("code", 0);
            reply.put("status", 0);
            reply.put("msg", "服务器错误: " + e);
            reply.put("error", String.valueOf(e));
        }
        if (Boolean.getBoolean("stubserver.log")) {
            System.err.println("[shop] " + req.group + "/" + req.action + " " + req.params + " -> " + reply.get("code") + " " + reply.get("msg"));
        }
        return reply;
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static void parse(HttpExchange ex, Req req) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/json")) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                req.params.putAll(Store.asMap(Store.toJava(json)));
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            Multipart.parse(body, boundary, req);
        } else {
            form(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void form(String text, Map<String, Object> params) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            String key = URLDecoder.decode(kv[0], "UTF-8");
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            params.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server until killed: args [port] (default 18080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ShopServer server = start(port);
        System.out.println("shop server on port " + server.port() + ", " + server.actions().size() + " actions");
        Thread.currentThread().join();
    }
}
