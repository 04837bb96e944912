package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Collections;
import java.util.List;

/**
 * A user query's answer whose pictures UserDownloadHandler downloads: one download entry per picture, in the order
 * of getDownloadPhotos, a null entry where a picture has nothing to fetch.
 */
public class UserOutputData implements Parcelable {
    /**
     * Writes each entry's download result (file path, media tag, status code, thumbnail path) into its picture and
     * returns this answer.
     */
    public UserOutputData updateDownloadStatus(boolean isFinished, List<UserFileEntity> downloadFileList) {
        List<ProfilePhotoRsp> photos = getDownloadPhotos();
        for (int i = 0; downloadFileList != null && i < downloadFileList.size() && i < photos.size(); i++) {
            UserFileEntity file = downloadFileList.get(i);
            ProfilePhotoRsp photo = photos.get(i);
            if (file != null && photo != null) {
                photo.setFilePath(file.getFilePath());
                photo.setMediaTag(file.getMediaTag());
                photo.setStatusCode(file.getStatusCode());
                photo.setThumbFilePath(file.getThumbFile() != null ? file.getThumbFile().getFilePath() : null);
            }
        }
        return this;
    }

    /**
     * The pictures of this answer, in the order their download entries are built.
     */
    protected List<ProfilePhotoRsp> getDownloadPhotos() {
        return Collections.emptyList();
    }

    /**
     * Drops from each picture what only the download needed: its address and its key (as ContactsUser does).
     */
    protected void clearDownloadInfo() {
        for (ProfilePhotoRsp photo : getDownloadPhotos()) {
            if (photo != null) {
                photo.setOutputFileInfo(null);
                photo.setAesKey(null);
            }
        }
    }


    public UserOutputData() {
    }

    protected UserOutputData(Parcel in) {
    }

    public static final Creator<UserOutputData> CREATOR = new Creator<UserOutputData>() {
        @Override
        public UserOutputData createFromParcel(Parcel in) {
            return new UserOutputData(in);
        }

        @Override
        public UserOutputData[] newArray(int size) {
            return new UserOutputData[size];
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
