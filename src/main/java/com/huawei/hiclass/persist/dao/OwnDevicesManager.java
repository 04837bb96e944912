/*
 * Mirrors the account's own devices from a device-info response into local storage, and keeps the
 * phone-book entry for the account's own number in step with them. saveDevicesToDb drives the
 * flow. getOwnDeviceEntities filters the response. buildCallDevices turns entities into CallDevice
 * rows and gives display order to new ones. updateContactInfo decides whether an own contact
 * should exist. The device list is saved last. The number of the first kept entity is taken as the
 * account's number. The device list stored earlier for that number is read before saving, so the
 * old and new states can be compared.
 */
package com.huawei.hiclass.persist.dao;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.DeviceStatus;
import com.huawei.hiclass.persist.model.EnContactInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * OwnDevicesManager
 *
 */
public class OwnDevicesManager {
    private static final String TAG = "OwnDevicesManager";

    private OwnDevicesManager() {}

    public static OwnDevicesManager getInstance() {
        return OwnDevicesManagerHolder.INSTANCE;
    }

    /**
     * True only when the entity's device ID equals this device's Android ID. A null entity gives
     * false.
     */
    public boolean isLocalDevice(DeviceEntity deviceEntity) {
        if (deviceEntity != null && StringUtils.isEqual(deviceEntity.getDeviceId(), DeviceUtil.getAndroidId())) {
            return true;
        }
        Logger.debug(TAG, "Not a local device");
        return false;
    }

    /**
     * save own devices information to db
     *
     * @param entity devicse information
     */
    public void saveDevicesToDb(DevInfoEntity entity) {
        Logger.debug(TAG, "saveDevicesData2Db");
        List<DeviceEntity> deviceEntityList = getOwnDeviceEntities(entity);
        if (CollectionUtils.isEmpty(deviceEntityList)) {
            Logger.warn(TAG, "saveDevicesData2Db-->deviceEntityList is empty!");
            return;
        }

        // getOwnDeviceEntities has already removed entries with blank numbers, so this is the
        // first kept entity's non-blank number.
        String ownPhoneNumber = deviceEntityList.stream()
                .findFirst()
                .map(DeviceEntity::getPhoneNumber)
                .orElse("");

        // Read before saveDeviceList runs, so this list still holds the previous state used for
        // comparison.
        List<CallDevice> localDeviceList = VideoDeviceDbManager.getInstance()
                .queryByPhoneNumber(ownPhoneNumber);

        List<CallDevice> remoteDeviceList = buildCallDevices(deviceEntityList, localDeviceList);
        updateContactInfo(remoteDeviceList, localDeviceList, ownPhoneNumber);
        // Runs after the contact update, which compares against the rows stored before this save.
        VideoDeviceDbManager.getInstance().saveDeviceList(remoteDeviceList);
    }

    /**
     * get own devices information
     *
     * @param entity device information
     * @return own devices information
     */
    public List<DeviceEntity> getOwnDeviceEntities(DevInfoEntity entity) {
        // Returns null, not an empty list, for a null entity or an empty device list.
        if (entity == null || CollectionUtils.isEmpty(entity.getDeviceList())) {
            Logger.warn(TAG, "getOwnDeviceEntities-->entity is invalid!");
            return null;
        }
        List<DeviceEntity> deviceEntityList = entity.getDeviceList();
        // Filters the response's own list in place, keeping only PARENT_EDU_APP entries with a
        // non-blank number. The result can be empty.
        deviceEntityList.removeIf(deviceEntity -> deviceEntity.getDeviceType() != DeviceTypeEnum.PARENT_EDU_APP.value()
                || StringUtils.isBlankString(deviceEntity.getPhoneNumber()));
        return deviceEntityList;
    }

