/*
 * Watches device movement through the awareness service and passes movement action codes to native
 * code. After construction with a Context, init registers two broadcast receivers, builds a
 * movement fence and a broadcast PendingIntent, then starts a connection. The connection callback
 * registers the fence, and the service later fires the PendingIntent, which MovementChangeCast
 * receives and forwards to provideSensorStatus. A disconnect schedules delayed reconnect attempts
 * through mRunnable, and a service-restart broadcast reconnects at once. The connected flag and
 * retry counter are shared by the callbacks, the runnable and the restart receiver; uninit undoes
 * the registrations and drops the manager and context.
 */
package com.huawei.videoengine;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.Handler;
import android.util.Log;

import com.huawei.hiai.awareness.service.AwarenessManager;
import com.huawei.hiai.awareness.service.AwarenessServiceConnection;
import com.huawei.hiai.awareness.service.ExtendAwarenessFence;
import com.huawei.hiai.awareness.service.IRequestCallBack;
import com.huawei.hiai.awareness.service.RequestResult;

public class SensorStatusMonitor {

    private final static String TAG = "SensorStatusMonitor";
    private static final String INTENT_MOVEMENT_FENCE_TRIGGERED = "android.intent.action.movement_fence_triggered";
    private static final String PERMISSION_AWARENESS_SERVICE_CREATE = "com.huawei.hiai.awareness.permission.NOTIFY_RESTART_SERVICE";
    private static final String PERMISSION_CUSTOM_BROADCAST_EVENT = "com.huawei.hiai.permission.CUSTOM_BROADCAST_EVENT";
    /**
     * Limit on mRunnable runs; since the counter is checked after incrementing, at most two
     * connect attempts follow a disconnect.
     */
    private static final int RECONNECT_MAX_COUNT = 3;
    /**
     * Delay in milliseconds before the first reconnect attempt and between later attempts.
     */
    private static final long RECONNECT_TIMER = 15000L;
    private static final int REQUEST_CODE_DEFAULT = 111;
    /**
     * Counts mRunnable runs and is reset to 0 only in onServiceConnected.
     */
    private int mAwarenessRcnnctTimes = 0;

    private Context mContext = null;
    private Handler mHandler = null;
    private AwarenessManager mAwarenessManager = null;
    private ExtendAwarenessFence mExtendAwarenessFence = null;
    private PendingIntent mPendingIntent = null;
    private MovementChangeCast mMovementChangeCast = null;
    private AwarenessServiceCreateReceiver mAwarenessServiceCreateReceiver = null;
    /**
     * Set and cleared by the connection callbacks; registerAwarenessFence refuses to run while it
     * is false, and mRunnable stops retrying once it is true.
     */
    private boolean mIsAwarenessConnected;

    /**
     * A null context leaves every field null, so init returns early and uninit does nothing.
     */
    public SensorStatusMonitor(Context context) {

        if (context == null) {

            return;
        }

        mContext = context;
        mAwarenessManager = new AwarenessManager(mContext);
    }

    private void initIntentFilter() {


        if (mContext == null) {

            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_MOVEMENT_FENCE_TRIGGERED);
        // Drops any receiver from an earlier call so a repeated init leaves one registration for
        // the movement action.
        if (mMovementChangeCast != null) {
            mContext.unregisterReceiver(mMovementChangeCast);
        }
        mMovementChangeCast = new MovementChangeCast();
        // Only senders holding the custom broadcast permission can deliver to this receiver.
        mContext.registerReceiver(mMovementChangeCast, intentFilter,
                PERMISSION_CUSTOM_BROADCAST_EVENT, null);

    }

    /**
     * Returns false without calling the manager until onServiceConnected has set the connected
     * flag; the fence and PendingIntent passed are the ones built in init.
     */
    private boolean registerAwarenessFence() {


        if (!mIsAwarenessConnected) {

            return false;
        }

        if (mAwarenessManager == null || mContext == null) {

            return false;
        }

        return mAwarenessManager.registerMovementFence(mRequestCallBack, mExtendAwarenessFence, mPendingIntent);

    }

    /**
     * Releases registrations still held when the object is finalized; after an explicit uninit the
     * cleared context makes this call return at once.
     */
    protected void finalize() throws Throwable {

        uninit();
        super.finalize();
    }

