/*
 * Holds fixed groups of runtime permissions and answers whether they are granted by querying the
 * PackageManager for the app's own package. When a permission in a group is missing, it asks
 * PermissionRequester for it. A denial is reported by a long toast that lists readable labels for
 * the denied permissions before the caller's ResultCallback is told of failure. One shared
 * instance is reached through a lazily initialised holder class, and the permission arrays are
 * only handed out as copies.
 */
package com.huawei.hiclass.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.callback.ResultCallback;
import com.huawei.hiclass.common.ui.utils.ToastUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Permission management class
 */
public class PermissionManager {
    /**
     * The permission arrays are private and returned only as copies, so callers cannot change the
     * groups that this class checks and requests.
     */
    private static final String[] cameraAndAudioPermissions = {
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.RECORD_AUDIO
    };

    private static final String[] phoneCameraAudioPermissions = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
    };

    private static final String[] writeStoragePermissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The custom permission string together with CAMERA is the same pair that
     * isDistributedPermissionsGranted checks one at a time.
     */
    private static final String[] distributedPermissions = {
            "com.huawei.permission.DISTRIBUTED_VIRTUALDEVICE",
            android.Manifest.permission.CAMERA
    };

    private static final String[] readStoragePermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final String[] cameraPermissions = {
            android.Manifest.permission.CAMERA
    };

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call;
     * JVM class initialisation makes this thread-safe.
     */
    private static class SingletonHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    /**
     * Get instance for Permission Manager
     *
     * @return Instance for Permission Manager
     */
    public static PermissionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String[] getCameraAndAudioPermissions() {
        return Arrays.copyOf(cameraAndAudioPermissions, cameraAndAudioPermissions.length);
    }

    public String[] getPhoneCameraAudioPermissions() {
        return Arrays.copyOf(phoneCameraAudioPermissions, phoneCameraAudioPermissions.length);
    }

    public String[] getDistributedPermissions() {
        return Arrays.copyOf(distributedPermissions, distributedPermissions.length);
    }

    public String[] getWriteStoragePermissions() {
        return Arrays.copyOf(writeStoragePermissions, writeStoragePermissions.length);
    }

    public String[] getReadStoragePermissions() {
        return Arrays.copyOf(readStoragePermissions, readStoragePermissions.length);
    }

    public String[] getCameraPermissions() {
        return Arrays.copyOf(cameraPermissions, cameraPermissions.length);
    }

    private PermissionManager() {
    }

    /**
     * Judge whether there is no need to explain the permission application
     *
     * @param activity      Activity
     * @param permissionList Permission list
     * @return {ture} means that no need to explain, otherwise means that need to explain
     */
    public boolean isRationaleNotNeeded(Activity activity, List<String> permissionList) {
        // A null activity yields false, i.e. the caller is told an explanation is needed.
        if (activity == null) {
            Logger.error("PermissionManager", "activity is null");
            return false;
        }
        // permissionList must be non-null; an empty list yields true, and the first permission
        // whose rationale should be shown ends the loop with false.
        for (String perm : permissionList) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hint the user to do not allow permission dialog
     *
     * @param context        Context
     * @param permissionList Permission list
     */
    public void showPermissionDeniedDialog(Context context, List<String> permissionList) {
        if (context == null || permissionList == null || permissionList.isEmpty()) {
            Logger.error("PermissionManager", "context is null or permissions is empty");
            return;
        }

        // Copies the list into an array before building the message.
        int size = permissionList.size();
        String[] permissions = new String[size];
        for (int i = 0; i < size; i++) {
            permissions[i] = permissionList.get(i);
        }
        if (context.getPackageManager() == null) {
            Logger.warn("PermissionManager", "showPermissionDialogHandler the packageManager is null");
            return;
        }
        // Labels are joined with the localized comma resource placed before every label except the
        // first, e.g. CAMERA then RECORD_AUDIO gives "<camera label><comma><audio label>".
        StringBuilder groupBuilder = new StringBuilder(16);
        for (String perm : permissions) {
            // The label map is rebuilt for each permission; a permission missing from the map
            // gives null, which StringBuilder appends as the text "null".
            String groupLabel = getPermissionLabels(context).get(perm);
            if (groupBuilder.length() != 0) {
                groupBuilder.append(context.getString(R.string.hiclassrom_permission_comma));
            }
            groupBuilder.append(groupLabel);
        }

        Logger.debug("PermissionManager", "end get permission label");
        // The joined labels are placed into the formatted message string and shown as a long
        // toast.
        ToastUtils.showLongToastText(
            context.getString(R.string.hiclassroom_denied_permission_dialog_msg, groupBuilder.toString()));
    }

    /**
     * Check the total permissions
     *
     * @param context    Context
     * @param permissions permissions
     * @return {ture}, if the verification passes; {false}, if the verification fails
     */
    public boolean isPermissionsAllGranted(Context context, String[] permissions) {
        // A null context or a null or empty array counts as not granted.
        if (context == null || permissions == null || permissions.length == 0) {
            Logger.error("PermissionManager", "context is null or permissions is empty");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager == null) {
                Logger.info("PermissionManager", "isPermissionsAllGranted packageManager is null");
                return false;
            }
            // Looks up the app's own package info once, then checks each permission against that
            // package name.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            for (String perm : permissions) {
                // Stops at the first permission that is not granted, so the rest are not checked.
                if (packageManager.checkPermission(perm, packageInfo.packageName) != PackageManager.PERMISSION_GRANTED) {
                    Logger.debug("PermissionManager", "not grant the permission: {0}", perm);
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("PermissionManager", "run Permissions check error");
            return false;
        }
        return true;
    }

    /**
     * Check a permissions
     *
     * @param context    Context
     * @param permission permission
     * @return {ture}, if the permission passed the verification; {false} otherwise
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            Logger.error("PermissionManager", "context is null or permission is empty");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager == null) {
                Logger.info("PermissionManager", "isPermissionsGranted packageManager is null");
                return false;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The same check as isPermissionsAllGranted, for a single permission; it is static, so
            // it needs no instance.
            return packageManager.checkPermission(permission, packageInfo.packageName) == PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("PermissionManager", "run Permissions check error");
            return false;
        }
    }

    /**
     * A new map is built on each call from string resources; both storage permissions share one
     * label, so a denied list holding both shows that label twice.
     */
    public HashMap<String, String> getPermissionLabels(Context context) {
        HashMap<String, String> permissionLabels = new HashMap<>();
        permissionLabels.put(
            android.Manifest.permission.READ_PHONE_STATE,
                context.getString(R.string.hiclassrom_permission_map_phone_state));
        permissionLabels.put("com.huawei.permission.DISTRIBUTED_VIRTUALDEVICE",
            context.getString(R.string.hiclassroom_permission_distributed_virtualdevice));
        permissionLabels.put(
            android.Manifest.permission.RECORD_AUDIO,
            context.getString(R.string.hiclassroom_permission_record_audio));
        permissionLabels.put(
            android.Manifest.permission.CAMERA,
            context.getString(R.string.hiclassroom_permission_camera));
        permissionLabels.put(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            context.getString(R.string.hiclassroom_permission_storage));
        permissionLabels.put(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            context.getString(R.string.hiclassroom_permission_storage));
        return permissionLabels;
    }

    /**
     * Request permission
     *
     * @param callback     Permission result callback
     * @param permissions permissions
     */
    private void requestPermissions(final ResultCallback callback, String[] permissions) {
        // With no callback the request is dropped entirely.
        if (callback == null) {
            Logger.warn("PermissionManager", "GetPermissionCallBack is null.");
            return;
        }
        // A null or empty array returns without calling the callback.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // If everything is already granted, onSuccess runs synchronously and no request is made.
        if (isPermissionsAllGranted(ApplicationUtil.getApplication(), permissions)) {
            Logger.info("PermissionManager", "requestPermission is already onGranted");
            callback.onSuccess();
            return;
        }

        // onDenied receives only the denied permissions, shows their labels in a toast using the
        // application context, and then calls onFailure.
        PermissionRequester.getInstance().requestPermissions(permissions, new PermissionRequester.PermissionListener() {
            @Override
            public void onGranted() {
                Logger.info("PermissionManager", "requestExtDevicePermission onGranted");
                callback.onSuccess();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Logger.info("PermissionManager", "requestExtDevicePermission onDenied");
                showPermissionDeniedDialog(ApplicationUtil.getApplication(), deniedPermissions);
                callback.onFailure();
            }
        });
    }

    public void requestDistributedPermissions(ResultCallback callback) {
        requestPermissions(callback, distributedPermissions);
    }

    /**
     * Checks the same two permissions as distributedPermissions, one by one.
     */
    public boolean isDistributedPermissionsGranted() {
        return isPermissionGranted(ApplicationUtil.getApplication(), "com.huawei.permission.DISTRIBUTED_VIRTUALDEVICE")
                && isPermissionGranted(ApplicationUtil.getApplication(), android.Manifest.permission.CAMERA);
    }
}
