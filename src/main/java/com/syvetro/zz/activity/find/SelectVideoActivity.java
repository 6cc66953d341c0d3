/*
 * Shows device videos in a grid. load starts a VideoDataUtils scan that reports back to
 * onLoadFinished, which fills the grid with the videos of the first folder. Tapping an item of
 * type 0 opens the recorder with request code 30, and its OK result is passed back unchanged as
 * this activity's result. Tapping a type 1 item returns that video's path under "url" in a "data"
 * bundle, but only if it is not longer than the limit.
 */
package com.syvetro.zz.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.hy.core.base.IActivity;
import com.hy.core.model.VideoFolder;
import com.hy.core.model.VideoItem;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.VideoDataUtils;
import com.hy.qn.util.QSwitchUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.SelectVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoActivity extends AppCompatActivity implements IActivity, IU, SelectVideoAdapter.OnItemClickListener, VideoDataUtils.OnLoadListener {
    GridView mGridView;
    SelectVideoAdapter mAdapter;
    List<VideoItem> mList = new ArrayList<>();
    /**
     * Filled only once; while it is non-empty, later scan results are ignored.
     */
    List<VideoFolder> mAllVideoList = new ArrayList<>();

    //region life cycle
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 30 is the request code used when the recorder is opened in onItemClick.
            case 30:
                if (resultCode == RESULT_OK) {
                    // The recorder's Intent is returned as-is, so its extras reach this activity's
                    // caller unchanged.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }
    //endregion

    //region abstract
    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_select_video;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mGridView = (GridView) findViewById(R.id.grid);
        mAdapter = new SelectVideoAdapter(this, mList);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void load(boolean isRefresh) {
        new VideoDataUtils(this, "", this);
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-视频";
    }

    @Override
    public void onItemClick(int type, int position) {
        switch (type) {
            case 0:
                QSwitchUtils.toVideoRecord(SelectVideoActivity.this, 30);
                break;
            case 1:
                VideoItem videoItem = mList.get(position);
                // The duration is compared with 1000 * 60 = 60000; exactly 60000 is still
                // accepted.
                if (videoItem.duration > 1000 * 60) {
                    ToastUtils.info(SelectVideoActivity.this, "视频太长了 暂不支持");
                } else {
                    Bundle data = new Bundle();
                    data.putString("url", videoItem.path);
                    setResult(RESULT_OK, new Intent().putExtra("data", data));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onLoadFinished(List<VideoFolder> videoFolderList) {
        // If the first delivery has no folders, a later delivery can still fill the grid.
        if (mAllVideoList.size() == 0) {
            mAllVideoList.addAll(videoFolderList);
            if (mAllVideoList.size() > 0) {
                // Only the first folder's videos are shown.
                mList.addAll(mAllVideoList.get(0).videoList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    //endregion
}
