package com.huawei.hiclass.classroom.whiteboard;

import com.huawei.hiclass.videocallshare.share.ShareType;

/**
 * remote whiteboard recover share
 *
 */
public interface RwbRecoverShare {
    /**
     * 在恢复share时调用
     * 恢复到难点讲解前的分享状态，恢复后也要执行重置操作
     *
     * @param recoverType 恢复类型
     */
    void recoverShareState(ShareType recoverType);

    /**
     * 是否由自己触发恢复
     *
     * @return boolean, 是否由Self触发Recover
     */
    boolean isSelfRecover();

    /**
     * 保存分享状态
     * 在白板开启的时候调用
     */
    void saveShareState();

    /**
     * 获取分享类型
     *
     * @return 获取分享类型
     */
    ShareType getSavedShareType();

    /**
     * 清除中间量
     */
    void clear();
}
