/*
 * Shows a camera preview for an external device in a dialog and lets the user choose a left, right
 * or default render orientation for it. onCreate reads the current orientation from
 * ExtendCameraManager, binds the views, sizes the preview area from the screen and loads either
 * the plain preview layout or the rectify layout. When the TextureView's surface becomes
 * available, the dialog turns off two virtual media effects and opens the camera on that surface.
 * Left, right and reset clicks pass each new orientation to ExtendCameraManager at once, while
 * confirm closes the dialog and saves the choice. The six nested click listeners route their work
 * through SingleClickEventAspect, and both exit and confirm end in releaseDialog, which stops the
 * hide timer, removes the preview view, dismisses the dialog and closes the camera.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.mediaprocess.impl.MediaCenter;
import com.huawei.hiclass.businessdelivery.media.render.RenderOrientation;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.extdevice.view.ExtDevPreviewDialogType;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * External device preview deskew Dialog
 */
@NotObfuscationPointCut
public class ExtDevicePreviewRectifyDialog extends AlertDialog implements TextureView.SurfaceTextureListener,
    ExtDeviceCallbacks.OffLineCallback {
    /**
     * Share of the screen width and of the screen height given to the preview area; a 2560x1600
     * screen yields a 768x480 area.
     */
    private static final float PHOTO_PREVIEW_PROPORTIONS = 0.3f;

    /**
     * Book image height as a share of the screen height; a screen 1600 px high gives 144 px.
     */
    private static final float BOOK_IMG_PROPORTIONS = 0.09f;

    /**
     * Height of each left and right rectify icon as a share of the screen height; a screen 1600 px
     * high gives 96 px.
     */
    private static final float CAMERA_IMG_PROPORTIONS = 0.06f;

    /**
     * Delay in milliseconds between loading the rectify layout and hiding the rectify mark view.
     */
    private static final int HIDE_TIME = 2000;

    // Extra dialog height around the preview, in dp
    private static final int SUM_HEIGHT = 182;

    // Extra dialog width around the preview, in dp
    private static final int SUM_WIDTH = 48;

    private static final String TAG = "ExtDevicePreviewRectifyDialog";

    private ClickView mExitDialogIcon;

    private HwTextView mDialogTitle;

    private ClickView mPreviewHelpIcon;

    private LinearLayout mPreviewRectifyGuideLayout;

    private LinearLayout mExtDevPhotoPreviewViewCorrection;

    private RelativeLayout mPreviewArea;

    private RelativeLayout mRectifyMarkViewLayout;

    private LinearLayout mPreviewTextureLayout;

    private HwImageView mBookImg;

    private TextureView mPreviewTexture;

    private Surface mPreviewSurface;

    private HwImageView mRectifyLeftIcon;

    private HwTextView mRectifyLeftButton;

    private HwImageView mRectifyRightIcon;

    private HwTextView mRectifyRightButton;

    private ClickView mRectifyResetIcon;

    private ClickView mRectifyConfirmIcon;

    private LinearLayout mPreviewRectifyChoiceLayout;

    /**
     * Holds at most one pending hide task; it is replaced on each rectify layout load and
     * cancelled on release, so the task cannot touch views after dismiss.
     */
    private Timer mTimer = null;

    /**
     * Preview size in pixels, set by calculatePreviewSize during onCreate and read by showDialog
     * to size the window; it stays 0 when no WindowManager is found.
     */
    private int mTextureViewWidth;

    private int mTextureViewHeight;

    private String mDevName;

    /**
     * Passed to ExtendCameraManager.openCamera once the preview surface exists.
     */
    private String mCameraId;

    /**
     * Layout that initView loads; a later switch to the rectify layout goes straight through
     * loadExtDevPreviewDialogByType and leaves this field as it is.
     */
    private ExtDevPreviewDialogType mDialogType = ExtDevPreviewDialogType.PREVIEW_DIALOG_TYPE;

    /**
     * Current orientation choice: seeded from ExtendCameraManager in onCreate, changed by the
     * rectify clicks, and read by ConfirmRectifyClickListener after the dialog is released, which
     * is why it has package access.
     */
    RenderOrientation mOrientation;

    /**
     * Activity the dialog was built for; used to get the window metrics and as the context that
     * starts the FAQ screen.
     */
    Activity mActivity;

    /**
     * Description External Device Preview Deskew Dialog Construction Method
     *
     * @param context  context
     * @param devName  devName
     * @param cameraId cameraId
     */
    ExtDevicePreviewRectifyDialog(@NonNull Activity context, @NonNull String devName, @NonNull String cameraId) {
        // The dialog theme is looked up by resource name at run time rather than through a
        // generated constant.
        super(context, context.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null));
        mActivity = context;
        mDevName = devName;
        mCameraId = cameraId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "ExtDevicePreviewRectifyDialog onCreate");
        setContentView(2131558502);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(2131230886);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this focusable window work with the input method in
        // the normal way.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Must run before initView, because loading the rectify layout reads mOrientation to set
        // the buttons.
        loadPersistOrientation();
        initView();
    }

    /**
     * Only tells the user. The dialog and the camera stay open until the dialog is released; a
     * released dialog stays registered and ignores the event.
     */
    @Override
    public void onOffLine() {
        Logger.debug(TAG, "ExtDev onOffLine");
        if (!isShowing()) {
            return;
        }
        ToastUtils.showLongToast(2131821338);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Without a texture there is nothing to wrap, so no surface is created and the camera
        // stays closed.
        if (surfaceTexture == null) {
            Logger.error(TAG, "onSurfaceTextureAvailable -> surfaceTexture is null");
            return;
        }
        Logger.debug(TAG, "onSurfaceTextureAvailable: width:{0}, height:{1}", width, height);
        // The Surface wraps the view's SurfaceTexture and is the target the camera is opened on;
        // onSurfaceTextureDestroyed releases it.
        mPreviewSurface = new Surface(surfaceTexture);
        Logger.debug(TAG, "surface : {0}", mPreviewSurface);
        // Runs on each new surface, before the camera is opened.
        closeMediaEffect();
        startPreviewOpenCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.debug(TAG, "onSurfaceTextureDestroyed");
        // The null check covers a texture that never became available and a second destroy call.
        if (mPreviewSurface != null) {
            mPreviewSurface.release();
            mPreviewSurface = null;
        }
        // Returning true tells TextureView that it may release the SurfaceTexture itself; no more
        // frames are drawn to it.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug(TAG, "onSurfaceTextureSizeChanged width is {0}, height is {1}", width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Description Display Dialog
     */
    public void showDialog() {
        // Back presses and outside touches then do nothing, so closing goes through the exit or
        // confirm buttons, which also close the camera.
        setCancelable(false);
        show();
        // Read after show(): the first show runs onCreate, which fills mTextureViewWidth and
        // mTextureViewHeight. For example, a 768x480 preview at 3 px per dp gives a window of
        // 768+144 by 480+546 px.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getWindow()).getAttributes();
        layoutParams.width = mTextureViewWidth + (int) DensityUtils.dpToPx(SUM_WIDTH);
        layoutParams.height = mTextureViewHeight + (int) DensityUtils.dpToPx(SUM_HEIGHT);
        getWindow().setAttributes(layoutParams);
    }

    private void loadPersistOrientation() {
        Logger.debug(TAG, "loadPersistOrientation");
        // Runs once per onCreate, so each new dialog starts from whatever orientation the manager
        // holds at that moment.
        mOrientation = ExtendCameraManager.getInstance().getRenderOrientation();
        Logger.debug(TAG, "setExtCameraRenderOrientation {0}", mOrientation.getValue());
    }

    private void showPreviewRectifyDialog() {
        // The mark view and choice buttons are shown first. The buttons are then set from
        // mOrientation without notifying the camera (isUpdate is false), the listeners are
        // attached, and the mark view is hidden after HIDE_TIME.
        showPreviewRectifyDefaultView();
        previewRectifyByOrientation(mOrientation, false);
        mRectifyResetIcon.setOnClickListener(new ResetRectifyClickListener(this));
        mRectifyConfirmIcon.setOnClickListener(new ConfirmRectifyClickListener(this));
        previewRectify();
        hidePreviewRectifyGuideLayout();
    }

    private void showPreviewRectifyDefaultView() {
        mDialogTitle.setText(2131821073);
        mPreviewHelpIcon.setVisibility(View.GONE);
        mPreviewRectifyGuideLayout.setVisibility(View.VISIBLE);
        mExtDevPhotoPreviewViewCorrection.setVisibility(View.GONE);
        mRectifyMarkViewLayout.setVisibility(View.VISIBLE);
        mPreviewRectifyChoiceLayout.setVisibility(View.VISIBLE);
    }

    private void showPreviewDialog() {
        mDialogTitle.setText(2131820947);
        mPreviewHelpIcon.setVisibility(View.VISIBLE);
        mPreviewRectifyGuideLayout.setVisibility(View.GONE);
        mExtDevPhotoPreviewViewCorrection.setVisibility(View.VISIBLE);
        mRectifyMarkViewLayout.setVisibility(View.GONE);
        mPreviewRectifyChoiceLayout.setVisibility(View.GONE);
        // The listeners are set again on each load of the preview layout, replacing any that were
        // set before.
        mPreviewHelpIcon.setOnClickListener(new OpenFaqClickListener(this));
        mExtDevPhotoPreviewViewCorrection.setOnClickListener(new ShowRectifyClickListener(this));
    }

    private void previewRectify() {
        mRectifyLeftButton.setOnClickListener(new RectifyLeftClickListener(this));
        mRectifyRightButton.setOnClickListener(new RectifyRightClickListener(this));
    }

    private void viewCorrectedToLeft(boolean isUpdate) {
        // Acts as a toggle. Pressing a left button that is already selected returns to DEFAULT;
        // otherwise LEFT is selected. The right side is cleared in both cases, so at most one side
        // is ever selected. With isUpdate false, only the selection changes.
        if (mRectifyLeftButton.isSelected()) {
            disableRectifyLeftButton();
            if (isUpdate) {
                mOrientation = RenderOrientation.DEFAULT;
            }
        } else {
            enableRectifyLeftButton();
            if (isUpdate) {
                mOrientation = RenderOrientation.LEFT;
            }
        }
        disableRectifyRightButton();
    }

    private void viewCorrectedToRight(boolean isUpdate) {
        // Mirror of viewCorrectedToLeft: a repeat press on a selected right button falls back to
        // DEFAULT, and the left side is always cleared.
        if (mRectifyRightButton.isSelected()) {
            disableRectifyRightButton();
            if (isUpdate) {
                mOrientation = RenderOrientation.DEFAULT;
            }
        } else {
            enableRectifyRightButton();
            if (isUpdate) {
                mOrientation = RenderOrientation.RIGHT;
            }
        }
        disableRectifyLeftButton();
    }

    /**
     * Clears both sides; used for DEFAULT during the initial sync and on reset.
     */
    private void noViewCorrected(boolean isUpdate) {
        disableRectifyRightButton();
        disableRectifyLeftButton();
        if (isUpdate) {
            mOrientation = RenderOrientation.DEFAULT;
        }
    }

    /**
     * The button text and its icon are selected together so they always show the same state.
     */
    private void enableRectifyRightButton() {
        mRectifyRightButton.setSelected(true);
        mRectifyRightIcon.setSelected(true);
    }

    private void disableRectifyRightButton() {
        mRectifyRightButton.setSelected(false);
        mRectifyRightIcon.setSelected(false);
    }

    private void enableRectifyLeftButton() {
        mRectifyLeftButton.setSelected(true);
        mRectifyLeftIcon.setSelected(true);
    }

    private void disableRectifyLeftButton() {
        mRectifyLeftButton.setSelected(false);
        mRectifyLeftIcon.setSelected(false);
    }

    /**
     * Sets the button selection for the given orientation. When isUpdate is true, it also sets the
     * stored choice and the camera render. An isUpdate of false is the initial sync from
     * showPreviewRectifyDialog, which leaves mOrientation and the camera unchanged. Example: with
     * mOrientation LEFT and the left button selected, a tap on left calls this with LEFT and true;
     * viewCorrectedToLeft sets DEFAULT, and updateRenderOrientation receives DEFAULT.
     */
    final void previewRectifyByOrientation(RenderOrientation orientation, boolean isUpdate) {
        switch (orientation) {
            case LEFT:
                viewCorrectedToLeft(isUpdate);
                break;
            case RIGHT:
                viewCorrectedToRight(isUpdate);
                break;
            case DEFAULT:
                noViewCorrected(isUpdate);
                break;
            // Reached only by orientation values other than the three handled above. The selection
            // is left unchanged, yet with isUpdate the current mOrientation is still sent to the
            // camera.
            default:
                Logger.debug(TAG, "the orientation is:{0}", orientation.getValue());
                break;
        }
        if (isUpdate) {
            updateCameraOrientation();
        }
    }

    /**
     * Sends the current choice to the camera manager right away, before any confirm.
     */
    private void updateCameraOrientation() {
        Logger.debug(TAG, "updateCameraOrientation");
        ExtendCameraManager.getInstance().updateRenderOrientation(mOrientation);
    }

    private void hidePreviewRectifyGuideLayout() {
        // A reload of the rectify layout cancels the old timer first, so only one hide task is
        // pending at a time.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Logger.debug(TAG, "run timer task");
                // run() executes on the Timer's background thread, so the view change is posted to
                // the UI thread; cancel() then ends this one-shot task.
                UiThreadUtils.runOnUiThread(() -> mRectifyMarkViewLayout.setVisibility(View.GONE));
                cancel();
            }
        };
        // A one-shot delay; the Timer thread itself lives until cancelTimer or the next reload
        // cancels it.
        mTimer.schedule(timerTask, HIDE_TIME);
    }

    final void loadExtDevPreviewDialogByType(ExtDevPreviewDialogType dialogType) {
        Logger.debug(TAG, "loadExtDevPreviewDialogByType:{0}", dialogType.getValue());
        // PREVIEW shows the plain preview with the help icon and the correction entry, and
        // PREVIEW_RECTIFY shows the left, right, reset and confirm controls. Any other type only
        // logs, leaving the views as the layout set them.
        if (dialogType == ExtDevPreviewDialogType.PREVIEW_DIALOG_TYPE) {
            showPreviewDialog();
        } else if (dialogType == ExtDevPreviewDialogType.PREVIEW_RECTIFY_DIALOG_TYPE) {
            showPreviewRectifyDialog();
        } else {
            Logger.debug(TAG, "mDialogType is error");
        }
        // The exit button is wired for every type, including an unknown one.
        mExitDialogIcon.setOnClickListener(view -> releaseDialog());
    }

    private void initView() {
        Logger.debug(TAG, "ExtDevicePreviewRectifyDialog initView");
        // Every lookup needs setContentView to have run first in onCreate.
        mPreviewTexture = findViewById(R.id.ext_preview_deskew_textureview);
        mPreviewTextureLayout = findViewById(R.id.ext_preview_deskew_textureview_layout);
        mExitDialogIcon = findViewById(R.id.ext_device_preview_dialog_exit);
        mDialogTitle = findViewById(R.id.ext_device_preview_dialog_title);
        mPreviewHelpIcon = findViewById(R.id.preview_dialog_help_icon);
        mPreviewRectifyGuideLayout = findViewById(R.id.ext_device_preview_rectify_guide);
        mExtDevPhotoPreviewViewCorrection = findViewById(R.id.ext_device_photo_preview_view_correction);
        mPreviewArea = findViewById(R.id.photo_preview_area);
        mRectifyMarkViewLayout = findViewById(R.id.ext_device_rectify_mark_view);
        mRectifyLeftIcon = findViewById(R.id.rectify_left_icon);
        mBookImg = findViewById(R.id.ext_device_rectify_book_img);
        mRectifyRightIcon = findViewById(R.id.rectify_right_icon);
        mRectifyLeftButton = findViewById(R.id.rectify_left_text);
        mRectifyRightButton = findViewById(R.id.rectify_right_text);
        mRectifyResetIcon = findViewById(R.id.reset_rectify_icon);
        mRectifyConfirmIcon = findViewById(R.id.confirm_rectify_icon);
        mPreviewRectifyChoiceLayout = findViewById(R.id.ext_device_preview_rectify_choice_layout);
        HwTextView textView = findViewById(R.id.ext_device_name_text);
        textView.setText(mDevName);
        // Sizes the preview and registers the surface listener before the layout is loaded; the
        // camera opens later, from onSurfaceTextureAvailable.
        initTextureView();
        loadExtDevPreviewDialogByType(mDialogType);
    }

    final void releaseDialog() {
        Logger.debug(TAG, "releaseDialog");
        // Order: stop the pending hide task, queue removal of the preview view on the UI thread,
        // dismiss, then close the camera. Removing the TextureView detaches it from the window,
        // which leads to onSurfaceTextureDestroyed and the release of mPreviewSurface.
        cancelTimer();
        releaseTextureView();
        dismiss();
        ExtendCameraManager.getInstance().closeCamera();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void releaseTextureView() {
        // Posted to the UI thread because changes to the view hierarchy must happen there;
        // mPreviewTexture is cleared so the dialog no longer holds the removed view.
        UiThreadUtils.runOnUiThread(() -> {
            if (mPreviewTextureLayout != null) {
                mPreviewTextureLayout.removeView(mPreviewTexture);
                mPreviewTexture = null;
            }
        });
    }

    private void initTextureView() {
        calculatePreviewSize();
        setTextureListener();
    }

    private void setTextureListener() {
        // Marks the view as non-opaque, so its content is blended with whatever lies beneath it.
        mPreviewTexture.setOpaque(false);
        mPreviewTexture.setSurfaceTextureListener(this);
    }

    private void startPreviewOpenCamera() {
        // View adjustment support is set before openCamera, and the encoder flag is cleared after
        // it. The offline callback is registered last, only once a surface exists and the camera
        // has been asked to open.
        ExtendCameraManager.getInstance().setSupportViewAdjust(true);
        ExtendCameraManager.getInstance().openCamera(mCameraId, mPreviewSurface);
        ExtendCameraManager.getInstance().setEncoderEnable(false);
        ExtDeviceManager.getInstance().setOffLineCallback(this);
    }

    private void closeMediaEffect() {
        // Does nothing when no effect manager is registered for MediaType.VIRTUAL, because the
        // Optional is then empty.
        MediaCenter.getEffectManager(MediaType.VIRTUAL).ifPresent(mediaEffectManager -> {
            mediaEffectManager.setEffectEnabled("handwriting_follow", false);
            mediaEffectManager.setEffectEnabled("document_correction", false);
        });
    }

    private void calculatePreviewSize() {
        // getSystemService may return something other than a WindowManager, including null. In
        // that case the view sizes keep their layout values, and mTextureViewWidth and
        // mTextureViewHeight stay 0.
        Object windowManager = mActivity.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowManager instanceof WindowManager)) {
            Logger.warn(TAG, "calculatePreviewSize ->WindowManager null.");
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) windowManager).getDefaultDisplay().getMetrics(dm);
        // Full display size in pixels, for example 2560x1600.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        ViewGroup.LayoutParams params = mPreviewArea.getLayoutParams();
        // The casts truncate: 2560 * 0.3 gives 768 and 1600 * 0.3 gives 480.
        params.width = (int) (width * PHOTO_PREVIEW_PROPORTIONS);
        params.height = (int) (height * PHOTO_PREVIEW_PROPORTIONS);
        mTextureViewWidth = params.width;
        mTextureViewHeight = params.height;
        Logger.debug(TAG, "mTextureViewWidth is {0}, mTextureViewHeight is {1}",
            mTextureViewWidth, mTextureViewHeight);
        // One LayoutParams variable is reused for three views, and only their heights change; the
        // widths keep their layout values. The params are changed in place rather than set again,
        // which relies on the views not having been laid out yet during onCreate.
        ViewGroup.LayoutParams bookImgParams = mBookImg.getLayoutParams();
        bookImgParams.height = (int) (height * BOOK_IMG_PROPORTIONS);
        bookImgParams = mRectifyLeftIcon.getLayoutParams();
        bookImgParams.height = (int) (height * CAMERA_IMG_PROPORTIONS);
        bookImgParams = mRectifyRightIcon.getLayoutParams();
        bookImgParams.height = (int) (height * CAMERA_IMG_PROPORTIONS);
    }

    /**
     * Help icon listener that opens the FAQ screen. Like the other nested listeners, it keeps a
     * reference to the dialog and builds one static join point description when the class loads.
     * Its onClick packs itself, the view and a new join point into a closure that it hands to
     * SingleClickEventAspect.aroundJoinPoint, rather than doing the work inline.
     */
    static class OpenFaqClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStaticPart;

        final ExtDevicePreviewRectifyDialog dialog;

        static {
            initJoinPointStaticPart();
        }

        OpenFaqClickListener(ExtDevicePreviewRectifyDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Describes onClick for the aspect: its name, its declaring class, its single View
         * parameter named view and its void return type.
         */
        private static void initJoinPointStaticPart() {
            Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", OpenFaqClickListener.class);
            joinPointStaticPart = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$OpenFaqClickListener", "android.view.View", "view", "", "void"), 226);
        }

        @Override
        @RepeatClickEvent
        public void onClick(View view) {
            // The join point ties this call, its target and the clicked view together for the
            // aspect.
            JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, view, point};
            // Whether and when the click's work runs is left to the aspect's around advice.
            aspect.aroundJoinPoint((new OpenFaqClickClosure(args)).linkClosureAndJoinPoint(69648));
        }

        /**
         * FLAG_ACTIVITY_SINGLE_TOP reuses an FAQ activity that is already on top instead of
         * stacking another one; SafeUtil starts it from the dialog's activity.
         */
        static final void openFaqActivity(OpenFaqClickListener listener, View view, JoinPoint point) {
            Intent intent = new Intent(listener.dialog.mActivity, ExtDevFaqActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SafeUtil.startActivitySafely(intent, listener.dialog.mActivity);
        }
    }

    /**
     * Correction entry listener: switches the open dialog to the rectify layout in place, without
     * reopening the camera or the surface.
     */
    static class ShowRectifyClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStaticPart;

        final ExtDevicePreviewRectifyDialog dialog;

        static {
            initJoinPointStaticPart();
        }

        ShowRectifyClickListener(ExtDevicePreviewRectifyDialog dialog) {
            this.dialog = dialog;
        }

        private static void initJoinPointStaticPart() {
            Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", ShowRectifyClickListener.class);
            joinPointStaticPart = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$ShowRectifyClickListener", "android.view.View", "view", "", "void"), 235);
        }

        @Override
        @RepeatClickEvent
        public void onClick(View view) {
            JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, view, point};
            aspect.aroundJoinPoint((new ShowRectifyClickClosure(args)).linkClosureAndJoinPoint(69648));
        }

        static final void showRectifyDialog(ShowRectifyClickListener listener, View view, JoinPoint point) {
            listener.dialog.loadExtDevPreviewDialogByType(ExtDevPreviewDialogType.PREVIEW_RECTIFY_DIALOG_TYPE);
        }
    }

    /**
     * Reset button listener: returns to DEFAULT, clearing both sides and sending DEFAULT to the
     * camera at once.
     */
    static class ResetRectifyClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStaticPart;

        final ExtDevicePreviewRectifyDialog dialog;

        static {
            initJoinPointStaticPart();
        }

        ResetRectifyClickListener(ExtDevicePreviewRectifyDialog dialog) {
            this.dialog = dialog;
        }

        private static void initJoinPointStaticPart() {
            Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", ResetRectifyClickListener.class);
            joinPointStaticPart = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$ResetRectifyClickListener", "android.view.View", "view", "", "void"), 247);
        }

        @Override
        @RepeatClickEvent
        public void onClick(View view) {
            JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, view, point};
            aspect.aroundJoinPoint((new ResetRectifyClickClosure(args)).linkClosureAndJoinPoint(69648));
        }

        static final void resetViewCorrection(ResetRectifyClickListener listener, View view, JoinPoint point) {
            listener.dialog.previewRectifyByOrientation(RenderOrientation.DEFAULT, true);
        }
    }

    /**
     * Confirm button listener: ends the dialog and saves the chosen orientation.
     */
    static class ConfirmRectifyClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStaticPart;

        final ExtDevicePreviewRectifyDialog dialog;

        static {
            initJoinPointStaticPart();
        }

        ConfirmRectifyClickListener(ExtDevicePreviewRectifyDialog dialog) {
            this.dialog = dialog;
        }

        private static void initJoinPointStaticPart() {
            Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", ConfirmRectifyClickListener.class);
            joinPointStaticPart = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$ConfirmRectifyClickListener", "android.view.View", "view", "", "void"), 254);
        }

        @Override
        @RepeatClickEvent
        public void onClick(View view) {
            JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, view, point};
            aspect.aroundJoinPoint((new ConfirmRectifyClickClosure(args)).linkClosureAndJoinPoint(69648));
        }

        static final void confirmViewCorrection(ConfirmRectifyClickListener listener, View view, JoinPoint point) {
            // The dialog is released first. mOrientation is a plain field that survives release,
            // so the save still reads the choice from the last left, right or reset click, or the
            // value loaded in onCreate if there was none.
            listener.dialog.releaseDialog();
            ExtendCameraManager.getInstance().saveRenderOrientation(listener.dialog.mOrientation);
        }
    }

    /**
     * Left button listener: a first tap selects LEFT, and a tap while left is already selected
     * returns to DEFAULT. Either way, the camera gets the result straight away.
     */
    static class RectifyLeftClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStaticPart;

        final ExtDevicePreviewRectifyDialog dialog;

        static {
            initJoinPointStaticPart();
        }

        RectifyLeftClickListener(ExtDevicePreviewRectifyDialog dialog) {
            this.dialog = dialog;
        }

        private static void initJoinPointStaticPart() {
            Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", RectifyLeftClickListener.class);
            joinPointStaticPart = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$RectifyLeftClickListener", "android.view.View", "view", "", "void"), 301);
        }

        @Override
        @RepeatClickEvent
        public void onClick(View view) {
            JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, view, point};
            aspect.aroundJoinPoint((new RectifyLeftClickClosure(args)).linkClosureAndJoinPoint(69648));
        }

        static final void correctViewToLeft(RectifyLeftClickListener listener, View view, JoinPoint point) {
            listener.dialog.previewRectifyByOrientation(RenderOrientation.LEFT, true);
        }
    }

    /**
     * Right button listener, the mirror of the left one: a first tap selects RIGHT, and a repeat
     * tap returns to DEFAULT.
     */
    static class RectifyRightClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStaticPart;

        final ExtDevicePreviewRectifyDialog dialog;

        static {
            initJoinPointStaticPart();
        }

        RectifyRightClickListener(ExtDevicePreviewRectifyDialog dialog) {
            this.dialog = dialog;
        }

        private static void initJoinPointStaticPart() {
            Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", RectifyRightClickListener.class);
            joinPointStaticPart = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$RectifyRightClickListener", "android.view.View", "view", "", "void"), 309);
        }

        @Override
        @RepeatClickEvent
        public void onClick(View view) {
            JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, view, point};
            aspect.aroundJoinPoint((new RectifyRightClickClosure(args)).linkClosureAndJoinPoint(69648));
        }

        static final void correctViewToRight(RectifyRightClickListener listener, View view, JoinPoint point) {
            listener.dialog.previewRectifyByOrientation(RenderOrientation.RIGHT, true);
        }
    }
}
