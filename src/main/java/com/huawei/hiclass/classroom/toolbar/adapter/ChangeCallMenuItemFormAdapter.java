/*
 * Maps a toolbar click action and its reported state (0 disabled, 1 enabled, 2 clicked) to a
 * CallMenuItemForm for the matching call menu item. The form then goes to the shared CallUiManager
 * singleton through onMenuItemClick. changeMenuItemForm validates the action and picks one private
 * updater. Most updaters derive the form only from the state. The loudspeaker, admin and
 * annotation updaters also consult an outside service. The clear-annotation and admin updaters
 * first report a usage event.
 */
package com.huawei.hiclass.classroom.toolbar.adapter;

import android.text.TextUtils;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.menu.AnnotationFormMapper;
import com.huawei.hiclass.classroom.menu.CloseFrontCameraService;
import com.huawei.hiclass.classroom.menu.LoudSpeakerService;
import com.huawei.hiclass.classroom.menu.WhiteboardMenuService;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

/**
 * 从工具栏的监听事件到工具栏Menu UI显示状态的处理
 * 根据传递过来的actionClick和state改变工具栏Menu图标的UI显示状态，实现Menu联动效果
 */
public class ChangeCallMenuItemFormAdapter {
    /**
     * Integer states callers pass as currentState; only STATE_CLICKED and STATE_ENABLED are
     * compared directly below, and any other value behaves like disabled.
     */
    private static final int STATE_DISABLED = 0;

    private static final int STATE_ENABLED = 1;

    private static final int STATE_CLICKED = 2;

    /**
     * Event identifiers passed to HiView.report when the clear-annotation or admin button is
     * handled.
     */
    private static final int HAWAII_EVENT_ID_CALL_MENU_ID_CALL_MENU_ITEM_CLICK_CLEAR_ANNOTATION = 992200072;

    private static final int HAWAII_EVENT_ID_CALL_MENU_ITEM_ID_CALL_MENU_ITEM_CLICK_ADMIN = 992200073;

    public void changeMenuItemForm(String clickAction, int currentState) {
        // A null or empty action is rejected here, before the switch, which would throw on a null
        // String; nothing in the UI changes.
        if (TextUtils.isEmpty(clickAction)) {
            Logger.error("ChangeCallMenuItemFormAdapter", "click action is error");
            return;
        }

        Logger.info("ChangeCallMenuItemFormAdapter", "changeMenuItemForm, clickAction:{0}, status:{1}",
                clickAction, currentState);

        switch (clickAction) {
            case "click_admin":
                updateAdminForm(currentState);
                break;
            case "click_speaker":
                // 点击了扬声器
                updateLoudspeakerForm(currentState);
                break;
            case "click_share":
                updateMenuItemForm(CallMenuItem.SUB_MENU_SHARE, currentState);
                break;
            case "click_camera_share":
                updateMenuItemForm(CallMenuItem.EXTEND_CAMERA_SHARE, currentState);
                break;
            case "click_screen_share":
                updateMenuItemForm(CallMenuItem.SCREEN_SHARE, currentState);
                break;
            case "click_camera":
                // 点击了前置摄像头关闭按钮
                updateCloseFrontCameraForm(currentState);
                break;
            case "click_popup_camera_share":
                updateMenuItemForm(CallMenuItem.POPUP_CAMERA_SHARE, currentState);
                break;
            case "click_voice":
                updateMenuItemForm(CallMenuItem.MUTE, currentState);
                break;
            case "click_mark":
                updateAnnotationForm(currentState);
                break;
            case "click_clear":
                updateClearAnnotationForm(currentState);
                break;
            case "click_difficult":
                // The whiteboard service is updated with the raw state before the generic button
                // form is refreshed.
                WhiteboardMenuService.updateWhiteboardMenu(currentState);
                updateMenuItemForm(CallMenuItem.WHITEBOARD, currentState);
                break;
            // Unknown actions only log at debug level and leave every menu item unchanged.
            default:
                Logger.debug("ChangeCallMenuItemFormAdapter", "changeIconStatus::other action");
                break;
        }
    }

