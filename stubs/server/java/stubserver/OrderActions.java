/*
 * Handles the member order actions wired in register. price groups lines by seller and lets a
 * goods coupon pay for one unit; checkout turns the result into one unpaid order per seller, all
 * sharing one pay sn, and paid later completes them and extends VIP. Most reads call closeExpired
 * first, so unpaid orders past pay_deadline close, returning points, coupon and stock, before they
 * are used. Status runs 0, 1, 2, 3, 4, with -1 for closed and -2 and -3 for refunds, and each
 * change prepends an event to logistics. The public hooks let tests drive payment, shipping and
 * refunds on the same in-memory Store rows.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Shop orders, payment and reviews. An order (table "orders") is one seller's part of a checkout:
 * status -3 refunded, -2 refund asked, -1 closed, 0 unpaid, 1 paid, 2 shipped, 3 received,
 * 4 reviewed. A payment completes with nothing to pay ("free") or with the payment stand-ins'
 * notice (pay/notify, when a test made them answer paid); a test makes a payment, a shipment or a
 * finished refund happen itself with markPaid, ship and refundDone.
 */
public final class OrderActions {
    /** Minutes an unpaid order waits before it closes itself. */
    static final int PAY_MINUTES = 30;

    private OrderActions() {
    }

    static void register(ShopServer s) {
        s.on("member", "payment", OrderActions::payList);
        s.on("member", "order.confirm", OrderActions::confirm);
        s.on("member", "order.checkout", OrderActions::checkout);
        s.on("member", "pay_order", OrderActions::pay);
        s.on("member", "order.get_list", OrderActions::list);
        s.on("member", "order.detail", OrderActions::detail);
        s.on("member", "order.cancel", OrderActions::cancel);
        s.on("member", "order.delete_order", OrderActions::delete);
        s.on("member", "order.refund", OrderActions::refund);
        s.on("member", "order.finish", OrderActions::finish);
        s.on("member", "order.logistics", OrderActions::logistics);
        s.on("member", "order.evaluate_goods", OrderActions::evaluateGoods);
        s.on("member", "order.evaluate", OrderActions::evaluate);
        s.on("pay", "notify", OrderActions::notice);
    }

    // ---- hooks for tests (the parts a real shop's payment provider and seller would do) ----

    /** Marks what sn names as paid: a checkout's pay sn, a shop order, an express order or a price-spread bill. */
    public static synchronized boolean markPaid(ShopServer server, String sn) {
        Store store = server.store();
        boolean found = false;
        for (Map<String, Object> o : store.rows("orders")) {
            if ((sn.equals(Store.text(o.get("order_sn"))) || sn.equals(Store.text(o.get("pay_sn"))))
                    && Store.num(o.get("status")) == 0) {
                paid(store, o);
                found = true;
            }
        }
        for (Map<String, Object> o : store.rows("express_orders")) {
            if (sn.equals(Store.text(o.get("order_sn"))) && Store.num(o.get("status")) == 0) {
                setStatus(o, 1);
                o.put("pay_time", Members.now());
                found = true;
            }
        }
        for (Map<String, Object> o : store.rows("price_spreads")) {
            if (sn.equals(Store.text(o.get("sn")))) {
                o.put("status", true);
                o.put("pay_time", Members.now());
                found = true;
            }
        }
        return found;
    }

    /**
     * A payment provider's notice, which the payment stand-ins send when, and only when, they
     * answer paid: trade is what the app handed to the provider, the alipay pay page url or the
     * weixin prepayid, each naming the sn that payInfo gave. Marks it paid as markPaid does.
     */
    private static Object notice(Req req) {
        String trade = req.need("trade");
        String sn = trade.startsWith("prepay-") ? trade.substring(7) : trade.replaceAll(".*[?&]sn=([^&]*).*", "$1");
        if (!markPaid(req.server, sn)) {
            throw new Fail("订单不存在");
        }
        return null;
    }

