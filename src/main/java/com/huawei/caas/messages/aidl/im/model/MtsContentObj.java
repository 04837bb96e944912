package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Multiple transmission service content object, used to transfer multiple file content to app service
 *
 */
public class MtsContentObj implements INewContentType, Parcelable {
    private List<MessageFileContent> mFileContentList = null;

    private String mMtsContentString = null;

    /**
     * Stores the given list reference as is, without copying or checking it. Use isValid to check
     * it.
     */
    public MtsContentObj(List<MessageFileContent> fileContentList, String mtsContentStr) {
        setFileContentList(fileContentList);
        setMtsContentString(mtsContentStr);
    }

    protected MtsContentObj(Parcel in) {
        // Paired with writeTypedList. A list written as null comes back as null, not as an empty
        // list.
        mFileContentList = in.createTypedArrayList(MessageFileContent.CREATOR);
        mMtsContentString = in.readString();
    }

    public static final Creator<MtsContentObj> CREATOR = new Creator<MtsContentObj>() {
        @Override
        public MtsContentObj createFromParcel(Parcel in) {
            return new MtsContentObj(in);
        }

        @Override
        public MtsContentObj[] newArray(int size) {
            return new MtsContentObj[size];
        }
    };

    /**
     * get file content list
     *
     * @return file content list
     */
    public List<MessageFileContent> getFileContentList() {
        return mFileContentList;
    }

    /**
     * get mts content string
     *
     * @return mts content string
     */
    public String getMtsContentString() {
        return mMtsContentString;
    }

    /**
     * set file content list
     *
     * @param fileContentList file content list
     */
    public void setFileContentList(List<MessageFileContent> fileContentList) {
        this.mFileContentList = fileContentList;
    }

    /**
     * set mts content string
     *
     * @param mtsContentStr mts content string
     */
    public void setMtsContentString(String mtsContentStr) {
        this.mMtsContentString = mtsContentStr;
    }

    @Override
    public boolean isValid() {
        // Only the file list decides validity. A null or empty list is invalid, and the content
        // string is not checked.
        return mFileContentList != null && mFileContentList.size() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mFileContentList);
        dest.writeString(mMtsContentString);
    }
}
