/*
 * Full-screen activity that shows a ScreenShotView over a background bitmap, lets the user crop a
 * region, and reports each outcome to the caller through a ResultReceiver taken from the intent
 * extras. onCreate looks up the background bitmap and the WhiteBoardCropHelper in ObjectRegistry
 * by int ids from the intent, then wires the crop callback, the menu-position and visibility
 * listeners and the AreaScreenShotStrategy into the view. A static weak reference to the live
 * instance lets the static methods cancel, save or close it from elsewhere. Every exit path runs
 * closeActivity; the save, cancel, captured-bitmap and exit-message paths also post an
 * exit_partial_ss KeyValue on EventBus.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.ActionProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.helper.WhiteBoardCropHelper;
import com.huawei.hiclass.classroom.wbds.strategy.AreaScreenShotStrategy;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Partial screenshot activity,
 * register ResultReceiver: callback this interface if there is receive data，send result callback when screenshot is
 * completed.
 *
 */
public class PartialScreenshotActivity extends Activity {
    private static final String TAG = "PartialScreenshotActivity";
    private static final String CROP_MENU_HELPER = "cropMenuHelper";
    private static final String BACK_GROUND = "bitmap";
    private ScreenShotView screenShotView;
    private ImageView bgImageView;
    /**
     * Orientation captured in onCreate; onConfigurationChanged cancels the crop when the new
     * configuration differs from it.
     */
    private int orientation;

    /**
     * Whether the activity was started as the top activity
     */
    private boolean isTopActivity;
    /**
     * Read from the result_receiver extra; stays null when that extra is missing or is not a
     * ResultReceiver, and then results are only logged.
     */
    private ResultReceiver resultReceiver = null;
    /**
     * Handed to the crop view in registerStrategy; onResume asks it to recalculate the crop
     * position, and onDestroy clears it and sets it to null, so no strategy call may follow
     * onDestroy.
     */
    private AreaScreenShotStrategy strategy = new AreaScreenShotStrategy();
    /**
     * Assigned by saveScreenshot only when the crop view yields a bitmap; if it is still null
     * there, the save returns before anything is sent.
     */
    private Bitmap cropBitmap = null;
    /**
     * Weak, so the static entry points do not keep a finished activity alive; set in onCreate and
     * cleared by closeActivity, or by onDestroy of the same instance.
     */
    private static WeakReference<PartialScreenshotActivity> instance;
    /**
     * Looked up in ObjectRegistry in onCreate; drives the float menu, its position, its visibility
     * and the finish button state.
     */
    private WhiteBoardCropHelper cropHelper;
    /**
     * Fold state captured when the listeners are set up; a change seen in onConfigurationChanged
     * cancels the crop in the same way as an orientation change.
     */
    private boolean foldScreenExpanded = false;

    /**
     * When the activity was not started as the top activity, its task is moved to the back before
     * finishing. The float menu is then dismissed and the static reference cleared, so later
     * cancelFromOutside, release or saveCrop calls do nothing.
     */
    private void closeActivity() {
        Logger.debug(TAG, "enter finishActivity， !mIsTopActivity={0}", !isTopActivity);
        if (!isTopActivity) {
            moveTaskToBack(true);
        }
        if (cropHelper != null) {
            cropHelper.dismissFloatMenu();
        }
        finish();
        instance = null;
    }

