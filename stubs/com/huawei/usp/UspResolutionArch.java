// Stand-in for the native communication engine's encoder resolution step (com.huawei.usp.UspResolutionArch).
package com.huawei.usp;

public class UspResolutionArch {
    public int width;
    public int height;
    public int frameRate;
    public int bitRate;
}
