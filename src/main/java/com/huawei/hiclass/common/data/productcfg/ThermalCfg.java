/*
 * Fastjson bean for one thermal level entry of the grade standard config, which
 * ProductCfgManager.getThermalCfg picks by level. Hyphenated JSON keys are mapped through
 * JSONField on both the fields and the setters.
 */
package com.huawei.hiclass.common.data.productcfg;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.text.MessageFormat;

/**
 * Thermal Cfg
 */
@NotObfuscationPointCut
public class ThermalCfg {
    @JSONField(name = "level")
    private int mLevel;

    @JSONField(name = "capture-frm-max")
    private int mCaptureFrameMax;

    @JSONField(name = "portrait-disabled")
    private boolean mPortraitDisabled;

    /**
     * When true for a level, the entry marks that the call is to be ended at this temperature
     * level.
     */
    @JSONField(name = "terminal-call")
    private boolean mTerminalCall;

    @JSONField(name = "remind-close-effect")
    private boolean mRemindCloseAiEffect;

    @JSONField(name = "direct-close-effect")
    private boolean mDirectCloseAiEffect;

    /**
     * Accessors for the two effect flags drop the "is" prefix, so they appear as
     * directCloseAiEffect and remindCloseAiEffect.
     */
    public boolean directCloseAiEffect() {
        return mDirectCloseAiEffect;
    }

    public int getCaptureFrameMax() {
        return mCaptureFrameMax;
    }

    public int getLevel() {
        return mLevel;
    }

    public boolean isPortraitDisabled() {
        return mPortraitDisabled;
    }

    public boolean isTerminalCall() {
        return mTerminalCall;
    }

    public boolean remindCloseAiEffect() {
        return mRemindCloseAiEffect;
    }

    @JSONField(name = "capture-frm-max")
    public void setCaptureFrameMax(int captureFrameMax) {
        this.mCaptureFrameMax = captureFrameMax;
    }

    @JSONField(name = "direct-close-effect")
    public void setDirectCloseAiEffect(boolean directCloseAiEffect) {
        mDirectCloseAiEffect = directCloseAiEffect;
    }

    @JSONField(name = "level")
    public void setLevel(int level) {
        this.mLevel = level;
    }

    @JSONField(name = "portrait-disabled")
    public void setPortraitDisabled(boolean portraitDisabled) {
        this.mPortraitDisabled = portraitDisabled;
    }

    @JSONField(name = "remind-close-effect")
    public void setRemindCloseAiEffect(boolean remindCloseAiEffect) {
        this.mRemindCloseAiEffect = remindCloseAiEffect;
    }

    @JSONField(name = "terminal-call")
    public void setTerminalCall(boolean terminalCall) {
        this.mTerminalCall = terminalCall;
    }

    /**
     * Leaves out the two effect flags, so a logged entry does not show them.
     */
    @Override
    public String toString() {
        return MessageFormat.format("level={0},captureFrameMax={1},portraitDisabled={2},terminalCall={3}", mLevel,
            mCaptureFrameMax, mPortraitDisabled, mTerminalCall);
    }
}
