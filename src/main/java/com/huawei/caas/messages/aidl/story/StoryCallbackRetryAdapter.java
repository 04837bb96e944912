package com.huawei.caas.messages.aidl.story;

import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;

public class StoryCallbackRetryAdapter<T> {
    public void onRequestFailure(int arg0, String arg1) {
    }

    public void onRequestSuccess(int arg0, UploadStoryFileRespEntity arg1) {
    }
}
