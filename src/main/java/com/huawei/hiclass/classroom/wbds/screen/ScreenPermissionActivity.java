/*
 * Hosts the system screen-capture consent prompt for a caller that registered a static
 * ActivityResultCallback. onCreate reads the request type from its launch Intent, makes its own
 * window ignore touches and starts the consent Intent. onActivityResult forwards the outcome with
 * that request type and finishes. If the activity is destroyed before a result was forwarded,
 * onDestroy reports RESULT_CANCELED instead, so the callback still hears back when the prompt ends
 * without a result. The static callback and weak activity reference are shared by all instances; a
 * later setCallback replaces the earlier callback.
 */
package com.huawei.hiclass.classroom.wbds.screen;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.ActivityResultCallback;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 申请截屏权限使用的Activity
 */
public class ScreenPermissionActivity extends Activity {
    private static final String TAG = "ScreenPermissionActivity";

    /**
     * Must match REQUEST_CODE_SCREEN_SHOT in ScreenCaptureHelper, which rejects results carrying
     * any other code.
     */
    private static final int REQUEST_CODE_SCREEN_SHOT = 8888;

    private static final int DEFAULT_VALUE = 0;

    private static ActivityResultCallback callback;

    /**
     * Weak, so the static field does not keep a finished activity alive; cleared in onDestroy.
     */
    private static WeakReference<ScreenPermissionActivity> activityRef;

    // 请求类型
    private int requestType = DEFAULT_VALUE;

    /**
     * Set once a result has been forwarded, so onDestroy does not send a second, cancelled result.
     */
    private AtomicBoolean resultReceived = new AtomicBoolean(false);

    /**
     * 设置请求结束回调。
     *
     * @param activityResultCallback 结果回调
     */
    public static void setCallback(ActivityResultCallback activityResultCallback) {
        callback = activityResultCallback;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivity result, requestCode:{0}, resultCode:{1}", requestCode, resultCode);
        if (callback != null) {
            resultReceived.set(true);
            callback.onActivityResult(requestCode, resultCode, data, requestType);
        }
        // The activity only hosts the prompt, so it closes once the result is handled.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // The window ignores touch input, so touches go to whatever lies behind it while the
        // consent dialog is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Intent intent = getIntent();
        if (Objects.nonNull(intent)) {
            // Falls back to 0 when the extra is missing.
            requestType = SafeUtil.getSafeIntExtra(intent, "requestType", DEFAULT_VALUE);
        }
        MediaProjectionManager projectionManager = getSystemService(MediaProjectionManager.class);
        if (Objects.isNull(projectionManager)) {
            Logger.warn(TAG, "MediaProjectionManager is null, return.");
            // Returns without finishing; no result will arrive, so only onDestroy can report the
            // cancel.
            return;
        }
        // 开始查询截屏权限
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        // Recorded only when the prompt is actually started; otherwise finishMyself finds nothing
        // to close.
        ScreenPermissionActivity.activityRef = new WeakReference<>(this);
        Logger.debug(TAG, "start activity for result");
        startActivityForResult(captureIntent, REQUEST_CODE_SCREEN_SHOT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // 当查询截屏权限的弹窗未设置结果时，直接回调动作完成。
        if (!resultReceived.get() && callback != null) {
            // Uses the request code the helper expects, so the helper treats this as a refused
            // request rather than a foreign one.
            callback.onActivityResult(REQUEST_CODE_SCREEN_SHOT, Activity.RESULT_CANCELED, null, requestType);
        }
        activityRef = null;
    }

    /**
     * 关闭申请截屏Activity。
     */
    public static void finishMyself() {
        Logger.debug(TAG, "finishMyself");
        // Proceeds only when the reference exists, still points to an activity, and that activity
        // is not destroyed.
        if (!Optional.ofNullable(activityRef)
                .map(WeakReference::get)
                .map(activity -> !activity.isDestroyed())
                .orElse(false)) {
            return;
        }
        Logger.debug(TAG, "enter finishMyself");
        SafeUtil.finishSafely(activityRef.get());
    }
}
