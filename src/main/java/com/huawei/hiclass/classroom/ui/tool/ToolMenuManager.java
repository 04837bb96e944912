package com.huawei.hiclass.classroom.ui.tool;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.R;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.common.utils.RemoteAssistantToolUtils;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.share.ShareUtils;
import com.huawei.hiclass.classroom.menu.ShareMenuService;
import com.huawei.hiclass.classroom.model.MenuImageText;
import com.huawei.hiclass.classroom.model.PositionPair;
import com.huawei.hiclass.classroom.toolbar.adapter.ChangeCallMenuItemFormAdapter;
import com.huawei.hiclass.classroom.ui.adapter.ToolsListAdapter;
import com.huawei.hiclass.classroom.ui.view.MenuListPopupView;
import com.huawei.hiclass.classroom.wbds.ActivityTracker;
import com.huawei.hiclass.classroom.wbds.mgmt.WhiteBoardHistoryActivity;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tool bar menu manager
 *
 */
@NotObfuscationPointCut
public class ToolMenuManager {
    private static final String TAG = "ToolMenuManager";

    // 0:Unknown,1:wired headset,2:Bluetooth headset
    private static final int HEAD_PHONE_TYPE_DEFAULT = 0;
    private static final int HEAD_PHONE_TYPE_WIRED = 1;
    private static final int HEAD_PHONE_TYPE_BLUETOOTH = 2;

    /**
     * Monitor for the double-checked creation in getInstance; it is static because no instance
     * exists yet when the first caller needs it.
     */
    private static final Object LOCK = new Object();

    // tool bar menu list
    private List<MenuImageText> mToolMenus = new ArrayList<>(10);

    /**
     * Volatile so that a thread skipping the synchronized block in getInstance sees a fully
     * constructed instance and not a partly initialised one.
     */
    private static volatile ToolMenuManager sInstance;

    /**
     * Filled once in the constructor and never changed afterwards. Keyed by action name; each
     * SparseArray maps a status key (0, 1, 2 or -1) to a PositionPair of two drawable ids, and
     * some slots hold null.
     */
    private Map<String, SparseArray<PositionPair>> mIconMaps;
    // phone and pad port main menu data
    private List<MenuImageText> mPadPortraitToolMenus = new ArrayList<>(10);
    // phone port main menu data
    private List<MenuImageText> mPhonePortraitToolMenus = new ArrayList<>(10);
    // landscape main menu data
    private List<MenuImageText> mToolLandscapeMenus = new ArrayList<>(10);
    // share menu data
    private List<MenuImageText> mShareMenus = new ArrayList<>(10);
    // more menu data
    private List<MenuImageText> mMoreMenus = new ArrayList<>(10);
    // phone port more menu data
    private List<MenuImageText> mPhonePortraitMoreMenus = new ArrayList<>(10);
    // pad port more menu data
    private List<MenuImageText> mPadPortraitMoreMenus = new ArrayList<>(10);
    // landscape more menu data
    private List<MenuImageText> mMoreLandscapeMenus = new ArrayList<>(10);
    // whiteboard menu data
    private List<MenuImageText> mRwbMenus = new ArrayList<>(10);
    // tool recyclerView adapter
    private ToolsListAdapter mToolsListAdapter;
    // tool recyclerView
    private HwRecyclerView mToolsRecyclerView;
    // share popup window
    private MenuListPopupView mSharePopupView;
    // remote whiteboard popup window
    private MenuListPopupView mRwbPopupView;
    // more menu popup window
    private MenuListPopupView mMorePopupView;
    /**
     * Local on/off toggle flipped on every tool bar speaker tap, used only to choose the state
     * value reported by clickSpeaker. release() resets it to false.
     */
    private boolean mIsClickSpeaker = false;
    /**
     * This view and the next three are looked up in the choose-whiteboard dialog each time it is
     * shown; until then they stay null, and updateRwbIcon checks two of them before writing.
     */
    private RelativeLayout mRlDifficult;
    private HwImageView mIvWitheBoard;
    private HwTextView mHwWitheBoardText;
    private RelativeLayout mRlHistory;
    /**
     * Holds the most recently built choose-whiteboard dialog. A new dialog replaces this reference
     * on every showChooseWhiteboardDialog call, after any earlier one has been dismissed.
     */
    private AlertDialog mChooseWhiteboardDialog;

    // share button click status
    private AtomicBoolean mShareButtonCanClick = new AtomicBoolean(false);

    /**
     * Private so getInstance is the only way to create the singleton; the icon table is built here
     * once and is not rebuilt on later init calls.
     */
    private ToolMenuManager() {
        initIconMaps();
    }

    /**
     * Container for storing status resources
     * The container structure is - ActionName,<Status,PositionPair>
     */
    private void initIconMaps() {
        // Actions not put here, such as click_share or click_more, make getMenuResource return
        // null.
        mIconMaps = new HashMap<>();
        // Each call passes pairs in the order of status keys 0, 1, 2 and -1, as getSparseArray
        // stores them.
        mIconMaps.put("click_camera", getSparseArray(
            new PositionPair(2131231090, 2131231087),
            new PositionPair(2131231093, 2131231088),
            new PositionPair(2131231089, 2131231086), null));

        // The status-2 pair depends on CommonUtils.isTablet(), evaluated once when the map is
        // built.
        mIconMaps.put("click_speaker", getSparseArray(
            new PositionPair(2131231081, 2131231078),
            new PositionPair(2131231084, 2131231080),
            new PositionPair(
                CommonUtils.isTablet() ? 2131231082
                    : 2131231035,
                CommonUtils.isTablet() ? 2131231079
                    : 2131231036), null));
        // A null first argument leaves status 0 of this action mapped to null, so
        // getMenuResource("click_voice", 0) returns null.
        mIconMaps.put("click_voice", getSparseArray(null,
            new PositionPair(2131231057, 2131231054),
            new PositionPair(2131231055, 2131231053), null));

        // Unlike the other actions, status -1 here has a pair, and it is the same pair as status
        // 0.
        mIconMaps.put("click_mark", getSparseArray(new PositionPair(2131231040,
                2131231037),
            new PositionPair(2131231042, 2131231038),
            new PositionPair(2131231044, 2131231039),
            new PositionPair(2131231040, 2131231037)));

        mIconMaps.put("click_difficult", getSparseArray(
            new PositionPair(2131231029, 2131231026),
            new PositionPair(2131231031,
                2131231027),
            new PositionPair(2131231033,
                2131231028),
            null));
    }

    private SparseArray<PositionPair> getSparseArray(PositionPair positionZero, PositionPair positionOne,
        PositionPair positionTwo, PositionPair positionThree) {
        // Null pairs are stored as real entries. SparseArray.get returns null both for them and
        // for keys that were never put, so a caller cannot tell the two apart.
        SparseArray<PositionPair> array = new SparseArray<>();
        array.put(0, positionZero);
        array.put(1, positionOne);
        array.put(2, positionTwo);
        // Key -1 matches the status that updateShareIconDisable writes into menu items.
        array.put(-1, positionThree);
        return array;
    }

    /**
     * Get PositionPair by key and status
     *
     * @param key    action name
     * @param status click status 0/1/2
     * @return PositionPair
     */
    public PositionPair getMenuResource(String key, int status) {
        // Two lookups: the action name selects a status table, then the status selects the pair.
        // Example: ("click_camera", 1) returns the pair built from 2131231093 and 2131231088.
        SparseArray<PositionPair> array = mIconMaps.get(key);
        if (array != null) {
            // Any status other than -1, 0, 1 or 2 returns null here, as do slots that were filled
            // with null.
            return array.get(status);
        } else {
            return null;
        }
    }

