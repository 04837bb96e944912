package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import java.util.List;

public class DownLoadFileEntity extends BaseFileEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    protected String accountId;
    protected String deviceId;
    protected int deviceType;
    protected List<DownloadMediaIdEntity> mediaIdList;

    public DownLoadFileEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    public void setDeviceType(int arg0) {
        this.deviceType = arg0;
    }

    public void setMediaIdList(List<DownloadMediaIdEntity> arg0) {
        this.mediaIdList = arg0;
    }


    protected DownLoadFileEntity(Parcel in) {
        super(in);
        accountId = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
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
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeTypedList(mediaIdList);
    }
}
