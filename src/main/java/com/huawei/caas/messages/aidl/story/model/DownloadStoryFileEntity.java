package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import java.util.List;

public class DownloadStoryFileEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;
    protected List<MediaIdEntity> mediaIdList;
    protected String topicId;
    protected String publishType;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public Object getCreateAccountId() {
        return null;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getPublishType() {
        return publishType;
    }


    public DownloadStoryFileEntity() {
    }

    protected DownloadStoryFileEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        mediaIdList = in.createTypedArrayList(MediaIdEntity.CREATOR);
        topicId = in.readString();
        publishType = in.readString();
    }

    public static final Creator<DownloadStoryFileEntity> CREATOR = new Creator<DownloadStoryFileEntity>() {
        @Override
        public DownloadStoryFileEntity createFromParcel(Parcel in) {
            return new DownloadStoryFileEntity(in);
        }

        @Override
        public DownloadStoryFileEntity[] newArray(int size) {
            return new DownloadStoryFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeValue(deviceType);
        dest.writeTypedList(mediaIdList);
        dest.writeString(topicId);
        dest.writeString(publishType);
    }
}
