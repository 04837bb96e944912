/*
 * Callback contract for story events: nine methods, eight of which each receive one entity from
 * the story model package for a deletion, a publication, a privacy change or a view-count update;
 * onStoryEvent instead gets an event name and its data as plain strings. Nothing here fixes the
 * thread or the order of the calls.
 */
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
    void onStoryDelete(StoryDeleteEntity storyDeleteEntity);

    void onUpdateStoryViewTimes(ViewTimesEntity viewTimesEntity);

    void onOfficialStoryPublish(GetStoryRespEntity getStoryRespEntity);

    void onStoryEvent(String event, String data);

    void onStoryMakePrivate(StoryMakePrivateEntity storyMakePrivateEntity);

    void onStoryPublish(StoryPublishEntity storyPublishEntity);

    void onCommentPublish(CommentsPublishEntity commentsPublishEntity);

    void onContactDelete(ContactsDeleteEntity contactsDeleteEntity);

    void onCommentDelete(CommentDeleteEntity commentDeleteEntity);
}
