/*
 * Exercises the discover feed, post detail, comments, profiles, follows and the short-video screen
 * against a ShopServer, checking both the screen and the server's tables. feedTab calls Ui.login,
 * opens the main screen and waits for the discover tab's feed, which the other flows start from.
 * Rows are reached by adapter position through row, which scrolls to the position and asserts that
 * a holder exists. Input comes from performClick, editor actions and reflection into private
 * methods of SmartRefreshLayout and RecyclerView. The seed holds three posts, so posts added with
 * addPosts take ids from 4 upwards.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.hy.core.activity.PhotoDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.activity.find.CommentDetailActivity;
import com.syvetro.zz.activity.find.FindDetailActivity;
import com.syvetro.zz.activity.find.FindUserActivity;
import com.syvetro.zz.activity.find.PersonalityActivity;
import com.syvetro.zz.activity.find.TikTokActivity;
import com.syvetro.zz.activity.me.FollowActivity;
import com.syvetro.zz.activity.home.ProductActivity;
import com.syvetro.zz.fragment.FindFragment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.Store;

/** The discover feed, posts, comments, profiles, follows and short videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FindTest {

    /**
     * Replaced in the failure test once the first server has been stopped, so later store edits
     * reach the new one.
     */
    private ShopServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
    }

    // ---- helpers ----

    /** Signed in, on the main screen's discover tab, its feed loaded. */
    private MainActivity feedTab() {
        Ui.login();
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(2).select();
        Ui.idle(100);
        RecyclerView feed = feed(main);
        Ui.until("the feed", () -> feed.getAdapter().getItemCount() > 0);
        return main;
    }

    static View fragmentView(MainActivity main) {
        // The fragment is found by type rather than by tag.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                return f.getView();
            }
        }
        // Fails the test when no FindFragment is attached.
        throw new AssertionError("no discover tab");
    }

    static RecyclerView feed(MainActivity main) {
        return fragmentView(main).findViewById(R.id.recycler);
    }

    /** The child view id of the row at adapter position pos, scrolled into view. */
    static View row(RecyclerView list, int pos, int id) {
        // Scrolling first ensures a holder exists for positions off screen; a null holder fails
        // the assertion.
        list.scrollToPosition(pos);
        Ui.idle(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, holder);
        // Passing 0 as the id returns the whole row.
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    static String rowText(RecyclerView list, int pos, int id) {
        return Ui.text(row(list, pos, id), id);
    }

    static void tap(View view) {
        assertTrue(view.performClick());
        Ui.idle(100);
    }

    /** A pull on the refresh layout, as the user's drag ends in it. */
    static void pull(SmartRefreshLayout refresh) throws Exception {
        // Calls SmartRefreshLayout's private startRefresh, giving the same result as a drag that
        // ends in a refresh.
        Method start = SmartRefreshLayout.class.getDeclaredMethod("startRefresh");
        start.setAccessible(true);
        start.invoke(refresh);
        Ui.idle(100);
    }

    /** Scrolls the list down to its end as a finger does, which asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        Ui.idle(50);
        // Scrolls 800 pixels at a time until the list can move no further, capped at 100 steps
        // (80000 pixels).
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 800);
            Ui.idle(10);
        }
        Ui.idle(100);
    }

    /** The text of view id in the activity, "" while it is not there yet. */
    static String textOf(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returning an empty string lets polls call this before the view is inflated.
        return view == null ? "" : Ui.text(view, id);
    }

    /** Types into the comment dialog and presses send. */
    static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.edit_content);
        edit.setText(text);
        // Sending goes through the editor action, not a button, so the text field's
        // IME_ACTION_SEND handler is what runs.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Ui.idle(100);
    }

    private Map<String, Object> post(String id) {
        return mServer.store().find("posts", "id", id);
    }

    /** Adds posts by member 2 to the server; their ids follow the seed's. */
    private void addPosts(int count, boolean video) {
        for (int i = 0; i < count; i++) {
            // Video posts have an empty images list and a video path; picture posts have a single
            // image.
            mServer.store().insert("posts", "id", Store.map("member_id", "2", "experience", "post " + i,
                    "is_video", video ? "1" : "0", "video", video ? "download/sample_post_2.mp4" : "",
                    "image", "img/post_1_a.png", "images", video ? new java.util.ArrayList<>() : java.util.Arrays.asList("img/post_1_a.png"),
                    "goods_id", "", "like_num", "0", "comment_num", "0", "share_num", "0", "attitude_num", "0",
                    "is_recommend", "0", "creat_time", "2024-02-01 09:00:00"));
        }
    }

    private long count(String table, String key, Object value) {
        // Counts only the rows written by member 1, so seeded rows by other members don't affect
        // the result.
        return mServer.store().where(table, key, value).stream().filter(r -> "1".equals(Store.text(r.get("member_id")))).count();
    }

    /** Post position in the feed (newest first). */
    private static int feedPos(RecyclerView feed, String text) {
        // Each row is scrolled into view in turn, so finding a post costs one scroll per position
        // before it.
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            if (text.equals(rowText(feed, i, R.id.text_content))) {
                return i;
            }
        }
        throw new AssertionError("no post " + text);
    }

    private FindDetailActivity detail(MainActivity main, String text) {
        RecyclerView feed = feed(main);
        tap(row(feed, feedPos(feed, text), R.id.linear_content));
        FindDetailActivity detail = Ui.next(main, FindDetailActivity.class);
        // Polls until the detail screen shows the same text, meaning the post has loaded.
        Ui.until("the post", () -> text.equals(textOf(detail, R.id.text_content)));
        return detail;
    }

    private static final String POST1 = "周末整理了一下厨房，这个置物架真的太能装了！";
    private static final String POST3 = "今天的橙子特别甜，分享给大家～";

    // ---- jobs ----

    @Test
    public void feedPullsAndLoadsMore() throws Exception {
        // 12 added posts plus the 3 seeded ones make 15.
        addPosts(12, false);
        MainActivity main = feedTab();
        RecyclerView feed = feed(main);
        // The first page holds 10 posts, newest first, so the last added post is on top.
        assertEquals(10, feed.getAdapter().getItemCount());
        assertEquals("post 11", rowText(feed, 0, R.id.text_content));

        scrollToEnd(feed);
        // The next page adds the remaining 5; the oldest, POST1, ends at position 14.
        Ui.until("the next page", () -> feed.getAdapter().getItemCount() == 15);
        assertEquals(POST1, rowText(feed, 14, R.id.text_content));
        scrollToEnd(feed);
        Ui.idle(300);
        // A further scroll to the end loads nothing, because every post is already shown.
        assertEquals(15, feed.getAdapter().getItemCount());

        addPosts(1, false);
        pull(fragmentView(main).findViewById(R.id.refresh));
        // The refresh drops back to a single page of 10 with the newly added post first.
        Ui.until("the refresh", () -> feed.getAdapter().getItemCount() == 10);
        assertEquals("post 0", rowText(feed, 0, R.id.text_content));
    }

    @Test
    public void postShowsItsImagesAndProduct() {
        MainActivity main = feedTab();
        FindDetailActivity detail = detail(main, POST1);
        assertEquals("好友小王", Ui.text(detail, R.id.text_name));
        assertEquals("厨房置物架", Ui.text(detail, R.id.text_product));
        GridView grid = detail.findViewById(R.id.grid_image);
        // The post has two images, and tapping the second one opens the photo viewer at position 1
        // with both photos.
        assertEquals(2, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, 1);
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getBundleExtra("data").getInt("position"));
        assertEquals(2, photos.getBundleExtra("data").getParcelableArrayList("photo_list").size());

        Ui.click(detail, R.id.relative_product);
        ProductActivity product = Ui.next(detail, ProductActivity.class);
        // The product row opens the product page for goods 6.
        assertEquals("6", product.getIntent().getBundleExtra("data").getString("goods_id"));
    }

    @Test
    public void likeOnFeedAndDetail() {
        MainActivity main = feedTab();
        RecyclerView feed = feed(main);
        int pos = feedPos(feed, POST3);
        tap(row(feed, pos, R.id.text_like));
        // The first tap likes the post and raises the shown count to 1.
        Ui.until("the like", () -> "1".equals(rowText(feed, pos, R.id.text_like)));
        assertEquals(1, count("post_likes", "discover_id", "3"));
        tap(row(feed, pos, R.id.text_like));
        Ui.idle(200);
        // A second tap adds no second like row for member 1.
        assertEquals(1, count("post_likes", "discover_id", "3"));

        FindDetailActivity detail = detail(main, POST1);
        // POST1 already shows one like before member 1 likes it, so the like brings it to 2, on
        // screen and in like_num.
        assertEquals("1", Ui.text(detail, R.id.text_like));
        Ui.click(detail, R.id.text_like);
        Ui.until("the like", () -> "2".equals(Ui.text(detail, R.id.text_like)));
        assertEquals("2", post("1").get("like_num"));
    }

    @Test
    public void shareRaisesTheCount() {
        MainActivity main = feedTab();
        RecyclerView feed = feed(main);
        int pos = feedPos(feed, POST3);
        tap(row(feed, pos, R.id.text_share));
        // The share is counted on the server first; then the row shows it, and the detail screen
        // raises it to 2.
        Ui.until("the share", () -> "1".equals(post("3").get("share_num")));
        assertEquals("1", rowText(feed, pos, R.id.text_share));

        FindDetailActivity detail = detail(main, POST3);
        Ui.click(detail, R.id.text_share);
        Ui.until("the share", () -> "2".equals(post("3").get("share_num")));
        assertEquals("2", Ui.text(detail, R.id.text_share));
    }

    @Test
    public void oneAttitudePerPost() {
        FindDetailActivity detail = detail(feedTab(), POST1);
        GridView grid = detail.findViewById(R.id.grid_attitude);
        // Four attitudes are offered; the third one (position 2) is stored as attitude_id 3.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Ui.until("the attitude", () -> count("post_attitudes", "discover_id", "1") == 1);
        assertEquals("3", mServer.store().find("post_attitudes", "discover_id", "1").get("attitude_id"));
        Ui.idle(100);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Ui.idle(200);
        // A second attitude on the same post is refused with a toast, and the row count stays at
        // 1.
        assertEquals("您已经表态过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("post_attitudes", "discover_id", "1"));
    }

    @Test
    public void commentAndReadCommentsByPage() {
        for (int i = 0; i < 21; i++) {
            mServer.store().insert("comments", "id", Store.map("discover_id", "1", "parent_id", "0", "member_id", "3",
                    "content", "c" + i, "images", new java.util.ArrayList<>(), "like_num", "0", "comment_num", "0",
                    "create_time", "2024-01-04 11:00:00"));
        }
        // 21 added comments plus the seeded one make 22, which the post's comment_num is set to
        // match.
        post("1").put("comment_num", "22");
        FindDetailActivity detail = detail(feedTab(), POST1);
        RecyclerView list = detail.findViewById(R.id.recycler);
        // Row 0 is a header, so 21 rows means the header and a first page of 20 comments, newest
        // first.
        Ui.until("the comments", () -> list.getAdapter().getItemCount() == 21);
        assertEquals("c20", rowText(list, 1, R.id.comment_text_content));
        scrollToEnd(list);
        // The next page brings the remaining 2, and the seeded comment, the oldest, ends at
        // position 22.
        Ui.until("the next page", () -> list.getAdapter().getItemCount() == 23);
        assertEquals("求链接！", rowText(list, 22, R.id.comment_text_content));

        Ui.click(detail, R.id.text_commit);
        // A blank comment is refused with a toast and sends nothing.
        send("  ");
        assertEquals("请输入你的神评...", ShadowToast.getTextOfLatestToast());
        send("好看");
        Ui.until("the comment", () -> count("comments", "content", "好看") == 1);
        Ui.idle(100);
        assertEquals("好看", rowText(list, 1, R.id.comment_text_content));
        // The header's count rises from 22 to 23, and the new comment goes to the top, just below
        // the header.
        assertEquals("23", rowText(list, 0, R.id.text_comment));
    }

    @Test
    public void replyInAThreadAndLikeComments() {
        FindDetailActivity detail = detail(feedTab(), POST1);
        RecyclerView list = detail.findViewById(R.id.recycler);
        // The header plus the one seeded comment on POST1.
        Ui.until("the comments", () -> list.getAdapter().getItemCount() == 2);
        tap(row(list, 1, R.id.comment_text_like));
        Ui.until("the comment like", () -> "1".equals(rowText(list, 1, R.id.comment_text_like)));
        assertEquals("1", mServer.store().find("comments", "id", "1").get("like_num"));

        tap(row(list, 1, R.id.comment_linear_content));
        CommentDetailActivity thread = Ui.next(detail, CommentDetailActivity.class);
        assertEquals("求链接！", Ui.text(thread, R.id.text_content));
        Ui.click(thread, R.id.text_commit);
        // An empty reply is refused with a toast, as a blank comment is.
        send("");
        assertEquals("请输入你的回复内容...", ShadowToast.getTextOfLatestToast());
        send("链接在下面");
        Ui.click(thread, R.id.text_commit);
        send("第二条");
        RecyclerView replies = thread.findViewById(R.id.recycler);
        // The header plus two replies; the newer reply comes first, at position 1.
        Ui.until("the replies", () -> replies.getAdapter().getItemCount() == 3);
        assertEquals("第二条", rowText(replies, 1, R.id.comment_text_content));
        // Each reply raises the parent comment's comment_num, so two replies give 2.
        assertEquals("2", mServer.store().find("comments", "id", "1").get("comment_num"));

        tap(row(replies, 2, R.id.comment_text_like));
        Ui.until("the reply like", () -> "1".equals(rowText(replies, 2, R.id.comment_text_like)));
        assertEquals("1", mServer.store().find("comments", "content", "链接在下面").get("like_num"));
    }

    private FindUserActivity profileOf(MainActivity main, String text) {
        RecyclerView feed = feed(main);
        // Tapping a row's avatar opens its author's profile.
        tap(row(feed, feedPos(feed, text), R.id.image));
        FindUserActivity user = Ui.next(main, FindUserActivity.class);
        // Waits until the profile's name is filled in, meaning it has loaded.
        Ui.until("the profile", () -> !textOf(user, R.id.text_name).isEmpty());
        return user;
    }

    private static RecyclerView tabList(FindUserActivity user, int tab) {
        ((TabLayout) user.findViewById(R.id.tab)).getTabAt(tab).select();
        Ui.idle(200);
        ViewPager pager = user.findViewById(R.id.pager);
        // instantiateItem returns the page fragment the adapter already holds for that position,
        // so its list can be read.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return f.getView().findViewById(R.id.recycler);
    }

    @Test
    public void profileListsPostsAndLikes() {
        // Member 2 likes posts 2 and 3, which fills that profile's likes tab.
        mServer.store().insert("post_likes", "id", Store.map("discover_id", "2", "member_id", "2"));
        mServer.store().insert("post_likes", "id", Store.map("discover_id", "3", "member_id", "2"));
        FindUserActivity user = profileOf(feedTab(), POST1);
        assertEquals("好友小王", Ui.text(user, R.id.text_name));
        assertEquals("爱分享", Ui.text(user, R.id.text_personality));

        RecyclerView articles = tabList(user, 0);
        Ui.until("the posts", () -> articles.getAdapter().getItemCount() == 2);
        assertEquals(POST3, rowText(articles, 0, R.id.text_content));
        RecyclerView likes = tabList(user, 1);
        Ui.until("the liked posts", () -> likes.getAdapter().getItemCount() == 2);
        assertEquals(POST3, rowText(likes, 0, R.id.text_content));
        assertEquals("开箱新到的无线耳机，音质不错，续航也够用。", rowText(likes, 1, R.id.text_content));

        // Row 1 of the likes tab is post 2; member 1's like there shows on that tab and is stored.
        tap(row(likes, 1, R.id.text_like));
        Ui.until("the like", () -> "1".equals(rowText(likes, 1, R.id.text_like)));
        assertEquals(1, count("post_likes", "discover_id", "2"));
    }

    @Test
    public void followUnfollowAndFollowLists() {
        FindUserActivity user = profileOf(feedTab(), POST1);
        // The profile starts with one fan; after the follow, the fans list holds member 1 and one
        // more member.
        assertEquals("1", Ui.text(user, R.id.text_fans));
        Ui.click(user, R.id.button_follow);
        Ui.until("the follow", () -> user.findViewById(R.id.button_cancel).getVisibility() == View.VISIBLE);
        assertEquals(1, count("follows", "follow_member_id", "2"));

        Ui.click(user, R.id.text_fans);
        FollowActivity fans = Ui.next(user, FollowActivity.class);
        RecyclerView list = fans.findViewById(R.id.recycler);
        Ui.until("the fans", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("测试用户", rowText(list, 0, R.id.text_name));
        assertEquals("店小二", rowText(list, 1, R.id.text_name));
        // Following another member from the fans list writes a follow row for member 3.
        tap(row(list, 1, R.id.button_follow));
        Ui.until("the follow", () -> count("follows", "follow_member_id", "3") == 1);

        Ui.click(user, R.id.button_cancel);
        // Unfollowing swaps the buttons back and removes member 1's follow row.
        Ui.until("the unfollow", () -> user.findViewById(R.id.button_follow).getVisibility() == View.VISIBLE);
        assertEquals(0, count("follows", "follow_member_id", "2"));

        Ui.click(user, R.id.text_follow);
        FollowActivity follows = Ui.next(user, FollowActivity.class);
        RecyclerView theirs = follows.findViewById(R.id.recycler);
        Ui.idle(300);
        assertEquals(0, mServer.store().where("follows", "member_id", "2").size());
        // The follow list of member 2 is empty: its list is either hidden or shows no rows.
        assertTrue(theirs.getVisibility() != View.VISIBLE || theirs.getAdapter().getItemCount() == 0);
    }

    @Test
    public void myProfileAndSignature() {
        MainActivity main = feedTab();
        // The avatar at the top of the discover tab opens the signed-in member's own profile,
        // which shows settings instead of follow.
        tap(fragmentView(main).findViewById(R.id.image));
        FindUserActivity me = Ui.next(main, FindUserActivity.class);
        Ui.until("my profile", () -> "测试用户".equals(Ui.text(me, R.id.text_name)));
        assertEquals(View.VISIBLE, me.findViewById(R.id.button_setting).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.button_follow).getVisibility());

        Ui.click(me, R.id.button_setting);
        PersonalityActivity edit = Ui.next(me, PersonalityActivity.class);
        shadowOf(edit).clickMenuItem(R.id.action_ok);
        // Saving an empty signature is refused with a toast.
        assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit)).setText(" 爱生活 ");
        shadowOf(edit).clickMenuItem(R.id.action_ok);
        Ui.until("the signature", edit::isFinishing);
        // The signature is stored trimmed of its spaces.
        assertEquals("爱生活", mServer.store().find("members", "member_id", "1").get("personality"));
        // The result is handed back by hand, because Robolectric does not deliver it to the
        // profile on its own.
        shadowOf(me).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Ui.idle(100);
        assertEquals("爱生活", Ui.text(me, R.id.text_personality));
    }

    @Test
    public void shortVideosPlayLoadMoreFollowAndComment() throws Exception {
        // Ten video posts get ids 4 to 13, the last one titled "post 9".
        addPosts(10, true);
        MainActivity main = feedTab();
        ((TabLayout) fragmentView(main).findViewById(R.id.tab)).getTabAt(1).select();
        Ui.idle(100);
        TikTokActivity tik = Ui.next(main, TikTokActivity.class);
        RecyclerView list = tik.findViewById(R.id.recycler);
        Ui.until("the videos", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("post 9", rowText(list, 0, R.id.text_content));

        android.widget.VideoView video = (android.widget.VideoView) row(list, 0, R.id.video);
        tap(row(list, 0, R.id.image_play));
        // The first tap on the play image leaves the video not playing.
        assertTrue(!video.isPlaying());
        tap(row(list, 0, R.id.image_play));

        // a swipe to the last video: the list settles there
        list.scrollToPosition(9);
        Ui.idle(100);
        // Calls RecyclerView's private setScrollState, settling and then idle, so scroll-state
        // listeners fire as they would after a fling.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_SETTLING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        // Reaching the end loads one more video post, the only other one available, making 11.
        Ui.until("more videos", () -> list.getAdapter().getItemCount() == 11);

        tap(row(list, 0, R.id.image_follow));
        Ui.until("the follow", () -> count("follows", "follow_member_id", "2") == 1);

        tap(row(list, 0, R.id.text_like));
        Ui.until("the video like", () -> "1".equals(rowText(list, 0, R.id.text_like)));
        // Row 0 is "post 9", whose id is 13, so the like is stored against discover_id 13.
        assertEquals(1, count("post_likes", "discover_id", "13"));

        tap(row(list, 0, R.id.text_comment));
        send("好视频");
        Ui.until("the comment", () -> count("comments", "content", "好视频") == 1);
        assertEquals("1", rowText(list, 0, R.id.text_comment));
    }

    // ---- rules and error paths ----

    @Test
    public void feedFailureOffersRetryAndAGonePostShowsAnError() throws Exception {
        MainActivity main = feedTab();
        View tab = fragmentView(main);
        View request = tab.findViewById(R.id.request);
        // With the server stopped, the pull fails; the request view appears and the refresh layout
        // is hidden.
        mServer.stop();
        pull(tab.findViewById(R.id.refresh));
        Ui.until("the error view", () -> request.getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.refresh).getVisibility() == View.GONE);

        // A new server is started before the retry button is tapped, so the reload can succeed.
        mServer = Ui.server();
        tap(Ui.find(request, "刷新"));
        Ui.until("the feed again", () -> tab.findViewById(R.id.refresh).getVisibility() == View.VISIBLE);
        // The feed returns with the 3 seeded posts.
        assertEquals(3, feed(main).getAdapter().getItemCount());

        // Post 3 is removed from the store after the feed has listed it, so opening it gets no
        // post back.
        mServer.store().rows("posts").removeIf(p -> "3".equals(p.get("id")));
        RecyclerView feed = feed(main);
        tap(row(feed, feedPos(feed, POST3), R.id.linear_content));
        FindDetailActivity detail = Ui.next(main, FindDetailActivity.class);
        View error = detail.findViewById(R.id.request);
        // The detail screen shows its request view with a visible reload button.
        Ui.until("the error", () -> error.getVisibility() == View.VISIBLE && Ui.find(error, "重新加载") != null
                && Ui.find(error, "重新加载").getVisibility() == View.VISIBLE);
    }
}
