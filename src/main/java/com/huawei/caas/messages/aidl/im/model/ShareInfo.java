package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * share info struct, used for transfer in aidl
 *
 */
public class ShareInfo implements Parcelable {
    /* share info param : share title */
    private String mShareTitle = null;

    /* share info param : share url */
    private String mShareUrl = null;

    /* share info param : quick play url */
    private String mQuickPlayUrl = null;

    /**
     * Leaves title, share url and quick play url as null until they are set.
     */
    public ShareInfo() {
    }

    /**
     * init share info
     *
     * @param shareTitle  share title
     * @param shareUrl    share url
     * @param quickPlayUrl quick play url
     */
    public ShareInfo(String shareTitle, String shareUrl, String quickPlayUrl) {
        this.mShareTitle = shareTitle;
        this.mShareUrl = shareUrl;
        this.mQuickPlayUrl = quickPlayUrl;
    }

    /**
     * Reads title, share url and quick play url in the same order writeToParcel writes them.
     * Changing one side alone swaps values on the receiving end.
     */
    protected ShareInfo(Parcel in) {
        mShareTitle = in.readString();
        mShareUrl = in.readString();
        mQuickPlayUrl = in.readString();
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    /**
     * get quick play url
     *
     * @return quick play url
     */
    public String getQuickPlayUrl() {
        return mQuickPlayUrl;
    }

    /**
     * get share title
     *
     * @return share title
     */
    public String getShareTitle() {
        return mShareTitle;
    }

    /**
     * get share url
     *
     * @return share url
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * set quick play url
     *
     * @param quickPlay quick play url
     */
    public void setQuickPlayUrl(String quickPlay) {
        mQuickPlayUrl = quickPlay;
    }

    /**
     * set share title
     *
     * @param title share title
     */
    public void setShareTitle(String title) {
        mShareTitle = title;
    }

    /**
     * set share url
     *
     * @param share share url
     */
    public void setShareUrl(String share) {
        mShareUrl = share;
    }

    @Override
    public String toString() {
        // Each value goes through MoreStrings.toSafeString, so the raw title and urls are not
        // printed as given.
        return "ShareInfo { share title = " + MoreStrings.toSafeString(mShareTitle)
                + ", share url = " + MoreStrings.toSafeString(mShareUrl)
                + ", quick play url = " + MoreStrings.toSafeString(mQuickPlayUrl) + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay title, share url, quick play url to match the Parcel constructor.
        dest.writeString(mShareTitle);
        dest.writeString(mShareUrl);
        dest.writeString(mQuickPlayUrl);
    }

}
