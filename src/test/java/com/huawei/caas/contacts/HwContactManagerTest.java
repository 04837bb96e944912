/*
 * Calls deleteCallLog twice on a manager set up after HwVoipManager. The first call has no ids and
 * no callback and must return 1. The second has ids 11 and 12 and a callback that keeps whatever
 * data or cause comes back. After the main looper runs, the kept object is parsed as a 200
 * delete-call-log answer and must hold both ids in order.
 */
package com.huawei.caas.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.contacts.common.CallLogIdEntity;
import com.huawei.caas.contacts.common.DelCallLogEntity;
import com.huawei.caas.voipmgr.HwVoipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Deleting cloud call logs answers with the deleted ids; an empty request is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwContactManagerTest {
    /**
     * Set by either callback branch, so a failure cause also reaches the parse below.
     */
    private Object mData;

    @Test
    public void deleteCallLogAnswersDeletedIds() {
        HwVoipManager.init("app", "dev1", "key", "uid");
        HwContactManager manager = HwContactManager.init("app", "uid", "1");
        DelCallLogEntity request = new DelCallLogEntity();
        request.setAccountId("1001");
        request.setDeviceId("dev1");
        request.setDeviceType(1);
        // The id list is still empty at this point, and the call answers 1 straight away.
        assertEquals(1, manager.deleteCallLog("token", request, null));
        for (long id : new long[]{11L, 12L}) {
            CallLogIdEntity idEntity = new CallLogIdEntity();
            idEntity.setCallLogId(id);
            request.addCallLogId(idEntity);
        }
        int ret = manager.deleteCallLog("token", request, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object data) {
                mData = data;
            }

            @Override
            public void onRequestFailure(int statusCode, Object cause) {
                mData = cause;
            }
        });
        // Runs the main looper's pending work so the callback has filled mData before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals(0, ret);
        ParsedResponse response = HwContactManager.parseResponse(HwContactManager.BIZ_DELETE_CALL_LOG, 200, mData);
        List<?> deleted = (List<?>) response.getResponseResult();
        assertEquals(2, deleted.size());
        // Order is kept: the second deleted entry is id 12.
        assertEquals(Long.valueOf(12L), ((CallLogIdEntity) deleted.get(1)).getCallLogId());
    }
}
