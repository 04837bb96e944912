package com.huawei.hiclass.extdevice;

/**
 * callback interfaces of external devices
 *
 */
public interface ExtDeviceCallbacks {
    /**
     * Device lifecycle callback
     */
    public interface ExtDeviceLifecycleCallback {
        /**
         * Ready callback
         */
        void onReady();

        /**
         * Device changed callback
         *
         * @param deviceInfo device information
         */
        void onDeviceChanged(ExtDeviceInfo deviceInfo);

        void onError(int error);
    }

    /**
     * ExtDeviceStateController implements this and forwards every call to each registered state
     * callback.
     */
    public interface ExtDeviceStateCallback {
        /**
         * Connection error callback
         *
         * @param error error
         */
        void onError(int error);

        /**
         * Connected callback
         *
         * @param extDeviceInfo camera infos of connected
         */
        void onEnabled(ExtDeviceInfo extDeviceInfo);

        /**
         * Device state change callback
         *
         * @param state current state
         */
        void onStateChange(int state);
    }

    /**
     * Operation result callback
     */
    public interface ExtDeviceErrorCallback {
        /**
         * Called when the operation succeeds; onError is called with a reason when it fails.
         */
        void onDone();

        void onError(int reason);
    }

    /**
     * Offline is dispatched apart from state callbacks, so it has its own add and remove methods
     * in the controller.
     */
    public interface OffLineCallback {
        /**
         * Offline callback
         */
        void onOffLine();
    }
}
