package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reward area of the stand-in shop server: commission from referrals (extension), points
 * (the score page, its rules and the ledger Members.addScore writes), coupons and the invite
 * campaigns that give them, VIP pages and gift goods.
 *
 * Commission is worked out from the shop orders each time: an order's "commission" goes to its
 * buyer (commission_config.self), the buyer's referrer (level1) and that one's referrer (level2),
 * times those rates. It counts from payment, is settled when the order is received (status 3/4)
 * and is dropped on refund or close. Withdrawals are rows of "withdrawals".
 *
 * A campaign is joined through a group (campaign_groups {cg_id, cid, member_id, claimed}) that
 * friends help (campaign_helps {cg_id, member_id}) from the share page; coupon.friend_help is
 * that page's action (tests: {@link #friendHelps}). With num helpers the owner claims the reward:
 * a coupon or VIP days.
 */
public final class RewardActions {
    private RewardActions() {
    }

    public static void register(ShopServer s) {
        // VIP gift goods join the catalogue once.
        for (Map<String, Object> gift : s.store().rows("vip_gift_products")) {
            if (s.store().find("products", "goods_id", gift.get("goods_id")) == null) {
                s.store().rows("products").add(Store.copy(gift));
            }
        }
        s.on("member", "commission.extend_member", RewardActions::extendMembers);
        s.on("member", "commission.extend_order", RewardActions::extendOrders);
        s.on("member", "commission.statistical", RewardActions::statistical);
        s.on("member", "commission.withdrawal", RewardActions::withdrawal);
        s.on("member", "commission.search_commission", RewardActions::searchCommission);

        s.on("home", "score.page", RewardActions::scorePage);
        s.on("home", "score.score_explain", req -> Store.map("member", scoreMember(req, req.member()),
                "list", icons(req, req.store.rows("score_explain"), "icon")));
        s.on("home", "score.score_detail", RewardActions::scoreDetail);

        s.on("member", "coupon.index", RewardActions::campaigns);
        s.on("member", "coupon.coupon_share", RewardActions::campaignShare);
        s.on("member", "coupon.friend_gain", RewardActions::campaignDetail);
        s.on("member", "coupon.friend_gain_list", RewardActions::claims);
        s.on("member", "coupon.goods_gain_coupon", RewardActions::claim);
        s.on("member", "coupon.friend_help", RewardActions::help);
        s.on("member", "coupon.my_coupon", RewardActions::myCoupons);

        s.on("member", "my.vip_equity", req -> {
            req.member();
            List<Object> images = new ArrayList<>();
            for (Object o : Store.list(req.store.obj("vip_config").get("images"))) {
                images.add(req.url(Store.text(o)));
            }
            return Store.map("images", images);
        });
        s.on("member", "my.poster", RewardActions::poster);
        s.on("home", "goods.gift_goods", RewardActions::giftGoods);
    }

    private static String memberId(Map<String, Object> m) {
        return Store.text(m.get("member_id"));
    }

