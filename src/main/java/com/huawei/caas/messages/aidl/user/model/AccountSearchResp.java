/*
 * Result of an official-account search, holding a list of OfficialAccountInfoResp. The list is
 * written as a typed list and rebuilt with the element type's CREATOR, so each element must itself
 * be Parcelable. toString prints each non-null element wrapped in braces.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Search return information of official account
 */
public class AccountSearchResp implements Parcelable {
    /**
     * Creator for parcel
     */
    public static final Parcelable.Creator<AccountSearchResp> CREATOR =
            new Parcelable.Creator<AccountSearchResp>() {
                @Override
                public AccountSearchResp createFromParcel(Parcel in) {
                    return new AccountSearchResp(in);
                }

                @Override
                public AccountSearchResp[] newArray(int size) {
                    return new AccountSearchResp[size];
                }
            };
    private ArrayList<OfficialAccountInfoResp> officialAccountList;

    public AccountSearchResp() {
    }

    protected AccountSearchResp(Parcel in) {
        // A null list written by writeTypedList comes back as null rather than as an empty list.
        officialAccountList = in.createTypedArrayList(OfficialAccountInfoResp.CREATOR);
    }

    public ArrayList<OfficialAccountInfoResp> getOfficialAccountList() {
        return officialAccountList;
    }

    public void setOfficialAccountList(ArrayList<OfficialAccountInfoResp> officialAccountList) {
        this.officialAccountList = officialAccountList;
    }

    @Override
    public String toString() {
        if (officialAccountList == null) {
            return "officialAccountList:null";
        }

        // For example, [a, null, b] gives "officialAccountList:[{a},{b}]": null entries are
        // skipped, and no comma follows the last index, so an empty list gives
        // "officialAccountList:[]".
        StringBuilder builder = new StringBuilder("officialAccountList:[");
        int listCount = officialAccountList.size();
        if (listCount > 0) {
            // Converts the non-null elements in the list one by one.
            for (int i = 0; i < listCount; i++) {
                OfficialAccountInfoResp item = officialAccountList.get(i);
                if (item != null) {
                    builder.append("{" + item.toString() + "}");

                    if (i != (listCount - 1)) {
                        builder.append(",");
                    }
                }
            }
        }
        builder.append("]");

        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list in its current order, which createTypedArrayList restores on the other
        // side.
        dest.writeTypedList(officialAccountList);
    }
}
