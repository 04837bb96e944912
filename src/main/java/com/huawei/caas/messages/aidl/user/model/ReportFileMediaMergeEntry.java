package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ReportFileMediaMergeEntry implements Parcelable {
    protected String mediaId;
    protected String uploadId;
    protected int mediaUploadStatus;
    protected Object thumbId;
    protected List<ReportFileMediaMergeInfo> reportFileMediaMergeInfo;
    protected String accountId;
    protected Object contentType;

    public ReportFileMediaMergeEntry() {
    }

    public void setMediaId(String arg0) {
        this.mediaId = arg0;
    }

    public void setUploadId(String arg0) {
        this.uploadId = arg0;
    }

    public void setMediaUploadStatus(int arg0) {
        this.mediaUploadStatus = arg0;
    }

    public void setThumbId(Object arg0) {
        this.thumbId = arg0;
    }

    public void setReportFileMediaMergeInfo(List<ReportFileMediaMergeInfo> arg0) {
        this.reportFileMediaMergeInfo = arg0;
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setContentType(Object arg0) {
        this.contentType = arg0;
    }


    protected ReportFileMediaMergeEntry(Parcel in) {
        mediaId = in.readString();
        uploadId = in.readString();
        mediaUploadStatus = in.readInt();
        thumbId = (Object) in.readValue(getClass().getClassLoader());
        reportFileMediaMergeInfo = in.createTypedArrayList(ReportFileMediaMergeInfo.CREATOR);
        accountId = in.readString();
        contentType = (Object) in.readValue(getClass().getClassLoader());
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
        dest.writeValue(thumbId);
        dest.writeTypedList(reportFileMediaMergeInfo);
        dest.writeString(accountId);
        dest.writeValue(contentType);
    }
}
