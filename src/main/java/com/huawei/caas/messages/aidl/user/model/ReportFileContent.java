package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportFileContent implements Parcelable {
    protected String filePath;
    protected String fileName;
    protected long fileLength;
    protected Object thumbFile;
    protected Object fileType;
    protected Object fileSuffix;

    public ReportFileContent() {
    }

    public static long getFileLength() {
        return 0L;
    }

    public static String getFilePath() {
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public ReportFileContent getThumbFile() {
        return null;
    }

    public String getFileType() {
        return null;
    }

    public String getFileSuffix() {
        return null;
    }

    public void setFilePath(String arg0) {
        this.filePath = arg0;
    }

    public void setFileName(String arg0) {
        this.fileName = arg0;
    }

    public void setFileLength(long arg0) {
        this.fileLength = arg0;
    }

    public void setThumbFile(Object arg0) {
        this.thumbFile = arg0;
    }

    public void setFileType(Object arg0) {
        this.fileType = arg0;
    }

    public void setFileSuffix(Object arg0) {
        this.fileSuffix = arg0;
    }


    protected ReportFileContent(Parcel in) {
        filePath = in.readString();
        fileName = in.readString();
        fileLength = in.readLong();
        thumbFile = (Object) in.readValue(getClass().getClassLoader());
        fileType = (Object) in.readValue(getClass().getClassLoader());
        fileSuffix = (Object) in.readValue(getClass().getClassLoader());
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
        dest.writeValue(thumbFile);
        dest.writeValue(fileType);
        dest.writeValue(fileSuffix);
    }
}
