/*
 * Describes one discovery post: its media, text, counts, linked goods, author, and like, follow
 * and attitude flags. It is Parcelable so a post can be passed to another screen. The Parcel
 * constructor and writeToParcel go through twenty-one strings, then hot_comment, image_arr,
 * is_attitude and attitude, in that order. The nested objects parcel themselves: FindComment and
 * Attitude by class name via readParcelable, and the two lists through FindImage.CREATOR and
 * Attitude.CREATOR.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Find implements Parcelable {
    /**
     * id : 1
     * video :
     * image :
     * is_video : 1
     * experience : 经验描述
     * member_id : 1
     * like_num : 50
     * comment_num : 50
     * share_num : 50
     * attitude_num : 50
     * is_recommend : 1
     * creat_time : 2017-04-01 20:22
     * goods_id : 2
     * goods_title : 安谁的
     * goods_img : http://aasdfd.png
     * score : 1
     * price : 124
     * nickname : 已购
     * headimg : http://dffd.png
     * is_follow : 1
     * is_like : 1
     * hot_comment : [{"id":"1","content":"就多","header":"http://ccc.png","user_name":"用户名字"},{"id":"1","content":"就多","header":"http://ccc.png","user_name":"用户名字"}]
     * other_attitude : [{"id":"1","name":"度过","icon":"http://dcccc.png"},{"id":"1","name":"度过","icon":"http://dcccc.png"},{"id":"1","name":"度过","icon":"http://dcccc.png"}]
     * is_attitude : 1
     */

    public String id;
    public String experience;
    public String is_video;
    public String video;
    public String like_num;
    public String comment_num;
    public String share_num;
    public String attitude_num;
    public String goods_title;
    public String creat_time;
    public String goods_img;
    public String image;
    public String score;
    public String price;
    public String goods_id;
    public String nickname;
    public String member_id;
    public String headimg;
    public String is_recommend;
    public String is_follow;

    /**
     * 0 - 未点赞
     * 1 - 已点赞
     */
    public String is_like;
    /**
     * A single FindComment, read and written as one nested Parcelable, which may be null.
     */
    public FindComment hot_comment;
    public Attitude is_attitude;
    public List<Attitude> attitude;
    public List<FindImage> image_arr;

    /**
     * The read order follows the JSON sample rather than the declaration order, and it must stay
     * identical to writeToParcel; one extra or missing read shifts every value after it.
     */
    protected Find(Parcel in) {
        id = in.readString();
        video = in.readString();
        image = in.readString();
        is_video = in.readString();
        experience = in.readString();
        member_id = in.readString();
        like_num = in.readString();
        comment_num = in.readString();
        share_num = in.readString();
        attitude_num = in.readString();
        is_recommend = in.readString();
        creat_time = in.readString();
        goods_id = in.readString();
        goods_title = in.readString();
        goods_img = in.readString();
        score = in.readString();
        price = in.readString();
        nickname = in.readString();
        headimg = in.readString();
        is_follow = in.readString();
        is_like = in.readString();
        // The class loader lets the platform find the class whose name writeParcelable stored; a
        // null that was written reads back as null.
        hot_comment = in.readParcelable(FindComment.class.getClassLoader());
        // Read between hot_comment and is_attitude because writeToParcel writes it there.
        image_arr = in.createTypedArrayList(FindImage.CREATOR);
        is_attitude = in.readParcelable(Attitude.class.getClassLoader());
        attitude = in.createTypedArrayList(Attitude.CREATOR);
    }

    /**
     * Declared after the constructor, which does not matter; the platform only needs its name and
     * static type.
     */
    public static final Creator<Find> CREATOR = new Creator<Find>() {
        @Override
        public Find createFromParcel(Parcel in) {
            return new Find(in);
        }

        @Override
        public Find[] newArray(int size) {
            return new Find[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(video);
        parcel.writeString(image);
        parcel.writeString(is_video);
        parcel.writeString(experience);
        parcel.writeString(member_id);
        parcel.writeString(like_num);
        parcel.writeString(comment_num);
        parcel.writeString(share_num);
        parcel.writeString(attitude_num);
        parcel.writeString(is_recommend);
        parcel.writeString(creat_time);
        parcel.writeString(goods_id);
        parcel.writeString(goods_title);
        parcel.writeString(goods_img);
        parcel.writeString(score);
        parcel.writeString(price);
        parcel.writeString(nickname);
        parcel.writeString(headimg);
        parcel.writeString(is_follow);
        parcel.writeString(is_like);
        // writeParcelable stores the class name before the content, which is why the reading side
        // passes a class loader.
        parcel.writeParcelable(hot_comment, flags);
        parcel.writeTypedList(image_arr);
        parcel.writeParcelable(is_attitude, flags);
        parcel.writeTypedList(attitude);
    }
}
