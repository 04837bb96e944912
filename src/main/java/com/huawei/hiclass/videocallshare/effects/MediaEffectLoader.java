package com.huawei.hiclass.videocallshare.effects;

import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 算法配置加载类
 *
 */
public final class MediaEffectLoader {
    /**
     * 支持的算法效果
     */
    private static Map<MediaType, List<String>> supportedEffects = new ConcurrentHashMap<>(16);

    /**
     * 启用的算法效果
     */
    private static Map<MediaType, List<String>> enabledEffects = new ConcurrentHashMap<>(16);

    static {
        // Only VIRTUAL has supported effects, so every other type gets null. The list from
        // Arrays.asList is fixed-size.
        supportedEffects.put(MediaType.VIRTUAL, Arrays.asList("document_correction", "handwriting_follow"));
    }

    /**
     * Returns the enabled effects of a media type.
     *
     * @param mediaType mediaType
     * @return List<String>
     */
    public static List<String> getEnabledEffects(MediaType mediaType) {
        Logger.debug(MediaEffectLoader.class.getSimpleName(), "getEnabledEffects: mediaType={0}", mediaType);
        // Returns null when no list is stored for the type, since this class never fills
        // enabledEffects.
        return enabledEffects.get(mediaType);
    }

    /**
     * Returns the supported effects of a media type.
     *
     * @param mediaType mediaType
     * @return List<String>
     */
    public static List<String> getSupportedEffects(MediaType mediaType) {
        Logger.debug(MediaEffectLoader.class.getSimpleName(), "getSupportedEffects: mediaType={0}", mediaType);
        // Callers receive the stored list itself, which is shared by all callers.
        return supportedEffects.get(mediaType);
    }
}
