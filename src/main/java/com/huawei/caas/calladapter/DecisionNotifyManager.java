/*
 * Broadcasts call lifecycle events (start, stop, switch to multi-party, call active, media switch,
 * RTC user join, negotiation done, join room) to a static, concurrent set of
 * ICallEventChangeListener instances, reached through the getInstance singleton. For call start it
 * builds an Intent from the invite command, the local profile, the remote call info and the RTX
 * engine. setLocalResolAndDevType fills the local fields and setRemoteParam fills the peer fields.
 * Other events carry only a destination com id, an Intent built by the caller, or nothing. Every
 * notify method passes a null ServiceCallback, and listeners run one after another on the calling
 * thread in set iteration order.
 */
package com.huawei.caas.calladapter;

import android.content.Intent;

import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.rtx.IRtxEngine;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Create decision notify manager.
 *
 */
public class DecisionNotifyManager {
    /**
     * intent parameter
     */
    public static final String INTENT_PARA_LOCAL_PATH_SET = "local_path_set";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_REMOTE_PATH_SET = "remote_path_set";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_ENCODE_TYPE = "enc_type";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_IS_LIVE_VIEW = "live_view";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_NEG_BIT_RATE_MAX = "bit_rate_max";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_NEG_RESOLUTION_MAX = "resolution_max";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_NEG_FRAME_RATE_MAX = "frame_rate_max";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_LOCAL_SWITCH_TYPE = "local_switch_type";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_REMOTE_SWITCH_TYPE = "remote_switch_type";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_TRACE_ID = "traceId";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_RMT_DEV_TYPE = "remote_dev_type";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_RMT_RESOL_X = "remote_resolution_x";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_RMT_RESOL_Y = "remote_resolution_y";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_LOC_RESOL_X = "local_resolution_x";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_LOC_RESOL_Y = "local_resolution_y";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_LOC_DEV_TYPE = "local_dev_type";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_IS_CALLER = "is_caller";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_MEDIA_TYPE = "media_type";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_SESSIONID = "sessionId";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_SRC_COMID = "src_comId";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_DST_COMID = "dst_comId";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_MEDIA_OBJID = "media_objId";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_CALL_OBJID = "call_objId";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_ENGINE_OBJID = "engine_objId";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_ENGINE_TYPE = "engine_type";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_P2P_AUDIO_RTP = "p2p_audio_rtp";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_P2P_AUDIO_RTCP = "p2p_audio_rtcp";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_P2P_VIDEO_RTP = "p2p_video_rtp";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_P2P_VIDEO_RTCP = "p2p_video_rtcp";

    /**
     * intent parameter
     */
    public static final String INTENT_PARA_ROOM_ID = "room_id";

    /**
     * decision success
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * decision fail
     */
    public static final int RESULT_FAIL = 1;

    /**
     * decision result timeout
     */
    public static final int RESULT_TIMEOUT = 2;

    /**
     * call start
     */
    public static final int EVENT_CALL_START = 1;

    /**
     * call stop
     */
    public static final int EVENT_CALL_STOP = 2;

    /**
     * negotiate done
     */
    public static final int EVENT_CALL_RTC_NEG_DONE = 3;

    /**
     * switch to multy call type
     */
    public static final int EVENT_CALL_SWITCH_TO_MULTY = 4;

    /**
     * switch to multy call type to 2 party
     */
    public static final int EVENT_CALL_SWITCH_TO_TWO = 5;

    /**
     * Join room
     */
    public static final int EVENT_CALL_RTC_JOIN_ROOM = 6;

    /**
     * set device capability.
     */
    public static final int EVENT_CALL_NTY_DEV_CAP = 7;

    /**
     * Event code sent by notifyDecisionRtcUserJoin, together with the Intent its caller built,
     * passed on unchanged.
     */
    public static final int EVENT_CALL_RTC_USER_JOIN = 8;

    /**
     * call active.
     */
    public static final int EVENT_CALL_NTY_CALL_ACTIVE = 9;

    /**
     * Event code sent by notifyDecisionSwitchMedia, together with the Intent its caller built,
     * passed on unchanged.
     */
    public static final int EVENT_CALL_SWITCH_MEDIA = 10;

    private static final String LOG_TAG = "DecisionNotifyManager";

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile DecisionNotifyManager sInstance;

