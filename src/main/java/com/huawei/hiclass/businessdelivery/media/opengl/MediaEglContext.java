/*
 * Lazily builds one EGL display, one RGBA8888 OpenGL ES 2 config and one context for the whole
 * process on the first call to any static getter. The window, pbuffer and GL work in the other
 * managers all run against these three objects. Creation order matters: the config is chosen from
 * the display, and the context needs both. The new context is also passed to the call API's
 * enableVideo.
 */
package com.huawei.hiclass.businessdelivery.media.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.hiclass.businessdelivery.capture.EglUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 多媒体编解码环境类
 *
 */
public final class MediaEglContext {
    private static final Object lock = new Object();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MediaEglContext instance = null;

    private EGLContext context;

    private EGLConfig config;

    // 当前显示
    private EGLDisplay display;

    private MediaEglContext() {
        Logger.info("MediaEglContext", "Main Egl Context init");
        // 初始化显示器
        display = initDisplay();
        // 根据环境选择配置eglConfig
        config = chooseConfig();
        // 创建gl环境
        context = createContext();
        HwCallApi.enableVideo(context);
    }

    /**
     * 返回eglcConfig对象
     *
     * @return eglcConfig对象
     */
    public static EGLConfig getConfig() {
        return getInstance().config;
    }

    /**
     * 返回eglcContext对象
     *
     * @return eglcContext对象
     */
    public static EGLContext getContext() {
        return getInstance().context;
    }

    /**
     * 返回EGLDisplay对象
     *
     * @return EGLDisplay对象
     */
    public static EGLDisplay getDisplay() {
        return getInstance().display;
    }

    private static MediaEglContext getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MediaEglContext();
                }
            }
        }
        return instance;
    }

    /**
     * eglConfig选择配置
     *
     * @return 选择到的eglConfig
     */
    private EGLConfig chooseConfig() {
        // Only one matching config is requested and the first is used; if none matches, configs[0]
        // stays null.
        EGLConfig[] configs = new EGLConfig[1];
        int[] configsNum = new int[1];

        int[] attrList = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, // 使用OpenGL ES2.0做渲染
            EGL14.EGL_NONE, 0,
            EGL14.EGL_NONE
        };

        EGL14.eglChooseConfig(
            display, attrList, 0, configs, 0, configs.length, configsNum, 0);
        return configs[0];
    }

    /**
     * 创建上下文对象
     *
     * @return 上下文对象
     */
    private EGLContext createContext() {
        int[] contextAttrs =
            {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};

        // EGL_NO_CONTEXT as the share argument means this context shares objects with no other
        // context.
        EGLContext context =
            EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttrs, 0);
        EglUtil.checkEglError("eglCreateContext");
        return context;
    }

    /**
     * 初始化显示器
     *
     * @return 初始化完毕的显示器对象
     */
    private EGLDisplay initDisplay() {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version to index 0 and the minor version to index 1.
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        return eglDisplay;
    }
}
