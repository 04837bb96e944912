/*
 * Runs runtime permission requests for callers that may have no Activity. requestPermissions
 * stores the wanted permissions and a one-shot listener, then checkPermissions collects the denied
 * ones. If none are missing, the listener hears onGranted at once; otherwise an untouchable
 * PermissionRequestActivity is started in a new task. That activity asks the system for the
 * missing set and passes the result back to the singleton, which drops the granted ones, notifies
 * the listener and finishes the activity. All state lives in the singleton, so a new request
 * overwrites the pending list and listener.
 */
package com.huawei.hiclass.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PermissionRequester {
    /**
     * The two request codes keep the result of the system permission dialog apart from the result
     * of an activity started for result; each handler ignores codes that aren't its own.
     */
    private static final int REQUEST_DEVICE_PERMISSIONS_CODE = 1;
    private static final int REQUEST_PERMISSIONS_ACTIVITY_CODE = 2;
    private static final String TAG = "PermissionRequester";
    private final Context context;
    /**
     * Insertion-ordered set of permissions still denied. checkPermissions fills it, returning
     * grants shrink it, and its contents are what the activity requests.
     */
    private final Set<String> missingPermissions = new LinkedHashSet<>();
    private final List<String> requestedPermissions = new LinkedList<>();
    /**
     * Cleared in notifyResult before the callback runs, so each listener is told at most once.
     */
    private PermissionListener listener;

    private PermissionRequester() {
        context = ApplicationUtil.getApplication();
    }

    public static PermissionRequester getInstance() {
        return SingletonHolder.instance;
    }

    private void checkPermissions() {
        if (context == null) {
            // With no context the listener hears denied with an empty list, not with the requested
            // permissions.
            notifyResult(false, new ArrayList<>());
            Logger.error(TAG, "checkPermission context is null");
            return;
        }
        // Cleared before the recheck, so permissions granted since an earlier round are not
        // requested again.
        missingPermissions.clear();
        for (String permission : requestedPermissions) {
            int checkResult = ContextCompat.checkSelfPermission(context, permission);
            Logger.info(TAG, "checkPermission = " + checkResult);
            if (checkResult == PackageManager.PERMISSION_DENIED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.isEmpty()) {
            notifyResult(true, null);
            return;
        }
        // Only reached with at least one missing permission, so the activity starts with a
        // non-empty set to request.
        startPermissionActivity();
    }

    boolean requestMissingPermissions(Activity activity) {
        if (missingPermissions.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[0]),
            REQUEST_DEVICE_PERMISSIONS_CODE);
        return true;
    }

    void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PERMISSIONS_ACTIVITY_CODE) {
            return;
        }
        // The recheck after an activity result may report granted or start a new request activity;
        // then this activity is finished.
        checkPermissions();
        if (activity != null) {
            SafeUtil.finishSafely(activity);
        }
    }

    void handleRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        if (requestCode != REQUEST_DEVICE_PERMISSIONS_CODE) {
            return;
        }
        // Only grants shrink the set and denials stay. For [CAMERA, RECORD_AUDIO] with results
        // [granted, denied], the listener gets onDenied with [RECORD_AUDIO].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                missingPermissions.remove(permissions[i]);
            }
        }
        // A fresh copy is passed so the listener does not hold the live set.
        notifyResult(missingPermissions.isEmpty(), new LinkedList<>(missingPermissions));
        if (activity != null) {
            SafeUtil.finishSafely(activity);
        }
    }

    private void notifyResult(boolean granted, List<String> deviceList) {
        if (listener == null) {
            Logger.warn(TAG, "Permission Request Listener is null");
            return;
        }
        // The field is cleared before the callback, so a callback that starts a new request keeps
        // its new listener.
        PermissionListener tempListener = listener;
        listener = null;
        if (granted) {
            tempListener.onGranted();
        } else {
            tempListener.onDenied(deviceList);
        }
    }

    /**
     * requestPermissions
     *
     * @param permissions list of needed permissions
     * @param listener listener to listen onDenied or onGranted
     */
    public void requestPermissions(String[] permissions, PermissionListener listener) {
        if (permissions == null || listener == null) {
            Logger.error(TAG, "permissions or listener is null");
            return;
        }
        // A previous request's permissions and listener are replaced, and the replaced listener is
        // never notified.
        this.requestedPermissions.clear();
        this.requestedPermissions.addAll(Arrays.asList(permissions));
        this.listener = listener;
        checkPermissions();
    }

    private void startPermissionActivity() {
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        // NEW_TASK is needed because the context is the Application, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeUtil.startActivitySafely(intent, context);
    }

    /**
     * Checks whether the kidpad control center allows camera and microphone use.
     *
     * @return true if both are allowed or the device is not a kidpad
     */
    public boolean isBLMControlCenterPermissionGranted() {
        Logger.debug(TAG, "isBLMControlCenterPermissionGranted");
        if (!DeviceUtil.isKidpadDevice()) {
            Logger.debug(TAG, "not blm devices");
            return true;
        }
        // Both settings default to 1, which counts as allowed, so a missing setting does not
        // block; any other value forbids.
        int cameraValue = Settings.Secure.getInt(context.getContentResolver(), "kidpad_camera_is_allowed", 1);
        int micValue = Settings.Secure.getInt(context.getContentResolver(), "kidpad_mic_is_allowed", 1);
        Logger.debug(TAG, "cameraValue is {0}", cameraValue);
        Logger.debug(TAG, "micValue is {0}", micValue);
        // Checked first, so a device that blocks both shows one combined toast instead of only the
        // camera toast.
        if (cameraValue != 1 && micValue != 1) {
            ToastUtils.showLongToastText(context.getString(R.string.videocallshare_kidpad_mic_camera_forbid));
            return false;
        }
        if (cameraValue != 1) {
            ToastUtils.showLongToastText(context.getString(R.string.videocallshare_kidpad_camera_forbid));
            return false;
        }
        if (micValue != 1) {
            ToastUtils.showLongToastText(context.getString(R.string.videocallshare_kidpad_mic_forbid));
            return false;
        }
        Logger.debug(TAG, "isBLMControlCenterPermissionGranted true");
        return true;
    }

    /**
     * PermissionListener
     */
    public interface PermissionListener {
        /**
         * onGranted
         */
        void onGranted();

        /**
         * onDenied
         *
         * @param devices permissions that were not granted
         */
        void onDenied(List<String> devices);
    }

    /**
     * PermissionRequestActivity
     */
    public static class PermissionRequestActivity extends AppCompatActivity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            PermissionRequester.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window ignores touches, so the activity only hosts the system permission prompt.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A recreated instance does not ask again: the pending request's result comes to it.
            if (savedInstanceState != null) {
                return;
            }
            if (!PermissionRequester.getInstance().requestMissingPermissions(this)) {
                finish();
            }
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // When the activity receives a new intent, it requests the current missing set again
            // or finishes if the set is empty.
            if (!PermissionRequester.getInstance().requestMissingPermissions(this)) {
                finish();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionRequester.getInstance()
                .handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /**
     * SingletonHolder
     */
    private static class SingletonHolder {
        /**
         * Created when getInstance is first called, through class-holder initialisation, with no
         * explicit locking.
         */
        private static PermissionRequester instance = new PermissionRequester();
    }
}
