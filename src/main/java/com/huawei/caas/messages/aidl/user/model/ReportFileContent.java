/*
 * Describes one file in a report: path, name, length, type and suffix, plus an optional thumbnail
 * of the same type. writeToParcel writes the six fields in a fixed order and the Parcel
 * constructor reads them in the same order. The thumbnail goes through writeParcelable, so it is
 * marshalled recursively together with its own thumbnail.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportFileContent implements Parcelable {
    private String filePath;
    private String fileName;
    private long fileLength;
    /**
     * Self-typed, so a chain of thumbnails is written one level per recursive writeToParcel call.
     * The chain must end in a null thumbnail for writing to finish.
     */
    private ReportFileContent thumbFile;
    private String fileType;
    private String fileSuffix;

    public ReportFileContent() {
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public ReportFileContent getThumbFile() {
        return thumbFile;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setThumbFile(ReportFileContent thumbFile) {
        this.thumbFile = thumbFile;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }


    protected ReportFileContent(Parcel in) {
        filePath = in.readString();
        fileName = in.readString();
        fileLength = in.readLong();
        // A null thumbnail comes back as null. A non-null one is rebuilt through this class's
        // CREATOR, found by the class name that writeParcelable stored.
        thumbFile = in.readParcelable(ReportFileContent.class.getClassLoader());
        fileType = in.readString();
        fileSuffix = in.readString();
    }

    public static final Creator<ReportFileContent> CREATOR = new Creator<ReportFileContent>() {
        @Override
        public ReportFileContent createFromParcel(Parcel in) {
            return new ReportFileContent(in);
        }

        @Override
        public ReportFileContent[] newArray(int size) {
            return new ReportFileContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeLong(fileLength);
        // The thumbnail sits between the length and the type. fileType and fileSuffix are
        // therefore read only after the whole nested thumbnail, with any deeper thumbnails, has
        // been consumed.
        dest.writeParcelable(thumbFile, flags);
        dest.writeString(fileType);
        dest.writeString(fileSuffix);
    }
}
