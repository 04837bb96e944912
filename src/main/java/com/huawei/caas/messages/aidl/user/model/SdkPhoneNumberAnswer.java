/*
 * Extends the phone number request with an integer answer type and parcels the result. Its own
 * writeToParcel and Parcel constructor replace the parent's field sequence with one that includes
 * comId, applyMsg and applyId, omits localNote, and ends with answerType.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机号回复类
 *
 */
public class SdkPhoneNumberAnswer extends SdkPhoneNumberReq implements Parcelable{

    /**
     * This CREATOR hides the parent's, so a parcel written by this class is rebuilt with the
     * matching constructor.
     */
    public static final Creator<SdkPhoneNumberAnswer> CREATOR = new Creator<SdkPhoneNumberAnswer>() {
        @Override
        public SdkPhoneNumberAnswer createFromParcel(Parcel source) {
            return new SdkPhoneNumberAnswer(source);
        }

        @Override
        public SdkPhoneNumberAnswer[] newArray(int size) {
            return new SdkPhoneNumberAnswer[size];
        }
    };

    /**
     * 回复类型
     */
    private int answerType;

    public SdkPhoneNumberAnswer() {
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    @Override
    public String toString() {
        // Wraps the parent's field list in braces and adds answerType at the end.
        return "SdkPhoneNumberAnswerEntity{" + super.toString() +
                ", answerType = " + answerType
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.comId);
        dest.writeString(this.remoteAccountId);

        dest.writeString(this.applyMsg);
        dest.writeString(this.applyId);
        dest.writeString(this.applyConfigInfo);
        dest.writeInt(this.answerType);
    }

    /**
     * Reads the nine parent fields in the order writeToParcel wrote them, then answerType;
     * localNote is not read and stays null.
     */
    protected SdkPhoneNumberAnswer(Parcel in) {
        this.accountId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.comId = in.readString();
        this.remoteAccountId = in.readString();
        this.applyMsg = in.readString();
        this.applyId = in.readString();
        this.applyConfigInfo = in.readString();
        this.answerType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
