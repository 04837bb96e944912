package com.huawei.hiclass.classroom.whiteboard;

/**
 * Remote whiteboard permission interface
 *
 */
public interface RwbPermission {
    /**
     * 尝试开始白板,给对端发送开启白板请求
     *
     * @param onAccept accept whiteboard callback
     * @param onReject reject whiteboard callback
     */
    void tryStartWhiteboard(Runnable onAccept, Runnable onReject);

    /**
     * 白板已开启，设置白板的“是否需要恢复分享”的Flag。
     */
    void setWhenOpenWhiteboard();

    /**
     * 是否恢复share flag
     *
     * @return boolean
     */
    boolean isRecoverShareIgnored();

    /**
     * 设置恢复share标志位
     *
     * @param isIgnore boolean
     */
    void setRecoverShareIgnored(boolean isIgnore);

    /**
     * 获取是否开启了白板
     *
     * @return boolean, 返回是否开启了白板
     */
    boolean isWhiteboardOpened();

    /**
     * 关闭白板后重置boolean参数
     */
    void resetWhenCloseWhiteboard();

    /**
     * 清除中间量
     */
    void clear();
}
