// Stand-in for the native communication engine's log configuration (com.huawei.usp).
package com.huawei.usp;

public class UspLogCfg {
    public final int fileCount;
    public final int fileSize;
    public final int cacheSize;

    public UspLogCfg(int fileCount, int fileSize, int cacheSize) {
        this.fileCount = fileCount;
        this.fileSize = fileSize;
        this.cacheSize = cacheSize;
    }
}
