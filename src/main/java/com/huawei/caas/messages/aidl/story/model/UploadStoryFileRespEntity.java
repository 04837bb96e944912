/*
 * Pairs one key string with a list of OutputFileInfoEntity entries and moves both across a Parcel,
 * key first and list second. The class has both getters and setters, so an object can be filled
 * locally or rebuilt from a Parcel through CREATOR.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

/**
 * Upload or download answer: the files' addresses and the key they are encrypted with.
 */
public class UploadStoryFileRespEntity implements Parcelable {
    public static final Parcelable.Creator<UploadStoryFileRespEntity> CREATOR = new Parcelable.Creator<UploadStoryFileRespEntity>() {
        @Override // android.os.Parcelable.Creator
        public UploadStoryFileRespEntity createFromParcel(Parcel parcel) {
            return new UploadStoryFileRespEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public UploadStoryFileRespEntity[] newArray(int size) {
            return new UploadStoryFileRespEntity[size];
        }
    };
    private String aesKey;
    private List<OutputFileInfoEntity> outputFileInfoList;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return this.aesKey;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return this.outputFileInfoList;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    /**
     * Stores the caller's list reference as given. Later changes to that list show up in what this
     * object parcels.
     */
    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.aesKey);
        // Each entry is written by OutputFileInfoEntity.writeToParcel, nested thumbnail included.
        // A null list is sent as a null marker.
        parcel.writeTypedList(this.outputFileInfoList);
    }

    protected UploadStoryFileRespEntity(Parcel parcel) {
        this.aesKey = parcel.readString();
        // This read must stay after the key read to match writeToParcel. Entries are rebuilt with
        // OutputFileInfoEntity.CREATOR, and a list written as null comes back as null.
        this.outputFileInfoList = parcel.createTypedArrayList(OutputFileInfoEntity.CREATOR);
    }

    public UploadStoryFileRespEntity() {
    }
}
