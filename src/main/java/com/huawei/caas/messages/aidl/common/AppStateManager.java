package com.huawei.caas.messages.aidl.common;

import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;

/**
 * App state the messaging engine depends on: login (from HwLoginApi) and the user's agreement to
 * the privacy statement. The app starts the communication engine only after that agreement
 * (StartServiceActivity), so an engine with a context means the user agreed.
 */
public final class AppStateManager {
    private AppStateManager() {
    }

    public static boolean isLogin() {
        return HwLoginApi.isLogin();
    }

    public static boolean isAgreePrivacy() {
        return HwCaasEngine.getContext() != null;
    }

    /**
     * The listener hears every login state change from now on, and the app's messaging starts for it when a login
     * succeeds and stops when a logout does.
     */
    public static void addAppStateListener(final AppStateListener listener) {
        if (listener == null) {
            return;
        }
        HwLoginApi.setCallBack(new ILoginCallback() {
            @Override
            public void onLogin(int result, int abilityId) {
                if (result == 0) {
                    listener.onStart(new Bundle());
                }
            }

            @Override
            public void onLogout(int result, int abilityId) {
                if (result == 0) {
                    listener.onStop(new Bundle());
                }
            }

            @Override
            public void onError(int result, int abilityId, String reason) {
            }

            @Override
            public void onLoginStateChange(int oldState, int newState, int timeout) {
                listener.onLoginStateChange(oldState, newState, timeout);
            }

            @Override
            public void onHeartBeatTimeout() {
            }
        });
    }

    /**
     * Receives app state changes; override what is needed.
     */
    public abstract static class AppStateListener {
        public void onLoginStateChange(int oldState, int newState, int timeout) {
        }

        public void onStart(Bundle bundle) {
        }

        public void onStop(Bundle bundle) {
        }
    }
}
