/*
 * Queues sound-mode changes as handler messages, so callers return at once and the work runs later
 * on the handler's looper. requestCallSoundMode() sets the call sound mode and then routes output
 * to the speaker. requestResetSoundMode() reads the current mode, writes it back and resets the
 * output device. Each step's integer result is logged, and a nonzero result from the output-device
 * steps is logged as an error; the low-level helpers shown return 0.
 */
package com.huawei.hiclass.videocallshare.call.sound;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

/**
 * SoundHelper
 *
 */
public class SoundHelper {
    private static final String TAG = "SoundHelper";

    /**
     * MSG_OUTPUT_SOUND_RESET_SOUND_MODE
     */
    private static final int MSG_OUTPUT_SOUND_RESET_SOUND_MODE = 1300;

    /**
     * Msg_output_sound_set_call_sound_mode
     */
    private static final int MSG_OUTPUT_SOUND_SET_CALL_SOUND_MODE = 1299;

    /**
     * Sound_mode_call
     */
    private static final int SOUND_MODE_CALL = 9;

    /**
     * Each instance owns its handler, which receives this instance as owner with each message;
     * messages are handled one at a time in send order.
     */
    private Handler handler = new SoundMessageHandler(this);

    /**
     * set out device speaker
     *
     * @param context context
     * @return result, 0 on success
     */
    static int setOutDeviceSpeaker(Context context) {
        // Package-private entry that delegates to applyOutDeviceSpeaker, where 0 means success.
        return applyOutDeviceSpeaker(context);
    }

    /**
     * set call sound mode
     *
     * @return int
     */
    private static int setCallSoundMode() {
        return setSoundMode(SOUND_MODE_CALL);
    }

    /**
     * request call sound mode
     */
    public void requestCallSoundMode() {
        // Only enqueues the message; the mode change happens later, when SoundMessageHandler
        // handles it.
        handler.sendEmptyMessage(MSG_OUTPUT_SOUND_SET_CALL_SOUND_MODE);
    }

    /**
     * reset sound mode
     */
    public void requestResetSoundMode() {
        handler.sendEmptyMessage(MSG_OUTPUT_SOUND_RESET_SOUND_MODE);
    }

    // No-op; always reports success
    private static int setSoundMode(int calMode) {
        return 0;
    }

    // No-op; always reports the default mode
    private static int getSoundMode() {
        return 0;
    }

    // No-op; always reports success
    private static int resetOutDevice(Context context) {
        return 0;
    }

    // No-op; always reports success
    private static int applyOutDeviceSpeaker(Context context) {
        return 0;
    }

    private static class SoundMessageHandler extends StaticHandler<SoundHelper> {
        SoundMessageHandler(SoundHelper outRef) {
            super(outRef);
        }

        @Override
        public void handleOwnerMessage(SoundHelper soundAutoGenerateService, Message message) {
            // A null message is ignored.
            if (message == null) {
                return;
            }
            switch (message.what) {
                    case MSG_OUTPUT_SOUND_SET_CALL_SOUND_MODE:
                        Logger.info(TAG, "Handle MSG_OUTPUT_SOUND_SET_CALL_SOUND_MODE");
                    // The call mode is set before the speaker route; its result is only logged, so
                    // a failure does not stop the speaker step.
                    Logger.info(TAG, "setCallSoundMode result {0}", SoundHelper.setCallSoundMode());
                    int setSpeakerResult = SoundHelper.setOutDeviceSpeaker(BaseApplication.getAppContext());
                    if (setSpeakerResult != 0) {
                        Logger.error(TAG, "setOutDeviceSpeaker error {0}", setSpeakerResult);
                    }
                    break;
                    case MSG_OUTPUT_SOUND_RESET_SOUND_MODE:
                        Logger.info(TAG, "Handle MSG_OUTPUT_SOUND_RESET_SOUND_MODE");
                    // The current mode is read and written back unchanged, then the output device
                    // is reset.
                    int currentSoundMode = SoundHelper.getSoundMode();
                    Logger.info(TAG, "getSoundMode currentSoundMode {0}", currentSoundMode);
                    Logger.info(TAG, "setSoundMode result {0}", SoundHelper.setSoundMode(currentSoundMode));
                    int resetOutDeviceResult = SoundHelper.resetOutDevice(BaseApplication.getAppContext());
                    if (resetOutDeviceResult != 0) {
                        Logger.error(TAG, "resetOutDevice error {0}", resetOutDeviceResult);
                    }
                    break;
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    }
}
