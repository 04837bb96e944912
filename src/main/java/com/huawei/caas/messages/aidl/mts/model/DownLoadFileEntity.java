/*
 * Extends BaseFileEntity with a list of DownloadMediaIdEntity objects. It parcels the parent's
 * data first and then that list.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class DownLoadFileEntity extends BaseFileEntity implements Parcelable {
    protected List<DownloadMediaIdEntity> mediaIdList;

    public DownLoadFileEntity() {
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list appear here
     * and in any later parcel write.
     */
    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    protected DownLoadFileEntity(Parcel in) {
        super(in);
        // Must follow super(in), mirroring writeToParcel, which lets the parent write before the
        // list is written.
        mediaIdList = in.createTypedArrayList(DownloadMediaIdEntity.CREATOR);
    }

    public static final Creator<DownLoadFileEntity> CREATOR = new Creator<DownLoadFileEntity>() {
        @Override
        public DownLoadFileEntity createFromParcel(Parcel in) {
            return new DownLoadFileEntity(in);
        }

        @Override
        public DownLoadFileEntity[] newArray(int size) {
            return new DownLoadFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mediaIdList);
    }
}