    /**
     * 切换扬声器按钮样式
     *
     * @param state 当前状态
     */
    private void updateLoudspeakerForm(int state) {
        // With an external output device the state is forced to disabled, so the button never
        // shows as clicked; e.g. state 2 becomes 0 and isLoudspeakerClicked is false.
        boolean isExternalOutput = LoudSpeakerService.isExternalOutput(LoudSpeakerService.getOutputDevice());
        if (isExternalOutput) {
            // 外部音频输出时，使用未点击状态的UI样式
            state = STATE_DISABLED;
        }
        boolean isLoudspeakerClicked = state == STATE_CLICKED;
        CallMenuItemForm loudspeakerFormResult = LoudSpeakerService.getLoudspeakerForm(isLoudspeakerClicked);
        // The same action drives a different menu item on tablets than on phones.
        CallMenuItem loudspeakerMenuType = CommonUtils.isTablet()
                ? CallMenuItem.LOUDSPEAKER_TABLET
                : CallMenuItem.LOUDSPEAKER_PHONE;
        // 最后，刷新UI
        CallUiManager.getInstance().onMenuItemClick(loudspeakerMenuType, loudspeakerFormResult);
    }

    /**
     * 切换关闭前置摄像头按钮样式
     *
     * @param state 当前状态
     */
    private void updateCloseFrontCameraForm(int state) {
        // Only state 1 counts as open, so states 0 and 2 both send true to the camera command and
        // state 1 sends false.
        boolean isOpen = state == STATE_ENABLED;
        boolean isClicked = state == STATE_CLICKED;
        // 先去开启或者关闭前置摄像头，再进行图标显示
        CloseFrontCameraService.sendOpenOrCloseCameraCommand(!isOpen);
        CallMenuItemForm cameraFormResult = CloseFrontCameraService.resolveCameraForm(isOpen, isClicked);
        CallUiManager.getInstance().onMenuItemClick(CallMenuItem.CLOSE_FRONT_CAMERA, cameraFormResult);
    }

    /**
     * 切换通话工具栏中按钮的样式
     *
     * @param menuItem 要触发按钮事件的按钮实体
     * @param state 当前状态
     */
    private void updateMenuItemForm(CallMenuItem menuItem, int state) {
        boolean isClicked = state == STATE_CLICKED;
        // Every state other than 2, including disabled, maps to ENABLE, so this path never greys a
        // button out.
        CallMenuItemForm menuItemFormResult = isClicked ? CallMenuItemForm.CLICKED : CallMenuItemForm.ENABLE;
        CallUiManager.getInstance().onMenuItemClick(menuItem, menuItemFormResult);
    }

    /**
     * 触发批注
     *
     * @param state 当前批注状态
     */
    private void updateAnnotationForm(int state) {
        CallMenuItemForm menuForm = AnnotationFormMapper.getAnnotationForm(state);
        // A null form from the mapper means the state has no annotation form, and the UI is left
        // as it is.
        if (menuForm == null) {
            return;
        }
        CallUiManager.getInstance().onMenuItemClick(CallMenuItem.ANNOTATION, menuForm);
    }

    /**
     * 清除批注
     *
     * @param state 当前清除批注状态
     */
    private void updateClearAnnotationForm(int state) {
        // The event is reported on every call, whatever the state.
        HiView.report(new HiEvent(HAWAII_EVENT_ID_CALL_MENU_ID_CALL_MENU_ITEM_CLICK_CLEAR_ANNOTATION)
                .putAppInfo(BaseApplication.getAppContext()));
        boolean isClicked = state == STATE_CLICKED;
        // Here a click enables the clear button and any other state disables it; e.g. state 2
        // gives ENABLE, state 1 gives DISABLE.
        CallMenuItemForm clearAnnotationFormResult = isClicked ? CallMenuItemForm.ENABLE : CallMenuItemForm.DISABLE;
        CallUiManager.getInstance().onMenuItemClick(CallMenuItem.CLEAR_ANNOTATION, clearAnnotationFormResult);
    }

    /**
     * 切换通话工具栏中的管理按钮样式
     *
     * @param state 当前状态
     */
    private void updateAdminForm(int state) {
        HiView.report(new HiEvent(HAWAII_EVENT_ID_CALL_MENU_ITEM_ID_CALL_MENU_ITEM_CLICK_ADMIN)
                .putAppInfo(BaseApplication.getAppContext()));
        // 权限校验并更新样式
        boolean isConferenceMode = UserRoleManager.getInstance().isJoinedRoom();
        boolean isClicked = state == STATE_CLICKED;
        // The clicked form needs both a click and a joined room; state 2 outside a room still
        // yields ENABLE.
        CallMenuItemForm adminFormResult = (isClicked && isConferenceMode)
                ? CallMenuItemForm.CLICKED : CallMenuItemForm.ENABLE;
        CallUiManager.getInstance().onMenuItemClick(CallMenuItem.ADMIN, adminFormResult);
    }
}
