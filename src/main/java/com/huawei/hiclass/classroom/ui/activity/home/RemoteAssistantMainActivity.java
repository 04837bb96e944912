/*
 * Full-screen activity for an active remote assistance call. On creation it either finishes, hands
 * off to the home screen, or registers with RemoteAssistantMainActivityProxy and hosts a
 * RemoteAssistantMainFragment. A static weak reference to the fully created instance lets other
 * code close it through finishActivity or finishActivityByMessage. The proxy is notified on
 * create, resume and destroy, and on stop it is asked to return from reversal and dismiss its
 * notice dialog. While resumed the activity keeps the screen on and holds a bright wake lock,
 * which onStop releases; the show and hide methods switch between the loading and failure
 * overlays.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragment;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.classroom.wbds.RichWhiteBoardState;
import com.huawei.hiclass.classroom.wbds.zoom.ZoomEngine;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

import java.lang.ref.WeakReference;

/**
 * Main screen shown during a remote assistance call.
 */
public class RemoteAssistantMainActivity extends RemoteAssistantBaseActivity {
    private static final String TAG = "RemoteAssistantMainActivity";

    /**
     * Set only at the end of a full onCreate, so an instance that finished or went home early is
     * never reachable through it. Being weak, it does not keep a destroyed activity alive, and
     * volatile makes a write visible to callers on any thread.
     */
    private static volatile WeakReference<RemoteAssistantMainActivity> activityRef;

    /**
     * Looked up again on every onResume; the wake lock is created from it once and then reused.
     */
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private RemoteAssistantMainFragment mainFragment;
    private AlertDialog dialog;
    private LinearLayout frameLoadingView;
    private LinearLayout loadFailView;

    public RemoteAssistantMainActivity() {
        // Obtains the call manager singleton as soon as the activity object is built; the returned
        // instance is not kept.
        VoipCallManager.getInstance();
    }

    /**
     * finish RemoteAssistantMainActivity by message.
     *
     * @param message String
     */
    public static void finishActivityByMessage(String message) {
        Logger.info(TAG, "enter finishActivity message:{0}", message);
        // Null, and any message other than "enter_reversal_rwb_bg", closes the activity; only that
        // one message leaves it open. Example: "foo" finishes it, "enter_reversal_rwb_bg" does
        // nothing.
        if (message == null) {
            finishActivity();
            return;
        }
        if (!"enter_reversal_rwb_bg".equals(message)) {
            finishActivity();
        }
    }

