package com.huawei.hiclass.classroom.contact.callback;

import android.os.Message;

import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.common.request.RepeatReqManager;
import com.huawei.hiclass.common.request.RequestModule;
import com.huawei.hiclass.common.utils.ConvertUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;

import java.util.List;

/**
 * Contact request handler
 */
public class ContactRequestHandler<T> extends StaticHandler<T> {
    private String phoneNumber;

    private String originalPhoneNumber;

    private ContactEditCallback callback;

    public ContactRequestHandler(T target, String phoneNumber, String originalPhoneNumber, ContactEditCallback callback) {
        super(target);
        this.phoneNumber = phoneNumber;
        this.originalPhoneNumber = originalPhoneNumber;
        this.callback = callback;
    }

    @Override
    public void handleOwnerMessage(T owner, Message msg) {
        // A null owner, message or callback drops the reply without removing its CONTACT_EDIT
        // entry.
        if (owner == null || msg == null || callback == null) {
            Logger.warn("ContactAsynHttpRequestHandler", "handleMessage --> params have null value");
            return;
        }
        // The list is converted before the cancellation and validity checks, so a reply that will
        // not reach the UI can still be persisted.
        List<CallDevice> deviceList = ConvertUtils.castList(msg.obj, CallDevice.class);
        // The object is already destroyed.
        if (callback.isCancelled()) {
            // Check whether the device list needs to be saved.
            if (msg.what == 770) {
                saveDevices(deviceList);
            }
            return;
        }

        // The request has completed.
        RepeatReqManager.getInstance().removeRequestEntry(RequestModule.CONTACT_EDIT, phoneNumber);

        // The request is invalid. Do not update the data.
        if (!callback.isRequestValid(phoneNumber)) {
            // Check whether the device list needs to be saved.
            if (msg.what == 770) {
                saveDevices(deviceList);
            }
            return;
        }

        callback.showLoading();
        callback.hideLoading();

        // 770: the remote devices were fetched successfully
        if (msg.what != 770) {
            Logger.error("ContactAsynHttpRequestHandler", "get remote devices error");
            callback.onError();
            return;
        }
        // The number is compared with originalPhoneNumber in its country-code form.
        String newPhoneNumber = PhoneNumberUtils.addChinaCountryCode(phoneNumber);
        // If the number was edited, the list is shown but not saved, because it belongs to a
        // number the contact does not have yet.
        if (!StringUtils.isEqual(originalPhoneNumber, newPhoneNumber)) {
            // Do not save if the phone number is changed.
            Logger.debug("ContactAsynHttpRequestHandler", "modified phoneNumber");
            callback.onDevicesLoaded(deviceList);
            return;
        }
        // The list is saved only when it differs from what is stored for this number. Otherwise
        // the stored rows are shown.
        if (ContactInfoUtil.isDeviceListChanged(deviceList, newPhoneNumber)) {
            Logger.debug("ContactAsynHttpRequestHandler", "save deviceList to DB");
            callback.onDevicesLoaded(deviceList);
            VideoDeviceDbManager.getInstance().saveDeviceList(deviceList);
        } else {
            callback.onDevicesLoaded(VideoDeviceDbManager.getInstance().queryByPhoneNumber(newPhoneNumber));
        }
    }

    /**
     * Persists a reply that will not reach the UI. It uses the same rule as the normal path: the
     * number is unchanged and the list differs from the stored one.
     */
    private void saveDevices(List<CallDevice> deviceList) {
        String newPhoneNumber = PhoneNumberUtils.addChinaCountryCode(phoneNumber);
        if (StringUtils.isEqual(originalPhoneNumber, newPhoneNumber)
            && ContactInfoUtil.isDeviceListChanged(deviceList, newPhoneNumber)) {
            VideoDeviceDbManager.getInstance().saveDeviceList(deviceList);
        }
    }

    /**
     * Contact request callback
     */
    public interface ContactEditCallback {
        /**
         * Check whether the request data is invalid.
         *
         * @return true, the data is invalid.
         */
        boolean isCancelled();

        /**
         * Check whether the current request data is the latest one.
         *
         * @param latestPhoneNumber phone number of the latest request.
         * @return true, the request data is valid.
         */
        boolean isRequestValid(String latestPhoneNumber);

        /**
         * Show the loading UI.
         */
        void showLoading();

        /**
         * Hide the loading UI.
         */
        void hideLoading();

        /**
         * Set callback for failed request.
         */
        void onError();

        /**
         * Set callback for the remote devices.
         *
         * @param deviceList Device lists
         */
        void onDevicesLoaded(List<CallDevice> deviceList);
    }
}
