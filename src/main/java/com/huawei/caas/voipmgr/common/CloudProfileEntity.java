/*
 * Read-only set of six support flags with getters only; no method here sets them, so each reads
 * false unless something outside these methods fills the field.
 */
package com.huawei.caas.voipmgr.common;

/**
 * CloudProfileEntity
 */
public class CloudProfileEntity {
    /**
     * Each flag is independent; no getter combines or derives one from another.
     */
    private boolean supportAudio;

    private boolean supportGroupMessage;

    private boolean supportMultiTerminalMessage;

    private boolean supportRecvMessage;

    private boolean supportSendMessage;

    private boolean supportVideo;

    public boolean isSupportAudio() {
        return supportAudio;
    }

    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }
}

