/*
 * Holds a group notification made of a group id, an int command, an int capacity array, start and
 * end time strings and an event type, and carries it across process boundaries as a Parcelable.
 * writeToParcel writes the six fields in a fixed order, and the Parcel constructor reads them back
 * in that same order, so CREATOR can rebuild an equivalent instance on the receiving side. The
 * setters and getters store and return references exactly as given, including the array. toString
 * builds a log line in which the array goes through MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.Arrays;

/**
 * Notification of changed blacklist model
 */
public class NotifyBlockGroupEntity implements Parcelable {
    /**
     * Android looks up this static field by name to unmarshal instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<NotifyBlockGroupEntity> CREATOR = new Creator<NotifyBlockGroupEntity>() {
        @Override
        public NotifyBlockGroupEntity createFromParcel(Parcel in) {
            return new NotifyBlockGroupEntity(in);
        }

        @Override
        public NotifyBlockGroupEntity[] newArray(int size) {
            return new NotifyBlockGroupEntity[size];
        }
    };

    /**
     * 群id
     */
    private String groupId;

    /**
     * 指令
     */
    private int command;

    /**
     * capacity列表
     */
    private int[] capacityList;

    /**
     * 有效开始时间
     */
    private String startTime;

    /**
     * 有效结束时间
     */
    private String endTime;

    /**
     * 通知类型
     */
    private String eventType;

    /**
     * The reads must match writeToParcel in both order and type, because swapping any two reads
     * shifts every later field. createIntArray returns null when a null array was written, so a
     * null capacityList survives the round trip.
     */
    protected NotifyBlockGroupEntity(Parcel in) {
        groupId = in.readString();
        command = in.readInt();
        capacityList = in.createIntArray();
        startTime = in.readString();
        endTime = in.readString();
        eventType = in.readString();
    }

    public int[] getCapacityList() {
        return capacityList;
    }

    public int getCommand() {
        return command;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEventType() {
        return eventType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCapacityList(int[] capacityList) {
        this.capacityList = capacityList;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // A null array hands null to toSafeString instead of text, while an array {1, 2} is first
        // rendered as "[1, 2]".
        return "NotifyBlockGroupEntity{" + "groupId = " + groupId + ", command = " + command + ", capacityList = "
                + MoreStrings.toSafeString(capacityList == null ? null : Arrays.toString(capacityList))
                + ", startTime = " + startTime + ", endTime = " + endTime + ", eventType = " + eventType + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeInt(command);
        dest.writeIntArray(capacityList);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(eventType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
