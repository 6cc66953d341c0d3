package stubserver;

import java.util.Map;

/** The start of the app: update check, WeChat login and logout, the "me" page counts. */
final class StartActions {
    private StartActions() {
    }

    static void register(ShopServer s) {
        s.on("currency", "check_update", StartActions::checkUpdate);
        s.on("member", "wxlogin", StartActions::login);
        s.on("member", "loginout", req -> {
            req.member();
            req.logout();
            return null;
        });
        s.on("member", "my.user_center", StartActions::userCenter);
    }

    /** Compares the app's version ("type") with app.version; below app.min_version the update is forced. */
    private static Object checkUpdate(Req req) {
        String local = req.need("type");
        Map<String, Object> app = req.store.obj("app");
        String latest = Store.text(app.get("version"));
        boolean need = compare(local, latest) < 0;
        boolean force = compare(local, Store.text(app.get("min_version"))) < 0;
        return Store.map("localVersion", local, "newVersion", latest,
                "changeLog", Store.text(app.get("change_log")),
                "updateUrl", req.url(Store.text(app.get("apk"))),
                "updateType", force ? "force" : "normal",
                "fileMd5", "",
                "needUpdate", need ? "yes" : "no");
    }

    /** Dotted numeric versions, missing parts 0 ("1" == "1.0.0"); a non-number is a bad value. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                long p = i < x.length ? Long.parseLong(x[i].replaceAll("[^0-9]", "")) : 0;
                long q = i < y.length ? Long.parseLong(y[i].replaceAll("[^0-9]", "")) : 0;
                if (p != q) {
                    return p < q ? -1 : 1;
                }
            }
        } catch (NumberFormatException e) {
            throw new Fail("版本号错误");
        }
        return 0;
    }

    /** The WeChat code stands for the user: a known code logs that member in, a new one makes a member. */
    private static Object login(Req req) {
        String code = req.need("code");
        Store store = req.store;
        Map<String, Object> m = store.find("members", "wx_code", code);
        if (m == null) {
            String id = store.nextId("members", "member_id");
            m = store.insert("members", "member_id", Store.map("member_id", id, "wx_code", code,
                    "nickname", "微信用户" + id, "headimg", "img/head_" + id + ".png", "sex", "0", "age", "",
                    "month", "", "phone", "0", "real_name", "", "card", "", "zhizhicode", "ZZ" + (10000 + Long.parseLong(id)),
                    "start_vip", "", "end_vip", "", "is_vip", "0", "is_authentication", "0", "share_id", "",
                    "personality", "", "score", 0L, "score_total", 0L, "commission", "0.00",
                    "openid", "wx-" + code, "register_time", Members.now()));
        }
        req.login(Store.text(m.get("member_id")));
        // The top-level zhizhicode is the official referral code (app.official_code, a member's
        // code) that the referrer screen offers to fill in; the member's own code stays in member.
        String official = Store.text(store.obj("app").get("official_code"));
        return Store.map("zhizhicode", official.isEmpty() ? m.get("zhizhicode") : official, "member", Members.user(req, m));
    }

    private static Object userCenter(Req req) {
        Map<String, Object> m = req.member();
        Store store = req.store;
        String id = Store.text(m.get("member_id"));
        OrderActions.closeExpired(store);
        int pay = 0, send = 0, get = 0, evaluate = 0, back = 0;
        for (Map<String, Object> o : store.where("orders", "member_id", id)) {
            if ("1".equals(Store.text(o.get("deleted")))) {
                continue;
            }
            switch ((int) Store.num(o.get("status"))) {
                case 0: pay++; break;
                case 1: send++; break;
                case 2: get++; break;
                case 3: evaluate++; break;
                case -2: back++; break;
                default: break;
            }
        }
        int extendNum = 0, extendOrders = 0;
        for (Map<String, Object> other : store.where("members", "share_id", id)) {
            extendNum++;
            extendOrders += store.where("orders", "member_id", other.get("member_id")).size();
        }
        boolean signed = false;
        for (Map<String, Object> sign : store.where("signs", "member_id", id)) {
            signed |= Members.today().equals(Store.text(sign.get("date")));
        }
        Map<String, Object> c = Store.map(
                "member_id", id,
                "headimg", req.url(Store.text(m.get("headimg"))),
                "openid", m.get("openid"),
                "phone", m.get("phone"),
                "end_vip", m.get("end_vip"),
                "is_vip", Members.isVip(m) ? "1" : "0",
                "collection", String.valueOf(store.where("collections", "member_id", id).size()),
                "history", String.valueOf(store.where("history", "member_id", id).size()),
                "follow", String.valueOf(store.where("follows", "member_id", id).size()),
                "commission_total", m.containsKey("commission_total") ? Store.text(m.get("commission_total")) : "0.00",
                "is_sign", signed ? "1" : "0",
                "extendNum", String.valueOf(extendNum),
                "extendOrders", String.valueOf(extendOrders),
                "pendingPay", pay, "pendingSend", send, "pendingGet", get,
                "pendingEvaluate", evaluate, "pendingBack", back,
                "share_id", m.get("share_id"),
                "free_express_num", m.containsKey("free_express_num") ? Store.text(m.get("free_express_num")) : "0");
        return c;
    }

}
