/*
 * Describes a device's media and messaging capabilities as plain fields with getters and setters,
 * plus isSupport, a bitmask test on supportCallFeature. The int and boolean fields start at 0 and
 * false until set, while productDefine is a boxed Long that stays null until set.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ProfileEntity
 */
public class ProfileEntity {
    private int fps;

    /**
     * Boxed, so null means unset; unboxing a null from getProductDefine into a long throws
     * NullPointerException.
     */
    private Long productDefine;

    private String pubKey;

    /**
     * Set independently of pubKey; nothing here keeps the two in step.
     */
    private int pubKeyVersion;

    /**
     * Width and height are stored separately with no range check, and each stays 0 until its
     * setter runs.
     */
    private int screenResolutionX;

    private int screenResolutionY;

    /**
     * Bitmask read by isSupport; several bits may be set at once, and 0 means no features.
     */
    private long supportCallFeature;

    /**
     * These flags are separate from the bits in supportCallFeature; setting one never changes the
     * other.
     */
    private boolean supportAudio;

    private boolean supportGroupMessage;

    private boolean supportMultiTerminalMessage;

    private boolean supportRecvMessage;

    private boolean supportSafeMode;

    private boolean supportSendMessage;

    private boolean supportVideo;

    private boolean supportP2P;

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public Long getProductDefine() {
        return productDefine;
    }

    public void setProductDefine(Long productDefine) {
        this.productDefine = productDefine;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public int getPubKeyVersion() {
        return pubKeyVersion;
    }

    public void setPubKeyVersion(int pubKeyVersion) {
        this.pubKeyVersion = pubKeyVersion;
    }

    public int getScreenResolutionX() {
        return screenResolutionX;
    }

    public void setScreenResolutionX(int screenResolutionX) {
        this.screenResolutionX = screenResolutionX;
    }

    public int getScreenResolutionY() {
        return screenResolutionY;
    }

    public void setScreenResolutionY(int screenResolutionY) {
        this.screenResolutionY = screenResolutionY;
    }

    public long getSupportCallFeature() {
        return supportCallFeature;
    }

    public void setSupportCallFeature(long supportCallFeature) {
        this.supportCallFeature = supportCallFeature;
    }

    public boolean isSupportAudio() {
        return supportAudio;
    }

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    public boolean isSupportSafeMode() {
        return supportSafeMode;
    }

    public void setSupportSafeMode(boolean supportSafeMode) {
        this.supportSafeMode = supportSafeMode;
    }

    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public boolean isSupportP2P() {
        return supportP2P;
    }

    public void setSupportP2P(boolean supportP2P) {
        this.supportP2P = supportP2P;
    }

    /** Whether the call features of this profile include the given feature bits. */
    public boolean isSupport(long feature) {
        // Every requested bit must be present. For example, with supportCallFeature 0b0110,
        // feature 0b0010 gives 0b0010 and so true, while 0b0011 masks to 0b0010, which is not
        // 0b0011, so false. A feature of 0 always gives true.
        return (supportCallFeature & feature) == feature;
    }
}
