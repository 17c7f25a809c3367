/*
 * Lets a playlist's id and title be passed in a Parcel: writeToParcel writes them, and the Parcel
 * constructor reads them back in the same order.
 */
package com.ellalix.kidsfirst.Music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist row: id is playlist.list_id and title is playlist.list_name. It travels between
 * screens as the "model" extra.
 */
public class ModelPlayList implements Parcelable {
    public String id;
    public String title;
    /**
     * Android finds this field by name to rebuild the object from a Parcel.
     */
    public static final Creator<ModelPlayList> CREATOR = new Creator<ModelPlayList>() {
        @Override
        public ModelPlayList createFromParcel(Parcel in) {
            return new ModelPlayList(in);
        }

        @Override
        public ModelPlayList[] newArray(int size) {
            return new ModelPlayList[size];
        }
    };

    public ModelPlayList(){}

    /**
     * Reads must follow the order writeToParcel writes: id, then title.
     */
    protected ModelPlayList(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }
}
