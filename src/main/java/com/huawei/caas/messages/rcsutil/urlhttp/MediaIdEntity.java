package com.huawei.caas.messages.rcsutil.urlhttp;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * MediaIdEntity
 *
 */
public class MediaIdEntity {
    private String thumbMediaId;

    private String originMediaId;

    private String originSuffix;

    private String thumbSuffix;

    /**
     * get the digital signature of original file
     *
     * @return originMediaId
     */
    public String getOriginId() {
        // Named differently from its field. The value is originMediaId.
        return originMediaId;
    }

    /**
     * get original suffix
     *
     * @return get original suffix
     */
    public String getOriginSuffix() {
        return originSuffix;
    }

    /**
     * get thumb id
     *
     * @return thumb id
     */
    public String getThumbId() {
        // Returns thumbMediaId, which is null until setThumbId is called.
        return thumbMediaId;
    }

    /**
     * get thumb suffix
     *
     * @return thumb suffix
     */
    public String getThumbSuffix() {
        return thumbSuffix;
    }

    /**
     * set the digital signature of original file
     *
     * @param originMediaId the digital signature of original file
     */
    public void setOriginId(String originMediaId) {
        this.originMediaId = originMediaId;
    }

    /**
     * set origin Suffix
     *
     * @param originSuffix origin Suffix
     */
    public void setOriginSuffix(String originSuffix) {
        this.originSuffix = originSuffix;
    }

    /**
     * set thumb id
     *
     * @param thumbMediaId thumb id
     */
    public void setThumbId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    /**
     * set thumb suffix
     *
     * @param thumbSuffix thumb suffix
     */
    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    @Override
    public String toString() {
        // Both ids pass through maskPhoneNumber before being printed. The suffixes are printed as
        // they are.
        return "MediaIdEntity{" + "thumbId = "
            + MoreStrings.maskPhoneNumber(thumbMediaId)
            + ", originId = "
            + MoreStrings.maskPhoneNumber(originMediaId)
            + ", originSuffix = "
            + originSuffix
            + ", thumbSuffix = "
            + thumbSuffix
            + '}';
    }
}
