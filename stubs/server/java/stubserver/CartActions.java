package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The cart: lines {id, member_id, goods_id, sku_id, num} in table "cart". */
final class CartActions {
    private CartActions() {
    }

    static void register(ShopServer s) {
        s.on("member", "cart.cart_get", CartActions::list);
        s.on("member", "cart.cart_add", CartActions::add);
        s.on("member", "cart.revise_stock", CartActions::count);
        s.on("member", "cart.cart_del", CartActions::delete);
    }

    /** Car: the member's lines grouped by seller, in the order first added. */
    private static Object list(Req req) {
        Map<String, Object> member = req.member();
        Map<String, Map<String, Object>> sellers = new LinkedHashMap<>();
        for (Map<String, Object> line : req.store.where("cart", "member_id", member.get("member_id"))) {
            Map<String, Object> p = req.store.find("products", "goods_id", line.get("goods_id"));
            if (p == null) {
                continue;
            }
            Map<String, Object> sku = Goods.sku(p, Store.text(line.get("sku_id")));
            String sellerId = Store.text(p.get("seller_id"));
            Map<String, Object> group = sellers.get(sellerId);
            if (group == null) {
                Map<String, Object> seller = Goods.seller(req.store, sellerId);
                group = Store.map("seller_id", sellerId, "shop_name", seller.get("shop_name"), "goods", new ArrayList<>());
                sellers.put(sellerId, group);
            }
            Map<String, Object> item = Store.map(
                    "id", line.get("id"),
                    "goods_id", p.get("goods_id"),
                    "sku_id", Store.text(line.get("sku_id")),
                    "name", p.get("name"),
                    "title", Goods.skuTitle(sku),
                    "sku_name", Goods.skuTitle(sku),
                    "image", req.url(Store.text(p.get("image"))),
                    "price", Goods.price(p, sku),
                    "market_price", p.get("market_price"),
                    "score", String.valueOf(Goods.score(p, sku)),
                    "num", Store.text(line.get("num")),
                    "seller_id", sellerId,
                    "is_shelves", "1");
            Store.list(group.get("goods")).add(item);
        }
        return Store.map("cart", new ArrayList<>(sellers.values()));
    }

    /** Adds num of a product (and SKU) to the cart, merging with a line of the same SKU. */
    private static Object add(Req req) {
        Map<String, Object> member = req.member();
        Map<String, Object> p = Goods.product(req.store, req.need("goods_id"));
        String skuId = req.opt("sku_id");
        Map<String, Object> sku = Goods.sku(p, skuId);
        if (sku == null) {
            skuId = "";
        }
        long num = req.integer("num", 1);
        if (num < 1) {
            throw new Fail("数量错误");
        }
        Map<String, Object> line = line(req.store, member, Store.text(p.get("goods_id")), skuId);
        long total = num + (line == null ? 0 : Store.num(line.get("num")));
        if (total > Goods.stock(p, sku)) {
            throw new Fail("库存不足");
        }
        if (line == null) {
            req.store.insert("cart", "id", Store.map("member_id", member.get("member_id"), "goods_id", p.get("goods_id"),
                    "sku_id", skuId, "num", String.valueOf(total), "create_time", Members.now()));
        } else {
            line.put("num", String.valueOf(total));
        }
        return null;
    }

    static Map<String, Object> line(Store store, Map<String, Object> member, String goodsId, String skuId) {
        for (Map<String, Object> line : store.where("cart", "member_id", member.get("member_id"))) {
            if (Store.text(line.get("goods_id")).equals(goodsId) && Store.text(line.get("sku_id")).equals(skuId)) {
                return line;
            }
        }
        return null;
    }

    /** count "add" adds one; any other word takes one away, never below 1. */
    private static Object count(Req req) {
        Map<String, Object> member = req.member();
        Map<String, Object> line = own(req, req.need("cardId"), member);
        Map<String, Object> p = Goods.product(req.store, Store.text(line.get("goods_id")));
        Map<String, Object> sku = Goods.sku(p, Store.text(line.get("sku_id")));
        long num = Store.num(line.get("num"));
        if ("add".equals(req.need("count"))) {
            if (num + 1 > Goods.stock(p, sku)) {
                throw new Fail("库存不足");
            }
            num++;
        } else {
            if (num <= 1) {
                throw new Fail("不能再少了");
            }
            num--;
        }
        line.put("num", String.valueOf(num));
        return null;
    }

    private static Map<String, Object> own(Req req, String id, Map<String, Object> member) {
        Map<String, Object> line = req.store.find("cart", "id", id);
        if (line == null || !Store.text(line.get("member_id")).equals(Store.text(member.get("member_id")))) {
            throw new Fail("购物车商品不存在");
        }
        return line;
    }

    private static Object delete(Req req) {
        Map<String, Object> member = req.member();
        List<String> ids = req.strs("ids");
        if (ids.isEmpty()) {
            throw new Fail("请选择商品");
        }
        for (String id : ids) {
            own(req, id, member);
        }
        req.store.rows("cart").removeIf(line -> ids.contains(Store.text(line.get("id"))));
        return null;
    }
}
