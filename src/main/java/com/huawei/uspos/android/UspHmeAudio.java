/*
 * Loads the two audio native libraries, hands the Android context to the audio engine, then runs
 * the native init and returns its result; setAudioHostType passes its value straight through.
 */
package com.huawei.uspos.android;

import android.content.Context;

import com.huawei.hme.Audio;
import com.huawei.usp.UspSys;

/**
 * 加载声音模块
 */
public class UspHmeAudio {
	public static int initial(Context context)
	{
		UspSys.loadLibrary("HME-Audio");
		UspSys.loadLibrary("usphmeaudio");
		Audio.onCreate(context);
		return init();
	}
	/**
	 * 销毁音频模块
	 */
	public static native int destroy();
	
	/**
	 * 初始音频模块
	 */
	private static native int init();
	
	/**
	 * 设置音频PC还是手机
	 */
	public static void setAudioHostType(int audioHostType) {
		Audio.setAudioHostType(audioHostType);
	}
}
