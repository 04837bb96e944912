/*
 * Pairs a user id with a list of volume frames, each frame holding a strength, a packet duration
 * and a timestamp. The list is stored and returned by reference. toString passes the user id
 * through HwLogUtil.getMaskedUserId and embeds the list's own text, which in turn calls each
 * frame's toString.
 */
package com.huawei.caas.rtx.model;

import com.huawei.caas.rtx.utils.HwLogUtil;

import java.util.List;

public class RtxVolumeInfo {

    private List<RtxVolumeFrameInfo> mFrameInfos;

    private String mUserId;

    /**
     * Named getFrameInfo although the setter is setFrameInfos; returns null until a list is set.
     */
    public List<RtxVolumeFrameInfo> getFrameInfo() {
        return mFrameInfos;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setFrameInfos(List<RtxVolumeFrameInfo> infos) {
        mFrameInfos = infos;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String toString() {
        StringBuffer strResult = new StringBuffer("RtxVolumeInfo: ");
        // A null list prints as null; two frames print as [RtxVolumeFrameInfo: ...,
        // RtxVolumeFrameInfo: ...].
        strResult.append("mUserId = " + HwLogUtil.getMaskedUserId(mUserId))
                    .append(", mFrameInfos = " + mFrameInfos);
        return strResult.toString();
    }

    public static class RtxVolumeFrameInfo {
        private int mStrength;

        private int mPacketDuration;

        /**
         * Long, unlike the int strength and duration; no unit is fixed here.
         */
        private long mTimeStamp;

        public int getPacketDuration() {
            return mPacketDuration;
        }

        public int getStrength() {
            return mStrength;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        public void setPacketDuration(int duration) {
            mPacketDuration = duration;
        }

        public void setStrength(int strength) {
            mStrength = strength;
        }

        public void setTimeStamp(long timestamp) {
            mTimeStamp = timestamp;
        }


        public String toString() {
            StringBuffer strResult = new StringBuffer("RtxVolumeFrameInfo: ");
            strResult.append("mStrength = " + mStrength)
                    .append(", mPacketDuration = " + mPacketDuration)
                    .append(", mTimeStamp = " + mTimeStamp);
            return strResult.toString();
        }
    }
}
