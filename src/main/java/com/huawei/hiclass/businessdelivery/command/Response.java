package com.huawei.hiclass.businessdelivery.command;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.text.MessageFormat;

/**
 * 响应
 *
 */
@NotObfuscationPointCut
public class Response {
    /**
     * request id
     */
    @JSONField(name = "reqId")
    private int mReqId;
    /**
     * 请求码
     */
    @JSONField(name = "reqCode")
    private short mReqCode;
    /**
     * 响应码
     */
    @JSONField(name = "respCode")
    private short mRespCode;
    /**
     * 承载信息
     */
    @JSONField(name = "content")
    private String mContent;

    /**
     * 构造函数
     */
    public Response() {
        // With no request, the id and request code stay 0 and the content stays null. The response
        // code is 0 as well.
        this(null, (short) 0);
    }

    /**
     * 构造函数
     *
     * @param request 请求
     * @param respCode 响应码
     */
    public Response(Request request, short respCode) {
        // The id, code and content all come from the request, so the reply correlates by the same
        // reqId. The content is the same String reference, and Strings can't change. The
        // requesting user is not copied.
        if (null != request) {
            mReqId = request.getRequestId();
            mReqCode = request.getRequestCode();
            mContent = request.getContent();
        }

        // The response code is set whether or not a request was given. The Response.Code values
        // are Accept 301, Reject 302 and TimeOut 303.
        mRespCode = respCode;
    }

    /**
     * get content
     *
     * @return content
     */
    public String getContent() {
        return mContent;
    }

    /**
     * get request code
     *
     * @return request code
     */
    public short getRequestCode() {
        return mReqCode;
    }

    /**
     * get request id
     *
     * @return request id
     */
    public int getRequestId() {
        return mReqId;
    }

    /**
     * get respCode
     *
     * @return respCode
     */
    public short getRespCode() {
        return mRespCode;
    }

    /**
     * 设置与当前命令相关的计算机可读内容。
     *
     * @param content 计算机可读信息信息。
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * set request code
     *
     * @param requestCode requestCode
     */
    public void setRequestCode(short requestCode) {
        mReqCode = requestCode;
    }

    /**
     * set request id
     *
     * @param requestId requestId
     */
    public void setRequestId(int requestId) {
        mReqId = requestId;
    }

    /**
     * set response code
     *
     * @param respCode respCode
     */
    public void setRespCode(short respCode) {
        mRespCode = respCode;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        // The content is left out of the log text. The three numbers are enough to match a reply
        // to its request.
        return MessageFormat.format("reqId={0}, reqCode={1}, respCode={2}", mReqId, mReqCode, mRespCode);
    }
}
