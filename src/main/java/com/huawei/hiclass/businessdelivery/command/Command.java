/*
 * A plain command record whose three fields fastjson maps to the JSON keys cmdId, cmdCode and
 * content; the accessors read and write those fields directly.
 */
package com.huawei.hiclass.businessdelivery.command;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.model.ModelMarker;

import java.text.MessageFormat;

/**
 * 单次请求，cmdId一致，按照cmdCode识别消息是属于哪个类别的命令。
 *
 */
public class Command implements ModelMarker {
    /**
     * 命令Id
     */
    @JSONField(name = "cmdId")
    private int mCmdId;

    /**
     * 命令Code
     */
    @JSONField(name = "cmdCode")
    private short mCmdCode;

    /**
     * 承载信息
     */
    @JSONField(name = "content")
    private String mContent;

    public Command() {
        // Yields code 0, null content and id 0; no constructor sets the id, so it changes only
        // through setCommandId.
        this((short) 0, null);
    }

    public Command(short cmdCode, String content) {
        mCmdCode = cmdCode;
        mContent = content;
    }

    public short getCommandCode() {
        return mCmdCode;
    }

    public int getCommandId() {
        return mCmdId;
    }

    public String getContent() {
        return mContent;
    }

    public void setCommandCode(short cmdCode) {
        mCmdCode = cmdCode;
    }

    public void setCommandId(int cmdId) {
        mCmdId = cmdId;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public String toString() {
        // Content is left out, so logging a command never prints its payload.
        return MessageFormat.format("cmdId={0}, cmdCode={1}", mCmdId, mCmdCode);
    }
}
