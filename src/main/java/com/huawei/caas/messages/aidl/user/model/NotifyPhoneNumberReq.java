/*
 * Parcelable notification about a phone-number apply or answer, holding an answer type, an event
 * type, a target account id and an apply id. The copying constructor takes the target and the
 * apply id from a request, while answerType and eventType are set separately. All four fields are
 * parcelled in declaration order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyPhoneNumberReq implements Parcelable {
    private int answerType;
    private String eventType;
    private String toAccountId;
    private String applyId;

    /**
     * The record of a phone-number apply or answer: it goes to the thread of the request's remote
     * account and keeps the request's apply id.
     */
    public NotifyPhoneNumberReq(SdkPhoneNumberReq phoneNumberReq) {
        // A null request throws NullPointerException here. answerType stays 0 and eventType stays
        // null until their setters run.
        this.toAccountId = phoneNumberReq.getRemoteAccountId();
        this.applyId = phoneNumberReq.getApplyId();
    }

    public String getEventType() {
        return eventType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public String getApplyId() {
        return applyId;
    }


    public NotifyPhoneNumberReq() {
    }

    protected NotifyPhoneNumberReq(Parcel in) {
        // Reads in the exact order writeToParcel writes: one int, then three strings.
        answerType = in.readInt();
        eventType = in.readString();
        toAccountId = in.readString();
        applyId = in.readString();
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
        dest.writeString(applyId);
    }
}
