/*
 * A full-screen vertical video feed: each page of a RecyclerView shows one item, and swiping plays
 * the page that comes into view and stops the one that left. The feed is loaded page by page
 * through ApiUtils.findList, using the id of the last loaded item as the cursor held in mLastId,
 * and an item passed in through the intent is put at the top of the first page. Clicks on the
 * avatar, follow, product, like, comment and share views, and on items in the comment dialog, all
 * go to one listener. That listener stores the clicked position and view in fields that the later
 * network callbacks and onActivityResult read, so those callbacks act on whichever item was
 * clicked last.
 */
package com.syvetro.zz.activity.find;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.LogUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.hy.um.share.UOperationType;
import com.hy.um.share.UPlatformType;
import com.hy.um.share.UShareListener;
import com.hy.um.share.UShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.FindCommentParentAdapter;
import com.syvetro.zz.adapter.TikTokAdapter;
import com.syvetro.zz.model.Find;
import com.syvetro.zz.model.FindComment;
import com.syvetro.zz.model.Like;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.model.Share;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the screen, the paging listener for the video pager, the pull-to-refresh listener and
 * the child-click listener for both the feed adapter and the comment adapter.
 */
public class TikTokActivity extends AppCompatActivity implements IActivity, IU, OnRefreshListener, OnViewPagerListener, BaseQuickAdapter.OnItemChildClickListener {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share utility first, so it can finish share flows it
        // started, before the follow-state check below runs.
        UShareUtils.onActivityResult(this, requestCode, resultCode, data);
        // The user page reports the follow state back in the "data" bundle under "type". The view
        // stored as the tag of the clicked avatar view is shown only when that state is "0", which
        // keeps the follow control in step with the returned state.
        if (requestCode == SwitchUtils.REQUEST_CODE_FIND_USER && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("data");
            Find model = mList.get(mCurrentPosition);
            model.is_follow = bundle.getString("type");
            ((View) mCurrentView.getTag()).setVisibility("0".equals(model.is_follow) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_tik_tok;
    }

    ApiUtils mApiUtils;
    RequestView mRequestView;
    SmartRefreshLayout mRefreshView;
    RecyclerView mRecyclerView;
    /**
     * Backs the feed adapter directly, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    List<Find> mList = new ArrayList<>();
    BaseQuickAdapter mAdapter;
    // 最后的id 用于加载更多
    String mLastId;
    // 当前脚标
    int mCurrentPosition;
    // 当前操作的View
    View mCurrentView;
    // 当前二级脚标
    int mCurrentChildPosition;
    // 当前二级操作View
    View mCurrentChildView;

    @Override
    public void init(Bundle savedInstanceState) {
        // The item given by the caller, which bindData puts in front of the first page of results.
        mFind = getIntent().getBundleExtra("data").getParcelable("type");
        mApiUtils = new ApiUtils(this);
        mRequestView = (RequestView) findViewById(R.id.request);
        // Retrying from the empty or error state only shows the loading view. Whether the first
        // page is fetched depends on mLastId, not on this flag.
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        mRefreshView = (SmartRefreshLayout) findViewById(R.id.refresh);
        mRefreshView.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The view-pager layout manager shows one item per screen and reports init, select and
        // release events to this activity.
        ViewPagerLayoutManager manager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        manager.setOnViewPagerListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new TikTokAdapter(R.layout.item_tik_tok, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-抖音";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set only by onPause, so the first start does not play here; first playback
        // comes from onInitComplete.
        LogUtils.i(this, "onResume ===================> " + mOnPause);
        if (mOnPause) {
            mOnPause = false;
            playVideo();
        }
    }

    boolean mOnPause;

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(this, "onPause ===================> ");
        mOnPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UShareUtils.release(this);
    }

    @Override
    public void load(final boolean isFirst) {
        // isFirst only controls the loading indicator. An empty mLastId is what marks the request
        // as the first page.
        if (isFirst) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.findList(mLastId, "1", new DialogCallback<List<Find>>(this, false) {
            @Override
            public void onResponse(List<Find> response) {
                // An empty cursor means a first-page load or a refresh: an empty result shows the
                // empty view in place of the list, and a non-empty result replaces the list.
                if (TextUtils.isEmpty(mLastId)) {
                    mRefreshView.finishRefresh();
                    if (response.size() > 0) {
                        bindData(true, response);
                    } else {
                        mRefreshView.setVisibility(View.GONE);
                        mRequestView.setVisibility(View.VISIBLE);
                        mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                    }
                } else {
                    // A later page only appends. An empty later page leaves the list as it is.
                    mRefreshView.finishLoadMore();
                    if (response.size() > 0) {
                        bindData(false, response);
                    }
                }
            }

            @Override
            public void onFailure(Result<List<Find>> result) {
                super.onFailure(result);
                // A failed first page swaps the list for the error view, while a failed later page
                // only stops the load-more indicator.
                if (TextUtils.isEmpty(mLastId)) {
                    mRefreshView.finishRefresh();
                    mRefreshView.setVisibility(View.GONE);
                    mRequestView.setVisibility(View.VISIBLE);
                    mRequestView.setRequestType(RequestView.RequestType.ERROR);
                } else {
                    mRefreshView.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clearing the cursor makes the next response take the first-page branch, which clears and
        // rebuilds mList.
        mLastId = "";
        load(false);
    }

    @Override
    public void onInitComplete() {
        LogUtils.i("onInitComplete");
        playVideo();
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        LogUtils.i("释放位置:" + position + " 下一页:" + isNext);
        int index;
        // Moving to the next page releases attached child 0, the page that scrolled away above.
        // Moving back releases child 1, the page below.
        if (isNext) {
            index = 0;
        } else {
            index = 1;
        }
        releaseVideo(index);
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        LogUtils.i("选中位置:" + position + "  是否是滑动到底部:" + isBottom);
        // Plays the first attached child. Reaching the last page also requests the next page of
        // the feed.
        playVideo();
        if (isBottom) {
            loadMore();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof TikTokAdapter) {
            // These values are read later by findLike, findFollow, comment, loadComment and
            // onActivityResult, so they must be set before any of those run.
            mCurrentPosition = position;
            mCurrentView = view;
            Find model = mList.get(position);
            switch (view.getId()) {
                case R.id.relative_image_parent:// 头像
                    SwitchUtils.toFindUser(this, model.member_id, SwitchUtils.REQUEST_CODE_FIND_USER);
                    break;
                case R.id.image_follow:// 加关注
                    findFollow();
                    break;
                case R.id.relative_product:// 商品
                    SwitchUtils.toProduct(this, model.goods_id);
                    break;
                case R.id.text_like:// 点赞
                    // A like is sent only when the item is not already liked ("1"), so a second
                    // tap does nothing.
                    if (!"1".equals(model.is_like)) {
                        findLike();
                    }
                    break;
                case R.id.text_comment:// 评论
                    showAllCommentDialog();
                    break;
                case R.id.text_share:// 分享
                    share((TextView) view, model);
                    break;
            }
        } else if (adapter instanceof FindCommentParentAdapter) {// 一级评论
            mCurrentChildPosition = position;
            mCurrentChildView = view;
            FindComment model = mCommentList.get(position);
            switch (view.getId()) {
                case R.id.comment_text_like:// 点赞
                    if (!"1".equals(model.is_like)) {
                        findCommentLike((TextView) view, model);
                    }
                    break;
                case R.id.comment_linear_content:// 内容
                    SwitchUtils.toCommentDetail(this, model, SwitchUtils.REQUEST_CODE_COMMENT_DETAIL);
                    break;
            }
        }
    }

    Find mFind;

    /**
     * 加载更多
     */
    private void loadMore() {
        // The cursor is the id of the last loaded item. With an empty list the old cursor is kept,
        // for example an empty string, which loads the first page again.
        if (mList.size() != 0) {
            mLastId = mList.get(mList.size() - 1).id;
        }
        load(false);
    }

    /**
     * 绑定数据
     */
    private void bindData(boolean isFirst, List<Find> response) {
        if (isFirst) {
            mRefreshView.setVisibility(View.VISIBLE);
            mRequestView.setVisibility(View.GONE);
            // Clearing and then adding mFind first puts the passed-in item at position 0 of every
            // rebuilt list, ahead of the server results.
            mList.clear();
            if (mFind != null) {
                mList.add(mFind);
            }
        }
        mList.addAll(response);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 播放
     */
    private void playVideo() {
        // Acts on whichever item view is attached first. A null child, before layout, means
        // nothing is played.
        View itemView = mRecyclerView.getChildAt(0);
        if (itemView != null) {
            VideoView videoView = (VideoView) itemView.findViewById(R.id.video);
            ImageView playView = (ImageView) itemView.findViewById(R.id.image_play);
            ImageView thumbView = (ImageView) itemView.findViewById(R.id.image_thumb);

            // A one-element array lets the anonymous listener below store the player, since a
            // local variable it uses must be effectively final.
            final MediaPlayer[] mediaPlayer = new MediaPlayer[1];

            videoView.start();
            // On the player's first info event the video loops, and the thumbnail fades out over
            // 200 ms to show the frames behind it.
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    mediaPlayer[0] = mp;
                    mp.setLooping(true);
                    thumbView.animate().alpha(0).setDuration(200).start();
                    // Returning false tells the player this listener did not handle the info
                    // event.
                    return false;
                }
            });
            playView.setOnClickListener(new View.OnClickListener() {
                boolean isPlaying = true;

                @Override
                public void onClick(View view) {
                    // The toggle follows the view's real playback state: pausing shows the play
                    // icon, and resuming hides it again.
                    if (videoView.isPlaying()) {
                        playView.animate().alpha(1).start();
                        videoView.pause();
                        isPlaying = false;
                    } else {
                        playView.animate().alpha(0).start();
                        videoView.start();
                        isPlaying = true;
                    }
                }
            });
        }
    }

    /**
     * 释放
     */
    private void releaseVideo(int index) {
        // Undoes playVideo on the given child: playback stops, the thumbnail is shown again as a
        // cover, and the play icon is hidden.
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView != null) {
            VideoView videoView = (VideoView) itemView.findViewById(R.id.video);
            ImageView thumbView = (ImageView) itemView.findViewById(R.id.image_thumb);
            ImageView playView = (ImageView) itemView.findViewById(R.id.image_play);

            videoView.stopPlayback();
            thumbView.animate().alpha(1).start();
            playView.animate().alpha(0).start();
        }
    }

    /**
     * 点赞发现
     */
    private void findLike() {
        // The item and the TextView are taken from the last click. The response updates the
        // model's count and like flag, then swaps the TextView's top drawable for the selected
        // icon.
        final Find model = mList.get(mCurrentPosition);
        mApiUtils.findLike(model.id, new DialogCallback<Like>(this, true, false) {
            @Override
            public void onResponse(Like like) {
                model.like_num = like.num;
                model.is_like = "1";

                Drawable drawable = getResources().getDrawable(R.mipmap.ic_video_like_selected);
                // setCompoundDrawables draws with the bounds it is given, so they are set to the
                // drawable's own size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                TextView textView = (TextView) mCurrentView;
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setText(model.like_num);
            }
        });
    }

    /**
     * 点赞发现评论
     */
    private void findCommentLike(final TextView textView, final FindComment model) {
        // The comment's TextView and model are passed in, not read from fields. The selected icon
        // goes on the left, where the feed's like icon goes on top.
        mApiUtils.findCommentLike(model.id, new DialogCallback<Like>(this, true, false) {
            @Override
            public void onResponse(Like like) {
                model.like_num = like.num;
                model.is_like = "1";
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_image_like_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setText(model.like_num);
            }
        });
    }

    /**
     * The comment dialog and its adapter, list, pager and input are built the first time the
     * dialog opens and reused after that.
     */
    Dialog mCommentDialog;
    BaseQuickAdapter mCommentAdapter;
    List<FindComment> mCommentList = new ArrayList<>();
    RecyclerView mCommentRecyclerView;
    PagingUtils<Paging<FindComment>> mCommentPagingUtils;
    EditText mDialogContentView;

    /**
     * 显示所有的评论
     */
    private void showAllCommentDialog() {
        if (mCommentDialog == null) {
            View dialogView = View.inflate(this, R.layout.dialog_tik_tok, null);

            mCommentDialog = new Dialog(this, R.style.DialogBottomStyle);
            mCommentDialog.setCancelable(true);
            mCommentDialog.setCanceledOnTouchOutside(true);
            mCommentDialog.setContentView(dialogView);
            // Makes the dialog as wide as the screen and as tall as its content, anchored to the
            // bottom.
            mCommentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCommentDialog.getWindow().setGravity(Gravity.BOTTOM);

            mCommentAdapter = new FindCommentParentAdapter(R.layout.item_find_comment_parent, mCommentList);
            mCommentAdapter.setOnItemChildClickListener(this);

            mCommentRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler);
            mCommentRecyclerView.setHasFixedSize(true);
            mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // 1 dp converted to pixels for the current screen, passed to the item decoration as a
            // spacing value.
            int padding = ScreenUtils.dp2px(this, 1.0F);
            mCommentRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, padding, 0));
            mCommentRecyclerView.setAdapter(mCommentAdapter);

            // loadX hands paging requests back to loadComment. onResponseX merges each page into
            // mCommentList.
            mCommentPagingUtils = new PagingUtils<Paging<FindComment>>(this, (RequestView) dialogView.findViewById(R.id.request), (SmartRefreshLayout) dialogView.findViewById(R.id.refresh)) {
                @Override
                protected void loadX(boolean isFirst) {
                    loadComment(isFirst);
                }

                @Override
                protected void onResponseX(Paging<FindComment> response) {
                    // A non-empty first page replaces the list and shows it, and later pages are
                    // appended. An empty first page shows the no-data state, and an empty later
                    // page steps the page counter back so the same page can be asked for again.
                    if (response.items.size() > 0) {
                        if (isFirstPage()) {
                            mCommentPagingUtils.showData();
                            mCommentList.clear();
                        }

                        mCommentList.addAll(response.items);
                        mCommentAdapter.notifyDataSetChanged();
                    } else {
                        if (isFirstPage()) {
                            showNoData();
                        } else {
                            backPage();
                        }
                    }
                }
            };

            mDialogContentView = (EditText) dialogView.findViewById(R.id.edit_content);
            mDialogContentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the keyboard's send action is handled. Blank input after trimming shows
                    // a hint and returns true, so the event is consumed and nothing is sent.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String content = textView.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.info(TikTokActivity.this, "请输入你的评论...");
                            return true;
                        }
                        comment(content);
                        return false;
                    }
                    return false;
                }
            });
        }
        // Each opening clears the old comments, the input and the page counter, then loads the
        // first page for the item at mCurrentPosition. This keeps comments from a previous item
        // out of the dialog.
        mCommentList.clear();
        mCommentAdapter.notifyDataSetChanged();
        mDialogContentView.setText("");
        mCommentPagingUtils.resetPage();
        loadComment(true);
        mCommentDialog.show();
    }

    /**
     * 加载评论
     */
    private void loadComment(boolean isFirst) {
        // Comments are always for the item at mCurrentPosition, with the page number taken from
        // the pager. Its callback sends the results on to onResponseX.
        Find model = mList.get(mCurrentPosition);
        if (isFirst) {
            // Only the first page shows the loading state; later pages rely on the refresh
            // layout's own indicator.
            mCommentPagingUtils.showLoading();
        }
        mApiUtils.findCommentList(model.id, "", mCommentPagingUtils.getPage(), mCommentPagingUtils.getDialogCallback(false));
    }

    /**
     * 发表评论
     */
    private void comment(String content) {
        final Find model = mList.get(mCurrentPosition);
        mApiUtils.findComment(model.id, "", content, null, new DialogCallback<FindComment>(this, true, false) {
            @Override
            public void onResponse(FindComment findComment) {
                // The count is held as a string, so it is parsed and increased, for example "12"
                // becomes "13".
                Integer commentNum = Integer.valueOf(model.comment_num);
                model.comment_num = String.valueOf(commentNum + 1);

                ((TextView) mCurrentView).setText(model.comment_num);
                mDialogContentView.setText("");
                // The new comment goes in at position 0 and the list scrolls to the top, so it
                // shows without a reload.
                mCommentList.add(0, findComment);
                mCommentAdapter.notifyDataSetChanged();
                mCommentRecyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * 发现关注
     */
    private void findFollow() {
        final Find model = mList.get(mCurrentPosition);
        mApiUtils.findFollow(model.member_id, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object object) {
                // mCurrentView here is the follow button that was clicked, so it is hidden once
                // the follow succeeds.
                model.is_follow = "1";
                mCurrentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 分享
     */
    private void share(final TextView textView, final Find model) {
        // The server sends the share title, text, image and link, and the current user's member id
        // is appended to the link. The share dialog is opened only after that response arrives.
        mApiUtils.share("discover", "", model.id, new DialogCallback<Share>(this) {
            @Override
            public void onResponse(Share share) {
                User user = SharedUtils.getUser(TikTokActivity.this);
                UShareUtils.shareDialog(TikTokActivity.this, share.title,
                        share.desc, share.imageUrl, share.link + user.member_id, new UShareListener() {
                            @Override
                            public void onComplete(UPlatformType platform, UOperationType operation, String shareTo, String methodType, String failType, String msg) {
                                // Only a completed share adds one to the shown count, for example
                                // "4" to "5", and reports the share to the server. A cancel or an
                                // error changes nothing.
                                Integer shareNum = Integer.valueOf(model.share_num);
                                model.share_num = String.valueOf(shareNum + 1);
                                textView.setText(model.share_num);
                                mApiUtils.shareFind(model.id, new DialogCallback<Object>(TikTokActivity.this, false) {
                                    @Override
                                    public void onResponse(Object object) {

                                    }
                                });
                            }

                            @Override
                            public void onCancel(UPlatformType platform, UOperationType operation) {

                            }

                            @Override
                            public void onError(UPlatformType platform, UOperationType operation) {

                            }
                        });
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return false;
    }
}
