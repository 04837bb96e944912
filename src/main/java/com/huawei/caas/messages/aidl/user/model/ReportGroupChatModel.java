/*
 * Holds one list of ReportMsgItem entries and moves it through a Parcel as a single typed list.
 * The payload is the list size, or a null marker, followed by each item's own fields.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ReportGroupChatModel implements Parcelable {
    /**
     * Protected and without a setter, so code here fills it only from a parcel. Code with
     * protected access can also assign it.
     */
    protected List<ReportMsgItem> msgIdList;

    public List<ReportMsgItem> getMsgIdList() {
        return msgIdList;
    }


    public ReportGroupChatModel() {
    }

    protected ReportGroupChatModel(Parcel in) {
        msgIdList = in.createTypedArrayList(ReportMsgItem.CREATOR);
    }

    public static final Creator<ReportGroupChatModel> CREATOR = new Creator<ReportGroupChatModel>() {
        @Override
        public ReportGroupChatModel createFromParcel(Parcel in) {
            return new ReportGroupChatModel(in);
        }

        @Override
        public ReportGroupChatModel[] newArray(int size) {
            return new ReportGroupChatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(msgIdList);
    }
}
