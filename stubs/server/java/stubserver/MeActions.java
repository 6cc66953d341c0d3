package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The "me" area of the stand-in shop server: settings (nickname, avatar, phone binding with a
 * picture captcha and an SMS code, referrer, real-name check), the daily sign-in, my QR codes,
 * shipping addresses and districts, help pages and file upload.
 */
public final class MeActions {
    private static final Random RANDOM = new Random();
    /** An SMS code stays good this long. */
    private static final long SMS_MILLIS = 10 * 60 * 1000L;

    private MeActions() {
    }

    public static void register(ShopServer s) {
        s.on("member", "setting.set_interface", req -> setting(req, req.member()));
        s.on("member", "setting.set_nickname", MeActions::setNickname);
        s.on("member", "setting.set_headimg", req -> {
            req.member().put("headimg", req.need("headimg"));
            return null;
        });
        s.on("currency", "captcha", MeActions::captcha);
        s.on("currency", "mobileCode", MeActions::mobileCode);
        s.on("member", "setting.set_mobile", MeActions::setMobile);
        s.on("member", "setting.set_share_preview", req ->
                Store.map("share_member_info", setting(req, referrer(req))));
        s.on("member", "setting.set_share", req -> {
            req.member().put("share_id", referrer(req).get("member_id"));
            return null;
        });
        s.on("member", "setting.authentication", MeActions::authentication);
        s.on("member", "sign.index", MeActions::sign);
        s.on("member", "my.code", MeActions::myCode);

        s.on("currency", "district_all", req -> Store.copy(req.store.rows("districts")));
        s.on("member", "address.get_list", req -> addressList(req, "addresses"));
        s.on("member", "address.add_address", req -> {
            saveAddress(req, "addresses");
            return null;
        });
        s.on("member", "address.del_address", req -> {
            deleteAddress(req, "addresses");
            return null;
        });

        s.on("home", "help.course", MeActions::course);
        s.on("home", "help.service", req -> Store.copy(req.store.obj("service")));
        s.on("home", "help.problem_list", MeActions::problems);
        s.on("currency", "upload", MeActions::upload);
    }

    // ---- settings ----

    /** The Setting model of a member: phone "0" = unbound, share_nickname "" = no referrer. */
    static Map<String, Object> setting(Req req, Map<String, Object> m) {
        Map<String, Object> referrer = req.store.find("members", "member_id", m.get("share_id"));
        String phone = Store.text(m.get("phone"));
        return Store.map("member_id", Store.text(m.get("member_id")),
                "nickname", Store.text(m.get("nickname")),
                "headimg", req.url(Store.text(m.get("headimg"))),
                "phone", phone.isEmpty() ? "0" : phone,
                "share_id", Store.text(m.get("share_id")),
                "share_nickname", referrer == null ? "" : Store.text(referrer.get("nickname")),
                "is_authentication", "1".equals(Store.text(m.get("is_authentication"))) ? "1" : "0");
    }

    private static Object setNickname(Req req) {
        Map<String, Object> m = req.member();
        String nickname = req.need("nickname").trim();
        if (nickname.isEmpty() || nickname.length() > 20) {
            throw new Fail("昵称为1到20个字");
        }
        m.put("nickname", nickname);
        return null;
    }

    /** The key a captcha is kept under: the member when logged in, else the session. */
    private static String captchaKey(Req req) {
        String id = req.memberId();
        return id != null ? "m" + id : "s" + (req.mSessionId == null ? "" : req.mSessionId);
    }

