/*
 * Holds a send-price response with message, type, price, order sn, a numeric status and the
 * payment options, and can be parceled. The constructor reads the four strings, then status as an
 * int, then payments through Pay.CREATOR, matching writeToParcel.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExpressPriceSpread implements Parcelable {

    public static final Creator<ExpressPriceSpread> CREATOR = new Creator<ExpressPriceSpread>() {
        @Override
        public ExpressPriceSpread createFromParcel(Parcel in) {
            return new ExpressPriceSpread(in);
        }

        @Override
        public ExpressPriceSpread[] newArray(int size) {
            return new ExpressPriceSpread[size];
        }
    };
    /**
     * msg : 您当前有待支付的线上快递订单，请完成支付后再进行线下下单
     * type : online
     * price : 12.00
     * sn : ZZ2017042500006005
     * payments : [{"type":"wx_xcx","name":"微信支付","icon":""}]
     * status : 1
     */

    public String msg;
    public String type;
    public String price;
    public String sn;
    /**
     * A number, as in the sample above; the send form offers to pay only while it is 0.
     */
    public int status;
    public List<Pay> payments;

    protected ExpressPriceSpread(Parcel in) {
        msg = in.readString();
        type = in.readString();
        price = in.readString();
        sn = in.readString();
        // readInt pairs with writeInt; both methods rely on status staying an int rather than a
        // string.
        status = in.readInt();
        // Pay.CREATOR rebuilds each payment option, so Pay's own read and write must stay in step.
        // A null list comes back as null.
        payments = in.createTypedArrayList(Pay.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeString(type);
        dest.writeString(price);
        dest.writeString(sn);
        dest.writeInt(status);
        dest.writeTypedList(payments);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
