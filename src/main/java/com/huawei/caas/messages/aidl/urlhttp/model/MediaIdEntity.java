/*
 * Holds the ids and suffixes of an original file and its thumbnail and moves them across a Parcel
 * as four strings. The parcel order is origin id, thumb id, origin suffix, thumb suffix, which
 * differs from the order DownloadMediaIdEntity uses. writeToParcel and the Parcel constructor both
 * follow this order.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaIdEntity implements Parcelable {
    private String originId;
    private String thumbId;
    private String originSuffix;
    private String thumbSuffix;

    /**
     * The fields start null. The class has setters but no getters.
     */
    public MediaIdEntity() {
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public void setOriginSuffix(String originSuffix) {
        this.originSuffix = originSuffix;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }


    /**
     * All four values are untagged strings, so swapping two reads would exchange ids and suffixes
     * without any error.
     */
    protected MediaIdEntity(Parcel in) {
        originId = in.readString();
        thumbId = in.readString();
        originSuffix = in.readString();
        thumbSuffix = in.readString();
    }

    public static final Creator<MediaIdEntity> CREATOR = new Creator<MediaIdEntity>() {
        @Override
        public MediaIdEntity createFromParcel(Parcel in) {
            return new MediaIdEntity(in);
        }

        @Override
        public MediaIdEntity[] newArray(int size) {
            return new MediaIdEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originId);
        dest.writeString(thumbId);
        dest.writeString(originSuffix);
        dest.writeString(thumbSuffix);
    }
}
