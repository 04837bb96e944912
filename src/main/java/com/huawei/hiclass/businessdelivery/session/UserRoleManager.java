/*
 * Holds the process-wide call and share state of the local user: integer call, share, next and
 * admin roles, the local and remote comm ids, and flags such as calling, joined room and share
 * started. setShareRole stores the share role, copies it to the next role and notifies each
 * ShareRoleListener on the caller's thread. reset clears most of this state and posts each
 * RoleResetListener to ThreadPoolHelper. The flags are AtomicBoolean, while the int roles and
 * strings are plain fields with no locking. regularSyncIsStartShare compares the share role with
 * the share-started flag and keeps a counter across calls.
 */
package com.huawei.hiclass.businessdelivery.session;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Management current user role
 *
 */
public class UserRoleManager {
    private static final String TAG = "UserRoleManager";

    /**
     * Set by onRemoteCommIdChanged or setRemoteCommId, both plain assignments, and reset to an
     * empty string rather than null.
     */
    private String remoteCommId;

    /**
     * Only setLocalCommId changes this; reset leaves it as it was.
     */
    private String localCommId;

    /**
     * Stored and returned as given; reset does not touch it.
     */
    private int sessionMode;

    /**
     * Whether sharing has been started
     */
    private AtomicBoolean isStartShared = new AtomicBoolean(false);

    /**
     * Whether the user hung up
     */
    private AtomicBoolean isUserHangUp = new AtomicBoolean(false);

    /**
     * Whether sharing is enabled
     */
    private AtomicBoolean isShareEnabled = new AtomicBoolean(false);

    /**
     * Is it in the conference room
     */
    private AtomicBoolean isJoinedRoom = new AtomicBoolean(false);

    /**
     * Whether it is on a call
     */
    private AtomicBoolean isCalling = new AtomicBoolean(false);

    /**
     * Whether multi share is on
     */
    private boolean isMultiShare = false;

    /**
     * Share role listener
     */
    private List<ShareRoleListener> shareRoleListeners = new CopyOnWriteArrayList<>();

    /**
     * Current callRole
     */
    private int callRole = 0;

    /**
     * Current shareRole
     */
    private int shareRole = 0;

    /**
     * setShareRole overwrites this with each new share role, so a value from setNextRole lasts
     * only until the next share role change or reset.
     */
    private int nextRole = 0;

    /**
     * Current adminRole
     */
    private int adminRole = 0;

    /**
     * Counts regularSyncIsStartShare calls that saw share role 0 while the started flag was set.
     * It goes back to 0 when the admin role is not 1, when the flag is newly set, or once the flag
     * is cleared.
     */
    private int startShareCount = 0;

    private AtomicBoolean isScreenToWhiteBoard = new AtomicBoolean(false);

    /**
     * A set, so registering the same listener twice keeps one entry.
     */
    private Set<RoleResetListener> roleResetListeners = new CopyOnWriteArraySet<>();

    /**
     * StreamManager reads this through isRemoteInSingleShare to choose single-share stream ids.
     */
    private AtomicBoolean isRemoteInSingleShare = new AtomicBoolean(false);

    private static class InstanceHolder {
        private static final UserRoleManager INSTANCE = new UserRoleManager();
    }

    public static UserRoleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static and independent of the stored role: true for roles 2 through 6 inclusive. Unlike
     * isInShare, role 1 gives false.
     */
    public static boolean isInShareExceptScreenInitiator(int shareRole) {
        boolean result = shareRole >= 2
                && shareRole <= 6;
        Logger.debug(TAG, "isInShareExceptScreenInitiator shareRole: {0}", result);
        return result;
    }

    public void onRemoteCommIdChanged(String remoteCommId) {
        Logger.debug(TAG, "set currentRemoteCommId");
        this.remoteCommId = remoteCommId;
    }

    public boolean isShareRole(int role) {
        return shareRole == role;
    }

    public void setAdminRole(int adminRole) {
        Logger.info(TAG, "setAdminRole. oldAdminRole: {0}, newAdminRole: {1}", this.adminRole, adminRole);
        this.adminRole = adminRole;
    }

    public void setCallRole(int callRole) {
        Logger.info(TAG, "setCallRole. oldCallRole: {0}, newCallRole: {1}", this.callRole, callRole);
        this.callRole = callRole;
    }

    public int getCallRole() {
        Logger.info(TAG, "getCallRole. CallRole: {0}", callRole);
        return callRole;
    }

    public void setStartShared(boolean isStartShared) {
        Logger.info(TAG, "resetIsStartShared, isStartShared={0}", isStartShared);
        this.isStartShared.set(isStartShared);
    }

    public void setRemoteInSingleShare(boolean isRemoteInSingleShare) {
        Logger.debug(TAG, "remoteSingleShare is {0}, mIsRemoteInSingleShare is {1}",
                isRemoteInSingleShare, this.isRemoteInSingleShare.get());
        this.isRemoteInSingleShare.set(isRemoteInSingleShare);
    }

