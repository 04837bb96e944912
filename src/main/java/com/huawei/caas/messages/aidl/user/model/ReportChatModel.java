/*
 * Models a report against another party: the reported account id, the list of reported message
 * items, and an optional phone number and com id. isValid requires a non-empty account id and a
 * non-empty list whose items are all non-null and pass their own isValid check; it does not check
 * the phone number or com id. The model crosses a Parcel with the message list written as a typed
 * list of ReportMsgItem, and toString runs each id through a safe-string helper.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * 举报数据model
 *
 */
public class ReportChatModel implements Parcelable {
    public static final Parcelable.Creator<ReportChatModel> CREATOR = new Parcelable.Creator<ReportChatModel>() {
        @Override
        public ReportChatModel createFromParcel(Parcel source) {
            return new ReportChatModel(source);
        }

        @Override
        public ReportChatModel[] newArray(int size) {
            return new ReportChatModel[size];
        }
    };

    /**
     * Log tag for the validation errors that isValid writes.
     */
    private static final String TAG = "ReportChatModel";

    /**
     * 被举报方account id
     */
    private String reportedAccountId;

    /**
     * 被举报信息列表
     */
    private List<ReportMsgItem> msgList;

    /**
     * 被举报方电话号码
     */
    private String reportedPhoneNumber;

    /**
     * 被举报方com id
     */
    private String reportedComId;

    public ReportChatModel() {
    }

    public List<ReportMsgItem> getMsgList() {
        return msgList;
    }

    public String getReportedAccountId() {
        return reportedAccountId;
    }

    public String getReportedComId() {
        return reportedComId;
    }

    public String getReportedPhoneNumber() {
        return reportedPhoneNumber;
    }

    /**
     * 是否合法
     *
     * @return true if valid
     */
    public boolean isValid() {
        // A null or zero-length account id fails at once, before the list is looked at.
        if (TextUtils.isEmpty(reportedAccountId)) {
            Log.e(TAG, "check ReportChatModel reportedAccountId is not valid");
            return false;
        }

        // An empty list fails as well as a null one; size is never negative, so <= 0 here means
        // exactly empty.
        if (msgList == null || msgList.size() <= 0) {
            Log.e(TAG, "check ReportChatModel msgList is not valid");
            return false;
        }

        // Stops at the first null or invalid item and logs which case it hit; for a list of
        // [valid, null, invalid] it returns false at the second element.
        for (ReportMsgItem item : msgList) {
            if (item == null) {
                Log.e(TAG, "check ReportChatModel item is null");
                return false;
            }

            if (!item.isValid()) {
                Log.e(TAG, "check ReportChatModel item is not valid");
                return false;
            }
        }

        // Reached only when the id is present and every item is non-null and valid.
        return true;
    }

    public void setMsgList(List<ReportMsgItem> msgList) {
        this.msgList = msgList;
    }

    public void setReportedAccountId(String reportedAccountId) {
        this.reportedAccountId = reportedAccountId;
    }

    public void setReportedComId(String reportedComId) {
        this.reportedComId = reportedComId;
    }

    public void setReportedPhoneNumber(String reportedPhoneNumber) {
        this.reportedPhoneNumber = reportedPhoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder("{");
        str.append("reportedAccountId = ");
        str.append(MoreStrings.toSafeString(reportedAccountId));
        str.append(", reportedPhoneNumber = ");
        str.append(MoreStrings.toSafeString(reportedPhoneNumber));
        str.append(", reportedComId = ");
        str.append(MoreStrings.toSafeString(reportedComId));
        // A null list shows nothing after the label instead of the text null; otherwise the list's
        // own toString is appended.
        if (msgList == null) {
            str.append(", msgList = ");
            str.append("");
        } else {
            str.append(", msgList = ");
            str.append(msgList.toString());
        }
        str.append('}');
        return str.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is account id, message list, phone number, then com id, which the Parcel
        // constructor reads in the same order; the list goes out as a typed list so
        // ReportMsgItem.CREATOR can rebuild it.
        dest.writeString(this.reportedAccountId);
        dest.writeTypedList(this.msgList);
        dest.writeString(this.reportedPhoneNumber);
        dest.writeString(this.reportedComId);
    }

    protected ReportChatModel(Parcel in) {
        this.reportedAccountId = in.readString();
        this.msgList = in.createTypedArrayList(ReportMsgItem.CREATOR);
        this.reportedPhoneNumber = in.readString();
        this.reportedComId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
