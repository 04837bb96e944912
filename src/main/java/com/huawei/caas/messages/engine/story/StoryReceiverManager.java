/*
 * Turns incoming story notification messages into story, comment, contact and view-count updates.
 * storeNotifyMessageAndNotify parses the message text twice: first as a NotifyStoryEntity to read
 * its event type, then as the entity class for that type. It then hands the result to
 * StoryDataBaseManager, HiStoryHandler or the registered story listeners. The single instance
 * exists only after init has been called, and getInstance returns null before that. The event-type
 * constants tie isStoryNotify to the dispatch switch.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.NotifyStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;

/**
 * Story message receiver manager, it is one assistant of story change notification.
 *
 */
public class StoryReceiverManager {
    /**
     * Event-type strings compared with NotifyStoryEntity.getEventType(); a new type has to be
     * added both to isStoryNotify and to the dispatch switch in storeNotifyMessageAndNotify, or
     * its messages are rejected or fall to the default branch.
     */
    private static final String EVENT_TYPE_CONTACTS_DELETE = "CONTACTS_DELETE";

    private static final String EVENT_TYPE_COMMENTS_DELETE = "COMMENTS_DELETE";

    private static final String EVENT_TYPE_COMMENTS_PUBLISH = "COMMENTS_PUBLISH";

    private static final String EVENT_TYPE_RISK_DELETE = "RISK_DELETE";

    private static final String EVENT_TYPE_OFFCIAL_STORY_PUBLISH = "OFFICIAL_STORY_PUBLISH";

    private static final String EVENT_TYPE_STORY_DELETE = "STORY_DELETE";

    private static final String EVENT_TYPE_STORY_MAKE_PRIVATE = "STORY_MAKE_PRIVATE";

    private static final String EVENT_TYPE_STORY_PUBLISH = "STORY_PUBLISH";

    private static final String EVENT_TYPE_STORY_VIEW_TIMES = "VIEW_TIMES";

    private static final String EVENT_TYPE_STORY_RESOURCES = "STORY_RESOURCE_UPDATE_V1";

    private static final String TAG = "StoryReceiverManager";

    private static Context sContext;

    /**
     * Stays null until init runs, so callers of getInstance must cope with a null result.
     */
    private static StoryReceiverManager sInstance;

    private StoryReceiverManager() {
    }

    /**
     * Passes the raw event JSON, not a parsed entity, to every listener that HwStoryManager
     * returns, skipping null entries; listeners are called in list order on the caller's thread.
     */
    private static void callStoryListener(String event, String data) {
        Log.i(TAG, "call story event listener: " + event);
        for (IStoryEventListener listener : HwStoryManager.getStoryEventListeners()) {
            if (listener != null) {
                listener.onStoryEvent(event, data);
            }
        }
    }

    /**
     * Returns null until init has been called once.
     */
    static synchronized StoryReceiverManager getInstance() {
        return sInstance;
    }

    /**
     * Initialize StoryReceiverManager.
     *
     * @param context Context
     */
    static synchronized void init(Context context) {
        // Both fields are set together on the first call only, so later calls, even with a
        // different context, keep the first instance and context.
        if (sInstance == null && sContext == null) {
            sInstance = new StoryReceiverManager();
            sContext = context;
        }
    }

