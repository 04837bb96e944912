package com.huawei.caas.messages.rcsutil.urlhttp;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * InputFileInfoEntity
 *
 */
public class InputFileInfoEntity {
    private String contentSha256;

    private String contentType;

    private String contentSuffix;

    /**
     * Boxed, so it is null until setContentIndex is called.
     */
    private Integer contentIndex;

    /**
     * May be null; getLength hands it back without unboxing.
     */
    private Long contentLength;

    private String originalContentSha256;

    /**
     * Same type nested; toString recurses into it, so the chain must not lead back to this object.
     */
    private InputFileInfoEntity thumbInputFile;

    /**
     * get content index
     *
     * @return content index
     */
    public int getContentIndex() {
        // Call only after setContentIndex. Unboxing a null Integer throws NullPointerException.
        return contentIndex;
    }

    /**
     * get content hash value
     *
     * @return content hash value
     */
    public String getHashVal() {
        return contentSha256;
    }

    /**
     * get content length
     *
     * @return content length
     */
    public Long getLength() {
        return contentLength;
    }

    /**
     * get original content sha 256
     *
     * @return original content sha 256
     */
    public String getOriginalContentSha256() {
        return originalContentSha256;
    }

    /**
     * get suffix
     *
     * @return suffix
     */
    public String getSuffix() {
        return contentSuffix;
    }

    /**
     * get thumbnail file
     *
     * @return thumbnail file
     */
    public InputFileInfoEntity getThumbInputFile() {
        return thumbInputFile;
    }

    /**
     * get content type
     *
     * @return content type
     */
    public String getType() {
        return contentType;
    }

    /**
     * set content index
     *
     * @param arg contentIndex
     */
    public void setContentIndex(int arg) {
        this.contentIndex = arg;
    }

    /**
     * set content hash value
     *
     * @param arg content hash value
     */
    public void setHashVal(String arg) {
        this.contentSha256 = arg;
    }

    /**
     * set content length
     *
     * @param arg content length
     */
    public void setLength(Long arg) {
        this.contentLength = arg;
    }

    /**
     * set original content sha 256
     *
     * @param originalContentSha256 original content sha 256
     */
    public void setOriginalContentSha256(String originalContentSha256) {
        this.originalContentSha256 = originalContentSha256;
    }

    /**
     * set suffix
     *
     * @param arg suffix
     */
    public void setSuffix(String arg) {
        this.contentSuffix = arg;
    }

    /**
     * set InputFileInfoEntity
     *
     * @param thumbInputFile thumbInputFile
     */
    public void setThumbInputFile(InputFileInfoEntity thumbInputFile) {
        this.thumbInputFile = thumbInputFile;
    }

    /**
     * set content type
     *
     * @param arg content type
     */
    public void setType(String arg) {
        this.contentType = arg;
    }

    @Override
    public String toString() {
        // originalContentSha256 is left out. Only contentSha256 goes through toSafeString.
        return "InputFileInfoEntity{"
            + "contentSha256 = "
            + MoreStrings.toSafeString(contentSha256)
            + ", contentType = "
            + contentType
            + ", contentSuffix = "
            + contentSuffix
            + ", contentIndex = "
            + contentIndex
            + ", contentLength = "
            + contentLength
            + ", thumbInputFile = " + (thumbInputFile == null ? null : thumbInputFile.toString()) + '}';
    }
}
