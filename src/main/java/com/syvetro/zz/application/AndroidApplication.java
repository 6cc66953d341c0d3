/*
 * Sets up process-wide services once when the application starts. It initialises UCommonUtils with
 * its app key, push secret and the two share credential pairs, and registers two activity
 * lifecycle callbacks. It also installs default refresh header and footer factories for
 * SmartRefreshLayout and creates the ToastUtils instance.
 */
package com.syvetro.zz.application;

import android.app.Application;

import com.hy.core.base.ActivityLifecycle;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.RefreshFooter;
import com.hy.core.view.RefreshHeader;
import com.hy.um.UCommonUtils;
import com.hy.um.app.ActivityLifecycleU;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AndroidApplication extends Application {

    private static final String U_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String U_PUSH_SECRET = "YOUR_UMENG_PUSH_SECRET";
    /**
     * Each share credential is a two-element array, id first and key or secret second, passed
     * as-is to UCommonUtils.init.
     */
    private static final String[] U_QQ = new String[]{"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"};//QQ分享
    private static final String[] U_WX = new String[]{"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET"};//微信分享

    @Override
    public void onCreate() {
        super.onCreate();

        //友盟
        UCommonUtils.setLogEnabled(true);//U-APP错误日志收集
        UCommonUtils.init(this, U_APP_KEY, U_PUSH_SECRET, U_QQ, U_WX);

        //页面生命周期回调
        registerActivityLifecycleCallbacks(new ActivityLifecycle());
        registerActivityLifecycleCallbacks(new ActivityLifecycleU());


        //默认的SmartRefreshLayout构造Header
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeader(context));

        //默认的SmartRefreshLayout构造Footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooter(context));

        //默认的ToastUtils构造
        ToastUtils.instance();
    }
}
