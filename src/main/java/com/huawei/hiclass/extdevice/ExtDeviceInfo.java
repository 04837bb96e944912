package com.huawei.hiclass.extdevice;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.extdevice.constant.ExtDeviceConnectionStatus;

/**
 * Ext device info
 *
 */
@NotObfuscationPointCut
public class ExtDeviceInfo {
    private ExtDeviceConnectionStatus mConnectStatus;

    private ExtDeviceType mExtDeviceType;

    private String mDeviceName;

    private String mDeviceId;

    private long mLastUseTime;

    /**
     * Defaults to the table lamp image until setDeviceImgId replaces it.
     */
    private int mDeviceImgId = R.drawable.hiclassroom_public_table_lamp;

    /**
     * Get the connection status
     *
     * @return connect status
     */
    public ExtDeviceConnectionStatus getConnectStatus() {
        return mConnectStatus;
    }

    /**
     * Get the device id
     *
     * @return device id
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get the device image id
     *
     * @return device image id
     */
    public int getDeviceImgId() {
        return mDeviceImgId;
    }

    /**
     * Get the device name
     *
     * @return device name
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Get the device type
     *
     * @return device tpye
     */
    public ExtDeviceType getDeviceType() {
        return mExtDeviceType;
    }

    /**
     * The last time used
     *
     * @return last time used
     */
    public long getLastUseTime() {
        return mLastUseTime;
    }

    public void setDeviceType(ExtDeviceType type) {
        this.mExtDeviceType = type;
    }

    /**
     * Set the connection state
     *
     * @param status connection state
     */
    public void setConnectState(ExtDeviceConnectionStatus status) {
        this.mConnectStatus = status;
    }

    /**
     * Set device id
     *
     * @param deviceId device id
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Set device img id
     *
     * @param imgId img id
     */
    public void setDeviceImgId(int imgId) {
        this.mDeviceImgId = imgId;
    }

    /**
     * Set device name
     *
     * @param deviceName device name
     */
    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    /**
     * Set last used time
     *
     * @param lastUsedTime last used time
     */
    public void setLastUseTime(long lastUsedTime) {
        this.mLastUseTime = lastUsedTime;
    }

    @Override
    public String toString() {
        // A blank or null name prints as an empty string, never as "null".
        return StringUtils.isBlankString(mDeviceName) ? "" : mDeviceName;
    }

    @Override
    public boolean equals(Object obj) {
        // This check also rejects null, because instanceof is false for it.
        if (!(obj instanceof ExtDeviceInfo)) {
            return false;
        }
        // Identity is the device name alone. Id, type, status and image are ignored, so two
        // entries with the same name count as one device.
        return StringUtils.isEqual(((ExtDeviceInfo) obj).getDeviceName(), mDeviceName);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent. A
        // null name hashes to 0.
        return mDeviceName == null ? 0 : mDeviceName.hashCode();
    }
}
