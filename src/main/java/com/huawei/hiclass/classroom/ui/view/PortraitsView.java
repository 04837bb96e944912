/*
 * Builds a vertical column of two rounded containers, each holding a TextureView, one for the
 * local camera preview and one for the remote video. updateLayout reads the call and share state
 * from UserRoleManager and ToolBarCameraFunctionManager and chooses which window is VISIBLE or
 * GONE. layoutByPercentage then splits the column height among the visible windows.
 * setPortraitsVisibility stores the visibilities before calculateSize derives width and height
 * from the screen's long side, and layoutByPercentage reads those sizes, so this order must hold.
 * When a texture becomes available it is wrapped in a Surface: the local one feeds
 * PortraitCameraManager, and the remote one is handed to VoipCallManager during a share.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.common.utils.UiAdaptUtils;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.handwriting.CommonTextureListener;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.call.PopUpCameraManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.uikit.hwbutton.R;

/**
 * Mini window showing the local and the remote camera streams
 *
 */
public class PortraitsView extends LinearLayout {
    /**
     * Used to display the current camera image
     */
    private TextureView localView;

    /**
     * Used to display remote camera images
     */
    private TextureView remoteView;

    /**
     * Container of the local camera view
     */
    private RoundRelativeLayout localContainer;

    /**
     * Container of the remote camera view
     */
    private RoundRelativeLayout remoteContainer;

    /**
     * Used to hide or display the local mini window
     */
    private int localVisibility = View.VISIBLE;

    /**
     * Used to hide or display the remote mini window
     */
    private int remoteVisibility = View.VISIBLE;

    /**
     * mini window width
     */
    private int portraitsWidth;

    /**
     * mini window height
     */
    private int textureHeight;

    /**
     * Corner radius of the mini windows
     */
    private int cornerRadius;
    /**
     * Each surface wraps the current SurfaceTexture of its TextureView; it is replaced whenever a
     * new texture becomes available and set to null by releaseSurfaces.
     */
    private Surface localSurface;
    private Surface remoteSurface;

    public PortraitsView(@NonNull Context context) {
        this(context, null);
    }

