/*
 * Coordinates the two-party annotation (handwriting) session of a call: it registers command
 * listeners with the messaging layer, answers or sends annotation requests, negotiates pen-engine
 * features and whiteboard type with the peer, and routes incoming stroke bytes to the local
 * handwriting view or the main fragment. Network callbacks do not touch views directly; they queue
 * Message codes on one main-looper Handler, and dispatchMessage runs the matching UI step there in
 * send order. A single request state lives in mHandwritingRequestJudge, and changeState also
 * drives the mark and clear toolbar icons. init must run before any peer command can reach this
 * object, and exitAnnotation tears the session down.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.HandwritingManager;
import com.huawei.hiclass.businessdelivery.common.feature.FeatureManager;
import com.huawei.hiclass.businessdelivery.common.feature.FoldScreenDeviceInfoManager;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.handwriting.simple.view.SimpleHandwritingView;
import com.huawei.hiclass.classroom.handwriting.callback.HandWritingView;
import com.huawei.hiclass.classroom.handwriting.location.HandWritingLocationMediator;
import com.huawei.hiclass.classroom.share.ShareUtils;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragmentProxy;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.classroom.wbds.partialss.ScreenShotHelper;
import com.huawei.hiclass.classroom.wbds.view.EduHandWritingView;
import com.huawei.hiclass.classroom.whiteboard.RwbController;
import com.huawei.hiclass.classroom.whiteboard.RwbPermissionImp;
import com.huawei.hiclass.common.observer.FoldScreenStateMediator;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.extdevice.ExtDeviceManager;

import java.util.HashMap;
import java.util.Map;

public class HandwritingHelper implements ScreenShotHelper.AnnotationProvider {
    /**
     * Evaluated once, when the class is loaded; it decides the type value this side advertises and
     * is half of the isEducationMode test.
     */
    private static final boolean IS_EDUCATION_SUPPORTED = HwEngineFactory.isSupportEducation(ApplicationUtil.getApplication());

    /**
     * Guards only the first construction in getInstance.
     */
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Message codes for mHandler. Each send* or post* helper wraps one of them, and
     * dispatchMessage maps it back to a handler method on the main thread.
     */
    private static final int MSG_ANNOTATE_REQUEST_RECEIVED = 10;

    private static final int MSG_ANNOTATE_ACCEPT_RECEIVED = 11;

    private static final int MSG_ANNOTATE_REFRESH = 12;

    private static final int MSG_ANNOTATE_CLOSE = 13;

    private static final int MSG_ANNOTATE_DATA_RECEIVED = 17;

    private static final int MSG_ANNOTATE_CLEAR = 22;

    private static final int MSG_ANNOTATE_HIDE = 20;

    private static final int MSG_ANNOTATE_REGISTER = 24;

    /**
     * Sentinel for mStartClickAnnotateTime meaning no timing is running; every check on it is a "<
     * 0" test rather than equality.
     */
    private static final Long NO_TIME = -1L;

    private static final int MSG_ANNOTATE_INIT = 21;

    private static final int MSG_ANNOTATE_REFRESH_SCREEN = 23;

    private static final int MSG_ANNOTATE_CLOSE_AND_DISABLE = 16;

    /**
     * Shared by refreshViewContainer and acceptPenkitData so a view resize and a stroke delivery
     * never overlap.
     */
    private static final Object STATE_LOCK = new Object();

    private static final int MSG_ANNOTATE_ANIMATED = 19;

    /**
     * Delay used for fold-state, orientation and resize work, giving the layout a moment to settle
     * before screen size is read or the toolbar is hidden.
     */
    public static final Long POST_DELAY_MS = 100L;

    /**
     * Request states kept in mHandwritingRequestJudge: NORMAL (0) idle, REQUESTING (-1) waiting
     * for the peer's answer, FREE (1) session up without local drawing, ANNOTATING (2) drawing.
     * The same integer is passed to changeIconStatus as the icon status.
     */
    private static final int STATE_NORMAL = 0;

    private static final int STATE_REQUESTING = -1;

    private static final int STATE_ANNOTATING = 2;

    /**
     * Shares the value 2 with STATE_ANNOTATING. Because of this, changeIconStatus colours the
     * clear button whenever the state becomes ANNOTATING, and annotateClearClick only works in
     * that state.
     */
    private static final int STATE_ANNOTATE_COLORED = 2;

    private static final int STATE_DEFAULT_DRAWABLE = 0;

    /**
     * Same value as STATE_ANNOTATE_FREE elsewhere in the state numbering; used as the "free"
     * request state by changeState callers.
     */
    private static final int STATE_ANNOTATE_FREE = 1;

    /**
     * Volatile so a fully built instance is visible to threads that skip the lock in getInstance.
     */
    private static volatile HandwritingHelper sHandwritingHelper = null;

    /**
     * Mirrors the clear icon; annotateClearClick ignores clicks while it is
     * STATE_DEFAULT_DRAWABLE.
     */
    private int mClearButtonState = STATE_NORMAL;

    /**
     * True between a granted request or accepted reply and a close, hide, disable or exit. It
     * gates resizing, fold handling, remote orientation updates and the screenshot provider.
     */
    private boolean mIsInAnnotating = false;

    /**
     * Set only through setRemoteAnnotating; nothing in this class reads it except the getter.
     */
    private boolean mIsRemoteAnnotating = false;

    /**
     * Whiteboard type reported by the peer: -1 unknown or unparsable, 0 makes remoteShowWhiteboard
     * true. Reset to -1 by exitAnnotation.
     */
    private int mRemoteWhiteboardType = -1;

    /**
     * Start time in epoch milliseconds for call reporting, or NO_TIME. Volatile because command
     * callbacks and UI calls both read and swap it.
     */
    private volatile long mStartClickAnnotateTime = NO_TIME;

    /**
     * Feature map negotiated with the peer; null until applyLocalFeatures or applyRemoteFeatures
     * completes, and handed to the view container when it is built or shown.
     */
    private Map<Integer, Integer[]> mFeatureMap;

    /**
     * Created lazily by ensureHandler and never cleared; exitAnnotation only empties its queue.
     */
    private volatile Handler mHandler;

    private boolean mSupportRotate;

    /**
     * Peer screen orientation as parsed from its request, accept or orientation-update payload; -1
     * until one arrives.
     */
    private volatile int mRemoteScreenOri = -1;

    /**
     * Owns the floating parent layout and the handwriting view for roles that are not share roles.
     */
    private FloatHandwritingViewContainer mFloatHandWritingView = new FloatHandwritingViewContainer();

    /**
     * Number of stroke byte arrays handled since the last reportStartAnnotate; reported with the
     * duration by reportStopAnnotate.
     */
    private int mReceivedDataCount;

    /**
     * Holds the request state and decides, in canAccept, whether an incoming request is granted.
     */
    private HandwritingRequestJudge mHandwritingRequestJudge = new HandwritingRequestJudge();

    private HandwritingHelper() {
        Logger.debug("HandwritingHelper", "HandwritingHelper");
    }

    /**
     * double-checked locking singleton
     *
     * @return sHandwritingHelper
     */
    public static HandwritingHelper getInstance() {
        if (sHandwritingHelper == null) {
            synchronized (INSTANCE_LOCK) {
                if (sHandwritingHelper == null) {
                    sHandwritingHelper = new HandwritingHelper();
                }
            }
        }
        return sHandwritingHelper;
    }

    /**
     * annotate accept
     */
    private void sendAnnotateAcceptCommand() {
        Logger.info("HandwritingHelper", "acceptHandwriting...");
        // Sends the local orientation with the accept so the requester can store it through
        // processRemoteScreenOrientation.
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.Accept, String.valueOf(mFloatHandWritingView.getLocalOrientation()));
    }

    private void refreshViewContainer() {
        Logger.debug("HandwritingHelper", "changeHandwritingViewSize");
        // Runs from a delayed post on the main looper. Non-share roles resize the float view to
        // the current screen and push the new orientation to the peer; share roles only hide the
        // toolbar.
        synchronized (STATE_LOCK) {
            if (!isShareRole()) {
                int screenWidth = RemoteAssistantMainActivityProxy.getInstance().getScreenWidth();
                int screenHeight = RemoteAssistantMainActivityProxy.getInstance().getScreenHeight();
                mFloatHandWritingView.changeViewSize(screenWidth, screenHeight);
                sendOrientationToRemote();
            } else {
                RemoteAssistantMainFragmentProxy.getInstance().hideToolbar();
            }
        }
    }

    private void sendMsgAnnoRefresh() {
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_REFRESH;
        mHandler.sendMessage(msg);
    }

    private void clearView() {
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_CLEAR;
        mHandler.sendMessage(msg);
    }

    private void removeHandler() {
        if (mHandler != null) {
            // Drops every pending state, data and delayed resize message. Later sends reuse the
            // same main-looper handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void getSupportedPenkitFeatureList() {
        // Only sends the local feature list when the peer reported type 0 and this device supports
        // education; otherwise no feature negotiation starts from this side.
        if (isEducationMode()) {
            Logger.debug("HandwritingHelper", "consultPenkitFeature");
            sendLocalFeatureList(HwEngineFactory.getSupportFeatureList());
        }
    }

    private void refreshAnnotateState() {
        // Handled on the main thread after a request is granted or an accept arrives. Share roles
        // restore the fragment layout; other roles show the float view with the negotiated feature
        // map, which may still be null.
        RemoteAssistantMainActivityProxy.getInstance().enterAnnotationMode();
        if (isShareRole()) {
            RemoteAssistantMainFragmentProxy.getInstance().restoreLayout();
        } else {
            mFloatHandWritingView.showHandwritingView(mFeatureMap);
        }
    }

    private void clearAnnotate() {
        Logger.debug("HandwritingHelper", "handleAnnotateClearClick, mClearButtonState:{0}", mClearButtonState);
        if (mFloatHandWritingView.getHandwritingView() != null) {
            mFloatHandWritingView.getHandwritingView().clear();
        }
        // Clears both the local view and the handwriting channel, then refreshes the fragment UI;
        // the peer is told separately by sendAnnotateClear.
        CommandFactory.getHandwritingManager().clear();
        RemoteAssistantMainFragmentProxy.getInstance().updateUi();
    }

    private void disableAnnotate() {
        // Full stop: the state returns to NORMAL, so a later click cannot request again until
        // something sets FREE or ANNOTATING.
        Logger.debug("HandwritingHelper", "handleCloseAndDisableAnnotation, mState = {0}", mHandwritingRequestJudge.getState());
        changeState(STATE_NORMAL);
        mIsInAnnotating = false;
        if (mFloatHandWritingView.getHandwritingView() != null) {
            mFloatHandWritingView.getHandwritingView().clear();
            mFloatHandWritingView.hideParentView();
        }

        CommandFactory.getHandwritingManager().clear();
        reportStopAnnotate();
        RemoteAssistantMainFragmentProxy.getInstance().setHandState(true);
    }

    private void closeAnnotate() {
        Logger.debug("HandwritingHelper", "handleCloseAnnotation, mState = {0}", mHandwritingRequestJudge.getState());
        // Unlike disableAnnotate, the state is left as is while a whiteboard is open, and is set
        // to FREE otherwise so the user can request again.
        if (!RwbController.getInstance().isWhiteboardOpened()) {
            changeState(STATE_ANNOTATE_FREE);
        }
        mIsInAnnotating = false;
        if (mFloatHandWritingView.getHandwritingView() != null) {
            mFloatHandWritingView.getHandwritingView().clear();
            mFloatHandWritingView.hideParentView();
        }

        CommandFactory.getHandwritingManager().clear();
        reportStopAnnotate();
        RemoteAssistantMainFragmentProxy.getInstance().setHandState(true);
    }

    private void hideAnnotate() {
        // Hides the view without clearing its strokes or the channel, moves to FREE and passes
        // false to setHandState, where close and disable pass true.
        Logger.debug("HandwritingHelper", "handleHideAnnotation, mState = {0}", mHandwritingRequestJudge.getState());
        changeState(STATE_ANNOTATE_FREE);
        mIsInAnnotating = false;
        mFloatHandWritingView.hideParentView();
        reportStopAnnotate();
        RemoteAssistantMainFragmentProxy.getInstance().setHandState(false);
    }

    private void initView() {
        // Registers as the screenshot annotation provider before the parent view exists;
        // getAnnotationLayout then returns whatever parent view the container holds.
        ScreenShotHelper.getInstance().setAnnotationProvider(this);
        mFloatHandWritingView.createParentView();
    }

    private void refreshScreen() {
        RemoteAssistantMainFragmentProxy.getInstance().hideLoading();
    }

    /**
     * Queues the enable flag instead of applying it so it runs after any earlier queued refresh or
     * hide message.
     */
    private void setAnnotating(boolean animated) {
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_ANIMATED;
        msg.obj = animated;
        mHandler.sendMessage(msg);

    }

    /**
     * annotate hide
     */
    private void sendMsgAnnoHide() {
        // The disable message is queued ahead of HIDE, so input is switched off before the view is
        // hidden.
        setAnnotating(false);
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_HIDE;
        mHandler.sendMessage(msg);
    }

    /**
     * send hide command to remote
     */
    private void sendHideCommand() {
        Logger.info("HandwritingHelper", "hideRemoteAnnotation");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.Hide);
    }

    private void registerCode() {
        // Each peer command code is wired to one handler; Close is only logged, the peer closes
        // through Hide or local calls.
        CommandFactory.getMessageManager().addOnCommandReceived(CommandConstant.Handwriting.Code.Request, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String commandReceived) {
                handleAnnotateRequest(commandReceived);
            }
        }).addOnCommandReceived(CommandConstant.Handwriting.Code.Accept, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String commandReceived) {
                handleAnnotateAccept(commandReceived);
            }
        }).addOnCommandReceived(CommandConstant.Handwriting.Code.Reject, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String commandReceived) {
                handleRemoteReject();
            }
        }).addOnCommandReceived(CommandConstant.Handwriting.Code.Close, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String commandReceived) {
                Logger.debug("HandwritingHelper", "Handwriting_Close.");
            }
        }).addOnCommandReceived(CommandConstant.Handwriting.Code.Hide, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String commandReceived) {
                handleAnnotateHide();
            }
        });
    }

    private void registerFoldState() {

        // The fold listener may fire before any message has been sent, so the handler is created
        // here; the screen-state work is then delayed by POST_DELAY_MS.
        FoldScreenStateMediator.getInstance().addStateChangeListener((isExpandChange, isReverseScreen) -> {
            if (mHandler == null) {
                ensureHandler();
            }
            mHandler.postDelayed(() -> onScreenStateChanged(isExpandChange), POST_DELAY_MS);
        });

        FoldScreenDeviceInfoManager.addDeviceInfoChangedCallback(() -> {
            Logger.debug("HandwritingHelper", "RemoteDeviceInfoChanged");
            // Only share role 2 hides the toolbar when the peer's device info changes, and only
            // during an annotation session.
            if (mIsInAnnotating && UserRoleManager.getInstance().getShareRole() == 2) {
                RemoteAssistantMainFragmentProxy.getInstance().hideToolbar();
            }
        });
    }

    private synchronized void ensureHandler() {
        if (mHandler == null) {
            // Bound to the main looper so every dispatchMessage call, and every view access it
            // makes, happens on the UI thread regardless of which thread sent the message.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    Logger.debug("HandwritingHelper", "handleMessage msg : {0}", msg.what);
                    HandwritingHelper.this.dispatchMessage(msg.what, msg.obj);
                }
            };
        }
    }

    private void handlePenKitData(Object obj) {
        // Anything other than a byte array is dropped and not counted.
        if (obj instanceof byte[]) {
            mReceivedDataCount++;
            acceptPenkitData((byte[]) obj);
        }
    }

    private void initAnnotate() {
        mFloatHandWritingView.initHandwritingView(mFeatureMap);
    }

    private void handleAnimated(Object obj) {
        // The Boolean from setAnnotating is applied to the float view when it is visible,
        // otherwise it is forwarded to the fragment as a visibility change.
        if (!(obj instanceof Boolean)) {
            return;
        }
        boolean visible = ((Boolean) obj).booleanValue();
        if (mFloatHandWritingView.isHandwritingVisible()) {
            mFloatHandWritingView.setAnnotateEnabled(visible);
        } else {
            RemoteAssistantMainFragmentProxy.getInstance().notifyVisibilityChanged(visible);
        }

    }

    private void registerReceiver() {
        // Stroke data is queued to the main thread; null payloads are dropped before queuing.
        // Clear and Reset from the peer are queued as local clear and screen refresh messages.
        CommandFactory.getHandwritingManager().setOnHandwritingReceived(CommandConstant.Handwriting.Code.Data, new HandwritingManager.OnHandwritingReceived<byte[]>() {
            @Override
            public void onReceived(byte[] command) {
                Logger.debug("HandwritingHelper", "onReceived: command={0}", command);
                if (command != null) {
                    sendMsgPenKitData(command);
                }
            }

            @Override
            public Class<byte[]> getClazz() {
                return byte[].class;
            }
        }).setOnHandwritingReceived(CommandConstant.Handwriting.Code.Clear, new HandwritingManager.OnHandwritingCodeReceived() {
            @Override
            public void onReceived() {
                Logger.debug("HandwritingHelper", "onReceived：Handwriting.Code.Clear");
                clearView();
            }
        }).setOnHandwritingReceived(CommandConstant.Handwriting.Code.Reset, new HandwritingManager.OnHandwritingCodeReceived() {
            @Override
            public void onReceived() {
                Logger.debug("HandwritingHelper", "onReceived：Handwriting.Code.Reset");
                refreshView();
            }

        }).init();
    }

    private void registerPeerInfoCode() {
        // Negotiation commands: whiteboard type, feature lists in both directions, orientation
        // updates and the handwriting size ratio, which is passed straight to
        // TextureViewSizeCalculator.
        CommandFactory.getMessageManager()
                .addOnCommandReceived(CommandConstant.Handwriting.Code.HandwritingType, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String commandReceived) {
                        handleRemoteWhiteBoardType(commandReceived);
                    }
                })
                .addOnCommandReceived(CommandConstant.Handwriting.Code.SendLocalPenkitFeature, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String commandReceived) {
                        applyLocalFeatures(commandReceived);
                    }
                })
                .addOnCommandReceived(CommandConstant.Handwriting.Code.SetRemotePenkitFeature, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String commandReceived) {
                        applyRemoteFeatures(commandReceived);
                    }
                })
                .addOnCommandReceived(CommandConstant.Handwriting.Code.UpdateScreenOrientationInfoToRemote, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String commandReceived) {
                        handleRemoteOrientation(commandReceived);
                    }
                })
                .addOnCommandReceived(CommandConstant.Handwriting.Code.SetRemoteHandWritingSizeRatio, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String commandReceived) {
                        TextureViewSizeCalculator.getInstance().calculateRemoteHandWritingSizeRatio(commandReceived);
                    }
                });
    }

    private void registerReceivers() {
        registerCode();
        registerPeerInfoCode();
    }

    private boolean remoteShowWhiteboard() {
        // True only when the peer sent 0, the value sendSupportedPenkitType uses for an
        // education-capable device.
        return mRemoteWhiteboardType == 0;
    }

    private void handleShareState() {
        // Reacts to the "in_share_state" event: with no whiteboard open the state becomes FREE,
        // otherwise it is left unchanged.
        if (!RwbPermissionImp.getInstance().isWhiteboardOpened()) {
            changeState(STATE_ANNOTATE_FREE);
        }
    }

    /**
     * handle Annotate Hide
     */
    private void handleAnnotateHide() {
        Logger.debug("HandwritingHelper", "Handwriting_Hide.");
        // The peer stopped annotating: hide locally, leave annotation mode and finish action 9
        // with false, without echoing a Hide back.
        sendMsgAnnoHide();
        RemoteAssistantMainActivityProxy.getInstance().exitAnnotationMode();
        ActionManager.getInstance().finishAction(9, false);
    }

    private void handleRemoteReject() {
        Logger.debug("HandwritingHelper", "Handwriting_Reject.");
        // Cleared first so a rejected request produces no duration report later.
        mStartClickAnnotateTime = NO_TIME;
        // Without a whiteboard the user may request again (FREE) and input is disabled; with one
        // open the state drops to NORMAL. Action 9 is finished with true either way.
        if (!RwbPermissionImp.getInstance().isWhiteboardOpened()) {
            Logger.debug("HandwritingHelper", "not in difficult");
            changeState(STATE_ANNOTATE_FREE);
            setAnnotating(false);
            ActionManager.getInstance().finishAction(9, true);
        } else {
            changeState(STATE_NORMAL);
            ActionManager.getInstance().finishAction(9, true);
        }
    }

    /**
     * send refuse command to remote
     */
    private void sendAnnotateRefuseCommand() {
        Logger.info("HandwritingHelper", "rejectHandwriting...");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.Reject);
    }

    private void sendAnnotateRequestCommand() {
        Logger.info("HandwritingHelper", "requestHandwriting...");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.Request, String.valueOf(mFloatHandWritingView.getLocalOrientation()));
    }

    /**
     * send clear command to remote
     */
    private void sendAnnotateClear() {
        Logger.debug("HandwritingHelper", "sendClearAnnotate");
        CommandFactory.getHandwritingManager().send(CommandConstant.Handwriting.Code.Clear);
    }

    private boolean isShareRole() {
        // Calls UserRoleManager once per comparison; true for share roles 2 through 6 inclusive,
        // false for 1 and any other value.
        return UserRoleManager.getInstance().getShareRole() == 2
                || UserRoleManager.getInstance().getShareRole() == 3
                || UserRoleManager.getInstance().getShareRole() == 4
                || UserRoleManager.getInstance().getShareRole() == 5
                || UserRoleManager.getInstance().getShareRole() == 6;
    }

    private void showFoldScreenToast() {
        // Called before mIsInAnnotating is set true, so on a fold-screen device the toast appears
        // only when a session starts, not on repeated accepts.
        if (CommonUtils.isFoldScreen() && !mIsInAnnotating) {
            ToastUtils.showLongToast(2131820860);
        }
    }

    private void handleRemoteOrientation(String commandReceived) {
        // Orientation updates outside a session are ignored. mHandler is not re-checked here;
        // mIsInAnnotating only becomes true after sendMsgAnnoRefresh has run ensureHandler.
        if (!mIsInAnnotating) {
            return;
        }
        updateRemoteOrientationValue(commandReceived);
        mHandler.postDelayed(() -> RemoteAssistantMainFragmentProxy.getInstance().hideToolbar(), POST_DELAY_MS);
    }

    private void sendOrientationToRemote() {
        Logger.info("HandwritingHelper", "updateScreenOrientationInfoToRemote");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.UpdateScreenOrientationInfoToRemote,
                String.valueOf(mFloatHandWritingView.getLocalOrientation()));
    }

    public int getPenkitState() {
        return mHandwritingRequestJudge.getState();
    }

    public Map<Integer, Integer[]> getFeatureMap() {
        return mFeatureMap;
    }

    public int getRemoteOrientation() {
        return mRemoteScreenOri;
    }

    public void handleHandWritingClick() {
        // An open whiteboard forces NORMAL and ignores the click.
        if (ShareUtils.checkWhiteboardOpened()) {
            changeState(STATE_NORMAL);
            return;
        }

        Logger.debug("HandwritingHelper", "handleHandWritingClick, role:{0}, mState:{1}", UserRoleManager.getInstance().getAdminRole(),
                mHandwritingRequestJudge.getState());

        // Only FREE and ANNOTATING react; clicks in NORMAL or REQUESTING do nothing. ANNOTATING
        // hides locally and tells the peer to hide; FREE starts a new request. Both go through
        // action 9's permission check, and a refusal shows a toast.
        if (mHandwritingRequestJudge.getState() != STATE_NORMAL && mHandwritingRequestJudge.getState() != STATE_REQUESTING) {
            if (mHandwritingRequestJudge.getState() == STATE_ANNOTATING) {
                ActionFactory.getInstance().getAction(9).ifPresent(action -> action.requestPermission(() -> {
                    sendMsgAnnoHide();
                    RemoteAssistantMainActivityProxy.getInstance().exitAnnotationMode();
                    sendHideCommand();
                    ActionManager.getInstance().finishAction(9, true);
                }, (impossibleAction) -> {
                    ToastUtils.showShortToastRes(2131820697);
                    Logger.warn("HandwritingHelper", "handleHandWritingClick: can not handle hand writing click this moment.");
                }));
            } else {
                ActionFactory.getInstance().getAction(9).ifPresent(action -> action.requestPermission(() -> {
                    // Keeps the first click time if a request is already timed, so the reported
                    // start delay covers repeated clicks.
                    if (mStartClickAnnotateTime < 0) {
                        mStartClickAnnotateTime = System.currentTimeMillis();
                    }
                    // State goes to REQUESTING before the request is sent, so a fast accept or
                    // reject finds the request state already set.
                    changeState(STATE_REQUESTING);
                    sendAnnotateRequestCommand();
                    RemoteAssistantMainActivityProxy.getInstance().enterAnnotationMode();
                    CallUiManager.getInstance().hideVideoPortrait();
                }, (impossibleAction) -> {
                    ToastUtils.showShortToastRes(2131820697);
                    Logger.warn("HandwritingHelper", "handleHandWritingClick: can not handle hand writing click this moment.");
                }));
            }
        }
    }

    public void init() {
        // Command listeners first, then the handwriting data channel, then fold listeners.
        registerReceivers();
        registerReceiver();
        registerFoldState();
    }

    public void postRegisterMessage() {
        // Queued rather than run directly so view creation happens on the main thread.
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_REGISTER;
        mHandler.sendMessage(msg);
    }

    public boolean isRemoteAnnotating() {
        return mIsRemoteAnnotating;
    }

    public boolean isAnnotating() {
        Logger.debug("HandwritingHelper", "mIsInAnnotating={0}", mIsInAnnotating);
        return mIsInAnnotating;
    }

    public boolean isRotateSupported() {
        return mSupportRotate;
    }

    /**
     * whether annotation is education mode
     *
     * @return boolean
     */
    public boolean isEducationMode() {
        // Needs both the peer's type 0 and local education support; after exitAnnotation resets
        // the type it is false until a new HandwritingType arrives.
        return remoteShowWhiteboard() && IS_EDUCATION_SUPPORTED;
    }

    /**
     * exit annotation
     */
    public void exitAnnotation() {
        // Resets negotiation, releases the view, reports the stop, clears the channel, then drops
        // every queued message and location listener. Messages queued after this still run, since
        // the handler itself is kept.
        resetRemoteWhiteBoardType();
        mFloatHandWritingView.release();
        reportStopAnnotate();
        mIsInAnnotating = false;
        CommandFactory.getHandwritingManager().clear();
        RemoteAssistantMainFragmentProxy.getInstance().showPendingState();
        removeHandler();
        HandWritingLocationMediator.getInstance().removeAllListeners();
    }

    public void reportStartAnnotate() {
        // Swaps the stored click time for now. Example: click stored at 1000 ms, called at 1250
        // ms, reports 250 ms and starts the session clock at 1250. With no stored time it only
        // starts the clock and keeps the old data count.
        long postTime = mStartClickAnnotateTime;
        mStartClickAnnotateTime = System.currentTimeMillis();
        if (postTime < 0) {
            Logger.warn("HandwritingHelper", "reportStartAnnotate, mStartClickAnnotateTime < 0");
            return;
        }
        CallReport.getInstance().reportCallResult(0, isEducationMode(), 0, System.currentTimeMillis() - postTime);
        mReceivedDataCount = 0;
    }

    public void reportStopAnnotate() {
        // Reports elapsed time since the stored start together with mReceivedDataCount, then
        // clears the timer so a second call reports nothing. Example: start 1250 ms, stop 61250
        // ms, reports 60000 ms.
        long postTime = mStartClickAnnotateTime;
        mStartClickAnnotateTime = NO_TIME;
        if (postTime < 0) {
            Logger.debug("HandwritingHelper", "reportStopAnnotate, mStartClickAnnotateTime < 0");
            return;
        }
        CallReport.getInstance().reportDurationCount(System.currentTimeMillis() - postTime, mReceivedDataCount);
    }

    public void sendSupportedPenkitType() {
        // 0 advertises education support and 1 does not; the peer stores it as its
        // mRemoteWhiteboardType.
        int supportedPenkitType = IS_EDUCATION_SUPPORTED ? 0 : 1;
        Logger.debug("HandwritingHelper", "sendSupportedPenkitType, supportedPenkitType = {0}", supportedPenkitType);
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.HandwritingType, String.valueOf(supportedPenkitType));
    }

    public void startExtCameraShare() {
        // Only call role 1 checks the external camera: a blank id or "-1" returns to NORMAL and
        // leaves annotation mode, any other id asks for camera permission. The rotate flag is read
        // for every role.
        if (UserRoleManager.getInstance().getCallRole() == 1) {
            String currentCameraId = ExtDeviceManager.getInstance().getCameraId();
            Logger.debug("HandwritingHelper", "startExtCameraShare cameraId: {0}", currentCameraId);
            if (StringUtils.isBlankString(currentCameraId) || StringUtils.isEqual(currentCameraId, "-1")) {
                changeState(STATE_NORMAL);
                RemoteAssistantMainActivityProxy.getInstance().exitAnnotationMode();
            } else {
                RemoteAssistantMainActivityProxy.getInstance().requestCameraPermission();
            }
        }
        mSupportRotate = FeatureManager.getCurrentFeature().hasFeature("support_rotate");
    }

    public void scheduleViewResize() {
        // No-op outside a session; otherwise resizes after POST_DELAY_MS on the main looper,
        // relying on the handler created when the session began.
        if (!mIsInAnnotating) {
            return;
        }
        mHandler.postDelayed(() -> refreshViewContainer(), POST_DELAY_MS);
    }

    private void refreshView() {
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_REFRESH_SCREEN;
        mHandler.sendMessage(msg);
    }

    private void processRemoteScreenOrientation(String commandReceived) {
        Logger.debug("HandwritingHelper", "processRemoteScreenOri: {0}", commandReceived);
        // Starts the timer on the granting side, where no click set it.
        if (mStartClickAnnotateTime < 0) {
            mStartClickAnnotateTime = System.currentTimeMillis();
        }

        if (!StringUtils.isBlankString(commandReceived)) {
            try {
                int orientation = SafeUtil.parseSafeInt(commandReceived);
                // A changed orientation triggers a screen refresh only for share role 2 without
                // rotate support. Example: stored -1, payload "1" gives a refresh, and a second
                // "1" does not. A bad number leaves the stored value as it was.
                if (mRemoteScreenOri != orientation && !isRotateSupported() && UserRoleManager.getInstance().getShareRole() == 2) {
                    refreshView();
                }
                mRemoteScreenOri = orientation;
            } catch (NumberFormatException exception) {
                Logger.warn("HandwritingHelper", "processRemoteScreenOri number error");
            }
        }

    }

    private void applyRemoteFeatures(String commandReceived) {
        Logger.debug("HandwritingHelper", "SetRemotePenkitFeature Received.");
        if (!StringUtils.isBlankString(commandReceived)) {
            // Decodes the map format written by sendRemoteFeatureList: string keys to JSON array
            // strings. Example: {"3":"[1,2]"} becomes key 3 with [1, 2]. The result is combined
            // with the local list by compareSupportFeatureList.
            Map<String, String> map = FastJsonUtil.parseObject(commandReceived, Map.class);
            if (map != null) {
                Map<Integer, Integer[]> receivedPenkitFeatureList = new HashMap<>(map.size());
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    receivedPenkitFeatureList.put(SafeUtil.parseSafeInt(entry.getKey()), FastJsonUtil.parseObject(entry.getValue(), Integer[].class));
                }
                mFeatureMap = HwEngineFactory.compareSupportFeatureList(HwEngineFactory.getSupportFeatureList(), receivedPenkitFeatureList);
            }
        }
    }

    private void handleRemoteWhiteBoardType(String commandReceived) {
        Logger.debug("HandwritingHelper", "HandwritingType Received. data:{0}", commandReceived);
        if (!StringUtils.isBlankString(commandReceived)) {
            try {
                // Invalid input sets -1, blank input keeps the old value; feature negotiation is
                // attempted in every case.
                mRemoteWhiteboardType = SafeUtil.parseSafeInt(commandReceived);
            } catch (NumberFormatException exception) {
                Logger.error("HandwritingHelper", "reset WhiteBoardType Of Remote error");
                mRemoteWhiteboardType = -1;
            }
            Logger.info("HandwritingHelper", "reset WhiteBoardType Of Remote to {0}", mRemoteWhiteboardType);
        } else {
            Logger.error("HandwritingHelper", "reset WhiteBoardType Of Remote as cmd data is null");
        }
        getSupportedPenkitFeatureList();
    }

    private void updateRemoteOrientationValue(String commandReceived) {
        // Blank or unparsable payloads keep the previous orientation.
        if (StringUtils.isBlankString(commandReceived)) {
            return;
        }
        try {
            mRemoteScreenOri = SafeUtil.parseSafeInt(commandReceived);
        } catch (NumberFormatException exception) {
            Logger.warn("HandwritingHelper", "updateRemoteOrientationValue number error");
        }
    }

    /**
     * change icon status
     *
     * @param state state
     */
    private void changeIconStatus(int state) {
        Logger.debug("HandwritingHelper", "changeIconStatus, state:{0}", state);
        // The mark icon always takes the raw state; the clear icon is coloured only for state 2
        // and reset for every other value, including -1 and 1.
        ToolMenuManager.getInstance().changeIconStatus("click_mark", state);
        if (state == STATE_ANNOTATE_COLORED) {
            ToolMenuManager.getInstance().changeIconStatus("click_clear", STATE_ANNOTATE_COLORED);
            mClearButtonState = STATE_ANNOTATE_COLORED;
        } else {
            ToolMenuManager.getInstance().changeIconStatus("click_clear", STATE_DEFAULT_DRAWABLE);
            mClearButtonState = STATE_DEFAULT_DRAWABLE;
        }
    }

    private void acceptPenkitData(byte[] penKitData) {
        synchronized (STATE_LOCK) {
            // Visible float view takes the bytes; otherwise they go to the fragment, which share
            // roles use for drawing.
            if (mFloatHandWritingView.isHandwritingVisible()) {
                mFloatHandWritingView.getHandwritingView().onAcceptData(penKitData);
                Logger.info("HandwritingHelper", "acceptPenkitData, mFloatHandWritingView");
            } else {
                RemoteAssistantMainFragmentProxy.getInstance().acceptFingerData(penKitData);
            }
        }
    }

    public void resetRemoteWhiteBoardType() {
        Logger.info("HandwritingHelper", "Clear WhiteBoardType Of Remote to unknown");
        mRemoteWhiteboardType = -1;
    }

    private void dispatchMessage(int what, Object obj) {
        switch (what) {
            case MSG_ANNOTATE_REFRESH:
                refreshAnnotateState();
                break;
            case MSG_ANNOTATE_REQUEST_RECEIVED:
                // Despite its name this code carries a state from changeState; non-Integer
                // payloads are ignored.
                if (!(obj instanceof Integer)) {
                    return;
                }
                changeIconStatus(((Integer) obj).intValue());

                break;
            case MSG_ANNOTATE_ANIMATED:
                handleAnimated(obj);
                break;
            case MSG_ANNOTATE_REFRESH_SCREEN:
                refreshScreen();
                break;
            case MSG_ANNOTATE_REGISTER:
                initView();
                break;
            case MSG_ANNOTATE_CLOSE_AND_DISABLE:
                disableAnnotate();
                break;
            case MSG_ANNOTATE_CLOSE:
                closeAnnotate();
                break;
            // Both codes route to the same byte-array handler.
            case MSG_ANNOTATE_DATA_RECEIVED:
            case MSG_ANNOTATE_ACCEPT_RECEIVED:
                handlePenKitData(obj);
                break;
            case MSG_ANNOTATE_INIT:
                initAnnotate();
                break;
            case MSG_ANNOTATE_CLEAR:
                clearAnnotate();
                break;
            case MSG_ANNOTATE_HIDE:
                hideAnnotate();
                break;
            default:
                break;
        }
    }

    private void handleAnnotateRequest(String commandReceived) {
        Logger.debug("HandwritingHelper", "Handwriting_Request, content : {0}", commandReceived);
        // A granted request answers with the local orientation, stores the peer's, moves to FREE,
        // shows the view and disables local input: the granting side watches while the requester
        // draws. A refused request only sends Reject. Action 9 is finished with false either way.
        if (mHandwritingRequestJudge.canAccept()) {
            sendAnnotateAcceptCommand();
            processRemoteScreenOrientation(commandReceived);
            changeState(STATE_ANNOTATE_FREE);
            sendMsgAnnoRefresh();
            showFoldScreenToast();
            mIsInAnnotating = true;
            setAnnotating(false);
        } else {
            sendAnnotateRefuseCommand();
        }

        ActionManager.getInstance().finishAction(9, false);
    }

    public HandWritingView createHandwritingView() {
        // Education mode uses the education view; otherwise a simple view needs feature
        // negotiation, business type 0 and canvas and zoom setup before it is returned.
        if (isEducationMode()) {
            return new EduHandWritingView(ApplicationUtil.getApplication());
        } else {
            SimpleHandwritingView handwritingView = new SimpleHandwritingView(ApplicationUtil.getApplication());
            handwritingView.setFeatureNegotiationRequired(true);
            handwritingView.setBusinessType(0);
            handwritingView.initCanvasSize(null, true);
            handwritingView.initZoomIfNeeded();
            return handwritingView;
        }
    }

    public void setRemoteAnnotating(boolean remoteAnnotating) {
        this.mIsRemoteAnnotating = remoteAnnotating;
    }

    /**
     * annotate clear
     */
    public void annotateClearClick() {
        Logger.debug("HandwritingHelper", "annotateClearClick, mClearButtonState:{0}", mClearButtonState);
        // The clear button is inactive unless changeIconStatus last set it to
        // STATE_ANNOTATE_COLORED, which happens only in the ANNOTATING state.
        if (mClearButtonState == STATE_DEFAULT_DRAWABLE) {
            return;
        }
        // Tells the peer first, then queues the local clear on the main thread.
        sendAnnotateClear();
        clearView();
    }

    /**
     * send penkit data msg
     *
     * @param penKitData penKitData
     */
    private void sendMsgPenKitData(byte[] penKitData) {
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_DATA_RECEIVED;
        msg.obj = penKitData;
        mHandler.sendMessage(msg);
    }

    public void sendCloseMsg() {
        // The disable message is queued before CLOSE, so input is off before closeAnnotate hides
        // the view.
        setAnnotating(false);
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_CLOSE;
        mHandler.sendMessage(msg);
    }

    /**
     * send close and disable Msg
     */
    public void sendCloseAndDisableMsg() {
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_CLOSE_AND_DISABLE;
        mHandler.sendMessage(msg);
    }

    private void handleAnnotateAccept(String commandReceived) {
        Logger.debug("HandwritingHelper", "Handwriting_Accept, content:{0}", commandReceived);
        // The orientation is stored before the refresh is queued, and the REFRESH message precedes
        // ANIMATED(true) in the queue, so the view is shown before local drawing is enabled. The
        // requesting side ends in ANNOTATING.
        processRemoteScreenOrientation(commandReceived);
        sendMsgAnnoRefresh();
        setAnnotating(true);
        showFoldScreenToast();
        mIsInAnnotating = true;
        changeState(STATE_ANNOTATING);
        ActionManager.getInstance().finishAction(9, true);
    }

    private void applyLocalFeatures(String commandReceived) {
        Logger.debug("HandwritingHelper", "SendLocalPenkitFeature Received.");
        if (!StringUtils.isBlankString(commandReceived)) {
            // Same decoding as applyRemoteFeatures. Only call role 1 sends the combined map back,
            // so the negotiated map reaches the peer once instead of bouncing between both sides.
            Map<String, String> map = FastJsonUtil.parseObject(commandReceived, Map.class);
            if (map != null) {
                Map<Integer, Integer[]> receivedPenkitFeatureList = new HashMap<>(map.size());
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    receivedPenkitFeatureList.put(SafeUtil.parseSafeInt(entry.getKey()), FastJsonUtil.parseObject(entry.getValue(), Integer[].class));
                }
                mFeatureMap = HwEngineFactory.compareSupportFeatureList(HwEngineFactory.getSupportFeatureList(), receivedPenkitFeatureList);
                if (UserRoleManager.getInstance().getCallRole() == 1) {
                    sendRemoteFeatureList(mFeatureMap);
                }
            }
        }
    }

    private void onScreenStateChanged(boolean isExpandChange) {
        Logger.debug("HandwritingHelper", "onScreenStateChanged, isExpandChange:{0}", isExpandChange);

        // Size is read after the POST_DELAY_MS delay so the post-fold dimensions are used.
        final int width = RemoteAssistantMainActivityProxy.getInstance().getScreenWidth();
        final int height = RemoteAssistantMainActivityProxy.getInstance().getScreenHeight();

        FoldScreenDeviceInfoManager.sendDeviceInfoToRemoteIfNeeded(width, height);
        handleFoldScreenChange(width, height, isExpandChange);
    }

    /**
     * set remote penkit Feature List
     *
     * @param featureList featureList
     */
    private void sendRemoteFeatureList(Map<Integer, Integer[]> featureList) {
        // Skips null or empty maps, so the peer keeps its previous feature map.
        if (featureList == null || featureList.isEmpty()) {
            Logger.warn("HandwritingHelper", "setRemotePenkitFeatureList, featureList is empty");
            return;
        }

        // Each value is encoded as its own JSON array string, then the whole map is encoded again.
        // Example: {3:[1,2]} is sent as {"3":"[1,2]"}, the form the apply methods parse.
        Map<String, String> featureMap = new HashMap<>(featureList.size());
        for (Map.Entry<Integer, Integer[]> entry : featureList.entrySet()) {
            featureMap.put(String.valueOf(entry.getKey()), FastJsonUtil.toJsonString(entry.getValue()));
        }
        String featureMapString = FastJsonUtil.toJsonString(featureMap);

        Logger.debug("HandwritingHelper", "setRemotePenkitFeatureList : {0}", featureMapString);
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.SetRemotePenkitFeature, featureMapString);
    }

    /**
     * send penKitData
     *
     * @param penKitData penKitData
     */
    public void sendPenkitData(byte[] penKitData) {
        // Outbound stroke bytes from the local view go straight to the channel without passing
        // through mHandler.
        CommandFactory.getHandwritingManager().send(CommandConstant.Handwriting.Code.Data, penKitData);
    }

    /**
     * send local penkit Feature List
     *
     * @param featureList featureList
     */
    private void sendLocalFeatureList(Map<Integer, Integer[]> featureList) {
        if (featureList == null || featureList.isEmpty()) {
            Logger.warn("HandwritingHelper", "sendLocalPenkitFeatureList, featureList is empty");
            return;
        }

        Map<String, String> featureMap = new HashMap<>(featureList.size());
        for (Map.Entry<Integer, Integer[]> entry : featureList.entrySet()) {
            featureMap.put(String.valueOf(entry.getKey()), FastJsonUtil.toJsonString(entry.getValue()));
        }
        String featureMapData = FastJsonUtil.toJsonString(featureMap);

        Logger.info("HandwritingHelper", "sendLocalPenkitFeatureList, data : {0}", featureMapData);
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Handwriting.Code.SendLocalPenkitFeature, featureMapData);
    }

    /**
     * override isAnnotation for ScreenShot
     *
     * @return boolean
     */
    @Override
    public boolean isAnnotationEnabled() {
        Logger.info("HandwritingHelper", "isAnnotation");
        // While a session is active, screenshots include the layout from getAnnotationLayout.
        return mIsInAnnotating;
    }

    /**
     * process Handwriting Messages
     *
     * @param processEvent processEvent
     */
    public void processHandwritingMessage(String processEvent) {
        // Null or empty events are logged and ignored; only "in_share_state" has an action.
        if (TextUtils.isEmpty(processEvent)) {
            Logger.warn("HandwritingHelper", "handwriting msg is empty");
            return;
        }
        Logger.debug("HandwritingHelper", "processHandwritingMessages :{0}, role :{1}, mState:{2}", processEvent,
            UserRoleManager.getInstance().getShareRole(), mHandwritingRequestJudge.getState());
        switch (processEvent) {
            case "in_share_state":
                handleShareState();
                break;
            default:
                break;
        }
    }

    private void handleFoldScreenChange(final int width, final int height, boolean isExpandChange) {
        // Only fold-screen devices in a session react. Role 1 resizes the float view, roles 2, 4
        // and 6 hide the toolbar, other roles only log; an expand change also shows the toast.
        if (!CommonUtils.isFoldScreen() || !mIsInAnnotating) {
            return;
        }
        if (UserRoleManager.getInstance().getShareRole() == 1) {
            mFloatHandWritingView.changeViewSize(width, height);
        } else if (UserRoleManager.getInstance().getShareRole() == 2
                || UserRoleManager.getInstance().getShareRole() == 4
                || UserRoleManager.getInstance().getShareRole() == 6) {
            RemoteAssistantMainFragmentProxy.getInstance().hideToolbar();
        } else {
            Logger.debug("HandwritingHelper", "checkIfFoldScreenStateChanged in other state");
        }

        if (isExpandChange) {
            ToastUtils.showLongToast(2131820860);
        }
    }

    @Override
    public RelativeLayout getAnnotationLayout() {
        return mFloatHandWritingView.getParentView();
    }

    /**
     * change state
     *
     * @param state state
     */
    public void changeState(int state) {
        // The state is stored immediately on the calling thread; only the icon update waits for
        // the main thread, so getPenkitState reflects the new value before the icons change.
        mHandwritingRequestJudge.setState(state);
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_ANNOTATE_REQUEST_RECEIVED;
        msg.obj = Integer.valueOf(state);
        mHandler.sendMessage(msg);
    }
}
