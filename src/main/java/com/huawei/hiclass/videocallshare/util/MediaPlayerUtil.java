/*
 * Plays looping tones through two static MediaPlayer slots, type 1 for alert and type 2 for ring,
 * chosen by an int argument. Each play call releases whatever player is in that slot through
 * forceStopRing, creates a new one, and starts it looping once asynchronous preparation completes;
 * stopRing stops and releases it and clears the slot. playAnswerRing fills the ring slot from a
 * file path on the ring stream, while playRing fills either slot from an asset file with
 * signalling audio attributes. setRingVolume and setGradientVolume adjust volume on the live
 * players, the latter ramping the ring player over nine seconds.
 */
package com.huawei.hiclass.videocallshare.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.Logger;

import java.io.IOException;

public class MediaPlayerUtil {
    /**
     * Player for type 1; null when nothing is loaded.
     */
    private static MediaPlayer alertPlayer = null;

    /**
     * Player for type 2, shared by playAnswerRing, playRing with type 2 and the volume ramp.
     */
    private static MediaPlayer ringPlayer = null;
    private static final String TAG = "MediaPlayerUtil";

    /**
     * The current volume ramp, kept so that a new ramp can cancel the previous one.
     */
    private static ValueAnimator volumeAnimator;

    /**
     * Play ring of answer.
     *
     * @param filePath the file path
     */
    public static void playAnswerRing(final String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                Logger.error(TAG, "file path is empty");
                return;
            }
            // Releases the ring slot for any non-empty path, so an answer ring replaces a ring
            // already playing, including one started by playRing with type 2.
            forceStopRing(2);

            Logger.debug(TAG, "play ring");

