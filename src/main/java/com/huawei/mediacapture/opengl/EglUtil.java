package com.huawei.mediacapture.opengl;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

/**
 * EGL and GL helpers of the media capture layer.
 */
public final class EglUtil {
    /**
     * Identity matrix, read-only.
     */
    public static final float[] MATRIX_IDENTITY = new float[16];

    private static final String TAG = "Media_capture:EglUtil";

    static {
        Matrix.setIdentityM(MATRIX_IDENTITY, 0);
    }

    private EglUtil() {
    }

    /**
     * Logs the pending EGL error, if any.
     *
     * @param msg what was done
     */
    public static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Whether the last EGL call failed with EGL_BAD_SURFACE.
     *
     * @return true on EGL_BAD_SURFACE
     */
    public static boolean isEglBadSurfaceErr() {
        return EGL14.eglGetError() == EGL14.EGL_BAD_SURFACE;
    }

    /**
     * Creates a 2D texture with linear filtering and clamped edges.
     *
     * @param target GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES
     * @return texture id
     */
    static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
        return textures[0];
    }
}
