/*
 * Requests tokens for a channel and user list and delivers them to the caller's
 * IGetRtxTokenCallback. getRtxToken builds a GetRtxTokenEntity from the decrypted stored account
 * and device ids plus the caller's entity, records a begin trace point, and hands the request and
 * a response callback to RtxTokenUtil. That response callback forwards failures as they are. On
 * success it passes the raw response to handleRequestSuccess, which parses it into parallel
 * user-id and token lists. Both callback paths finish with an end trace point. When the send
 * reports status 1, CallManager is told about the same request and callback.
 */
package com.huawei.caas.calladapter.rtc;

import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.rtc.utils.RtxTokenUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.IRtxFeedbackContainer;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * RTX的feedback容器实现
 */
public class RtxFeedbackContainerImpl implements IRtxFeedbackContainer {
    private static final String LOG_TAG = "RtxFeedbackContainer";

    /**
     * Needed by getRtxToken to read the stored identifiers; a null context makes getRtxToken
     * return 1 before any request is built.
     */
    private Context mContext;

    public RtxFeedbackContainerImpl(Context context) {
        mContext = context;
    }

    @Override
    public int getInitialInstanceId() {
        return HwCaasEngine.getInitialInstanceId();
    }

    @Override
    public int getSolutionId() {
        return HwCaasEngine.getSolutionId();
    }

    @Override
    public int getRtxToken(final RtxTokenFeedbackEntity rtxTokenFeedbackEntity) {
        if (rtxTokenFeedbackEntity == null || !rtxTokenFeedbackEntity.isValid() || mContext == null) {
            HwLogUtil.e(LOG_TAG, "getRtxToken - illegal args.");
            return 1;
        }
        GetRtxTokenEntity getRtxTokenEntity = new GetRtxTokenEntity();
        // Account and device ids are stored encrypted and are decrypted before they go into the
        // request; the device type is used as stored.
        getRtxTokenEntity.setAccountId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(mContext)));
        getRtxTokenEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(mContext)));
        getRtxTokenEntity.setDeviceType(SharedPreferencesUtils.getDeviceType(mContext));
        getRtxTokenEntity.setChannelName(rtxTokenFeedbackEntity.getChannelName());
        // Every request from this method uses generate type 1.
        getRtxTokenEntity.setGenerateType(1);
        getRtxTokenEntity.setUserIdList(rtxTokenFeedbackEntity.getUserIds());
        getRtxTokenEntity.setRtxType(rtxTokenFeedbackEntity.getRtxType());
        getRtxTokenEntity.setValueType(rtxTokenFeedbackEntity.getValueType());

        // Captured for the response callback below, which runs after this method has returned.
        final IGetRtxTokenCallback callback = rtxTokenFeedbackEntity.getCallback();
        CaasTracePoint getRtxTokenPoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "getRtxToken");
        getRtxTokenPoint.setFuncName("RtxFeedbackContainer#getRtxToken")
            .putValue("ChannelName", getRtxTokenEntity.getChannelName())
            .putValue("RtxType", getRtxTokenEntity.getRtxType());
        // Adds one trace value per requested user, numbered from 1: a list of two ids adds UserId1
        // and UserId2.
        for (int i = 0; i < getRtxTokenEntity.getUserIdList().size(); ++i) {
            String item = getRtxTokenEntity.getUserIdList().get(i);
            getRtxTokenPoint.putValue("UserId" + (i + 1), item);
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, getRtxTokenPoint);
        IResponseCallback getRtxTokenCallback = new IResponseCallback() {
            @Override
            public void onRequestFailure(int statusCode, Object response) {
                HwLogUtil.e(LOG_TAG, "getRtxToken - failed, statusCode: " + statusCode);
                // Only the status code reaches the caller; the response object is dropped and a
                // fixed message is sent instead.
                callback.onRequestFailure(statusCode, "onRequestFailure");

                CaasTracePoint getRtxTokenPoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "getRtxToken");
                getRtxTokenPoint.setFuncName("RtxFeedbackContainer#getRtxToken onRequestFailure")
                    .putValue("statusCode", statusCode);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, getRtxTokenPoint);
            }

            @Override
            public void onRequestSuccess(int statusCode, Object response) {
                HwLogUtil.i(LOG_TAG, "getRtxToken - sucess, statusCode: " + statusCode);
                // A success status does not guarantee tokens, because handleRequestSuccess can
                // still report failure with code -1.
                handleRequestSuccess(response, callback);

                CaasTracePoint getRtxTokenPoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "getRtxToken");
                getRtxTokenPoint.setFuncName("RtxFeedbackContainer#getRtxToken onRequestSuccess")
                    .putValue("statusCode", statusCode);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, getRtxTokenPoint);
            }
        };
        int status = RtxTokenUtil.getRtxToken(getRtxTokenEntity, getRtxTokenCallback,
            rtxTokenFeedbackEntity.getChannelType());
        // Status 1 from the send passes the request and its response callback to CallManager; the
        // return value below is 0 either way.
        if (status == 1) {
            CallManager.getInstance().notifyGetRtxTokenFail(getRtxTokenEntity, getRtxTokenCallback);
        }

        return 0;
    }

    /**
     * Unwraps the response in three steps: the String must parse as ParsedResponse, and the
     * wrapper's JSON data must parse as RtxTokenEntity with a non-null token list. A failure at
     * any step reports code -1 with a message naming that step and stops.
     */
    private void handleRequestSuccess(Object response, final IGetRtxTokenCallback callback) {
        if (!(response instanceof String)) {
            HwLogUtil.e(LOG_TAG, "handleRequestSuccess - response is not string.");
            callback.onRequestFailure(-1, "Response is not String.");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject((String) response, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "handleRequestSuccess - response is null.");
            callback.onRequestFailure(-1, "ParsedResponse is null.");
            return;
        }
        // The wrapper's JSON data is turned back into a string so it can be parsed a second time
        // into the token entity.
        String jsonData = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        RtxTokenEntity rtxTokenEntity = GsonUtils.parseObject(jsonData, RtxTokenEntity.class);
        if (rtxTokenEntity == null || rtxTokenEntity.getRtxTokenList() == null) {
            HwLogUtil.e(LOG_TAG, "handleRequestSuccess - rtxTokenEntity is invalid");
            callback.onRequestFailure(-1, "RtxTokenEntity is invalid.");
            return;
        }
        // The two lists are filled in step, so index i of userIdList belongs to index i of
        // tokenList. An empty token list still counts as success, with two empty lists.
        List<String> userIdList = new ArrayList<>();
        List<String> tokenList = new ArrayList<>();
        for (RtxTokenInfo info : rtxTokenEntity.getRtxTokenList()) {
            userIdList.add(info.getUserId());
            tokenList.add(info.getToken());
        }
        callback.onRequestSuccess(rtxTokenEntity.getAppId(), userIdList, tokenList);
    }
}
