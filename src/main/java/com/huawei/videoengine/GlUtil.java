package com.huawei.videoengine;

import android.opengl.GLES20;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers of the video engine.
 */
public final class GlUtil {
    private static final String TAG = "hme_engine_java";
    private static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private GlUtil() {
    }

    /**
     * The identity matrix; callers only read it.
     *
     * @return identity matrix
     */
    public static float[] getIdentityMatrix() {
        return IDENTITY_MATRIX;
    }

    /**
     * Logs the pending GL error, if any.
     *
     * @param op what was done
     */
    public static void checkGlesError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Compiles and links a compute shader program (GLES 3.1).
     *
     * @param computeSource shader source
     * @return program id, 0 on failure
     */
    public static int createProgram(String computeSource) {
        int shader = loadShader(GLES31.GL_COMPUTE_SHADER, computeSource);
        return shader == 0 ? 0 : linkProgram(shader, 0);
    }

    /**
     * Compiles and links a vertex and fragment shader program.
     *
     * @param vertexSource vertex shader
     * @param fragmentSource fragment shader
     * @return program id, 0 on failure
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        return linkProgram(vertexShader, fragmentShader);
    }

    /**
     * A direct float buffer holding the values, for vertex attributes.
     *
     * @param values values
     * @return buffer at position 0
     */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Draws a four-vertex triangle strip with the program in use, feeding its aPosition and
     * aTextureCoord attributes (two floats per vertex each).
     *
     * @param program program in use
     * @param vertices positions
     * @param textureCoords texture coordinates
     */
    public static void drawQuad(int program, FloatBuffer vertices, FloatBuffer textureCoords) {
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
    }

    private static int linkProgram(int shader1, int shader2) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader1);
        if (shader2 != 0) {
            GLES20.glAttachShader(program, shader2);
        }
        GLES20.glLinkProgram(program);
        // Deleted shaders stay until the program that holds them is deleted.
        GLES20.glDeleteShader(shader1);
        GLES20.glDeleteShader(shader2);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
