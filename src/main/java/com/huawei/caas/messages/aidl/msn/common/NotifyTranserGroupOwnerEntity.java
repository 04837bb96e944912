/*
 * Carries a group owner change notification made of an event type, a group id, and the new and old
 * manager accounts as AccountInfoEntity. The object serves two paths. Gson maps JSON keys to the
 * m-prefixed fields through @SerializedName, and the Parcelable code writes and reads the four
 * fields in one fixed order for IPC.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * notify the relevant information of transferring the group master
 */
public class NotifyTranserGroupOwnerEntity implements Parcelable {
    public static final Creator<NotifyTranserGroupOwnerEntity> CREATOR =
            new Creator<NotifyTranserGroupOwnerEntity>() {
                @Override
                public NotifyTranserGroupOwnerEntity createFromParcel(Parcel parcel) {
                    return new NotifyTranserGroupOwnerEntity(parcel);
                }

                @Override
                public NotifyTranserGroupOwnerEntity[] newArray(int size) {
                    return new NotifyTranserGroupOwnerEntity[size];
                }
            };

    /**
     * The JSON key is fixed here, so renaming the field does not change the name Gson reads or
     * writes.
     */
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("newGroupManagerInfo")
    private AccountInfoEntity mNewGroupManagerInfo;

    @SerializedName("oldGroupManagerInfo")
    private AccountInfoEntity mOldGroupManagerInfo;

    /**
     * Leaves all four fields null so they can be filled through the setters.
     */
    public NotifyTranserGroupOwnerEntity() {
    }

    /**
     * The read order must match writeToParcel. The AccountInfoEntity class loader lets
     * readParcelable resolve the class name stored in the stream, and a null written by
     * writeParcelable comes back as null.
     */
    protected NotifyTranserGroupOwnerEntity(Parcel in) {
        mEventType = in.readString();
        mGroupId = in.readString();
        mNewGroupManagerInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        mOldGroupManagerInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public AccountInfoEntity getNewGroupManagerInfo() {
        return mNewGroupManagerInfo;
    }

    public AccountInfoEntity getOldGroupManagerInfo() {
        return mOldGroupManagerInfo;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setNewGroupManagerInfo(AccountInfoEntity newGroupManagerInfo) {
        mNewGroupManagerInfo = newGroupManagerInfo;
    }

    public void setOldGroupManagerInfo(AccountInfoEntity oldGroupManagerInfo) {
        mOldGroupManagerInfo = oldGroupManagerInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEventType);
        dest.writeString(mGroupId);
        // The caller's flags are passed on to each nested account's own marshalling.
        dest.writeParcelable(mNewGroupManagerInfo, flags);
        dest.writeParcelable(mOldGroupManagerInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
