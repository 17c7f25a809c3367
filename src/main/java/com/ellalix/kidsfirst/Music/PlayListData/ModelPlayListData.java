package com.ellalix.kidsfirst.Music.PlayListData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one playlist entry and makes it Parcelable, so it can travel in an Intent or a Bundle.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, or every
 * later field reads the wrong value. download_id may be null, so it is written as a one-byte flag,
 * followed by the long only when the flag is 1.
 */
public class ModelPlayListData implements Parcelable {
    public String video_id;
    public String video_url;
    public String video_thumb;
    public String playlist_id;
    public String video_title;
    public String type;
    public String cat_id;
    public String length;
    public Long download_id;
    public String download_path;
    public static final Creator<ModelPlayListData> CREATOR = new Creator<ModelPlayListData>() {
        @Override
        public ModelPlayListData createFromParcel(Parcel in) {
            return new ModelPlayListData(in);
        }

        @Override
        public ModelPlayListData[] newArray(int size) {
            return new ModelPlayListData[size];
        }
    };

    /**
     * Leaves every field null, for code that fills the fields one by one.
     */
    public ModelPlayListData(){}

    protected ModelPlayListData(Parcel in) {
        video_id = in.readString();
        video_url = in.readString();
        video_thumb = in.readString();
        playlist_id = in.readString();
        video_title = in.readString();
        type = in.readString();
        cat_id = in.readString();
        length = in.readString();
        // A 0 flag means writeToParcel had a null download_id and wrote no long after it, so no
        // long is read here.
        if (in.readByte() == 0) {
            download_id = null;
        } else {
            download_id = in.readLong();
        }
        download_path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video_id);
        dest.writeString(video_url);
        dest.writeString(video_thumb);
        dest.writeString(playlist_id);
        dest.writeString(video_title);
        dest.writeString(type);
        dest.writeString(cat_id);
        dest.writeString(length);
        if (download_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(download_id);
        }
        dest.writeString(download_path);
    }
}
