/*
 * Holds one share event: the tag, content, code and enabled flag are fixed at construction, and an
 * optional extra string can be set afterwards.
 */
package com.huawei.hiclass.videocallshare.call.model;

/**
 * 共享事件信息
 *
 */
public class ShareEventInfo {
    private String tag;

    private int code;

    private String content;

    private String extra;

    private boolean enabled;

    /**
     * The argument order is tag, content, code, enabled, not the field order; extra stays null
     * until setExtra() is called.
     */
    public ShareEventInfo(String tag, String content, int code, boolean enabled) {
        this.tag = tag;
        this.content = content;
        this.code = code;
        this.enabled = enabled;
    }

    public String getExtra() {
        return extra;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public int getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
