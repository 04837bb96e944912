package com.huawei.hiclass.businessdelivery.command;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.businessdelivery.command.utils.RequestUtils;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.text.MessageFormat;

/**
 * 请求码，发送请求需要成对使用
 *
 */
@NotObfuscationPointCut
public class Request {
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
     * 承载信息
     */
    @JSONField(name = "content")
    private String mContent;
    /**
     * 请求设备
     */
    @JSONField(name = "reqUser")
    private String mReqUser;

    /**
     * 构造函数
     */
    public Request() {
        // The no-argument form gives request code 0, but it still draws a new id.
        this((short) 0);
    }

    /**
     * 构造函数
     *
     * @param reqCode 请求命令码
     */
    public Request(short reqCode) {
        mReqCode = reqCode;
        // Each new request gets an id from RequestUtils. Response copies this id so a reply can be
        // matched to the request that caused it.
        mReqId = RequestUtils.getReqId();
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
     * get req user
     *
     * @return req user
     */
    public String getReqUser() {
        return mReqUser;
    }

    /**
     * 获取请求码
     *
     * @return 请求码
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
     * 设置与当前命令相关的计算机可读内容。
     *
     * @param content 计算机可读信息信息。
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * set req user
     *
     * @param reqUser req user
     */
    public void setReqUser(String reqUser) {
        // The requesting device name is not copied into Response, so a reply does not carry it
        // back.
        mReqUser = reqUser;
    }

    /**
     * 设置请求码
     *
     * @param reqCode 请求码
     */
    public void setRequestCode(short reqCode) {
        mReqCode = reqCode;
    }

    /**
     * set request id
     *
     * @param reqId request id
     */
    public void setRequestId(int reqId) {
        // Changing the id after sending means a reply carrying the old id no longer matches this
        // request.
        mReqId = reqId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The content and the requesting user are left out of the log text.
        return MessageFormat.format("reqId={0}, reqCode={1}", mReqId, mReqCode);
    }
}
