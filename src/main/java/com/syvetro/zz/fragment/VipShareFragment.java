/*
 * Shows invite progress and a horizontal strip of share posters fetched from the server, lets the
 * user select one poster, and either copies the share message or opens a share dialog for the
 * selected poster's image. load() fetches the data, and bindData stores the message and fills
 * mList. The adapter's card clicks keep exactly one poster flagged as selected, and selected()
 * finds it when sharing.
 */
package com.syvetro.zz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IFragment;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.um.share.UShareUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.VipShareAdapter;
import com.syvetro.zz.model.Poster;
import com.syvetro.zz.model.PosterX;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class VipShareFragment extends Fragment implements IFragment, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    ApiUtils mApiUtils;

    TextView mCountView;
    RecyclerView mRecyclerView;

    List<Poster> mList = new ArrayList<>();
    BaseQuickAdapter mAdapter;

    public static VipShareFragment newInstance() {
        VipShareFragment fragment = new VipShareFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_share, container, false);
    }

    @Override
    public void init(View rootView, Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(getContext());

        mCountView = rootView.findViewById(R.id.text_count);
        mRecyclerView = rootView.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        // One row laid out horizontally makes the posters scroll sideways, with spacing taken from
        // a 10 dp value passed to the item decoration.
        StaggeredGridLayoutManager layoutManager
                = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        int space = ScreenUtils.dp2px(getContext(), 10);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, space, 0, 0));

        mAdapter = new VipShareAdapter(R.layout.item_vip_share, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        rootView.findViewById(R.id.text_copy).setOnClickListener(this);
        rootView.findViewById(R.id.text_share).setOnClickListener(this);
    }

    @Override
    public void load(boolean show) {
        // The show flag is not used; a null response leaves the list and count untouched.
        mApiUtils.poster(new DialogCallback<PosterX>(getContext()) {
            @Override
            public void onResponse(PosterX data) {
                if (data != null)
                    bindData(data);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.card:
                // Clearing every flag before setting the tapped one keeps the selection single,
                // and the full refresh redraws both the old and the new card.
                for (Poster item : mList) {
                    item.select = false;
                }
                mList.get(position).select = true;
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_copy:
                // mShare is null until the first response arrives, so copying does nothing before
                // then or when the server sends an empty message.
                if (!TextUtils.isEmpty(mShare)) {
                    SystemUtils.makeClipboard(getContext(), mShare);
                    ToastUtils.success(getContext(), "已复制到剪切板");
                }
                break;
            case R.id.text_share:
                Poster poster = selected();
                // No poster is selected when the list is empty, and in that case tapping share
                // does nothing.
                if (poster != null) {
                    UShareUtils.shareDialog(getActivity(), "", "", poster.image, "", null);
                }
                break;
        }
    }

    String mShare;

    private void bindData(PosterX data) {
        mShare = data.share_msg;
        // vip_num fills the first placeholder (friends to invite) and userInfo.extend_num fills
        // the second (friends already invited).
        mCountView.setText(MessageFormat.format("邀请{0}位好友助力 已邀请{1}位", data.vip_num, data.userInfo.extend_num));
        // The first poster, if any, is preselected so share works without a tap.
        if (data.poster.size() > 0) {
            data.poster.get(0).select = true;
        }
        // Posters are appended after the preselection flag is set, so the first draw already shows
        // it.
        mList.addAll(data.poster);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first flagged poster, or null if none is flagged.
     */
    private Poster selected() {
        for (Poster item : mList) {
            if (item.select)
                return item;
        }
        return null;
    }
}
