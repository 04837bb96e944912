/*
 * Plays the teacher's side of a call in-process so that the student's annotation request gets
 * answered. TeacherEnd is a channel that decodes custom commands queued on UspHiCall for the
 * teacher's number and feeds them to a CommandManagerImpl, which answers through the same channel
 * by raising custom commands on the call session. Two EventBus events start the flow. The test
 * then runs three rounds of settle-then-deliver so each request and reply can cross, and finally
 * checks that HandwritingHelper reports annotating and shows its layout with the graffiti view
 * inside.
 */
package com.huawei.hiclass.classroom.handwriting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.channel.AbstractChannel;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoderImpl;
import com.huawei.hiclass.businessdelivery.command.impl.CommandManagerImpl;
import com.huawei.hiclass.businessdelivery.command.pack.MessagePackImpl;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZipImpl;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityTest;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.start.Start;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Annotation over the shared screen (J22): during a share the student asks the teacher's device to annotate (5104);
 * the teacher's device lets it (5105) and the annotation view shows over the screen.
 */
@RunWith(RemoteAssistantMainActivityTest.PhoneHost.class)
@Config(shadows = Start.EmuiResources.class)
public class HandwritingHelperTest {
    /**
     * The same identifier is used to collect commands addressed to the teacher and when raising
     * the teacher's replies.
     */
    private static final String TEACHER = "8613800000001.1";

    /** The teacher's end of the call: its own channel reads what reached the teacher's device and answers over it. */
    private static class TeacherEnd extends AbstractChannel {
        /**
         * This value is captured when TeacherEnd is constructed, so TeacherEnd must be created
         * after acceptInvitation has set up the current call session; every reply is raised on
         * this session id.
         */
        private final int session = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession().getSessionId();

        /**
         * Unzips the command's byte payload, decodes it into a Message, and packs it before
         * handing it to the channel's receive handling, which is the reverse of sendMessage below.
         */
        void receive(UspMessage customCmd) {
            onMessageReceived(mMessagePack.pack(
                mMessageEncoder.decode(mMessageZip.unzip(customCmd.getByteArray(141)), Message.class)));
        }

        @Override
        public void sendMessage(Message message) {
            // Encodes and then zips the message, the reverse order of receive, so both directions
            // use one byte format.
            UspHiCall.raiseCustomCmd(TEACHER, session, message.getMessageId(),
                mMessageZip.zip(mMessageEncoder.encode(message)));
        }
    }

    @Test
    public void teacherLettingTheStudentAnnotateShowsTheAnnotationView() {
        RemoteAssistantMainActivityTest.acceptInvitation(RuntimeEnvironment.getApplication());
        TeacherEnd teacherEnd = new TeacherEnd();
        // The channel and the command manager each get their own codec instances, but they are the
        // same implementations, so bytes written by one side decode on the other.
        teacherEnd.setMessageEncoder(new MessageEncoderImpl()).setMessageZip(new MessageZipImpl())
            .setMessagePack(new MessagePackImpl());
        CommandManagerImpl teacher = new CommandManagerImpl().setMessageZip(new MessageZipImpl())
            .setMessageEncoder(new MessageEncoderImpl()).setChannel(teacherEnd);
        // init is called once the channel is set and before any command is delivered to it.
        teacher.init();
        // the teacher's device lets the student act (900) and annotate (5104)
        teacher.setOnRequestReceived((short) 900, request -> teacher.sendResponse(request, (short) 301));
        teacher.addOnCommandReceived((short) 5104, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String orientation) {
                teacher.sendCommand((short) 5105);
            }
        });

        // the screen share connects, then the student taps Annotation on the call toolbar
        EventBus.getDefault().post(new KeyValue("in_share_state"));
        EventBus.getDefault().post(new KeyValue("click_mark"));
        // Three rounds let the exchange take several hops. Settling runs the student's pending
        // work, which can queue new commands for the teacher, and the inner loop then drains every
        // queued command so the teacher's replies are pending for the next round.
        for (int i = 0; i < 3; i++) {
            RemoteAssistantMainActivityTest.settle();
            for (UspMessage cmd = UspHiCall.takePeerCustomCmd(TEACHER); cmd != null;
                cmd = UspHiCall.takePeerCustomCmd(TEACHER)) {
                teacherEnd.receive(cmd);
            }
        }
        // A final settle lets the student's side process the teacher's last reply before the
        // assertions run.
        RemoteAssistantMainActivityTest.settle();

        assertTrue(HandwritingHelper.getInstance().isAnnotating());
        RelativeLayout annotation = HandwritingHelper.getInstance().getAnnotationLayout();
        assertTrue(annotation.isShown());
        assertNotNull(annotation.findViewById(R.id.hw_graffit));
        // The teacher's command manager is released at the end so its handlers do not carry over
        // past this test.
        teacher.release();
    }
}
