/*
 * Holds a source message id, sum, offset and size values, and a merge-forward flag, and carries
 * them across a Parcel. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FragmentContent implements Parcelable {
    public static final Creator<FragmentContent> CREATOR = new Creator<FragmentContent>() {
        public FragmentContent createFromParcel(Parcel in) {
            return new FragmentContent(in);
        }

        public FragmentContent[] newArray(int size) {
            return new FragmentContent[size];
        }
    };
    private int fragmentOffset;
    private int fragmentSize;
    private int fragmentSum;
    private boolean isMtsMergeFwd;
    private String sourceMsgId;

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the string, then sum, offset and size as ints, then the boolean as a single byte, 1
     * or 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sourceMsgId);
        dest.writeInt(this.fragmentSum);
        dest.writeInt(this.fragmentOffset);
        dest.writeInt(this.fragmentSize);
        dest.writeByte((byte) (this.isMtsMergeFwd ? 1 : 0));
    }

    protected FragmentContent(Parcel in) {
        boolean mergeFwd = false;
        this.sourceMsgId = in.readString();
        this.fragmentSum = in.readInt();
        this.fragmentOffset = in.readInt();
        this.fragmentSize = in.readInt();
        // Any non-zero byte reads as true, so 1 from writeToParcel restores true and 0 restores
        // false.
        if (in.readByte() != (byte) 0) {
            mergeFwd = true;
        }
        this.isMtsMergeFwd = mergeFwd;
    }

    /**
     * Sets only the id and offset; sum and size stay 0 and the flag stays false.
     */
    public FragmentContent(String sourceMsgId, int fragmentOffset) {
        this.sourceMsgId = sourceMsgId;
        this.fragmentOffset = fragmentOffset;
    }

    public FragmentContent(String sourceMsgId, int sum, int offset, int fragmentSize, boolean isMtsMergeFwd) {
        this.sourceMsgId = sourceMsgId;
        this.fragmentSum = sum;
        this.fragmentOffset = offset;
        this.fragmentSize = fragmentSize;
        this.isMtsMergeFwd = isMtsMergeFwd;
    }

    public String getSourceMsgId() {
        return this.sourceMsgId;
    }

    public int getFragmentSum() {
        return this.fragmentSum;
    }

    public int getFragmentOffset() {
        return this.fragmentOffset;
    }

    public int getFragmentSize() {
        return this.fragmentSize;
    }

    public boolean isMtsMergeFwd() {
        return this.isMtsMergeFwd;
    }
}
