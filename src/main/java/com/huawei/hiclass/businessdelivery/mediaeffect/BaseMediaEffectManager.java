/*
 * Base for effect managers. It keeps a fixed list of known effect codes and an on or off state for
 * each, and holds a renderer reference for subclasses. The constructor copies the known codes
 * first and only then enables the default codes, because setEffectEnabled rejects any code not in
 * that list. A default code missing from the known list is skipped silently. Subclasses must still
 * supply addEffect and onFrame.
 */
package com.huawei.hiclass.businessdelivery.mediaeffect;

import android.text.TextUtils;

import com.huawei.hiclass.businessdelivery.media.opengl.CameraEglManager;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 音视频效果管理基类
 *
 */
public abstract class BaseMediaEffectManager implements MediaEffectManager, FrameListener {
    private List<String> effectCodes = new ArrayList<>(10);

    /**
     * A code that was never set has no entry and reads as disabled.
     */
    private Map<String, Boolean> effectStates = new ConcurrentHashMap<>(16);

    protected CameraEglManager renderer;

    /**
     * 构造函数
     *
     * @param mediaEffectCodes 音效码
     * @param defaultEnabledMediaEffectCodes 默认配置码
     */
    public BaseMediaEffectManager(List<String> mediaEffectCodes, List<String> defaultEnabledMediaEffectCodes) {
        // A null list leaves no known codes, so every later setEffectEnabled call returns false.
        if (mediaEffectCodes != null) {
            effectCodes.addAll(mediaEffectCodes);
        }
        if (defaultEnabledMediaEffectCodes != null) {
            defaultEnabledMediaEffectCodes.forEach(effectCode -> setEffectEnabled(effectCode, true));
        }
    }

    /**
     * 设置渲染器
     *
     * @param renderer 渲染器
     */
    public void setRenderer(CameraEglManager renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean isEffectEnabled(String effectCode) {
        Logger.debug("BaseMediaEffectManager", "getEffectEnabled: effectCode={0}", effectCode);
        // Returns false for a known code that was never enabled and for an unknown code.
        return effectStates.getOrDefault(effectCode, false);
    }

    @Override
    public boolean setEffectEnabled(String effectCode, boolean enable) {
        Logger.debug("BaseMediaEffectManager", "setEffectEnabled: effectCode={0}，enabled={1}",
            effectCode, enable);
        // Null, empty and unknown codes return false and leave the state unchanged. For example,
        // with known codes [a], enabling b returns false and isEffectEnabled(b) stays false.
        if (TextUtils.isEmpty(effectCode) || !effectCodes.contains(effectCode)) {
            return false;
        }
        effectStates.put(effectCode, enable);
        return true;
    }
}