    public String getRemoteCommId() {
        return remoteCommId;
    }

    public String getLocalCommId() {
        return localCommId;
    }

    public int getShareRole() {
        Logger.info(TAG, "getShareRole. ShareRole: {0}", shareRole);
        return shareRole;
    }

    public boolean isJoinedRoom() {
        return isJoinedRoom.get();
    }

    public boolean isShareEnabled() {
        return isShareEnabled.get();
    }

    /**
     * Only admin role 1 counts; any other value gives false.
     */
    public boolean isAdminRole() {
        return adminRole == 1;
    }

    public boolean isCalling() {
        Logger.debug(TAG, "mIsCalling={0}", isCalling.get());
        return isCalling.get();
    }

    public boolean isMultiShare() {
        return isMultiShare;
    }

    public boolean isInShare() {
        // Roles 1 through 6 inclusive count as in share; 0 and anything outside that range do not.
        final boolean result = shareRole >= 1 && shareRole <= 6;
        Logger.info(TAG, "isInShare. Result: {0}", result);
        return result;
    }

    public boolean isRemoteInSingleShare() {
        Logger.debug(TAG, "isRemoteInSingleShare is {0}", isRemoteInSingleShare.get());
        return isRemoteInSingleShare.get();
    }

    public boolean isScreenToWhiteBoard() {
        Logger.debug(TAG, "mIsScreenToWhiteBoard: {0}", isScreenToWhiteBoard.get());
        return isScreenToWhiteBoard.get();
    }

    /**
     * is the share role one of 3, 4, 5 or 6
     */
    public boolean isInActiveShare() {
        // Goes through getShareRole, so each call also logs the current role.
        int shareRole = getShareRole();
        return shareRole == 3
                || shareRole == 4
                || shareRole == 5
                || shareRole == 6;
    }

    /**
     * is the share role 3 or 4
     */
    public boolean isInPresenterShare() {
        int shareRole = getShareRole();
        return shareRole == 3
                || shareRole == 4;
    }

    public boolean isPresenter() {
        int shareRole = getShareRole();
        return shareRole == 3;
    }

    /**
     * Checks the same roles as isViewerRole, but against the stored share role.
     */
    public boolean isViewerShare() {
        return shareRole == 6
                || shareRole == 4
                || shareRole == 2;
    }

    /**
     * is the share role 5, 1 or 3
     */
    public boolean isOtherShare() {
        return shareRole == 5
                || shareRole == 1
                || shareRole == 3;
    }

    /**
     * Each call has one of three outcomes. A non-admin caller zeroes the counter and returns. An
     * admin in share with the flag unset sets the flag. An admin with share role 0 and the flag
     * set counts up, clearing the flag on the call that finds the counter at 2. Starting from 0,
     * that is the third such call, because the first two raise the counter to 1 and 2.
     */
    public void regularSyncIsStartShare() {
        Logger.debug(TAG,
                "regularSyncIsStartShare adminRole: {0}, shareRole: {1}, isStartShared: {2},isStartCount: {3}",
                adminRole, shareRole, isStartShared.get(), startShareCount, startShareCount);
        if (getAdminRole() != 1) {
            Logger.debug(TAG, "regularSyncIsStartShare not admin role");
            startShareCount = 0;
            return;
        }
        if (isInShare() && !isStartShared.get()) {
            setStartShared(true);
            startShareCount = 0;
            return;
        }
        // clear the start flag only after the share role stayed 0 for several checks
        if (shareRole == 0 && isStartShared.get()) {
            if (startShareCount >= 2) {
                setStartShared(false);
                startShareCount = 0;
            } else {
                startShareCount = startShareCount + 1;
            }
        }
    }

    private UserRoleManager() {
        isScreenToWhiteBoard.set(false);
    }

    public void setCalling(boolean isCalling) {
        this.isCalling.set(isCalling);
        Logger.info(TAG, "isCalling: {0}", isCalling);
    }

    public int getNextRole() {
        return nextRole;
    }

    public void setRemoteCommId(String remoteCommId) {
        this.remoteCommId = remoteCommId;
    }

    /**
     * Leaves isUserHangUp, isShareEnabled, isJoinedRoom, sessionMode, localCommId and both
     * listener collections untouched. shareRole is set to 0 directly, so share role listeners are
     * not notified. Each reset listener runs later on a ThreadPoolHelper task, possibly after the
     * caller has changed state again.
     */
    public void reset() {
        Logger.debug(TAG, "clear all");
        isMultiShare = false;
        isRemoteInSingleShare.set(false);
        callRole = 0;
        adminRole = 0;
        shareRole = 0;
        nextRole = 0;
        isScreenToWhiteBoard.set(false);
        setCalling(false);
        remoteCommId = "";
        setStartShared(false);
        for (RoleResetListener roleResetListener : roleResetListeners) {
            ThreadPoolHelper.getInstance().execute(() -> {
                if (roleResetListener != null) {
                    roleResetListener.onRoleReset();
                }
            });
        }
    }

