package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkDiffusion implements Parcelable {
    protected Object isDiffusion;
    protected Object eventContent;

    public SdkDiffusion() {
    }

    public void setIsDiffusion(Object arg0) {
        this.isDiffusion = arg0;
    }

    public void setEventContent(Object arg0) {
        this.eventContent = arg0;
    }


    protected SdkDiffusion(Parcel in) {
        isDiffusion = (Object) in.readValue(getClass().getClassLoader());
        eventContent = (Object) in.readValue(getClass().getClassLoader());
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
        dest.writeValue(eventContent);
    }
}