    private List<CallDevice> buildCallDevices(List<DeviceEntity> deviceEntityList, List<CallDevice> localDeviceList) {
        List<CallDevice> remoteDeviceList = new ArrayList<>();

        // Collects the com IDs already stored and the highest stored display order.
        Set<String> allContact = new HashSet<>();
        int deviceOrder = 0;
        if (!CollectionUtils.isEmpty(localDeviceList)) {
            for (CallDevice singleDevice : localDeviceList) {
                allContact.add(singleDevice.getDeviceComId());
                deviceOrder = Math.max(deviceOrder, singleDevice.getDeviceOrder());
            }
        }

        String localDeviceId = DeviceUtil.getAndroidId();
        for (DeviceEntity singleEntity : deviceEntityList) {
            CallDevice callDevice = new CallDevice(singleEntity);
            // Only devices that are not already stored get notes defaulted to their nickname. If
            // such a device is not this one and has order 0, it gets the next order. For example,
            // with a stored maximum of 3, two new devices get 4 and 5.
            if (!allContact.contains(callDevice.getDeviceComId())) {
                callDevice.setDeviceNotes(callDevice.getNickName());
                if (!StringUtils.isEqual(localDeviceId, callDevice.getDeviceId()) && callDevice.getDeviceOrder() == 0) {
                    callDevice.setDeviceOrder(++deviceOrder);
                }
            }
            remoteDeviceList.add(callDevice);
        }
        return remoteDeviceList;
    }

    private void updateContactInfo(List<CallDevice> remoteDeviceList, List<CallDevice> localDeviceList,
        String ownPhoneNumber) {
        Logger.debug(TAG, "updateContactInfo begin");
        if (CollectionUtils.isEmpty(remoteDeviceList)) {
            Logger.warn(TAG, "updateContactInfo-->remoteDeviceList is empty");
            return;
        }
        if (StringUtils.isBlankString(ownPhoneNumber)) {
            Logger.warn(TAG, "updateContactInfo-->ownPhoneNumber is empty");
            return;
        }

        String localDeviceId = DeviceUtil.getAndroidId();
        // If this device is missing from the new list, both devices stay null and updateOwnContact
        // deletes any own contact.
        boolean hasSelf = remoteDeviceList.stream()
            .anyMatch(callDevice -> localDeviceId.equals(callDevice.getDeviceId()));
        CallDevice remoteDevice = null;
        CallDevice localDevice = null;
        if (hasSelf) {
            // Takes the first online device other than this one from the new list, and below from
            // the stored list. Their com IDs are compared to detect a change.
            remoteDevice = remoteDeviceList.stream()
                    .filter(callDevice -> !localDeviceId.equals(callDevice.getDeviceId()))
                    .filter(callDevice -> callDevice.getDeviceStatus() == DeviceStatus.Online)
                    .findFirst()
                    .orElse(null);
            localDevice = localDeviceList.stream()
                    .filter(callDevice -> !localDeviceId.equals(callDevice.getDeviceId()))
                    .filter(callDevice -> callDevice.getDeviceStatus() == DeviceStatus.Online)
                    .findFirst()
                    .orElse(null);
        }
        updateOwnContact(ownPhoneNumber, remoteDevice, localDevice);
        Logger.debug(TAG, "updateContactInfo end");
    }

    /**
     * With no online other device, an existing own contact is deleted. An unchanged device with an
     * existing contact needs no work. A missing contact is inserted with an empty nickname and
     * device number 1. A changed device clears the nickname. An existing contact with no stored
     * online device is left untouched.
     */
    private void updateOwnContact(String ownPhoneNumber, CallDevice remoteDevice, CallDevice localDevice) {
        EnContactInfo ownContact = EnContactInfoUtil.findContactByPhone(ownPhoneNumber);
        if (remoteDevice == null) {
            if (ownContact != null) {
                DbManagerOfPhoneBook.getInstance()
                        .deleteByPhoneNumber(ownPhoneNumber);
            }
            return;
        }

        // Calls equals on the new device's com ID, so that ID must not be null here.
        boolean isSameDevice = localDevice != null && remoteDevice.getDeviceComId().equals(localDevice.getDeviceComId());
        if (isSameDevice && ownContact != null) {
            Logger.debug(TAG, "updateContactInfo-->device of own contact is not changed, no need to update.");
            return;
        }

        if (ownContact == null) {
            DbManagerOfPhoneBook.getInstance()
                .insertContact(EnContactInfoUtil.createContactInfo(ownPhoneNumber, "", "", 1));
        } else if (localDevice != null && !remoteDevice.getDeviceComId().equals(localDevice.getDeviceComId())) {
            ownContact.setNickName("");
            DbManagerOfPhoneBook.getInstance().updateContact(ownContact);
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialization guards that creation across threads.
     */
    private static class OwnDevicesManagerHolder {
        private static final OwnDevicesManager INSTANCE = new OwnDevicesManager();
    }
}
