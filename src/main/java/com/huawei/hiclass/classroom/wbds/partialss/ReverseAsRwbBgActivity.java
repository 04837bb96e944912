/*
 * Full-screen activity that shows a bitmap passed through ObjectRegistry as its background and, if
 * a Runnable was registered the same way, runs it during onCreate. A static weak reference tracks
 * the latest instance, so finishActivity can close it from anywhere, and each new instance
 * finishes the previous one when it registers itself. Resume and pause post enter and exit
 * KeyValue events on EventBus.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ViewUtils;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 以局域截图为背景的界面
 *
 */
public class ReverseAsRwbBgActivity extends AppCompatActivity {
    private static final String TAG = "ReverseAsRwbBgActivity";

    /**
     * Latest tracked instance; weak, so this static field does not keep a finished activity alive.
     */
    private static WeakReference<Activity> sActivityRef;
    private ImageView imageView = null;

    /**
     * Finishes any instance tracked before replacing the reference, so opening a new one closes
     * the previous one.
     */
    private static void trackActivity(Activity activity) {
        // 关闭之前的局域截图界面
        finishActivity();
        sActivityRef = new WeakReference<Activity>(activity);
    }

    private void initViews() {
        imageView = findViewById(R.id.iv_reverse_ss);

        // 去除虚拟按键
        ViewUtils.adjustWindowFullScreen(getWindow());
        loadReversalBitmap();
        trackActivity(this);
    }

    /**
     * Finishes the activity when the intent, the bmp extra or its registry entry is missing;
     * initViews still goes on to track it.
     */
    private void loadReversalBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.info(TAG, "doInitReversalAct getIntent return null");
            finish();
            return;
        }

        if (!SafeUtil.hasSafeExtra(intent, "bmp")) {
            Logger.warn(TAG, "Passed reversal screenshot bitmap bundle is null");
            finish();
            return;
        }

        Bitmap bitmap = (Bitmap) ObjectRegistry.unregister(SafeUtil.getSafeIntExtra(intent, "bmp", 0));
        if (bitmap == null) {
            Logger.warn(TAG, "Passed reversal screenshot bitmap binder is null");
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 关闭activity
     */
    public static void finishActivity() {
        Logger.info(TAG, "finishActivity::");
        // CHECKSTYLE:OFF
        if (sActivityRef != null && sActivityRef.get() != null && !sActivityRef.get().isDestroyed()) {
            sActivityRef.get().finish();
        }
        // CHECKSTYLE:ON
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "enter onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbshare_act_reverse_as_rwb_bg);
        initViews();
        Intent intent = getIntent();

        // The task is looked up by the int id in show_white_board_task, with 0 as the default, and
        // runs on the main thread only after the views are set up.
        Runnable whiteBoardRunnable =
            (Runnable) ObjectRegistry.unregister(SafeUtil.getSafeIntExtra(intent, "show_white_board_task", 0));
        if (whiteBoardRunnable != null) {
            Logger.info(TAG, "the white board is not null");
            whiteBoardRunnable.run();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        // Each pause posts exit_reversal_rwb_bg and each resume posts enter_reversal_rwb_bg, so
        // the events follow the activity in and out of the foreground.
        postReversalEvent("exit_reversal_rwb_bg");
    }

    @Override
    protected void onResume() {
        // 发送进入事件
        super.onResume();
        Logger.info(TAG, "onResume");
        postReversalEvent("enter_reversal_rwb_bg");
    }

    private void postReversalEvent(String event) {
        EventBus.getDefault().post(new KeyValue(event, ""));
    }
}
