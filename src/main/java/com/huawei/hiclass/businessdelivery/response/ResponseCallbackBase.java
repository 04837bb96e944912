package com.huawei.hiclass.businessdelivery.response;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.hiclass.common.crypto.PrivacyMasker;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 服务端应答消息回调处理
 *
 */
public abstract class ResponseCallbackBase implements IResponseCallback {
    private int businessType;

    /**
     * 构造ResponseCallbackBase
     */
    public ResponseCallbackBase() {
    }

    /**
     * 构造ResponseCallbackBase
     *
     * @param businessType 业务类型
     */
    public ResponseCallbackBase(int businessType) {
        this.businessType = businessType;
    }

    @Override
    public void onRequestFailure(int statusCode, Object obj) {
        // Failed requests are parsed too, so parseResponse must accept failure payloads, which may
        // be null or partial.
        handleStatus(statusCode, parseResponse(businessType, statusCode, obj));
    }

    @Override
    public void onRequestSuccess(int statusCode, Object obj) {
        ParsedResponse response = parseResponse(businessType, statusCode, obj);
        // A request counts as successful only when the HTTP code is 200 and the body status is
        // 20000. The checks run in this order, so any non-200 code goes to handleStatus before the
        // body is inspected.
        if (statusCode != 200) {
            Logger.error("HiCallResponseCallback", "onRequestSuccess statusCode:{0}", statusCode);
            handleStatus(statusCode, response);
        } else if (response == null) {
            Logger.error("HiCallResponseCallback", "response is null");
            // handleStatus must accept a null response.
            handleStatus(statusCode, null);
        } else if (response.getNumbericStatusCode() != 20000) {
            Logger.error("HiCallResponseCallback", "failed response code:{0}", response.getStatusCode());
            handleStatus(statusCode, response);
        } else {
            handleResult(response.getResponseResult());
        }
    }

    /**
     * 描述返回信息
     *
     * @param statusCode 状态码
     * @param response 返回信息
     * @return 返回描述信息
     */
    protected String describeResponse(int statusCode, ParsedResponse response) {
        StringBuilder sb = new StringBuilder();
        sb.append("statusCode=").append(statusCode);
        if (response != null) {
            // The message is masked before it is added. The status code is appended unchanged.
            sb.append(", response=").append(response.getStatusCode()).append("|")
                .append(PrivacyMasker.maskMiddle(response.getMessage()));
        }
        return sb.toString();
    }

    /**
     * 处理服务端返回的response返回值
     *
     * @param businessType 业务类型
     * @param statusCode 状态码
     * @param response 原始返回数据
     * @return 返回具体Response对象
     */
    protected abstract ParsedResponse parseResponse(int businessType, int statusCode, Object response);

    /**
     * 处理请求异常信息
     *
     * @param statusCode 状态码
     * @param response 返回的具体Response对象
     */
    protected abstract void handleStatus(int statusCode, ParsedResponse response);

    /**
     * onRequestSuccess 方法中的 response 的 status code 为 20000，表示请求成功了，由于 status code 为 20000 表示”无错误“，
     * 所以一般情况下，无需关注 response 对象，也可以忽略 body，需要注意的只有 api 的 result；不同的 api 的定义不同。
     * 业务应按需解析 response.getResponseResult()
     *
     * @param result 对应的result数据
     */
    protected abstract void handleResult(Object result);
}
