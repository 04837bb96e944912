/*
 * Throttles frames to a configured rate. The constructor starts a repeating timer that sets a
 * ready flag every interval, and tryConsumeFrame atomically reads and clears that flag, so at most
 * one caller per interval sees true; stop cancels the timer.
 */
package com.huawei.hiclass.businessdelivery.capture;

import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.TimerHelper;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 帧率定时器
 *
 */
public class FrameRateTimer {
    private static final String TAG = "FrameRateTimer";

    /**
     * Starts true, so the first frame passes before the first tick.
     */
    private AtomicBoolean frameReady = new AtomicBoolean(true);

    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            frameReady.set(true);
        }
    };

    public FrameRateTimer(MediaType mediaType) {
        CaptureParam captureParam = ProductCfgManager.getCaptureSizeMax(mediaType);
        // The configured rate is rounded up to 10, 15, 20, 25 or 30, or kept when above 30: 24
        // becomes 25, giving 1000 / 25 = 40 ms, and 30 gives 33 ms by integer division. Rates of
        // 10 or less, including 0, become 10, so the division never sees zero.
        int frameRate = roundFrameRate(captureParam.getFrameRate());
        long timerInternal = 1000 / frameRate;

        Logger.debug(TAG, "start timer task");
        // 定时设置准备
        TimerHelper.scheduleRepeating(timerTask, timerInternal, timerInternal);
    }

    /**
     * 停止帧率定时器
     */
    public void stop() {
        Logger.debug(TAG, "stop timer task");
        TimerHelper.cancelTask(timerTask);
    }

    /**
     * 尝试消耗帧，返回之前的标记并更新为false
     *
     * @return 之前的状态
     */
    public boolean tryConsumeFrame() {
        return frameReady.getAndSet(false);
    }

    /**
     * 帧率取整
     *
     * @param frameRate 帧率
     * @return 新帧率
     */
    private int roundFrameRate(int frameRate) {
        int realFps;
        if (frameRate > 30) {
            realFps = frameRate;
        } else if (frameRate > 25) {
            realFps = 30;
        } else if (frameRate > 20) {
            realFps = 25;
        } else if (frameRate > 15) {
            realFps = 20;
        } else if (frameRate > 10) {
            realFps = 15;
        } else {
            realFps = 10;
        }
        return realFps;
    }
}
