/*
 * Settings the app hands the call layer when it starts it, all held in one plain object. They are
 * the capability, the EGL context the video engine draws with, a media network type to force, a
 * flag for each media network and three audio settings. Nothing is checked or derived here: each
 * getter returns what was last set, or the Java default of 0, false or null.
 */
package com.huawei.caas.calladapter;

import android.opengl.EGLContext;

/**
 * Settings the app starts the call layer with: capability, GL context of the video engine, the
 * media network to force, which media networks are on, and the audio settings.
 */
public class CallParams {
    private int capability;

    /**
     * Holds the android.opengl.EGLContext reference as passed, without copying it; null until set.
     */
    private EGLContext eglContext;

    /**
     * 0 until set; this class does not check the value against any list of network types.
     */
    private int forceRtxType;

    /**
     * Each network flag is false until its enable method is called.
     */
    private boolean isAgoraRtnEnabled;

    private boolean isNgRtnEnabled;

    private boolean isHRTSARtnEnabled;

    /**
     * The three audio settings are plain int codes, 0 until set, and this class checks no range
     * for them.
     */
    private int audioApi;

    private int audioHostType;

    private int audioHowlingControlMode;

    public int getCapability() {
        return capability;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public int getForceRtxType() {
        return forceRtxType;
    }

    public void setForceRtxType(int forceRtxType) {
        this.forceRtxType = forceRtxType;
    }

    public boolean isAgoraRtnEnabled() {
        return isAgoraRtnEnabled;
    }

    /**
     * Sets the flag to the argument rather than only switching it on, so passing false turns the
     * network off again.
     */
    public void enableAgoraRtn(boolean isEnabled) {
        isAgoraRtnEnabled = isEnabled;
    }

    public boolean isNgRtnEnabled() {
        return isNgRtnEnabled;
    }

    public void enableNgRtn(boolean isEnabled) {
        isNgRtnEnabled = isEnabled;
    }

    public boolean isHRTSARtnEnabled() {
        return isHRTSARtnEnabled;
    }

    public int getAudioApi() {
        return audioApi;
    }

    public void setAudioApi(int audioApi) {
        this.audioApi = audioApi;
    }

    public int getAudioHostType() {
        return audioHostType;
    }

    public void setAudioHostType(int audioHostType) {
        this.audioHostType = audioHostType;
    }

    public int getAudioHowlingControlMode() {
        return audioHowlingControlMode;
    }

    public void setAudioHowlingControlMode(int audioHowlingControlMode) {
        this.audioHowlingControlMode = audioHowlingControlMode;
    }
}
