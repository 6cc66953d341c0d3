package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The discover (find) area of the stand-in shop server: posts with images or a video, comments and
 * replies, likes, attitudes, shares, follows and member profiles. Reading works without a
 * session (then nothing is liked or followed); writing needs one.
 *
 * Tables: posts, post_likes {discover_id, member_id}, comments {discover_id, parent_id ("0" for
 * top level), member_id, content, images, like_num, comment_num}, comment_likes {evaluation_id,
 * member_id}, post_attitudes {discover_id, member_id, attitude_id}, follows {member_id (the
 * follower), follow_member_id}.
 */
public final class FindActions {
    /** Posts per discover_list call. */
    private static final int FEED_SIZE = 10;

    private FindActions() {
    }

    public static void register(ShopServer s) {
        s.on("member", "discover.discover_list", FindActions::feed);
        s.on("member", "discover.discover_detail", req -> postView(req, post(req, req.need("find_id")), true));
        s.on("member", "discover.fabu", FindActions::release);
        s.on("member", "discover.discover_like", FindActions::like);
        s.on("member", "discover.discover_evaluation", FindActions::comment);
        s.on("member", "discover.discover_evaluation_like", FindActions::commentLike);
        s.on("member", "discover.evaluation_list", FindActions::commentList);
        s.on("member", "discover.set_attitude", FindActions::attitude);
        s.on("member", "discover.discover_share", req -> {
            req.member();
            Map<String, Object> p = post(req, req.need("discover_id"));
            p.put("share_num", String.valueOf(Store.num(p.get("share_num")) + 1));
            return null;
        });
        s.on("member", "discover.discover_info", FindActions::userInfo);
        s.on("member", "discover.set_personality", req -> {
            String text = req.opt("personality").trim();
            if (text.length() > 60) {
                throw new Fail("个性签名最多60个字");
            }
            req.member().put("personality", text);
            return null;
        });
        s.on("member", "discover.follow", FindActions::follow);
        s.on("member", "discover.follow_cancel", FindActions::followCancel);
        s.on("member", "discover.home_page", FindActions::homePage);
        s.on("member", "discover.relationship", FindActions::relationship);
    }

    private static String viewer(Req req) {
        String id = req.memberId();
        return id == null ? "" : id;
    }

    private static Map<String, Object> post(Req req, String id) {
        return req.store.get("posts", "id", id, "内容不存在");
    }

    private static Map<String, Object> member(Req req, Object id) {
        Map<String, Object> m = req.store.find("members", "member_id", id);
        if (m == null) {
            throw new Fail("用户不存在");
        }
        return m;
    }

    private static boolean has(Store store, String table, String key, Object value, String memberId) {
        for (Map<String, Object> row : store.where(table, key, value)) {
            if (memberId.equals(Store.text(row.get("member_id")))) {
                return true;
            }
        }
        return false;
    }

    static boolean follows(Store store, String memberId, Object otherId) {
        return has(store, "follows", "follow_member_id", otherId, memberId);
    }

