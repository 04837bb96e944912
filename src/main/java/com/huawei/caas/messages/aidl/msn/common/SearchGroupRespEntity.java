/*
 * Carries a search result back through a Parcel. An int media tag and an image file path are set
 * through setters, and a list of OutputFileInfoEntity records is read out through the only getter.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import java.util.List;

public class SearchGroupRespEntity implements Parcelable {
    protected int mediaTag;
    protected String groupImageFilePath;
    protected List<OutputFileInfoEntity> outputFileInfoList;

    /**
     * Returns null when the list was written as null, or when the object was built with the
     * no-argument constructor, since there is no setter for it.
     */
    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setGroupImageFilePath(String groupImageFilePath) {
        this.groupImageFilePath = groupImageFilePath;
    }


    public SearchGroupRespEntity() {
    }

    protected SearchGroupRespEntity(Parcel in) {
        mediaTag = in.readInt();
        groupImageFilePath = in.readString();
        // The list is read last, after the int and the string, in writeToParcel's order.
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
    }

    public static final Creator<SearchGroupRespEntity> CREATOR = new Creator<SearchGroupRespEntity>() {
        @Override
        public SearchGroupRespEntity createFromParcel(Parcel in) {
            return new SearchGroupRespEntity(in);
        }

        @Override
        public SearchGroupRespEntity[] newArray(int size) {
            return new SearchGroupRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaTag);
        dest.writeString(groupImageFilePath);
        dest.writeTypedList(outputFileInfoList);
    }
}
