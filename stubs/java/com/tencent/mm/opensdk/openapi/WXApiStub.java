package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hy.pay.PayNotice;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK and the WeChat app. A payment request is answered by starting the
 * app's "<package>.wxapi.WXPayEntryActivity" with the result, as the WeChat app does; that screen
 * hands it to handleIntent. The answer is cancel unless a test asked for paid; a paid one is
 * answered once the shop server has had its notice (PayNotice).
 */
class WXApiStub implements IWXAPI {

    private static final String EXTRA_TYPE = "_stub_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_stub_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_stub_wxapi_payresp_prepayid";

    static volatile boolean mNextPaid;

    private final Context mContext;

    WXApiStub(Context context) {
        mContext = context;
    }

    @Override
    public boolean registerApp(String appId) {
        // Always true here, with no check on the WeChat app as the SDK makes.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            // Only payment requests are answered here; the SDK also sends others, such as shares.
            return false;
        }
        int errCode = mNextPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        mNextPaid = false;

        String packageName = mContext.getPackageName();
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
        intent.putExtra(EXTRA_TYPE, req.getType());
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (errCode != BaseResp.ErrCode.ERR_OK) {
            mContext.startActivity(intent);
            return true;
        }
        PayNotice.send(mContext, ((PayReq) req).prepayId, new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Only this stub's own extras are read, and onReq is never called.
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        handler.onResp(resp);
        return true;
    }
}