    public int getAdminRole() {
        Logger.info(TAG, "getAdminRole. AdminRole: {0}", adminRole);
        return adminRole;
    }

    public void setSessionMode(int sessionMode) {
        this.sessionMode = sessionMode;
    }

    public boolean isUserHangUp() {
        Logger.info(TAG, "getUserHangUp is {0}", isUserHangUp.get());
        return isUserHangUp.get();
    }

    public void setScreenToWhiteBoard(boolean isScreenToWhiteBoard) {
        Logger.debug(TAG, "mIsScreenToWhiteBoard: {0},isScreenToWhiteBoard is {1}",
                this.isScreenToWhiteBoard.get(), isScreenToWhiteBoard);
        this.isScreenToWhiteBoard.set(isScreenToWhiteBoard);
    }

    /**
     * Add share role listener.
     *
     * @param shareRoleListener the listener to add
     */
    public void addShareRoleListener(ShareRoleListener shareRoleListener) {
        // Ignores null and any listener already present, so each listener is called once per role
        // change.
        if (shareRoleListener != null && !shareRoleListeners.contains(shareRoleListener)) {
            shareRoleListeners.add(shareRoleListener);
        }
    }

    /**
     * Remove share role listener.
     *
     * @param shareRoleListener the listener to remove
     */
    public void removeShareRoleListener(ShareRoleListener shareRoleListener) {
        shareRoleListeners.remove(shareRoleListener);
    }

    public void setShareEnabled(boolean shareEnabled) {
        isShareEnabled.set(shareEnabled);
    }

    public void setUserHangUp(boolean userHangUp) {
        isUserHangUp.set(userHangUp);
        Logger.info(TAG, "userHangUp is {0}, this.mUserHangUp is {1}", userHangUp, isUserHangUp.get());
    }

    public void setJoinedRoom(boolean joinedRoom) {
        isJoinedRoom.set(joinedRoom);
    }

    /**
     * Interface for share role listeners
     */
    public interface ShareRoleListener {
        /**
         * Called when the share role changes
         *
         * @param role share role type
         */
        void onShareRoleChanged(int role);
    }

    /**
     * Interface for role reset
     */
    public interface RoleResetListener {
        /**
         * callback when role reset
         */
        void onRoleReset();
    }

    public void setNextRole(int nextRole) {
        Logger.debug(TAG, "mNextRole: {0},nextRole is {1}", this.nextRole, nextRole);
        this.nextRole = nextRole;
    }

    /**
     * Listeners run synchronously on the caller's thread in registration order with the new role,
     * even when it equals the old one. The copy-on-write list lets a listener remove itself during
     * this loop without an error.
     */
    public void setShareRole(int role) {
        Logger.debug(TAG, "setShareRole. oldShareRole: {0}, newShareRole: {1},mNextRole is {2}",
                this.shareRole, role, nextRole);
        this.shareRole = role;
        nextRole = role;
        // Notification has role changed.
        for (ShareRoleListener listener : shareRoleListeners) {
            listener.onShareRoleChanged(role);
        }
    }

    /**
     * Roles 2 through 6; unlike isInShare, role 1 is left out.
     */
    public boolean isSharingState() {
        return shareRole == 2
                || shareRole == 3
                || shareRole == 4
                || shareRole == 6
                || shareRole == 5;
    }

    /**
     * Returns the previous flag and always leaves it set: true if sharing had already started,
     * false if this call set it.
     */
    public boolean setAndGetStartShared() {
        Logger.info(TAG, "setAndGetIsStartShared: {0}", isStartShared);
        if (isStartShared.get()) {
            return true;
        }
        isStartShared.set(true);
        return false;
    }

    /**
     * Judging screen side initiate
     *
     * @return True the screen initiated, false otherwise.
     */
    public boolean isScreenSharer() {
        return shareRole == 1;
    }

    public int getSessionMode() {
        return sessionMode;
    }

    public void setMultiShare(boolean isMultiShare) {
        this.isMultiShare = isMultiShare;
    }

    public void setLocalCommId(String localCommId) {
        this.localCommId = localCommId;
    }

    /**
     * judge is in viewShare
     *
     * @param shareRole ShareRole
     * @return true if in viewShare
     */
    public boolean isViewerRole(int shareRole) {
        // Checks the given role, not the stored one; only roles 6, 4 and 2 give true.
        if (shareRole == 6
                || shareRole == 4
                || shareRole == 2) {
            return true;
        }
        return false;
    }

    /**
     * register listener to receive role reset event
     *
     * @param roleResetListener the listener
     */
    public void registerRoleResetListener(RoleResetListener roleResetListener) {
        // A null listener is ignored with only a log, and the set keeps each listener once.
        Logger.debug(TAG, "registerRoleResetListener");
        if (roleResetListener == null) {
            Logger.debug(TAG, "registerRoleResetListener roleResetListener is null");
            return;
        }
        roleResetListeners.add(roleResetListener);
    }

}
