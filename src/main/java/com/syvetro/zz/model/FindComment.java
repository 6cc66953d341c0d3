/*
 * Describes one comment on a discovery post, with its replies as nested FindComment objects, and
 * is Parcelable so a comment thread can travel in one parcel. writeToParcel writes eleven strings
 * and then reply with writeTypedList, which writes each reply with this same method, so a thread
 * is written depth first. The Parcel constructor reads it back in the same order.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FindComment implements Parcelable {

    /**
     * {
     * "content": "呵呵呵", //发现内容，只有发现是视频的情况下才有此值
     * "like_num": "50", //点赞数量
     * "id": "16", //发现id
     * "discover_id": "21", //评论的发现ID
     * "parent_id": "1",
     * "comment_num": "4", // 评论条数
     * "member_id": "1", //谁发的评论
     * "nickname": "", //发现属于谁
     * "headimg": "", //头像
     * "create_time": "0415-14:44", //发布时间
     * "is_like": "1", //是否点赞：0-未点赞 1-点赞
     * "reply": [
     * {
     * "content": "找打你",
     * "like_num": "50",
     * "id": "2",
     * "discover_id": "21",
     * "parent_id": "16",
     * "comment_num": "0",
     * "member_id": "2",
     * "nickname": "",
     * "headimg": "",
     * "create_time": "0415-14:48",
     * "is_like": "1"
     * }
     * ]
     * }
     */

    public String content;
    public String like_num;
    public String id;
    public String discover_id;
    public String parent_id;
    public String comment_num;
    public String member_id;
    public String nickname;
    public String headimg;
    public String create_time;
    public String is_like;
    /**
     * Replies in the sample carry no reply key, so this stays null for them.
     */
    public List<FindComment> reply;

    protected FindComment(Parcel in) {
        content = in.readString();
        like_num = in.readString();
        id = in.readString();
        discover_id = in.readString();
        parent_id = in.readString();
        comment_num = in.readString();
        member_id = in.readString();
        nickname = in.readString();
        headimg = in.readString();
        create_time = in.readString();
        is_like = in.readString();
        // Uses CREATOR, declared below. It only runs when a parcel is read, and by then the static
        // field is already set.
        reply = in.createTypedArrayList(FindComment.CREATOR);
    }

    public static final Creator<FindComment> CREATOR = new Creator<FindComment>() {
        @Override
        public FindComment createFromParcel(Parcel in) {
            return new FindComment(in);
        }

        @Override
        public FindComment[] newArray(int size) {
            return new FindComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(content);
        parcel.writeString(like_num);
        parcel.writeString(id);
        parcel.writeString(discover_id);
        parcel.writeString(parent_id);
        parcel.writeString(comment_num);
        parcel.writeString(member_id);
        parcel.writeString(nickname);
        parcel.writeString(headimg);
        parcel.writeString(create_time);
        parcel.writeString(is_like);
        // A null reply list is written as a marker and read back as null, not as an empty list.
        parcel.writeTypedList(reply);
    }
}