    /** The Find model of a post as the viewer sees it; detail adds the attitude choices. */
    private static Map<String, Object> postView(Req req, Map<String, Object> p, boolean detail) {
        Store store = req.store;
        String viewer = viewer(req);
        Map<String, Object> author = store.find("members", "member_id", p.get("member_id"));
        Map<String, Object> view = Store.pick(p, "id", "experience", "is_video", "like_num", "comment_num",
                "share_num", "attitude_num", "creat_time", "goods_id", "member_id", "is_recommend");
        view.put("video", req.url(Store.text(p.get("video"))));
        view.put("image", req.url(Store.text(p.get("image"))));
        List<Map<String, Object>> images = new ArrayList<>();
        for (Object o : Store.list(p.get("images"))) {
            images.add(Store.map("img", req.url(Store.text(o))));
        }
        view.put("image_arr", images);
        view.put("nickname", author == null ? "" : Store.text(author.get("nickname")));
        view.put("headimg", author == null ? "" : req.url(Store.text(author.get("headimg"))));
        Map<String, Object> goods = store.find("products", "goods_id", p.get("goods_id"));
        view.put("goods_title", goods == null ? "" : Store.text(goods.get("name")));
        view.put("goods_img", goods == null ? "" : req.url(Store.text(goods.get("image"))));
        view.put("price", goods == null ? "" : Store.text(goods.get("price")));
        view.put("score", goods == null ? "" : Store.text(goods.get("score")));
        view.put("is_like", has(store, "post_likes", "discover_id", p.get("id"), viewer) ? "1" : "0");
        view.put("is_follow", follows(store, viewer, p.get("member_id")) ? "1" : "0");
        // The top-level comment with the most likes.
        Map<String, Object> hot = null;
        for (Map<String, Object> c : store.where("comments", "discover_id", p.get("id"))) {
            if ("0".equals(Store.text(c.get("parent_id")))
                    && (hot == null || Store.num(c.get("like_num")) > Store.num(hot.get("like_num")))) {
                hot = c;
            }
        }
        view.put("hot_comment", hot == null ? null : commentView(req, hot, false));
        if (detail) {
            List<Map<String, Object>> attitudes = new ArrayList<>();
            for (Map<String, Object> a : store.rows("attitudes")) {
                attitudes.add(attitudeView(req, a));
            }
            view.put("attitude", attitudes);
            Map<String, Object> mine = null;
            for (Map<String, Object> a : store.where("post_attitudes", "discover_id", p.get("id"))) {
                if (viewer.equals(Store.text(a.get("member_id")))) {
                    mine = store.find("attitudes", "id", a.get("attitude_id"));
                }
            }
            view.put("is_attitude", mine == null ? Store.map("id", "") : attitudeView(req, mine));
        }
        return view;
    }

    private static Map<String, Object> attitudeView(Req req, Map<String, Object> a) {
        return Store.map("id", a.get("id"), "name", a.get("name"), "icon", req.url(Store.text(a.get("icon"))));
    }

