/*
 * Reads device facts from system properties, settings and system services: model, display name,
 * system version, chip type, total memory, camera availability, the Android ID and a few
 * device-type checks. Each getter works on its own. Several of them reach the Application through
 * ApplicationUtil, which blocks until it has been set. Several getters fall back to fixed defaults
 * such as PLAT, unknown or 0 when a value is missing.
 */
package com.huawei.hiclass.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.preferences.RefSystemProperties;

import java.util.Locale;

public class DeviceUtil {
    private static final String COMMON_DEVICE_NAME = "Huawei Device";
    private static final String KEY_DEVICE_EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String KEY_DEVICE_MODEL_PROP = "ro.product.model";
    private static final String KEY_DEVICE_NAME_PROP = "ro.config.marketing_name";
    private static final String KEY_DEVICE_NAME_SETTING = "unified_device_name";
    private static final String KEY_KONA = "kona";
    private static final String KEY_MT = "mt";
    private static final String KEY_SEPARATOR_CHAR = "-";
    private static final String LAHAINA = "lahaina";
    private static final String PLATFORM_DEFAULT_VALUE = "PLAT";
    private static final String TAG = "DeviceUtil";

    /**
     * checkCamera
     *
     * @param context Context
     */
    public static void checkCamera(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }
        // checkCamera only logs the outcome and gives the caller no result.
        if (!hasAvailableCamera(context)) {
            Logger.debug(TAG, "get camera fail");
        }
    }

    private static boolean hasAvailableCamera(Context context) {
        // Without the CAMERA permission the camera list is not queried at all, so a device that
        // has cameras still reports unavailable.
        int checkResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            Logger.error(TAG, "permission check failed");
            return false;
        }
        Object object = context.getSystemService(Context.CAMERA_SERVICE);
        if (!(object instanceof CameraManager)) {
            Logger.error(TAG, "cameraManager check failed");
            return false;
        }
        CameraManager cameraManager = (CameraManager) object;
        try {
            String[] cameras = cameraManager.getCameraIdList();
            // An empty ID list falls through to the unavailable log, the same as an access error.
            if (cameras.length > 0) {
                return true;
            }
        } catch (CameraAccessException e) {
            Logger.error(TAG, "camera access error");
        }
        Logger.error(TAG, "camera is unavailable");
        return false;
    }

    /**
     * getProductModel
     *
     * @return String
     */
    public static String getProductModel() {
        // PLAT is the default passed in for when the model property yields nothing.
        return RefSystemProperties.get(KEY_DEVICE_MODEL_PROP, PLATFORM_DEFAULT_VALUE);
    }

    /**
     * Prefers the user-set name from global settings, then the marketing-name property, then the
     * model property, and last the fixed generic name. For example, with no setting and no
     * marketing name it returns the model.
     */
    public static String getDeviceName() {
        String deviceName = Settings.Global.getString(ApplicationUtil.getApplication().getContentResolver(),
            KEY_DEVICE_NAME_SETTING);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = SystemPropertiesEx.get(KEY_DEVICE_NAME_PROP);
        }
        return TextUtils.isEmpty(deviceName) ? SystemPropertiesEx.get(KEY_DEVICE_MODEL_PROP, COMMON_DEVICE_NAME)
            : deviceName;
    }

    /**
     * getEmuiVersion
     *
     * @return String
     */
    public static String getEmuiVersion() {
        return RefSystemProperties.get(KEY_DEVICE_EMUI_VERSION_PROP, PLATFORM_DEFAULT_VALUE);
    }

    /**
     * get the model number
     *
     * @return Returns the model number of the device.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取总内存
     *
     * @return 总内存
     */
    public static long getTotalMemory() {
        // Returns 0 when the ActivityManager can't be obtained, so 0 means unknown rather than no
        // memory.
        ActivityManager activityManager = ApplicationUtil.getApplication().getSystemService(ActivityManager.class);
        if (activityManager == null) {
            Logger.warn(TAG, "activity manager is null.");
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place; totalMem is in bytes.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * judge this phone is kidpad
     *
     * @return true or false
     */
    public static boolean isKidpadDevice() {
        return PackageManagerEx.hasHwSystemFeature("com.huawei.software.features.kidpad");
    }

    /**
     * getDeviceNameResId
     *
     * @param deviceType value from {@link DeviceTypeEnum}
     * @return 设备名称的字符串资源id
     */
    public static int getDeviceNameResId(int deviceType) {
        // Only PARENT_EDU_APP maps to the education device string; every other value, unknown ones
        // included, maps to the unknown device string.
        return deviceType == DeviceTypeEnum.PARENT_EDU_APP.value() ? R.string.videocallshare_edu_device
            : R.string.videocallshare_unknow_device;
    }

    /**
     * getChipType
     *
     * @return chipType
     */
    public static String getChipType() {
        Logger.debug(TAG, "getChipType");
        String chipType = SystemPropertiesEx.get("ro.board.platform", "unknown");
        // When the platform property exactly matches one of the three listed values, it is
        // returned in lowercase; otherwise ro.hardware is returned in lowercase. For example, a
        // platform of mt returns mt, while any other platform returns the hardware value. The
        // comparison is case-sensitive.
        if (chipType.equals(KEY_KONA) || chipType.equals(KEY_MT) || chipType.equals(LAHAINA)) {
            return SystemPropertiesEx.get("ro.board.platform", "unknown").toLowerCase(
                Locale.ENGLISH);
        }
        chipType = SystemPropertiesEx.get("ro.hardware", "unknown");
        Logger.debug(TAG, "getChipType:{0}", chipType);
        return chipType.toLowerCase(Locale.ENGLISH);
    }

    /**
     * get android id
     *
     * @return android id
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Appends two zeros to the secure ANDROID_ID. StringBuffer.append of a null String writes
        // the text null, so a missing ID gives null00.
        return new StringBuffer().append(Settings.Secure.getString(ApplicationUtil.getApplication().getContentResolver(),
            Settings.Secure.ANDROID_ID)).append("00").toString();
    }

    /**
     * 获取设备的型号
     *
     * @param deviceModel 系统返回的设备的型号。
     * @return 设备的型号
     */
    public static String getDeviceModelName(String deviceModel) {
        Logger.debug(TAG, "getDeviceModelName, deviceModel={0}", deviceModel);
        // Null or blank input returns an empty string, not null.
        if (StringUtils.isBlankString(deviceModel)) {
            return "";
        }
        String modelName = deviceModel;
        // Keeps the text before the first dash only when the dash is not the first character, then
        // lowercases it: ABC-W09 gives abc, -W09 gives -w09, and ABC gives abc.
        if (deviceModel.contains(KEY_SEPARATOR_CHAR) && deviceModel.indexOf(KEY_SEPARATOR_CHAR) > 0) {
            modelName = deviceModel.substring(0, deviceModel.indexOf(KEY_SEPARATOR_CHAR));
        }
        return modelName.toLowerCase(Locale.ENGLISH);
    }

    /**
     * isHandsetDevice
     *
     * @param deviceType value from {@link DeviceTypeEnum}
     * @return true or false
     */
    public static boolean isHandsetDevice(int deviceType) {
        // Both the app and the device handset types count.
        return deviceType == DeviceTypeEnum.HANDSET_APP.value() || deviceType == DeviceTypeEnum.HANDSET.value();
    }
}
