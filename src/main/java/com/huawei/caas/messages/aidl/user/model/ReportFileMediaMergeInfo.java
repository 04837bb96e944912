/*
 * Pairs a boxed Integer index with an eTag string. writeToParcel and the Parcel constructor handle
 * them in the same order: index first, then eTag.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportFileMediaMergeInfo implements Parcelable {
    /**
     * Boxed, so an unset index stays distinct from 0. writeValue keeps null through the parcel,
     * which writeInt could not do.
     */
    private Integer contentIndex;
    private String eTag;

    public ReportFileMediaMergeInfo() {
    }

    public void setContentIndex(Integer contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }


    protected ReportFileMediaMergeInfo(Parcel in) {
        // readValue returns the tagged value that writeValue stored, including null. The cast
        // holds because writeToParcel writes only this Integer field at this position.
        contentIndex = (Integer) in.readValue(getClass().getClassLoader());
        eTag = in.readString();
    }

    public static final Creator<ReportFileMediaMergeInfo> CREATOR = new Creator<ReportFileMediaMergeInfo>() {
        @Override
        public ReportFileMediaMergeInfo createFromParcel(Parcel in) {
            return new ReportFileMediaMergeInfo(in);
        }

        @Override
        public ReportFileMediaMergeInfo[] newArray(int size) {
            return new ReportFileMediaMergeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contentIndex);
        dest.writeString(eTag);
    }
}