    public static void finishActivity() {
        Logger.info(TAG, "enter finishActivity");
        // Does nothing unless a created instance is still referenced and not yet destroyed; after
        // finishing it, the reference is cleared, so a second call is a no-op.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            Logger.info(TAG, "exit finish");
            activityRef.get().finish();
            activityRef.clear();
            activityRef = null;
        }
    }

    private void bindViews() {
        // Either view may be null; the show and hide methods check for that before touching them.
        frameLoadingView = findViewById(R.id.frame_loading_linear);
        loadFailView = findViewById(R.id.load_fail_linear);
    }

    private void checkIntent() {
        if (getIntent() == null) {
            Logger.debug(TAG, "intent is null");
            finish();
        }
    }

    private void addMainFragment() {
        // The proxy gets the fragment before the commit, so it already has it when the fragment's
        // own callbacks run. A fragment restored after a recreation is kept, not added again.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.remote_main_content);
        if (restored instanceof RemoteAssistantMainFragment) {
            mainFragment = (RemoteAssistantMainFragment) restored;
            RemoteAssistantMainActivityProxy.getInstance().setRemoteAssistantFragment(mainFragment);
            return;
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mainFragment = new RemoteAssistantMainFragment();
        RemoteAssistantMainActivityProxy.getInstance().setRemoteAssistantFragment(mainFragment);
        transaction.add(R.id.remote_main_content, mainFragment);
        transaction.commit();
    }

    private void initScreenSize() {
        // Real metrics include the system bar areas, so the proxy gets the full physical screen
        // size rather than the app window size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        RemoteAssistantMainActivityProxy.getInstance().setScreenWidth(dm.widthPixels);
        RemoteAssistantMainActivityProxy.getInstance().setScreenHeight(dm.heightPixels);
    }

    private boolean isDisconnectFinish() {
        // True only when the launching intent carries disconnect_finish_on_permission set to true;
        // a missing extra gives the default false.
        return SafeUtil.getSafeBooleanExtra(getIntent(),
            "disconnect_finish_on_permission", false);
    }

    /**
     * Decides whether to leave for the home screen instead of showing this call screen. Traced
     * cases: when not calling, the result is true; when calling with a share role other than 1, it
     * is false. With share role 1 and the rich whiteboard enabled, it is false for next role 3 or
     * 5 and otherwise isScreenToWhiteBoard(). With share role 1 and no whiteboard, it is true only
     * when the next role is 1.
     */
    private boolean shouldReturnHome() {
        if (!UserRoleManager.getInstance().isCalling()) {
            Logger.debug(TAG, "not in call");
            return true;
        }
        if (UserRoleManager.getInstance().getShareRole() != 1) {
            Logger.debug(TAG, "not screen share");
            return false;
        }
        Logger.debug(TAG, "is screen initiator enter");
        if (WhiteboardManager.getInstance().getRichState() == RichWhiteBoardState.ENABLED) {
            Logger.debug(TAG, "white board is open");
            if (UserRoleManager.getInstance().getNextRole() == 3
                || UserRoleManager.getInstance().getNextRole() == 5) {
                return false;
            }
            return UserRoleManager.getInstance().isScreenToWhiteBoard();
        } else {
            int nextRole = UserRoleManager.getInstance().getNextRole();
            Logger.debug(TAG, "nextRole is {0}", nextRole);
            return nextRole == 1;
        }
    }

    private void returnToHome() {
        // Finishes this activity first, then brings home to the front, carrying the fragment_type
        // value read from preferences.
        finish();
        Intent intent = new Intent(ApplicationUtil.getApplication(), HomeActivity.class);
        intent.putExtra("fragment_type",  SharedPreferencesUtil.getIntOrZero(ApplicationUtil.getApplication(),
                "fragment_type"));
        SafeUtil.moveActivityToFront(ApplicationUtil.getApplication(),intent);
    }

    /**
     * hide FrameLoading View
     */
    public void hideFrameLoading() {
        Logger.info(TAG, "BLACK_SCREEN::dismissFrameLoading");
        if (frameLoadingView != null) {
            frameLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * hide Load Fail View
     */
    public void hideLoadFail() {
        Logger.info(TAG, "BLACK_SCREEN::dismissLoadFail");
        if (loadFailView != null) {
            loadFailView.setVisibility(View.GONE);
        }
    }

    /**
     * show FrameLoading View
     */
    public void showFrameLoading() {
        Logger.info(TAG, "BLACK_SCREEN::showFrameLoading");
        // The loading and failure overlays are exclusive: showing one hides the other if it is
        // visible.
        if (loadFailView != null && loadFailView.getVisibility() == View.VISIBLE) {
            loadFailView.setVisibility(View.GONE);
        }
        if (frameLoadingView != null) {
            frameLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show Load Fail View
     */
    public void showLoadFail() {
        Logger.info(TAG, "BLACK_SCREEN::showFrameLoading");
        if (frameLoadingView != null && frameLoadingView.getVisibility() == View.VISIBLE) {
            frameLoadingView.setVisibility(View.GONE);
        }
        if (loadFailView != null) {
            loadFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * start RemoteAssistantMainActivity
     */
    public void startApp() {
        Logger.debug(TAG, "startApp");
        // Brings a RemoteAssistantMainActivity to the front, using this activity as the context.
        SafeUtil.moveActivityToFront(this,new Intent(this, RemoteAssistantMainActivity.class));
        Logger.info(TAG, "start RemoteAssistantMainActivity");
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        // The back press never reaches super, so it does not finish the activity directly; the
        // proxy's cancelHandUp handles it instead.
        RemoteAssistantMainActivityProxy.getInstance().cancelHandUp();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setShowWhenLocked(true);
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "enter onCreate");
        // Both early exits happen before the proxy learns of this activity and before activityRef
        // is set, so finishActivity cannot reach such an instance.
        if (isDisconnectFinish()) {
            Logger.debug(TAG, "need to finish: disconnect finish on permission");
            finish();
            return;
        }
        if (shouldReturnHome()) {
            Logger.debug(TAG, "need to return home");
            returnToHome();
            return;
        }
        // The proxy learns of the activity here, before addMainFragment hands it the fragment.
        RemoteAssistantMainActivityProxy.getInstance().onActivityCreate(this);
        this.getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        checkIntent();
        initScreenSize();
        addMainFragment();
        bindViews();
        activityRef = new WeakReference<>(this);
        Logger.debug(TAG, "exit onCreate");
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "enter onDestroy");
        super.onDestroy();
        RemoteAssistantMainActivityProxy.getInstance().onActivityDestroy();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A dialog that is still showing is dismissed before the window goes away, which avoids a
        // leaked-window error.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        WeakReference<RemoteAssistantMainActivity> ref = activityRef;
        // The static reference is cleared only if it still points to this instance, so destroying
        // an older instance does not drop a newer one.
        if (ref != null && ref.get() == this) {
            activityRef = null;
        }
        Logger.info(TAG, "exit onDestroy");
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "enter onPause");
        super.onPause();
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onResume() {
        Logger.debug(TAG, "enter onResume");
        super.onResume();
        ToolMenuManager.getInstance().refreshDifficultAndMarkIcon();
        RemoteAssistantMainActivityProxy.getInstance().onActivityResume();
        // The wake lock is built only once and acquired only when it is not held, so repeated
        // resumes never acquire it twice.
        Object powerService = getSystemService(Context.POWER_SERVICE); // acquire WakeLock
        if (powerService instanceof PowerManager) {
            powerManager = ((PowerManager) powerService);
        }
        if (powerManager != null && wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire(); // light the screen
        }
        CallReport.getInstance().reportCalleeShowTime();
        // When the rich whiteboard is enabled but not visible, the proxy is asked to bring it
        // back.
        if (WhiteboardManager.getInstance().getRichState() == RichWhiteBoardState.ENABLED
            && !WhiteboardManager.getInstance().isVisible()) {
            RemoteAssistantMainActivityProxy.getInstance().recoverWhiteboard();
        }
        Logger.debug(TAG, "exit onResume");
    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "enter onStop");
        super.onStop();
        // Released on stop to match the acquire in onResume, so the screen is not forced bright
        // while the activity is hidden.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        RemoteAssistantMainActivityProxy.getInstance().onReturnFromReversal();

        ShareScreenAndCameraHelper.getInstance().resetShareState();
        RemoteAssistantMainActivityProxy.getInstance().dismissNoticeDialog();

        if (!UserRoleManager.getInstance().isInActiveShare()) {
            Logger.debug(TAG, "onStop: is not share ext camera, need to setVideo zoom only.");
            ZoomEngine.getInstance().setVideoZoomOnly(true);
        } else {
            Logger.debug(TAG, "onStop: is share ext camera, no need to change zoom mode.");
        }
    }
}
