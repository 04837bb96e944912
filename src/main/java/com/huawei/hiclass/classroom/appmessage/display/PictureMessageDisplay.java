/*
 * Shows a picture message as a centered dialog holding one image and a close button. showMessage
 * needs all listeners and a non-null picture URL. It stores the picture and action URLs, closes
 * any picture still showing, and calls showPictureDialog. showPictureDialog sizes the image
 * through PictureLayoutSpecifics for phone or tablet, inflates the matching layout, and binds the
 * image and its click handlers. It then shows the dialog and reports either display or error.
 * Tapping the image reports a click and opens the action URL when one exists; the close button
 * reports a CLICK dismissal.
 */
package com.huawei.hiclass.classroom.appmessage.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.PictureMessage;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwimagebutton.widget.HwImageButton;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * Shows picture app messages in a dialog.
 */
public class PictureMessageDisplay extends BaseAppMessageDisplay {
    private static final String TAG = "PictureAppMessageDisplay";

    private static final float PHONE_LAYOUT_WIDTH_PERCENTAGE = 0.65f;

    /**
     * Image width over height. Dividing by 0.875 makes the image taller than wide, so 702 px wide
     * gives 802 px tall.
     */
    private static final float PHONE_LAYOUT_RATIO = 0.875f;

    private static final float TABLET_LAYOUT_ON_LANDSCAPE_WIDTH_PERCENTAGE = 0.3f;

    private static final float TABLET_LAYOUT_RATIO = 0.875f;

    private static final float TABLET_LAYOUT_ON_PORTRAIT_WIDTH_PERCENTAGE = 0.5f;

    private Context mContext;

    private String mPictureUrl;

    private String mActionUrl;

    /**
     * A new dialog is created for each show. The click handlers read this field when tapped, so
     * they act on the current picture.
     */
    private Dialog mPictureDialog;

    private void showPictureDialog() {
        mContext = ActivityLifecycleHandler.getCurrentContext();
        if (mContext == null) {
            Logger.warn(TAG, "activity is null, app message will not show.");
            return;
        }
        // Sizes are read from the current screen on every show, so a rotation between messages is
        // picked up.
        PictureLayoutSpecifics specifics = new PictureLayoutSpecifics(CommonUtils.isTablet(),
                CommonUtils.getOrientation());
        View inflateView = inflateLayout();
        // Views are bound before the dialog exists; the layout is attached to it later by
        // setContentView.
        bindPictureViews(inflateView, specifics);
        mPictureDialog = new Dialog(mContext);
        Window window = mPictureDialog.getWindow();
        // Without a window nothing is shown and no listener is called.
        if (window == null) {
            return;
        }
        // Window setup comes before setContentView, as requestFeature requires.
        setupDialogWindow(window, Gravity.CENTER, TAG);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(specifics.mPictureLayoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPictureDialog.setContentView(inflateView, layoutParams);
        mPictureDialog.setOnCancelListener(
                dialogInterface ->
                        mDismissListener.onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType.CLICK_OUTSIDE));
        // Cancelling is disabled, so back and outside touches do not reach the CLICK_OUTSIDE
        // report above.
        mPictureDialog.setCanceledOnTouchOutside(false);
        mPictureDialog.setCancelable(false);
        if (mContext != null) {
            try {
                mPictureDialog.show();
            } catch (WindowManager.BadTokenException exception) {
                Logger.warn(TAG, "activity is not ready, will trigger again.");
                mErrorListener.onAppMessageError();
                return;
            }
            mDisplayListener.onAppMessageDisplay();
        }
    }

    @Override
    public void showMessage(AppMessage message) {
        if (!listenersReady()) {
            Logger.warn(TAG, "show: callbacks is not ready. return.");
            return;
        }
        if (message instanceof PictureMessage) {
            PictureMessage.Picture picture = ((PictureMessage) message).getPicture();
            mPictureUrl = picture.getPictureUrl();
            // A message without a picture URL is dropped with no callback, while any dialog still
            // showing stays up.
            if (mPictureUrl == null) {
                return;
            }

            mActionUrl = picture.getActionUrl();
            // The previous picture is closed without a dismiss report before it is replaced.
            if (mPictureDialog != null && mPictureDialog.isShowing()) {
                mPictureDialog.dismiss();
            }
            showPictureDialog();
        } else {
            Logger.warn(TAG, "show: message is not picture message, return.");
        }
    }

