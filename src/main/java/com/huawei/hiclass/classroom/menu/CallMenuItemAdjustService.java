/*
 * Edits a toolbar menu list in place to match the device and session. The loudspeaker placeholder
 * becomes a phone or tablet item, the energy-save and extended-camera placeholders are replaced or
 * removed depending on support, and the admin item's form follows the user's role. adjustMenuItems
 * runs these steps in a fixed order, and only on a non-empty list.
 */
package com.huawei.hiclass.classroom.menu;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.callmenu.CallMenuRealtimeAdjustTool;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;

import java.util.List;

/**
 * 工具栏菜单项调整service
 */
public class CallMenuItemAdjustService {
    private static final String TAG = "CallMenuItemAdjustService";

    private static final String EFFECT_HANDWRITE_FOLLOW = "handwriting_follow";

    private static final String EFFECT_DOCUMENT_CORRECTION = "document_correction";

    /**
     * Admins see the item as CLICKED and everyone else sees it as ENABLE, so this step never
     * removes the item.
     */
    private void adjustAdminItem(List<CallMenuItemEntity> callMenuItemEntityList) {
        boolean isShowAdminItem = UserRoleManager.getInstance().isAdminRole();
        CallMenuRealtimeAdjustTool
            .setMenuItemForm(
                callMenuItemEntityList,
                CallMenuItem.ADMIN,
                isShowAdminItem ? CallMenuItemForm.CLICKED : CallMenuItemForm.ENABLE);
    }

    private void adjustLoudspeakerItem(List<CallMenuItemEntity> callMenuItemEntityList) {
        // Phones get the phone loudspeaker item in place of the placeholder; every other device
        // falls through to the tablet item.
        if (CommonUtils.isPhone()) {
            CallMenuRealtimeAdjustTool
                .replaceMenuItem(callMenuItemEntityList,
                    CallMenuItem.LOUDSPEAKER_PHONE,
                    CallMenuItem.LOUDSPEAKER_PLACEHOLDER);
            return;
        }
        // 非手机设备均按平板处理
        CallMenuRealtimeAdjustTool
            .replaceMenuItem(callMenuItemEntityList,
                CallMenuItem.LOUDSPEAKER_TABLET,
                CallMenuItem.LOUDSPEAKER_PLACEHOLDER);
        // Only logs: a device that is neither a phone nor a tablet still gets the tablet item.
        if (!CommonUtils.isTablet()) {
            Logger.debug(TAG, "adjustLoudspeaker unknown device type");
        }
    }

    private void adjustEnergySaveItem(List<CallMenuItemEntity> callMenuItemEntityList) {
        // Both virtual effects must be supported and the device must be a tablet. Example: a
        // tablet lacking document_correction loses the placeholder entirely instead of getting
        // ENERGY_SAVE_MODE.
        boolean isSupportEnergySaveEffect = ProductCfgManager
            .isEffectSupported(MediaType.VIRTUAL, EFFECT_HANDWRITE_FOLLOW)
            && ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, EFFECT_DOCUMENT_CORRECTION);
        if (!isSupportEnergySaveEffect || !CommonUtils.isTablet()) {
            CallMenuRealtimeAdjustTool
                .removeMenuItem(callMenuItemEntityList, CallMenuItem.ENERGY_SAVE_MODE_PLACEHOLDER);
            return;
        }
        CallMenuRealtimeAdjustTool
            .replaceMenuItem(callMenuItemEntityList,
                CallMenuItem.ENERGY_SAVE_MODE,
                CallMenuItem.ENERGY_SAVE_MODE_PLACEHOLDER);
    }

    private void adjustExtendCameraItem(List<CallMenuItemEntity> callMenuItemEntityList) {
        boolean isSupportExtDevice = ExtDeviceManager.getInstance().isVirtualDeviceSupported();
        Logger.debug(TAG, "isSupportExtDevice is {0}", isSupportExtDevice);
        // With virtual device support the placeholder becomes the extended camera share item;
        // otherwise the placeholder is removed.
        if (isSupportExtDevice) {
            CallMenuRealtimeAdjustTool
                .replaceMenuItem(callMenuItemEntityList,
                    CallMenuItem.EXTEND_CAMERA_SHARE,
                    CallMenuItem.EXTEND_CAMERA_SHARE_PLACEHOLDER);
            return;
        }
        CallMenuRealtimeAdjustTool
            .removeMenuItem(callMenuItemEntityList, CallMenuItem.EXTEND_CAMERA_SHARE_PLACEHOLDER);
    }

    /**
     * 调整工具栏菜单项，用于对工具栏菜单实例动态调节，如删除某菜单项、替换某菜单项等操作
     *
     * @param callMenuItemEntityList 待调节的工具栏菜单实例列表，直接修改此实例列表即可
     */
    public void adjustMenuItems(List<CallMenuItemEntity> callMenuItemEntityList) {
        // Lists that CollectionUtils.isEmpty rejects are left untouched.
        if (CollectionUtils.isEmpty(callMenuItemEntityList)) {
            Logger.debug(TAG, "callMenuItemEntityList invalid parameter");
            return;
        }
        // Each step looks for a different placeholder or item, and each one sees the list as the
        // earlier steps left it.
        adjustLoudspeakerItem(callMenuItemEntityList);
        adjustEnergySaveItem(callMenuItemEntityList);
        adjustExtendCameraItem(callMenuItemEntityList);
        adjustAdminItem(callMenuItemEntityList);
    }
}
