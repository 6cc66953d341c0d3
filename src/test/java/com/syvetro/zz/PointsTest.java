/*
 * Robolectric tests that drive the app's points balance and ledger, the points mall, the
 * friend-help campaigns, the QR-code screen and the VIP centre against a ShopServer. Each test
 * seeds or edits the server's Store, opens screens through the Ui and RewardTest helpers, and
 * waits with Ui.until for the asynchronous loads. It then checks views, started intents, toasts,
 * the clipboard and the store rows the server wrote. Shares are observed only through the last log
 * line under the "UShareUtils" tag. Failure paths are forced by registering mServer.on handlers
 * that throw Fail, whose message the screens show as a toast.
 */
package com.syvetro.zz;

import static com.syvetro.zz.RewardTest.clip;
import static com.syvetro.zz.RewardTest.count;
import static com.syvetro.zz.RewardTest.filled;
import static com.syvetro.zz.RewardTest.me;
import static com.syvetro.zz.RewardTest.menu;
import static com.syvetro.zz.RewardTest.row;
import static com.syvetro.zz.RewardTest.tap;
import static com.syvetro.zz.RewardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syvetro.zz.activity.home.ProductActivity;
import com.syvetro.zz.activity.home.RedPacketActivity;
import com.syvetro.zz.activity.home.SearchProductActivity;
import com.syvetro.zz.activity.home.VipActivity;
import com.syvetro.zz.activity.home.VipDescribeActivity;
import com.syvetro.zz.activity.me.ActivityDetailActivity;
import com.syvetro.zz.activity.me.IntegralDetailActivity;
import com.syvetro.zz.activity.me.InviteFriendActivity;
import com.syvetro.zz.activity.me.LoginActivity;
import com.syvetro.zz.activity.me.MyCodeActivity;
import com.syvetro.zz.activity.me.MyIntegralActivity;
import com.syvetro.zz.model.Activity_;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Fail;
import stubserver.Members;
import stubserver.RewardActions;
import stubserver.ShopServer;
import stubserver.Store;

