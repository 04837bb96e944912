/*
 * Connects two command managers and checks that commands, requests and responses cross between
 * them. end gives a channel its own encoder, zip and pack, builds a manager on that channel with a
 * separate zip and encoder, and inits it. LoopbackChannel passes each sent message straight to its
 * peer, which unzips, decodes and packs it with its own components. CallSessionWire instead hands
 * the zipped bytes to a call session as a received custom command, so the second test reads the
 * command back through the student's manager bound to that session.
 */
package com.huawei.hiclass.businessdelivery.command.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.Response;
import com.huawei.hiclass.businessdelivery.command.channel.AbstractChannel;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoderImpl;
import com.huawei.hiclass.businessdelivery.command.pack.MessagePackImpl;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZipImpl;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandManagerImplTest {
    /**
     * Both ends of a call: what one end's channel sends, the other's receives, as over the call
     * session's custom command channel.
     */
    private static class LoopbackChannel extends AbstractChannel {
        /**
         * Set on both channels before any send; a null peer makes sendMessage throw
         * NullPointerException.
         */
        private LoopbackChannel peer;

        @Override
        public void sendMessage(Message message) {
            // Encoding comes before zipping here and unzipping before decoding at the peer, so
            // each side's order mirrors the other's.
            byte[] wire = mMessageZip.zip(mMessageEncoder.encode(message));
            Message received = peer.mMessageEncoder.decode(peer.mMessageZip.unzip(wire), Message.class);
            peer.onMessageReceived(peer.mMessagePack.pack(received));
        }
    }

    /**
     * The sending end's wire: what it puts on HwCallSession.sendCustomCmd arrives at the receiving
     * end's call session as a custom command.
     */
    private static class CallSessionWire extends AbstractChannel {
        /**
         * The receiving end's session; it both raises the notification and is named in it as the
         * session the command arrived on.
         */
        private final HwCallSession remoteSession;

        CallSessionWire(HwCallSession remoteSession) {
            this.remoteSession = remoteSession;
        }

        @Override
        public void sendMessage(Message message) {
            byte[] wire = mMessageZip.zip(mMessageEncoder.encode(message));
            // The message id travels with the zipped bytes as the custom command's id.
            remoteSession.notifyCustomCmdReceived(remoteSession, message.getMessageId(), wire);
        }
    }

    /**
     * The channel and the manager each get their own MessageZipImpl and MessageEncoderImpl,
     * separate instances of the same kinds.
     */
    private static CommandManagerImpl end(AbstractChannel channel) {
        channel.setMessageEncoder(new MessageEncoderImpl()).setMessageZip(new MessageZipImpl())
            .setMessagePack(new MessagePackImpl());
        CommandManagerImpl manager = new CommandManagerImpl().setMessageZip(new MessageZipImpl())
            .setMessageEncoder(new MessageEncoderImpl()).setChannel(channel);
        manager.init();
        return manager;
    }

    @Test
    public void commandAndRequestReachTheOtherEndAndTheResponseComesBack() throws Exception {
        LoopbackChannel teacherChannel = new LoopbackChannel();
        LoopbackChannel studentChannel = new LoopbackChannel();
        // The peers are linked both ways before end inits either manager.
        teacherChannel.peer = studentChannel;
        studentChannel.peer = teacherChannel;
        CommandManagerImpl teacher = end(teacherChannel);
        CommandManagerImpl student = end(studentChannel);

        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        student.addOnCommandReceived((short) 5001, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String content) {
                commands.add(content);
            }
        });
        // The student answers request 7 with code 200, which must come back to the teacher's
        // callback carrying request code 7.
        student.setOnRequestReceived((short) 7, request -> student.sendResponse(request, (short) 200));
        BlockingQueue<Response> responses = new LinkedBlockingQueue<>();

        teacher.sendCommand((short) 5001, "features");
        teacher.sendRequest((short) 7, responses::add);

        assertEquals("features", commands.poll(2, TimeUnit.SECONDS));
        Response response = responses.poll(2, TimeUnit.SECONDS);
        assertEquals(200, response.getRespCode());
        assertEquals(7, response.getRequestCode());
        // After the one command is taken the queue is empty, so the request and response did not
        // also reach the command handler.
        assertTrue(commands.isEmpty());
        teacher.release();
        student.release();
    }

    @Test
    public void commandIsReadBackFromTheCallSessionOfTheReceivingEnd() throws Exception {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        HwCallSession session = new HwCallSession(1, null, null);
        // The session is bound as the current one before the factory's manager is obtained, so
        // that manager is the one tied to this session.
        CaasEnvManager.getInstance().getCurrentSession().bindSession(session, 1, 0);
        CommandManager student = CommandFactory.getMessageManager();
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        student.addOnCommandReceived((short) 5002, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String content) {
                commands.add(content);
            }
        });
        // The handler is added before init here, whereas end inits its manager before any handler
        // is set.
        student.init();
        // The teacher's wire raises commands on the same session the student's manager is bound
        // to.
        CommandManagerImpl teacher = end(new CallSessionWire(session));

        teacher.sendCommand((short) 5002, "orientation");

        // Two seconds bound the wait; a null poll fails the equality.
        assertEquals("orientation", commands.poll(2, TimeUnit.SECONDS));
        teacher.release();
        student.release();
    }
}
