package com.huawei.caas.messages.engine.story;

import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;

public interface IStoryEventListener {
    void onStoryDelete(StoryDeleteEntity arg0);

    void onUpdateStoryViewTimes(ViewTimesEntity arg0);

    void onOfficialStoryPublish(GetStoryRespEntity arg0);

    void onStoryEvent(String arg0, String arg1);

    void onStoryMakePrivate(StoryMakePrivateEntity arg0);

    void onStoryPublish(StoryPublishEntity arg0);

    void onCommentPublish(CommentsPublishEntity arg0);

    void onContactDelete(ContactsDeleteEntity arg0);

    void onCommentDelete(CommentDeleteEntity arg0);
}
