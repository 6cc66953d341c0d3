package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Home page, product lists, search and detail, comments, collections, history, sharing. */
final class HomeActions {
    private HomeActions() {
    }

    static void register(ShopServer s) {
        s.on("home", "index.home_page", HomeActions::home);
        s.on("home", "goods.get_list", HomeActions::productList);
        s.on("home", "goods.goods_screen", HomeActions::search);
        s.on("home", "goods.goods_detail", HomeActions::detail);
        s.on("home", "goods.goods_evaluation", HomeActions::comments);
        s.on("home", "goods.goods_share", HomeActions::shareProduct);
        s.on("home", "index.wx_share", HomeActions::share);
        s.on("member", "my.collection", HomeActions::collect);
        s.on("member", "my.collection_list", HomeActions::collectList);
        s.on("member", "my.batch_cancel", HomeActions::collectCancel);
        s.on("member", "my.history_list", HomeActions::historyList);
        s.on("member", "my.del_history", HomeActions::historyDelete);
    }

    private static Object home(Req req) {
        Store store = req.store;
        List<Object> banner = new ArrayList<>();
        List<Object> ad = new ArrayList<>();
        for (Map<String, Object> b : store.rows("banners")) {
            if (!"1".equals(Store.text(b.get("status")))) {
                continue;
            }
            Map<String, Object> m = Store.pick(b, "type", "status");
            m.put("img", req.url(Store.text(b.get("img"))));
            String value = Store.text(b.get("value"));
            m.put("value", "h5".equals(b.get("type")) ? req.url(value) : value);
            ("ad".equals(b.get("position")) ? ad : banner).add(m);
        }
        List<Map<String, Object>> hot = new ArrayList<>();
        for (Map<String, Object> p : store.rows("products")) {
            if ("1".equals(Store.text(p.get("is_hot")))) {
                hot.add(p);
            }
        }
        List<Object> brands = new ArrayList<>();
        for (Map<String, Object> b : store.rows("brands")) {
            List<Map<String, Object>> goods = store.where("products", "brand_id", b.get("brand_id"));
            Map<String, Object> m = Store.pick(b, "brand_id", "brand_name");
            m.put("brand_pic", req.url(Store.text(b.get("brand_pic"))));
            m.put("goods", Goods.models(req, goods.subList(0, Math.min(6, goods.size()))));
            brands.add(m);
        }
        return Store.map("banner", banner, "ad", ad, "hot_goods", Goods.models(req, hot), "store", brands);
    }

    /**
     * The slots carry (see ApiUtils.productList's callers): gc_id search text, gc_id_1 price sort
     * asc/desc, user_id sales sort "1", discoverId default sort "1", area_id recommended "1",
     * sort week discount "1", keyword category value, begin_price all-points "1", end_price
     * cat_id, good_geval seller_id.
     */
    private static Object productList(Req req) {
        String word = req.opt("gc_id");
        String price = req.opt("gc_id_1");
        String sales = req.opt("user_id");
        String recommend = req.opt("area_id");
        String week = req.opt("sort");
        String category = req.opt("keyword");
        String allScore = req.opt("begin_price");
        String catId = req.opt("end_price");
        String sellerId = req.opt("good_geval");
        if (!price.isEmpty() && !"asc".equals(price) && !"desc".equals(price)) {
            throw new Fail("排序参数错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : req.store.rows("products")) {
            if (!word.isEmpty() && !(Store.text(p.get("name")) + Store.text(p.get("subtitle"))).contains(word)) {
                continue;
            }
            if ("1".equals(recommend) && !"1".equals(Store.text(p.get("is_recommend")))) {
                continue;
            }
            if ("1".equals(week) && !"1".equals(Store.text(p.get("is_week")))) {
                continue;
            }
            if ("1".equals(allScore) && !"1".equals(Store.text(p.get("is_score")))) {
                continue;
            }
            if (!category.isEmpty() && !category.equals(Store.text(p.get("category")))) {
                continue;
            }
            if (!catId.isEmpty() && !catId.equals(Store.text(p.get("cat_id")))) {
                continue;
            }
            if (!sellerId.isEmpty() && !sellerId.equals(Store.text(p.get("seller_id")))) {
                continue;
            }
            list.add(p);
        }
        Comparator<Map<String, Object>> order;
        if (!price.isEmpty()) {
            order = Comparator.comparing(p -> Store.money(p.get("price")));
            if ("desc".equals(price)) {
                order = order.reversed();
            }
        } else if ("1".equals(sales)) {
            order = Comparator.comparing((Map<String, Object> p) -> Store.num(p.get("salenum"))).reversed();
        } else {
            // default: recommended first, then by clicks
            order = Comparator.comparing((Map<String, Object> p) -> Store.text(p.get("is_recommend"))).reversed()
                    .thenComparing(Comparator.comparing((Map<String, Object> p) -> Store.num(p.get("click"))).reversed());
        }
        list.sort(order.thenComparing(p -> Store.num(p.get("goods_id"))));
        return Pages.of(Goods.models(req, list), req);
    }

    private static Object search(Req req) {
        String word = req.opt("word").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : req.store.rows("products")) {
            if (Store.text(p.get("name")).contains(word)) {
                list.add(p);
            }
        }
        return Goods.models(req, list);
    }

