/*
 * Parcelable result of deleting custom emoticons that carries two lists of file paths, the
 * original files and their thumbnails, filled through setters and parcelled in that order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class CustomEmoticonDeleteResp implements Parcelable {
    private List<String> originFilePaths;
    private List<String> thumbFilePaths;

    public CustomEmoticonDeleteResp() {
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here and in the parcel.
     */
    public void setOriginFilePaths(List<String> originFilePaths) {
        this.originFilePaths = originFilePaths;
    }

    public void setThumbFilePaths(List<String> thumbFilePaths) {
        this.thumbFilePaths = thumbFilePaths;
    }


    protected CustomEmoticonDeleteResp(Parcel in) {
        // A list written as null is read back as null, not as an empty list, and both lists must
        // be read in the order writeToParcel writes them.
        originFilePaths = in.createStringArrayList();
        thumbFilePaths = in.createStringArrayList();
    }

    public static final Creator<CustomEmoticonDeleteResp> CREATOR = new Creator<CustomEmoticonDeleteResp>() {
        @Override
        public CustomEmoticonDeleteResp createFromParcel(Parcel in) {
            return new CustomEmoticonDeleteResp(in);
        }

        @Override
        public CustomEmoticonDeleteResp[] newArray(int size) {
            return new CustomEmoticonDeleteResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(originFilePaths);
        dest.writeStringList(thumbFilePaths);
    }
}
