package com.huawei.hiclass.classroom.scan;

/**
 * 扫码回调接口
 *
 */

public interface HmsScanListener {
    /**
     * 播放成功声音
     */
    void playSound();

    /**
     * ui线程运行
     *
     * @param action 线程
     */
    void runOnUi(Runnable action);

    /**
     * 展示扫码失败原因
     *
     * @param message 错误信息id
     */
    void showErrorTip(int message);

    /**
     * 扫码结束
     */
    void onScanDone(QrCodeInfo baseQrCode);

    /**
     * 暂停扫码
     */
    void pauseScan();
}
