package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Product helpers shared by the areas: the Product model, SKU lookup, seller names. */
public final class Goods {
    private Goods() {
    }

    public static Map<String, Object> product(Store store, String goodsId) {
        return store.get("products", "goods_id", goodsId, "商品不存在");
    }

    /** The app's Product model for a product row. */
    public static Map<String, Object> model(Req req, Map<String, Object> p) {
        Map<String, Object> m = Store.pick(p, "goods_id", "name", "subtitle", "price", "market_price", "score",
                "commission", "stock", "salenum", "click", "vip_day");
        m.put("image", req.url(Store.text(p.get("image"))));
        m.put("collect", String.valueOf(req.store.where("collections", "goods_id", p.get("goods_id")).size()));
        m.put("evaluation_count", String.valueOf(req.store.where("product_comments", "goods_id", p.get("goods_id")).size()));
        return m;
    }

    public static List<Object> models(Req req, List<Map<String, Object>> rows) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : rows) {
            list.add(model(req, p));
        }
        return list;
    }

    /**
     * The SKU of a product: its "make" row with sku_id, or null for a product without SKUs.
     * A product with SKUs needs a known sku_id.
     */
    public static Map<String, Object> sku(Map<String, Object> p, String skuId) {
        List<Object> makes = Store.list(p.get("make"));
        if (makes.isEmpty()) {
            return null;
        }
        for (Object o : makes) {
            Map<String, Object> make = Store.asMap(o);
            if (Store.text(make.get("sku_id")).equals(skuId)) {
                return make;
            }
        }
        throw new Fail("请选择商品规格");
    }

    /** Price, score, stock and title of a product or of its SKU. */
    public static String price(Map<String, Object> p, Map<String, Object> sku) {
        return Store.money(Store.money((sku != null ? sku : p).get("price")));
    }

    public static long score(Map<String, Object> p, Map<String, Object> sku) {
        return Store.num((sku != null ? sku : p).get("score"));
    }

    public static long stock(Map<String, Object> p, Map<String, Object> sku) {
        return Store.num((sku != null ? sku : p).get("stock"));
    }

    public static String skuTitle(Map<String, Object> sku) {
        return sku == null ? "" : Store.text(sku.get("title"));
    }

    /** Takes n from the stock (negative n puts back) and counts sales. */
    public static void takeStock(Map<String, Object> p, Map<String, Object> sku, long n) {
        Map<String, Object> row = sku != null ? sku : p;
        long left = Store.num(row.get("stock")) - n;
        if (left < 0) {
            throw new Fail(p.get("name") + " 库存不足");
        }
        row.put("stock", String.valueOf(left));
        if (sku != null) {
            p.put("stock", String.valueOf(Store.num(p.get("stock")) - n));
        }
        p.put("salenum", String.valueOf(Math.max(0, Store.num(p.get("salenum")) + n)));
    }

    public static BigDecimal times(String price, long n) {
        return new BigDecimal(price).multiply(BigDecimal.valueOf(n));
    }

    public static Map<String, Object> seller(Store store, Object sellerId) {
        return store.get("sellers", "seller_id", sellerId, "店铺不存在");
    }
}
