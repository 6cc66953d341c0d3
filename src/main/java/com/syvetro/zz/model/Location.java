/*
 * Carries a chosen place (coordinates, city, code, name and address) together with a selected
 * flag, and is Parcelable so it can be written to and rebuilt from a Parcel. The Parcel
 * constructor reads the seven fields in exactly the order writeToParcel writes them.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Location implements Parcelable {

    public boolean selected;
    public double latitude;            // 纬度
    public double longitude;           // 经度
    public String city;             // 城市名称
    public String adCode;           // 城市编码
    public String name;             // 位置名称
    public String address;          // 位置地址

    public Location(boolean selected, double latitude, double longitude, String city, String adCode, String name, String address) {
        this.selected = selected;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.adCode = adCode;
        this.name = name;
        this.address = address;
    }

    /**
     * Reads must follow the same order as writeToParcel, because Parcel values carry no names.
     * Swapping two string reads would put one value into another field without any error.
     */
    protected Location(Parcel in) {
        // selected travels as a byte, 1 for true and 0 for false, so any nonzero byte reads back
        // as true.
        selected = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        city = in.readString();
        adCode = in.readString();
        name = in.readString();
        address = in.readString();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(adCode);
        dest.writeString(name);
        dest.writeString(address);
    }

}