    private static List<Object> postViews(Req req, List<Map<String, Object>> posts) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : posts) {
            list.add(postView(req, p, false));
        }
        return list;
    }

    /** Posts newest first (every post, or "1" = videos only), after the cursor post id in keyword. */
    private static Object feed(Req req) {
        long cursor = req.has("keyword") ? Store.num(req.opt("keyword")) : Long.MAX_VALUE;
        boolean videos = "1".equals(req.opt("find_all"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : newestFirst(req.store.rows("posts"))) {
            if (Store.num(p.get("id")) < cursor && (!videos || "1".equals(Store.text(p.get("is_video"))))
                    && list.size() < FEED_SIZE) {
                list.add(p);
            }
        }
        return postViews(req, list);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>(rows);
        list.sort((a, b) -> Long.compare(Store.num(b.get("id")), Store.num(a.get("id"))));
        return list;
    }

    /** A new post: text with uploaded images, or a video with its cover, and maybe a product. */
    private static Object release(Req req) {
        Map<String, Object> m = req.member();
        String text = req.need("experience").trim();
        String video = req.opt("video");
        List<String> images = req.strs("images");
        if (req.has("goods_id")) {
            Goods.product(req.store, req.opt("goods_id"));
        }
        boolean isVideo = !video.isEmpty();
        if (!isVideo && images.isEmpty()) {
            throw new Fail("请添加图片或视频");
        }
        req.store.insert("posts", "id", Store.map("member_id", m.get("member_id"), "experience", text,
                "is_video", isVideo ? "1" : "0", "video", video,
                "image", isVideo ? req.opt("image") : images.get(0),
                "images", isVideo ? new ArrayList<String>() : new ArrayList<>(images),
                "goods_id", req.opt("goods_id"), "like_num", "0", "comment_num", "0", "share_num", "0",
                "attitude_num", "0", "is_recommend", "0", "creat_time", Members.now()));
        return null;
    }

    /** Likes a post once; the answer is the post's like count. */
    private static Object like(Req req) {
        String memberId = Store.text(req.member().get("member_id"));
        Map<String, Object> p = post(req, req.need("discover_id"));
        if (!has(req.store, "post_likes", "discover_id", p.get("id"), memberId)) {
            req.store.insert("post_likes", "id", Store.map("discover_id", p.get("id"), "member_id", memberId,
                    "create_time", Members.now()));
            p.put("like_num", String.valueOf(Store.num(p.get("like_num")) + 1));
        }
        return Store.map("num", Store.text(p.get("like_num")));
    }

    /** The FindComment model; with replies, the first two replies go along. */
    private static Map<String, Object> commentView(Req req, Map<String, Object> c, boolean replies) {
        Map<String, Object> author = req.store.find("members", "member_id", c.get("member_id"));
        Map<String, Object> view = Store.pick(c, "id", "content", "like_num", "discover_id", "parent_id",
                "comment_num", "member_id", "create_time");
        view.put("nickname", author == null ? "" : Store.text(author.get("nickname")));
        view.put("headimg", author == null ? "" : req.url(Store.text(author.get("headimg"))));
        view.put("is_like", has(req.store, "comment_likes", "evaluation_id", c.get("id"), viewer(req)) ? "1" : "0");
        List<Object> images = new ArrayList<>();
        for (Object o : Store.list(c.get("images"))) {
            images.add(req.url(Store.text(o)));
        }
        view.put("images", images);
        List<Object> list = new ArrayList<>();
        if (replies) {
            for (Map<String, Object> r : req.store.where("comments", "parent_id", c.get("id"))) {
                if (list.size() < 2) {
                    list.add(commentView(req, r, false));
                }
            }
        }
        view.put("reply", list);
        return view;
    }

    /** A comment on a post, or a reply to a comment (evaluation_id); the answer is the new comment. */
    private static Object comment(Req req) {
        Map<String, Object> m = req.member();
        Map<String, Object> p = post(req, req.need("discover_id"));
        String content = req.need("content").trim();
        String parentId = "0";
        if (req.has("evaluation_id")) {
            Map<String, Object> parent = req.store.get("comments", "id", req.opt("evaluation_id"), "评论不存在");
            if (!Store.text(parent.get("discover_id")).equals(Store.text(p.get("id")))) {
                throw new Fail("评论不存在");
            }
            parentId = Store.text(parent.get("id"));
            parent.put("comment_num", String.valueOf(Store.num(parent.get("comment_num")) + 1));
        }
        Map<String, Object> c = req.store.insert("comments", "id", Store.map("discover_id", p.get("id"),
                "parent_id", parentId, "member_id", m.get("member_id"), "content", content,
                "images", new ArrayList<>(req.strs("images")), "like_num", "0", "comment_num", "0",
                "create_time", Members.now()));
        p.put("comment_num", String.valueOf(Store.num(p.get("comment_num")) + 1));
        return commentView(req, c, true);
    }

    private static Object commentLike(Req req) {
        String memberId = Store.text(req.member().get("member_id"));
        Map<String, Object> c = req.store.get("comments", "id", req.need("evaluation_id"), "评论不存在");
        if (!has(req.store, "comment_likes", "evaluation_id", c.get("id"), memberId)) {
            req.store.insert("comment_likes", "id", Store.map("evaluation_id", c.get("id"), "member_id", memberId,
                    "create_time", Members.now()));
            c.put("like_num", String.valueOf(Store.num(c.get("like_num")) + 1));
        }
        return Store.map("num", Store.text(c.get("like_num")));
    }

    /** Top-level comments of a post (catagory empty) or replies to comment catagory, newest first, by 20. */
    private static Object commentList(Req req) {
        Map<String, Object> p = post(req, req.need("find_id"));
        String parent = req.has("catagory") ? req.opt("catagory") : "0";
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : newestFirst(req.store.where("comments", "discover_id", p.get("id")))) {
            if (parent.equals(Store.text(c.get("parent_id")))) {
                list.add(commentView(req, c, true));
            }
        }
        return Pages.of(list, req.integer("page", 1), Pages.SIZE);
    }

    /** One attitude per member per post. */
    private static Object attitude(Req req) {
        String memberId = Store.text(req.member().get("member_id"));
        Map<String, Object> p = post(req, req.need("id"));
        Map<String, Object> a = req.store.get("attitudes", "id", req.need("catagory"), "表态不存在");
        if (has(req.store, "post_attitudes", "discover_id", p.get("id"), memberId)) {
            throw new Fail("已经表过态了");
        }
        req.store.insert("post_attitudes", "id", Store.map("discover_id", p.get("id"), "member_id", memberId,
                "attitude_id", a.get("id"), "create_time", Members.now()));
        p.put("attitude_num", String.valueOf(Store.num(p.get("attitude_num")) + 1));
        return null;
    }

    /** The FindUser model of member m as the viewer sees it. */
    static Map<String, Object> userView(Req req, Map<String, Object> m) {
        Store store = req.store;
        Object id = m.get("member_id");
        long likes = 0;
        long posts = 0;
        for (Map<String, Object> p : store.where("posts", "member_id", id)) {
            posts++;
            likes += Store.num(p.get("like_num"));
        }
        String fans = String.valueOf(store.where("follows", "follow_member_id", id).size());
        return Store.map("member_id", Store.text(id), "nickname", Store.text(m.get("nickname")),
                "headimg", req.url(Store.text(m.get("headimg"))),
                "personality", Store.text(m.get("personality")),
                "discover_num", String.valueOf(posts),
                "be_follow", fans, "fans_num", fans,
                "follow", String.valueOf(store.where("follows", "member_id", id).size()),
                "is_vip", Members.isVip(m) ? "1" : "0",
                "is_follow", follows(store, viewer(req), id) ? "1" : "0",
                "register_time", Store.text(m.get("register_time")),
                "be_like_num", String.valueOf(likes));
    }

    /** A member's profile; memberId "" is the viewer. */
    private static Object userInfo(Req req) {
        Map<String, Object> m = req.has("memberId") ? member(req, req.opt("memberId")) : req.member();
        return userView(req, m);
    }

    private static Object follow(Req req) {
        String memberId = Store.text(req.member().get("member_id"));
        Map<String, Object> other = member(req, req.need("follow_member_id"));
        if (memberId.equals(Store.text(other.get("member_id")))) {
            throw new Fail("不能关注自己");
        }
        if (follows(req.store, memberId, other.get("member_id"))) {
            throw new Fail("已经关注过了");
        }
        req.store.insert("follows", "id", Store.map("member_id", memberId, "follow_member_id", other.get("member_id"),
                "create_time", Members.now()));
        return null;
    }

    private static Object followCancel(Req req) {
        String memberId = Store.text(req.member().get("member_id"));
        String other = req.need("follow_member_id");
        boolean removed = req.store.rows("follows").removeIf(row -> memberId.equals(Store.text(row.get("member_id")))
                && other.equals(Store.text(row.get("follow_member_id"))));
        if (!removed) {
            throw new Fail("还没有关注");
        }
        return null;
    }

    /** A member's posts (type "article") or the posts the member liked ("like"); memberId "" is the viewer. */
    private static Object homePage(Req req) {
        Map<String, Object> m = req.has("memberId") ? member(req, req.opt("memberId")) : req.member();
        Object id = m.get("member_id");
        List<Map<String, Object>> list = new ArrayList<>();
        if ("like".equals(req.opt("type"))) {
            List<Map<String, Object>> likes = new ArrayList<>(req.store.where("post_likes", "member_id", id));
            for (int i = likes.size() - 1; i >= 0; i--) {
                Map<String, Object> p = req.store.find("posts", "id", likes.get(i).get("discover_id"));
                if (p != null) {
                    list.add(p);
                }
            }
        } else {
            list = newestFirst(req.store.where("posts", "member_id", id));
        }
        return Pages.of(postViews(req, list), req.integer("page", 1), Pages.SIZE);
    }

    /** Whom a member follows ("follow") or the member's fans ("fans"); mem_name "" is the viewer. */
    private static Object relationship(Req req) {
        Map<String, Object> m = req.has("mem_name") ? member(req, req.opt("mem_name")) : req.member();
        Object id = m.get("member_id");
        boolean fans = "fans".equals(req.opt("follow_mem_id"));
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = req.store.where("follows", fans ? "follow_member_id" : "member_id", id);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> other = req.store.find("members", "member_id",
                    rows.get(i).get(fans ? "member_id" : "follow_member_id"));
            if (other != null) {
                list.add(userView(req, other));
            }
        }
        return Pages.of(list, req);
    }
}
