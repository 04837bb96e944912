package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import java.util.List;

public class UploadStoryFileRespEntity implements Parcelable {
    protected String aesKey;
    protected List<OutputFileInfoEntity> outputFileInfoList;

    public UploadStoryFileRespEntity() {
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String arg0) {
        this.aesKey = arg0;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> arg0) {
        this.outputFileInfoList = arg0;
    }


    protected UploadStoryFileRespEntity(Parcel in) {
        aesKey = in.readString();
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
    }

    public static final Creator<UploadStoryFileRespEntity> CREATOR = new Creator<UploadStoryFileRespEntity>() {
        @Override
        public UploadStoryFileRespEntity createFromParcel(Parcel in) {
            return new UploadStoryFileRespEntity(in);
        }

        @Override
        public UploadStoryFileRespEntity[] newArray(int size) {
            return new UploadStoryFileRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aesKey);
        dest.writeTypedList(outputFileInfoList);
    }
}
