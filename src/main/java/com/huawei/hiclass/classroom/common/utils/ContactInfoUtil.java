/*
 * Helpers for call devices and contacts. Input checks show a toast and return false on the first
 * rule that fails, note names and profiles are read and written through VideoDeviceDbManager, a
 * login request fetches remote devices, and a remote device list is compared against the stored
 * one. getDeviceDisplayName calls getDeviceNoteName, and each falls back from the stored note to
 * the nickname or to a default name derived from the device order. The class keeps no state; all
 * persistence goes through the database manager singleton.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hiclass.businessdelivery.login.HiCallLoginManager;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * contact info util
 *
 */
public class ContactInfoUtil {
    private static final String TAG = "ContactInfoUtil";

    /**
     * check note name valid
     *
     * @param phoneNumber phoneNumber
     * @param noteName noteName
     * @return boolean
     */
    public static boolean checkNoteNameValid(String phoneNumber, String noteName) {
        // Checks run in order and stop at the first failure, so only one toast appears: empty
        // phone number, then empty note name, then a number that belongs to an existing contact
        // other than the user's own.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showLongToast(2131820879);
            return false;
        }

        if (TextUtils.isEmpty(noteName)) {
            ToastUtils.showLongToast(2131820917);
            return false;
        }

        if (EnContactInfoUtil.hasContact(phoneNumber) && !EnContactInfoUtil.isOwnPhoneNumber(phoneNumber)) {
            ToastUtils.showLongToast(2131820769);
            return false;
        }
        return true;
    }

    /**
     * save device note name
     *
     * @param deviceComId device id
     * @param newNoteName device note name
     */
    public static void saveDeviceNoteName(String deviceComId, String newNoteName) {
        Logger.debug(TAG, "saveDeviceNoteName");
        // Only null is rejected for the note, so an empty string is passed through to the
        // database; a blank device id is rejected.
        if (StringUtils.isBlankString(deviceComId) || newNoteName == null) {
            Logger.warn(TAG, "saveDeviceNoteName, null deviceComId or newNoteName");
            return;
        }
        VideoDeviceDbManager.getInstance().updateDeviceNote(deviceComId, newNoteName);
    }

    /**
     * get device profile
     *
     * @param commId communication id
     * @return device profile
     */
    public static String getDeviceProfile(String commId) {
        // Returns an empty string, never null, for a blank id, a device missing from the database
        // or a blank stored profile.
        if (StringUtils.isBlankString(commId)) {
            Logger.warn(TAG, "getDeviceProfile, phoneNumber is invalid");
            return "";
        }
        Optional<CallDevice> dbDevice = VideoDeviceDbManager.getInstance().queryByDeviceComId(commId);
        if (!dbDevice.isPresent()) {
            Logger.warn(TAG, "getDeviceProfile, current device not in db");
            return "";
        }
        String profile = dbDevice.get().getProfile();
        if (StringUtils.isBlankString(profile)) {
            Logger.warn(TAG, "getDeviceProfile profile is invalid");
            return "";
        }
        return profile;
    }

    /**
     * get device note name
     *
     * @param commId communication id
     * @return device note name
     */
    public static String getDeviceNoteName(String commId) {
        if (StringUtils.isBlankString(commId)) {
            Logger.warn(TAG, "getDeviceNoteName, null com id");
            return "";
        }
        Optional<CallDevice> dbDevice = VideoDeviceDbManager.getInstance().queryByDeviceComId(commId);
        if (!dbDevice.isPresent()) {
            Logger.warn(TAG, "getDeviceNoteName, current device not in db");
            return "";
        }
        CallDevice callDevice = dbDevice.get();
        // Resolution order: a non-blank stored note wins; order 0 uses the default name for order
        // 1; otherwise the user's own number gets the nickname and any other number gets the
        // default for its order. For example, a device with no note and order 3 on another number
        // returns getDeviceNoteNameOrDefault(3).
        String noteName = callDevice.getDeviceNotes();
        if (!StringUtils.isBlankString(noteName)) {
            return noteName;
        }
        if (callDevice.getDeviceOrder() == 0) {
            Logger.debug(TAG, "this device order is zero.");

            return callDevice.getDeviceNoteNameOrDefault(1);
        }
        return EnContactInfoUtil.isOwnPhoneNumber(callDevice.getPhoneNumber())
            ? callDevice.getNickName()
            : callDevice.getDeviceNoteNameOrDefault(callDevice.getDeviceOrder());
    }

    /**
     * request device login
     *
     * @param account account
     * @param handler handler
     * @return boolean
     */
    public static boolean requestDeviceLogin(String account, Handler handler) {
        // Builds a login manager around the caller's Handler and asks it for the account's remote
        // devices using the stored HMS token. The return value is true in every case and carries
        // no outcome.
        HiCallLoginManager manager = new HiCallLoginManager(handler);
        HmsInfo token = SharedPreferencesUtil.getHmsInfo(BaseApplication.getAppContext());
        manager.getRemoteDevices(token, account, null);
        return true;
    }

    /**
     * Two devices match only when both the communication id and the phone number are equal.
     */
    private static boolean isSameDevice(CallDevice device, CallDevice callDevice) {
        return StringUtils.isEqual(device.getDeviceComId(), callDevice.getDeviceComId())
            && StringUtils.isEqual(device.getPhoneNumber(), callDevice.getPhoneNumber());
    }

    /**
     * judge whether device list is changed
     *
     * @param deviceList device list
     * @param phoneNumber phoneNumber
     * @return boolean
     */
    public static boolean isDeviceListChanged(List<CallDevice> deviceList, String phoneNumber) {
        List<CallDevice> dbDevices = VideoDeviceDbManager.getInstance().queryByPhoneNumber(phoneNumber);
        // Both lists empty means no change. An empty remote list with stored rows deletes those
        // rows for the phone number as a side effect before returning true.
        if (CollectionUtils.isEmpty(deviceList) && CollectionUtils.isEmpty(dbDevices)) {
            Logger.debug(TAG, "all no data");
            return false;
        } else if (CollectionUtils.isEmpty(deviceList) && dbDevices.size() > 0) {
            HiCallLoginManager.deleteDeviceByPhoneNumber(phoneNumber);
            Logger.debug(TAG, "remote no data");
            return true;
        }

        // Different sizes count as a change without comparing entries.
        if (deviceList == null || deviceList.size() != dbDevices.size()) {
            Logger.debug(TAG, "size is diff");
            return true;
        }
        Comparator<CallDevice> comparator = Comparator.comparingInt(CallDevice::getDeviceType);
        dbDevices.sort(comparator);
        int equalCount = 0;
        // Counts the remote devices that have a stored match. With equal sizes, the result is
        // "unchanged" only when the count equals the remote size; for example, remote [A,B]
        // against stored [A,C] gives 1 != 2, so true.
        for (CallDevice device : deviceList) {
            for (CallDevice callDevice : dbDevices) {
                if (isSameDevice(device, callDevice)) {
                    equalCount++;
                    break;
                }
            }
        }
        Logger.debug(TAG, "sameCount={0}, remote size is = {1}", equalCount, deviceList.size());
        return equalCount != deviceList.size();
    }

    /**
     * check phone number is valid
     *
     * @param phoneNumber phoneNumber
     * @return boolean
     */
    public static boolean checkPhoneNumberValid(String phoneNumber) {
        // Rejects an invalid number first and then the user's own number, each with its own toast.
        if (!EnContactInfoUtil.isValidPhoneNumber(phoneNumber)) {
            ToastUtils.showLongToast(2131820879);
            return false;
        }
        if (EnContactInfoUtil.isOwnPhoneNumber(phoneNumber)) {
            ToastUtils.showLongToast(2131820742);
            return false;
        }
        return true;
    }

    /**
     * get device display name
     *
     * @param callDevice CallDevice
     * @return name
     */
    public static String getDeviceDisplayName(CallDevice callDevice) {
        if (callDevice == null) {
            Logger.debug(TAG, "callDevice is null");
            return "";
        }
        // The note-name lookup already applies its fallbacks, so this branch runs when that lookup
        // yields a blank name, for example when the device is not in the database, and it then
        // uses the fields of the passed object.
        String deviceName = getDeviceNoteName(callDevice.getDeviceComId());
        if (StringUtils.isBlankString(deviceName)) {
            return EnContactInfoUtil.isOwnPhoneNumber(callDevice.getPhoneNumber())
                ? callDevice.getNickName()
                : callDevice.getDeviceNoteNameOrDefault(callDevice.getDeviceOrder());
        } else {
            return deviceName;
        }
    }
}
