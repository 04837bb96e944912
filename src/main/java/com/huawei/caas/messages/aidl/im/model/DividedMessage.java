/*
 * Parcels the reassembly state of one long message: source id, time of the last fragment, stored
 * count, the set of offsets and the fragment bundles. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fragments of one long message received so far: the offsets seen, how many are stored, and
 * at the last fragment the stored ones with it.
 */
public class DividedMessage implements Parcelable {
    protected String sourceMsgId;
    protected long lastFragTimestamp;
    protected int savedInDbNum;
    /**
     * Offsets already seen; as a set, a duplicate offset adds nothing, so its size counts distinct
     * offsets only.
     */
    protected Set<Integer> offsets = new HashSet<>();
    protected List<Bundle> frgList = new ArrayList<>();

    public DividedMessage() {
    }

    public int getSavedInDbNum() {
        return savedInDbNum;
    }

    public long getLastFragTimestamp() {
        return lastFragTimestamp;
    }

    public String getSourceMsgId() {
        return sourceMsgId;
    }

    /**
     * Callers count each stored fragment here; nothing in this class ties this count to the size
     * of offsets or frgList.
     */
    public void savedInDbNumIncrease() {
        savedInDbNum++;
    }

    /**
     * Returns the live set, not a copy, so callers add offsets through it; getFrgList likewise
     * returns the live list.
     */
    public Set<Integer> getOffsets() {
        return offsets;
    }

    public void setSourceMsgId(String sourceMsgId) {
        this.sourceMsgId = sourceMsgId;
    }

    public List<Bundle> getFrgList() {
        return frgList;
    }

    public void setLastFragTimestamp(long lastFragTimestamp) {
        this.lastFragTimestamp = lastFragTimestamp;
    }


    protected DividedMessage(Parcel in) {
        sourceMsgId = in.readString();
        lastFragTimestamp = in.readLong();
        savedInDbNum = in.readInt();
        // readValue returns whatever object the parcel held, so these raw casts to Set and List
        // hold only if the writer used writeValue on such collections.
        offsets = (Set) in.readValue(getClass().getClassLoader());
        frgList = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<DividedMessage> CREATOR = new Creator<DividedMessage>() {
        @Override
        public DividedMessage createFromParcel(Parcel in) {
            return new DividedMessage(in);
        }

        @Override
        public DividedMessage[] newArray(int size) {
            return new DividedMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceMsgId);
        dest.writeLong(lastFragTimestamp);
        dest.writeInt(savedInDbNum);
        dest.writeValue(offsets);
        dest.writeValue(frgList);
    }
}
