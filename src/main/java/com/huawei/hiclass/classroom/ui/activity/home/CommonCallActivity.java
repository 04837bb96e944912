/*
 * Short-lived activity that calls a contact's devices from an intent carrying messageKey
 * "callDevice" and a phone number. onCreate looks up the contact, checks network, protocol and
 * overlay permission, stores the display name with RemoteAssistantCallHelper, and then dials. It
 * uses the device list already known for the number, or queries the contact's remote devices or
 * the user's own devices. With one device it opens the remote assistant screen at once; with
 * several it shows a chooser. onResume finishes the activity, so it never stays on screen.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesListener;
import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.call.SecondCallController;
import com.huawei.hiclass.classroom.common.call.listener.DeviceCallListener;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;

import java.util.List;

public class CommonCallActivity extends com.huawei.hiclass.classroom.wbds.BaseActivity {
    private static final String TAG = "CommonCallActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            Logger.warn(TAG, "intent is null");
            finish();
            return;
        }
        String messageKey = SafeUtil.getSafeStringExtra(intent, "messageKey");
        String phoneNumber = SafeUtil.getSafeStringExtra(intent, "phoneNumber");
        // Any other messageKey, or none, skips dialing; the activity then closes in onResume.
        if ("callDevice".equals(messageKey)) {
            EnContactInfo contactInfo = EnContactInfoUtil.findContactByPhone(phoneNumber);
            // An unknown number gets a no-device toast and closes the activity before any
            // prerequisite check runs.
            if (contactInfo == null) {
                Logger.warn(TAG, "get EnContactInfo by phoneNumber is null");
                ToastUtils.showLongToast(R.string.no_device_toast);
                finish();
                return;
            }
            // A failed check has already shown a toast or started another screen. This activity is
            // finished there only in the protocol case, and otherwise by onResume.
            if (!checkCallPrerequisites()) {
                return;
            }
            String displayName = ContactUiHelper.getContactDisplayName(contactInfo);
            RemoteAssistantCallHelper.getInstance().setCallNumber(displayName);
            dialDevicesOfContact(contactInfo);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        finish();
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    private void dialDevicesOfContact(EnContactInfo contactInfo) {
        Logger.debug(TAG, "queryCallDeviceAndDial start.");
        String contactNumber = contactInfo.getPhoneNumber();
        List<CallDevice> deviceList = RemoteAssistantCallHelper.getInstance().getCallDevices(contactNumber);

        // dial at once if the contact has devices and second calls are not blocked
        if (!CollectionUtils.isEmpty(deviceList) && !SecondCallController.getInstance().isSecondCallBlocked()) {
            // This query is made without a callback, so dialing uses the list fetched above and
            // does not wait on it.
            RemoteAssistantCallHelper.getInstance().queryRemoteCallDevice(contactInfo);
            dialCallDevices(deviceList);
        } else {
            // Also taken when second calls are blocked: the devices are queried again instead of
            // dialed directly, even if some are known.
            queryRemoteDevicesAndDial(contactInfo);
        }
    }

    private void queryRemoteDevicesAndDial(EnContactInfo contactInfo) {
        Logger.debug(TAG, "queryRemoteCallDeviceAndDial");
        // The user's own devices come from an account task rather than the remote contact query.
        if (contactInfo.isMyOwnDevices()) {
            queryOwnDevicesAndDial();
            return;
        }
        RemoteAssistantCallHelper.getInstance().queryRemoteCallDeviceWithCallback(contactInfo, new DeviceCallListener() {
            @Override
            public void onDevicesUpdated(List<CallDevice> remoteDeviceList) {
                Logger.debug(TAG, "queryRemoteCallDeviceAndDial success");
                // A null, empty or cleared device list only shows a no-device toast and dials
                // nothing.
                if (remoteDeviceList == null || remoteDeviceList.isEmpty()) {
                    Logger.warn(TAG, "callDevices is null or empty");
                    ToastUtils.showLongToast(R.string.no_device_toast);
                    return;
                }
                dialCallDevices(remoteDeviceList);
            }

            @Override
            public void onDevicesCleared() {
                ToastUtils.showLongToast(R.string.no_device_toast);
                Logger.warn(TAG, "queryRemoteCallDeviceAndDial fail");
            }
        });
    }

    private void dialCallDevices(List<CallDevice> callDevices) {
        // With exactly one device there is no chooser: the device is turned into contact info and
        // the remote assistant screen opens directly. Empty lists never reach this method because
        // every caller checks for them first.
        if (callDevices.size() == 1) {
            EnContactInfo contactInfo = RemoteAssistantCallHelper.getInstance().toContactInfo(callDevices.get(0));
            RemoteAssistantCallHelper.getInstance().goToRemoteAssistantActivity(CommonCallActivity.this, contactInfo);
        } else {
            ContactUiHelper.showDeviceChooser(callDevices, caller -> {
                // A null choice from the chooser only logs; the activity is finished only after a
                // device is chosen.
                if (caller == null) {
                    Logger.warn(TAG, "onGetCaller caller is null");
                    return;
                }
                RemoteAssistantCallHelper.getInstance().goToRemoteAssistantActivity(CommonCallActivity.this, caller);
                finish();
            });
        }
    }

    private void queryOwnDevicesAndDial() {
        RemoteAssistantCallHelper.getInstance().runAccountTask(new OwnDevicesListener() {
            @Override
            public void onDevicesReceived(DevInfoEntity devInfoEntity) {
                Logger.debug(TAG, "queryOwnAssociatedDevicesAndDial success");
                // The device list is read from EnContactInfoUtil once the account task reports
                // success.
                List<CallDevice> callDevices = EnContactInfoUtil.getOwnCallDevices();
                if (callDevices == null || callDevices.isEmpty()) {
                    Logger.warn(TAG, "callDevices is null or empty");
                    ToastUtils.showLongToast(R.string.no_device_toast);
                    return;
                }
                dialCallDevices(callDevices);
            }

            @Override
            public void onTimeout() {
                // Timeout and failure both end with the same no-device toast and no dial.
                ToastUtils.showLongToast(R.string.no_device_toast);
                Logger.warn(TAG, "queryOwnAssociatedDevicesAndDial timeout");
            }

            @Override
            public void onFailure() {
                ToastUtils.showLongToast(R.string.no_device_toast);
                Logger.warn(TAG, "queryOwnAssociatedDevicesAndDial fail");
            }
        });
    }

    /**
     * Checks run in the order network, protocol, overlay permission, and the first one that fails
     * decides the outcome. A user without network therefore never reaches the protocol screen.
     */
    private boolean checkCallPrerequisites() {
        if(!NetworkManager.getInstance().isNetworkConnected()) {
            ToastUtils.showLongToast(R.string.no_net_toast);
            return false;
        }
        if (!ProtocolHelper.shouldShowProtocol()) {
            Logger.info(TAG, "protocol not pass, can not login");
            Intent intent = new Intent(this, StartServiceActivity.class);
            // NEW_TASK with CLEAR_TASK replaces the whole current task with StartServiceActivity,
            // and then this activity finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SafeUtil.startActivitySafely(intent, this);
            finish();
            return false;
        }
        // Check for overlay permission
        if (!Settings.canDrawOverlays(this)) {
            // The overlay prompt opens and the call attempt ends with false; this activity stays
            // until onResume finishes it.
            Intent intent = new Intent(this, OverlayPromptActivity.class);
            SafeUtil.startActivitySafely(intent, this);
            return false;
        }
        return true;
    }
}
