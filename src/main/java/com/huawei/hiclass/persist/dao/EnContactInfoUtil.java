/*
 * Builds the contact view from phone-book rows read through DbManagerOfPhoneBook, and resolves
 * display names for phone numbers and devices. getContactInfos is the shared source for
 * copyContactInfos, hasContact and findContactByPhone, so each of those calls reads the phone book
 * again and sees the store as it is at that moment. The bound phone number from shared preferences
 * is the local identity: it flags the own-device contact and selects the device rows that
 * getOwnCallDevices filters. Numbers are compared as exact strings, except in isValidPhoneNumber
 * and isOwnPhoneNumber, which first strip a "+86" prefix. sortContactInfos orders contacts with
 * own-device entries first, then by "/"-separated pinyin syllables.
 */
package com.huawei.hiclass.persist.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.R;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.DeviceStatus;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBook;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Utility methods for contact information
 *
 */
public class EnContactInfoUtil {
    private static final String TAG = "EnContactInfoUtil";

    /**
     * Copy the current contact list.
     *
     * @return a copy list of contact info
     */
    public static List<EnContactInfo> copyContactInfos() {
        List<EnContactInfo> contactList = getContactInfos();
        return new ArrayList<>(contactList);
    }

    /**
     * Get the display name according to the phone number.
     *
     * @param phoneNumber Phone number
     * @return the display name
     */
    public static String getDisplayName(String phoneNumber) {
        // An empty or null number returns "" without reading the database.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        // Scans every phone-book row, including rows with status 1 that getContactInfos drops.
        // Matching is exact string equality and the first match wins, so "+8613812345678" does not
        // match a row stored as "13812345678".
        List<PhoneBook> contacts = DbManagerOfPhoneBook.getInstance().queryAllPhoneBooks();
        for (PhoneBook contact : contacts) {
            if (contact != null && TextUtils.equals(phoneNumber, contact.getPhoneNumber())) {
                String nickName = contact.getNickName();
                if (StringUtils.isBlankString(nickName)) {
                    // A blank nickname falls back to the name of the own device.
                    return getOwnDeviceName();
                }
                return nickName;
            }
        }
        // A number with no matching row is shown as itself.
        return phoneNumber;
    }

