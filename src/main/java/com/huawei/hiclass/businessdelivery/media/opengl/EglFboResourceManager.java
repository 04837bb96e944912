/*
 * Keeps one process-wide pool of six GL texture names and two framebuffer names, generated once by
 * init and handed out by slot index, so frame buffers built later reuse the same objects. init
 * needs a current GL context and does nothing once the arrays exist. The static getters return -1
 * for an index outside the pool or before init.
 */
package com.huawei.hiclass.businessdelivery.media.opengl;

import android.opengl.GLES20;

import com.huawei.hiclass.common.utils.Logger;

/**
 * FBO资源管理，用于FBO和texture的复用
 *
 */
public class EglFboResourceManager {
    private static final Object lock = new Object();

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile EglFboResourceManager instance = null;

    private volatile int[] textureIds;

    private volatile int[] framebufferIds;

    private EglFboResourceManager() {
        // 空构造函数
    }

    /**
     * 根据fbo列表索引position获取fbo对象
     *
     * @param position fbo列表索引
     * @return 根据fbo列表索引position获取fbo对象
     */
    public static int getFramebufferId(int position) {
        // fbo列表只有2个
        if (position < 2 && position >= 0 && getInstance().framebufferIds != null) {
            return getInstance().framebufferIds[position];
        }
        return -1;
    }

    /**
     * 获取实例
     *
     * @return 获取实例
     */
    public static EglFboResourceManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EglFboResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * fbo资源初始化
     */
    public void init() {
        Logger.info("EglFboResourceManager", "EGL FBO resource init");
        // Each array is generated only while still null, so repeated calls from several managers
        // share the first names.
        if (textureIds == null) {
            textureIds = new int[6];
            GLES20.glGenTextures(textureIds.length, textureIds, 0);
        }

        if (framebufferIds == null) {
            framebufferIds = new int[2];
            GLES20.glGenFramebuffers(framebufferIds.length, framebufferIds, 0);
        }
    }

    /**
     * 根据fbo列表索引position获取fbo对象对应纹理对象
     *
     * @param position fbo列表索引
     * @return 根据fbo列表索引position获取fbo对象对应纹理对象
     */
    public static int getTextureId(int position) {
        // 纹理集合大小为6
        if (position < 6 && position >= 0 && getInstance().textureIds != null) {
            return getInstance().textureIds[position];
        }
        return -1;
    }
}
