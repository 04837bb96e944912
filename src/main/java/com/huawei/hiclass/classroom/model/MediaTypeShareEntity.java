/*
 * Holds one share option for the toolbar: its media type, display name, whether it is currently
 * shared, and a drawable id chosen from those values once at construction. There are no setters,
 * so the icon always matches the share flag given to the constructor.
 */
package com.huawei.hiclass.classroom.model;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.Logger;

/**
 * the entity of type share
 *
 */
public class MediaTypeShareEntity {
    private static final String TAG = "MediaTypeShareEntity";

    private MediaType mediaType;

    private String name;

    private boolean inShare;

    private int iconResId;

    public MediaTypeShareEntity(MediaType mMediaType, String mediaTypeShareName, boolean isMediaTypeInShare) {
        Logger.debug(TAG, "mediaType={0}, mediaTypeShareName={1}, isMediaTypeInShare={2}", mMediaType,
                mediaTypeShareName, isMediaTypeInShare);
        this.mediaType = mMediaType;
        this.name = mediaTypeShareName;
        this.inShare = isMediaTypeInShare;
        updateIcon(mMediaType, isMediaTypeInShare);
    }

    private void updateIcon(MediaType mMediaType, boolean isMediaTypeInShare) {
        // SCREEN, VIRTUAL and POP_UP_CAMERA each pick one of two drawables based on the share
        // flag. Any other media type only logs, leaving iconResId at its default of 0. A null
        // media type throws NullPointerException at this switch.
        switch (mMediaType) {
            case SCREEN:
                iconResId = isMediaTypeInShare ? R.drawable.toolbar_ic_screen_share
                        : R.drawable.toolbar_ic_screen_unshare;
                break;
            case VIRTUAL:
                iconResId = isMediaTypeInShare ? R.drawable.toolbar_ic_whiteboard_share
                        : R.drawable.toolbar_ic_whiteboard_unshare;
                break;
            case POP_UP_CAMERA:
                iconResId = isMediaTypeInShare ? R.drawable.toolbar_ic_main_share_unable
                        : R.drawable.toolbar_ic_main_unshare;
                break;
            default:
                Logger.debug(TAG, "invalid mediaType : {0}", mMediaType);
                break;
        }
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public boolean isInShare() {
        return inShare;
    }

    public int getIconResId() {
        return iconResId;
    }
}
