/*
 * Plain data holders for call statistics. Video stats share a base of delay, loss rate, jitter and
 * frame size, with a send-side subclass and a receive-side subclass; audio stats likewise share a
 * base that adds a float MOS score. ExtraStats holds separate network figures. Values go in
 * through setters and come out through getters with no checks, so any int is accepted and unset
 * fields read as 0 or null. The two video subclasses print themselves as JSON through GsonUtils,
 * ExtraStats builds a fixed string by hand, and the audio classes keep Object's toString.
 */
package com.huawei.hiclass.videocallshare.util;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class VideoInfo {
    /**
     * Private nested base; its public getters and setters are inherited, so callers reach them
     * only through LocalVideoStats or RemoteVideoStats.
     */
    @NotObfuscationPointCut
    private static class BaseVideoStats {
        /**
         * No unit is fixed by this class for delay, loss rate or jitter; each holds whatever the
         * setter was given.
         */
        private int mDelay;
        private int mVideoLossRate;
        private int mJitter;
        /**
         * Frame width and height, stored as given with no check against zero or negative values.
         */
        private int mWidth;
        private int mHeight;

        /**
         * getDelay
         *
         * @return int
         */
        public int getDelay() {
            return mDelay;
        }

        /**
         * getVideoLossRate
         *
         * @return int
         */
        public int getVideoLossRate() {
            return mVideoLossRate;
        }

        /**
         * getJitter
         *
         * @return int
         */
        public int getJitter() {
            return mJitter;
        }

        /**
         * getWidth
         *
         * @return int
         */
        public int getWidth() {
            return mWidth;
        }

        /**
         * getHeight
         *
         * @return int
         */
        public int getHeight() {
            return mHeight;
        }

        /**
         * setDelay
         *
         * @param delay delay
         */
        public void setDelay(int delay) {
            // Setters in these classes store the argument unchanged, with no range check.
            mDelay = delay;
        }

        /**
         * setVideoLossRate
         *
         * @param rate rate
         */
        public void setVideoLossRate(int rate) {
            mVideoLossRate = rate;
        }

        /**
         * setJitter
         *
         * @param jitter jitter
         */
        public void setJitter(int jitter) {
            mJitter = jitter;
        }

        /**
         * setWidth
         *
         * @param width
         */
        public void setWidth(int width) {
            mWidth = width;
        }

        /**
         * setHeight
         *
         * @param height height
         */
        public void setHeight(int height) {
            mHeight = height;
        }
    }

    /**
     * Send-side video stats: adds send frame rate, encoder bit rate and send bit rate to the base
     * fields.
     */
    @NotObfuscationPointCut
    public static class LocalVideoStats extends BaseVideoStats {
        private int mSendFrameRate;
        private int mEncBitRate;
        /**
         * Encoder bit rate and send bit rate are held separately, and nothing here relates one to
         * the other.
         */
        private int mSendBitRate;

        /**
         * getSendFrameRate
         *
         * @return int
         */
        public int getSendFrameRate() {
            return mSendFrameRate;
        }

        /**
         * getEncBitRate
         *
         * @return int
         */
        public int getEncBitRate() {
            return mEncBitRate;
        }

        /**
         * getSendBitRate
         *
         * @return int
         */
        public int getSendBitRate() {
            return mSendBitRate;
        }

        /**
         * setSendFrameRate
         *
         * @param frameRate frameRate
         */
        public void setSendFrameRate(int frameRate) {
            mSendFrameRate = frameRate;
        }

        /**
         * setEncBitRate
         *
         * @param rate rate
         */
        public void setEncBitRate(int rate) {
            mEncBitRate = rate;
        }

        /**
         * setSendBitRate
         *
         * @param rate rate
         */
        public void setSendBitRate(int rate) {
            mSendBitRate = rate;
        }

        @Override
        public String toString() {
            // Returns the JSON built by GsonUtils.parseJsonString for this object instead of a
            // hand-built string.
            return GsonUtils.parseJsonString(this);
        }
    }

    /**
     * Receive-side video stats, tagged with the user id and stream id they belong to.
     */
    @NotObfuscationPointCut
    public static class RemoteVideoStats extends BaseVideoStats {
        /**
         * The user and stream ids are the only String fields and stay null until set.
         */
        private String mUserId;
        private String mStreamId;
        private int mReceiveFrameRate;
        private int mReceiveBitRate;

        /**
         * getReceiveBitRate
         *
         * @return int
         */
        public int getReceiveBitRate() {
            return mReceiveBitRate;
        }

        /**
         * getReceiveFrameRate
         *
         * @return int
         */
        public int getReceiveFrameRate() {
            return mReceiveFrameRate;
        }

        /**
         * getStreamId
         *
         * @return String
         */
        public String getStreamId() {
            return mStreamId;
        }

        /**
         * getUserId
         *
         * @return String
         */
        public String getUserId() {
            return mUserId;
        }

        /**
         * setReceiveBitRate
         *
         * @param bitRate
         */
        public void setReceiveBitRate(int bitRate) {
            mReceiveBitRate = bitRate;
        }

        /**
         * setReceiveFrameRate
         *
         * @param frameRate frameRate
         */
        public void setReceiveFrameRate(int frameRate) {
            mReceiveFrameRate = frameRate;
        }

        /**
         * setStreamId
         *
         * @param streamId streamId
         */
        public void setStreamId(String streamId) {
            mStreamId = streamId;
        }

        /**
         * setUserId
         *
         * @param userId userId
         */
        public void setUserId(String userId) {
            mUserId = userId;
        }

        @Override
        public String toString() {
            // Same JSON output as LocalVideoStats, here including the id fields.
            return GsonUtils.parseJsonString(this);
        }
    }

    /**
     * Private base for audio stats, in the same role as BaseVideoStats: its members are reached
     * through the public subclasses.
     */
    @NotObfuscationPointCut
    private static class BaseAudioStats {
        private int mAudioLossRate;
        private int mJitter;
        private int mDelay;
        /**
         * The MOS score is the only float among these stats; every other figure is an int.
         */
        private float mMos;

        /**
         * getAudioLossRate
         *
         * @return int
         */
        public int getAudioLossRate() {
            return mAudioLossRate;
        }

        /**
         * getJitter
         *
         * @return int
         */
        public int getJitter() {
            return mJitter;
        }

        /**
         * getDelay
         *
         * @return int
         */
        public int getDelay() {
            return mDelay;
        }

        /**
         * getMos
         *
         * @return float
         */
        public float getMos() {
            return mMos;
        }

        /**
         * setAudioLossRate
         *
         * @param audioLossRate audioLossRate
         */
        public void setAudioLossRate(int audioLossRate) {
            mAudioLossRate = audioLossRate;
        }

        /**
         * setJitter
         *
         * @param jitter jitter
         */
        public void setJitter(int jitter) {
            mJitter = jitter;
        }

        /**
         * setDelay
         *
         * @param delay delay
         */
        public void setDelay(int delay) {
            mDelay = delay;
        }

        /**
         * setMos
         *
         * @param mos mos
         */
        public void setMos(float mos) {
            mMos = mos;
        }
    }

    /**
     * Adds only an encoder bit rate to the audio base, and has no toString override, so printing
     * falls back to Object's class-name-and-hash form.
     */
    @NotObfuscationPointCut
    public static class LocalAudioStats extends BaseAudioStats {
        private int mEncBitRate;

        /**
         * getEncBitRate
         *
         * @return int
         */
        public int getEncBitRate() {
            return mEncBitRate;
        }

        /**
         * setEncBitRate
         *
         * @param encBitRate int
         */
        public void setEncBitRate(int encBitRate) {
            mEncBitRate = encBitRate;
        }
    }

    /**
     * Declares nothing of its own and carries only the base audio fields, as a separate type for
     * the remote side.
     */
    @NotObfuscationPointCut
    public static class RemoteAudioStats extends BaseAudioStats {
    }

    /**
     * Network figures kept apart from the audio and video stats: channel, network info and RSSI,
     * all ints.
     */
    @NotObfuscationPointCut
    public static class ExtraStats {
        private int channel;
        private int networkInfo;
        private int rssi;

        /**
         * getChannel
         *
         * @return int
         */
        public int getChannel() {
            return channel;
        }

        /**
         * getNetworkInfo
         *
         * @return int
         */
        public int getNetworkInfo() {
            return networkInfo;
        }

        /**
         * getRssi
         *
         * @return int
         */
        public int getRssi() {
            return rssi;
        }

        /**
         * setChannel
         *
         * @param channel
         */
        public void setChannel(int channel) {
            this.channel = channel;
        }

        /**
         * setNetworkInfo
         *
         * @param networkInfo
         */
        public void setNetworkInfo(int networkInfo) {
            this.networkInfo = networkInfo;
        }

        /**
         * setRssi
         *
         * @param rssi rssi
         */
        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        @Override
        public String toString() {
            // Hand-built text; for example channel 6, networkInfo 1 and rssi -60 give
            // "ExtraStats{channel=6, networkInfo=1, rssi=-60}".
            return "ExtraStats{" + "channel=" + channel + ", " + "networkInfo=" + networkInfo + ", " + "rssi=" + rssi
                    + "}";
        }
    }
}
