// Stand-in for the native communication engine's voice strength record (com.huawei.usp.VolumeInfo).
package com.huawei.usp;

public class VolumeInfo {
    public String userId;

    public FrameInfo[] frameInfos = new FrameInfo[0];

    /**
     * Voice strength at one time stamp.
     */
    public static class FrameInfo {
        public int strength;

        public long timeStamp;
    }
}
