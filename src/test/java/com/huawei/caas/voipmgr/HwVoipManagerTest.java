/*
 * Checks VoIP number handling in HwVoipManager in three cases. A valid own-VoIP request is
 * answered through the callback. An incomplete request is refused by its return code. The country
 * taken from the registered device's number completes local numbers. In the first test the
 * callback stores its status and data in fields, which are read after the main looper is idled;
 * parseResponse then turns them into a typed result.
 */
package com.huawei.caas.voipmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Registering this device's VoIP number returns the device's communication id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwVoipManagerTest {
    /**
     * Starts at -1 so that a callback that never ran fails the 200 check instead of passing.
     */
    private int mStatus = -1;

    private Object mData;

    @Test
    public void registerOwnVoipReturnsDeviceComId() {
        HwCaasEngine.init(RuntimeEnvironment.getApplication(), false);
        HwVoipManager manager = HwVoipManager.init("app", "dev1", "key", "uid");
        GetVoIPEntity entity = new GetVoIPEntity();
        entity.setAccountId("1001");
        entity.setDeviceId("dev1");
        entity.setDeviceType(1);
        entity.setPhoneNumber("+8613800000000");
        int ret = manager.getOwnVoIP("token", entity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object data) {
                mStatus = statusCode;
                mData = data;
            }

            @Override
            public void onRequestFailure(int statusCode, Object cause) {
                mStatus = statusCode;
            }
        });
        // Idling the main looper runs the queued work, so the callback fields are set before they
        // are read.
        ShadowLooper.idleMainLooper();

        assertEquals(0, ret);
        assertEquals(200, mStatus);
        ParsedResponse response = HwVoipManager.parseResponse(HwVoipManager.REQUEST_GET_OWN_VOIP, mStatus, mData);
        // The callback's status 200 and the parsed response's numeric status 20000 are two
        // separate checks on the same answer.
        assertEquals(20000, response.getNumbericStatusCode());
        assertFalse(((VoIPInfoEntity) response.getResponseResult()).getDeviceComId().isEmpty());
    }

    @Test
    public void invalidRequestIsRefusedAtOnce() {
        HwVoipManager manager = HwVoipManager.init("app", "dev1", "key", "uid");
        // An entity with no fields set returns 1 at once, and the callback passed is null.
        assertEquals(1, manager.getOwnVoIP("token", new GetVoIPEntity(), null));
    }

    @Test
    public void ownNumberGivesTheCountryThatCompletesNumbers() {
        // The device id is set first so that the device list entry for dev1 is matched as this
        // device's entry.
        HwVoipManager.setDeviceId("dev1");
        HwVoipManager.setRegisterPhoneNumberIso(GsonUtils.parseObject(
                "{\"deviceList\":[{\"deviceId\":\"dev1\",\"phoneNumber\":\"+8613800000000\"}]}", DevInfoEntity.class));
        // The bare number 13900000001 is completed with the country code taken from the registered
        // number +8613800000000, giving +8613900000001.
        assertEquals("+8613900000001", PhoneNumberUtils.formatPhoneNumberWithCountryCode("13900000001"));
    }
}
