package com.huawei.agconnect.appmessaging.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.agconnect.appmessaging.internal.util.Clock;
import com.huawei.agconnect.common.api.Logger;

/**
 * TestDevice info
 */
public class TestDevice implements Parcelable {
    private int count;
    private long lastResetTime;
    private boolean forceFetchPending;

    /**
     * TestDevice constructor
     */
    public TestDevice() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them, so the two must change
     * together.
     */
    protected TestDevice(final Parcel in) {
        count = in.readInt();
        lastResetTime = in.readLong();
        forceFetchPending = in.readByte() != 0;
    }

    /**
     * Test whether to trigger force fetch
     *
     * @return true if you can, false not
     */
    public boolean canForceFetch() {
        // Allows a forced fetch only while one is pending and the daily count is at most 5.
        // requestForceFetch counts before this check, so five requests a day pass and the sixth is
        // refused.
        if (forceFetchPending) {
            long currentTime = Clock.now();
            // reset the counter once a day has passed
            if (lastResetTime + 86400000L < currentTime) {
                // 86400000 ms is 24 hours. Once that has passed since the last reset, the counter
                // starts over, timed from this check.
                lastResetTime = currentTime;
                count = 0;
            }
            return forceFetchPending && count <= 5;
        }
        return false;
    }

    /**
     * Request force fetch
     *
     * @return true if you do, false not
     */
    public boolean requestForceFetch() {
        if (!forceFetchPending) {
            // A repeat request while one is still pending is ignored and not counted. The daily
            // window starts at the first counted request.
            forceFetchPending = true;
            // use for count fetch times of a day
            if (count == 0) {
                lastResetTime = Clock.now();
            }
            count++;
            if (count > 5) {
                Logger.w("ForceFetch", "The number of method calls exceeds the maximum limit");
            } else {
                Logger.i("ForceFetch", "count is " + count + ", please add AAID in agc website");
            }
            return true;
        }
        return false;
    }

    /**
     * Clear force fetch flag
     *
     * @return true if cleared, false not
     */
    public boolean clearForceFetch() {
        if (forceFetchPending) {
            forceFetchPending = false;
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(count);
        dest.writeLong(lastResetTime);
        dest.writeByte((byte) (forceFetchPending ? 1 : 0));
    }

    /**
     * Creator to create {@link com.huawei.agconnect.appmessaging.internal.TestDevice}, required by system
     */
    public static final Creator<TestDevice> CREATOR = new Creator<TestDevice>() {
        @Override
        public TestDevice createFromParcel(Parcel in) {
            return new TestDevice(in);
        }

        @Override
        public TestDevice[] newArray(int size) {
            return new TestDevice[size];
        }
    };
}
