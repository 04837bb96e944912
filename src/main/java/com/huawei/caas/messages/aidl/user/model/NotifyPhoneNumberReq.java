package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyPhoneNumberReq implements Parcelable {
    protected int answerType;
    protected String eventType;
    protected String toAccountId;

    public NotifyPhoneNumberReq(SdkPhoneNumberAnswer arg0) {
    }

    public NotifyPhoneNumberReq(SdkPhoneNumberApply arg0) {
    }

    public String getEventType() {
        return eventType;
    }

    public void setAnswerType(int arg0) {
        this.answerType = arg0;
    }

    public void setEventType(String arg0) {
        this.eventType = arg0;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public Object getApplyId() {
        return null;
    }


    public NotifyPhoneNumberReq() {
    }

    protected NotifyPhoneNumberReq(Parcel in) {
        answerType = in.readInt();
        eventType = in.readString();
        toAccountId = in.readString();
    }

    public static final Creator<NotifyPhoneNumberReq> CREATOR = new Creator<NotifyPhoneNumberReq>() {
        @Override
        public NotifyPhoneNumberReq createFromParcel(Parcel in) {
            return new NotifyPhoneNumberReq(in);
        }

        @Override
        public NotifyPhoneNumberReq[] newArray(int size) {
            return new NotifyPhoneNumberReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(answerType);
        dest.writeString(eventType);
        dest.writeString(toAccountId);
    }
}
