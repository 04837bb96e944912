/*
 * Shows a banner message as a non-modal dialog pinned to the top of the current activity's window,
 * just below the status bar. showMessage copies the banner's title, body and action URL into
 * fields, closes any banner still showing, and calls showBanner. showBanner builds a fresh dialog,
 * shows it and schedules an automatic dismissal. Touching the banner reports a click and opens the
 * action URL. Back, outside touches and the timer each report their own dismiss type. All four
 * listeners from the base class must be set before anything is shown.
 */
package com.huawei.hiclass.classroom.appmessage.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * Main class for banner app messages
 *
 */
public class BannerMessageDisplay extends BaseAppMessageDisplay {
    private static final String TAG = "BannerAppMessageDisplay";

    /**
     * Time in milliseconds before a shown banner closes itself and reports an AUTO dismissal.
     */
    private static final int DEFAULT_BANNER_TTL = 8000;

    private Context mContext;

    private String mActionUrl;

    private String mTitle;

    private String mBody;

    /**
     * Replaced by a new dialog on each show. The touch, key and timer callbacks read this field
     * when they run, so they act on whichever banner is current.
     */
    private Dialog mPopupWindow;

    /**
     * Runs the auto-dismiss timer on the main looper; every show clears it first, so at most one
     * timer is pending.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void showBanner() {
        mContext = ActivityLifecycleHandler.getCurrentContext();
        if (mContext == null) {
            Logger.error(TAG, "activity is null");
            return;
        }
        // The banner width comes from the column system's suggested width for this column type,
        // not from the raw screen width.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(ApplicationUtil.getApplication());
        hwColumnSystem.setColumnType(3);
        int width = hwColumnSystem.getSuggestWidth();
        buildBannerDialog(width);
        mPopupWindow.setCanceledOnTouchOutside(true);
        if (mContext != null) {
            // A BadTokenException means the activity window cannot host the dialog. Only the error
            // listener is told; no timer is scheduled and no display callback follows.
            try {
                mPopupWindow.show();
            } catch (WindowManager.BadTokenException exception) {
                Logger.error(TAG, "bad token error.");
                mErrorListener.onAppMessageError();
                return;
            }

            // Clearing pending callbacks stops a previous banner's timer from closing this one
            // early. For example, a banner shown 5000 ms after another would otherwise vanish
            // after 3000 ms.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mDismissListener.onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType.AUTO);
                }
            }, DEFAULT_BANNER_TTL);
            // The display callback fires only after show() succeeded.
            mDisplayListener.onAppMessageDisplay();
        }
    }

    @Override
    public void showMessage(AppMessage message) {
        Logger.info(TAG, "show");
        if (!listenersReady()) {
            Logger.warn(TAG, "show: callbacks are not ready, return.");
            return;
        }
        // Other message types are only logged, and the fields keep the values of the last banner.
        if (message instanceof BannerMessage) {
            BannerMessage.Banner banner = ((BannerMessage) message).getBanner();

            mActionUrl = banner.getActionUrl();

            mTitle = banner.getTitle();

            mBody = banner.getBody();

            // The old dialog is closed and reported here, before showBanner overwrites
            // mPopupWindow; after that nothing references it.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mDismissListener.onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType.UNKNOWN_DISMISS_TYPE);
            }
            showBanner();
        } else {
            Logger.warn(TAG, "show: message is not banner message, return.");
        }
    }

    /**
     * Closing on pause reports nothing to the dismiss listener, and dismiss() does not trigger the
     * cancel listener either.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            Logger.debug(TAG, "onActivityPaused: banner is dismissed because activity pause.");
            mPopupWindow.dismiss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void buildBannerDialog(int width) {
        mPopupWindow = new Dialog(mContext);
        Window window = mPopupWindow.getWindow();
        if (window == null) {
            Logger.warn(TAG, "window is null");
            return;
        }
        // Window setup must run before setContentView, because requestFeature is only allowed
        // before content is added.
        setupDialogWindow(window, Gravity.TOP | Gravity.CENTER_HORIZONTAL, TAG);

        View inflateView = LayoutInflater.from(mContext).inflate(R.layout.app_message_banner, null);
        if (!(inflateView instanceof HAMFrameLayout)) {
            Logger.warn(TAG, "inflateView is not HAMFrameLayout");
            return;
        }
        HAMFrameLayout root = (HAMFrameLayout) inflateView;

        // Any touch on the banner counts as a click. The click is reported, the banner is closed,
        // and then the action URL is opened. Returning true consumes the touch.
        root.setOnTouchListener((view, event) -> {
            Logger.debug(TAG, "banner is clicked.");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mActionUrl));
            // NEW_TASK lets the view intent start from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mClickListener.onAppMessageClick();

            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            SafeUtil.startActivitySafely(intent, mContext);
            return true;
        });

        // Every key is consumed because the listener returns true, but only back closes the banner
        // and reports BACK_BUTTON. dismiss() does not fire the cancel listener, so a back press is
        // reported once.
        mPopupWindow.setOnKeyListener((dialog, keyCode, event) -> {
            Logger.debug(TAG, "dialog back is pressed.");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                mDismissListener.onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType.BACK_BUTTON);
            }
            return true;
        });

        // Reached when a touch outside cancels the dialog; it is reported as CLICK_OUTSIDE.
        mPopupWindow.setOnCancelListener(
                dialogInterface ->
                        mDismissListener.onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType.CLICK_OUTSIDE));

        // The content takes the column-system width and wraps its height to the title and body
        // text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(root, layoutParams);
        mPopupWindow.setCanceledOnTouchOutside(true);

        TextView title = mPopupWindow.findViewById(R.id.app_message_banner_title);
        title.setText(mTitle);

        TextView banner = mPopupWindow.findViewById(R.id.app_message_banner_text);
        banner.setText(mBody);

        // The icon view is hidden, so the banner shows text only.
        View imageBanner = mPopupWindow.findViewById(R.id.app_message_banner_icon);
        imageBanner.setVisibility(View.GONE);
    }

    /**
     * Compared with the base setup, this one also clears DIM_BEHIND and adds NOT_TOUCH_MODAL,
     * NOT_FOCUSABLE and WATCH_OUTSIDE_TOUCH. As a result the activity behind stays undimmed and
     * receives touches outside the banner, while the dialog is still told about those touches.
     */
    @Override
    void setupDialogWindow(Window window, int gravity, String tag) {
        if (window == null || StringUtils.isBlankString(tag)) {
            Logger.warn(TAG, "setupDialogWindow: parameter error.");
            return;
        }

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.format = PixelFormat.TRANSLUCENT;
        layout.setTitle(tag);

        int statusBarHeight = NavigationBarUtils.getStatusBarHeight(ApplicationUtil.getApplication());
        // With TOP gravity, y pushes the banner down by the status bar height, for example 80 px,
        // so it sits just below the status bar.
        layout.y = statusBarHeight;
        layout.gravity = gravity;
        window.setAttributes(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
