package com.huawei.caas.messages.aidl.user.common;

import android.text.TextUtils;
import android.util.Log;

/**
 * User Interface Tool
 */
public class HwUserUtils {
    /**
     * Event type of a phone number answer
     */
    public static final String EVENT_TYPE_PHONE_NUMBER_ANSWER = "PHONE_NUMBER_ANSWER";

    /**
     * Event type of a phone number invitation
     */
    public static final String EVENT_TYPE_PHONE_NUMBER_APPLY = "PHONE_NUMBER_INVITE";

    /**
     * Query all user images
     */
    public static final int USER_QUERY_ALL_IMAGE = 0;

    /**
     * Query initial user images
     */
    public static final int USER_QUERY_INITIAL_IMAGE = 1;

    /**
     * Query thumbnail user images
     */
    public static final int USER_QUERY_THUMBNAIL_IMAGE = 2;

    /**
     * Download soundji thumbnail file
     */
    public static final int DOWNLOAD_SOUNDJI_FILE_THUMB = 1;

    /**
     * Download soundji original file
     */
    public static final int DOWNLOAD_SOUNDJI_FILE_ORIGIN = 2;

    /**
     * Download card play file
     */
    public static final int DOWNLOAD_CARD_PLAY = 3;

    /**
     * Download Story Thumbnail File
     */
    public static final int DOWNLOAD_STORY_FILE_THUMB = 4;

    private static final String TAG = HwUserUtils.class.getSimpleName();

    /**
     * Checks whether the event type is a user message event type.
     *
     * @param eventType event type
     * @return true if it is a user message event type
     */
    public static boolean isUserMessage(String eventType) {
        // Null and "" are turned away before the switch, because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(eventType)) {
            Log.e(TAG, "eventType is empty");
            return false;
        }

        // Matching uses the constant values. EVENT_TYPE_PHONE_NUMBER_APPLY therefore matches
        // "PHONE_NUMBER_INVITE", not a string named after the constant. Every other type is logged
        // at debug level and returns false.
        switch (eventType) {
            case EVENT_TYPE_PHONE_NUMBER_ANSWER:
            case EVENT_TYPE_PHONE_NUMBER_APPLY:
                return true;
            default:
                Log.d(TAG,"eventType is " + eventType);
                break;
        }
        return false;
    }
}
