/*
 * Merges concurrent requests for a remote device's state into one outgoing USP message per SIP
 * address, then sends the reply to every callback waiting on that address. syncRemoteDeviceState
 * caches a SyncRequest in mSyncCaches, allocates a HiTun object and sends the query tagged with a
 * fresh trace id. onStateFetched later matches the reply by key and trace id, removes the entry,
 * reports to the callbacks and frees the object. At most MAX_REQUEST addresses may be pending at
 * once; a request for a new address beyond that is answered at once with result 0.
 */
package com.huawei.caas.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiTun;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RmtDeviceStateSync {
    private static final String TAG = "RmtDeviceStateSync";

    /**
     * Cap on distinct SIP addresses with a pending query, compared with the size of mSyncCaches
     * before a new entry is added.
     */
    private final static int MAX_REQUEST = 10;

    private static final int INVALID_UOBJ_ID = 0;

    private static final int JEN_UHITUN_ERR_NULL = 0x100;

    private static final RmtDeviceStateSync INSTANCE = new RmtDeviceStateSync();

    /**
     * One pending query per address: the callbacks waiting for the same reply, the trace id used
     * to reject replies to earlier queries, and the HiTun object id to free once the reply is
     * handled.
     */
    private static class SyncRequest {
        private List<ISyncDeviceStateCallback> mSyncCalls;

        private long mTraceId;

        private int mObjId;

        private SyncRequest() {
            mSyncCalls = new ArrayList<>(1);
        }

        /**
         * Returns this so that creating a request and registering its first callback can be
         * chained.
         */
        private SyncRequest addCallBack(ISyncDeviceStateCallback callBack) {
            synchronized (mSyncCalls) {
                mSyncCalls.add(callBack);
                return this;
            }
        }

        /**
         * Copies and clears the callback list under its lock, then calls the callbacks outside it.
         * A callback added after the copy is not called for this result, and no callback runs
         * while the list lock is held.
         */
        public void reportResult(int result, int errCode, String desc) {
            List<ISyncDeviceStateCallback> tmpSyncCalls;
            synchronized (mSyncCalls) {
                tmpSyncCalls = new ArrayList<>(mSyncCalls);
                mSyncCalls.clear();
            }

            Bundle rspInfo = new Bundle();
            rspInfo.putInt("result", result);
            rspInfo.putInt("error_code", errCode);
            rspInfo.putString("error_desc", desc);
            HwLogUtil.i(TAG, "reportResult :" + result + " errcode " + errCode);
            for (ISyncDeviceStateCallback call : tmpSyncCalls) {
                call.onDeviceStateSynced(rspInfo);
            }
        }
    }

    /**
     * Already a synchronized map, but get-then-put and get-then-remove sequences still lock it
     * explicitly so that each sequence is atomic.
     */
    private Map<String, SyncRequest> mSyncCaches = Collections.synchronizedMap(new HashMap<>());

    public static RmtDeviceStateSync getInstance() {
        return INSTANCE;
    }

    public void onStateFetched(UspMessage msg) {
        int optType = msg.getUint(8, 0);
        int errCode = msg.getUint(6, 0);
        long traceId = msg.getUllong(13, 0L);
        String errDesc = msg.getString(7);
        String key = msg.getString(0);

        HwLogUtil.i(TAG, "onStateFetched traceID:" + traceId + " optCode: "
                + optType + " err: " + errCode + " errorDesc: " + errDesc);
        // Result 1 only when the operation type is 65280 and the error code equals
        // JEN_UHITUN_ERR_NULL (256); any other reply, for example 65280 with error 0, gives 2.
        int result = ((optType == 65280) && (errCode == JEN_UHITUN_ERR_NULL)) ? 1 : 2;

        SyncRequest request;
        // Lookup and removal share one lock, so each reply is delivered at most once; a missing
        // entry or one with a different trace id is ignored.
        synchronized (mSyncCaches) {
            request = mSyncCaches.get(key);
            if ((request == null) || (request.mTraceId != traceId)) {
                // 过期消息跳过
                return;
            }
            mSyncCaches.remove(key);
        }
        // Callbacks are invoked after the map lock is released, so a callback may start a new sync
        // for the same address without blocking.
        request.reportResult(result, errCode, errDesc);

        // 释放uobj
        UspHiTun.objFree(request.mObjId);
    }

    /**
     * Rejects an empty SIP or a null callback, joins a pending request for the same SIP if one
     * exists, and otherwise registers and sends a new query. Failures are reported synchronously
     * to the caller's callback with result 0 and error -1.
     */
    public void syncRemoteDeviceState(String sip, ISyncDeviceStateCallback callback) {

        if (TextUtils.isEmpty(sip) || (callback == null)) {
            HwLogUtil.i(TAG, "syncRemoteDeviceState invalid param");
            return;
        }

        SyncRequest request;
        synchronized (mSyncCaches) {
            request = mSyncCaches.get(sip);
            if (request != null) {
                request.addCallBack(callback);
                return;
            }
        }

        request = new SyncRequest().addCallBack(callback);
        // 控制通道数量
        if (mSyncCaches.size() >= MAX_REQUEST) {
            // The request was never put in the cache, so this report reaches only the current
            // callback.
            HwLogUtil.i(TAG, "syncRemoteDeviceState too may request", true);
            request.reportResult(0, -1, "too_many_request");
            return;
        }
        // 加入缓存
        synchronized (mSyncCaches) {
            // Checks again under the lock because another thread may have registered the same SIP
            // since the first check; in that case the new request object is dropped and the
            // callback joins the pending one.
            SyncRequest pending = mSyncCaches.get(sip);
            if (pending != null) {
                pending.addCallBack(callback);
                return;
            }
            mSyncCaches.put(sip, request);
        }

        // 发送消息
        int instID = UspSys.getInitialInstanceId();
        // The allocated object id is the message's source resource. It is freed either when the
        // send fails or when onStateFetched handles the reply.
        request.mObjId = UspHiTun.objAlloc(instID, INVALID_UOBJ_ID);
        // The trace id is stored on the request before sending so that onStateFetched can compare
        // it with field 13 of the reply.
        request.mTraceId = HwCaasUtil.nextTraceIdHigh();
        UspMessage msg = new UspMessage(instID, 152, 0, request.mObjId, 101);

        String deviceId = UspCfg.getString(instID, 16, 0);
        String pid = UspCfg.getString(instID, 16, 1);
        msg.addString(0, sip);
        msg.addString(1, deviceId);
        msg.addString(2, pid);
        msg.addUint(8, 65282);
        msg.addUllong(13, request.mTraceId);
        msg.addUint(9, 6);

        int result = msg.send();
        // On a non-zero send result, the entry is removed and the object freed before reporting,
        // so a later call for the same SIP sends a new query.
        if (result != 0) {
            mSyncCaches.remove(sip);
            UspHiTun.objFree(request.mObjId);
            HwLogUtil.i(TAG, "syncRemoteDeviceState fail:" + result);
            request.reportResult(0, -1, "fail_send_request");
            return;
        }

        HwLogUtil.i(TAG, "syncRemoteDeviceState ret: " + result + " traceId: " + request.mTraceId, true);
    }
}
