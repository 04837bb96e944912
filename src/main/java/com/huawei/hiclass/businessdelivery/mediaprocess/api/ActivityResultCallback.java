package com.huawei.hiclass.businessdelivery.mediaprocess.api;

import android.content.Intent;

/**
 * The activity callback result.
 *
 */
public interface ActivityResultCallback {
    /**
     * callback for the user activity.
     *
     * @param requestCode The identification of the result return source.
     * @param resultCode The identifier for the returned result.
     * @param data Return Intent object.
     * @param userId user ID
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, int userId);
}