/** Points, the points mall, invites and campaigns, QR codes and the VIP centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PointsTest {

    /**
     * A new server per test, taken in setUp. Rows changed in mStore are what the screens load on
     * their next request, and what the app writes can be read back from it.
     */
    ShopServer mServer;
    Store mStore;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        mStore = mServer.store();
    }

    /** What the share stand-in was last asked to share. */
    static String shared() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UShareUtils");
        // Only the newest entry counts, so an earlier share in the same test cannot satisfy a
        // later wait that looks for a different ending. With no entry it returns "", so contains
        // and endsWith checks are simply false instead of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    /**
     * Selects the tab and idles 200 ms so the pager can settle. It then reaches the list through
     * the adapter's getItem, which needs that fragment's view to exist already; a null view would
     * throw here.
     */
    static RecyclerView page(IntegralDetailActivity detail, int tab) {
        ((TabLayout) detail.findViewById(R.id.tab)).getTabAt(tab).select();
        Ui.idle(200);
        ViewPager pager = detail.findViewById(R.id.pager);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.recycler);
    }

    @Test
    public void pointsBalanceRulesAndLedgerByTab() {
        // Member "1" gets +20, -100 and -15 in the ledger, and the sign-in below adds +5. The
        // expected 410 comes from 500 + 20 - 100 - 15 + 5, and 500 is the balance the mall shows
        // for the logged-in member in the next test.
        Map<String, Object> m = mStore.find("members", "member_id", "1");
        Members.addScore(mStore, m, 20, "购物返积分");
        Members.addScore(mStore, m, -100, "购物抵扣 S1");
        Members.addScore(mStore, m, -15, "寄件抵扣 E1");
        MainActivity main = me();
        RewardTest.tapMe(main, R.id.text_sign);                    // +5 through the app
        Ui.until("the sign-in", () -> "已签到".equals(Ui.text(main, R.id.text_sign)));

        menu(main, 0);
        MyIntegralActivity mine = Ui.next(main, MyIntegralActivity.class);
        Ui.until("the balance", () -> "410".equals(Ui.text(mine, R.id.text_integral)));
        assertEquals("累计积分: 825", Ui.text(mine, R.id.text_integral_count));
        AdapterView<?> rules = mine.findViewById(R.id.list);
        // Four rule rows are expected in the list on the balance screen.
        assertEquals(4, rules.getAdapter().getCount());

        Ui.click(mine, R.id.text_detail);
        IntegralDetailActivity detail = Ui.next(mine, IntegralDetailActivity.class);
        // Tab 0 holds income and tab 1 spending, each newest first: income row 0 is the +5
        // sign-in, made after the seeded +20. Spending row 0 is the later -15 "E1", and row 1 is
        // the -100.
        RecyclerView income = page(detail, 0);
        Ui.until("income", () -> count(income) == 2);
        assertEquals("每日签到", Ui.text(row(income, 0), R.id.text_name));
        assertEquals("+5", Ui.text(row(income, 0), R.id.text_score));
        RecyclerView spent = page(detail, 1);
        Ui.until("spending", () -> count(spent) == 2);
        assertEquals("寄件抵扣 E1", Ui.text(row(spent, 0), R.id.text_name));
        assertEquals("-100", Ui.text(row(spent, 1), R.id.text_score));

        // A second sign-in on the same day must leave the stored score at 410. It is read straight
        // from the member map, not from the screen.
        RewardTest.tapMe(main, R.id.text_sign);                    // once a day: nothing more
        Ui.idle(300);
        assertEquals(410, Members.score(m));
    }

    @Test
    public void pointsMallTabAndItsLoginPrompt() {
        // Opened without me(), so no member is signed in and the mall shows its login prompt. Tab
        // 1 is the mall, found by the "integral" tag.
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        main.setCurrentTab(1);
        Ui.idle(100);
        View mall = RewardTest.tab(main, "integral");
        View login = mall.findViewById(R.id.text_login);
        Ui.until("the mall", () -> login.getVisibility() == View.VISIBLE);
        GridView category = mall.findViewById(R.id.grid_category);
        GridView week = mall.findViewById(R.id.grid_week);
        assertEquals(6, week.getAdapter().getCount());
        assertEquals(6, category.getAdapter().getCount());
        AdapterView<?> menu = mall.findViewById(R.id.grid_menu);
        // Menu position 1 only toasts. Week-grid position 1 starts ProductActivity with goods_id
        // "6" in the "data" bundle.
        menu.performItemClick(null, 1, 1);
        assertEquals("敬请期待", toast());
        week.performItemClick(null, 1, 1);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("6", product.getBundleExtra("data").getString("goods_id"));

        login.performClick();
        LoginActivity gate = Ui.next(main, LoginActivity.class);
        Ui.click(gate, R.id.button_login);
        // After login the balance of 500 appears with its value as 5.00, which is 100 points to
        // one unit, and the login prompt is hidden.
        Ui.until("the points", () -> "500".equals(Ui.text(mall, R.id.text_integral)));
        assertEquals("积分等值≈5.00元", Ui.text(mall, R.id.text_integral_price));
        assertEquals(View.GONE, login.getVisibility());
        mall.findViewById(R.id.text_search).performClick();
        assertEquals(SearchProductActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mallTabsSwapTheCategoryGoods() {
        MainActivity main = me();
        main.setCurrentTab(1);
        Ui.idle(100);
        GridView category = RewardTest.tab(main, "integral").findViewById(R.id.grid_category);
        Ui.until("the mall", () -> category.getAdapter() != null && category.getAdapter().getCount() == 6);
        // The tab strip is not reachable by id from the activity directly, so findTab climbs from
        // the category grid. Selecting tab 1 swaps the grid's goods, so position 0 now opens goods
        // "9".
        TabLayout tabs = findTab(category);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        Ui.idle(100);
        category.performItemClick(null, 0, 0);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals("9", product.getBundleExtra("data").getString("goods_id"));
    }

    @Test
    public void mallMoreCategoriesWithNoTabsOpensNothing() {
        // With the page request failing, the mall has no category tabs. "More categories" must
        // then start nothing, so getNextStartedActivity is null.
        mServer.on("home", "score.page", req -> {
            throw new Fail("服务器繁忙");
        });
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        main.setCurrentTab(1);
        Ui.until("the failure", () -> "服务器繁忙".equals(toast()));
        RewardTest.tab(main, "integral").findViewById(R.id.text_more_category).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Climbs one ancestor at a time and searches each ancestor's subtree for R.id.tab, so the
     * nearest strip around the child wins. The loop ends when getParent is no longer a View, at
     * the root, and the test then fails with "no tab".
     */
    static TabLayout findTab(View child) {
        View v = child;
        while (v.getParent() instanceof View) {
            v = (View) v.getParent();
            View tab = v.findViewById(R.id.tab);
            // tab != v skips the case where the ancestor itself carries the id.
            if (tab instanceof TabLayout && tab != v) {
                return (TabLayout) tab;
            }
        }
        throw new AssertionError("no tab");
    }

    @Test
    public void inviteFriendsThroughCampaignCards() {
        MainActivity main = me();
        menu(main, 2);
        InviteFriendActivity invite = Ui.next(main, InviteFriendActivity.class);
        // Menu item 2 opens the invite screen, and filled waits for its 3 campaign cards. Tapping
        // the code copies "1" to the clipboard.
        RecyclerView cards = filled(invite, 3);
        assertEquals("0人已参与", Ui.text(invite, R.id.text_count));
        Ui.click(invite, R.id.text_code);
        assertEquals("1", clip());

        // Sharing the first card creates exactly one campaign_groups row for member "1" with cid
        // "1". The shared link ends with that row's cg_id.
        Ui.click(invite, R.id.button_ok);
        Ui.until("the share", () -> shared().contains("page/friend_help?cg_id="));
        List<Map<String, Object>> groups = mStore.where("campaign_groups", "member_id", "1");
        assertEquals(1, groups.size());
        assertEquals("1", Store.text(groups.get(0).get("cid")));
        assertTrue(shared().endsWith("cg_id=" + groups.get(0).get("cg_id")));

        // After a swipe the second card is centred, so the same button creates a second group with
        // cid "2". Tapping card 1 opens its detail, carrying an Activity_ with id "2".
        swipe(cards);
        Ui.click(invite, R.id.button_ok);
        Ui.until("the second card's share", () -> mStore.where("campaign_groups", "member_id", "1").size() == 2);
        assertEquals("2", Store.text(mStore.where("campaign_groups", "member_id", "1").get(1).get("cid")));
        tap(cards, 1, R.id.card);
        Activity_ second = Ui.next(invite, ActivityDetailActivity.class).getIntent().getBundleExtra("data").getParcelable("type");
        assertEquals("2", second.id);
        // The third card is the VIP campaign. Its detail describes VIP and hides the helper grid.
        swipe(cards);
        tap(cards, 2, R.id.card);
        ActivityDetailActivity vip = Ui.next(invite, ActivityDetailActivity.class);
        Ui.until("the VIP campaign", () -> Ui.text(vip, R.id.text_describe).contains("VIP"));
        assertEquals(View.GONE, vip.findViewById(R.id.grid).getVisibility());
    }

    /** A finger drags right to left across most of the cards and lets go: the snap to the next one. */
    static void swipe(RecyclerView cards) {
        // The finger goes down at 90% of the width, moves in four 20 ms steps of 0.2 width to 0.9,
        // 0.7, 0.5, 0.3 and 0.1, and all events share downTime t.
        float w = cards.getWidth();
        float y = cards.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 4; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.2f), y, 0));
        }
        // held still before the lift: no fling, the snap takes the card nearest the middle
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, w * 0.1f, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // Waits for the snap to end so later taps hit the settled card rather than one still
        // moving.
        Ui.idle(100);
        Ui.until("the snap", () -> cards.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void campaignShareHelpClaimRulesAndHistory() {
        MainActivity main = me();
        menu(main, 2);
        InviteFriendActivity invite = Ui.next(main, InviteFriendActivity.class);
        RecyclerView cards = filled(invite, 3);
        tap(cards, 0, R.id.card);
        ActivityDetailActivity detail = Ui.next(invite, ActivityDetailActivity.class);
        // The campaign is loaded once the button offers sharing. The helper grid has 3 slots and
        // the rule dialog shows the campaign row's rule text unchanged.
        Ui.until("the campaign", () -> "立即分享好友".equals(Ui.text(detail, R.id.button_ok)));
        GridView helpers = detail.findViewById(R.id.grid);
        assertEquals(3, helpers.getAdapter().getCount());
        shadowOf(detail).clickMenuItem(R.id.action_describe);
        android.widget.TextView rule = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(Store.text(mStore.find("campaigns", "id", "1").get("rule")), rule.getText().toString());
        Ui.click(detail, R.id.button_ok);
        Ui.until("the share", () -> shared().contains("friend_help"));

        // The helps go to the group the share just created. The owner cannot help himself, and a
        // member who has already helped is refused with a message.
        String cg = Store.text(mStore.where("campaign_groups", "member_id", "1").get(0).get("cg_id"));
        // A fourth member is inserted so that three members other than the owner ("2", "3", "4")
        // can fill the 3 helper slots.
        mStore.insert("members", "id", Store.map("member_id", "4", "nickname", "小李", "headimg", "img/head_4.png"));
        assertEquals("不能为自己助力", RewardActions.friendHelps(mServer, cg, "1").get("msg"));
        for (String friend : new String[]{"2", "3", "4"}) {
            assertEquals(1, RewardActions.friendHelps(mServer, cg, friend).get("code"));
        }
        assertEquals("已经助力过了", RewardActions.friendHelps(mServer, cg, "2").get("msg"));

        // With all slots filled, the reopened detail offers a claim. Claiming disables the button,
        // shows an AlertDialog and adds a second coupon for member "1" with category "express".
        tap(cards, 0, R.id.card);
        ActivityDetailActivity ready = Ui.next(invite, ActivityDetailActivity.class);
        Ui.until("the claim button", () -> "点击领取".equals(Ui.text(ready, R.id.button_ok)));
        Ui.click(ready, R.id.button_ok);
        Ui.until("the claim", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !ready.findViewById(R.id.button_ok).isEnabled());
        List<Map<String, Object>> coupons = mStore.where("coupons", "member_id", "1");
        assertEquals(2, coupons.size());
        assertEquals("express", Store.text(coupons.get(1).get("category")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(100);
        RedPacketActivity packets = Ui.next(ready, RedPacketActivity.class);
        assertTrue(ready.isFinishing());

        // On a third visit the detail lists 2 history rows, the last ending in a success line, and
        // says the reward was taken. Claiming again only toasts the refusal, and the coupon count
        // stays 2.
        tap(cards, 0, R.id.card);
        ActivityDetailActivity done = Ui.next(invite, ActivityDetailActivity.class);
        Ui.until("the claim history", () -> count(done.findViewById(R.id.recycler)) == 2);
        assertEquals("您已领取过该奖励", Ui.text(done, R.id.text_count));
        assertTrue(Ui.text(row(done.findViewById(R.id.recycler), 1), R.id.text_date).endsWith("领取成功"));
        Ui.click(done, R.id.button_ok);
        Ui.until("the refusal", () -> "您已领取过该奖励".equals(toast()));
        assertEquals(2, mStore.where("coupons", "member_id", "1").size());
    }

    /** The red parts of the campaign text: the count and the reward put in for the placeholders. */
    private static String red(ActivityDetailActivity detail) {
        // The text is read as a Spanned; a TextView without spans here would fail the cast.
        Spanned text = (Spanned) ((TextView) detail.findViewById(R.id.text_describe)).getText();
        StringBuilder red = new StringBuilder();
        // Only spans whose colour equals color_FF3A44 count. Each spanned piece is wrapped in
        // brackets in the order getSpans returns them. For the first case that gives
        // "[3][一张10元寄件券]", with the count first even though the reward comes first in the text.
        for (TextAppearanceSpan span : text.getSpans(0, text.length(), TextAppearanceSpan.class)) {
            if (span.getTextColor().getDefaultColor() == detail.getResources().getColor(R.color.color_FF3A44)) {
                red.append('[').append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append(']');
            }
        }
        return red.toString();
    }

    @Test
    public void campaignTextWithTheCountAndRewardInAnyOrderOrNone() {
        MainActivity main = me();
        menu(main, 2);
        InviteFriendActivity invite = Ui.next(main, InviteFriendActivity.class);
        RecyclerView cards = filled(invite, 3);
        // The row is changed in place, and each pass reopens the card so the detail reads the new
        // "desc".
        Map<String, Object> campaign = mStore.find("campaigns", "id", "1");
        // the helpers' page fails too: without a request view the list stays, to be pulled again
        mServer.on("member", "coupon.friend_gain_list", req -> {
            throw new Fail("服务器繁忙");
        });
        // Each case holds the template, the expected shown text and the expected red parts.
        // {short_desc} becomes the campaign's short description and {num} becomes 3, and each
        // inserted value is red. A template without placeholders is shown as is, with no red part.
        String[][] cases = {
                {"{short_desc}，邀请{num}位好友助力", "一张10元寄件券，邀请3位好友助力", "[3][一张10元寄件券]"},
                {"邀请{num}位好友助力", "邀请3位好友助力", "[3]"},
                {"邀请好友助力领券", "邀请好友助力领券", ""}};
        for (String[] c : cases) {
            campaign.put("desc", c[0]);
            tap(cards, 0, R.id.card);
            ActivityDetailActivity detail = Ui.next(invite, ActivityDetailActivity.class);
            Ui.until("the campaign", () -> "立即分享好友".equals(Ui.text(detail, R.id.button_ok)) && "服务器繁忙".equals(toast()));
            assertEquals(c[1], Ui.text(detail, R.id.text_describe));
            assertEquals(c[2], red(detail));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.refresh).getVisibility());
            // Clears the toast so the next pass waits for a new failure toast instead of matching
            // this one.
            ShadowToast.reset();
        }
    }

    @Test
    public void myQrCodesShowSaveShare() {
        MainActivity main = me();
        RewardTest.tapMe(main, R.id.linear_code);
        MyCodeActivity code = Ui.next(main, MyCodeActivity.class);
        // The codes are loaded once the request view is gone. Tab 0 shares the "wxcode" image and
        // tab 1 the "appcode" image, and saving toasts a message starting with "已保存".
        Ui.until("the codes", () -> code.findViewById(R.id.request).getVisibility() == View.GONE);
        Ui.click(code, R.id.text_share);
        Ui.until("the share", () -> shared().endsWith("img/wxcode-1.png"));
        ((TabLayout) code.findViewById(R.id.tab)).getTabAt(1).select();
        Ui.click(code, R.id.text_share);
        Ui.until("the share", () -> shared().endsWith("img/appcode-1.png"));
        Ui.click(code, R.id.text_save);
        Ui.until("the save", () -> toast() != null && toast().startsWith("已保存"));

        // codes that failed to load: save and share do nothing
        mServer.on("member", "my.code", req -> {
            throw new Fail("服务器繁忙");
        });
        RewardTest.tapMe(main, R.id.linear_code);
        MyCodeActivity failed = Ui.next(main, MyCodeActivity.class);
        Ui.until("the failure", () -> "服务器繁忙".equals(toast()));
        Ui.click(failed, R.id.text_save);
        Ui.click(failed, R.id.text_share);
        assertEquals("服务器繁忙", toast());
        assertTrue(shared().endsWith("img/appcode-1.png"));
    }

    @Test
    public void vipCentreGiftGoodsAndBenefits() {
        MainActivity main = me();
        main.setCurrentTab(0);
        GridView home = RewardTest.tab(main, "home").findViewById(R.id.grid);
        Ui.until("the home menu", () -> home.getAdapter() != null && home.getAdapter().getCount() > 3);
        // Home-grid position 3 opens the VIP centre. The member is not VIP, and the first gift tab
        // holds one goods card.
        home.performItemClick(null, 3, 3);
        VipActivity vip = Ui.next(main, VipActivity.class);
        assertEquals("非vip", Ui.text(vip, R.id.text_vip));
        GridView gifts = vip.findViewById(R.id.grid);
        Ui.until("the gifts", () -> gifts.getAdapter().getCount() == 1);
        TabLayout tabs = findTab(gifts);
        assertEquals(2, tabs.getTabCount());
        assertEquals("30天VIP", tabs.getTabAt(0).getText());
        tabs.getTabAt(1).select();
        Ui.idle(100);
        // Builds a fresh card from the adapter with no convertView, so it shows the adapter's data
        // after the tab switch even if the grid has not laid out again. Its card opens goods
        // "102".
        View card = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("送365天VIP权益", Ui.text(card, R.id.text_date));
        card.findViewById(R.id.card).performClick();
        assertEquals("102", shadowOf(vip).getNextStartedActivity().getBundleExtra("data").getString("goods_id"));

        Ui.click(vip, R.id.text_describe);
        VipDescribeActivity describe = Ui.next(vip, VipDescribeActivity.class);
        // The benefits screen must fill its list with 3 rows.
        filled(describe, 3);
    }

    @Test
    public void vipInviteCountPosterShareAndCopy() {
        MainActivity main = me();
        main.setCurrentTab(0);
        GridView home = RewardTest.tab(main, "home").findViewById(R.id.grid);
        Ui.until("the home menu", () -> home.getAdapter() != null && home.getAdapter().getCount() > 3);
        home.performItemClick(null, 3, 3);
        VipActivity vip = Ui.next(main, VipActivity.class);
        // The share button loads the posters and the invite count. Without a selection the first
        // poster is shared, and tapping card 1 makes the next share use poster 2.
        vip.findViewById(R.id.button_share).performClick();
        Ui.idle(100);
        Ui.until("the posters", () -> "邀请5位好友助力 已邀请1位".equals(Ui.text(vip, R.id.text_count)));
        RecyclerView posters = filled(vip, 2);
        Ui.click(vip, R.id.text_share);
        Ui.until("the share", () -> shared().endsWith("img/poster_1.png"));
        tap(posters, 1, R.id.card);
        Ui.click(vip, R.id.text_share);
        Ui.until("the share", () -> shared().endsWith("img/poster_2.png"));
        Ui.click(vip, R.id.text_copy);
        // Copy puts the vip_config share_msg on the clipboard and confirms with a toast.
        assertEquals(Store.text(mStore.obj("vip_config").get("share_msg")), clip());
        assertEquals("已复制到剪切板", toast());

        // no posters: an empty strip, and share does nothing
        mStore.rows("posters").clear();
        home.performItemClick(null, 3, 3);
        VipActivity empty = Ui.next(main, VipActivity.class);
        empty.findViewById(R.id.button_share).performClick();
        Ui.idle(100);
        Ui.until("the count", () -> "邀请5位好友助力 已邀请1位".equals(Ui.text(empty, R.id.text_count)));
        assertEquals(0, count(empty.findViewById(R.id.recycler)));
        Ui.click(empty, R.id.text_share);
        assertTrue(shared().endsWith("img/poster_2.png"));
    }
}
