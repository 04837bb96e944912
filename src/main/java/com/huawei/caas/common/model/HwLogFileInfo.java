package com.huawei.caas.common.model;

/** MEAPSDK logging control information
 */
public class HwLogFileInfo {

    private static final int DEFAULT_FILE_COUNT = 20; // 20
    /**
     * 512 * 1024 = 524,288 bytes per file.
     */
    private static final int DEFAULT_FILE_SIZE = 512 * 1024;  // 512KByte
    private static final int DEFAULT_CACHE_SIZE = 10;
    private static final String DEFAULT_FILE_DIR = "/mnt/sdcard/hrslog";

    private int mFileCount;
    private int mFileSize;
    private int mCacheSize;
    private String mFileDir;

    /**
     * Description : Initializes all log parameters to the default value.
     */
    public HwLogFileInfo() {
        // The no-argument form delegates to the four-argument constructor, so both paths set the
        // fields the same way.
        this(DEFAULT_FILE_COUNT, DEFAULT_FILE_SIZE, DEFAULT_CACHE_SIZE, DEFAULT_FILE_DIR);
    }

    /**
     * get function
     *
     * @return current value of cache_size
     */
    public int getCacheSize() {
        return this.mCacheSize;
    }

    /**
     * get function
     *
     * @return current value of file_count
     */
    public int getFileCount() {
        return this.mFileCount;
    }

    /**
     * get function
     *
     * @return current value of file_dir
     */
    public String getFileDir() {
        return this.mFileDir;
    }

    /**
     * get function
     *
     * @return current value of file_size
     */
    public int getFileSize() {
        return this.mFileSize;
    }

    /**
     * set function
     *
     * @param mValue set the value of cache_size
     */
    public void setCacheSize(int mValue) {
        this.mCacheSize = mValue;
    }

    /**
     * set function
     *
     * @param mValue set the value of file_count
     */
    public void setFileCount(int mValue) {
        this.mFileCount = mValue;
    }

    /**
     * set function
     *
     * @param mValue the value of file_dir
     */
    public void setFileDir(String mValue) {
        this.mFileDir = mValue;
    }

    /**
     * set function
     *
     * @param mValue set the value of file_size
     */
    public void setFileSize(int mValue) {
        this.mFileSize = mValue;
    }

    /**
     * Values are stored exactly as given, with no range or null check. The setters also accept any
     * value, so callers must do their own validation.
     */
    public HwLogFileInfo(int fileCount, int fileSize, int cacheSize, String fileDir) {
        this.mFileCount = fileCount;
        this.mFileSize = fileSize;
        this.mCacheSize = cacheSize;
        this.mFileDir = fileDir;
    }
}
