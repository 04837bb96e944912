package com.huawei.caas.messages.aidl.common.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Copies of parcelable objects made by writing them to a Parcel and reading them back.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    /**
     * A deep copy of source as its own class, or null for null.
     */
    public static Parcelable clone(Parcelable source) {
        if (source == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
