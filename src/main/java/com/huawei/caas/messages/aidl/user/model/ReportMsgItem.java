/*
 * One reported message item: a list of ReportMediaId, a list of ReportFileContent, a list of child
 * items of this same type, and a valid flag. writeToParcel writes the three typed lists and then
 * one byte. The child list recurses through this class's own CREATOR, so a tree of items is
 * written depth-first and read back the same way.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ReportMsgItem implements Parcelable {
    private List<ReportMediaId> mediaIdList;
    private List<ReportFileContent> fileContentList;
    private List<ReportMsgItem> contentList;
    /**
     * No setter here, so a new instance reports false and only a parcel sets this field.
     */
    private boolean valid;

    public List<ReportFileContent> getFileContentList() {
        return fileContentList;
    }

    public List<ReportMsgItem> getContentList() {
        return contentList;
    }

    public void setMediaIdList(List<ReportMediaId> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setFileContentList(List<ReportFileContent> fileContentList) {
        this.fileContentList = fileContentList;
    }

    public boolean isValid() {
        return valid;
    }


    public ReportMsgItem() {
    }

    protected ReportMsgItem(Parcel in) {
        mediaIdList = in.createTypedArrayList(ReportMediaId.CREATOR);
        fileContentList = in.createTypedArrayList(ReportFileContent.CREATOR);
        // Recursive: each child reads its own three lists and its flag before the next sibling
        // starts. This mirrors the depth-first write. A child that holds itself would make writing
        // never end.
        contentList = in.createTypedArrayList(ReportMsgItem.CREATOR);
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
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
        dest.writeTypedList(fileContentList);
        dest.writeTypedList(contentList);
        // The boolean is stored as one byte. For example, true is written as 1 and read back as 1
        // != 0, which is true.
        dest.writeByte((byte) (valid ? 1 : 0));
    }
}
