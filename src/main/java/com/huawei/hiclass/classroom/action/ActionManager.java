/*
 * Keeps one running-action slot on the primary device, where isPrimary is true, so only one atomic
 * action runs at a time across the call. On the primary side, requests, queries and finishes act
 * on the slot under sLock. On the other side, each is sent to the peer through ActionMessage,
 * whose receivers call tryAcquireRunningPermission, queryActionRunning and finishAction on the
 * primary. The slot is freed once both the creator and the receiver have finished the action, or
 * when UserRoleManager resets roles.
 */
package com.huawei.hiclass.classroom.action;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.common.feature.FeatureManager;
import com.huawei.hiclass.businessdelivery.common.feature.ProductFeature;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

/**
 * action manager to manage action through this class
 */
public class ActionManager {
    /**
     * True from a successful acquire until resetData; while it is true, every other acquire fails.
     */
    private boolean mIsActionRunning = false;
    /**
     * Finish progress of the current action: the creator adds 1 and the receiver adds 2, so 3
     * means both have finished.
     */
    private int mActionWorkProcess = 0;
    /**
     * 0 here and an empty communication id mean no action holds the slot.
     */
    private int mCurrentActionId = 0;
    private String mCurrentCommunicationId = "";
    /**
     * Whether the peer advertises the atomic-action feature; readProductFeature sets it and a role
     * reset clears it.
     */
    private boolean mIsRemoteSupportAction = false;
    /**
     * Raw value of that feature, searched by isRemoteSupportAction.
     */
    private String mSupportedFeatures;
    private ActionMessage mMessage = new ActionMessage();
    /**
     * Static lock guarding the slot fields; because the class is a singleton, it guards a single
     * instance.
     */
    private static final Object sLock = new Object();

    /**
     * get action manager object
     *
     * @return action manager
     */
    public static ActionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void resetAll() {
        synchronized (sLock) {
            resetData();
            mIsRemoteSupportAction = false;
        }
    }

    private void resetData() {
        Logger.debug("ActionManager", "enter resetData");
        mActionWorkProcess = 0;
        mIsActionRunning = false;
        mCurrentActionId = 0;
        mCurrentCommunicationId = "";
    }

    /**
     * request action permission method
     * it supports to get action running permission in current action device.
     * At the same time, only one atomic action is allowed to be executed.
     *
     * @param actionId that user want to do
     * @param granted resolve action when allow to run
     * @param rejected resolve action when not allow to run
     */
    public void requestActionPermission(int actionId, @NonNull PermissionGrantedCallback granted,
        @NonNull ActionPermissionRejectedCallback rejected) {
        // A non-primary device asks the primary over the message channel, and the callbacks run
        // when its response arrives.
        boolean isPrimary = isPrimary();
        Logger.debug("ActionManager", "tryGetActionRunningPermission isPrimary: {0}, actionId: {1}", isPrimary, actionId);
        if (!isPrimary) {
            mMessage.sendActionRequest(actionId, granted, rejected);
            return;
        }

        // 1. 本端不运行任何动作时，允许操作
        // 2. 进行资源抢占操作
        boolean isGetPermission =
            tryAcquireRunningPermission(actionId,
                VoipCallManager.getInstance().getCallModel().getHwCallSession().getCommunicationId());
        Logger.debug("ActionManager", "tryGetRunningPermission isGetPermission: {0}", isGetPermission);
        if (isGetPermission) {
            granted.onPermissionGranted();
        } else {
            // The rejection carries the action id and communication id that currently hold the
            // slot.
            rejected.onRejected(new ActionContent(getCurrentCommunicationId(), getCurrentActionId()));
        }
    }

    /**
     * get current action communication id
     *
     * @return communication id
     */
    public String getCurrentCommunicationId() {
        boolean isPrimary = isPrimary();
        Logger.debug("ActionManager", "getCurrentCommunicationId isPrimary: {0}", isPrimary);
        // Off the primary there is no local slot, so an empty id is returned without asking the
        // peer.
        if (!isPrimary) {
            return "";
        }
        synchronized (sLock) {
            Logger.debug("ActionManager", "getCurrentCommunicationId mCurrentCommunicationId: {0}",
                mCurrentCommunicationId);
            return mCurrentCommunicationId;
        }
    }

    /**
     * whether is primary scene
     *
     * @return is primary
     */
    public boolean isPrimary() {
        // Primary when the call model's holder value equals 2; every public entry point branches
        // on this.
        return VoipCallManager.getInstance()
            .getCallModel()
            .getCallHolder() == 2;
    }

    /**
     * whether atomic action is supported by remote device
     *
     * @return supported
     */
    public boolean isRemoteSupportEnabled() {
        Logger.debug("ActionManager", "mIsRemoteSupportAction is {0}", mIsRemoteSupportAction);
        return mIsRemoteSupportAction;
    }

