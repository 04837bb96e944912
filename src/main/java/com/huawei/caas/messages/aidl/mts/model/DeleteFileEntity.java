/*
 * Extends the base identity entity with a list of media IDs, so a delete request goes over Binder
 * as one parcel. The parcel layout is the four inherited fields followed by the typed list. Both
 * writeToParcel and the Parcel constructor call the superclass first to keep that layout aligned.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

import java.util.List;

public class DeleteFileEntity extends BaseFileEntity implements Parcelable {
    public static final Parcelable.Creator<DeleteFileEntity> CREATOR = new Parcelable.Creator<DeleteFileEntity>() {
        @Override // android.os.Parcelable.Creator
        public DeleteFileEntity createFromParcel(Parcel parcel) {
            return new DeleteFileEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DeleteFileEntity[] newArray(int size) {
            return new DeleteFileEntity[size];
        }
    };
    private List<MediaIdEntity> mediaIdList;

    @Override // com.huawei.caas.messages.aidl.mts.model.BaseFileEntity, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return this.mediaIdList;
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    @Override // com.huawei.caas.messages.aidl.mts.model.BaseFileEntity
    public String toString() {
        StringBuilder sb = new StringBuilder("DeleteFileEntity{");
        sb.append(super.toString());
        sb.append(", mediaIdList = ");
        List<MediaIdEntity> list = this.mediaIdList;
        // A null list is appended as "null" instead of calling toString on it.
        sb.append(list == null ? null : list.toString());
        sb.append('}');
        return sb.toString();
    }

    @Override // com.huawei.caas.messages.aidl.mts.model.BaseFileEntity, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The superclass must write first because the Parcel constructor calls super(parcel)
        // before reading the list. Reversing either side would misread every field.
        super.writeToParcel(parcel, flags);
        // A null list is written as a -1 length marker, which createTypedArrayList turns back into
        // null. A null list therefore arrives as null, not as an empty list.
        parcel.writeTypedList(this.mediaIdList);
    }

    protected DeleteFileEntity(Parcel parcel) {
        super(parcel);
        this.mediaIdList = parcel.createTypedArrayList(MediaIdEntity.CREATOR);
    }

    public DeleteFileEntity() {
    }
}
