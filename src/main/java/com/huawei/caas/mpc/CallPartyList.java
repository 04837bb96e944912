/*
 * A call-party list that ties each member to a per-room timer on MultiPartyCallManager. Adding
 * parties starts their timer task, and removing or clearing them stops it. Nothing happens until a
 * room id is known. Setting a new non-empty room id starts timers for every party already in the
 * list.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * CallPartyList
 *
 */
public class CallPartyList extends ModificationHookList<CallPartyInfo> {
    private String roomId;

    /**
     * The base constructor runs doWhenAddAll before roomId can be assigned, so parties passed here
     * get no timer until setRoomId is called.
     */
    CallPartyList(Collection<? extends CallPartyInfo> collection) {
        super(collection);
    }

    CallPartyList() {
    }

    @Override
    protected void doWhenAdd(CallPartyInfo callPartyInfo) {
        List<CallPartyInfo> callPartyList = new ArrayList<>();
        callPartyList.add(callPartyInfo);
        doWhenAddAll(callPartyList);
    }

    @Override
    protected void doWhenAddAll(Collection<? extends CallPartyInfo> collection) {
        if (roomId != null) {
            MultiPartyCallManager.getInstance().startTimerTask(collection, roomId);
        }
    }

    /**
     * Runs before the base clear, so every current party is still present and has its timer
     * stopped.
     */
    @Override
    protected void doWhenClear() {
        Iterator<CallPartyInfo> iter = iterator();
        CallPartyInfo callPartyInfo;
        while (iter.hasNext()) {
            callPartyInfo = iter.next();
            doWhenRemove(callPartyInfo);
        }
    }

    @Override
    protected void doWhenRemove(Object object) {
        if (object instanceof CallPartyInfo && roomId != null) {
            CallPartyInfo callPartyInfo = (CallPartyInfo) object;
            MultiPartyCallManager.getInstance().stopTimerTask(callPartyInfo, roomId);
        }
    }

    @Override
    protected void doWhenRemoveAll(Collection<?> collection) {
        for (Object object : collection) {
            doWhenRemove(object);
        }
    }

    void setRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // Repeating the current id is ignored, so startTimerTask is not called again for the same
        // room.
        if (roomId.equals(this.roomId)) {
            return;
        }
        this.roomId = roomId;
        doWhenAddAll(this);
    }
}