    /** The seller ships a paid order: status 2 with a tracking number. */
    public static synchronized void ship(ShopServer server, String orderId, String expressName, String expressSn) {
        Map<String, Object> o = server.store().get("orders", "order_id", orderId, "订单不存在");
        if (Store.num(o.get("status")) != 1) {
            throw new Fail("订单状态错误");
        }
        o.put("status", 2L);
        o.put("send_time", Members.now());
        o.put("express_name", expressName);
        o.put("express_sn", expressSn);
        o.put("express_code", expressName);
        event(o, "商家已发货，" + expressName + " 运单号 " + expressSn);
        event(o, "快件已揽收，正在发往 " + Store.text(Store.asMap(o.get("address")).get("city")));
    }

    /** The seller agrees to a refund: status -3, money back, points back. */
    public static synchronized void refundDone(ShopServer server, String orderId) {
        Store store = server.store();
        Map<String, Object> o = store.get("orders", "order_id", orderId, "订单不存在");
        if (Store.num(o.get("status")) != -2) {
            throw new Fail("订单状态错误");
        }
        o.put("status", -3L);
        o.put("refund_done_time", Members.now());
        Map<String, Object> member = store.find("members", "member_id", o.get("member_id"));
        if (member != null) {
            Members.addScore(store, member, Store.num(o.get("score")), "退款退还积分");
        }
        event(o, "退款已完成");
    }

    /**
     * Member memberId checks out one of each goods id (no SKU) to address addressId through
     * order.checkout itself; gives the new orders, unpaid, one per seller.
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, Object>> place(ShopServer server, String memberId, String addressId, String... goodsIds) {
        Req req = new Req(server, "member", "order.checkout", "http://127.0.0.1:" + server.port() + "/");
        req.login(memberId);
        Map<String, Map<String, Object>> sellers = new LinkedHashMap<>();
        for (String id : goodsIds) {
            String sellerId = Store.text(Goods.product(server.store(), id).get("seller_id"));
            Map<String, Object> seller = sellers.computeIfAbsent(sellerId,
                    k -> Store.map("seller_id", k, "score", "0", "msg", "", "goods", new ArrayList<>()));
            ((List<Object>) seller.get("goods")).add(Store.map("goods_id", id, "sku_id", "", "num", "1"));
        }
        req.params.put("address_id", addressId);
        req.params.put("paytype", "weixin");
        req.params.put("sellers", new ArrayList<>(sellers.values()));
        List<Map<String, Object>> rows = server.store().rows("orders");
        int before = rows.size();
        checkout(req);
        req.logout();
        return new ArrayList<>(rows.subList(before, rows.size()));
    }

    // ---- actions ----

    private static Object payList(Req req) {
        req.member();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : req.store.rows("payments")) {
            Map<String, Object> m = Store.pick(p, "paytype", "payname", "default");
            m.put("icon", req.url(Store.text(p.get("icon"))));
            list.add(m);
        }
        return list;
    }

    /** One cart or "buy now" line, priced. */
    static class Line {
        Map<String, Object> product;
        Map<String, Object> sku;
        String skuId;
        long num;
        String price;
        long score;
        /** Units of this line a goods coupon pays for. */
        long free;
    }

    /** One seller's lines and totals. */
    static class Part {
        Map<String, Object> seller;
        List<Line> lines = new ArrayList<>();
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        long score;
        long num;
    }

