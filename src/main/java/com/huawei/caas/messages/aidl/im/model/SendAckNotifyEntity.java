/*
 * Carries an event type and a global message id across a parcel. The fields have only getters, so
 * values arrive through the Parcel constructor or a subclass.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendAckNotifyEntity implements Parcelable {
    protected String eventType;
    protected String globalMsgId;

    public String getEventType() {
        return eventType;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }


    public SendAckNotifyEntity() {
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; swapping either side
     * would exchange the values.
     */
    protected SendAckNotifyEntity(Parcel in) {
        eventType = in.readString();
        globalMsgId = in.readString();
    }

    public static final Creator<SendAckNotifyEntity> CREATOR = new Creator<SendAckNotifyEntity>() {
        @Override
        public SendAckNotifyEntity createFromParcel(Parcel in) {
            return new SendAckNotifyEntity(in);
        }

        @Override
        public SendAckNotifyEntity[] newArray(int size) {
            return new SendAckNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventType);
        dest.writeString(globalMsgId);
    }
}
