package com.huawei.mediacapture.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.videoengine.GlUtil;
import com.huawei.videoengine.Texture2dProgram;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Shader programs that draw a full-screen quad: a texture (2D or external), an NV21 frame, a blur
 * pass, a frame over its blurred background through an alpha mask, and a blended texture.
 */
public class EglProgram {
    /**
     * Kind of the texture that draw(int) samples.
     */
    public enum ProgramType {
        TEXTURE_2D,
        TEXTURE_EXT
    }

    private static final String VERTEX_SHADER = "uniform mat4 uMvpMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMvpMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    private static final String YUV_TO_RGB = "vec3 yuvToRgb(vec2 coord) {\n"
            + "    float y = texture2D(sTextureY, coord).r;\n"
            + "    vec4 vu = texture2D(sTextureUv, coord);\n"
            + "    float v = vu.r - 0.5;\n"
            + "    float u = vu.a - 0.5;\n"
            + "    return vec3(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u);\n"
            + "}\n";

    private static final String FRAGMENT_NV21 = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTextureY;\n"
            + "uniform sampler2D sTextureUv;\n"
            + YUV_TO_RGB
            + "void main() {\n"
            + "    gl_FragColor = vec4(yuvToRgb(vTextureCoord), 1.0);\n"
            + "}\n";

    private static final String FRAGMENT_BLUR = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "uniform vec2 uTexelOffset;\n"
            + "void main() {\n"
            + "    vec4 sum = texture2D(sTexture, vTextureCoord) * 0.2270;\n"
            + "    sum += texture2D(sTexture, vTextureCoord + uTexelOffset * 1.3846) * 0.3162;\n"
            + "    sum += texture2D(sTexture, vTextureCoord - uTexelOffset * 1.3846) * 0.3162;\n"
            + "    sum += texture2D(sTexture, vTextureCoord + uTexelOffset * 3.2308) * 0.0703;\n"
            + "    sum += texture2D(sTexture, vTextureCoord - uTexelOffset * 3.2308) * 0.0703;\n"
            + "    gl_FragColor = sum;\n"
            + "}\n";

    private static final String FRAGMENT_BLUR_BACKGROUND = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "uniform sampler2D sTextureY;\n"
            + "uniform sampler2D sTextureUv;\n"
            + "uniform sampler2D sTextureAlpha;\n"
            + YUV_TO_RGB
            + "void main() {\n"
            + "    float alpha = texture2D(sTextureAlpha, vTextureCoord).r;\n"
            + "    vec3 background = texture2D(sTexture, vTextureCoord).rgb;\n"
            + "    gl_FragColor = vec4(mix(background, yuvToRgb(vTextureCoord), alpha), 1.0);\n"
            + "}\n";

    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final int NONE = -1;

    private final ProgramType programType;
    private final FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(QUAD);
    private final FloatBuffer textureBuffer = GlUtil.createFloatBuffer(QUAD_TEXTURE);
    private final Texture2dProgram textureProgram;
    private Texture2dProgram texture2dProgram;
    private int nv21Program;
    private int blurProgram;
    private int blurBackgroundProgram;
    private int bitmapTexture = NONE;

    /**
     * [0] Y, [1] VU, [2] alpha
     */
    private int[] yuvAlphaTextures;

    /**
     * Builds the program; needs a current GL context.
     *
     * @param programType texture kind drawn by draw(int)
     */
    public EglProgram(ProgramType programType) {
        this.programType = programType;
        textureProgram = new Texture2dProgram(programType == ProgramType.TEXTURE_EXT
                ? Texture2dProgram.ProgramType.TEXTURE_EXT : Texture2dProgram.ProgramType.TEXTURE_2D);
    }


    /**
     * Creates a texture of this program's kind, e.g. for a SurfaceTexture.
     *
     * @return texture id
     */
    public int createTextureObject() {
        return textureProgram.createTextureObject();
    }

    /**
     * Draws a texture of this program's kind.
     *
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     * @param textureId texture
     */
    public void draw(float[] mvpMatrix, float[] texMatrix, int textureId) {
        textureProgram.draw(mvpMatrix, texMatrix, textureId);
    }

    /**
     * Uploads a bitmap and draws it.
     *
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     * @param bitmap image
     */
    public void draw(float[] mvpMatrix, float[] texMatrix, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (bitmapTexture == NONE) {
            bitmapTexture = EglUtil.createTexture(GLES20.GL_TEXTURE_2D);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTexture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        draw2d(mvpMatrix, texMatrix, bitmapTexture);
    }

    private void draw2d(float[] mvpMatrix, float[] texMatrix, int textureId) {
        if (texture2dProgram == null) {
            texture2dProgram = programType == ProgramType.TEXTURE_2D
                    ? textureProgram : new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
        }
        texture2dProgram.draw(mvpMatrix, texMatrix, textureId);
    }

    /**
     * Draws a NV21 frame.
     *
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     * @param nv21 frame
     * @param width frame width
     * @param height frame height
     */
    public void drawNv21(float[] mvpMatrix, float[] texMatrix, byte[] nv21, int width, int height) {
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            return;
        }
        uploadYuv(nv21, width, height);
        if (nv21Program == 0) {
            nv21Program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_NV21);
        }
        useProgram(nv21Program, mvpMatrix, texMatrix);
        bindYuv(nv21Program);
        drawQuad(nv21Program);
    }

