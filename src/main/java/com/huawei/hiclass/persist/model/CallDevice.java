/*
 * Holds one call-capable device, built in one of three ways: filled field by field through
 * setters, copied from a remote DeviceEntity, or made as a light entry carrying only a name,
 * number and flag. The DeviceEntity constructor turns structured values into JSON strings and the
 * online flag into a DeviceStatus. Devices sort in ascending order of deviceOrder. toString yields
 * the device note or a numbered default label read from the app's resources, so it needs the
 * application to be available.
 */
package com.huawei.hiclass.persist.model;

import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.gson.Gson;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.R;

/**
 * 通话设备信息
 *
 */
@NotObfuscationPointCut
public class CallDevice implements Comparable<CallDevice> {
    /**
     * Returned by getId while no id has been set, so callers see -1 rather than null.
     */
    private static final Long LONG_INVALID_VALUE = -1L;

    /**
     * 可用通话方式
     */
    public static final int AVAILABLE_CALL_TYPE = 3;

    /**
     * Boxed, so a device with no id yet holds null; getId hides that null behind -1.
     */
    private Long mId;

    private String mDeviceTitle;

    private String mDeviceName;

    private String mUserName;

    private String mNickName;

    private String mDeviceId;

    private int mDeviceType;

    private String mDeviceTypeName;

    private boolean mIsPrivate;

    private String mDeviceModel;

    private String mProfileStr;

    /**
     * Holds the entity's profile serialized to JSON by FastJsonUtil, whereas mProfileStr is copied
     * as it is.
     */
    private String mProfile;

    private String mPhoneNumber;

    private String mSelectedNumberList;

    private String mDeviceComId;

    private String mPolicyStr;

    /**
     * The policy is serialized with Gson, not with FastJsonUtil like the other structured fields.
     */
    private String mPolicy;

    private long mLatestLoginTime;

    private String mDeviceNotes;

    /**
     * Stays null after the no-argument and name-based constructors; only the DeviceEntity
     * constructor derives it, from a boolean.
     */
    private DeviceStatus mDeviceStatus;

    private String mShareAccountIdList;

    /**
     * Sort key for compareTo, and the number shown in the default label that toString produces.
     */
    private int mDeviceOrder;

    /**
     * 设备标志
     */
    private int mDeviceFlag;

    public CallDevice() {
    }

    /**
     * 设置设备名称、号码和设备标志
     *
     * @param deviceName String
     */
    public CallDevice(String deviceName, String number, int deviceFlag) {
        // mDeviceTypeName and mNickName both take deviceName, so either getter returns the same
        // label, while mDeviceTitle stays null.
        mDeviceTypeName = deviceName;
        mPhoneNumber = number;
        mNickName = deviceName;
        mDeviceFlag = deviceFlag;
    }

    public CallDevice(DeviceEntity deviceEntity) {
        // A null entity leaves every field at its default, which gives the same state as the
        // no-argument constructor.
        if (deviceEntity != null) {
            mUserName = deviceEntity.getUserName();
            mNickName = deviceEntity.getNickName();
            mDeviceId = deviceEntity.getDeviceId();
            mDeviceType = deviceEntity.getDeviceType();
            mDeviceTypeName = deviceEntity.getDeviceTypeName();
            mIsPrivate = deviceEntity.isPrivate();
            mDeviceModel = deviceEntity.getDeviceModel();
            mProfileStr = deviceEntity.getProfileStr();
            mProfile = FastJsonUtil.toJsonString(deviceEntity.getProfile());
            mPhoneNumber = deviceEntity.getPhoneNumber();
            mSelectedNumberList = FastJsonUtil.toJsonString(deviceEntity.getSelectedNumberList());
            mDeviceComId = deviceEntity.getDeviceComId();
            mPolicyStr = deviceEntity.getPolicyStr();
            mPolicy = new Gson().toJson(deviceEntity.getPolicy());
            mLatestLoginTime = deviceEntity.getLatestLoginTime();
            mDeviceNotes = deviceEntity.getDeviceNotes();
            // true maps to Online and false to Offline; this path never leaves the status null.
            mDeviceStatus =
                deviceEntity.getDeviceStatus() ? DeviceStatus.Online : DeviceStatus.Offline;
            mShareAccountIdList = FastJsonUtil.toJsonString(deviceEntity.getShareAccountIdList());
        }
    }

