/*
 * Carries the metadata of one attached file: location by URL and path, name, size, duration,
 * dimensions, a thumbnail, coordinates, a key string and a transfer status. Instances are filled
 * through setters or copied from another instance with the copy constructor, and the default
 * constructor goes through that same copy path with null. No setter validates its argument.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;

public class MessageFileContent {
    protected String mFileUrl = null;
    protected String mFilePath = null;
    protected String mFileName = null;
    protected int mFileDuration = 0;
    /**
     * Held as an int, so a size above Integer.MAX_VALUE cannot be represented; the setter stores
     * whatever int it receives.
     */
    protected int mFileSize = 0;
    protected String mFileSoundWave = null;
    protected String mFileNote = null;
    protected int mFileWidth = 0;
    protected int mFileHeight = 0;
    protected String mThumbUrl = null;
    protected String mThumbPath = null;
    protected int mThumbWidth = 0;
    protected int mThumbHeight = 0;
    /**
     * Coordinates default to zero; the float literal widens to exactly 0.0 as a double.
     */
    protected double mLongitude = 0.0f;
    protected double mLatitude = 0.0f;
    protected String mFileAesKey = null;
    protected int mSubFileIndex = 0;
    /**
     * Starts at -1 rather than 0, unlike the other numeric fields; setFileTransferStatus stores
     * any int unchanged.
     */
    protected int mFileTransferStatus = -1;
    protected int mFileSubIndex = 0;

    /**
     * Passing null makes the copy constructor return at once, so every field keeps its declared
     * default.
     */
    public MessageFileContent() {
        this(null);
    }



    public String getFileAesKey() {
        return mFileAesKey;
    }

    public int getFileDuration() {
        return mFileDuration;
    }

    public int getFileHeight() {
        return mFileHeight;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileNote() {
        return mFileNote;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public String getFileSoundWave() {
        return mFileSoundWave;
    }

    /**
     * Reads mSubFileIndex, the same field setFileSubIndex writes, so the two stay paired.
     */
    public int getFileSubIndex() {
        return mSubFileIndex;
    }

    public int getFileTransferStatus() {
        return mFileTransferStatus;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public int getFileWidth() {
        return mFileWidth;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getThumbHeight() {
        return mThumbHeight;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public int getThumbWidth() {
        return mThumbWidth;
    }

    public void setFileAesKey(String fileAesKey) {
        mFileAesKey = fileAesKey;
    }

    public void setFileDuration(int fileDuration) {
        mFileDuration = fileDuration;
    }

    public void setFileHeight(int fileHeight) {
        mFileHeight = fileHeight;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileNote(String fileNote) {
        mFileNote = fileNote;
    }

    /**
     * Only the path is set; other fields such as the URL keep their current values, so setting one
     * does not clear the other.
     */
    public void setFilePath(String path) {
        mFilePath = path;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    public void setFileSoundWave(String fileSoundWave) {
        mFileSoundWave = fileSoundWave;
    }

    public void setFileSubIndex(int subFileIndex) {
        mSubFileIndex = subFileIndex;
    }

    /**
     * Any int is stored unchanged; nothing here limits the value to two states despite the
     * parameter name.
     */
    public void setFileTransferStatus(int isTransferCompleted) {
        mFileTransferStatus = isTransferCompleted;
    }

    public void setFileUrl(String url) {
        mFileUrl = url;
    }

    public void setFileWidth(int fileWidth) {
        mFileWidth = fileWidth;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setThumbHeight(int thumbHeight) {
        mThumbHeight = thumbHeight;
    }

    public void setThumbPath(String path) {
        mThumbPath = path;
    }

    public void setThumbUrl(String url) {
        mThumbUrl = url;
    }

    public void setThumbWidth(int thumbWidth) {
        mThumbWidth = thumbWidth;
    }

    /**
     * String fields other than the sound wave pass through MoreStrings.toSafeString before output;
     * the two coordinates are first turned into String by concatenation so the same helper can
     * take them.
     */
    @Override
    public String toString() {
        return "MessageFileContent{" + "mFileUrl='" + MoreStrings.toSafeString(mFileUrl)
                + '\'' + ", mFilePath='" + MoreStrings.toSafeString(mFilePath) + '\''
                + ", mFileName='" + MoreStrings.toSafeString(mFileName) + '\''
                + ", mFileDuration=" + mFileDuration + ", mFileSize=" + mFileSize
                + ", mFileSoundWave='" + mFileSoundWave + '\'' + ", mFileNote='"
                + MoreStrings.toSafeString(mFileNote) + '\'' + ", mFileWidth=" + mFileWidth
                + ", mFileHeight=" + mFileHeight + ", mThumbUrl='"
                + MoreStrings.toSafeString(mThumbUrl) + '\'' + ", mThumbPath='"
                + MoreStrings.toSafeString(mThumbPath) + '\'' + ", mThumbWidth=" + mThumbWidth
                + ", mThumbHeight=" + mThumbHeight + ", mLongitude="
                + MoreStrings.toSafeString(mLongitude + "") + ", mLatitude="
                + MoreStrings.toSafeString(mLatitude + "") + ", mFileAesKey='"
                + MoreStrings.toSafeString(mFileAesKey) + '\'' + ", mSubFileIndex="
                + mSubFileIndex + ", mFileTransferStatus=" + mFileTransferStatus + '}';
    }

    /**
     * Copies the fields by plain assignment, so string references are shared with the source while
     * primitives are duplicated; later setter calls on either object do not affect the other.
     */
    public MessageFileContent(MessageFileContent fileContent) {
        // A null source is allowed and yields an object with the same content as one built by the
        // default constructor.
        if (fileContent == null) {
            return;
        }
        mFileUrl = fileContent.mFileUrl;
        mFilePath = fileContent.mFilePath;
        mFileName = fileContent.mFileName;
        mFileDuration = fileContent.mFileDuration;
        mFileSize = fileContent.mFileSize;
        mFileSoundWave = fileContent.mFileSoundWave;
        mFileNote = fileContent.mFileNote;
        mFileWidth = fileContent.mFileWidth;
        mFileHeight = fileContent.mFileHeight;
        mThumbUrl = fileContent.mThumbUrl;
        mThumbPath = fileContent.mThumbPath;
        mThumbWidth = fileContent.mThumbWidth;
        mThumbHeight = fileContent.mThumbHeight;
        mLongitude = fileContent.mLongitude;
        mLatitude = fileContent.mLatitude;
        mFileAesKey = fileContent.mFileAesKey;
        mSubFileIndex = fileContent.mSubFileIndex;
        mFileTransferStatus = fileContent.mFileTransferStatus;
    }
}
