package com.huawei.caas.messages.rcsutil.urlhttp;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * information of a file to upload or download
 *
 */
public class OutputFileInfoEntity {
    private String mediaId;

    private String url;

    /**
     * Primitive, so it reads 0 when never set, unlike InputFileInfoEntity, whose index is boxed.
     */
    private int contentIndex;

    private String method;

    private String aesKey;

    private String groupId;

    /**
     * HttpUploaderTask applies these as request properties after its own defaults, so an entry can
     * override Charset. The setter keeps the caller's map, not a copy.
     */
    private Map<String, String> headers;

    private String notes;

    private String contentSuffix;

    /**
     * Same type nested; toString recurses into it, so the chain must not lead back to this object.
     */
    private OutputFileInfoEntity thumbOutputFile;

    public OutputFileInfoEntity() {}

    /**
     * get aesKey
     *
     * @return aesKey
     */
    public String getAesKey() {
        return aesKey;
    }

    /**
     * get content index
     *
     * @return content index
     */
    public int getContentIndex() {
        return contentIndex;
    }

    /**
     * get content suffix
     *
     * @return contentSuffix
     */
    public String getContentSuffix() {
        return contentSuffix;
    }

    /**
     * get group ID
     *
     * @return group ID
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * get headers information
     *
     * @return headers
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * get content ID
     *
     * @return content ID
     */
    public String getMediaId() {
        return mediaId;
    }

    /**
     * get method
     *
     * @return method method
     */
    public String getMethod() {
        return method;
    }

    /**
     * get notes
     *
     * @return notes/info
     */
    public String getNotes() {
        return notes;
    }

    /**
     * get thumbOutputFile
     *
     * @return thumbOutputFile
     */
    public OutputFileInfoEntity getThumbOutputFile() {
        return thumbOutputFile;
    }

    /**
     * get url address
     *
     * @return url address
     */
    public String getUrl() {
        return url;
    }

    /**
     * set aesKey
     *
     * @param aesKey aesKey
     */
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    /**
     * set contentIndex
     *
     * @param contentIndex contentIndex
     */
    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    /**
     * set contentSuffix
     *
     * @param contentSuffix contentSuffix
     */
    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    /**
     * set group ID
     *
     * @param groupId groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * set http header
     *
     * @param headers headers
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * set content ID
     *
     * @param mediaId mediaId
     */
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * set method
     *
     * @param method method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * set notes
     *
     * @param notes notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * set OutputFileInfoEntity
     *
     * @param thumbOutputFile thumbOutputFile
     */
    public void setThumbOutputFile(OutputFileInfoEntity thumbOutputFile) {
        this.thumbOutputFile = thumbOutputFile;
    }

    /**
     * set uri address
     *
     * @param url url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OutputFileInfoEntity{");

        // url, mediaId and notes go through toSafeString. method and contentSuffix are printed as
        // they are.
        sb.append(", url = ").append(MoreStrings.toSafeString(url));
        sb.append(", method = ").append(method);
        sb.append(", mediaId = ").append(MoreStrings.toSafeString(mediaId));
        // Header entries follow, one per line, with keys and values printed unmasked.
        sb.append(", contentIndex = ").append(contentIndex).append(" headers = ").append(System.lineSeparator());
        if (headers != null) {
            Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> map = iterator.next();
                sb.append("< ");
                sb.append(map.getKey());
                sb.append(" > [");
                sb.append(map.getValue());
                sb.append(" ] ");
                sb.append(System.lineSeparator());
            }
        }
        sb.append(", thumbOutputFile = ");
        sb.append(thumbOutputFile == null ? null : thumbOutputFile.toString());

        sb.append(", notes = ").append(MoreStrings.toSafeString(notes));
        // The key is masked with maskPhoneNumber, like the ids in MediaIdEntity.
        sb.append(", aesKey = ").append(MoreStrings.maskPhoneNumber(aesKey));
        sb.append(", contentSuffix = ").append(contentSuffix);
        sb.append('}');
        return sb.toString();
    }
}