            ringPlayer = new MediaPlayer();
            ringPlayer.reset();
            ringPlayer.setDataSource(filePath);
            ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            // Preparation runs asynchronously; playback and looping start in the prepared
            // listener, not here.
            ringPlayer.prepareAsync();
            ringPlayer.setOnPreparedListener(mediaPlayer -> {
                try {
                    ringPlayer.start();
                    ringPlayer.setLooping(true);
                } catch (IllegalStateException e) {
                    Logger.error(TAG, "Media player state error.");
                }
            });
        } catch (IllegalStateException | IOException e) {
            Logger.error(TAG, "playAnswerRing: IllegalStateException or IOException");
        }
    }

    /**
     * Stop the ring
     *
     * @param type 1 Alert 2 Ring
     */
    public static void stopRing(final int type) {
        Logger.debug(TAG, "stop ring");
        // Types other than 1 and 2 only log, and no player is touched.
        if (type == 1) {
            Logger.debug(TAG, "TYPE_ALERT");
            stopPlayer(type, alertPlayer);
        } else if (type == 2) {
            Logger.debug(TAG, "TYPE_RING");
            stopPlayer(type, ringPlayer);
        } else {
            Logger.debug(TAG, "other type");
        }
    }

    /**
     * Play the alert audio
     *
     * @param context context
     * @param type 1 Alert 2 Ring
     */
    public static void playRing(Context context, String fileName, final int type) {
        // Returns before any existing player is released, so invalid input leaves current playback
        // running.
        if (context == null || TextUtils.isEmpty(fileName)) {
            Logger.debug(TAG, "invalid parameter");
            return;
        }
        try {
            // Releasing this type's current player first means repeated calls replace playback
            // instead of overlapping it; an unknown type passes through here and changes nothing.
            forceStopRing(type);

            Logger.debug(TAG, "play ring");
            if (type == 1) {
                Logger.debug(TAG, "TYPE_ALERT");
                alertPlayer = new MediaPlayer();
                playAssetRing(context, fileName, alertPlayer);
            } else if (type == 2) {
                Logger.debug(TAG, "TYPE_RING");
                ringPlayer = new MediaPlayer();
                playAssetRing(context, fileName, ringPlayer);
            } else {
                Logger.debug(TAG, "other type");
            }
        } catch (IllegalStateException e) {
            Logger.error(TAG, "playRing: IllegalStateException");
        }
    }

    /**
     * Opens the asset as a file descriptor with offset and length, since an asset packed in the
     * app is not a standalone file. Closing the descriptor right after setDataSource returns is
     * allowed by MediaPlayer.
     */
    private static void playAssetRing(Context context, String fileName, final MediaPlayer mediaPlayer) {
        mediaPlayer.reset();
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(fileName);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                descriptor.getLength());
            descriptor.close();
            // Signalling usage plays the tone as call signalling audio instead of media.
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING).build());
            // On devices flagged as having a louder speaker, playback starts at 0.1 of full volume
            // on both channels; setRingVolume or the ramp can raise it later.
            if (ProductCfgManager.isLouderSpeakerDevice()) {
                Logger.info(TAG, "playRing: device has louder speaker, turn down the volume.");
                mediaPlayer.setVolume(0.1f, 0.1f);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> {
                try {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                } catch (IllegalStateException e) {
                    Logger.error(TAG, "Media player state error.");
                }
            });
        } catch (IOException e) {
            Logger.error(TAG, "ring file not found.");
        }
    }

    private static void stopPlayer(final int type, final MediaPlayer mediaPlayer) {
        // Nothing to do when the slot is already empty.
        if (mediaPlayer == null) {
            return;
        }
        try {
            // A playing player is stopped first. Either way it then goes through forceStopRing,
            // which releases it and also clears the static reference.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                forceStopRing(type);
            } else {
                forceStopRing(type);
            }
        } catch (IllegalStateException e) {
            Logger.error(TAG, "stopRing: IllegalStateException");
        }
    }

    /**
     * setRingVolume
     *
     * @param type type 1 Alert 2 Ring
     * @param volume volume
     */
    public static void setRingVolume(final int type, final float volume) {
        Logger.debug(TAG, "stop ring");
        try {
            // Only a player that is currently playing is changed; a player still preparing keeps
            // its current volume.
            if (type == 1) {
                Logger.debug(TAG, "TYPE_ALERT");
                if (alertPlayer != null && alertPlayer.isPlaying()) {
                    Logger.debug(TAG, "enter TYPE_ALERT set volume");
                    alertPlayer.setVolume(volume, volume);
                }
            } else if (type == 2) {
                Logger.debug(TAG, "TYPE_RING");
                if (ringPlayer != null && ringPlayer.isPlaying()) {
                    Logger.debug(TAG, "enter TYPE_RING set volume");
                    ringPlayer.setVolume(volume, volume);
                }
            } else {
                Logger.debug(TAG, "other type");
            }
        } catch (IllegalStateException e) {
            Logger.error(TAG, "setRingVolume: IllegalStateException");
        }
    }

    /**
     * Releases and nulls the slot for the given type without a prior stop, since release also ends
     * playback; other types do nothing.
     */
    private static void forceStopRing(final int type) {
        Logger.debug(TAG, "force stop ring");
        if (type == 1) {
            Logger.debug(TAG, "TYPE_ALERT");
            if (alertPlayer != null) {
                Logger.debug(TAG, "enter force stop ring");
                alertPlayer.release();
                alertPlayer = null;
            }
        } else if (type == 2) {
            Logger.debug(TAG, "TYPE_RING");
            if (ringPlayer != null) {
                Logger.debug(TAG, "enter force stop ring");
                ringPlayer.release();
                ringPlayer = null;
            }
        } else {
            Logger.debug(TAG, "other type");
        }
    }

    /**
     * set gradient Volume
     */
    public static void setGradientVolume() {
        try {
            // Cancels any ramp still running so that two animators never write the ring volume at
            // once.
            if (volumeAnimator != null) {
                volumeAnimator.cancel();
            }
            // Linear ramp from 0.1 to 1.0 over 9000 ms; for example, 4.5 s in, the ring volume is
            // 0.55.
            volumeAnimator = ValueAnimator.ofFloat(0.1f, 1.0f);
            volumeAnimator.setDuration(9000L);
            volumeAnimator.setInterpolator(new LinearInterpolator());
            volumeAnimator.addUpdateListener(animation -> {
                try {
                    // Once the ring player has been released and cleared, the ramp cancels itself
                    // on its next update.
                    if (ringPlayer == null) {
                        volumeAnimator.cancel();
                        return;
                    }
                    Object tempValue = animation.getAnimatedValue();
                    // getAnimatedValue returns an Object; ofFloat produces a Float, which is
                    // checked before unboxing.
                    if (tempValue instanceof Float) {
                        float value = (float) (tempValue);
                        ringPlayer.setVolume(value, value);
                    }
                } catch (IllegalStateException e) {
                    Logger.error(TAG, "onUpdateListener: IllegalStateException");
                }
            });
            volumeAnimator.start();
        } catch (IllegalStateException e) {
            Logger.error(TAG, "setGradientVolume: IllegalStateException");
        }
    }
}
