/*
 * Holds one shipping address and can be passed between screens as a Parcelable. The parcel order
 * puts province, city and area before the three id fields, unlike the declaration order, and the
 * constructor and writeToParcel share that order. All thirteen values, including is_default, are
 * strings.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    /**
     * address_id : 1
     * member_id : 51
     * name :
     * phone :
     * city : 江苏省-苏州市-工业园区
     * province_id : 3
     * city_id : 28
     * area_id : 216
     * province : 江苏省
     * area : 工业园区
     * district :
     * detail :
     * is_default : 1
     */

    public String address_id;
    public String member_id;
    public String name;
    public String phone;
    public String city;
    public String province_id;
    public String city_id;
    public String area_id;
    public String province;
    public String area;
    public String district;
    public String detail;
    public String is_default;


    /**
     * Lets an address be created empty, with every field null, and then filled field by field.
     */
    public Address() {
    }

    /**
     * Thirteen readString calls mirror writeToParcel one to one. A null field round-trips as null,
     * because writeString and readString both accept null.
     */
    protected Address(Parcel in) {
        address_id = in.readString();
        member_id = in.readString();
        name = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        province_id = in.readString();
        city_id = in.readString();
        area_id = in.readString();
        district = in.readString();
        detail = in.readString();
        is_default = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address_id);
        dest.writeString(member_id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(province_id);
        dest.writeString(city_id);
        dest.writeString(area_id);
        dest.writeString(district);
        dest.writeString(detail);
        dest.writeString(is_default);
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
