/*
 * Both result hooks have empty bodies, so an overriding subclass replaces only the outcome it
 * needs.
 */
package com.huawei.caas.messages.aidl.story;

import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;

public class StoryCallbackRetryAdapter<T> {
    public void onRequestFailure(int statusCode, String data) {
    }

    public void onRequestSuccess(int statusCode, UploadStoryFileRespEntity data) {
    }
}
