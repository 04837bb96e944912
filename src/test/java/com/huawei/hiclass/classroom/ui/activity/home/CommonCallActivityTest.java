/*
 * Holds the sign-in and settling helpers that the call tests in this package share, plus two
 * outgoing-call tests. signIn writes the account, bound number and device id into shared
 * preferences, grants permissions and starts the app's login, and settle then lets worker threads
 * and the main looper run. The first test follows one call from the contact's call request to
 * ringing, answer, hang-up and the stored call log. The second posts an EventBus event on the call
 * screen and times how long the post takes.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.LoginCaasRequest;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.classroom.EduVoipApplication;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.model.constant.CallConstants;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.persist.dao.DbManagerOfCallLog;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.videocallshare.calllog.CallLogManager;
import com.huawei.usp.UspHiCall;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;

/**
 * Outgoing call (J13): a contact's "call device" request finds the teacher's device, opens the call screen, and the
 * call placed through HwCallApi rings that device; when the device answers, the in-call screen opens. After hang-up
 * the app's call log query (J7) brings the call from the cloud: outgoing, answered.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCallActivityTest {
    /**
     * Alternates a real 100 ms sleep, which gives worker threads time, with one simulated second
     * on the paused main looper. Eight rounds give about 0.8 s of real time and 8 s of looper
     * time. An interrupt during a sleep restores the thread's interrupt flag, and the loop goes
     * on.
     */
    public static void settle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** A signed-in student: account, bound number and communication id, then the app's own sign-in. */
    public static void signIn(Application app) {
        // Overlay drawing, a media-info provider that answers every data source, and camera and
        // microphone permissions are all set before any screen is built, so later screens find
        // them already granted.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SharedPreferencesUtil.setOnlineProtocolAgree(app, true);
        // The third HmsInfo value, 1001, is the prefix of the device communication id saved two
        // lines below, 1001.dev1.
        SharedPreferencesUtil.saveHmsInfo(app, new HmsInfo("at", "uid1", "1001", "Stu", "code1"));
        SharedPreferencesUtil.setBindPhoneNumber(app, "+8613900000009");
        SharedPreferencesUtil.setDeviceComId(app, "1001.dev1");
        ((EduVoipApplication) app).onFirstActivityStarted();
        // Login goes through loginWithCallbacks with a null second callback, and the settle that
        // follows waits for the request to run.
        LoginCommIdManager.getInstance().loginWithCallbacks(() -> new LoginCaasRequest().loginCaas(true), null);
        settle();
    }

    @Test
    public void callDeviceRingsTheTeachersDevice() {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);
        // The contact goes into the phone book first, so the call request below can find it by its
        // number.
        EnContactInfo teacher = new EnContactInfo();
        teacher.setContactId(1L);
        teacher.setNickName("Li");
        teacher.setRemark("");
        teacher.setPhoneNumber("+8613800000001");
        DbManagerOfPhoneBook.getInstance().insertContact(teacher);

        // The extras name the request kind and the number to call, and that number must match the
        // stored contact's number.
        Intent intent = new Intent().putExtra("messageKey", "callDevice").putExtra("phoneNumber", "+8613800000001");
        Robolectric.buildActivity(CommonCallActivity.class, intent).setup();
        settle();
        // getNextStartedActivity pops the oldest unread launch from the application's queue, so
        // each read here consumes one launch.
        Intent callScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteAssistantCallPhoneActivity.class.getName(), callScreen.getComponent().getClassName());

        Robolectric.buildActivity(RemoteAssistantCallPhoneActivity.class, callScreen).setup();
        settle();
        // The session is taken from CaasEnvManager only after the call screen's setup and a
        // settle, once the call has been placed.
        HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        assertEquals(HwCallSession.STATUS_ALERTING, call.getState());
        // The expected device id comes from the device table, looked up by the contact's number.
        // It must equal the device id of the call's first remote party.
        String teacherDevice = VideoDeviceDbManager.getInstance().queryByPhoneNumber("+8613800000001").get(0)
            .getDeviceComId();
        assertEquals(teacherDevice, call.getRemoteCallInfos().get(0).getDeviceComId());

        // Raising an answer from that device id should move the call to active and launch the
        // in-call screen.
        UspHiCall.raiseAnswer(teacherDevice);
        settle();
        assertEquals(HwCallSession.STATUS_ACTIVE, call.getState());
        Intent inCallScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteAssistantMainActivity.class.getName(), inCallScreen.getComponent().getClassName());

        call.terminate();
        settle();
        // queryCallLog fills the local call-log table, which is read back after another settle.
        CallLogManager.getInstance().queryCallLog(0);
        settle();
        List<PhoneBookRecord> logs = DbManagerOfCallLog.getInstance().queryByPhoneNumber("+8613800000001").get();
        assertEquals(1, logs.size());
        assertEquals(CallConstants.EnCallDirection.OUTGOING.getValue(), logs.get(0).getStatus());
        // Exactly one record: it must have the outgoing direction value as its status and a
        // positive device number.
        assertTrue(logs.get(0).getCallDeviceNumber() > 0);
    }

    @Test
    public void recallWhileTheDeviceQueryIsPendingLeavesTheScreenResponsive() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);
        EnContactInfo teacher = new EnContactInfo();
        teacher.setNickName("Li");
        teacher.setPhoneNumber("+8613800000001");
        RemoteAssistantCallPhoneActivity screen = Robolectric.buildActivity(RemoteAssistantCallPhoneActivity.class,
            new Intent().putExtra("callContact", teacher)).setup().get();
        settle();

        // the teacher's device hands the call on: the recall waits for the own-device query, not the main thread
        long start = System.nanoTime();
        // The post is timed with System.nanoTime and must return within one second. A subscriber
        // that blocked the posting thread on the device query would fail this.
        EventBus.getDefault().post(new KeyValue("0x909"));
        assertTrue(System.nanoTime() - start < Duration.ofSeconds(1).toNanos());
        // The real 3.5 s sleep gives the pending device query time to end before the looper runs
        // its results.
        Thread.sleep(3500);
        settle();
        // no other own device answers the query: the screen closes
        assertTrue(screen.isFinishing());
    }
}
