package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parcel area of the stand-in shop server: the send form (carriers, quotes, checkout), my
 * parcels, the express address book and the service points with their error reports.
 *
 * Express order status: -1 cancelled, 0 unpaid, 1 paid (waiting for pickup), 2 picked up,
 * 3 signed for. Payment comes with the payment stand-ins' notice (OrderActions.notice); pickup,
 * signing and the review of service points happen outside the app. Tests drive them through
 * OrderActions.markPaid (an order_sn or a price difference sn), pickUp, signFor and reviewPoint.
 * A price difference is a "price_spreads" row {sn, order_id, member_id, price, msg, status
 * (true = paid)}.
 */
public final class ExpressActions {
    /** Checkout refused because the coupon can't be used (ExpressDeliveryFragment). */
    public static final int STATUS_COUPON = 8111;
    /** Checkout refused while a price difference is owed; error holds the bill as JSON. */
    public static final int STATUS_SPREAD = 8222;

    private ExpressActions() {
    }

    public static void register(ShopServer s) {
        s.on("member", "express.confirm", ExpressActions::confirm);
        s.on("member", "express.freight", ExpressActions::freight);
        s.on("member", "express.create_order", ExpressActions::createOrder);
        s.on("member", "express.check_express", req -> spreadModel(req, unpaidSpread(req.store, memberId(req))));
        s.on("member", "express.order_list", ExpressActions::orderList);
        s.on("member", "express.order_detail", ExpressActions::orderDetail);
        s.on("member", "express.cancel", ExpressActions::cancel);

        s.on("member", "express_address.get_list", req -> MeActions.addressList(req, "express_addresses"));
        s.on("member", "express_address.add_address", req -> Store.copy(MeActions.saveAddress(req, "express_addresses")));
        s.on("member", "express_address.del_address", req -> {
            MeActions.deleteAddress(req, "express_addresses");
            return null;
        });

        s.on("member", "express_point.express_list", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : req.store.rows("carriers")) {
                list.add(carrierView(req, c));
            }
            return Store.map("info", list);
        });
        s.on("member", "express_point.near_point", ExpressActions::nearPoints);
        s.on("member", "express_point.my_point", ExpressActions::myPoints);
        s.on("member", "express_point.point_add", req -> {
            Map<String, Object> row = Store.map("member_id", memberId(req), "create_time", Members.now());
            fillPoint(req, row);
            req.store.insert("service_points", "id", row);
            return null;
        });
        s.on("member", "express_point.point_edit", req -> {
            fillPoint(req, ownPoint(req, req.need("point_id")));
            return null;
        });
        s.on("member", "express_point.point_del", req -> {
            req.store.rows("service_points").remove(ownPoint(req, req.need("id")));
            return null;
        });
        s.on("member", "express_point.point_error", req -> {
            req.member();
            return Store.map("info", Store.copy(req.store.rows("point_error_types")));
        });
        s.on("member", "express_point.point_error_add", ExpressActions::pointErrorAdd);
    }

    private static String memberId(Req req) {
        return Store.text(req.member().get("member_id"));
    }

    private static String now() {
        return Members.now();
    }

    // ---- the send form ----

    private static Map<String, Object> carrier(Store store, String code) {
        return store.find("carriers", "code", code);
    }

    /** The Express model of a carrier: code, name, logo. */
    private static Map<String, Object> carrierView(Req req, Map<String, Object> c) {
        return Store.map("code", c.get("code"), "name", c.get("name"), "logo", req.url(Store.text(c.get("logo"))));
    }

    /**
     * The member's free sends left this month. A VIP gets express_config.vip_free_num at the
     * start of each month; the count is kept in the member row (free_express_num).
     */
    static long freeNum(Store store, Map<String, Object> m) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        if (!month.equals(Store.text(m.get("free_express_month")))) {
            m.put("free_express_month", month);
            long num = Members.isVip(m) ? Store.num(store.obj("express_config").get("vip_free_num")) : 0;
            m.put("free_express_num", String.valueOf(num));
        }
        return Store.num(m.get("free_express_num"));
    }

    /** The payment methods (the default marked "1"), plus "free" for a VIP. */
    static List<Map<String, Object>> payments(Req req, Map<String, Object> m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pay : req.store.rows("payments")) {
            Map<String, Object> copy = Store.copy(pay);
            copy.put("icon", req.url(Store.text(pay.get("icon"))));
            list.add(copy);
        }
        if (m != null && Members.isVip(m)) {
            list.add(Store.map("paytype", "free", "payname", "VIP免费寄", "icon", req.url("img/pay_free.png"), "default", "0"));
        }
        return list;
    }

    private static Object confirm(Req req) {
        Map<String, Object> m = req.member();
        Map<String, Object> config = req.store.obj("express_config");
        Map<String, Object> address = MeActions.defaultAddress(req.store, "express_addresses", memberId(req));
        List<Map<String, Object>> coms = new ArrayList<>();
        for (Map<String, Object> c : req.store.rows("carriers")) {
            coms.add(Store.map("code", c.get("code"), "name", c.get("name"), "baojia", Store.copy(c.get("baojia"))));
        }
        return Store.map("is_vip", Members.isVip(m) ? "1" : "0",
                "num", String.valueOf(freeNum(req.store, m)),
                "agreement", req.url(Store.text(config.get("agreement"))),
                "payments", payments(req, m),
                "address", address == null ? Store.map("address_id", "") : Store.copy(address),
                "express_com", coms);
    }

    /** The weight to charge for: the given kilograms rounded up to whole ones, at least 1. */
    private static int chargedKg(String weight) {
        double kg;
        try {
            kg = Double.parseDouble(weight.replaceAll("(?i)kg|公斤|千克", "").trim());
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的重量");
        }
        if (kg <= 0 || kg > 100) {
            throw new Fail("重量需在0到100公斤之间");
        }
        return Math.max(1, (int) Math.ceil(kg));
    }

    /** A carrier's price in yuan for kg between two provinces: first kilo plus each further kilo. */
    private static BigDecimal price(Map<String, Object> c, boolean sameProvince, int kg) {
        BigDecimal first = Store.money(c.get(sameProvince ? "same_first" : "first"));
        BigDecimal extra = Store.money(c.get(sameProvince ? "same_extra" : "extra"));
        return first.add(extra.multiply(BigDecimal.valueOf(kg - 1)));
    }

    /** The member's express coupon with id if it can be used now, else null. */
    private static Map<String, Object> usableCoupon(Store store, String memberId, String id) {
        Map<String, Object> coupon = store.find("coupons", "id", id);
        if (coupon == null || !memberId.equals(Store.text(coupon.get("member_id")))
                || !"express".equals(Store.text(coupon.get("category")))
                || "1".equals(Store.text(coupon.get("is_use")))
                || Store.text(coupon.get("expire_time")).compareTo(now()) < 0) {
            return null;
        }
        return coupon;
    }

    /** One quote (ExpressFreight) per carrier; a usable coupon takes its money off each price. */
    private static List<Map<String, Object>> quotes(Store store, String startProvince, String endProvince,
                                                    String weight, Map<String, Object> coupon) {
        int kg = chargedKg(weight);
        boolean same = !startProvince.isEmpty() && startProvince.equals(endProvince);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store.rows("carriers")) {
            BigDecimal price = price(c, same, kg);
            BigDecimal market = price.multiply(new BigDecimal("1.3")).setScale(0, RoundingMode.UP);
            String message = Store.text(c.get("message"));
            if (coupon != null) {
                BigDecimal off = Store.money(coupon.get("money")).min(price);
                price = price.subtract(off);
                message = "已用券减" + Store.money(off) + "元";
            }
            list.add(Store.map("com", c.get("name"), "message", message, "com_code", c.get("code"),
                    "price", Store.money(price), "market_price", Store.money(market),
                    "score", Store.text(c.get("score"))));
        }
        return list;
    }

    private static Object freight(Req req) {
        String memberId = memberId(req);
        Map<String, Object> coupon = req.has("coupon_id") ? usableCoupon(req.store, memberId, req.opt("coupon_id")) : null;
        return quotes(req.store, req.need("start_province"), req.need("end_province"), req.need("weight"), coupon);
    }

    /** The insurance fee for a declared value: a "num" tier is fixed yuan, else a rate per 1000. */
    private static BigDecimal insuranceFee(Map<String, Object> c, String value) {
        if (value == null || value.isEmpty()) {
            return BigDecimal.ZERO;
        }
        int amount;
        try {
            amount = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail("保价金额需为整数");
        }
        Map<String, Object> top = null;
        for (Object o : Store.list(c.get("baojia"))) {
            Map<String, Object> tier = Store.asMap(o);
            if (top == null || Store.num(tier.get("end")) > Store.num(top.get("end"))) {
                top = tier;
            }
            if (Store.num(tier.get("start")) <= amount && amount <= Store.num(tier.get("end"))) {
                return tierFee(tier, amount);
            }
        }
        return top != null && amount > Store.num(top.get("end")) ? tierFee(top, amount) : BigDecimal.ZERO;
    }

    private static BigDecimal tierFee(Map<String, Object> tier, int amount) {
        BigDecimal value = Store.money(tier.get("value"));
        if ("num".equals(Store.text(tier.get("type")))) {
            return value;
        }
        return BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(1000)).multiply(value);
    }

    /** The member's express address with id, as a copy kept in the order. */
    private static Map<String, Object> orderAddress(Req req, String id) {
        return Store.copy(MeActions.address(req, "express_addresses", id));
    }

    private static String sn(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", (int) (Math.random() * 10000));
    }

    private static Object createOrder(Req req) {
        Map<String, Object> m = req.member();
        String memberId = memberId(req);
        Store store = req.store;
        // A difference still owed on an earlier parcel blocks new ones (8222).
        Map<String, Object> spread = unpaidSpread(store, memberId);
        if (spread != null) {
            Map<String, Object> model = spreadModel(req, spread);
            throw new Fail(STATUS_SPREAD, Store.text(model.get("msg")), Store.GSON.toJson(model));
        }
        Map<String, Object> send = orderAddress(req, req.need("send_address_id"));
        Map<String, Object> receive = orderAddress(req, req.need("receive_address_id"));
        String catName = req.need("cat_name");
        String weight = req.need("weight");
        Map<String, Object> c = carrier(store, req.need("logisticProviderID"));
        if (c == null) {
            throw new Fail("请选择快递公司");
        }
        String start = req.need("sendStartTime");
        String end = req.need("sendEndTime");
        String paytype = req.need("paytype");
        Map<String, Object> coupon = null;
        if (req.has("coupon_id")) {
            coupon = usableCoupon(store, memberId, req.opt("coupon_id"));
            if (coupon == null) {
                throw new Fail(STATUS_COUPON, "优惠券不可用", "该优惠券已使用、已过期或不适用于寄快递，是否不使用优惠券继续下单？");
            }
        }
        Map<String, Object> point = null;
        if (req.has("point_id")) {
            point = store.find("service_points", "id", req.opt("point_id"));
            if (point == null || !"1".equals(Store.text(point.get("check")))) {
                throw new Fail("服务点不可用");
            }
        }
        Map<String, Object> quote = null;
        for (Map<String, Object> q : quotes(store, Store.text(send.get("province_id")),
                Store.text(receive.get("province_id")), weight, coupon)) {
            if (Store.text(c.get("code")).equals(q.get("com_code"))) {
                quote = q;
            }
        }
        BigDecimal insurance = insuranceFee(c, req.opt("insuranceValue"));
        BigDecimal total = Store.money(quote.get("price")).add(insurance);
        long score = Store.num(quote.get("score"));
        boolean free = "free".equals(paytype);
        if (free) {
            if (!Members.isVip(m)) {
                throw new Fail("开通VIP后可免费寄快递");
            }
            if (freeNum(store, m) <= 0) {
                throw new Fail("VIP免费寄快递次数已用完");
            }
            m.put("free_express_num", String.valueOf(freeNum(store, m) - 1));
            total = BigDecimal.ZERO;
            score = 0;
            coupon = null;
        } else if (store.find("payments", "paytype", paytype) == null) {
            throw new Fail("不支持的支付方式");
        } else {
            // Points the member lacks are paid in cash at app.x points per yuan, as in the shop.
            long spend = Math.min(score, Members.score(m));
            BigDecimal x = Store.money(store.obj("app").get("x"));
            if (spend < score && x.signum() > 0) {
                total = total.add(BigDecimal.valueOf(score - spend).divide(x, 2, RoundingMode.UP));
            }
            score = spend;
            Members.addScore(store, m, -score, "寄快递抵扣");
        }
        if (coupon != null) {
            coupon.put("is_use", "1");
            coupon.put("use_time", now());
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("member_id", memberId);
        order.put("order_sn", sn("E"));
        order.put("status", free ? "1" : "0");
        order.put("is_free", free ? "1" : "0");
        order.put("paytype", paytype);
        order.put("score", String.valueOf(score));
        order.put("totalValue", Store.money(total));
        order.put("price", Store.money(total));
        order.put("insurance_fee", Store.money(insurance));
        order.put("insuranceValue", req.opt("insuranceValue"));
        order.put("logisticProviderID", c.get("code"));
        order.put("express_name", c.get("name"));
        order.put("logo", c.get("logo"));
        order.put("mailNo", "");
        order.put("cat_name", catName);
        order.put("weight", weight);
        order.put("read_weight", "");
        order.put("remark", req.opt("remark"));
        order.put("platform", "app");
        order.put("sendStartTime", start);
        order.put("sendEndTime", end);
        order.put("is_send", "0");
        order.put("courierName", "");
        order.put("courierMobile", "");
        order.put("coupon_id", coupon == null ? "" : coupon.get("id"));
        order.put("point_id", point == null ? "" : point.get("id"));
        order.put("send", send);
        order.put("receive", receive);
        order.put("create_time", now());
        order.put("pay_time", free ? now() : "");
        order.put("sign_time", "");
        order.put("events", new ArrayList<>());
        store.insert("express_orders", "id", order);
        event(order, "订单已提交" + (point == null ? "，预约" + start + "至" + end + "上门取件"
                : "，请到服务点" + point.get("name") + "寄件"));
        if (free) {
            event(order, "VIP免费寄件，等待快递员取件");
        }
        return Store.map("pay_info", free ? Store.map("paytype", "free", "status", "1")
                : payInfo(req, Store.text(order.get("order_sn")), paytype, total));
    }

    /** A tracking line, newest first. */
    private static void event(Map<String, Object> order, String context) {
        Store.list(order.get("events")).add(0, Store.map("time", now(), "context", context));
    }

    /**
     * The pay_info for an unpaid bill: alipay gets a pay page url, weixin the fields the WeChat
     * SDK takes. The bill stays unpaid until the payment's notice (OrderActions.notice) or markPaid.
     */
    private static Map<String, Object> payInfo(Req req, String sn, String paytype, BigDecimal total) {
        // The appid, partnerid and sign are fixed strings, and "stub-sign" is not computed from
        // the other fields. In a real WeChat app payment, the merchant server signs appid,
        // partnerid, prepayid, package, noncestr and timestamp with its key. Here the prepayid
        // only echoes the bill's sn.
        if ("weixin".equals(paytype)) {
            return Store.map("paytype", "weixin", "status", "0", "appid", "stub-appid", "partnerid", "stub-partner",
                    "prepayid", "prepay-" + sn, "package", "Sign=WXPay",
                    "noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub-sign");
        }
        // Every pay type other than weixin gets a url to this server's own pay page, which carries
        // the sn and amount. The Alipay app SDK instead takes a signed order string.
        return Store.map("paytype", paytype, "status", "0",
                "url", req.url("page/alipay?sn=" + sn + "&price=" + Store.money(total)));
    }

    /**
     * The courier picks up a paid parcel and weighs it: status 2, a tracking number, the courier.
     * When readWeight costs more than the declared weight, a price difference bill is opened and
     * blocks new parcels until paid. Returns the bill's sn or null.
     */
    public static String pickUp(Store store, String orderId, String readWeight, String courierName, String courierMobile) {
        Map<String, Object> order = store.get("express_orders", "id", orderId, "订单不存在");
        if (!"1".equals(Store.text(order.get("status")))) {
            throw new Fail("订单不是待取件状态");
        }
        order.put("status", "2");
        order.put("is_send", "1");
        order.put("read_weight", readWeight);
        order.put("courierName", courierName);
        order.put("courierMobile", courierMobile);
        order.put("mailNo", Store.text(order.get("logisticProviderID")) + (100000000L + Store.num(orderId) * 7919L));
        event(order, "快递员" + courierName + "已取件，运单号" + order.get("mailNo"));
        Map<String, Object> c = carrier(store, Store.text(order.get("logisticProviderID")));
        Map<String, Object> send = Store.asMap(order.get("send"));
        Map<String, Object> receive = Store.asMap(order.get("receive"));
        boolean same = Store.text(send.get("province_id")).equals(Store.text(receive.get("province_id")));
        BigDecimal declared = price(c, same, chargedKg(Store.text(order.get("weight"))));
        BigDecimal real = price(c, same, chargedKg(readWeight));
        if (real.compareTo(declared) <= 0 || "1".equals(Store.text(order.get("is_free")))) {
            return null;
        }
        BigDecimal diff = real.subtract(declared);
        String sn = sn("S");
        store.insert("price_spreads", "id", Store.map("sn", sn, "order_id", order.get("id"),
                "member_id", order.get("member_id"), "price", Store.money(diff), "status", false,
                "create_time", now(), "msg", "您的快递" + order.get("mailNo") + "实际重量" + readWeight
                        + "公斤，需补运费差价" + Store.money(diff) + "元"));
        event(order, "实际重量" + readWeight + "公斤，待补运费差价" + Store.money(diff) + "元");
        return sn;
    }

    /** The parcel is signed for: status 3. */
    public static void signFor(Store store, String orderId) {
        Map<String, Object> order = store.get("express_orders", "id", orderId, "订单不存在");
        if (!"2".equals(Store.text(order.get("status")))) {
            throw new Fail("订单不是运输中状态");
        }
        order.put("status", "3");
        order.put("sign_time", now());
        event(order, "已签收，签收人：" + Store.asMap(order.get("receive")).get("name"));
    }

    /** The member's first unpaid price difference, or null. */
    static Map<String, Object> unpaidSpread(Store store, String memberId) {
        for (Map<String, Object> row : store.where("price_spreads", "member_id", memberId)) {
            if (!Boolean.TRUE.equals(row.get("status"))) {
                return row;
            }
        }
        return null;
    }

    /** The ExpressPriceSpread model: status 1 when nothing is owed, else 0. */
    private static Map<String, Object> spreadModel(Req req, Map<String, Object> spread) {
        List<Map<String, Object>> payments = payments(req, null);
        if (spread == null) {
            return Store.map("msg", "", "type", "spread", "price", "0.00", "sn", "", "status", 1, "payments", payments);
        }
        return Store.map("msg", spread.get("msg"), "type", "spread", "price", spread.get("price"),
                "sn", spread.get("sn"), "status", 0, "payments", payments);
    }

    // ---- my parcels ----

    private static String city(Map<String, Object> address) {
        String city = Store.text(address.get("city"));
        return city.isEmpty() ? Store.text(address.get("province")) : city;
    }

    /** The ExpressOrder model of an order row. */
    private static Map<String, Object> orderView(Req req, Map<String, Object> o) {
        Map<String, Object> send = Store.asMap(o.get("send"));
        Map<String, Object> receive = Store.asMap(o.get("receive"));
        Map<String, Object> view = Store.pick(o, "id", "member_id", "order_sn", "status", "is_free", "score",
                "totalValue", "logisticProviderID", "express_name", "mailNo", "create_time", "paytype", "sign_time");
        view.put("logo", req.url(Store.text(o.get("logo"))));
        view.put("city", city(send));
        view.put("name", send.get("name"));
        view.put("r_city", city(receive));
        view.put("r_name", receive.get("name"));
        return view;
    }

    private static Map<String, Object> ownOrder(Req req, String id) {
        Map<String, Object> o = req.store.find("express_orders", "id", id);
        if (o == null || !memberId(req).equals(Store.text(o.get("member_id")))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static Object orderList(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : req.store.where("express_orders", "member_id", memberId(req))) {
            list.add(0, orderView(req, o));
        }
        return Pages.of(list, req);
    }

    private static Object orderDetail(Req req) {
        Map<String, Object> o = ownOrder(req, req.need("express_order_id"));
        Map<String, Object> send = Store.asMap(o.get("send"));
        Map<String, Object> receive = Store.asMap(o.get("receive"));
        Map<String, Object> detail = Store.pick(o, "id", "member_id", "order_sn", "status", "is_free", "totalValue",
                "score", "logisticProviderID", "express_name", "mailNo", "remark", "platform", "paytype", "weight",
                "read_weight", "create_time", "sign_time", "sendStartTime", "sendEndTime", "is_send",
                "insuranceValue", "courierName", "courierMobile");
        detail.put("logo", req.url(Store.text(o.get("logo"))));
        detail.put("name", send.get("name"));
        detail.put("mobile", send.get("phone"));
        detail.put("region", send.get("district"));
        detail.put("address", send.get("detail"));
        detail.put("r_name", receive.get("name"));
        detail.put("r_mobile", receive.get("phone"));
        detail.put("r_region", receive.get("district"));
        detail.put("r_address", receive.get("detail"));
        return Store.map("detail", detail, "express", Store.copy(Store.list(o.get("events"))));
    }

    /** Cancels a parcel not yet signed for, giving back the free send, the points and the coupon. */
    private static Object cancel(Req req) {
        Map<String, Object> m = req.member();
        Map<String, Object> o = ownOrder(req, req.need("id"));
        int status = (int) Store.num(o.get("status"));
        if (status < 0 || status > 2) {
            throw new Fail(status < 0 ? "订单已取消" : "快递已签收，无法取消");
        }
        o.put("status", "-1");
        if ("1".equals(Store.text(o.get("is_free")))) {
            freeNum(req.store, m);
            m.put("free_express_num", String.valueOf(Store.num(m.get("free_express_num")) + 1));
        } else {
            Members.addScore(req.store, m, Store.num(o.get("score")), "取消寄件退还积分");
        }
        Map<String, Object> coupon = req.store.find("coupons", "id", o.get("coupon_id"));
        if (coupon != null) {
            coupon.put("is_use", "0");
            coupon.put("use_time", "");
        }
        event(o, status >= 1 && !"1".equals(Store.text(o.get("is_free"))) ? "订单已取消，款项原路退回" : "订单已取消");
        return null;
    }

    // ---- service points ----

    /** The ExpressPoint model, with juli (metres from lng/lat) when given. */
    private static Map<String, Object> pointView(Req req, Map<String, Object> p, Double lng, Double lat) {
        Map<String, Object> view = Store.pick(p, "id", "member_id", "name", "city", "district_id", "address", "tel",
                "time", "check", "reason");
        view.put("image_obverse", req.url(Store.text(p.get("image_obverse"))));
        view.put("image_side", req.url(Store.text(p.get("image_side"))));
        view.put("jingdu", Double.parseDouble(Store.text(p.get("jingdu"))));
        view.put("weidu", Double.parseDouble(Store.text(p.get("weidu"))));
        List<Map<String, Object>> companies = new ArrayList<>();
        for (Object code : Store.list(p.get("express_company"))) {
            Map<String, Object> c = carrier(req.store, Store.text(code));
            if (c != null) {
                companies.add(carrierView(req, c));
            }
        }
        view.put("express_company", companies);
        if (lng != null) {
            view.put("juli", String.valueOf(Math.round(metres(lng, lat, (Double) view.get("jingdu"), (Double) view.get("weidu")))));
        }
        return view;
    }

    /** Great-circle distance in metres. */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Approved points, nearest first (at most 20), and the points a new point earns. */
    private static Object nearPoints(Req req) {
        req.member();
        double lng = req.dbl("jd", 0);
        double lat = req.dbl("wd", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : req.store.rows("service_points")) {
            if ("1".equals(Store.text(p.get("check")))) {
                list.add(pointView(req, p, lng, lat));
            }
        }
        list.sort((a, b) -> Long.compare(Store.num(a.get("juli")), Store.num(b.get("juli"))));
        return Store.map("info", new ArrayList<>(list.subList(0, Math.min(20, list.size()))),
                "score", Store.text(req.store.obj("express_config").get("point_score")));
    }

    private static Object myPoints(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : req.store.where("service_points", "member_id", memberId(req))) {
            list.add(0, pointView(req, p, null, null));
        }
        return Store.map("info", list, "score", Store.text(req.store.obj("express_config").get("point_score")));
    }

    /** The member's point with id that is not approved yet (approved ones can't be changed). */
    private static Map<String, Object> ownPoint(Req req, String id) {
        Map<String, Object> p = req.store.find("service_points", "id", id);
        if (p == null || !memberId(req).equals(Store.text(p.get("member_id")))) {
            throw new Fail("服务点不存在");
        }
        if ("1".equals(Store.text(p.get("check")))) {
            throw new Fail("已通过审核的服务点不能修改");
        }
        return p;
    }

    /** Sets a point's fields from the request; the point then waits for review (check "0"). */
    private static void fillPoint(Req req, Map<String, Object> p) {
        List<String> codes = req.strs("express_company");
        if (codes.isEmpty()) {
            throw new Fail("请选择快递公司");
        }
        for (String code : codes) {
            if (carrier(req.store, code) == null) {
                throw new Fail("未知的快递公司 " + code);
            }
        }
        String districtId = req.need("district_id");
        Map<String, Object> region = MeActions.region(req.store, districtId, "");
        p.put("name", req.need("name"));
        p.put("express_company", new ArrayList<>(codes));
        p.put("district_id", districtId);
        p.put("city", region.get("province") + "-" + region.get("city") + "-" + region.get("area"));
        p.put("address", req.need("address"));
        p.put("tel", req.need("tel"));
        p.put("jingdu", req.dbl("jingdu", 0));
        p.put("weidu", req.dbl("weidu", 0));
        p.put("time", req.need("time"));
        p.put("image_obverse", req.need("image_obverse"));
        p.put("image_side", req.need("image_side"));
        p.put("check", "0");
        p.put("reason", "");
        p.put("update_time", now());
    }

    /**
     * Reviews a point: passed → check "1" and the owner earns express_config.point_score points
     * (once per point); refused → check "-1" with the reason.
     */
    public static void reviewPoint(Store store, String id, boolean pass, String reason) {
        Map<String, Object> p = store.get("service_points", "id", id, "服务点不存在");
        p.put("check", pass ? "1" : "-1");
        p.put("reason", pass ? "" : reason);
        if (pass && !"1".equals(Store.text(p.get("rewarded")))) {
            p.put("rewarded", "1");
            Map<String, Object> owner = store.find("members", "member_id", p.get("member_id"));
            if (owner != null) {
                Members.addScore(store, owner, Store.num(store.obj("express_config").get("point_score")), "添加服务点奖励");
            }
        }
    }

    /** Keeps an error report on a point: the error type (group and item), the new value, remark, photo. */
    private static Object pointErrorAdd(Req req) {
        String memberId = memberId(req);
        Map<String, Object> p = req.store.get("service_points", "id", req.need("point_id"), "服务点不存在");
        String group = req.need("error_type1");
        String item = req.need("error_type2");
        Map<String, Object> type = null;
        for (Map<String, Object> g : req.store.rows("point_error_types")) {
            for (Object o : Store.list(g.get("sons"))) {
                Map<String, Object> son = Store.asMap(o);
                if (group.equals(Store.text(g.get("id"))) && item.equals(Store.text(son.get("id")))) {
                    type = son;
                }
            }
        }
        if (type == null) {
            throw new Fail("请选择错误类型");
        }
        req.store.insert("point_errors", "id", Store.map("point_id", p.get("id"), "member_id", memberId,
                "error_type1", group, "error_type2", item, "fields", type.get("fields"),
                "new_value", req.opt("new_value"), "remark", req.opt("remark"), "image", req.opt("image"),
                "status", "0", "create_time", now()));
        return null;
    }
}
