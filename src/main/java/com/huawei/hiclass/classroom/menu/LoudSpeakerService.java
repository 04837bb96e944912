/*
 * Detects the current audio output route and derives the loudspeaker menu form from it. Wired or
 * Bluetooth output greys the item out; otherwise the form reflects whether the speaker is on.
 */
package com.huawei.hiclass.classroom.menu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.media.AudioManager;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

/**
 * 扬声器服务
 *
 * 负责获取手机输出设备，计算扬声器form
 */
public class LoudSpeakerService {
    private static final String TAG = "LoudSpeakerService";

    /*
     * 输出设备
     */
    private static final int PHONE_EARPIECE = 0; // 听筒输出
    private static final int WIRED_HEADSET = 1; // 有线
    private static final int BLUETOOTH_HEADSET = 2; // 蓝牙

    /**
     * 获取正在使用的输出设备
     *
     * @return 可能的值 0：听筒 1：有线 2：蓝牙
     */
    public static int getOutputDevice() {
        // Checks in a fixed order, wired headset first and Bluetooth second, so a wired headset
        // wins even when Bluetooth audio is also connected. A missing audio service, missing
        // adapter or disabled adapter falls back to the earpiece.
        AudioManager audioManager = ApplicationUtil.getApplication().getSystemService(AudioManager.class);
        if (audioManager == null) {
            Logger.error(TAG, "mAudioManager is null.");
            return PHONE_EARPIECE;
        }

        if (audioManager.isWiredHeadsetOn()) {
            return WIRED_HEADSET;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Logger.error(TAG, "bluetooth adapter is null");
            return PHONE_EARPIECE;
        }

        if (!bluetoothAdapter.isEnabled()) {
            return PHONE_EARPIECE;
        }

        // Bluetooth counts as the output if any of the A2DP, HEADSET or HEALTH profiles is in
        // STATE_CONNECTED; connecting or disconnecting states do not count.
        int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headSetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int healthState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        if (a2dpState == BluetoothProfile.STATE_CONNECTED
            || headSetState == BluetoothProfile.STATE_CONNECTED
            || healthState == BluetoothProfile.STATE_CONNECTED) {
            return BLUETOOTH_HEADSET;
        }

        return PHONE_EARPIECE;
    }

    /**
     * The earpiece (0) and any unknown value count as not external.
     */
    public static boolean isExternalOutput(int outputDevice) {
        return outputDevice == WIRED_HEADSET || outputDevice == BLUETOOTH_HEADSET;
    }

    /**
     * Queries the device on every call. Example: Bluetooth connected with the speaker on still
     * gives DISABLE, and the earpiece with the speaker off gives ENABLE.
     */
    public static CallMenuItemForm getLoudspeakerForm(boolean isSpeakerOn) {
        int device = getOutputDevice();
        if (isExternalOutput(device)) {
            return CallMenuItemForm.DISABLE;
        }
        return isSpeakerOn ? CallMenuItemForm.CLICKED : CallMenuItemForm.ENABLE;
    }
}
