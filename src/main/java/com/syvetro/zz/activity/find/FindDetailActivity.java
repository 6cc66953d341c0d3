/*
 * Shows one discovery post and its comments. init reads the post id from the launching intent's
 * "data" bundle, wires the comment list and a header view, and builds a paging helper whose loads
 * call loadList. load fetches the post and fills the header with the author, the text, a video
 * cover or image grid, an optional product, the attitude choices and the counts. Only after that
 * does it start the first comment page; every comment page then reaches bindData through the
 * helper's onResponseX. Clicks on the header, on comment rows and on the attitude grid send like,
 * attitude, comment and share requests, and their callbacks patch mFind and the visible counts in
 * place.
 */
package com.syvetro.zz.activity.find;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Photo;
import com.hy.core.model.Result;
import com.hy.core.util.BaseSwitchUtils;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.GridViewNoSlide;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.hy.um.share.UOperationType;
import com.hy.um.share.UPlatformType;
import com.hy.um.share.UShareListener;
import com.hy.um.share.UShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.AttitudeAdapter;
import com.syvetro.zz.adapter.FindCommentParentAdapter;
import com.syvetro.zz.adapter.FindImageItemAdapter;
import com.syvetro.zz.model.Attitude;
import com.syvetro.zz.model.Find;
import com.syvetro.zz.model.FindComment;
import com.syvetro.zz.model.FindImage;
import com.syvetro.zz.model.Like;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.model.Share;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for header views, comment row children and attitude grid items,
 * and it tells them apart by view id or position.
 */
