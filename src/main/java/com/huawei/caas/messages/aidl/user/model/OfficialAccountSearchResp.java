/*
 * Holds one page of official account search results plus a nextPage marker, and moves both across
 * a Parcel. The list is written as a typed list and rebuilt with this same class's CREATOR, so
 * each element is itself an OfficialAccountSearchResp with its own list and page marker.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * return type of official account search
 *
 */
public class OfficialAccountSearchResp implements Parcelable {
    public static final Parcelable.Creator<OfficialAccountSearchResp> CREATOR = new Parcelable.Creator<OfficialAccountSearchResp>() {
        @Override
        public OfficialAccountSearchResp createFromParcel(Parcel source) {
            return new OfficialAccountSearchResp(source);
        }

        @Override
        public OfficialAccountSearchResp[] newArray(int size) {
            return new OfficialAccountSearchResp[size];
        }
    };

    private List<OfficialAccountSearchResp> officialAccountList;
    private String nextPage;

    /**
     * Reads the list before nextPage, matching writeToParcel; the typed-list reader returns null
     * when a null list was written.
     */
    protected OfficialAccountSearchResp(Parcel in) {
        this.officialAccountList = in.createTypedArrayList(OfficialAccountSearchResp.CREATOR);
        this.nextPage = in.readString();
    }

    public String getNextPage() {
        return nextPage;
    }

    public List<OfficialAccountSearchResp> getOfficialAccountList() {
        return officialAccountList;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public void setOfficialAccountList(List<OfficialAccountSearchResp> officialAccountList) {
        this.officialAccountList = officialAccountList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay list then nextPage to match the Parcel constructor.
        dest.writeTypedList(this.officialAccountList);
        dest.writeString(this.nextPage);
    }

    public OfficialAccountSearchResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
