/*
 * Pairs a media id string with a thumb id string. Setters fill them, and writeToParcel writes
 * mediaId then thumbId, the same order the Parcel constructor reads them.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportMediaId implements Parcelable {
    private String mediaId;
    private String thumbId;

    public ReportMediaId() {
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }


    /**
     * Either id may be null, since writeString and readString both keep null.
     */
    protected ReportMediaId(Parcel in) {
        mediaId = in.readString();
        thumbId = in.readString();
    }

    public static final Creator<ReportMediaId> CREATOR = new Creator<ReportMediaId>() {
        @Override
        public ReportMediaId createFromParcel(Parcel in) {
            return new ReportMediaId(in);
        }

        @Override
        public ReportMediaId[] newArray(int size) {
            return new ReportMediaId[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(thumbId);
    }
}
