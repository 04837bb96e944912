package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

/**
 * Voice emotion content of instant message
 *
 */
public class VoiceEmotionContent implements INewContentType, Parcelable {
    /**
     * Log tag used when validation fails.
     */
    private static final String TAG = "VoiceEmotionContent";

    /* version of voice emotion */
    private String version = null;

    /* type of resource */
    private int resourceType = 0;

    /* thumb name */
    private String thumbName = null;

    /**
     * Values are stored without checking. Callers rely on isValid before using the content.
     */
    public VoiceEmotionContent(String emtVersion, int emtType, String name) {
        version = emtVersion;
        resourceType = emtType;
        thumbName = name;
    }

    /**
     * Reads version, resource type and thumb name in the order writeToParcel writes them.
     */
    protected VoiceEmotionContent(Parcel in) {
        version = in.readString();
        resourceType = in.readInt();
        thumbName = in.readString();
    }

    public static final Creator<VoiceEmotionContent> CREATOR
            = new Creator<VoiceEmotionContent>() {
        @Override
        public VoiceEmotionContent createFromParcel(Parcel in) {
            return new VoiceEmotionContent(in);
        }

        @Override
        public VoiceEmotionContent[] newArray(int size) {
            return new VoiceEmotionContent[size];
        }
    };

    /**
     * get type of resource
     *
     * @return type of resource
     */
    public int getResourceType() {
        return resourceType;
    }

    /**
     * get thumb name
     *
     * @return thumb name
     */
    public String getThumbName() {
        return thumbName;
    }

    /**
     * get version of emotion
     *
     * @return version string
     */
    public String getVersion() {
        return version;
    }

    @Override
    public boolean isValid() {
        // Valid only when version and thumb name are non-empty and the resource type is above 0. A
        // null string counts as empty, and the default type 0 fails the check.
        boolean result = !TextUtils.isEmpty(getVersion()) && getResourceType() > 0
                && !TextUtils.isEmpty(getThumbName());
        if (!result) {
            // Logs the failure but does not say which field caused it.
            Log.e(TAG, "is invalid VoiceEmotionContent");
        }
        return result;
    }

    /**
     * set type of resource
     *
     * @param type type of resource
     */
    public void setResourceType(int type) {
        resourceType = type;
    }

    /**
     * set thumb name
     *
     * @param name thumb name
     */
    public void setThumbName(String name) {
        thumbName = name;
    }

    /**
     * set version
     *
     * @param emtVersion version of emotion
     */
    public void setVersion(String emtVersion) {
        version = emtVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(resourceType);
        dest.writeString(thumbName);
    }
}
