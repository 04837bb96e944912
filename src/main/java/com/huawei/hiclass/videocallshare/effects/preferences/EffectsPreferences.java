/*
 * Reads and writes two effect switches, mark follow and text rectify, as booleans in a private
 * SharedPreferences file. A null context makes every method return false without touching storage.
 * Mark follow defaults to on only when product config supports both document correction and
 * handwriting follow; text rectify defaults to off.
 */
package com.huawei.hiclass.videocallshare.effects.preferences;

import android.content.Context;

import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 协作摄像头效果开关工具类
 *
 */
public class EffectsPreferences {
    /**
     * 判断标记跟随开关是否打开
     *
     * @param context context
     * @return boolean
     */
    public static boolean isMarkFollowEnabled(Context context) {
        if (context == null) {
            Logger.warn("EffectsSpUtil", "Context is null, return false as default.");
            return false;
        }

        // Mode 0 is Context.MODE_PRIVATE. The default is computed on each read while the key is
        // unset; once a value is written, that value is returned instead.
        return context.getSharedPreferences("effects_switch_preference", 0)
                .getBoolean("mark_follow_switch", defaultMarkFollowEnabled());
    }

    /**
     * 判断文字智能校正开关是否打开
     *
     * @param context context
     * @return boolean
     */
    public static boolean isTextRectifyEnabled(Context context) {
        if (context == null) {
            Logger.warn("EffectsSpUtil", "Context is null, return false as default.");
            return false;
        }

        return context.getSharedPreferences("effects_switch_preference", 0).getBoolean("text_rectify_switch", false);
    }

    /**
     * 设置标记跟随开关状态
     *
     * @param context   context
     * @param isEnabled isEnabled
     */
    public static boolean setMarkFollowEnabled(Context context, boolean isEnabled) {
        if (context == null) {
            Logger.warn("EffectsSpUtil", "Context is null, mark follow states will not change.");
            return false;
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so true means the change was queued, not that it is stored.
        context.getSharedPreferences("effects_switch_preference", 0)
                .edit()
                .putBoolean("mark_follow_switch", isEnabled)
                .apply();
        return true;
    }

    /**
     * 设置文字智能校正开关状态
     *
     * @param context   context
     * @param isEnabled isEnabled
     */
    public static boolean setTextRectifyEnabled(Context context, boolean isEnabled) {
        if (context == null) {
            Logger.warn("EffectsSpUtil", "Context is null, text rectify states will not change.");
            return false;
        }

        context.getSharedPreferences("effects_switch_preference", 0)
                .edit()
                .putBoolean("text_rectify_switch", isEnabled)
                .apply();
        return true;
    }

    private static boolean defaultMarkFollowEnabled() {
        // Example: a product that supports handwriting follow but not document correction defaults
        // mark follow to off.
        boolean isDocumentCorrectionSupported = ProductCfgManager.isEffectSupported(MediaType.VIRTUAL,
                "document_correction");
        boolean isHandwritingSupported = ProductCfgManager.isEffectSupported(MediaType.VIRTUAL,
                "handwriting_follow");
        return isDocumentCorrectionSupported && isHandwritingSupported;
    }
}
