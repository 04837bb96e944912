/*
 * Keeps a process-wide registry that holds at most one MediaProcessor per MediaType. Lookups,
 * registration and effect-manager lookups all synchronize on the class. Registering a type again
 * replaces the earlier processor. dispatchMessage passes a non-blank message to the effect manager
 * of that type's processor. A message for a type with no processor, or with no effect manager, is
 * dropped without a log.
 */
package com.huawei.hiclass.businessdelivery.mediaprocess.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.mediaeffect.MediaEffectManager;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaProcessor;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The media processing center.
 */
public class MediaCenter {
    /**
     * The key is only the media type, so two MediaParam objects of the same type share one
     * processor.
     */
    private static final Map<MediaType, MediaProcessor> processors = new HashMap<>(16);

    /**
     * get media effect manager
     *
     * @param mediaType media Type
     * @return MediaEffectManager
     */
    public static synchronized Optional<MediaEffectManager> getEffectManager(MediaType mediaType) {
        Logger.debug("MediaCenter", "getMediaEffectManager: mediaType={0}", mediaType);
        if (mediaType == null) {
            Logger.warn("MediaCenter", "getMediaEffectManager: mediaType is null");
            return Optional.empty();
        }
        MediaProcessor mediaProcessor = processors.get(mediaType);
        // An empty result covers both a type that was never registered and a processor whose
        // effect manager was never set.
        if (mediaProcessor == null || mediaProcessor.getEffectManager() == null) {
            return Optional.empty();
        }
        return Optional.of(mediaProcessor.getEffectManager());
    }

    /**
     * get the media processor
     *
     * @param context Context
     * @param param MediaParam
     * @return MediaProcessor
     */
    public static synchronized MediaProcessor getProcessor(Context context, @NonNull MediaParam param) {
        Logger.debug("MediaCenter", "getInstance: mediaParam={0}", param);
        // The context is only checked for null and plays no part in the lookup. The result is null
        // when no processor is registered for the type.
        if (param == null || context == null) {
            Logger.warn("MediaCenter", "registerMediaProcessor: mediaParam or context is null");
            return null;
        }
        return processors.get(param.getMediaType());
    }

    /**
     * register MediaProcessor
     *
     * @param param MediaParam
     * @param mediaProcessor MediaProcessor
     */
    public static synchronized void registerMediaProcessor(MediaParam param, MediaProcessor mediaProcessor) {
        Logger.debug("MediaCenter", "getInstance: mediaParam={0}", param);
        if (param == null || mediaProcessor == null) {
            Logger.warn("MediaCenter", "registerMediaProcessor: mediaParam or processor is null");
            return;
        }
        // put overwrites any processor already stored for this type, and the old one is not
        // stopped.
        processors.put(param.getMediaType(), mediaProcessor);
    }

    /**
     * dispatchMessage
     *
     * @param mediaType mediaType
     * @param message message
     */
    public static void dispatchMessage(MediaType mediaType, String message) {
        Logger.debug("MediaCenter", "dispatchMessage: mediaType={0} and message={1}", mediaType, message);
        // A message that StringUtils treats as blank is rejected before any lookup, the same as a
        // null type.
        if (mediaType == null || StringUtils.isBlankString(message)) {
            Logger.warn("MediaCenter", "registerMediaProcessor: mediaType or message is null");
            return;
        }

        // Only the lookup holds the class lock. addEffect runs after getEffectManager returns,
        // outside the lock.
        getEffectManager(mediaType).ifPresent(manager -> manager.addEffect(message));
    }
}
