/*
 * Starts the engine, the login API and the VoIP manager in that order, and installs a dynamic
 * proxy as the login callback. It then logs a user in and out, idling the main looper after each
 * so the callback runs. The proxy turns every callback into its method name followed by its first
 * argument, so "onLogin0" means onLogin was called with 0. signIn repeats the same start-up and
 * login for any account and device, for use by other tests.
 */
package com.huawei.caas.login;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.trace.ShadowUspHiTrace;
import com.huawei.caas.voipmgr.HwVoipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in: login connects and is reported as a success, logout disconnects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public class HwLoginApiTest {
    /**
     * Every callback in arrival order, for example "onLogin0"; a method with no arguments adds
     * only its name.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Test
    public void loginConnectsAndLogoutDisconnects() {
        HwCaasEngine.init(RuntimeEnvironment.getApplication(), false);
        HwLoginApi.init();
        HwVoipManager.init("user_Account", "uid", "1", "uid");
        // The proxy answers any ILoginCallback method without a hand-written class, and returns
        // null from each one.
        HwLoginApi.setCallBack((ILoginCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ILoginCallback.class}, (proxy, method, args) -> {
                    // args is null for a method with no parameters, so only the name is stored
                    // then.
                    mEvents.add(method.getName() + (args == null ? "" : "" + args[0]));
                    return null;
                }));
        HwUserInfo user = new HwUserInfo();
        user.setAppName("hiclass");
        user.setAppVersion("1");
        user.setDeviceId("dev1");
        user.setDeviceModel("model");
        user.setAccountId("1001");
        user.setComId("1001.dev1");
        HwLoginApi.login(user);
        ShadowLooper.idleMainLooper();
        // Only the newest event is checked, since other callbacks may arrive first; the whole list
        // is the failure message.
        assertEquals(mEvents.toString(), "onLogin0", mEvents.get(mEvents.size() - 1));

        HwLoginApi.logout();
        ShadowLooper.idleMainLooper();
        assertEquals(mEvents.toString(), "onLogout0", mEvents.get(mEvents.size() - 1));
    }

    /** Signs the SDK in: engine, login and VoIP started, then this account's device logged in. */
    public static void signIn(Context context, String accountId, String deviceId) {
        HwCaasEngine.init(context, false);
        HwLoginApi.init();
        HwVoipManager.init("user_Account", "uid", "1", "uid");
        HwUserInfo user = new HwUserInfo();
        user.setAppName("hiclass");
        user.setAppVersion("1");
        user.setDeviceId(deviceId);
        user.setDeviceModel("model");
        user.setAccountId(accountId);
        // The comId joins account and device with a dot, for example "1001.dev1".
        user.setComId(accountId + "." + deviceId);
        HwLoginApi.login(user);
        // Lets the queued login work finish before the caller goes on.
        ShadowLooper.idleMainLooper();
    }
}
