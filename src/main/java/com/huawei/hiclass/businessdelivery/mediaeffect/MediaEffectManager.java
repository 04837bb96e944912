package com.huawei.hiclass.businessdelivery.mediaeffect;

/**
 * 音视频效果管理接口
 *
 */
public interface MediaEffectManager {
    /**
     * 添加效果
     *
     * @param mediaEffectCode 音效码
     */
    void addEffect(String mediaEffectCode);

    /**
     * 设置是否生效
     *
     * @param mediaEffectCode 音效码
     * @param enable 是否生效
     * @return 是否设置成功
     */
    boolean setEffectEnabled(String mediaEffectCode, boolean enable);

    /**
     * 获取是否生效
     *
     * @param mediaEffectCode 音效码
     * @return 是否生效
     */
    boolean isEffectEnabled(String mediaEffectCode);
}
