/*
 * OpenGL ES helpers for the capture path: compiling and linking a shader program, logging pending
 * EGL errors and bad locations, a shared identity matrix, and a check whether two Surface objects
 * refer to the same surface. Failures are reported through the log and a return value of 0 rather
 * than by exceptions, so callers must test the returned program id.
 */
package com.huawei.hiclass.businessdelivery.capture;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.Objects;

/**
 * EGL工具类
 */
public class EglUtil {
    private static final String TAG = "EglUtil";
    /**
     * Filled with a 4x4 identity matrix once when the class loads; the one array is shared by
     * every caller.
     */
    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    /**
     * 检查location
     *
     * @param location location
     * @param label 标签
     */
    public static void checkLocation(int location, String label) {
        // Only logs; a negative location is not rejected and the caller goes on with it.
        if (location < 0) {
            Logger.error(TAG, "location error: {0}", label);
        }
    }

    /**
     * Returns the shader id, or 0 when compilation fails, in which case the shader object has
     * already been deleted.
     */
    private static int loadShader(int shaderType, String source) {
        // 创建着色器对象
        int shader = GLES20.glCreateShader(shaderType);
        checkEglError("glCreateShader type=" + shaderType);
        // 加载着色器脚本
        GLES20.glShaderSource(shader, source);
        // 编译着色器
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        // 检查编译结果
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.error(TAG, "Could not compile shaderId {0}: {1}", shaderType, GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        Logger.info(TAG, "end load shader, shaderId is:{0}", shader);
        return shader;
    }

    /**
     * Reads the EGL error state, which also resets it, and only logs a code other than success.
     */
    public static void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Logger.error(TAG, "{0}: checkEglError error {1}", msg, error);
        }
    }

    /**
     * 创建着色器程序
     *
     * @param vertexSource 顶点着色器脚本
     * @param fragmentSource 片段着色器脚本
     * @return 程序id
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // A return of 0 means failure: if the vertex shader fails nothing is left allocated, and
        // if the fragment shader fails the vertex shader is deleted before returning.
        int pixelShader;
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int program = 0;
        int[] linkStatus = new int[1];
        if (vertexShader == 0) {
            return program;
        }
        pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return program;
        }
        // 创建一个程序
        program = GLES20.glCreateProgram();
        checkEglError("glCreateProgram");
        // A zero program id is only logged; the attach and link calls still run, and the
        // link-status check below then leads to a return of 0.
        if (program == 0) {
            Logger.error(TAG, "Could not make program");
        }
        // 将顶点shader挂接到程序上
        GLES20.glAttachShader(program, vertexShader);
        checkEglError("glAttachShader");
        // 将片段shader挂接到程序上
        GLES20.glAttachShader(program, pixelShader);
        checkEglError("glAttachShader");
        // 将程序链接为可执行程序
        GLES20.glLinkProgram(program);
        // 查看链接状态
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // Shaders are detached and deleted whatever the link result, because a linked program
        // keeps its executable without them and a failed program is deleted below.
        GLES20.glDetachShader(program, vertexShader);
        GLES20.glDetachShader(program, pixelShader);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Logger.error(TAG, "Could not link program: ");
            Logger.error(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Returns null for a blank string, otherwise the text before the first "/": "a/b/c" gives "a"
     * and "/x" gives an empty string, while "/" splits into no segments and is returned unchanged.
     */
    private static String getFirstSegment(String input) {
        if (!StringUtils.isBlankString(input)) {
            String[] segments = input.split("/");
            if (segments.length >= 1) {
                return segments[0];
            }
        }else {
            return null;
        }
        return input;
    }

    /**
     * 判断两个surface是否是同一个
     *
     * @param s1 surface1
     * @param s2 surface2
     * @return 是否同一个surface对象
     */
    public static boolean isSameSurface(Surface s1, Surface s2) {
        // Equal objects match at once; otherwise both toString() prefixes must be equal, non-null
        // and free of "name=null", so two unnamed surfaces never count as the same.
        if (Objects.equals(s1, s2)) {
            return true;
        }
        if (s1 != null && s2 != null) {
            // 比较toString()中第一个"/"之前的部分
            String name1 = getFirstSegment(s1.toString());
            String name2 = getFirstSegment(s2.toString());
            return Objects.equals(name1, name2) && name1 != null && !name1.contains("name=null");
        }
        return false;
    }
}
