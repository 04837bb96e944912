/*
 * Read-only pair of a block type and a blockEndTime value. It can only be built from a parcel,
 * through CREATOR, and it has getters but no setters.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Block Capacity
 */
public class BlockCapacity implements Parcelable {
    /**
     * Creator for parcel
     */
    public static final Parcelable.Creator<BlockCapacity> CREATOR = new Parcelable.Creator<BlockCapacity>() {
        @Override
        public BlockCapacity createFromParcel(Parcel in) {
            return new BlockCapacity(in);
        }

        @Override
        public BlockCapacity[] newArray(int size) {
            return new BlockCapacity[size];
        }
    };
    private int type;

    private long blockEndTime;

    protected BlockCapacity(Parcel in) {
        type = in.readInt();
        blockEndTime = in.readLong();
    }

    public long getBlockEndTime() {
        return blockEndTime;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BlockCapacity{" + "type = " + type + ", blockEndTime = " + blockEndTime + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the long, which is the order the constructor reads them in.
        dest.writeInt(type);
        dest.writeLong(blockEndTime);
    }
}