    private static Object detail(Req req) {
        Store store = req.store;
        Map<String, Object> p = Goods.product(store, req.need("id"));
        p.put("click", String.valueOf(Store.num(p.get("click")) + 1));
        Map<String, Object> member = req.memberOrNull();
        String collection = "0";
        Map<String, Object> address = Store.map("address_id", "");
        if (member != null) {
            Object memberId = member.get("member_id");
            // browsing history: one entry per product, the latest view on top
            store.rows("history").removeIf(h -> Store.text(h.get("member_id")).equals(Store.text(memberId))
                    && Store.text(h.get("goods_id")).equals(Store.text(p.get("goods_id"))));
            store.insert("history", "id", Store.map("member_id", memberId, "goods_id", p.get("goods_id"),
                    "create_time", Members.now()));
            if (collected(store, memberId, p.get("goods_id")) != null) {
                collection = "1";
            }
            Map<String, Object> def = defaultAddress(store, memberId);
            if (def != null) {
                address = def;
            }
        }
        Map<String, Object> seller = Goods.seller(store, p.get("seller_id"));
        List<Object> banner = new ArrayList<>();
        int i = 0;
        for (Object image : Store.list(p.get("images"))) {
            banner.add(Store.map("images_id", String.valueOf(++i), "image", req.url(Store.text(image))));
        }
        List<Object> attr = new ArrayList<>();
        for (Object o : Store.list(p.get("attr"))) {
            Map<String, Object> a = Store.copy(Store.asMap(o));
            for (Object v : Store.list(a.get("value"))) {
                Map<String, Object> value = Store.asMap(v);
                value.put("img", req.url(Store.text(value.get("img"))));
            }
            attr.add(a);
        }
        List<Object> services = new ArrayList<>();
        for (Object id : Store.list(p.get("services"))) {
            Map<String, Object> service = store.find("goods_services", "id", id);
            if (service != null) {
                services.add(Store.pick(service, "id", "title", "desc"));
            }
        }
        List<Map<String, Object>> all = commentRows(store, p.get("goods_id"));
        List<Object> evaluation = new ArrayList<>();
        for (Map<String, Object> c : all.subList(0, Math.min(2, all.size()))) {
            evaluation.add(comment(req, c));
        }
        return Store.map(
                "seller", Store.pick(seller, "seller_id", "shop_name", "descriptionAvg", "serviceAvg", "speedAvg"),
                "goods", Goods.model(req, p),
                "address", address,
                "banner", banner,
                "attr", attr,
                "goods_service", services,
                "make", Store.copy(Store.list(p.get("make"))),
                "evaluation", evaluation,
                "collection", collection,
                "content_url", req.url("page/goods"));
    }

    /** The member's default shipping address (table "addresses"), or the first one, or null. */
    static Map<String, Object> defaultAddress(Store store, Object memberId) {
        Map<String, Object> first = null;
        for (Map<String, Object> a : store.where("addresses", "member_id", memberId)) {
            if ("1".equals(Store.text(a.get("is_default")))) {
                return a;
            }
            if (first == null) {
                first = a;
            }
        }
        return first;
    }

    /** Comments of a product, newest first. */
    static List<Map<String, Object>> commentRows(Store store, Object goodsId) {
        List<Map<String, Object>> list = store.where("product_comments", "goods_id", goodsId);
        list.sort(Comparator.comparing((Map<String, Object> c) -> Store.num(c.get("id"))).reversed());
        return list;
    }

    static Map<String, Object> comment(Req req, Map<String, Object> c) {
        Map<String, Object> m = Store.pick(c, "id", "status", "star", "content", "member_id", "order_id", "goods_id",
                "seller_id", "shop_name", "sku_name", "nature", "update_time", "create_time");
        List<Object> images = new ArrayList<>();
        for (Object image : Store.list(c.get("image"))) {
            images.add(req.url(Store.text(image)));
        }
        m.put("image", images);
        Map<String, Object> author = req.store.find("members", "member_id", c.get("member_id"));
        m.put("nickname", author == null ? "用户" : Store.text(author.get("nickname")));
        m.put("headimg", author == null ? "" : req.url(Store.text(author.get("headimg"))));
        Map<String, Object> p = req.store.find("products", "goods_id", c.get("goods_id"));
        if (p != null) {
            m.put("goods_image", req.url(Store.text(p.get("image"))));
        }
        return m;
    }

