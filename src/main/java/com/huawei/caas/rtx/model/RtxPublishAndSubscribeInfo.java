/*
 * Groups three mutable holders that describe publishing audio, publishing video and subscribing to
 * a user's stream. Each is filled through setters. SubscribeInfo and VideoPublishInfo add an
 * isValid check, and the video check reads the size bounds declared on the outer class. Each
 * toString builds a one-line text of the fields, passing user ids through
 * HwLogUtil.getMaskedUserId.
 */
package com.huawei.caas.rtx.model;

import android.text.TextUtils;

import com.huawei.caas.rtx.utils.HwLogUtil;

public class RtxPublishAndSubscribeInfo {

    /**
     * Bounds for VideoPublishInfo.isValid: minimums are exclusive and maximums inclusive, so each
     * side must be at least 1, height at most 1440 and width at most 2560.
     */
    public static final int VIDEO_MAX_HEIGHT = 1440;

    public static final int VIDEO_MAX_WIDTH = 2560;

    public static final int VIDEO_MIN_HEIGHT = 0;

    public static final int VIDEO_MIN_WIDTH = 0;

    /**
     * Stream id plus a publish flag, with no validity check, so a null stream id is kept as is.
     */
    public static class AudioPublishInfo {
        private String streamId;
        private boolean isPublish;

        public String getStreamId() {
            return streamId;
        }

        public boolean isPublish() {
            return isPublish;
        }

        public void setIsPublish(boolean isPublish) {
            this.isPublish = isPublish;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public String toString() {
            StringBuffer strResult = new StringBuffer("AudioPublishInfo: ");
            strResult.append("streamId = " + streamId)
                    .append(", isPublish = " + isPublish);
            return strResult.toString();
        }
    }

    public static class SubscribeInfo {
        private String userId;
        private boolean isSubscribe;
        private String streamId;
        private int mVideoStreamPriority;

        /**
         * Leaves strings null and priority 0, so isValid stays false until both user id and stream
         * id are set.
         */
        public SubscribeInfo() {}

        /**
         * Priority is not taken here and keeps its default of 0.
         */
        public SubscribeInfo(String userId, boolean isSubscribe, String streamId) {
            this.userId = userId;
            this.isSubscribe = isSubscribe;
            this.streamId = streamId;
        }

        public String getStreamId() {
            return streamId;
        }

        public String getUserId() {
            return userId;
        }

        public int getVideoStreamPriority() {
            return mVideoStreamPriority;
        }

        public boolean isSubscribe() {
            return isSubscribe;
        }

        /**
         * Uses TextUtils.isEmpty, so null and empty strings both fail; isSubscribe and priority
         * play no part.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(streamId);
        }

        public void setIsSubscribe(boolean isSubscribe) {
            this.isSubscribe = isSubscribe;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVideoStreamPriority(int videoStreamPriority) {
            this.mVideoStreamPriority = videoStreamPriority;
        }

        public String toString() {
            StringBuffer strResult = new StringBuffer("SubscribeInfo: ");
            // The user id goes through HwLogUtil.getMaskedUserId, while the stream id is appended
            // as given.
            strResult.append("userId = " + HwLogUtil.getMaskedUserId(userId))
                    .append(", isSubscribe = " + isSubscribe)
                    .append(", streamId = " + streamId)
                    .append(", mVideoStreamPriority = " + mVideoStreamPriority);
            return strResult.toString();
        }
    }

    /**
     * Settings for one published video stream; frame rate, service type, capture id and the
     * high/low flag are stored without checks.
     */
    public static class VideoPublishInfo {
        private String streamId;
        private int serviceType;
        private boolean isPublish;

        private int height;

        private int width;

        private int frameRate;

        private int mCaptureId;

        private int mHighLowStreamFlag;

        public int getCaptureId() {
            return mCaptureId;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public int getHeight() {
            return height;
        }

        public int getHighLowStreamFlag() {
            return mHighLowStreamFlag;
        }

        public int getServiceType() {
            return serviceType;
        }

        public String getStreamId() {
            return streamId;
        }

        public int getWidth() {
            return width;
        }

        public boolean isPublish() {
            return isPublish;
        }

        /**
         * Only the stream id and size are checked: 1920x1080 passes, and 2560x1440 passes at both
         * upper bounds. 1080x1920 fails because height 1920 exceeds 1440, and any zero or negative
         * side fails.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(streamId) && height > VIDEO_MIN_HEIGHT && height <= VIDEO_MAX_HEIGHT
                    && width > VIDEO_MIN_WIDTH && width <= VIDEO_MAX_WIDTH;
        }

        public void setCaptureId(int captureId) {
            this.mCaptureId = captureId;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setHighLowStreamFlag(int flag) {
            this.mHighLowStreamFlag = flag;
        }

        public void setIsPublish(boolean isPublish) {
            this.isPublish = isPublish;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Lists every field, including those isValid ignores, with width before height.
         */
        public String toString() {
            StringBuffer strResult = new StringBuffer("VideoPublishInfo: ");
            strResult.append("streamId = " + streamId)
                    .append(", serviceType = " + serviceType)
                    .append(", isPublish = " + isPublish)
                    .append(", width = " + width)
                    .append(", height = " + height)
                    .append(", frameRate = " + frameRate)
                    .append(", mCaptureId = " + mCaptureId)
                    .append(", mHighLowStreamFlag = " + mHighLowStreamFlag);
            return strResult.toString();
        }
    }
}