    /**
     * Immersive sticky flags hide the status and navigation bars and lay the content out beneath
     * them, and both bars are made transparent for when they are swiped back in. This runs in
     * onCreate before setContentView.
     */
    private void hideSystemBar() {
        Window window = getWindow();
        if (null == window) {
            Logger.warn(TAG, "PartialSScreenshotActivity --> hideSystemBar getWindow is null");
            return;
        }

        Objects.requireNonNull(window).getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Must run after screenShotView has been found in onCreate, because every listener and the
     * strategy are installed on it here.
     */
    private void setupCropListeners() {
        screenShotView.setCropCallback(new CropCallback() {
            // Guards enter and leave so that each is forwarded once per transition: a repeated
            // enter without a leave between them is ignored, and so is a leave with no earlier
            // enter.
            boolean entered = false;

            @Override
            public void onEnterWhiteBoard(CropImageView.CropBoardContactScenes cropBoardContactScenes, Rect rect) {
                if (entered) {
                    Logger.debug(TAG, "onEnterWhiteBoard::trigger already.");
                    return;
                }
                entered = true;
                handleCropTouch(cropBoardContactScenes, rect);
            }

            @Override
            public void onLeaveWhiteBoard() {
                if (!entered) {
                    Logger.debug(TAG, "onLeaveWhiteBoard::trigger already.");
                    return;
                }
                entered = false;
                notifyLeaveWhiteBoard();
            }

            @Override
            public void onBitmapCaptured(@NonNull Bitmap bitmap) {
                // A capture reported by the crop view ends the activity through sendCroppedBitmap.
                sendCroppedBitmap(bitmap);
            }

            @Override
            public void onMenuVisibilityChanged(int i) {
                if (cropHelper != null) {
                    cropHelper.setMenuViewVisibility(i);
                }
            }
        });
        registerViewListeners();
        registerStrategy();
        foldScreenExpanded = CommonUtils.isFoldScreenExpanded(this);
    }

    /**
     * Forwards float-menu position changes and the crop layer's visibility to the crop helper;
     * both listeners do nothing once onDestroy has set cropHelper to null.
     */
    private void registerViewListeners() {
        screenShotView.setMenuPositionListener(new FrameChangeListener() {
            @Override
            public void onFrameChanged(float left, float top) {
                if (cropHelper != null) {
                    cropHelper.setMenuViewPostion(left, top);
                }
            }
        });
        screenShotView.setVisibilityListener(new ActionProvider.VisibilityListener() {
            @Override
            public void onActionProviderVisibilityChanged(boolean isVisible) {
                if (cropHelper != null) {
                    cropHelper.setFinishButtonStatus(isVisible);
                }
            }
        });
    }

    /**
     * Sends result code 4 with an empty bundle; the enter guard in setupCropListeners ensures an
     * enter notification came first.
     */
    private void notifyLeaveWhiteBoard() {
        if (resultReceiver != null) {
            resultReceiver.send(4, new Bundle());
        }
    }

    private void registerStrategy() {
        screenShotView.setStrategy(strategy);
    }

    /**
     * Cancel crop image
     */

    public static void cancelFromOutside() {
        // Runs finishWithCancel on the live instance, so the receiver gets code 1 and the exit
        // event is posted; nothing happens when no instance is alive.
        if (instance != null && instance.get() != null) {
            instance.get().finishWithCancel();
        }
    }

    /**
     * Release
     */
    public static void release() {
        Logger.debug(TAG, "enter release");
        // Unlike cancelFromOutside, this only closes the activity: no result code is sent and no
        // exit event is posted.
        if (instance != null && instance.get() != null) {
            instance.get().closeActivity();
        }
    }

    /**
     * Save cropped image
     */
    public static void saveCrop() {
        Logger.info(TAG, "saveCrop::");
        // Sends the current crop through saveScreenshot on the live instance, if there is one.
        if (instance != null && instance.get() != null) {
            instance.get().saveScreenshot();
        }
    }

    /**
     * With a receiver, the cropped bitmap is sent with code 0 under cropBmp; if the crop view
     * yields no bitmap, the method returns early and the activity stays open. Without a receiver
     * nothing is sent, but the activity still closes and the exit event is posted.
     */
    private void saveScreenshot() {
        if (resultReceiver != null) {
            Logger.info(TAG, "saveScreenshot::");
            screenShotView.getCroppedBitmap().ifPresent(bitmap -> this.cropBitmap = bitmap);
            if (cropBitmap == null) {
                Logger.error(TAG, "Crop image is null error.");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("cropBmp", cropBitmap);
            resultReceiver.send(0, bundle);
        } else {
            Logger.debug(TAG, "mResultReceiver is null.");
        }
        screenShotView.postInvalidate();
        closeActivity();
        postExitEvent();
    }

    /**
     * Posts the exit_partial_ss key on the default EventBus; handleMessage in this class only logs
     * that key.
     */
    private void postExitEvent() {
        EventBus.getDefault().post(new KeyValue("exit_partial_ss", ""));
    }

    /**
     * Catches BadParcelableException from the platform finish and then applies a zero transition,
     * which removes the exit animation; this also covers the early finish calls in onCreate.
     */
    @Override
    public void finish() {
        Logger.debug(TAG, "enter finish");
        try {
            super.finish();
        } catch (BadParcelableException e) {
            Logger.error(TAG, "finish error.");
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Message handling
     *
     * @param messageEvent Message body
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(KeyValue messageEvent) {
        // Delivered on the main thread by EventBus while the activity is registered, which is from
        // the end of onCreate to onDestroy.
        if (messageEvent == null) {
            Logger.warn(TAG, "the messageEvent is null");
            return;
        }
        String message = messageEvent.getKey();
        Logger.debug(TAG, "message={0}", message);
        // Only this key closes the activity and posts the exit event; every other key, including
        // exit_partial_ss itself, is only logged.
        if (StringUtils.isEqual(message, "exit_difficult_close_screenshot")) {
            closeActivity();
            postExitEvent();
        } else {
            Logger.debug(TAG, "ParialScreenShot handle message:{0}", message);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports code 1 like finishWithCancel but posts no exit event.
        closeActivity();
        if (resultReceiver != null) {
            resultReceiver.send(1, new Bundle());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isExpand = CommonUtils.isFoldScreenExpanded(this);
        // For example, if the stored orientation is portrait and newConfig is landscape, or if the
        // device is unfolded while cropping, the stored fold state is updated and the session is
        // cancelled.
        if ((orientation != newConfig.orientation) || (foldScreenExpanded != isExpand)) {
            Logger.warn(TAG, "onConfigurationChanged mOrientation or sFoldScreenExpand changed");
            foldScreenExpanded = isExpand;
            finishWithCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "enter onCreate");
        hideSystemBar();
        setContentView(R.layout.wbdshare_act_partial_screenshot);
        // Set before the intent checks, so an activity that finishes early below can still be
        // reached by the static methods until its onDestroy clears this reference.
        instance = new WeakReference<>(this);
        screenShotView = findViewById(R.id.main_cp);
        bgImageView = findViewById(R.id.iv_ssf_bg);
        Intent intent = getIntent();
        Object resultReceiverObj = null;
        // Reading the extras can throw BadParcelableException; it is logged and the activity goes
        // on without a receiver.
        try {
            if (intent == null || intent.getExtras() == null) {
                Logger.error(TAG, "intent is null or intent.getExtras() is null");
                finish();
                return;
            }
            resultReceiverObj = intent.getExtras().get("result_receiver");
        } catch (BadParcelableException e) {
            Logger.error(TAG, "get extra error.");
        }

        if (resultReceiverObj instanceof ResultReceiver) {
            resultReceiver = (ResultReceiver) resultReceiverObj;
        }
        // The background bitmap is looked up in ObjectRegistry by the int id in the bitmap extra,
        // with 0 as the default when the extra is absent; a null result leaves the background
        // unset.
        Bitmap bitmap = (Bitmap) ObjectRegistry.unregister(SafeUtil.getSafeIntExtra(intent, BACK_GROUND, 0));

        // Background picture
        if (bitmap != null) {
            bgImageView.setImageBitmap(bitmap);
        }

        // The menu is displayed after entering the screenshot
        cropHelper = (WhiteBoardCropHelper) ObjectRegistry.unregister(
            SafeUtil.getSafeIntExtra(intent, CROP_MENU_HELPER, 0));
        // Without the crop helper the activity finishes here, before it registers with EventBus or
        // wires any listener.
        if (cropHelper == null) {
            Logger.error(TAG, "onCreate::mWhiteBoardCropHelper is null.");
            finish();
            return;
        }
        // Read under the exact key isTopAcitvity; it is false when absent, which makes
        // closeActivity move the task to the back.
        isTopActivity = SafeUtil.getSafeBooleanExtra(intent, "isTopAcitvity", false);
        orientation = getResources().getConfiguration().orientation;
        // Registered only after every early exit, so handleMessage never runs on an activity that
        // failed setup.
        EventBus.getDefault().register(this);
        setupCropListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "enter onDestroy");
        EventBus.getDefault().unregister(this);
        // Clears the static reference only while it still points to this activity, so a late
        // onDestroy of an older instance does not drop a newer one.
        if (instance != null && instance.get() == this) {
            instance = null;
        }
        if (cropHelper != null) {
            cropHelper.dismissFloatMenu();
        }
        cropHelper = null;
        strategy.clearDrawableRect();
        strategy = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the float menu again, syncs the white board's visible state and
        // recalculates the crop position, for example after launchIfAlive brings this activity to
        // the front.
        if (cropHelper != null) {
            cropHelper.showFloatMenu();
            cropHelper.syncWhiteBoardVisibleState();
        }
        strategy.calculateCropPosition();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void finishWithCancel() {
        // Shared cancel path for outside cancels and configuration changes: close, send code 1
        // with an empty bundle, then post the exit event.
        closeActivity();
        if (resultReceiver != null) {
            resultReceiver.send(1, new Bundle());
        }
        postExitEvent();
    }

    /**
     * Brings the running instance back to the front if it is still alive
     *
     * @return Is it successful?
     */
    public static boolean launchIfAlive() {
        // Returns false unless an instance exists that is not destroyed. Otherwise it starts an
        // intent with REORDER_TO_FRONT, which brings the running activity forward instead of
        // creating another, and NO_HISTORY.
        if (instance != null && instance.get() != null && !instance.get().isDestroyed()) {
            Intent intent = new Intent(ApplicationUtil.getApplication(), PartialScreenshotActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ActivityStackManager.startActivityFromIntent(intent);
            return true;
        }
        return false;
    }

    private void sendCroppedBitmap(@NonNull Bitmap bitmap) {
        if (bitmap == null) {
            Logger.error(TAG, "Bitmap is null,can not be added.");
            return;
        }
        // Sends code 0 with the bitmap under cropBmp, closes the activity and posts the exit
        // event, then also sends code 4, so a receiver sees the result followed by the leave code.
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("cropBmp", bitmap);
            resultReceiver.send(0, bundle);
        } else {
            Logger.debug(TAG, "mResultReceiver is null.");
        }
        closeActivity();
        postExitEvent();
        if (resultReceiver == null) {
            return;
        }
        resultReceiver.send(4, new Bundle());
    }

    private void handleCropTouch(CropImageView.CropBoardContactScenes contactScenes, Rect rect) {
        Bundle bundle = new Bundle();
        // SCREENSHOT_TOUCH sends code 2 with the crop rectangle under crop_view_region,
        // DRAG_IMAGE_TOUCH sends code 3 with an empty bundle, and any other scene is only logged.
        if (contactScenes == CropImageView.CropBoardContactScenes.SCREENSHOT_TOUCH) {
            if (resultReceiver != null) {
                bundle.putParcelable("crop_view_region", rect);
                resultReceiver.send(2, bundle);
            } else {
                Logger.debug(TAG, "mResultReceiver is null.");
            }
        } else if (contactScenes == CropImageView.CropBoardContactScenes.DRAG_IMAGE_TOUCH) {
            if (resultReceiver != null) {
                resultReceiver.send(3, bundle);
            } else {
                Logger.debug(TAG, "mResultReceiver is null.");
            }
        } else {
            Logger.debug(TAG, "CropBoardContactScenes is undefined.");
        }
    }

}
