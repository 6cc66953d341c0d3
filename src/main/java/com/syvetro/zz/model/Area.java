/*
 * Describes one node of a region tree, whose son list holds child Area nodes; in the sample, a
 * city's districts point back through parent_id. writeToParcel writes the six strings and then son
 * via writeTypedList, which writes each child with its own writeToParcel. The Parcel constructor
 * rebuilds the children through CREATOR. Every instance field is marked @Expose, so a Gson that
 * only maps annotated fields still maps them all; a new field without the annotation would be
 * dropped there.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Area implements Parcelable {

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
    /**
     * district_id : 1
     * x : 3
     * name : 上海市
     * parent_id : 0
     * region :
     * level : 1
     * son : [{"district_id":"9","x":"1","name":"金山区","parent_id":"41","level":"3","region":""},{"district_id":"11","x":"1","name":"奉贤区","parent_id":"41","level":"3","region":""},{"district_id":"12","x":"1","name":"浦东新区","parent_id":"41","level":"3","region":""},{"district_id":"13","x":"1","name":"徐汇区","parent_id":"41","level":"3","region":""},{"district_id":"14","x":"1","name":"长宁区","parent_id":"41","level":"3","region":""},{"district_id":"15","x":"1","name":"黄浦区","parent_id":"41","level":"3","region":""},{"district_id":"16","x":"1","name":"普陀区","parent_id":"41","level":"3","region":""},{"district_id":"17","x":"1","name":"闸北区","parent_id":"41","level":"3","region":""},{"district_id":"18","x":"1","name":"虹口区","parent_id":"41","level":"3","region":""},{"district_id":"19","x":"1","name":"杨浦区","parent_id":"41","level":"3","region":""},{"district_id":"20","x":"1","name":"闵行区","parent_id":"41","level":"3","region":""},{"district_id":"21","x":"1","name":"宝山区","parent_id":"41","level":"3","region":""},{"district_id":"22","x":"1","name":"嘉定区","parent_id":"41","level":"3","region":""},{"district_id":"23","x":"1","name":"浦东新区","parent_id":"41","level":"3","region":""},{"district_id":"24","x":"1","name":"松江区","parent_id":"41","level":"3","region":""},{"district_id":"25","x":"1","name":"崇明区","parent_id":"41","level":"3","region":""},{"district_id":"26","x":"1","name":"青浦区","parent_id":"41","level":"3","region":""}]
     */

    @Expose
    public String district_id;
    @Expose
    public String x;
    @Expose
    public String name;
    @Expose
    public String parent_id;
    @Expose
    public String region;
    @Expose
    public String level;
    /**
     * Leaf nodes in the sample carry no son key, so this stays null for them. writeTypedList
     * records the null, and createTypedArrayList gives null back.
     */
    @Expose
    public List<Area> son;

    protected Area(Parcel in) {
        district_id = in.readString();
        x = in.readString();
        name = in.readString();
        parent_id = in.readString();
        region = in.readString();
        level = in.readString();
        // Calls CREATOR for each child, and each child reads its own son list the same way, so the
        // whole subtree is rebuilt one level at a time.
        son = in.createTypedArrayList(Area.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(district_id);
        dest.writeString(x);
        dest.writeString(name);
        dest.writeString(parent_id);
        dest.writeString(region);
        dest.writeString(level);
        dest.writeTypedList(son);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
