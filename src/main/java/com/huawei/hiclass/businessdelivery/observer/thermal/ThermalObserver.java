/*
 * Keeps one process-wide observer. It links to the "IAwareSdkService" system service and registers
 * a binder callback through IAwareSdkEx, then forwards each thermal level it receives to every
 * added ThermalListener. Attempts to link run on a dedicated handler thread. startObserving posts
 * a delayed attempt, and each failed attempt posts the next one with a higher count until the
 * limit is passed. If the linked service dies, the stored reference is cleared and the attempt
 * sequence starts again from zero.
 */
package com.huawei.hiclass.businessdelivery.observer.thermal;

import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.android.iaware.IAwareSdkEx;
import com.huawei.android.os.ServiceManagerEx;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thermal observer
 */
public class ThermalObserver {
    private static final String TAG = "ThermalObserver";

    /**
     * Singleton thermal observer object
     */
    private static final ThermalObserver instance = new ThermalObserver();

    /**
     * Message for a delayed attempt to link to the iaware service
     */
    private static final int MSG_TRY_LINK_TO_SERVICE_LATER = 101;

    /**
     * IAware Code Thermal
     */
    private static final int IAWARE_CODE_THERMAL = 3034;

    /**
     * Thermal Interface Verification
     */
    private static final String I_THERMAL_CALLBACK = "com.huawei.iaware.sdk.ThermalCallback";

    /**
     * Retry Up Limit
     */
    private static final int RETRY_COUNT_MAX = 3;

    /**
     * delay interval
     */
    private static final int DELAY_MILLIS = 5000;

    /**
     * Binder of thermal level
     */
    private ThermalBinder binder = new ThermalBinder();

    /**
     * thermal listener
     */
    private List<ThermalListener> listeners = new CopyOnWriteArrayList<>();

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * Constructor.
     */
    private ThermalObserver() {
        initHandler();
    }

    /**
     * try and wait for binder thermal service
     *
     * @param tryTimes try times
     */
    private void tryLinkToService(int tryTimes) {
        // The count arrives in msg.arg1 and always starts at 1, because scheduleRetry adds one to
        // what it is given.
        Logger.debug(TAG, "tryAndLinkToService：tryTimes = {0}", tryTimes);
        // Example: startObserving gives counts 1, 2 and 3 at 5, 10 and 15 seconds. If all three
        // fail, the message with count 4 arrives at 20 seconds and ends the sequence here.
        if (tryTimes > RETRY_COUNT_MAX) {
            Logger.error(TAG, "tryAndLinkToService：failed to get IAwareSdkService. Out of count = {0}",
                RETRY_COUNT_MAX);
            return;
        }

        // A successful lookup is cached in linkedService, so linkToService reuses it without a
        // second lookup.
        if (binder.isServiceAvailable()) {
            Logger.debug(TAG, "tryAndLinkToService：IAwareSdkService on");
            binder.linkToService();
        } else {
            Logger.debug(TAG, "tryAndLinkToService：IAwareSdkService off");
            scheduleRetry(tryTimes);
        }
    }

    /**
     * addListener
     *
     * @param listener Listener
     */
    public static void addListener(ThermalListener listener) {
        if (listener != null) {
            instance.listeners.add(listener);
        }
    }

    /**
     * Observer
     */
    public static synchronized void startObserving() {
        instance.scheduleRetry(0);
    }

    private void initHandler() {
        Logger.info(TAG, "initHandler");

        // messages in the handler thread are processed in sequence
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // The callback runs on the handler thread's looper, so link attempts run one at a time and
        // never on the caller's thread.
        handler = new Handler(handlerThread.getLooper(), msg -> {
            switch (msg.what) {
                case MSG_TRY_LINK_TO_SERVICE_LATER:
                    tryLinkToService(msg.arg1);
                    break;
                default:
                    Logger.debug(TAG, "other msg.what: {0}", msg.what);
            }
            return true;
        });
    }

    private void scheduleRetry(int tryTimes) {
        // increase number of tries
        Message msg = handler.obtainMessage(MSG_TRY_LINK_TO_SERVICE_LATER, tryTimes + 1, 0);
        handler.sendMessageDelayed(msg, DELAY_MILLIS);
    }

    private void notifyThermalChanged(int level) {
        Logger.debug(TAG, "notifyThermalChanged: Thermal level = {0}", level);
        // The copy-on-write list is iterated over a snapshot, so listeners added during a
        // notification are not called until the next level arrives.
        for (ThermalListener listener : instance.listeners) {
            listener.onThermalChanged(level);
        }
    }

    /**
     * Thermal Callback
     */
    public interface ThermalListener {
        /**
         * thermal status changed
         *
         * @param level Thermal level
         */
        void onThermalChanged(int level);
    }

    /**
     * Thermal Info Binder
     */
    private class ThermalBinder extends Binder implements IBinder.DeathRecipient {
        /**
         * Thermal Server Binder that is linked to
         */
        private IBinder linkedService;

        @Override
        public void binderDied() {
            Logger.debug(TAG, "binderDied");
            // Clearing the cached service makes the next availability check look up a fresh
            // binder, not reuse the dead one.
            linkedService = null;
            scheduleRetry(0);
        }

        @Override
        public boolean onTransact(int code, @NonNull Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only transaction code 1 carries a thermal level. Any other code goes to the default
            // Binder handling.
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }

            // Parcel.enforceInterface throws a SecurityException when the caller's interface token
            // differs, so the level is never read from a mismatched parcel.
            data.enforceInterface(I_THERMAL_CALLBACK);

            int level = data.readInt();
            notifyThermalChanged(level);
            // The level is read and listeners are notified before the success header goes into the
            // reply.
            reply.writeNoException();
            return true;
        }

        private boolean isServiceAvailable() {
            if (linkedService != null) {
                return true;
            }

            linkedService = ServiceManagerEx.getService("IAwareSdkService");
            return linkedService != null;
        }

        private void linkToService() {
            Logger.debug(TAG, "linkToService");
            if (!isServiceAvailable()) {
                Logger.error(TAG, "linkToService: failed to get IAwareSdkService.");
                return;
            }
            try {
                // Linking to death makes binderDied run when the service process goes away, which
                // restarts the attempts. A RemoteException from either call is only logged.
                linkedService.linkToDeath(this, 0);
                // The app's package name and this binder are registered under the thermal code.
                // The service then calls back into onTransact.
                IAwareSdkEx.registerCallback(IAWARE_CODE_THERMAL, ApplicationUtil.getApplication().getPackageName(),
                    this);
            } catch (RemoteException e) {
                Logger.error(TAG, "linkToService：RemoteException");
            }
        }
    }
}
