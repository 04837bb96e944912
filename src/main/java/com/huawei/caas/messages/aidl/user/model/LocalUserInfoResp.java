/*
 * Response with the local user's own info, holding a profile photo entry and a background image
 * entry after the parent UserOutputData fields. Both entries are handed to the parent as the
 * download photos. filterDownloadStatus runs the inherited clearDownloadInfo on this object and
 * returns it.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Arrays;
import java.util.List;

public class LocalUserInfoResp extends UserOutputData implements Parcelable {
    protected ProfilePhotoRsp profilePhotoRsp;
    protected ProfilePhotoRsp backgroundImageRsp;

    public LocalUserInfoResp filterDownloadStatus() {
        clearDownloadInfo();
        return this;
    }

    @Override
    protected List<ProfilePhotoRsp> getDownloadPhotos() {
        // Fixed-size two-element list with the profile photo first, either entry possibly null.
        // Adding or removing elements throws UnsupportedOperationException.
        return Arrays.asList(profilePhotoRsp, backgroundImageRsp);
    }

    public ProfilePhotoRsp getProfilePhotoRsp() {
        return profilePhotoRsp;
    }

    public ProfilePhotoRsp getBackgroundImageRsp() {
        return backgroundImageRsp;
    }


    public LocalUserInfoResp() {
    }

    protected LocalUserInfoResp(Parcel in) {
        super(in);
        // The two photos must be read in the same order writeToParcel writes them, after
        // super(in).
        profilePhotoRsp = (ProfilePhotoRsp) in.readValue(getClass().getClassLoader());
        backgroundImageRsp = (ProfilePhotoRsp) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<LocalUserInfoResp> CREATOR = new Creator<LocalUserInfoResp>() {
        @Override
        public LocalUserInfoResp createFromParcel(Parcel in) {
            return new LocalUserInfoResp(in);
        }

        @Override
        public LocalUserInfoResp[] newArray(int size) {
            return new LocalUserInfoResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(profilePhotoRsp);
        dest.writeValue(backgroundImageRsp);
    }
}
