/*
 * Parcelable description of a story to delete, with seven protected fields and no setters, so its
 * values come from the Parcel constructor or from subclasses. writeToParcel and the Parcel
 * constructor mirror each other field for field, and isValid passes the device type to
 * RegexUtils.isDeviceType.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import java.util.List;

public class DeleteStoryEntity implements Parcelable {
    protected int publishStatus;
    protected String publishId;
    /**
     * Boxed so it can be absent; isValid hands this possibly null value to
     * RegexUtils.isDeviceType.
     */
    protected Integer deviceType;
    protected String topicId;
    protected List<String> groupIdList;
    protected int publishType;
    protected Integer makePrivate;

    /**
     * Only the device type is checked (as GetUserStoryEntity).
     */
    public boolean isValid() {
        return RegexUtils.isDeviceType(deviceType, true);
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public String getPublishId() {
        return publishId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getTopicId() {
        return topicId;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public int getPublishType() {
        return publishType;
    }

    public Integer getMakePrivate() {
        return makePrivate;
    }


    public DeleteStoryEntity() {
    }

    protected DeleteStoryEntity(Parcel in) {
        publishStatus = in.readInt();
        publishId = in.readString();
        // readValue pairs with writeValue, which records a type tag, so a null deviceType that was
        // written out comes back as null instead of 0.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        topicId = in.readString();
        groupIdList = in.createStringArrayList();
        publishType = in.readInt();
        // Same nullable round trip as deviceType; makePrivate is read last, so it must remain the
        // final write.
        makePrivate = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<DeleteStoryEntity> CREATOR = new Creator<DeleteStoryEntity>() {
        @Override
        public DeleteStoryEntity createFromParcel(Parcel in) {
            return new DeleteStoryEntity(in);
        }

        @Override
        public DeleteStoryEntity[] newArray(int size) {
            return new DeleteStoryEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(publishStatus);
        dest.writeString(publishId);
        // writeValue rather than writeInt lets a null Integer be written without an unboxing
        // NullPointerException.
        dest.writeValue(deviceType);
        dest.writeString(topicId);
        dest.writeStringList(groupIdList);
        dest.writeInt(publishType);
        dest.writeValue(makePrivate);
    }
}
