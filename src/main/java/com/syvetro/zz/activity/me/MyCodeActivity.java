/*
 * Shows one of two QR images from ApiUtils.myCode for the stored user's member_id. The image is
 * chosen by the selected tab: position 0 shows wxcode and any other position shows appcode. mCode
 * stays null until bindData stores the response. Until then the tab handler and the save and share
 * clicks return without doing anything. Save writes the selected image under a file name fixed per
 * tab. Share opens the share dialog with only the image URL filled in.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.hy.um.share.UShareUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.MyCode;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.ViewUtils;

public class MyCodeActivity extends AppCompatActivity implements IActivity,
        IU, TabLayout.OnTabSelectedListener, View.OnClickListener {

    RequestView mRequestView;
    ImageView mImageView;
    TabLayout mTabView;

    ApiUtils mApiUtils;
    /**
     * Loaded response. Null means nothing has loaded yet, and every handler that reads it checks
     * for that first.
     */
    MyCode mCode;

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        ViewUtils.initStatusBar(findViewById(R.id.status_bar));
        //请求View
        mRequestView = (RequestView) findViewById(R.id.request);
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
        //TabLayout
        mTabView = (TabLayout) findViewById(R.id.tab);
        // The listener is attached before the tabs are added, so adding the first tab as selected
        // fires onTabSelected. At that point mCode is null and the call returns early.
        mTabView.addOnTabSelectedListener(this);
        // The first tab is selected by default, so the first image shown after loading is wxcode.
        mTabView.addTab(mTabView.newTab().setText("公众号"), true);
        mTabView.addTab(mTabView.newTab().setText("下载链接"), false);
        mImageView = (ImageView) findViewById(R.id.image);
        //点击
        findViewById(R.id.text_save).setOnClickListener(this);
        findViewById(R.id.text_share).setOnClickListener(this);
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_code;
    }

    @Override
    public void load(boolean showLoading) {
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        // The request is keyed by the member_id of the user stored in SharedUtils.
        User user = SharedUtils.getUser(this);
        mApiUtils.myCode(user.member_id,
                new DialogCallback<MyCode>(this, false) {
                    @Override
                    public void onResponse(MyCode response) {
                        // A null response shows the empty state with its retry button instead of
                        // binding.
                        if (response == null) {
                            mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                        } else {
                            bindData(response);
                        }
                    }

                    @Override
                    public void onFailure(Result<MyCode> result) {
                        // The callback's failure handling runs first, then the error state with
                        // retry is shown.
                        super.onFailure(result);
                        //重新设置
                        mRequestView.setRequestType(RequestView.RequestType.ERROR);
                    }
                });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-我的二维码";
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Nothing can be shown before the codes load. bindData draws the first image itself, so
        // tab switches only matter after that.
        if (mCode == null) return;
        //显示
        if (mTabView.getSelectedTabPosition() == 0) {
            //微信
            ImageLoadUtils.displayNormalImage(mCode.wxcode, mImageView);
        } else {
            // Any tab other than position 0 shows appcode.
            ImageLoadUtils.displayNormalImage(mCode.appcode, mImageView);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // Ignores save and share taps until the codes have loaded.
        if (mCode == null) return;
        switch (v.getId()) {
            case R.id.text_save:
                //保存
                if (mTabView.getSelectedTabPosition() == 0) {
                    //微信
                    ImageLoadUtils.saveImage(this, mCode.wxcode, "ZZYD_wx.jpg");
                } else {
                    // Each tab saves under its own fixed file name, so saving one image does not
                    // reuse the other's name.
                    ImageLoadUtils.saveImage(this, mCode.appcode, "ZZYD_app.jpg");
                }
                break;
            case R.id.text_share:
                //分享
                if (mTabView.getSelectedTabPosition() == 0) {
                    //微信
                    UShareUtils.shareDialog(this, "", "", mCode.wxcode, "", null);
                } else {
                    // Title, description and link are passed as empty strings, so only the image
                    // URL of the selected code is shared.
                    UShareUtils.shareDialog(this, "", "", mCode.appcode, "", null);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to UShareUtils so a share started from this screen can finish.
        UShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share resources tied to this activity when it is destroyed.
        UShareUtils.release(this);
    }

    private void bindData(MyCode response) {
        // mCode is stored before drawing so that later tab switches and clicks pass their null
        // checks.
        mCode = response;
        mRequestView.setVisibility(View.GONE);
        //二维码
        if (mTabView.getSelectedTabPosition() == 0) {
            //微信
            ImageLoadUtils.displayNormalImage(mCode.wxcode, mImageView);
        } else {
            // Draws whichever tab is selected at the moment of binding, in case the user switched
            // tabs while the request was running.
            ImageLoadUtils.displayNormalImage(mCode.appcode, mImageView);
        }
    }

}
