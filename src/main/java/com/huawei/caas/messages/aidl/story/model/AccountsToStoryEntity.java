/*
 * Carries per-account story status between processes as a Parcelable: an account ID, a story flag
 * held as an int, the latest topic ID and a story count. writeToParcel and the Parcel constructor
 * exchange the four fields in declaration order, alternating string and int. CREATOR calls that
 * constructor to rebuild instances.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class AccountsToStoryEntity implements Parcelable {
    public static final Parcelable.Creator<AccountsToStoryEntity> CREATOR = new Parcelable.Creator<AccountsToStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public AccountsToStoryEntity createFromParcel(Parcel parcel) {
            return new AccountsToStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public AccountsToStoryEntity[] newArray(int size) {
            return new AccountsToStoryEntity[size];
        }
    };
    private String accountId;
    /**
     * Stored as an int and written with writeInt; the code places no limit on which values it may
     * hold.
     */
    private int hasStory;
    private String latestTopicId;
    private int storyCount;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public int getHasStory() {
        return this.hasStory;
    }

    public String getLatestTopicId() {
        return this.latestTopicId;
    }

    public int getStoryCount() {
        return this.storyCount;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setHasStory(int hasStory) {
        this.hasStory = hasStory;
    }

    public void setLatestTopicId(String latestTopicId) {
        this.latestTopicId = latestTopicId;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    @Override
    public String toString() {
        // Only accountId passes through MoreStrings.maskPhoneNumber; latestTopicId and both ints
        // are printed unchanged.
        return "AccountsToStoryEntity{accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", hasStory = " + this.hasStory + ", latestTopicId = " + this.latestTopicId + ", storyCount = " + this.storyCount + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // This order (string, int, string, int) must match the Parcel constructor. A mismatch
        // would read a string slot as an int and shift all later values.
        parcel.writeString(this.accountId);
        parcel.writeInt(this.hasStory);
        parcel.writeString(this.latestTopicId);
        parcel.writeInt(this.storyCount);
    }

    protected AccountsToStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.hasStory = parcel.readInt();
        this.latestTopicId = parcel.readString();
        this.storyCount = parcel.readInt();
    }

    public AccountsToStoryEntity() {
    }
}
