/*
 * Holds one comment's content as a Parcelable used across Binder calls: its text, a content type
 * code, a publish ID and a relay account ID. The parcel layout differs from the field declaration
 * order. It is contents, relay account ID, content type, then publish ID, and the Parcel
 * constructor reads in that same sequence.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class CommentInfoEntity implements Parcelable {
    public static final Parcelable.Creator<CommentInfoEntity> CREATOR = new Parcelable.Creator<CommentInfoEntity>() {
        @Override // android.os.Parcelable.Creator
        public CommentInfoEntity createFromParcel(Parcel parcel) {
            return new CommentInfoEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CommentInfoEntity[] newArray(int size) {
            return new CommentInfoEntity[size];
        }
    };
    private String contents;
    private int contentsType;
    private String publishId;
    private String relayAccountId;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getContents() {
        return this.contents;
    }

    public int getContentsType() {
        return this.contentsType;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public String getRelayAccountId() {
        return this.relayAccountId;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setContentsType(int contentsType) {
        this.contentsType = contentsType;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setRelayAccountId(String relayAccountId) {
        this.relayAccountId = relayAccountId;
    }

    @Override
    public String toString() {
        // relayAccountId and publishId go through MoreStrings.maskPhoneNumber and contents goes
        // through toSafeString. The print order differs from the parcel order, which has no effect
        // on serialization.
        return "CommentInfoEntity{relayAccountId = " + MoreStrings.maskPhoneNumber(this.relayAccountId) + ", contents = " + MoreStrings.toSafeString(this.contents) + ", contentsType = " + this.contentsType + ", publishId = " + MoreStrings.maskPhoneNumber(this.publishId) + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // contents is written before relayAccountId even though toString lists them the other way
        // round. Only the pairing with the Parcel constructor matters, so keep the two in step
        // when adding fields.
        parcel.writeString(this.contents);
        parcel.writeString(this.relayAccountId);
        parcel.writeInt(this.contentsType);
        parcel.writeString(this.publishId);
    }

    protected CommentInfoEntity(Parcel parcel) {
        this.contents = parcel.readString();
        this.relayAccountId = parcel.readString();
        this.contentsType = parcel.readInt();
        this.publishId = parcel.readString();
    }

    public CommentInfoEntity() {
    }
}
