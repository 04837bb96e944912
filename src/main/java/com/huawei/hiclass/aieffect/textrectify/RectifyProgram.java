package com.huawei.hiclass.aieffect.textrectify;

import android.opengl.GLES20;

import com.huawei.videoengine.GlUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Shader program that draws an NV21 frame warped by a 3x3 affine matrix into the bound frame buffer.
 */
public class RectifyProgram {
    /**
     * What the program draws.
     */
    public enum ProgramType {
        /** an NV21 frame through an affine matrix */
        TEXTURE_AFFINE_YUV
    }

    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
        + "attribute vec2 aTextureCoord;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "    gl_Position = aPosition;\n"
        + "    vTextureCoord = aTextureCoord;\n"
        + "}\n";

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform sampler2D sTextureY;\n"
        + "uniform sampler2D sTextureUv;\n"
        + "uniform mat3 uAffine;\n"
        + "uniform vec2 uSize;\n"
        + "void main() {\n"
        + "    vec3 source = uAffine * vec3(vTextureCoord * uSize, 1.0);\n"
        + "    vec2 coord = source.xy / uSize;\n"
        + "    if (coord.x < 0.0 || coord.x > 1.0 || coord.y < 0.0 || coord.y > 1.0) {\n"
        + "        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
        + "        return;\n"
        + "    }\n"
        + "    float y = texture2D(sTextureY, coord).r;\n"
        + "    vec4 vu = texture2D(sTextureUv, coord);\n"
        + "    float v = vu.r - 0.5;\n"
        + "    float u = vu.a - 0.5;\n"
        + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
        + "}\n";

    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private static final float[] QUAD_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int textureY;

    private final int textureUv;

    private final FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(QUAD);

    private final FloatBuffer textureBuffer = GlUtil.createFloatBuffer(QUAD_TEXTURE);

    private int program;

    /**
     * Builds the program; needs a current GL context.
     *
     * @param programType what to draw
     * @param textureY texture that takes the Y plane
     * @param textureUv texture that takes the VU plane
     */
    public RectifyProgram(ProgramType programType, int textureY, int textureUv) {
        this.textureY = textureY;
        this.textureUv = textureUv;
        program = createProgram();
    }


    private static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int handle = GLES20.glCreateProgram();
        GLES20.glAttachShader(handle, vertex);
        GLES20.glAttachShader(handle, fragment);
        GLES20.glLinkProgram(handle);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(handle);
            return 0;
        }
        return handle;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Uploads an NV21 frame and draws it through the matrix.
     *
     * @param nv21 frame
     * @param width frame width
     * @param height frame height
     * @param affine 3x3 row-major matrix from a rectified pixel to a source pixel
     */
    public void draw(byte[] nv21, int width, int height, float[] affine) {
        if (program == 0 || nv21 == null || nv21.length < width * height * 3 / 2 || affine.length < 9) {
            return;
        }
        int ySize = width * height;
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        upload(textureY, GLES20.GL_LUMINANCE, width, height, ByteBuffer.wrap(nv21, 0, ySize));
        upload(textureUv, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2,
            ByteBuffer.wrap(nv21, ySize, ySize / 2).slice());
        GLES20.glUseProgram(program);
        bind("sTextureY", 0, textureY);
        bind("sTextureUv", 1, textureUv);
        // GLSL matrices are column-major, so the row-major matrix is handed over transposed.
        float[] columnMajor = {affine[0], affine[3], affine[6], affine[1], affine[4], affine[7],
            affine[2], affine[5], affine[8]};
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(program, "uAffine"), 1, false, columnMajor, 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uSize"), width, height);
        GlUtil.drawQuad(program, vertexBuffer, textureBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUseProgram(0);
    }

    private void upload(int texture, int format, int width, int height, ByteBuffer pixels) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE,
            pixels);
    }

    private void bind(String sampler, int unit, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler), unit);
    }

    /**
     * Deletes the program; the textures belong to their owner.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
