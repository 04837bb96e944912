package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import java.util.List;

public class DownloadStoryFileEntity extends StoryRequestEntity {
    protected List<MediaIdEntity> mediaIdList;
    protected String topicId;
    protected String publishType;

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
        super(in);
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mediaIdList);
        dest.writeString(topicId);
        dest.writeString(publishType);
    }
}
