/*
 * Holds the has-story answer as one typed list that goes through a Parcel. writeTypedList writes
 * each AccountsToStoryEntity without its class name, and the Parcel constructor rebuilds them with
 * AccountsToStoryEntity.CREATOR.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer to a has-story query: one AccountsToStoryEntity per queried account.
 */
public class QueryAccountHasStoryRspEntity implements Parcelable {
    /**
     * Only the Parcel constructor sets this. A null list is written as null and read back as null,
     * not as an empty list.
     */
    private List<AccountsToStoryEntity> accountsToStoryList;

    public QueryAccountHasStoryRspEntity() {
    }

    protected QueryAccountHasStoryRspEntity(Parcel in) {
        accountsToStoryList = in.createTypedArrayList(AccountsToStoryEntity.CREATOR);
    }

    public static final Creator<QueryAccountHasStoryRspEntity> CREATOR = new Creator<QueryAccountHasStoryRspEntity>() {
        @Override
        public QueryAccountHasStoryRspEntity createFromParcel(Parcel in) {
            return new QueryAccountHasStoryRspEntity(in);
        }

        @Override
        public QueryAccountHasStoryRspEntity[] newArray(int size) {
            return new QueryAccountHasStoryRspEntity[size];
        }
    };

    public List<AccountsToStoryEntity> getAccountsToStoryList() {
        return accountsToStoryList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(accountsToStoryList);
    }
}
