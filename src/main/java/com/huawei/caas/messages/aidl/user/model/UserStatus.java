/*
 * Models a user status made of a description, an icon ID, a start time and a duration, and sends
 * it between processes as a Parcelable. The two nullable Long fields are each encoded with a
 * presence byte before their value. The Parcel constructor reads fields back in exactly the order
 * writeToParcel writes them: duration, iconId, startTime, statusDescription. CREATOR rebuilds
 * instances from that stream.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * UserStatus 表示用户状态
 *
 */
public class UserStatus implements Parcelable {
    private String statusDescription;

    private Long duration;

    private String iconId;

    private Long startTime;

    public UserStatus() {
    }

    /**
     * 获取有效时长
     *
     * @return Duration
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * 获取图标Id
     *
     * @return IconId
     */
    public String getIconId() {
        return iconId;
    }

    /**
     * 获取开始时间
     *
     * @return StartTime
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * 获取状态描述信息
     *
     * @return StatusDescription
     */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * 设置有效时长
     *
     * @param duration 有效时长
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * 设置图标ID
     *
     * @param iconId 图标ID
     */
    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    /**
     * 设置开始时间
     *
     * @param startTime 开始时间
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置状态描述信息
     *
     * @param statusDescription 状态描述信息
     */
    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    @Override
    public String toString() {
        // statusDescription is left out; iconId goes through MoreStrings.toSafeString, while the
        // Long fields print directly and show null when unset.
        return "UserStatus{" + ", iconId = " + MoreStrings.toSafeString(iconId) + ", duration = "
                + duration + ", startTime = " + startTime + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so a flag byte precedes the value: null writes only 0,
        // otherwise 1 followed by the long. For example, duration null and startTime 5 yields 0,
        // iconId, 1, 5, statusDescription.
        if (this.duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.duration);
        }
        dest.writeString(this.iconId);
        if (this.startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.startTime);
        }
        dest.writeString(this.statusDescription);
    }

    protected UserStatus(Parcel in) {
        // Any nonzero flag means a long follows; reading a long after a 0 flag would shift every
        // later field.
        if (in.readByte() == 0) {
            this.duration = null;
        } else {
            this.duration = in.readLong();
        }
        this.iconId = in.readString();
        // Same presence check as duration, placed after iconId to match the write order.
        if (in.readByte() == 0) {
            this.startTime = null;
        } else {
            this.startTime = in.readLong();
        }
        this.statusDescription = in.readString();
    }

    public static final Parcelable.Creator<UserStatus> CREATOR = new Parcelable.Creator<UserStatus>() {
        @Override
        public UserStatus createFromParcel(Parcel source) {
            return new UserStatus(source);
        }

        @Override
        public UserStatus[] newArray(int size) {
            return new UserStatus[size];
        }
    };
}