    private static Object comments(Req req) {
        Map<String, Object> p = Goods.product(req.store, req.need("id"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : commentRows(req.store, p.get("goods_id"))) {
            list.add(comment(req, c));
        }
        return Pages.of(list, req);
    }

    /** Counts the share; a member earns 5 points for the first share of a product each day. */
    private static Object shareProduct(Req req) {
        Map<String, Object> p = Goods.product(req.store, req.need("goods_id"));
        p.put("share_num", String.valueOf(Store.num(p.get("share_num")) + 1));
        Map<String, Object> member = req.memberOrNull();
        if (member != null) {
            String key = p.get("goods_id") + "@" + Members.today();
            List<Object> shared = Store.list(member.get("shared_goods"));
            if (!shared.contains(key)) {
                List<Object> copy = new ArrayList<>(shared);
                copy.add(key);
                member.put("shared_goods", copy);
                Members.addScore(req.store, member, 5, "分享商品");
            }
        }
        return null;
    }

    /** Share content of a product (type "goods", id) or a post (type "discover", show_type = post id in table "posts"). */
    private static Object share(Req req) {
        String type = req.need("type");
        if ("goods".equals(type)) {
            Map<String, Object> p = Goods.product(req.store, req.need("id"));
            return Store.map("title", p.get("name"), "desc", p.get("subtitle"),
                    "imageUrl", req.url(Store.text(p.get("image"))),
                    "link", req.url("page/goods_share?goods_id=" + p.get("goods_id") + "&share_id="));
        }
        if ("discover".equals(type)) {
            String id = req.need("show_type");
            Map<String, Object> post = req.store.get("posts", "id", id, "内容不存在");
            String text = Store.text(post.get("experience"));
            String image = Store.text(post.get("image"));
            if (image.isEmpty() && !Store.list(post.get("images")).isEmpty()) {
                image = Store.text(Store.list(post.get("images")).get(0));
            }
            return Store.map("title", "发现好物", "desc", text.length() > 40 ? text.substring(0, 40) : text,
                    "imageUrl", req.url(image),
                    "link", req.url("page/discover_share?id=" + id + "&share_id="));
        }
        throw new Fail("分享类型错误");
    }

    static Map<String, Object> collected(Store store, Object memberId, Object goodsId) {
        for (Map<String, Object> c : store.where("collections", "member_id", memberId)) {
            if (Store.text(c.get("goods_id")).equals(Store.text(goodsId))) {
                return c;
            }
        }
        return null;
    }

    /** Toggles the member's collection of a product. */
    private static Object collect(Req req) {
        Map<String, Object> member = req.member();
        if (!"goods".equals(req.need("type"))) {
            throw new Fail("收藏类型错误");
        }
        Map<String, Object> p = Goods.product(req.store, req.need("id"));
        Map<String, Object> c = collected(req.store, member.get("member_id"), p.get("goods_id"));
        if (c != null) {
            req.store.rows("collections").remove(c);
        } else {
            req.store.insert("collections", "id", Store.map("member_id", member.get("member_id"),
                    "goods_id", p.get("goods_id"), "create_time", Members.now()));
        }
        return null;
    }

    private static Object collectList(Req req) {
        Map<String, Object> member = req.member();
        List<Map<String, Object>> rows = req.store.where("collections", "member_id", member.get("member_id"));
        rows.sort(Comparator.comparing((Map<String, Object> c) -> Store.num(c.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            Map<String, Object> p = req.store.find("products", "goods_id", c.get("goods_id"));
            if (p == null) {
                continue;
            }
            Map<String, Object> m = Store.pick(p, "goods_id", "name", "price", "score", "market_price", "seller_id");
            m.put("image", req.url(Store.text(p.get("image"))));
            m.put("collection_total", String.valueOf(req.store.where("collections", "goods_id", p.get("goods_id")).size()));
            list.add(m);
        }
        return Pages.of(list, req);
    }

    /** ids: goods ids. */
    private static Object collectCancel(Req req) {
        Map<String, Object> member = req.member();
        List<String> ids = req.strs("ids");
        if (ids.isEmpty()) {
            throw new Fail("请选择商品");
        }
        req.store.rows("collections").removeIf(c -> Store.text(c.get("member_id")).equals(Store.text(member.get("member_id")))
                && ids.contains(Store.text(c.get("goods_id"))));
        return null;
    }

    private static Object historyList(Req req) {
        Map<String, Object> member = req.member();
        List<Map<String, Object>> rows = req.store.where("history", "member_id", member.get("member_id"));
        rows.sort(Comparator.comparing((Map<String, Object> h) -> Store.num(h.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> h : rows) {
            Map<String, Object> p = req.store.find("products", "goods_id", h.get("goods_id"));
            if (p == null) {
                continue;
            }
            Map<String, Object> m = Store.pick(p, "goods_id", "name", "price", "score", "market_price", "seller_id");
            m.put("id", h.get("id"));
            m.put("image", req.url(Store.text(p.get("image"))));
            list.add(m);
        }
        return Pages.of(list, req);
    }

    /** ids: history entry ids. */
    private static Object historyDelete(Req req) {
        Map<String, Object> member = req.member();
        List<String> ids = req.strs("ids");
        if (ids.isEmpty()) {
            throw new Fail("请选择记录");
        }
        req.store.rows("history").removeIf(h -> Store.text(h.get("member_id")).equals(Store.text(member.get("member_id")))
                && ids.contains(Store.text(h.get("id"))));
        return null;
    }
}