    /** Prices goods [{goods_id, sku_id, num}] by seller and applies a goods coupon (one unit free). */
    private static Map<String, Part> price(Req req, List<Map<String, Object>> goods, Map<String, Object> coupon) {
        if (goods.isEmpty()) {
            throw new Fail("请选择商品");
        }
        Map<String, Part> parts = new LinkedHashMap<>();
        boolean used = coupon == null;
        for (Map<String, Object> g : goods) {
            Line line = new Line();
            line.product = Goods.product(req.store, Store.text(g.get("goods_id")));
            line.skuId = Store.text(g.get("sku_id"));
            line.sku = Goods.sku(line.product, line.skuId);
            if (line.sku == null) {
                line.skuId = "";
            }
            line.num = Store.num(g.get("num"));
            if (line.num < 1) {
                throw new Fail("数量错误");
            }
            if (line.num > Goods.stock(line.product, line.sku)) {
                throw new Fail(line.product.get("name") + " 库存不足");
            }
            line.price = Goods.price(line.product, line.sku);
            line.score = Goods.score(line.product, line.sku);
            if (!used && Store.text(coupon.get("goods_id")).equals(Store.text(line.product.get("goods_id")))) {
                line.free = 1;
                used = true;
            }
            String sellerId = Store.text(line.product.get("seller_id"));
            Part part = parts.get(sellerId);
            if (part == null) {
                part = new Part();
                part.seller = Goods.seller(req.store, sellerId);
                parts.put(sellerId, part);
            }
            part.lines.add(line);
            part.goods = part.goods.add(Goods.times(line.price, line.num - line.free));
            part.score += line.score * (line.num - line.free);
            part.num += line.num;
        }
        if (!used) {
            throw new Fail("优惠券不适用于所选商品");
        }
        for (Part part : parts.values()) {
            // a seller's freight is waived when a coupon leaves nothing to pay
            if (part.goods.signum() > 0 || part.score > 0) {
                part.freight = Store.money(part.seller.get("freight"));
            }
        }
        return parts;
    }

    /** The member's unused, unexpired goods coupon with id, or a failure. */
    private static Map<String, Object> coupon(Req req, Map<String, Object> member, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        Map<String, Object> c = req.store.find("coupons", "id", id);
        if (c == null || !Store.text(c.get("member_id")).equals(Store.text(member.get("member_id")))) {
            throw new Fail("优惠券不存在");
        }
        if ("1".equals(Store.text(c.get("is_use")))) {
            throw new Fail("优惠券已使用");
        }
        String expire = Store.text(c.get("expire_time"));
        if (!expire.isEmpty() && expire.compareTo(Members.now()) < 0) {
            throw new Fail("优惠券已过期");
        }
        if (!"goods".equals(Store.text(c.get("category")))) {
            throw new Fail("该优惠券不能用于购物");
        }
        return c;
    }

    private static Map<String, Object> lineModel(Req req, Line line) {
        return Store.map(
                "goods_id", line.product.get("goods_id"),
                "sku_id", line.skuId,
                "name", line.product.get("name"),
                "title", Goods.skuTitle(line.sku),
                "sku_name", Goods.skuTitle(line.sku),
                "image", req.url(Store.text(line.product.get("image"))),
                "price", line.price,
                "market_price", line.product.get("market_price"),
                "score", String.valueOf(line.score),
                "integral", String.valueOf(line.score),
                "num", String.valueOf(line.num),
                "seller_id", line.product.get("seller_id"));
    }

    static BigDecimal x(Store store) {
        String x = Store.text(store.obj("app").get("x"));
        return new BigDecimal(x.isEmpty() ? "100" : x);
    }

    private static Map<String, Object> address(Req req, Map<String, Object> member, String id) {
        if (id == null || id.isEmpty()) {
            return HomeActions.defaultAddress(req.store, member.get("member_id"));
        }
        Map<String, Object> a = req.store.find("addresses", "address_id", id);
        if (a == null || !Store.text(a.get("member_id")).equals(Store.text(member.get("member_id")))) {
            throw new Fail("收货地址不存在");
        }
        return a;
    }

