/*
 * Parcelable pair of an image path and its selected flag.
 */
package com.solvero.clcwapp.bbs.album;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoInfo implements Parcelable {
    String path;
    boolean selected;

    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them: the path first, then the flag as
     * one byte, where any nonzero byte means selected. The constructor is private, so instances
     * come only from CREATOR.
     */
    private PhotoInfo(Parcel in) {
        path = in.readString();
        selected = (in.readByte() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
