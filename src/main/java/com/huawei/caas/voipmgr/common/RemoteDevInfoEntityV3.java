package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * remote device info entity with com version and extended message device list
 */
public class RemoteDevInfoEntityV3 extends RemoteDevInfoEntity {
    /*
     * Com capability
     */
    private Integer comVersion;

    /**
     *  extended cloud message device list
     */
    private List<RemoteDeviceEntity> extMsgDeviceList;

    /**
     * get com version
     *
     * @return com version
     */
    public Integer getComVersion() {
        // Boxed Integer, so this returns null until setComVersion is called or the field is filled
        // in.
        return comVersion;
    }

    /**
     * get extMsgDeviceList
     *
     * @return List<RemoteDeviceEntity> extMsgDeviceList
     */
    public List<RemoteDeviceEntity> getExtMsgDeviceList() {
        return extMsgDeviceList;
    }

    /**
     * set com version
     *
     * @param comVersion com version
     */
    public void setComVersion(Integer comVersion) {
        this.comVersion = comVersion;
    }

    /**
     * setExtMsgDeviceList
     *
     * @param extMsgDeviceList extMsgDeviceList
     */
    public void setExtMsgDeviceList(
        List<RemoteDeviceEntity> extMsgDeviceList) {
        // Stores the caller's list itself, so later changes to that list show through
        // getExtMsgDeviceList.
        this.extMsgDeviceList = extMsgDeviceList;
    }

    @Override
    public String toString() {
        // Both lists are converted to text only when non-null, so a null list reaches toSafeString
        // as null instead of throwing. Text fields go through toSafeString; numeric fields print
        // as they are.
        return "RemoteDeviceEntityV3{"
            + "phoneNumber = " + MoreStrings.toSafeString(phoneNumber)
            + ", deviceList = " + MoreStrings.toSafeString(deviceList == null ? null : deviceList.toString())
            + ", profilePictureVer = " + profilePictureVer
            + ", profilePicturePrivacy = " + profilePicturePrivacy
            + "comVersion = " + comVersion
            + ", homeDeviceShield = " + homeDeviceShield
            + ", assignRoomType = " + assignRoomType
            + ", extMsgDeviceList = "
            + MoreStrings.toSafeString(extMsgDeviceList == null ? null : extMsgDeviceList.toString())
            + '}';
    }
}
