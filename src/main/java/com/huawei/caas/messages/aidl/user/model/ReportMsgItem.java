package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ReportMsgItem implements Parcelable {
    protected List<ReportMediaId> mediaIdList;
    protected Object fileContentList;
    protected List<ReportMsgItem> contentList;
    protected boolean valid;

    public List<ReportFileContent> getFileContentList() {
        return null;
    }

    public List<ReportMsgItem> getContentList() {
        return contentList;
    }

    public void setMediaIdList(List<ReportMediaId> arg0) {
        this.mediaIdList = arg0;
    }

    public void setFileContentList(Object arg0) {
        this.fileContentList = arg0;
    }

    public boolean isValid() {
        return valid;
    }


    public ReportMsgItem() {
    }

    protected ReportMsgItem(Parcel in) {
        mediaIdList = in.createTypedArrayList(ReportMediaId.CREATOR);
        fileContentList = (Object) in.readValue(getClass().getClassLoader());
        contentList = in.createTypedArrayList(ReportMsgItem.CREATOR);
        valid = in.readByte() != 0;
    }

    public static final Creator<ReportMsgItem> CREATOR = new Creator<ReportMsgItem>() {
        @Override
        public ReportMsgItem createFromParcel(Parcel in) {
            return new ReportMsgItem(in);
        }

        @Override
        public ReportMsgItem[] newArray(int size) {
            return new ReportMsgItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mediaIdList);
        dest.writeValue(fileContentList);
        dest.writeTypedList(contentList);
        dest.writeByte((byte) (valid ? 1 : 0));
    }
}
