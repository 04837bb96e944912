/*
 * Request describing a user resource file download: the download and resource types, a version id,
 * the file names, whether to download, and the device's country code, type and model. Each of the
 * eight fields has a plain getter and setter. The request crosses into another process as a
 * Parcelable, with every field written and read in declaration order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class DownloadUserResourceFileReq implements Parcelable {
    private int downloadType;
    private String resourceType;
    private int versionId;
    private List<String> fileNameList;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false. Reading treats any non-zero byte as
     * true.
     */
    private boolean needDownload;
    private String countryCode;
    private int deviceType;
    private String deviceModel;

    public DownloadUserResourceFileReq() {
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getVersionId() {
        return versionId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public List<String> getFileNameList() {
        return fileNameList;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    /**
     * Keeps the given list reference without copying, so the caller's later edits to that list are
     * parcelled too.
     */
    public void setFileNameList(List<String> fileNameList) {
        this.fileNameList = fileNameList;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }


    protected DownloadUserResourceFileReq(Parcel in) {
        // Each read must line up with the matching write in writeToParcel. Moving one field shifts
        // every later read, so that, for example, the resource type string would be read where the
        // version int was written.
        downloadType = in.readInt();
        resourceType = in.readString();
        versionId = in.readInt();
        // A null file name list is written as a length of -1 and comes back as null, not as an
        // empty list.
        fileNameList = in.createStringArrayList();
        needDownload = in.readByte() != 0;
        countryCode = in.readString();
        deviceType = in.readInt();
        deviceModel = in.readString();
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
        dest.writeInt(downloadType);
        dest.writeString(resourceType);
        dest.writeInt(versionId);
        dest.writeStringList(fileNameList);
        dest.writeByte((byte) (needDownload ? 1 : 0));
        dest.writeString(countryCode);
        dest.writeInt(deviceType);
        dest.writeString(deviceModel);
    }
}
