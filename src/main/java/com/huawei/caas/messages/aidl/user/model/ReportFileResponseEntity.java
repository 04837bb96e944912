/*
 * Extends DownloadUserResourceFileResp with a list of OutputFileInfoEntity records. Parcel data is
 * layered: the parent's fields come first, then the list.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import java.util.List;

public class ReportFileResponseEntity extends DownloadUserResourceFileResp implements Parcelable {
    protected List<OutputFileInfoEntity> outputFileInfoList;

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }


    public ReportFileResponseEntity() {
    }

    /**
     * super(in) must run before the list is read, because writeToParcel lets the parent write
     * before the list. If either side changed that order, every later field would be misread.
     */
    protected ReportFileResponseEntity(Parcel in) {
        super(in);
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
    }

    public static final Creator<ReportFileResponseEntity> CREATOR = new Creator<ReportFileResponseEntity>() {
        @Override
        public ReportFileResponseEntity createFromParcel(Parcel in) {
            return new ReportFileResponseEntity(in);
        }

        @Override
        public ReportFileResponseEntity[] newArray(int size) {
            return new ReportFileResponseEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written with a marker and comes back as null through
        // createTypedArrayList.
        dest.writeTypedList(outputFileInfoList);
    }
}
