/*
 * Requests and releases Android audio focus for one set of audio attributes, and reports focus
 * events to a caller-supplied Handler as empty messages. The constructor fixes the AudioManager,
 * the attributes and the Handler. requestFocus builds an AudioFocusRequest on API 26 and up, or
 * uses the older stream-based call, then posts a message whose arg1 carries the play-authorization
 * flag. On the newer path the focus listener runs on that Handler's looper and turns focus changes
 * into message codes. abandonFocus releases what requestFocus took, so the two calls should be
 * paired.
 */
package com.huawei.hiclass.videocallshare.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.util.Objects;

/**
 * Audio focus management
 *
 */
public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";
    /**
     * Static, so one lock is shared by every instance; it guards only the assignment of the
     * request result.
     */
    private static final Object FOCUS_LOCK = new Object();
    private AudioManager audioManager;
    private AudioAttributes audioAttributes;
    /**
     * Holds the request built by the latest requestFocus on API 26 and up, because the same object
     * is needed to abandon focus; it is null before any request and after abandonFocus on API 28
     * and up.
     */
    private AudioFocusRequest focusRequest;
    /**
     * Gain and a duckable transient loss both post 1285, and a transient loss posts 1286; the
     * handler decides what these codes mean.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.info(TAG, "audio-->AUDIOFOCUS_GAIN");
                sendToHandler(1285);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.info(TAG, "audio-->AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                sendToHandler(1285);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.info(TAG, "audio-->AUDIOFOCUS_LOSS_TRANSIENT");
                sendToHandler(1286);
                break;
            // A permanent loss is only logged, so the handler gets no message for it.
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.info(TAG, "audio-->AUDIOFOCUS_LOSS");
                break;
            default:
                Logger.debug(TAG, "focusChange not match: {0}", focusChange);
                break;
        }
    };
    private Handler handler;

    /**
     * AudioFocusManager
     *
     * @param handler handler
     * @param audioUsage audioUsage
     * @param audioContentType audioContentType
     */
    public AudioFocusManager(@NonNull Handler handler, int audioUsage, int audioContentType) {
        // If the service is not an AudioManager, the error is logged but construction carries on.
        Object object = BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (!(object instanceof AudioManager)) {
            Logger.error(TAG, "audioManager check failed");
        }
        // A null service casts to null, and requestFocus and abandonFocus check for that before
        // use.
        audioManager = (AudioManager) object;
        // Built once and reused for every request on API 26 and up; the older path uses
        // STREAM_VOICE_CALL instead.
        audioAttributes = new AudioAttributes.Builder().setUsage(audioUsage).setContentType(audioContentType).build();
        // @NonNull is only an annotation, so this is the runtime check; a null handler throws
        // NullPointerException with this message.
        this.handler = Objects.requireNonNull(handler, "handler should not be null");
        focusRequest = null;
    }

    private void sendToHandler(int messageType) {
        if (handler == null) {
            Logger.error(TAG, "mHandler is null");
            return;
        }
        handler.sendEmptyMessage(messageType);
    }

    /**
     * Request focus.
     *
     * @param focusGain Focus preemption type
     * @param isPlayAuthorized Playing authorization flag
     * @return Is the request successful
     */
    public boolean requestFocus(int focusGain, boolean isPlayAuthorized) {
        if (audioManager == null) {
            Logger.error(TAG, "mAudioManager is null, do nothing");
            return false;
        }
        boolean mIsPlayAuthorized;
        int requestResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Because delayed gain is accepted, requestResult can be AUDIOFOCUS_REQUEST_DELAYED;
            // the focus then arrives later through the listener as AUDIOFOCUS_GAIN.
            focusRequest = new AudioFocusRequest.Builder(focusGain).setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener(focusChangeListener, handler)
                .build();
            Logger.debug(TAG, "requestAudioFocus: {0}", focusGain);
            requestResult = audioManager.requestAudioFocus(focusRequest);
        } else {
            requestResult = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_VOICE_CALL,
                focusGain);
        }
        // Posted whatever the request result is; arg1 comes from the caller's flag, for example
        // true becomes 1, not from the grant.
        Message msg = handler.obtainMessage(1282);
        msg.arg1 = isPlayAuthorized ? 1 : 0;
        handler.sendMessage(msg);

        synchronized (AudioFocusManager.FOCUS_LOCK) {
            // Only GRANTED counts, so FAILED and DELAYED both return false.
            mIsPlayAuthorized = (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        Logger.debug(TAG, "Gain mIsPlayAuthorized is {0}", mIsPlayAuthorized);
        return mIsPlayAuthorized;
    }

    /**
     * Release focus.
     */
    public void abandonFocus() {
        Logger.debug(TAG, "abandonAudioFocus");
        if (audioManager == null) {
            Logger.error(TAG, "mAudioManager is null, do nothing");
            return;
        }
        // On API 28 and up the stored request is released; if none is stored, because nothing was
        // requested or it was already abandoned, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
                // Clearing the field makes a repeated abandonFocus do nothing.
                focusRequest = null;
            }
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }
}