    public PortraitsView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitsView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PortraitsView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor ends up here, so all of them build the views.
        init();
    }

    /**
     * initialization
     * The local and remote streaming views are resident in memory
     * Set to Visibility.GONE to hide display
     */
    private void init() {
        Context context = getContext();
        Resources currentResources = context.getResources();
        // This radius is applied to the containers by applyContainerVisibility.
        cornerRadius = currentResources.getDimensionPixelSize(R.dimen.emui_corner_radius_small);
        // Surface texture listening
        createViews();
        // createViews must run first, because updateLayout sets visibility and layout params on
        // the containers it creates.
        updateLayout();
        setupLocalSurface();
        setupRemoteSurface();
        // Adds 2dp of padding on the left, right and bottom and none on top; at a density of 3
        // that is 6px.
        int padding = CommonUtils.dip2px(context, 2);
        setPadding(padding, 0, padding, padding);
    }

    /**
     * During a call: with the camera function on, the local mini window is shown and
     * the remote one follows the visibility of the video view;
     * otherwise only the remote mini window may be shown.
     */
    private void updateVisibilityForCall() {
        // With the camera function off, only the remote window can show, and it takes the whole
        // height.
        if (!ToolBarCameraFunctionManager.getInstance().isCameraFunctionOpenAndEnabled()) {
            setPortraitsVisibility(View.GONE, ToolViewManager.getInstance().needsShowRemote() ? View.VISIBLE : View.GONE);
            layoutByPercentage(1);
        } else {
            if (CallUiManager.getInstance().isVideoViewVisible()) {
                // With the camera function on and the video view visible, both windows show and
                // each gets half the height.
                setPortraitsVisibility(View.VISIBLE, View.VISIBLE);
                layoutByPercentage(2);
            } else {
                setPortraitsVisibility(View.VISIBLE, View.GONE);
                layoutByPercentage(1);
            }
        }
    }
    /**
     * During a share: the local mini window is shown only when the camera function is on
     * and the share type supports it; the remote one follows the remote camera function.
     */
    private void updateVisibilityForShare() {
        // The share role is also passed to isShareTypeSupported as the share type.
        int role = UserRoleManager.getInstance().getShareRole();
        if (!ToolBarCameraFunctionManager.getInstance().isCameraFunctionOpenAndEnabled()) {
            setPortraitsVisibility(View.GONE, ToolBarCameraFunctionManager.getInstance().isRemoteCameraFunctionOpen()
                ? View.VISIBLE : View.GONE);
            layoutByPercentage(1);
        } else {
            if (isShareTypeSupported(role)) {
                setPortraitsVisibility(
                    View.VISIBLE, !ToolBarCameraFunctionManager.getInstance().isRemoteCameraFunctionOpen()
                    ? View.GONE : View.VISIBLE);
                // The height is split in two only when the remote window is visible as well.
                layoutByPercentage(ToolBarCameraFunctionManager.getInstance().isRemoteCameraFunctionOpen() ? 2 : 1);
            } else {
                // When the share type does not support portraits, the local window stays hidden
                // even with the camera function on.
                setPortraitsVisibility(View.GONE, !ToolBarCameraFunctionManager.getInstance().isRemoteCameraFunctionOpen()
                    ? View.GONE : View.VISIBLE);
                layoutByPercentage(1);
            }
        }
    }

    /**
     * Adjust the layout according to the current share role
     */
    private void updateLayout() {
        Logger.debug("PortraitsView", "mPortraitsViewWidth is {0},mTextureHeight is {1}",
            portraitsWidth, textureHeight);
        setOrientation(LinearLayout.VERTICAL);
        // Next role 3 or another party's share uses the share rules, a viewer share uses the call
        // rules, and any other case shows at most the local window.
        if (UserRoleManager.getInstance().getNextRole() == 3
            || UserRoleManager.getInstance().isOtherShare()) {
            updateVisibilityForShare();
        } else {
            if (UserRoleManager.getInstance().isViewerShare()) {
                updateVisibilityForCall();
            } else {
                setPortraitsVisibility(
                    ToolBarCameraFunctionManager.getInstance().isCameraFunctionOpenAndEnabled()
                        ? View.VISIBLE : View.GONE, View.GONE);
                layoutByPercentage(1);
            }
        }
    }

    /**
     * Get streaming visibility for the local and remote mini windows
     *
     * @return true if at least one of them is visible
     */
    public boolean isPortraitsHidden() {
        // Returns true when either window is VISIBLE, and false only when neither is.
        return localVisibility == View.VISIBLE || remoteVisibility == View.VISIBLE;
    }

    /**
     * Create a new mini window and re-layout
     */
    public void refresh() {
        Logger.debug("PortraitsView", "refreshPortraitsView");
        // Removing the views discards the old containers. The new TextureViews get new textures,
        // so their listeners are attached again before the re-layout.
        removeAllViews();
        createViews();
        setupLocalSurface();
        setupRemoteSurface();
        updateLayout();
    }

    /**
     * Release surface
     */
    public void releaseSurfaces() {
        if (localSurface != null) {
            // Each surface is released and set to null, so a later texture callback does not
            // release it a second time.
            localSurface.release();
            localSurface = null;
        }
        if (remoteSurface != null) {
            remoteSurface.release();
            remoteSurface = null;
        }
    }

    /**
     * update render
     */
    public void updateLocalRender() {
        // The rotation is updated first so the camera gets the current display orientation before
        // it opens.
        updateRotation();
        // The camera opens into the local surface when any one of the three conditions holds.
        if (ToolBarCameraFunctionManager.getInstance().isCameraFunctionOpenAndEnabled()
            || PortraitCameraManager.getInstance().isEnabled() || PopUpCameraManager.getInstance().isNeedOpenFrontCamera()) {
            PortraitCameraManager.getInstance().openPortraitCamera(localSurface);
        }
    }

    /**
     * update rotation
     */
    public void updateRotation() {
        if (localView == null) {
            Logger.error("PortraitsView", "mLocalView is null");
            return;
        }
        Display display = localView.getDisplay();
        // getDisplay is null while the view is not attached, and the orientation is then left as
        // it was.
        if (display != null) {
            PortraitCameraManager.getInstance().setLayoutOrientation(display.getRotation());
        }
    }

    /**
     * To get the local streaming surface
     *
     * @return Surface
     */
    public Surface getLocalSurface() {
        return localSurface;
    }

    public void setRemoteVisibility(int visibility) {
        // Unlike setPortraitsVisibility, this does not recompute the size, re-layout or change the
        // corner styling.
        remoteVisibility = visibility;
        ViewUiHelperUtils.setVisibilityOnUi(remoteContainer, visibility);
    }

    /**
     * mini window width
     *
     * @return width in pixels
     */
    public int getPortraitsWidth() {
        return portraitsWidth;
    }

    /**
     * mini window height
     *
     * @return height in pixels
     */
    public int getTextureHeight() {
        return textureHeight;
    }

    private void setPortraitsVisibility(int teacherVisibility, int studentVisibility) {
        Logger.debug(
            "PortraitsView", "setPortraitsViewVisibility local : {0}, remote:{1}", teacherVisibility, studentVisibility);
        localContainer.setVisibility(teacherVisibility);
        remoteContainer.setVisibility(studentVisibility);
        applyContainerVisibility(teacherVisibility, studentVisibility);
        // The fields are stored before calculateSize, which reads them to choose the height ratio.
        localVisibility = teacherVisibility;
        remoteVisibility = studentVisibility;
        calculateSize();
    }

    /**
     * Splits the mini window height among the given number of windows
     *
     * @param childCount number of windows sharing the height
     */
    private void layoutByPercentage(int childCount) {
        // Returns early so the height is never divided by zero.
        if (childCount == 0) {
            Logger.error("PortraitsView", "percentage is 0");
            return;
        }
        int margin = 0;
        int dipPixel = 2;
        int dip2px = CommonUtils.dip2px(getContext(), dipPixel);
        // 2dp is taken off for the gap. For example, with textureHeight 300px at density 3, two
        // windows get (300 - 6) / 2 = 147px each.
        int height = (textureHeight - dip2px) / childCount;
        // The same params object is given to both containers, so the margins set on it below apply
        // to both.
        LinearLayout.LayoutParams localContainerParams = new LinearLayout.LayoutParams(
            portraitsWidth, height);
        localContainerParams.gravity = Gravity.CENTER;
        localContainer.setLayoutParams(localContainerParams);
        localView.setLayoutParams(new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adds a 2dp top margin, which separates the two windows in the column.
        localContainerParams.setMargins(margin, dip2px, margin, margin);
        remoteContainer.setLayoutParams(localContainerParams);
        remoteView.setLayoutParams(new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * If the share type does not support portraits, local mini window is not displayed
     *
     * @param type type
     * @return whether the share type supports portraits
     */
    private boolean isShareTypeSupported(int type) {
        // Types 1, 3 and 5 are refused only when the product configuration disables portraits for
        // their media type; every other type is accepted.
        if (type == 1 && !ProductCfgManager.isPortraitEnabled(MediaType.SCREEN)) {
            Logger.debug("PortraitsView", "Screen share not support Portraits");
            return false;
        } else if (type == 3 && !ProductCfgManager.isPortraitEnabled(MediaType.VIRTUAL)) {
            Logger.debug("PortraitsView", "Ext camera share not support Portraits");
            return false;
        } else if (type == 5 && !ProductCfgManager.isPortraitEnabled(MediaType.POP_UP_CAMERA)) {
            Logger.debug("PortraitsView", "Popup camera share not support Portraits");
            return false;
        }
        return true;
    }

    private void createViews() {
        Context context = getContext();
        localContainer = new RoundRelativeLayout(context);
        localView = new TextureView(context);
        localContainer.addView(localView);
        remoteContainer = new RoundRelativeLayout(context);
        remoteView = new TextureView(context);
        remoteContainer.addView(remoteView);
        // The local container is added first, so it sits above the remote one in the vertical
        // layout.
        addView(localContainer);
        addView(remoteContainer);
    }

    private void calculateSize() {
        int screenWidth = UiAdaptUtils.getLongSideScreenLength(getContext());
        // For example, a long side of 2560px gives ceil(358.4) = 359px.
        portraitsWidth = (int) Math.ceil(screenWidth * 0.14f);
        Logger.debug("PortraitsView", "screenWidth is {0}", screenWidth);
        // In landscape with one window hidden the height is 8/9 of the width, so 359 gives 319
        // with integer division; otherwise it is 16/9, so 359 gives 638.
        if ((localVisibility == View.GONE || remoteVisibility == View.GONE)
            && ScreenOrientationManager.getInstance().isLandscape()) {
            textureHeight = portraitsWidth * 8 / 9;
        } else {
            textureHeight = portraitsWidth * 16 / 9;
        }
        Logger.debug("PortraitsView", "mTextureWidth is {0}，" + "mTextureHeight is {1},screenWidth is {2}",
            portraitsWidth, textureHeight, screenWidth);
    }

    private void applyContainerVisibility(int teacherVisibility, int studentVisibility) {
        // When the remote window is visible, the local container gets no stroke and the remote one
        // gets rounded corners; otherwise only the local container is rounded.
        if ((teacherVisibility == View.VISIBLE && studentVisibility == View.VISIBLE)
            || (teacherVisibility == View.GONE && studentVisibility == View.VISIBLE)) {
            ViewUiHelperUtils.setRoundLayoutStroke(localContainer, 0);
            ViewUiHelperUtils.setRoundRadius(remoteContainer, cornerRadius);
        } else {
            ViewUiHelperUtils.setRoundRadius(localContainer, cornerRadius);
        }
    }

    private void setupLocalSurface() {
        Logger.debug("PortraitsView", "initLocalListener");
        // Surface texture listening
        localView.setSurfaceTextureListener(new CommonTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.debug("PortraitsView", "mLocalVideoView local surface is");
                if (surface == null) {
                    Logger.error("PortraitsView", "local surface null");
                    return;
                }
                // The previous Surface wrapper is released before it is replaced by one around the
                // new texture.
                if (localSurface != null) {
                    localSurface.release();
                }
                localSurface = new Surface(surface);
                // Opens the camera into the new surface when the camera conditions hold.
                updateLocalRender();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.debug("PortraitsView", "onSurfaceTextureDestroyed");
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;
            }
        });
    }

    private void setupRemoteSurface() {
        remoteView.setSurfaceTextureListener(new CommonTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.debug(
                    "PortraitsView", "remote mini surface available");
                if (surface == null) {
                    Logger.error("PortraitsView", "mini remote surface null");
                    return;
                }
                if (remoteSurface != null) {
                    remoteSurface.release();
                }
                remoteSurface = new Surface(surface);
                Logger.debug(
                    "PortraitsView", "onSurfaceTextureAvailable share role: {0}",
                    UserRoleManager.getInstance().getShareRole());
                // The remote surface is bound to the "portraitStream" video only while a share is
                // running.
                if (UserRoleManager.getInstance().isInShare()) {
                    VoipCallManager.getInstance().setupRemoteVideo("portraitStream", remoteSurface);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.debug("PortraitsView", "onSurfaceTextureDestroyed");
                // As for the local view, returning true lets TextureView release the
                // SurfaceTexture itself.
                return true;
            }
        });
    }
}