    public void init() {

        Log.i(TAG, " Init ");

        // The connection field is set by its initializer before the constructor body runs, so in
        // practice this stops only when the constructor got a null context.
        if (mAwarenessManager == null || mAwarenessServiceConnection == null) {

            return;
        }

        // Both receivers are registered before connectService, so they are in place by the time
        // onServiceConnected registers the fence.
        initSensorReceiver();
        initIntentFilter();
        mExtendAwarenessFence = new ExtendAwarenessFence(1, 4, 64, null);

        Intent intent = new Intent(INTENT_MOVEMENT_FENCE_TRIGGERED);
        // Restricting the intent to this app's package keeps the fence broadcast from reaching
        // other apps' receivers.
        intent.setPackage(mContext.getPackageName());
        // FLAG_UPDATE_CURRENT makes a repeated init reuse request code 111 and replace the old
        // extras; FLAG_MUTABLE lets the sender fill in the movement extras that MovementChangeCast
        // reads.
        mPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE_DEFAULT, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // The fence is registered from the onServiceConnected callback, not here.
        mAwarenessManager.connectService(mAwarenessServiceConnection);

    }

    /**
     * Receives the outcome of registerMovementFence; only status 4 is acted on, by logging the
     * error code, and every other status is ignored.
     */
    private IRequestCallBack mRequestCallBack = new IRequestCallBack.Stub() {

        @Override
        public void onRequestResult(RequestResult requestResult) {

            if (requestResult == null) {

                return;
            }

            int status = requestResult.getTriggerStatus();

            // status 4 reports a failed registration
            if (status == 4) {

                int errorCode = requestResult.getErrorCode();
                Log.e(TAG, "Register failed getErrorCode: " + errorCode);
            }
        }
    };


    private AwarenessServiceConnection mAwarenessServiceConnection = new AwarenessServiceConnection() {

        @Override
        public void onServiceConnected() {
            Log.i(TAG, "onServiceConnected ");
            // The flag must be true before registerAwarenessFence, which otherwise returns false.
            mIsAwarenessConnected = true;
            // Restores the full retry budget for a later disconnect.
            mAwarenessRcnnctTimes = 0;
            boolean result = registerAwarenessFence();
            Log.i(TAG, "registerAwarenessFence result: " + result);

        }

        @Override
        public void onServiceDisconnected() {

            Log.e(TAG, "onServiceDisconnected ");
            mIsAwarenessConnected = false;

            // Created on the first disconnect and bound to the Looper of the thread delivering
            // that callback.
            if (mHandler == null) {

                mHandler = new Handler();
            }

            Log.w(TAG, "wait " + RECONNECT_TIMER + " ms to reconnect");
            mHandler.postDelayed(mRunnable, RECONNECT_TIMER);
        }
    };

    /**
     * Worked sequence after a disconnect with the counter at 0: run 1 makes it 1 and connects, and
     * a failed connect reposts; run 2 makes it 2 and tries again; run 3 makes it 3, meets the
     * limit and only logs.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {

            mAwarenessRcnnctTimes++;

            // Being connected already, reaching the limit, or a manager cleared by uninit all end
            // the retries with a log line.
            if (mIsAwarenessConnected || mAwarenessRcnnctTimes >= RECONNECT_MAX_COUNT
                    || mAwarenessManager == null) {

                Log.e(TAG, "this monitor connect status " + mIsAwarenessConnected + ":" + mAwarenessRcnnctTimes);
            }
            else {

                boolean result = mAwarenessManager.connectService(mAwarenessServiceConnection);

                if (!result) {

                    Log.w(TAG, "onServiceDisconnected() connectService failed!");

                    // Only a false return reposts; a true return leaves the rest to the connection
                    // callbacks.
                    mHandler.postDelayed(this, RECONNECT_TIMER);
                }
            }
        }

    };

    /**
     * Like initIntentFilter, unregisters the previous instance before registering a new one; the
     * restart broadcast is accepted only from holders of the awareness restart permission.
     */
    public void initSensorReceiver() {

        if (mContext == null) {

            return;
        }

        if (mAwarenessServiceCreateReceiver != null) {
            mContext.unregisterReceiver(mAwarenessServiceCreateReceiver);
        }
        mAwarenessServiceCreateReceiver = new AwarenessServiceCreateReceiver();
        mContext.registerReceiver(mAwarenessServiceCreateReceiver, mAwarenessServiceCreateReceiver.getFilter(),
                PERMISSION_AWARENESS_SERVICE_CREATE, null);

    }

