/*
 * Input file description for a forward: media id, content index, digests, length, suffix and type,
 * set through setters. There are no getters, so only subclasses and package code read the fields
 * directly.
 */
package com.huawei.caas.messages.rcsmts.common;

public class ForwardInputFileInfoEntity {
    protected String mediaId;
    protected int contentIndex;
    protected String originalContentSha256;
    protected String hashVal;
    protected long length;
    protected String suffix;
    protected String type;
    /**
     * The same type is nested for the thumbnail; it stays null unless setThumbInputFile is called.
     */
    protected ForwardInputFileInfoEntity thumbInputFile;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setOriginalContentSha256(String originalContentSha256) {
        this.originalContentSha256 = originalContentSha256;
    }

    public void setHashVal(String hashVal) {
        this.hashVal = hashVal;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThumbInputFile(ForwardInputFileInfoEntity thumbInputFile) {
        this.thumbInputFile = thumbInputFile;
    }
}
