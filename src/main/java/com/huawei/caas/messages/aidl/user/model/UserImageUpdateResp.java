/*
 * Wraps the output file info returned for an image update so that it can cross a Parcel. The
 * single field is written with writeParcelable and read back with readParcelable.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class UserImageUpdateResp implements Parcelable {
    /**
     * Protected, so a subclass can fill it, since this class offers only a getter. A null value
     * round-trips as null.
     */
    protected OutputFileInfoEntity outputFileInfo;

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }


    public UserImageUpdateResp() {
    }

    protected UserImageUpdateResp(Parcel in) {
        outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
    }

    public static final Creator<UserImageUpdateResp> CREATOR = new Creator<UserImageUpdateResp>() {
        @Override
        public UserImageUpdateResp createFromParcel(Parcel in) {
            return new UserImageUpdateResp(in);
        }

        @Override
        public UserImageUpdateResp[] newArray(int size) {
            return new UserImageUpdateResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(outputFileInfo, flags);
    }
}
