/*
 * Carries a story publish request through a Parcel. The caller sets the story fields and the
 * inherited account fields. writeToParcel then writes nineteen values, starting with the key and
 * media tag ahead of the account id. The protected constructor, reached through CREATOR, reads
 * them back in that same order. The stream mixes strings, ints, three string lists, one nested
 * SdkShareEntity and a typed list of DownloadMediaIdEntity, so each read call must match the
 * writer's type at the same position.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.DownloadMediaIdEntity;

import java.util.List;

/**
 * Story publish request to the service: the story's type, policy, groups, contents and media ids, with the key
 * the media were encrypted with.
 */
public class SdkPublishStoryEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkPublishStoryEntity> CREATOR = new Parcelable.Creator<SdkPublishStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkPublishStoryEntity createFromParcel(Parcel parcel) {
            return new SdkPublishStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkPublishStoryEntity[] newArray(int size) {
            return new SdkPublishStoryEntity[size];
        }
    };
    /**
     * Parcelled as a plain string in the first slot, and read first by the constructor.
     */
    private String aesKey;
    private int mediaTag;
    /**
     * May be null: writeParcelable stores the class name, or a null marker, and the constructor
     * rebuilds the object with SdkShareEntity's class loader.
     */
    private SdkShareEntity shareContent;
    private int storyType;
    private int privatePolicy;
    private List<String> groupIdList;
    private String extraContents;
    private String displayDuration;
    private String contents;
    private String location;
    private String deviceName;
    private List<String> remindUserList;
    private int publishType;
    private List<String> contactsList;
    private String publishId;
    /**
     * Typed list: writeTypedList stores no element class names, so the constructor must pass
     * DownloadMediaIdEntity.CREATOR to rebuild the elements.
     */
    private List<DownloadMediaIdEntity> mediaIdList;

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setContactsList(List<String> contactsList) {
        this.contactsList = contactsList;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDisplayDuration(String displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setExtraContents(String extraContents) {
        this.extraContents = extraContents;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setRemindUserList(List<String> remindUserList) {
        this.remindUserList = remindUserList;
    }

    public void setShareContent(SdkShareEntity shareContent) {
        this.shareContent = shareContent;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the Parcel layout. Unlike most sibling requests, which start with
        // accountId, it opens with the key, media tag and share content, and the constructor below
        // mirrors it line for line.
        parcel.writeString(this.aesKey);
        parcel.writeInt(this.mediaTag);
        parcel.writeParcelable(this.shareContent, flags);
        parcel.writeString(this.accountId);
        // writeValue keeps a null deviceType as null across the Parcel; writeInt could not carry
        // it.
        parcel.writeValue(this.deviceType);
        parcel.writeInt(this.storyType);
        parcel.writeInt(this.privatePolicy);
        parcel.writeStringList(this.groupIdList);
        parcel.writeString(this.extraContents);
        parcel.writeString(this.displayDuration);
        parcel.writeString(this.contents);
        parcel.writeString(this.location);
        parcel.writeString(this.deviceName);
        parcel.writeStringList(this.remindUserList);
        parcel.writeInt(this.publishType);
        parcel.writeStringList(this.contactsList);
        parcel.writeString(this.deviceId);
        parcel.writeString(this.publishId);
        // writeTypedList writes a count and then each element's own fields; a null list is written
        // as -1 and comes back as null.
        parcel.writeTypedList(this.mediaIdList);
    }

    protected SdkPublishStoryEntity(Parcel parcel) {
        this.aesKey = parcel.readString();
        this.mediaTag = parcel.readInt();
        this.shareContent = parcel.readParcelable(SdkShareEntity.class.getClassLoader());
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.storyType = parcel.readInt();
        this.privatePolicy = parcel.readInt();
        // createStringArrayList returns null for a list written as null, so groupIdList,
        // remindUserList and contactsList can each come back null rather than empty.
        this.groupIdList = parcel.createStringArrayList();
        this.extraContents = parcel.readString();
        this.displayDuration = parcel.readString();
        this.contents = parcel.readString();
        this.location = parcel.readString();
        this.deviceName = parcel.readString();
        this.remindUserList = parcel.createStringArrayList();
        this.publishType = parcel.readInt();
        this.contactsList = parcel.createStringArrayList();
        this.deviceId = parcel.readString();
        this.publishId = parcel.readString();
        // Passes the element CREATOR directly, because the typed list carries no class names to
        // resolve.
        this.mediaIdList = parcel.createTypedArrayList(DownloadMediaIdEntity.CREATOR);
    }

    public SdkPublishStoryEntity() {
    }
}
