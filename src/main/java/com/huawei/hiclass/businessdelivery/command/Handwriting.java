package com.huawei.hiclass.businessdelivery.command;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.text.MessageFormat;

/**
 * 手写笔连接建立过程协商信息
 *
 */
@NotObfuscationPointCut
public class Handwriting {
    /**
     * The fields are mapped by the JSONField names hwId, hwCode and content, not by their Java
     * names.
     */
    private static final String TAG = Handwriting.class.getSimpleName();
    /**
     * 命令Id
     */
    @JSONField(name = "hwId")
    private int mHandwritingId;

    /**
     * 命令Code
     */
    @JSONField(name = "hwCode")
    private short mHandwritingCode;

    /**
     * 承载信息
     */
    @JSONField(name = "content")
    private String mContent;

    /**
     * 默认构造函数，一般用于序列化和反序列化
     */
    public Handwriting() {
        // The no-argument form gives id 0, code 0 and null content. Ids are never drawn here, so
        // callers pass them in.
        this(0, (short) 0);
    }

    /**
     * 构造函数，一般用于非序列化和反序列化场景
     *
     * @param cmdId 命令Id
     * @param cmdCode 命令Code
     */
    public Handwriting(int cmdId, short cmdCode) {
        this(cmdId, cmdCode, null);
    }

    /**
     * 构造函数，一般用于非序列化和反序列化场景
     *
     * @param cmdId 命令Id
     * @param cmdCode 命令Code
     * @param content 承载的内容
     */
    public Handwriting(int cmdId, short cmdCode, String content) {
        mHandwritingId = cmdId;
        mHandwritingCode = cmdCode;
        mContent = content;
    }

    @Override
    public boolean equals(Object obj) {
        // This also returns false for null, since instanceof is false for null.
        if (!(obj instanceof Handwriting)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Equality uses only the id. Two objects with id 7 are equal even when their code or
        // content differ.
        return getHandwritingId() == (((Handwriting) obj).getHandwritingId());
    }

    /**
     * 获取与当前命令相关的计算机可读信息。
     *
     * @return 计算机可读信息。
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 获取Message Code
     *
     * @return Message Code。
     */
    public short getHandwritingCode() {
        return mHandwritingCode;
    }

    /**
     * 获取Message ID
     *
     * @return Message ID。
     */
    public int getHandwritingId() {
        return mHandwritingId;
    }

    @Override
    public int hashCode() {
        // The hash is the id itself, which keeps it in line with equals. Changing the id after
        // putting the object in a hash set or map leaves it in the wrong bucket.
        return getHandwritingId();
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
     * 设置Message Code
     *
     * @param code Message Code
     */
    public void setHandwritingCode(short code) {
        mHandwritingCode = code;
    }

    /**
     * 设置Message Id
     *
     * @param id Message Id
     */
    public void setHandwritingId(int id) {
        mHandwritingId = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The content is left out of the log text.
        return MessageFormat.format("hwId={0}, hwCode={1}", mHandwritingId, mHandwritingCode);
    }
}
