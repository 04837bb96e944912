/*
 * Checks that a push for a phone number change ends up as an event bus event carrying the new
 * number. The push is sent while account details and a bound number are stored. The test registers
 * itself as a subscriber and collects every KeyValue event it receives. It then drains the main
 * looper so that posted work runs before it inspects them.
 */
package com.huawei.hiclass.student.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hms.push.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Push (J23): the push service hands a payload to the processor, which acts on it once the account is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HwPushServiceTest {
    /**
     * Every KeyValue posted while the test is registered lands here; other keys may arrive too, so
     * the check filters by key.
     */
    private final List<KeyValue<?>> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(KeyValue<?> event) {
        mEvents.add(event);
    }

    @Test
    public void numberChangePushReachesTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored account details stand for the signed-in account that the processor needs before
        // it acts.
        SharedPreferencesUtil.saveHmsInfo(app, new HmsInfo("at", "uid1", "1001", "Stu", "code1"));
        // The bound number equals content1 of the payload below, which is the old number being
        // changed.
        SharedPreferencesUtil.setBindPhoneNumber(app, "+8613900000009");
        EventBus.getDefault().register(this);

        HwPushService service = Robolectric.buildService(HwPushService.class).create().get();
        service.onMessageReceived(new RemoteMessage("{\"title\":\"PhoneNumberChange\","
            + "\"content1\":\"+8613900000009\",\"content2\":\"+8613900000010\"}"));
        // Runs the queued main-looper work so that the processor's handling has posted its event
        // before the list is read.
        ShadowLooper.idleMainLooper();

        KeyValue<?> change = mEvents.stream().filter(e -> "video_call_number_change".equals(e.getKey()))
            .findFirst().orElseThrow(AssertionError::new);
        assertEquals("+8613900000010", ((Bundle) change.getValue()).getString("change_phone_number"));
    }
}
