/*
 * A write-side carrier for media, upload and thumbnail ids, an int status, a list of
 * ReportFileMediaMergeInfo records, an account id and a content type. Values come in only through
 * setters; no getters are shown. writeToParcel lays the seven fields out in the same order the
 * Parcel constructor reads them back.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ReportFileMediaMergeEntry implements Parcelable {
    private String mediaId;
    private String uploadId;
    /**
     * A primitive int, so a status that was never set travels as 0, not as null.
     */
    private int mediaUploadStatus;
    private String thumbId;
    private List<ReportFileMediaMergeInfo> reportFileMediaMergeInfo;
    private String accountId;
    private String contentType;

    public ReportFileMediaMergeEntry() {
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setMediaUploadStatus(int mediaUploadStatus) {
        this.mediaUploadStatus = mediaUploadStatus;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public void setReportFileMediaMergeInfo(List<ReportFileMediaMergeInfo> reportFileMediaMergeInfo) {
        this.reportFileMediaMergeInfo = reportFileMediaMergeInfo;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    protected ReportFileMediaMergeEntry(Parcel in) {
        mediaId = in.readString();
        uploadId = in.readString();
        mediaUploadStatus = in.readInt();
        thumbId = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, and an empty
        // ArrayList when it was given an empty list. Each element is rebuilt through
        // ReportFileMediaMergeInfo.CREATOR.
        reportFileMediaMergeInfo = in.createTypedArrayList(ReportFileMediaMergeInfo.CREATOR);
        accountId = in.readString();
        contentType = in.readString();
    }

    public static final Creator<ReportFileMediaMergeEntry> CREATOR = new Creator<ReportFileMediaMergeEntry>() {
        @Override
        public ReportFileMediaMergeEntry createFromParcel(Parcel in) {
            return new ReportFileMediaMergeEntry(in);
        }

        @Override
        public ReportFileMediaMergeEntry[] newArray(int size) {
            return new ReportFileMediaMergeEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(uploadId);
        dest.writeInt(mediaUploadStatus);
        dest.writeString(thumbId);
        // writeTypedList writes the size and then each element's own writeToParcel output, with a
        // marker for each element. A null element in the list therefore comes back as null.
        dest.writeTypedList(reportFileMediaMergeInfo);
        dest.writeString(accountId);
        dest.writeString(contentType);
    }
}