    /** A new 4-digit picture captcha for this member or session; the image shows the digits. */
    private static Object captcha(Req req) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        String key = captchaKey(req);
        req.store.rows("captchas").removeIf(row -> key.equals(row.get("key")));
        req.store.rows("captchas").add(Store.map("key", key, "code", code));
        return Store.map("img", req.url("img/captcha-" + code + ".png?w=240&h=80"));
    }

    /** Checks and uses up the captcha of this member or session. */
    private static void useCaptcha(Req req, String given) {
        String key = captchaKey(req);
        Map<String, Object> row = req.store.find("captchas", "key", key);
        req.store.rows("captchas").removeIf(r -> key.equals(r.get("key")));
        if (row == null || !Store.text(row.get("code")).equalsIgnoreCase(given.trim())) {
            throw new Fail("图片验证码错误");
        }
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /** After the picture captcha, makes a 6-digit SMS code for the mobile (kept here, see smsCode). */
    private static Object mobileCode(Req req) {
        String mobile = req.need("mobile").trim();
        String captcha = req.need("captcha");
        useCaptcha(req, captcha);
        if (!isMobile(mobile)) {
            throw new Fail("手机号码格式不正确");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        req.store.rows("sms_codes").removeIf(row -> mobile.equals(row.get("mobile")));
        req.store.rows("sms_codes").add(Store.map("mobile", mobile, "code", code,
                "time", System.currentTimeMillis(), "create_time", Members.now()));
        System.err.println("[shop] SMS code for " + mobile + ": " + code);
        return null;
    }

    /** The SMS code last sent to mobile and still unused, or null (for tests). */
    public static String smsCode(Store store, String mobile) {
        Map<String, Object> row = store.find("sms_codes", "mobile", mobile);
        return row == null ? null : Store.text(row.get("code"));
    }

    /** The picture captcha now waiting for member id, or null (for tests). */
    public static String captchaCode(Store store, String memberId) {
        Map<String, Object> row = store.find("captchas", "key", "m" + memberId);
        return row == null ? null : Store.text(row.get("code"));
    }

    private static Object setMobile(Req req) {
        Map<String, Object> m = req.member();
        String mobile = req.need("mobile").trim();
        String code = req.need("mobile_code").trim();
        Map<String, Object> row = req.store.find("sms_codes", "mobile", mobile);
        if (row == null || !Store.text(row.get("code")).equals(code)) {
            throw new Fail("短信验证码错误");
        }
        if (System.currentTimeMillis() - Store.num(row.get("time")) > SMS_MILLIS) {
            req.store.rows("sms_codes").remove(row);
            throw new Fail("短信验证码已过期");
        }
        Map<String, Object> other = req.store.find("members", "phone", mobile);
        if (other != null && other != m) {
            throw new Fail("该手机号已绑定其他账号");
        }
        req.store.rows("sms_codes").remove(row);
        m.put("phone", mobile);
        return null;
    }

    /**
     * The member a typed referral code names: a zhizhicode or a member id. Self, unknown members,
     * a second referrer and a referrer who was brought in by this member are refused.
     */
    private static Map<String, Object> referrer(Req req) {
        Map<String, Object> m = req.member();
        String code = req.need("share_id").trim();
        if (!Store.text(m.get("share_id")).isEmpty()) {
            throw new Fail("已设置过推荐人");
        }
        Map<String, Object> other = req.store.find("members", "zhizhicode", code);
        if (other == null) {
            other = req.store.find("members", "member_id", code);
        }
        if (other == null) {
            throw new Fail("推荐人不存在");
        }
        if (other == m) {
            throw new Fail("不能填写自己的推荐码");
        }
        // Walks up the other member's referrers: finding this member there would make a loop.
        Map<String, Object> up = other;
        for (int i = 0; up != null && i < 100; i++) {
            if (up == m) {
                throw new Fail("不能设置自己推荐的用户为推荐人");
            }
            up = req.store.find("members", "member_id", up.get("share_id"));
        }
        return other;
    }

    private static Object authentication(Req req) {
        Map<String, Object> m = req.member();
        if ("1".equals(Store.text(m.get("is_authentication")))) {
            throw new Fail("已完成实名认证");
        }
        String name = req.need("real_name").trim();
        String card = req.need("card").trim().toUpperCase();
        useCaptcha(req, req.need("captcha"));
        if (!card.matches("\\d{17}[\\dX]")) {
            throw new Fail("身份证号码格式不正确");
        }
        m.put("real_name", name);
        m.put("card", card);
        m.put("is_authentication", "1");
        return null;
    }

    /** Once a day: a "signs" row for today and the sign-in points. */
    private static Object sign(Req req) {
        Map<String, Object> m = req.member();
        String id = Store.text(m.get("member_id"));
        for (Map<String, Object> row : req.store.where("signs", "member_id", id)) {
            if (Members.today().equals(Store.text(row.get("date")))) {
                throw new Fail("今天已经签到过了");
            }
        }
        req.store.insert("signs", "id", Store.map("member_id", id, "date", Members.today(),
                "create_time", Members.now()));
        long score = Store.num(req.store.obj("express_config").get("sign_score"));
        Members.addScore(req.store, m, score, "每日签到");
        return null;
    }

    /** The member's two codes (app download and WeChat), images the server draws. */
    /** The QR codes of the member named by member_id (they carry that id as the referrer). */
    private static Object myCode(Req req) {
        req.member();
        String id = Store.text(req.store.get("members", "member_id", req.need("member_id"), "用户不存在").get("member_id"));
        return Store.map("appcode", req.url("img/appcode-" + id + ".png"),
                "wxcode", req.url("img/wxcode-" + id + ".png"));
    }

    // ---- districts and addresses ----

    /** The district row with id anywhere in the tree, or null. */
    static Map<String, Object> district(Store store, String id) {
        return findDistrict(store.rows("districts"), id);
    }

    private static Map<String, Object> findDistrict(List<?> list, String id) {
        for (Object o : list) {
            Map<String, Object> row = Store.asMap(o);
            if (id.equals(Store.text(row.get("district_id")))) {
                return row;
            }
            Map<String, Object> found = findDistrict(Store.list(row.get("son")), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Province, city and area (ids and names) for a district id. The ids follow the national
     * six-digit codes, so an id outside the tree (a map pick) still gives its province and city
     * ids; names then come from the display text "省 市 区" where possible.
     */
    static Map<String, Object> region(Store store, String areaId, String text) {
        String[] names = text == null ? new String[0] : text.trim().split("\\s+");
        String provinceId = areaId.length() == 6 ? areaId.substring(0, 2) + "0000" : areaId;
        String cityId = areaId.length() == 6 ? areaId.substring(0, 4) + "00" : areaId;
        Map<String, Object> province = district(store, provinceId);
        Map<String, Object> city = district(store, cityId);
        Map<String, Object> area = district(store, areaId);
        String provinceName = province != null ? Store.text(province.get("name")) : names.length > 0 ? names[0] : "";
        String cityName = city != null ? Store.text(city.get("name")) : names.length > 1 ? names[1] : provinceName;
        String areaName = area != null && area != city && area != province ? Store.text(area.get("name"))
                : names.length > 2 ? names[names.length - 1] : "";
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("province_id", provinceId);
        map.put("city_id", cityId);
        map.put("area_id", areaId);
        map.put("province", provinceName);
        map.put("city", cityName);
        map.put("area", areaName);
        return map;
    }

    /** The member's rows of an address table, the default first. */
    static List<Map<String, Object>> addressList(Req req, String table) {
        String id = Store.text(req.member().get("member_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.store.where(table, "member_id", id)) {
            if ("1".equals(Store.text(row.get("is_default")))) {
                list.add(0, row);
            } else {
                list.add(row);
            }
        }
        return list;
    }

    /** The member's default row of an address table (else the newest), or null. */
    static Map<String, Object> defaultAddress(Store store, String table, String memberId) {
        Map<String, Object> last = null;
        for (Map<String, Object> row : store.where(table, "member_id", memberId)) {
            if ("1".equals(Store.text(row.get("is_default")))) {
                return row;
            }
            last = row;
        }
        return last;
    }

    /**
     * Adds (no address_id) or edits (address_id of the member's row) an address in table from
     * the request's name, phone, area_id, district, detail and is_default, and returns the row.
     */
    static Map<String, Object> saveAddress(Req req, String table) {
        Map<String, Object> m = req.member();
        String memberId = Store.text(m.get("member_id"));
        String name = req.need("name").trim();
        String phone = req.need("phone").trim();
        String areaId = req.need("area_id").trim();
        String detail = req.need("detail").trim();
        if (!isMobile(phone) && !phone.matches("[0-9-]{7,13}")) {
            throw new Fail("请输入正确的手机号码");
        }
        Map<String, Object> row;
        if (req.has("address_id")) {
            row = address(req, table, req.opt("address_id"));
        } else {
            row = new LinkedHashMap<>();
            row.put("member_id", memberId);
            req.store.insert(table, "address_id", row);
        }
        Map<String, Object> region = region(req.store, areaId, req.opt("district"));
        row.put("name", name);
        row.put("phone", phone);
        row.putAll(region);
        String district = req.opt("district").trim();
        if (district.isEmpty()) {
            district = (region.get("province") + " " + region.get("city") + " " + region.get("area")).trim();
        }
        row.put("district", district);
        row.put("detail", detail);
        boolean first = req.store.where(table, "member_id", memberId).size() == 1;
        boolean isDefault = "1".equals(req.opt("is_default")) || first;
        if (isDefault) {
            for (Map<String, Object> other : req.store.where(table, "member_id", memberId)) {
                other.put("is_default", "0");
            }
        }
        row.put("is_default", isDefault ? "1" : Store.text(row.get("is_default")).equals("1") ? "1" : "0");
        return row;
    }

    /** The member's address with id in table; another member's or a missing one fails. */
    static Map<String, Object> address(Req req, String table, String id) {
        Map<String, Object> row = req.store.find(table, "address_id", id);
        if (row == null || !Store.text(row.get("member_id")).equals(Store.text(req.member().get("member_id")))) {
            throw new Fail("地址不存在");
        }
        return row;
    }

    /** Deletes the member's address_id from table; a deleted default passes to the newest left. */
    static void deleteAddress(Req req, String table) {
        Map<String, Object> row = address(req, table, req.need("address_id"));
        req.store.rows(table).remove(row);
        if ("1".equals(Store.text(row.get("is_default")))) {
            List<Map<String, Object>> left = req.store.where(table, "member_id", row.get("member_id"));
            if (!left.isEmpty()) {
                left.get(left.size() - 1).put("is_default", "1");
            }
        }
    }

    // ---- help, service, upload ----

    private static Object course(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.store.rows("courses")) {
            list.add(Store.map("id", row.get("id"), "category", row.get("category"), "title", row.get("title"),
                    "h5Content", req.url(Store.text(row.get("page")))));
        }
        return list;
    }

    private static Object problems(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.store.rows("problems")) {
            List<Map<String, Object>> matter = new ArrayList<>();
            for (Object o : Store.list(row.get("matter"))) {
                Map<String, Object> item = Store.asMap(o);
                matter.add(Store.map("problem", item.get("problem"), "title", item.get("problem"),
                        "h5Content", req.url(Store.text(item.get("page")))));
            }
            list.add(Store.map("icon", req.url(Store.text(row.get("icon"))), "title", row.get("title"),
                    "matter", matter));
        }
        return list;
    }

    /** Keeps the "file" part and answers its URL; a video also gets a cover image in img. */
    private static Object upload(Req req) {
        Req.Part part = req.file("file");
        if (part == null || part.bytes.length == 0) {
            throw new Fail("请选择文件");
        }
        String path = req.server.saveFile(part.filename, part.bytes);
        String url = req.url(path);
        String lower = part.filename == null ? "" : part.filename.toLowerCase();
        boolean video = lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".3gp");
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
        return Store.map("url", url, "img", video ? req.url("img/cover-" + name + ".png") : url);
    }
}
