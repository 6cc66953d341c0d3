/*
 * Describes one pickup point with its photos, address, hours, coordinates, review state and the
 * couriers it serves. It is Parcelable so it can be handed between screens. The Parcel constructor
 * and writeToParcel handle fifteen scalar values and then the courier list, in the same order.
 * district_id sits between city and address in both methods, though the sample response does not
 * show it.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExpressPoint implements Parcelable {

    public static final Creator<ExpressPoint> CREATOR = new Creator<ExpressPoint>() {
        @Override
        public ExpressPoint createFromParcel(Parcel in) {
            return new ExpressPoint(in);
        }

        @Override
        public ExpressPoint[] newArray(int size) {
            return new ExpressPoint[size];
        }
    };
    /**
     * "id": "1",//点ID
     * "member_id": "1",//地推员的id
     * "name": "的点滴点滴",//点名称
     * "image_obverse": "http://dcccc.png",//正面照片
     * "image_side": "http://zzddd.png",//反面照片
     * "city": "江苏省-苏州市-姑苏区", //城市名
     * "address": "得到的点",//点的详细地址
     * "tel": "152323",//点的电话
     * "time": "8:00-3:30",//点上班时间
     * "jingdu": "39.9",//经度
     * "weidu": "119.3",//纬度
     * "check": "1",//审核状态 1不通过 2审核通过
     * "reason": "点不规范",//不通过原因
     * "juli": "1000",//距离：m
     * "express_company": [{快递公司}]
     */

    public String id;
    public String member_id;
    public String name;
    public String image_obverse;
    public String image_side;
    public String city;
    public String district_id;
    public String address;
    public String tel;
    public String time;
    /**
     * The coordinates are doubles rather than strings, so they are parceled with writeDouble and
     * hold 0.0 until set.
     */
    public double jingdu;
    public double weidu;
    public String check;
    public String reason;
    public String juli;
    public List<Express> express_company;

    protected ExpressPoint(Parcel in) {
        id = in.readString();
        member_id = in.readString();
        name = in.readString();
        image_obverse = in.readString();
        image_side = in.readString();
        city = in.readString();
        district_id = in.readString();
        address = in.readString();
        tel = in.readString();
        time = in.readString();
        // readDouble pairs with writeDouble. Changing either side to a string call would misread
        // every field after it.
        jingdu = in.readDouble();
        weidu = in.readDouble();
        check = in.readString();
        reason = in.readString();
        juli = in.readString();
        // Each element is rebuilt through Express.CREATOR; a null list written by writeTypedList
        // comes back as null.
        express_company = in.createTypedArrayList(Express.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(member_id);
        dest.writeString(name);
        dest.writeString(image_obverse);
        dest.writeString(image_side);
        dest.writeString(city);
        dest.writeString(district_id);
        dest.writeString(address);
        dest.writeString(tel);
        dest.writeString(time);
        dest.writeDouble(jingdu);
        dest.writeDouble(weidu);
        dest.writeString(check);
        dest.writeString(reason);
        dest.writeString(juli);
        dest.writeTypedList(express_company);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
