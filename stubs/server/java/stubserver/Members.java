/*
 * Formats the current time and date, builds the app's member model with is_vip recomputed from
 * end_vip, and changes the score balance, refusing overdrafts and logging each change to
 * score_log.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Member helpers shared by the areas: the User model, the score ledger, times. */
public final class Members {
    private Members() {
    }

    /** "yyyy-MM-dd HH:mm:ss" now. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-MM-dd" today. */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The app's User model for a member row. */
    public static Map<String, Object> user(Req req, Map<String, Object> m) {
        Map<String, Object> user = Store.pick(m, "nickname", "member_id", "sex", "age", "month", "phone",
                "end_vip", "real_name", "card", "zhizhicode", "start_vip", "is_vip", "is_authentication");
        user.put("headimg", req.url(Store.text(m.get("headimg"))));
        user.put("is_vip", isVip(m) ? "1" : "0");
        return user;
    }

    /** VIP while end_vip (yyyy-MM-dd…) is today or later. */
    public static boolean isVip(Map<String, Object> m) {
        String end = Store.text(m.get("end_vip"));
        return !end.isEmpty() && end.compareTo(today()) >= 0;
    }

    /** The member's score balance. */
    public static long score(Map<String, Object> m) {
        return Store.num(m.get("score"));
    }

    /**
     * Adds delta (may be negative) to the member's score and writes a "score_log" row
     * {id, member_id, score ("+10"/"-10"), remark, create_time, score_surplus}. A spend beyond
     * the balance fails.
     */
    public static void addScore(Store store, Map<String, Object> m, long delta, String remark) {
        if (delta == 0) {
            return;
        }
        long balance = score(m) + delta;
        if (balance < 0) {
            throw new Fail("积分不足");
        }
        m.put("score", balance);
        if (delta > 0) {
            m.put("score_total", Store.num(m.get("score_total")) + delta);
        }
        store.insert("score_log", "id", Store.map("member_id", m.get("member_id"),
                "score", (delta > 0 ? "+" : "") + delta, "remark", remark, "create_time", now(),
                "score_surplus", String.valueOf(balance)));
    }
}
