/*
 * Holds one group announcement and moves it as a Parcelable: the poster's account ID and phone
 * number, the text, and an optional creation time. createTime is a boxed Long so it can be absent.
 * writeToParcel writes a presence byte before it, and the Parcel constructor reads that byte to
 * decide whether a long follows. Nothing is validated; setters store values as given.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class GroupAnnouncementEntity implements Parcelable {
    private String accountId;
    private String phoneNumber;
    private String notes;
    /**
     * Null means no time was set. The field is boxed so the parcel format can tell an absent time
     * from a real value such as 0.
     */
    private Long createTime;

    public GroupAnnouncementEntity() {
    }

    protected GroupAnnouncementEntity(Parcel in) {
        accountId = in.readString();
        phoneNumber = in.readString();
        notes = in.readString();
        // a leading byte marks whether createTime is present
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            // Reached for any non-zero marker; writeToParcel writes 1 in this case.
            createTime = in.readLong();
        }
    }

    public static final Creator<GroupAnnouncementEntity> CREATOR = new Creator<GroupAnnouncementEntity>() {
        @Override
        public GroupAnnouncementEntity createFromParcel(Parcel in) {
            return new GroupAnnouncementEntity(in);
        }

        @Override
        public GroupAnnouncementEntity[] newArray(int size) {
            return new GroupAnnouncementEntity[size];
        }
    };

    /**
     * 获取accountId
     * 发布公告人
     *
     * @return accountId
     * @see #setAccountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取createTime
     * 公告发布时间
     *
     * @return createTime
     * @see #setCreateTime
     */
    public Long getCreateTime() {
        return createTime;
    }

    /**
     * 获取notes
     * 公告正文
     *
     * @return notes
     * @see #setNotes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * 获取phoneNumber
     * 发布公告人
     *
     * @return phoneNumber
     * @see #setPhoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 设置accountId
     * 发布公告人
     *
     * @param accountId
     * @see #getAccountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置createTime
     * 公告发布时间
     *
     * @param createTime
     * @see #getCreateTime
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * 设置notes
     * 公告正文
     *
     * @param notes
     * @see #getNotes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * 设置phoneNumber
     * 发布公告人
     *
     * @param phoneNumber
     * @see #getPhoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupAnnouncementEntity{");
        // Both identifiers go through MoreStrings.maskPhoneNumber, and notes appear only as a
        // length. createTime prints as its number, or as "null" when absent.
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        sb.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        sb.append(", notes length = ").append(notes != null ? notes.length() : 0);
        sb.append(", createTime = ").append(createTime).append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(phoneNumber);
        dest.writeString(notes);
        // A null time writes marker 0 with no long; otherwise it writes marker 1 followed by the
        // value. The constructor relies on this to know whether a long follows. Calling writeLong
        // on a null Long would throw NullPointerException on unboxing.
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
    }
}
