/*
 * Runs both sides of a media share invitation as a single lazily built instance bound to the
 * application context. Outgoing, startInvite loads the peer's supported media types, checks the
 * current state and builds a media-type list dialog; picking an entry sends an invite request
 * whose response is reported and toasted. Incoming, a registered receiver validates the request,
 * keeps it with its media type and builds a confirm dialog whose positive button runs the matching
 * MediaHandler, which answers the stored request. Share-role changes pass through ObserverHub to
 * refresh the list and close the confirm dialog, and release resets this state.
 */
package com.huawei.hiclass.classroom.module.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.ActivityResultCallback;
import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Request;
import com.huawei.hiclass.businessdelivery.common.feature.FeatureManager;
import com.huawei.hiclass.businessdelivery.common.feature.SupportMediaFeature;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.action.ActionContent;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.action.ActionManager;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.model.MediaTypeShareEntity;
import com.huawei.hiclass.classroom.feature.share.screen.ScreenShareManager;
import com.huawei.hiclass.classroom.ui.activity.home.HomeFragment;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.adapter.MediaTypeShareListAdapter;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.classroom.wbds.screen.ScreenCaptureHelper;
import com.huawei.hiclass.classroom.whiteboard.RwbController;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.call.PopUpCameraManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InviteShareManager {
    /**
     * Set only in VirtualMediaHandler.accept and cleared only by clearPendingInvite. While it is
     * set, acceptPendingInvite and rejectPendingInvite answer the stored request. It is volatile
     * so a write is seen by readers on other threads.
     */
    private volatile boolean pendingInvite;

    private Context context;

    /**
     * Media type values the peer reports, filled by parseSupportFeature. Entries are only added as
     * true and accumulate across invites until release clears them, so a missing key means
     * unsupported.
     */
    private Map<Integer, Boolean> supportedMediaTypes = new HashMap();

    /**
     * Filled once in the constructor with three handlers keyed by MediaType value. A type with no
     * entry gets title -1, is left out of the list and is dropped when it arrives in a request.
     */
    private Map<Integer, MediaHandler> mediaHandlers = new HashMap();

    private AlertDialog inviteDialog;

    private AlertDialog acceptDialog;

    /**
     * The most recently received invite request. Every accept or reject response is sent against
     * it, so a newer request replaces the one that would be answered.
     */
    private Request pendingRequest;

    /**
     * Media type of the last valid incoming request. It selects the confirm dialog's title and the
     * handler that runs on accept.
     */
    private int requestMediaType;

    /**
     * Non-null only between building the list dialog and dismissShareDialog. refreshShareList
     * treats it as the sign that the list is open.
     */
    private MediaTypeShareListAdapter mediaAdapter;

    private CommandManager.OnRequestReceived requestReceiver = new RequestReceiver();

    private ObserverHub observerHub;

    private RoleListener roleListener;

    /**
     * The type the user last picked. responseCallback reads it when reporting, so it is set before
     * the request is sent.
     */
    private MediaType selectedMediaType;

    // 301 表示对端同意，302 表示对端拒绝
    private CommandManager.RequestCallback responseCallback = response ->{
            short responseCode = response.getRespCode();
        Logger.debug("InviteShareManager", "sendPopUpShareRequest:responseCode: {0}", (int) responseCode);
            if (responseCode == 301) {
                reportShareEvent(selectedMediaType.getValue(), 1, 1);
                if (RwbController.getInstance().isWhiteboardOpened()) {
                    RwbController.getInstance().setRecoverShareIgnored(false);
                }
            } else if (responseCode == 302) {
                reportShareEvent(selectedMediaType.getValue(), 2, 2);
                ToastUtils.showLongToast(R.string.share_reject);
            } else {
            Logger.debug("InviteShareManager", "onResponse unknown responseCode: {0}", (int) responseCode);
                // Any other response code is reported as result 3 with rcode 302. For example, a
                // response code of 500 gives ret 3, rcode 302.
                reportShareEvent(selectedMediaType.getValue(), 3, 302);

            }
};

    /**
     * Dismisses the list dialog first, which also drops mediaAdapter. It then sends an InviteReq
     * of type Share carrying the chosen media value as JSON; the answer arrives in
     * responseCallback.
     */
    private MediaTypeShareListAdapter.OnMediaTypeSelectedListener mediaTypeClickListener =
            (MediaType mediaType) -> {
                Logger.debug("InviteShareManager", "MediaTypeShareListAdapter mediaType = {0}", mediaType);
                selectedMediaType = mediaType;
                dismissShareDialog();
                Request request = new Request(CommandConstant.Request.Invite.InviteReq);
                request.setContent(
                    FastJsonUtil.toJsonString(new InviteRequestContent(InviteType.Share.getValue(), mediaType.getValue())));
                CommandFactory.getMessageManager().sendRequest(request, responseCallback);
                ToastUtils.showLongToast(R.string.waiting_share_request_agree);
            };

    /**
     * Holder-class idiom: the instance is created on the first call, and class initialization
     * guarantees the constructor runs only once.
     */
    public static InviteShareManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Walks MediaType values in declaration order and keeps those the peer supports that also have
     * a handler (title not -1). Each kept entry carries canHandleMediaType as its third argument,
     * so currently unavailable types still appear. If the peer supports only SCREEN, the list has
     * one entry whose flag follows ScreenShareHandler.isAvailable.
     */
    private List<MediaTypeShareEntity> buildMediaTypeItems() {
        List<MediaTypeShareEntity> mediaTypeItems = new ArrayList();
        for (MediaType type : MediaType.values()) {
            if (isMediaTypeSupported(type)) {
                if (getMediaTypeTitleRes(type.getValue()) != -1) {
                    mediaTypeItems.add(
                        new MediaTypeShareEntity(type, context.getString(getMediaTypeTitleRes(type.getValue())),
                            canHandleMediaType(type)));
                }
            }
        }
        return mediaTypeItems;
    }

    /**
     * True for share role 2 while the whiteboard is open. Every handler's accept refuses with a
     * toast in this state.
     */
    private boolean isPopUpSharing() {
        return UserRoleManager.getInstance().getShareRole() == 2
            && RwbController.getInstance().isWhiteboardOpened();
    }

    /**
     * Returns false for a blank SupportMediaFeature value, which startInvite turns into a no-peer
     * toast. Otherwise it parses the value and returns true, even when parsing adds no types.
     */
    private boolean loadRemoteFeature() {
        String featureValue = FeatureManager.getCurrentFeature().getFeatureValue("SupportMediaFeature");
        if (StringUtils.isBlankString(featureValue)) {
            return false;
        }
        Logger.debug("InviteShareManager", "remoteFeature.getValue()={0}", featureValue);
        parseSupportFeature(featureValue);
        return true;
    }

    /**
     * The same whiteboard check for share role 1. startInvite refuses when it holds, and the
     * handlers reset or exit share state instead.
     */
    private boolean isSelfSharing() {
        return UserRoleManager.getInstance().getShareRole() == 1
            && RwbController.getInstance().isWhiteboardOpened();
    }

    /**
     * The null check keeps repeated invites and requests from registering duplicate listeners.
     * release unregisters the listener and nulls it, so the next call registers afresh.
     */
    private void initRoleListener() {
        if (roleListener == null) {
            Logger.debug("InviteShareManager", "init listener");
            roleListener = new RoleListener();
            UserRoleManager.getInstance().addShareRoleListener(roleListener);
        }
    }

    /**
     * Forwards every share-role change into ObserverHub, so one change reaches both the list and
     * the confirm dialog.
     */
    private class RoleListener implements UserRoleManager.ShareRoleListener {
        @Override
        public void onShareRoleChanged(int role) {
            if (observerHub != null) {
                observerHub.notifyObservers();
            }
        }
    }

    /**
     * Relies on RequestReceiver having checked that requestMediaType has a title, because
     * getString fails on -1.
     */
    private void showAcceptInviteDialog() {
        String message =
            String.format(Locale.ROOT, ApplicationUtil.getApplication().getResources().getString(R.string.invite_request_share),
                UserRoleManager.getInstance().getRemoteCommId(), context.getString(getMediaTypeTitleRes(requestMediaType)));

        // A visible confirm dialog is reused for a newer request: its message is swapped, and it
        // is dismissed and shown again rather than building a second dialog.
        if (acceptDialog != null && acceptDialog.isShowing()) {
            Logger.debug("InviteShareManager", "accept invite dialog is showing");
            acceptDialog.setMessage(message);
            acceptDialog.dismiss();
            acceptDialog.show();
            return;
        }
        // The theme is looked up by name at runtime. If it is not found, getIdentifier returns 0
        // and the builder uses its default dialog theme.
        int style = context.getResources().getIdentifier("androidhwext:style/" + "Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        builder.setMessage(message);
        builder.setCancelable(false);

        // Closes without sending a reject and reports {"ret":1}. It then runs the handler for
        // requestMediaType, which sends the actual response.
        builder.setPositiveButton(R.string.dialog_register_confirm, (dialog, which) -> {
            Logger.info("InviteShareManager", "acceptShare");
            closeAcceptInviteDialog(false);
            String ret = String.format(Locale.ROOT,
                "{\"ret\":%d}", 1);
            HiView.report(HiView.byContent(992200090,
                ApplicationUtil.getApplication().getApplicationContext(), ret));
            getAcceptAction().run();
        });

        // Passing true makes closeAcceptInviteDialog send the reject for pendingRequest; {"ret":2}
        // is reported afterwards.
        builder.setNegativeButton(R.string.dialog_exit_cancel, (dialog, which) -> {
            Logger.info("InviteShareManager", "rejectShare");
            closeAcceptInviteDialog(true);
            String ret = String.format(Locale.ROOT,
                "{\"ret\":%d}", 2);
            HiView.report(HiView.byContent(992200090,
                ApplicationUtil.getApplication().getApplicationContext(), ret));
        });
        acceptDialog = builder.create();
        AppCommonUtils.setDialogNotCancelable(acceptDialog);
    }

    /**
     * Returns early while a list dialog is showing, so two lists are never stacked. The adapter is
     * kept in mediaAdapter so that role changes can update the open list.
     */
    private void showInviteShareDialog() {
        if (inviteDialog != null && inviteDialog.isShowing()) {
            Logger.warn("InviteShareManager", "invite share dialog is showing");
            return;
        }
        Logger.debug("InviteShareManager", "enter showInviteShareDialog");
        int style =
            context.getResources().getIdentifier("androidhwext:style/" + "Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        builder.setTitle(R.string.invite_share_title);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_media_type_list, null);
        builder.setView(dialogView);

        HwRecyclerView listView = dialogView.findViewById(R.id.select_file_list);
        listView.enableOverScroll(false);
        listView.enablePhysicalFling(false);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setItemAnimator(null);
        mediaAdapter = new MediaTypeShareListAdapter(context, buildMediaTypeItems());
        listView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener(mediaTypeClickListener);

        // Cancel only dismisses the dialog; no request is sent.
        builder.setNegativeButton(R.string.cancel, (dialogInterface, id) -> {
            dismissShareDialog();
            Logger.info("InviteShareManager", "cancel OK");
        });
        builder.setCancelable(false);
        inviteDialog = builder.create();
        AppCommonUtils.setDialogNotCancelable(inviteDialog);
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final InviteShareManager instance = new InviteShareManager();
    }

    /**
     * Registers exactly three media handlers. ShareListObserver and RoleChangeObserver add
     * themselves to the hub in their constructors, so the instances are not stored.
     */
    private InviteShareManager() {
        Logger.debug("InviteShareManager", "enter InviteShareManager");
        context = ApplicationUtil.getApplication();
        mediaHandlers.put(MediaType.VIRTUAL.getValue(), new VirtualMediaHandler());
        mediaHandlers.put(MediaType.SCREEN.getValue(), new ScreenShareHandler());
        mediaHandlers.put(MediaType.POP_UP_CAMERA.getValue(), new PopUpCameraHandler());
        observerHub = new ObserverHub();
        new ShareListObserver(observerHub);
        new RoleChangeObserver(observerHub);
    }

    /**
     * Stores the request before validating it, because validateInviteRequest reads the request
     * code from pendingRequest. An invalid request therefore still replaces the previously stored
     * one.
     */
    private class RequestReceiver implements CommandManager.OnRequestReceived {
        @Override
        public void onReceived(Request request) {
            pendingRequest = request;
            InviteRequestContent data =
                FastJsonUtil.parseObject(pendingRequest.getContent(), InviteRequestContent.class);
            if (!validateInviteRequest(data)) {
                return;
            }
            // A request whose media type has no handler gets no response at all, since the dialog
            // needs a title for it.
            if (getMediaTypeTitleRes(data.getMediaType()) == -1) {
                Logger.warn("InviteShareManager", "no handler for mediaType={0}", data.getMediaType());
                return;
            }
            initRoleListener();
            requestMediaType = data.getMediaType();
            Logger.debug("InviteShareManager", "mediaType={0}", requestMediaType);
            showAcceptInviteDialog();
        }
    }

    /**
     * Passes only an InviteReq whose parsed body is non-null, whose invite type is neither Invalid
     * nor anything other than Share, and whose media type is not NONE_MEDIA. For example,
     * inviteType 5 with a real media value passes the first check but fails the Share check.
     */
    private boolean validateInviteRequest(InviteRequestContent data) {
        if (pendingRequest.getRequestCode() == CommandConstant.Request.Invite.InviteReq) {
            if (data == null || data.getInviteType() == InviteType.Invalid.getValue()
                || data.getMediaType() == MediaType.NONE_MEDIA.getValue()) {
                Logger.warn("InviteShareManager", "data is null");
                return false;
            }
        } else {
        Logger.warn("InviteShareManager", "requestCode is invalid, requestCode={0}", (int) pendingRequest.getRequestCode());
            return false;
        }
        if (data.getInviteType() == InviteType.Share.getValue()) {
            return true;
        }
        Logger.warn("InviteShareManager", "data is null");
        return false;
    }

    /**
     * Returns a no-op for an unmapped type, so the positive button cannot fail. The handler is
     * chosen from requestMediaType at click time, which reflects the latest valid request.
     */
    private Runnable getAcceptAction() {
        MediaHandler mediaHandler = mediaHandlers.get(requestMediaType);
        if (mediaHandler == null) {
        Logger.warn("InviteShareManager", "invalid mediaType = {0}", requestMediaType);
            return () -> {
            };
        }
        return mediaHandler::accept;
    }

    /**
     * Answers accept and resets whiteboard share state first. It then leaves the current flow
     * according to which camera is capturing, and finally finishes action 1.
     */
    private void exitToWhiteboard() {
        sendAcceptResponse();
        resetShareState();
        if (PopUpCameraManager.getInstance().isCapturing()) {
            HomeFragment.getInstance().finishHomeActivity();
            ScreenShareManager.getInstance().closeShare();
        } else if (ExtendCameraManager.getInstance().isCapturing()) {
            HomeFragment.getInstance().finishHomeActivity();
            ScreenShareManager.getInstance().openExtendShare();
        } else {

        Logger.debug("InviteShareManager", "InviteShareReversalWB");
            RemoteAssistantMainActivity.finishActivity();
        }
        ActionFactory.getInstance()
            .getAction(1)
            .ifPresent(ActionHandler::finishAction);
    }

    /**
     * isAvailable is true only for share role 6. accept answers through action 5's permission
     * flow.
     */
    private class PopUpCameraHandler implements MediaHandler {
        @Override
        public boolean isAvailable() {
            return UserRoleManager.getInstance().getShareRole() == 6;
        }

        /**
         * Refuses while pop-up sharing and stays silent when role 5 already applies. Once action 5
         * grants permission, accept is sent before the pop-up camera starts. A denial toasts
         * according to whether the returned action belongs to the current communication id.
         */
        @Override
        public void accept() {
            Logger.debug("InviteShareManager", "acceptShare:InviteSharePopupCameraHandler");
            if (isPopUpSharing()) {
                ToastUtils.showShortToastRes(R.string.toast_cannot_share);
                return;
            }
            if (UserRoleManager.getInstance().isShareRole(5)) {
            Logger.debug("InviteShareManager", "current is in pop-up share");
                return;
            }
            ActionFactory.getInstance()
                .getAction(5)
                .ifPresent(actionHandler -> actionHandler.requestPermission(() -> {
                    sendAcceptResponse();
                    if (isSelfSharing()) {
                        resetShareState();
                    }
                    RemoteAssistantMainActivityProxy.getInstance().startPopUpCamera();
                }, (ActionContent actionContent) -> {
                    if (AppCommonUtils.isCurrentCommunicateId(actionContent.getCommunicationId())) {
                        ToastUtils.showShortToastRes(R.string.toast_share_error);
                    } else {
                        ToastUtils.showShortToastRes(R.string.toast_cannot_share);
                    }
                }));
        }

        @Override
        public int getTitleRes() {
            return R.string.pop_up_camera_video;
        }
    }

    /**
     * isAvailable is true for share role 2 only while the whiteboard is closed.
     */
    private class ScreenShareHandler implements MediaHandler {
        @Override
        public boolean isAvailable() {
            return UserRoleManager.getInstance().getShareRole() == 2 &&
                !RwbController.getInstance().isWhiteboardOpened();
        }

        /**
         * Role 1 without the whiteboard means a screen share is already running, so nothing is
         * sent. When self sharing, exitToWhiteboard answers at once; otherwise the answer waits
         * for the screen-capture permission result.
         */
        @Override
        public void accept() {
            Logger.debug("InviteShareManager", "acceptShare:InviteShareScreenHandler");
            if (isPopUpSharing()) {
                ToastUtils.showShortToastRes(R.string.toast_cannot_share);
                return;
            }

            if (UserRoleManager.getInstance().isShareRole(1) && !isSelfSharing()) {
            Logger.debug("InviteShareManager", "current is in screen share");
                return;
            }

            ActionFactory.getInstance()
                .getAction(1)
                .ifPresent(actionHandler -> actionHandler.requestPermission(() -> {
                    if (isSelfSharing()) {
                        exitToWhiteboard();
                    } else {
                        // 8888 为录屏权限的请求码
                        ActivityResultCallback activityResultCallback =
                                (requestCode, resultCode, data, extra) -> {
                                    // A foreign request code finishes action 1 without answering,
                                    // and a non-OK result sends a reject. Only an OK result sends
                                    // accept, stores the capture intent on the call model and
                                    // opens the screen share.
                                    if (requestCode != 8888) {
                                Logger.warn("InviteShareManager", "the requestCode is not request permission");
                                        ActionFactory.getInstance()
                                                .getAction(1)
                                                .ifPresent(ActionHandler::finishAction);
                                        return;
                                    }
                                    if (resultCode != Activity.RESULT_OK) {
                                Logger.warn("InviteShareManager", "the result is not OK");
                                        sendRejectResponse();
                                        ActionFactory.getInstance()
                                                .getAction(1)
                                                .ifPresent(ActionHandler::finishAction);
                                        return;
                                    }
                            Logger.debug("InviteShareManager", "start set request result");
                                    sendAcceptResponse();
                                    VoipCallManager.getInstance().getCallModel().setIntent(data);
                                    ScreenShareManager.getInstance().openScreenShare(false);
                                };
                        Logger.debug("InviteShareManager", "start request permission");
                        ScreenCaptureHelper.startPermissionQuery(activityResultCallback, 0);
                    }
                }, actionContent -> {
                    if (AppCommonUtils.isCurrentCommunicateId(actionContent.getCommunicationId())) {
                        ToastUtils.showShortToastRes(R.string.toast_share_error);
                    } else {
                        ToastUtils.showShortToastRes(R.string.toast_cannot_share);
                    }
                }));
        }

        @Override
        public int getTitleRes() {
            return R.string.screen_share_video;
        }
    }

    /**
     * isAvailable is true only for share role 4.
     */
    private class VirtualMediaHandler implements MediaHandler {
        @Override
        public boolean isAvailable() {
            return UserRoleManager.getInstance().getShareRole() == 4;
        }

        /**
         * Unlike the other handlers, this one never sends a response itself. It sets pendingInvite
         * before requesting action 3's permission, so the answer is given later through
         * acceptPendingInvite or rejectPendingInvite.
         */
        @Override
        public void accept() {
            if (isPopUpSharing()) {
                ToastUtils.showShortToastRes(R.string.toast_cannot_share);
                return;
            }
            if (UserRoleManager.getInstance().isShareRole(3)) {
            Logger.debug("InviteShareManager", "current is in pop-up share");
                return;
            }
            pendingInvite = true;
            ActionFactory.getInstance()
                .getAction(3)
                .ifPresent(actionHandler -> actionHandler.requestPermission(() -> {
                    if (isSelfSharing()) {
                        resetShareState();
                    }
                    RemoteAssistantMainActivityProxy.getInstance().startExtendCamera();
                }, (ActionContent actionContent) -> {
                    if (AppCommonUtils.isCurrentCommunicateId(actionContent.getCommunicationId())) {
                        ToastUtils.showShortToastRes(R.string.toast_share_error);
                    } else {
                        ToastUtils.showShortToastRes(R.string.toast_cannot_share);
                    }
                }));
        }

        @Override
        public int getTitleRes() {
            return R.string.virtual_camera_content;
        }
    }

    /**
     * Values absent from the map count as unsupported through the false default.
     */
    private boolean isMediaTypeSupported(MediaType mediaType) {
        return supportedMediaTypes.getOrDefault(mediaType.getValue(), false);
    }

    /**
     * Binds RequestReceiver to the InviteReq code; incoming invites reach this class only after
     * this call.
     */
    public void registerRequestReceiver() {
        CommandFactory.getMessageManager().setOnRequestReceived(CommandConstant.Request.Invite.InviteReq, requestReceiver);
    }

    /**
     * Every accept path goes through here, so the response always targets the most recently stored
     * request.
     */
    private void sendAcceptResponse() {
        CommandFactory.getMessageManager().sendResponse(pendingRequest, CommandConstant.Response.Code.Accept);
    }

    private void sendRejectResponse() {
        Logger.debug("InviteShareManager", "enter doReject");
        CommandFactory.getMessageManager().sendResponse(pendingRequest, CommandConstant.Response.Code.Reject);
    }

    /**
     * Answers only while pendingInvite is set. It does not clear the flag, so calling it again
     * answers again until clearPendingInvite runs; rejectPendingInvite behaves the same way.
     */
    public void acceptPendingInvite() {
        if (pendingInvite) {
            sendAcceptResponse();
        }
    }

    private boolean canHandleMediaType(MediaType mediaType) {
        MediaHandler mediaHandler = mediaHandlers.get(mediaType.getValue());
        if (mediaHandler == null) {
            return false;
        }
        return mediaHandler.isAvailable();
    }

    /**
     * Parses JSON into SupportMediaFeature and marks each listed value true. Values are never
     * removed here, so a value the peer drops stays supported until release.
     */
    private void parseSupportFeature(String feature) {
        SupportMediaFeature inviteShareFeature = JSON.parseObject(feature, SupportMediaFeature.class);
        if (inviteShareFeature == null || inviteShareFeature.getSupportMediaType().size() == 0) {
        Logger.warn("InviteShareManager", "mInviteShareFeature is null");
            return;
        }
        for (int value : inviteShareFeature.getSupportMediaType()) {
            supportedMediaTypes.put(value, true);
        }
    }

    /**
     * Checks in order that the peer feature is present and that this side is not self sharing,
     * then queries the running action asynchronously. In the callback, action 7 on this call and
     * any nonzero action on another call each block with a toast. Action 0, or another nonzero
     * action on this call, opens the list.
     */
    public void startInvite() {
        if (!loadRemoteFeature()) {
            ToastUtils.showLongToast(R.string.can_not_find_peer_device_share);
            return;
        }
        if (isSelfSharing()) {
        Logger.debug("InviteShareManager", "self is in difficult");
            ToastUtils.showLongToast(R.string.toast_operation_is_in_difficult);
            return;
        }
        ActionManager.getInstance().queryActionRunning((ActionContent actionContent) -> {
            if (actionContent == null) {
        Logger.warn("InviteShareManager", "actionContent is null");
                return;
            }
            if (actionContent.getActionId() == 7
                && AppCommonUtils.isCurrentCommunicateId(actionContent.getCommunicationId())) {
                ToastUtils.showLongToast(R.string.toast_contain_share);
                return;
            }
            if (actionContent.getActionId() != 0
                && !AppCommonUtils.isCurrentCommunicateId(actionContent.getCommunicationId())) {
                ToastUtils.showLongToast(R.string.virtual_disconnect);
                return;
            }
            initRoleListener();
            showInviteShareDialog();
        });
    }

    /**
     * -1 marks an unmapped type; both buildMediaTypeItems and RequestReceiver check for it.
     */
    private int getMediaTypeTitleRes(int mediaType) {
        MediaHandler mediaHandler = mediaHandlers.get(mediaType);
        if (mediaHandler == null) {
            return -1;
        }
        return mediaHandler.getTitleRes();
    }

    /**
     * Folds share roles into stype: 1 or 2 give 2, 3 or 4 give 1, 5 or 6 give 3, and any other
     * role also gives 1. For role 2, media value 3, result 2 and code 2, the body is
     * {"stype":2,"ttype":3,"ret":2,"rcode":2}.
     */
    private void reportShareEvent(int mediaType, int result, int resultCode) {
        int currentShareType = UserRoleManager.getInstance().getShareRole();
        int role;
        switch (currentShareType) {
            case 2:
            case 1:
                role = 2;
                break;
            case 4:
            case 3:
                role = 1;
                break;
            case 6:
            case 5:
                role = 3;
                break;
            default:
        Logger.debug("InviteShareManager", "reportMediaTypeShareEvent shareRole = {0}", currentShareType);
                role = 1;
                break;
        }
        String content = String.format(Locale.ROOT,
            "{\"stype\":%d,\"ttype\":%d,\"ret\":%d,\"rcode\":%d}", role, mediaType, result, resultCode);
        HiView.report(HiView.byContent(992200089,
            ApplicationUtil.getApplication().getApplicationContext(), content));
    }

    public void clearPendingInvite() {
        pendingInvite = false;
    }

    /**
     * Also nulls mediaAdapter, so refreshShareList stops touching a closed list.
     */
    private void dismissShareDialog() {
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        inviteDialog = null;
        mediaAdapter = null;
    }

    /**
     * Notifies observers in the order they were added, which is the order the constructor creates
     * them.
     */
    private static class ObserverHub {
        private List<BaseObserver> observers = new ArrayList();

        public void addObserver(BaseObserver observer) {
            observers.add(observer);
        }

        void notifyObservers() {
            for (BaseObserver observer : observers) {
                observer.onChanged();
            }
        }
    }

    private abstract class BaseObserver {
        ObserverHub hub;

        public abstract void onChanged();
    }

    private class ShareListObserver extends BaseObserver {
        ShareListObserver(ObserverHub observerHub) {
            hub = observerHub;
            hub.addObserver(this);
        }

        @Override
        public void onChanged() {
            refreshShareList();
        }
    }

    private class RoleChangeObserver extends BaseObserver {
        RoleChangeObserver(ObserverHub observerHub) {
            hub = observerHub;
            hub.addObserver(this);
        }

        @Override
        public void onChanged() {
            handleRoleChanged(UserRoleManager.getInstance().getShareRole());
        }
    }

    /**
     * Clears the whiteboard recover-share-ignored flag, rechecks the tool layout and signals the
     * whiteboard as closed.
     */
    private void resetShareState() {
    Logger.debug("InviteShareManager", "self is in difficult");
        RwbController.getInstance().setRecoverShareIgnored(false);
        ToolViewManager.getInstance().checkPadLayout();
        RemoteAssistantMainActivityProxy.getInstance().onWhiteboardClosed();
    }

    /**
     * A change to a viewer role closes the confirm dialog without sending a reject.
     */
    private void handleRoleChanged(int role) {
        if (UserRoleManager.getInstance().isViewerRole(role)) {
            closeAcceptInviteDialog(false);
        }
    }

    /**
     * Rebuilds the items from current support data and handler availability, so role changes
     * update the availability flags in an open list.
     */
    public void refreshShareList() {
        if (mediaAdapter != null) {
        Logger.debug("InviteShareManager", "invite share dialog is showing");
            mediaAdapter.updateItems(buildMediaTypeItems());
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses both dialogs, sending a reject if the confirm dialog was showing, and drops the
     * stored request and peer support data. pendingInvite and requestMediaType are left as they
     * are.
     */
    public void release() {
    Logger.debug("InviteShareManager", "enter release");
        dismissShareDialog();
        closeAcceptInviteDialog(true);
        pendingRequest = null;
        supportedMediaTypes.clear();
        if (roleListener != null) {
            UserRoleManager.getInstance().removeShareRoleListener(roleListener);
            roleListener = null;
        }
    }

    /**
     * A reject is sent only if the dialog was actually showing. The reference is nulled in every
     * case, so the next request builds a fresh dialog.
     */
    public void closeAcceptInviteDialog(boolean isSendRejMsg) {
        if (acceptDialog != null && acceptDialog.isShowing()) {
            Logger.debug("InviteShareManager", "closeAcceptInviteDialog, isSendRejMsg={0}", isSendRejMsg);
            acceptDialog.dismiss();
            if (isSendRejMsg) {
                sendRejectResponse();
            }
        }
        acceptDialog = null;
    }

    public void rejectPendingInvite() {
        if (pendingInvite) {
            sendRejectResponse();
        }
    }

    /**
     * isAvailable sets the availability flag of a type's list entry, accept answers an accepted
     * incoming request, and getTitleRes names the type in both dialogs.
     */
    interface MediaHandler {
        boolean isAvailable();

        void accept();

        int getTitleRes();
    }
}
