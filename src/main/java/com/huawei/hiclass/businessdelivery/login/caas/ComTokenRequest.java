/*
 * Obtains a fresh ComToken from the VoIP manager and reports the outcome through the success and
 * failure callbacks inherited from VoipBaseRequest. refresh builds the request from the stored HMS
 * account info and the device id, and passes this object as the response handler, so the answer
 * returns through handleResult or handleStatus. requestByHwLogin first runs a Huawei ID sign-in
 * and calls refresh only when that sign-in succeeds. isComTokenValid is a standalone check of the
 * cached expiry time and sends no request.
 */
package com.huawei.hiclass.businessdelivery.login.caas;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.net.HttpURLConnection;
import java.util.Calendar;

/**
 * 刷新token
 *
 */
public class ComTokenRequest extends VoipBaseRequest implements Refreshable {
    // 获取ComToken失败的消息
    private static final int MSG_ID_COMM_ID_FAILURE = 292;

    /**
     * constructor
     */
    public ComTokenRequest() {
        super(9);
    }

    @Override
    protected void handleResult(Object responseData) {
        // Any parsed result counts as success; the response data itself is never read, and the
        // caller's success callback decides what happens next.
        successCallback.refresh();
    }

    /**
     * check whether the ComToken is still valid
     *
     * @return boolean
     */
    public static boolean isComTokenValid() {
        long expiryTime = HwVoipManager.getInstance().getComTokenExpiryTime();
        // Valid only when an expiry time is set, with zero meaning none, and that time still lies
        // ahead of now. For example, an expiry 1000 ms in the future gives true, while an expiry
        // of 0 or one already past gives false.
        boolean result = (expiryTime != 0 && expiryTime - Calendar.getInstance().getTimeInMillis() > 0);
        if (!result) {
            Logger.debug("ComTokenRequest", "isComTokenValid false..");
        }
        return result;
    }

    public void requestByHwLogin() {
        requestByHwLogin(null);
    }

    /**
     * 调用华为登录获取authCode
     *
     * @param listener OnFailureListener
     */
    public void requestByHwLogin(OnFailureListener listener) {
        Logger.debug("ComTokenRequest", "request by hw login");
        // Without a listener from the caller, a failed sign-in is reported through the inherited
        // failure callback.
        if (listener == null) {
            listener = task -> failureCallback.reset();
        }

        // The signed-in account object is ignored here; refresh reads the account id and auth code
        // from shared preferences instead.
        OnSuccessListener<AuthHuaweiId> onSuccessListener = authHuaweiId -> refresh();

        LoginCommIdManager.getInstance().requestHuaweiIdSignIn(onSuccessListener, listener);
    }

    @Override
    protected void handleStatus(int status, ParsedResponse response) {
        if (status == HttpURLConnection.HTTP_OK) {
            successCallback.refresh();
        } else {
            // Any non-200 status notifies both sides: the caller's failure callback is reset, and
            // LoginHandler receives the failure message.
            Logger.error("ComTokenRequest", "[getComToken]requestFailure:{0}", describeResponse(status, response));
            failureCallback.reset();
            LoginHandler.getInstance().sendEmptyMessage(MSG_ID_COMM_ID_FAILURE);
        }
    }

    @Override
    public void refresh() {
        Logger.debug("ComTokenRequest", "request");
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication());
        GetComTokenEntity getComTokenEntity = new GetComTokenEntity();
        // hmsInfo is used without a null check, so stored HMS info must exist before refresh is
        // called.
        getComTokenEntity.setAccountId(hmsInfo.getAccountId());
        getComTokenEntity.setDeviceId(DeviceUtil.getAndroidId());
        getComTokenEntity.setDeviceType(DeviceConstants.deviceType);

        HwVoipManager.getInstance().getComToken(hmsInfo.getAuthCode(), getComTokenEntity, this);
    }
}
