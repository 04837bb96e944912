package com.huawei.caas.calladapter;

import android.content.Context;
import android.media.MediaPlayer;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.IOException;

/**
 * Plays one call tone at a time, from a raw resource or a file, once or in a loop; a new tone
 * stops the one before.
 */
public abstract class BasePlayer {
    private static final String TAG = "BasePlayer";

    private MediaPlayer mPlayer;

    /**
     * Told when a tone that does not loop has played to its end.
     */
    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Plays the tone of this type.
     *
     * @param context  context
     * @param toneType tone type of the player
     * @param listener told at the end of the tone
     * @throws IOException when the tone file can't be read
     */
    public abstract void startTone(Context context, int toneType, OnCompletionListener listener) throws IOException;

    /** The raw resource of this name, or 0 when the app has none. */
    protected int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    protected synchronized void startTone(Context context, int resId, OnCompletionListener listener, boolean isLoop) {
        stopTone();
        mPlayer = MediaPlayer.create(context, resId);
        if (mPlayer == null) {
            HwLogUtil.e(TAG, "tone resource can't be played: " + resId);
            return;
        }
        play(listener, isLoop);
    }

    protected synchronized void startTone(String path, OnCompletionListener listener, boolean isLoop)
            throws IOException {
        stopTone();
        mPlayer = new MediaPlayer();
        mPlayer.setDataSource(path);
        mPlayer.prepare();
        play(listener, isLoop);
    }

    private void play(OnCompletionListener listener, boolean isLoop) {
        mPlayer.setLooping(isLoop);
        if (listener != null) {
            mPlayer.setOnCompletionListener(player -> listener.onCompletion());
        }
        mPlayer.start();
    }

    /** Stops and releases the tone that plays, if any. */
    public synchronized void stopTone() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