    /**
     * Pending reconnect runs are removed first, then both receivers are unregistered and the
     * service disconnected.
     */
    public void uninit() {


        Log.i(TAG, " uninit ");

        if (mContext == null) {

            return;
        }

        if (mHandler != null) {

            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }

        if (mMovementChangeCast != null) {

            mContext.unregisterReceiver(mMovementChangeCast);
            mMovementChangeCast = null;
        }

        if (mAwarenessServiceCreateReceiver != null) {

            mContext.unregisterReceiver(mAwarenessServiceCreateReceiver);
            mAwarenessServiceCreateReceiver = null;
        }

        if (mAwarenessManager != null) {

            mAwarenessManager.disconnectService();
            mAwarenessManager = null;
            // The context is cleared only together with the manager, so a later call returns at
            // the first null check.
            mContext = null;
        }
    }

    /**
     * Receives each movement action code forwarded by MovementChangeCast.
     */
    public native void provideSensorStatus(int signal);

    /**
     * Reconnects when the awareness service announces a restart, calling connectService directly
     * without touching the retry counter or connected flag.
     */
    public class AwarenessServiceCreateReceiver extends BroadcastReceiver {
        private static final String TAG = "CAWARENESS_TESTCLIENT";
        private static final String ACTION_AWARENESS_SERVICE_CREATE =
                "com.huawei.hiai.awareness.action.service.create";
        private static final String AWARENESS_SERVICE_CREATE_TYPE =
                "awareness_service_create_type";
        private static final int SERVICE_EXP_RESTART = 2;

        public IntentFilter getFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_AWARENESS_SERVICE_CREATE);
            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.e(TAG, "AwarenessServiceCreateReceiver onReceive intent is null");
                return;
            }

            if (null == mAwarenessManager) {
                Log.e(TAG, "AwarenessServiceCreateReceiver onReceive mAwarenessManager is null");
                return;
            }

            String action = intent.getAction();
            if (null == action) {
                Log.d(TAG, "AwarenessServiceCreateReceiver onReceive action is null");
                return;
            }

            // Stays -1 when the action differs or the extra is missing or unreadable; only type 2
            // triggers a reconnect, so -1 and any other value are ignored.
            int notifyType = -1;
            if (ACTION_AWARENESS_SERVICE_CREATE.equals(action)) {
                try {
                    notifyType = intent.getIntExtra(AWARENESS_SERVICE_CREATE_TYPE, -1);
                } catch (BadParcelableException exception) {
                    exception.printStackTrace();
                    Log.e(TAG, "failed message " + exception.getMessage());
                }
            }
            if (notifyType == SERVICE_EXP_RESTART) {
                Log.d(TAG, "Awareness engine system crash : notifyType = " + notifyType);
                mAwarenessManager.connectService(mAwarenessServiceConnection);
            }
        }
    }

    /**
     * Receives the fence broadcasts sent through the PendingIntent built in init and forwards
     * qualifying action codes to native code.
     */
    public class MovementChangeCast extends BroadcastReceiver {
        private static final String DATA_EVENT_TYPE = "eventType";
        private static final String DATA_ACTION_TYPE = "action";
        private static final String DATA_ACTION_STRING_TYPE = "action_string";
        private static final String DATA_SENSOR_TIME_STAMP = "dataSensorTimeStamp";

        public void onReceive(Context context, Intent intent) {

            if (context == null || intent == null) {

                return;
            }

            // Defaults of -1 stand for missing extras; a -1 status or action never passes the
            // forwarding test below.
            long sensorTimeStamp = -1;
            int eventStatus = -1;
            int curAction = -1;
            String actionString = null;

            // Reading extras unparcels them and can throw, in which case the event is dropped.
            try {
                sensorTimeStamp = intent.getLongExtra(DATA_SENSOR_TIME_STAMP, -1);
                eventStatus = intent.getIntExtra(DATA_EVENT_TYPE, -1);
                curAction = intent.getIntExtra(DATA_ACTION_TYPE, -1);
                actionString = intent.getStringExtra(DATA_ACTION_STRING_TYPE);
            }
            catch (BadParcelableException exp) {

                Log.e(TAG, "MovementChangeCast onReceive BadParcelableException");
                return;
            }

            Log.i(TAG, "timeNs " + sensorTimeStamp + " curStatus " + eventStatus + " curAction " + curAction +
                    " actionString " + actionString);

            // forward only actions in range (0, 65535) while the event status is 1
            boolean Notifyenabled = (eventStatus == 1);
            // Example: status 1 with action 3 calls provideSensorStatus(3); status 1 with action 0
            // or 65535 is dropped, as is any action when status is not 1.
            if (Notifyenabled && curAction < 65535 && curAction > 0) {
                provideSensorStatus(curAction);
            }
        }
    }

}
