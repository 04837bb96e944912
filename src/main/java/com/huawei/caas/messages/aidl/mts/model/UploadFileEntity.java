/*
 * Extends BaseFileEntity with a list of InputFileInfoEntity objects. It writes the parent's data
 * to the Parcel first and the list after it.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import java.util.List;

public class UploadFileEntity extends BaseFileEntity implements Parcelable {
    protected List<InputFileInfoEntity> inputFileInfoList;

    public UploadFileEntity() {
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list show up in the
     * next parcel write.
     */
    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    protected UploadFileEntity(Parcel in) {
        super(in);
        // Read after super(in) to match writeToParcel. A null list comes back null, and an empty
        // list comes back empty.
        inputFileInfoList = in.createTypedArrayList(InputFileInfoEntity.CREATOR);
    }

    public static final Creator<UploadFileEntity> CREATOR = new Creator<UploadFileEntity>() {
        @Override
        public UploadFileEntity createFromParcel(Parcel in) {
            return new UploadFileEntity(in);
        }

        @Override
        public UploadFileEntity[] newArray(int size) {
            return new UploadFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(inputFileInfoList);
    }
}
