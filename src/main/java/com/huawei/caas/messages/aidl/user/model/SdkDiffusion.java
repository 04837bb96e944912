/*
 * Holds a nullable Boolean flag and an event content string. Both are written and read in that
 * order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkDiffusion implements Parcelable {
    /**
     * Boxed, so true, false and unset all survive the parcel. writeValue stores null distinctly,
     * which a single byte could not.
     */
    private Boolean isDiffusion;
    private String eventContent;

    public SdkDiffusion() {
    }

    public void setIsDiffusion(Boolean isDiffusion) {
        this.isDiffusion = isDiffusion;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }


    protected SdkDiffusion(Parcel in) {
        // The cast holds because writeToParcel writes only this Boolean, or null, at this
        // position.
        isDiffusion = (Boolean) in.readValue(getClass().getClassLoader());
        eventContent = in.readString();
    }

    public static final Creator<SdkDiffusion> CREATOR = new Creator<SdkDiffusion>() {
        @Override
        public SdkDiffusion createFromParcel(Parcel in) {
            return new SdkDiffusion(in);
        }

        @Override
        public SdkDiffusion[] newArray(int size) {
            return new SdkDiffusion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(isDiffusion);
        dest.writeString(eventContent);
    }
}
