/*
 * Compiles one shared vertex shader with a fragment shader picked by ProgramType, then draws a
 * fixed quad through it. The constructor needs a current GL context and fixes both the shader and
 * the texture target. createTextureObject makes textures of that target, and draw binds the given
 * textures to consecutive units, sets the two matrices, draws, and unbinds again. I420 input is
 * three single-channel 2D planes that the shader combines into RGB.
 */
package com.huawei.videoengine;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * Shader program that draws a textured quad (-1..1) from a 2D texture, an external (camera or
 * screen) texture, or three I420 planes.
 */
public class Texture2dProgram {
    /**
     * What the program samples.
     */
    public enum ProgramType {
        TEXTURE_2D,
        TEXTURE_EXT,
        TEXTURE_I420
    }

    private static final String TAG = "hme_engine_java";

    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    private static final String FRAGMENT_2D = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private static final String FRAGMENT_EXT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /**
     * Chroma is read from the red channel and shifted by 0.5 so it is centred on zero before the
     * linear YUV-to-RGB mix. The U and V planes use the same coordinates as Y, so texture sampling
     * stretches the smaller chroma planes of I420 over the whole quad.
     */
    private static final String FRAGMENT_I420 = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTextureY;\n"
            + "uniform sampler2D sTextureU;\n"
            + "uniform sampler2D sTextureV;\n"
            + "void main() {\n"
            + "    float y = texture2D(sTextureY, vTextureCoord).r;\n"
            + "    float u = texture2D(sTextureU, vTextureCoord).r - 0.5;\n"
            + "    float v = texture2D(sTextureV, vTextureCoord).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    /**
     * Corners in the order bottom-left, bottom-right, top-left, top-right of clip space.
     * QUAD_TEXTURE gives each corner the matching corner of the 0..1 texture square, so with
     * identity matrices the texture fills the viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Sampler names for the I420 shader, indexed by texture unit, so the ids passed to draw must
     * be in Y, U, V order.
     */
    private static final String[] PLANE_SAMPLERS = {"sTextureY", "sTextureU", "sTextureV"};

    private final ProgramType mProgramType;
    private final int mTextureTarget;
    private final FloatBuffer mVertexBuffer = GlUtil.createFloatBuffer(QUAD);
    private final FloatBuffer mTextureBuffer = GlUtil.createFloatBuffer(QUAD_TEXTURE);
    private int mProgramHandle;

    /**
     * Builds the program; needs a current GL context.
     *
     * @param programType what to sample
     */
    public Texture2dProgram(ProgramType programType) {
        mProgramType = programType;
        // Only the external type uses the OES target; the I420 planes and plain textures are
        // ordinary 2D textures.
        mTextureTarget = programType == ProgramType.TEXTURE_EXT ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                : GLES20.GL_TEXTURE_2D;
        String fragment = programType == ProgramType.TEXTURE_EXT ? FRAGMENT_EXT
                : programType == ProgramType.TEXTURE_I420 ? FRAGMENT_I420 : FRAGMENT_2D;
        mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, fragment);
        // On failure the handle stays 0 and the object is still built; only the log records the
        // failure.
        if (mProgramHandle == 0) {
            Log.e(TAG, "unable to create program " + programType);
        }
    }


    public ProgramType getProgramType() {
        return mProgramType;
    }

    /**
     * Creates a texture of the kind this program samples.
     *
     * @return texture id
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(mTextureTarget, textures[0]);
        // Linear filtering without mipmaps and edge clamping, which external textures require. The
        // target is left unbound afterwards.
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(mTextureTarget, 0);
        GlUtil.checkGlesError("createTextureObject");
        return textures[0];
    }

    /**
     * Draws the quad.
     *
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     * @param textureIds one texture, or the Y, U and V planes for TEXTURE_I420
     */
    public void draw(float[] mvpMatrix, float[] texMatrix, int... textureIds) {
        GLES20.glUseProgram(mProgramHandle);
        // Texture i goes to unit i, for example Y, U and V to units 0, 1 and 2, and each sampler
        // uniform is pointed at its unit.
        for (int i = 0; i < textureIds.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(mTextureTarget, textureIds[i]);
            String sampler = mProgramType == ProgramType.TEXTURE_I420 ? PLANE_SAMPLERS[i] : "sTexture";
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramHandle, sampler), i);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix"), 1, false, texMatrix, 0);
        GlUtil.drawQuad(mProgramHandle, mVertexBuffer, mTextureBuffer);
        // Unbinding in reverse order ends on unit 0, so unit 0 is the active unit when draw
        // returns.
        for (int i = textureIds.length - 1; i >= 0; i--) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(mTextureTarget, 0);
        }
        GLES20.glUseProgram(0);
    }

    /**
     * Deletes the program.
     */
    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        // The handle is set to -1 so it no longer names the deleted program.
        mProgramHandle = -1;
    }
}
