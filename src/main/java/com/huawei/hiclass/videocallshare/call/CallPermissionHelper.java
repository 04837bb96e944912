/*
 * Asks for runtime permissions before a call and turns the answer into a start-or-stop decision on
 * an OnStartStopListener. The lazily created singleton keeps no state of its own. Each request
 * method gets its permission list from PermissionManager, passes it to PermissionRequester, and
 * fires onStart or onStop from the callback. In the full request, only a denied camera or audio
 * permission stops the call; in the necessary request, any denial does.
 */
package com.huawei.hiclass.videocallshare.call;

import android.Manifest;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.PermissionRequester;
import com.huawei.hiclass.videocallshare.call.callback.OnStartStopListener;

import java.util.List;

/**
 * 呼叫权限帮助类
 *
 */
public class CallPermissionHelper {
    private static volatile CallPermissionHelper instance = null;
    private static final Object lock = new Object();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the second check under the lock keeps two racing threads from each creating one.
     */
    public static CallPermissionHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CallPermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 请求所有的权限
     * 开启视频的情况下，所有的权限都需要检查
     *
     * @param listener listener
     */
    public void requestAllPermissions(final OnStartStopListener listener) {
        Logger.debug("CallPermissionHelper", "requestAllPermission");
        PermissionManager permissionManager = PermissionManager.getInstance();

        // Both callbacks call the listener without a null check, so callers must pass a non-null
        // listener.
        String[] allPermissions = permissionManager.getPhoneCameraAudioPermissions();
        PermissionRequester.getInstance().requestPermissions(allPermissions, new PermissionRequester.PermissionListener() {
            @Override
            public void onGranted() {
                Logger.debug("CallPermissionHelper", "requestAllPermission onGranted::permission grant success");
                listener.onStart();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Logger.debug("CallPermissionHelper", "requestAllPermission onDenied::permission grant fail");
                // A null or empty denial list calls neither onStart nor onStop, so the caller gets
                // no answer in that case.
                if (deniedPermissions == null || deniedPermissions.size() == 0) {
                    Logger.debug("CallPermissionHelper", "deni permissions is empty");
                    return;
                }
                // Example: a denial of [CAMERA], or of CAMERA plus a phone permission, lands here.
                // The dialog lists every denied permission, including any phone one, and then
                // onStop runs.
                if (deniedPermissions.contains(Manifest.permission.CAMERA)
                    || deniedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    Logger.debug("CallPermissionHelper", "necessary permission");
                    permissionManager.showPermissionDeniedDialog(ApplicationUtil.getApplication(), deniedPermissions);
                    listener.onStop();
                    return;
                }
                // This is reached only when the list is non-empty and holds neither camera nor
                // audio. A denial of only phone permissions leads to onStart alone.
                listener.onStart();
            }
        });
    }


    /**
     * 判断所有权限是否已获取
     *
     * @return true：所有权限都已获取；false所有权限未都已获取
     */
    public boolean hasAllPermissions() {
        PermissionManager permissionManager = PermissionManager.getInstance();
        // Only the camera and audio list is checked, not the phone permissions that
        // requestAllPermissions also asks for, so this can return true while a phone permission is
        // still missing.
        return permissionManager.isPermissionsAllGranted(ApplicationUtil.getApplication(),
                permissionManager.getCameraAndAudioPermissions());
    }

    /**
     * 请求必要的权限，即摄像头和麦克风的权限
     *
     * @param listener listener
     */
    public void requestNecessaryPermissions(final OnStartStopListener listener) {
        Logger.debug("CallPermissionHelper", "requestNecessaryPermission");
        PermissionManager permissionManager = PermissionManager.getInstance();
        String[] cameraAndAudioPermissions = permissionManager.getCameraAndAudioPermissions();
        // Unlike requestAllPermissions, every denial callback stops the call, whatever the list
        // holds, and onStop runs before the dialog is shown.
        PermissionRequester.getInstance().requestPermissions(
            cameraAndAudioPermissions,
            new PermissionRequester.PermissionListener() {
                @Override
                public void onGranted() {
                    Logger.debug("CallPermissionHelper", "onGranted::permission grant success");
                    listener.onStart();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    Logger.debug("CallPermissionHelper", "onDenied::permission grant fail");
                    listener.onStop();
                    permissionManager.showPermissionDeniedDialog(ApplicationUtil.getApplication(), deniedPermissions);
                }
            });
    }
}
