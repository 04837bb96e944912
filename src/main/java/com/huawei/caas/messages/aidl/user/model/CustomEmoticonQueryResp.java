/*
 * Response that lists custom emoticons as photo entries, parcelled after the parent UserOutputData
 * fields. The same list serves as the parent's download photos, and filterDownloadStatus runs the
 * inherited clearDownloadInfo on this object and returns it.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Collections;
import java.util.List;

public class CustomEmoticonQueryResp extends UserOutputData implements Parcelable {
    protected List<ProfilePhotoRsp> customEmoticonList;

    public List<ProfilePhotoRsp> getCustomEmoticonList() {
        return customEmoticonList;
    }

    public CustomEmoticonQueryResp filterDownloadStatus() {
        clearDownloadInfo();
        return this;
    }

    /**
     * Returns the field's own list, not a copy, so changes made through the result reach
     * customEmoticonList. A null field yields an immutable empty list instead.
     */
    @Override
    protected List<ProfilePhotoRsp> getDownloadPhotos() {
        return customEmoticonList != null ? customEmoticonList : Collections.<ProfilePhotoRsp>emptyList();
    }


    public CustomEmoticonQueryResp() {
    }

    protected CustomEmoticonQueryResp(Parcel in) {
        super(in);
        // Read after super(in), matching the write order in writeToParcel.
        customEmoticonList = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<CustomEmoticonQueryResp> CREATOR = new Creator<CustomEmoticonQueryResp>() {
        @Override
        public CustomEmoticonQueryResp createFromParcel(Parcel in) {
            return new CustomEmoticonQueryResp(in);
        }

        @Override
        public CustomEmoticonQueryResp[] newArray(int size) {
            return new CustomEmoticonQueryResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(customEmoticonList);
    }
}
