/*
 * Keeps the mutable state of the call currently in progress and wraps the session object from the
 * call adapter library for custom commands and microphone muting. A session must be attached
 * through setHwCallSession or bindSession before getCallType, addCustomCmdListener, sendCustomCmd
 * or muteAudio do any work. Both attach paths copy the session id and then notify CaasEnvManager
 * that a session is bound. Flags such as inRoom, sharing, speakerOn and videoOn are plain fields
 * that callers set; muteAudio checks inRoom before acting. No field is synchronized or volatile,
 * and muteAudio updates videoOn from inside the task it hands to the executor.
 */
package com.huawei.hiclass.businessdelivery.call.model;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;

/**
 * 当前业务的信息封装
 *
 */
public class CurrentHwCallSession {
    private HwCallSession hwCallSession;

    private Intent intent;

    private int sessionId;

    /**
     * A value of -1 means no override is set, so getCallType falls back to the session's own type.
     */
    private int callType = -1;

    private boolean videoOn;

    /**
     * The speaker flag starts as on until setSpeakerOn changes it.
     */
    private boolean speakerOn = true;

    private boolean inRoom = false;

    private int callHolder;

    /**
     * Starts at 0 and changes only through setCallState.
     */
    private int callState = 0;

    private boolean sharing;

    /**
     * 构造函数
     */
    public CurrentHwCallSession() {
        Logger.info("CurrentHwCallSession", "init CurrentHwCallSession...");
    }

    /**
     * 设置 callSession
     *
     * @param callSession callSession
     */
    public void setHwCallSession(@NonNull HwCallSession callSession) {
        // The session must be stored before its id is read on the next line. A null argument would
        // make getSessionId throw before the environment manager is notified.
        this.hwCallSession = callSession;
        this.sessionId = hwCallSession.getSessionId();
        CaasEnvManager.getInstance().onSessionBound();
    }

    /**
     * 设置视频开关状态
     *
     * @param isHide 视频开关状态
     */
    public void setVideoOn(boolean isHide) {
        // Stores the argument unchanged. muteAudio sets it to true on mute and to false on unmute.
        this.videoOn = isHide;
    }

    /**
     * 获取HwCallSession
     *
     * @return HwCallSession
     */
    public HwCallSession getHwCallSession() {
        return hwCallSession;
    }

    /**
     * 设置通话状态
     *
     * @param callState 通话状态
     */
    public void setCallState(int callState) {
        this.callState = callState;
    }

    /**
     * 获取通话状态
     *
     * @return 通话状态
     */
    public int getCallState() {
        return callState;
    }

    /**
     * 获取sessionId
     *
     * @return sessionId
     */
    public int getSessionId() {
        return sessionId;
    }

    /**
     * 获取音频状态
     *
     * @return 音频状态
     */
    public boolean isVideoOn() {
        return videoOn;
    }

    /**
     * 获取房间状态
     *
     * @return 房间状态
     */
    public boolean isInRoom() {
        return inRoom;
    }

    /**
     * 是否共享
     *
     * @return 是否共享
     */
    public boolean isSharing() {
        return sharing;
    }

    /**
     * 是否开启扬声器
     *
     * @return true 开启扬声器 false 未打开扬声器
     */
    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * 获取通话类型
     *
     * @return 通话类型
     */
    public int getCallType() {
        // Returns -1 when no session is attached or when the session reports -1, even if an
        // override was set through setCallType or bindSession.
        if (hwCallSession == null || hwCallSession.getType() == -1) {
            Logger.error("CurrentHwCallSession",
                "getCallType hwCallSession null or mHwCallSession.getType() == -1");
            return -1;
        }
        // If an override is set, it wins; otherwise the session's type is used. For example, an
        // override of 2 with a session type of 1 gives 2, and no override (-1) with a session type
        // of 1 gives 1.
        return callType == -1 ? hwCallSession.getType() : callType;
    }

    /**
     * 设置通话类型
     *
     * @param callType 通话类型
     */
    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * 设置是否共享
     *
     * @param sharing 是否共享
     */
    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    /**
     * 设置是否开启扬声器
     *
     * @param isSpeakerOn true:open， false:close
     */
    public void setSpeakerOn(boolean isSpeakerOn) {
        this.speakerOn = isSpeakerOn;
    }

    /**
     * 设置sessionId
     *
     * @param sessionId 会话id
     */
    public void setSessionId(int sessionId) {
        // Overwrites the id that was copied from the session; a later setHwCallSession or
        // bindSession replaces it again.
        this.sessionId = sessionId;
    }

    /**
     * 设置房间状态
     *
     * @param inRoom 房间状态
     */
    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    /**
     * set intent
     *
     * @param intent intent
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * get intent
     *
     * @return intent
     */
    public Intent getIntent() {
        return intent;
    }