    /**
     * create tool bar single instance
     *
     * @return ToolMenuManager
     */
    public static ToolMenuManager getInstance() {
        // First check without the lock keeps later calls cheap; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ToolMenuManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialize Tools Menu View
     *
     * @param toolView tool bar parent view
     */
    public void initTopRecyclerView(View toolView) {
        // Rebuilds every menu list and replaces the adapter, so it can be called again for a new
        // tool bar view. A null view leaves all state untouched.
        Logger.debug(TAG, "initTopRecyclerView");
        if (toolView == null) {
            Logger.error(TAG, "toolView is null");
            return;
        }
        // Menu data must be built before the adapter is created, because the adapter receives
        // mToolMenus itself and shows whatever that list holds.
        initMenuData();
        mToolsRecyclerView = toolView.findViewById(R.id.rcv_tools);
        Application context = ApplicationUtil.getApplication();
        // With no item animator, the notifyItemChanged calls made on status updates redraw the row
        // without a change animation.
        mToolsRecyclerView.setItemAnimator(null);

        // Horizontal layout with scrolling turned off, so items past the visible width cannot be
        // scrolled into view.
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mToolsRecyclerView.setLayoutManager(manager);
        mToolsRecyclerView.setFocusable(false);
        // The adapter shares mToolMenus by reference; the update methods change items inside that
        // list and then notify the adapter with the item's index.
        mToolsListAdapter = new ToolsListAdapter(context, mToolMenus);
        mToolsListAdapter.setOnToolMenuClickListener(this::onMenuToolsClick);
        mToolsRecyclerView.setAdapter(mToolsListAdapter);
    }

    /**
     * initialize tool bar data
     */
    private void initMenuData() {
        // Only the two active lists are cleared here; each per-layout list is cleared by its own
        // init method before it is refilled.
        mToolMenus.clear();
        mMoreMenus.clear();
        // The landscape set is always built, so updateToolMoreMenuData can switch to landscape
        // later without rebuilding.
        initLandscapeMenuData();
        if (CommonUtils.isTablet()) {
            initPortraitPadMenuData();
        } else if (CommonUtils.isFoldScreen()) {
            initPortraitPadMenuData();
            initPortraitMenuData();
        } else {
            initPortraitMenuData();
        }
        // Picks which prepared pair becomes active: landscape first, then the pad set for tablets
        // or an unfolded foldable, otherwise the phone set.
        if (ScreenOrientationManager.getInstance().isLandscape()) {
            setMenuDatas(mToolLandscapeMenus, mMoreLandscapeMenus);
        } else if (CommonUtils.isTablet()
            || CommonUtils.isFoldScreenExpanded(ApplicationUtil.getApplication())) {
            setMenuDatas(mPadPortraitToolMenus, mPadPortraitMoreMenus);
        } else {
            setMenuDatas(mPhonePortraitToolMenus, mPhonePortraitMoreMenus);
        }
    }

    /**
     * assignment tool bar data
     *
     * @param toolsMenus tool bar
     * @param moreMenus  more
     */
    private void setMenuDatas(List<MenuImageText> toolsMenus, List<MenuImageText> moreMenus) {
        // Only references are copied, so mToolMenus and the chosen per-layout list share the same
        // item objects, and a status set through either one is seen by both.
        mToolMenus.addAll(toolsMenus);
        mMoreMenus.addAll(moreMenus);
    }

    /**
     * initialize landscape bar data
     */
    private void initLandscapeMenuData() {
        // Tool bar order is screenshot, speaker, voice, camera, share, mark, difficult, more, and
        // the adapter shows it in this order.
        mToolLandscapeMenus.clear();
        mToolLandscapeMenus.add(new MenuImageText("click_screenshot", 2131231536,
            2131821006));
        // With a wired or Bluetooth headset connected, the speaker item is added with status 0 and
        // applyAudioState(false) is called; without one it gets a different icon and the
        // three-argument constructor.
        int headSetType = getHeadSetType();
        if (headSetType == HEAD_PHONE_TYPE_BLUETOOTH || headSetType == HEAD_PHONE_TYPE_WIRED) {
            mToolLandscapeMenus.add(new MenuImageText("click_speaker",
                2131231081, 2131821026, 0));
            RemoteAssistantToolUtils.getInstance().applyAudioState(false);
        } else {
            mToolLandscapeMenus
                .add(new MenuImageText("click_speaker", 2131231084,
                    2131821026));
        }
        mToolLandscapeMenus.add(new MenuImageText("click_voice",
            2131231057, 2131820912));
        mToolLandscapeMenus.add(new MenuImageText("click_camera",
            2131231093, 2131820739));
        // Share starts with status 0 until setShareButtonEnabled has set the flag. With status 0,
        // showSharePopupView ignores taps on the share button.
        if (mShareButtonCanClick.get()) {
            mToolLandscapeMenus
                .add(new MenuImageText("click_share", 2131231071,
                    2131821015));
        } else {
            mToolLandscapeMenus
                .add(new MenuImageText("click_share", 2131231069,
                    2131821015, 0));
        }
        mToolLandscapeMenus.add(new MenuImageText("click_mark",
            2131231040, 2131820715, 0));
        mToolLandscapeMenus.add(new MenuImageText("click_difficult",
            2131231029, 2131820813, 0));
        mToolLandscapeMenus.add(new MenuImageText("click_more", 2131231050,
            2131820911));
        // The share popup list is rebuilt here and again in initPortraitPadMenuData with the same
        // items; the later call replaces this content.
        mShareMenus.clear();
        mShareMenus.add(new MenuImageText("click_screen_share",
            2131231075, 2131821005));
        // Camera share appears only when an external virtual device is supported, and pop-up
        // camera share only when that media type is enabled in the product configuration.
        if (ExtDeviceManager.getInstance().isVirtualDeviceSupported()) {
            mShareMenus.add(new MenuImageText("click_camera_share",
                2131231059, 2131820846));
        }
        if (ProductCfgManager.isMediaTypeEnabled(MediaType.POP_UP_CAMERA)) {
            mShareMenus.add(new MenuImageText("click_popup_camera_share",
                2131231062, 2131820989));
        }
        // The landscape more menu and the remote whiteboard menu are built only from this method,
        // so every initMenuData call rebuilds them.
        initMoreLandscapeMenus();
        initRwbMenus();
    }

    /**
     * initialize vertical pad bar data
     */
    private void initPortraitPadMenuData() {
        // Pad portrait bar keeps five items; speaker, voice and camera move into its more menu.
        mPadPortraitToolMenus.clear();
        mPadPortraitToolMenus.add(new MenuImageText("click_screenshot", 2131231536,
            2131821006));
        // Here share always uses the three-argument constructor, with no check of
        // mShareButtonCanClick as in the landscape set.
        mPadPortraitToolMenus.add(new MenuImageText("click_share", 2131231071,
            2131821015));
        mPadPortraitToolMenus.add(new MenuImageText("click_mark",
            2131231040, 2131820715, 0));
        mPadPortraitToolMenus.add(new MenuImageText("click_difficult",
            2131231029, 2131820813, 0));
        mPadPortraitToolMenus.add(new MenuImageText("click_more", 2131231050,
            2131820911));
        mShareMenus.clear();
        mShareMenus.add(new MenuImageText("click_screen_share",
            2131231075, 2131821005));
        if (ExtDeviceManager.getInstance().isVirtualDeviceSupported()) {
            mShareMenus.add(new MenuImageText("click_camera_share",
                2131231059, 2131820846));
        }
        if (ProductCfgManager.isMediaTypeEnabled(MediaType.POP_UP_CAMERA)) {
            mShareMenus.add(new MenuImageText("click_popup_camera_share",
                2131231062, 2131820989));
        }
        // The pad portrait more menu is built after the shared share list, because
        // initPadPortraitMenus reads the headset state again on its own.
        initPadPortraitMenus();
    }

    /**
     * initialize vertical bar data
     */
    private void initPortraitMenuData() {
        // Phone portrait bar shows only share and more; every other action sits in the phone more
        // menu.
        mPhonePortraitToolMenus.clear();
        mPhonePortraitToolMenus.add(new MenuImageText("click_share",
            2131231071, 2131821015));
        mPhonePortraitToolMenus
            .add(new MenuImageText("click_more", 2131231050, 2131820911));

        mPhonePortraitMoreMenus.clear();
        // The screenshot icon id differs from the one in the landscape and pad tool bars.
        mPhonePortraitMoreMenus.add(new MenuImageText("click_screenshot", 2131231537,
            2131821006));

        // Same headset rule as the landscape bar: a connected headset puts the speaker in status 0
        // and calls applyAudioState(false), so that call can run more than once in a single
        // initMenuData pass.
        int headSetType = getHeadSetType();
        if (headSetType == HEAD_PHONE_TYPE_BLUETOOTH || headSetType == HEAD_PHONE_TYPE_WIRED) {
            mPhonePortraitMoreMenus.add(new MenuImageText("click_speaker",
                2131231078, 2131821026, 0));
            RemoteAssistantToolUtils.getInstance().applyAudioState(false);
        } else {
            mPhonePortraitMoreMenus
                .add(new MenuImageText("click_speaker", 2131231080,
                    2131821026));
        }
        mPhonePortraitMoreMenus.add(new MenuImageText("click_voice",
            2131231054, 2131820912));
        mPhonePortraitMoreMenus
            .add(new MenuImageText("click_camera", 2131231088,
                2131820739));
        mPhonePortraitMoreMenus.add(new MenuImageText("click_mark",
            2131231037, 2131820715, 0));
        mPhonePortraitMoreMenus.add(
            new MenuImageText("click_difficult", 2131231026,
                2131820813, 0));
        // Invite, admin and clear appear in every more menu; the admin title is chosen once here
        // from the user's role and changed later only by updateAdminIcon.
        mPhonePortraitMoreMenus.add(new MenuImageText("click_invite_share",
            2131231048, 2131820866));
        mPhonePortraitMoreMenus.add(new MenuImageText("click_admin",
            2131231065,
            UserRoleManager.getInstance().isAdminRole() ? 2131821009 : 2131820721));
        // Clear starts in status 0; onMenuPopupClick ignores taps on items with status 0.
        mPhonePortraitMoreMenus.add(new MenuImageText("click_clear", 2131231022,
            2131820752, 0));
    }

    /**
     * initialize landscape more menu bar data
     */
    private void initMoreLandscapeMenus() {
        // Landscape more menu holds only the items that do not fit on the landscape bar.
        mMoreLandscapeMenus.clear();
        mMoreLandscapeMenus.add(new MenuImageText("click_invite_share",
            2131231048,
            2131820866));
        mMoreLandscapeMenus.add(new MenuImageText("click_admin", 2131231065,
            UserRoleManager.getInstance().isAdminRole() ? 2131821009 : 2131820721));
        mMoreLandscapeMenus.add(new MenuImageText("click_clear", 2131231022,
            2131820752, 0));
        // Mode manager needs both virtual effects supported; in landscape it is also limited to
        // tablets.
        final boolean isEffectEnabled =
            ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, "handwriting_follow")
                && ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, "document_correction");
        // Example: a phone that supports both effects shows mode manager in portrait (via
        // initPadPortraitMenus on an unfolded foldable) but not in the landscape more menu.
        if (isEffectEnabled && CommonUtils.isTablet()) {
            mMoreLandscapeMenus
                .add(new MenuImageText("click_mode_manager", 2131231514,
                    2131820878));
        }
    }

    /**
     * initialize vertical pad more menu bar data
     */
    private void initPadPortraitMenus() {
        // Pad more menu holds speaker, voice and camera because the pad portrait bar leaves them
        // out.
        mPadPortraitMoreMenus.clear();
        // Each of the three headset checks queries the audio and Bluetooth state again, so their
        // results can differ if a headset connects while the menus are being built.
        int headSetType = getHeadSetType();
        if (headSetType == HEAD_PHONE_TYPE_BLUETOOTH || headSetType == HEAD_PHONE_TYPE_WIRED) {
            mPadPortraitMoreMenus.add(new MenuImageText("click_speaker", 2131231078,
                2131821026, 0));
            RemoteAssistantToolUtils.getInstance().applyAudioState(false);
        } else {
            mPadPortraitMoreMenus.add(new MenuImageText("click_speaker",
                2131231080, 2131821026));
        }
        mPadPortraitMoreMenus.add(new MenuImageText("click_voice",
            2131231054, 2131820912));
        mPadPortraitMoreMenus.add(new MenuImageText("click_camera", 2131231088,
            2131820739));
        mPadPortraitMoreMenus.add(new MenuImageText("click_invite_share",
            2131231048, 2131820866));
        mPadPortraitMoreMenus.add(new MenuImageText("click_admin",
            2131231065,
            UserRoleManager.getInstance().isAdminRole() ? 2131821009 : 2131820721));
        mPadPortraitMoreMenus.add(new MenuImageText("click_clear", 2131231022,
            2131820752, 0));
        final boolean isEffectEnabled =
                ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, "handwriting_follow")
            && ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, "document_correction");
        // Unlike the landscape menu there is no tablet check here, since this list is only chosen
        // for tablets or an unfolded foldable.
        if (isEffectEnabled) {
            mPadPortraitMoreMenus
                .add(new MenuImageText("click_mode_manager", 2131231514,
                    2131820878));
        }
    }

    /**
     * initialize remote whiteboard menu bar data
     */
    private void initRwbMenus() {
        // Status 1 for click_sub_difficult matches the non-shared state that updateRwbIcon writes
        // back for any status other than 2.
        mRwbMenus.clear();
        mRwbMenus.add(new MenuImageText("click_sub_difficult",
            2131231095,
            2131820813, 1));
        mRwbMenus.add(new MenuImageText("click_history_difficult",
            2131231046,
            2131820815));
    }

    /**
     * update pop-up window position
     */
    public void updatePopupWindowPosition() {
        // Every showing popup is repositioned; the boolean passed matches the one each popup gets
        // in its show call (true only for the more popup).
        if (mSharePopupView != null && mSharePopupView.isShowing()) {
            Logger.debug(TAG, "update share popup window position");
            mSharePopupView.updatePosition(false);
        }
        if (mMorePopupView != null && mMorePopupView.isShowing()) {
            Logger.debug(TAG, "update more popup window position");
            mMorePopupView.updatePosition(true);
        }
        if (mRwbPopupView != null && mRwbPopupView.isShowing()) {
            Logger.debug(TAG, "update rwb popup window position");
            mRwbPopupView.updatePosition(false);
        }
    }

    /**
     * 菜单点击
     */
    private void onMenuToolsClick(View view, MenuImageText menuImageText) {
        // Tool bar tap handler; the adapter calls it with the tapped view so the popup can anchor
        // to it.
        if (menuImageText == null) {
            Logger.error(TAG, "onMenuToolsClick::menuImageText is null");
            return;
        }
        final String action = menuImageText.getAction();
        Logger.debug(TAG, "onMenuToolsClick::clickAction={0}", action);
        if (action == null) {
            Logger.error(TAG, "onMenuToolsClick::clickAction is null");
            return;
        }
        // The action string is turned into an index first and the index is dispatched in a second
        // switch; unknown actions keep -1 and reach the default branch.
        int menuType = -1;
        switch (action) {
            case "click_screenshot":
                menuType = 0;
                break;
            case "click_speaker":
                menuType = 1;
                break;
            case "click_voice":
                menuType = 2;
                break;
            case "click_camera":
                menuType = 3;
                break;
            case "click_share":
                menuType = 4;
                break;
            case "click_mark":
                menuType = 5;
                break;
            case "click_difficult":
                menuType = 6;
                break;
            case "click_more":
                menuType = 7;
                break;
            default:
                break;
        }
        switch (menuType) {
            case 0:
                clickScreenShot();
                break;
            case 1:
                clickSpeaker();
                break;
            case 2:
                clickVoice();
                break;
            case 3:
                clickCamera();
                break;
            case 4:
                // Share passes the item's status so a disabled share button (status 0) opens
                // nothing.
                showSharePopupView(view, menuImageText.getStatus());
                break;
            case 5:
                clickMark();
                break;
            case 6:
                // The difficult button opens the remote whiteboard popup, not the
                // choose-whiteboard dialog used by the popup path.
                showRwbPopupView(view);
                break;
            case 7:
                showMorePopupView(view);
                break;
            default:
                Logger.debug(TAG, "onMenuToolsClick::other action");
                break;
        }
        // Runs for every tap, including unknown actions and share taps that were ignored.
        ToolViewManager.getInstance().startCallTimer();
    }

    /**
     * popup menu click listener
     */
    @RepeatClickEvent
    private void onMenuPopupClick(MenuImageText menuImageText) {
        // Shared by all three popups. Items with status 0 are ignored before the action is
        // dispatched, so a disabled clear or speaker entry does nothing.
        if (menuImageText == null) {
            Logger.error(TAG, "onMenuPopupClick::menuImageText is null");
            return;
        }
        if (menuImageText.getStatus() == 0) {
            Logger.info(TAG, "onMenuPopupClick: menu {0} is disabled.", menuImageText.getAction());
            return;
        }
        String action = menuImageText.getAction();
        if (action == null) {
            Logger.error(TAG, "onMenuPopupClick::clickAction is null");
            return;
        }
        // The call timer restarts only for enabled items with an action; the early returns above
        // skip it.
        onMenuPopupClickAction(action);
        ToolViewManager.getInstance().startCallTimer();
    }

    /**
     * dispatch popup menu click action
     *
     * @param action click action
     */
    private void onMenuPopupClickAction(String action) {
        // Runs for every action before the switch; it handles the difficult, sub-difficult and
        // history actions, which then fall through the switch to the default log.
        handleSubOrMoreDifficultClickAction(action);
        switch (action) {
            case "click_screenshot":
                // Each case reposts the same action name as a KeyValue with a null value;
                // subscribers elsewhere do the work.
                EventBus.getDefault().post(new KeyValue("click_screenshot", null));
                break;
            case "click_screen_share":
                EventBus.getDefault().post(new KeyValue("click_screen_share", null));
                break;
            case "click_camera_share":
                EventBus.getDefault().post(new KeyValue("click_camera_share", null));
                break;
            case "click_popup_camera_share":
                EventBus.getDefault().post(new KeyValue("click_popup_camera_share", null));
                break;
            case "click_admin":
                EventBus.getDefault().post(new KeyValue("click_admin", null));
                break;
            case "click_clear":
                EventBus.getDefault().post(new KeyValue("click_clear", null));
                break;
            case "click_speaker":
                EventBus.getDefault().post(new KeyValue("click_speaker", null));
                break;
            case "click_voice":
                EventBus.getDefault().post(new KeyValue("click_voice", null));
                break;
            case "click_camera":
                EventBus.getDefault().post(new KeyValue("click_camera", null));
                break;
            case "click_mark":
                EventBus.getDefault().post(new KeyValue("click_mark", null));
                break;
            case "click_invite_share":
                EventBus.getDefault().post(new KeyValue("click_invite_share", null));
                break;
            case "click_mode_manager":
                EventBus.getDefault().post(new KeyValue("click_mode_manager", null));
                break;
            default:
                Logger.debug(TAG, "onMenuPopupClick::other action");
                break;
        }
    }

    /**
     * initialize popup share menu
     */
    private void initSharePopupView() {
        // Created lazily on the first share tap and bound to mShareMenus itself, so later edits in
        // that list show after refresh().
        mSharePopupView = new MenuListPopupView(mShareMenus,
            (view, menuImageText) -> onMenuPopupClick(menuImageText));
    }

    /**
     * initialize popup more menu
     */
    private void initMorePopupView() {
        // Bound to the mMoreMenus list object; updateToolMoreMenuData replaces this popup after it
        // refills that list.
        mMorePopupView = new MenuListPopupView(mMoreMenus,
            (view, menuImageText) -> onMenuPopupClick(menuImageText));
    }

    /**
     * initialize pop-up menu remote whiteboard
     */
    private void initRwbPopupView() {
        // Bound to mRwbMenus, which updateRwbIcon changes in place before refreshing.
        mRwbPopupView = new MenuListPopupView(mRwbMenus,
            (view, menuImageText) -> onMenuPopupClick(menuImageText));
    }

    /**
     * show remote whiteboard menu popup window(popup remote)
     */
    private void showRwbPopupView(View view) {
        // If stopWhiteBoardIfEnabled returns true the tap is used up and no popup opens.
        if (RemoteAssistantToolUtils.getInstance().stopWhiteBoardIfEnabled()) {
            return;
        }
        // No popup while the whiteboard history activity is open.
        if (ActivityTracker.isActivityOpen(WhiteBoardHistoryActivity.class.getName())) {
            Logger.debug(TAG, "opening Whiteboard History Activity, no need showRwbPopupView");
            return;
        }
        // Closing the other two popups first keeps at most one tool bar popup on screen.
        dismissPopupView(mSharePopupView);
        dismissPopupView(mMorePopupView);
        if (mRwbPopupView == null) {
            initRwbPopupView();
        }
        // A second tap on the same button closes the popup and stops the popup timer instead of
        // reopening it.
        if (mRwbPopupView.isShowing()) {
            mRwbPopupView.dismiss();
            ToolViewManager.getInstance().stopPopupWindowTimer();
        } else {
            // The item count is set on every show, since mRwbMenus may have changed size after an
            // initMenuData call.
            mRwbPopupView.setItemCount(mRwbMenus.size());
            mRwbPopupView.show(view, false);
        }
    }

    /**
     * show more menu popup window
     */
    private void showMorePopupView(View view) {
        // Same toggle pattern as showRwbPopupView, without the whiteboard checks.
        dismissPopupView(mSharePopupView);
        dismissPopupView(mRwbPopupView);
        if (mMorePopupView == null) {
            initMorePopupView();
        }
        if (mMorePopupView.isShowing()) {
            mMorePopupView.dismiss();
            ToolViewManager.getInstance().stopPopupWindowTimer();
        } else {
            mMorePopupView.setItemCount(mMoreMenus.size());
            mMorePopupView.show(view, true);
        }
    }

    /**
     * show share menu popup window
     */
    private void showSharePopupView(View view, int status) {
        // Status 0 is set while mShareButtonCanClick is false, so taps before
        // setShareButtonEnabled end here.
        if (status == 0) {
            Logger.debug(TAG, "share is not available");
            return;
        }
        // If a whiteboard is open, ShareUtils handles that and no popup is shown; the same check
        // is repeated after the other popups have been dismissed.
        if (ShareUtils.checkWhiteboardOpened()) {
            return;
        }
        dismissPopupView(mMorePopupView);
        dismissPopupView(mRwbPopupView);
        if (mSharePopupView == null) {
            initSharePopupView();
        }
        // Unlike the other popups, no item count is set before showing.
        if (mSharePopupView.isShowing()) {
            mSharePopupView.dismiss();
            ToolViewManager.getInstance().stopPopupWindowTimer();
        } else {
            if (ShareUtils.checkWhiteboardOpened()) {
                return;
            }
            mSharePopupView.show(view, false);
        }
    }

    /**
     * update shared data
     */
    private void copySameMenuData(MenuImageText menuImageText, MenuImageText item) {
        // Copies state from an item of the old layout onto the matching item of the new layout;
        // items with a different action, or a null action, are left alone.
        String action = item.getAction();
        if (action != null && action.equals(menuImageText.getAction())) {
            item.setStatus(menuImageText.getStatus());
            // Share and more keep the old drawable as it is; the other actions have their drawable
            // worked out again, because the icon ids differ by orientation and device.
            if (action.equals("click_share") || action.equals("click_more")) {
                item.setImageResId(menuImageText.getImageResId());
            } else {
                updateMenuIcon(item);
            }
            item.setTextResId(menuImageText.getTextResId());
        }
    }

    /**
     * update menu icon
     */
    private void updateMenuIcon(MenuImageText menuImageText) {
        // Status is read before the null check because it does not depend on the action.
        int status = menuImageText.getStatus();

        String action = menuImageText.getAction();
        if (action == null) {
            Logger.error(TAG, "action is null");
            return;
        }
        int resId = 0;
        // The action is first mapped to logicInte and then dispatched; actions outside the five
        // listed keep resId 0, so the current image stays.
        int logicInte = -1;
        switch (action) {
            case "click_speaker":
                logicInte = 0;
                break;
            case "click_voice":
                logicInte = 1;
                break;
            case "click_camera":
                logicInte = 2;
                break;
            case "click_mark":
                logicInte = 3;
                break;
            case "click_difficult":
                logicInte = 4;
                break;
            default:
                break;
        }
        switch (logicInte) {
            case 0:
                Logger.info(TAG, "updateMenuIcon: update more menu speaker, status: {0}", menuImageText.getStatus());
                // Example: a speaker item with status 2 gives isTwo true; with no headset in
                // landscape on a phone, getSpeakerResId returns 2131231035.
                boolean isTwo = status == 2;
                resId = getSpeakerResId(isTwo);
                break;
            case 1:
                boolean isTWo = status == 2;
                resId = getMuteResId(isTWo);
                break;
            case 2:
                // Camera treats status 1 and status 2 as separate icons; any other status falls to
                // the third icon.
                boolean isTwoTwo = status == 1;
                boolean isTwoOne = status == 2;
                resId = getVideoResId(isTwoTwo, isTwoOne);
                break;
            case 3:
                // Mark and difficult test status 2 first, then status 1, otherwise the default
                // icon.
                boolean isTwoZero = status == 2;
                boolean isTwoThree = status == 1;
                resId = getMarkResId(isTwoZero, isTwoThree);
                break;
            case 4:
                boolean isTwoTwo1 = status == 2;
                boolean isTwoThree4 = status == 1;
                resId = getDifficultResId(isTwoTwo1, isTwoThree4);
                break;
            default:
                Logger.debug(TAG, "action is {0}", action);
                break;
        }
        // resId stays 0 only for an unmatched action, so a valid icon is never overwritten with 0.
        if (resId != 0) {
            menuImageText.setImageResId(resId);
        }
    }

    /**
     * get mute resource id
     *
     * @param isTwo is Two
     * @return resource id
     */
    private int getMuteResId(boolean isTwo) {
        int resId;
        // Orientation is read when this runs, so a cached icon may need recomputing after
        // rotation, which copySameMenuData does.
        if (ScreenOrientationManager.getInstance().isLandscape()) {
            resId = isTwo ? 2131231055 : 2131231057;
        } else {
            resId = isTwo ? 2131231053 : 2131231054;
        }
        return resId;
    }

    /**
     * get speaker resource id
     *
     * @param isTwo is two
     * @return resource id
     */
    private int getSpeakerResId(boolean isTwo) {
        int resId;
        // With a headset connected the icon is fixed for each orientation and isTwo only affects
        // the log; without one isTwo selects the status-2 icon, which also depends on tablet or
        // phone.
        int headSetType = getHeadSetType();
        if (headSetType == HEAD_PHONE_TYPE_BLUETOOTH || headSetType == HEAD_PHONE_TYPE_WIRED) {
            if (ScreenOrientationManager.getInstance().isLandscape()) {
                Logger.info(TAG, "getSpeakerResId: landscape headset is plugged, isSpeakerClose? {0}", isTwo);
                resId = 2131231081;
            } else {
                Logger.info(TAG, "getSpeakerResId: portrait headset is plugged, isSpeakerClose? {0}", isTwo);
                resId = 2131231078;
            }
        } else {
            if (ScreenOrientationManager.getInstance().isLandscape()) {
                Logger.info(TAG, "getSpeakerResId: landscape headset is not plugged, isSpeakerClose? {0}", isTwo);
                resId = isTwo ? (CommonUtils.isTablet() ? 2131231082
                    : 2131231035) : 2131231084;
            } else {
                Logger.info(TAG, "getSpeakerResId: portrait headset is plugged, isSpeakerClose? {0}", isTwo);
                resId = isTwo ? (CommonUtils.isTablet() ? 2131231079
                    : 2131231036) : 2131231080;
            }
        }
        return resId;
    }

    /**
     * get video resource id
     *
     * @param isTwoTwo status is one
     * @param isTwoOne status is two
     * @return resource id
     */
    private int getVideoResId(boolean isTwoTwo, boolean isTwoOne) {
        int resId;
        // isTwoTwo (status 1) is checked first. Example: portrait with status 2 gives 2131231086,
        // and status 0 gives 2131231087.
        if (ScreenOrientationManager.getInstance().isLandscape()) {
            resId = isTwoTwo ? 2131231093
                : (isTwoOne ? 2131231089 : 2131231090);
        } else {
            resId = isTwoTwo ? 2131231088
                : (isTwoOne ? 2131231086 : 2131231087);
        }
        return resId;
    }

    /**
     * get whiteboard resource id
     *
     * @param isTwoZero status is two
     * @param isTwoThree status is one
     * @return resource id
     */
    private int getMarkResId(boolean isTwoZero, boolean isTwoThree) {
        int resId;
        // Tablets always use the first icon set, in either orientation; only phones in portrait
        // use the second.
        if (CommonUtils.isTablet() || ScreenOrientationManager.getInstance().isLandscape()) {
            resId = isTwoZero ? 2131231044
                : (isTwoThree ? 2131231042 : 2131231040);
        } else {
            resId =
                isTwoZero ? 2131231039
                    : (isTwoThree ? 2131231038 : 2131231037);
        }
        return resId;
    }

    /**
     * get remote whiteboard resouce id
     *
     * @param isTwoTwo status is two
     * @param isTwoThree status is one
     * @return resource id
     */
    private int getDifficultResId(boolean isTwoTwo, boolean isTwoThree) {
        int resId;
        // Same orientation and device rule as getMarkResId.
        if (CommonUtils.isTablet() || ScreenOrientationManager.getInstance().isLandscape()) {
            resId = isTwoTwo ? 2131231033
                : (isTwoThree ? 2131231031
                    : 2131231029);
        } else {
            resId =
                isTwoTwo ? 2131231028
                    : (isTwoThree ? 2131231027
                        : 2131231026);
        }
        return resId;
    }

    /**
     * get audio type
     *
     * @return audio type
     */
    private int getHeadSetType() {
        // Returns HEAD_PHONE_TYPE_DEFAULT whenever the audio service or the Bluetooth adapter is
        // missing, so devices without Bluetooth report no headset unless one is wired.
        AudioManager audioManager = ApplicationUtil.getApplication().getSystemService(AudioManager.class);
        if (audioManager == null) {
            Logger.error(TAG, "mAudioManager is null.");
            return HEAD_PHONE_TYPE_DEFAULT;
        }
        // Wired is checked first, so with both wired and Bluetooth connected the result is
        // HEAD_PHONE_TYPE_WIRED.
        if (audioManager.isWiredHeadsetOn()) {
            return HEAD_PHONE_TYPE_WIRED;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger.error(TAG, "bluetooth adapter is null");
            return HEAD_PHONE_TYPE_DEFAULT;
        }
        // A Bluetooth connection counts when any of the A2DP, HEADSET or HEALTH profiles reports
        // STATE_CONNECTED; connecting or disconnecting states do not.
        if (adapter.isEnabled()) {
            int a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int headSet = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int health = adapter.getProfileConnectionState(BluetoothProfile.HEALTH);
            if (a2dp == BluetoothProfile.STATE_CONNECTED || headSet == BluetoothProfile.STATE_CONNECTED
                || health == BluetoothProfile.STATE_CONNECTED) {
                return HEAD_PHONE_TYPE_BLUETOOTH;
            }
        }
        return HEAD_PHONE_TYPE_DEFAULT;
    }

    /**
     * reset share icon is disable
     */
    public void updateShareIconDisable() {
        Logger.debug(TAG, "ToolMenuManager->updateShareIconDisable ");
        // Only the first share item in the active bar is changed; the loop stops after it.
        for (int i = 0; i < mToolMenus.size(); i++) {
            if (StringUtils.isEqual(mToolMenus.get(i).getAction(), "click_share")) {
                // Status -1 has no entry in the icon table for click_share; the drawable id is not
                // changed here.
                mToolMenus.get(i).setStatus(-1);
                // The index is copied into an effectively final local so the lambda can capture
                // it.
                int finalI = i;
                // The redraw is posted through doUiThread, so it is skipped when the tool
                // RecyclerView is absent, while the status is still stored.
                doUiThread(() -> {
                    if (mToolsListAdapter != null) {
                        mToolsListAdapter.notifyItemChanged(finalI);
                    }
                });
                break;
            }
        }
    }

    /**
     * screen shot menu click
     */
    @RepeatClickEvent
    private void clickScreenShot() {
        // The tool bar screenshot only posts the event; the work happens in subscribers.
        EventBus.getDefault().post(new KeyValue("click_screenshot", null));
    }

    /**
     * speaker audio menu click
     */
    @RepeatClickEvent
    private void clickSpeaker() {
        // The reported state is 1 when the flag was true and 2 when it was false, and the flag is
        // flipped in each branch; the flag only tracks taps, not the real speaker state.
        if (mIsClickSpeaker) {
            reportToolMenuEvent("{\"state\":%d}", 992200040, 1);
            mIsClickSpeaker = false;
        } else {
            reportToolMenuEvent("{\"state\":%d}", 992200040, 2);
            mIsClickSpeaker = true;
        }
        EventBus.getDefault().post(new KeyValue("click_speaker", null));
    }

    /**
     * voice menu click
     */
    @RepeatClickEvent
    private void clickVoice() {
        EventBus.getDefault().post(new KeyValue("click_voice", null));
    }

    /**
     * camera menu click
     */
    @RepeatClickEvent
    private void clickCamera() {
        // Reports 1 if the portrait camera is capturing when tapped, otherwise 2, before the
        // toggle event is posted.
        if (PortraitCameraManager.getInstance().isCapturing()) {
            reportToolMenuEvent("{\"state\":%d}", 992200039, 1);
        } else {
            reportToolMenuEvent("{\"state\":%d}", 992200039, 2);
        }
        EventBus.getDefault().post(new KeyValue("click_camera", null));
    }

    /**
     * whiteboard menu click
     */
    @RepeatClickEvent
    private void clickMark() {
        EventBus.getDefault().post(new KeyValue("click_mark", null));
    }

    /**
     * report tool menu event
     *
     * @param content event content format
     * @param eventId event id
     * @param state   state
     */
    private void reportToolMenuEvent(String content, int eventId, int state) {
        // An empty or null format string skips reporting entirely.
        if (StringUtils.isEmptyString(content)) {
            Logger.info(TAG, "event content is null or empty");
            return;
        }
        // Locale.ROOT keeps the digits stable across user locales; for example the format
        // "{\"state\":%d}" with state 2 becomes {"state":2}.
        String eventContent = String.format(Locale.ROOT, content, state);
        HiView.report(HiView.byContent(eventId, BaseApplication.getAppContext(), eventContent));
    }

    /**
     * updateMoreMenusList
     */
    private void updateMoreMenusList(String actionName, int iconResId, int titleResId, int status) {
        // Updates only the first more-menu item with this action; no match means nothing changes
        // and no refresh is posted.
        for (int i = 0; i < mMoreMenus.size(); i++) {
            if (StringUtils.isEqual(mMoreMenus.get(i).getAction(), actionName)) {
                mMoreMenus.get(i).setStatus(status);
                mMoreMenus.get(i).setImageResId(iconResId);
                mMoreMenus.get(i).setTextResId(titleResId);
                // The popup refresh is posted through the tool RecyclerView, so it runs on the
                // main thread and only while the tool bar exists; the item fields above change
                // either way.
                doUiThread(() -> {
                    if (mMorePopupView != null) {
                        mMorePopupView.refresh(true);
                    }
                });
                break;
            }
        }
    }

    /**
     * updateToolMenusList
     */
    private void updateToolMenusList(String actionName, int iconResId, int titleResId, int status) {
        // Same first-match update as updateMoreMenusList, but it redraws just the changed adapter
        // row.
        for (int i = 0; i < mToolMenus.size(); i++) {
            if (StringUtils.isEqual(mToolMenus.get(i).getAction(), actionName)) {
                mToolMenus.get(i).setStatus(status);
                mToolMenus.get(i).setImageResId(iconResId);
                mToolMenus.get(i).setTextResId(titleResId);
                int finalI = i;
                doUiThread(() -> {
                    if (mToolsListAdapter != null) {
                        mToolsListAdapter.notifyItemChanged(finalI);
                    }
                });
                break;
            }
        }
    }

    /**
     * update share menus status
     */
    private void updateShareMenusList(String actionName, int iconResId, int titleResId, int status) {
        // A new item replaces the old one instead of changing it, so references held elsewhere
        // keep the old state.
        MenuImageText shareMenu = new MenuImageText(actionName, iconResId, titleResId, status);
        for (int i = 0; i < mShareMenus.size(); i++) {
            if (StringUtils.isEqual(mShareMenus.get(i).getAction(), actionName)) {
                mShareMenus.set(i, shareMenu);
                // Refreshes the share popup directly, not through doUiThread, so this method must
                // be called on the main thread when the popup exists.
                if (mSharePopupView != null) {
                    mSharePopupView.refresh(false);
                }
                break;
            }
        }
        // The share button is always recalculated, even when no share menu had this action.
        updateShareIcon();
    }

    /**
     * update share icon
     */
    private void updateShareIcon() {
        Logger.debug(TAG, "updateShareIcon");
        boolean isInShare = false;
        // The share button counts as sharing when any share entry has status 2.
        for (MenuImageText item : mShareMenus) {
            if (item.getStatus() == 2) {
                isInShare = true;
                break;
            }
        }
        Logger.debug(TAG, "updateShareIcon isInShare: {0}", isInShare);
        // Example: screen share set to status 2 makes the share button status 2 with icon
        // 2131231073; once no entry is at 2 it goes back to status 1 with 2131231071.
        updateToolMenusList("click_share",
                isInShare ? 2131231073 : 2131231071,
                2131821015, isInShare ? 2 : 1);
    }

    /**
     * update remote control menu status
     */
    private void updateRwbIcon(final int status) {
        // Status 2 selects the alternate drawable and text; any other status returns to the
        // default pair, while the given status is stored unchanged.
        boolean isSubDiff = status == 2;
        final int drawableId = isSubDiff ? 2131231067
                : 2131231095;
        int textId = isSubDiff ? 2131820755 : 2131820813;
        mRwbMenus.forEach(menu -> {
            if ("click_sub_difficult".equals(menu.getAction())) {
                menu.setStatus(status);
                menu.setTextResId(textId);
                menu.setImageResId(drawableId);
            }
        });
        // Refreshed directly, so this should run on the main thread if the popup exists.
        if (mRwbPopupView != null) {
            mRwbPopupView.refresh(false);
        }
        // On tablets the dialog views are left untouched.
        if (CommonUtils.isTablet()) {
            Logger.debug(TAG, "updateRwbIcon > pad");
            return;
        }
        // The dialog views exist only after showChooseWhiteboardDialog has run; before that only
        // the popup list is updated.
        if (mHwWitheBoardText != null && mIvWitheBoard != null) {
            mHwWitheBoardText.setText(ApplicationUtil.getApplication().getResources().getString(textId));
            mIvWitheBoard.setImageResource(drawableId);
        }
    }

    /**
     * update screen share icon
     */
    private void updateShareScreenIcon(String actionName, int status) {
        // All three share-type updaters use the same shared drawable and text for status 2 and
        // differ only in their default icon and text.
        final boolean isInShare = status == 2;
        final int screenResId = isInShare ? 2131231067
            : 2131231075;
        final int screenResTextId = isInShare ? 2131821038 : 2131821005;
        updateShareMenusList(actionName, screenResId, screenResTextId, status);
    }

    /**
     * update wifi camera icon
     */
    private void updateShareWifiCameraIcon(String actionName, int status) {
        final boolean isInShare = status == 2;
        final int cameraShareResId = isInShare ? 2131231067
            : 2131231059;
        final int cameraShareResTextId = isInShare ? 2131821038 : 2131820846;
        updateShareMenusList(actionName, cameraShareResId, cameraShareResTextId, status);
    }

    /**
     * update pop camera icon
     */
    private void updateShareRiseFallCameraIcon(String actionName, int status) {
        final boolean isInShare = status == 2;
        final int riseCameraResId =
            isInShare ? 2131231067 : 2131231062;
        final int riseCameraResTextId = isInShare ? 2131821038 : 2131820989;
        updateShareMenusList(actionName, riseCameraResId, riseCameraResTextId, status);
    }

    /**
     * update speaker icon
     */
    private void updateSpeakerIcon(String actionName, int status) {
        // With a headset connected the stored status is forced to 0 whatever the caller passed,
        // which matches how the menus are built.
        int headSetType = getHeadSetType();
        if (headSetType == HEAD_PHONE_TYPE_BLUETOOTH || headSetType == HEAD_PHONE_TYPE_WIRED) {
            status = 0;
        }
        boolean isStatusTwo = status == 2;
        int speakerResId = getSpeakerResId(isStatusTwo);
        int textResId;
        // Status 2 gets a different title only on phones; tablets keep the same text in both
        // states.
        if (isStatusTwo) {
            textResId = CommonUtils.isTablet() ? 2131821026 : 2131820822;
        } else {
            textResId = 2131821026;
        }
        // Both lists are updated because the speaker sits on the bar in landscape and in the more
        // menu in portrait.
        updateToolMenusList(actionName, speakerResId, textResId, status);
        updateMoreMenusList(actionName, speakerResId, textResId, status);
    }

    /**
     * update mute icon
     */
    private void updateMuteIcon(String actionName, int status) {
        boolean isStatusTwo = status == 2;
        int muteResId = getMuteResId(isStatusTwo);
        int textResId = isStatusTwo ? 2131820754 : 2131820912;
        updateToolMenusList(actionName, muteResId, textResId, status);
        updateMoreMenusList(actionName, muteResId, textResId, status);
    }

    /**
     * update video icon
     */
    private void updateVideoIcon(String actionName, int status) {
        boolean isStatusOne = status == 1;
        boolean isStatusTwo = status == 2;
        // Status 1 is passed as the first flag; getVideoResId checks it before status 2.
        int videoResId = getVideoResId(isStatusOne, isStatusTwo);
        int textResId = isStatusOne ? 2131820739 : 2131820932;
        // The camera toggle command is sent with false for status 1 and with true for any other
        // status, before the menus change.
        ToolBarCameraFunctionManager.getInstance().sendCameraToggleCommand(!isStatusOne);
        updateToolMenusList(actionName, videoResId, textResId, status);
        updateMoreMenusList(actionName, videoResId, textResId, status);
    }

    /**
     * update admin icon
     */
    private void updateAdminIcon(String actionName, int status) {
        boolean isStatusTwo = status == 2;
        // The admin title needs both status 2 and the admin role; otherwise the default title is
        // used.
        int titleResId = isStatusTwo && UserRoleManager.getInstance().isAdminRole()
            ? 2131821009 : 2131820721;
        // The more-menu item is always stored with status 1, so it stays tappable whatever the
        // given status is.
        updateMoreMenusList(actionName, 2131231065, titleResId, 1);
        if (isStatusTwo) {
            // Status 2 and every other status report different event ids.
            HiView.report(new HiEvent(992200073).putAppInfo(
                BaseApplication.getAppContext()));
        } else {
            HiView.report(new HiEvent(992200034).putAppInfo(
                BaseApplication.getAppContext()));
        }
    }

    /**
     * update mark icon
     */
    private void updateMarkIcon(String actionName, int status) {
        boolean isStatusTwo = status == 2;
        boolean isStatusOne = status == 1;
        int markResId = getMarkResId(isStatusTwo, isStatusOne);
        updateToolMenusList(actionName, markResId, 2131820715, status);
        updateMoreMenusList(actionName, markResId, 2131820715, status);
    }

    /**
     * update difficult icon
     */
    private void updateDifficultIcon(String actionName, int status) {
        boolean isStatusTwo = status == 2;
        boolean isStatusOne = status == 1;
        int difficultResId = getDifficultResId(isStatusTwo, isStatusOne);
        // Status 0 closes the remote whiteboard popup; dismiss is called without checking whether
        // it is showing.
        if (status == 0 && mRwbPopupView != null) {
            mRwbPopupView.dismiss();
        }
        updateToolMenusList(actionName, difficultResId, 2131820813, status);
        updateMoreMenusList(actionName, difficultResId, 2131820813, status);
    }

    /**
     * update clear icon
     */
    private void updateClearIcon(String actionName, int status) {
        boolean isStatusTwo = status == 2;
        // An event is reported on every call, before the icon is chosen.
        HiView.report(new HiEvent(992200072).putAppInfo(
            BaseApplication.getAppContext()));
        int clearResId = isStatusTwo ? 2131231024 : 2131231022;
        updateMoreMenusList(actionName, clearResId, 2131820752, status);
    }

    /**
     * change item status by actionName
     *
     * @param actionName action name
     * @param status     for enable/disable/selected
     */
    public void changeIconStatus(String actionName, int status) {
        // A new ChangeCallMenuItemFormAdapter is made for each call and the action and status go
        // to it unchanged.
        new ChangeCallMenuItemFormAdapter().changeMenuItemForm(actionName, status);
    }

    /**
     * get menuImageText from more and tool menu list
     *
     * @param action action
     * @return MenuImageText
     */
    private Optional<MenuImageText> getMenuImageTextByAction(String action) {
        // The bar is searched before the more menu, so when an action is in both, the bar's item
        // is returned.
        for (MenuImageText text : mToolMenus) {
            if (StringUtils.isEqual(text.getAction(), action)) {
                return Optional.of(text);
            }
        }
        for (MenuImageText text : mMoreMenus) {
            if (StringUtils.isEqual(text.getAction(), action)) {
                return Optional.of(text);
            }
        }
        return Optional.empty();
    }

    /**
     * Applies the current difficult and mark statuses again through changeIconStatus so their
     * icons are derived once more; actions found in neither active list are skipped.
     */
    public void refreshDifficultAndMarkIcon() {
        Optional<MenuImageText> difficultMenuItem = getMenuImageTextByAction("click_difficult");
        Optional<MenuImageText> markMenuItem = getMenuImageTextByAction("click_mark");
        difficultMenuItem.ifPresent(menuItem -> changeIconStatus("click_difficult", menuItem.getStatus()));
        markMenuItem.ifPresent(menuItem -> changeIconStatus("click_mark", menuItem.getStatus()));
    }

    /**
     * show dialog to choose whiteborad history activity or learning style
     */
    private void showChooseWhiteboardDialog() {
        // The dialog is built on the application context, so it has no activity window to attach
        // to.
        Context context = ApplicationUtil.getApplication();
        // The theme is looked up by name at runtime; getIdentifier returns 0 when no such style
        // exists.
        int styleId = context.getResources()
                .getIdentifier("androidhwext:style/" + "Theme.Emui.Dialog.Alert", null, null);
        mChooseWhiteboardDialog = new AlertDialog
                .Builder(context, styleId)
                .setView(2131558504)
                .setNegativeButton(2131821379, null)
                .create();
        // Without an activity context the dialog needs its own window type; the overlay type needs
        // the overlay permission to show.
        mChooseWhiteboardDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        mChooseWhiteboardDialog.show();
        // Views are looked up after show(), once the content from setView has been added to the
        // dialog.
        mRlDifficult = mChooseWhiteboardDialog
                .findViewById(R.id.rl_difficult);
        mIvWitheBoard = mChooseWhiteboardDialog
                .findViewById(com.huawei.hiclass.R.id.iv_witheboard);
        mHwWitheBoardText = mChooseWhiteboardDialog
                .findViewById(com.huawei.hiclass.R.id.hw_witheboard_text);
        mRlHistory = mChooseWhiteboardDialog
                .findViewById(R.id.rl_history);
        // When whiteboard content is already loaded, the dialog's whiteboard entry shows the
        // status-2 icon and text at once.
        if (WhiteboardManager.getInstance().isContentLoaded()) {
            updateRwbIcon(2);
        }
        // Both options dismiss the dialog first and then post their event.
        mRlDifficult.setOnClickListener((view) -> {
            dismissChooseWhiteboardDialog();
            EventBus.getDefault().post(new KeyValue("click_difficult", null));
        });
        mRlHistory.setOnClickListener((view) -> {
            dismissChooseWhiteboardDialog();
            EventBus.getDefault().post(new KeyValue("click_history_difficult", null));
        });
    }

    /**
     * dismiss Whiteboard Dialog
     */
    private void dismissChooseWhiteboardDialog() {
        if (mChooseWhiteboardDialog != null && mChooseWhiteboardDialog.isShowing()) {
            mChooseWhiteboardDialog.dismiss();
        }
    }

    /**
     * handle clicked action belong subDifficult dialog or more dialog
     *
     * @param stringFromMenuItem stringFromMenuItem
     */
    private void handleSubOrMoreDifficultClickAction(String stringFromMenuItem) {
        Logger.debug(TAG, "handleSubOrMoreDifficultClickAction clickAction: {0} ", stringFromMenuItem);
        // Called for every popup action; anything other than the three whiteboard actions does
        // nothing here.
        switch (stringFromMenuItem) {
            case "click_difficult":
                // If stopWhiteBoardIfEnabled returns true, no dialog is shown.
                if (RemoteAssistantToolUtils.getInstance().stopWhiteBoardIfEnabled()) {
                    return;
                }
                // Any dialog already open is dismissed before the next is built, so only one
                // choose-whiteboard dialog is on screen.
                dismissChooseWhiteboardDialog();
                // The dialog is built on the UI thread whatever thread the popup callback arrives
                // on.
                UiThreadUtils.runOnUiThread(this::showChooseWhiteboardDialog);
                break;
            case "click_sub_difficult":
                EventBus.getDefault().post(new KeyValue("click_difficult", null));
                break;
            case "click_history_difficult":
                EventBus.getDefault().post(new KeyValue("click_history_difficult", null));
            default:
                break;
        }
    }

    /**
     * execute operation on main thread
     *
     * @param runnable Runnable
     */
    private void doUiThread(Runnable runnable) {
        // Work runs later on the main thread through the view's queue; nothing runs if the view is
        // null now.
        if (mToolsRecyclerView != null) {
            mToolsRecyclerView.post(() -> {
                // Checked again when the posted work runs, so updates queued before release() are
                // dropped.
                if (mToolsRecyclerView != null) {
                    runnable.run();
                }
            });
        }
    }

    /**
     * release resources
     */
    public void release() {
        // Each popup is dismissed and dropped, so the next tap builds a new one; the menu lists
        // and the adapter reference are kept.
        if (mSharePopupView != null) {
            dismissPopupView(mSharePopupView);
            mSharePopupView = null;
        }
        if (mMorePopupView != null) {
            dismissPopupView(mMorePopupView);
            mMorePopupView = null;
        }
        if (mRwbPopupView != null) {
            dismissPopupView(mRwbPopupView);
            mRwbPopupView = null;
        }
        // Dropping the RecyclerView makes doUiThread discard later refreshes until
        // initTopRecyclerView sets it again.
        if (mToolsRecyclerView != null) {
            mToolsRecyclerView = null;
        }
        mIsClickSpeaker = false;
        // The share button starts disabled again the next time the menus are built, until
        // setShareButtonEnabled is called again.
        mShareButtonCanClick.set(false);
    }

    /**
     * dimiss popup window
     */
    public void dismissPopupWindow() {
        // Only dismisses; the popups remain for reuse.
        dismissPopupView(mSharePopupView);
        dismissPopupView(mMorePopupView);
        dismissPopupView(mRwbPopupView);
    }

    /**
     * init menu items which change in different orientation
     */
    public void updateToolMoreMenuData(int orientation) {
        Logger.info(TAG, "TOOL_MENU::enter updateToolMoreMenuData,orientation:{0}", orientation);
        // Snapshot of the currently visible items, taken before the active lists are cleared, so
        // their statuses can be copied to the new layout.
        List<MenuImageText> currentMenus = new ArrayList<>(10);
        currentMenus.addAll(mToolMenus);
        currentMenus.addAll(mMoreMenus);
        mToolMenus.clear();
        mMoreMenus.clear();
        // Orientation value 2 selects the landscape lists; other values use the same device checks
        // as initMenuData.
        if (orientation == 2) {
            updateMenusData(currentMenus, mToolLandscapeMenus, mMoreLandscapeMenus);
        } else if (!CommonUtils.isTablet()
            && !CommonUtils.isFoldScreenExpanded(ApplicationUtil.getApplication())) {
            updateMenusData(currentMenus, mPhonePortraitToolMenus, mPhonePortraitMoreMenus);
        } else {
            updateMenusData(currentMenus, mPadPortraitToolMenus, mPadPortraitMoreMenus);
        }
        // Views are rebuilt only while a tool bar exists; otherwise only the lists change and
        // initTopRecyclerView binds them later.
        if (mToolsRecyclerView != null) {
            // A new adapter is set instead of notifying the old one, and a new more popup is bound
            // to the refilled mMoreMenus, replacing the earlier reference.
            mToolsListAdapter = new ToolsListAdapter(ApplicationUtil.getApplication(), mToolMenus);
            mToolsListAdapter.setOnToolMenuClickListener(this::onMenuToolsClick);
            mToolsRecyclerView.setAdapter(mToolsListAdapter);
            mToolsListAdapter.notifyDataSetChanged();
            mMorePopupView = new MenuListPopupView(mMoreMenus,
                (view, menuImageText) -> onMenuPopupClick(menuImageText));
            mMorePopupView.refresh(true);
        }
    }

    /**
     * copy diffrent orientation menu items
     */
    private void updateMenusData(List<MenuImageText> currentMenus, List<MenuImageText> toolsMenus,
        List<MenuImageText> moreMenus) {
        // Each old item is checked against every item of both target lists. Example: a portrait
        // speaker in the more menu with status 2 gives its status to the landscape bar's speaker.
        currentMenus.forEach(menuImageText -> {
            toolsMenus.forEach(item -> copySameMenuData(menuImageText, item));
            moreMenus.forEach(item -> copySameMenuData(menuImageText, item));
        });
        // Target items with no match in the snapshot keep whatever state they had before.
        setMenuDatas(toolsMenus, moreMenus);
    }

    /**
     * dismiss popup view
     *
     * @param view popup view
     */
    private void dismissPopupView(MenuListPopupView view) {
        // Null and already hidden popups are both ignored, so callers need not check.
        if (view != null && view.isShowing()) {
            view.dismiss();
        }
    }

    /**
     * is popup view showing
     *
     * @param view popup view
     * @return boolean
     */
    private boolean isPopupViewShowing(MenuListPopupView view) {
        // Null counts as not showing.
        return view != null && view.isShowing();
    }

    /**
     * popup share menu is showing
     *
     * @return boolean
     */
    public boolean isPopupViewShowing() {
        // True if any of the three tool bar popups is on screen.
        return isPopupViewShowing(mSharePopupView) || isPopupViewShowing(mMorePopupView)
            || isPopupViewShowing(mRwbPopupView);
    }

    /**
     * set share status, and enable button
     */
    public void setShareButtonEnabled() {
        Logger.debug(TAG, "setShareButtonEnabled");
        // The flag is read only when menu data is built, so a share item already on screen keeps
        // its status until the next rebuild or update.
        mShareButtonCanClick.set(true);
        Logger.debug(TAG, "setShareButtonEnabled");
        // Enabling is also passed to ShareMenuService.
        ShareMenuService.enableShareMenu();
    }
}