    /**
     * Static and backed by a ConcurrentHashMap, so listeners may be added or removed while a
     * notify loop is iterating without a ConcurrentModificationException. Iteration is weakly
     * consistent and may or may not see such changes.
     */
    private static Set<ICallEventChangeListener> sCallEventChangeListeners = Collections.newSetFromMap(
            new ConcurrentHashMap(8, 0.9f, 1));

    /**
     * get call event change listener set.
     *
     * @return change listener set.
     */
    static Set<ICallEventChangeListener> getCallEventChangeListeners() {
        // Returns the live set itself, so changes made through it change which listeners are
        // notified.
        return sCallEventChangeListeners;
    }

    /**
     * double check.
     */
    public static DecisionNotifyManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (DecisionNotifyManager.class) {
                if (sInstance == null) {
                    sInstance = new DecisionNotifyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the AUTO_CONNECTED service type counts as a live view call; every other value gives
     * false.
     */
    private boolean isLiveViewApplicationCall(int serviceType) {
        return serviceType == InviteCmd.ServiceType.AUTO_CONNECTED.getValue();
    }

    /**
     * Writes the local side of a call-start Intent: the live-view flag, the local path set and
     * switch type from the invite, the device type from USP configuration, and the screen
     * resolution parsed from the local profile JSON.
     */
    private void setLocalResolAndDevType(InviteCmd callReq, String profile, Intent intent) {
        int resolX;
        int resolY;
        intent.putExtra(INTENT_PARA_IS_LIVE_VIEW, isLiveViewApplicationCall(callReq.getServiceType()));
        intent.putExtra(INTENT_PARA_LOCAL_PATH_SET, callReq.getPathSet());
        intent.putExtra(INTENT_PARA_LOCAL_SWITCH_TYPE, callReq.getSwitchType());

        int initialInstanceId = UspSys.getInitialInstanceId();
        // Reads the local device type from the USP configuration of the initial instance.
        int devType = UspCfg.getUint(initialInstanceId, 0x10, 0xC);
        ProfileEntity profileEntityLocal = GsonUtils.parseObject(profile, ProfileEntity.class);
        if (profileEntityLocal != null) {
            int w = profileEntityLocal.getScreenResolutionX();
            int h = profileEntityLocal.getScreenResolutionY();
            // Orders the resolution as landscape, with the larger side as X: a profile of 1080 by
            // 2340 gives X 2340 and Y 1080. When parsing yields no profile, 1920 by 1080 is used
            // instead.
            resolX = w > h ? w : h;
            resolY = w > h ? h : w;
        } else {
            resolX = 1920;
            resolY = 1080;
        }

        intent.putExtra(INTENT_PARA_LOC_DEV_TYPE, devType);
        intent.putExtra(INTENT_PARA_LOC_RESOL_X, resolX);
        intent.putExtra(INTENT_PARA_LOC_RESOL_Y, resolY);
    }

    /**
     * Writes the peer side of a call-start Intent. Source and destination com ids follow the local
     * role: as caller the source is the caller device and the destination the callee, and as
     * callee they swap. The peer's com id becomes dstComId, and its object id from HiCallManager
     * is stored as the call object id.
     */
    private void setRemoteParam(InviteCmd callReq, RemoteCallInfo remoteCallInfo, boolean isCaller, Intent intent) {
        int resolX;
        int resolY;
        int deviceType = 0;
        String dstComId;
        ProfileEntity profileEntity;

        if (isCaller) {
            intent.putExtra(INTENT_PARA_SRC_COMID, callReq.getCallerDeviceComId());
            intent.putExtra(INTENT_PARA_DST_COMID, callReq.getCalleeDeviceComId());
            dstComId = callReq.getCalleeDeviceComId();

            // As caller, peer data comes from remoteCallInfo, which must then be non-null; a
            // missing device type falls back to the ordinal of DeviceTypeEnum.UNKNOWN.
            DeviceTypeEnum tmpType = remoteCallInfo.getDeviceType();
            if (tmpType != null) {
                deviceType = tmpType.value();
            } else {
                deviceType = DeviceTypeEnum.UNKNOWN.ordinal();
            }
            profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
            if (profileEntity != null) {
                int w = profileEntity.getScreenResolutionX();
                int h = profileEntity.getScreenResolutionY();
                // Same landscape ordering as the local side, written as a branch; equal sides take
                // the else path, which gives the same numbers.
                if (w > h) {
                    resolX = profileEntity.getScreenResolutionX();
                    resolY = profileEntity.getScreenResolutionY();
                } else {
                    resolX = profileEntity.getScreenResolutionY();
                    resolY = profileEntity.getScreenResolutionX();
                }
            } else {
                resolX = 1920;
                resolY = 1080;
            }
            // Path set and switch type are derived from the parsed remote profile, which may be
            // null at this point.
            intent.putExtra(INTENT_PARA_REMOTE_PATH_SET, ProfileUtil.getPathSetByProfile(profileEntity));
            intent.putExtra(INTENT_PARA_REMOTE_SWITCH_TYPE, ProfileUtil.getSwitchTypeByProfile(profileEntity));
        } else {
            intent.putExtra(INTENT_PARA_SRC_COMID, callReq.getCalleeDeviceComId());
            intent.putExtra(INTENT_PARA_DST_COMID, callReq.getCallerDeviceComId());
            dstComId = callReq.getCallerDeviceComId();
            // As callee, every peer field comes from the received invite itself. Resolution is
            // ordered the same way, so 720 by 1280 becomes X 1280 and Y 720, and no default
            // replaces zero values.
            deviceType = callReq.getDeviceType();
            resolX = callReq.getResolX() > callReq.getResolY() ? callReq.getResolX() : callReq.getResolY();
            resolY = callReq.getResolX() > callReq.getResolY() ? callReq.getResolY() : callReq.getResolX();
            intent.putExtra(INTENT_PARA_REMOTE_PATH_SET, callReq.getPathSet());
            intent.putExtra(INTENT_PARA_REMOTE_SWITCH_TYPE, callReq.getSwitchType());
        }

        intent.putExtra(INTENT_PARA_RMT_DEV_TYPE, deviceType);
        intent.putExtra(INTENT_PARA_RMT_RESOL_X, resolX);
        intent.putExtra(INTENT_PARA_RMT_RESOL_Y, resolY);
        intent.putExtra(INTENT_PARA_CALL_OBJID, HiCallManager.getInstance().getObjId(dstComId));
    }

    /**
     * interface for handling decision result.
     */
    public interface ServiceCallback {
        /**
         * decision done.
         *
         * @param result decision result.
         */
        void onDecisionDone(int result);
    }

    /**
     * interface when service decision change.
     */
    public interface ICallEventChangeListener {
        /**
         * Receives one of the EVENT_ codes with its Intent, which is null for
         * EVENT_CALL_NTY_CALL_ACTIVE; every notify method in this class passes null as the
         * ServiceCallback.
         */
        void onServiceEventChange(int event, Intent envArgs, ServiceCallback listener);
    }

    /**
     * add call event listener.
     *
     * @param listener change listener.
     */
    public void addCallEventListener(ICallEventChangeListener listener) {
        // Null listeners are ignored, and a listener already in the set is not added again, so
        // registering twice still gives one notification per event.
        if (listener != null) {
            HwLogUtil.d(LOG_TAG, "addCallEventListener..listener =" + listener);
            if (!sCallEventChangeListeners.contains(listener)) {
                sCallEventChangeListeners.add(listener);
            }
        }
    }

    /**
     * Returns true as soon as any remote participant has one of the listed device types. A null or
     * empty list gives false, and entries with a null or unlisted type are skipped, so remote
     * types [null, CAR] give true once CAR is reached.
     */
    boolean isSupportP2PByDeviceType(HwCallSession hwCallSession) {
        List<RemoteCallInfo> remoteCallInfos = hwCallSession.getRemoteCallInfos();
        if (remoteCallInfos != null) {
            for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                DeviceTypeEnum deviceType = remoteCallInfo.getDeviceType();
                if (deviceType != null) {
                    switch (deviceType) {
                        case HANDSET:
                        case HANDSET_APP:
                        case TV:
                        case TV_APP:
                        case PAD:
                        case CAMERA:
                        case CAMERA_APP:
                        case SMART_HOME_APP:
                        case MOBILE_TV:
                        case SCREEN_CASTER:
                        case ENABLERS:
                        case CENTER_CONTROL_PANEL:
                        case TREADMILL:
                        case PORTABLE_SMART_SCREEN:
                        case HUAWEI_IDEA_HUB:
                        case LEARN_TABLE_LAMP:
                        case CAR:
                            return true;
                        default:
                            break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Request notify call stop.
     *
     * @param dstComId destination com Id.
     */
    void notifyDecisionCallEnd(String dstComId) {
        // Each listener gets the same Intent instance, which holds only the destination com id.
        Intent intent = new Intent();

        intent.putExtra(INTENT_PARA_DST_COMID, dstComId);

        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_STOP, intent, null);
        }
    }

    /**
     * Builds and dispatches EVENT_CALL_START. The engine is dereferenced for its media, engine and
     * P2P values, so it must be non-null, and remoteCallInfo must be non-null when isCaller is
     * true.
     */
    void notifyDecisionCallStart(InviteCmd callReq, String profile, RemoteCallInfo remoteCallInfo,
            boolean isCaller, int mode, IRtxEngine engine) {
        // Drops the whole notification silently when HiCallManager has no object id (0) for the
        // peer: the callee's com id when calling, the caller's when answering. That same id later
        // fills INTENT_PARA_CALL_OBJID.
        if (isCaller) {
            if (HiCallManager.getInstance().getObjId(callReq.getCalleeDeviceComId()) == 0) {
                return;
            }
        } else {
            if (HiCallManager.getInstance().getObjId(callReq.getCallerDeviceComId()) == 0) {
                return;
            }
        }

        Intent intent = new Intent();

        // The two helpers write disjoint keys, so swapping their order leaves the Intent
        // unchanged.
        setLocalResolAndDevType(callReq, profile, intent);
        setRemoteParam(callReq, remoteCallInfo, isCaller, intent);

        intent.putExtra(INTENT_PARA_SESSIONID, callReq.getSessionId());
        intent.putExtra(INTENT_PARA_IS_CALLER, isCaller);
        intent.putExtra(INTENT_PARA_MEDIA_OBJID, engine.getMediaObjId());
        intent.putExtra(INTENT_PARA_MEDIA_TYPE, mode);
        intent.putExtra(INTENT_PARA_TRACE_ID, callReq.getTraceId());
        intent.putExtra(INTENT_PARA_ROOM_ID, callReq.getBcId());
        intent.putExtra(INTENT_PARA_ENGINE_OBJID, engine.getEngineObjId());
        intent.putExtra(INTENT_PARA_ENGINE_TYPE, engine.getEngineType());

        // Passes the engine's P2P audio and video RTP and RTCP receive-function values through
        // unchanged.
        intent.putExtra(INTENT_PARA_P2P_AUDIO_RTP, engine.getP2pAudioRtpRecvFunc());
        intent.putExtra(INTENT_PARA_P2P_AUDIO_RTCP, engine.getP2pAudioRtcpRecvFunc());
        intent.putExtra(INTENT_PARA_P2P_VIDEO_RTP, engine.getP2pVideoRtpRecvFunc());
        intent.putExtra(INTENT_PARA_P2P_VIDEO_RTCP, engine.getP2pVideoRtcpRecvFunc());

        // One Intent instance is shared by all listeners, so a listener that modifies it changes
        // what later listeners see.
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_START, intent, null);
        }
    }

    /**
     * Same shape as notifyDecisionCallEnd but sends EVENT_CALL_SWITCH_TO_MULTY; the Intent holds
     * only the destination com id.
     */
    void notifyDecisionSwitchMulti(String dstComId) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARA_DST_COMID, dstComId);
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_SWITCH_TO_MULTY, intent, null);
        }
    }

    void notifyDecisionCallActive() {
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            // No data comes with this event: listeners receive a null Intent as well as a null
            // callback.
            listener.onServiceEventChange(EVENT_CALL_NTY_CALL_ACTIVE, null, null);
        }
    }

    /**
     * The caller's Intent is forwarded as is to every listener, and the three RTC methods below
     * follow the same pattern.
     */
    void notifyDecisionSwitchMedia(Intent intent) {
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_SWITCH_MEDIA, intent, null);
        }
    }

    void notifyDecisionRtcUserJoin(Intent intent) {
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_RTC_USER_JOIN, intent, null);
        }
    }

    void notifyDecisionRtcNegDone(Intent intent) {
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_RTC_NEG_DONE, intent, null);
        }
    }

    void notifyDecisionRtcJoinRoom(Intent intent) {
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_RTC_JOIN_ROOM, intent, null);
        }
    }
    /**
     * remove call event listener.
     *
     * @param listener change listener.
     */
    public void removeCallEventListener(ICallEventChangeListener listener) {
        // Null is ignored; removing a listener that was never added leaves the set unchanged.
        if (listener != null) {
            sCallEventChangeListeners.remove(listener);
        }
    }
}