    /**
     * 绑定callsession
     *
     * @param callSession callsession
     * @param callType 源通话类型
     * @param callHolder 通话发起端
     */
    public void bindSession(@NonNull HwCallSession callSession, int callType, int callHolder) {
        // Works like setHwCallSession, but also records the holder and sets the override that
        // getCallType prefers over the session's own type.
        this.hwCallSession = callSession;
        this.sessionId = hwCallSession.getSessionId();
        this.callHolder = callHolder;
        this.callType = callType;
        CaasEnvManager.getInstance().onSessionBound();
    }

    /**
     * 设置通话发起端
     *
     * @param callHolder 通话发起端
     */
    public void setCallHolder(int callHolder) {
        this.callHolder = callHolder;
    }

    /**
     * 获取发起端
     *
     * @return 通话发起端
     */
    public int getCallHolder() {
        Logger.debug("CurrentHwCallSession", "getCallHolder:{0}", this.callHolder);
        return this.callHolder;
    }

    /**
     * 添加自定义命令监听器
     *
     * @param customCmdListener 自定义命令监听器
     */
    public void addCustomCmdListener(final CustomCmdListener customCmdListener) {
        Logger.debug("CurrentHwCallSession", "enter addCustomCmdListener");
        // Without a session, the listener is dropped with only a warning. A listener added before
        // a session is attached is therefore never registered by this method, even after a session
        // arrives.
        if (hwCallSession != null) {
            hwCallSession.addCustomCmdListener(new HwCallSession.ICustomComandListener() {
                @Override
                public void onReceiveCmd(HwCallSession hwCallSession, int cmdId, byte[] data) {
                    // A null listener is accepted; received commands are then ignored, and command
                    // errors are always dropped.
                    if (customCmdListener != null) {
                        customCmdListener.onReceiveCmd(cmdId, data);
                    }
                }

                @Override
                public void onCommandErr(HwCallSession hwCallSession, int cmdId, String message) {
                    // do nothing
                }
            });
        } else {
            Logger.warn("CurrentHwCallSession", "mHwCallSession is null.");
        }
        Logger.debug("CurrentHwCallSession", "exit addCustomCmdListener");
    }

    /**
     * 发送自定义命令
     *
     * @param cmdId 命令id
     * @param cmdData 命令数据
     */
    public void sendCustomCmd(int cmdId, byte[] cmdData) {
        // A null session or null data sends nothing. The return code of a real send is only
        // logged, so the caller learns of neither outcome.
        if (hwCallSession == null || cmdData == null) {
            Logger.warn("CurrentHwCallSession", "mHwCallSession or cmdData is null, cannot send");
            // 没有session 无法发通知
            return;
        }
        int ret = hwCallSession.sendCustomCmd(cmdId, cmdData);
        Logger.info("CurrentHwCallSession", "sendCustomCmdOnActive, ret: {0}", ret);
    }

    /**
     * 麦克风静音
     *
     * @param isMute 是否静音
     * @param isCmdFromPhone isCmdFromPhone
     * @return 是否成功
     */
    public int muteAudio(boolean isMute, boolean isCmdFromPhone) {
        Logger.info("CurrentHwCallSession", "muteAudio isMute:{0}, isCmdFromPhone: {1}", isMute,
            isCmdFromPhone);
        // The room check comes before the session check; either failing returns -1 without
        // touching the session.
        if (!isInRoom()) {
            Logger.error("CurrentHwCallSession", "muteAudio mIsInRoom false");
            return -1;
        }
        if (hwCallSession == null) {
            Logger.error("CurrentHwCallSession", "muteAudio hwCallSession null");
            return -1;
        }
        // The method returns 0 without waiting for this task, so 0 means the mute or unmute was
        // handed off, not that it took effect.
        HwCallApiAsyncExecutor.execute(() -> {
            if (isMute) {
                hwCallSession.mute();
                setVideoOn(true);
            } else {
                hwCallSession.unMute();
                setVideoOn(false);
            }
        });
        return 0;
    }

    /**
     * onElapsed
     *
     * @param elapsed 耗时
     */
    public void onElapsed(long elapsed) {
        //当前无需用到的回调
    }

    /**
     * 状态变更回调
     *
     * @param state 状态信息
     */
    public void onStatusChanged(int state) {
        //当前无需用到的回调
    }

    /**
     * 质量回调
     *
     * @param state 质量信息
     */
    public void onQualityChanged(int state) {
        //当前无需用到的回调
    }

    /**
     * 自定义命令监听器
     *
     */
    public interface CustomCmdListener {
        /**
         * 监听回调
         *
         * @param cmdId 命令id
         * @param data 命令数据
         */
        void onReceiveCmd(int cmdId, byte[] data);
    }
}
