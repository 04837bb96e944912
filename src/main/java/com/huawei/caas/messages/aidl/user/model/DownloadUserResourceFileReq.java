package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class DownloadUserResourceFileReq implements Parcelable {
    public DownloadUserResourceFileReq() {
    }

    public static int getDownloadType() {
        return 0;
    }

    public static int getVersionId() {
        return 0;
    }

    public static String getResourceType() {
        return null;
    }

    public static List<String> getFileNameList() {
        return null;
    }

    public static boolean isNeedDownload() {
        return false;
    }

    public static String getCountryCode() {
        return null;
    }

    public static int getDeviceType() {
        return 0;
    }

    public static String getDeviceModel() {
        return null;
    }

    public static void setDownloadType(int arg0) {
    }

    public static void setResourceType(String arg0) {
    }

    public static void setVersionId(int arg0) {
    }

    public static void setFileNameList(ArrayList<String> arg0) {
    }

    public static void setNeedDownload(boolean arg0) {
    }

    public static void setCountryCode(String arg0) {
    }

    public static void setDeviceType(int arg0) {
    }

    public static void setDeviceModel(String arg0) {
    }


    protected DownloadUserResourceFileReq(Parcel in) {
    }

    public static final Creator<DownloadUserResourceFileReq> CREATOR = new Creator<DownloadUserResourceFileReq>() {
        @Override
        public DownloadUserResourceFileReq createFromParcel(Parcel in) {
            return new DownloadUserResourceFileReq(in);
        }

        @Override
        public DownloadUserResourceFileReq[] newArray(int size) {
            return new DownloadUserResourceFileReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
