package com.huawei.caas.calladapter.rtc.utils;

import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.voipmgr.common.ProfileEntity;

import java.util.List;

/**
 * Call settings read from device profiles: media paths, screen ranks and the remote device with
 * the largest screen.
 */
public final class ProfileUtil {
    private static final int RESOL_720P = 1280;
    private static final int RESOL_1080P = 1920;
    private static final int RESOL_2K = 2560;

    private ProfileUtil() {
    }

    /**
     * Screen sizes by their longer side.
     */
    public enum ScreenRank {
        SCREEN_720P, SCREEN_1080P, SCREEN_2K, SCREEN_4K
    }

    /** The rank of a screen whose longer side has this many pixels. */
    public static int caculateScreenRank(int longerSide) {
        if (longerSide <= RESOL_720P) {
            return ScreenRank.SCREEN_720P.ordinal();
        }
        if (longerSide <= RESOL_1080P) {
            return ScreenRank.SCREEN_1080P.ordinal();
        }
        if (longerSide <= RESOL_2K) {
            return ScreenRank.SCREEN_2K.ordinal();
        }
        return ScreenRank.SCREEN_4K.ordinal();
    }

    /** P2P and the media network for a profile that supports P2P, else the media network only. */
    public static int getPathSetByProfile(ProfileEntity profile) {
        if (profile != null && profile.isSupportP2P()) {
            return InviteCmd.PathSet.P2P_AND_RTN.getValue();
        }
        return InviteCmd.PathSet.RTN_ONLY.getValue();
    }

    /** A call may switch its path only when it has two paths. */
    public static int getSwitchTypeByProfile(ProfileEntity profile) {
        if (profile != null && profile.isSupportP2P()) {
            return InviteCmd.SwitchType.SWITCH.getValue();
        }
        return InviteCmd.SwitchType.NO_SWITCH.getValue();
    }

    /** The remote device whose profile has the most pixels; the first one when none has a profile. */
    public static RemoteCallInfo findRemoteDeviceWithMaxResol(List<RemoteCallInfo> remoteCallInfos) {
        if (remoteCallInfos == null || remoteCallInfos.isEmpty()) {
            return null;
        }
        RemoteCallInfo maxInfo = remoteCallInfos.get(0);
        long maxPixels = -1;
        for (RemoteCallInfo info : remoteCallInfos) {
            ProfileEntity profile = info == null ? null : GsonUtils.parseObject(info.getProfile(), ProfileEntity.class);
            if (profile != null) {
                long pixels = (long) profile.getScreenResolutionX() * profile.getScreenResolutionY();
                if (pixels > maxPixels) {
                    maxPixels = pixels;
                    maxInfo = info;
                }
            }
        }
        return maxInfo;
    }
}
