package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the actions see it: the query string, form fields, JSON body keys and multipart
 * text parts merged into one params map (JSON values as Store.toJava gives them), multipart files
 * apart, and the session.
 */
public class Req {
    /** A file part of a multipart body. */
    public static class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        public Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final ShopServer server;
    public final Store store;
    public final String group;
    public final String action;
    /** "http://host:port/" as the client addressed the server; absolute URLs start with it. */
    public final String base;
    public final Map<String, Object> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    /** Session id from the cookie, or null. */
    String mSessionId;
    /** Set by login/logout: the cookie value to send back ("" = clear). */
    String mNewCookie;

    Req(ShopServer server, String group, String action, String base) {
        this.server = server;
        this.store = server.store();
        this.group = group;
        this.action = action;
        this.base = base;
    }

    // ---- params ----

    public boolean has(String key) {
        return !Store.text(params.get(key)).isEmpty();
    }

    /** The value as text, or null when absent. */
    public String str(String key) {
        Object value = params.get(key);
        return value == null ? null : Store.text(value);
    }

    /** The value as text, "" when absent. */
    public String opt(String key) {
        return Store.text(params.get(key));
    }

    /** The value as text; absent or empty is a failure. */
    public String need(String key) {
        String value = opt(key);
        if (value.isEmpty()) {
            throw new Fail("缺少参数 " + key);
        }
        return value;
    }

    public int integer(String key, int def) {
        String value = opt(key);
        if (value.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fail("参数错误 " + key);
        }
    }

    public double dbl(String key, double def) {
        String value = opt(key);
        if (value.isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fail("参数错误 " + key);
        }
    }

    /** A list value as texts (a single value gives a one-item list; absent gives an empty one). */
    public List<String> strs(String key) {
        List<String> list = new ArrayList<>();
        Object value = params.get(key);
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                list.add(Store.text(o));
            }
        } else if (value != null && !Store.text(value).isEmpty()) {
            list.add(Store.text(value));
        }
        return list;
    }

    /** A list of objects (e.g. the goods of a checkout); absent gives an empty list. */
    public List<Map<String, Object>> maps(String key) {
        return Store.maps(params.get(key));
    }

    public Part file(String name) {
        return files.get(name);
    }

    /** An absolute URL for a path the server serves ("img/x.png" → "http://host:port/img/x.png"). */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ---- session ----

    /** The logged-in member's id, or null. */
    public String memberId() {
        return mSessionId == null ? null : server.sessionMember(mSessionId);
    }

    /** The logged-in member row, or null. */
    public Map<String, Object> memberOrNull() {
        String id = memberId();
        return id == null ? null : store.find("members", "member_id", id);
    }

    /** The logged-in member row; without a session the action fails with "请先登录". */
    public Map<String, Object> member() {
        Map<String, Object> member = memberOrNull();
        if (member == null) {
            throw new Fail(ShopServer.STATUS_LOGIN, "请先登录", "请先登录");
        }
        return member;
    }

    /** Starts a session for member id (the reply sets the cookie). */
    public void login(String memberId) {
        mSessionId = server.newSession(memberId);
        mNewCookie = mSessionId;
    }

    /** Ends this request's session (the reply clears the cookie). */
    public void logout() {
        if (mSessionId != null) {
            server.endSession(mSessionId);
        }
        mSessionId = null;
        mNewCookie = "";
    }
}
