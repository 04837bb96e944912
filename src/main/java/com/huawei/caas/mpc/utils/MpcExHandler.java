/*
 * The room ids live in private SharedPreferences under one key. Each change reads them, copies
 * them into a new HashSet, edits the copy and writes it back, all while holding the singleton's
 * lock, so concurrent mark and remove calls cannot lose each other's updates. Without an engine
 * context, every read gives an empty set and every write is dropped.
 */
package com.huawei.caas.mpc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.mpc.MultiPartyCallSession;
import com.huawei.caas.mpc.message.MultiPartyMessageManager;
import com.huawei.caas.mpc.message.model.MpTerminated;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.caas.mpc.message.model.RtnSupplier;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the rooms of the running multi-party calls across process ends. A room marked when its call
 * connected and not removed when the call ended was left by a process that died: init terminates
 * it, and the terminate ack removes it.
 */
public final class MpcExHandler {
    private static final String TAG = "MpcExHandler";

    private static final String SP_NAME = "caas_mpc_exception";

    private static final String KEY_ROOMS = "rooms";

    private static final int REASON_RELEASE = 995;

    private static final MpcExHandler INSTANCE = new MpcExHandler();

    private MpcExHandler() {
    }

    public static MpcExHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Terminates the rooms that a previous process left.
     */
    public synchronized void init() {
        // getRooms returns a copy, so a removeCallSession call inside the loop rewrites the stored
        // set without disturbing this iteration.
        for (String bcId : getRooms()) {
            HwLogUtil.w(TAG, "terminate left room");
            MpTerminated mpTerminated = new MpTerminated();
            RtnInfo rtnInfo = new RtnInfo();
            rtnInfo.setBcId(bcId);
            rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
            mpTerminated.setRtnInfo(rtnInfo);
            mpTerminated.setFromComId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0));
            mpTerminated.setReasonCode(REASON_RELEASE);
            // Only a nonzero result removes the room here, logged as TerminateSendFail. On zero
            // the room stays stored, so if nothing else removes it, the next init sends the
            // terminate again.
            if (MultiPartyMessageManager.sendMessage(mpTerminated, 4, true) != 0) {
                removeCallSession(bcId, "TerminateSendFail");
            }
        }
    }

    public void markCallSession(MultiPartyCallSession session) {
        // A null session or an empty room id is ignored before the lock is taken.
        if (session == null || TextUtils.isEmpty(session.getRoomId())) {
            return;
        }
        synchronized (this) {
            Set<String> rooms = getRooms();
            // Set.add returns false for an id that is already stored, so marking the same call
            // twice writes nothing.
            if (rooms.add(session.getRoomId())) {
                saveRooms(rooms);
            }
        }
    }

    public void removeCallSession(MultiPartyCallSession session, String reason) {
        if (session != null) {
            removeCallSession(session.getRoomId(), reason);
        }
    }

    public synchronized void removeCallSession(String bcId, String reason) {
        if (TextUtils.isEmpty(bcId)) {
            return;
        }
        Set<String> rooms = getRooms();
        // Only an id that was present is logged and written back; removing an unknown id does
        // nothing.
        if (rooms.remove(bcId)) {
            HwLogUtil.i(TAG, "removeCallSession " + reason);
            saveRooms(rooms);
        }
    }

    private SharedPreferences preferences() {
        Context context = HwCaasEngine.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private Set<String> getRooms() {
        SharedPreferences sp = preferences();
        // Copies the stored set because the set SharedPreferences returns must not be modified;
        // edits go to the copy, and saveRooms writes it back.
        return sp == null ? new HashSet<>() : new HashSet<>(sp.getStringSet(KEY_ROOMS, new HashSet<>()));
    }

    private void saveRooms(Set<String> rooms) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            sp.edit().putStringSet(KEY_ROOMS, rooms).apply();
        }
    }
}