    /**
     * read product feature
     */
    public void readProductFeature() {
        Logger.debug("ActionManager", "readProductFeature");
        ProductFeature feature = FeatureManager.getCurrentFeature();
        if (feature == null) {
            Logger.warn("ActionManager", "getFeatures is null");
            return;
        }
        // Both values come from the current product feature; when that feature is null, both keep
        // their previous values.
        mIsRemoteSupportAction = feature.hasFeature("SUPPORT_ATOMIC_ACTION");
        mSupportedFeatures = feature.getFeatureValue("SUPPORT_ATOMIC_ACTION");
        Logger.debug("ActionManager", "current support action is {0}, support action {1}",
            mIsRemoteSupportAction, mSupportedFeatures);
    }

    /**
     * manager to register message through action message
     */
    public void registerMessageHandlers() {
        mMessage.registerReceivers();
    }

    private ActionManager() {
        // A role reset clears the slot and the remote-support flag, but it leaves
        // mSupportedFeatures unchanged.
        UserRoleManager.getInstance().registerRoleResetListener(this::resetAll);
    }

    /**
     * Package-private so ActionMessage can acquire on behalf of a peer request. Returns false off
     * the primary or while an action runs; otherwise it records the action and its communication
     * id and marks the slot busy.
     */
    boolean tryAcquireRunningPermission(int actionId, String communicationId) {
        boolean isPrimary = isPrimary();
        Logger.debug("ActionManager", "tryGetActionRunningPermissions isPrimary: {0}, actionId: {1}", isPrimary, actionId);
        if (!isPrimary) {
            return false;
        }
        synchronized (sLock) {
            Logger.debug("ActionManager", "tryGetActionRunningPermission mIsActionRunning: {0}", mIsActionRunning);
            if (mIsActionRunning) {
                return false;
            }
            mCurrentActionId = actionId;
            mCurrentCommunicationId = communicationId;
            mIsActionRunning = true;
            return true;
        }
    }

    /**
     * query action is running or not
     *
     * @param callback action query callback
     */
    public void queryActionRunning(ActionQueryCallback callback) {
        boolean isPrimary = isPrimary();
        Logger.debug("ActionManager", "isActionRunning isPrimary: {0}", isPrimary);
        if (!isPrimary) {
            mMessage.sendActionQuery(callback);
            return;
        }
        synchronized (sLock) {
            // Called while holding the lock; when the slot is idle, the callback receives action 0
            // and an empty id.
            callback.onActionQueried(new ActionContent(mCurrentCommunicationId, mCurrentActionId));
        }
    }

    /**
     * finish action
     *
     * @param actionId action id
     * @param isActionCreator is action creator
     */
    public void finishAction(int actionId, boolean isActionCreator) {
        boolean isPrimary = isPrimary();
        Logger.debug("ActionManager", "finishAction actionId: {0}, isActionCreator: {1}, isPrimary: {2}",
            actionId, isActionCreator, isPrimary);
        if (!isPrimary) {
            mMessage.sendFinishActionCommand(actionId, isActionCreator);
            return;
        }

        synchronized (sLock) {
            Logger.debug("ActionManager", "finishAction current id: {0}", mCurrentActionId);
            // A finish for an action that does not hold the slot is ignored.
            if (mCurrentActionId != actionId) {
                Logger.warn("ActionManager", "finishAction not current action");
                return;
            }
            // A repeated finish from the same side is ignored, so each side counts once; a creator
            // finishing after the receiver finds 2, not 1, and goes ahead.
            if (isActionCreator && mActionWorkProcess == 1) {
                Logger.warn("ActionManager",  "finishAction creator has done");
                return;
            }
            if (!isActionCreator && mActionWorkProcess == 2) {
                Logger.warn("ActionManager",  "finishAction receiver has done");
                return;
            }
            // Example: the creator finishes, so the progress becomes 1; the receiver then
            // finishes, 1 + 2 = 3, and resetData frees the slot. Either order reaches 3.
            mActionWorkProcess += isActionCreator ? 1 : 2;
            Logger.debug("ActionManager", "finishAction mActionWorkProcess: {0}", mActionWorkProcess);
            if (mActionWorkProcess >= 3) {
                Logger.debug("ActionManager", "finishAction reset value");
                resetData();
            }
        }
    }

    /**
     * get current action id
     *
     * @return action id
     */
    public int getCurrentActionId() {
        boolean isPrimary = isPrimary();
        Logger.debug("ActionManager", "getCurrentActionId isPrimary: {0}", isPrimary);
        // Returns 0 off the primary without asking the peer.
        if (!isPrimary) {
            return 0;
        }
        synchronized (sLock) {
            Logger.debug("ActionManager", "getCurrentActionId mCurrentActionId: {0}", mCurrentActionId);
            return mCurrentActionId;
        }
    }

    /**
     * whether action is support in remote device
     *
     * @param actionId action id
     * @return is support
     */
    public boolean isRemoteSupportAction(int actionId) {
        // Substring test on the raw feature value: with "3,5", action 5 is supported and action 4
        // is not. The result is false when the feature is absent or has no value.
        boolean isSupport = mIsRemoteSupportAction && mSupportedFeatures != null && mSupportedFeatures.contains(String.valueOf(actionId));
        Logger.debug("ActionManager", "isRemoteSupportAction: action {0}, isSupport {1}", actionId, isSupport);
        return isSupport;
    }

    private static class InstanceHolder {
        private static final ActionManager INSTANCE = new ActionManager();
    }
}