    public CallDevice(String deviceName, int deviceFlag) {
        // Passing null for both name and number leaves mDeviceTypeName, mNickName and mPhoneNumber
        // null, so only the title carries the name.
        this(null, null, deviceFlag);
        mDeviceTitle = deviceName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public String getDeviceTypeName() {
        return mDeviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        mDeviceTypeName = deviceTypeName;
    }

    public boolean getIsPrivate() {
        return mIsPrivate;
    }

    public void setIsPrivate(boolean aPrivate) {
        mIsPrivate = aPrivate;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public String getProfileStr() {
        return mProfileStr;
    }

    public void setProfileStr(String profileStr) {
        mProfileStr = profileStr;
    }

    public String getProfile() {
        return mProfile;
    }

    public void setProfile(String profile) {
        mProfile = profile;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getSelectedNumberList() {
        return mSelectedNumberList;
    }

    public void setSelectedNumberList(String selectedNumberList) {
        mSelectedNumberList = selectedNumberList;
    }

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        mDeviceComId = deviceComId;
    }

    public String getPolicyStr() {
        return mPolicyStr;
    }

    public void setPolicyStr(String policyStr) {
        mPolicyStr = policyStr;
    }

    public String getPolicy() {
        return mPolicy;
    }

    public void setPolicy(String policy) {
        mPolicy = policy;
    }

    public long getLatestLoginTime() {
        return mLatestLoginTime;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        mLatestLoginTime = latestLoginTime;
    }

    public String getDeviceNotes() {
        return mDeviceNotes;
    }

    public void setDeviceNotes(String deviceNotes) {
        mDeviceNotes = deviceNotes;
    }

    public DeviceStatus getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    public String getShareAccountIdList() {
        return mShareAccountIdList;
    }

    public void setShareAccountIdList(String shareAccountIdList) {
        mShareAccountIdList = shareAccountIdList;
    }

    public int getDeviceOrder() {
        return mDeviceOrder;
    }

    public void setDeviceOrder(int deviceOrder) {
        mDeviceOrder = deviceOrder;
    }

    public Long getId() {
        // For example, a device with no id returns -1, and one whose id was set to 7 returns 7.
        return mId == null ? LONG_INVALID_VALUE : mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getDeviceTitle() {
        return mDeviceTitle;
    }

    public void setDeviceTitle(String deviceTitle) {
        mDeviceTitle = deviceTitle;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public int getDeviceFlag() {
        return mDeviceFlag;
    }

    public void setDeviceFlag(int deviceFlag) {
        mDeviceFlag = deviceFlag;
    }

    /**
     * 反馈给用户的设备默认的名字
     *
     * @param order int
     * @return String
     */
    public String getDeviceNoteNameOrDefault(int order) {
        // A note that StringUtils reports as blank falls back to the default label.
        if (!StringUtils.isBlankString(mDeviceNotes)) {
            return mDeviceNotes;
        }
        // For example, with no note and order 2, the resource string is formatted with 2 as its
        // argument. ApplicationUtil.getApplication() must return a live application here.
        return ApplicationUtil.getApplication().getResources()
            .getString(R.string.videocallshare_device_default_note, order);
    }

    @Override
    public String toString() {
        // Uses the stored deviceOrder as the label number, so devices without notes are told apart
        // by their order.
        return getDeviceNoteNameOrDefault(mDeviceOrder);
    }

    @Override
    public int compareTo(CallDevice callDevice) {
        // Ascending by order: order 1 against order 3 gives -2, so the first device sorts earlier.
        // A null argument compares as equal.
        return callDevice == null ? 0 : getDeviceOrder() - callDevice.getDeviceOrder();
    }
}
