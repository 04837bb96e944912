package com.huawei.caas.messages.engine.provider;

import android.net.Uri;

/**
 * Content URIs of MessageProvider. The authority is the one the manifest gives the provider;
 * MessageProvider sets it from its ProviderInfo when it starts.
 */
public final class MessageTable {
    /**
     * Volatile so a value set on one thread is seen by the next uri call on another; it starts
     * with a built-in default.
     */
    private static volatile String sAuthority = "com.huawei.hiclass.student.messages";

    private MessageTable() {
    }

    /**
     * Null or empty input is ignored and the previous authority kept.
     */
    public static void setAuthority(String authority) {
        if (authority != null && !authority.isEmpty()) {
            sAuthority = authority;
        }
    }

    public static String getAuthority() {
        return sAuthority;
    }

    /**
     * Reads the authority at call time, so the result depends on when this runs.
     */
    static Uri uri(String path) {
        return Uri.parse("content://" + sAuthority + "/" + path);
    }

    /**
     * The static final URIs in this and the other constant-holding classes are computed once, when
     * each class is first initialized; if setAuthority runs after that, they keep the old
     * authority, so it must be called before any of them is touched.
     */
    public static final class Threads {
        public static final Uri CONTENT_URI = uri("threads");
        public static final Uri NEWEST_MSG_CONTENT_URI = uri("newestMsg");
        public static final Uri NEW_THREAD_CONTENT_URI = uri("newThread");
        public static final Uri QUERY_THREAD_ID_CONTENT_URI = uri("queryThreadId");
    }

    public static final class Messages {
        public static final Uri CONTENT_URI = uri("messages");
        public static final Uri MESSAGE_FILE_VIEW = uri("messages_file_view");
        public static final Uri MESSAGE_INFO_URI = uri("messageinfo");
    }

    public static final class Inbox {
        /**
         * Built on every call, so unlike the constants it follows a later setAuthority.
         */
        public static Uri getContentUri() {
            return uri("inbox");
        }
    }

    public static final class Sent {
        public static Uri getContentUri() {
            return uri("sent");
        }
    }

    public static final class Fragment {
        public static Uri getContentUri() {
            return uri("fragment");
        }
    }

    public static final class FileTransfer {
        public static final Uri CONTENT_URI = uri("fileTransfer");
    }

    public static final class FileComment {
        public static final Uri CONTENT_URI = uri("fileComment");
    }

    public static final class FileCommentCache {
        public static final Uri CONTENT_URI = uri("fileCommentCache");
    }

    public static final class Groups {
        public static final Uri CONTENT_URI = uri("groups");
        public static final Uri GROUP_STORY_VIEW_URI = uri("newest_group_view");
    }

    public static final class GroupMembers {
        public static final Uri CONTENT_URI = uri("members");
    }

    public static final class Story {
        public static final Uri CONTENT_URI = uri("story");
    }

    public static final class Comment {
        public static final Uri CONTENT_URI = uri("comment");
    }

    public static final class Config {
        public static final Uri CONTENT_URI = uri("config");
        public static final Uri LAST_MSG_SEQ_CONTENT_URI = uri("config/lastMsgSeq");
        public static final Uri SET_LAST_MSG_SEQ_CONTENT_URI = uri("config/lastMsgSeq/value");
        public static final Uri READ_MSG_SEQ_CONTENT_URI = uri("config/readMsgSeq");
    }

    public static final class Dynamic {
        public static final Uri CONTENT_URI = uri("dynamic");
    }

    public static final class Share {
        public static final Uri CONTENT_URI = uri("share");
    }

    public static final class UserEmoticon {
        public static final Uri CONTENT_URI = uri("emoticon");
    }

    public static final class CommonRecords {
        public static final Uri CONTENT_URI = uri("common_records");
    }

    public static final class OfficialAccount {
        public static final Uri CONTENT_URI = uri("official_account");
    }
}
