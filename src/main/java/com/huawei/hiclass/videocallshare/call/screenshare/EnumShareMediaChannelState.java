package com.huawei.hiclass.videocallshare.call.screenshare;

/**
 * 共享媒体通道状态
 */
public enum EnumShareMediaChannelState {
    // 初始空闲状态
    IDLE,
    // 开启媒体通道中
    STARTING,
    // 媒体通道已开启
    STARTED,
    // 关闭媒体通道中
    STOPPING
}
