/*
 * Parcelable carrier of search filter values, so they can travel between Android components inside
 * a Parcel.
 */
package com.valvira.niuniuqiche.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterForSearch implements Parcelable{

    public int type;
    public String query;
    public int cid;
    public int sid;
    public int bid;
    public String style;
    public String icol;
    public String ocol;
    public String status;

    /**
     * Reads fields in exactly the order writeToParcel writes them (an int, a string, three ints,
     * four strings); changing one side without the other shifts every later value.
     */
    public FilterForSearch(Parcel source){
        type = source.readInt();
        query = source.readString();
        cid = source.readInt();
        sid = source.readInt();
        bid = source.readInt();
        style = source.readString();
        icol = source.readString();
        ocol = source.readString();
        status = source.readString();
    }
    /**
     * Static CREATOR field that Android looks up to rebuild instances through the Parcel
     * constructor.
     */
    public static Creator<FilterForSearch> CREATOR = new Creator<FilterForSearch>() {
        @Override
        public FilterForSearch createFromParcel(Parcel source) {
            return new FilterForSearch(source);
        }

        @Override
        public FilterForSearch[] newArray(int size) {
            return new FilterForSearch[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(query);
        dest.writeInt(cid);
        dest.writeInt(sid);
        dest.writeInt(bid);
        dest.writeString(style);
        dest.writeString(icol);
        dest.writeString(ocol);
        dest.writeString(status);
    }
}
