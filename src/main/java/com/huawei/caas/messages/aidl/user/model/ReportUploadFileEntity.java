package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import java.util.List;

public class ReportUploadFileEntity implements Parcelable {
    protected int segmentFlag;
    protected List<InputFileInfoEntity> inputFileInfoList;
    protected String accountId;

    public ReportUploadFileEntity() {
    }

    public void setSegmentFlag(int arg0) {
        this.segmentFlag = arg0;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> arg0) {
        this.inputFileInfoList = arg0;
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }


    protected ReportUploadFileEntity(Parcel in) {
        segmentFlag = in.readInt();
        inputFileInfoList = in.createTypedArrayList(InputFileInfoEntity.CREATOR);
        accountId = in.readString();
    }

    public static final Creator<ReportUploadFileEntity> CREATOR = new Creator<ReportUploadFileEntity>() {
        @Override
        public ReportUploadFileEntity createFromParcel(Parcel in) {
            return new ReportUploadFileEntity(in);
        }

        @Override
        public ReportUploadFileEntity[] newArray(int size) {
            return new ReportUploadFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(segmentFlag);
        dest.writeTypedList(inputFileInfoList);
        dest.writeString(accountId);
    }
}