    /**
     * Dismissing on pause reports nothing to the listeners.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (mPictureDialog != null && mPictureDialog.isShowing()) {
            mPictureDialog.dismiss();
        }
    }

    /**
     * Uses the same isTablet check as the specifics built in showPictureDialog, so the chosen
     * layout matches the computed sizes.
     */
    private View inflateLayout() {
        return CommonUtils.isTablet()
                ? LayoutInflater.from(mContext).inflate(R.layout.app_message_tablet_picture, null)
                : LayoutInflater.from(mContext).inflate(R.layout.app_message_phone_picture, null);
    }

    private void bindPictureViews(View inflateView, PictureLayoutSpecifics specifics) {
        HwImageView pictureView = inflateView.findViewById(R.id.app_message_picture_id);

        pictureView.setLayoutParams(
                new LinearLayout.LayoutParams(specifics.mPictureLayoutWidth, specifics.mPictureLayoutHeight));
        Glide.with(ApplicationUtil.getApplication())
                .load(mPictureUrl)
                .centerCrop()
                .placeholder(R.drawable.icon_holder_picture)
                .into(pictureView);

        // With no action URL, a tap closes the dialog and reports a click, but only while the
        // dialog is showing. With a URL, the tap closes the dialog, reports the click and opens
        // the URL in a new task.
        pictureView.setOnClickListener(view -> {
            Intent intent;
            if (mActionUrl == null) {
                if (mPictureDialog.isShowing()
                ) {
                    mPictureDialog.dismiss();
                    mClickListener.onAppMessageClick();
                }
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mActionUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mPictureDialog.dismiss();
            mClickListener.onAppMessageClick();
            SafeUtil.startActivitySafely(intent, mContext);
        });

        HwImageButton closeImage = inflateView.findViewById(R.id.close_button);

        // Closing through this button reports a click dismissal.
        closeImage.setOnClickListener(view -> {
            // The showing check means a second tap on an already closed dialog reports nothing.
            if (mPictureDialog.isShowing()) {
                mPictureDialog.dismiss();
                mDismissListener.onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType.CLICK);
            }
        });
    }

    /**
     * Pixel size of the single picture, computed once in the constructor.
     */
    private static class PictureLayoutSpecifics {
        int mPictureLayoutWidth;

        int mPictureLayoutHeight;

        PictureLayoutSpecifics(boolean isTablet, int orientation) {
            if (isTablet) {
                initTabletSpecifics(orientation);
            } else {
                initPhoneSpecifics(orientation);
            }
        }

        /**
         * Orientation is not used on phones, because the width comes from the shorter screen side.
         * For example, 1080 px gives a width of 702 and a height of 802.
         */
        private void initPhoneSpecifics(int orientation) {
            DisplayMetrics displayMetrics = ApplicationUtil.getApplication().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int smallWidth = Math.min(screenWidth, screenHeight);

            mPictureLayoutWidth = (int) (smallWidth * PHONE_LAYOUT_WIDTH_PERCENTAGE);

            mPictureLayoutHeight = (int) (mPictureLayoutWidth / PHONE_LAYOUT_RATIO);

            Logger.debug(TAG, "initPhoneSpecifics: phone specifics: {0}", this.toString());
        }

        /**
         * Width is a share of the current screen width, and any orientation other than landscape
         * uses the portrait share. For example, 2560 px landscape gives 768 by 877, and 1600 px
         * portrait gives 800 by 914.
         */
        private void initTabletSpecifics(int orientation) {
            DisplayMetrics displayMetrics = ApplicationUtil.getApplication().getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPictureLayoutWidth = (int) (width * TABLET_LAYOUT_ON_LANDSCAPE_WIDTH_PERCENTAGE);
            } else {
                mPictureLayoutWidth = (int) (width * TABLET_LAYOUT_ON_PORTRAIT_WIDTH_PERCENTAGE);
            }

            mPictureLayoutHeight = (int) (mPictureLayoutWidth / TABLET_LAYOUT_RATIO);

            Logger.debug(TAG, "initPhoneSpecifics: phone specifics: {0}", this.toString());
        }

        @Override
        public String toString() {
            return "PictureMessageLayoutSpecifics{"
                    + "mPictureLayoutWidth=" + mPictureLayoutWidth
                    + ", mPictureLayoutHeight=" + mPictureLayoutHeight
                    + '}';
        }
    }
}