    private static Object confirm(Req req) {
        Map<String, Object> member = req.member();
        Map<String, Object> coupon = coupon(req, member, req.str("coupon_id"));
        Map<String, Part> parts = price(req, req.maps("goods"), coupon);
        Map<String, Object> address = address(req, member, req.str("address_id"));
        List<Object> sellers = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        long score = 0;
        long num = 0;
        for (Part part : parts.values()) {
            List<Object> goods = new ArrayList<>();
            for (Line line : part.lines) {
                goods.add(lineModel(req, line));
            }
            BigDecimal price = part.goods.add(part.freight);
            sellers.add(Store.map("seller_id", part.seller.get("seller_id"), "shop_name", part.seller.get("shop_name"),
                    "total_num", String.valueOf(part.num), "goods_price", Store.money(price),
                    "freight", Store.money(part.freight), "goods_score", String.valueOf(part.score), "goods", goods));
            total = total.add(price);
            score += part.score;
            num += part.num;
        }
        return Store.map(
                "total_num", String.valueOf(num),
                "goods_price", Store.money(total),
                "goods_score", String.valueOf(score),
                "my_score", String.valueOf(Members.score(member)),
                "fee", coupon != null && total.signum() == 0 && score == 0 ? "1" : "0",
                "payments", payList(req),
                "address", address == null ? Store.map("address_id", "") : address,
                "seller", sellers,
                "x", Store.text(x(req.store)));
    }

