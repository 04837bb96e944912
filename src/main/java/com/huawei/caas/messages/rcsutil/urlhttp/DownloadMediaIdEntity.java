/*
 * Pairs the media ids and file suffixes of a thumbnail and its original with notes and a content
 * index, as a mutable bean with no validation. The id accessors use the shorter names thumbId and
 * originId while reading and writing the thumbMediaId and originMediaId fields. toString masks
 * both ids and passes notes through a safe-string helper, so the text can go to logs, while the
 * suffixes and index appear as they are.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import com.huawei.caas.common.utils.MoreStrings;

public class DownloadMediaIdEntity {
    /**
     * mediaId of the thumb of url
     */
    private String thumbMediaId;

    /**
     * media id of the origin of url
     */
    private String originMediaId;

    /**
     * thumb suffix of media
     */
    private String thumbSuffix;

    /**
     * origin suffix of media
     */
    private String originSuffix;

    /**
     * notes of media
     */
    private String notes;

    /**
     * index of content
     */
    private int contentIndex;

    public int getContentIndex() {
        return contentIndex;
    }

    public String getNotes() {
        return notes;
    }

    public String getOriginId() {
        return originMediaId;
    }

    public String getOriginSuffix() {
        return originSuffix;
    }

    public String getThumbId() {
        return thumbMediaId;
    }

    public String getThumbSuffix() {
        return thumbSuffix;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOriginId(String originId) {
        this.originMediaId = originId;
    }

    public void setOriginSuffix(String originSuffix) {
        this.originSuffix = originSuffix;
    }

    public void setThumbId(String thumbId) {
        this.thumbMediaId = thumbId;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    @Override
    public String toString() {
        // The suffixes and content index are concatenated directly, so a null suffix prints as the
        // text null. Only the ids and the notes go through the MoreStrings helpers.
        return "MediaIdEntity" + "{thumbId = " + MoreStrings.maskPhoneNumber(this.thumbMediaId) + ", originId = "
            + MoreStrings.maskPhoneNumber(this.originMediaId) + ", contentIndex = " + this.contentIndex + ", notes = "
            + MoreStrings.toSafeString(this.notes) + ", originSuffix = " + this.originSuffix + ", thumbSuffix = "
            + this.thumbSuffix + '}';
    }
}