    /** Copies of rows with the image column made an absolute URL. */
    private static List<Map<String, Object>> icons(Req req, List<Map<String, Object>> rows, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> copy = Store.copy(row);
            copy.put(key, req.url(Store.text(row.get(key))));
            list.add(copy);
        }
        return list;
    }

    // ---- commission ----

    /** One share of one order's commission. */
    private static final class Share {
        final Map<String, Object> order;
        /** 0 own order, 1 a referral's, 2 a referral's referral's. */
        final int level;
        final BigDecimal amount;

        Share(Map<String, Object> order, int level, BigDecimal amount) {
            this.order = order;
            this.level = level;
            this.amount = amount;
        }

        boolean settled() {
            return Store.num(order.get("status")) >= 3;
        }

        String date() {
            String time = Store.text(order.get("pay_time"));
            return time.isEmpty() ? Store.text(order.get("create_time")) : time;
        }
    }

    /** The level (0, 1, 2) at which memberId earns from buyer, or -1. */
    private static int level(Store store, String memberId, Map<String, Object> buyer) {
        if (memberId.equals(memberId(buyer))) {
            return 0;
        }
        Map<String, Object> up = store.find("members", "member_id", buyer.get("share_id"));
        if (up == null) {
            return -1;
        }
        if (memberId.equals(memberId(up))) {
            return 1;
        }
        return memberId.equals(Store.text(up.get("share_id"))) ? 2 : -1;
    }

    /** Every commission share of memberId from paid orders that were not refunded or closed. */
    private static List<Share> shares(Store store, String memberId) {
        Map<String, Object> config = store.obj("commission_config");
        String[] rates = {Store.text(config.get("self")), Store.text(config.get("level1")), Store.text(config.get("level2"))};
        List<Share> list = new ArrayList<>();
        for (Map<String, Object> o : store.rows("orders")) {
            if (Store.num(o.get("status")) < 1) {
                continue;
            }
            Map<String, Object> buyer = store.find("members", "member_id", o.get("member_id"));
            int level = buyer == null ? -1 : level(store, memberId, buyer);
            if (level < 0 || rates[level].isEmpty()) {
                continue;
            }
            BigDecimal amount = Store.money(o.get("commission")).multiply(new BigDecimal(rates[level]))
                    .setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() > 0) {
                list.add(new Share(o, level, amount));
            }
        }
        return list;
    }

    private static BigDecimal withdrawn(Store store, String memberId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> w : store.where("withdrawals", "member_id", memberId)) {
            sum = sum.add(Store.money(w.get("money")));
        }
        return sum;
    }

    /** All commission earned by memberId so far (settled or not), as money text. */
    public static String commissionTotal(Store store, String memberId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Share share : shares(store, memberId)) {
            sum = sum.add(share.amount);
        }
        return Store.money(sum);
    }

    /** Settled commission not yet withdrawn. */
    private static BigDecimal balance(Store store, String memberId) {
        BigDecimal settled = BigDecimal.ZERO;
        for (Share share : shares(store, memberId)) {
            if (share.settled()) {
                settled = settled.add(share.amount);
            }
        }
        return settled.subtract(withdrawn(store, memberId));
    }

    /** Sums of shares whose date starts with prefix ("" = all): [own, level 1, level 2]. */
    private static BigDecimal[] sums(List<Share> shares, String prefix) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (Share share : shares) {
            if (share.date().startsWith(prefix)) {
                sums[share.level] = sums[share.level].add(share.amount);
            }
        }
        return sums;
    }

    /** The ExtendPriceDate model for shares dated with prefix. */
    private static Map<String, Object> period(Store store, String memberId, List<Share> shares, String prefix) {
        BigDecimal[] s = sums(shares, prefix);
        BigDecimal extend = s[1].add(s[2]);
        int members1 = 0;
        int members2 = 0;
        for (Map<String, Object> m : store.where("members", "share_id", memberId)) {
            if (Store.text(m.get("register_time")).startsWith(prefix)) {
                members1++;
            }
            for (Map<String, Object> m2 : store.where("members", "share_id", m.get("member_id"))) {
                if (Store.text(m2.get("register_time")).startsWith(prefix)) {
                    members2++;
                }
            }
        }
        return Store.map("total_commission", Store.money(s[0].add(extend)),
                "order_total_commission", Store.money(s[0]),
                "all_extend_commission", Store.money(extend),
                "extend_commission1", Store.money(s[1]),
                "extend_commission2", Store.money(s[2]),
                "extend_member1", String.valueOf(members1),
                "extend_member2", String.valueOf(members2));
    }

    private static Object statistical(Req req) {
        String id = memberId(req.member());
        List<Share> shares = shares(req.store, id);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal open = BigDecimal.ZERO;
        for (Share share : shares) {
            total = total.add(share.amount);
            if (!share.settled()) {
                open = open.add(share.amount);
            }
        }
        String today = Members.today();
        return Store.map("total", period(req.store, id, shares, ""),
                "month", period(req.store, id, shares, today.substring(0, 7)),
                "day", period(req.store, id, shares, today),
                "commission", Store.money(balance(req.store, id)),
                "commission_total", Store.money(total),
                "commission_already", Store.money(withdrawn(req.store, id)),
                "total_unliquidated", Store.money(open));
    }

    private static Object withdrawal(Req req) {
        Map<String, Object> m = req.member();
        String id = memberId(m);
        BigDecimal money;
        try {
            money = new BigDecimal(req.need("money").trim());
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的金额");
        }
        BigDecimal min = Store.money(req.store.obj("commission_config").get("min_withdraw"));
        if (money.compareTo(min) < 0) {
            throw new Fail("最低提现" + Store.money(min) + "元");
        }
        if (money.compareTo(balance(req.store, id)) > 0) {
            throw new Fail("可提现余额不足");
        }
        req.store.insert("withdrawals", "id", Store.map("member_id", id, "money", Store.money(money),
                "show_type", req.need("show_type"), "remark", req.opt("remark"), "status", "0",
                "create_time", Members.now()));
        m.put("commission", Store.money(balance(req.store, id)));
        m.put("commission_already", Store.money(withdrawn(req.store, id)));
        return null;
    }

    /** One day ("day": year, month, page = day of month) or one month ("month") of commission. */
    private static Object searchCommission(Req req) {
        String id = memberId(req.member());
        String prefix = String.format("%04d-%02d", req.integer("year", 0), req.integer("month", 0));
        if ("day".equals(req.opt("type"))) {
            prefix += String.format("-%02d", req.integer("page", 1));
        }
        BigDecimal[] s = sums(shares(req.store, id), prefix);
        BigDecimal extend = s[1].add(s[2]);
        return Store.map("all_total_commission", Store.money(s[0].add(extend)),
                "total_order_commission", Store.money(s[0]),
                "extend_total_commission", Store.money(extend),
                "extend_commission1", Store.money(s[1]),
                "extend_commission2", Store.money(s[2]));
    }

    /** Members I brought in, newest first. */
    private static Object extendMembers(Req req) {
        Map<String, Object> me = req.member();
        String id = memberId(me);
        String month = Members.today().substring(0, 7);
        List<Share> shares = shares(req.store, id);
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = req.store.where("members", "share_id", id);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> m = rows.get(i);
            Map<String, Object> view = FindActions.userView(req, m);
            int fans = 0;
            int monthFans = 0;
            for (Map<String, Object> f : req.store.where("members", "share_id", m.get("member_id"))) {
                fans++;
                if (Store.text(f.get("register_time")).startsWith(month)) {
                    monthFans++;
                }
            }
            BigDecimal earned = BigDecimal.ZERO;
            for (Share share : shares) {
                if (share.level == 1 && memberId(m).equals(Store.text(share.order.get("member_id")))) {
                    earned = earned.add(share.amount);
                }
            }
            view.put("fans_num", String.valueOf(fans));
            view.put("month_fans", String.valueOf(monthFans));
            view.put("agentName", Store.text(me.get("nickname")));
            view.put("total_commission", Store.money(earned));
            list.add(view);
        }
        return Pages.of(list, req.integer("page", 1), Pages.SIZE);
    }

    /** Orders of my referrals (two levels) that earn me commission, newest first. */
    private static Object extendOrders(Req req) {
        String id = memberId(req.member());
        List<Object> list = new ArrayList<>();
        List<Share> shares = shares(req.store, id);
        for (int i = shares.size() - 1; i >= 0; i--) {
            Share share = shares.get(i);
            if (share.level == 0) {
                continue;
            }
            Map<String, Object> o = share.order;
            Map<String, Object> buyer = req.store.find("members", "member_id", o.get("member_id"));
            Map<String, Object> view = Store.pick(o, "order_id", "order_sn", "goods_price", "price", "order_type",
                    "total_num", "freight", "total_goods_num", "create_time", "member_id", "shop_name", "seller_id");
            view.put("status", (int) Store.num(o.get("status")));
            view.put("commission", Store.money(share.amount));
            view.put("nickname", buyer == null ? "" : Store.text(buyer.get("nickname")));
            view.put("headimg", buyer == null ? "" : req.url(Store.text(buyer.get("headimg"))));
            // The promotion list shows each line's title: there it is the goods name.
            List<Object> goods = Store.copy(Store.list(o.get("goods")));
            for (Object line : goods) {
                Store.asMap(line).put("title", Store.asMap(line).get("name"));
            }
            view.put("goods", goods);
            list.add(view);
        }
        return Pages.of(list, req.integer("page", 1), Pages.SIZE);
    }

    // ---- points ----

    /** The IntegralMember model; without a member only is_login "0". */
    private static Map<String, Object> scoreMember(Req req, Map<String, Object> m) {
        if (m == null) {
            return Store.map("is_login", "0", "total_score", "0", "score_price", "0.00", "score_total", "0",
                    "score", "0", "headimg", "");
        }
        long score = Members.score(m);
        BigDecimal x = Store.money(req.store.obj("app").get("x"));
        String price = x.signum() > 0 ? Store.money(BigDecimal.valueOf(score).divide(x, 2, RoundingMode.DOWN)) : "0.00";
        return Store.map("is_login", "1", "total_score", String.valueOf(score), "score_price", price,
                "score_total", String.valueOf(Store.num(m.get("score_total"))), "score", String.valueOf(score),
                "headimg", req.url(Store.text(m.get("headimg"))));
    }

    private static List<Map<String, Object>> products(Store store, String key, String value, int max) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : store.rows("products")) {
            if (value.equals(Store.text(p.get(key))) && list.size() < max) {
                list.add(p);
            }
        }
        return list;
    }

    /** The points mall page: the member's points, category tabs, weekly deals and recommended categories. */
    private static Object scorePage(Req req) {
        Store store = req.store;
        List<Object> category = new ArrayList<>();
        List<Object> recommend = new ArrayList<>();
        for (Map<String, Object> c : store.rows("categories")) {
            category.add(Store.map("title", c.get("cat_name"), "value", c.get("value"),
                    "goods", Goods.models(req, products(store, "category", Store.text(c.get("value")), 6))));
            recommend.add(Store.map("cat_id", c.get("cat_id"), "cat_name", c.get("cat_name"),
                    "cat_pic", req.url(Store.text(c.get("cat_pic"))), "cat_desc", c.get("cat_desc"),
                    "goods", Goods.models(req, products(store, "cat_id", Store.text(c.get("cat_id")), 3))));
        }
        return Store.map("member", scoreMember(req, req.memberOrNull()),
                "catList", recommend,
                "week_discount", Goods.models(req, products(store, "is_week", "1", 6)),
                "category", category);
    }

    /** The ledger: score_id "1" income, "2" spending, newest first. */
    private static Object scoreDetail(Req req) {
        String id = memberId(req.member());
        boolean income = !"2".equals(req.opt("score_id"));
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = req.store.where("score_log", "member_id", id);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> row = rows.get(i);
            if (income != Store.text(row.get("score")).startsWith("-")) {
                list.add(Store.pick(row, "score", "remark", "create_time", "score_surplus"));
            }
        }
        return Pages.of(list, req);
    }

    // ---- campaigns and coupons ----

    private static Map<String, Object> campaign(Req req, String id) {
        return req.store.get("campaigns", "id", id, "活动不存在");
    }

    /** The member's group in a campaign, made on first use. */
    private static Map<String, Object> group(Req req, Map<String, Object> campaign) {
        String id = memberId(req.member());
        for (Map<String, Object> g : req.store.where("campaign_groups", "cid", campaign.get("id"))) {
            if (id.equals(Store.text(g.get("member_id")))) {
                return g;
            }
        }
        return req.store.insert("campaign_groups", "cg_id", Store.map("cid", campaign.get("id"), "member_id", id,
                "claimed", "0", "create_time", Members.now()));
    }

    /** The PosterUser models of a group's helpers, newest first. */
    private static List<Object> helpers(Req req, Map<String, Object> group) {
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = req.store.where("campaign_helps", "cg_id", group.get("cg_id"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> m = req.store.find("members", "member_id", rows.get(i).get("member_id"));
            if (m != null) {
                list.add(posterUser(req, m, Store.text(rows.get(i).get("create_time"))));
            }
        }
        return list;
    }

    private static Map<String, Object> posterUser(Req req, Map<String, Object> m, String time) {
        return Store.map("nickname", Store.text(m.get("nickname")), "headimg", req.url(Store.text(m.get("headimg"))),
                "member_id", memberId(m), "is_vip", Members.isVip(m) ? "1" : "0", "create_time", time,
                "extend_num", String.valueOf(req.store.where("members", "share_id", m.get("member_id")).size()));
    }

    private static Object campaigns(Req req) {
        req.member();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : req.store.rows("campaigns")) {
            Map<String, Object> view = Store.pick(c, "id", "coupon_name", "desc", "short_desc", "num", "category", "goods_id");
            view.put("poster", req.url(Store.text(c.get("poster"))));
            view.put("partake_num", String.valueOf(req.store.where("campaign_groups", "cid", c.get("id")).size()));
            list.add(view);
        }
        return Store.map("list", list);
    }

    private static String fill(Map<String, Object> c) {
        return Store.text(c.get("desc")).replace("{num}", Store.text(c.get("num")))
                .replace("{short_desc}", Store.text(c.get("short_desc")));
    }

    /** What friends open to help: a page naming the member's group. */
    private static Object campaignShare(Req req) {
        Map<String, Object> c = campaign(req, req.need("coupon_id"));
        Map<String, Object> group = group(req, c);
        return Store.map("title", c.get("coupon_name"), "desc", fill(c),
                "link", req.url("page/friend_help?cg_id=" + group.get("cg_id")),
                "imageUrl", req.url(Store.text(c.get("poster"))));
    }

    private static Object campaignDetail(Req req) {
        Map<String, Object> c = campaign(req, req.need("cid"));
        Map<String, Object> group = group(req, c);
        Map<String, Object> goods = req.store.find("products", "goods_id", c.get("goods_id"));
        Map<String, Object> content = Store.pick(c, "id", "desc", "short_desc", "num", "category", "rule");
        content.put("poster", req.url(Store.text(c.get("poster"))));
        content.put("desc_image", req.url(Store.text(c.get("desc_image"))));
        content.put("goods_title", goods == null ? "" : Store.text(goods.get("name")));
        return Store.map("content", content, "cg_id", Store.text(group.get("cg_id")),
                "message", "1".equals(Store.text(group.get("claimed"))) ? "您已领取过该奖励" : "",
                "member_list", helpers(req, group));
    }

    /** Member memberId opens the share page of group cgId and helps, through coupon.friend_help itself. */
    public static synchronized Map<String, Object> friendHelps(ShopServer server, String cgId, String memberId) {
        Req req = new Req(server, "member", "coupon.friend_help", "http://127.0.0.1:" + server.port() + "/");
        req.login(memberId);
        req.params.put("cg_id", cgId);
        Map<String, Object> reply = server.dispatch(req);
        req.logout();
        return reply;
    }

    /** Who claimed a campaign's reward (the type param is the campaign id), newest first. */
    private static Object claims(Req req) {
        req.member();
        List<Map<String, Object>> groups = req.store.where("campaign_groups", "cid", campaign(req, req.need("type")).get("id"));
        groups.removeIf(g -> !"1".equals(Store.text(g.get("claimed"))));
        groups.sort((a, b) -> Store.text(b.get("claim_time")).compareTo(Store.text(a.get("claim_time"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            Map<String, Object> m = req.store.find("members", "member_id", g.get("member_id"));
            if (m != null) {
                list.add(posterUser(req, m, Store.text(g.get("claim_time"))));
            }
        }
        return Pages.of(list, req.integer("page", 1), Pages.SIZE);
    }

    /** A friend (the logged-in member) helps a group, once; the owner can't help himself. */
    private static Object help(Req req) {
        String id = memberId(req.member());
        Map<String, Object> group = req.store.get("campaign_groups", "cg_id", req.need("cg_id"), "活动不存在");
        if (id.equals(Store.text(group.get("member_id")))) {
            throw new Fail("不能为自己助力");
        }
        for (Map<String, Object> h : req.store.where("campaign_helps", "cg_id", group.get("cg_id"))) {
            if (id.equals(Store.text(h.get("member_id")))) {
                throw new Fail("已经助力过了");
            }
        }
        if ("1".equals(Store.text(group.get("claimed")))) {
            throw new Fail("活动已完成");
        }
        req.store.insert("campaign_helps", "id", Store.map("cg_id", group.get("cg_id"), "member_id", id,
                "create_time", Members.now()));
        return null;
    }

    /** With enough helpers, gives the campaign's reward once: a coupon, or VIP days. */
    private static Object claim(Req req) {
        Map<String, Object> m = req.member();
        Map<String, Object> c = campaign(req, req.need("cid"));
        Map<String, Object> group = req.store.get("campaign_groups", "cg_id", req.need("cg_id"), "活动不存在");
        if (!memberId(m).equals(Store.text(group.get("member_id")))
                || !Store.text(c.get("id")).equals(Store.text(group.get("cid")))) {
            throw new Fail("活动不存在");
        }
        if ("1".equals(Store.text(group.get("claimed")))) {
            throw new Fail("您已领取过该奖励");
        }
        if (req.store.where("campaign_helps", "cg_id", group.get("cg_id")).size() < Store.num(c.get("num"))) {
            throw new Fail("助力人数不足");
        }
        long days = Math.max(1, Store.num(c.get("days")));
        String category = Store.text(c.get("category"));
        if ("vip".equals(category)) {
            java.time.LocalDate from = java.time.LocalDate.now();
            if (Members.isVip(m)) {
                from = java.time.LocalDate.parse(Store.text(m.get("end_vip")).substring(0, 10));
            } else {
                m.put("start_vip", Members.today());
            }
            m.put("end_vip", from.plusDays(days).toString());
            m.put("is_vip", "1");
        } else {
            String expire = java.time.LocalDate.now().plusDays(days) + " 23:59:59";
            req.store.insert("coupons", "id", Store.map("member_id", memberId(m), "coupon_name", c.get("coupon_name"),
                    "category", category, "money", Store.text(c.get("money")), "goods_id", Store.text(c.get("goods_id")),
                    "use_desc", Store.text(c.get("short_desc")), "image", c.get("poster"), "is_use", "0",
                    "create_time", Members.now(), "expire_time", expire, "use_time", ""));
        }
        group.put("claimed", "1");
        group.put("claim_time", Members.now());
        return null;
    }

    /** My coupons: status "1" unused, "2" used, "3" expired; newest first. */
    private static Object myCoupons(Req req) {
        String id = memberId(req.member());
        String status = req.opt("status");
        String now = Members.now();
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = req.store.where("coupons", "member_id", id);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> c = rows.get(i);
            boolean used = "1".equals(Store.text(c.get("is_use")));
            String expire = Store.text(c.get("expire_time"));
            boolean expired = !used && !expire.isEmpty() && expire.compareTo(now) < 0;
            String s = used ? "2" : expired ? "3" : "1";
            if (status.isEmpty() || status.equals(s)) {
                Map<String, Object> view = Store.pick(c, "id", "coupon_name", "category", "goods_id", "use_desc",
                        "is_use", "create_time", "expire_time", "use_time", "member_id");
                view.put("image", req.url(Store.text(c.get("image"))));
                list.add(view);
            }
        }
        return Pages.of(list, req.integer("page", 1), Pages.SIZE);
    }

    // ---- VIP ----

    private static Object poster(Req req) {
        Map<String, Object> m = req.member();
        // vip_num: the friends the VIP campaign asks for; userInfo.extend_num: the friends invited so far
        String vips = "0";
        Map<String, Object> vipCampaign = req.store.find("campaigns", "category", "vip");
        if (vipCampaign != null) {
            vips = Store.text(vipCampaign.get("num"));
        }
        List<Object> posters = new ArrayList<>();
        for (Map<String, Object> p : req.store.rows("posters")) {
            posters.add(Store.map("id", p.get("id"), "image", req.url(Store.text(p.get("image"))),
                    "member_id", memberId(m)));
        }
        return Store.map("userInfo", posterUser(req, m, Store.text(m.get("register_time"))),
                "vip_num", vips,
                "share_msg", Store.text(req.store.obj("vip_config").get("share_msg")),
                "poster", posters);
    }

    /** Goods that come with VIP days, one tab per length. */
    private static Object giftGoods(Req req) {
        Map<String, List<Map<String, Object>>> byDays = new LinkedHashMap<>();
        for (Map<String, Object> p : req.store.rows("products")) {
            long days = Store.num(p.get("vip_day"));
            if (days > 0) {
                byDays.computeIfAbsent(String.valueOf(days), k -> new ArrayList<>()).add(p);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byDays.entrySet()) {
            list.add(Store.map("title", e.getKey() + "天VIP", "value", e.getKey(), "goods", Goods.models(req, e.getValue())));
        }
        return list;
    }
}
