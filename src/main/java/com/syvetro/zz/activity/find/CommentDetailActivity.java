/*
 * Shows one comment as a header above a paged list of its replies. The comment arrives as an
 * intent extra and can be replied to or liked. PagingUtils drives loading: its loadX calls load(),
 * which asks ApiUtils for the current page of replies. The page comes back through onResponseX
 * into bindData, which fills mList, the list the adapter shows. Replying and liking change
 * mFindComment in place. finishX returns that object to the caller on back, so the caller can
 * refresh its counts.
 */
package com.syvetro.zz.activity.find;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.FindCommentChildAdapter;
import com.syvetro.zz.model.FindComment;
import com.syvetro.zz.model.Like;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    ImageView mImageView;
    TextView mNameView;
    TextView mDateView;
    TextView mContentView;
    TextView mLikeView;
    TextView mCommentView;
    TextView mShareView;
    TextView mCommitView;

    /**
     * Created lazily in showCommentDialog and reused on later opens.
     */
    EditText mDialogContentView;
    Dialog mCommentDialog;

    /**
     * Read from the intent in init, updated by comment() and findCommentLike(), and returned by
     * finishX.
     */
    FindComment mFindComment;

    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    /**
     * The same list object the adapter shows, so it must be changed in place and followed by a
     * notify call.
     */
    List<FindComment> mList = new ArrayList<>();

    ApiUtils mApiUtils;
    PagingUtils<Paging<FindComment>> mPagingUtils;

    @Override
    public void init(final Bundle savedInstanceState) {
        // Requires a bundle extra "data" holding a parcelable "comment"; finishX writes the result
        // back under the same keys.
        mFindComment = getIntent().getBundleExtra("data").getParcelable("comment");
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mCommitView = findViewById(R.id.text_commit);

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FindCommentChildAdapter(R.layout.item_find_comment_child, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Inflated with attachToRoot false and added as the adapter's header, so the parent
        // comment scrolls together with the replies.
        View header = getLayoutInflater().inflate(R.layout.view_header_comment_detail, mRecyclerView, false);
        mImageView = header.findViewById(R.id.image);
        mNameView = header.findViewById(R.id.text_name);
        mDateView = header.findViewById(R.id.text_date);
        mContentView = header.findViewById(R.id.text_content);
        mLikeView = header.findViewById(R.id.text_like);
        mCommentView = header.findViewById(R.id.text_comment);
        mShareView = header.findViewById(R.id.text_share);
        mAdapter.addHeaderView(header);

        // A non-empty page is bound: it replaces the list on the first page and is appended on
        // later pages. An empty first page is still bound, which clears the list and shows the
        // data state. An empty later page calls backPage() instead of binding anything.
        mPagingUtils = new PagingUtils<Paging<FindComment>>(this, findViewById(R.id.request), findViewById(R.id.refresh)) {
            @Override
            protected void loadX(final boolean isFirst) {
                load(isFirst);
            }

            @Override
            protected void onResponseX(final Paging<FindComment> data) {
                if (data.items.size() > 0) {
                    bindData(isFirstPage(), data.items);
                } else {
                    if (isFirstPage()) {
                        bindData(isFirstPage(), data.items);
                    } else {
                        backPage();
                    }
                }
            }
        };

        mCommitView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mLikeView.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mShareView.setOnClickListener(this);

        ImageLoadUtils.displayNormalImage(mFindComment.headimg, mImageView);
        mNameView.setText(mFindComment.nickname);
        mDateView.setText(mFindComment.create_time);
        mContentView.setText(mFindComment.content);

        // The selected icon is used only when is_like equals "1"; any other value gets the normal
        // icon.
        @SuppressLint("UseCompatLoadingForDrawables") final Drawable likeDrawable = getResources().getDrawable(
                "1".equals(mFindComment.is_like) ? R.mipmap.ic_image_like_selected : R.mipmap.ic_image_like_normal
        );
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // first or the icon will not appear.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        mLikeView.setCompoundDrawables(likeDrawable, null, null, null);

        mLikeView.setText(mFindComment.like_num);
        mCommentView.setText(mFindComment.comment_num);
        mShareView.setText("0");

        mCommitView.setText(MessageFormat.format("回复{0}:", mFindComment.nickname));
    }

    @Override
    public void load(final boolean isFirst) {
        // The full loading state is shown only for the first page.
        if (isFirst) {
            mPagingUtils.showLoading();
        }
        // The page number comes from PagingUtils, and its callback delivers the result to
        // onResponseX.
        mApiUtils.findCommentList(mFindComment.discover_id, mFindComment.id, mPagingUtils.getPage(), mPagingUtils.getDialogCallback(false));

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-评论详情";
    }

    @Override
    public int getContentView() {
        return R.layout.activity_comment_detail;
    }

    /**
     * Tapping either text_commit or text_comment opens the reply dialog. A like is sent only when
     * is_like is not "1", so tapping an already-liked comment does nothing. text_share has this
     * listener but no case here, so tapping it has no effect.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            //点击评论
            case R.id.text_commit: {
                showCommentDialog();
            }
            break;
            //点击头像
            case R.id.image: {
                SwitchUtils.toFindUser(this, mFindComment.member_id, SwitchUtils.REQUEST_CODE_FIND_USER);
            }
            break;
            //点击 评论
            case R.id.text_comment:
                showCommentDialog();
                break;
            //点击 点赞
            case R.id.text_like:
                if (!"1".equals(mFindComment.is_like)) {
                    findCommentLike(mLikeView, mFindComment);
                }
                break;
        }

    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // position is used as an index into mList, the reply list.
        final FindComment data = mList.get(position);
        switch (view.getId()) {
            case R.id.comment_image: {
                SwitchUtils.toFindUser(this, data.member_id, SwitchUtils.REQUEST_CODE_FIND_USER);
            }
            break;
            case R.id.comment_text_like:
                // Uses the same guard as the header: an already-liked reply is not sent again.
                if (!"1".equals(data.is_like)) {
                    findCommentLike((TextView) view, data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishX();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Consumes the back key so it always goes through finishX and the result is always set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishX();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns RESULT_OK with the possibly updated comment.
     */
    private void finishX() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("comment", mFindComment);
        setResult(RESULT_OK, new Intent().putExtra("data", bundle));
        finish();
    }

    /**
     * On the first page the list is cleared before adding items; later pages are appended. Either
     * way the whole adapter is refreshed.
     */
    private void bindData(final boolean isFirst, final List<FindComment> items) {
        if (isFirst) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is built only once. Every time it opens, the hint and text are reset so earlier
     * input does not carry over.
     */
    private void showCommentDialog() {
        if (mCommentDialog == null) {
            View v = View.inflate(this, R.layout.dialog_comment, null);
            mCommentDialog = new Dialog(this, R.style.DialogBottomStyle);
            mCommentDialog.setCancelable(true);
            mCommentDialog.setCanceledOnTouchOutside(true);
            mCommentDialog.setContentView(v);
            mCommentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCommentDialog.getWindow().setGravity(Gravity.BOTTOM);

            mDialogContentView = v.findViewById(R.id.edit_content);
            // edittext 设置最多行数
            mDialogContentView.setHorizontallyScrolling(false);
            // With horizontal scrolling off and no line limit, long replies wrap onto several
            // lines.
            mDialogContentView.setMaxLines(Integer.MAX_VALUE);
            mDialogContentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                    // Blank input after trimming shows a toast and returns true, which keeps the
                    // dialog open. Non-empty input dismisses the dialog and posts the reply.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String content = v.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.info(CommentDetailActivity.this, "请输入你的回复内容...");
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
        mDialogContentView.setHint(MessageFormat.format("回复{0}:", mFindComment.nickname));
        mDialogContentView.setText("");
        mCommentDialog.show();
    }

    private void comment(String content) {
        // On success comment_num is incremented, so "4" becomes 5 and is stored as "5". The new
        // reply is inserted at index 0, so it appears first. The list then scrolls to adapter
        // position 1, because position 0 is the header.
        mApiUtils.findComment(mFindComment.discover_id, mFindComment.id, content, null, new DialogCallback<FindComment>(this, true, false) {
            @Override
            public void onResponse(final FindComment data) {
                Integer commentNum = Integer.valueOf(mFindComment.comment_num).intValue();
                commentNum = commentNum + 1;
                mFindComment.comment_num = String.valueOf(commentNum);
                mCommentView.setText(mFindComment.comment_num);
                mList.add(0, data);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(1);
            }
        });
    }

    /**
     * view is whichever like label was tapped, the header's or a reply's, and model is the comment
     * that belongs to it. On success the server's count is stored, the comment is marked liked and
     * the icon switches to the selected one.
     */
    private void findCommentLike(final TextView view, final FindComment model) {
        mApiUtils.findCommentLike(model.id, new DialogCallback<Like>(this, true, false) {
            @Override
            public void onResponse(final Like data) {
                model.like_num = data.num;
                model.is_like = "1";
                @SuppressLint("UseCompatLoadingForDrawables") final Drawable likeDrawable = getResources().getDrawable(R.mipmap.ic_image_like_selected);
                likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
                view.setCompoundDrawables(likeDrawable, null, null, null);
                view.setText(model.like_num);
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        // Shows a back menu, unlike the splash screen, which returns false.
        return true;
    }

}
