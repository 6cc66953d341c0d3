/*
 * Shows a paged feed of Find posts and lets the user act on each one. onCreateView reads the id
 * and type arguments, and onViewCreated builds the list and a PagingUtils object. lazyLoad then
 * requests the first page, but only once the view exists, the fragment is visible and nothing has
 * loaded yet. PagingUtils calls loadX for further pages and onResponseX with each result, which
 * either appends items to mList or handles an empty page. Taps inside a row open another screen,
 * send a like, or fetch share content and then report the share to the server.
 */
package com.syvetro.zz.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.fragment.LazyFragment;
import com.hy.core.util.ScreenUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.share.UOperationType;
import com.hy.um.share.UPlatformType;
import com.hy.um.share.UShareListener;
import com.hy.um.share.UShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.FindAdapter;
import com.syvetro.zz.model.Find;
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
 * 首页
 */
public class HomePageFragment extends LazyFragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * id
     */
    String mId;

    /**
     * 状态
     */
    String mStatus;

    /**
     * recycler
     */
    RecyclerView mRecyclerView;

    /**
     * 适配器
     */
    BaseQuickAdapter mAdapter;

    /**
     * 列表
     */
    List<Find> mList = new ArrayList<>();

    /**
     * 分页工具類
     */
    PagingUtils<Paging<Find>> mPagingUtils;

    /**
     * api
     */
    ApiUtils mApiUtils;

    /**
     * 是否已加載View
     */
    private boolean isViewLoaded;

    /**
     * 是否已加載數據
     */
    private boolean isDataLoaded;

    /**
     * onViewCreated runs after onCreateView, so mId and mStatus are already set here; mApiUtils
     * must exist before mPagingUtils, because loadData uses both.
     */
    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        mApiUtils = new ApiUtils(getContext());
        // recycler
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The spacing value is 10 dp converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, ScreenUtils.dp2px(getContext(), 10.0F), 0));
        // The adapter holds mList itself, so bindData changes that list in place and notifies the
        // adapter rather than giving it a new list.
        mAdapter = new FindAdapter(R.layout.item_find, mList);
        // Clicks on child views inside a row arrive in onItemChildClick with the row position.
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // 分頁
        mPagingUtils = new PagingUtils<Paging<Find>>(
                getContext(),
                (RequestView) contentView.findViewById(R.id.request),
                (SmartRefreshLayout) contentView.findViewById(R.id.refresh)) {

            // PagingUtils calls this hook for refresh and load-more and passes its own refresh
            // flag straight to loadData.
            @Override
            protected void loadX(boolean refresh) {
                loadData(refresh); // 加載數據
            }

            @Override
            protected void onResponseX(Paging<Find> response) {
                // An empty page means no data on the first page; on a later page it steps the
                // paging back one page, so the next load-more asks for the same page again.
                if (response.items.size() > 0) {
                    bindData(isFirstPage(), response.items); // 繪制列表
                } else {
                    if (isFirstPage()) {
                        showNoData(); // 無數據
                    } else {
                        backPage(); // 回退一頁
                    }
                }
            }
        };
        // The flag must be set before lazyLoad, or its first guard returns at once and the first
        // load is skipped until lazyLoad is called again.
        isViewLoaded = true;
        lazyLoad();
    }

    /**
     * All three guards must pass, so the first page is requested at most once through this method;
     * later loads come through loadX.
     */
    @Override
    protected void lazyLoad() {
        if (!isViewLoaded) {
            return;
        }
        if (!isVisible) {
            return;
        }
        if (isDataLoaded) {
            return;
        }
        loadData(true);
    }

    /**
     * The position is used as an index into mList, the same list the adapter shows.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Find find = mList.get(i);
        switch (view.getId()) {
            case R.id.image: { // 头像
                SwitchUtils.toFindUser(getActivity(), find.member_id, SwitchUtils.REQUEST_CODE_FIND_USER);
                break;
            }
            case R.id.linear_content: { // 内容
                SwitchUtils.toFindDetail(getActivity(), find.id, SwitchUtils.REQUEST_CODE_FIND_DETAIL);
                break;
            }
            case R.id.relative_product: { // 内容商品
                SwitchUtils.toProduct(getContext(), find.goods_id);
                break;
            }
            case R.id.relative_cover: { // 封面（视频）
                SwitchUtils.toTikTok(getContext(), find);
                break;
            }
            case R.id.text_share: { // 分享
                share((TextView) view, find);
                break;
            }
            case R.id.text_like: { // 点赞
                // is_like "1" means this user already liked the post, so further taps send
                // nothing.
                if (!"1".equals(find.is_like)) { // 自己没有点赞
                    findLike((TextView) view, find);
                }
                break;
            }
        }
    }

    /**
     * 加載數據
     *
     * @param refresh 重新加載
     */
    private void loadData(boolean refresh) {
        // The flag is set before the request, so lazyLoad does not request again even if this
        // request fails.
        isDataLoaded = true;
        // 顯示請求
        if (refresh) {
            mPagingUtils.showLoading();
        }
        // The page number comes from PagingUtils, and the result goes to the callback PagingUtils
        // supplies.
        mApiUtils.findHomePage(mPagingUtils.getPage(), mStatus, mId, mPagingUtils.getDialogCallback(false));
    }

    /**
     * 綁定數據
     *
     * @param refresh 重新加載
     * @param list    列表
     */
    private void bindData(boolean refresh, List<Find> list) {
        // 清空列表
        if (refresh) {
            // isFirstPage() is passed in as refresh, so a first page replaces the old rows and a
            // later page is appended.
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 用户点赞
     *
     * @param textView View
     * @param find     数据源
     */
    private void findLike(TextView textView, Find find) {
        mApiUtils.findLike(find.id, new DialogCallback<Like>(getContext(), true, false) {

            // The model and the tapped TextView are both updated here; the adapter is not
            // notified, so the item must hold the same values for a later rebind to match.
            @Override
            public void onResponse(Like like) {
                // 设置点赞数量
                find.like_num = like.num;
                // Setting is_like to "1" makes onItemChildClick ignore later like taps on this
                // item.
                find.is_like = "1";
                Drawable drawable = HomePageFragment.this.getResources().getDrawable(R.mipmap.ic_image_like_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                // like_num takes the count the server returns and is not incremented locally.
                textView.setText(find.like_num);
            }
        });
    }

    /**
     * 分享
     *
     * @param textView TextView
     * @param find     数据源
     */
    private void share(final TextView textView, final Find find) {
        // The share title, text, image and link are fetched from the server first; the share
        // dialog opens only after that response arrives.
        mApiUtils.share("discover", "", find.id, new DialogCallback<Share>(getContext()) {

            @Override
            public void onResponse(Share share) {
                final User user = SharedUtils.getUser(HomePageFragment.this.getContext());
                // The user's member_id is appended straight onto share.link, so a user must be
                // stored for this line to work.
                UShareUtils.shareDialog(HomePageFragment.this.getActivity(), share.title, share.desc, share.imageUrl, share.link + user.member_id, new UShareListener() {

                    @Override
                    public void onComplete(UPlatformType platformType, UOperationType operationType, String extension, String errCode, String errMsg, String data) {
                        // 分享数+1
                        find.share_num = String.valueOf(Integer.valueOf(find.share_num) + 1);
                        textView.setText(find.share_num);
                        // 异步执行
                        mApiUtils.shareFind(find.id, new DialogCallback<Object>(HomePageFragment.this.getContext(), false) {

                            @Override
                            public void onResponse(Object response) {

                            }
                        });
                    }

                    // On error or cancel the share count and the server are left unchanged.
                    @Override
                    public void onError(UPlatformType platformType, UOperationType operationType) {

                    }

                    @Override
                    public void onCancel(UPlatformType platformType, UOperationType operationType) {

                    }
                });
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, mId and mStatus stay null and are passed to findHomePage as null.
        if (getArguments() != null) {
            mId = getArguments().getString("id");
            mStatus = getArguments().getString("type");
        }
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }

    /**
     * The keys "id" and "type" must match the ones onCreateView reads; type is stored as mStatus.
     */
    public static HomePageFragment newInstance(String id, String type) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("type", type);
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
