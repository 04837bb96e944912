package com.huawei.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RtcEngineTest {
    @After
    public void tearDown() {
        RtcEngine.destroy();
    }

    @Test
    public void joinRoomIsAnsweredThroughTheHandlerAndLeaveEndsIt() {
        final List<String> events = new ArrayList<>();
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "app1",
                new IRtcEngineEventHandler() {
                    @Override
                    public void onJoinRoomSuccess(String roomId, String userId) {
                        events.add("joined " + roomId + " " + userId);
                    }

                    @Override
                    public void onLeaveRoom() {
                        events.add("left");
                    }
                });
        assertNotNull(engine);
        assertEquals(1, engine.muteLocalAudioStream(true));

        assertEquals(0, engine.joinRoom(new UserInfo("u1", "Student"), "room9", 0, 1));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, engine.muteLocalAudioStream(true));

        assertEquals(0, engine.leaveRoom());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, engine.muteLocalAudioStream(false));
        assertEquals("[joined room9 u1, left]", events.toString());
    }
}