    private static String sn(String prefix) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + UUID.randomUUID().toString().replaceAll("[^0-9]", "").substring(0, 6);
    }

    /** Creates one unpaid order per seller, spends points, uses the coupon and empties those cart lines. */
    private static Object checkout(Req req) {
        Store store = req.store;
        Map<String, Object> member = req.member();
        Map<String, Object> address = address(req, member, req.need("address_id"));
        Map<String, Object> coupon = coupon(req, member, req.str("coupon_id"));
        List<Map<String, Object>> sellers = req.maps("sellers");
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> seller : sellers) {
            goods.addAll(Store.maps(seller.get("goods")));
        }
        Map<String, Part> parts = price(req, goods, coupon);
        BigDecimal x = x(store);
        // points asked for per seller, checked against each seller's points and the balance
        long spend = 0;
        Map<String, Long> used = new LinkedHashMap<>();
        Map<String, String> notes = new LinkedHashMap<>();
        for (Map<String, Object> seller : sellers) {
            String id = Store.text(seller.get("seller_id"));
            Part part = parts.get(id);
            if (part == null) {
                throw new Fail("店铺商品不匹配");
            }
            long score = Store.num(seller.get("score"));
            if (score < 0 || score > part.score) {
                throw new Fail("积分数量错误");
            }
            used.put(id, score);
            notes.put(id, Store.text(seller.get("msg")));
            spend += score;
        }
        if (spend > Members.score(member)) {
            throw new Fail("积分不足");
        }
        String paytype = req.opt("paytype");
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, Object>> orders = new ArrayList<>();
        String paySn = sn("P");
        for (Part part : parts.values()) {
            String sellerId = Store.text(part.seller.get("seller_id"));
            long score = used.getOrDefault(sellerId, 0L);
            // points not spent are paid in cash at x points per yuan
            BigDecimal shortfall = BigDecimal.valueOf(part.score - score).divide(x, 2, RoundingMode.HALF_UP);
            BigDecimal price = part.goods.add(part.freight).add(shortfall);
            BigDecimal commission = BigDecimal.ZERO;
            long vipDays = 0;
            List<Object> lines = new ArrayList<>();
            for (Line line : part.lines) {
                lines.add(lineModel(req, line));
                Goods.takeStock(line.product, line.sku, line.num);
                commission = commission.add(Goods.times(Store.money(Store.money(line.product.get("commission"))), line.num - line.free));
                vipDays += Store.num(line.product.get("vip_day")) * line.num;
            }
            Map<String, Object> o = store.insert("orders", "order_id", Store.map(
                    "order_sn", sn("S"),
                    "pay_sn", paySn,
                    "member_id", member.get("member_id"),
                    "seller_id", sellerId,
                    "shop_name", part.seller.get("shop_name"),
                    "seller_phone", part.seller.get("phone"),
                    "order_type", "goods",
                    "status", 0L,
                    "goods", lines,
                    "total_num", String.valueOf(part.num),
                    "total_goods_num", String.valueOf(part.num),
                    // the goods' whole value in cash: price + points at x per yuan; price = that + freight - points used
                    "goods_price", Store.money(part.goods.add(BigDecimal.valueOf(part.score).divide(x, 2, RoundingMode.HALF_UP))),
                    "freight", Store.money(part.freight),
                    "total_score", String.valueOf(part.score),
                    "score", score,
                    "score_price", Store.money(BigDecimal.valueOf(score).divide(x, 2, RoundingMode.HALF_UP)),
                    "integral_deduction_price", Store.money(BigDecimal.valueOf(score).divide(x, 2, RoundingMode.HALF_UP)),
                    "price", Store.money(price),
                    "gain_score", price.setScale(0, RoundingMode.DOWN).longValue(),
                    "commission", Store.money(commission),
                    "vip_day", vipDays,
                    "message", notes.getOrDefault(sellerId, ""),
                    "is_invoice", String.valueOf(req.integer("is_invoice", 0)),
                    "paytype", paytype,
                    "address_id", address.get("address_id"),
                    "address", Store.copy(address),
                    "coupon_id", coupon != null && part.lines.stream().anyMatch(l -> l.free > 0) ? coupon.get("id") : "",
                    "create_time", Members.now(),
                    "pay_deadline", System.currentTimeMillis() + PAY_MINUTES * 60_000L,
                    "logistics", new ArrayList<>(),
                    "is_settlement_seller", "0",
                    "is_settlement_commission", "0"));
            event(o, "订单已提交，等待付款");
            if (score > 0) {
                Members.addScore(store, member, -score, "购物抵扣 " + o.get("order_sn"));
            }
            total = total.add(price);
            orders.add(o);
        }
        if (coupon != null) {
            coupon.put("is_use", "1");
            coupon.put("use_time", Members.now());
        }
        // the bought lines leave the cart
        for (Part part : parts.values()) {
            for (Line line : part.lines) {
                Map<String, Object> cart = CartActions.line(store, member, Store.text(line.product.get("goods_id")), line.skuId);
                if (cart != null) {
                    store.rows("cart").remove(cart);
                }
            }
        }
        if (total.signum() == 0) {
            for (Map<String, Object> o : orders) {
                paid(store, o);
            }
            return Store.map("pay_info", payInfo(req, "free", paySn, total));
        }
        return Store.map("pay_info", payInfo(req, checkPaytype(req, paytype), paySn, total));
    }

    private static String checkPaytype(Req req, String paytype) {
        if (req.store.find("payments", "paytype", paytype) == null) {
            throw new Fail("请选择支付方式");
        }
        return paytype;
    }

    /** What the app hands to the payment SDK; the payment stays open until its notice (see notice). */
    private static Map<String, Object> payInfo(Req req, String paytype, String sn, BigDecimal price) {
        Map<String, Object> info = Store.map("paytype", paytype, "status", "free".equals(paytype) ? "1" : "0");
        if ("alipay".equals(paytype)) {
            info.put("url", req.url("page/alipay?sn=" + sn + "&price=" + Store.money(price)));
        } else if ("weixin".equals(paytype)) {
            // appid, partnerid and sign are fixed strings in this stub, whereas WeChat Pay's app
            // payment expects a signature computed over these fields.
            info.put("appid", "stub-appid");
            info.put("partnerid", "stub-partner");
            info.put("prepayid", "prepay-" + sn);
            info.put("package", "Sign=WXPay");
            info.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.put("sign", "stub-sign");
        }
        return info;
    }

    /** Pays again for an unpaid shop order, express order or price-spread bill named by order_sn. */
    private static Object pay(Req req) {
        Map<String, Object> member = req.member();
        String sn = req.need("order_sn");
        String paytype = checkPaytype(req, req.need("paytype"));
        String memberId = Store.text(member.get("member_id"));
        closeExpired(req.store);
        Map<String, Object> o = req.store.find("orders", "order_sn", sn);
        if (o != null && memberId.equals(Store.text(o.get("member_id")))) {
            if (Store.num(o.get("status")) != 0) {
                throw new Fail("订单不是待付款状态");
            }
            return Store.map("pay_info", payInfo(req, paytype, sn, Store.money(o.get("price"))));
        }
        o = req.store.find("express_orders", "order_sn", sn);
        if (o != null && memberId.equals(Store.text(o.get("member_id")))) {
            if (Store.num(o.get("status")) != 0) {
                throw new Fail("订单不是待付款状态");
            }
            return Store.map("pay_info", payInfo(req, paytype, sn, Store.money(o.get("price"))));
        }
        o = req.store.find("price_spreads", "sn", sn);
        if (o != null && memberId.equals(Store.text(o.get("member_id")))) {
            if (Boolean.TRUE.equals(o.get("status"))) {
                throw new Fail("差价已支付");
            }
            return Store.map("pay_info", payInfo(req, paytype, sn, Store.money(o.get("price"))));
        }
        throw new Fail("订单不存在");
    }

    private static void paid(Store store, Map<String, Object> o) {
        o.put("status", 1L);
        o.put("pay_time", Members.now());
        event(o, "订单已支付，等待商家发货");
        long days = Store.num(o.get("vip_day"));
        Map<String, Object> member = store.find("members", "member_id", o.get("member_id"));
        if (days > 0 && member != null) {
            // VIP goods add their days to the membership
            java.time.LocalDate from = java.time.LocalDate.now();
            String end = Store.text(member.get("end_vip"));
            if (Members.isVip(member)) {
                from = java.time.LocalDate.parse(end.substring(0, 10));
            } else {
                member.put("start_vip", Members.today());
            }
            member.put("end_vip", from.plusDays(days).toString());
            member.put("is_vip", "1");
        }
    }

    private static void event(Map<String, Object> o, String context) {
        List<Object> list = new ArrayList<>(Store.list(o.get("logistics")));
        list.add(0, Store.map("time", Members.now(), "context", context));
        o.put("logistics", list);
    }

    private static void setStatus(Map<String, Object> row, long status) {
        row.put("status", row.get("status") instanceof String ? String.valueOf(status) : (Object) status);
    }

    /** Unpaid orders past their time close, giving back points, coupon and stock. */
    static void closeExpired(Store store) {
        long now = System.currentTimeMillis();
        for (Map<String, Object> o : store.rows("orders")) {
            if (Store.num(o.get("status")) == 0 && Store.num(o.get("pay_deadline")) <= now) {
                close(store, o, "超时未支付");
            }
        }
    }

    private static void close(Store store, Map<String, Object> o, String reason) {
        o.put("status", -1L);
        o.put("cancel_reason", reason);
        o.put("close_time", Members.now());
        Map<String, Object> member = store.find("members", "member_id", o.get("member_id"));
        if (member != null) {
            Members.addScore(store, member, Store.num(o.get("score")), "订单取消退还积分");
        }
        Map<String, Object> coupon = store.find("coupons", "id", o.get("coupon_id"));
        if (coupon != null) {
            coupon.put("is_use", "0");
            coupon.put("use_time", "");
        }
        for (Object g : Store.list(o.get("goods"))) {
            Map<String, Object> line = Store.asMap(g);
            Map<String, Object> p = store.find("products", "goods_id", line.get("goods_id"));
            if (p != null) {
                Map<String, Object> sku = Store.list(p.get("make")).isEmpty() ? null : Goods.sku(p, Store.text(line.get("sku_id")));
                Goods.takeStock(p, sku, -Store.num(line.get("num")));
            }
        }
        event(o, "订单已关闭：" + reason);
    }

    /** The member's order with order_id, or a failure. */
    private static Map<String, Object> own(Req req, Map<String, Object> member, String id) {
        closeExpired(req.store);
        Map<String, Object> o = req.store.find("orders", "order_id", id);
        if (o == null || !Store.text(o.get("member_id")).equals(Store.text(member.get("member_id")))
                || "1".equals(Store.text(o.get("deleted")))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static Map<String, Object> orderModel(Req req, Map<String, Object> o) {
        Map<String, Object> m = Store.pick(o, "order_id", "order_sn", "goods_price", "price", "order_type", "total_num",
                "freight", "total_goods_num", "integral_deduction_price", "create_time", "status", "member_id",
                "shop_name", "seller_id", "message", "commission");
        m.put("goods", o.get("goods"));
        return m;
    }

    /** status: "" all, "-2" refunds (asked and done), else that status; newest first. */
    private static Object list(Req req) {
        Map<String, Object> member = req.member();
        closeExpired(req.store);
        String status = req.opt("status");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : req.store.where("orders", "member_id", member.get("member_id"))) {
            if ("1".equals(Store.text(o.get("deleted")))) {
                continue;
            }
            long s = Store.num(o.get("status"));
            if (status.isEmpty() || ("-2".equals(status) ? s == -2 || s == -3 : String.valueOf(s).equals(status))) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> o) -> Store.num(o.get("order_id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : rows) {
            list.add(orderModel(req, o));
        }
        return Pages.of(list, req);
    }

    private static Object detail(Req req) {
        Map<String, Object> o = own(req, req.member(), req.need("id"));
        Map<String, Object> m = Store.pick(o, "shop_name", "express_code", "express_sn", "express_name", "seller_phone",
                "order_id", "order_type", "seller_id", "is_invoice", "member_id", "order_sn", "goods_price",
                "is_settlement_seller", "score_price", "price", "is_settlement_commission", "freight", "create_time",
                "total_score", "send_time", "confirm_time", "pay_time", "settlement_time", "paytype", "address_id",
                "address", "goods");
        for (String time : new String[]{"send_time", "confirm_time", "pay_time", "settlement_time"}) {
            m.putIfAbsent(time, "");
        }
        m.put("status", Store.text(o.get("status")));
        m.put("score", String.valueOf(o.get("gain_score")));
        m.put("msg", o.get("message"));
        long left = (Store.num(o.get("pay_deadline")) - System.currentTimeMillis()) / 1000;
        m.put("cancel_time", Store.num(o.get("status")) == 0 ? Math.max(0, left) : 0);
        List<Object> events = Store.list(o.get("logistics"));
        m.put("logistics", events.isEmpty() ? Store.map("time", "", "context", "") : events.get(0));
        return m;
    }

    private static Object cancel(Req req) {
        Map<String, Object> o = own(req, req.member(), req.need("id"));
        if (Store.num(o.get("status")) != 0) {
            throw new Fail("只有待付款订单可以取消");
        }
        close(req.store, o, req.need("reason"));
        return null;
    }

    private static Object delete(Req req) {
        Map<String, Object> o = own(req, req.member(), req.need("id"));
        long s = Store.num(o.get("status"));
        if (s != -1 && s != -3 && s != 3 && s != 4) {
            throw new Fail("该订单不能删除");
        }
        o.put("deleted", "1");
        return null;
    }

    /** show_type carries the order id. */
    private static Object refund(Req req) {
        Map<String, Object> o = own(req, req.member(), req.need("show_type"));
        long s = Store.num(o.get("status"));
        if (s != 1 && s != 2) {
            throw new Fail("该订单不能申请退款");
        }
        o.put("status", -2L);
        o.put("refund_status_from", s);
        o.put("refund_time", Members.now());
        event(o, "已申请退货退款，等待商家处理");
        return null;
    }

    /** Confirms receipt: status 3, points earned, commission due. */
    private static Object finish(Req req) {
        Map<String, Object> member = req.member();
        Map<String, Object> o = own(req, member, req.need("order_id"));
        if (Store.num(o.get("status")) != 2) {
            throw new Fail("订单未发货");
        }
        o.put("status", 3L);
        o.put("confirm_time", Members.now());
        o.put("settlement_time", Members.now());
        o.put("is_settlement_seller", "1");
        o.put("is_settlement_commission", "1");
        event(o, "已签收，交易成功");
        Members.addScore(req.store, member, Store.num(o.get("gain_score")), "购物奖励 " + o.get("order_sn"));
        return null;
    }

    /** id carries the order sn. */
    private static Object logistics(Req req) {
        Map<String, Object> member = req.member();
        Map<String, Object> o = req.store.find("orders", "order_sn", req.need("id"));
        if (o == null || !Store.text(o.get("member_id")).equals(Store.text(member.get("member_id")))) {
            throw new Fail("订单不存在");
        }
        String[] texts = {"已退货退款", "退货退款中", "交易关闭", "待付款", "商家处理中", "卖家已发货", "交易成功", "已评价"};
        long s = Store.num(o.get("status"));
        Map<String, Object> address = Store.asMap(o.get("address"));
        List<Object> goods = Store.list(o.get("goods"));
        return Store.map(
                "express_name", Store.text(o.get("express_name")),
                "express_sn", Store.text(o.get("express_sn")),
                "status_text", texts[(int) s + 3],
                "address", Store.text(address.get("district")) + " " + Store.text(address.get("detail")),
                "goods_image", goods.isEmpty() ? "" : Store.asMap(goods.get(0)).get("image"),
                "content", o.get("logistics"));
    }

    /** The goods of a received order, to review. */
    private static Object evaluateGoods(Req req) {
        Map<String, Object> o = own(req, req.member(), req.need("id"));
        if (Store.num(o.get("status")) != 3) {
            throw new Fail("该订单不能评价");
        }
        return o.get("goods");
    }

    /** Stores one review per product, marks the order reviewed and updates the shop's ratings. */
    private static Object evaluate(Req req) {
        Map<String, Object> member = req.member();
        Map<String, Object> o = own(req, member, req.need("order_id"));
        if (Store.num(o.get("status")) != 3) {
            throw new Fail("该订单不能评价");
        }
        List<Map<String, Object>> goods = req.maps("goods");
        if (goods.isEmpty()) {
            throw new Fail("请填写评价");
        }
        int description = req.integer("description", 5);
        int service = req.integer("service", 5);
        int speed = req.integer("speed", 5);
        for (int r : new int[]{description, service, speed}) {
            if (r < 1 || r > 5) {
                throw new Fail("评分错误");
            }
        }
        for (Map<String, Object> g : goods) {
            String goodsId = Store.text(g.get("goods_id"));
            Map<String, Object> line = null;
            for (Object l : Store.list(o.get("goods"))) {
                if (Store.text(Store.asMap(l).get("goods_id")).equals(goodsId)) {
                    line = Store.asMap(l);
                }
            }
            if (line == null) {
                throw new Fail("订单中没有该商品");
            }
            long nature = Store.num(g.get("nature"));
            if (nature < 1 || nature > 3) {
                throw new Fail("评价等级错误");
            }
            List<Object> images = new ArrayList<>();
            for (Object image : Store.list(g.get("image"))) {
                images.add(Store.text(image));
            }
            req.store.insert("product_comments", "id", Store.map(
                    "goods_id", goodsId, "member_id", member.get("member_id"), "order_id", o.get("order_id"),
                    "seller_id", o.get("seller_id"), "shop_name", o.get("shop_name"),
                    "star", String.valueOf(nature == 3 ? 5 : nature == 2 ? 3 : 1), "nature", String.valueOf(nature),
                    "content", Store.text(g.get("content")), "image", images,
                    "sku_name", Store.text(line.get("sku_name")), "status", "1",
                    "create_time", Members.now(), "update_time", Members.now()));
        }
        Map<String, Object> seller = Goods.seller(req.store, o.get("seller_id"));
        long count = Store.num(seller.get("rating_count"));
        if (count == 0) {
            count = 10; // the seeded averages stand for ten earlier ratings
        }
        seller.put("descriptionAvg", average(seller.get("descriptionAvg"), count, description));
        seller.put("serviceAvg", average(seller.get("serviceAvg"), count, service));
        seller.put("speedAvg", average(seller.get("speedAvg"), count, speed));
        seller.put("rating_count", count + 1);
        o.put("status", 4L);
        event(o, "已评价");
        return null;
    }

    private static String average(Object avg, long count, int value) {
        BigDecimal sum = Store.money(avg).multiply(BigDecimal.valueOf(count)).add(BigDecimal.valueOf(value));
        return sum.divide(BigDecimal.valueOf(count + 1), 1, RoundingMode.HALF_UP).toPlainString();
    }
}
