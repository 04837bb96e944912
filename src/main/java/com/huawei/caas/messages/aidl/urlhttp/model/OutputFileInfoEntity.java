package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import java.util.Map;

public class OutputFileInfoEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    protected int contentIndex;
    protected String url;
    protected String method;
    protected OutputFileInfoEntity thumbOutputFile;
    protected String mediaId;
    protected String uploadId;
    protected String aesKey;
    protected String contentSuffix;
    protected String groupId;
    protected Map<String,Object> headers;
    protected String originalName;

    public OutputFileInfoEntity() {
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public String getUrl() {
        return url;
    }

    public OutputFileInfoEntity getThumbOutputFile() {
        return thumbOutputFile;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setContentIndex(int arg0) {
        this.contentIndex = arg0;
    }

    public void setUrl(String arg0) {
        this.url = arg0;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public String getGroupId() {
        return groupId;
    }

    public Object getNotes() {
        return null;
    }

    public Object getThumbWidth() {
        return null;
    }

    public Object getThumbHeight() {
        return null;
    }

    public Object getThumbDirection() {
        return null;
    }

    public Map<String,Object> getHeaders() {
        return headers;
    }

    public static Integer getVersion() {
        return null;
    }

    public String getMethod() {
        return method;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setMethod(String arg0) {
        this.method = arg0;
    }


    protected OutputFileInfoEntity(Parcel in) {
        contentIndex = in.readInt();
        url = in.readString();
        method = in.readString();
        thumbOutputFile = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        mediaId = in.readString();
        uploadId = in.readString();
        aesKey = in.readString();
        contentSuffix = in.readString();
        groupId = in.readString();
        headers = (Map) in.readValue(getClass().getClassLoader());
        originalName = in.readString();
    }

    public static final Creator<OutputFileInfoEntity> CREATOR = new Creator<OutputFileInfoEntity>() {
        @Override
        public OutputFileInfoEntity createFromParcel(Parcel in) {
            return new OutputFileInfoEntity(in);
        }

        @Override
        public OutputFileInfoEntity[] newArray(int size) {
            return new OutputFileInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentIndex);
        dest.writeString(url);
        dest.writeString(method);
        dest.writeParcelable(thumbOutputFile, flags);
        dest.writeString(mediaId);
        dest.writeString(uploadId);
        dest.writeString(aesKey);
        dest.writeString(contentSuffix);
        dest.writeString(groupId);
        dest.writeValue(headers);
        dest.writeString(originalName);
    }
}
