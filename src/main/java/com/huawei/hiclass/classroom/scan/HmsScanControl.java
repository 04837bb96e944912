/*
 * Turns decoded scan codes into a QrCodeInfo and reports the outcome through an HmsScanListener.
 * Camera frames come in through handleScanResults and picked images through scanImage. Both pass
 * the first result with a non-empty original value to handleQrContent, which parses its query part
 * and calls onScanDone on the UI thread. Each failure path in these flows ends in onScanFailed,
 * which shows an error tip and posts a delayed onScanDone(null) through the main-looper handler.
 * release drops any such delayed null result that is still queued.
 */
package com.huawei.hiclass.classroom.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.Map;

/**
 * 扫码公共管理类
 *
 */

public class HmsScanControl {
    private static final String TAG = "HmsScanControl";

    /**
     * Bound to the main looper in the constructor. onScanFailed posts its delayed null result
     * here, and release clears both the queue and the field.
     */
    private Handler mainHandler;

    private HmsScanListener listener;

    public HmsScanControl(HmsScanListener listener) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    /**
     * Returns null when the trimmed text is empty, has nothing after a '?', or yields no query
     * parameters. The regex [?] matches a literal question mark, so 'x?nickname=a&phoneNumber=1'
     * passes 'nickname=a&phoneNumber=1' on, 'x?a?b' passes only 'a', and 'x?' gives a single piece
     * because split drops trailing empty strings.
     */
    private QrCodeInfo parseQrResult(String result) {
        result = result.trim();
        if (TextUtils.isEmpty(result)) {
            Logger.error(TAG, "handleImageQrCode::result is empty");
            return null;
        }
        String[] splitStr = result.split("[?]");
        if (splitStr.length < 2 || splitStr[1] == null) {
            Logger.debug(TAG, "less than 1");
            return null;
        }
        Map<String, String> resultMap = AppCommonUtils.parseQueryParams(splitStr[1]);
        if (resultMap.size() == 0) {
            Logger.error(TAG, "resultMap is empty");
            return null;
        }
        QrCodeInfo qrCode = new QrCodeInfo();
        // Missing keys leave fields null, and handleQrContent rejects a result without a nickname
        // or phone number; the timestamp is handed over but QrCodeInfo does not keep it.
        qrCode.setNickname(resultMap.get("nickname"));
        qrCode.setPhoneNumber(resultMap.get("phoneNumber"));
        qrCode.setTimestamp(resultMap.get("timestamp"));
        return qrCode;
    }

    /**
     * 扫码成功：播放提示音并暂停扫码
     *
     */
    private void onScanSuccess() {
        if (listener == null) {
            Logger.error(TAG, "scanSuccess::mHmsScanListener is null");
            return;
        }
        listener.playSound();
        // 停止扫码
        listener.pauseScan();
    }


    /**
     * 处理扫码结果：取第一个非空结果进行解析，没有有效结果时按失败处理
     */
    public void handleScanResults(HmsScan[] results) {
        if (results == null || results.length == 0) {
            Logger.error(TAG, "dealResult get invalid params");
            onScanFailed();
            return;
        }
        boolean isQrScanDone = false;

        for (HmsScan scanResult : results) {
            String result = scanResult.getOriginalValue();
            if (TextUtils.isEmpty(result)) {
                continue;
            }
            // The sound and the pause happen before the content is checked, so an unparsable code
            // still triggers them and is then reported as a failure by handleQrContent. Only the
            // first non-empty value is used: for values '' and 'x?nickname=a&phoneNumber=1' the
            // second one is handled and the loop stops.
            isQrScanDone = true;
            onScanSuccess();
            handleQrContent(result);
            break;
        }
        if (!isQrScanDone) {
            onScanFailed();
        }
    }

    /**
     * 释放Handler，移除所有待处理的消息
     *
     */
    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * 扫描图片
     *
     * @param path    图片路径
     * @param context 上下文
     */
    public void scanImage(String path, Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            onScanFailed();
            return;
        }
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "get image path is empty");
            onScanFailed();
            return;
        }
        // 读取图片路径，获取bitmap格式图片
        Bitmap scanBitmap = ScanUtil.compressBitmap(context, path);
        if (scanBitmap == null) {
            Logger.error(TAG, "bitmap is null");
            onScanFailed();
            return;
        }
        // 通过bitmap格式图片解析二维码（必须是bitmap格式）
        HmsScan[] result = ScanUtil.decodeWithBitmap(context, scanBitmap, new HmsScanAnalyzerOptions.Creator().create());
        if (result == null || result.length == 0) {
            Logger.error(TAG, "dealImageResult decodeWithBitmap error");
            onScanFailed();
            return;
        }
        for (HmsScan scanResult : result) {
            String resultValue = scanResult.getOriginalValue();
            if (TextUtils.isEmpty(resultValue)) {
                continue;
            }
            handleQrContent(resultValue);
            return;
        }
        onScanFailed();
    }


    /**
     * 解析二维码结果
     *
     * @param result 二维码内容
     */
    private void handleQrContent(String result) {
        if (TextUtils.isEmpty(result)) {
            Logger.error(TAG, "handleImageQrCode::result is empty");
            onScanFailed();
            return;
        }
        QrCodeInfo qrCode = parseQrResult(result);
        if (qrCode == null || TextUtils.isEmpty(qrCode.getPhoneNumber()) || TextUtils.isEmpty(qrCode.getNickname())) {
            Logger.info(TAG, "the result is incorrect");
            onScanFailed();
            return;
        }
        // With a null listener this returns quietly instead of taking the failure path, since
        // onScanFailed would have no listener to report to either.
        if (listener == null) {
            Logger.error(TAG, "dealResult::mHmsScanListener is null");
            return;
        }
        listener.runOnUi(() -> listener.onScanDone(qrCode));
    }

    /**
     * 扫码失败：展示错误提示，2秒后回调空结果
     */
    public void onScanFailed() {
        if (listener == null) {
            Logger.error(TAG, "dealResultFail::mHmsScanListener is null");
            return;
        }
        listener.showErrorTip(R.string.scan_fail_tip);
        // onScanDone(null) is the failure signal, the counterpart of onScanDone(qrCode) in
        // handleQrContent. It reaches the UI thread via runOnUi after the 2000 ms handler delay.
        mainHandler.postDelayed(() -> listener.runOnUi(() -> listener.onScanDone(null)), 2000L);
    }
}
