/*
 * Holds a member's profile and share fields, all strings, and can be written to and rebuilt from a
 * Parcel. It has no no-arg constructor; the only one takes a Parcel.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Setting implements Parcelable {

    public String member_id;
    public String nickname;
    public String headimg;
    public String phone;
    public String share_id;
    public String share_nickname;
    public String is_authentication;

    /**
     * Reads the seven strings in the same order writeToParcel writes them. A new field must be
     * added at the same spot in both, or later values shift into the wrong fields.
     */
    protected Setting(Parcel in) {
        member_id = in.readString();
        nickname = in.readString();
        headimg = in.readString();
        phone = in.readString();
        share_id = in.readString();
        share_nickname = in.readString();
        is_authentication = in.readString();
    }

    public static final Creator<Setting> CREATOR = new Creator<Setting>() {
        @Override
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(member_id);
        dest.writeString(nickname);
        dest.writeString(headimg);
        dest.writeString(phone);
        dest.writeString(share_id);
        dest.writeString(share_nickname);
        dest.writeString(is_authentication);
    }

}
