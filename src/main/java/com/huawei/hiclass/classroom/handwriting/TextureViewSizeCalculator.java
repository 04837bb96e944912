/*
 * Decides the width-to-height ratio of the handwriting texture view and shares it with the remote
 * side. The choice depends on whether the remote feature value allows external camera view
 * adjustment, on the share or next role, and on the render orientation. Each choice is cached in
 * calculatedSize. sendHandwritingSizeRatio sends the current ratio as JSON in a command.
 * calculateRemoteHandWritingSizeRatio handles the incoming side, caching a parsed ratio and hiding
 * the loading view when the ratio changes. One holder-based singleton owns the cache for both
 * directions.
 */
package com.huawei.hiclass.classroom.handwriting;

import com.alibaba.fastjson.JSON;
import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.common.feature.ExtCameraViewAdjustFeature;
import com.huawei.hiclass.businessdelivery.common.feature.FeatureManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.businessdelivery.media.render.RenderOrientation;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragmentProxy;
import com.huawei.hiclass.common.ui.utils.Size;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;

public class TextureViewSizeCalculator {
    private static final String TAG = "TextureViewSizeCalculator";
    private Size calculatedSize;

    /**
     * The JVM creates INSTANCE when the holder class first loads, on the first getInstance call,
     * and class loading makes this thread-safe without explicit locking.
     */
    private static class InstanceHolder {
        private static final TextureViewSizeCalculator INSTANCE = new TextureViewSizeCalculator();

        private InstanceHolder() {
        }
    }

    private TextureViewSizeCalculator() {
    }

    public static TextureViewSizeCalculator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Gives 16:9 when adjustment is unsupported. When it is supported, a share or next role of 3
     * picks by orientation: LEFT or RIGHT gives 9:16, and anything else gives 16:9. Other roles
     * reuse the cached size, which may be what the remote side last sent, with 16:9 when nothing
     * is cached. Each call also updates ExtendCameraManager's support flag.
     */
    public Size getTextureViewSize() {
        if (!isExtCameraViewAdjustSupported()) {
            Logger.info(TAG, " not isSupportExtCameraViewAdjust");
            ExtendCameraManager.getInstance().setSupportViewAdjust(false);
            return setSizeRatio(16, 9);
        }

        ExtendCameraManager.getInstance().setSupportViewAdjust(true);
        if (UserRoleManager.getInstance().getShareRole()
                == 3 || UserRoleManager.getInstance().getNextRole()
                == 3) { // View update for calling parties
            Logger.debug(TAG, "CALL_ROLE_CALLER");
            RenderOrientation orientation = ExtendCameraManager.getInstance()
                    .getRenderOrientation();
            if (orientation == RenderOrientation.LEFT
                    || orientation == RenderOrientation.RIGHT) {
                Logger.debug(TAG, "handwriting view width height ratio change");
                return setSizeRatio(9, 16);
            } else {
                return setSizeRatio(16, 9);
            }
        } else { // View update for called parties
            return calculatedSize == null ? setSizeRatio(16, 9) : calculatedSize;
        }
    }

    /**
     * Building the text goes through getTextureViewSize, so it also refreshes the cache and the
     * support flag.
     */
    private String getTextureViewSizeRatio() {
        Logger.debug(TAG, "getTextureViewSizeRatioToRemote");
        return FastJsonUtil.toJsonString(getTextureViewSize());
    }

    public void sendHandwritingSizeRatio() {
        Logger.debug(TAG, "sendHandwritingSizeRatioToRemote");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.SetRemoteHandWritingSizeRatio,
                getTextureViewSizeRatio());
    }

    /**
     * A blank feature value returns null, which callers treat as unsupported; otherwise the value
     * is parsed with fastjson.
     */
    private ExtCameraViewAdjustFeature getExtCameraFeature() {
        String remoteFeatureVal = FeatureManager.getCurrentFeature().getFeatureValue("ext_camera_view_adjust");
        if (StringUtils.isBlankString((remoteFeatureVal))) {
            Logger.warn(TAG, "ExtCameraViewAdjustFeature --> remoteFeatureVal is empty");
            return null;
        }
        return JSON.parseObject(remoteFeatureVal, ExtCameraViewAdjustFeature.class);
    }

    private boolean isExtCameraViewAdjustSupported() {
        ExtCameraViewAdjustFeature extCameraViewAdjustFeature = getExtCameraFeature();
        if (extCameraViewAdjustFeature == null) {
            Logger.warn(TAG, "ExtCameraViewAdjustFeature --> feature is null");
            return false;
        }
        return extCameraViewAdjustFeature.isSupportExtCameraViewAdjust();
    }

    /**
     * Replaces the cache on every call and returns the new object.
     */
    private Size setSizeRatio(int widthRatio, int heightRatio) {
        Logger.debug(TAG, "widthRatio is {0}, heightRatio is {1}", widthRatio, heightRatio);
        calculatedSize = new Size(widthRatio, heightRatio);
        return calculatedSize;
    }

    /**
     * When nothing is cached or the size differs by Size.equals, a copy is stored and true is
     * returned. An equal size returns false and leaves the cache as it is.
     */
    private boolean isSizeChanged(Size size) {
        if (calculatedSize == null) {
            calculatedSize = new Size(size.getWidth(), size.getHeight());
            return true;
        } else if (calculatedSize.equals(size)) {
            Logger.debug(TAG, "isSizeChange -> no size change");
            return false;
        } else {
            calculatedSize = new Size(size.getWidth(), size.getHeight());
            return true;
        }
    }

    /**
     * Blank content resets the cache to 16:9 without hiding the loading view. A parsed size that
     * changes the cache hides the loading view, while a null parse result or an unchanged size
     * does nothing. For example, with 16:9 cached, content that parses to 9 by 16 replaces the
     * cache and hides the loading view.
     */
    public void calculateRemoteHandWritingSizeRatio(String content) {
        Logger.debug(TAG, "calculateRemoteHandWritingSizeRatio content{0}", content);
        if (StringUtils.isBlankString(content)) {
            Logger.warn(TAG, "calculateRemoteHandWritingSizeRatio -> no content");
            setSizeRatio(16, 9);
            return;
        }
        Size size = FastJsonUtil.parseObject(content, Size.class);
        if (size != null && isSizeChanged(size)) {
            Logger.debug(TAG, "calculateRemoteTextureViewSizeRatio -> size changed");
            RemoteAssistantMainFragmentProxy.getInstance().hideLoading();
        }
    }
}
