package com.huawei.caas.mpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.caas.mpc.message.model.MpQuery;
import com.huawei.usp.UspHiMpCall;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A group query goes out as an MpQuery, and the engine's query ack (message 203) reaches the
 * query's callback through its token, with the participants of the group's call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiPartyCallApiTest {
    @Test
    public void groupQueryAnsweredThroughItsToken() {
        MultiPartyCallApi.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        List<MultiPartyCallQueryRsp> answers = new ArrayList<>();
        MultiPartyCallQueryParam param = new MultiPartyCallQueryParam();
        param.setGroupId("group-1");
        param.setSourceComId("dev-a");
        param.setMultiPartyQueryType(MultiPartyQueryType.GROUP_PARTICIPANTS);
        param.setMultiPartyQueryCallback(answers::add);
        int token = new MpQuery().getMpQueryToken() + 1;

        assertTrue(MultiPartyCallApi.mpQuery(param));
        assertFalse(MultiPartyCallApi.mpQuery(new MultiPartyCallQueryParam()));

        UspMessage ack = new UspMessage(UspSys.getInitialInstanceId(), UspHiMpCall.PID, 0, 0, 203);
        ack.addString(0, "{\"mpQueryToken\":" + token + ",\"mpQueryType\":32,\"reasonCode\":0,"
                + "\"rtnInfo\":{\"bcId\":\"room-1\",\"rtnSupplier\":\"AGORA\"},"
                + "\"participantList\":[{\"accountId\":\"acc-b\",\"participantType\":\"HICALL_DEVICE\","
                + "\"mpStatus\":\"JOINED\"}]}");
        UspSys.driveMsg(UspHiMpCall.PID, ack);

        assertEquals(1, answers.size());
        assertNotNull(answers.get(0).getParticipantList());
        assertEquals("acc-b", answers.get(0).getParticipantList().get(0).getParticipantId());
        UspSys.driveMsg(UspHiMpCall.PID, ack);
        assertEquals(1, answers.size());
    }
}
