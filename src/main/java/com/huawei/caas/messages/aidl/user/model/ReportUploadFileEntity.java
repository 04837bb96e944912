/*
 * Carries an int segment flag, a list of InputFileInfoEntity records and an account id. Setters
 * fill them, and writeToParcel writes them in that order. The Parcel constructor reads them back
 * in the same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import java.util.List;

public class ReportUploadFileEntity implements Parcelable {
    /**
     * A primitive int, so an unset flag travels as 0.
     */
    private int segmentFlag;
    private List<InputFileInfoEntity> inputFileInfoList;
    private String accountId;

    public ReportUploadFileEntity() {
    }

    public void setSegmentFlag(int segmentFlag) {
        this.segmentFlag = segmentFlag;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }


    protected ReportUploadFileEntity(Parcel in) {
        segmentFlag = in.readInt();
        // Must use InputFileInfoEntity.CREATOR, the type whose writeToParcel produced the
        // elements. Otherwise the element bytes fall out of step and accountId is misread.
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