    /**
     * One pass of a separable blur into the bound frame buffer.
     *
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     * @param textureId source texture
     * @param pass 0 horizontal, 1 vertical
     */
    public void drawBlur(float[] mvpMatrix, float[] texMatrix, int textureId, int pass) {
        if (blurProgram == 0) {
            blurProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_BLUR);
        }
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        useProgram(blurProgram, mvpMatrix, texMatrix);
        float offsetX = pass == 0 && viewport[2] > 0 ? 1f / viewport[2] : 0f;
        float offsetY = pass != 0 && viewport[3] > 0 ? 1f / viewport[3] : 0f;
        GLES20.glUniform2f(GLES20.glGetUniformLocation(blurProgram, "uTexelOffset"), offsetX, offsetY);
        bindTexture(blurProgram, "sTexture", 0, GLES20.GL_TEXTURE_2D, textureId);
        drawQuad(blurProgram);
    }

    /**
     * Draws the buffer's frame over a blurred background, the frame's alpha mask choosing between
     * them.
     *
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     * @param blurTextureId blurred background
     * @param buffer NV21 frame with its alpha mask
     */
    public void drawBlurBackground(float[] mvpMatrix, float[] texMatrix, int blurTextureId, ArgbBuffer buffer) {
        converYuvandAlphaToTexture(buffer);
        if (blurBackgroundProgram == 0) {
            blurBackgroundProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_BLUR_BACKGROUND);
        }
        useProgram(blurBackgroundProgram, mvpMatrix, texMatrix);
        bindTexture(blurBackgroundProgram, "sTexture", 0, GLES20.GL_TEXTURE_2D, blurTextureId);
        bindYuv(blurBackgroundProgram);
        bindTexture(blurBackgroundProgram, "sTextureAlpha", 3, GLES20.GL_TEXTURE_2D, yuvAlphaTextures[2]);
        drawQuad(blurBackgroundProgram);
    }

    /**
     * Draws a texture blended over what is already drawn, by its alpha.
     *
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     * @param textureId texture
     */
    public void drawBlend(float[] mvpMatrix, float[] texMatrix, int textureId) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        draw2d(mvpMatrix, texMatrix, textureId);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Uploads the buffer's NV21 frame and alpha mask to textures.
     *
     * @param buffer frame
     * @return texture ids: Y, VU, alpha
     */
    public int[] converYuvandAlphaToTexture(ArgbBuffer buffer) {
        int width = buffer.getmWidth();
        int height = buffer.getmHeight();
        uploadYuv(buffer.getData(), width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvAlphaTextures[2]);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(buffer.getAlphaData()));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return yuvAlphaTextures.clone();
    }

    private void uploadYuv(byte[] nv21, int width, int height) {
        if (yuvAlphaTextures == null) {
            yuvAlphaTextures = new int[3];
            for (int i = 0; i < yuvAlphaTextures.length; i++) {
                yuvAlphaTextures[i] = EglUtil.createTexture(GLES20.GL_TEXTURE_2D);
            }
        }
        int ySize = width * height;
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvAlphaTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(nv21, 0, ySize));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvAlphaTextures[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE,
                ByteBuffer.wrap(nv21, ySize, ySize / 2).slice());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void bindYuv(int program) {
        bindTexture(program, "sTextureY", 1, GLES20.GL_TEXTURE_2D, yuvAlphaTextures[0]);
        bindTexture(program, "sTextureUv", 2, GLES20.GL_TEXTURE_2D, yuvAlphaTextures[1]);
    }

    private void useProgram(int program, float[] mvpMatrix, float[] texMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
    }

    private void bindTexture(int program, String name, int unit, int target, int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }

    private void drawQuad(int program) {
        GlUtil.drawQuad(program, vertexBuffer, textureBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUseProgram(0);
    }

    /**
     * Deletes the programs and textures.
     */
    public void release() {
        textureProgram.release();
        if (texture2dProgram != null && texture2dProgram != textureProgram) {
            texture2dProgram.release();
        }
        texture2dProgram = null;
        for (int program : new int[] {nv21Program, blurProgram, blurBackgroundProgram}) {
            if (program != 0) {
                GLES20.glDeleteProgram(program);
            }
        }
        if (yuvAlphaTextures != null) {
            GLES20.glDeleteTextures(yuvAlphaTextures.length, yuvAlphaTextures, 0);
            yuvAlphaTextures = null;
        }
        if (bitmapTexture != NONE) {
            GLES20.glDeleteTextures(1, new int[] {bitmapTexture}, 0);
            bitmapTexture = NONE;
        }
    }
}
