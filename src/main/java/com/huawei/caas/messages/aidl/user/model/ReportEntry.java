/*
 * Groups the proof attached to a report: a list of media id strings, a list of ReportFileContent
 * entries and optional group-chat and chat models. writeToParcel writes the four fields in a fixed
 * order and the Parcel constructor reads them back in that same order. A parcel stores no field
 * names, so the order is the only link between the two sides.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ReportEntry implements Parcelable {
    private List<String> proofMediaIdList;
    private List<ReportFileContent> proofList;
    private ReportGroupChatModel reportGroupChat;
    private ReportChatModel reportChat;

    public ReportGroupChatModel getReportGroupChat() {
        return reportGroupChat;
    }

    public ReportChatModel getReportChat() {
        return reportChat;
    }

    public List<ReportFileContent> getProofList() {
        return proofList;
    }

    public void setProofMediaIdList(List<String> proofMediaIdList) {
        this.proofMediaIdList = proofMediaIdList;
    }

    public void setProofList(List<ReportFileContent> proofList) {
        this.proofList = proofList;
    }


    public ReportEntry() {
    }

    /**
     * Each read mirrors a write in writeToParcel. A null list or null nested model written there
     * comes back as null here, because the string-list, typed-list and parcelable encodings each
     * record absence.
     */
    protected ReportEntry(Parcel in) {
        proofMediaIdList = in.createStringArrayList();
        proofList = in.createTypedArrayList(ReportFileContent.CREATOR);
        // readParcelable resolves the class name that writeParcelable stored, using the nested
        // type's own class loader, then calls that type's CREATOR.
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
        dest.writeTypedList(proofList);
        dest.writeParcelable(reportGroupChat, flags);
        dest.writeParcelable(reportChat, flags);
    }
}
