package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ReportEntry implements Parcelable {
    protected List<String> proofMediaIdList;
    protected Object proofList;
    protected ReportGroupChatModel reportGroupChat;
    protected ReportChatModel reportChat;

    public ReportGroupChatModel getReportGroupChat() {
        return reportGroupChat;
    }

    public ReportChatModel getReportChat() {
        return reportChat;
    }

    public List<ReportFileContent> getProofList() {
        return null;
    }

    public void setProofMediaIdList(List<String> arg0) {
        this.proofMediaIdList = arg0;
    }

    public void setProofList(Object arg0) {
        this.proofList = arg0;
    }


    public ReportEntry() {
    }

    protected ReportEntry(Parcel in) {
        proofMediaIdList = in.createStringArrayList();
        proofList = (Object) in.readValue(getClass().getClassLoader());
        reportGroupChat = in.readParcelable(ReportGroupChatModel.class.getClassLoader());
        reportChat = in.readParcelable(ReportChatModel.class.getClassLoader());
    }

    public static final Creator<ReportEntry> CREATOR = new Creator<ReportEntry>() {
        @Override
        public ReportEntry createFromParcel(Parcel in) {
            return new ReportEntry(in);
        }

        @Override
        public ReportEntry[] newArray(int size) {
            return new ReportEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(proofMediaIdList);
        dest.writeValue(proofList);
        dest.writeParcelable(reportGroupChat, flags);
        dest.writeParcelable(reportChat, flags);
    }
}