    /**
     * Accepts only the ten known event types; a null entity (for example when the text could not
     * be parsed) or an empty type gives false.
     */
    private boolean isStoryNotify(NotifyStoryEntity storyEvent) {
        if (storyEvent == null || TextUtils.isEmpty(storyEvent.getEventType())) {
            return false;
        }

        switch (storyEvent.getEventType()) {
            case EVENT_TYPE_STORY_PUBLISH:
            case EVENT_TYPE_OFFCIAL_STORY_PUBLISH:
            case EVENT_TYPE_STORY_DELETE:
            case EVENT_TYPE_STORY_MAKE_PRIVATE:
            case EVENT_TYPE_COMMENTS_PUBLISH:
            case EVENT_TYPE_COMMENTS_DELETE:
            case EVENT_TYPE_RISK_DELETE:
            case EVENT_TYPE_STORY_RESOURCES:
            case EVENT_TYPE_STORY_VIEW_TIMES:
            case EVENT_TYPE_CONTACTS_DELETE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Store notify message in hwMessage.
     *
     * @param hwMessageData Notify message
     * @return true if story event is valid
     */
    public boolean storeNotifyMessageAndNotify(HwMessageData hwMessageData) {
        // A null message is rejected before any parsing is done.
        if (hwMessageData == null) {
            Log.e(TAG, "storeNotifyMessageAndNotify param is null");
            return false;
        }

        // The same JSON text is parsed once for the envelope and again below for the type-specific
        // entity, so every entity class reads its fields from the same object.
        String storyEventString = hwMessageData.getTextContent();
        NotifyStoryEntity storyEvent = GsonUtils.parseObject(hwMessageData.getTextContent(), NotifyStoryEntity.class);
        // Unparseable text or an unknown event type stops here with false, so the switch below
        // only sees accepted types.
        if (!isStoryNotify(storyEvent)) {
            Log.e(TAG, "story event is invalid.");
            return false;
        }

        Log.i(TAG, "story storyEvent is " + storyEvent.toString());
        // Each branch re-parses the text into its own entity and returns false if parsing gives
        // null; a branch that reaches break ends in the true return at the bottom.
        switch (storyEvent.getEventType()) {
            case EVENT_TYPE_STORY_PUBLISH:
                StoryPublishEntity story = GsonUtils.parseObject(storyEventString, StoryPublishEntity.class);
                if (story == null) {
                    Log.e(TAG, "storyPublishEntity is null");
                    return false;
                }
                Log.d(TAG, "story is " + story.toString());
                // New stories are handed to StoryDataBaseManager with the parsed publish entity;
                // nothing else is done with it here.
                StoryDataBaseManager.getStoryThoughTopicId(story);
                break;
            case EVENT_TYPE_OFFCIAL_STORY_PUBLISH:
                // Official stories are parsed as a GetStoryRespEntity rather than a
                // StoryPublishEntity, and they go to HiStoryHandler instead of
                // StoryDataBaseManager.
                GetStoryRespEntity officialStory = GsonUtils.parseObject(storyEventString, GetStoryRespEntity.class);
                if (officialStory == null) {
                    Log.e(TAG, "officialStoryEntity is null");
                    return false;
                }
                Log.d(TAG, "officialStory is " + officialStory.toString());
                HiStoryHandler.getInstance().getOfficialStoryInfo(officialStory);
                break;
            case EVENT_TYPE_RISK_DELETE:
                StoryDeleteEntity riskStoryDeleteEntity = GsonUtils.parseObject(storyEventString, StoryDeleteEntity.class);
                if (riskStoryDeleteEntity == null) {
                    Log.e(TAG, "storyDeleteEntity is null");
                    return false;
                }
                Log.d(TAG, "risk delete story is " + riskStoryDeleteEntity.toString());
                // The event type is written onto the entity so that the handlers further down can
                // tell a risk deletion from an ordinary STORY_DELETE, which shares the same entity
                // class.
                riskStoryDeleteEntity.setEventType(EVENT_TYPE_RISK_DELETE);
                String localAccountId = SharedPreferencesUtils.getAccountId();
                // Without a stored local account the owner cannot be compared, so listeners are
                // only told about the entity, nothing is deleted, and false is returned.
                if (TextUtils.isEmpty(localAccountId)) {
                    Log.e(TAG, "localAccountId is empty");
                    HiStoryHandler.getInstance().callStoryListener(riskStoryDeleteEntity);
                    return false;
                }
                // For example, if the local account is "A" and the entity's account is also "A",
                // the story is only updated and false is returned; for account "B" it falls
                // through to deletePublishStory.
                if (localAccountId.equals(riskStoryDeleteEntity.getAccountId())) {
                    /* for the local account the risky story is only marked, not deleted */
                    Log.e(TAG, "Risk control received for self account, ignore");
                    HiStoryHandler.getInstance().updateRiskyStory(riskStoryDeleteEntity);
                    return false;
                }
                // Stories of other accounts are deleted through the same path as STORY_DELETE, but
                // with the event type set to RISK_DELETE.
                HiStoryHandler.getInstance().deletePublishStory(riskStoryDeleteEntity);
                break;
            case EVENT_TYPE_STORY_DELETE:
                StoryDeleteEntity storyDeleteEntity = GsonUtils.parseObject(storyEventString, StoryDeleteEntity.class);
                if (storyDeleteEntity == null) {
                    Log.e(TAG, "storyDeleteEntity is null");
                    return false;
                }
                Log.d(TAG, "story is " + storyDeleteEntity.toString());
                // Tagged as STORY_DELETE for the same reason as the risk branch, since both use
                // StoryDeleteEntity.
                storyDeleteEntity.setEventType(EVENT_TYPE_STORY_DELETE);
                HiStoryHandler.getInstance().deletePublishStory(storyDeleteEntity);
                break;
            case EVENT_TYPE_STORY_MAKE_PRIVATE:
                StoryMakePrivateEntity privateEntity = GsonUtils.parseObject(storyEventString, StoryMakePrivateEntity.class);
                if (privateEntity == null) {
                    Log.e(TAG, "privateEntity is null");
                    return false;
                }
                Log.d(TAG, "story is " + privateEntity.toString());
                StoryDataBaseManager.makeStoryPrivate(privateEntity);
                break;
            case EVENT_TYPE_COMMENTS_PUBLISH:
                CommentsPublishEntity comment = GsonUtils.parseObject(storyEventString, CommentsPublishEntity.class);
                if (comment == null) {
                    Log.e(TAG, "commentsPublishEntity is null");
                    return false;
                }
                Log.d(TAG, "comments is " + comment.toString());
                StoryDataBaseManager.getCommentThoughCommentId(comment);
                break;
            case EVENT_TYPE_COMMENTS_DELETE:
                CommentDeleteEntity commentDeleteEntity = GsonUtils.parseObject(storyEventString, CommentDeleteEntity.class);
                if (commentDeleteEntity == null) {
                    Log.e(TAG, "commentDeleteEntity is null");
                    return false;
                }
                Log.d(TAG, "comments is " + commentDeleteEntity.toString());
                StoryDataBaseManager.deleteComment(commentDeleteEntity);
                break;
            case EVENT_TYPE_STORY_RESOURCES:
                // Resource updates are not parsed or stored here; the raw JSON goes straight to
                // the listeners.
                callStoryListener(EVENT_TYPE_STORY_RESOURCES, storyEventString);
                break;
            case EVENT_TYPE_STORY_VIEW_TIMES:
                ViewTimesEntity viewEntity = GsonUtils.parseObject(storyEventString, ViewTimesEntity.class);
                if (viewEntity == null) {
                    Log.e(TAG, "viewTimesEntity is null");
                    return false;
                }
                Log.d(TAG, "story view time notify is " + viewEntity.toString());
                // Only publishType 1 is handled as a story view count; any other value is logged
                // and returns false without updating anything.
                if (viewEntity.getPublishType() == 1) {
                    HiStoryHandler.getInstance().updateStoryViewTimes(viewEntity);
                } else {
                    Log.e(TAG, "viewTimesEntity is not for story");
                    return false;
                }
                break;
            case EVENT_TYPE_CONTACTS_DELETE:
                ContactsDeleteEntity contactsDeleteEntity = GsonUtils.parseObject(storyEventString, ContactsDeleteEntity.class);
                if (contactsDeleteEntity == null) {
                    Log.e(TAG, "contactsDeleteEntity is null");
                    return false;
                }
                Log.d(TAG, "contacts is " + contactsDeleteEntity.toString());
                StoryDataBaseManager.deleteContacts(contactsDeleteEntity);
                break;
            default:
                Log.e(TAG, "story event type is invalid.");
                break;
        }
        // True means the event was accepted and handed on. It does not report whether the
        // downstream update succeeded.
        return true;
    }
}
