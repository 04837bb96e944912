/*
 * Runs two multi-party call flows against the call layer and reads back party states and query
 * answers. signIn prepares a signed-in device, fetches its token and initialises the multi-party
 * API. Each step that starts call work is followed by CommonCallActivityTest.settle before its
 * result is checked. device builds a specified-device target whose device com id is the number
 * without its first character plus .1. parties flattens each party into a sorted "device=state"
 * string, so the checks do not depend on the order in which parties are held. Each test terminates
 * its call at the end.
 */
package com.huawei.caas.mpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.mpc.message.model.Participant;
import com.huawei.hiclass.businessdelivery.login.HiCallLoginManager;
import com.huawei.hiclass.classroom.ui.activity.home.CommonCallActivityTest;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.usp.UspHiCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Multi-party calls with the engine stand-in playing the server and the other devices: an initiated call rings the
 * invited devices, which answer and join its room, and a group query lists them; a connected one-to-one call switched
 * to multi-party holds its peer and the added device.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPartyCallApiTest {
    /** A signed-in student whose device got its RTC token (which starts its media engine), multi-party calls on. */
    private static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        CommonCallActivityTest.signIn(app);
        new HiCallLoginManager(null).getRtnToken(SharedPreferencesUtil.getHmsInfo(app), null);
        MultiPartyCallApi.init(app);
        CommonCallActivityTest.settle();
    }

    /** The device of a number's account in the cloud's directory. */
    private static RemoteCallInfo device(String phoneNumber) {
        // For example, +8613800000001 gives the device com id 8613800000001.1; substring(1) drops
        // exactly one leading character.
        return new RemoteCallInfo(phoneNumber, RemoteCallInfo.CallType.SPECIFIED_DEVICE.getValue(),
                phoneNumber.substring(1) + ".1");
    }

    /** Each party's device and state. */
    private static List<String> parties(MultiPartyCallSession call) {
        // Only the first device of each party is read; sorting makes the list comparable whatever
        // order the parties come in.
        return call.getCallPartyList().stream()
                .map(party -> party.getCallPartyDeviceInfos().get(0).getDeviceComId() + "=" + party.getState())
                .sorted().collect(Collectors.toList());
    }

    @Test
    public void initiatedCallConnectsBothInvitedDevicesAndTheGroupQueryListsThem() {
        signIn();
        MultiPartyCallParam param = new MultiPartyCallParam(MultiPartyCallParam.CALL_TYPE_VIDEO,
                MultiPartyCallParam.USER_TYPE_PHONE_NUMBER,
                Arrays.asList(device("+8613800000001"), device("+8613800000002")), null);
        param.setGroupId("class-1");
        MultiPartyCallSession call = MultiPartyCallApi.initiateCall(param);
        CommonCallActivityTest.settle();
        assertEquals(HwCallSession.STATUS_ACTIVE, call.getState());
        // Both invited devices must be listed with state 5 once the initiated call is active.
        assertEquals(Arrays.asList("8613800000001.1=5", "8613800000002.1=5"), parties(call));

        List<MultiPartyCallQueryRsp> answers = new ArrayList<>();
        MultiPartyCallQueryParam query = new MultiPartyCallQueryParam();
        query.setGroupId("class-1");
        query.setMultiPartyQueryType(MultiPartyQueryType.GROUP_PARTICIPANTS);
        // answers::add collects every query answer; only the first one is checked after settling.
        query.setMultiPartyQueryCallback(answers::add);
        assertTrue(MultiPartyCallApi.mpQuery(query));
        CommonCallActivityTest.settle();
        // Besides the two invited accounts, the group's participant list holds account 1001;
        // account ids carry no device suffix, and sorting fixes the order for the comparison.
        assertEquals(Arrays.asList("1001", "8613800000001", "8613800000002"), answers.get(0).getParticipantList()
                .stream().map(Participant::getAccountId).sorted().collect(Collectors.toList()));
        call.terminate("");
        CommonCallActivityTest.settle();
    }

    @Test
    public void connectedCallSwitchedToMultiPartyHoldsItsPeerAndTheAddedDevice() {
        signIn();
        HwCallSession call = HwCallApi.initiateCall(MultiPartyCallParam.CALL_TYPE_VIDEO, device("+8613800000001"),
                new Intent());
        CommonCallActivityTest.settle();
        // The peer device's answer is raised by its device com id, so the one-to-one call is
        // active before it is switched.
        UspHiCall.raiseAnswer("8613800000001.1");
        CommonCallActivityTest.settle();
        assertEquals(HwCallSession.STATUS_ACTIVE, call.getState());

        // The switch must return 0 and, once settled, leave exactly one session in the call
        // manager, which must be the multi-party session holding the original peer and the added
        // device.
        assertEquals(0, MultiPartyCallApi.switchToMultiCall(call,
                new ArrayList<>(Arrays.asList(device("+8613800000002"))), null));
        CommonCallActivityTest.settle();
        assertEquals(1, CallManager.getInstance().getCallSessionSize());
        MultiPartyCallSession multiCall =
                (MultiPartyCallSession) CallManager.getInstance().getCallSessions().iterator().next();
        assertEquals(HwCallSession.STATUS_ACTIVE, multiCall.getState());
        assertEquals(Arrays.asList("8613800000001.1=5", "8613800000002.1=5"), parties(multiCall));
        multiCall.terminate("");
        CommonCallActivityTest.settle();
    }
}
