/*
 * Wraps a list of OutputFileInfoEntity results for transport across a Parcel; its single field is
 * protected with a getter only.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import java.util.List;

public class GroupImageRespEntity implements Parcelable {
    protected List<OutputFileInfoEntity> outputFileInfoList;

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }


    public GroupImageRespEntity() {
    }

    protected GroupImageRespEntity(Parcel in) {
        // A null list reads back as null.
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
    }

    public static final Creator<GroupImageRespEntity> CREATOR = new Creator<GroupImageRespEntity>() {
        @Override
        public GroupImageRespEntity createFromParcel(Parcel in) {
            return new GroupImageRespEntity(in);
        }

        @Override
        public GroupImageRespEntity[] newArray(int size) {
            return new GroupImageRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is parceled by its own writeToParcel without a class name, so the reader
        // must know the element type, which the constructor supplies through
        // OutputFileInfoEntity.CREATOR.
        dest.writeTypedList(outputFileInfoList);
    }
}