public class FindDetailActivity extends AppCompatActivity implements IActivity, IU,
        View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Created in init; every request in this class goes through it.
     */
    ApiUtils mApiUtils;

    /**
     * Post id taken from the intent; the detail, comment list, like, attitude and comment requests
     * all use it.
     */
    String mId;
    /**
     * Last post returned by load. It is null until that response arrives, or when the server
     * returns none, and the like, comment and share callbacks change its fields in place.
     */
    Find mFind;

    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; the header view sits above these rows in the adapter.
     */
    List<FindComment> mList = new ArrayList();

    /**
     * Holds the current page and switches the RequestView and refresh layout between states; its
     * callback for comment requests ends in onResponseX.
     */
    PagingUtils<Paging<FindComment>> mPagingUtils;
    TextView mCommitView;
    /**
     * Created on the first showCommentDialog call and reused afterwards; mDialogContentView is its
     * text field.
     */
    Dialog mCommentDialog;
    EditText mDialogContentView;

    // header
    ImageView mImageView;
    TextView mNameView;
    TextView mDateView;
    TextView mContentView;
    RelativeLayout mCoverRelativeView;
    ImageView mCoverView;
    GridViewNoSlide mImageGridView;
    RelativeLayout mProductRelativeView;
    ImageView mProductView;
    TextView mProductNameView;
    TextView mProductPriceView;
    GridViewNoSlide mAttitudeGridView;
    AttitudeAdapter mAttitudeAdapter;
    /**
     * Attitude choices shown in the header grid; an entry's select flag marks the user's choice,
     * which canAttitude reads.
     */
    List<Attitude> mAttitudeList = new ArrayList();
    TextView mLikeView;
    TextView mCommentView;
    TextView mShareView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results from share platform screens to the share library so its share callbacks
        // can complete.
        UShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share library's hold on this activity.
        UShareUtils.release(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The launching intent must carry a "data" bundle with an "id" string.
        mId = getIntent().getBundleExtra("data").getString("id");

        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mCommitView = (TextView) findViewById(R.id.text_commit);
        mCommitView.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 1dp converted to pixels, passed to the decoration as the spacing between comment rows.
        int space = ScreenUtils.dp2px(this, 1f);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0,
                space, 0));
        mAdapter = new FindCommentParentAdapter(R.layout.item_find_comment_parent, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);


        // Inflated against the RecyclerView for its layout params but not attached; addHeaderView
        // below places it above all comments.
        View view = this.getLayoutInflater().inflate(R.layout.view_header_find_detail, mRecyclerView, false);
        mImageView = view.findViewById(R.id.image);
        mNameView = view.findViewById(R.id.text_name);
        mDateView = view.findViewById(R.id.text_date);
        mContentView = view.findViewById(R.id.text_content);
        mCoverRelativeView = view.findViewById(R.id.relative_cover);
        mCoverView = view.findViewById(R.id.image_cover);
        mImageGridView = view.findViewById(R.id.grid_image);
        mProductRelativeView = view.findViewById(R.id.relative_product);
        mProductView = view.findViewById(R.id.image_product);
        mProductNameView = view.findViewById(R.id.text_product);
        mProductPriceView = view.findViewById(R.id.text_price);
        mAttitudeGridView = view.findViewById(R.id.grid_attitude);
        mAttitudeAdapter = new AttitudeAdapter(this, mAttitudeList);
        mAttitudeGridView.setAdapter(mAttitudeAdapter);
        mAttitudeGridView.setOnItemClickListener(this);
        mLikeView = view.findViewById(R.id.text_like);
        mCommentView = view.findViewById(R.id.text_comment);
        mShareView = view.findViewById(R.id.text_share);
        mImageView.setOnClickListener(this);
        mCoverRelativeView.setOnClickListener(this);
        mProductRelativeView.setOnClickListener(this);
        mLikeView.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mAdapter.addHeaderView(view);

        // loadX runs for refresh and load-more, and onResponseX receives each comment page.
        mPagingUtils = new PagingUtils<Paging<FindComment>>(this,
                (RequestView) findViewById(R.id.request),
                (SmartRefreshLayout) findViewById(R.id.refresh)) {
            @Override
            protected void loadX(boolean isRefresh) {
                loadList(isRefresh);
            }

            @Override
            protected void onResponseX(Paging<FindComment> response) {
                // A non-empty page is bound, replacing the list on the first page and appending
                // otherwise. An empty first page still goes to bindData so the old rows are
                // cleared, while an empty later page calls backPage instead of binding nothing.
                if (response.items.size() > 0) {
                    bindData(isFirstPage(), response.items);
                } else {
                    if (isFirstPage()) {
                        bindData(isFirstPage(), response.items);
                    } else {
                        backPage();
                    }
                }
            }
        };
        RequestView requestView = mPagingUtils.getRequestView();
        // Both the empty and the error state retry by reloading the post itself, which then
        // reloads the first comment page.
        requestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        requestView.setErrorClick("重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
    }

    @Override
    public void load(boolean isLoading) {
        // A true isLoading shows the loading state first; false reloads without it.
        if (isLoading) {
            mPagingUtils.showLoading();
        }
        mApiUtils.findDetail(mId, new DialogCallback<Find>(this, false) {
            @Override
            public void onResponse(Find response) {
                mFind = response;
                // A null post shows the no-data state and skips the comment load.
                if (mFind == null) {
                    mPagingUtils.showNoData();
                } else {
                    mPagingUtils.showData();
                    ImageLoadUtils.displayNormalImage(mFind.headimg, mImageView);
                    mNameView.setText(mFind.nickname);
                    mDateView.setText(mFind.creat_time);
                    mContentView.setText(mFind.experience);
                    // is_video "1" shows the video cover, loaded from mFind.video, and hides the
                    // image grid; any other value shows the image grid.
                    if ("1".equals(mFind.is_video)) {
                        mCoverRelativeView.setVisibility(View.VISIBLE);
                        mImageGridView.setVisibility(View.GONE);
                        ImageLoadUtils.displayNormalImage(mFind.video, mCoverView);
                    } else {
                        // Each image url fills both Photo arguments. The listener captures this
                        // list, so the photo viewer receives every image and the tapped position.
                        ArrayList<Photo> list = new ArrayList();
                        for (FindImage image : mFind.image_arr) {
                            list.add(new Photo(image.img, image.img));
                        }
                        mCoverRelativeView.setVisibility(View.GONE);
                        mImageGridView.setVisibility(View.VISIBLE);
                        mImageGridView.setAdapter(new FindImageItemAdapter(mContext, mFind.image_arr));
                        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The tapped cell's screen position and size go to the photo
                                // detail screen along with the images.
                                int[] coords = new int[2];
                                view.getLocationOnScreen(coords);
                                BaseSwitchUtils.toPhotoDetail(mContext,
                                        position, list, coords,
                                        view.getWidth(), view.getHeight());
                            }
                        });
                    }
                    // An empty or null goods_title hides the product row.
                    if (TextUtils.isEmpty(mFind.goods_title)) {
                        mProductRelativeView.setVisibility(View.GONE);
                    } else {
                        mProductRelativeView.setVisibility(View.VISIBLE);
                        ImageLoadUtils.displayNormalImage(mFind.goods_img, mProductView);
                        mProductNameView.setText(mFind.goods_title);
                        // Price and score are substituted into the {0} and {1} slots of a single
                        // label.
                        mProductPriceView.setText(MessageFormat.format("￥{0}+{1}积分", mFind.price, mFind.score));
                    }
                    // Rebuilds the attitude list from the response and marks the entry whose id
                    // equals the user's existing attitude, so canAttitude then refuses a second
                    // choice.
                    mAttitudeList.clear();
                    mAttitudeList.addAll(mFind.attitude);
                    for (Attitude attitude : mAttitudeList) {
                        if (attitude.id.equals(mFind.is_attitude.id)) {
                            attitude.select = true;
                        }
                    }
                    mAttitudeAdapter.notifyDataSetChanged();
                    // is_like "1" picks the selected icon. Bounds must be set because
                    // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing
                    // without them.
                    Drawable drawable = getResources().getDrawable("1".equals(mFind.is_like) ?
                            R.mipmap.ic_image_like_selected : R.mipmap.ic_image_like_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mLikeView.setCompoundDrawables(drawable, null, null, null);
                    mLikeView.setText(mFind.like_num);
                    mCommentView.setText(mFind.comment_num);
                    mShareView.setText(mFind.share_num);
                    // Comments load only after the post succeeds, so the header is already filled
                    // when the first page binds.
                    loadList(true);
                }
            }

            @Override
            public void onFailure(Result<Find> response) {
                super.onFailure(response);

                // A failed post request forces the request view visible in its error state, whose
                // retry calls load again.
                RequestView requestView = mPagingUtils.getRequestView();
                requestView.setVisibility(View.VISIBLE);
                requestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_find_detail;
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-帖子详情";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                // The result codes let onActivityResult tell returning screens apart.
                SwitchUtils.toFindUser(this, mFind.member_id, SwitchUtils.REQUEST_CODE_FIND_USER);
                break;
            case R.id.relative_cover:
                SwitchUtils.toTikTok(this, mFind);
                break;
            case R.id.relative_product:
                SwitchUtils.toProduct(this, mFind.goods_id);
                break;
            case R.id.text_like:
                // Only an unliked post sends a like; tapping again after liking does nothing.
                if (!"1".equals(mFind.is_like)) {
                    findLike();
                }
                break;
            case R.id.text_comment:
                showCommentDialog();
                break;
            case R.id.text_share:
                share(mShareView, mFind);
                break;
            case R.id.text_commit:
                // The bottom commit bar opens the dialog only once the post has loaded.
                if (mFind != null) {
                    showCommentDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mList directly, so the row's model is the one acted on.
        final FindComment model = mList.get(position);
        switch (view.getId()) {
            case R.id.comment_linear_content:
                SwitchUtils.toCommentDetail(this, model, SwitchUtils.REQUEST_CODE_COMMENT_DETAIL);
                break;
            case R.id.comment_image:
                SwitchUtils.toFindUser(this, model.member_id, SwitchUtils.REQUEST_CODE_FIND_USER);
                break;
            case R.id.comment_text_like:
                // Same rule as the post like: a comment already marked liked sends nothing.
                if (!"1".equals(model.is_like)) {
                    findCommentLike((TextView) view, model);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An attitude is sent only while no entry is selected. On success the tapped entry is
        // marked, so later taps show the toast instead.
        if (canAttitude()) {
            final Attitude attitude = mAttitudeList.get(position);
            mApiUtils.findAttitude(this.mId, attitude.id, new DialogCallback<Object>(this, true, false) {
                @Override
                public void onResponse(Object response) {
                    attitude.select = true;
                    mAttitudeAdapter.notifyDataSetChanged();
                }
            });
        } else {
            ToastUtils.info(this, "您已经表态过了");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through finishX so the result is set before finishing.
        finishX();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here after finishX, so the default key handling does not run as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishX();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishX() {
        Bundle bundle = new Bundle();
        // The caller receives an empty bundle under "data".
        setResult(RESULT_OK, new Intent().putExtra("data", bundle));
        // RESULT_OK is set on every exit, whatever changed on this screen.
        finish();
    }

    private void loadList(boolean isLoading) {
        if (isLoading) {
            mPagingUtils.showLoading();
        }
        // The second argument is empty, the page comes from the paging helper, and the helper's
        // own callback routes the response to onResponseX.
        mApiUtils.findCommentList(mId, "", mPagingUtils.getPage(), mPagingUtils.getDialogCallback(false));
    }

    private void bindData(boolean isFirstPage, List<FindComment> list) {
        // The first page shows data and replaces the list; later pages append.
        if (isFirstPage) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void showCommentDialog() {
        // Built once; later calls only reset the hint and text and show the dialog again.
        if (mCommentDialog == null) {
            View dialogView = View.inflate(this, R.layout.dialog_comment, null);
            mCommentDialog = new Dialog(this, R.style.DialogBottomStyle);
            mCommentDialog.setCancelable(true);
            mCommentDialog.setCanceledOnTouchOutside(true);
            mCommentDialog.setContentView(dialogView);
            mCommentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mCommentDialog.getWindow().setGravity(Gravity.BOTTOM);

            mDialogContentView = dialogView.findViewById(R.id.edit_content);
            // Lets the input wrap onto many lines instead of scrolling sideways.
            mDialogContentView.setHorizontallyScrolling(false);
            mDialogContentView.setMaxLines(Integer.MAX_VALUE);
            mDialogContentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME send action submits. Blank input after trimming shows a toast
                    // and returns true to keep the editor open; otherwise the dialog closes before
                    // the request is sent.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String content = v.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.info(FindDetailActivity.this, "请输入你的神评...");
                            return true;
                        }
                        mCommentDialog.dismiss();
                        comment(content);
                        return false;
                    }
                    return false;
                }
            });
        }
        mDialogContentView.setHint("都让让 神评是你的");
        mDialogContentView.setText("");
        mCommentDialog.show();
    }

    private void comment(String content) {
        mApiUtils.findComment(mId, "", content, null, new DialogCallback<FindComment>(this, true, false) {
            @Override
            public void onResponse(FindComment response) {
                // comment_num is kept as a numeric string, so "7" becomes "8". The new comment
                // goes to index 0, and the list scrolls to adapter position 1, the first row below
                // the header.
                int count = Integer.valueOf(mFind.comment_num) + 1;
                mFind.comment_num = String.valueOf(count);
                mCommentView.setText(mFind.comment_num);
                mList.add(0, response);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(1);
            }
        });
    }

    private void findLike() {
        // The count shown comes from the server's response rather than a local increment, and
        // is_like becomes "1" so onClick blocks repeat likes.
        mApiUtils.findLike(mId, new DialogCallback<Like>(this, true, false) {
            @Override
            public void onResponse(Like response) {
                mFind.like_num = response.num;
                mFind.is_like = "1";
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_image_like_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mLikeView.setCompoundDrawables(drawable, null, null, null);
                mLikeView.setText(mFind.like_num);
            }
        });
    }

    private void findCommentLike(final TextView view, final FindComment model) {
        // Updates the tapped row's TextView directly and also the model's fields, which
        // onItemChildClick checks to block repeat likes.
        mApiUtils.findCommentLike(model.id, new DialogCallback<Like>(this, true, false) {
            @Override
            public void onResponse(Like response) {
                model.like_num = response.num;
                model.is_like = "1";
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_image_like_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setText(model.like_num);
            }
        });
    }

    private void share(TextView view, Find model) {
        final TextView share = view;
        final Find find = model;
        // Asks for share content for this post. The share url is the returned link with the saved
        // user's member_id appended.
        mApiUtils.share("discover", "", model.id, new DialogCallback<Share>(this) {
            @Override
            public void onResponse(Share response) {
                User user = SharedUtils.getUser(FindDetailActivity.this);
                String url = response.link + user.member_id;
                UShareUtils.shareDialog(FindDetailActivity.this, response.title, response.desc,
                        response.imageUrl, url, new UShareListener() {
                    @Override
                    public void onCancel(UPlatformType type, UOperationType operationType) {
                    }

                    @Override
                    public void onError(UPlatformType type, UOperationType operationType) {
                    }

                    @Override
                    public void onComplete(UPlatformType type, UOperationType operationType, String content, String imageContent, String imageUrl, String data) {
                        // Only a completed share adds one to the local count, for example "3" to
                        // "4", and then reports the share to the server; cancel and error change
                        // nothing.
                        int count = Integer.valueOf(find.share_num) + 1;
                        find.share_num = String.valueOf(count);
                        share.setText(find.share_num);
                        mApiUtils.shareFind(find.id, new DialogCallback<Object>(FindDetailActivity.this, false) {
                            @Override
                            public void onResponse(Object response) {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns false as soon as any attitude is selected; an empty list returns true.
     */
    private boolean canAttitude() {
        for (Attitude attitude : mAttitudeList) {
            if (attitude.select) {
                return false;
            }
        }
        return true;
    }
}
