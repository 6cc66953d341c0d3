/*
 * Turns a WXPay from the server into a PayReq and sends it to WeChat. Each pay() call builds and
 * registers its own API handle from the order's appid, so no setup is needed first.
 */
package com.syvetro.zz.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: hands the server's prepay order to the WeChat app. The result comes back through
 * WXPayEntryActivity as an EventBus Integer (0 success, 1 error, 2 cancel).
 */
public class WXPayUtils {

    private Context mContext;

    private WXPayUtils(Context context) {
        this.mContext = context;
    }

    public static WXPayUtils newInstance(Context context) {
        return new WXPayUtils(context);
    }

    public void pay(WXPay wxPay) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxPay.appid);
        // Registration with the order's own appid comes before sendReq, so the request goes out
        // under that app id.
        api.registerApp(wxPay.appid);

        PayReq req = new PayReq();
        req.appId = wxPay.appid;
        req.partnerId = wxPay.partnerid;
        req.prepayId = wxPay.prepayid;
        // The server's "package" value goes into packageValue; packageX is only the Java-side
        // name.
        req.packageValue = wxPay.packageX;
        req.nonceStr = wxPay.noncestr;
        req.timeStamp = wxPay.timestamp;
        req.sign = wxPay.sign;
        api.sendReq(req);
    }
}