    /**
     * hasContact
     *
     * @param phoneNumber Phone number
     * @return true if existed
     */
    public static boolean hasContact(String phoneNumber) {
        // Uses the filtered list from getContactInfos, so rows with status 1, or with a null
        // nickname or number, are never found.
        for (EnContactInfo contactInfo : getContactInfos()) {
            if (contactInfo == null) {
                continue;
            }
            if (TextUtils.equals(contactInfo.getPhoneNumber(), phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine whether the input parameter is a valid mobile phone number.
     *
     * @param phoneNumber Phone number
     * @return true if valid local phone number
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // The value is normalized, a "+86" prefix is stripped, and then only the length is
        // checked. For example, if normalization yields "+8613812345678", stripping leaves
        // "13812345678", which has 11 characters, so the result is true.
        String local = stripCountryCode(PhoneNumberUtils.normalizePhoneNumber(phoneNumber));
        if (StringUtils.isBlankString(local) || local.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * Judge whether the phone number is the logged-in phone number.
     *
     * @param phoneNumber Phone Number
     * @return True if the phone number is the logged-in number, false otherwise
     */
    public static boolean isOwnPhoneNumber(String phoneNumber) {
        // Both sides are stripped, so "+8613812345678" matches a bound "13812345678". An empty or
        // null value on either side gives false, so an unbound account never matches.
        String number = stripCountryCode(phoneNumber);
        String ownNumber = stripCountryCode(getLocalDeviceId());
        return !TextUtils.isEmpty(number) && !TextUtils.isEmpty(ownNumber) && number.equals(ownNumber);
    }

    /**
     * Get the current contact list.
     *
     * @return Contact list
     */
    public static List<EnContactInfo> getContactInfos() {
        List<PhoneBook> contactInfoFromDbList = DbManagerOfPhoneBook.getInstance().queryAllPhoneBooks();
        // Presized to the row count, which is the upper bound because rows are only skipped, never
        // added.
        List<EnContactInfo> contactInfoList = new ArrayList<>(contactInfoFromDbList.size());
        String ownDeviceId = getLocalDeviceId();
        for (PhoneBook contactInfo : contactInfoFromDbList) {
            if (contactInfo == null) {
                continue;
            }
            // Rows with status 1 are left out of the contact list.
            if (contactInfo.getStatus() == 1) {
                continue;
            }
            String nickName = contactInfo.getNickName();
            String phoneNumber = contactInfo.getPhoneNumber();
            // Rows missing either a nickname or a number are dropped entirely rather than filled
            // with defaults.
            if ((nickName != null) && (phoneNumber != null)) {
                EnContactInfo enContactInfo = new EnContactInfo();
                enContactInfo.setContactId(contactInfo.getContactId());
                // Exact comparison with the bound number, without stripping "+86".
                // ContactInfoComparator sorts on this flag.
                enContactInfo.setIsMyOwnDevices(StringUtils.isEqual(phoneNumber, ownDeviceId));
                enContactInfo.setNickName(nickName);
                enContactInfo.setPhoneNumber(phoneNumber);
                enContactInfo.setRole(contactInfo.getRole());
                enContactInfo.setRemark(contactInfo.getRemark());
                enContactInfo.setAddTime(contactInfo.getAddTime());
                enContactInfo.setCallDeviceNumber(contactInfo.getCallDeviceNumber());
                contactInfoList.add(enContactInfo);
            }
        }
        return contactInfoList;
    }

    /**
     * Generate a long random contact number.
     *
     * @return Return random contact number
     */
    public static long generateContactId() {
        SecureRandom idRandom = null;
        try {
            // If SHA1PRNG is unavailable, the error is logged and the method returns 0. Otherwise
            // the ID can be any long, including negative values, and it is not checked against
            // existing contacts.
            idRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "SecureRandom NoSuchAlgorithmException");
        }
        if (idRandom == null) {
            Logger.error(TAG, "getRandomContactId idRandom is null");
            return 0;
        }
        return idRandom.nextLong();
    }

    /**
     * Labels the first remaining own device, which is neither this device nor offline. The
     * study-vision check runs before the phone check, so a model supported by both gets the screen
     * label. Any other model gets the pad label. Returns "" when no such device exists or its
     * model is blank.
     */
    public static String getOwnDeviceName() {
        List<CallDevice> ownCallDevices = getOwnCallDevices();
        if (CollectionUtils.isEmpty(ownCallDevices)) {
            Logger.error(TAG, "ownCallDevices is null");
            return "";
        }
        String deviceModel = ownCallDevices.get(0).getDeviceModel();
        if (StringUtils.isBlankString(deviceModel)) {
            Logger.warn(TAG, "deviceModel is null");
            return "";
        }
        boolean isScreen = ProductCfgManager.isSupportedStudyVision(deviceModel);
        boolean isPhone = ProductCfgManager.isSupportedPhone(deviceModel);
        if (isScreen) {
            return ApplicationUtil.getApplication().getResources().getString(R.string.hiclassroom_support_device_my_smartscreen);
        } else if (isPhone) {
            return ApplicationUtil.getApplication().getResources().getString(R.string.hiclassroom_support_device_my_phone);
        }
        return ApplicationUtil.getApplication().getResources().getString(R.string.hiclassroom_support_device_my_pad);
    }

    /**
     * Returns the bound phone number from preferences, not a hardware ID. The rest of this class
     * uses it as the logged-in account's identity.
     */
    public static String getLocalDeviceId() {
        return SharedPreferencesUtil.getBindPhoneNumber(ApplicationUtil.getApplication());
    }

    /**
     * getContactInfoByPhoneNumber
     *
     * @param phoneNumber Phone number
     * @return contact
     */
    public static EnContactInfo findContactByPhone(String phoneNumber) {
        // Returns the first exact match from the filtered list, or null when there is none.
        for (EnContactInfo contactInfo : getContactInfos()) {
            if (contactInfo == null) {
                continue;
            }
            String tmpPhoneNumber = contactInfo.getPhoneNumber();
            if (TextUtils.equals(tmpPhoneNumber, phoneNumber)) {
                return contactInfo;
            }
        }
        return null;
    }

    /**
     * Queries the device rows stored for the bound number, then drops this device (matched by
     * Android ID) and any offline device.
     */
    public static List<CallDevice> getOwnCallDevices() {
        List<CallDevice> ownDeviceList = VideoDeviceDbManager.getInstance().queryByPhoneNumber(getLocalDeviceId());
        // removeIf changes the list in place, so the query result must be mutable.
        ownDeviceList.removeIf(
                callDevice -> {
                    return StringUtils.isEqual(callDevice.getDeviceId(), DeviceUtil.getAndroidId())
                            || callDevice.getDeviceStatus() == DeviceStatus.Offline;
                });
        return ownDeviceList;
    }

    /**
     * getDeviceNameByComId
     *
     * @param deviceComId device id
     * @param phoneNumber Phone number
     * @return a Device name
     */
    public static String getDeviceNameByComId(String deviceComId, String phoneNumber) {
        // A matching non-private device returns its own nickname right away. A matching private
        // device stops the search and only marks isOwn, so the name then comes from the phone
        // number.
        List<CallDevice> deviceList = CallDeviceDbManager.getInstance().getAllDevices();
        boolean isOwn = false;
        for (CallDevice callDevice : deviceList) {
            if (callDevice == null) {
                continue;
            }
            if (null == callDevice.getDeviceComId()) {
                continue;
            }
            if (TextUtils.equals(callDevice.getDeviceComId(), deviceComId)) {
                if (callDevice.getIsPrivate()) {
                    isOwn = true;
                    break;
                } else {
                    return callDevice.getNickName();
                }
            }
        }
        String number = getDisplayName(phoneNumber);
        // getDisplayName returns "" only for an empty number, or for a matching row with a blank
        // nickname when getOwnDeviceName also returns "". In that case isOwn picks between the
        // own-phone label and the unknown-account label.
        if (TextUtils.isEmpty(number)) {
            number = isOwn
                    ? ApplicationUtil.getApplication().getString(R.string.videocallshare_own_phone)
                    : ApplicationUtil.getApplication().getString(R.string.videocallshare_my_account_unknow);
        }
        return number;
    }

    public static String stripCountryCode(String phoneNumber) {
        String outPhone = phoneNumber;
        // Null and empty values pass through unchanged. For example, "+8613812345678" becomes
        // "13812345678" by dropping the first three characters.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("+86")) {
            outPhone = phoneNumber.substring(3);
        }
        return outPhone;
    }

    /**
     * Sort contact list by pinyin
     *
     * @param contactInfoList contact list
     * @return sorted a contact list
     */
    public static List<EnContactInfo> sortContactInfos(List<EnContactInfo> contactInfoList) {
        // Null or empty input yields a new empty list.
        List<EnContactInfo> newContactList = new ArrayList<>(10);
        if (CollectionUtils.isEmpty(contactInfoList)) {
            Logger.debug(TAG, "contactInfoList is empty.");
            return newContactList;
        }
        // Sorts the caller's list in place before copying it, so the argument is reordered as
        // well.
        contactInfoList.sort(new ContactInfoComparator());
        newContactList.addAll(contactInfoList);
        return newContactList;
    }

    /**
     * findContactInList
     *
     * @param phoneNumber phone number
     * @param sourceList source contact list
     * @return found a contact
     */
    public static EnContactInfo findContactInList(String phoneNumber, List<EnContactInfo> sourceList) {
        // Iterates over a copy of sourceList. A null sourceList throws NullPointerException from
        // the ArrayList constructor.
        List<EnContactInfo> contacts = new ArrayList<>(sourceList);
        for (EnContactInfo contact : contacts) {
            if (contact == null) {
                continue;
            }
            if (TextUtils.equals(contact.getPhoneNumber(), phoneNumber)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Check if it is necessary to update icon.
     *
     * @param oldNumber : oldNumber
     * @param newNumber : newNumber
     * @return true : means need to update icon.
     */
    public static boolean needUpdateIcon(int oldNumber, int newNumber) {
        // Returns false when the count is unchanged or only moves between 0 and 1. Any other
        // change returns true, for example 1 to 2 or 3 to 0.
        if (oldNumber == newNumber || ((oldNumber == 0) && (newNumber == 1)) || ((oldNumber == 1) && (newNumber == 0))) {
            Logger.debug(TAG, "no need to update contact device-number icon");
            return false;
        }
        return true;
    }

    /**
     * Create a contact object
     *
     * @param phoneNumber phone number
     * @param deviceNickName device nick name
     * @param userRemark user remark
     * @param deviceNumber device number
     * @return Contact object
     */
    public static EnContactInfo createContactInfo(@NonNull String phoneNumber, String deviceNickName, String userRemark, int deviceNumber) {
        // The ID comes from generateContactId, so it can be 0 when SHA1PRNG is unavailable.
        // operateTime and addTime come from two separate clock reads and can differ by a
        // millisecond.
        EnContactInfo contactInfo = new EnContactInfo();
        contactInfo.setContactId(generateContactId());
        contactInfo.setNickName(deviceNickName);
        contactInfo.setPhoneNumber(phoneNumber);
        contactInfo.setRemark(userRemark);
        contactInfo.setOperateTime(System.currentTimeMillis());
        contactInfo.setAddTime(System.currentTimeMillis());
        contactInfo.setCallDeviceNumber(deviceNumber);
        return contactInfo;
    }

    /**
     * contact info comparator.
     */
    private static class ContactInfoComparator implements Comparator<EnContactInfo> {
        ContactInfoComparator() {
        }

        /**
         * Order of precedence: own-device contacts first, then contacts with a pinyin string, and
         * null contacts or null pinyin last. Identical pinyin strings fall back to the earlier
         * addTime. Otherwise syllables are compared pairwise, and if one sequence is a prefix of
         * the other, the shorter one comes first. For example, "li/ming" against "li/ming/hua"
         * gives 2 - 3 = -1.
         */
        @Override
        public int compare(EnContactInfo lhs, EnContactInfo rhs) {
            // The own device contact comes first.
            if (lhs != null && lhs.isMyOwnDevices()) {
                return (rhs != null && rhs.isMyOwnDevices()) ? 0 : -1;
            }
            if (rhs != null && rhs.isMyOwnDevices()) {
                return 1;
            }
            // Own-device cases are handled above, so a null lhs or a null pinyin here sorts after
            // rhs.
            if (lhs == null || lhs.getPinyinString() == null) {
                return 1;
            }
            if (rhs == null || rhs.getPinyinString() == null) {
                return -1;
            }
            if (lhs.getPinyinString().equals(rhs.getPinyinString())) {
                return Long.compare(lhs.getAddTime(), rhs.getAddTime());
            }
            String[] leftParts = lhs.getPinyinString().split("/");
            String[] rightParts = rhs.getPinyinString().split("/");

            int length = Math.min(leftParts.length, rightParts.length);
            for (int i = 0; i < length; i++) {
                int result = compareSyllables(leftParts[i], rightParts[i]);
                if (result != 0) {
                    return result;
                }
            }

            return leftParts.length - rightParts.length;
        }

        /**
         * Swapping case before compareTo puts lower-case letters ahead of upper-case ones. For
         * example, "ba" against "Bb" compares "BA" with "bB", and 'B' (66) is less than 'b' (98),
         * so "ba" sorts first.
         */
        private int compareSyllables(String left, String right) {
            if (left.equals(right)) {
                return 0;
            }
            String ignoreCaseLeft = swapLetterCase(left);
            String ignoreCaseRight = swapLetterCase(right);
            return ignoreCaseLeft.compareTo(ignoreCaseRight);
        }

        /**
         * Upper case becomes lower and lower becomes upper. Digits and other characters are kept
         * as they are.
         */
        private String swapLetterCase(String syllable) {
            StringBuilder builder = new StringBuilder(syllable.length() + 1);
            for (char letter : syllable.toCharArray()) {
                if (Character.isUpperCase(letter)) {
                    letter = Character.toLowerCase(letter);
                } else if (Character.isLowerCase(letter)) {
                    letter = Character.toUpperCase(letter);
                }
                builder.append(letter);
            }
            return builder.toString();
        }
    }
}
