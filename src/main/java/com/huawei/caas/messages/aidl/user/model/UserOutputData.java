package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class UserOutputData implements Parcelable {
    public UserOutputData updateDownloadStatus(boolean isFinished, List<UserFileEntity> downloadFileList) {
        return null;
    }


    public UserOutputData() {
    }

    protected UserOutputData(Parcel in) {
    }

    public static final Creator<UserOutputData> CREATOR = new Creator<UserOutputData>() {
        @Override
        public UserOutputData createFromParcel(Parcel in) {
            return new UserOutputData(in);
        }

        @Override
        public UserOutputData[] newArray(int size) {
            return new UserOutputData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
